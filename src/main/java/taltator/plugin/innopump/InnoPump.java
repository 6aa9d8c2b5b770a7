/*
 * Exposes Bluetooth Low Energy control of a pump device to a uni-app JavaScript page through
 * methods marked with UniJSMethod. The JavaScript side calls init with the service and
 * characteristic UUIDs first, which builds the shared Ble instance in mBle; scanning, connecting,
 * reading, notifying, writing and disconnecting all go through that instance. getData runs a
 * one-shot fetch with a single retry via Operation. Every reply is a JSONObject with code
 * ("success" or "error"), data and msg. The latest callback of each kind is kept in a field so
 * release can cancel them before the instance is torn down.
 */
package taltator.plugin.innopump;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.ble.blelibrary.ble.Ble;
import com.android.ble.blelibrary.ble.Options;
import com.android.ble.blelibrary.ble.callback.BleConnectCallback;
import com.android.ble.blelibrary.ble.model.BleDevice;
import com.android.ble.blelibrary.ble.model.BleFactory;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;
import java.util.UUID;

import taltator.plugin.innopump.util.CrcCheckUtil;
import taltator.plugin.innopump.util.HexUtil;

/**
 * One module instance holds the Ble object and the pending JavaScript callbacks, so all methods
 * share state and rely on init having run first.
 */
public class InnoPump extends UniModule {

    private static final String TAG = "InnoPump";

    /**
     * Set by init, so getInstance returns null until init has been called at least once.
     */
    private static InnoPump instance;

    /**
     * Null before init and after release; every BLE method dereferences it, so those calls fail
     * into their error branch until init succeeds.
     */
    public Ble<BleDevice> mBle;
    /**
     * Passed to startActivityForResult and matched again in onActivityResult, so the two must stay
     * equal.
     */
    private static final int REQUEST_CODE_OPEN_BLUETOOTH = 10011;

    /**
     * Each of these holds only the most recent callback of its kind, because each call overwrites
     * it. removeAllCallback can therefore cancel only the latest ones.
     */
    private InnoPumpBleConnectCallback mConnectCallback;
    private InnoPumpBleDisConnectCallback mDisConnectCallback;
    private InnoPumpBleReadCallback mReadCallback;
    private InnoPumpBleWriteCallback mWriteCallback;
    private InnoPumpBleNotifyCallback mNotifyCallback;

    /**
     * Returns the module registered by the most recent init, not necessarily the one the host
     * created last.
     */
    public static InnoPump getInstance() {
        return instance;
    }

    /**
     * 检查蓝牙是否打开
     */
    @UniJSMethod(uiThread = true)
    public void isBlueToothOpen(JSONObject options, UniJSCallback callback) {
        // The checks run in a fixed order: adapter presence, then the LE feature, then whether the
        // adapter is enabled. The first failure answers and returns, so at most one reply is sent.
        try {

            Context mContext = mUniSDKInstance.getContext();
            BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            // A null adapter means the device has no Bluetooth at all; data is left empty to
            // separate this case from the plain "off" case.
            if (bluetoothAdapter == null) {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "error");
                    result.put("data", "");
                    result.put("msg", "当前设备不支持蓝牙");
                    callback.invoke(result);
                }
                return;
            }

