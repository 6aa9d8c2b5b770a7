/*
 * Handles taps on Umeng notifications: each override first runs the SDK's default action and then
 * logs the raw message. handleMessage also tags the message as a click event, stores it as the
 * latest push through YouMengPush.saveNewPushMessage and broadcasts it to the youmeng_push_event
 * listener. A click is therefore seen either live through the listener or later through
 * getNewPushMessage.
 */
package taltator.plugin.youmeng.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * description ： 通知被点击
 */
public class YouMengNotificationClickHandler extends UmengNotificationClickHandler {
    private static final String TAG = "YouMengNotificationClickHandler";
    private static final String PUSH_KEY = "Push_Info";
    /**
     * 通知被点击：执行的动作为启动app
     * @param context Context
     * @param message UMessage
     */
    @Override
    public void launchApp(Context context, UMessage message) {
        // The default launch runs before logging, so an exception while logging cannot stop the
        // app from opening.
        super.launchApp(context,message);
        try {
            String myCustomMsg = message.getRaw().toString();
            Log.d(TAG,"launchApp:"+myCustomMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知被点击：执行的动作为打开url
     * @param context Context
     * @param message UMessage
     */
    @Override
    public void openUrl(Context context, UMessage message) {
        super.openUrl(context,message);
        try {
            String myCustomMsg = message.getRaw().toString();
            Log.d(TAG,"openUrl:"+myCustomMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知被点击：处理其他点击行为，缓存消息并广播点击事件
     * @param context Context
     * @param message UMessage
     */
    @Override
    public void handleMessage(Context context, UMessage message) {
        super.handleMessage(context,message);
        try {
            String myCustomMsg = message.getRaw().toString();
            Log.d(TAG,"handleMessage:"+myCustomMsg);
            // parseObject turns the raw payload into a mutable object; event_type click lets the
            // script side tell it apart from the receive event sent by YouMengMessageHandler.
            JSONObject msgJson = JSON.parseObject(myCustomMsg);
            msgJson.put("event_type","click");
            //缓存起来
            YouMengPush.saveNewPushMessage(context,msgJson.toJSONString());

            // Saving comes before broadcasting: if a listener is registered, its receiver clears
            // the stored copy after delivery; otherwise the copy stays for getNewPushMessage to
            // return.
            Intent intent = new Intent();
            intent.putExtra("extraData", msgJson.toJSONString());
            intent.setAction("youmeng_push_event");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 通知被点击：执行的动作为打开某个activity
     * @param context Context
     * @param message UMessage
     */
    @Override
    public void openActivity(Context context, UMessage message) {
        super.openActivity(context, message);
        try {
            String myCustomMsg = message.getRaw().toString();
            Log.d(TAG,"openActivity:"+myCustomMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知被点击：自定义行为
     * @param context Context
     * @param message UMessage
     */
    @Override
    public void dealWithCustomAction(Context context, UMessage message) {
        // Custom actions only get the default handling and a log line; nothing is stored or
        // broadcast, unlike handleMessage.
        super.dealWithCustomAction(context, message);
        try {
            String myCustomMsg = message.getRaw().toString();
            Log.d(TAG,"dealWithCustomAction:"+myCustomMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接跳转到主页面
     */
    private void IntentHTMLActivity(Context context) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(context, "taltator.tmj.iglupadapp.MainActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
