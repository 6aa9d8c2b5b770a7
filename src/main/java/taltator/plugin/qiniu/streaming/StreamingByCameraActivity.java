/*
 * Shows a full-screen camera preview that pushes a live stream to a URL taken from the launching
 * Intent, with a transparent chat WebView laid over it. onCreate reads the Intent extras into a
 * live bean and sets the window flags and orientation from it. It then inflates the layout, wires
 * the buttons, builds the streaming profile and manager, and loads the local chat page. The start
 * button begins streaming on a worker thread and reports the result on the UI thread. The close
 * button and the back key both confirm with a dialog, then stop the stream, ask the page to close
 * its chat and finish. The streaming manager reports back through the listener interfaces this
 * activity implements, and the chat page calls in through the JavaScript bridge named "android".
 */
package taltator.plugin.qiniu.streaming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Serves as the state, status, audio and session listener for the streaming manager and as the
 * JavaScript bridge object for the chat page, so callbacks from both sides read and write the same
 * fields.
 */
public class StreamingByCameraActivity extends Activity implements StreamingStateChangedListener, StreamStatusCallback, AudioSourceCallback, StreamingSessionListener {

    private static final String TAG = "StreamingByCameraAC";
    /**
     * Codes for the "ScreenOrientation" extra; initScreen treats only 1 as landscape, and every
     * other value means portrait.
     */
    private static final int LIVE_SCREEN_ORIENTATION_PORTRAIT = 0;
    private static final int LIVE_SCREEN_ORIENTATION_LANDSCAPE = 1;

    private CameraPreviewFrameView mCameraPreviewSurfaceView;
    /**
     * Created in init only when the live bean exists, which is why the lifecycle and state
     * callbacks test it for null.
     */
    private MediaStreamingManager mMediaStreamingManager;
    private StreamingProfile mProfile;
    private WebView mChartWebView;

    private ImageView mCameraSwitchBtn;
    protected TextView mStatusTextView;
    private ImageView mStartBtn;
    private ImageView mStopBtn;
    /**
     * One shared instance, so removeCallbacks can cancel a switch that is still pending before a
     * new one is posted.
     */
    private Switcher mSwitcher = new Switcher();
    /**
     * Advanced modulo the camera count on each switch; with two cameras it goes 1, 0, 1, 0.
     */
    private int mCurrentCamFacingIndex = 1;

    private TextView mRomNameTextView;
    private TextView mRomPersonCountTextView;
    private ProgressBar mChartProgressBar;

    private QnLiveBean mQnLiveBean;
    /**
     * When false, state changes are still stored in mStatusMsgContent but never written to the
     * status view.
     */
    private boolean isDebugShowUI = false;

    //推流编码方向
    private EncodingOrientationSwitcher mEncodingOrientationSwitcher = new EncodingOrientationSwitcher();
    /**
     * Set by EncodingOrientationSwitcher so that the SHUTDOWN caused by its stopStreaming call
     * starts streaming again; onStateChanged clears it.
     */
    private boolean mOrientationChanged = false;
    protected boolean mIsEncOrientationPort = false;
     //是否已经启动了直播
    private boolean isLiveIng = false;
    /**
     * Written before the UI post, so the posted runnable shows the latest state.
     */
    private String mStatusMsgContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The live bean must exist before initScreen, which reads the orientation from it, and
        // window features must be requested before setContentView adds content.
        super.onCreate(savedInstanceState);

        //初始化直播间相关信息
        mQnLiveBean=createLiveBean();
        //是否全屏
        initScreen();
        //渲染布局到窗口
        setContentView(R.layout.activity_swcamera_streaming);

