/*
 * Stands in for a phone maker's push service (Xiaomi, vivo: not served). When the world's
 * "push"."vendor" {name, regId} names this phone's maker, its service answers a registration
 * with the regId, broadcast to the app's receiver for that action.
 */
package org.android.agoo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import standin.World;

public class VendorService {
    public static void register(final Context context, String vendor, final String action) {
        final JSONObject phone = World.section("push").getJSONObject("vendor");
        if (phone != null && vendor.equals(phone.getString("name"))) {
            new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(new Intent(action)
                    .setPackage(context.getPackageName()).putExtra("regId", phone.getString("regId"))));
        }
    }
}
