/*
 * Drives a whole session after connect. When the link is ready it reads the device, and only a
 * 5-byte value leads on to enabling notifications. Once notifications are on, the stored command
 * bytes are written. Each notified packet is then checked and forwarded to JS as hex strings, and
 * a packet equal to Command.DisableDataTransfer makes it disconnect. Connect, read and write
 * failures use invoke, while connection, notify and packet results use invokeAndKeepAlive. A read
 * of the wrong length goes to the optional OperationListener instead of JS.
 */
package taltator.plugin.innopump;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.ble.blelibrary.ble.Ble;
import com.android.ble.blelibrary.ble.BleLog;
import com.android.ble.blelibrary.ble.callback.BleConnectCallback;
import com.android.ble.blelibrary.ble.callback.BleNotifyCallback;
import com.android.ble.blelibrary.ble.callback.BleReadCallback;
import com.android.ble.blelibrary.ble.callback.BleWriteCallback;
import com.android.ble.blelibrary.ble.model.BleDevice;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.Arrays;
import java.util.UUID;

import taltator.plugin.innopump.util.CrcCheckUtil;
import taltator.plugin.innopump.util.HexUtil;

public class InnoPumpBleConnectCallback_old extends BleConnectCallback<BleDevice> {
    private static final String TAG = "InnoPumpBleCallback";
    /**
     * Optional. When it is never set, a read of the wrong length is only logged.
     */
    private OperationListener<BleDevice> operationListener;

    private final UniJSCallback callback;
    /**
     * Sent by the write that onNotifySuccess starts, so it reaches the device only after
     * notifications are enabled.
     */
    private final byte[] command;

    public InnoPumpBleConnectCallback_old(byte[] command, UniJSCallback callback) {
        this.callback = callback;
        this.command = command;
    }

    /**
     * The read callbacks check this field when the read result arrives, so it must be set before
     * then to be called.
     */
    public void setOperationListener(OperationListener<BleDevice> operationListener) {
        this.operationListener = operationListener;
    }


