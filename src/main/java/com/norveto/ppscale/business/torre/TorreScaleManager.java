/*
 * Drives one scale's link through a process-wide singleton: init supplies the Bluetooth client and
 * dispatcher, setDevice picks the scale, and GATT discovery does the rest. onNotifyReady
 * subscribes to the notify characteristic and forwards every received value to the dispatcher,
 * which decodes it like any other scale's frame. onWritableFound builds the BleCommandSender and
 * reports the link writable. Unit, time and Wi-Fi deletion commands go through that sender and are
 * skipped while it is still null, so init and setDevice have to come before discovery.
 */
package com.norveto.ppscale.business.torre;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.norveto.ppscale.business.ble.command.BleCommandSender;
import com.norveto.ppscale.business.ble.connection.GattEventListener;
import com.norveto.ppscale.business.ble.listener.PPBleSendResultCallBack;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.protocol.DeviceEventDispatcher;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;

import java.util.UUID;

/**
 * The link of a CF568 (Torre protocol) scale: it takes the GATT events instead of the connection
 * manager and uses the same frames (BleCommandSender, DeviceEventDispatcher).
 */
public class TorreScaleManager implements GattEventListener {
    private static final TorreScaleManager instance = new TorreScaleManager();
    private BluetoothClient bluetoothClient;
    private DeviceEventDispatcher dispatcher;
    private PPDeviceModel device;
    private PPBleStateInterface stateInterface;
    /**
     * Kept so that a sender built later still gets it.
     */
    private PPBleSendResultCallBack sendResultCallback;
    /**
     * Null until onWritableFound; each later discovery replaces it with one bound to the device
     * set at that moment.
     */
    private BleCommandSender commandSender;

    public static TorreScaleManager getInstance() {
        return instance;
    }

    public void init(BluetoothClient bluetoothClient, DeviceEventDispatcher dispatcher) {
        this.bluetoothClient = bluetoothClient;
        this.dispatcher = dispatcher;
    }

    public void setDevice(PPDeviceModel device) {
        this.device = device;
    }

    public void setStateInterface(PPBleStateInterface stateInterface) {
        this.stateInterface = stateInterface;
    }

    public void setSendResultCallback(PPBleSendResultCallBack sendResultCallback) {
        this.sendResultCallback = sendResultCallback;
        if (commandSender != null) {
            commandSender.setSendResultCallback(sendResultCallback);
        }
    }

    public void setUnit(PPUnitType unit) {
        if (commandSender != null) {
            // Before a writable characteristic is found, the unit change is dropped without
            // notice.
            commandSender.getCommandExecutor(false).setDisplayUnit(unit);
        }
    }

    /** The scale keeps its own clock, set from the phone's. */
    public void syncTime(long millis) {
        if (commandSender != null) {
            commandSender.getCommandExecutor(false).syncTime();
        }
    }

    public void deleteWifiConfig() {
        if (commandSender != null) {
            commandSender.getCommandExecutor(false).getExtendedCommands().deleteWifiConfig();
        }
    }

    public void disconnect() {
        // Needs both init and setDevice; otherwise the call does nothing.
        if (device != null && bluetoothClient != null) {
            bluetoothClient.disconnect(device.getDeviceMac());
        }
    }

    @Override
    public void onNotifyReady(UUID service, UUID character) {
        // If discovery runs before setDevice, notifications stay off, and this class does not
        // subscribe later.
        if (device == null) {
            return;
        }
        bluetoothClient.notify(device.getDeviceMac(), service, character, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID s, UUID c, byte[] value) {
                // device is read when each notification arrives, so after setDevice changes it,
                // frames from this subscription carry the new model.
                dispatcher.dispatchRawData(value, device);
            }

            @Override
            public void onResponse(int code) {
                // The subscription result is only logged; a failing code is not passed to the
                // state listener.
                Logger.d("torre notify " + code);
            }
        });
    }

    /**
     * When BleConnectionChecker.dispatchProfile feeds this, it comes after any onNotifyReady, so
     * the notification subscription is requested before the sender exists.
     */
    @Override
    public void onWritableFound(UUID service, UUID character) {
        if (device == null) {
            return;
        }
        commandSender = new BleCommandSender.BleCommandSenderBuilder().setDevice(device).setServiceUuid(service)
                .setCharacteristicUuid(character).setBluetoothClient(bluetoothClient).build();
        // Reapplies a callback that was registered before the sender existed.
        commandSender.setSendResultCallback(sendResultCallback);
        if (stateInterface != null) {
            // Writable is reported only once the sender is set, so commands sent from inside this
            // callback reach it.
            stateInterface.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateWritable, device);
        }
    }

    @Override
    public void onCharacteristicFound(UUID service, UUID character) {
    }

    @Override
    public void onOtaResponse1(UUID service, UUID character) {
    }

    @Override
    public void onOtaResponse2(UUID service, UUID character) {
    }

    @Override
    public void onOtaResponse3(UUID service, UUID character) {
    }

    @Override
    public void readSoftwareRevision(UUID service, UUID character) {
    }

    @Override
    public void readBattery(UUID service, UUID character) {
    }
}
