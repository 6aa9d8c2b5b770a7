/* Stand-in for the BLE library com.android.ble.blelibrary (not served here): connection events, delivered on the main thread. */
package com.android.ble.blelibrary.ble.callback;

import android.bluetooth.BluetoothGatt;

public abstract class BleConnectCallback<T> {
    public abstract void onConnectionChanged(T device);

    public void onReady(T device) {
    }

    public void onConnectCancel(T device) {
    }

    public void onConnectFailed(T device, int errorCode) {
    }

    public void onServicesDiscovered(T device, BluetoothGatt gatt) {
    }
}
