/*
 * Stand-in for Umeng share's PlatformConfig (not served): the WeChat key and the file provider
 * authority its file shares go through; the other platforms' keys are taken and not kept.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinAppId;
    public static String weixinFileProvider;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setWXFileProvider(String authority) {
        weixinFileProvider = authority;
    }

    public static void setDing(String appKey) {
    }

    public static void setAlipay(String appId) {
    }
}
