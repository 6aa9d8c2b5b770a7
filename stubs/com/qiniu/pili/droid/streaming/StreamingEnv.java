/* Stand-in for the Qiniu streaming SDK's StreamingEnv (com.qiniu.pili.droid.streaming): no server, so init has nothing to keep. */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    public static void init(Context context, String userId) {
    }
}
