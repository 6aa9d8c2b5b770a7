/*
 * Sets up the Umeng push SDK in two stages: preInit reads the channel from the manifest and
 * pre-initialises the common SDK, while init sets notification options on the PushAgent instance,
 * registers for a device token, adds vendor channels and installs the click and message handlers.
 * Vendor channels are registered only in the main process. Both methods print and swallow any
 * exception, so a failure leaves push partly configured and the caller is not told.
 */
package taltator.plugin.youmeng.push;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * description ：推送帮助类.
 */
public class PushHelper {
    private static final String TAG = "PushHelper";
    /**
     * 预初始化
     */
    public static void preInit(Context mContext){
        try {
            // 友盟sdk的预初始化，渠道名取自清单中的UMENG_CHANNEL
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting exception is
            // caught below and UMConfigure.preInit is then not called.
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            UMConfigure.preInit(mContext, "YOUR_UMENG_APPKEY", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void init(Context mContext){
        try {
            PushAgent mPushAgent = PushAgent.getInstance(mContext);

            mPushAgent.setResourcePackageName("taltator.plugin.youmeng");
            mPushAgent.setNotificationPlaySound(0);
            //通知栏最多显示条数
            mPushAgent.setDisplayNotificationNumber(5);
            //呼吸灯
            mPushAgent.setNotificationPlayLights(1);
            //振动
            mPushAgent.setNotificationPlayVibrate(1);
            //注册回调
            mPushAgent.register(new YouMengRegisterCallback());
            //注册小米、华为等推送通道
            if (UMUtils.isMainProgress(mContext)) {
                // Guarded by UMUtils.isMainProgress, so vendor channel registration happens in the
                // app's main process and not in its other processes.
                registerDeviceChannel(mContext);
            }
            //通知栏点击事件
            mPushAgent.setNotificationClickHandler(new YouMengNotificationClickHandler());
            //自定义消息处理
            mPushAgent.setMessageHandler(new YouMengMessageHandler());
            UMConfigure.setProcessEvent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers the vendor channels one after another; the Huawei call needs an Application, so it
     * casts getApplicationContext() and relies on that returning the Application.
     */
    private static void registerDeviceChannel(Context mContext) {
        //小米通道
        MiPushRegistar.register(mContext, "YOUR_MI_APP_ID","YOUR_MI_APP_KEY");
        //华为通道
        HuaWeiRegister.register((Application) mContext.getApplicationContext());
        //oppo通道
        OppoRegister.register(mContext, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        //Vivo通道
        VivoRegister.register(mContext);
        //荣耀通道
        HonorRegister.register(mContext);
    }
}
