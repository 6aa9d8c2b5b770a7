/*
 * Checks the YouMengPush plugin in four areas. Umeng pre-initialises on every start and fully
 * initialises only once init has recorded consent. Pushed messages either wait for
 * getNewPushMessage or go to the listener. A tapped notification opens the main screen. Alias and
 * tag calls pass on the server's answer. The world's push section scripts the device token, the
 * timed messages, and the server's alias and tag results.
 */
package taltator.plugin.youmeng.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.UniHost;
import taltator.tmj.iglupadapp.MainActivity;
import taltator.tmj.iglupadapp.UmengClickActivity;
import taltator.tmj.iglupadapp.util.AgreementUtil;

@RunWith(RobolectricTestRunner.class)
public class YouMengPushTest {
    private static final String OK = "{\"msg\":\"\",\"code\":\"success\"}";

    @Test
    public void consentStartsUmengNowAndAtEveryStart() throws Exception {
        UniHost.run("", "{}");
        // Without consent only preInit is logged.
        assertEquals(Arrays.asList("preInit YOUR_UMENG_APPKEY tencent"), UniHost.logged("UMConfigure"));
        assertEquals(Arrays.asList("YouMengPush.init invoke " + OK), UniHost.run("call YouMengPush init {}", "{}"));
        assertTrue(AgreementUtil.getAgree(RuntimeEnvironment.getApplication()));
        // init stores consent, which AgreementUtil then reports, and logs full init after preInit.
        assertEquals(Arrays.asList("preInit YOUR_UMENG_APPKEY tencent", "init YOUR_UMENG_APPKEY tencent"), UniHost.logged("UMConfigure"));
        UniHost.run("", "{}");
        // The next start logs both entries again, so stored consent is expected to bring full init
        // at startup.
        assertEquals(Arrays.asList("preInit YOUR_UMENG_APPKEY tencent", "init YOUR_UMENG_APPKEY tencent"), UniHost.logged("UMConfigure"));
    }

    @Test
    public void pushedMessagesAndClicksReachTheListenerOrWaitToBeRead() throws Exception {
        // after is in ms from start. m1 arrives at 100 and is clicked before any listener exists,
        // so it waits as a click event. m2 at 1000, m4 through the xiaomi vendor at 1100 and m3,
        // clicked through UmengClickActivity at 1200, all come after the listener is added at
        // about 500 ms.
        String world = "{\"push\":{\"deviceToken\":\"t1\",\"messages\":["
                + "{\"after\":100,\"raw\":{\"msg_id\":\"m1\"},\"click\":true},"
                + "{\"after\":1000,\"raw\":{\"msg_id\":\"m2\"}},{\"after\":1100,\"raw\":{\"msg_id\":\"m4\"},\"vendor\":\"xiaomi\"},"
                + "{\"after\":1200,\"raw\":{\"msg_id\":\"m3\"},\"vendorClick\":\"taltator.tmj.iglupadapp.UmengClickActivity\"}]}}";
        List<String> out = UniHost.run("call YouMengPush init {}\nwait 500\n"
                + "call YouMengPush getNewPushMessage {}\ncall YouMengPush getNewPushMessage {}\n"
                + "call YouMengPush addPushEventListener {}\nwait 1000\nopen\n"
                + "call YouMengPush getNewPushMessage {}", world);
        // The empty answer. Both the second read and the last read get it, so each message is
        // handed out once and then dropped.
        String none = "YouMengPush.getNewPushMessage invoke {\"msg\":\"成功,但是没有数据\",\"code\":\"success\",\"data\":\"\"}";
        assertEquals(Arrays.asList("YouMengPush.init invoke " + OK,
                "YouMengPush.getNewPushMessage invoke {\"msg\":\"成功,有新推送数据\",\"code\":\"success\",\"data\":\"{\\\"event_type\\\":\\\"click\\\",\\\"msg_id\\\":\\\"m1\\\"}\"}",
                none,
                "YouMengPush.addPushEventListener keepAlive {\"msg\":\"监听,有新推送数据\",\"code\":\"success\",\"data\":\"{\\\"event_type\\\":\\\"receive\\\",\\\"msg_id\\\":\\\"m2\\\"}\"}",
                "YouMengPush.addPushEventListener keepAlive {\"msg\":\"监听,有新推送数据\",\"code\":\"success\",\"data\":\"{\\\"event_type\\\":\\\"receive\\\",\\\"msg_id\\\":\\\"m4\\\"}\"}",
                "YouMengPush.addPushEventListener keepAlive {\"msg\":\"监听,有新推送数据\",\"code\":\"success\",\"data\":\"{\\\"event_type\\\":\\\"click\\\",\\\"msg_id\\\":\\\"m3\\\"}\"}",
                none), out);
    }

    @Test
    public void aTappedNotificationWithoutABodyStillOpensTheApp() {
        UmengClickActivity click = Robolectric.buildActivity(UmengClickActivity.class, new Intent()).setup().get();
        // An intent with no extras still finishes the click screen and starts MainActivity.
        assertTrue(click.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(click).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aliasesAndTagsGetTheServersAnswer() throws Exception {
        // Alias calls fail with a message and tag calls succeed. Each of the three alias calls is
        // expected to answer the server's msg as an error.
        String world = "{\"push\":{\"alias\":{\"ok\":false,\"msg\":\"alias full\"},\"tags\":{\"ok\":true,\"remain\":60}}}";
        String error = "{\"msg\":\"alias full\",\"code\":\"error\"}";
        assertEquals(Arrays.asList("YouMengPush.addAlias invoke " + error, "YouMengPush.setAlias invoke " + error,
                        "YouMengPush.deleteAlias invoke " + error, "YouMengPush.addTags invoke " + OK,
                        "YouMengPush.deleteTags invoke " + OK),
                UniHost.run("call YouMengPush addAlias {\"bbsUserId\":\"7\"}\ncall YouMengPush setAlias {\"bbsUserId\":\"7\"}\n"
                        + "call YouMengPush deleteAlias {\"bbsUserId\":\"7\"}\ncall YouMengPush addTags {\"tags\":[\"a\",\"b\"]}\n"
                        + "call YouMengPush deleteTags {\"tags\":[\"a\"]}", world));
        // A failed tag reply that has no msg is expected to come back whole, as JSON text, in the
        // answer's msg.
        assertEquals(Collections.singletonList("YouMengPush.addTags invoke {\"msg\":\"{\\\"ok\\\":false}\",\"code\":\"error\"}"),
                UniHost.run("call YouMengPush addTags {\"tags\":[\"a\"]}", "{\"push\":{\"tags\":{\"ok\":false}}}"));
    }

    @Test
    public void appChannelIsTheManifestsUmengChannel() throws Exception {
        // The channel answered is tencent, the same channel logged by preInit above.
        assertEquals(Arrays.asList("YouMengPush.getAppChannel invoke {\"msg\":\"成功,拿到渠道名称\",\"code\":\"success\",\"data\":\"tencent\"}"),
                UniHost.run("call YouMengPush getAppChannel {}", "{}"));
    }
}
