/*
 * Camera screen that decodes a QR code and returns its text to QRcode. BaseCaptureActivity
 * supplies cameraManager and the decoding. This class binds the layout, the flashlight and zoom
 * buttons, hands cameraManager to the scanning overlay on each resume, and supplies the preview
 * surface. When a decode gives non-blank text, dealDecode puts the trimmed text in the deviceId
 * extra, sets REQUEST_CODE as the result code and finishes. Blank text shows a toast and restarts
 * scanning. Back, from the button or the key, finishes with no result set.
 */
package taltator.plugin.qrcode;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;

public class ScanQRCodeActivity extends BaseCaptureActivity {
    private final static String TAG = ScanQRCodeActivity.class.getSimpleName();
    private View bt_back;
    private AutoScannerView autoScannerView;
    private SurfaceView surfaceView;
    private double zoom = 4;
    private ImageView iv_flashlight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must come before setContentView, because window features cannot be requested once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_scan_qrcode);
            // initView needs the views created by setContentView. If the layout step throws,
            // initView is skipped and the view fields stay null.
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the action bar with a custom title layout, colors the bar, sets the title text,
     * hides the right-hand button and makes the back button finish. A null action bar or a missing
     * view is caught and logged.
     */
    private void initActionBar() {
        try {
            ActionBar actionBar = getActionBar();
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.titile, null);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.re_title_layout);
            titleBar.setBackgroundColor(Color.parseColor("#5CB64E"));
            ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
            TextView titleTv = (TextView) findViewById(R.id.title_name);
            titleTv.setText("二维码登录");
            Button rightBtn = (Button) findViewById(R.id.other);
            rightBtn.setVisibility(View.GONE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views and wires the buttons. Each camera listener skips its action while
     * cameraManager is null, so a tap at that point does nothing.
     */
    private void initView() {
        try {
            bt_back = findViewById(R.id.bt_back);
            surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            autoScannerView = (AutoScannerView) findViewById(R.id.autoscanner_view);
            LinearLayout flashLayout = (LinearLayout) findViewById(R.id.ll_flashlight);
            iv_flashlight = (ImageView) findViewById(R.id.iv_flashlight);
            Button addZoom = (Button) findViewById(R.id.bt_addzoom);
            Button subZoom = (Button) findViewById(R.id.bt_subzoom);
            flashLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cameraManager != null) {
                        // The boolean from flashHandler is taken as whether the light is now on,
                        // and it picks the icon shown.
                        boolean isOpen = cameraManager.flashHandler();
                        changeImageView(isOpen);
                    }
                }
            });

            addZoom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (cameraManager != null) {
                        cameraManager.setZoomMax();
                    }
                }
            });
            subZoom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (cameraManager != null) {
                        cameraManager.setZoomMin();
                    }
                }
            });
            bt_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void changeImageView(boolean isOpen) {
        try {
            if (isOpen) {
                iv_flashlight.setImageResource(R.drawable.turn_on);
            } else {
                iv_flashlight.setImageResource(R.drawable.turn_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Repeated on every resume, so the overlay always gets the cameraManager held at that
            // moment. It is read after super.onResume has run.
            autoScannerView.setCameraManager(cameraManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            data.getStringExtra("deviceId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SurfaceView getSurfaceView() {
        try {
            return (surfaceView == null) ? (SurfaceView) findViewById(R.id.preview_view) : surfaceView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        try {
            Log.i(TAG, "dealDecode ~~~~~ " + rawResult.getText() + " " + barcode + " " + scaleFactor);
            playBeepSoundAndVibrate(true, false);
            // Trimming before the check makes whitespace-only text count as empty. For example, "
            // " takes the toast-and-rescan branch.
            if (!TextUtils.isEmpty(rawResult.getText().trim())) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", rawResult.getText().trim());
                // QRcode compares the result code, not the request code, with REQUEST_CODE.
                setResult(QRcode.REQUEST_CODE, intent);
                // Finishing delivers the trimmed text to the caller's onActivityResult.
                finish();
            } else {
                Toast.makeText(ScanQRCodeActivity.this, "二维码错误", Toast.LENGTH_SHORT).show();
                // Without finish the screen stays open, and reScan begins the next attempt.
                reScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back finishes without setResult. The caller then gets the default canceled result,
            // which does not match REQUEST_CODE, so QRcode sends nothing.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }
}
