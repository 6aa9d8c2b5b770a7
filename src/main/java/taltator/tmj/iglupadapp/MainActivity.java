/*
 * Hooks the activity lifecycle for app startup: onCreate refreshes stored preferences and passes
 * the launch to the UMeng link handlers, and onNewIntent forwards later intents.
 */
package taltator.tmj.iglupadapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import taltator.plugin.youmeng.link.YouMengLink;
import taltator.tmj.iglupadapp.util.SPUpdateUtil;

/**
 * The app's page: the uni-app modules run in it (their mUniSDKInstance context).
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPUpdateUtil.updateSPInfo(this);
        YouMengLink.handleUMLinkURI(this);
        YouMengLink.getInstallParams(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is passed explicitly because getIntent() still returns the original launch
        // intent unless setIntent is called.
        YouMengLink.handleUMLinkURI(this, intent);
    }
}
