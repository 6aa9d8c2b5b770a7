package taltator.plugin.easylink;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    /** W1, shared with SmartLinkTest: the name, the network receiver, not connected, the GPS dialog. */
    public static void getWifiNameAnswersAndFollowsTheNetwork(String module) throws Exception {
        // LinkUtil keeps the first phone's Wi-Fi manager for good; this test has a new phone
        Field kept = Class.forName("taltator.plugin." + module.toLowerCase() + ".LinkUtil").getDeclaredField("mWifiManager");
        kept.setAccessible(true);
        kept.set(null, null);
        File world = File.createTempFile("world", ".json");
        Files.write(world.toPath(), (HOME + "\"x\":0}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("world", world.getPath());
        UniHost host = new UniHost().start();
        host.runScript("call " + module + " getWifiName {}");
        host.app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
        host.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        host.runScript("wait 10");
        String ok = module + ".getWifiName invoke {\"msg\":\"成功\",\"code\":\"success\",\"data\":\"Home-5G\"}";
        assertEquals(Arrays.asList(ok, module + ".getWifiName invoke {\"msg\":\"手机没有连接Wifi网络\",\"code\":\"error\"}", ok), host.printed);
        assertEquals(Arrays.asList(module + ".getWifiName keepAlive {\"msg\":\"手机没有连接Wifi网络\",\"code\":\"error\"}"),
                UniHost.run("call " + module + " getWifiName {}", "{\"phone\":{\"wifi\":{\"connected\":false}}}"));
        // no SSID with GPS off: the dialog, cancelled once, then the location settings switch GPS on
        assertEquals(Arrays.asList(module + ".getWifiName keepAlive {\"msg\":\"没有获取到Wifi名字\",\"code\":\"error\"}"),
                UniHost.run(("call M getWifiName {}\nclick button2\ncall M getWifiName {}\nclick button1\nopen\nclick ok").replace("M", module),
                        "{\"phone\":{\"gps\":false,\"wifi\":{\"connected\":true}}}"));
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
