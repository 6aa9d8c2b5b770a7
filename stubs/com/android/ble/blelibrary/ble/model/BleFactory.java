/* Stand-in for the BLE library com.android.ble.blelibrary (not served here): builds the app's device objects. */
package com.android.ble.blelibrary.ble.model;

public interface BleFactory<T extends BleDevice> {
    T create(String address, String name);
}
