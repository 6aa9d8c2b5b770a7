/*
 * Formats a weight held in kilograms as display text. getWeight picks a rounding step from the
 * accuracy code and converts to the requested unit. round then snaps the value to a multiple of
 * that step with BigDecimal, so the text always carries exactly the step's decimals.
 */
package com.norveto.ppscale.util;

import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceAccuracyType;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PPUtil {
    private static final double LB_PER_KG = 2.20462262;

    /**
     * 体重文字：kg 换成 unit，再按精度取到最近的一步（Point01 与未知 0.1，Point005 0.05，PointG 0.001，
     * Point01G 0.0001，四舍五入），如 70.04 kg、Point005 → "70.05kg"。st:lb 先按 lb 取整再拆分，如 "11:0.3st:lb"。
     */
    public static String getWeight(PPUnitType unit, double weightKg, int accuracyType) {
        // The Unknow and Point01 codes both keep this 0.1 default.
        BigDecimal step = new BigDecimal("0.1");
        if (accuracyType == PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005.getType()) step = new BigDecimal("0.05");
        else if (accuracyType == PPDeviceAccuracyType.PPDeviceAccuracyTypePointG.getType()) step = new BigDecimal("0.001");
        else if (accuracyType == PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.getType()) step = new BigDecimal("0.0001");
        // A null unit is formatted as kilograms.
        if (unit == null) unit = PPUnitType.Unit_KG;
        switch (unit) {
            case Unit_LB:
                return round(weightKg * LB_PER_KG, step) + "lb";
            case Unit_ST:
                return round(weightKg * LB_PER_KG / 14, step) + "st";
            case Unit_JIN:
                return round(weightKg * 2, step) + "斤";
            case Unit_ST_LB:
                // 70 kg gives 154.3 lb after rounding, and dividing by 14 yields 11 with remainder
                // 0.3; rounding before the split keeps the pounds part on the step grid.
                BigDecimal lb = new BigDecimal(round(weightKg * LB_PER_KG, step));
                BigDecimal[] stAndLb = lb.divideAndRemainder(BigDecimal.valueOf(14));
                return stAndLb[0].intValue() + ":" + stAndLb[1].toPlainString() + "st:lb";
            default:
                return round(weightKg, step) + "kg";
        }
    }

    private static String round(double value, BigDecimal step) {
        // The quotient is rounded to a whole number and then scaled back, so the result takes the
        // step's scale: 70.0 with step 0.05 gives 1400 × 0.05 = "70.00".
        return BigDecimal.valueOf(value).divide(step, 0, RoundingMode.HALF_UP).multiply(step).toPlainString();
    }
}
