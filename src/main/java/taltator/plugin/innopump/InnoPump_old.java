/*
 * Bridges Android Bluetooth Low Energy operations to a uni-app script layer. Each @UniJSMethod
 * reads a fastjson options object, drives the Ble library singleton, and answers through a
 * UniJSCallback with a JSONObject holding code ("success" or "error"), data and msg. init builds
 * Ble.options() with the service and characteristic UUIDs and calls create; release and
 * onActivityDestroy disconnect everything and release the library. enableBlueTooth and
 * onActivityResult share mOpenBlueToothCallback across the system enable-Bluetooth screen, and
 * getData_old and initAndGetData share mReadTime and mMyConnectBleCallback to run a
 * connect-and-read cycle with retries. Commands travel as arrays of hex strings, turned into bytes
 * with HexUtil and checked or extended with CrcCheckUtil.
 */
package taltator.plugin.innopump;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ble.blelibrary.ble.Ble;
import com.android.ble.blelibrary.ble.BleLog;
import com.android.ble.blelibrary.ble.Options;
import com.android.ble.blelibrary.ble.callback.BleConnectCallback;
import com.android.ble.blelibrary.ble.callback.BleNotifyCallback;
import com.android.ble.blelibrary.ble.callback.BleReadCallback;
import com.android.ble.blelibrary.ble.callback.BleScanCallback;
import com.android.ble.blelibrary.ble.callback.BleWriteCallback;
import com.android.ble.blelibrary.ble.model.BleDevice;
import com.android.ble.blelibrary.ble.model.BleFactory;
import com.android.ble.blelibrary.ble.request.ConnectRequest;
import com.android.ble.blelibrary.ble.request.Rproxy;
import com.android.ble.blelibrary.ble.request.ScanRequest;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import taltator.plugin.innopump.util.CrcCheckUtil;
import taltator.plugin.innopump.util.HexUtil;

/**
 * The script-callable methods wrap their work in try/catch and turn a thrown exception into an
 * error answer carrying the exception message; release instead answers with a fixed message.
 * Answers use invoke for a single reply and invokeAndKeepAlive where more events are to follow on
 * the same script callback.
 */
public class InnoPump_old extends UniModule {
    /**
     * Log tag shared by Log and BleLog calls, including those made from inside the anonymous
     * library callbacks.
     */
    private static final String TAG = "InnoPump";

    private static final String FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Request code passed to startActivityForResult in enableBlueTooth; onActivityResult reacts
     * only to results carrying this code and ignores all others.
     */
    private static final int REQUEST_CODE_OPEN_BLUETOOTH = 10011;

    /**
     * Set true when init's success callback fires and false in release and at the start of each
     * initAndGetData attempt.
     */
    private boolean isBleInit = false;

    /**
     * Holds the script callback from enableBlueTooth until onActivityResult can answer it; each
     * enableBlueTooth call overwrites it, so only the most recent caller hears the result.
     */
    private UniJSCallback mOpenBlueToothCallback;

    /**
     * Connect callback of the current getData or getData_old cycle; initAndGetData cancels the
     * previous one with Ble.cancelCallback before replacing it, while getData replaces it without
     * cancelling.
     */
    private InnoPumpBleConnectCallback_old mMyConnectBleCallback;

    /**
     * Attempt counter for the getData_old cycle: reset to 0 in getData_old, incremented once per
     * initAndGetData call, and compared with 2 in the read-error listener to decide between
     * retrying and giving up.
     */
    private int mReadTime = 0;

