/*
 * uni-app module that reads the phone's current Wi-Fi name and runs a multicast smart-link session
 * with a given SSID and password. Each JavaScript method stores its callback in mCallback, and
 * error, errorKeepAlive and success answer through whichever callback was stored last. getWifiName
 * also registers NetWorkChangeReceiver, so later Wi-Fi changes and the return from the GPS
 * settings screen re-run the lookup through the no-argument getWifiName. startLink and stopLink
 * share mSmartLinker and mIsConncting. onActivityDestroy unregisters the receiver and stops the
 * linker.
 */
package taltator.plugin.smartlink;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SmartLink extends UniModule {
    private static final String TAG = "SmartLink";
    private UniJSCallback mCallback;
    private Context mContext;
    private NetWorkChangeReceiver mNetWorkChangeReceiver;
    protected ISmartLinker mSmartLinker;

    private boolean mIsCalled = false;

    /**
     * Value in seconds, turned into milliseconds for the linker. It is kept across calls, so a
     * startLink without timeOut reuses the last value.
     */
    private int mTimeOut = 60;
    /**
     * Set after start succeeds and cleared by stopLink or setConnctingState. While it is true,
     * startLink starts nothing.
     */
    private boolean mIsConncting = false;
    private Thread mTimeThread;

    @UniJSMethod(uiThread = false)
    public void getWifiName(JSONObject options, UniJSCallback callback) {
        try {
            mCallback = callback;
            Context mContext = mUniSDKInstance.getContext();
            this.mContext = mContext;

            // Registered before the lookup so a connection made afterwards, such as joining Wi-Fi,
            // produces a fresh answer.
            registerNetWorkReceiver(mContext);
            if (LinkUtil.isWifiConnected(mContext)) {
                String ssid = LinkUtil.getCurrentSSID(mContext);
                if (TextUtils.isEmpty(ssid)) {
                    if (LinkUtil.isGpsOpen(mContext)) {
                        errorKeepAlive("没有获取到Wifi名字");
                    } else {
                        LinkUtil.toOpenGps(mContext);
                    }
                } else {
                    String name = LinkUtil.replaceSlash(ssid);
                    JSONObject data = new JSONObject();
                    data.put("data", name);
                    success("成功", data);
                }
            } else {
                errorKeepAlive("手机没有连接Wifi网络");
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(e.getMessage());
        }
    }

    /**
     * Re-runs the lookup for the receiver listener and onActivityResult, using the context and
     * callback stored by the JavaScript getWifiName. It returns silently if that has never run.
     * Unlike that method, it answers a missing Wi-Fi connection with the one-shot error.
     */
    public void getWifiName() {
        try {
            if (mContext == null || mCallback == null) return;
            if (LinkUtil.isWifiConnected(mContext)) {
                String ssid = LinkUtil.getCurrentSSID(mContext);
                if (TextUtils.isEmpty(ssid)) {
                    if (LinkUtil.isGpsOpen(mContext)) {
                        errorKeepAlive("没有获取到Wifi名字");
                    } else {
                        LinkUtil.toOpenGps(mContext);
                    }
                } else {
                    String name = LinkUtil.replaceSlash(ssid);
                    JSONObject data = new JSONObject();
                    data.put("data", name);
                    success("成功", data);
                }
            } else {
                error("手机没有连接Wifi网络");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = false)
    public void startLink(JSONObject options, UniJSCallback callback) {
        try {
            mCallback = callback;
            String wifiName = options.getString("wifiName");
            String passWord = options.getString("passWord");
            if (options.containsKey("timeOut")) {
                // timeOut is read as a string and parsed as whole seconds; for example "30"
                // becomes 30000 ms below. A non-numeric value throws and is reported through
                // error.
                mTimeOut = Integer.parseInt(options.getString("timeOut"));
            }
            Context applicationContext = mUniSDKInstance.getContext().getApplicationContext();
            if (!this.mIsConncting) {
                try {
                    mSmartLinker = MulticastSmartLinker.getInstance();
                    // The instance from getInstance is stopped before the new listener and
                    // settings are applied, so any earlier session on it ends first.
                    mSmartLinker.stop();
                    mSmartLinker.setOnSmartLinkListener(new SmartLinkListener(this, callback));
                    mSmartLinker.setOthers("");
                    mSmartLinker.setTimeoutPeriod(mTimeOut * 1000);
                    mSmartLinker.start(applicationContext, passWord, wifiName);
                    // Marked only after start returns. If start throws, the flag stays false and a
                    // retry can start.
                    this.mIsConncting = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    error(e.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(e.getMessage());
        }
    }

    @UniJSMethod(uiThread = false)
    public void stopLink(JSONObject options, UniJSCallback callback) {
        try {
            mCallback = callback;
            // With no linker created yet, only the success answer is sent.
            if (mSmartLinker != null) {
                mSmartLinker.setOnSmartLinkListener(null);
                mSmartLinker.stop();
                mIsConncting = false;
            }
            success("停止配网成功");
        } catch (Exception e) {
            e.printStackTrace();
            error(e.getMessage());
        }
    }

    public void setConnctingState(boolean state) {
        this.mIsConncting = state;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PRIVATE_CODE marks the return from the location settings screen opened by
        // LinkUtil.toOpenGps. The lookup runs again with the stored callback whatever the result
        // code.
        if (requestCode == LinkUtil.PRIVATE_CODE) {
            getWifiName();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityDestroy() {
        unRegisterNetWorkReceiver();
        if (null != mSmartLinker) {
            mSmartLinker.stop();
        }
        super.onActivityDestroy();
    }

    public void registerNetWorkReceiver(Context mContext) {
        try {
            // A receiver of an earlier call goes first, so one receiver answers each change.
            unRegisterNetWorkReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // The Wi-Fi state and supplicant state actions are registered too, but the receiver
            // acts only on the first two.
            mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            mNetWorkChangeReceiver = new NetWorkChangeReceiver();
            mNetWorkChangeReceiver.setEasyLinkNetWorkChangeListener(new NetWorkChangeListener() {
                @Override
                public void netWorkChange(boolean isConnected) {
                    if (isConnected) {
                        getWifiName();
                    } else {
                        error("手机没有连接Wifi网络");
                    }
                }
            });
            mContext.registerReceiver(mNetWorkChangeReceiver, mIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterNetWorkReceiver() {
        try {
            if (null != mNetWorkChangeReceiver) {
                // Uses the module's current context, the same one getWifiName registered with. The
                // field is not cleared afterwards, and an exception from unregistering a receiver
                // that is no longer registered is caught and logged.
                mUniSDKInstance.getContext().unregisterReceiver(mNetWorkChangeReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a one-shot error object with code and msg. invoke, unlike invokeAndKeepAlive, lets the
     * callback fire only once.
     */
    public void error(String msg) {
        try {
            if (mCallback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("msg", msg);
                mCallback.invoke(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same object as error but keeps the callback alive for later answers.
     */
    public void errorKeepAlive(String msg) {
        try {
            if (mCallback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "error");
                ret.put("msg", msg);
                mCallback.invokeAndKeepAlive(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each key of data into the top level as a string. For example, data {data: Home} with
     * msg ok sends {code: success, msg: ok, data: Home}. A key named code or msg in data
     * overwrites those fields.
     */
    public void success(String msg, JSONObject data) {
        try {
            if (mCallback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("msg", msg);
                if (data != null) {
                    for (String item : data.keySet()) {
                        ret.put(item, data.getString(item));
                    }
                }
                mCallback.invoke(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void success(String msg) {
        try {
            if (mCallback != null) {
                JSONObject ret = new JSONObject();
                ret.put("code", "success");
                ret.put("msg", msg);
                mCallback.invoke(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
