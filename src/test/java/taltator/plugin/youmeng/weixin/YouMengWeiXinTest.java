/*
 * Checks the YouMengWeiXin plugin. It is expected to answer an error until YouMengPush init has
 * run. After that it reports WeChat as installed, launches a mini program and opens customer
 * service chat, all through the world's weixin section.
 */
package taltator.plugin.youmeng.weixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class YouMengWeiXinTest {
    @Test
    public void weChatAnswersThroughWXEntryActivity() throws Exception {
        assertEquals(Arrays.asList("YouMengWeiXin.isWeiXinInstalled invoke {\"msg\":\"判断是否安装微信失败\",\"code\":\"error\"}"),
                UniHost.run("call YouMengWeiXin isWeiXinInstalled {}", "{}"));
        // The mini program reply comes 500 ms after launch, so wait 600 lets it arrive before open
        // shows the answering screen. This yields a keepAlive launch answer first, then an invoke
        // carrying extMsg as extraData.
        List<String> out = UniHost.run("call YouMengPush init {}\ncall YouMengWeiXin isWeiXinInstalled {}\n"
                + "call YouMengWeiXin launchMiniProgram {\"id\":\"gh_1\",\"type\":\"0\",\"path\":\"index/index\"}\nwait 600\nopen\n"
                + "call YouMengWeiXin openCustomerServiceChat {\"corpId\":\"ww1\",\"kfUrl\":\"https://kf/1\"}",
                "{\"weixin\":{\"installed\":true,\"supportApi\":671090490,\"miniProgram\":{\"after\":500,\"extMsg\":\"ok-1\"}}}");
        assertEquals(Arrays.asList("YouMengPush.init invoke {\"msg\":\"\",\"code\":\"success\"}",
                "YouMengWeiXin.isWeiXinInstalled invoke {\"msg\":\"\",\"code\":\"success\"}",
                "YouMengWeiXin.launchMiniProgram keepAlive {\"msg\":\"launchSuccess\",\"code\":\"success\",\"extraData\":\"\"}",
                "YouMengWeiXin.launchMiniProgram invoke {\"msg\":\"loginSuccess\",\"code\":\"success\",\"extraData\":\"ok-1\"}",
                "YouMengWeiXin.openCustomerServiceChat invoke {\"msg\":\"\",\"code\":\"success\"}"), out);
        // The chat request is expected as an activity start aimed at the WeChat package, carrying
        // the corp id and URL as extras.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", chat.getPackage());
        assertEquals("ww1 https://kf/1", chat.getStringExtra("wx_corpId") + " " + chat.getStringExtra("wx_url"));
    }
}
