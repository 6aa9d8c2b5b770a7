/*
 * Stand-in for the WeChat OpenSDK's WXAPIFactory together with the WeChat app (the served SDK
 * checks the real app's signature). The world's "weixin": "installed", "supportApi" (the app's
 * API level) and "miniProgram" {after ms, errCode, extMsg}: the answer WeChat brings back to
 * <package>.wxapi.WXEntryActivity when the mini program returns. A customer-service chat it opens
 * goes to the phone's log (tag WeChat).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;

import standin.World;

/**
 * Each IWXAPI returned rereads the world's weixin section on every call. sendReq starts an
 * activity in the WeChat package with the request's extras. For a mini-program launch with an
 * answer set, it later also opens the app's WXEntryActivity.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return World.section("weixin").getBooleanValue("installed");
            }

            @Override
            public int getWXAppSupportAPI() {
                return isWXAppInstalled() ? World.section("weixin").getIntValue("supportApi") : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Bundle extras = new Bundle();
                req.toBundle(extras);
                context.startActivity(new Intent("com.tencent.mm.opensdk.REQUEST").setPackage("com.tencent.mm")
                        .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                if (req instanceof WXOpenCustomerServiceChat.Req) {
                    Log.i("WeChat", "customer service chat " + extras.getString("wx_corpId") + " " + extras.getString("wx_url"));
                }
                final JSONObject answer = World.section("weixin").getJSONObject("miniProgram");
                if (req.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM && answer != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> context.startActivity(new Intent()
                            .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                            .putExtra("wx_type", req.getType()).putExtra("wx_errCode", answer.getIntValue("errCode"))
                            .putExtra("wx_extMsg", answer.getString("extMsg")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)),
                            answer.getLongValue("after"));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only mini-program answers are read; any other intent gives false without calling
                // the handler.
                if (intent.getIntExtra("wx_type", 0) != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    return false;
                }
                WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
                resp.errCode = intent.getIntExtra("wx_errCode", 0);
                resp.extMsg = intent.getStringExtra("wx_extMsg");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
