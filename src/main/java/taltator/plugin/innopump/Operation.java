/*
 * Runs one command exchange with a BLE device as a chain of library callbacks. start connects;
 * onReady reads; a successful read enables notify; a successful notify setup writes the command.
 * Each successful write restarts a ten-second timer. Notify frames set a flag that the timer
 * checks, so a write with no frame back inside the window reaches OperationListener.onReadError.
 * Each notify frame is also passed to the JS callback as a hex string array.
 */
package taltator.plugin.innopump;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.CountDownTimer;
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

import taltator.plugin.innopump.util.CrcCheckUtil;
import taltator.plugin.innopump.util.HexUtil;

public class Operation {

    private static final String TAG = "InnoPumpBleCallback";

    /**
     * The bytes written to the device. The same array is written once notify is set up and again
     * each time the device sends the EnableDataTransfer frame.
     */
    private byte[] command;

    private Ble<BleDevice> mBle;
    private BleDevice mDevice;

    private OperationListener<BleDevice> operationListener;

    private BleConnectCallback<BleDevice> bleConnectCallback;
    private BleReadCallback<BleDevice> bleReadCallback;
    private BleNotifyCallback<BleDevice> bleNotifyCallback;
    private BleWriteCallback<BleDevice> bleWriteCallback;

    /**
     * Created once in start. Each write restarts it rather than recreating it, and both stop and
     * onTick cancel it.
     */
    private CountDownTimer countDownTimer;

    private UniJSCallback callback;
    /**
     * Shared by the notify and timer callbacks: cleared on each write success, set by any notify
     * frame, and read by onTick and onFinish. It is set before the CRC check, so a frame that
     * fails CRC still counts as a reply.
     */
    private boolean isPumpDataBack = false;

    public Operation(Ble<BleDevice> ble, BleDevice device, byte[] command, UniJSCallback callback) {
        this.mBle = ble;
        this.mDevice = device;
        this.command = command;
        this.callback = callback;
    }

    /**
     * The callbacks and the timer must exist before connect, because the whole chain fires from
     * connect. If countDownTimer were still null, onWriteSuccess would skip the timeout entirely.
     */
    public void start(OperationListener<BleDevice> listener) {
        this.operationListener = listener;
        initCallbacks();
        initCountDownTimer(mDevice);
        mBle.connect(mDevice, bleConnectCallback);

    }

