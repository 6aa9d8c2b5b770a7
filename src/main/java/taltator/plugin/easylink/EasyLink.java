/*
 * A uni-app module that reports the phone's current Wi-Fi name to JavaScript and runs EasyLink
 * provisioning, in which FTC_Service transmits an SSID, password and IP address. Every JS entry
 * point stores its callback in mCallback, and each later result, whether from the broadcast
 * receiver, a return from location settings, the timer thread or EasyLinkFTCListener, goes to
 * whichever callback was stored last. A run starts through startLink and sendPacketData, which set
 * mIsCalled, start a one-second timer thread, take the multicast lock and begin transmitting.
 * stopPacketData undoes all three and is reached from stopLink, the timeout, a repeated start or a
 * successful configuration.
 */
package taltator.plugin.easylink;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mxchip.ftc_service.FTC_Service;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Set;

public class EasyLink extends UniModule {
    private static final String TAG = "EasyLink";
    private Context mContext;
    private WifiManager.MulticastLock multicastLock;
    private NetWorkChangeReceiver mNetWorkChangeReceiver;
    /**
     * Volatile because the timer thread polls it while JS calls and the listener set and clear it;
     * true means a provisioning run is active.
     */
    private volatile boolean mIsCalled = false;
    /**
     * Replaced by each JS call, so asynchronous results of an earlier call are delivered to the
     * newest callback.
     */
    private UniJSCallback mCallback;
    //easylink实例
    private FTC_Service mFtcService;
    /**
     * Volatile so each timer thread can see whether a newer run has replaced it.
     */
    private volatile Thread mTimeThread;
    /**
     * Seconds before a run is stopped with a timeOut error; the timeOut option of startLink
     * overrides it, and the new value stays for later runs.
     */
    private int mTimeOut = 60;
    /**
     * Seconds counted by the timer thread; reset to 0 when a run starts and when it stops.
     */
    private int mTimeOutCount = 0;

