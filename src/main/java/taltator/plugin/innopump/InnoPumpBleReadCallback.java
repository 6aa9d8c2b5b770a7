/*
 * Turns one characteristic read into a JS result. On success it sends the value as hex strings; on
 * failure, the numeric error code; if a step throws, the exception message. Each path ends with
 * invoke, so the JS callback is released after the answer.
 */
package taltator.plugin.innopump;

import android.bluetooth.BluetoothGattCharacteristic;

import com.alibaba.fastjson.JSONObject;
import com.android.ble.blelibrary.ble.callback.BleReadCallback;
import com.android.ble.blelibrary.ble.model.BleDevice;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import taltator.plugin.innopump.util.HexUtil;

public class InnoPumpBleReadCallback extends BleReadCallback<BleDevice> {

    private UniJSCallback callback;

    public InnoPumpBleReadCallback(UniJSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReadSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
        super.onReadSuccess(device, characteristic);
        try {
            byte[] value = characteristic.getValue();
            // JS receives this hex array as data; the raw bytes themselves are not sent.
            String[] hexValue = HexUtil.bytesToHexStringArr(value);

            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "success");
                result.put("data", hexValue);
                result.put("msg", "读取成功");
                callback.invoke(result);
            }

        } catch (Exception e) {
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
    public void onReadFailed(BleDevice device, int errorCode) {
        super.onReadFailed(device, errorCode);

        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", "error");
            // Unlike the success path, data here is the error code as a number rather than a
            // string array, so JS must check code before reading data.
            result.put("data", errorCode);
            result.put("msg", "读取失败");
            callback.invoke(result);
        }
    }
}
