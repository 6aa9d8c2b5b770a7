package com.norveto.ppscale.business.ble.connect;

import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleDefine;

/**
 * V2 twin of ScaleDataParser. A V2 advertisement carries no model or unit code, only data, so the
 * capabilities follow the device type that BleDeviceParser took from the name.
 */
public class ScaleV2Parser {

    /** CA (food) 1 g, CC (Wi-Fi) 0.05 kg, every other type 0.1 kg. */
    public static PPScaleDefine.PPDeviceAccuracyType resolveAccuracy(PPDeviceModel deviceModel) {
        if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA) {
            return PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePointG;
        } else if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCC) {
            return PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005;
        }
        return PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01;
    }

    /**
     * CF and CC scales send impedance for the SDK to compute (Alternate), the others need no
     * calculation. Weight is added to the function flags already set (Health Scale's History), units
     * are KG + LB, and pure-broadcast names get a broadcast connection, the rest a direct one.
     */
    public static void applyModelInfo(String payload, PPDeviceModel deviceModel) {
        PPScaleDefine.PPDeviceType type = deviceModel.deviceType;
        boolean alternate = type == PPScaleDefine.PPDeviceType.PPDeviceTypeCF || type == PPScaleDefine.PPDeviceType.PPDeviceTypeCC;
        deviceModel.deviceCalcuteType = alternate ? PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate
                : PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeNeedNot;
        deviceModel.deviceAccuracyType = resolveAccuracy(deviceModel);
        deviceModel.devicePowerType = (type == PPScaleDefine.PPDeviceType.PPDeviceTypeCC || type == PPScaleDefine.PPDeviceType.PPDeviceTypeCA)
                ? PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeCharge : PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeBattery;
        deviceModel.deviceFuncType |= PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWeight.getType();
        deviceModel.deviceUnitType = PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeKG.getType()
                + PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeLB.getType();
        deviceModel.deviceConnectType = DeviceManager.DeviceList.DeviceListPureBroadCastScale.contains(deviceModel.getDeviceName())
                ? PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeBroadcast : PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect;
    }
}
