/*
 * Stand-in for the inuker BluetoothKit library's BleReadResponse (the library is not served):
 * the value a read returns.
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
