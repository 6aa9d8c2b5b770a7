/*
 * Stand-in for the Qiniu streaming SDK's MediaStreamingManager (com.qiniu.pili.droid.streaming).
 * No streaming server can be had here: it opens the phone's camera while resumed and only walks
 * the states, READY after prepare and resume, STREAMING after startStreaming, SHUTDOWN after
 * stopStreaming, reported on the main thread.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the camera id and profile given to prepare and opens that camera on resume, which returns
 * false before prepare, after destroy or while a camera is already open; pause releases it.
 * Streaming is only a flag, set while a camera is open and the profile has a publish URL, and each
 * change of it is posted to the listener.
 */
public class MediaStreamingManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private StreamingStateChangedListener stateListener;
    private StreamingProfile profile;
    private Camera camera;
    private int cameraId = -1;
    private boolean streaming;

    public MediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
    }

    public boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        this.cameraId = setting.cameraId;
        this.profile = profile;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public void notifyActivityOrientationChanged() {
    }

    public synchronized boolean resume() {
        if (cameraId < 0 || camera != null) {
            return false;
        }
        camera = Camera.open(cameraId);
        report(StreamingState.READY);
        return true;
    }

    public synchronized void pause() {
        stopStreaming();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public synchronized void destroy() {
        pause();
        cameraId = -1;
    }

    public synchronized boolean startStreaming() {
        if (camera == null || profile == null || profile.publishUrl == null) {
            return false;
        }
        if (!streaming) {
            streaming = true;
            report(StreamingState.STREAMING);
        }
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    public synchronized boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facing) {
        if (camera == null) {
            return false;
        }
        camera.release();
        cameraId = facing.ordinal();
        camera = Camera.open(cameraId);
        return true;
    }

    private void report(final StreamingState state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, null);
                }
            }
        });
    }
}
