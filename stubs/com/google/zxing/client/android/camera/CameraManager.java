/*
 * Stand-in for ZxingLite's CameraManager (com.google.zxing.client.android.camera). The camera sees
 * the image files of the world's camera.images in turn, one per frame, the last one staying in
 * view (a path not absolute is taken from the world file's folder). It holds the torch and zoom.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONArray;

import java.io.File;

import standin.World;

public class CameraManager {
    private static final int ZOOM_MIN = 1;
    private static final int ZOOM_MAX = 4;
    private boolean torch;
    private int zoom = ZOOM_MIN;
    private int frame;

    public CameraManager(Context context) {
    }

    /** Switches the torch over and says whether it is on now. */
    public synchronized boolean flashHandler() {
        torch = !torch;
        return torch;
    }

    public synchronized void setZoomMax() {
        zoom = ZOOM_MAX;
    }

    public synchronized void setZoomMin() {
        zoom = ZOOM_MIN;
    }

    /** The next frame the camera sees, or null when it sees nothing. */
    public synchronized Bitmap nextFrame() {
        JSONArray images = World.section("camera").getJSONArray("images");
        if (images == null || images.isEmpty()) {
            return null;
        }
        File file = new File(images.getString(Math.min(frame++, images.size() - 1)));
        String world = System.getProperty("world");
        if (!file.isAbsolute() && world != null) {
            file = new File(new File(world).getAbsoluteFile().getParentFile(), file.getPath());
        }
        return BitmapFactory.decodeFile(file.getPath());
    }
}
