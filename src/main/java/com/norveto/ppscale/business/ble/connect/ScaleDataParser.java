/*
 * Decodes two-character codes from a scale's advertised data string into capability fields on a
 * PPDeviceModel. applyModelInfo takes the model code from characters 2 to 4 and the unit code from
 * 4 to 6. It then derives calculation mode, accuracy, power source, function flags, unit flags and
 * connection type, each by testing the model's deviceType (CF, CE or CB, CA) against the static
 * code lists. deviceType must already be set before the call, because every helper branches on it,
 * and the model is changed in place.
 */
package com.norveto.ppscale.business.ble.connect;

import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleDefine;

import java.util.Arrays;
import java.util.List;

public class ScaleDataParser {

    // 计算方式对应的code
    static List<String> directCalcuteCodes = Arrays.asList("01","02","20","21","40");
    /**
     * The direct and alternate lists share no code, so parseCalcuteType's direct-then-alternate
     * test finds a CF model code in at most one of them, and a code in neither gives Unknow.
     */
    static List<String> alternateCalcuteCodes = Arrays.asList("03","04","05","06","07","22","23","24","25","26","27","41");
    /**
     * Accuracy lists for CF models: "0x" codes mean 0.1 steps, while the "2x" codes and "40" and
     * "41" mean 0.05 steps.
     */
    static List<String> pointOneCodes     = Arrays.asList("01","02","03","04","05","06","07");
    static List<String> pointZeroFiveCodes= Arrays.asList("20","21","22","23","24","25","26","27", "40", "41");
    /**
     * History and safe lists apply only to CF models; CE and CB check "02" and "21" for history
     * directly.
     */
    static List<String> historyCodes      = Arrays.asList("02","04","05","07","21","23","24","26");
    static List<String> safeCodes         = Arrays.asList("06","07","25","26");
    /**
     * kgCodes and lbCodes are matched against the unit code, not the model code.
     */
    static List<String> kgCodes           = Arrays.asList("01","02","03","04","05","06");
    static List<String> lbCodes           = Arrays.asList("02","04","05","06");

