/*
 * Stand-in for Umeng's Xiaomi channel registrar (not served).
 */
package org.android.agoo.xiaomi;

import android.content.Context;

import org.android.agoo.VendorService;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        VendorService.register(context, "xiaomi", "com.xiaomi.mipush.RECEIVE_MESSAGE");
    }
}
