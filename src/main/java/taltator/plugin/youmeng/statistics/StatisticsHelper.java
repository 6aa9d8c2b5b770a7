/*
 * Initialises the UMeng common SDK as a phone device, using the channel name from the manifest's
 * meta-data; a failed package lookup propagates as NameNotFoundException.
 */
package taltator.plugin.youmeng.statistics;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.commonsdk.UMConfigure;

/**
 * description ：统计帮助类，同意协议后正式初始化友盟（推送注册需先初始化）.
 */
public class StatisticsHelper {
    public static void init(Context mContext) throws PackageManager.NameNotFoundException {
        // 渠道名取自清单中的UMENG_CHANNEL，与预初始化一致
        String channel = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        // Bundle.getString returns null when the key is absent, and that value is passed on as is.
        UMConfigure.init(mContext, "YOUR_UMENG_APPKEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
    }
}