    /**
     * Sums the getType values of every unit the code enables, e.g. "06" gives KG + LB + Jin + STLB
     * and "04" gives KG + LB + ST. An unknown code such as "00" returns 0. Both branches of the CA
     * test run the same checks, so the result depends only on unitCode.
     */
    private static int unitTypeOf(PPDeviceModel deviceModel, String unitCode) {
        int unitType = 0;
        if(deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA) {
            if (kgCodes.contains(unitCode)) {
                unitType = PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeKG.getType();
            }
            if (lbCodes.contains(unitCode)) {
                unitType += PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeLB.getType();
            }
            if (unitCode.equals("04")) {
                unitType += PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeST.getType();
            }
            if (unitCode.equals("03") || unitCode.equals("06")) {
                unitType += PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeJin.getType();
            }
            if (unitCode.equals("05") || unitCode.equals("06")) {
                unitType += PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeSTLB.getType();
            }
        }else {
            if (kgCodes.contains(unitCode)) {
                unitType = PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeKG.getType();
            }
            if (lbCodes.contains(unitCode)) {
                unitType += PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeLB.getType();
            }
            if (unitCode.equals("04")) {
                unitType += PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeST.getType();
            }
            if (unitCode.equals("03") || unitCode.equals("06")) {
                unitType += PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeJin.getType();
            }
            if (unitCode.equals("05") || unitCode.equals("06")) {
                unitType += PPScaleDefine.PPDeviceUnitType.PPDeviceUnitTypeSTLB.getType();
            }
        }
        return unitType;
    }
    /**
     * data must hold at least 6 characters or substring throws StringIndexOutOfBoundsException.
     * Example on a CF device with data "AA0502": model "05" gives Alternate, Point01, Battery and
     * Weight + HeartRate + History; unit "02" gives KG + LB; connection stays Unknow. All values
     * are computed before any field is written.
     */
    public static void applyModelInfo(String data, PPDeviceModel deviceModel){
        String modelCode = data.substring(2, 4);
        PPScaleDefine.PPDeviceCalcuteType calcuteType = parseCalcuteType(deviceModel, modelCode);
        PPScaleDefine.PPDeviceAccuracyType accuracyType = parseAccuracyType(deviceModel, modelCode);
        PPScaleDefine.PPDevicePowerType powerType = parsePowerType(deviceModel, modelCode);
        int funcType = parseFuncType(deviceModel, modelCode);
        int unitType = unitTypeOf(deviceModel, data.substring(4, 6));
        // Model code "41" forces a direct connection whatever the device type, and CA devices are
        // always direct.
        PPScaleDefine.PPDeviceConnectType connectType = (modelCode.equals("41") || deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA)
                ? PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect : PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeUnknow;
        deviceModel.deviceConnectType = connectType;
        deviceModel.deviceCalcuteType = calcuteType;
        deviceModel.deviceAccuracyType = accuracyType;
        deviceModel.devicePowerType = powerType;
        deviceModel.deviceFuncType = funcType;
        deviceModel.deviceUnitType = unitType;
    }
    /**
     * CF starts from Weight and adds heart rate, history and safe flags by code, e.g. "26" gives
     * Weight + History + Safe. CE and CB get Weight plus History for "02" or "21". CA and any
     * other device type return 0.
     */
    private static int parseFuncType(PPDeviceModel deviceModel, String modelCode){
        int type = 0;

        if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCF) {
            type =  PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWeight.getType();
            if (modelCode.equals("05") || modelCode.equals("24") || modelCode.equals("27") || modelCode.equals("41")) {  // 心率模式的code
                type += PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHeartRate.getType();
            }
            if (historyCodes.contains(modelCode)) {
                type += PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.getType();
            }
            if (safeCodes.contains(modelCode)) {
                type += PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeSafe.getType();
            }
        }else if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCE || deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCB) {
            type = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWeight.getType();
            if (modelCode.equals("02") || modelCode.equals("21")) {
                type += PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.getType();
            }
        }else if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA) {
            type = 0;
        }
        return type;
    }
    /**
     * "40" means solar for CF, CE and CB, but "41" means solar only for CF. Every other code on
     * those types is Battery, CA is always Charge, and other device types stay Unknow.
     */
    private static PPScaleDefine.PPDevicePowerType parsePowerType(PPDeviceModel deviceModel, String modelCode){

        PPScaleDefine.PPDevicePowerType powerType = PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeUnknow;

        if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCF) {
            if (modelCode.equals("40") || modelCode.equals("41")) {
                powerType = PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeSolar;
            }else {
                powerType = PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeBattery;
            }
        }else if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCE || deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCB) {
            if (modelCode.equals("40")) {
                powerType = PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeSolar;
            }else {
                powerType = PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeBattery;
            }
        }else if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA) {
            powerType = PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeCharge;
        }
        return powerType;
    }
    /**
     * CE and CB recognise only "01", "02", "20", "21" and "40". For CA, "01" gives PointG and
     * every other code, including unknown ones, gives Point01G.
     */
    private static PPScaleDefine.PPDeviceAccuracyType parseAccuracyType(PPDeviceModel deviceModel, String modelCode){

        PPScaleDefine.PPDeviceAccuracyType accuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypeUnknow;

        if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCF) {
            if(pointOneCodes.contains(modelCode)) {
                accuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01;
            }else if (pointZeroFiveCodes.contains(modelCode)) {
                accuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005;
            }else {
                accuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypeUnknow;
            }
        }else if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCE || deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCB) {
            if (modelCode.equals("01") || modelCode.equals("02")) {
                accuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01;
            }else if (modelCode.equals("20") || modelCode.equals("21") || modelCode.equals("40")) {
                accuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005;
            }else {
                accuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypeUnknow;
            }
        }else if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA) {
            if (modelCode.equals("01")) {
                accuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePointG;
            }else {
                accuracyType = PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G;
            }
        }
        return accuracyType;
    }
    /**
     * Only CF models are told apart by code; CE, CB and CA always get NeedNot, and any other
     * device type stays Unknow.
     */
    private static PPScaleDefine.PPDeviceCalcuteType parseCalcuteType(PPDeviceModel deviceModel, String modelCode){
        PPScaleDefine.PPDeviceCalcuteType calcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeUnknow;
        if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCF) {
            if (directCalcuteCodes.contains(modelCode)) {
                calcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeDirect;
            }else if (alternateCalcuteCodes.contains(modelCode)) {
                calcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate;
            }else {
                calcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeUnknow;
            }
        }else if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCE || deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCB) {
            calcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeNeedNot;
        }else if (deviceModel.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA) {
            calcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeNeedNot;
        }
        return calcuteType;
    }
}
