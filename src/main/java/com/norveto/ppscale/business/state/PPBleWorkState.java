/*
 * Link stages given to monitorBluetoothWorkState; TorreScaleManager sends PPBleWorkStateWritable
 * once its command sender exists.
 */
package com.norveto.ppscale.business.state;

public enum PPBleWorkState {
    PPBleWorkStateSearching, PPBleWorkSearchTimeOut, PPBleStateSearchCanceled, PPBleWorkStateConnectable,
    PPBleWorkStateConnecting, PPBleWorkStateConnected, PPBleWorkStateWritable, PPBleWorkStateDisconnected
}
