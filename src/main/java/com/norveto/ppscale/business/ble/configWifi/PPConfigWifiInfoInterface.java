/*
 * Callbacks through which the app receives the serial number, SSID and password a scale reports,
 * and confirmations that its server IP or DNS changed.
 */
package com.norveto.ppscale.business.ble.configWifi;

import com.norveto.ppscale.vo.PPDeviceModel;

/** The Wi-Fi settings a scale reports. */
public interface PPConfigWifiInfoInterface {
    void monitorConfigSn(String sn, PPDeviceModel deviceModel);

    void monitorConfigSsid(String ssid, PPDeviceModel deviceModel);

    void monitorConfigPassword(String password, PPDeviceModel deviceModel);

    void monitorModifyServerIpSuccess();

    void monitorModifyServerDNSSuccess();
}
