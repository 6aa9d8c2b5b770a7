/*
 * Stand-in for TalkingData's SDK (not served): after init, each event is recorded (written to the
 * phone's log under the tag "TalkingDataSDK"), not sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.TreeMap;

/**
 * Events are logged only once init has run with the same application context; the three setting
 * switches have empty bodies.
 */
public class TalkingDataSDK {
    private static final String TAG = "TalkingDataSDK";
    private static Context started;

    public static void setConfigurationDisable(int configuration) {
    }

    public static void setVerboseLogDisable() {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void init(Context context, String appId, String channel, String custom) {
        started = context.getApplicationContext();
        Log.i(TAG, "init " + appId + " " + channel);
    }

    public static void onEvent(Context context, String eventId, Map<String, Object> eventData) {
        onEvent(context, eventId, eventData, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, Object> eventData, Map<String, Object> params) {
        if (started != null && started == context.getApplicationContext()) {
            Log.i(TAG, "onEvent " + eventId + " " + JSON.toJSONString(new TreeMap<>(eventData)) + (params == null ? "" : " " + JSON.toJSONString(new TreeMap<>(params))));
        }
    }
}
