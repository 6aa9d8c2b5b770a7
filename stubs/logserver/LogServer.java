/*
 * Stands in for the log server that CommonLogUtil and ppscale LogUtil post to (/uevent/submit,
 * /uerror/submit, /ulog/submit): the JDK's HttpServer on 127.0.0.1 that prints each post
 * ("logServer PATH?QUERY Appkey=KEY BODY", or header=... where the key came in a "header" header) and answers with the world's "logServer" {status, body}.
 */
package logserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.World;

public class LogServer {
    public final List<String> received = new ArrayList<>();
    private final HttpServer server;

    /** Starts on a free port and points the code at it (the "logServer" property). */
    public LogServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String path : new String[]{"/uevent/submit", "/uerror/submit", "/ulog/submit"}) {
            server.createContext(path, exchange -> {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                String appkey = exchange.getRequestHeaders().getFirst("Appkey");
                String line = "logServer " + exchange.getRequestURI() + (appkey != null ? " Appkey=" + appkey
                        : " header=" + exchange.getRequestHeaders().getFirst("header")) + " " + body.toString("UTF-8");
                System.out.println(line);
                JSONObject answer = World.section("logServer");
                byte[] reply = answer.getString("body") == null ? new byte[0]
                        : answer.getString("body").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(answer.getIntValue("status") == 0 ? 200 : answer.getIntValue("status"),
                        reply.length == 0 ? -1 : reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
                synchronized (received) {
                    received.add(line);
                    received.notifyAll();
                }
            });
        }
        server.start();
        System.setProperty("logServer", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Waits up to MS milliseconds for COUNT posts; returns what arrived. */
    public List<String> await(int count, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        synchronized (received) {
            while (received.size() < count && System.currentTimeMillis() < end) {
                received.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
