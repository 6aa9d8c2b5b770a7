/* Stand-in for the BLE library com.android.ble.blelibrary (not served here): the connect request. */
package com.android.ble.blelibrary.ble.request;

import com.android.ble.blelibrary.ble.Ble;

public class ConnectRequest {
    public void cancelConnectCallback() {
        if (Ble.getInstance() != null) {
            Ble.getInstance().cancelConnectCallbacks();
        }
    }
}
