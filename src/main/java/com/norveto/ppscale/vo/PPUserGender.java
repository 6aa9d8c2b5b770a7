/*
 * Two genders; UserUtil.getEnumSex turns only Male into 1.
 */
package com.norveto.ppscale.vo;

public enum PPUserGender {
    PPUserGenderFemale, PPUserGenderMale
}
