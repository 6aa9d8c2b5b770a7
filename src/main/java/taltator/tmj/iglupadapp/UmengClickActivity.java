/*
 * Handles a click on a Umeng push notification. The JSON "body" extra is parsed, tagged with
 * event_type "click", saved through SPUtil under "Push_Info" and broadcast inside the app as
 * "youmeng_push_event". MainActivity is then started without animation and this activity finishes
 * in every case.
 */
package taltator.tmj.iglupadapp;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.UmengNotifyClickActivity;

import taltator.tmj.iglupadapp.util.SPUtil;

/**
 * 消息点击跳转
 */
public class UmengClickActivity extends UmengNotifyClickActivity {

    private static final String TAG = "UmengClickActivity";
    /**
     * Key in SPUtil's file; each click overwrites it, so only the latest clicked message is
     * stored.
     */
    private static final String PUSH_KEY = "Push_Info";

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // A null intent or an empty body skips storing and broadcasting but still launches the app below.
        message:
        if (intent != null) {
            try {
                String bodyStr = intent.getStringExtra("body");
                if (TextUtils.isEmpty(bodyStr)) {
                    break message;
                }
                Log.d(TAG, "onMessage:" + bodyStr);
                // Invalid JSON throws here and skips storing and broadcasting; a body {"a":1}
                // becomes {"a":1,"event_type":"click"}.
                JSONObject data = JSON.parseObject(bodyStr);
                data.put("event_type", "click");
                // The same tagged JSON is both stored and sent in the broadcast's "extraData".
                SPUtil.put(this, PUSH_KEY, data.toJSONString());
                // 发广播通知APP
                Intent intentBro = new Intent();
                intentBro.putExtra("extraData", data.toJSONString());
                intentBro.setAction("youmeng_push_event");
                intentBro.setPackage(getPackageName());
                sendBroadcast(intentBro);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }
        try {
            //启动App
            Intent launchIntent = new Intent(UmengClickActivity.this, MainActivity.class);
            startActivity(launchIntent);
            // Zero resources turn off the transition animation for this switch.
            overridePendingTransition(0, 0);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // finish also runs on failure, so this activity does not stay on screen.
            finish();
        }
    }
}
