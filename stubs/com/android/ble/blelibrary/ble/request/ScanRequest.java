/* Stand-in for the BLE library com.android.ble.blelibrary (not served here): the scan request. */
package com.android.ble.blelibrary.ble.request;

import com.android.ble.blelibrary.ble.Ble;

public class ScanRequest {
    public void cancelScanCallback() {
        if (Ble.getInstance() != null) {
            Ble.getInstance().cancelScanCallback();
        }
    }
}
