/*
 * Turns U-Link callbacks into JSON records that are both saved and broadcast inside the app.
 * onLink builds a link record and onInstall an install record. Each record is saved through
 * YouMengLink, then sent as extraData on a youmeng_link_event broadcast limited to this package.
 * Saving comes first, so a page that is not listening can still collect the record later through
 * getNewLinkMessage.
 */
package taltator.plugin.youmeng.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;
import java.util.Iterator;

class YouMengLinkListener implements UMLinkListener {

    private Context mContext;
    private final static String TAG = "YouMengLinkListener";

    public YouMengLinkListener(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onLink(String path, HashMap<String, String> params) {
        Log.d(TAG, "onLink");
        try {
            JSONObject jo = new JSONObject();
            jo.put("event_type", "link");
            // The path key is left out when the path is empty, while param is always present,
            // possibly as {}. For example, path "/a" with {id:"7"} gives
            // {"event_type":"link","path":"/a","param":{"id":"7"}}.
            if (!TextUtils.isEmpty(path)) {
                jo.put("path", path);
            }

            JSONObject param = new JSONObject();
            if (!params.isEmpty()) {
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    param.put(key, params.get(key));
                }
            }
            jo.put("param", param);
            YouMengLink.saveNewLinkMessage(mContext, jo.toJSONString());

            JSONObject ret = new JSONObject();
            // Wrapped under linkData, the same key getNewLinkMessage uses, so both routes give
            // JavaScript one shape.
            ret.put("linkData", jo);
            Intent intent = new Intent();
            intent.putExtra("extraData", ret.toJSONString());
            intent.setAction("youmeng_link_event");
            // Scoping the broadcast to this package keeps it inside the app, matching the
            // not-exported receiver.
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInstall(HashMap<String, String> params, Uri referrer) {
        Log.d(TAG, "onInstall");
        try {
            JSONObject jo = new JSONObject();
            jo.put("event_type", "install");
            Iterator<String> iterator;
            // Unlike onLink, param is added only when there are parameters.
            if (!params.isEmpty()) {
                JSONObject param = new JSONObject();
                iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    param.put(key, params.get(key));
                }

                jo.put("param", param);
            }

            // A non-empty referrer goes back through handleUMLinkURI with a fresh listener, so a
            // link it carries arrives through onLink as a separate link record.
            if (!referrer.toString().isEmpty()) {
                MobclickLink.handleUMLinkURI(mContext, referrer, new YouMengLinkListener(mContext));
            }

            YouMengLink.saveNewLinkInstallMessage(mContext, jo.toJSONString());

            JSONObject ret = new JSONObject();
            ret.put("linkInstallData", jo);
            Intent intent = new Intent();
            intent.putExtra("extraData", ret.toJSONString());
            intent.setAction("youmeng_link_event");
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // Errors are only logged; nothing is saved or broadcast.
        Log.d(TAG, "onError:" + error);
    }
}
