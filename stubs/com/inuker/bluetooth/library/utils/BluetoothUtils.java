/*
 * Stand-in for the inuker BluetoothKit library's BluetoothUtils (the library is not served): the
 * phone's Bluetooth switch, read from the real (under Robolectric: shadowed) BluetoothAdapter.
 */
package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

public class BluetoothUtils {

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** From Android 13 on an app cannot switch Bluetooth on itself (only the system request screen can). */
    public static boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLog.v("openBluetooth");
        return adapter != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && adapter.enable();
    }
}
