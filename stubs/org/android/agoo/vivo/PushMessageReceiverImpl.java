/*
 * Stand-in for Umeng's vivo receiver (not served): takes the vivo token for the push SDK.
 */
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class PushMessageReceiverImpl {
    public void onReceiveRegId(Context context, String regId) {
        Log.i("agoo", "vivo token " + regId);
    }
}
