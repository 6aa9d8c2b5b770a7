/*
 * Relays one device's connection events to a uni-app JS callback as JSON objects with code, data
 * and msg keys. Readiness is reported as success, and a cancelled or failed connect is reported as
 * error. Each result goes through invokeAndKeepAlive, so the same JS callback can still receive
 * later events. Connection state changes are only logged.
 */
package taltator.plugin.innopump;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.ble.blelibrary.ble.callback.BleConnectCallback;
import com.android.ble.blelibrary.ble.model.BleDevice;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class InnoPumpBleConnectCallback extends BleConnectCallback<BleDevice> {

    private static final String TAG = "InnoPumpBleConnectCallback";
    /**
     * Stays null when built with the no-argument constructor; each event then only logs or sends
     * nothing.
     */
    private UniJSCallback callback;

    public InnoPumpBleConnectCallback() {
    }

    public InnoPumpBleConnectCallback(UniJSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnectionChanged(BleDevice bleDevice) {
        Log.e(TAG, "onConnectionChanged：" + bleDevice.getConnectionState());
        int connectionState = bleDevice.getConnectionState();
        // Only CONNECTED and DISCONNECTED get a second log line; any other state value stops after
        // the first log.
        if (connectionState == BleDevice.CONNECTED) {
            Log.d(TAG, "onConnectionChanged: 连接成功" + bleDevice.getBleAddress());
        } else if (connectionState == BleDevice.DISCONNECTED) {
            Log.d(TAG, "onConnectionChanged: 断开连接" + bleDevice.getBleAddress());
        }
    }

    @Override
    public void onReady(BleDevice bleDevice) {
        // The super call runs first, so the library's own onReady handling happens before the JS
        // result is sent.
        super.onReady(bleDevice);
        Log.e(TAG, "onReady：" + bleDevice.getBleAddress());
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", "success");
            result.put("data", "onReady");
            result.put("msg", "连接成功 onReady");
            this.callback.invokeAndKeepAlive(result);
        }
    }

    @Override
    public void onConnectCancel(BleDevice bleDevice) {
        super.onConnectCancel(bleDevice);
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", "error");
            result.put("data", "onConnectCancel");
            result.put("msg", "连接取消 onConnectCancel");
            this.callback.invokeAndKeepAlive(result);
        }
    }

    @Override
    public void onConnectFailed(BleDevice bleDevice, int errorCode) {
        super.onConnectFailed(bleDevice, errorCode);
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", "error");
            result.put("data", "onConnectFailed");
            // The numeric error code is appended straight after the message text, with no
            // separator.
            result.put("msg", "连接取消 onConnectFailed" + errorCode);
            this.callback.invokeAndKeepAlive(result);
        }
    }
}
