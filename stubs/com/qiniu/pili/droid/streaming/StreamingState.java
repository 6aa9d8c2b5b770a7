/* Stand-in for the Qiniu streaming SDK's states (com.qiniu.pili.droid.streaming.StreamingState). */
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    READY, STREAMING, SHUTDOWN
}
