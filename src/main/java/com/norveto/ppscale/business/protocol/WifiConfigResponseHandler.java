/*
 * Decodes Wi-Fi configuration and device-setting notifications and routes each to a listener taken
 * from a ProtocalFilterImpl. One shared instance holds the four listeners plus SSID and password
 * buffers that collect multi-packet text across calls. setProtocolFilter must run before
 * onDataReceived for any callback to fire. onDataReceived turns the bytes into a hex string and
 * picks one branch by prefix: serial number, SSID part, password part, or an acknowledgement for
 * server IP, server DNS or reset.
 */
package com.norveto.ppscale.business.protocol;

import android.os.Handler;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.ble.configWifi.PPConfigWifiInfoInterface;
import com.norveto.ppscale.business.ble.configWifi.PPConfigWifiInterface;
import com.norveto.ppscale.business.ble.listener.BleDataStateInterface;
import com.norveto.ppscale.business.ble.listener.PPDeviceSetInfoInterface;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.vo.PPDeviceModel;

/**
 * Wi‑Fi 配网/设备设置响应处理器
 * <p>
 * Handles device configuration notifications: serial number, SSID/password transfer, reset and server settings.
 */
public class WifiConfigResponseHandler {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile WifiConfigResponseHandler instance;

    private PPConfigWifiInterface configWifiListener;
    private PPConfigWifiInfoInterface configWifiInfoListener;
    private PPDeviceSetInfoInterface deviceSetInfoListener;
    private BleDataStateInterface bleDataStateListener;

    private String ssidBuffer = "";
    private String passwordBuffer = "";
    
    private WifiConfigResponseHandler() {}
    public static WifiConfigResponseHandler getInstance() {
        if (instance == null) {
            synchronized (WifiConfigResponseHandler.class) {
                if (instance == null) {
                    instance = new WifiConfigResponseHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces all four listeners at once, so an interface the filter returns as null silences its
     * branch; a null impl throws.
     */
    public void setProtocolFilter(ProtocalFilterImpl impl) {
        this.configWifiListener = impl.getConfigWifiInterface();
        this.configWifiInfoListener = impl.getConfigWifiInfoInterface();
        this.bleDataStateListener = impl.getBleDataStateInterface();
        this.deviceSetInfoListener = impl.getDeviceSetInfoInterface();
    }

    public void onDataReceived(byte[] data, PPDeviceModel deviceModel, Handler handler) {
        if (deviceModel == null) return;
        String indicate = ByteUtils.byteToString(data);

        if (indicate.startsWith("06")) {
            if (bleDataStateListener != null) bleDataStateListener.stopRetryConfig();
            final String serialNumber = ByteUtil.hexStringToString(indicate.substring(2));
            // The config-state callback is posted to run later on the handler's thread, while
            // monitorConfigSn is called directly, so it does not wait for the posted one.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (configWifiListener != null) {
                        configWifiListener.monitorConfigState(serialNumber, deviceModel);
                    }
                }
            });
            if (configWifiInfoListener != null) configWifiInfoListener.monitorConfigSn(serialNumber, deviceModel);
            return;
        }

        if (indicate.startsWith("0A")) {
            // Byte 1 is this part's index and byte 2 the part count minus one; the payload starts
            // at byte 4 and drops the last byte. For example, part "01" with total "00" gives
            // lastPart 1, so the buffer is cleared, filled and reported at once.
            String ssidSegment = indicate.substring(8, indicate.length() - 2);
            String part = indicate.substring(2, 4);
            String total = indicate.substring(4, 6);
            int lastPart = ByteUtil.hexToTen(total) + 1;
            int idx = ByteUtil.hexToTen(part);
            // Only a single-part message clears the buffer; parts of a longer message append to
            // what is already there. The listener receives the text once the index equals
            // lastPart.
            if (lastPart <= 1) ssidBuffer = "";
            ssidBuffer += ByteUtil.hexStringToString(ssidSegment);
            if (idx == lastPart && configWifiInfoListener != null) configWifiInfoListener.monitorConfigSsid(ssidBuffer, deviceModel);
            return;
        }

        if (indicate.startsWith("0B")) {
            // Password parts follow the same layout and buffering rule as the SSID.
            String passwordSegment = indicate.substring(8, indicate.length() - 2);
            String part = indicate.substring(2, 4);
            String total = indicate.substring(4, 6);
            int lastPart = ByteUtil.hexToTen(total) + 1;
            int idx = ByteUtil.hexToTen(part);
            if (lastPart <= 1) passwordBuffer = "";
            passwordBuffer += ByteUtil.hexStringToString(passwordSegment);
            if (idx == lastPart && configWifiInfoListener != null) configWifiInfoListener.monitorConfigPassword(passwordBuffer, deviceModel);
            return;
        }

        if (indicate.startsWith("F700")) {
            if (configWifiInfoListener != null) configWifiInfoListener.monitorModifyServerIpSuccess();
            return;
        }

        if (indicate.startsWith("F800")) {
            if (configWifiInfoListener != null) configWifiInfoListener.monitorModifyServerDNSSuccess();
            return;
        }

        // The reset acknowledgement goes to the device-settings listener rather than the Wi-Fi
        // info listener.
        if (indicate.startsWith("F900")) {
            if (deviceSetInfoListener != null) deviceSetInfoListener.monitorResetStateSuccess();
        }
    }
}
