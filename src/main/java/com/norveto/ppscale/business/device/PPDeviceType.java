/*
 * Bit tests over an int of device flags: each check masks a single bit, so one value can mark BMDJ
 * and Wi-Fi configuration together.
 */
package com.norveto.ppscale.business.device;

import com.norveto.ppscale.vo.PPScaleDefine;

/**
 * 设备类型位标志（DeviceManager.getDeviceType、BleOptions 的 deviceType 与 PPDeviceModel.deviceFuncType
 * 都按这些位判断）。BMDJ 与 PPDeviceFuncTypeBMDJ 同位，配网位在其上。
 */
public class PPDeviceType {
    public static class Scale {
        public static final int BMDJ = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeBMDJ.getType();
        public static final int CONFIG_WIFI = 0x20;

        public static boolean isBMDJScale(int type) {
            return (type & BMDJ) != 0;
        }

        public static boolean isConfigWifiScale(int type) {
            // Example: 0x20 and 0x21 both pass this check, while 0 fails both checks.
            return (type & CONFIG_WIFI) != 0;
        }
    }
}
