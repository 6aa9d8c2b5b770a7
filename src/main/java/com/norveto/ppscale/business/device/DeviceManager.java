/*
 * Name tables for supported scales: getScaleType turns an advertised name into a lowercase type
 * prefix, and getDeviceType turns membership in the Wi-Fi configuration list into a PPDeviceType
 * bit.
 */
package com.norveto.ppscale.business.device;

import java.util.Arrays;
import java.util.List;

/**
 * SDK 支持的秤名及其秤型、纯广播、食物秤与蓝牙配网名单。
 */
public class DeviceManager {

    public static class DeviceList {
        public static final List<String> DeviceListAll = Arrays.asList("LFSmart Scale", "Smart scale CF539",
                "Asligtco scale", "LFAdv", "CF568", "Health Scale", "Electronic Scale", "Kitchen Scale");
        /** 只发广播、不可连接的秤 */
        public static final List<String> DeviceListPureBroadCastScale = Arrays.asList("LFAdv");
        /**
         * Its one name, 'Kitchen Scale', also maps to 'ca' in getScaleType.
         */
        public static final List<String> DeviceListFoodScale = Arrays.asList("Kitchen Scale");
        /** 经蓝牙配 Wi-Fi 的秤 */
        public static final List<String> DeviceListBleConfigWifi = Arrays.asList("CF568");
    }

    /**
     * V2 秤按名称得秤型（小写前缀 cf 体脂秤、ce 体重秤、ca 食物秤、cc 蓝牙 Wi-Fi 秤）；未知名称得 ""，不返回 null。
     */
    public static String getScaleType(String name) {
        if (name == null) return "";
        // Matching is exact and case-sensitive, so 'health scale', or 'CF568' with a trailing
        // space, falls to default and yields an empty string.
        switch (name) {
            case "LFSmart Scale":
            case "Smart scale CF539":
            case "Health Scale":
            case "Electronic Scale":
                return "cf";
            case "Asligtco scale":
            case "LFAdv":
                return "ce";
            case "Kitchen Scale":
                return "ca";
            case "CF568":
                return "cc";
            default:
                return "";
        }
    }

    /** 按名称得 PPDeviceType.Scale 的位：配网名单中的秤带 CONFIG_WIFI，其余为 0 */
    public static int getDeviceType(String name) {
        // Example: 'CF568' gives CONFIG_WIFI (0x20); any other name, null included, gives 0.
        return DeviceList.DeviceListBleConfigWifi.contains(name) ? PPDeviceType.Scale.CONFIG_WIFI : 0;
    }
}
