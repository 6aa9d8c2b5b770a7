/*
 * Lets a uni-app page check whether WeChat is installed, launch a WeChat mini program, and open a
 * WeChat customer-service chat. Each method reads the WeChat app id from the app's manifest
 * meta-data key WX_APPID, builds an IWXAPI with it, and answers through the callback with a JSON
 * object holding code "success" or "error" and msg. launchMiniProgram also keeps its callback
 * alive and registers a YouMengWeiXinBroadcastReceiver for the "weixin_launchMiniProgram_back"
 * action, which YouMengWXEntryActivity sends when WeChat returns, so the page gets a second reply.
 * The receiver and its context are kept in fields so onActivityDestroy can unregister it.
 */
package taltator.plugin.youmeng.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 微信插件
 */
public class YouMengWeiXin extends UniModule {
    private Context mContext;
    /**
     * Receiver from the latest launchMiniProgram call, null before the first one; it is not reset
     * after unregistering, so onActivityDestroy may unregister it again and relies on its catch.
     */
    private BroadcastReceiver mReceiver;

    /**
     * 判断是否安装微信
     *
     * @param options
     * @param callback {"code":"error","msg":"判断是否安装微信失败"}
     */
    @UniJSMethod(uiThread = false)
    public void isWeiXinInstalled(JSONObject options, UniJSCallback callback) {
        // A failure anywhere here, such as a missing package entry or absent meta-data, reaches
        // the catch and is reported with the exception message.
        try {
            Context context = mUniSDKInstance.getContext();
            //appid
            String appid = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("WX_APPID");
            IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
            //判断是否安装微信
            boolean installed = api.isWXAppInstalled();
            JSONObject ret = new JSONObject();
            // "error" here means WeChat is not installed; only msg tells it apart from an
            // exception reported by the catch.
            if (installed) {
                ret.put("code", "success");
                ret.put("msg", "");
            } else {
                ret.put("code", "error");
                ret.put("msg", "判断是否安装微信失败");
            }
            // invoke, unlike the invokeAndKeepAlive used in launchMiniProgram, ends this callback
            // after the single result.
            callback.invoke(ret);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject ret = new JSONObject();
            ret.put("code", "error");
            ret.put("msg", e.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * 拉起微信小程序
     *
     * @param options
     * @param callback {"code":"success","msg":"launchSuccess","extraData":""}
     *                 {"code":"success","msg":"loginSuccess","extraData":"小程序返回的数据"}
     *                 {"code":"error","msg":"异常信息"}
     */
    @UniJSMethod(uiThread = false)
    public void launchMiniProgram(JSONObject options, UniJSCallback callback) {
        try {
            Context context = mUniSDKInstance.getContext();
            // Stored for onActivityDestroy; each launch call releases the receiver before (as at
            // destroy) and replaces both this and mReceiver.
            onActivityDestroy();
            mContext = context;
            // Options keys: "id" is the mini program's original id, "type" its numeric type as a
            // string, "path" the page to open.
            String originId = options.getString("id");
            String miniProgramTypeStr = options.getString("type");
            String path = options.getString("path");//index/index

            // A missing or non-numeric "type" throws NumberFormatException here, before anything
            // is sent, and the caller gets an error; "2" parses to 2.
            int miniProgramType = Integer.parseInt(miniProgramTypeStr);
            //appid
            String appid = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("WX_APPID");
            IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = originId; // 填小程序原始id
            req.path = path;//index/index
            req.miniprogramType = miniProgramType;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);//未必一定成功
            // This first reply only means the request was handed to the SDK; it does not confirm
            // that WeChat opened.
            JSONObject ret = new JSONObject();
            ret.put("code", "success");
            ret.put("msg", "launchSuccess");
            ret.put("extraData", "");
            // The callback stays alive so the receiver built below can invoke it again with
            // "loginSuccess".
            callback.invokeAndKeepAlive(ret);

            // The receiver is given this same callback, so its result reaches the same JS caller
            // as the reply above.
            mReceiver = new YouMengWeiXinBroadcastReceiver(context, callback);
            IntentFilter filter = new IntentFilter();
            filter.addAction("weixin_launchMiniProgram_back");
            // From API 33 a runtime receiver takes an export flag; RECEIVER_NOT_EXPORTED still
            // admits this app's own broadcasts, which the entry activity sends with setPackage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mReceiver, filter);
            }

        } catch (Exception e) {
            // If a step after invokeAndKeepAlive throws, such as registerReceiver, the caller gets
            // a second reply, this time an error.
            e.printStackTrace();
            JSONObject ret = new JSONObject();
            ret.put("code", "error");
            ret.put("msg", e.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * 拉起微信客服
     *
     * @param options
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void openCustomerServiceChat(JSONObject options, UniJSCallback callback) {
        try {
            String corpId = options.getString("corpId");
            String kfUrl = options.getString("kfUrl");
            Context context = mUniSDKInstance.getContext();
            //appid
            String appid = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("WX_APPID");
            IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
            // The same threshold is tested in three places below; changing it means changing all
            // three.
            int wxSdkVersion = api.getWXAppSupportAPI();
            // 微信版本需支持客服会话
            if (wxSdkVersion >= 671090490) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                //企业ID
                req.corpId = corpId;
                //客服URL
                req.url = kfUrl;
                api.sendReq(req);
            }
            JSONObject ret = new JSONObject();
            // Below the threshold no request is sent and the reply is an error; "success" only
            // means the request was sent.
            ret.put("code", wxSdkVersion >= 671090490 ? "success" : "error");
            ret.put("msg", wxSdkVersion >= 671090490 ? "" : "微信版本不支持客服会话");
            callback.invoke(ret);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject ret = new JSONObject();
            ret.put("code", "error");
            ret.put("msg", e.getMessage());
            callback.invoke(ret);
        }
    }


    /**
     * Runs when the framework destroys the activity and at the start of each launchMiniProgram
     * call, so no more than one receiver stays registered through this module.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mContext != null && mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // 广播收到回调后已自行注销
                e.printStackTrace();
            }
        }
    }
}