            // Classic Bluetooth can exist without Low Energy support, so the adapter check alone
            // does not prove the device is usable.
            if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "error");
                    result.put("data", "");
                    result.put("msg", "本机不支持低功耗蓝牙");
                    callback.invoke(result);
                }
                return;
            }
            // data "1" or "0" lets the page tell enabled from disabled; the two unsupported cases
            // above use an empty data value.
            if (bluetoothAdapter.isEnabled()) {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "success");
                    result.put("data", "1");
                    result.put("msg", "蓝牙已开启");
                    callback.invoke(result);
                }
            } else {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "error");
                    result.put("data", "0");
                    result.put("msg", "蓝牙未开启");
                    callback.invoke(result);
                }
            }

        } catch (Exception e) {
            // Any exception thrown while getting the context or system service is reported to
            // JavaScript with the exception message.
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

    /**
     * 打开蓝牙
     */
    @UniJSMethod(uiThread = true)
    public void enableBlueTooth(JSONObject options, UniJSCallback mOpenBlueToothCallback) {
        // The reply does not come from this method but later from onActivityResult, which reads
        // the callback stored in the field.
        try {
            // The cast needs an Activity context; any other context throws ClassCastException,
            // which the catch below reports.
            Activity mContext = (Activity) mUniSDKInstance.getContext();
            // The callback must be stored before the system dialog starts, because the dialog's
            // result arrives asynchronously in onActivityResult.
            this.mOpenBlueToothCallback = mOpenBlueToothCallback;
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mContext.startActivityForResult(enableBtIntent, REQUEST_CODE_OPEN_BLUETOOTH);
        } catch (Exception e) {
            e.printStackTrace();
            if (mOpenBlueToothCallback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "error");
                result.put("data", "");
                result.put("msg", e.getMessage());
                mOpenBlueToothCallback.invoke(result);
            }
        }
    }

    /**
     * 初始化蓝牙
     */

    @UniJSMethod(uiThread = false)
    public void init(JSONObject options, UniJSCallback callback) {
        // Calling init again is allowed: the previous Ble is released first and then rebuilt from
        // the new UUIDs.
        try {
            // 释放之前的BLE
            if (mBle != null) {
                // Releasing before nulling keeps a re-init from leaving the old library instance
                // open alongside the new one.
                mBle.released();
                mBle = null;
            }
            // The instance is registered before the UUIDs are parsed, so getInstance returns this
            // module even if parsing below fails.
            instance = this;
            Context mContext = mUniSDKInstance.getContext();
            // UUID.fromString throws on a missing (null) or malformed string, which lands in the
            // catch and is reported with the exception message.
            UUID UUID_SERVICE = UUID.fromString(options.getString("UUID_SERVICE"));
            UUID UUID_WRITE = UUID.fromString(options.getString("UUID_WRITE"));
            UUID UUID_READ = UUID.fromString(options.getString("UUID_READ"));
            UUID UUID_NOTIFY_D = UUID.fromString(options.getString("UUID_NOTIFY_D"));

            // The success reply for init goes through this wrapper, handed to the library together
            // with the options.
            InnoPumpInitCallback innoPumpInitCallback = new InnoPumpInitCallback(callback);

            // 30 * 1000 = 30000 for both the connect timeout and the scan period. With a retry
            // count of 0 and auto-connect off, a failed connect is not retried here.
            Options bleOptions = Ble.options()
                    // 日志
                    .setLogBleEnable(true)
                    .setThrowBleException(true)
                    // 设置是否自动连接
                    .setAutoConnect(false)
                    // 设置连接失败重试次数
                    .setConnectFailedRetryCount(0)
                    // 是否忽略重复连接
                    .setIgnoreRepeat(false)
                    // 连接超时时长
                    .setConnectTimeout(30 * 1000)
                    // 最大连接数
                    .setMaxConnectNum(7)
                    // 扫描超时时间
                    .setScanPeriod(30 * 1000)
                    // 设置uuid参数，不是所有的BLE设备都是统一的UUID,可能有些稍有不同
                    .setUuidService(UUID_SERVICE)
                    .setUuidWriteCha(UUID_WRITE)
                    .setUuidReadCha(UUID_READ)
                    .setUuidNotifyCha(UUID_NOTIFY_D)
                    //设置连接的设备Builder，通常是区别不同charact的BLE
                    .setFactory(new BleFactory<BleDevice>() {
                        @Override
                        public InnoPumpBleDevice create(String address, String name) {
                            // Every device object the library creates through this factory is an
                            // InnoPumpBleDevice, matching the type the other methods construct by
                            // hand.
                            return new InnoPumpBleDevice(address, name);
                        }
                    });

            // If create throws, mBle stays null because the old instance was already cleared
            // above.
            mBle = bleOptions.create(mContext, innoPumpInitCallback);

        } catch (Exception e) {
            e.printStackTrace();
            // The error result is built even when callback is null; it is only delivered when a
            // callback exists.
            JSONObject result = new JSONObject();
            result.put("code", "error");
            result.put("data", "");
            result.put("msg", e.getMessage());
            if (callback != null) {
                callback.invoke(result);
            }
        }
    }

    /**
     * Written by enableBlueTooth and read by onActivityResult. A second enable request before the
     * first finishes replaces it, so only the latest caller hears the outcome.
     */
    private UniJSCallback mOpenBlueToothCallback;

    /**
     * 开始扫描
     */
    @UniJSMethod(uiThread = false)
    public void startBleScan(JSONObject options, UniJSCallback callback) {
        // init must have run first; with mBle null the scan call throws and the error branch
        // reports it.
        try {
            Log.d("tmjlogyuansheng---", "tmjlogyuansheng---调用原生方法0");
            Context mContext = mUniSDKInstance.getContext();

            // With no scanPeriod the library's configured period is used; for example,
            // {"scanPeriod": 10000} overrides it with 10000, in the same unit as setScanPeriod in
            // init.
            long SCAN_PERIOD = Ble.options().getScanPeriod();
            if (options.containsKey("scanPeriod")) {
                SCAN_PERIOD = options.getLongValue("scanPeriod");
            }
            // An absent filter becomes the empty string, which is handed to the scan callback
            // unchanged.
            String filter = "";
            if (options.containsKey("filter")) {
                filter = options.getString("filter");
            }

            InnoPumpBleScanCallback mInnoPumpBleScanCallback = new InnoPumpBleScanCallback(callback, filter);

            // Found devices and the end of the scan are reported to JavaScript by
            // InnoPumpBleScanCallback, not by this method.
            mBle.startScan(mInnoPumpBleScanCallback, SCAN_PERIOD);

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

    /**
     * 停止搜索
     */
    @UniJSMethod(uiThread = false)
    public void stopBleScan(JSONObject options, UniJSCallback callback) {
        try {
            // Success is reported as soon as stopScan returns, with data "0".
            mBle.stopScan();
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "success");
                result.put("data", "0");
                result.put("msg", "扫描停止");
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

    /**
     * 连接
     */
    @UniJSMethod(uiThread = false)
    public void connect(JSONObject options, UniJSCallback callback) {
        // Only bleAddress is passed to the library's connect; the connection result reaches
        // JavaScript through mConnectCallback.
        try {
            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");
            mConnectCallback = new InnoPumpBleConnectCallback(callback);
            // 状态改变监听(添加连接回调)
            mBle.connect(bleAddress, mConnectCallback);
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

    /**
     * 读取数据
     */
    @UniJSMethod(uiThread = false)
    public void readData(JSONObject options, UniJSCallback callback) {
        // A new InnoPumpBleDevice is built from the given address and name, not taken from the
        // library's list of connected devices.
        try {
            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");
            InnoPumpBleDevice innoPumpBleDevice = new InnoPumpBleDevice(bleAddress, bleName);
            String UUID_READ = "";
            if (options.containsKey("UUID_READ")) {
                UUID_READ = options.getString("UUID_READ");
            }
            String UUID_SERVICE = "";
            if (options.containsKey("UUID_SERVICE")) {
                UUID_SERVICE = options.getString("UUID_SERVICE");
            }
            // 根据UUId读取
            if (!TextUtils.isEmpty(UUID_READ) && !TextUtils.isEmpty(UUID_SERVICE)) {
                mReadCallback = new InnoPumpBleReadCallback(callback);
                // Malformed UUID strings throw here and are reported through the catch below.
                mBle.readByUuid(innoPumpBleDevice, UUID.fromString(UUID_SERVICE), UUID.fromString(UUID_READ),
                        mReadCallback);
            } else {
                // 普通的读取
                mReadCallback = new InnoPumpBleReadCallback(callback);
                mBle.read(innoPumpBleDevice, mReadCallback);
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

    /**
     * 开启通知
     */
    @UniJSMethod(uiThread = false)
    public void setNotify(JSONObject options, UniJSCallback callback) {
        // enableNotify is called with true, so this method can only turn notifications on;
        // incoming data is delivered through mNotifyCallback.
        try {
            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");
            InnoPumpBleDevice innoPumpBleDevice = new InnoPumpBleDevice(bleAddress, bleName);
            mNotifyCallback = new InnoPumpBleNotifyCallback(callback);
            mBle.enableNotify(innoPumpBleDevice, true, mNotifyCallback);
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

    /**
     * 下发数据
     */
    @UniJSMethod(uiThread = false)
    public void writeData(JSONObject options, UniJSCallback callback) {
        try {
            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");

            // 校验输入的命令
            byte[] command = HexUtil.hexStringArrToBytes(options.getJSONArray("command").toArray(new String[0]));
            // The bytes must pass CrcCheckUtil.isPassCRC with argument 2 before anything is sent;
            // a failing command returns an error and never reaches mBle.write.
            if (!CrcCheckUtil.isPassCRC(command, 2)) {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "error");
                    result.put("data", "");
                    result.put("msg", "输入的命令字符校验失败");
                    callback.invoke(result);
                }
                return;
            }

            InnoPumpBleDevice innoPumpBleDevice = new InnoPumpBleDevice(bleAddress, bleName);
            mWriteCallback = new InnoPumpBleWriteCallback(callback);
            mBle.write(innoPumpBleDevice, command, mWriteCallback);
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

    /**
     * 断开连接
     */
    @UniJSMethod(uiThread = false)
    public void disConnect(JSONObject options, UniJSCallback callback) {
        // The device is looked up by address among the library's connected devices; if several
        // share the address the loop keeps the last one.
        Log.e(TAG, "disConnect 断开连接");
        try {

            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");
            BleDevice device = null;
            List<BleDevice> connectedDevices = mBle.getConnectedDevices();
            if (connectedDevices.size() > 0) {
                for (BleDevice d : connectedDevices) {
                    if (TextUtils.equals(d.getBleAddress(), bleAddress)) {
                        device = d;
                    }
                }
            }
            if (device != null) {
                mDisConnectCallback = new InnoPumpBleDisConnectCallback(callback);
                mBle.disconnect(device, mDisConnectCallback);
            } else {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "success");
                    result.put("data", "disConnected");
                    result.put("msg", "连接断开 onConnectionChanged");
                    callback.invoke(result);
                }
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

    /**
     * 蓝牙资源释放
     */
    @UniJSMethod(uiThread = false)
    public void release(JSONObject options, UniJSCallback callback) {
        // Stored callbacks are cancelled first, because removeAllCallback does nothing once mBle
        // is null. After this, every BLE method needs a fresh init.
        try {
            removeAllCallback();
            mBle.disconnectAll();
            mBle.released();
            mBle = null;
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "success");
                result.put("data", "");
                result.put("msg", "蓝牙BLE释放成功");
                callback.invoke(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "error");
                result.put("data", "");
                // This failure message is fixed text, unlike the other methods, which return the
                // exception message.
                result.put("msg", "蓝牙BLE释放失败");
                callback.invoke(result);
            }
        }
    }

    @UniJSMethod(uiThread = false)
    public void getData(JSONObject options, UniJSCallback callback) {
        try {
            Log.e(TAG, "getData 获取数据");
            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");
            byte[] command = HexUtil.hexStringArrToBytes(options.getJSONArray("command").toArray(new String[0]));

            InnoPumpBleDevice innoPumpBleDevice = new InnoPumpBleDevice(bleAddress, bleName);
            // 首先全部断开连接
            mBle.disconnectAll();

            BleDevice device = null;
            List<BleDevice> connectedDevices = mBle.getConnectedDevices();
            if (connectedDevices.size() > 0) {
                for (BleDevice d : connectedDevices) {
                    if (TextUtils.equals(d.getBleAddress(), bleAddress)) {
                        device = d;
                    }
                }
            }
            if (device != null) {
                Log.e(TAG, "这个设备没断开,首先断开连接");
                // The first attempt starts from the connection-change callback, so it waits until
                // the library reports a change for this device.
                mBle.disconnect(device, new BleConnectCallback<BleDevice>(){
                    @Override
                    public void onConnectionChanged(BleDevice device) {
                        tryGetDataOne(innoPumpBleDevice, command, callback);
                    }
                });
            }else{

                Log.e(TAG, "这个设备未连接,开始连接");
                // With no matching connected device the first attempt starts at once on the
                // current thread.
                tryGetDataOne(innoPumpBleDevice, command, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getData: " + e.getMessage());
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "error");
                result.put("data", "");
                result.put("msg", e.getMessage());
                callback.invoke(result);
            }
        }
    }

    /**
     * Builds an Operation from mBle, the device, the command and the JavaScript callback. Only its
     * read-error path is handled here, which stops it and schedules the single retry in
     * tryGetDataTwo.
     */
    public void  tryGetDataOne(BleDevice innoPumpBleDevice, byte[] command, UniJSCallback callback ){
        Operation operation = new Operation(mBle, innoPumpBleDevice, command, callback);
        operation.start(new OperationListener<BleDevice>() {
            @Override
            public void onReadError(BleDevice device) {
                Log.e(TAG, "首次读取失败 断开连接,设备连接状态:"+device.isConnected());
                // The failed operation is stopped before any disconnect or retry, so two
                // operations do not run on the same device.
                operation.stop();
                if (device.isConnected()){
                    mBle.disconnect(device, new BleConnectCallback<BleDevice>(){
                        @Override
                        public void onConnectionChanged(BleDevice changedDevice) {
                            Log.e(TAG, "首次读取失败 再次重新尝试,设备连接状态:"+device.isConnected());
                            // The retry is scheduled only when the change reports a disconnected
                            // state; any other connection change is ignored.
                            if (changedDevice.isDisconnected()){
                                // new Handler() binds to the current thread's Looper, so the
                                // callback thread needs one. The retry runs 1000 ms after the
                                // disconnect, against 100 ms below when the device was already
                                // disconnected.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tryGetDataTwo(innoPumpBleDevice, command, callback);
                                    }
                                }, 1000);
                            }
                        }
                    });
                }else{
                    Log.e(TAG, "首次读取失败 再次重新尝试,设备未连接 直接开始");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryGetDataTwo(innoPumpBleDevice, command, callback);
                        }
                    }, 100);
                }

            }
        });
    }

/**
 * The second and last attempt, with no further retry. On a read error it stops the operation,
 * disconnects every device and reports an error with data "onReadError".
 */
public void  tryGetDataTwo(BleDevice innoPumpBleDevice, byte[] command, UniJSCallback callback ) {
    Log.e(TAG, "tryGetDataTwo" );
    Operation operationTwo = new Operation(mBle, innoPumpBleDevice, command, callback);
    operationTwo.start(new OperationListener<BleDevice>() {
        @Override
        public void onReadError(BleDevice device) {
            operationTwo.stop();
            mBle.disconnectAll();
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "error");
                result.put("data", "onReadError");
                result.put("msg", "读取失败,请重新尝试 onReadError");
                callback.invoke(result);
            }
        }
    });
}

    /**
     * 移除所有回调接口
     */
    public void removeAllCallback() {
        // Does nothing when mBle is null; otherwise cancels each stored callback that has been
        // set.
        if (null != mBle) {
            if (null != mConnectCallback) {
                mBle.cancelCallback(mConnectCallback);
            }
            if (null != mDisConnectCallback) {
                mBle.cancelCallback(mDisConnectCallback);
            }
            if (null != mReadCallback) {
                mBle.cancelCallback(mReadCallback);
            }
            if (null != mWriteCallback) {
                mBle.cancelCallback(mWriteCallback);
            }
            if (null != mNotifyCallback) {
                mBle.cancelCallback(mNotifyCallback);
            }
        }
    }

    /**
     * CRC校验
     */
    @UniJSMethod(uiThread = true)
    public void crcCheck(JSONObject options, UniJSCallback callback) {
        // Runs the same CRC check as writeData without using Bluetooth, so the page can validate a
        // command before sending it.
        try {
            byte[] command = HexUtil.hexStringArrToBytes(options.getJSONArray("command").toArray(new String[0]));
            if (CrcCheckUtil.isPassCRC(command, 2)) {
                JSONObject result = new JSONObject();
                result.put("code", "success");
                result.put("data", "");
                result.put("msg", "校验成功");
                callback.invoke(result);
            } else {
                JSONObject result = new JSONObject();
                result.put("code", "error");
                result.put("data", "");
                result.put("msg", "校验失败");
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

    /**
     * 获取CRC校验码
     */
    @UniJSMethod(uiThread = true)
    public void crcCalc(JSONObject options, UniJSCallback callback) {
        try {
            byte[] command = HexUtil.hexStringArrToBytes(options.getJSONArray("command").toArray(new String[0]));
            // The bytes with their CRC added by CrcCheckUtil.setParamCRC are turned back into hex
            // strings, so data here is a String array, not a string.
            String[] calcCode = HexUtil.bytesToHexStringArr(CrcCheckUtil.setParamCRC(command));
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "success");
                result.put("data", calcCode);
                result.put("msg", "");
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CODE_OPEN_BLUETOOTH) {

            try {
                Context mContext = mUniSDKInstance.getContext();
                BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                // Success is decided from the adapter's current state, not from resultCode, and is
                // reported to the callback stored by enableBlueTooth.
                if (bluetoothAdapter.isEnabled()) {
                    if (mOpenBlueToothCallback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", "success");
                        result.put("data", "1");
                        result.put("msg", "蓝牙开启成功");
                        mOpenBlueToothCallback.invoke(result);
                    }
                } else {
                    if (mOpenBlueToothCallback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", "error");
                        result.put("data", "0");
                        result.put("msg", "蓝牙开启失败");
                        mOpenBlueToothCallback.invoke(result);
                    }
                }
            } catch (Exception e) {
                // A failure here is only printed; the stored JavaScript callback gets no reply in
                // that case.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        try {
            Ble.getInstance().disconnectAll();
            Ble.getInstance().released();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
