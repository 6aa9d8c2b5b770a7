/*
 * Stand-in for Umeng's huawei channel registrar (not served): the maker's service hands its token
 * to the SDK itself, with no receiver of the app's; here no such phone is modelled.
 */
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application context) {
    }
}
