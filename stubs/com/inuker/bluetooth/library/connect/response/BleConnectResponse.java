/*
 * Stand-in for the inuker BluetoothKit library's BleConnectResponse (the library is not served):
 * the answer to a connect, with the services found (null on failure).
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
