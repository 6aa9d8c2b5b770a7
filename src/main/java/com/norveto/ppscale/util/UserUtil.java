/*
 * Maps gender to the 0/1 sex term that PPBodyFatModel's formulas multiply.
 */
package com.norveto.ppscale.util;

import com.norveto.ppscale.vo.PPUserGender;

public class UserUtil {

    /** 男 1，女（及 null）0 */
    public static int getEnumSex(PPUserGender sex) {
        return sex == PPUserGender.PPUserGenderMale ? 1 : 0;
    }
}
