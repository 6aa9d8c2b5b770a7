/*
 * Stand-in for Umeng share's Alipay callback activity (not served): Alipay opens it with a share
 * result; no share was started from this app, so it closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
