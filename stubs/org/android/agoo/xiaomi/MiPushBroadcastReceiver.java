/*
 * Stand-in for Umeng's Xiaomi receiver (not served): takes the Xiaomi token for the push SDK and
 * hands pass-through messages to it.
 */
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiPushBroadcastReceiver {
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.i("agoo", "xiaomi token " + message.getRegId());
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        try {
            PushAgent.getInstance(context).deliver(new UMessage(new org.json.JSONObject(message.getContent())));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
