/*
 * Stand-in for Umeng push's message handler (not served): builds the notification of a message
 * that arrived, from its body's title and text.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengMessageHandler {
    public Notification getNotification(Context context, UMessage message) {
        JSONObject body = message.getRaw().optJSONObject("body");
        return new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(body == null ? "" : body.optString("title"))
                .setContentText(body == null ? "" : body.optString("text"))
                .build();
    }
}
