/*
 * Carries deep-link and install data from the U-Link SDK to JavaScript by two routes. The static
 * methods hand link URIs and install queries to MobclickLink with a YouMengLinkListener, which
 * saves each result and broadcasts it with action youmeng_link_event. addLinkEventListener
 * registers a receiver so a running page gets those broadcasts at once. getNewLinkMessage lets a
 * page read what was saved before it was listening. The receiver field and the context it was
 * registered with are shared by addLinkEventListener and onActivityDestroy, which unregisters it.
 */
package taltator.plugin.youmeng.link;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.umlink.MobclickLink;

import androidx.core.content.ContextCompat;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import taltator.tmj.iglupadapp.util.SPUtil;

public class YouMengLink extends UniModule {

    /**
     * LINK_KEY must equal the key YouMengLinkBroadcastReceiver clears, or links already delivered
     * live would be returned again by getNewLinkMessage.
     */
    private static final String LINK_KEY = "Link_Info";
    private static final String LINK_INSTALL_KEY = "Link_Install_Info";
    private BroadcastReceiver mReceiver;
    private Context mContext;
    private final static String TAG = "YouMengLink";

    @UniJSMethod(uiThread = false)
    public void addLinkEventListener(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            // An earlier call's receiver goes, so a link reaches only the latest callback.
            if (mReceiver != null) this.mContext.unregisterReceiver(mReceiver);
            // Kept so the receiver is later unregistered from the same context it was registered
            // with.
            this.mContext = mContext;
            mReceiver = new YouMengLinkBroadcastReceiver(mContext, callback);
            IntentFilter filter = new IntentFilter();
            // Must match the action YouMengLinkListener sets on its broadcasts.
            filter.addAction("youmeng_link_event");
            // Not exported, so broadcasts from other apps do not reach it; the listener scopes its
            // intents to this package with setPackage.
            ContextCompat.registerReceiver(mContext, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = false)
    public void getNewLinkMessage(JSONObject options, UniJSCallback callback) {
        Log.d(TAG, "getNewLinkMessage");
        try {
            if (mUniSDKInstance != null) {
                Context mContext = mUniSDKInstance.getContext();
                // An absent entry reads as the empty default, so both strings are "" when nothing
                // was saved.
                String historyJO = SPUtil.get(mContext, LINK_KEY, "").toString();
                String historyInstallJO = SPUtil.get(mContext, LINK_INSTALL_KEY, "").toString();
                Log.d(TAG, "getNewLinkMessage:" + historyJO);
                Log.d(TAG, "getNewLinkMessage:" + historyInstallJO);
                JSONObject ret = new JSONObject();
                JSONObject data = new JSONObject();
                if (!TextUtils.isEmpty(historyJO)) {
                    data.put("linkData", JSON.parseObject(historyJO));
                    // Link data is removed once read, so a link is handed out once, while install
                    // data stays and is returned on every call.
                    SPUtil.remove(mContext, LINK_KEY);
                }
                if (!TextUtils.isEmpty(historyInstallJO)) {
                    data.put("linkInstallData", JSON.parseObject(historyInstallJO));
                }
                if (!data.isEmpty()) {
                    ret.put("code", "success");
                    ret.put("msg", "成功,有新超链数据");
                    // data is sent as JSON text, not an object. For example, with only install
                    // data saved the reply is code success with data {"linkInstallData":{...}}.
                    ret.put("data", data.toJSONString());
                    callback.invoke(ret);
                } else {
                    // Nothing saved still counts as success, with an empty data string.
                    ret.put("code", "success");
                    ret.put("msg", "成功,但是没有数据");
                    ret.put("data", "");
                    callback.invoke(ret);
                }
            } else {
                // Without a module instance there is no context to read from, so the reply is code
                // error.
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("msg", "获取超链消息失败");
                ret.put("data", "");
                callback.invoke(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
        }
    }



    public static void saveNewLinkMessage(Context mContext, String message) {
        Log.d(TAG, "saveNewLinkMessage");
        try {
            // A null or empty message leaves the earlier saved link untouched; anything else is
            // stored under LINK_KEY.
            if (!TextUtils.isEmpty(message)) {
                SPUtil.put(mContext, LINK_KEY, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void saveNewLinkInstallMessage(Context mContext, String message) {
        Log.d(TAG, "saveNewLinkInstallMessage");
        try{
            if (!TextUtils.isEmpty(message)) {
                SPUtil.put(mContext, LINK_INSTALL_KEY, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        try {
            // Both are set only after addLinkEventListener has run.
            if (mContext != null && mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void handleUMLinkURI(Activity activity) {
        try {
            Intent intent = activity.getIntent();
            // The link URI comes from the intent that started the activity; the listener saves and
            // broadcasts what MobclickLink reports.
            MobclickLink.handleUMLinkURI(activity, intent.getData(), new YouMengLinkListener(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleUMLinkURI(Activity activity, Intent intent) {
        try {
            // Same as the overload above, but the URI is read from the given intent instead of the
            // activity's own.
            MobclickLink.handleUMLinkURI(activity, intent.getData(), new YouMengLinkListener(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks U-Link for the parameters the app was installed with; they arrive in
     * YouMengLinkListener.onInstall.
     */
    public static void getInstallParams(Context context) {
        try {
            MobclickLink.getInstallParams(context, new YouMengLinkListener(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
