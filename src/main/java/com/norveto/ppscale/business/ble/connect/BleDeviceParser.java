/*
 * Builds a PPDeviceModel from a scale's advertisement bytes, MAC and name, picking the protocol
 * and device type from the name and from the hex length of the record. parseDevice keeps one model
 * per MAC in deviceModelCache and changes that same object on every call, so fields set by an
 * earlier advertisement survive when a later one does not touch them. The extracted hex payload is
 * not returned; it is left in the static payload field, which the caller must read right after the
 * call and before any other parse. CF568 and food-scale names skip payload extraction; other names
 * are finished by ScaleV2Parser or ScaleDataParser.
 */
package com.norveto.ppscale.business.ble.connect;

import android.text.TextUtils;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceCalcuteType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceConnectType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceFuncType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDevicePowerType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceProtocolType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceType;

import java.util.HashMap;
import java.util.Map;

/**
 * BLE 设备模型解析器
 *
 * <p>职责：根据设备名称与广播数据长度构建 {@link PPDeviceModel}。
 * <p>提取出的 payload 通过 {@link #payload} 静态字段传递给 {@link BleScaleManager}
 */
public class BleDeviceParser {

    /** MAC → model 缓存，减少重复构造 */
    public static Map<String, PPDeviceModel> deviceModelCache = new HashMap<>();
    /** 提取出的有效 payload，供 BleScaleManager 保存原始数据 */
    public static String payload = "";

    /**
     * 解析设备广播，构建 PPDeviceModel
     *
     * <h3>三路分发逻辑</h3>
     * <ul>
     *   <li>{@code CF568} → Torre 协议，固定属性，计算类型 Alternate</li>
     *   <li>食品秤 → 协议未知、CA 类型，计算类型 NeedNot</li>
     *   <li>其他秤 → 按十六进制字符串长度分配版本：
     *     <ul>
     *       <li>{@code >= 40}：“Health Scale” 为 v2（12~34 位）；其余为 v3（16~38 位），38~40 位为电量</li>
     *       <li>{@code 38~39}：v2 格式（16 位起），无电量</li>
     *       <li>{@code 36~37}：v3 格式（12~34 位），34 位起为电量</li>
     *       <li>{@code 34~35}：v2 格式（12 位起），无电量</li>
     *       <li>{@code 16~33}：v2 格式（整串），无电量</li>
     *       <li>{@code < 16}：{@code return null}</li>
     *     </ul>
     *   </li>
     * </ul>
     *
     * <h3>过滤</h3>
     * <ul>
     *   <li>其他秤解析后 {@code deviceType == PPDeviceTypeUnknow} → {@code return null}</li>
     * </ul>
     */
    public static PPDeviceModel parseDevice(byte[] record, String deviceMac, String deviceName) {
        // Reset first so a CF568 or food-scale parse, or an early null return, never leaves the
        // previous device's payload behind for the caller to read.
        payload = "";
        PPDeviceModel model = null;
        // A model is cached before parsing succeeds, so MACs that end up returning null still stay
        // in the map. Nothing shown removes entries, so the map grows with each distinct MAC.
        if (deviceModelCache.containsKey(deviceMac)) {
            model = deviceModelCache.get(deviceMac);
        } else {
            model = new PPDeviceModel(deviceMac, deviceName);
            deviceModelCache.put(deviceMac, model);
        }
        PPDeviceCalcuteType deviceCalcuteType;
        // deviceName is dereferenced here, so a null name throws before any branch runs.
        if (deviceName.equals("CF568")) {
            model.deviceProtocolType =  PPDeviceProtocolType.PPDeviceProtocolTypeTorre;
            model.deviceConnectAbled = true;
            model.setDeviceConnectType(PPDeviceConnectType.PPDeviceConnectTypeDirect);
            model.devicePowerType  = PPDevicePowerType.PPDevicePowerTypeCharge;
            model.deviceType = PPDeviceType.PPDeviceTypeCC;
            model.setDeviceFuncType(0x0F);
            model.setBatteryPower(-1);
            model.deviceAccuracyType = ScaleV2Parser.resolveAccuracy(model);
            deviceCalcuteType  = PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate;
        }else if (DeviceManager.DeviceList.DeviceListFoodScale.contains(deviceName)) {
            model.deviceProtocolType = PPDeviceProtocolType.PPDeviceProtocolTypeUnknow;
            // Whether the food scale is connectable and whether its connect type is Direct or
            // Broadcast both come from one test: membership in the pure-broadcast list.
            model.deviceConnectAbled = !DeviceManager.DeviceList.DeviceListPureBroadCastScale.contains(model.getDeviceName());
            model.setDeviceConnectType(!DeviceManager.DeviceList.DeviceListPureBroadCastScale.contains(model.getDeviceName())
                    ? PPDeviceConnectType.PPDeviceConnectTypeDirect
                    : PPDeviceConnectType.PPDeviceConnectTypeBroadcast);
            model.devicePowerType = PPDevicePowerType.PPDevicePowerTypeBattery;
            model.deviceType = PPDeviceType.PPDeviceTypeCA;
            model.setBatteryPower(-1);
            model.deviceAccuracyType = ScaleV2Parser.resolveAccuracy(model);
            deviceCalcuteType = PPDeviceCalcuteType.PPDeviceCalcuteTypeNeedNot;
        }  else {
            // byteToString yields two hex characters per byte, so the 20-, 19-, 17- and 8-byte
            // records the manager admits give lengths 40, 38, 34 and 16. An 18-byte record (length
            // 36) is the only way to reach the V3 short branch below.
            String payloadHex = ByteUtils.byteToString(record);
            if (payloadHex.length() < 40) {
                if (payloadHex.length() >= 38) {
                    payload = payloadHex.substring(16);
                    model.setBatteryPower(-1);
                    model.deviceProtocolType = PPDeviceProtocolType.PPDeviceProtocolTypeV2;
                } else if (payloadHex.length() >= 36) {
                    // For length 36 this takes the last two hex characters as the battery byte;
                    // for length 37 it takes three.
                    String batteryStr   = payloadHex.substring(34);

                    payload = payloadHex.substring(12, 34);
                    model.setBatteryPower(ByteUtil.hexToTen(batteryStr));
                    model.deviceProtocolType = PPDeviceProtocolType.PPDeviceProtocolTypeV3;
                } else if (payloadHex.length() >= 34) {
                    payload = payloadHex.substring(12);
                    model.setBatteryPower(-1);
                    model.deviceProtocolType = PPDeviceProtocolType.PPDeviceProtocolTypeV2;
                } else if (payloadHex.length() >= 16) {
                    // An 8-byte record (16 hex characters) is used whole as a V2 payload, with no
                    // battery.
                    payload = payloadHex.substring(0);
                    model.setBatteryPower(-1);
                    model.deviceProtocolType = PPDeviceProtocolType.PPDeviceProtocolTypeV2;
                } else {
                    return null;
                }
            } else {
                // With an empty name, neither branch runs here. The protocol type left by an
                // earlier parse of this MAC, or the model's initial value, then decides the
                // dispatch below.
                if (!TextUtils.isEmpty(deviceName)) {
                    if (deviceName.equals("Health Scale")){

                        payload = payloadHex.substring(12, 34);
                        model.setBatteryPower(-1);
                        model.deviceProtocolType = PPDeviceProtocolType.PPDeviceProtocolTypeV2;
                        model.setDeviceFuncType(PPDeviceFuncType.PPDeviceFuncTypeHistory.getType());
                    } else {
                        // In the 40-character case, characters 38 to 40 (the 20th byte) go to
                        // hexToTen as the battery value, and the 22 characters before them, from
                        // 16 to 38, are the payload.
                        String batteryStr = payloadHex.substring(38, 40);

                        payload = payloadHex.substring(16, 38);
                        model.setBatteryPower(ByteUtil.hexToTen(batteryStr));
                        model.deviceProtocolType = PPDeviceProtocolType.PPDeviceProtocolTypeV3;
                    }
                }
            }

            if (model.deviceProtocolType == PPDeviceProtocolType.PPDeviceProtocolTypeV2) {
                model.deviceType = resolveDeviceType(deviceName);
                ScaleV2Parser.applyModelInfo(payload, model);
            } else if (model.deviceProtocolType == PPDeviceProtocolType.PPDeviceProtocolTypeV3) {
                // For V3 the type comes from the payload's own first two hex characters rather
                // than the name. For example, a payload starting "CF" or "cf" gives
                // PPDeviceTypeCF.
                model.deviceType = resolveDeviceTypeIgnoreCase(payload);
                ScaleDataParser.applyModelInfo(payload, model);
            } else {
                model.deviceType = PPDeviceType.PPDeviceTypeUnknow;
            }

            // Dropping unknown types here means the caller only ever sees a model from this branch
            // when its type was resolved to CF, CE, CA, CB or CC.
            if (model.deviceType == PPDeviceType.PPDeviceTypeUnknow) {
                return null;
            }
            return model;
        }
        model.deviceCalcuteType = deviceCalcuteType;
        return model;
    }

