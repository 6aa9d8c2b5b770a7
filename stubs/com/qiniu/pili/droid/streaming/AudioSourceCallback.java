/* Stand-in for the Qiniu streaming SDK's audio source callback (com.qiniu.pili.droid.streaming). */
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer srcBuffer, int size, long tsInNanoTime, boolean isEof);
}
