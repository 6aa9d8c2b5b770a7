/*
 * Checks BleDeviceParser.parseDevice on hand-built hex records paired with device names. It
 * asserts the protocol, type, calculation, accuracy, power, flag and battery values each kind
 * should produce, and null for records it rejects. A second test feeds one raw scan record to both
 * BeaconParser and BleUtil. Records are hex text turned into bytes by ByteUtils, and the static
 * payload field is read right after the parse that set it.
 */
package com.norveto.ppscale.business.ble.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.util.BleUtil;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceAccuracyType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceCalcuteType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceConnectType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDevicePowerType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceProtocolType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceParserTest {
    /**
     * A static counter appended to each address, so successive parses use suffixes 10, 11, 12 and
     * so on.
     */
    private static int mac;

    private static PPDeviceModel parse(String recordHex, String name) {
        return BleDeviceParser.parseDevice(ByteUtils.stringToBytes(recordHex), "AA:BB:CC:DD:EE:" + (10 + mac++), name);
    }

    /**
     * Connect type is not among these checks, so cases that depend on it assert it separately.
     */
    private static void assertModel(PPDeviceModel m, PPDeviceProtocolType protocol, PPDeviceType type, PPDeviceCalcuteType calcute,
                                    PPDeviceAccuracyType accuracy, PPDevicePowerType power, int func, int unit, int battery) {
        assertEquals(protocol, m.deviceProtocolType);
        assertEquals(type, m.deviceType);
        assertEquals(calcute, m.deviceCalcuteType);
        assertEquals(accuracy, m.deviceAccuracyType);
        assertEquals(power, m.devicePowerType);
        assertEquals(func, m.deviceFuncType);
        assertEquals(unit, m.deviceUnitType);
        assertEquals(battery, m.getBatteryPower());
    }

    @Test
    public void eachAdvertisementKindGivesItsModel() {
        // Name-only case: a one-byte record gives func 0x0F (Weight, HeartRate, History and Safe),
        // no unit bits and battery -1.
        assertModel(parse("00", "CF568"), PPDeviceProtocolType.PPDeviceProtocolTypeTorre, PPDeviceType.PPDeviceTypeCC,
                PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate, PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005,
                PPDevicePowerType.PPDevicePowerTypeCharge, 0x0F, 0, -1);
        PPDeviceModel food = parse("00", "Kitchen Scale");
        assertModel(food, PPDeviceProtocolType.PPDeviceProtocolTypeUnknow, PPDeviceType.PPDeviceTypeCA,
                PPDeviceCalcuteType.PPDeviceCalcuteTypeNeedNot, PPDeviceAccuracyType.PPDeviceAccuracyTypePointG,
                PPDevicePowerType.PPDevicePowerTypeBattery, 0, 0, -1);
        assertEquals(PPDeviceConnectType.PPDeviceConnectTypeDirect, food.deviceConnectType);
        // V3, 40 characters: payload 16..37 ("cf", code 05, units 04), battery 38..39
        PPDeviceModel v3 = parse("0102030405060708" + "CF0504" + "0000000000000000" + "5A", "LFSmart Scale");
        // Battery 0x5A = 90; func and units 0x07 are the first three flags of each enum.
        assertModel(v3, PPDeviceProtocolType.PPDeviceProtocolTypeV3, PPDeviceType.PPDeviceTypeCF,
                PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate, PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01,
                PPDevicePowerType.PPDevicePowerTypeBattery, 0x07, 0x07, 90);
        // Checked right after this parse, since the static field holds only the latest payload.
        assertEquals("CF05040000000000000000", BleDeviceParser.payload);
        // V3, 36 characters: payload 12..33, battery from 34; code 41 is a direct solar scale
        PPDeviceModel v3Short = parse("010203040506" + "CE4101" + "0000000000000000" + "64", "LFSmart Scale");
        // Battery 0x64 = 100; this V3 code gives NeedNot, Unknow accuracy and single flags.
        assertModel(v3Short, PPDeviceProtocolType.PPDeviceProtocolTypeV3, PPDeviceType.PPDeviceTypeCE,
                PPDeviceCalcuteType.PPDeviceCalcuteTypeNeedNot, PPDeviceAccuracyType.PPDeviceAccuracyTypeUnknow,
                PPDevicePowerType.PPDevicePowerTypeBattery, 0x01, 0x01, 100);
        assertEquals(PPDeviceConnectType.PPDeviceConnectTypeDirect, v3Short.deviceConnectType);
        // V2: the type comes from the name; Health Scale keeps its History flag
        assertModel(parse("0102030405060708" + "0011223344556677889900" + "5A", "Health Scale"), PPDeviceProtocolType.PPDeviceProtocolTypeV2,
                PPDeviceType.PPDeviceTypeCF, PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate,
                PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01, PPDevicePowerType.PPDevicePowerTypeBattery, 0x05, 0x03, -1);
        // The same V2 body without a trailing byte: func drops to Weight alone (0x01), units stay
        // KG + LB, and battery stays -1, as in the Health Scale case despite its 5A byte.
        assertModel(parse("01020304050607080011223344556677889900", "LFSmart Scale"), PPDeviceProtocolType.PPDeviceProtocolTypeV2,
                PPDeviceType.PPDeviceTypeCF, PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate,
                PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01, PPDevicePowerType.PPDevicePowerTypeBattery, 0x01, 0x03, -1);
        // A 34-character record under LFAdv yields a broadcast-only CE scale.
        PPDeviceModel broadcast = parse("0102030405060708090A0B0C0D0E0F1011", "LFAdv");
        assertEquals(PPDeviceType.PPDeviceTypeCE, broadcast.deviceType);
        assertEquals(PPDeviceCalcuteType.PPDeviceCalcuteTypeNeedNot, broadcast.deviceCalcuteType);
        assertEquals(PPDeviceConnectType.PPDeviceConnectTypeBroadcast, broadcast.deviceConnectType);
        assertEquals(PPDeviceType.PPDeviceTypeCF, parse("0102030405060708", "Electronic Scale").deviceType);
        // With a 16-character record, the whole record is the payload.
        assertEquals("0102030405060708", BleDeviceParser.payload);
        // too short, or a V2 name with no scale type
        assertNull(parse("01020304050607", "LFSmart Scale"));
        assertNull(parse("0102030405060708", "Unknown"));
    }

    @Test
    public void scanRecordGivesFlagsManufacturerDataAndName() {
        // AD structures, each as length, type and data: flags 01 06, a 16-bit service list F0FF
        // read as 0xFFF0, the name CF568 under type 09, manufacturer data 01020304 under type FF,
        // then zero padding.
        byte[] record = ByteUtils.stringToBytes("020106" + "0303F0FF" + "0609" + ByteUtils.byteToString("CF568".getBytes())
                + "05FF01020304" + "0000");
        BeaconParser.BeaconResult beacon = BeaconParser.parseBeacon(record);
        assertTrue(beacon.flagSet);
        assertEquals("01020304", ByteUtils.byteToString(beacon.manufacturerData));
        // BleUtil reads the same record and takes the name from the type-09 item.
        ScanFilter filter = BleUtil.parseAdertisedData(record);
        assertEquals("CF568", filter.getName());
    }
}
