/*
 * Turns BLE scan events into JSON results for a uni-app JS callback, each result having code, data
 * and msg keys. Each device found is sent with invokeAndKeepAlive, so one JS callback can receive
 * many devices. Scan stop, scan failure and exceptions are sent with invoke instead. A non-empty
 * filter limits reports to devices whose name contains it; a null or empty filter reports every
 * device.
 */
package taltator.plugin.innopump;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.ble.blelibrary.ble.BleLog;
import com.android.ble.blelibrary.ble.callback.BleScanCallback;
import com.android.ble.blelibrary.ble.model.BleDevice;
import com.android.ble.blelibrary.ble.model.ScanRecord;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class InnoPumpBleScanCallback extends  BleScanCallback<BleDevice>{

    private static final String TAG = "InnoPumpBleScanCallback";

    private UniJSCallback callback;

    /**
     * Substring that device names must contain; TextUtils.isEmpty treats both null and "" as
     * empty, which turns filtering off.
     */
    private String filter;

    public InnoPumpBleScanCallback(UniJSCallback callback,String filter) {
        this.callback = callback;
        this.filter = filter;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop is reported as a success with data "0", sent with invoke rather than the keep-alive
        // call used for device reports.
        if (null != callback) {
            JSONObject resultMap = new JSONObject();
            resultMap.put("code","success");
            resultMap.put("data","0");
            resultMap.put("msg","扫描停止");
            callback.invoke(resultMap);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        if (null != callback) {
            JSONObject resultMap = new JSONObject();
            resultMap.put("code","error");
            resultMap.put("data","");
            resultMap.put("msg","扫描失败");
            callback.invoke(resultMap);
        }
    }

    @Override
    public void onParsedData(BleDevice device, ScanRecord scanRecord) {
        super.onParsedData(device, scanRecord);
    }

    @Override
    public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
        try {

            // With no filter every scanned device is reported, including devices with a null or
            // empty name.
            if(TextUtils.isEmpty(filter)){
                JSONObject deviceJSON = new JSONObject();
                // Both branches copy the same five device fields, so JS sees one data shape
                // whether or not a filter is set.
                deviceJSON.put("bleName",device.getBleName());
                deviceJSON.put("bleAddress",device.getBleAddress());
                deviceJSON.put("bleAlias",device.getBleAlias());
                deviceJSON.put("deviceType",device.getDeviceType());
                deviceJSON.put("connectionState",device.getConnectionState());

                if (null != callback) {
                    JSONObject resultMap = new JSONObject();
                    resultMap.put("code","success");
                    resultMap.put("data",deviceJSON);
                    resultMap.put("msg","发现设备");
                    callback.invokeAndKeepAlive(resultMap);
                }
            } else {
                String bleName = device.getBleName();
                // Concatenating with "" turns a null name into the text null for the log.
                Log.d(TAG,bleName+"");
                // The match is case-sensitive String.contains, so filter "Pump" matches
                // "InnoPump-01" but not "innopump-01". A null or empty name never matches once a
                // filter is set.
                if(!TextUtils.isEmpty(bleName) && bleName.contains(filter)){

                    JSONObject deviceJSON = new JSONObject();
                    deviceJSON.put("bleName",device.getBleName());
                    deviceJSON.put("bleAddress",device.getBleAddress());
                    deviceJSON.put("bleAlias",device.getBleAlias());
                    deviceJSON.put("deviceType",device.getDeviceType());
                    deviceJSON.put("connectionState",device.getConnectionState());

                    if (null != callback) {
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("code","success");
                        resultMap.put("data",deviceJSON);
                        resultMap.put("msg","发现设备");
                        callback.invokeAndKeepAlive(resultMap);
                    }
                } else {
                    BleLog.d(TAG,"不是对应的设备");
                }
            }

        }catch (Exception e){
            // Any exception while building or sending a report is returned as an error carrying
            // the exception message, and it is sent with invoke rather than invokeAndKeepAlive.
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
}
