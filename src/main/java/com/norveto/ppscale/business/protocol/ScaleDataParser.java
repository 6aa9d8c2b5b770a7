/*
 * Pulls values out of a scale notification held as a hex string with two characters per byte, so
 * byte n sits at substring(2n, 2n+2). Each multi-byte field is joined from its byte pairs before
 * ByteUtil.hexToTen converts it. Weight and serial number are joined with the later byte first,
 * while the body-composition fields and the year are joined in arrival order. Most results are
 * then divided by 10 or 100. Every method is static and stateless, and a string shorter than the
 * highest offset a method reads throws StringIndexOutOfBoundsException.
 */
package com.norveto.ppscale.business.protocol;

import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.util.UnitUtil;
import com.norveto.ppscale.vo.PPBodyFatModel;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

/**
 * 秤数据解析
 */
public class ScaleDataParser {

    public ScaleDataParser() {
    }

    /**
     * 获取体重
     * <p>
     * Retrieve weight from scale data
     */
    public static double parseWeight(String indicate) {
        // Byte 4 is put ahead of byte 3, so the field is little-endian. For example, byte 3 "10"
        // and byte 4 "27" give "2710"; if hexToTen reads that as hexadecimal (10000), the result
        // is 100.0.
        String byte3 = indicate.substring(6, 8);
        String byte4 = indicate.substring(8, 10);
        String weightHex = byte4 + byte3;
        int weightInt = ByteUtil.hexToTen(weightHex);
        return weightInt / 100.0;
    }

    public static PPUnitType parseUnit(String indicate, PPDeviceModel deviceModel) {
        // Byte 8 alone holds the unit code, and UnitUtil.getUnitType maps it together with the
        // device name, so deviceModel must not be null here.
        String byte8 = indicate.substring(16, 18);
        int unitInt = ByteUtil.hexToTen(byte8);
        return UnitUtil.getUnitType(unitInt, deviceModel.getDeviceName());
    }

    public static PPBodyFatModel parseBodyFat(String indicate, PPUserModel userModel, PPDeviceModel deviceModel) {

        // Unlike parseWeight, the two weight bytes are joined in arrival order (byte 4 then byte
        // 5) and divided by 10; the frame must be at least 32 characters long.
        String byte4 = indicate.substring(8, 10);
        String byte5 = indicate.substring(10, 12);
        String weightBitByte = byte4 + byte5;
        double weight = ByteUtil.hexToTen(weightBitByte) / 10.0;
        // userHeight is divided by 100 before squaring, so 70.0 kg at a userHeight of 175 gives 70
        // / 3.0625 ≈ 22.86. A height of 0 yields Infinity rather than an exception, because the
        // division is done in double.
        double bmi = weight / Math.pow((userModel.userHeight / 100.0), 2);

        String byte6 = indicate.substring(12, 14);
        String byte7 = indicate.substring(14, 16);
        String bodyFatBitByte = byte6 + byte7;
        double bodyFatFloat = ByteUtil.hexToTen(bodyFatBitByte) / 10.0;

        String byte8 = indicate.substring(16, 18);
        double boneKg = ByteUtil.hexToTen(byte8) / 10.0;

        String byte9 = indicate.substring(18, 20);
        String byte10 = indicate.substring(20, 22);
        String muscleKgByte = byte9 + byte10;
        double muscleKg = ByteUtil.hexToTen(muscleKgByte) / 10.0;

        int vfalInt = ByteUtil.hexToTen(indicate.substring(22, 24));

        String byte12 = indicate.substring(24, 26);
        String byte13 = indicate.substring(26, 28);
        String waterBitByte = byte12 + byte13;
        double waterFloat = ByteUtil.hexToTen(waterBitByte) / 10.0;

        String byte14 = indicate.substring(28, 30);
        String byte15 = indicate.substring(30, 32);
        String bmrBitByte = byte14 + byte15;
        // BMR is left as a whole number, unlike the other two-byte fields, which are divided by
        // 10.
        int bmrBitInt = ByteUtil.hexToTen(bmrBitByte);

        // Every field is decoded before this check, but a zero weight discards them all and
        // returns null, so callers must handle null. The model is always built with Unit_KG.
        if (weight > 0) {
            PPBodyFatModel ppBodyFatModel = new PPBodyFatModel(weight, userModel, deviceModel, PPUnitType.Unit_KG);
            ppBodyFatModel.setPpBMI(bmi);
            ppBodyFatModel.setPpBodyfatPercentage(bodyFatFloat);
            ppBodyFatModel.setPpBoneKg(boneKg);
            ppBodyFatModel.setPpMuscleKg(muscleKg);
            ppBodyFatModel.setPpVFAL(vfalInt);
            ppBodyFatModel.setPpWaterPercentage(waterFloat);
            ppBodyFatModel.setPpBMR(bmrBitInt);

            return ppBodyFatModel;
        }
        return null;
    }

    /**
     * 获取未换算的体重原始值
     */
    public static int parseRawWeight(String indicate) {
        // Same little-endian join as parseWeight but without the division by 100, so the integer
        // comes back unscaled.
        String byte3 = indicate.substring(6, 8);
        String byte4 = indicate.substring(8, 10);
        String weightHex = byte4 + byte3;
        return ByteUtil.hexToTen(weightHex);
    }

