/*
 * Sends a fixed-format event record to a logging server by HTTP POST and returns the raw response
 * text. submitEvent builds the JSON payload and posts it on a new thread. The post overloads fill
 * in defaults step by step: the JSON content type, then a charset chosen from the URL, then the
 * access_token query parameter. postGeneralUrl then performs the request.
 */
package taltator.plugin.ppscale;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class LogUtil {
    /**
     * Server base URL, which the logServer system property can override; submitEvent appends the
     * endpoint path to it.
     */
    private static final String BaseUrl= System.getProperty("logServer", "http://203.0.113.10:3001");
    private static final String Appkey= "YOUR_APP_KEY";
    public static void submitEvent(String label){
        try{
            JSONObject param = new JSONObject();
            param.put("tag","event");
            param.put("info",label);
            param.put("page","");
            param.put("userInfo","");
            param.put("appVersion","3.5.5");
            param.put("wgtVersion","");
            param.put("platform","android");
            // Starting a new thread for each event keeps network I/O off the calling thread, which
            // Android forbids on the main thread. Failures are only printed and never reach the
            // caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        post(BaseUrl+"/uevent/submit","",param.toJSONString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String post(String url,String access_token, String body) throws Exception {
        return post(url, access_token, "application/json", body);
    }

    public static String post(String url,String access_token, String contentType, String body) throws Exception {
        String charset = "UTF-8";
        // Any URL containing "nlp" uses GBK and every other URL uses UTF-8; the same charset
        // encodes the body and decodes the response.
        if (url.contains("nlp")){
            charset = "GBK";
        }
        return post(url, access_token, contentType, body, charset);
    }
    public static String post(String url,String access_token, String contentType, String body, String charset) throws Exception {
        // The token is appended as the access_token query parameter exactly as given, with no
        // encoding.
        url = url + "?access_token=" + access_token;
        return postGeneralUrl(url, contentType, body, charset);
    }
    public static String postGeneralUrl(String generalUrl, String contentType, String body,
                                        String charset) throws Exception {
        URL url = new URL(generalUrl);
        // 打开和URL之间的连接
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        // 设置通用的请求属性
        connection.setRequestProperty("Content-Type", contentType);
        connection.setRequestProperty("Connection", "Keep-Alive");
        JSONObject header = new JSONObject();
        header.put("Appkey",Appkey);
        // The app key travels as a JSON string inside a request header named "header", not as a
        // header of its own.
        connection.setRequestProperty("header", header.toJSONString());
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);

        // 得到请求的输出流对象
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // Opening the output stream already connects and sends the request, so the later connect()
        // has nothing left to do.
        out.write(body.getBytes(charset));
        // 清空缓冲区，发送数据
        out.flush();
        out.close();

        // 建立实际的连接
        connection.connect();
        // 获取所有响应头字段
        Map<String, List<String>> headers = connection.getHeaderFields();
        // 遍历所有的响应头字段
        for (String key : headers.keySet()) {
            System.err.println(key + "--->" + headers.get(key));
        }
        // 定义 BufferedReader输入流来读取URL的响应,并设置编码方式
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
        String line;
        String result = "";
        // 读取返回的内容
        while ((line = in.readLine()) != null) {
            result += line;
        }
        in.close();

        System.err.println("result:" + result);

        return result;
    }
}
