/* Stand-in for the Qiniu streaming SDK's StreamingProfile (com.qiniu.pili.droid.streaming): keeps the publish URL. */
package com.qiniu.pili.droid.streaming;

/**
 * Every setter but setPublishUrl ignores its argument, so quality, size, rate mode and orientation
 * have no effect here.
 */
public class StreamingProfile {
    public enum EncoderRCModes { QUALITY_PRIORITY }

    public enum ENCODING_ORIENTATION { PORT, LAND }

    public static class StreamStatus {
    }

    String publishUrl;

    public StreamingProfile setVideoQuality(int quality) {
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        return this;
    }

    public StreamingProfile setPublishUrl(String url) {
        publishUrl = url;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        return this;
    }
}
