/*
 * Five display units with fixed protocol codes 0 to 4; reordering the constants leaves the codes
 * unchanged.
 */
package com.norveto.ppscale.business.device;

/**
 * 显示单位。getType() 是秤协议里的单位码，
 * 秤数据第 8 字节与下发单位指令都用它，见 UnitUtil.getUnitType。
 */
public enum PPUnitType {
    Unit_KG(0), Unit_LB(1), Unit_ST(2), Unit_JIN(3), Unit_ST_LB(4);

    private final int type;

    PPUnitType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
