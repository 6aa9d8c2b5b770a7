/*
 * Checks the SmartLink plugin against a simulated device that joins the network after a set delay.
 * It reuses the EasyLink test's home network world and its Wi-Fi name check.
 */
package taltator.plugin.smartlink;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.UniHost;
import taltator.plugin.easylink.EasyLinkTest;

@RunWith(RobolectricTestRunner.class)
public class SmartLinkTest {
    static final String HOME = EasyLinkTest.HOME;

    @Test
    public void getWifiNameAnswersAndFollowsTheNetwork() throws Exception {
        EasyLinkTest.getWifiNameAnswersAndFollowsTheNetwork("SmartLink");
    }

    @Test
    public void startLinkCompletesWhenTheDeviceJoins() throws Exception {
        String start = "call SmartLink startLink {\"wifiName\":\"Home-5G\",\"passWord\":\"12345678\",\"timeOut\":3}\n";
        String device = HOME + "\"smartLinkDevice\":{\"joins\":true,\"after\":2000}}";
        // With timeOut 3, a device joining at 2000 ms completes within the 5000 ms wait. Stopping
        // at 1000 ms gives only the stop answer. A device joining at 4000 ms loses to the timeout
        // answer already seen by 3100 ms.
        assertEquals(Arrays.asList("SmartLink.startLink keepAlive {\"msg\":\"onCompleted\",\"code\":\"success\"}"),
                UniHost.run(start + "wait 5000", device));
        assertEquals(Arrays.asList("SmartLink.stopLink invoke {\"msg\":\"停止配网成功\",\"code\":\"success\"}"),
                UniHost.run(start + "wait 1000\ncall SmartLink stopLink {}\nwait 5000", device));
        assertEquals(Arrays.asList("SmartLink.startLink keepAlive {\"msg\":\"timeOut\",\"code\":\"error\"}"),
                UniHost.run(start + "wait 3100", HOME + "\"smartLinkDevice\":{\"joins\":true,\"after\":4000}}"));
    }
}
