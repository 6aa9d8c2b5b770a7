package com.norveto.ppscale.business.ota;

import com.inuker.bluetooth.library.BluetoothClient;
import com.norveto.ppscale.vo.PPDeviceModel;

import java.util.UUID;

/**
 * The link of a firmware update: the OTA characteristics (FFC1-FFC3, see BleConnectionChecker) of the
 * scale being updated. The SDK starts no update (OTAManager.isOTA stays false), so it keeps and sends nothing.
 */
public class OTADelegate {
    public void setBluetoothClient(BluetoothClient bluetoothClient) {
    }

    public void setDevice(PPDeviceModel device) {
    }

    public void targetResponseOTA1(UUID service, UUID character) {
    }

    public void targetResponseOTA2(UUID service, UUID character) {
    }

    public void targetResponseOTA3(UUID service, UUID character) {
    }

    public void startOta() {
    }

    public void stopOta() {
    }
}
