/*
 * Receives the outcome of PushAgent.register from PushHelper.init and only logs it: the device
 * token on success, and the error code and message on failure.
 */
package taltator.plugin.youmeng.push;

import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;

/**
 * description ：注册
 */
public class YouMengRegisterCallback implements IUmengRegisterCallback {
    /**
     * Uses the PushHelper log tag, so registration lines appear under that tag.
     */
    private static final String TAG = "PushHelper";

    @Override
    public void onSuccess(String deviceToken) {
        //注册成功会返回device token
        try {
            Log.i(TAG,"注册成功：deviceToken：--> " + deviceToken);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String code, String message) {
        try {
            Log.e(TAG,"注册失败：-->" + " s:" + code + ",s1:" + message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
