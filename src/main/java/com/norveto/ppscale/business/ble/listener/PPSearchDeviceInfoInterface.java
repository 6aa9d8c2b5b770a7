/*
 * Callback that receives a PPDeviceModel through onSearchDevice while searching.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.vo.PPDeviceModel;

public interface PPSearchDeviceInfoInterface {
    void onSearchDevice(PPDeviceModel deviceModel);
}
