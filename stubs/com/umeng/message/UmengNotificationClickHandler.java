/*
 * Stand-in for Umeng push's notification click handler (not served): handleMessage runs when the
 * user taps a notification and does what the message's body.after_open asks.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage message) {
        JSONObject body = message.getRaw().optJSONObject("body");
        String afterOpen = body == null ? "" : body.optString("after_open");
        if ("go_url".equals(afterOpen)) {
            openUrl(context, message);
        } else if ("go_activity".equals(afterOpen)) {
            openActivity(context, message);
        } else if ("go_custom".equals(afterOpen)) {
            dealWithCustomAction(context, message);
        } else {
            launchApp(context, message);
        }
    }

    public void launchApp(Context context, UMessage message) {
        start(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public void openUrl(Context context, UMessage message) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(message.getRaw().optJSONObject("body").optString("url"))));
    }

    public void openActivity(Context context, UMessage message) {
        start(context, new Intent().setClassName(context, message.getRaw().optJSONObject("body").optString("activity")));
    }

    public void dealWithCustomAction(Context context, UMessage message) {
    }

    private static void start(Context context, Intent intent) {
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
