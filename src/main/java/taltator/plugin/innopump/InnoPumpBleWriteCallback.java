/*
 * Reports the outcome of a single BLE write to a uni-app JS callback through invoke. On success
 * the characteristic's value is converted by HexUtil into a string array and sent as data. A
 * conversion exception or a write failure comes back as an error result.
 */
package taltator.plugin.innopump;

import android.bluetooth.BluetoothGattCharacteristic;

import com.alibaba.fastjson.JSONObject;
import com.android.ble.blelibrary.ble.callback.BleWriteCallback;
import com.android.ble.blelibrary.ble.model.BleDevice;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import taltator.plugin.innopump.util.HexUtil;

public class InnoPumpBleWriteCallback extends BleWriteCallback<BleDevice> {

    private UniJSCallback callback;

    public InnoPumpBleWriteCallback(UniJSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {

        try {

            // An exception thrown during this conversion is caught below and reported to JS rather
            // than escaping to the BLE library.
            String[] hexValue = HexUtil.bytesToHexStringArr(characteristic.getValue());

            if (null != callback) {
                JSONObject resultMap = new JSONObject();
                resultMap.put("code","success");
                resultMap.put("data",hexValue);
                resultMap.put("msg","写入成功");
                callback.invoke(resultMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject resultMap = new JSONObject();
                resultMap.put("code","error");
                resultMap.put("data","");
                resultMap.put("msg",e.getMessage());
                callback.invoke(resultMap);
            }
        }
    }

    @Override
    public void onWriteFailed(BleDevice device, int failedCode) {
        super.onWriteFailed(device, failedCode);
        if (null != callback) {
            JSONObject resultMap = new JSONObject();
            resultMap.put("code","error");
            resultMap.put("data","");
            // The failure code appears only inside msg; data stays an empty string.
            resultMap.put("msg","写入失败 failedCode:" + failedCode);
            callback.invoke(resultMap);
        }
    }
}
