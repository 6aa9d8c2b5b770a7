/*
 * Stand-in for uni-app's UniAppHookProxy (the uni-app SDK is not served): a start-up hook that the
 * host calls when the application is created.
 */
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onSubProcessCreate(Application application);

    void onCreate(Application application);
}
