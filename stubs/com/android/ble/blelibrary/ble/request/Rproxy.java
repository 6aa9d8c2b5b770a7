/* Stand-in for the BLE library com.android.ble.blelibrary (not served here): hands out the request objects. */
package com.android.ble.blelibrary.ble.request;

public class Rproxy {
    public static <T> T getRequest(Class<T> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
