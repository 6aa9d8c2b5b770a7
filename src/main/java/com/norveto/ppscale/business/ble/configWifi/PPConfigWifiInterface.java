package com.norveto.ppscale.business.ble.configWifi;

import com.norveto.ppscale.vo.PPDeviceModel;

/** The scale took the Wi-Fi credentials and answered its serial number. */
public interface PPConfigWifiInterface {
    void monitorConfigState(String sn, PPDeviceModel deviceModel);
}
