/*
 * Forwards each youmeng_link_event broadcast to the JavaScript callback it was created with,
 * keeping that callback alive for later broadcasts. The extraData string is passed on unchanged as
 * the data field. After delivery, the saved entry under LINK_KEY is removed, so getNewLinkMessage
 * does not return the same link a second time.
 */
package taltator.plugin.youmeng.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import taltator.tmj.iglupadapp.util.SPUtil;

public class YouMengLinkBroadcastReceiver extends BroadcastReceiver {
    private UniJSCallback mCallback;
    private Context mContext;
    private static final String LINK_KEY = "Link_Info";
    public YouMengLinkBroadcastReceiver(Context mContext, UniJSCallback mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
    }

    // when a broadcast is received, run this method
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String newLinkJO = intent.getStringExtra("extraData");
            if (mCallback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("msg", "监听,有新超链数据");
                ret.put("data", newLinkJO);
                mCallback.invokeAndKeepAlive(ret);
                // This runs for install broadcasts too, and only when a callback exists; with
                // none, the saved link stays for getNewLinkMessage.
                String historyJO = SPUtil.get(context, LINK_KEY, "").toString();
                if (!TextUtils.isEmpty(historyJO)) {
                    SPUtil.remove(context, LINK_KEY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
