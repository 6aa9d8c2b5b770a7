/*
 * Implements the uni-app application hook with empty callbacks, so app and sub-process creation
 * add no setup.
 */
package taltator.plugin.qiniu.streaming;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class QnLiveProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
    }

    @Override
    public void onSubProcessCreate(Application application) {
    }
}
