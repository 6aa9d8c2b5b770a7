/*
 * Stand-in for the Hi-Flying SmartLink library's v7 MulticastSmartLinker (not served by any
 * registry reached here). The device is the world file's "smartLinkDevice" {joins, after (ms)}:
 * if it joins within the timeout period the listener hears onLinked and onCompleted, else
 * onTimeOut, on the main thread.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import standin.World;

public class MulticastSmartLinker implements ISmartLinker {
    private static MulticastSmartLinker instance;
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnSmartLinkListener listener;
    private int timeoutPeriod = 60000;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOthers(String others) {
        // extra data for the device; this one reads none
    }

    @Override
    public void setTimeoutPeriod(int timeoutPeriod) {
        this.timeoutPeriod = timeoutPeriod;
    }

    @Override
    public void start(Context context, String password, String ssid) {
        stop();
        handler = new Handler(Looper.getMainLooper());
        JSONObject device = World.section("smartLinkDevice");
        if (device.getBooleanValue("joins")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onLinked(new SmartLinkedModule());
                        listener.onCompleted();
                    }
                }
            }, device.getLongValue("after"));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onTimeOut();
                }
            }
        }, timeoutPeriod);
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
