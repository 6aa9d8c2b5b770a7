/*
 * Finds the PPUnitType whose code matches by a linear scan in declaration order, where the first
 * match wins, and falls back to kilograms.
 */
package com.norveto.ppscale.util;

import com.norveto.ppscale.business.device.PPUnitType;

public class UnitUtil {

    /** 单位码 → PPUnitType（码表见 PPUnitType，各秤相同）；未知码得 Unit_KG */
    public static PPUnitType getUnitType(int unitCode, String deviceName) {
        for (PPUnitType unitType : PPUnitType.values()) {
            if (unitType.getType() == unitCode) return unitType;
        }
        return PPUnitType.Unit_KG;
    }
}