    /**
     * Only cancels the reply timer. It makes no call to mBle, so the connection and notify setup
     * are left as they are.
     */
    public void stop() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    /**
     * Each callback reaches the next one through a field read at the moment it fires, so the order
     * of the assignments below does not matter, as long as all of them are set before connect.
     */
    private void initCallbacks() {
        bleConnectCallback = new BleConnectCallback<BleDevice>() {
            @Override
            public void onConnectionChanged(BleDevice device) {

                Log.e(TAG, "onConnectionChanged：" + device.getConnectionState());
                int state = device.getConnectionState();

                // This branch only logs; the chain moves on from onReady, not from the CONNECTED
                // state.
                if (state == BleDevice.CONNECTED) {
                    Log.d(TAG, "onConnectionChanged: 连接成功" + device.getBleAddress());
                } else if (state == BleDevice.DISCONNECTED) {
                    Log.d(TAG, "onConnectionChanged: 断开连接" + device.getBleAddress());
                }

            }

            @Override
            public void onReady(BleDevice device) {
                super.onReady(device);
                // A read comes first. Notify is enabled only after that read succeeds, so a failed
                // read ends the chain with an error result.
                mBle.read(device,bleReadCallback);
            }

            @Override
            public void onConnectCancel(BleDevice device) {
                super.onConnectCancel(device);
                // Connect cancel, connect failure and read failure are sent with
                // invokeAndKeepAlive, so the same JS callback can still receive later results.
                if (null != callback) {
                    JSONObject resultMap = new JSONObject();
                    resultMap.put("code", "error");
                    resultMap.put("data", "onConnectCancel");
                    resultMap.put("msg", "连接取消 onConnectCancel");
                    callback.invokeAndKeepAlive(resultMap);
                }
            }

            @Override
            public void onServicesDiscovered(BleDevice device, BluetoothGatt gatt) {
                super.onServicesDiscovered(device, gatt);
            }

            @Override
            public void onConnectFailed(BleDevice device, int errorCode) {
                super.onConnectFailed(device, errorCode);
                Log.d(TAG, "连接失败");
                if (null != callback) {
                    JSONObject resultMap = new JSONObject();
                    resultMap.put("code", "error");
                    resultMap.put("data", "onConnectFailed");
                    resultMap.put("msg", "连接失败 onConnectFailed:" + errorCode);
                    callback.invokeAndKeepAlive(resultMap);
                }
            }
        };

        bleReadCallback = new BleReadCallback<BleDevice>() {
            @Override
            public void onReadSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
                super.onReadSuccess(device, characteristic);

                try {
                    // The read value is only logged; the chain goes on to enable notify whatever
                    // the value is.
                    byte[] originData = characteristic.getValue();
                    Log.e(TAG, "MyBleCallback => onReadSuccess: read数据" + Arrays.toString(originData));
                    Log.e(TAG, "MyBleCallback => onReadSuccess: read数据" + Arrays.toString(HexUtil.bytesToHexStringArr(originData)));
                    mBle.enableNotify(device, true, bleNotifyCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("code", "error");
                        resultMap.put("data", "");
                        resultMap.put("msg", e.getMessage());
                        callback.invoke(resultMap);
                    }
                }


            }

            @Override
            public void onReadFailed(BleDevice device, int failedCode) {
                super.onReadFailed(device, failedCode);
                if (null != callback) {
                    JSONObject resultMap = new JSONObject();
                    resultMap.put("code", "error");
                    resultMap.put("data", "onReadFailed");
                    resultMap.put("msg", "读取失败 onReadFailed:" + failedCode);
                    callback.invokeAndKeepAlive(resultMap);
                }
            }
        };

        bleNotifyCallback = new BleNotifyCallback<BleDevice>() {
            @Override
            public void onNotifySuccess(BleDevice device) {
                super.onNotifySuccess(device);
                // The command is written only after notify is on, so a frame the device sends back
                // right after the write reaches onChanged.
                mBle.write(device, command, bleWriteCallback);
            }

            @Override
            public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
                try {

                    isPumpDataBack = true;
                    byte[] data = characteristic.getValue();

                    String[] dataStrArr = HexUtil.bytesToHexStringArr(data);
                    Log.e(TAG, "BleNotifyCallback => onChanged: Notify数据" + Arrays.toString(data));
                    Log.e(TAG, "BleNotifyCallback => onChanged: Notify数据" + Arrays.toString(HexUtil.bytesToHexStringArr(data)));
                    // A CRC failure is reported as an error and a passing frame as success, both with
                    // invokeAndKeepAlive, so later frames still reach JS.
                    if (!CrcCheckUtil.isPassCRC(data, 2)) {
                        Log.e(TAG, "BleNotifyCallback => onChanged: Notify数据 校验未通过");
                        if (null != callback) {
                            JSONObject resultMap = new JSONObject();
                            resultMap.put("code", "error");
                            resultMap.put("data", dataStrArr);
                            resultMap.put("msg", "收到通知 onChanged 输出的命令字符校验失败");
                            callback.invokeAndKeepAlive(resultMap);
                        }
                    } else {
                        Log.e(TAG, "BleNotifyCallback => onChanged: Notify数据 校验通过");
                        if (null != callback) {
                            JSONObject resultMap = new JSONObject();
                            resultMap.put("code", "success");
                            resultMap.put("data", dataStrArr);
                            resultMap.put("msg", "收到通知 onChanged");
                            callback.invokeAndKeepAlive(resultMap);
                        }
                    }

                    // Arrays.equals needs the same length and every byte equal, so a longer frame
                    // that starts with the constant does not match. These checks run after the JS
                    // report, so JS also receives these control frames.
                    if (Arrays.equals(data, Command.EnableDataTransfer)) {
                        BleLog.e(TAG, "连接后允许传输数据");
                        // Writing again restarts the timer through onWriteSuccess.
                        // DisableDataTransfer, below, goes straight to onReadError without waiting
                        // for the timer.
                        mBle.write(device, command, bleWriteCallback);
                    } else if (Arrays.equals(data, Command.DisableDataTransfer)) {
                        BleLog.e(TAG, "连接后不允许传输数据");
                        if (null != operationListener) {
                            operationListener.onReadError(device);
                        }

                    }
                } catch (Exception e) {

                    e.printStackTrace();

                    if (null != callback) {
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("code", "error");
                        resultMap.put("data", "");
                        resultMap.put("msg", e.getMessage());
                        // Exceptions while handling a frame are sent with invoke, unlike the
                        // per-frame reports above.
                        callback.invoke(resultMap);
                    }
                }

            }

