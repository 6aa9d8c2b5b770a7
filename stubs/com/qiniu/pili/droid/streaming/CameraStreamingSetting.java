/*
 * Stand-in for the Qiniu streaming SDK's CameraStreamingSetting (com.qiniu.pili.droid.streaming).
 * The phone's number of cameras is the world's camera.count (default 2).
 */
package com.qiniu.pili.droid.streaming;

import standin.World;

public class CameraStreamingSetting {
    /** Ordinal = Camera.CameraInfo facing id. */
    public enum CAMERA_FACING_ID { CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD }

    public enum PREVIEW_SIZE_LEVEL { MEDIUM }

    public enum PREVIEW_SIZE_RATIO { RATIO_16_9 }

    int cameraId;

    public static int getNumberOfCameras() {
        Integer count = World.section("camera").getInteger("count");
        return count == null ? 2 : count;
    }

    public CameraStreamingSetting setCameraId(int id) {
        cameraId = id;
        return this;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        return this;
    }
}
