/*
 * Each create call builds a new BleConnectManager and returns it as a BleScaleController.
 */
package com.norveto.ppscale.business.ble.connection;

public class BleConnectionFactory {
    public static BleScaleController create() {
        return new BleConnectManager();
    }
}
