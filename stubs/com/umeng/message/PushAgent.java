/*
 * Stand-in for Umeng push's PushAgent (not served) together with its push server. register needs
 * UMConfigure.init; the server answers with the world's "push": "deviceToken" (or
 * "registerError"), then delivers each of "messages" {after ms, raw, click, vendor, vendorClick};
 * "alias" and "tags" {ok, msg, ...} answer the alias and tag calls.
 */
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;

import standin.World;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private String deviceToken;
    private int notificationId;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    // The notification's look stays the default here.
    public void setResourcePackageName(String name) {
    }

    /**
     * These four setters ignore their mode or number in this stub, so notifications always use the
     * defaults, unlike Umeng push, which applies the chosen sound, lights, vibration and how many
     * notifications stay shown.
     */
    public void setNotificationPlaySound(int mode) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificationPlayLights(int mode) {
    }

    public void setNotificationPlayVibrate(int mode) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void register(final IUmengRegisterCallback callback) {
        handler.post(() -> {
            JSONObject push = World.section("push");
            if (!UMConfigure.isInit(context)) {
                callback.onFailure("-1", "UMConfigure.init not called");
                return;
            }
            if (push.getString("deviceToken") == null) {
                callback.onFailure("-2", push.getString("registerError"));
                return;
            }
            boolean first = deviceToken == null;
            deviceToken = push.getString("deviceToken");
            callback.onSuccess(deviceToken);
            JSONArray messages = push.getJSONArray("messages");
            for (int i = 0; first && messages != null && i < messages.size(); i++) {
                final JSONObject m = messages.getJSONObject(i);
                handler.postDelayed(() -> arrive(m), m.getLongValue("after"));
            }
        });
    }

    private void arrive(JSONObject m) {
        String raw = m.getJSONObject("raw").toJSONString();
        if (m.getString("vendorClick") != null) {
            // The phone maker's own notification, tapped: it opens the named activity with the body.
            context.startActivity(new Intent().setClassName(context, m.getString("vendorClick"))
                    .putExtra("body", raw).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if ("xiaomi".equals(m.getString("vendor"))) {
            context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                    .setPackage(context.getPackageName()).putExtra("content", raw));
        } else {
            UMessage message;
            try {
                message = new UMessage(new org.json.JSONObject(raw));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            deliver(message);
            if (m.getBooleanValue("click")) {
                clickHandler.handleMessage(context, message);
            }
        }
    }

    /** A message reached the SDK (its own channel or a vendor's pass-through): it is shown. */
    public void deliver(UMessage message) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(++notificationId, messageHandler.getNotification(context, message));
    }

    /**
     * The alias and type are ignored in this stub, and add, set and delete all return the same
     * answer, unlike Umeng push, which adds, replaces or removes the alias on its server.
     */
    public void addAlias(String alias, String type, UPushAliasCallback callback) {
        answerAlias(callback);
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        answerAlias(callback);
    }

    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        answerAlias(callback);
    }

    private void answerAlias(final UPushAliasCallback callback) {
        handler.post(() -> {
            JSONObject answer = answer("alias");
            callback.onMessage(answer.getBooleanValue("ok"), answer.getString("msg"));
        });
    }

    public ITagManager getTagManager() {
        // The tags passed in are ignored in this stub, so adding and deleting tags return the same
        // answer.
        return new ITagManager() {
            @Override
            public void addTags(UPushTagCallback<Result> callback, String... tags) {
                answerTags(callback);
            }

            @Override
            public void deleteTags(UPushTagCallback<Result> callback, String... tags) {
                answerTags(callback);
            }
        };
    }

    private void answerTags(final UPushTagCallback<ITagManager.Result> callback) {
        handler.post(() -> {
            JSONObject answer = answer("tags");
            callback.onMessage(answer.getBooleanValue("ok"), new ITagManager.Result(answer));
        });
    }

    private static JSONObject answer(String key) {
        JSONObject answer = World.section("push").getJSONObject(key);
        return answer == null ? new JSONObject() : answer;
    }
}
