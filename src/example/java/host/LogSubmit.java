package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import logserver.LogServer;
import taltator.plugin.common.CommonLogUtil;
import taltator.plugin.ppscale.LogUtil;

/**
 * C1 by hand: starts the log server stand-in, submits -Devent (through CommonLogUtil and ppscale
 * LogUtil), -Derror and -Dlog, and prints what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class LogSubmit {
    @Test
    public void run() throws Exception {
        LogServer server = new LogServer();
        int count = 0;
        if (System.getProperty("event") != null) {
            CommonLogUtil.submitEvent(RuntimeEnvironment.getApplication(), System.getProperty("event"));
            LogUtil.submitEvent(System.getProperty("event"));
            count += 2;
        }
        if (System.getProperty("error") != null) {
            CommonLogUtil.submitError(RuntimeEnvironment.getApplication(), System.getProperty("error"));
            count++;
        }
        if (System.getProperty("log") != null) {
            CommonLogUtil.submitLog(RuntimeEnvironment.getApplication(), System.getProperty("log"));
            count++;
        }
        server.await(count, 10000);
        server.stop();
    }
}
