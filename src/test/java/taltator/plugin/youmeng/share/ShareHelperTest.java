/*
 * Checks the share setup that YouMengPush init performs. Each of the three share entry screens
 * finishes as soon as it is set up, the WeChat app id is configured, and shared files map to
 * content URIs through the app's file provider.
 */
package taltator.plugin.youmeng.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.core.content.FileProvider;

import com.umeng.socialize.PlatformConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.UniHost;
import taltator.tmj.iglupadapp.apshare.ShareEntryActivity;
import taltator.tmj.iglupadapp.ddshare.DDShareActivity;
import taltator.tmj.iglupadapp.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    @Test
    public void shareEntriesOpenAndCloseAndFilesGoThroughTheProvider() throws Exception {
        UniHost host = UniHost.start("{}");
        // The share configuration is expected to be set by this init; PlatformConfig is read only
        // afterwards.
        host.runScript("call YouMengPush init {}");
        for (Class<? extends Activity> entry : java.util.Arrays.asList(WXEntryActivity.class, ShareEntryActivity.class, DDShareActivity.class)) {
            assertTrue(entry.getSimpleName(), Robolectric.buildActivity(entry).setup().get().isFinishing());
        }
        assertEquals("YOUR_WX_APPID", PlatformConfig.weixinAppId);
        File shared = new File(host.app.getCacheDir(), "share.png");
        // A file in the cache directory is expected under umeng_cache, so the provider's paths
        // must expose the cache root under that name.
        assertEquals("content://taltator.tmj.iglupadapp.fileprovider/umeng_cache/share.png",
                FileProvider.getUriForFile(host.app, PlatformConfig.weixinFileProvider, shared).toString());
    }
}
