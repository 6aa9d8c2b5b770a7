/*
 * Receives WeChat's responses. A launch-mini-program response is passed on as an in-package
 * broadcast whose action and "type" extra match what YouMengWeiXinBroadcastReceiver checks,
 * carrying extMsg as "extraData"; MainActivity is then started. Every other response type goes to
 * the Umeng parent class.
 */
package taltator.plugin.youmeng.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调
 */
public class YouMengWXEntryActivity extends WXCallbackActivity {

    /**
     * 微信小程序回调
     *
     * @param baseResp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Exceptions, including a failed cast or start, are only printed, so WeChat's callback
        // never crashes this activity.
        try {
            if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
                String extMsg = launchMiniProgramResp.extMsg;
                //通知插件小程序已返回
                Intent intent = new Intent();
                intent.putExtra("type", "weixinRegist");
                intent.putExtra("extraData", extMsg);
                intent.setAction("weixin_launchMiniProgram_back");
                // Limits delivery to this app, which the receiver's not-exported registration also
                // requires on API 33 and later.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                Intent mainIntent = new Intent();
                // MainActivity is named by string, so renaming or moving it still compiles but
                // makes this start fail into the catch.
                mainIntent.setClassName(YouMengWXEntryActivity.this, "taltator.tmj.iglupadapp.MainActivity");
                startActivity(mainIntent);
            } else {
                super.onResp(baseResp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first, then the result is forwarded so Umeng share flows started
        // here receive it.
        super.onActivityResult(requestCode, resultCode, data);
        /**将结果转交友盟UMShareAPI*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
