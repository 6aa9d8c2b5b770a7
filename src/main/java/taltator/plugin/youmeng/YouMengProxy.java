/*
 * Hooks application start to set up push, statistics and share helpers. PushHelper.preInit runs
 * first in both the main process and sub-processes, while the full init calls wait for the stored
 * agreement flag. Sub-processes then initialise push only; the main process initialises
 * statistics, push and share in that order.
 */
package taltator.plugin.youmeng;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

import taltator.plugin.youmeng.push.PushHelper;
import taltator.plugin.youmeng.share.ShareHelper;
import taltator.plugin.youmeng.statistics.StatisticsHelper;
import taltator.tmj.iglupadapp.util.AgreementUtil;

public class YouMengProxy implements UniAppHookProxy {

    @Override
    public void onSubProcessCreate(Application application) {
        try {
	         PushHelper.preInit(application);
            if (AgreementUtil.getAgree(application)) {
                PushHelper.init(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Application application) {
        try {

            PushHelper.preInit(application);
            if (AgreementUtil.getAgree(application)) {
                StatisticsHelper.init(application);
                PushHelper.init(application);
                ShareHelper.init(application);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
