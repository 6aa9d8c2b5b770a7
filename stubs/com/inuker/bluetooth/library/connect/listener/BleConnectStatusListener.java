/*
 * Stand-in for the inuker BluetoothKit library's BleConnectStatusListener (the library is not
 * served): hears a peripheral's link go up (Constants.STATUS_CONNECTED) or down (STATUS_DISCONNECTED).
 */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
