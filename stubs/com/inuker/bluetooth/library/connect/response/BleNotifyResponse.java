/*
 * Stand-in for the inuker BluetoothKit library's BleNotifyResponse (the library is not served):
 * whether notify was switched on, then each frame the peripheral sends.
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