        // Views and click handlers come first; init then creates the manager on the preview view,
        // and initChat fills the room name from the live bean.
        initView();
        init();
        initChat();
    }

    private void initView() {
        mCameraPreviewSurfaceView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        mStatusTextView = (TextView) findViewById(R.id.streamingStatus);
        mCameraSwitchBtn = (ImageView) findViewById(R.id.camera_switch_btn);
        mStartBtn = (ImageView) findViewById(R.id.btn_start);
        mStopBtn = (ImageView) findViewById(R.id.close_tuiliu);

        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTuiLiu();
            }
        });

        mStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        mCameraSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing and reposting collapses rapid taps: three taps within 100 ms give a
                // single switch, 100 ms after the last tap.
                mCameraSwitchBtn.removeCallbacks(mSwitcher);
                mCameraSwitchBtn.postDelayed(mSwitcher, 100);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pause, resume and destroy are forwarded to the manager, and any exception it throws is
        // printed instead of being passed on.
        try {
            if (mMediaStreamingManager != null) {
                mMediaStreamingManager.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mMediaStreamingManager != null) {
                mMediaStreamingManager.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mMediaStreamingManager != null) {
                mMediaStreamingManager.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d(TAG, "onUserLeaveHint");
        super.onUserLeaveHint();
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same confirmation dialog as the close button instead of finishing
        // at once.
        Log.d(TAG, "点击关闭推流界面");
        closeActivity();
    }

    /**
     * 初始化推流
     */
    private void init() {
        try {


            // createLiveBean returns null on failure; in that case no profile or manager is built
            // and mMediaStreamingManager stays null.
            if (mQnLiveBean != null) {
                String pubUrl = mQnLiveBean.getPushUrl();
                mCameraPreviewSurfaceView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
                mProfile = new StreamingProfile();
                // The profile carries the publish URL from the Intent; the quality, size-level and
                // rate-control settings are fixed here.
                mProfile.setVideoQuality(20)
                        .setAudioQuality(11)
                        .setEncodingSizeLevel(1)
                        .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                        .setPublishUrl(pubUrl);
                CameraStreamingSetting setting = new CameraStreamingSetting();
                // The preview starts on the front camera, with continuous focus and a medium 16:9
                // preview size.
                setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                        .setContinuousFocusModeEnabled(true)
                        .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                        .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);
                // Software video and audio codecs are used, and the manager draws the camera
                // preview into the frame view.
                mMediaStreamingManager = new MediaStreamingManager(this, mCameraPreviewSurfaceView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC); // soft codec
                mMediaStreamingManager.prepare(setting, mProfile);

                // This activity receives the state, session, status and audio callbacks
                // implemented further down.
                mMediaStreamingManager.setStreamingStateListener(this);
                mMediaStreamingManager.setStreamingSessionListener(this);
                mMediaStreamingManager.setStreamStatusCallback(this);
                mMediaStreamingManager.setAudioSourceCallback(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @return 创建直播间对象
     */
    private QnLiveBean createLiveBean() {
        // Any exception while reading the extras yields null, which makes init skip all streaming
        // setup.
        try {
            Intent intent = getIntent();
            String pushUrl = intent.getStringExtra("PushUrl");
            String roomName = intent.getStringExtra("LiveRoomName");
            String roomId = intent.getStringExtra("LiveRoomID");
            String userId = intent.getStringExtra("UserId");
            String screenOrientationParam = intent.getStringExtra("ScreenOrientation");
            // Without a number the screen is portrait.
            int screenOrientation = LIVE_SCREEN_ORIENTATION_PORTRAIT;
            // Example: "1" gives landscape. A missing or non-numeric extra makes parseInt throw
            // NumberFormatException, which is caught, so 0 is kept.
            try {
                screenOrientation = Integer.parseInt(screenOrientationParam);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return new QnLiveBean(pushUrl, roomName, roomId, userId, screenOrientation);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 初始化显示窗口
     */
    private void initScreen() {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Together with FLAG_LAYOUT_IN_SCREEN, this lets the layout extend under the system bars
        // for a full-screen preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //横竖屏
        int orientation = mQnLiveBean.getScreenOrientation() == LIVE_SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Only the value 1 maps to landscape; for example, 2 or 0 both give portrait.
        setRequestedOrientation(orientation);
    }

    /**
     * 初始化聊天窗口
     */
    private void initChat() {
        try {
            mRomNameTextView = (TextView) findViewById(R.id.tv_rom_name);
            mRomPersonCountTextView = (TextView) findViewById(R.id.tv_rom_person_count);
            mChartWebView = (WebView) findViewById(R.id.wv_chat);
            mChartProgressBar = (ProgressBar) findViewById(R.id.pb_chat);
            WebSettings webSettings = mChartWebView.getSettings();
            // Scripts and DOM storage are enabled for the chat page. The bridge named "android"
            // lets page scripts call the @JavascriptInterface methods refreshRomPersonCount and
            // closeZhibo.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mChartWebView.addJavascriptInterface(this, "android");

            // The random query value gives each load a different URL; together with LOAD_NO_CACHE
            // this keeps a cached copy of the page from being reused.
            double v = Math.random() * 10;
            String url = "file:///android_asset/apps/__UNI__7B7402D/www/static/live/html/live_chat.html?v=" + v;
            mChartWebView.loadUrl(url);
            // Fully transparent, so the camera preview shows through behind the chat.
            mChartWebView.setBackgroundColor(Color.parseColor("#00000000"));

            //直播间名称
            mRomNameTextView.setText(mQnLiveBean.getLiveRoomName());
            //直播间人数
            setRomCount("0");
            // Matches the 0 to 100 scale of WebChromeClient progress reports.
            mChartProgressBar.setMax(100);

            // MyWebChromeClient drives and then hides the progress bar; MyWebViewClient sends the
            // room and user IDs to the page once it has loaded.
            mChartWebView.setWebChromeClient(new StreamingByCameraActivity.MyWebChromeClient());
            mChartWebView.setWebViewClient(new StreamingByCameraActivity.MyWebViewClient());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "聊天初始化异常：" + e.toString());
        }

    }

    private void setRomCount(String count) {
        // The count is put into a string resource, and the result is rendered as HTML so that
        // markup in the resource takes effect.
        String result = String.format(getResources().getString(R.string.rom_person_count_str), count);
        mRomPersonCountTextView.setText(Html.fromHtml(result));
    }

    @JavascriptInterface
    public void refreshRomPersonCount(String count) {
        // Bridge methods are invoked off the UI thread, so the view update is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRomCount(count);
            }
        });
    }

    @JavascriptInterface
    public void closeZhibo() {
        // Called by the page when the live session has ended; it opens the dialog that cannot be
        // dismissed without confirming.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                forceCloseActivity();
            }
        });
    }

    /**
     * 开始推流
     */
    private void startTuiLiu() {
        // The button shows the starting image at once, while startStreaming runs on a worker
        // thread.
        this.mStartBtn.setImageResource(R.drawable.zhibo_starting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ret = true;
                try {
                    ret = mMediaStreamingManager.startStreaming();
                } catch (Exception e) {
                    // The button is set back on the UI thread below.
                    e.printStackTrace();
                    ret = false;
                }
                // Copied into a final local so the UI runnable can read it.
                final boolean startIsSuccess = ret;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On success, marks the session live and disables the button so it
                            // cannot be started twice; on failure, restores the start image and
                            // shows a toast.
                            if (startIsSuccess) {
                                isLiveIng = true;
                                mStartBtn.setImageResource(R.drawable.zhibo_started);
                                mStartBtn.setEnabled(false);
                            } else {
                                mStartBtn.setImageResource(R.drawable.zhibo_start);
                                Toast.makeText(StreamingByCameraActivity.this, "开播失败,请重新尝试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            mStartBtn.setImageResource(R.drawable.zhibo_start);
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * 停止推流
     */
    private void stopTuiLiu() {
        try {
            // Cleared first, so a later READY state does not start streaming again.
            isLiveIng = false;
            if (mMediaStreamingManager != null) {
                // The manager is stopped and destroyed but still referenced, so onDestroy calls
                // destroy on it again.
                mMediaStreamingManager.stopStreaming();
                mMediaStreamingManager.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭聊天
     */
    private void closeChart() {
        try {
            // Posted to the WebView, whose loadUrl with a javascript: URL runs closeChat() inside
            // the chat page.
            mChartWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "聊天---原生向H5关闭聊天开始");
                    mChartWebView.loadUrl("javascript:closeChat()");
                    Log.d(TAG, "聊天---原生向H5关闭聊天结束");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭窗口
     */
    private void closeActivity() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示").setMessage("是否退出直播界面?");
        // A null listener means "cancel" only dismisses the dialog. "OK" stops streaming, closes
        // the chat and finishes, in that order.
        alertDialog.setNegativeButton("取消", null);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    stopTuiLiu();
                    closeChart();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * 关闭界面
     */
    private void forceCloseActivity() {
        // Unlike closeActivity, this dialog skips closeChart, because the page itself asked for
        // the close. It also has no cancel button.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示").setMessage("您好,直播已经关闭，确定退出直播界面?");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopTuiLiu();
                finish();
            }
        });
        // With no negative button and cancelling turned off, confirming is the only way out of
        // this dialog.
        alertDialog.setCancelable(false);
        AlertDialog dialog = alertDialog.create();
        dialog.show();

    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer srcBuffer, int offset, long tsInNanoTime, boolean isDepend) {
        Log.i(TAG, "onAudioSourceAvailable");
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
        Log.d(TAG, "notifyStreamStatusChanged:" + streamStatus);
    }

    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        Log.i(TAG, "onRecordAudioFailedHandled");
        // Only logs and returns false.
        return false;
    }

    @Override
    public boolean onRestartStreamingHandled(int code) {
        // Starts streaming again on a new thread, then returns false.
        Log.i(TAG, "onRestartStreamingHandled");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMediaStreamingManager != null) {
                    mMediaStreamingManager.startStreaming();
                }
            }
        }).start();
        return false;
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        Log.d(TAG, "StreamingState streamingState:" + streamingState + ",extra:" + extra);
        // The state is recorded and, in debug mode, shown before READY and SHUTDOWN are handled.
        updateStreamingStateByUI(streamingState);
        switch (streamingState) {
            case READY:
                // On READY, streaming is restarted only if the user had already started the live
                // session.
                if (isLiveIng) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (mMediaStreamingManager != null) {
                                Log.d(TAG, "开始推流");
                                mMediaStreamingManager.startStreaming();
                            }
                        }
                    }).start();
                }
                break;
            case SHUTDOWN:
                // On SHUTDOWN, streaming restarts only after an orientation switch; the flag is
                // cleared first, so each switch gives one restart.
                if (mOrientationChanged) {
                    mOrientationChanged = false;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (mMediaStreamingManager != null) {
                                mMediaStreamingManager.startStreaming();
                            }
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    private void updateStreamingStateByUI(StreamingState streamingState) {
        mStatusMsgContent = streamingState.toString();
        if (isDebugShowUI) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mStatusTextView.setText(mStatusMsgContent);
                }
            });
        }
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> list) {
        // Returns -1 and picks no frame-rate entry from the list.
        return -1;
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        // Returns null and picks no preview size from the list.
        return null;
    }

    /**
     * 前置后置摄像头反转
     */
    private class Switcher implements Runnable {
        @Override
        public void run() {

            // Example with two cameras: starting from 1, (1 + 1) % 2 gives 0, and the next tap
            // gives 1.
            mCurrentCamFacingIndex = (mCurrentCamFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();

            CameraStreamingSetting.CAMERA_FACING_ID facingId;
            // The index is compared with the enum ordinals; an index that matches neither the back
            // nor the front ordinal selects the third camera.
            if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
            } else if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
            } else {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
            }

            Log.i(TAG, "switchCamera:" + facingId);
            mMediaStreamingManager.switchCamera(facingId);
        }
    }

    /**
     * Flips the encoding orientation. mOrientationChanged is set before stopStreaming so that the
     * SHUTDOWN callback restarts the stream. For example, if mIsEncOrientationPort was false, it
     * becomes true, and both the profile and the screen switch to portrait.
     */
    private class EncodingOrientationSwitcher implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "mIsEncOrientationPort:" + mIsEncOrientationPort);
            // restart streaming once the SHUTDOWN state arrives
            mOrientationChanged = true;
            mIsEncOrientationPort = !mIsEncOrientationPort;
            mProfile.setEncodingOrientation(mIsEncOrientationPort ? StreamingProfile.ENCODING_ORIENTATION.PORT : StreamingProfile.ENCODING_ORIENTATION.LAND);
            mMediaStreamingManager.setStreamingProfile(mProfile);
            mMediaStreamingManager.stopStreaming();
            // update the activity's orientation
            setRequestedOrientation(mIsEncOrientationPort ?
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Tells the manager the activity's orientation has changed after the new orientation
            // is requested.
            mMediaStreamingManager.notifyActivityOrientationChanged();
        }
    }

    /**
     * 聊天网页客户端
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "聊天---MyWebViewClient--onPageFinished");
            // Posted so that the javascript: load runs through the WebView's queue.
            mChartWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "聊天---原生向H5传输初始化参数开始");
                    //向聊天室传递初始化参数
                    String js = String.format("javascript:startChat(%s,%s)", mQnLiveBean.getLiveRoomID(), mQnLiveBean.getUserId());
                    mChartWebView.loadUrl(js);
                    Log.d(TAG, "聊天---原生向H5传输初始化参数");
                }
            });
        }
    }

    /**
     * 聊天页面打开Client
     */
    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mChartProgressBar.setProgress(newProgress);
            // The bar follows each report and is hidden once progress reaches 100.
            if (newProgress == 100) {
                mChartProgressBar.setVisibility(View.GONE);
                Log.d(TAG, "聊天---MyWebChromeClient--newProgress100");
            }

            super.onProgressChanged(view, newProgress);
        }

    }
}
