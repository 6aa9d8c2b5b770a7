/*
 * Receives the in-app youmeng_push_event broadcasts and passes their extraData JSON string to the
 * script callback supplied by addPushEventListener, keeping that callback alive for later events.
 * After delivering, it clears the stored latest message, so getNewPushMessage does not return the
 * same message again.
 */
package taltator.plugin.youmeng.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import taltator.tmj.iglupadapp.util.SPUtil;

/**
 * description ：监听广播接收推送消息
 */
public class YouMengPushBroadcastReceiver extends BroadcastReceiver {
    private static final String PUSH_KEY = "Push_Info";
    private UniJSCallback mCallback;
    private Context mContext;
    public YouMengPushBroadcastReceiver(Context context,UniJSCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String msg = intent.getStringExtra("extraData");
            if (mCallback!=null){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","success");
                jsonObject.put("msg","监听,有新推送数据");
                jsonObject.put("data",msg);
                // invokeAndKeepAlive, unlike invoke, lets the same script callback fire again for
                // each later broadcast.
                mCallback.invokeAndKeepAlive(jsonObject);
                //已回调，清掉缓存中的数据
                String tempMsg = SPUtil.get(context, PUSH_KEY,"").toString();
                if (!TextUtils.isEmpty(tempMsg)){
                    SPUtil.remove(context, PUSH_KEY);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
