/*
 * Feeds scale frames through the shared DeviceEventDispatcher and checks which listener of a
 * ProtocalFilterImpl each one reaches: process data, lock data, overweight or the Wi-Fi SSID. Each
 * listener only appends a short text to one list, so the final string records both what arrived
 * and in what order. The dispatcher is a singleton. It is init'ed with the application, then
 * configured with the filter and a user, and only then given frames.
 */
package com.norveto.ppscale.business.protocol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norveto.ppscale.business.ble.configWifi.PPConfigWifiInfoInterface;
import com.norveto.ppscale.business.ble.listener.PPLockDataInterface;
import com.norveto.ppscale.business.ble.listener.PPProcessDateInterface;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.vo.PPBodyBaseModel;
import com.norveto.ppscale.vo.PPBodyFatModel;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceEventDispatcherTest {

    @Test
    public void framesGoToProcessLockOverweightOrWifi() {
        final List<String> seen = new ArrayList<>();
        ProtocalFilterImpl impl = new ProtocalFilterImpl();
        impl.setPPProcessDateInterface(new PPProcessDateInterface() {
            @Override
            public void monitorProcessData(PPBodyBaseModel m, PPDeviceModel d) {
                seen.add("process " + m.getPpWeightKg() + " " + m.getUnit());
            }
        });
        impl.setPPLockDataInterface(new PPLockDataInterface() {
            @Override
            public void monitorLockData(PPBodyFatModel m, PPDeviceModel d) {
                seen.add("lock " + m.getPpWeightKg() + " " + m.getImpedance() + " " + m.getPpHeartRate() + " " + m.isHeartRateEnd());
            }

            @Override
            public void monitorOverWeight() {
                seen.add("overweight");
            }
        });
        // Only the SSID callback records anything. The sn, password and server callbacks have
        // empty bodies, so frames reaching them would leave no trace in the list.
        impl.setConfigWifiInfoInterface(new PPConfigWifiInfoInterface() {
            public void monitorConfigSn(String sn, PPDeviceModel d) {
            }

            public void monitorConfigSsid(String ssid, PPDeviceModel d) {
                seen.add("ssid " + ssid);
            }

            public void monitorConfigPassword(String password, PPDeviceModel d) {
            }

            public void monitorModifyServerIpSuccess() {
            }

            public void monitorModifyServerDNSSuccess() {
            }
        });
        DeviceEventDispatcher.init(RuntimeEnvironment.getApplication());
        DeviceEventDispatcher dispatcher = DeviceEventDispatcher.getInstance();
        // A default-built user is enough here, because the lock data is checked only for weight,
        // impedance, heart rate and the end flag, never for body values.
        dispatcher.configure(impl, new PPUserModel.Builder().build());
        PPDeviceModel scale = new PPDeviceModel("C0:AC:01:02:03:04", "LFSmart Scale");
        dispatcher.dispatchHexData("0A01000448495049" + "00", scale);
        dispatcher.dispatchHexData("CF4101C6160000000100" + "00", scale);
        dispatcher.dispatchHexData("CF41017A170802480001" + "00", scale);
        dispatcher.dispatchHexData("CF41017A170802480002" + "00", scale);
        // The raw-byte entry point is exercised alongside the hex one, with the same device.
        dispatcher.dispatchRawData(new byte[]{(byte) 0xCF, 0x41, 1, 0x10, 0x27, 0, 0, 0, 0, 3, 0}, scale);
        // The list is read only after the main looper has idled, so anything the dispatcher posted
        // to the main thread has run by then.
        shadowOf(Looper.getMainLooper()).idle();
        // Process data reports Unit_LB although no unit was set on the user or the device. The two
        // lock entries differ only in their last field, true and then false.
        assertEquals("[ssid HIPI, process 58.3 " + PPUnitType.Unit_LB + ", lock 60.1 520 72 true, lock 60.1 520 72 false, overweight]", seen.toString());
    }
}
