package com.norveto.ppscale.vo;

import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.UserUtil;

/**
 * Body composition from weight, impedance and the user, computed once in the constructor. The error
 * type decides what stays 0: a weight or height error computes nothing, an impedance or age error
 * only BMI and the ideal weight. Water, protein, bone and fat add up to the weight.
 */
public class PPBodyFatModel extends PPBodyBaseModel {
    private static final double FFM_WATER = 0.732;

    /** Without impedance (ScaleDataParser then sets the values the scale computed). */
    public PPBodyFatModel(double ppWeightKg, PPUserModel userModel, PPDeviceModel deviceModel, PPUnitType unit) {
        this(ppWeightKg, 0, userModel, deviceModel, unit);
    }

    public PPBodyFatModel(double ppWeightKg, int impedance, PPUserModel userModel, PPDeviceModel deviceModel, PPUnitType unit) {
        super(ppWeightKg, impedance, userModel, deviceModel, unit);
        calculate();
    }

    private void calculate() {
        if (ppBodyfatErrorType == PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeWeight
                || ppBodyfatErrorType == PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeHeight) {
            return;
        }
        ppBMI = countLfBmi(ppWeightKg, getPpHeightCm());
        ppIdealWeightKg = countStandWeightKg();
        if (ppBodyfatErrorType != PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeNone) {
            return;
        }
        double weight = ppWeightKg, height = getPpHeightCm();
        int age = getPpAge();
        int male = UserUtil.getEnumSex(getPpSex());
        double htSquaredByR = height * height / impedance;
        double fatFreeKg;
        if (userModel != null && userModel.isAthleteMode) {
            // Sun SS et al., Am J Clin Nutr 2003;77:331-340 (NHANES III), with no age term
            fatFreeKg = male == 1 ? -10.68 + 0.65 * htSquaredByR + 0.26 * weight + 0.02 * impedance
                    : -9.53 + 0.69 * htSquaredByR + 0.17 * weight + 0.02 * impedance;
        } else {
            // Deurenberg P et al., Br J Nutr 1991;65:105-114
            fatFreeKg = -12.44 + 0.34 * htSquaredByR + 0.1534 * height + 0.273 * weight - 0.127 * age + 4.56 * male;
        }
        ppBodyfatPercentage = filterBodyfatPercentage((1 - fatFreeKg / weight) * 100);
        ppBodystandard = ppIdealWeightKg;
        ppLoseFatWeightKg = countLoseFatWeightKg();
        ppBonePercentage = countBonePercentage();
        ppBoneKg = ppBonePercentage * weight / 100;
        ppMuscleKg = ppLoseFatWeightKg - ppBoneKg;
        ppMusclePercentage = ppMuscleKg / weight * 100;
        // Water is 73.2 % of the fat-free mass (Pace N, Rathbun EN, J Biol Chem 1945;158:685-691);
        // protein is what the fat-free mass holds besides water and bone.
        ppWaterPercentage = FFM_WATER * ppLoseFatWeightKg / weight * 100;
        ppProteinPercentage = (1 - FFM_WATER) * ppLoseFatWeightKg / weight * 100 - ppBonePercentage;
        // Katch-McArdle (McArdle, Katch & Katch, Exercise Physiology)
        ppBMR = (int) Math.round(370 + 21.6 * ppLoseFatWeightKg);
        ppVFPercentage = countVFPercentage();
        // Level 1..59: half the visceral fat percentage.
        ppVFAL = Math.max(1, (int) Math.round(ppVFPercentage / 2));
        ppBodyAge = getPhysicAge(ppProteinPercentage, age);
        ppControlWeightKg = countControlWeightKg();
        ppFatControlKg = countFatControlKg();
        ppBodyMuscleControlKg = countBodyMuscleControlKg();

        // Healthy fat ranges by age: Gallagher D et al., Am J Clin Nutr 2000;72:694-701.
        double[] fatRange = age < 40 ? (male == 1 ? new double[]{8, 19} : new double[]{21, 32})
                : age < 60 ? (male == 1 ? new double[]{11, 21} : new double[]{23, 33})
                : (male == 1 ? new double[]{13, 24} : new double[]{24, 35});
        int fatLevel = ppBodyfatPercentage < fatRange[0] ? 0 : ppBodyfatPercentage > fatRange[1] ? 2 : 1;
        // Muscle is standard within 10 % of the muscle-control target (standard weight x 0.797 / 0.724).
        double muscleRatio = ppMuscleKg / (ppBodystandard * (male == 1 ? 0.797 : 0.724));
        int muscleLevel = muscleRatio < 0.9 ? 0 : muscleRatio > 1.1 ? 2 : 1;
        ppBodyType = countBodyType(fatLevel * 3 + muscleLevel);
        // Score: 100 less 2.5 per BMI point from 21.75 and 1.5 per fat point outside the range.
        double fatOff = Math.max(0, Math.max(fatRange[0] - ppBodyfatPercentage, ppBodyfatPercentage - fatRange[1]));
        ppBodyScore = (int) Math.max(0, Math.min(100, Math.round(100 - 2.5 * Math.abs(ppBMI - 21.75) - 1.5 * fatOff)));
        ppBodyHealthGrade = countBodyHealthGrade();
        ppBodyHealth = countBodyHealth();
        ppFatGrade = countFatGrade();
    }
}
