/*
 * Sends tagged event, error and log reports to a remote log server as JSON over HTTP POST. Each
 * method builds the same body fields, differing only in the tag and the endpoint path, reads the
 * app's version name from the package manager, and posts on a new background thread through
 * LogHttpUtil with an Appkey header. Calls return at once and failures are only printed, so
 * callers never learn whether a report arrived.
 */
package taltator.plugin.common;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class CommonLogUtil {
    /**
     * The base URL comes from the logServer system property when it is set, otherwise from the
     * fixed default; each endpoint path is appended to it.
     */
    private static final String BaseUrl = System.getProperty("logServer", "https://www.log-server.example:3001");
    private static final String Appkey = "YOUR_APP_KEY";
    public static void submitEvent(Context mContext,String info) {
        try {
            // If the package lookup throws, the outer catch prints it and nothing is sent.
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            final JSONObject param = new JSONObject();
            param.put("tag", "event_native");
            param.put("info", info);
            // page, userInfo and wgtVersion are always sent as empty strings.
            param.put("page", "");
            param.put("userInfo", "");
            param.put("appVersion", versionName);
            param.put("wgtVersion", "");
            param.put("platform", "android");
            final JSONObject header = new JSONObject();
            header.put("Appkey", Appkey);
            // A new thread per call keeps the network request off the caller's thread; param and
            // header are final so the Runnable can capture them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty access token is passed, so LogHttpUtil still appends an empty
                        // access_token query parameter to the URL.
                        LogHttpUtil.post(BaseUrl + "/uevent/submit", "", param.toJSONString(),header);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submitError(Context mContext,String info) {
        try {
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;

            final JSONObject param = new JSONObject();
            // Same body as submitEvent, but tagged error_native and posted to /uerror/submit.
            param.put("tag", "error_native");
            param.put("info", info);
            param.put("page", "");
            param.put("userInfo", "");
            param.put("appVersion", versionName);
            param.put("wgtVersion", "");
            param.put("platform", "android");
            final JSONObject header = new JSONObject();
            header.put("Appkey", Appkey);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogHttpUtil.post(BaseUrl + "/uerror/submit", "", param.toJSONString(),header);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submitLog(Context mContext,String info) {
        try {
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            final JSONObject param = new JSONObject();
            // Same body again, tagged log_native and posted to /ulog/submit.
            param.put("tag", "log_native");
            param.put("info", info);
            param.put("page", "");
            param.put("userInfo", "");
            param.put("appVersion", versionName);
            param.put("wgtVersion", "");
            param.put("platform", "android");
            final JSONObject header = new JSONObject();
            header.put("Appkey", Appkey);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogHttpUtil.post(BaseUrl + "/ulog/submit", "", param.toJSONString(), header);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
