/*
 * Stand-in for the WeChat OpenSDK's Log (not served): writes to the phone's log.
 */
package com.tencent.mm.opensdk.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
