/*
 * Relays SmartLink configuration events to a JavaScript callback. Completion reports code success
 * and a timeout reports code error, each sent through invokeAndKeepAlive. Both outcomes then call
 * setConnctingState(false) on the owning SmartLink, while a linked module only produces a log
 * line.
 */
package taltator.plugin.smartlink;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class SmartLinkListener implements OnSmartLinkListener {
    private UniJSCallback mCallback;
    private SmartLink mSmartLink;
    private final static String TAG = "SmartLinkListener";

    public SmartLinkListener(SmartLink instance, UniJSCallback callback) {
        mCallback = callback;
        mSmartLink = instance;
    }

    @Override
    public void onLinked(SmartLinkedModule module) {
        Log.d(TAG, "onLinked");

    }

    @Override
    public void onCompleted() {
        Log.d(TAG, "onCompleted");
        try {
            if (mCallback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "success");
                result.put("msg", "onCompleted");
                // invokeAndKeepAlive keeps the callback registered, unlike invoke, so a later
                // event from the same session can still reach it.
                mCallback.invokeAndKeepAlive(result);
            }
            // Checked separately from the callback, so the connecting state is reset even when no
            // callback was given.
            if (mSmartLink != null) {
                mSmartLink.setConnctingState(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeOut() {
        Log.d(TAG, "onTimeOut");

        try {
            if (mCallback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "error");
                result.put("msg", "timeOut");
                mCallback.invokeAndKeepAlive(result);
            }
            if (mSmartLink != null) {
                mSmartLink.setConnctingState(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
