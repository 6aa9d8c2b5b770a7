/*
 * Stand-in for Umeng's U-Link (not served) together with its server: the server resolves a link
 * URI to the world's "link" {path, params, after ms}, and tells the install parameters from the
 * world's "install" {params, referrer}.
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
            listener.onLink(link.getString("path"), params(link));
        }, link.getLongValue("after"));
    }

    public static void getInstallParams(Context context, final UMLinkListener listener) {
        final JSONObject install = World.get().getJSONObject("install");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (install == null) {
                listener.onError("no install parameters");
                return;
            }
            String referrer = install.getString("referrer");
            listener.onInstall(params(install), referrer == null ? Uri.EMPTY : Uri.parse(referrer));
        });
    }

    private static HashMap<String, String> params(JSONObject section) {
        HashMap<String, String> params = new HashMap<>();
        JSONObject given = section.getJSONObject("params");
        for (Map.Entry<String, Object> e : (given == null ? new JSONObject() : given).entrySet()) {
            params.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return params;
    }
}
