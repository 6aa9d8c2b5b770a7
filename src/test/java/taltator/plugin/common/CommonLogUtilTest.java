/*
 * Sends one event, one error and one log through CommonLogUtil, and one event through the ppscale
 * LogUtil, to a local LogServer, then compares the four requests it recorded. Each CommonLogUtil
 * call waits until the server has counted one more request, so the recorded order follows the call
 * order.
 */
package taltator.plugin.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import logserver.LogServer;
import taltator.plugin.ppscale.LogUtil;

@RunWith(RobolectricTestRunner.class)
public class CommonLogUtilTest {
    @Test
    public void submitsReachTheLogServer() throws Exception {
        // The server is created before any submit so that it is listening when the first request
        // goes out.
        LogServer server = new LogServer();
        CommonLogUtil.submitEvent(RuntimeEnvironment.getApplication(), "开始测量");
        server.await(1, 5000);
        CommonLogUtil.submitError(RuntimeEnvironment.getApplication(), "连接失败");
        server.await(2, 5000);
        CommonLogUtil.submitLog(RuntimeEnvironment.getApplication(), "体重 60.5");
        server.await(3, 5000);
        // LogUtil's request differs from the CommonLogUtil ones: the key comes as a JSON header
        // string, the app version differs, and the tag is event rather than event_native.
        LogUtil.submitEvent("绑定设备");
        assertEquals(Arrays.asList(
                "logServer /uevent/submit?access_token= Appkey=YOUR_APP_KEY {\"userInfo\":\"\",\"appVersion\":\"3.5.14\",\"wgtVersion\":\"\",\"tag\":\"event_native\",\"page\":\"\",\"platform\":\"android\",\"info\":\"开始测量\"}",
                "logServer /uerror/submit?access_token= Appkey=YOUR_APP_KEY {\"userInfo\":\"\",\"appVersion\":\"3.5.14\",\"wgtVersion\":\"\",\"tag\":\"error_native\",\"page\":\"\",\"platform\":\"android\",\"info\":\"连接失败\"}",
                "logServer /ulog/submit?access_token= Appkey=YOUR_APP_KEY {\"userInfo\":\"\",\"appVersion\":\"3.5.14\",\"wgtVersion\":\"\",\"tag\":\"log_native\",\"page\":\"\",\"platform\":\"android\",\"info\":\"体重 60.5\"}",
                "logServer /uevent/submit?access_token= header={\"Appkey\":\"YOUR_APP_KEY\"} {\"userInfo\":\"\",\"appVersion\":\"3.5.5\",\"wgtVersion\":\"\",\"tag\":\"event\",\"page\":\"\",\"platform\":\"android\",\"info\":\"绑定设备\"}"),
                server.await(4, 5000));
        server.stop();
    }
}
