/*
 * Drives the QnLive plugin's startLive call through the scripted host and checks the camera
 * streaming screen it opens. The checks cover the orientation taken from ScreenOrientation, the
 * room name, the start button's image, and the chat web page with its person-count callback. They
 * also cover switching between the front and back cameras, and the confirmation dialog that guards
 * closing. Each test starts a fresh host, runs START to call the plugin and open the launched
 * screen, then clicks views by id and waits, so that posted work runs before the assertions.
 */
package taltator.plugin.qiniu.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class QnLiveTest {
    /**
     * The first test expects ScreenOrientation "1" to become landscape. The second test removes
     * this exact substring, leading comma included, so the JSON stays valid.
     */
    private static final String START = "call QnLive startLive {\"PushUrl\":\"rtmp://127.0.0.1/live/7\",\"LiveRoomName\":\"健康讲堂\","
            + "\"LiveRoomID\":\"7\",\"UserId\":\"42\",\"ScreenOrientation\":\"1\"}\nopen\n";
    private UniHost host;

    /** Starts the host and the live screen, returns the screen. */
    private StreamingByCameraActivity open() throws Exception {
        host = UniHost.start("{}");
        host.runScript(START);
        // The cast relies on START ending with open, which is expected to bring the launched
        // streaming screen to the top of the host.
        return (StreamingByCameraActivity) host.top();
    }

    private static int image(Activity activity, int id) {
        // Compares images by the resource id Robolectric recorded when the drawable was created,
        // so a swapped icon shows up as a different R.drawable value.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startLiveStreamsShowsTheCountAndCloses() throws Exception {
        StreamingByCameraActivity live = open();
        assertEquals(Arrays.asList("QnLive.startLive invoke {\"msg\":\"\",\"code\":\"success\",\"data\":\"\"}"), host.printed);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        assertEquals("健康讲堂", ((TextView) live.findViewById(R.id.tv_rom_name)).getText().toString());
        host.runScript("click btn_start\nwait 500");
        assertEquals(R.drawable.zhibo_started, image(live, R.id.btn_start));
        WebView chat = (WebView) live.findViewById(R.id.wv_chat);
        // Strips the asset-folder prefix and any query string, so the relative path that remains
        // can be opened from the app's assets; the next line throws if the page is not packaged.
        String page = shadowOf(chat).getLastLoadedUrl().replaceAll("^file:///android_asset/|\\?.*$", "");
        host.app.getAssets().open(page).close();
        // the page's JavaScript calls the interface it was given as "android"
        ((StreamingByCameraActivity) shadowOf(chat).getJavascriptInterface("android")).refreshRomPersonCount("3");
        assertEquals("3人在线", ((TextView) live.findViewById(R.id.tv_rom_person_count)).getText().toString());
        // button1 is the dialog's positive button. Accepting is expected to finish the screen and
        // to load closeChat() into the chat page.
        host.runScript("click close_tuiliu\nclick button1");
        assertTrue(live.isFinishing());
        assertEquals("javascript:closeChat()", shadowOf(chat).getLastLoadedUrl());
    }

    @Test
    public void withoutAnOrientationTheScreenIsPortrait() throws Exception {
        host = UniHost.start("{}");
        host.runScript(START.replace(",\"ScreenOrientation\":\"1\"", ""));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.top().getRequestedOrientation());
    }

    @Test
    public void closeAsksFirstAndTheCameraSwitches() throws Exception {
        StreamingByCameraActivity live = open();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        host.runScript("click camera_switch_btn\nwait 200");
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        host.runScript("click camera_switch_btn\nwait 200");
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // back and close_tuiliu each only raise the dialog, button2 dismisses it, and the final
        // back dismisses the second dialog rather than leaving the screen.
        host.runScript("back\nclick button2\nclick close_tuiliu\nback");
        assertFalse(live.isFinishing());
        // Calling closeZhibo directly raises the same confirmation, which button1 then accepts.
        live.closeZhibo();
        host.runScript("click button1");
        assertTrue(live.isFinishing());
    }
}
