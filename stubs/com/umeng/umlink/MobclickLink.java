/*
 * Stand-in for Umeng's U-Link (not served) together with its server: the server resolves a link
 * URI to the world's "link" {path, params, after ms}.
 */
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import standin.World;

public class MobclickLink {
    public static void handleUMLinkURI(Context context, final Uri uri, final UMLinkListener listener) {
        final JSONObject link = World.section("link");
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (uri == null || link.isEmpty()) {
                listener.onError("no link: " + uri);
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            JSONObject given = link.getJSONObject("params");
            for (Map.Entry<String, Object> e : (given == null ? new JSONObject() : given).entrySet()) {
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
            listener.onLink(link.getString("path"), params);
        }, link.getLongValue("after"));
    }
}
