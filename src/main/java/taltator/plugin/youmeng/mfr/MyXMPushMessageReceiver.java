/*
 * Subclass of the Xiaomi push receiver that passes both the registration result and pass-through
 * messages to a wrapped MiPushBroadcastReceiver, so that channel's token and messages reach the
 * agoo layer.
 */
package taltator.plugin.youmeng.mfr;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.android.agoo.xiaomi.MiPushBroadcastReceiver;

/**
 * description ：小米推送-token
 */
public class MyXMPushMessageReceiver extends PushMessageReceiver {

    /**
     * Created once per receiver instance; each override forwards its context and message to it
     * without changes.
     */
    private final MiPushBroadcastReceiver upush = new MiPushBroadcastReceiver();
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        upush.onReceiveRegisterResult(context, message);
    }
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        upush.onReceivePassThroughMessage(context, message);
    }

}
