/* Stand-in for the Qiniu streaming SDK's StreamingProfile (com.qiniu.pili.droid.streaming): holds the settings. */
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {
    public enum EncoderRCModes { QUALITY_PRIORITY }

    public enum ENCODING_ORIENTATION { PORT, LAND }

    public static class StreamStatus {
    }

    int videoQuality;
    int audioQuality;
    int encodingSizeLevel;
    EncoderRCModes rcMode;
    String publishUrl;
    ENCODING_ORIENTATION orientation;

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        rcMode = mode;
        return this;
    }

    public StreamingProfile setPublishUrl(String url) {
        publishUrl = url;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        this.orientation = orientation;
        return this;
    }
}
