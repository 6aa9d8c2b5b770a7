/*
 * Stand-in for the WeChat OpenSDK's BaseReq (not served): a request handed to WeChat as extras.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_type", getType());
    }
}
