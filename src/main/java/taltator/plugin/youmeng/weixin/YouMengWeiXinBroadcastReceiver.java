/*
 * Delivers the mini program's returned data to the callback kept alive by launchMiniProgram. Only
 * intents whose "type" extra is "weixinRegist" act: it invokes the callback with code success, msg
 * loginSuccess and the "extraData" extra, then unregisters itself from the context it was built
 * with, so it sends at most one such reply.
 */
package taltator.plugin.youmeng.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class YouMengWeiXinBroadcastReceiver extends BroadcastReceiver {

    private UniJSCallback mCallback;
    private Context mContext;

    public YouMengWeiXinBroadcastReceiver(Context context, UniJSCallback callback) {
        this.mContext = context;
        this.mCallback = callback;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals accepts a null extra, so intents without a matching "type" are ignored
        // without error.
        if (TextUtils.equals(intent.getStringExtra("type"), "weixinRegist")) {
            String extraDataStr = intent.getStringExtra("extraData");//小程序返回的数据
            if (mCallback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("msg", "loginSuccess");
                ret.put("extraData", extraDataStr);
                mCallback.invoke(ret);
                //销毁
                mContext.unregisterReceiver(this);
            }
        }
    }
}
