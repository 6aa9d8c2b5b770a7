package com.norveto.ppscale.business.ota;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;

import java.util.UUID;

/**
 * The link of a firmware update: the OTA characteristics (FFC1 control, FFC2 data, FFC3 status; see
 * BleConnectionChecker) of the scale being updated. Control frames (chosen here): A0 01 start, A0 00 stop.
 */
public class OTADelegate {
    private BluetoothClient bluetoothClient;
    private PPDeviceModel device;
    private final UUID[][] characters = new UUID[3][];

    public void setBluetoothClient(BluetoothClient bluetoothClient) {
        this.bluetoothClient = bluetoothClient;
    }

    public void setDevice(PPDeviceModel device) {
        this.device = device;
    }

    public void targetResponseOTA1(UUID service, UUID character) {
        characters[0] = new UUID[]{service, character};
    }

    public void targetResponseOTA2(UUID service, UUID character) {
        characters[1] = new UUID[]{service, character};
    }

    public void targetResponseOTA3(UUID service, UUID character) {
        characters[2] = new UUID[]{service, character};
    }

    public void startOta() {
        control("A001");
    }

    public void stopOta() {
        control("A000");
    }

    private void control(String hex) {
        if (bluetoothClient == null || device == null || characters[0] == null) {
            return;
        }
        bluetoothClient.write(device.getDeviceMac(), characters[0][0], characters[0][1], ByteUtils.stringToBytes(hex), new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                Logger.d("ota control " + code);
            }
        });
    }
}
