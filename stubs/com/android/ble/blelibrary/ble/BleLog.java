/* Stand-in for the BLE library com.android.ble.blelibrary (not served here): its log, on android.util.Log while enabled in Options. */
package com.android.ble.blelibrary.ble;

import android.util.Log;

public class BleLog {
    static boolean enabled = true;

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
