/*
 * Sends a string body by HTTP POST and returns the response body as a string. The overloads fill
 * in defaults in turn: a JSON content type, then a charset picked from the URL, then an
 * access_token query parameter, before postGeneralUrl performs the request. Response headers and
 * the result are printed to standard error.
 */
package taltator.plugin.common;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class LogHttpUtil {
    public static String post(String url, String access_token, String param, JSONObject header) throws Exception {
        return post(url, access_token, "application/json", param, header);
    }

    public static String post(String url, String access_token, String contentType, String param, JSONObject header) throws Exception {
        String charset = "UTF-8";
        // Any URL containing nlp is written and read as GBK; all other URLs use UTF-8 for both the
        // request and the response.
        if (url.contains("nlp")) {
            charset = "GBK";
        }
        return post(url, access_token, contentType, param, charset, header);
    }

    public static String post( String url, String access_token, String contentType, String param, String charset, JSONObject header) throws Exception {
        // The token is added after "?" without URL encoding, and an empty token still adds
        // access_token= with no value.
        return postGeneralUrl(url + "?access_token=" + access_token, contentType, param, charset, header);
    }

    public static String postGeneralUrl( String generalUrl, String contentType, String param, String charset, JSONObject header) throws Exception {
        URL url = new URL(generalUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");

        connection.setRequestProperty("Content-Type", contentType);
        connection.setRequestProperty("Connection", "Keep-Alive");
        // Header entries are set after the defaults, so a Content-Type key in header replaces the
        // one set above.
        for (String key : header.keySet()) {
            String value = header.getString(key);
            connection.setRequestProperty(key, value);
        }

        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);

        // getOutputStream opens the connection, so every request property must already be set
        // before this line.
        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
        dos.write(param.getBytes(charset));
        dos.flush();
        dos.close();

        connection.connect();
        Map headerFields = connection.getHeaderFields();
        for (Iterator iterator = headerFields.keySet().iterator(); iterator.hasNext(); ) {
            Object k = iterator.next();
            System.err.println((k) + "--->" + headerFields.get(k));
        }

        // HttpURLConnection's getInputStream throws IOException for 4xx and 5xx statuses, so such
        // responses reach the caller as exceptions, not as a result string.
        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
        String result = "";
        String line;
        // readLine drops line terminators, so a multi-line body comes back joined with no
        // separators.
        while ((line = br.readLine()) != null) {
            result += line;
        }

        br.close();
        System.err.println("result:" + result);
        return result;
    }
}
