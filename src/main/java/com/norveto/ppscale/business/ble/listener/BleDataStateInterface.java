package com.norveto.ppscale.business.ble.listener;

/** What the protocol asks of the link (DeviceEventDispatcher calls it at the protocol's points). */
public interface BleDataStateInterface {
    void connectDevice(int deviceType);

    void disConnect();

    void disConnectForced();

    void stopRetryConfig();

    void deleteHistoryData();
}