    /**
     * 初始化
     */
    @UniJSMethod(uiThread = true)
    public void init(JSONObject options, UniJSCallback callback) {
        // A missing UUID key makes getString return null and UUID.fromString throw, and a
        // malformed string throws as well; either way nothing reaches Ble.options() and the catch
        // answers with the exception message.
        try {
            Context context = mUniSDKInstance.getContext();

            UUID UUID_SERVICE = UUID.fromString(options.getString("UUID_SERVICE"));
            UUID UUID_WRITE = UUID.fromString(options.getString("UUID_WRITE"));
            UUID UUID_READ = UUID.fromString(options.getString("UUID_READ"));
            // The notify characteristic is read from the key UUID_NOTIFY_D, not UUID_NOTIFY.
            UUID UUID_NOTIFY = UUID.fromString(options.getString("UUID_NOTIFY_D"));

            // All setters are applied before create, and the 30 000 ms scan period set here is the
            // default that startBleScan later reads back with getScanPeriod when the caller passes
            // no scanPeriod.
            Ble.options()
                    .setLogBleEnable(true)//设置是否输出打印蓝牙日志
                    .setThrowBleException(true)//设置是否抛出蓝牙异常
                    .setAutoConnect(false)//设置是否自动连接
                    .setIgnoreRepeat(false)//设置是否过滤扫描到的设备(已扫描到的不会再次扫描)

                    .setConnectTimeout(30 * 1000)//设置连接超时时长
                    .setMaxConnectNum(7)//最大连接数量，Android4.3以上不要超过7个
                    .setScanPeriod(30 * 1000)//设置扫描时长
                    .setUuidService(UUID_SERVICE)//设置主服务的uuid
                    .setUuidWriteCha(UUID_WRITE)//设置可写特征的uuid
                    .setUuidReadCha(UUID_READ)//设置可读特征的uuid(非必须,有则设置)
                    .setUuidNotifyCha(UUID_NOTIFY)//用于接收设备推送的uuid(非必须,有则设置)
                    .setFactory(new BleFactory<MyDevice>() {//自定义BLEDevice,按照需求自定义自己的实体model继承基类BLEDevice即可
                        // The factory makes the library build MyDevice objects from address and
                        // name, the same type that writeData, readData, getData and enableNotify
                        // construct by hand.
                        @Override
                        public MyDevice create(String address, String name) {
                            return new MyDevice(address, name);
                        }
                    })
                    .create(context, new Ble.InitCallback() {

                        @Override
                        public void success() {
                            // One-shot answer with empty data; isBleInit is raised before the
                            // script callback is invoked.
                            BleLog.e(TAG, "初始化成功");
                            isBleInit = true;
                            if (null != callback) {
                                JSONObject res = new JSONObject();
                                res.put("code", "success");
                                res.put("data", "");
                                res.put("msg", "蓝牙BLE初始化成功");
                                callback.invoke(res);
                            }
                        }

                        @Override
                        public void failed(int failedCode) {
                            // The library's numeric failure code is passed to the script side as
                            // data so the caller can tell failure causes apart.
                            BleLog.e(TAG, "初始化失败：" + failedCode);
                            if (null != callback) {
                                JSONObject res = new JSONObject();
                                res.put("code", "error");
                                res.put("data", failedCode);
                                res.put("msg", "蓝牙BLE初始化失败");
                                callback.invoke(res);
                            }
                        }
                    });

        } catch (Exception e) {
            // Reached when reading options or building the configuration throws, for example on a
            // malformed UUID string.
            e.printStackTrace();
            JSONObject logRes = new JSONObject();
            logRes.put(
                    "code",
                    "error");
            logRes.put("data", "");
            logRes.put("msg",
                    e.getMessage());
            if (null != callback) {
                callback.invoke(logRes);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void release(JSONObject options, UniJSCallback callback) {
        // Disconnects every device before released, so the release order matches
        // onActivityDestroy; isBleInit drops to false only when both calls return without
        // throwing.
        try {
            Ble.getInstance().disconnectAll();
            Ble.getInstance().released();
            isBleInit = false;
            if (null != callback) {
                JSONObject res = new JSONObject();
                res.put("code", "success");
                res.put("data", "");
                res.put("msg", "蓝牙BLE释放成功");
                callback.invoke(res);
            }
        } catch (Exception e) {
            // Unlike the other methods, the error answer here carries a fixed message rather than
            // the exception text.
            e.printStackTrace();
            JSONObject logRes = new JSONObject();
            logRes.put(
                    "code",
                    "error");
            logRes.put("data", "");
            logRes.put("msg", "蓝牙BLE释放失败");
            if (null != callback) {
                callback.invoke(logRes);
            }
        }
    }

    /**
     * 判断蓝牙是否开启
     */
    @UniJSMethod(uiThread = true)
    public void isBlueToothOpen(JSONObject options, UniJSCallback callback) {
        try {
            // Checks run in a fixed order: adapter present, BLE feature present, adapter enabled.
            // Only the last step sets data to "1" or "0"; the two earlier failures answer with
            // empty data.
            Context context = mUniSDKInstance.getContext();
            BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            // BluetoothManager.getAdapter returns null on hardware without Bluetooth, so this is
            // the first exit.
            if (null == bluetoothAdapter) {
                if (null != callback) {
                    JSONObject res = new JSONObject();
                    res.put("code", "error");
                    res.put("data", "");
                    res.put("msg", "当前设备不支持蓝牙");
                    callback.invoke(res);
                }
                return;
            }

            // 判断设备是否支持BLE
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                if (null != callback) {
                    JSONObject res = new JSONObject();
                    res.put("code", "error");
                    res.put("data", "");
                    res.put("msg", "本机不支持低功耗蓝牙");
                    callback.invoke(res);
                }
                return;
            }

            // A disabled adapter is reported with code "error" and data "0", so callers that want
            // the on/off state should read data rather than code.
            if (bluetoothAdapter.isEnabled()) {
                if (null != callback) {
                    JSONObject res = new JSONObject();
                    res.put("code", "success");
                    res.put("data", "1");
                    res.put("msg", "蓝牙已开启");
                    callback.invoke(res);
                }
            } else {
                if (null != callback) {
                    JSONObject res = new JSONObject();
                    res.put("code", "error");
                    res.put("data", "0");
                    res.put("msg", "蓝牙未开启");
                    callback.invoke(res);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject res = new JSONObject();
                res.put("code", "error");
                res.put("data", "");
                res.put("msg", e.getMessage());
                callback.invoke(res);
            }
        }
    }

    /**
     * 打开蓝牙
     */
    @UniJSMethod(uiThread = true)
    public void enableBlueTooth(JSONObject options, UniJSCallback callback) {
        try {
            // The context is cast to Activity because startActivityForResult needs one; a
            // non-Activity context throws ClassCastException into the catch. The success or
            // failure answer comes later from onActivityResult, not from this method.
            Activity context = (Activity) mUniSDKInstance.getContext();
            mOpenBlueToothCallback = callback;
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivityForResult(enableBtIntent, REQUEST_CODE_OPEN_BLUETOOTH);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject res = new JSONObject();
                res.put("code", "error");
                res.put("data", "");
                res.put("msg", e.getMessage());
                callback.invoke(res);
            }
        }
    }

    /**
     * 扫描蓝牙
     */
    @UniJSMethod(uiThread = true)
    public void startBleScan(JSONObject options, UniJSCallback callback) {
        try {
            Context context = mUniSDKInstance.getContext();
            // Scan length defaults to the configured period and is replaced by scanPeriod when
            // present; for example {"scanPeriod": 10000} scans for 10 seconds instead of the 30
            // set in init.
            long scanTime = Ble.options().getScanPeriod();
            if (options.containsKey("scanPeriod")) {
                scanTime = options.getLongValue("scanPeriod");
            }
            // An empty or missing filter reports every device found; otherwise only devices whose
            // name contains the filter, compared case-sensitively by String.contains. With filter
            // "AB", a device named "AB-12" is reported and "ab-12" is not.
            String filter = "";
            if (options.containsKey("filter")) {
                filter = options.getString("filter");
            }
            // Scanning starts only when fine location permission is granted; the method does not
            // ask for it and otherwise answers with an error.
            if (ContextCompat.checkSelfPermission(context, FINE_LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                // The anonymous callback can capture only effectively final locals, and filter is
                // reassigned above, hence this copy.
                final String finalFilter = filter;
                Ble.getInstance().startScan(new BleScanCallback<BleDevice>() {
                    @Override
                    public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
                        // Each report uses invokeAndKeepAlive so one script callback receives many
                        // devices; with ignoreRepeat set to false in init, a device seen again may
                        // be reported again.
                        if(TextUtils.isEmpty(finalFilter)) {
                            JSONObject subRes = new JSONObject();
                            subRes.put("bleName", device.getBleName());
                            subRes.put("bleAddress", device.getBleAddress());
                            subRes.put("bleAlias", device.getBleAlias());
                            subRes.put("deviceType", device.getDeviceType());
                            subRes.put("connectionState", device.getConnectionState());
                            if (null != callback) {
                                JSONObject res = new JSONObject();
                                res.put("code", "success");
                                res.put("data", subRes);
                                res.put("msg", "发现设备");
                                callback.invokeAndKeepAlive(res);
                            }
                        } else {
                            String bleName = device.getBleName();
                            Log.d(TAG, "" + bleName);
                            /**
                             * 根据实际设备名进行过滤
                             */
                            if (TextUtils.isEmpty(bleName) || !bleName.contains(finalFilter)) {
                                BleLog.d(TAG, "不是对应的设备");
                                return;
                            }
                            JSONObject subRes = new JSONObject();
                            subRes.put("bleName", device.getBleName());
                            subRes.put("bleAddress", device.getBleAddress());
                            subRes.put("bleAlias", device.getBleAlias());
                            subRes.put("deviceType", device.getDeviceType());
                            subRes.put("connectionState", device.getConnectionState());
                            if (null != callback) {
                                JSONObject res = new JSONObject();
                                res.put("code", "success");
                                res.put("data", subRes);
                                res.put("msg", "发现设备");
                                callback.invokeAndKeepAlive(res);
                            }
                        }
                    }

                    // Final answer for this scan with data "0"; invoke here ends the script
                    // callback that the device reports kept alive.
                    @Override
                    public void onStop() {
                        if (null != callback) {
                            JSONObject res = new JSONObject();
                            res.put("code", "success");
                            res.put("data", "0");
                            res.put("msg", "扫描停止");
                            callback.invoke(res);
                        }
                    }
                }, scanTime);

            } else {
                // No scan is started on this path.
                if (null != callback) {
                    JSONObject res = new JSONObject();
                    res.put("code", "error");
                    res.put("data", "0");
                    res.put("msg", "请开启定位权限");
                    callback.invoke(res);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject res = new JSONObject();
                res.put("code", "error");
                res.put("data", "");
                res.put("msg", e.getMessage());
                callback.invoke(res);
            }
        }
    }

    /**
     * 停止蓝牙扫描
     */
    @UniJSMethod(uiThread = true)
    public void stopBleScan(JSONObject options, UniJSCallback callback) {
        try {
            // Answers success at once with the same payload that the scan callback's onStop sends,
            // so a script side listening on both may see "扫描停止" twice.
            Ble.getInstance().stopScan();
            if (null != callback) {
                JSONObject res = new JSONObject();
                res.put("code", "success");
                res.put("data", "0");
                res.put("msg", "扫描停止");
                callback.invoke(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject res = new JSONObject();
                res.put("code", "error");
                res.put("data", "");
                res.put("msg", e.getMessage());
                callback.invoke(res);
            }
        }
    }

    /**
     * Connects by address only. The callback stays alive and reports "connected" and
     * "disConnected" transitions, plus a separate "onReady" event; a failed connect is the error
     * answer. Other connection states, such as connecting, are not forwarded.
     */
    @UniJSMethod(uiThread = true)
    public void connect(JSONObject options, final UniJSCallback callback) {
        try {
            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");
            // The connection is made by the address string alone.
            Ble.getInstance().connect(bleAddress, new BleConnectCallback<BleDevice>() {
                @Override
                public void onConnectionChanged(final BleDevice device) {
                    int bleConnectState = device.getConnectionState();
                    // Both transitions use invokeAndKeepAlive, so a disconnect long after the
                    // connect still reaches the same script callback.
                    if (bleConnectState == BluetoothProfile.STATE_CONNECTED) {
                        Log.d(TAG, "onConnectionChanged: 连接成功" + device.getBleAddress());
                        if (null != callback) {
                            JSONObject res = new JSONObject();
                            res.put("code", "success");
                            res.put("data", "connected");
                            res.put("msg", "连接成功 onConnectionChanged");
                            callback.invokeAndKeepAlive(res);
                        }
                    } else if (bleConnectState == BluetoothProfile.STATE_DISCONNECTED) {
                        Log.d(TAG, "onConnectionChanged: 断开连接" + device.getBleAddress());
                        if (null != callback) {
                            JSONObject res = new JSONObject();
                            res.put("code", "success");
                            res.put("data", "disConnected");
                            res.put("msg", "连接断开 onConnectionChanged");
                            callback.invokeAndKeepAlive(res);
                        }
                    }
                }

                @Override
                public void onReady(BleDevice device) {
                    // onReady is reported separately from the "connected" state change, giving the
                    // script side two success events for one connection.
                    BleLog.e(TAG, "onReady：" + device.getBleAddress());
                    super.onReady(device);
                    if (null != callback) {
                        JSONObject res = new JSONObject();
                        res.put("code", "success");
                        res.put("data", "onReady");
                        res.put("msg", "连接成功 onReady");
                        callback.invokeAndKeepAlive(res);
                    }
                }

                @Override
                public void onConnectFailed(BleDevice device, int errorCode) {
                    // invoke ends the script callback, so no later connection change is forwarded
                    // after a failed connect; data is the library's error code.
                    super.onConnectFailed(device, errorCode);
                    if (null != callback) {
                        JSONObject res = new JSONObject();
                        res.put("code", "error");
                        res.put("data", errorCode);
                        res.put("msg", "连接失败 onConnectFailed");
                        callback.invoke(res);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject logRes = new JSONObject();
                logRes.put(
                        "code",
                        "error");
                logRes.put("data", "");
                logRes.put("msg",
                        e.getMessage());
                callback.invoke(logRes);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void disConnect(JSONObject options, final UniJSCallback callback) {
        // Looks the device up among the library's connected devices by exact address with
        // TextUtils.equals; if several entries share the address, the last one wins. When none
        // matches, success is answered at once, so the caller sees the same "disConnected" result
        // whether or not a link existed.
        Log.e(TAG, "disConnect 断开连接");
        try {
            String bleAddress = options.getString("bleAddress");
            BleDevice bleConnect = null;
            List<BleDevice> bles = Ble.getInstance().getConnectedDevices();
            if (bles.size() > 0) {
                for (BleDevice ble : bles) {
                    if (TextUtils.equals(ble.getBleAddress(), bleAddress)) {
                        bleConnect = ble;
                    }
                }
            }
            if (bleConnect != null) {
                // 关闭连接
                Ble.getInstance().disconnect(bleConnect, new BleConnectCallback<BleDevice>() {

                    @Override
                    public void onConnectionChanged(BleDevice device) {
                        // Only a state change to disconnected produces an answer; any other change
                        // is ignored, so the script callback waits until the device reports
                        // disconnected.
                        if (device.isDisconnected()) {
                            Log.d(TAG, "disConnect => onConnectionChanged: 断开连接" + device.getBleAddress());

                            // Neither cancel call takes the device: they act on the library's
                            // shared scan and connect request objects fetched through Rproxy,
                            // after this device has dropped.
                            ScanRequest scanRequest = Rproxy.getRequest(ScanRequest.class);
                            scanRequest.cancelScanCallback();
                            // 清除所有连接的回调
                            ConnectRequest connectRequest = Rproxy.getRequest(ConnectRequest.class);
                            connectRequest.cancelConnectCallback();
                            if (null != callback) {
                                JSONObject res = new JSONObject();
                                res.put("code", "success");
                                res.put("data", "disConnected");
                                res.put("msg", "连接断开 onConnectionChanged");
                                callback.invoke(res);
                            }
                        }
                    }
                });
            } else {
                if (null != callback) {
                    JSONObject res = new JSONObject();
                    res.put("code", "success");
                    res.put("data", "disConnected");
                    res.put("msg", "连接断开 onConnectionChanged");
                    callback.invoke(res);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject res = new JSONObject();
                res.put("code", "error");
                res.put("data", "");
                res.put("msg", e.getMessage());
                callback.invoke(res);
            }
        }
    }

    /**
     * 发送数据
     */
    @UniJSMethod(uiThread = true)
    public void writeData(JSONObject options, UniJSCallback callback) {
        // The command arrives as a JSON array of hex strings and is converted with HexUtil. A
        // frame that fails CrcCheckUtil.isPassCRC is rejected before anything is written. A null
        // or missing "command" throws and is reported by the catch block.
        try {
            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");
            // A missing "command" key returns null here and the next line throws, which the catch
            // answers with the exception message.
            JSONArray commandData = options.getJSONArray("command");
            String[] commandStr = commandData.toArray(new String[0]);
            byte[] command = HexUtil.hexStringArrToBytes(commandStr);

            // 校验crc
            if (!CrcCheckUtil.isPassCRC(command, 2)) {
                // 校验失败
                if (null != callback) {
                    JSONObject res = new JSONObject();
                    res.put("code", "error");
                    res.put("data", "");
                    res.put("msg", "输入的命令字符校验失败");
                    callback.invoke(res);
                }
                return;
            }

            // The write targets a new MyDevice built from the given address and name rather than
            // an object taken from getConnectedDevices.
            MyDevice myDevice = new MyDevice(bleAddress, bleName);
            Ble.getInstance().write(myDevice, command, new BleWriteCallback<BleDevice>() {

                @Override
                public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic chara) {
                    if (null != callback) {
                        byte[] value = chara.getValue();
                        JSONObject res = new JSONObject();
                        res.put("code", "success");
                        // data is the characteristic's byte array put into the JSON as is, whereas
                        // enableNotify converts notification bytes to hex strings first.
                        res.put("data", value);
                        res.put("msg", "写入成功");
                        callback.invoke(res);
                    }
                }

                @Override
                public void onWriteFailed(BleDevice device, int failedCode) {
                    if (null != callback) {
                        JSONObject res = new JSONObject();
                        res.put("code", "error");
                        // Numeric failure code from the library, passed through unchanged.
                        res.put("data", failedCode);
                        res.put("msg", "写入失败");
                        callback.invoke(res);
                    }
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject res = new JSONObject();
                res.put("code", "error");
                res.put("data", "");
                res.put("msg", e.getMessage());
                callback.invoke(res);
            }
        }
    }

    /**
     * 读取数据
     */
    @UniJSMethod(uiThread = true)
    public void readData(JSONObject options, UniJSCallback callback) {
        try {
            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");
            MyDevice myDevice = new MyDevice(bleAddress, bleName);

            // Per-call UUIDs take effect only when both UUID_READ and UUID_SERVICE are present and
            // non-empty; then readByUuid reads that characteristic. If either is missing or empty,
            // read uses the characteristic configured in init. A malformed UUID string throws into
            // the catch.
            String UUID_READ = options.containsKey("UUID_READ") ? options.getString("UUID_READ") : "";
            String UUID_SERVICE =
                    options.containsKey("UUID_SERVICE") ? options.getString("UUID_SERVICE") : "";

            if (!TextUtils.isEmpty(UUID_READ) && !TextUtils.isEmpty(UUID_SERVICE)) {

                Ble.getInstance().readByUuid(
                        myDevice,
                        UUID.fromString(UUID_SERVICE),
                        UUID.fromString(UUID_READ),
                        new BleReadCallback<BleDevice>() {

                            @Override
                            public void onReadSuccess(final BleDevice device,
                                    BluetoothGattCharacteristic chara) {
                                super.onReadSuccess(device, chara);
                                if (null != callback) {
                                    // The raw value of the characteristic read is returned as a
                                    // byte array, the same way writeData returns its written
                                    // value.
                                    byte[] value = chara.getValue();
                                    JSONObject res = new JSONObject();
                                    res.put("code", "success");
                                    res.put("data", value);
                                    res.put("msg", "读取成功");
                                    callback.invoke(res);
                                }
                            }

                            @Override
                            public void onReadFailed(final BleDevice device, int failedCode) {
                                super.onReadFailed(device, failedCode);
                                if (null != callback) {
                                    JSONObject res = new JSONObject();
                                    res.put("code", "error");
                                    res.put("data", failedCode);
                                    res.put("msg", "读取失败");
                                    callback.invoke(res);
                                }
                            }
                        });
            } else {
                // Fallback read through the characteristic set by setUuidReadCha in init.
                Ble.getInstance().read(myDevice, new BleReadCallback<BleDevice>() {
                    @Override
                    public void onReadSuccess(final BleDevice device,
                            BluetoothGattCharacteristic characteristic) {
                        super.onReadSuccess(device, characteristic);
                        if (null != callback) {
                            byte[] value = characteristic.getValue();
                            JSONObject res = new JSONObject();
                            res.put("code", "success");
                            res.put("data", value);
                            res.put("msg", "读取成功");
                            callback.invoke(res);
                        }
                    }

                    @Override
                    public void onReadFailed(final BleDevice device, int failedCode) {
                        super.onReadFailed(device, failedCode);
                        if (null != callback) {
                            JSONObject res = new JSONObject();
                            res.put("code", "error");
                            res.put("data", failedCode);
                            res.put("msg", "读取失败");
                            callback.invoke(res);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject logRes = new JSONObject();
                logRes.put(
                        "code",
                        "error");
                logRes.put("data", "");
                logRes.put("msg",
                        e.getMessage());
                callback.invoke(logRes);
            }
        }
    }

    /**
     * Builds the same settings as init but without the factory and without create, and needs all
     * four UUID keys; a missing one throws. initAndGetData has no try block, so on a first attempt
     * the exception reaches getData_old's catch, while on a retry it surfaces inside the library
     * callback that called initAndGetData.
     */
    private Options getBleOption(JSONObject options) {
        UUID UUID_SERVICE = UUID.fromString(options.getString("UUID_SERVICE"));
        UUID UUID_WRITE = UUID.fromString(options.getString("UUID_WRITE"));
        UUID UUID_READ = UUID.fromString(options.getString("UUID_READ"));
        UUID UUID_NOTIFY = UUID.fromString(options.getString("UUID_NOTIFY_D"));
        return Ble.options()
                .setLogBleEnable(true)//设置是否输出打印蓝牙日志
                .setThrowBleException(true)//设置是否抛出蓝牙异常
                .setAutoConnect(false)//设置是否自动连接
                .setIgnoreRepeat(false)//设置是否过滤扫描到的设备(已扫描到的不会再次扫描)

                .setConnectTimeout(30 * 1000)//设置连接超时时长
                .setMaxConnectNum(7)//最大连接数量，Android4.3以上不要超过7个
                .setScanPeriod(30 * 1000)//设置扫描时长
                .setUuidService(UUID_SERVICE)//设置主服务的uuid
                .setUuidWriteCha(UUID_WRITE)//设置可写特征的uuid
                .setUuidReadCha(UUID_READ)//设置可读特征的uuid(非必须,有则设置)
                .setUuidNotifyCha(UUID_NOTIFY);//设置可接收通知特征的uuid
    }

    /**
     * 获取掉Data
     */
    @UniJSMethod(uiThread = true)
    public void getData(JSONObject options, final UniJSCallback callback) {
        try {
            Log.e(TAG, "getData 获取数据");
            // Connects anew to the given address with an InnoPumpBleConnectCallback_old that
            // carries the command bytes and the script callback; the exchange and the success
            // answer are left to that callback. The command is passed on as given, and nothing
            // here checks its CRC or an existing connection first.
            Context context = mUniSDKInstance.getContext();

            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");

            JSONArray commandData = options.getJSONArray("command");
            String[] commandStr = commandData.toArray(new String[0]);
            byte[] command = HexUtil.hexStringArrToBytes(commandStr);

            MyDevice myDevice = new MyDevice(bleAddress, bleName);

            // Overwrites mMyConnectBleCallback without calling Ble.cancelCallback, unlike
            // initAndGetData.
            mMyConnectBleCallback = new InnoPumpBleConnectCallback_old(command, callback);
            mMyConnectBleCallback.setOperationListener(new OperationListener<BleDevice>() {

                @Override
                public void onReadError(BleDevice mBleDevice) {
                    Log.d(TAG, "onReadError: ----重新开始读取数据");
                    mBleDevice.isConnected();
                    if (null != callback) {
                        JSONObject res = new JSONObject();
                        res.put("code", "error");
                        res.put("data", "onReadError");
                        res.put("msg", "读取失败,请重新尝试 onReadError");
                        callback.invoke(res);
                    }
                }
            });
            Ble.getInstance().connect(myDevice,
                    mMyConnectBleCallback);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getData: " + e.getMessage());
            if (null != callback) {
                JSONObject logRes = new JSONObject();
                logRes.put(
                        "code",
                        "error");
                logRes.put("data", "");
                logRes.put("msg",
                        e.getMessage());
                callback.invoke(logRes);
            }
        }
    }

    /**
     * 获取掉Data
     */
    @UniJSMethod(uiThread = false)
    public void getData_old(JSONObject options, final UniJSCallback callback) {
        // Declared with uiThread = false, so the bridge does not dispatch it on the UI thread.
        // Flow: decode and CRC-check the command, drop any existing link to the same address, then
        // hand over to initAndGetData with mReadTime reset.
        try {
            Log.e(TAG, "getData 获取数据");

            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");

            JSONArray commandData = options.getJSONArray("command");
            String[] commandStr = commandData.toArray(new String[0]);
            byte[] command = HexUtil.hexStringArrToBytes(commandStr);

            // 校验crc
            if (!CrcCheckUtil.isPassCRC(command, 2)) {
                // 校验失败
                if (null != callback) {
                    JSONObject res = new JSONObject();
                    res.put("code", "error");
                    res.put("data", "");
                    res.put("msg", "输入的命令字符校验失败");
                    callback.invoke(res);
                }
                return;
            }

            // 先断开已连接的该设备
            BleDevice bleConnect = null;
            List<BleDevice> bles = Ble.getInstance().getConnectedDevices();
            if (bles.size() > 0) {
                Log.e(TAG, "执行新命令前_还有已经连接的设备");
                for (BleDevice ble : bles) {
                    if (TextUtils.equals(ble.getBleAddress(), bleAddress)) {
                        bleConnect = ble;
                    }
                }
            }
            // Reset before the first attempt so the retry limit in initAndGetData counts from this
            // call only.
            mReadTime = 0;
            if (bleConnect != null) {
                Ble.getInstance().disconnect(bleConnect, new BleConnectCallback<BleDevice>() {

                    @Override
                    public void onConnectionChanged(BleDevice device) {

                        // Other connection changes are ignored; if the device never reports
                        // disconnected, no attempt starts and the script callback gets no answer.
                        if (device.isDisconnected()) {
                            Log.e(TAG, "已经连接上了:断开连接回调");

                            // 重新连接，重新获取数据
                            initAndGetData(options, command, bleAddress, bleName, callback);

                        }
                    }
                });

            } else {
                // No existing connection to this address, so the first attempt starts straight
                // away.
                initAndGetData(options, command, bleAddress, bleName, callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getData: " + e.getMessage());
            if (null != callback) {
                JSONObject logRes = new JSONObject();
                logRes.put(
                        "code",
                        "error");
                logRes.put("data", "");
                logRes.put("msg",
                        e.getMessage());
                callback.invoke(logRes);
            }
        }
    }

    private void initAndGetData(JSONObject options, final byte[] command, String bleAddress, String bleName,
            final UniJSCallback callback) {
        // Counts this attempt before anything else, so the first call from getData_old leaves
        // mReadTime at 1.
        mReadTime++;
        Context context = mUniSDKInstance.getContext();
        Options bleOption = getBleOption(options);

        // The previous attempt's callback is cancelled and dropped before a new one is built, so
        // at most one InnoPumpBleConnectCallback_old from this cycle is held in the field.
        if (mMyConnectBleCallback != null) {
            Ble.getInstance().cancelCallback(mMyConnectBleCallback);
            mMyConnectBleCallback = null;
        }
        isBleInit = false;
        mMyConnectBleCallback = new InnoPumpBleConnectCallback_old(command, callback);
        mMyConnectBleCallback.setOperationListener(new OperationListener<BleDevice>() {

            @Override
            public void onReadError(BleDevice mBleDevice) {

                // 最多重试两次
                if (mReadTime <= 2) {
                    Log.d(TAG, "mReadTime: " + mReadTime + "----重新开始读取数据");
                    // A still-connected device is disconnected first and the retry waits for the
                    // disconnect callback; that callback tests the captured mBleDevice, not its
                    // own device argument.
                    if (mBleDevice.isConnected()) {
                        Ble.getInstance().disconnect(mBleDevice, new BleConnectCallback<BleDevice>() {

                            @Override
                            public void onConnectionChanged(BleDevice device) {

                                if (mBleDevice.isDisconnected()) {
                                    try {
                                        // Sleeps 2000 ms before reconnecting; the sleep blocks
                                        // whichever thread delivers this library callback, and an
                                        // interrupt only prints the stack trace and goes on to
                                        // retry.
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d(TAG, "OperationListener: ----断开成功,再次尝试");
                                    initAndGetData(options, command, bleAddress, bleName, callback);
                                }
                            }
                        });
                    } else {
                        try {
                            // Same 2000 ms pause when the device is already disconnected, then the
                            // retry begins directly.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "OperationListener: ----再次尝试");
                        initAndGetData(options, command, bleAddress, bleName, callback);
                    }
                } else {
                    // Given up after the third failed attempt; the answer carries data
                    // "onReadFailed" and ends the script callback.
                    if (null != callback) {
                        JSONObject res = new JSONObject();
                        res.put("code", "error");
                        res.put("data", "onReadFailed");
                        res.put("msg", "read失败");
                        callback.invoke(res);
                    }
                }
            }
        });
        MyDevice myDevice = new MyDevice(bleAddress, bleName);
        // Connecting starts the exchange; the command bytes and the script callback travel inside
        // mMyConnectBleCallback rather than being sent here.
        Ble.getInstance().connect(myDevice,
                mMyConnectBleCallback);
    }

    /**
     * 打开蓝牙通知功能
     */
    @UniJSMethod(uiThread = true)
    public void enableNotify(JSONObject options, final UniJSCallback callback) {
        try {
            String bleName = options.getString("bleName");
            String bleAddress = options.getString("bleAddress");
            // Notifications are enabled on the notify characteristic configured in init, for a
            // MyDevice built from the given address and name; the script callback is kept alive
            // for every notification.
            final MyDevice device = new MyDevice(bleAddress, bleName);
            Ble.getInstance().enableNotify(device, true, new BleNotifyCallback<BleDevice>() {
                @Override
                public void onChanged(BleDevice notifyDevice, BluetoothGattCharacteristic chara) {
                    byte[] value = chara.getValue();
                    // Each notification is turned into hex strings before the CRC check, so both
                    // the success and the error answers carry the frame as a hex string array.
                    String[] bleRes = HexUtil.bytesToHexStringArr(value);
                    JSONObject notifyRes = null;
                    // A frame that fails the CRC check is still forwarded, with code "error" and
                    // its hex data, and the callback stays alive for later frames.
                    if (!CrcCheckUtil.isPassCRC(value, 2)) {
                        // 校验失败
                        if (null != callback) {
                            notifyRes = new JSONObject();
                            notifyRes.put("code", "error");
                            notifyRes.put("data", bleRes);
                            notifyRes.put("msg", "收到通知 onChanged 输出的命令字符校验失败");
                            callback.invokeAndKeepAlive(notifyRes);
                        }
                    } else {
                        if (null != callback) {
                            notifyRes = new JSONObject();
                            notifyRes.put("code", "success");
                            notifyRes.put("data", bleRes);
                            notifyRes.put("msg", "收到通知 onChanged");
                            callback.invokeAndKeepAlive(notifyRes);
                        }
                    }

                    // After forwarding, the raw bytes are compared as whole arrays with
                    // Command.EnableDataTransfer and Command.DisableDataTransfer; a frame with any
                    // extra or different byte matches neither. Only the disable frame acts, by
                    // disconnecting the device.
                    if (Arrays.equals(value, Command.EnableDataTransfer)) {
                        BleLog.e(TAG, "连接后允许传输数据");
                        // 开始交换数据
                    } else if (Arrays.equals(value, Command.DisableDataTransfer)) {
                        BleLog.e(TAG, "连接后不容许传输数据");
                        // 停止交换数据
                        Ble.getInstance().disconnect(device);
                    }

                }

                @Override
                public void onNotifySuccess(BleDevice device) {
                    // Success keeps the callback alive because notifications follow on the same
                    // script callback.
                    super.onNotifySuccess(device);
                    if (null != callback) {
                        JSONObject res = new JSONObject();
                        res.put("code", "success");
                        res.put("data", "");
                        res.put("msg", "开启通知成功 onNotifySuccess");
                        callback.invokeAndKeepAlive(res);
                    }
                }

                @Override
                public void onNotifyFailed(BleDevice device, int failedCode) {
                    // Failure ends the script callback with invoke; data is the library's failure
                    // code.
                    super.onNotifyFailed(device, failedCode);
                    if (null != callback) {
                        JSONObject res = new JSONObject();
                        res.put("code", "error");
                        res.put("data", failedCode);
                        res.put("msg", "开启通知失败 onNotifyFailed");
                        callback.invoke(res);
                    }
                }

                @Override
                public void onNotifyCanceled(BleDevice device) {
                    // Cancellation also ends the script callback, though it is reported with code
                    // "success".
                    super.onNotifyCanceled(device);
                    if (null != callback) {
                        JSONObject res = new JSONObject();
                        res.put("code", "success");
                        res.put("data", "");
                        res.put("msg", "通知取消 onNotifyCanceled");
                        callback.invoke(res);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject res = new JSONObject();
                res.put("code", "error");
                res.put("data", "");
                res.put("msg", e.getMessage());
                callback.invoke(res);
            }
        }
    }

    /**
     * crc校验
     */
    @UniJSMethod(uiThread = true)
    public void crcCheck(JSONObject options, final UniJSCallback callback) {
        try {
            // Answers success or error with empty data; a missing command or bad hex string throws
            // into the catch instead. The error branch invokes the callback without first checking
            // it for null.
            JSONArray commandData = options.getJSONArray("command");
            String[] commandStr = commandData.toArray(new String[0]);
            byte[] command = HexUtil.hexStringArrToBytes(commandStr);
            // 校验crc
            if (CrcCheckUtil.isPassCRC(command, 2)) {
                // 校验成功
                if (null != callback) {
                    JSONObject res = new JSONObject();
                    res.put("code", "success");
                    res.put("data", "");
                    res.put("msg", "校验成功");
                    callback.invoke(res);
                }
            } else {
                JSONObject res = new JSONObject();
                res.put("code", "error");
                res.put("data", "");
                res.put("msg", "校验失败");
                callback.invoke(res);
            }
            return;

        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject res = new JSONObject();
                res.put("code", "error");
                res.put("data", "");
                res.put("msg", e.getMessage());
                callback.invoke(res);
            }
        }
    }

    /**
     * 根据命令字节计算crc数据
     */
    @UniJSMethod(uiThread = true)
    public void crcCalc(JSONObject options, final UniJSCallback callback) {
        try {
            JSONArray commandData = options.getJSONArray("command");
            String[] commandStr = commandData.toArray(new String[0]);
            byte[] command = HexUtil.hexStringArrToBytes(commandStr);
            // The command is extended by CrcCheckUtil.setParamCRC and converted back to hex
            // strings, so the script side gets the same array format it sends.
            byte[] commandBytesHasCRC = CrcCheckUtil.setParamCRC(command);

            String[] commandStrHasCRC = HexUtil.bytesToHexStringArr(commandBytesHasCRC);
            // When callback is null, nothing is answered and the computed frame is discarded.
            if (null != callback) {
                JSONObject resCommand = new JSONObject();
                resCommand.put("code", "success");
                resCommand.put("data", commandStrHasCRC);
                resCommand.put("msg", "");
                callback.invoke(resCommand);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                JSONObject logRes = new JSONObject();
                logRes.put(
                        "code",
                        "error");
                logRes.put("data", "");
                logRes.put("msg",
                        e.getMessage());
                callback.invoke(logRes);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outcome is decided by reading the adapter's current state, not from resultCode, so
        // an adapter that is on when the screen closes counts as success.
        if (requestCode == REQUEST_CODE_OPEN_BLUETOOTH) {
            try {
                Context context = mUniSDKInstance.getContext();
                BluetoothManager bluetoothManager =
                        (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter.isEnabled()) {
                    if (null != mOpenBlueToothCallback) {
                        JSONObject res = new JSONObject();
                        res.put("code", "success");
                        res.put("data", "1");
                        res.put("msg", "蓝牙开启成功");
                        mOpenBlueToothCallback.invoke(res);
                    }
                } else {
                    if (null != mOpenBlueToothCallback) {
                        JSONObject res = new JSONObject();
                        res.put("code", "error");
                        res.put("data", "0");
                        res.put("msg", "蓝牙开启失败");
                        mOpenBlueToothCallback.invoke(res);
                    }
                }

            } catch (Exception e) {
                // An exception here is only printed; mOpenBlueToothCallback is then never
                // answered.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        // Same teardown order as release, but isBleInit is left as it is and no script callback is
        // answered; an exception is only printed.
        super.onActivityDestroy();
        try {
            Ble.getInstance().disconnectAll();
            Ble.getInstance().released();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
