/*
 * Stand-in for Umeng's vivo channel registrar (not served).
 */
package org.android.agoo.vivo;

import android.content.Context;

import org.android.agoo.VendorService;

public class VivoRegister {
    public static void register(Context context) {
        VendorService.register(context, "vivo", "com.vivo.pushclient.action.RECEIVE");
    }
}
