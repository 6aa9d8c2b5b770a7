/*
 * Holds the app's listeners as plain fields with getters and setters: a setter replaces the field
 * and a getter returns it unchanged. DeviceEventDispatcher.configure installs an instance,
 * overwrites its BleDataStateInterface with the link's own listener and shares the instance with
 * WifiConfigResponseHandler. For each weight frame, dispatchHexData reads the process and lock
 * listeners and skips whichever is null.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.business.ble.configWifi.PPConfigWifiInfoInterface;
import com.norveto.ppscale.business.ble.configWifi.PPConfigWifiInterface;

/** The app's listeners for what the scale sends; unset ones are null and skipped. */
public class ProtocalFilterImpl {
    private PPSearchDeviceInfoInterface searchDeviceInfoInterface;
    private PPBindDeviceInterface bindDeviceInterface;
    /**
     * Read when a state-00 frame is decoded, before the main-thread post, so replacing it
     * afterwards does not redirect that frame.
     */
    private PPProcessDateInterface processDateInterface;
    /**
     * Gets locked frames (state 01 or 02) as a model; for state 03 it gets monitorOverWeight
     * instead.
     */
    private PPLockDataInterface lockDataInterface;
    private PPConfigWifiInterface configWifiInterface;
    private PPConfigWifiInfoInterface configWifiInfoInterface;
    private PPDeviceSetInfoInterface deviceSetInfoInterface;
    /**
     * configure overwrites this with the dispatcher's own listener, so a value set before
     * configure is lost.
     */
    private BleDataStateInterface bleDataStateInterface;

    public PPSearchDeviceInfoInterface getSearchDeviceInfoInterface() {
        return searchDeviceInfoInterface;
    }

    public void setSearchDeviceInfoInterface(PPSearchDeviceInfoInterface searchDeviceInfoInterface) {
        this.searchDeviceInfoInterface = searchDeviceInfoInterface;
    }

    public PPBindDeviceInterface getBindDeviceInterface() {
        return bindDeviceInterface;
    }

    public void setBindDeviceInterface(PPBindDeviceInterface bindDeviceInterface) {
        this.bindDeviceInterface = bindDeviceInterface;
    }

    public PPProcessDateInterface getPPProcessDateInterface() {
        return processDateInterface;
    }

    public void setPPProcessDateInterface(PPProcessDateInterface processDateInterface) {
        this.processDateInterface = processDateInterface;
    }

    public PPLockDataInterface getPPLockDataInterface() {
        return lockDataInterface;
    }

    public void setPPLockDataInterface(PPLockDataInterface lockDataInterface) {
        this.lockDataInterface = lockDataInterface;
    }

    public PPConfigWifiInterface getConfigWifiInterface() {
        return configWifiInterface;
    }

    public void setConfigWifiInterface(PPConfigWifiInterface configWifiInterface) {
        this.configWifiInterface = configWifiInterface;
    }

    public PPConfigWifiInfoInterface getConfigWifiInfoInterface() {
        return configWifiInfoInterface;
    }

    public void setConfigWifiInfoInterface(PPConfigWifiInfoInterface configWifiInfoInterface) {
        this.configWifiInfoInterface = configWifiInfoInterface;
    }

    public PPDeviceSetInfoInterface getDeviceSetInfoInterface() {
        return deviceSetInfoInterface;
    }

    public void setDeviceSetInfoInterface(PPDeviceSetInfoInterface deviceSetInfoInterface) {
        this.deviceSetInfoInterface = deviceSetInfoInterface;
    }

    public BleDataStateInterface getBleDataStateInterface() {
        return bleDataStateInterface;
    }

    /**
     * Calling this after configure replaces the link's listener that configure stored.
     */
    public void setBleDataStateInterface(BleDataStateInterface bleDataStateInterface) {
        this.bleDataStateInterface = bleDataStateInterface;
    }
}
