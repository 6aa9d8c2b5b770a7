/*
 * Static wrappers over android.util.Log that write every message under one tag; debug output stays
 * off until the shared flag is set true.
 */
package com.norveto.ppscale.util;

import android.util.Log;

/** SDK 日志；d 只在 enabled（PPScale.setDebug）时输出，e 总是输出 */
public class Logger {
    private static final String TAG = "PPScale";
    public static boolean enabled = false;

    public static void d(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
