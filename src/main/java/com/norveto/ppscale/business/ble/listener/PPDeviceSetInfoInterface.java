/*
 * Single callback the app gets after a scale reset succeeds.
 */
package com.norveto.ppscale.business.ble.listener;

public interface PPDeviceSetInfoInterface {
    void monitorResetStateSuccess();
}
