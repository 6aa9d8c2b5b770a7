/*
 * Stand-in for the inuker BluetoothKit library's Constants (the library is not served): the result
 * and link status codes the stand-in BluetoothClient reports.
 */
package com.inuker.bluetooth.library;

public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    /** Link status changes, sent to BleConnectStatusListener */
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
    /** getConnectStatus answers */
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int STATUS_DEVICE_CONNECTED = 2;
}
