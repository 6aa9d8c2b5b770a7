/*
 * Exposes TalkingData analytics to uni-app JavaScript: one method starts the SDK and three report
 * events with increasing detail. Every method reads its arguments from the options object and
 * calls TalkingDataSDK with the module instance's context. Each then answers once through
 * callback.invoke with code and msg, where code is success or error and msg carries the exception
 * message on failure. init runs the same setup sequence as TalkingDataProxy.onCreate, but without
 * checking the stored agreement flag.
 */
package taltator.plugin.talkingdata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.tendcloud.tenddata.TalkingDataSDK;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataEvent extends UniModule {


    @UniJSMethod(uiThread = false)
    public void init(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // The channel comes from the manifest meta-data entry UMENG_CHANNEL and is handed to
            // the SDK as its channel argument.
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            TalkingDataSDK.setConfigurationDisable(8);
            TalkingDataSDK.setVerboseLogDisable();
            TalkingDataSDK.init(mContext,"YOUR_TALKINGDATA_APP_ID",channel,"");
            TalkingDataSDK.setReportUncaughtExceptions(true);

            if (callback!=null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("msg", "");
                callback.invoke(ret);
            }
        } catch (Exception e) {
            // Any failure lands here, including a manifest without a meta-data bundle, and is
            // returned as code error with the exception's message.
            e.printStackTrace();
            if (callback!=null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
        }
    }



    @UniJSMethod(uiThread = false)
    public void eventTrig(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            String eventId = options.getString("eventId");

            // An empty map sends the event with no attached data.
            TalkingDataSDK.onEvent(mContext, eventId,new HashMap());

            if (callback!=null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("msg", "");
                callback.invoke(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback!=null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
        }
    }

    @UniJSMethod(uiThread = false)
    public void eventTrigWithLabel(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            String eventId = options.getString("eventId");
            // The label falls back to "default" when eventLabel is absent. For example, options
            // {eventId:"buy"} reports event buy with {eventLabel:"default"}.
            String label = "default";
            if (options.containsKey("eventLabel")) {
                label = options.getString("eventLabel");
            }
            Map<String,Object> eventData = new HashMap<>();
            eventData.put("eventLabel",label);

            TalkingDataSDK.onEvent(mContext, eventId,eventData);
            if (callback!=null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("msg", "");
                callback.invoke(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback!=null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
        }
    }

    @UniJSMethod(uiThread = false)
    public void eventTrigWithLabelAndParams(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            String eventId = options.getString("eventId");
            String label = "default";
            if (options.containsKey("eventLabel")) {
                label = options.getString("eventLabel");
            }
            Map<String,Object> eventData = new HashMap<>();
            eventData.put("eventLabel",label);

            // If eventParams is absent, the loop below throws and the catch reports code error.
            JSONObject eventParams = options.getJSONObject("eventParams");

            Map<String,Object> params = new HashMap<>();
            for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                // Every value is flattened to its string form, so {"count":3,"ok":true} is sent as
                // {"count":"3","ok":"true"}.
                params.put(entry.getKey(),entry.getValue().toString());
            }
           // The label map and the string-valued parameter map go to the SDK as separate
           // arguments.
           TalkingDataSDK.onEvent(mContext,eventId,eventData,params);
            if (callback!=null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("msg", "");
                callback.invoke(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback!=null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("msg", e.getMessage());
                callback.invoke(ret);
            }
        }
    }
}
