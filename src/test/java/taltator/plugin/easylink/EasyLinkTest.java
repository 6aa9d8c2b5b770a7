package taltator.plugin.easylink;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class EasyLinkTest {
    public static final String HOME = "{\"phone\":{\"wifi\":{\"connected\":true,\"ssid\":\"\\\"Home-5G\\\"\",\"ip\":\"192.168.1.23\"}},";

    @Test
    public void getWifiNameAnswersAndFollowsTheNetwork() throws Exception {
        getWifiNameAnswersAndFollowsTheNetwork("EasyLink");
    }

    /** W1, shared with SmartLinkTest: the name, the network receiver through "wifi" lines, the GPS dialog. */
    public static void getWifiNameAnswersAndFollowsTheNetwork(String module) throws Exception {
        // LinkUtil keeps the first phone's Wi-Fi manager for good; this test has a new phone
        Field kept = Class.forName("taltator.plugin." + module.toLowerCase() + ".LinkUtil").getDeclaredField("mWifiManager");
        kept.setAccessible(true);
        kept.set(null, null);
        String answer = module + ".getWifiName invoke {\"msg\":\"成功\",\"code\":\"success\",\"data\":\"";
        String noWifi = "{\"msg\":\"手机没有连接Wifi网络\",\"code\":\"error\"}";
        // each call's receiver takes the place of the one before: one answer to each change
        assertEquals(Arrays.asList(answer + "Home-5G\"}", module + ".getWifiName invoke " + noWifi,
                        module + ".getWifiName keepAlive " + noWifi, answer + "Gast-WLAN_2\"}"),
                UniHost.run("call M getWifiName {}\nwifi off\ncall M getWifiName {}\nwifi on Gast-WLAN_2".replace("M", module), HOME + "\"x\":0}"));
        // GPS off hides the name: the dialog, cancelled once, then the location settings switch GPS on
        assertEquals(Arrays.asList(answer + "Lab_Net 7\"}"),
                UniHost.run("call M getWifiName {}\nclick button2\ncall M getWifiName {}\nclick button1\nopen\nclick ok".replace("M", module),
                        "{\"phone\":{\"gps\":false,\"wifi\":{\"connected\":true,\"ssid\":\"Lab_Net 7\"}}}"));
        assertEquals(Arrays.asList(module + ".getWifiName keepAlive {\"msg\":\"没有获取到Wifi名字\",\"code\":\"error\"}"),
                UniHost.run("call " + module + " getWifiName {}", "{\"phone\":{\"wifi\":{\"connected\":true}}}"));
    }

    @Test
    public void startLinkSucceedsWhenTheDeviceReportsIn() throws Exception {
        String start = "call EasyLink startLink {\"wifiName\":\"Home-5G\",\"passWord\":\"12345678\",\"timeOut\":60}\n";
        String device = HOME + "\"easyLinkDevice\":{\"joins\":true,\"after\":2000,\"info\":{\"mac\":\"c8:93:46:4c:1f:2a\"}}}";
        assertEquals(Arrays.asList("EasyLink.startLink invoke {\"msg\":\"恭喜您,配网成功\",\"code\":\"success\"}"),
                UniHost.run(start + "wait 2500", device));
        assertEquals(Arrays.asList("EasyLink.stopLink invoke {\"msg\":\"停止配网成功\",\"code\":\"success\"}"),
                UniHost.run(start + "wait 1000\ncall EasyLink stopLink {}\nwait 3000", device));
        // the module's own timer counts real seconds: timeOut 1 fires on its second tick
        List<String> out = UniHost.run(start.replace("60", "1"), HOME + "\"easyLinkDevice\":{\"joins\":false}}");
        for (long end = System.currentTimeMillis() + 10000; out.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("EasyLink.startLink invoke {\"msg\":\"timeOut\",\"code\":\"error\"}"), out);
    }
}
