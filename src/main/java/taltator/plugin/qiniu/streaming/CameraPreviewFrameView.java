/*
 * A GLSurfaceView that adds no behaviour. The AttributeSet constructor is the one layout inflation
 * calls, and the other serves creation in code.
 */
package taltator.plugin.qiniu.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 摄像头预览窗口，交给 MediaStreamingManager 渲染
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public CameraPreviewFrameView(Context context) {
        super(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
