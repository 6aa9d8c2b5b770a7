/*
 * Stand-in for ZxingLite's BaseCaptureActivity (com.google.zxing.client.android): while resumed it
 * takes a frame from the camera (camera.CameraManager, the world's image files) every FRAME_MS,
 * decodes it with zxing core and hands the first code found to dealDecode; reScan goes on scanning.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

public abstract class BaseCaptureActivity extends Activity {
    private static final long FRAME_MS = 200;
    protected CameraManager cameraManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            Bitmap frame = cameraManager.nextFrame();
            Result result = frame == null ? null : decode(frame);
            if (result == null) {
                handler.postDelayed(this, FRAME_MS);
            } else {
                // Every frame is decoded on the main thread, FRAME_MS apart, and passed unscaled
                // with scaleFactor fixed at 1; the library decodes preview frames on its own
                // decode thread instead.
                dealDecode(result, frame, 1f);
            }
        }
    };

    /**
     * This stub never calls getSurfaceView, while the library shows the camera preview on the view
     * it returns.
     */
    public abstract SurfaceView getSurfaceView();

    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getApplication());
        reScan();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(scan);
        super.onPause();
    }

    public void reScan() {
        handler.removeCallbacks(scan);
        handler.postDelayed(scan, FRAME_MS);
    }

    public void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
        if (playBeep) {
            new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
        }
    }

    private static Result decode(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (ReaderException e) {
            return null;
        }
    }
}
