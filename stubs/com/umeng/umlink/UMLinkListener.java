/*
 * Stand-in for Umeng's U-Link listener (not served).
 */
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> params);

    void onInstall(HashMap<String, String> params, Uri referrer);

    void onError(String error);
}
