/*
 * Stand-in for Umeng's oppo channel registrar (not served): the maker's service hands its token
 * to the SDK itself, with no receiver of the app's; here no such phone is modelled.
 */
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
