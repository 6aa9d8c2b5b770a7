/*
 * Tests the QRcode plugin's scanCode by feeding the simulated camera PNG images of generated QR
 * codes, listed in order under camera.images in the world JSON. The first test checks that the
 * decoded text is answered with its surrounding spaces removed. The second checks three things: a
 * blank code gives an error toast and no answer while scanning moves on to the next image, the
 * flashlight view toggles its icon, and back during a second scan finishes the screen without
 * answering.
 */
package taltator.plugin.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class QRcodeTest {
    /** A PNG of a QR code holding text, as the camera would see it. */
    private static String qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Dark modules become black and light ones white, giving a 200 by 200 pixel
                // high-contrast image the decoder can read.
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("code", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // Wrapped in double quotes so the path can be spliced straight into the images JSON array.
        return "\"" + file.getPath() + "\"";
    }

    @Test
    public void scanCodeAnswersTheTrimmedText() throws Exception {
        assertEquals(Arrays.asList("QRcode.scanCode invoke {\"msg\":\"\",\"code\":\"success\",\"data\":\"DEV-0001\"}"),
                UniHost.run("call QRcode scanCode {}\nopen\nwait 500", "{\"camera\":{\"images\":[" + qr(" DEV-0001 ") + "]}}"));
    }

    @Test
    public void blankCodeRescansFlashAndBackAct() throws Exception {
        UniHost host = UniHost.start("{\"camera\":{\"images\":[" + qr("   ") + "," + qr("DEV-0002") + "]}}");
        host.runScript("call QRcode scanCode {}\nopen\nwait 300\nclick ll_flashlight");
        assertEquals("二维码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), host.printed);
        Activity scan = host.top();
        ImageView flash = (ImageView) scan.findViewById(R.id.iv_flashlight);
        // The icon is expected to be turn_on while the light is off and to change to turn_off
        // after the click.
        assertEquals(R.drawable.turn_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        host.runScript("click ll_flashlight\nwait 300");
        assertEquals(R.drawable.turn_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("QRcode.scanCode invoke {\"msg\":\"\",\"code\":\"success\",\"data\":\"DEV-0002\"}"), host.printed);
        host.runScript("call QRcode scanCode {}\nopen\nback\nwait 500");
        // Still one entry, because leaving the second scan with back adds no answer to printed.
        assertEquals(1, host.printed.size());
        assertEquals(true, scan.isFinishing());
    }
}
