/*
 * Subclasses the share library's ShareCallbackActivity unchanged, under this package's own class
 * name.
 */
package taltator.plugin.youmeng.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class YouMengShareEntryActivity extends ShareCallbackActivity {
    public YouMengShareEntryActivity() {
        super();
    }
}
