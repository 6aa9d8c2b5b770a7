/*
 * Holds four body-assessment enums with no codes of their own, so any numeric use relies on
 * ordinal(), which follows the listed order.
 */
package com.norveto.ppscale.vo;

public class PPBodyEnum {
    /** 体脂计算的错误类型，判定规则见 PPBodyBaseModel.initErrorParams */
    public enum PPBodyfatErrorType {
        /**
         * Any value other than None stops PPBodyFatModel.calculate before body fat is computed.
         */
        PPBodyfatErrorTypeNone, PPBodyfatErrorTypeImpedance, PPBodyfatErrorTypeAge, PPBodyfatErrorTypeWeight, PPBodyfatErrorTypeHeight
    }

    /** 身材分级（按 BMI） */
    public enum PPBodyGrade {
        PPBodyGradeThin, PPBodyGradeLThinMuscle, PPBodyGradeMuscular, PPBodyGradeLackofexercise
    }

    /** 肥胖分级（按 BMI） */
    public enum PPBodyFatGrade {
        PPBodyGradeFatOne, PPBodyGradeLFatTwo, PPBodyGradeFatThree, PPBodyGradeFatFour
    }

    /** 健康评级（按身体评分） */
    public enum PPBodyHealthAssessment {
        PPBodyAssessment1, PPBodyAssessment2, PPBodyAssessment3, PPBodyAssessment4, PPBodyAssessment5, PPBodyAssessmentError
    }
}
