/* Stand-in for the Qiniu streaming SDK's state listener (com.qiniu.pili.droid.streaming). */
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