            @Override
            public void onNotifyCanceled(BleDevice device) {
                super.onNotifyCanceled(device);

                if (null != callback) {
                    JSONObject resultMap = new JSONObject();
                    resultMap.put("code", "error");
                    resultMap.put("data", "onNotifyCanceled");
                    resultMap.put("msg", "通知取消 onNotifyCanceled");
                    callback.invoke(resultMap);

                }
            }

            @Override
            public void onNotifyFailed(BleDevice device, int failedCode) {
                super.onNotifyFailed(device, failedCode);
                if (null != callback) {
                    JSONObject resultMap = new JSONObject();
                    resultMap.put("code", "error");
                    resultMap.put("data", "onNotifyFailed");
                    resultMap.put("msg", "通知失败 onNotifyFailed:" + failedCode);
                    callback.invoke(resultMap);

                }
            }
        };

        bleWriteCallback = new BleWriteCallback<BleDevice>() {

            @Override
            public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
                try {

                    byte[] value = characteristic.getValue();
                    Log.e(TAG, "onWriteSuccess: write数据" + Arrays.toString(value));
                    Log.e(TAG, "onWriteSuccess: write数据" + Arrays.toString(HexUtil.bytesToHexStringArr(value)));
                    // The flag is cleared here so that only frames after this write count as a
                    // reply. Calling cancel and then start gives a full new window: for a second
                    // write 4 seconds after the first, the deadline is 10 seconds after the second
                    // write, not 6.
                    isPumpDataBack = false;

                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer.start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        JSONObject resultMap = new JSONObject();
                        resultMap.put("code", "error");
                        resultMap.put("data", "");
                        resultMap.put("msg", e.getMessage());
                        callback.invoke(resultMap);
                    }
                }

            }

            @Override
            public void onWriteFailed(BleDevice device, int failedCode) {
                super.onWriteFailed(device, failedCode);
                if (null != callback) {
                    JSONObject resultMap = new JSONObject();
                    resultMap.put("code", "error");
                    resultMap.put("data", "onWriteFailed");
                    resultMap.put("msg", "写入失败 failedCode:" + failedCode);
                    // A failed write is sent with invoke and never starts the timer, so no
                    // onReadError follows from it.
                    callback.invoke(resultMap);
                }
            }


        };


    }

    private void initCountDownTimer(BleDevice device) {
        // 10 * 1000 ms in total with 1000 ms ticks: about ten onTick calls, then onFinish after
        // roughly 10 seconds unless the timer is cancelled.
        countDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                try {
                    Log.d(TAG, "写入后倒计时" + millisUntilFinished);
                    if (isPumpDataBack) {
                        // Once a reply is seen the timer cancels itself, so onFinish should not
                        // run for this write.
                        countDownTimer.cancel();
                        Log.d(TAG, "写入后倒计时取消" + millisUntilFinished);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "写入后倒计时完成");
                // onFinish checks the flag again, so a reply that arrives between the last tick
                // and the finish still prevents the error. Here device is mDevice, captured when
                // the timer was built in start.
                if (!isPumpDataBack) {
                    Log.d(TAG, "写入成功,但是没有数据返回");
                    if (null != operationListener) {
                        operationListener.onReadError(device);
                    }
                }
            }
        };
    }

}
