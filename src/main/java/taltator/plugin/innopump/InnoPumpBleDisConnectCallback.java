/*
 * Reports a disconnect to JS. When the library says the device is disconnected, it calls
 * InnoPump's removeAllCallback and then, 2000 ms later, sends one success result through invoke.
 * An exception anywhere in this path is reported instead, as an error holding the exception
 * message.
 */
package taltator.plugin.innopump;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.ble.blelibrary.ble.callback.BleConnectCallback;
import com.android.ble.blelibrary.ble.model.BleDevice;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class InnoPumpBleDisConnectCallback extends BleConnectCallback<BleDevice> {

    private static final String TAG = "InnoPumpBleDisConnectCallback";
    private UniJSCallback callback;

    public InnoPumpBleDisConnectCallback(UniJSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnectionChanged(BleDevice bleDevice) {

        try {
            // Only the disconnected state acts; every other connection change does nothing here.
            if (bleDevice.isDisconnected()) {
                Log.d(TAG, "disConnect => onConnectionChanged: 断开连接" + bleDevice.getBleAddress());
                // The null check on getInstance avoids a call on a missing instance; the delayed
                // result is still posted either way.
                if (InnoPump.getInstance() != null) {
                    InnoPump.getInstance().removeAllCallback();
                }

                // 延迟2秒后回调断开结果
                new Handler().postDelayed(new Runnable() {
                    // run is posted through new Handler(), which binds to the calling thread's
                    // Looper, so it executes on that thread after at least 2000 ms.
                    @Override
                    public void run() {
                        if (callback != null) {
                            JSONObject result = new JSONObject();
                            result.put("code", "success");
                            result.put("data", "disConnected");
                            result.put("msg", "连接断开 onConnectionChanged");
                            // invoke, not invokeAndKeepAlive, so this is the single result the JS
                            // side gets for the disconnect.
                            callback.invoke(result);
                        }
                    }
                }, 2000);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The error result carries an empty string as data and the exception's message as msg.
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "error");
                result.put("data", "");
                result.put("msg", e.getMessage());
                callback.invoke(result);
            }
        }

    }
}
