/*
 * Checks the YouMengLink plugin against a world that supplies the launch deep link and install
 * parameters. A launch link counts only when it uses the app's scheme, and getNewLinkMessage hands
 * it out once. A link arriving while the app runs goes to a registered listener instead. Install
 * parameters are returned on every read.
 */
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
    /**
     * The expected link data as it appears inside the escaped data string; the world's numeric id
     * 7 comes back as the string "7".
     */
    private static final String LINK = "{\\\"linkData\\\":{\\\"path\\\":\\\"/p\\\",\\\"event_type\\\":\\\"link\\\",\\\"param\\\":{\\\"id\\\":\\\"7\\\"}}}";
    /**
     * %s takes the deep link the app was launched with.
     */
    private static final String WORLD = "{\"deepLink\":\"%s\",\"link\":{\"path\":\"/p\",\"params\":{\"id\":7}}}";

    @Test
    public void aLinkOfTheAppsSchemeOpensItAndWaitsToBeRead() throws Exception {
        String read = "call YouMengLink getNewLinkMessage {}\ncall YouMengLink getNewLinkMessage {}";
        assertEquals(Arrays.asList("YouMengLink.getNewLinkMessage invoke {\"msg\":\"成功,有新超链数据\",\"code\":\"success\",\"data\":\"" + LINK + "\"}", NONE),
                UniHost.run(read, String.format(WORLD, "YOUR_ULINK_SCHEME://open/x")));
        // A link outside the app's scheme is never stored, so both reads get the empty answer.
        assertEquals(Arrays.asList(NONE, NONE), UniHost.run(read, String.format(WORLD, "https://a.u.link/x")));
    }

    @Test
    public void aLinkWhileRunningReachesTheListener() throws Exception {
        // The link command delivers a link while the app runs. The listener receives it, and the
        // following read then finds nothing waiting.
        assertEquals(Arrays.asList("YouMengLink.addLinkEventListener keepAlive {\"msg\":\"监听,有新超链数据\",\"code\":\"success\",\"data\":\"" + LINK + "\"}", NONE),
                UniHost.run("call YouMengLink addLinkEventListener {}\nlink YOUR_ULINK_SCHEME://open/x\ncall YouMengLink getNewLinkMessage {}",
                        String.format(WORLD, "https://a.u.link/x")));
    }

    @Test
    public void theInstallParametersAreKeptForEveryRead() throws Exception {
        String install = "YouMengLink.getNewLinkMessage invoke {\"msg\":\"成功,有新超链数据\",\"code\":\"success\",\"data\":\"{\\\"linkInstallData\\\":{\\\"event_type\\\":\\\"install\\\",\\\"param\\\":{\\\"from\\\":\\\"store\\\"}}}\"}";
        assertEquals(Arrays.asList(install, install), UniHost.run("call YouMengLink getNewLinkMessage {}\ncall YouMengLink getNewLinkMessage {}",
                "{\"install\":{\"params\":{\"from\":\"store\"}}}"));
    }
}
