/*
 * Starts TalkingData while the application is created, but only when the stored agreement flag
 * reads true. A fresh install with no recorded consent therefore skips initialisation here. The
 * setup matches TalkingDataEvent.init, and any failure is printed without stopping application
 * start.
 */
package taltator.plugin.talkingdata;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tendcloud.tenddata.TalkingDataSDK;

import io.dcloud.feature.uniapp.UniAppHookProxy;

import taltator.plugin.talkingdata.util.AgreementUtil;

public class TalkingDataProxy implements UniAppHookProxy {

    @Override
    public void onSubProcessCreate(Application application) {

    }

    @Override
    public void onCreate(Application application) {
        try {
            if (AgreementUtil.getAgree(application)) {
                ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                String channel = appInfo.metaData.getString("UMENG_CHANNEL");
                TalkingDataSDK.setConfigurationDisable(8);
                TalkingDataSDK.setVerboseLogDisable();
                TalkingDataSDK.init(application,"YOUR_TALKINGDATA_APP_ID",channel,"");
                TalkingDataSDK.setReportUncaughtExceptions(true);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
