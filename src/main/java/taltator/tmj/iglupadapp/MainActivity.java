package taltator.tmj.iglupadapp;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's page: the uni-app modules run in it (their mUniSDKInstance context).
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taltator.tmj.iglupadapp.util.SPUpdateUtil.updateSPInfo(this);
    }
}
