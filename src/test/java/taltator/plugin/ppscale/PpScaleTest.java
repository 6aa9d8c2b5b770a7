/*
 * Runs the PpScale module through UniHost against a world read from examples/ppscale/world.json,
 * with the phone's Bluetooth switch set per test, and checks binding, measuring and cancelling.
 * Before each test, the SDK manager's singleton is cleared by reflection so that the test builds a
 * new one for its own application. Answer lines are parsed from their first brace, and only their
 * data object is read wherever the exact text would vary.
 */
package taltator.plugin.ppscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norveto.ppscale.business.ble.connect.BleScaleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class PpScaleTest {
    /**
     * This is a measurement request for a 30-year-old, 175 cm man at the scale's address; tests
     * append the later script steps.
     */
    private static final String MEASURE = "call PpScale measureBodyFat {\"bleAddress\":\"C0:AC:01:02:03:04\",\"age\":30,\"height\":175,\"sex\":\"男\"}\n";
    private JSONObject world;

    @Before
    public void setUp() throws Exception {
        // The SDK's manager is one per process; each test runs in a new Application.
        Field instance = BleScaleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        world = JSON.parseObject(new String(Files.readAllBytes(Paths.get("examples/ppscale/world.json")), "UTF-8"));
    }

    /**
     * The shared world is changed in place, so a later run in the same test keeps this change and
     * any other edit.
     */
    private List<String> run(String script, boolean bluetooth) throws Exception {
        world.getJSONObject("phone").put("bluetooth", bluetooth);
        return UniHost.run(script, world.toJSONString());
    }

    /**
     * The JSON starts at the first brace, after the module.method and invoke or keepAlive prefix.
     */
    private static JSONObject data(String line) {
        return JSON.parseObject(line.substring(line.indexOf('{'))).getJSONObject("data");
    }

    @Test
    public void s1BluetoothRequestSwitchesItOn() throws Exception {
        assertEquals(Arrays.asList(
                "PpScale.isBlueToothOpen invoke {\"msg\":\"蓝牙未开启\",\"code\":\"error\",\"data\":\"0\"}",
                "PpScale.enableBlueTooth invoke {\"msg\":\"蓝牙开启成功\",\"code\":\"success\",\"data\":\"1\"}"),
                run("call PpScale isBlueToothOpen {}\ncall PpScale enableBlueTooth {}\nopen\nclick ok\n", false));
    }

    @Test
    public void s2BindFindsTheScaleAndPassesOverOtherNames() throws Exception {
        assertEquals(Arrays.asList(
                "PpScale.bindDevice invoke {\"msg\":\"绑定成功\",\"code\":\"success\",\"data\":{\"bleType\":\"体脂秤\",\"bleName\":\"LFSmart Scale\",\"bleAddress\":\"C0:AC:01:02:03:04\"}}",
                "PpScale.cancelBindDevice invoke {\"msg\":\"取消成功\",\"code\":\"success\",\"data\":\"\"}"),
                run("call PpScale bindDevice {}\nwait 500\ncall PpScale cancelBindDevice {}\n", true));
        // Without the second peripheral, bindDevice prints nothing within 500 ms, so a missing
        // scale is not reported as an error.
        world.getJSONArray("peripherals").remove(1);
        assertEquals(Arrays.asList(), run("call PpScale bindDevice {}\nwait 500\n", true));
    }

    @Test
    public void s3MeasurementAfterBluetoothIsSwitchedOn() throws Exception {
        // Measuring starts with Bluetooth off. Once it is switched on, the five lines have
        // connected second and process data fourth, and the lock data arrives as the final invoke
        // answer.
        List<String> out = run(MEASURE + "call PpScale enableBlueTooth {}\nopen\nclick ok\nwait 3000\n", false);
        assertEquals(5, out.size());
        assertEquals("connected", data(out.get(1)).getString("type"));
        JSONObject process = data(out.get(3)).getJSONObject("data");
        assertEquals("processData", data(out.get(3)).getString("type"));
        assertEquals(60.1, process.getDoubleValue("ppWeightKg"), 1e-9);
        assertTrue(out.get(4).startsWith("PpScale.measureBodyFat invoke "));
        JSONObject lock = data(out.get(4));
        assertEquals("lockData", lock.getString("type"));
        lock = lock.getJSONObject("data");
        assertEquals(520, lock.getIntValue("impedance"));
        assertEquals(72, lock.getIntValue("ppHeartRate"));
        assertEquals("无错误(可读取所有参数)", lock.getString("ppBodyfatErrorType"));
        // Fat kilograms follow from the reported percentage and the 60.1 kg weight, within 0.01.
        assertEquals(lock.getDoubleValue("ppBodyfatPercentage") * 60.1 / 100, lock.getDoubleValue("ppBodyfatKg"), 0.01);
    }

    @Test
    public void s3ScaleNotDirectlyLinkedSendsItsWeightInItsAdvertisements() throws Exception {
        // In this world, the scale's weight comes in its advertisements. Connected comes first,
        // then the weights 58.3 and 60.1, then the lock data as the invoke answer.
        world = JSON.parseObject(new String(Files.readAllBytes(Paths.get("examples/ppscale/advertising/world.json")), "UTF-8"));
        List<String> out = run(MEASURE + "wait 2500\n", true);
        assertEquals(4, out.size());
        assertEquals("connected", data(out.get(0)).getString("type"));
        assertEquals(58.3, data(out.get(1)).getJSONObject("data").getDoubleValue("ppWeightKg"), 1e-9);
        assertEquals(60.1, data(out.get(2)).getJSONObject("data").getDoubleValue("ppWeightKg"), 1e-9);
        assertTrue(out.get(3).startsWith("PpScale.measureBodyFat invoke "));
        assertEquals("lockData", data(out.get(3)).getString("type"));
        assertEquals(520, data(out.get(3)).getJSONObject("data").getIntValue("impedance"));
    }

    @Test
    public void cancelWhileTheLinkComesUpEndsIt() throws Exception {
        // Cancelling 150 ms in, before any measurement line, leaves only the cancel answer over
        // the next 3 s.
        assertEquals(Arrays.asList("PpScale.cancelMeasureBodyFat invoke {\"msg\":\"取消成功\",\"code\":\"success\",\"data\":\"\"}"),
                run(MEASURE + "wait 150\ncall PpScale cancelMeasureBodyFat {}\nwait 3000\n", true));
    }

    @Test
    public void cancelEndsTheLinkForGoodAndMissingHeightIsAnError() throws Exception {
        // After a full measurement and a cancel, a request without height fails with the
        // exception's text as its error message, and release still succeeds. Positions are counted
        // from the end.
        List<String> out = run(MEASURE + "wait 3000\ncall PpScale cancelMeasureBodyFat {}\nwait 3000\n"
                + "call PpScale measureBodyFat {\"bleAddress\":\"C0:AC:01:02:03:04\",\"age\":30}\ncall PpScale release {}\n", true);
        assertEquals("lockData", data(out.get(out.size() - 4)).getString("type"));
        assertEquals("PpScale.cancelMeasureBodyFat invoke {\"msg\":\"取消成功\",\"code\":\"success\",\"data\":\"\"}", out.get(out.size() - 3));
        assertTrue(out.get(out.size() - 2).startsWith("PpScale.measureBodyFat invoke {\"msg\":\"Cannot invoke"));
        assertTrue(out.get(out.size() - 2).contains("\"code\":\"error\""));
        assertEquals("PpScale.release invoke {\"msg\":\"蓝牙BLE释放成功\",\"code\":\"success\",\"data\":\"\"}", out.get(out.size() - 1));
        // Seven lines in all also shows that nothing arrives during the 3 s after the cancel.
        assertEquals(7, out.size());
    }
}
