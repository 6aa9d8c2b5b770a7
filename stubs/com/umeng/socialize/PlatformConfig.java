/*
 * Stand-in for Umeng share's PlatformConfig (not served): the share platforms' keys and the file
 * provider authority their file shares go through.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinAppId;
    public static String weixinFileProvider;
    public static String dingAppKey;
    public static String alipayAppId;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setWXFileProvider(String authority) {
        weixinFileProvider = authority;
    }

    public static void setDing(String appKey) {
        dingAppKey = appKey;
    }

    public static void setAlipay(String appId) {
        alipayAppId = appId;
    }
}