    /**
     * Same layout as parseBodyFat plus byte 16 for body age, so the frame needs at least 34
     * characters.
     */
    public static PPBodyFatModel parseBodyFatWithAge(String indicate, PPUserModel userModel, PPDeviceModel deviceModel) {
        String byte4 = indicate.substring(8, 10);
        String byte5 = indicate.substring(10, 12);
        String weightBitByte = byte4 + byte5;
        double weight = ByteUtil.hexToTen(weightBitByte) / 10.0;
        double bmi = weight / Math.pow((userModel.userHeight / 100.0), 2);

        String byte6 = indicate.substring(12, 14);
        String byte7 = indicate.substring(14, 16);
        String bodyFatBitByte = byte6 + byte7;
        double bodyFatFloat = ByteUtil.hexToTen(bodyFatBitByte) / 10.0;

        String byte8 = indicate.substring(16, 18);
        double boneKg = ByteUtil.hexToTen(byte8) / 10.0;

        String byte9 = indicate.substring(18, 20);
        String byte10 = indicate.substring(20, 22);
        String muscleKgByte = byte9 + byte10;
        double muscleKg = ByteUtil.hexToTen(muscleKgByte) / 10.0;

        int vfalInt = ByteUtil.hexToTen(indicate.substring(22, 24));

        String byte12 = indicate.substring(24, 26);
        String byte13 = indicate.substring(26, 28);
        String waterBitByte = byte12 + byte13;
        double waterFloat = ByteUtil.hexToTen(waterBitByte) / 10.0;

        String byte14 = indicate.substring(28, 30);
        String byte15 = indicate.substring(30, 32);
        String bmrBitByte = byte14 + byte15;
        int bmrBitInt = ByteUtil.hexToTen(bmrBitByte);

        String byte16 = indicate.substring(32, 34);
        int bodyAgeInt = ByteUtil.hexToTen(byte16);

        if (weight > 0) {
            PPBodyFatModel ppBodyFatModel = new PPBodyFatModel(weight, userModel, deviceModel, PPUnitType.Unit_KG);
            ppBodyFatModel.setPpBMI(bmi);
            ppBodyFatModel.setPpBodyfatPercentage(bodyFatFloat);
            ppBodyFatModel.setPpBoneKg(boneKg);
            ppBodyFatModel.setPpMuscleKg(muscleKg);
            ppBodyFatModel.setPpVFAL(vfalInt);
            ppBodyFatModel.setPpWaterPercentage(waterFloat);
            ppBodyFatModel.setPpBMR(bmrBitInt);
            // A body age of 0 is treated as absent and setPpBodyAge is not called.
            if (bodyAgeInt > 0) {
                ppBodyFatModel.setPpBodyAge(bodyAgeInt);
            }
            return ppBodyFatModel;
        }
        return null;
    }

    /**
     * 获取序列号
     */
    public static int parseSerialNumber(String indicate) {
        // Three bytes are joined in reverse (7, 6, 5), so bytes "01", "02", "03" give "030201".
        String byte5 = indicate.substring(10, 12);
        String byte6 = indicate.substring(12, 14);
        String byte7 = indicate.substring(14, 16);
        String serialString = byte7 + byte6 + byte5;
        return ByteUtil.hexToTen(serialString);
    }

    public static String formatTimestamp(String indicate) {
        String byte11 = indicate.substring(22, 24);
        String byte12 = indicate.substring(24, 26);
        // The year is big-endian, byte 11 then byte 12, unlike the little-endian weight.
        String yearHex = byte11 + byte12;
        int year = ByteUtil.hexToTen(yearHex);

        String byte13 = indicate.substring(26, 28);
        int month = ByteUtil.hexToTen(byte13);

        String byte14 = indicate.substring(28, 30);
        int day = ByteUtil.hexToTen(byte14);

        String byte15 = indicate.substring(30, 32);
        int hour = ByteUtil.hexToTen(byte15);

        String byte16 = indicate.substring(32, 34);
        int min = ByteUtil.hexToTen(byte16);

        String byte17 = indicate.substring(34, 36);
        int s = ByteUtil.hexToTen(byte17);
        String delimiter = "-";
        String decoratedYear = year + delimiter;
        // Month, day, hour, minute and second below 10 get a leading zero, so 3 and 9 are written
        // as 03 and 09. The year is not padded, and the result reads year-month-day, a space, then
        // hour:minute:second.
        String decoratedMonth = month < 10 ? decoratedYear + "0" + month + delimiter : decoratedYear + month + delimiter;
        String decoratedDay = day < 10 ? decoratedMonth + "0" + day + " " : decoratedMonth + day + " ";
        String hourItem = hour < 10 ? decoratedDay + "0" + hour + ":" : decoratedDay + hour + ":";
        String minItem = min < 10 ? hourItem + "0" + min + ":" : hourItem + min + ":";
        return s < 10 ? minItem + "0" + s : minItem + s;
    }

    /**
     * 处理重复帧问题
     * <p>
     * Trims a buffered repeated frame of data
     *
     * @param indicate - data to trim
     * @return a trimmed buffer
     */
    public static String trimRepeatedFrame(String indicate) {
        // Needs at least 40 characters. Both checks compare strings of equal length, so contains
        // acts as an equality test.
        String bleString = indicate;
        String first18String = bleString.substring(0, 18);
        String finishString22 = bleString.substring(22, 40);

        String first4String = bleString.substring(0, 4);
        String finishString4 = bleString.substring(36, 40);
        // When the first 9 bytes equal bytes 11 to 19, the buffer starts with an 11-byte frame
        // followed by its copy, so only the first 22 characters are kept.
        if (first18String.contains(finishString22)) {
            return bleString.substring(0, 22);
        } else if (first4String.contains(finishString4)) {
            return bleString.substring(0, 36);
        }
        return indicate;
    }

}
