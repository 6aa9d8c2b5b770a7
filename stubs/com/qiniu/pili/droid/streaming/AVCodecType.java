/* Stand-in for the Qiniu streaming SDK's codec choice (com.qiniu.pili.droid.streaming.AVCodecType). */
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}
