/*
 * Registers share-platform settings with UMeng's PlatformConfig, reading the WeChat app ID from
 * the application's manifest meta-data; a failed package lookup is thrown to the caller.
 */
package taltator.plugin.youmeng.share;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.PlatformConfig;

/**
 * description ：分享帮助类，配置微信、钉钉、支付宝（回调页见清单）.
 */
public class ShareHelper {
    public static void init(Context mContext) throws PackageManager.NameNotFoundException {
        String wxAppId = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("WX_APPID");
        // The app ID comes from the WX_APPID meta-data, so each build's manifest decides it.
        PlatformConfig.setWeixin(wxAppId, "YOUR_WX_APPSECRET");
        // 与清单中YouMengFileProvider的authorities一致
        PlatformConfig.setWXFileProvider(mContext.getPackageName() + ".fileprovider");
        PlatformConfig.setDing("YOUR_DING_APPKEY");
        PlatformConfig.setAlipay("YOUR_ALIPAY_APPID");
    }
}
