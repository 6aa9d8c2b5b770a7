/*
 * Single callback that receives a PPDeviceModel through onBindDevice.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.vo.PPDeviceModel;

public interface PPBindDeviceInterface {
    void onBindDevice(PPDeviceModel deviceModel);
}
