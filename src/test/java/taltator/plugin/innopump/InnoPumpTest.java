/*
 * Drives the InnoPump module through UniHost scripts against a JSON world of two pumps and one
 * other device, and checks the printed answers. Each answer line is module.method, then invoke or
 * keepAlive, then the JSON answer. run drops init's success line so that only the answers under
 * test remain. Scripts and expected lines use single quotes so they can be written without
 * escaping, and both are turned into double quotes before use.
 */
package taltator.plugin.innopump;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class InnoPumpTest {
    /**
     * Both pumps offer one service with the three characteristics whose UUIDs INIT passes in.
     * 'read' holds the bytes a read of the pump returns.
     */
    private static final String SERVICES = "'services':{'0000fff0-0000-1000-8000-00805f9b34fb':['0000fff1-0000-1000-8000-00805f9b34fb',"
            + "'0000fff2-0000-1000-8000-00805f9b34fb','0000fff4-0000-1000-8000-00805f9b34fb']},'read':'0401'";
    /**
     * onWrite maps a written frame to the frames the pump sends back. The first pump replies to
     * one frame with two frames that differ only in the last byte, and the second pump replies to
     * the same frame with a single other frame. Band-7 has no services and no pump name.
     */
    private static final String WORLD = "{'phone':{'bluetooth':true},'peripherals':["
            + "{'address':'C8:FD:19:4A:21:07','name':'InnoPump-0401','rssi':-58,'advertisement':'020106'," + SERVICES
            + ",'onNotify':['0555B251BF'],'onWrite':{'0577A00348':['0A77A03034303132D3A8','0A77A03034303132D3A9'],'0577A11369':['0777A1010200']}},"
            + "{'address':'C8:FD:19:4A:21:0B','name':'InnoPump-0402','rssi':-71,'advertisement':'020106'," + SERVICES
            + ",'onWrite':{'0577A00348':['0555B3419E']}},"
            + "{'address':'F0:11:22:33:44:55','name':'Band-7','rssi':-80,'advertisement':'020106'}]}";
    private static final String INIT = "call InnoPump init {'UUID_SERVICE':'0000fff0-0000-1000-8000-00805f9b34fb',"
            + "'UUID_WRITE':'0000fff2-0000-1000-8000-00805f9b34fb','UUID_READ':'0000fff1-0000-1000-8000-00805f9b34fb',"
            + "'UUID_NOTIFY_D':'0000fff4-0000-1000-8000-00805f9b34fb'}\n";
    /**
     * This is only the opening of the first pump's request; callers append more fields and the
     * closing brace.
     */
    private static final String PUMP = "{'bleAddress':'C8:FD:19:4A:21:07'";

    /** Runs the script (single quotes stand for double ones) and leaves out init's answer. */
    private static List<String> run(String script, String world) throws Exception {
        // A mutable copy is made so that one init success line can be removed; remove takes only
        // the first match, so a second success would stay.
        List<String> out = new ArrayList<>(UniHost.run(script.replace('\'', '"'), world));
        out.remove("InnoPump.init invoke {\"msg\":\"蓝牙BLE初始化成功\",\"code\":\"success\",\"data\":\"\"}");
        return out;
    }

    private static List<String> lines(String... lines) {
        List<String> list = new ArrayList<>();
        for (String line : lines) {
            list.add(line.replace('\'', '"'));
        }
        return list;
    }

    @Test
    public void p1BlueToothStateAndSwitchOn() throws Exception {
        // With Bluetooth off, the check fails with data '0'. enableBlueTooth answers only after
        // the script's open and click ok steps.
        assertEquals(lines("InnoPump.isBlueToothOpen invoke {'msg':'蓝牙未开启','code':'error','data':'0'}",
                "InnoPump.enableBlueTooth invoke {'msg':'蓝牙开启成功','code':'success','data':'1'}"),
                run("call InnoPump isBlueToothOpen {}\ncall InnoPump enableBlueTooth {}\nopen\nclick ok", "{}"));
        // A phone without BLE gives a different error, with empty data.
        assertEquals(lines("InnoPump.isBlueToothOpen invoke {'msg':'本机不支持低功耗蓝牙','code':'error','data':''}"),
                run("call InnoPump isBlueToothOpen {}", "{'phone':{'bluetooth':true,'ble':false}}"));
    }

    @Test
    public void p2InitNeedsEachUuidAndReleaseEndsIt() throws Exception {
        // The first init has a broken notify UUID and fails. The second succeeds, and run removes
        // its answer. After release, stopBleScan answers with an error.
        List<String> out = run(INIT.replace("0000fff4-", "xx") + INIT + "call InnoPump release {}\n"
                + "call InnoPump stopBleScan {}", WORLD);
        assertEquals(3, out.size());
        assertEquals(true, out.get(0).startsWith("InnoPump.init invoke {\"msg\":\"Invalid UUID string"));
        assertEquals("InnoPump.release invoke {\"msg\":\"蓝牙BLE释放成功\",\"code\":\"success\",\"data\":\"\"}", out.get(1));
        assertEquals(true, out.get(2).contains("\"code\":\"error\""));
    }

    @Test
    public void p3ScanReportsMatchingPumpsUntilThePeriodEnds() throws Exception {
        // The first scan, with a 1000 ms period and the InnoPump filter, reports both pumps but
        // not Band-7, then prints an invoke stop line. The second scan has no period, so it runs
        // until stopBleScan. That call answers for itself and also ends the scan's own callback,
        // which is why the stop line appears twice.
        List<String> out = run(INIT + "call InnoPump startBleScan {'scanPeriod':1000,'filter':'InnoPump'}\nwait 1000\n"
                + "call InnoPump startBleScan {'filter':'Band'}\ncall InnoPump stopBleScan {}", WORLD);
        assertEquals(lines(
                "InnoPump.startBleScan keepAlive {'msg':'发现设备','code':'success','data':{'deviceType':2,'bleName':'InnoPump-0401','connectionState':0,'bleAddress':'C8:FD:19:4A:21:07'}}",
                "InnoPump.startBleScan keepAlive {'msg':'发现设备','code':'success','data':{'deviceType':2,'bleName':'InnoPump-0402','connectionState':0,'bleAddress':'C8:FD:19:4A:21:0B'}}",
                "InnoPump.startBleScan invoke {'msg':'扫描停止','code':'success','data':'0'}",
                "InnoPump.startBleScan keepAlive {'msg':'发现设备','code':'success','data':{'deviceType':2,'bleName':'Band-7','connectionState':0,'bleAddress':'F0:11:22:33:44:55'}}",
                "InnoPump.stopBleScan invoke {'msg':'扫描停止','code':'success','data':'0'}",
                "InnoPump.startBleScan invoke {'msg':'扫描停止','code':'success','data':'0'}"), out);
    }

    @Test
    public void p4ConnectIsReadyAndDisconnectAnswersAfterTwoSeconds() throws Exception {
        // Disconnect answers about two seconds after the call: crcCheck at 1900 ms is printed
        // before it, and the disconnect line follows within the next 100 ms.
        List<String> out = run(INIT + "call InnoPump connect " + PUMP + "}\ncall InnoPump disConnect " + PUMP + "}\nwait 1900\n"
                + "call InnoPump crcCheck {'command':['05','55','B3','41','9E']}\nwait 100", WORLD);
        assertEquals(lines("InnoPump.connect keepAlive {'msg':'连接成功 onReady','code':'success','data':'onReady'}",
                "InnoPump.crcCheck invoke {'msg':'校验成功','code':'success','data':''}",
                "InnoPump.disConnect invoke {'msg':'连接断开 onConnectionChanged','code':'success','data':'disConnected'}"), out);
    }

    @Test
    public void p5ReadNotifyAndCrcCheckedWrite() throws Exception {
        // Reading returns the world's 'read' bytes. setNotify first confirms with onNotifySuccess,
        // then passes on the pump's notification. Of the two writes, only the one that passes the
        // check is sent. The pump's reply to it fails the check and arrives on the notify callback
        // as an error, not on writeData.
        List<String> out = run(INIT + "call InnoPump connect " + PUMP + "}\ncall InnoPump readData " + PUMP + "}\n"
                + "call InnoPump setNotify " + PUMP + "}\nwait 200\n"
                + "call InnoPump writeData " + PUMP + ",'command':['05','77','A1','13','68']}\n"
                + "call InnoPump writeData " + PUMP + ",'command':['05','77','A1','13','69']}\nwait 100", WORLD);
        assertEquals(lines("InnoPump.connect keepAlive {'msg':'连接成功 onReady','code':'success','data':'onReady'}",
                "InnoPump.readData invoke {'msg':'读取成功','code':'success','data':['04','01']}",
                "InnoPump.setNotify keepAlive {'msg':'收到通知 onChanged','code':'success','data':'onNotifySuccess'}",
                "InnoPump.setNotify keepAlive {'msg':'收到通知 onChanged','code':'success','data':['05','55','B2','51','BF']}",
                "InnoPump.writeData invoke {'msg':'输入的命令字符校验失败','code':'error','data':''}",
                "InnoPump.writeData invoke {'msg':'写入成功','code':'success','data':['05','77','A1','13','69']}",
                "InnoPump.setNotify keepAlive {'msg':'收到通知 onChanged 输出的命令字符校验失败','code':'error','data':['07','77','A1','01','02','00']}"),
                out);
    }

    @Test
    public void p6GetDataRepliesOrRetriesOnceThenFails() throws Exception {
        String number = "'command':['05','77','A0','03','48']}\n";
        // The second pump answers the first request only with the refused frame: it comes twice,
        // and then the call fails. The next failure line is printed only after crcCheck's answer.
        // The first pump sends its notification, then its two replies twice, the damaged one
        // before the good one.
        List<String> out = run(INIT + "call InnoPump getData {'bleAddress':'C8:FD:19:4A:21:0B'," + number + "wait 1300\n"
                + "call InnoPump getData {'bleAddress':'C8:FD:19:4A:21:0B','command':['05','77','A5','53','ED']}\nwait 20000\n"
                + "call InnoPump crcCheck {'command':['05','55','B3','41','9E']}\nwait 1200\n"
                + "call InnoPump getData " + PUMP + "," + number + "wait 300", WORLD);
        // The expected lines are named by what they carry; the same frames appear in WORLD's
        // onNotify and onWrite entries.
        String refused = "InnoPump.getData keepAlive {'msg':'收到通知 onChanged','code':'success','data':['05','55','B3','41','9E']}";
        String failed = "InnoPump.getData invoke {'msg':'读取失败,请重新尝试 onReadError','code':'error','data':'onReadError'}";
        String enabled = "InnoPump.getData keepAlive {'msg':'收到通知 onChanged','code':'success','data':['05','55','B2','51','BF']}";
        String number2 = "InnoPump.getData keepAlive {'msg':'收到通知 onChanged','code':'success','data':['0A','77','A0','30','34','30','31','32','D3','A9']}";
        // a frame that fails the CRC is the error answer, and the callback stays open for the next
        String damaged = "InnoPump.getData keepAlive {'msg':'收到通知 onChanged 输出的命令字符校验失败','code':'error','data':['0A','77','A0','30','34','30','31','32','D3','A8']}";
        assertEquals(lines(refused, refused, failed, "InnoPump.crcCheck invoke {'msg':'校验成功','code':'success','data':''}",
                failed, enabled, damaged, number2, damaged, number2), out);
    }

    @Test
    public void p7CrcCheckAndCalc() throws Exception {
        // The intact frame passes the check, and the same frame with its last two bytes swapped
        // fails. crcCalc appends two bytes to a three-byte command. No init or device is needed
        // for these.
        assertEquals(lines("InnoPump.crcCheck invoke {'msg':'校验成功','code':'success','data':''}",
                "InnoPump.crcCheck invoke {'msg':'校验失败','code':'error','data':''}",
                "InnoPump.crcCalc invoke {'msg':'','code':'success','data':['05','77','A5','53','ED']}"),
                run("call InnoPump crcCheck {'command':['05','77','A2','23','0A']}\n"
                        + "call InnoPump crcCheck {'command':['05','77','A2','0A','23']}\n"
                        + "call InnoPump crcCalc {'command':['05','77','A5']}", "{}"));
    }
}
