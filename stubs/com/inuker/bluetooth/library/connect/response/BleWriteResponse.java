/*
 * Stand-in for the inuker BluetoothKit library's BleWriteResponse (the library is not served):
 * the answer to a write.
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
