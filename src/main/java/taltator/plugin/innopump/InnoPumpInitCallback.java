/*
 * Relays the BLE library's init result to a uni-app JS callback through invoke and also logs it.
 * Success sends empty data. Failure sends the numeric failedCode as data, so JS can read it
 * without parsing msg.
 */
package taltator.plugin.innopump;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.ble.blelibrary.ble.Ble;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class InnoPumpInitCallback implements Ble.InitCallback {

    private static final String TAG = "InnoPumpInitCallback";

    private UniJSCallback callback;

    public InnoPumpInitCallback(UniJSCallback callback) {
        this.callback = callback;
    }


    @Override
    public void success() {
        Log.e(TAG, "初始化成功");
        if (null != callback) {
            JSONObject resultMap = new JSONObject();
            resultMap.put("code","success");
            resultMap.put("data","");
            resultMap.put("msg","蓝牙BLE初始化成功");
            callback.invoke(resultMap);
        }
    }

    @Override
    public void failed(int failedCode) {
        Log.e(TAG, "初始化失败：" + failedCode);
        if (null != callback) {
            JSONObject resultMap = new JSONObject();
            resultMap.put("code","error");
            // Unlike this file's other results, data holds a number here rather than a string.
            resultMap.put("data",failedCode);
            resultMap.put("msg","蓝牙BLE初始化失败");
            callback.invoke(resultMap);
        }
    }
}
