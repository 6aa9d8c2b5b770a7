/*
 * Exposes scanCode to uni-app JavaScript, which opens ScanQRCodeActivity for a result and answers
 * through the stored callback. scanCode saves the host context and callback. onActivityResult
 * later reads the decoded text from the deviceId extra and sends one object with code, data and
 * msg. A second scanCode before the result arrives replaces the callback, so only the latest
 * caller is answered.
 */
package taltator.plugin.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class QRcode extends UniModule {
    static final int REQUEST_CODE = 10001;
    private Context mContext;
    /**
     * Callback of the latest scanCode call. Both the error path and the result path answer it once
     * with invoke.
     */
    private UniJSCallback mCallback;

    @UniJSMethod(uiThread = true)
    public void scanCode(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            this.mContext = mContext;
            this.mCallback = callback;
            Intent intent = new Intent(mContext, ScanQRCodeActivity.class);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            // mCallback is assigned before the Activity cast and the launch, so a failure in
            // either, such as a context that is not an Activity, reaches this callback with the
            // exception message in msg.
            if (mCallback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("data", "");
                ret.put("msg", e.getMessage());
                mCallback.invoke(ret);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the scanner activity reports a decoded code with REQUEST_CODE as its result code
        if (resultCode == REQUEST_CODE) {
            String result = data.getStringExtra("deviceId");
            if (mCallback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("data", result);
                ret.put("msg", "");
                mCallback.invoke(ret);
            }
        }
    }
}
