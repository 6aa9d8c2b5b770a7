package taltator.plugin.youmeng.link;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class YouMengLinkTest {
    private static final String NONE = "YouMengLink.getNewLinkMessage invoke {\"msg\":\"成功,但是没有数据\",\"code\":\"success\",\"data\":\"\"}";
    private static final String LINK = "{\\\"linkData\\\":{\\\"path\\\":\\\"/p\\\",\\\"event_type\\\":\\\"link\\\",\\\"param\\\":{\\\"id\\\":\\\"7\\\"}}}";

    @Test
    public void deepLinkReachesTheListenerOrWaitsToBeRead() throws Exception {
        String world = "{\"deepLink\":\"https://a.u.link/x\",\"link\":{\"path\":\"/p\",\"params\":{\"id\":7},\"after\":%d}}";
        assertEquals(Arrays.asList("YouMengLink.getNewLinkMessage invoke {\"msg\":\"成功,有新超链数据\",\"code\":\"success\",\"data\":\"" + LINK + "\"}", NONE),
                UniHost.run("call YouMengLink getNewLinkMessage {}\ncall YouMengLink getNewLinkMessage {}", String.format(world, 0)));
        assertEquals(Arrays.asList("YouMengLink.addLinkEventListener keepAlive {\"msg\":\"监听,有新超链数据\",\"code\":\"success\",\"data\":\"" + LINK + "\"}", NONE),
                UniHost.run("call YouMengLink addLinkEventListener {}\nwait 600\ncall YouMengLink getNewLinkMessage {}", String.format(world, 500)));
        assertEquals(Arrays.asList(NONE), UniHost.run("call YouMengLink getNewLinkMessage {}", "{\"link\":{\"path\":\"/p\"}}"));
    }
}
