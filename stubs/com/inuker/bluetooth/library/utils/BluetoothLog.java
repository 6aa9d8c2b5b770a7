/*
 * Stand-in for the inuker BluetoothKit library's BluetoothLog (the library is not served): the
 * library's log switch.
 */
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    static void v(String msg) {
        if (debug) {
            Log.v("BluetoothKit", msg);
        }
    }
}
