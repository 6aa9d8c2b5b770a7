/*
 * Declares the scale attribute enums, each pairing a constant with an int code read through
 * getType(). Six of them use sequential codes with Unknow at 0, so getType() equals ordinal(). The
 * function and unit enums are single-bit flags meant to be summed into one int, as PPDeviceModel's
 * deviceFuncType and deviceUnitType hold them.
 */
package com.norveto.ppscale.vo;

/**
 * 秤的属性定义。getType() 的取值：普通枚举按声明顺序从 0 起，
 * PPDeviceFuncType 与 PPDeviceUnitType 为位标志，可相加（CF568 的功能 0x0F = 前四项之和）。
 */
public class PPScaleDefine {

    public enum PPDeviceType {
        /**
         * Codes are explicit, so reordering constants would change ordinal() but not getType();
         * compare or store the code, not the ordinal.
         */
        PPDeviceTypeUnknow(0), PPDeviceTypeCF(1), PPDeviceTypeCE(2), PPDeviceTypeCB(3), PPDeviceTypeCA(4), PPDeviceTypeCC(5);
        private final int type;
        PPDeviceType(int type) { this.type = type; }
        public int getType() { return type; }
    }

    public enum PPDeviceConnectType {
        PPDeviceConnectTypeUnknow(0), PPDeviceConnectTypeBroadcast(1), PPDeviceConnectTypeDirect(2);
        private final int type;
        PPDeviceConnectType(int type) { this.type = type; }
        public int getType() { return type; }
    }

    public enum PPDeviceProtocolType {
        PPDeviceProtocolTypeUnknow(0), PPDeviceProtocolTypeV2(1), PPDeviceProtocolTypeV3(2), PPDeviceProtocolTypeTorre(3);
        private final int type;
        PPDeviceProtocolType(int type) { this.type = type; }
        public int getType() { return type; }
    }

    public enum PPDevicePowerType {
        PPDevicePowerTypeUnknow(0), PPDevicePowerTypeBattery(1), PPDevicePowerTypeSolar(2), PPDevicePowerTypeCharge(3);
        private final int type;
        PPDevicePowerType(int type) { this.type = type; }
        public int getType() { return type; }
    }

    /** Direct: 秤内计算；Alternate: 秤发阻抗由 SDK 计算；NeedNot: 无需计算体脂 */
    public enum PPDeviceCalcuteType {
        PPDeviceCalcuteTypeUnknow(0), PPDeviceCalcuteTypeDirect(1), PPDeviceCalcuteTypeAlternate(2), PPDeviceCalcuteTypeNeedNot(3);
        private final int type;
        PPDeviceCalcuteType(int type) { this.type = type; }
        public int getType() { return type; }
    }

    /** Point01: 0.1kg，Point005: 0.05kg，PointG: 1g，Point01G: 0.1g（见 PPUtil.getWeight） */
    public enum PPDeviceAccuracyType {
        PPDeviceAccuracyTypeUnknow(0), PPDeviceAccuracyTypePoint01(1), PPDeviceAccuracyTypePoint005(2), PPDeviceAccuracyTypePointG(3), PPDeviceAccuracyTypePoint01G(4);
        private final int type;
        PPDeviceAccuracyType(int type) { this.type = type; }
        public int getType() { return type; }
    }

    /** 位标志；BMDJ 位在 0x0F 之上，见 business.device.PPDeviceType.Scale */
    public enum PPDeviceFuncType {
        /**
         * The bits are distinct, so adding flags equals OR-ing them only when none repeats: Weight
         * + History = 0x05, and all of the first four = 0x0F. Test a capability with (value &
         * flag) != 0.
         */
        PPDeviceFuncTypeWeight(0x01), PPDeviceFuncTypeHeartRate(0x02), PPDeviceFuncTypeHistory(0x04), PPDeviceFuncTypeSafe(0x08), PPDeviceFuncTypeBMDJ(0x10);
        private final int type;
        PPDeviceFuncType(int type) { this.type = type; }
        public int getType() { return type; }
    }

    /** 位标志 */
    public enum PPDeviceUnitType {
        /**
         * KG + LB = 0x03 and KG + LB + ST = 0x07, the values the parser tests expect.
         */
        PPDeviceUnitTypeKG(0x01), PPDeviceUnitTypeLB(0x02), PPDeviceUnitTypeST(0x04), PPDeviceUnitTypeJin(0x08), PPDeviceUnitTypeSTLB(0x10);
        private final int type;
        PPDeviceUnitType(int type) { this.type = type; }
        public int getType() { return type; }
    }
}
