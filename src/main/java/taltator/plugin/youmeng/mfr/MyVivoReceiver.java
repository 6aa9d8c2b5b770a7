/*
 * Receives the registration id from the vivo push SDK and hands it unchanged to a wrapped
 * PushMessageReceiverImpl, which does the actual token handling.
 */
package taltator.plugin.youmeng.mfr;

import android.content.Context;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.android.agoo.vivo.PushMessageReceiverImpl;

/**
 * description ：Vivo-token
 */
public class MyVivoReceiver extends OpenClientPushMessageReceiver {
    private final PushMessageReceiverImpl upush = new PushMessageReceiverImpl();

    @Override
    public void onReceiveRegId(Context context, String clientToken) {
        upush.onReceiveRegId(context, clientToken);
    }
}
