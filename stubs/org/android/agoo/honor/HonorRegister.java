/*
 * Stand-in for Umeng's honor channel registrar (not served): the maker's service hands its token
 * to the SDK itself, with no receiver of the app's; here no such phone is modelled.
 */
package org.android.agoo.honor;

import android.content.Context;

public class HonorRegister {
    public static void register(Context context) {
    }
}
