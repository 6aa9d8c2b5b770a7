/*
 * Forwards each notified packet to JS after checking it with CrcCheckUtil.isPassCRC. It then
 * compares the packet with the two data-transfer commands, and a match with
 * Command.DisableDataTransfer sends a closing error result. A successful enable is reported with
 * keep-alive. A failed enable, a cancel or an exception ends the JS callback.
 */
package taltator.plugin.innopump;

import android.bluetooth.BluetoothGattCharacteristic;

import com.alibaba.fastjson.JSONObject;
import com.android.ble.blelibrary.ble.BleLog;
import com.android.ble.blelibrary.ble.callback.BleNotifyCallback;
import com.android.ble.blelibrary.ble.model.BleDevice;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.Arrays;

import taltator.plugin.innopump.util.CrcCheckUtil;
import taltator.plugin.innopump.util.HexUtil;

/**
 * Relays notifications to JS, with each packet given as an array of hex strings. Every packet, one
 * that fails the check too, keeps the JS callback open. Other error results use invoke, which
 * releases it.
 */
public class InnoPumpBleNotifyCallback extends BleNotifyCallback<BleDevice> {
    private static final String TAG = "InnoPumpBleNotifyCallback";
     /**
      * Set once by the constructor and read by each of the four event methods below.
      */
     private UniJSCallback callback;


    public InnoPumpBleNotifyCallback(UniJSCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onChanged(BleDevice bleDevice, BluetoothGattCharacteristic characteristic) {
        try {

            byte[] value = characteristic.getValue();
            // Converted before the check, so the same hex array goes out whether the packet passes
            // or fails.
            String[] hexValue = HexUtil.bytesToHexStringArr(value);

            // The argument 2 is passed to CrcCheckUtil as given. A failing packet is still sent,
            // only with code error instead of success.
            if (!CrcCheckUtil.isPassCRC(value, 2)) {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "error");
                    result.put("data", hexValue);
                    result.put("msg", "收到通知 onChanged 输出的命令字符校验失败");
                    callback.invokeAndKeepAlive(result);
                }
            } else {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "success");
                    result.put("data", hexValue);
                    result.put("msg", "收到通知 onChanged");
                    callback.invokeAndKeepAlive(result);
                }
            }


            // 字符比较
            if (Arrays.equals(value, Command.EnableDataTransfer)) {
                BleLog.e(TAG, "连接后允许传输数据");
                //开启数据传输了
            } else if (Arrays.equals(value, Command.DisableDataTransfer)) {
                // Arrays.equals needs the same length and every byte equal. The packet has already
                // gone to JS with keep-alive above, so a match here produces a second result that
                // closes the callback.
                BleLog.e(TAG, "连接后不容许传输数据");
                JSONObject result = new JSONObject();
                result.put("code", "error");
                result.put("data", hexValue);
                result.put("msg", "连接后不容许传输数据");
                // invoke releases the JS callback, so packets notified after this one have no JS
                // receiver.
                callback.invoke(result);
            }

        } catch (Exception e) {
            // An exception thrown in any step above is reported with an empty data string and the
            // exception message, through invoke.
            e.printStackTrace();
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "error");
                result.put("data", "");
                result.put("msg", e.getMessage());
                callback.invoke(result);
            }
        }
    }

    @Override
    public void onNotifySuccess(BleDevice bleDevice) {
        // The library's own handling runs before the success result, which keeps the callback open
        // for the packets that follow.
        super.onNotifySuccess(bleDevice);

        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", "success");
            result.put("data", "onNotifySuccess");
            result.put("msg", "收到通知 onChanged");
            callback.invokeAndKeepAlive(result);
        }
    }

    @Override
    public void onNotifyFailed(BleDevice bleDevice, int errorCode) {
        super.onNotifyFailed(bleDevice, errorCode);
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", "error");
            result.put("data", "onNotifyFailed");
            result.put("msg", "收到通知 onNotifyFailed" + errorCode);
            // The error code is appended straight after the message with no separator, and invoke
            // ends the callback.
            callback.invoke(result);
        }
    }

    @Override
    public void onNotifyCanceled(BleDevice bleDevice) {
        super.onNotifyCanceled(bleDevice);
        if (callback != null) {
            JSONObject result = new JSONObject();
            // Here a cancelled notify counts as an error and ends the JS callback.
            result.put("code", "error");
            result.put("data", "onNotifyCanceled");
            result.put("msg", "通知取消 onNotifyCanceled");
            callback.invoke(result);
        }
    }
}
