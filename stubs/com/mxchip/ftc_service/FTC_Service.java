/*
 * Stand-in for the MXCHIP FTC library's FTC_Service (not served by any registry reached here).
 * transmitSettings opens a socket on this machine (loopback) for the device to report in on. The
 * device is the world file's "easyLinkDevice" {joins, after (ms), info (its device-information
 * JSON)}: if it joins, it connects after that time, sends info, and reads the listener's answer.
 */
package com.mxchip.ftc_service;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSONObject;

import standin.World;

public class FTC_Service {
    private static FTC_Service instance;
    private Handler handler;
    private ServerSocket server;

    public static synchronized FTC_Service getInstence() {
        if (instance == null) {
            instance = new FTC_Service();
        }
        return instance;
    }

    /** ip is the phone's address on the Wi-Fi; here the device reaches the phone on loopback. */
    public synchronized void transmitSettings(String ssid, String key, int ip, final FTC_Listener listener) {
        stopTransmitting();
        handler = new Handler(Looper.getMainLooper());
        try {
            final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            server = socket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Socket device = socket.accept();
                        String info = new String(readAll(device.getInputStream()), StandardCharsets.UTF_8);
                        listener.onFTCfinished(device, info);
                    } catch (IOException e) {
                        // closed by stopTransmitting
                    }
                }
            }, "FTC_Service").start();
            final JSONObject device = World.section("easyLinkDevice");
            if (device.getBooleanValue("joins")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportIn(socket.getLocalPort(), device.getString("info"));
                    }
                }, device.getLongValue("after"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void stopTransmitting() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        server = null;
    }

    /** The device's side: sends its information and reads the phone's answer. */
    private static void reportIn(final int port, final String info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    s.getOutputStream().write(info.getBytes(StandardCharsets.UTF_8));
                    s.shutdownOutput();
                    readAll(s.getInputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "FTC device").start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
