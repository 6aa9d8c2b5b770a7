/*
 * Manages a single BLE link to a scale through a BluetoothClient. connect checks the device and
 * MAC, then registers this object both as the connect response and as the status listener. The
 * GATT profile that comes back is handed to BleConnectionChecker, together with this object or the
 * Torre manager, and the GattEventListener callbacks implemented here take over from there.
 * onWritableFound builds the BleCommandSender that the unit, time, Wi-Fi and history commands go
 * through; Torre-protocol scales are routed to TorreScaleManager instead. Notified packets run on
 * one worker thread and go to DeviceEventDispatcher. The currentDevice, pendingDevice, connecting,
 * linked and endedByApp fields are set and cleared across the connect, status and disconnect
 * paths.
 */
package com.norveto.ppscale.business.ble.connection;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DEVICE_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.protocol.DeviceEventDispatcher;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.command.BleCommandSender;
import com.norveto.ppscale.business.ble.listener.BleDataStateInterface;
import com.norveto.ppscale.business.ble.listener.PPBleSendResultCallBack;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.business.device.PPDeviceType;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.ota.OTAManager;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.business.torre.TorreScaleManager;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleDefine;
import com.norveto.ppscale.vo.PPScaleSendState;
import com.norveto.ppscale.vo.PPUserModel;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleConnectManager extends BleConnectStatusListener implements BleConnectResponse, GattEventListener, BleDataStateInterface, BleScaleController {
    /**
     * Singleton that receives the notified packets and device info; the constructor registers this
     * object on it as its data-state interface.
     */
    private DeviceEventDispatcher dispatcher;
    /**
     * Supplies the device type and feature flag. It must be set before a profile or writable
     * characteristic arrives, because handleGattProfile, onWritableFound and isBmdjFlagSet read it
     * without a null check.
     */
    BleOptions options;

    /**
     * Guards against a second connect while one runs. It is set true only in connect, just before
     * bluetoothClient.connect. It is cleared on a handled profile, a notify or writable
     * characteristic found, most status changes, a failed status query, or a disconnect with no
     * device.
     */
    public boolean connecting = false;
    /**
     * Stays null until onWritableFound runs, or onNotifyReady for a BMDJ scale, so until then the
     * command methods either do nothing or report no connection.
     */
    private BleCommandSender commandSender;
    private BluetoothClient bluetoothClient;
    private PPBleStateInterface stateInterface;
    private PPBleSendResultCallBack sendResultCallback;

    /**
     * The device being connected or linked. It is cleared when a disconnect status arrives, but
     * only while a state interface is set.
     */
    private PPDeviceModel currentDevice;
    /**
     * The last device given to connect with a valid MAC that was not already linked. A connected
     * status copies it back into currentDevice, and reconnect uses it; nothing here clears it.
     */
    private PPDeviceModel pendingDevice; // 待连接的设备
    private PPUserModel currentUser;

    /**
     * While false, connectDevice writes the type it is given into options.
     */
    private boolean deviceTypeSet = false;
    /** True while a scale is linked (BleScaleManager.isConnected reads it). */
    private boolean linked;
    /**
     * True once the app ended the link, until the next connect: that end is no failure to search again
     * for. Not for a scale that is not direct: it is let go after its unit frame and sends its weight
     * in its advertisements, which the search, started again, hands to the dispatcher.
     */
    private boolean endedByApp;

    /**
     * The SSID last passed to configWifi, even an empty one; while it is non-empty, packets from
     * Wi-Fi-config or CC scales are dispatched as raw bytes instead of a hex string.
     */
    private String wifiSsid = ""; // 记录 Wi-Fi SSID
    /**
     * The service and characteristic last taken as writable, or as the notify pair of a BMDJ
     * scale.
     */
    UUID serviceUuid;
    UUID characteristicUuid;
    /**
     * A single thread, so packets are dispatched one at a time in arrival order.
     */
    private final ExecutorService notifyExecutor = Executors.newSingleThreadExecutor(); // 单线程池

    /**
     * Up to 5 connect attempts and 5 service-discovery attempts, each with a 7000 ms timeout.
     */
    private final BleConnectOptions connectOptions = new BleConnectOptions.Builder()
            .setConnectRetry(5)
            .setConnectTimeout(7_000)
            .setServiceDiscoverRetry(5)
            .setServiceDiscoverTimeout(7_000)
            .build();

    /**
     * Each connect call that gets past the device-name check replaces this listener, even when
     * that call then returns because a connect is already running.
     */
    BleScaleController.ConnectionListener connectionListener;
    public BleConnectManager() {
        dispatcher = DeviceEventDispatcher.getInstance();
        dispatcher.setBleDataStateInterface(this);
    }

    /**
     * Asks the client for the live status of mac. Any exception, including a missing client, is
     * printed, clears connecting and counts as not connected.
     */
    private boolean isDeviceConnected(String mac) {
        try {
            int connectStatus = bluetoothClient.getConnectStatus(mac);
            if (connectStatus == STATUS_DEVICE_CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            connecting = false;
        }
        return false;
    }

    public void disconnectWifi() {
        // Example: a direct-connect scale, or no device at all, gives endedByApp = true and
        // letGo(null). A scale that is not direct gives false and letGo(currentDevice), so its
        // advertisements keep being handled.
        endedByApp = currentDevice == null || currentDevice.deviceConnectType == PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect;
        dispatcher.letGo(endedByApp ? null : currentDevice);
        if (currentDevice != null) {
            Logger.d("disconnect wifi device start");
            if (commandSender != null) {
                commandSender.getCommandExecutor(true)
                        .disconnectWifi();

            }
            // Also a link that no sender writes to yet (still connecting, or a Torre scale) ends.
            if (bluetoothClient != null) {
                bluetoothClient.disconnect(currentDevice.getDeviceMac());
            }
        }
    }


    /**
     * Called through onResponse once connect finishes. On success with a device present, the
     * profile goes to the BMDJ checker when the device type in options is a BMDJ scale. Otherwise
     * a Torre-protocol device's profile goes to TorreScaleManager, and every other device's comes
     * back to this object.
     */
    public void handleGattProfile(int code, BleGattProfile bleGattProfile) {
        Logger.e("dev_ code = " + code);
        if (code == REQUEST_SUCCESS && currentDevice != null) {
            int deviceType = options.getDeviceType();
            // 不同设备交给不同对象执行
            if (PPDeviceType.Scale.isBMDJScale(deviceType)) {
                BleConnectionChecker.dispatchBmdjProfile(bleGattProfile, this);
            } else {
                if (currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
                    BleConnectionChecker.dispatchProfile(bleGattProfile, TorreScaleManager.getInstance());
                } else {
                    BleConnectionChecker.dispatchProfile(bleGattProfile, this);
                }
            }
        }
        // Cleared whatever the code, so a failed connect does not block the next connect call.
        connecting = false;
    }

    public void setBluetoothClient(BluetoothClient bluetoothClient) {
        this.bluetoothClient = bluetoothClient;
    }

    public void setOptions(BleOptions options) {
        this.options = options;
    }

    public void setConnectionListener(BleScaleController.ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * Passed on to a sender that already exists and to the Torre manager; a sender built later
     * gets it in onWritableFound.
     */
    public void setSendResultCallback(PPBleSendResultCallBack sendResultCallback) {
        this.sendResultCallback = sendResultCallback;

        if (this.commandSender != null) {
            this.commandSender.setSendResultCallback(sendResultCallback);
        }

        TorreScaleManager.getInstance().setSendResultCallback(sendResultCallback);
    }

    public void setStateInterface(PPBleStateInterface stateInterface) {
        this.stateInterface = stateInterface;

        TorreScaleManager.getInstance().setStateInterface(stateInterface);
    }



    /**
     * With a device present, a Torre scale gets the unit through TorreScaleManager, and any other
     * scale gets it through the sender. When the sender is not built yet, nothing is sent and
     * nothing is reported. With no device, PP_DEVICE_NO_CONNECT is reported. setDisplayUnit and
     * syncTime follow the same pattern.
     */
    public void setKitchenScaleUnit(final PPUnitType unit) {
        if (currentDevice != null) {
            if (currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
                TorreScaleManager.getInstance().setUnit(unit);
            } else if (commandSender != null) {
                commandSender.getCommandExecutor(false)
                        .setKitchenScaleUnit(unit);
            }
        } else {
            if (sendResultCallback != null) {
                sendResultCallback.onResult(PPScaleSendState.PP_DEVICE_NO_CONNECT);
            }
        }
    }



    /**
     * The device must not be null, because its name is read below. The steps are: reject unnamed
     * and broadcast-only scales, store the listener, skip when a connect is already running,
     * prepare OTA and Torre, check the MAC, skip when the scale is already linked, and otherwise
     * start the connect.
     */
    public void connect(final PPDeviceModel device, BleScaleController.ConnectionListener listener) {
        // Scales with no name, or on the pure-broadcast list, are never connected, and their
        // listener is not even stored.
        if (device != null && (TextUtils.isEmpty(device.getDeviceName()) || (DeviceManager.DeviceList.DeviceListPureBroadCastScale.contains(device.getDeviceName())))) {
            return;
        }
        connectionListener = listener;
        // Reset before the connecting check, so even a call that returns early clears the
        // app-ended mark.
        endedByApp = false;
        Logger.d("isConnecting = " + connecting);
        // A call made while connecting only replaces the listener and the mark; the running
        // attempt carries on.
        if (connecting) {
            return;
        }

        if (OTAManager.getInstance().isOTA()) {
            OTAManager.getInstance().getOtaDelegate().setBluetoothClient(bluetoothClient);
        }

        if (device.getDeviceName().equals("CF568")) {
            TorreScaleManager.getInstance().init(bluetoothClient, dispatcher);
        }

        // BluetoothAdapter.checkBluetoothAddress accepts only the upper-case form with colons,
        // such as 00:43:A8:23:10:F0. An invalid MAC clears connecting and is only logged.
        boolean isValidate = BluetoothAdapter.checkBluetoothAddress(device.getDeviceMac()); // 检查mac
        if (isValidate) {
            boolean connectStatus = isDeviceConnected(device.getDeviceMac());
            Logger.d("连接状态 " + connectStatus);
            // When the scale is already linked, no new connect starts and currentDevice is left as
            // it was.
            if (!connectStatus) {
                // 通知连接中状态
                if (stateInterface != null) {
                    // Posted to the main looper, so the state interface is called on the UI thread
                    // even when connect runs elsewhere.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnecting, device);
                        }
                    });
                }
                // Both fields and the flag are set before bluetoothClient.connect, so the
                // callbacks it triggers find the device.
                connecting = true;
                currentDevice = device;
                pendingDevice = currentDevice;

                if (OTAManager.getInstance().isOTA()) {
                    OTAManager.getInstance().getOtaDelegate().setDevice(currentDevice);
                }

                if (device.getDeviceName().equals("CF568")) {
                    TorreScaleManager.getInstance().setDevice(currentDevice);
                }

                bluetoothClient.connect(device.getDeviceMac(), connectOptions, this);
                // The listener is unregistered before it is registered, so repeated connects to
                // the same MAC keep a single registration.
                bluetoothClient.unregisterConnectStatusListener(device.getDeviceMac(), this);
                bluetoothClient.registerConnectStatusListener(device.getDeviceMac(), this);
            } else {
                connecting = false;
            }
        } else {
            connecting = false;
            Logger.d("无效的mac地址： mac = " + device.getDeviceMac() + " isValidate =   " + isValidate);
        }
    }



    public void setUser(PPUserModel user) {
        this.currentUser = user;
    }

    /**
     * 修改服务器 IP
     * @param serverIp
     */
    public void modifyServerIp(String serverIp) {
        if (commandSender != null) {
            commandSender.getCommandExecutor(false)
                    .getExtendedCommands()
                    .modifyServerIp(serverIp);
        }
    }

    /**
     * The SSID is stored even with no device present, and an empty SSID only clears it. Only a
     * CC-type device gets the command, and only once its sender exists. Any other type reports
     * PP_DEVICE_ERROR.
     */
    public void configWifi(String ssid, String pwd) {
        wifiSsid = ssid;
        if (currentDevice != null) {
            if (!TextUtils.isEmpty(ssid)) {
                if (currentDevice.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCC) {
                    if (!TextUtils.isEmpty(ssid) && commandSender != null) {
                        commandSender.configWifi(ssid, pwd);
                    }
                } else {
                    if (sendResultCallback != null) {
                        sendResultCallback.onResult(PPScaleSendState.PP_DEVICE_ERROR);
                    }
                }
            }
        }
    }



    @Override
    public void onNotifyReady(UUID notifyServiceUuid, UUID characterUuid) {
        if (currentDevice == null)
            return;

        // The notify characteristic is ready, so the connect sequence is over.
        connecting = false;
        // The packets are the notifying device's, also when the link drops before the worker gets to them.
        final PPDeviceModel device = currentDevice;

        bluetoothClient.notify(currentDevice.getDeviceMac(), notifyServiceUuid, characterUuid, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, final byte[] value) {   // 接收数据
                notifyExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("onNotify  mac = " + device.getDeviceMac() + " value = " + ByteUtils.byteToString(value));
                        // The type here comes from the device name, not from options.
                        int deviceType = DeviceManager.getDeviceType(device.getDeviceName());
                        // Checked when the packet is handled, against the currentDevice of that
                        // moment and not the captured device. Once currentDevice is cleared,
                        // packets fall through to the raw or hex branches.
                        if (isBmdjFlagSet()) {
                            dispatcher.dispatchBmdjData(value);
                            return;
                        }
                        // Example: a CC scale after configWifi("home", …) gets raw bytes; after
                        // configWifi("", …) the same scale gets the hex string.
                        if ((PPDeviceType.Scale.isConfigWifiScale(deviceType) || device.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCC) && !TextUtils.isEmpty(wifiSsid)) {
                            dispatcher.dispatchRawData(value, device);
                        } else {
                            dispatcher.dispatchHexData(ByteUtils.byteToString(value), device);
                        }
                    }
                });
            }

            @Override
            public void onResponse(int code) {
                Logger.d("reciveDataCode--------- " + code);
            }
        });

        // A BMDJ scale's sender writes to the notify characteristic itself, without a user, and
        // startBmdj is sent at once. Other scales wait for onWritableFound.
        if (isBmdjFlagSet()) {
            commandSender = new BleCommandSender.BleCommandSenderBuilder()
                    .setDevice(currentDevice)
                    .setServiceUuid(notifyServiceUuid)
                    .setCharacteristicUuid(characterUuid)
                    .setBluetoothClient(bluetoothClient)
                    .setDeviceType(options.getDeviceType())
                    .build();
            serviceUuid = notifyServiceUuid;
            characteristicUuid = characterUuid;
            commandSender.getCommandExecutor(false)
                    .startBmdj();
        }
    }

    public void setDisplayUnit(PPUnitType unit) {
        if (currentDevice != null) {
            if (currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
                TorreScaleManager.getInstance().setUnit(unit);
            } else if (commandSender != null) {
                commandSender.getCommandExecutor(false)
                        .setDisplayUnit(unit);
            }
        } else {
            if (sendResultCallback != null) {
                sendResultCallback.onResult(PPScaleSendState.PP_DEVICE_NO_CONNECT);
            }
        }
    }

    public void modifyServerDns(String serverDns) {
        if (commandSender != null) {
            commandSender.getCommandExecutor(false)
                    .getExtendedCommands()
                    .modifyServerDns(serverDns);
        }
    }



    @Override
    public void onWritableFound(UUID writableService, UUID writableCharacteristic) {
        Logger.d("发现可写特征值 curentDevice " + (currentDevice == null ? " is null " : currentDevice.getDeviceMac()));
        if (currentDevice == null)
            return;

        serviceUuid = writableService;
        characteristicUuid = writableCharacteristic;

        connecting = false;
        commandSender = new BleCommandSender.BleCommandSenderBuilder()
                .setDevice(currentDevice)
                .setServiceUuid(writableService)
                .setCharacteristicUuid(writableCharacteristic)
                .setBluetoothClient(bluetoothClient)
                .setUser(currentUser)
                .setDeviceType(options.getDeviceType())
                .build();

        // The callback is set again here because the builder is not given it.
        commandSender.setSendResultCallback(sendResultCallback);

        if (stateInterface != null) {
            stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateWritable, currentDevice);
        }
    }

    /**
     * 是否为 BMDJ 秤且启用了 BMDJ 功能
     */
    public boolean isBmdjFlagSet() {
        // False without a current device. Both the device function type and the feature flag in
        // options must match.
        return currentDevice != null
                && PPDeviceType.Scale.isBMDJScale(currentDevice.deviceFuncType)
                        && options.getFeaturesFlag() == BleOptions.ScaleFeatures.FEATURES_BMDJ;
    }



    /**
     * With a device present, a Torre scale gets the current epoch milliseconds through
     * TorreScaleManager, and any other scale gets syncTime through the sender. With no device,
     * PP_DEVICE_NO_CONNECT is reported.
     */
    public void syncTime() {
        if (currentDevice != null) {
            if (currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
                TorreScaleManager.getInstance().syncTime(System.currentTimeMillis());
            } else if (commandSender != null) {
                commandSender.getCommandExecutor(false)
                        .syncTime();
            }

        } else {
            if (sendResultCallback != null) {
                sendResultCallback.onResult(PPScaleSendState.PP_DEVICE_NO_CONNECT);
            }
        }
    }


    /**
     * Needs both a device and a sender; there is no Torre route. When either is missing,
     * PP_DEVICE_NO_CONNECT is reported.
     */
    public void setHistoryUnit(PPUnitType unit) {
        if (currentDevice != null && commandSender != null) {
            commandSender.getCommandExecutor(false).setHistoryUnit(unit);
        } else {
            if (sendResultCallback != null) {
                sendResultCallback.onResult(PPScaleSendState.PP_DEVICE_NO_CONNECT);
            }
        }
    }

    @Override
    public void readBattery(UUID service, UUID character) {
        if (currentDevice == null) return;

        bluetoothClient.read(currentDevice.getDeviceMac(), service, character, new BleReadResponse() {
            public void handleRead(int code, byte[] data) {
                if (null != currentDevice && code == REQUEST_SUCCESS) {
                    String batter = ByteUtils.byteToString(data); // 电量， 16进制字符串
                    Logger.d("batteryRead = " + batter);
                    currentDevice.setBatteryPower(ByteUtil.hexToTen(batter));
                }
            }

            @Override
            public void onResponse(int code, byte[] data) {
                handleRead(code, data);
            }
        });
    }


    @Override
    public void stopRetryConfig() {
        if (connectionListener != null) {
            connectionListener.onRetryStopped();
        }
    }

    @Override
    public void onCharacteristicFound(UUID service, UUID character) {
        // 可用于进一步处理服务
    }

    @Override
    public void connectDevice(int deviceType) {
        if (!deviceTypeSet && options != null) {
            options.setDeviceType(deviceType);
        }
    }

    /**
     * Sends only when both a device and a sender exist, and attaches the send-result callback for
     * this call.
     */
    public void requestStatus() {
        if (currentDevice != null && commandSender != null) {
            commandSender.getCommandExecutor(false)
                    .withSendResultCallback(sendResultCallback)
                    .requestStatus();
        }
    }

    /**
     * Needs only a sender; currentDevice is not checked.
     */
    public void setElectronicScaleUnit(PPUnitType unit) {
        if (commandSender != null) {
            commandSender.getCommandExecutor(false)
                    .getExtendedCommands()
                    .setElectronicScaleUnit(unit);
        }
    }


    @Override
    public void deleteHistoryData() {
        // Needs both a device and a sender; otherwise nothing is sent and nothing is reported.
        if (currentDevice != null && commandSender != null) {
            commandSender.getCommandExecutor(false)
                    .deleteHistoryData();
        }
    }

    @Override
    public void disConnect() {
        if (currentDevice != null) {
            Logger.d("disconnect device start");
            if (currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
                TorreScaleManager.getInstance().disconnect();
            } else {
                if (DeviceManager.DeviceList.DeviceListBleConfigWifi
                        .contains(currentDevice.getDeviceName())
                        || PPDeviceType.Scale.isConfigWifiScale(options.getDeviceType())
                        || currentDevice.getDeviceName().equals("Kitchen Scale")
                        || currentDevice.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCC) {
                    disconnectWifi();
                } else {
                    disConnectForced();
                }
            }
        } else {
            connecting = false;
        }
    }

    @Override
    public void disConnectForced() {
        // Marked before the delay, so status callbacks in between already see an app-ended link.
        endedByApp = true;
        if (currentDevice != null) {
            // The Handler uses the calling thread's looper, so this must be called on a thread
            // that has one. currentDevice is read again after 100 ms, and if it was cleared in the
            // meantime nothing is disconnected.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != currentDevice && bluetoothClient != null) {
                        bluetoothClient.disconnect(currentDevice.getDeviceMac());
                    }
                }
            }, 100);
        } else {
            connecting = false;
        }
    }

    @Override
    public void readSoftwareRevision(UUID service, UUID character) {
        if (currentDevice == null)
            return;

        // Whatever the response code, the bytes are turned into a hex string and then into text.
        // The serial number is stored and sent to the dispatcher only when a device is present and
        // the text is non-null.
        bluetoothClient.read(currentDevice.getDeviceMac(), service, character, new BleReadResponse() {
            public void handleRead(int code, byte[] data) {
                String softwareRevision = ByteUtils.byteToString(data); // 16进制字符串
                final String serialNumber = com.norveto.ppscale.util.ByteUtil.hexStringToString(softwareRevision);
                Logger.d("softWareRevisionRead = " + softwareRevision + " serialNumber = " + serialNumber);
                if (currentDevice != null && serialNumber != null) {
                    currentDevice.setSerialNumber(serialNumber);
                    dispatcher.updateDeviceInfo(currentDevice);
                }
            }
            @Override
            public void onResponse(int code, byte[] data) {
                handleRead(code, data);
            }
        });
    }

    /**
     * Queries the client live, unlike isLinked, which returns the flag kept by the status
     * callbacks. An exception counts as not connected.
     */
    public boolean isConnected() {
        try {
            if (bluetoothClient != null && currentDevice != null) {
                String addres = currentDevice.getDeviceMac();
                Logger.d(" address =  " + addres + "connect state " + bluetoothClient.getConnectStatus(addres));
                return bluetoothClient.getConnectStatus(addres) == STATUS_DEVICE_CONNECTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Needs both a device and a sender, and sends through the executor obtained with true.
     */
    public void fetchHistory() {
        if (currentDevice != null && commandSender != null) {
            commandSender.getCommandExecutor(true)
                    .fetchHistory();
        }
    }

    @Override
    public void onOtaResponse1(UUID service, UUID character) {
        if (currentDevice == null) {
            Logger.e("targetResponseOTA1 currentDevice is null");
            return;
        }
        OTAManager.getInstance().getOtaDelegate().targetResponseOTA1(service, character);
    }

    /**
     * A Torre scale gets nothing. Any other scale, or no device at all, sends through the sender
     * if it exists. resetDevice follows the same pattern.
     */
    public void queryWifiConfig() {
        if (currentDevice != null && currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
            // Torre 协议秤不发送该指令
        } else {
            if (commandSender != null) {
                commandSender.getCommandExecutor(false)
                        .getExtendedCommands()
                        .queryWifiConfig();
            }
        }
    }

    @Override
    public void onOtaResponse2(UUID service, UUID character) {
        if (currentDevice == null) {
            Logger.e("targetResponseOTA2 currentDevice is null");
            return;
        }
        OTAManager.getInstance().getOtaDelegate().targetResponseOTA2(service, character);
    }


    public void resetDevice() {
        if (currentDevice != null && currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
            // Torre 协议秤不发送该指令
        } else {
            if (commandSender != null) {
                commandSender.getCommandExecutor(false)
                        .getExtendedCommands()
                        .resetDevice();
            }
        }
    }

    @Override
    public void onOtaResponse3(UUID service, UUID character) {
        if (currentDevice == null)
            return;
        OTAManager.getInstance().getOtaDelegate().targetResponseOTA3(service, character);
    }

    /**
     * Needs only a sender; there is no device check and no Torre route.
     */
    public void zeroScale() {
        if (commandSender != null) {
            commandSender.getCommandExecutor(false)
                    .getExtendedCommands()
                    .zero();
        }
    }


    /**
     * Unlike the query and reset commands, this one does have a Torre route.
     */
    public void deleteWifiConfig() {
        if (currentDevice != null && currentDevice.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
            TorreScaleManager.getInstance().deleteWifiConfig();
        } else {
            if (commandSender != null) {
                commandSender.getCommandExecutor(false)
                        .getExtendedCommands()
                        .deleteWifiConfig();
            }
        }
    }

    @Override
    public void onConnectStatusChanged(String mac, int status) {
        linked = status == STATUS_CONNECTED;
        if (status == STATUS_CONNECTED) { // 连接成功
            // An earlier disconnect may have set currentDevice to null. Copying it back from
            // pendingDevice makes the commands work again once the link returns.
            currentDevice = pendingDevice;
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
            if (bluetoothClient != null) {
                bluetoothClient.stopSearch(); // 停止搜索
            }

            connecting = false;
            if (stateInterface != null) {
                Logger.d("connect device success");
                stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateConnected, currentDevice);
            }
        } else if (status == STATUS_DISCONNECTED) { // 断开连接
            // A disconnect leaves connecting as it is, and it clears currentDevice and calls
            // onDisconnected only while a state interface is set.
            if (stateInterface != null) {
                if (currentDevice != null) {
                    Logger.d("disconnect device end status = " + status);
                    stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateDisconnected, currentDevice);
                    currentDevice = null;
                }
                if (connectionListener != null) {
                    connectionListener.onDisconnected();
                }
            }
        } else {
            // Any other status clears connecting, and it clears the device only while a state
            // interface is set; the connection listener is not called.
            connecting = false;
            if (stateInterface != null) {
                Logger.d("disconnect device end status = " + status);
                if (currentDevice != null) {
                    stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateDisconnected, currentDevice);
                    currentDevice = null;
                }
            }
        }
    }

    @Override
    public void onResponse(int code, BleGattProfile profile) {
        handleGattProfile(code, profile);
    }

    /**
     * Overrides the flag from outside; the next status change overwrites it.
     */
    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public boolean isLinked() {
        return linked;
    }

    /**
     * True after disconnectWifi for a direct scale or with no device, and after disConnectForced.
     * The next connect resets it.
     */
    public boolean isEndedByApp() {
        return endedByApp;
    }

    /** Links the last scale again when its link is down. */
    public void reconnect() {
        // Uses the last listener, and does nothing when the scale is still linked. connect still
        // returns early if an attempt is already running.
        if (pendingDevice != null && !isConnected()) {
            connect(pendingDevice, connectionListener);
        }
    }

    /** Every stopSearch comes here: only an update asked for (OTAManager) starts, a measurement is left alone. */
    public void startOta() {
        if (currentDevice != null && OTAManager.getInstance().isOTA()) {
            OTAManager.getInstance().getOtaDelegate().startOta();
        }
    }

    public void stopOta() {
        // Acts only when a device is present and an update is active.
        if (currentDevice != null && OTAManager.getInstance().isOTA()) {
            OTAManager.getInstance().getOtaDelegate().stopOta();
        }
    }

}
