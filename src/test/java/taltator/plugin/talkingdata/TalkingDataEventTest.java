/*
 * Checks when the TalkingData SDK is started and what events it records, reading the SDK's calls
 * back through UniHost.logged. Starting needs consent. An eventTrig before init is answered but
 * logs nothing, while init logs the start with the app id and channel. A later run starts the SDK
 * on its own only when the world's stored Agreement_Agreed flag is true.
 */
package taltator.plugin.talkingdata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataEventTest {
    private static final String OK = " invoke {\"msg\":\"\",\"code\":\"success\"}";

    @Test
    public void startsWithConsentAtStartOrThroughInit() throws Exception {
        assertEquals(Arrays.asList("TalkingDataEvent.eventTrig" + OK), UniHost.run("call TalkingDataEvent eventTrig {\"eventId\":\"e0\"}", "{}"));
        assertEquals(new ArrayList<String>(), UniHost.logged("TalkingDataSDK"));
        UniHost.run("call TalkingDataEvent init {}\ncall TalkingDataEvent eventTrig {\"eventId\":\"e1\"}", "{}");
        assertEquals(Arrays.asList("init YOUR_TALKINGDATA_APP_ID tencent", "onEvent e1 {}"), UniHost.logged("TalkingDataSDK"));
        // A fresh run with empty storage logs nothing, so consent given by init in an earlier run
        // is not expected to carry over between runs.
        UniHost.run("", "{}");
        assertEquals(new ArrayList<String>(), UniHost.logged("TalkingDataSDK"));
        UniHost.run("", "{\"phone\":{\"storage\":{\"iglupad_youmeng\":{\"Agreement_Agreed\":true}}}}");
        assertEquals(Arrays.asList("init YOUR_TALKINGDATA_APP_ID tencent"), UniHost.logged("TalkingDataSDK"));
    }

    @Test
    public void eventsRecordTheirLabelAndParams() throws Exception {
        List<String> out = UniHost.run("call TalkingDataEvent init {}\n"
                + "call TalkingDataEvent eventTrigWithLabel {\"eventId\":\"e2\"}\n"
                + "call TalkingDataEvent eventTrigWithLabel {\"eventId\":\"e3\",\"eventLabel\":\"pump\"}\n"
                + "call TalkingDataEvent eventTrigWithLabelAndParams {\"eventId\":\"e4\",\"eventParams\":{\"dose\":3,\"unit\":\"U\"}}\n"
                + "call TalkingDataEvent eventTrigWithLabelAndParams {\"eventId\":\"e5\"}", "{}");
        // subList(1, 4) skips the init entry at index 0. A missing label is expected as "default"
        // and the numeric dose as the string "3". e5, which has no eventParams, logs nothing and
        // is answered with an error.
        assertEquals(Arrays.asList("onEvent e2 {\"eventLabel\":\"default\"}", "onEvent e3 {\"eventLabel\":\"pump\"}",
                "onEvent e4 {\"eventLabel\":\"default\"} {\"dose\":\"3\",\"unit\":\"U\"}"), UniHost.logged("TalkingDataSDK").subList(1, 4));
        assertEquals(true, out.get(4).startsWith("TalkingDataEvent.eventTrigWithLabelAndParams invoke {\"msg\":") && out.get(4).contains("\"code\":\"error\""));
    }
}
