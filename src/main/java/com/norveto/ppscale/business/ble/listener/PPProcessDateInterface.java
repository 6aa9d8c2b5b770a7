/*
 * DeviceEventDispatcher posts each state-00 frame here on the main thread, with its weight,
 * impedance and heart rate.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.vo.PPBodyBaseModel;
import com.norveto.ppscale.vo.PPDeviceModel;

/** Weight while it settles. */
public interface PPProcessDateInterface {
    void monitorProcessData(PPBodyBaseModel bodyBaseModel, PPDeviceModel deviceModel);
}
