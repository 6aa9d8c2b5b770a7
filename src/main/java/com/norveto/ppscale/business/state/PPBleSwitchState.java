/*
 * Value passed to monitorBluetoothSwitchState: Bluetooth off or on.
 */
package com.norveto.ppscale.business.state;

public enum PPBleSwitchState {
    PPBleSwitchStateOff, PPBleSwitchStateOn
}