    @Override
    public void onConnectionChanged(BleDevice bleDevice) {
        int connectionState = bleDevice.getConnectionState();
        // CONNECTED and DISCONNECTED both report code success; only the data value, connected or
        // disConnected, tells them apart. Any other state sends nothing.
        if (connectionState == BleDevice.CONNECTED) {
            Log.d(TAG, "MyBleCallback => onConnectionChanged: 连接成功" + bleDevice.getBleAddress());
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "success");
                result.put("data", "connected");
                result.put("msg", "连接成功 onConnectionChanged");
                this.callback.invokeAndKeepAlive(result);
            }
        } else if (connectionState == BleDevice.DISCONNECTED) {
            Log.d(TAG, "MyBleCallback => onConnectionChanged: 断开连接" + bleDevice.getBleAddress());
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("code", "success");
                result.put("data", "disConnected");
                result.put("msg", "连接断开 onConnectionChanged");
                this.callback.invokeAndKeepAlive(result);
            }
        }
    }

    @Override
    public void onReady(BleDevice bleDevice) {
        super.onReady(bleDevice);
        Log.d(TAG, "MyBleCallback => onReady: onReady准备好了");
        // Reading comes first; enabling notify and writing the command only follow a successful
        // read of the right length.
        startRead(bleDevice);
    }

    @Override
    public void onServicesDiscovered(BleDevice bleDevice, BluetoothGatt mBluetoothGatt) {
        // Only defers to the library; nothing else happens on service discovery.
        super.onServicesDiscovered(bleDevice, mBluetoothGatt);
    }

    @Override
    public void onConnectFailed(BleDevice device, int errorCode) {
        super.onConnectFailed(device, errorCode);
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", "error");
            result.put("data", "onConnectFailed");
            result.put("msg", "连接失败 onConnectFailed:" + errorCode);
            // Uses invoke rather than invokeAndKeepAlive, so this is the last result the JS side
            // receives on this callback.
            callback.invoke(result);
        }
    }

    /**
     * Reads the characteristic at fixed service and characteristic UUIDs written in the Bluetooth
     * base UUID form, and applies the same 5-byte rule as startRead. Unlike startRead, its success
     * path enables notify on the outer bleDevice, not on the device passed to the read callback.
     */
    private void starrReadUuid(BleDevice bleDevice) {
        UUID serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
        UUID characteristicUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        Ble.getInstance().readByUuid(bleDevice, serviceUuid, characteristicUuid, new BleReadCallback<BleDevice>() {
            @Override
            public void onReadSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
                super.onReadSuccess(device, characteristic);
                Log.d(TAG, "MyBleCallback => onReadSuccess: read成功");
                byte[] value = characteristic.getValue();
                Log.e(TAG, "MyBleCallback => onReadSuccess: read数据" + Arrays.toString(value));
                // A null value or any length other than 5 counts as a bad read; for example, a 4-
                // or 6-byte value goes to onReadError and never reaches JS.
                if (value != null && value.length == 5) {
                    startNotify(bleDevice);
                } else {
                    Log.e(TAG, "MyBleCallback => onReadSuccess: read数据不对,等待2秒后再试");
                    if (operationListener != null) {
                        operationListener.onReadError(bleDevice);
                    }
                }
            }

            @Override
            public void onReadFailed(BleDevice device, int errorCode) {
                super.onReadFailed(device, errorCode);
                Log.d(TAG, "MyBleCallback => onReadFailed: read失败 " + errorCode);
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "error");
                    result.put("data", "onReadFailed");
                    result.put("msg", "read失败");
                    callback.invoke(result);
                }
            }
        });
    }


    private void startRead(BleDevice bleDevice) {
        // Reads through the library's default read path with no UUIDs given, unlike starrReadUuid.
        Ble.getInstance().read(bleDevice, new BleReadCallback<BleDevice>() {
            @Override
            public void onReadSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
                super.onReadSuccess(device, characteristic);
                Log.d(TAG, "MyBleCallback => onReadSuccess: read成功");
                byte[] value = characteristic.getValue();
                Log.e(TAG, "MyBleCallback => onReadSuccess: read数据" + Arrays.toString(value));
                // Logs the same bytes a second time, now as hex strings instead of signed
                // decimals.
                Log.e(TAG, "MyBleCallback => onReadSuccess: read数据" + Arrays.toString(HexUtil.bytesToHexStringArr(value)));
                if (value != null && value.length == 5) {
                    // Notify is enabled on the device that answered the read.
                    startNotify(device);
                } else {
                    Log.e(TAG, "MyBleCallback => onReadSuccess: read数据不对,等待2秒后再试");
                    if (operationListener != null) {
                        operationListener.onReadError(device);
                    }
                }
            }

            @Override
            public void onReadFailed(BleDevice device, int errorCode) {
                super.onReadFailed(device, errorCode);
                Log.d(TAG, "MyBleCallback => onReadFailed: read失败 " + errorCode);
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "error");
                    result.put("data", "onReadFailed");
                    result.put("msg", "read失败");
                    // A failed read ends the chain: notify is never enabled and the command is
                    // never written.
                    callback.invoke(result);
                }
            }
        });
    }

    private void startNotify(BleDevice bleDevice) {
        // Passing true asks the library to enable notification. onChanged then runs once per
        // notified packet, and the other methods report the result of enabling it.
        Ble.getInstance().enableNotify(bleDevice, true, new BleNotifyCallback<BleDevice>() {
            @Override
            public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
                Log.d(TAG, "MyBleCallback => enableNotify => onChanged: 收到数据");
                byte[] value = characteristic.getValue();
                // Converted before the check, so the success result and the error result carry the
                // same hex array.
                String[] hexValue = HexUtil.bytesToHexStringArr(value);
                Log.d(TAG, "onChanged byte: " + Arrays.toString(value));
                Log.d(TAG, "onChanged hex: " + Arrays.toString(hexValue));

                // The CRC result only decides the code; the JS callback stays open either way, so
                // later frames still reach it. The value is forwarded as hex strings in both cases.
                if (!CrcCheckUtil.isPassCRC(value, 2)) {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("code", "error");
                        result.put("data", hexValue);
                        result.put("msg", "命令字符校验失败,请重新尝试");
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
                    // Arrays.equals matches only when the length and every byte are equal, so a
                    // longer packet that starts with this command takes neither branch. Either
                    // way, the packet was already sent to JS above.
                    BleLog.e(TAG, "连接后不容许传输数据");
                    // Disconnects the outer bleDevice, the device this notify was started for,
                    // after the packet has gone to JS.
                    Ble.getInstance().disconnect(bleDevice);
                }
            }

            @Override
            public void onNotifySuccess(BleDevice device) {
                // The command write below starts only from here, once notifications are enabled,
                // so any reply the device sends is caught by onChanged above.
                super.onNotifySuccess(device);
                Log.d(TAG, "MyBleCallback => onNotifySuccess: Notify成功");
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "success");
                    result.put("data", "onNotifySuccess");
                    result.put("msg", "开启通知成功 onConnectionChanged");
                    callback.invokeAndKeepAlive(result);
                }
                // A failed write is the error answer; a successful one is only logged.
                Ble.getInstance().write(device, command, new BleWriteCallback<BleDevice>() {
                    @Override
                    public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
                        Log.d(TAG, "MyBleCallback => onWriteSuccess: write成功");
                    }

                    @Override
                    public void onWriteFailed(BleDevice device, int errorCode) {
                        super.onWriteFailed(device, errorCode);
                        Log.d(TAG, "MyBleCallback => onWriteFailed: write失败");
                        if (callback != null) {
                            JSONObject result = new JSONObject();
                            result.put("code", "error");
                            result.put("data", "onWriteFailed");
                            result.put("msg", "写入失败 failedCode:" + errorCode);
                            // invoke here ends the JS callback, unlike the keep-alive results used
                            // for packets.
                            callback.invoke(result);
                        }
                    }
                });
            }


            @Override
            public void onNotifyFailed(BleDevice device, int errorCode) {
                // Reported with invokeAndKeepAlive, so the JS callback stays open although no
                // command is written on this path.
                super.onNotifyFailed(device, errorCode);
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    result.put("code", "error");
                    result.put("data", "onNotifyFailed");
                    result.put("msg", "开启通知失败 onNotifyFailed");
                    callback.invokeAndKeepAlive(result);
                }
            }

            @Override
            public void onNotifyCanceled(BleDevice device) {
                super.onNotifyCanceled(device);
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    // A cancelled notify is reported with code success, not error.
                    result.put("code", "success");
                    result.put("data", "onNotifyCanceled");
                    result.put("msg", "取消开启通知 onNotifyCanceled");
                    callback.invokeAndKeepAlive(result);
                }
            }
        });
    }
}
