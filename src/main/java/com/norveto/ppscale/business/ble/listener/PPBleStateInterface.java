/*
 * Listener for link stages, each reported with the scale's model, and for the phone's Bluetooth
 * switch going off or on.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.business.state.PPBleSwitchState;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.vo.PPDeviceModel;

public interface PPBleStateInterface {
    void monitorBluetoothWorkState(PPBleWorkState state, PPDeviceModel deviceModel);

    void monitorBluetoothSwitchState(PPBleSwitchState state);
}
