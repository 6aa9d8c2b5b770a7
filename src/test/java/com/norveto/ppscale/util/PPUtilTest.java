/*
 * Checks the text PPUtil.getWeight produces for each unit and accuracy type, and how
 * UnitUtil.getUnitType maps a unit code and device name to a unit.
 */
package com.norveto.ppscale.util;

import static org.junit.Assert.assertEquals;

import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.vo.PPScaleDefine.PPDeviceAccuracyType;

import org.junit.Test;

public class PPUtilTest {
    /**
     * This is the one-decimal accuracy type that most cases use.
     */
    private static final int P01 = PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01.getType();

    @Test
    public void weightIsConvertedAndRoundedToTheAccuracy() {
        // At one decimal, 70.04 drops to 70.0 and 70.05 rises to 70.1, so halves round up.
        // Point005 turns 70.04 into 70.05, and PointG keeps three decimals.
        assertEquals("70.0kg", PPUtil.getWeight(PPUnitType.Unit_KG, 70.04, P01));
        assertEquals("70.1kg", PPUtil.getWeight(PPUnitType.Unit_KG, 70.05, P01));
        assertEquals("70.05kg", PPUtil.getWeight(PPUnitType.Unit_KG, 70.04, PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005.getType()));
        assertEquals("0.123kg", PPUtil.getWeight(PPUnitType.Unit_KG, 0.1234, PPDeviceAccuracyType.PPDeviceAccuracyTypePointG.getType()));
        assertEquals("154.3lb", PPUtil.getWeight(PPUnitType.Unit_LB, 70, P01));
        assertEquals("140.0斤", PPUtil.getWeight(PPUnitType.Unit_JIN, 70, P01));
        assertEquals("11.0st", PPUtil.getWeight(PPUnitType.Unit_ST, 70, P01));
        // Stone-and-pound text joins whole stones and leftover pounds: 70 kg comes out as 11 st
        // and 0.3 lb.
        assertEquals("11:0.3st:lb", PPUtil.getWeight(PPUnitType.Unit_ST_LB, 70, P01));
        // 88.9 kg = 195.99 lb rounds to 196.0 lb, a whole 14 st
        assertEquals("14:0.0st:lb", PPUtil.getWeight(PPUnitType.Unit_ST_LB, 88.9, P01));
        assertEquals(PPUnitType.Unit_LB, UnitUtil.getUnitType(1, "LFSmart Scale"));
        assertEquals(PPUnitType.Unit_KG, UnitUtil.getUnitType(9, "LFSmart Scale"));
    }
}
