/*
 * Stand-in for Umeng's common SDK UMConfigure (not served): pre-initialisation and the formal
 * start after consent, which push registration waits for. Nothing is sent anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static Context started;

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMConfigure", "preInit " + appKey + " " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init " + appKey + " " + channel);
        started = context.getApplicationContext();
    }

    /** Whether init ran in this application. */
    public static boolean isInit(Context context) {
        return started != null && started == context.getApplicationContext();
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
