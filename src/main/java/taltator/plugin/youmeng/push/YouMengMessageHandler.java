/*
 * Intercepts each notification the Umeng SDK is about to build, broadcasts its raw JSON inside the
 * app tagged as a receive event, and then lets the default handler build the notification.
 */
package taltator.plugin.youmeng.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * description ：外部处理消息
 */
public class YouMengMessageHandler extends UmengMessageHandler {
    private static final String TAG = "YouMengMessageHandler";

    /**
     * 有通知下发到了用户设备,就会走此方法
     */
    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        try {
            String myCustomMsg = uMessage.getRaw().toString();
            Log.d(TAG,"getNotification:"+myCustomMsg);
            JSONObject msgJson = JSON.parseObject(myCustomMsg);
            // The broadcast carries the JSON under extraData with action youmeng_push_event,
            // limited to this package, which is what YouMengPushBroadcastReceiver listens for.
            msgJson.put("event_type","receive");
            Intent intent = new Intent();
            intent.putExtra("extraData", msgJson.toJSONString());
            intent.setAction("youmeng_push_event");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the notification is still built when parsing or broadcasting fails.
        return super.getNotification(context, uMessage);
    }

}
