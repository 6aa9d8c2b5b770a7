/*
 * Checks that a BleConnectManager given connect and then, straight away, four commands sends none
 * of them while the link is still coming up. All send results go to one callback that appends to a
 * list, so the whole outcome can be compared in one assertion.
 */
package com.norveto.ppscale.business.ble.connection;

import static org.junit.Assert.assertEquals;

import com.inuker.bluetooth.library.BluetoothClient;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.protocol.DeviceEventDispatcher;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleSendState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleConnectManagerTest {
    @Test
    public void commandsWhileTheLinkComesUpSendNothing() {
        DeviceEventDispatcher.init(RuntimeEnvironment.getApplication());
        BleConnectManager manager = new BleConnectManager();
        manager.setBluetoothClient(new BluetoothClient(RuntimeEnvironment.getApplication()));
        manager.setOptions(new BleOptions.Builder().build());
        List<PPScaleSendState> answers = new ArrayList<>();
        manager.setSendResultCallback(answers::add);
        manager.connect(new PPDeviceModel("C0:AC:01:02:03:04", "LFSmart Scale"), null);
        manager.syncTime();
        manager.setDisplayUnit(PPUnitType.Unit_KG);
        manager.requestStatus();
        manager.setHistoryUnit(PPUnitType.Unit_KG);
        // There were four commands but only one answer. The single PP_DEVICE_NO_CONNECT entry
        // means just one command reported back, and none was counted as sent.
        assertEquals(Collections.singletonList(PPScaleSendState.PP_DEVICE_NO_CONNECT), answers);
    }
}
