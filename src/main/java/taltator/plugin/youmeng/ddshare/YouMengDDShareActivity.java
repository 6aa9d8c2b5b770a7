/*
 * Subclasses the share library's DingCallBack unchanged, under its own class name.
 */
package taltator.plugin.youmeng.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class YouMengDDShareActivity extends DingCallBack {
    public YouMengDDShareActivity() {
        super();
    }
}
