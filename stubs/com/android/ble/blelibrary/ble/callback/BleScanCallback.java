/* Stand-in for the BLE library com.android.ble.blelibrary (not served here): scan events. */
package com.android.ble.blelibrary.ble.callback;

import com.android.ble.blelibrary.ble.model.ScanRecord;

public abstract class BleScanCallback<T> {
    public abstract void onLeScan(T device, int rssi, byte[] scanRecord);

    public void onStart() {
    }

    public void onStop() {
    }

    public void onScanFailed(int errorCode) {
    }

    public void onParsedData(T device, ScanRecord scanRecord) {
    }
}