    /** 按设备名查询秤型，依前缀解析设备类型 */
    private static PPDeviceType resolveDeviceType(String name) {
        // The prefix match is case-sensitive, unlike resolveDeviceTypeIgnoreCase, so getScaleType
        // must return lower-case names such as "cf…" to be recognised.
        String type = DeviceManager.getScaleType(name);
        if (type.startsWith("cf")) return PPDeviceType.PPDeviceTypeCF;
        if (type.startsWith("ce")) return PPDeviceType.PPDeviceTypeCE;
        if (type.startsWith("ca")) return PPDeviceType.PPDeviceTypeCA;
        if (type.startsWith("cb")) return PPDeviceType.PPDeviceTypeCB;
        if (type.startsWith("cc")) return PPDeviceType.PPDeviceTypeCC;
        return PPDeviceType.PPDeviceTypeUnknow;
    }

    /** 按 payload 前缀（不区分大小写）解析设备类型 */
    private static PPDeviceType resolveDeviceTypeIgnoreCase(String name) {
        // The string is lower-cased again for each test; the first matching prefix wins.
        if (name.toLowerCase().startsWith("cf")) return PPDeviceType.PPDeviceTypeCF;
        if (name.toLowerCase().startsWith("ce")) return PPDeviceType.PPDeviceTypeCE;
        if (name.toLowerCase().startsWith("ca")) return PPDeviceType.PPDeviceTypeCA;
        if (name.toLowerCase().startsWith("cb")) return PPDeviceType.PPDeviceTypeCB;
        if (name.toLowerCase().startsWith("cc")) return PPDeviceType.PPDeviceTypeCC;
        return PPDeviceType.PPDeviceTypeUnknow;
    }
}
