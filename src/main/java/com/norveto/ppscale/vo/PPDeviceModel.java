/*
 * Holds one scale's identity and parsed capabilities. Address and name are fixed at construction,
 * while serial number and battery go through setters. The type, protocol, connect, power,
 * calculation and accuracy enums and the two flag ints are public fields that a parser writes
 * directly, starting from their Unknow members or 0. toString prints all of these except the
 * serial number.
 */
package com.norveto.ppscale.vo;

/**
 * 一台秤：地址、名称，以及 BleDeviceParser 从广播解析出的属性（未解析时为 Unknow / 0）。
 */
public class PPDeviceModel {
    private String deviceMac;
    private String deviceName;
    /**
     * Starts empty rather than null.
     */
    private String serialNumber = "";
    private int batteryPower = -1;   // -1: 广播中无电量

    /**
     * Each enum field starts at its Unknow member, so an unparsed device reads as unknown rather
     * than null.
     */
    public PPScaleDefine.PPDeviceType deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeUnknow;
    public PPScaleDefine.PPDeviceProtocolType deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeUnknow;
    public PPScaleDefine.PPDeviceConnectType deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeUnknow;
    public PPScaleDefine.PPDevicePowerType devicePowerType = PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeUnknow;
    public PPScaleDefine.PPDeviceCalcuteType deviceCalcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeUnknow;
    public PPScaleDefine.PPDeviceAccuracyType deviceAccuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypeUnknow;
    public int deviceFuncType;       // PPDeviceFuncType 位之和
    public int deviceUnitType;       // PPDeviceUnitType 位之和
    /**
     * False by default, and no method here sets it, so only direct writes to the public field
     * change it.
     */
    public boolean deviceConnectAbled;

    public PPDeviceModel(String deviceMac, String deviceName) {
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getBatteryPower() {
        return batteryPower;
    }

    public void setBatteryPower(int batteryPower) {
        this.batteryPower = batteryPower;
    }

    /**
     * Has the same effect as assigning the public field.
     */
    public void setDeviceConnectType(PPScaleDefine.PPDeviceConnectType deviceConnectType) {
        this.deviceConnectType = deviceConnectType;
    }

    public void setDeviceFuncType(int deviceFuncType) {
        this.deviceFuncType = deviceFuncType;
    }

    public boolean isDeviceConnectAbled() {
        return deviceConnectAbled;
    }

    @Override
    public String toString() {
        return "PPDeviceModel{mac=" + deviceMac + ", name=" + deviceName + ", type=" + deviceType + ", protocol=" + deviceProtocolType
                + ", connect=" + deviceConnectType + ", power=" + devicePowerType + ", calcute=" + deviceCalcuteType
                + ", accuracy=" + deviceAccuracyType + ", func=" + deviceFuncType + ", unit=" + deviceUnitType
                + ", battery=" + batteryPower + ", connectAbled=" + deviceConnectAbled + "}";
    }
}
