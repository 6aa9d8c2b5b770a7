/*
 * Stand-in for the inuker BluetoothKit library's BluetoothStateListener (the library is not
 * served): hears the phone's Bluetooth switch on or off.
 */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
