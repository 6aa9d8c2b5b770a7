/* Stand-in for the Qiniu streaming SDK's stream status callback (com.qiniu.pili.droid.streaming). */
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
