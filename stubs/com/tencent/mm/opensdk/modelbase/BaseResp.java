/*
 * Stand-in for the WeChat OpenSDK's BaseResp (not served): WeChat's answer.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