    /**
     * Reads the SSID only when Wi-Fi is connected. An empty SSID leads to an error when GPS is on,
     * or to a settings dialog when it is off; in the dialog case no result is sent until
     * onActivityResult or a network broadcast calls getWifiName() again. Errors here use
     * errorKeepAlive, so the same callback can still receive the name later.
     */
    @UniJSMethod(uiThread = false)
    public void getWifiName(JSONObject jsonObject, UniJSCallback callback) {
        // Each call registers a new receiver in place of the one before.
        try {
            //存储回调信息
            mCallback = callback;
            //获取上下文信息
            mContext = this.mUniSDKInstance.getContext();
            //注册Wifi广播监听
            registerNetWorkReceiver(mContext);
            //判断WIFi有无开启
            boolean isWifi = LinkUtil.isWifiConnected(mContext);
            //进入判断
            if (isWifi) {
                String wifiName = LinkUtil.getCurrentSSID(mContext);
                if (TextUtils.isEmpty(wifiName)) {
                    //检查手机GPS是否打开
                    boolean isOpenGPS = LinkUtil.isGpsOpen(mContext);
                    if (isOpenGPS) {
                        //提示错误
                        errorKeepAlive("没有获取到Wifi名字");
                    } else {
                        //跳转打开GPS
                        LinkUtil.toOpenGps(mContext);
                    }
                } else {
                    //替换WIFI名字
                    wifiName = LinkUtil.replaceSlash(wifiName);
                    JSONObject jo = new JSONObject();
                    jo.put("data", wifiName);
                    // success copies data's keys to the top level, so JS receives code, msg and
                    // data together; a Wi-Fi name reported in quotes arrives here with the quotes
                    // already removed by replaceSlash.
                    success("成功", jo);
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
     * Performs the same check as the JS overload but reuses the stored context and callback and
     * registers no receiver; it does nothing until a first JS call has set both.
     */
    public void getWifiName() {
        try {
            if (mContext != null && mCallback != null) {
                //判断WIFi有无开启
                boolean isWifi = LinkUtil.isWifiConnected(mContext);
                //进入判断
                if (isWifi) {
                    String wifiName = LinkUtil.getCurrentSSID(mContext);
                    if (TextUtils.isEmpty(wifiName)) {
                        //检查手机GPS是否打开
                        boolean isOpenGPS = LinkUtil.isGpsOpen(mContext);
                        if (isOpenGPS) {
                            //提示错误
                            errorKeepAlive("没有获取到Wifi名字");
                        } else {
                            //跳转打开GPS
                            LinkUtil.toOpenGps(mContext);
                        }
                    } else {
                        //替换WIFI名字
                        wifiName = LinkUtil.replaceSlash(wifiName);
                        JSONObject jo = new JSONObject();
                        jo.put("data", wifiName);
                        success("成功", jo);
                    }
                } else {
                    errorKeepAlive("手机没有连接Wifi网络");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(e.getMessage());
        }
    }

    @UniJSMethod(uiThread = false)
    public void startLink(JSONObject jsonObject, UniJSCallback callback) {
        try {
            //存储回调信息
            mCallback = callback;
            // Missing keys give null, which is passed on to transmitSettings as it is.
            String wifiName = jsonObject.getString("wifiName");
            String passWord = jsonObject.getString("passWord");
            if (jsonObject.containsKey("timeOut")) {
                // A non-numeric timeOut throws NumberFormatException, which is reported through
                // error, and no run starts.
                mTimeOut = Integer.parseInt(jsonObject.getString("timeOut"));
            }
            Context applicationContext = mUniSDKInstance.getContext().getApplicationContext();
            WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
            // The lock is created on the first call and kept, so a run's held lock is the one
            // released. It is acquired only when sending starts and released in stopPacketData.
            if (multicastLock == null) {
                multicastLock = wifiManager.createMulticastLock("multicast.test");
            }
            // LinkUtil builds this manager once and shares it; if building it failed this is null,
            // and startLink returns without any callback.
            LinkWifiManager easyWifiManager = LinkUtil.getWiFiManagerInstance(applicationContext);
            if (easyWifiManager != null) {
                int ipAddr = easyWifiManager.getCurrentIpAddressConnectedInt();
                sendPacketData(wifiName, passWord, ipAddr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(e.getMessage());
        }
    }

    @UniJSMethod(uiThread = false)
    public void stopLink(JSONObject jsonObject, UniJSCallback callback) {
        try {
            //存储回调信息
            mCallback = callback;
            // stopPacketData checks each resource itself, so stopLink reports success even when no
            // run was active.
            stopPacketData();
            success("停止配网成功");
        } catch (Exception e) {
            e.printStackTrace();
            error(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PRIVATE_CODE is the request code LinkUtil.toOpenGps uses to open location settings, so
        // returning from that screen retries the Wi-Fi name with the stored callback.
        if (requestCode == LinkUtil.PRIVATE_CODE) {
            getWifiName();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityDestroy() {
        //解除广播
        unRegisterNetWorkReceiver();
        // The receiver is unregistered before the activity goes away, so it does not outlive the
        // activity.
        super.onActivityDestroy();
    }

    /**
     * 注册网络广播监听
     *
     * @param context
     */
    public void registerNetWorkReceiver(Context context) {
        try {
            // A receiver of an earlier call goes first, so one receiver answers each change.
            unRegisterNetWorkReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            mNetWorkChangeReceiver = new NetWorkChangeReceiver();
            mNetWorkChangeReceiver.setEasyLinkNetWorkChangeListener(new NetWorkChangeListener() {
                @Override
                public void netWorkChange(boolean isConnectionNetWork) {
                    // When connected, the name is read again and sent; when not, error uses
                    // invoke, which ends the stored callback.
                    if (isConnectionNetWork) {
                        getWifiName();
                    } else {
                        error("手机没有连接Wifi网络");
                    }
                }
            });
            // Registered on the context passed in; unRegisterNetWorkReceiver uses
            // mUniSDKInstance's context, which is the same object when called from getWifiName.
            context.registerReceiver(mNetWorkChangeReceiver, mFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销广播监听
     */
    public void unRegisterNetWorkReceiver() {
        try {
            // If the receiver is no longer registered, unregisterReceiver throws
            // IllegalArgumentException, which is caught and printed here.
            if (mNetWorkChangeReceiver != null) {
                this.mUniSDKInstance.getContext().unregisterReceiver(mNetWorkChangeReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送配网广播数据包
     */
    public void sendPacketData(String ssid, String passWord, int ip) {
        // Works as a toggle: a call while a run is active stops it instead of starting another, and
        // is answered as stopLink is.
        try {
            if (!mIsCalled) {
                mIsCalled = true;
                mTimeOutCount = 0;
                mFtcService = FTC_Service.getInstence();
                mTimeThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (mIsCalled) {
                                try {
                                    Thread.sleep(1000);
                                    if (mTimeThread != Thread.currentThread()) {
                                        break; // a later run counts on its own timer
                                    }
                                    if (mIsCalled) {
                                        // Trace with mTimeOut 60: after each one-second sleep the
                                        // counts 0 through 60 are checked in turn, and the check
                                        // at 60 fires about 61 seconds after the start; a timeOut
                                        // of 0 fires after the first second.
                                        if (mTimeOutCount >= mTimeOut) {
                                            sendPacketTimout();
                                        }
                                    }
                                    // The count goes up after the check, so it counts completed
                                    // seconds.
                                    mTimeOutCount++;
                                } catch (InterruptedException e) {
                                    // An interrupt only skips this tick; the loop then goes on
                                    // polling mIsCalled.
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The timer starts before the lock and the transmission, so if either of them
                // throws, mIsCalled stays true and the run ends only when the timer times it out.
                mTimeThread.start();
                // The multicast lock keeps multicast packets delivered to the app while
                // transmitting; stopPacketData releases it.
                multicastLock.acquire();
                // The listener receives this module and the current callback, so a finished
                // configuration reports to that callback and calls stopPacketData.
                mFtcService.transmitSettings(ssid, passWord, ip, new EasyLinkFTCListener(this, this.mCallback));
            } else {
                stopPacketData();
                success("停止配网成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the timer thread: it stops the run first, then sends the timeOut error through
     * invoke.
     */
    public void sendPacketTimout() {
        stopPacketData();
        error("timeOut");
    }

    /**
     * 停止发送配网数据包
     */
    public void stopPacketData() {
        // Each step checks its own state, so stopLink, the timeout, the listener and a repeated
        // start can all call this whether or not a run is active.
        try {
            if (mIsCalled) {
                // Clearing the flag ends the timer loop at its next tick.
                mIsCalled = false;
                mTimeOutCount = 0;
            }
            if (mFtcService != null) {
                mFtcService.stopTransmitting();
            }
            if (multicastLock != null && multicastLock.isHeld()) {
                multicastLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(e.getMessage());
        }
    }

    /**
     * invoke is the final call for a uni-app callback, while errorKeepAlive below uses
     * invokeAndKeepAlive so the same callback can still receive later results, such as the Wi-Fi
     * name after GPS is turned on.
     */
    public void error(String msg) {
        try {
            if (mCallback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", "error");
                jo.put("msg", msg);
                mCallback.invoke(jo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void errorKeepAlive(String msg) {
        try {
            if (mCallback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", "error");
                jo.put("msg", msg);
                mCallback.invokeAndKeepAlive(jo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void success(String msg, JSONObject data) {
        try {
            if (mCallback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", "success");
                jo.put("msg", msg);
                if (data != null) {
                    Set<String> set = data.keySet();
                    // Each value is copied as a string beside code and msg, for example data
                    // {data: Home} gives {code: success, msg: 成功, data: Home}; a key named code or
                    // msg would replace those.
                    for (String key : set) {
                        jo.put(key, data.getString(key));
                    }
                }
                mCallback.invoke(jo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void success(String msg) {
        try {
            if (mCallback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", "success");
                jo.put("msg", msg);
                mCallback.invoke(jo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
