/* Stand-in for the Qiniu streaming SDK's StreamingEnv (com.qiniu.pili.droid.streaming): keeps what init is given. */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    static Context context;
    static String userId;

    public static void init(Context context, String userId) {
        StreamingEnv.context = context;
        StreamingEnv.userId = userId;
    }
}
