/*
 * Builds PPBodyFatModel directly from a user, a weight and an impedance, with no scale involved.
 * It checks that the derived body values agree with one another, fall in plausible ranges and are
 * zeroed as each error type demands. Only sex, age, height, weight and impedance vary between
 * cases.
 */
package com.norveto.ppscale.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norveto.ppscale.business.device.PPUnitType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PPBodyFatModelTest {
    /**
     * Every case uses the same device and the KG unit, so differences between results come only
     * from the parameters.
     */
    private static PPBodyFatModel measure(PPUserGender sex, int age, int height, double weight, int impedance) {
        PPUserModel user = new PPUserModel.Builder().setSex(sex).setAge(age).setHeight(height).build();
        return new PPBodyFatModel(weight, impedance, user, new PPDeviceModel("AA:BB:CC:DD:EE:01", "LFSmart Scale"), PPUnitType.Unit_KG);
    }

    /**
     * These relations must hold for every error-free result. BMI comes from weight and height in
     * metres, and fat, muscle and bone kilograms add up to the weight. Fat, water, protein and
     * bone percentages add up to 100, and BMR equals 370 plus 21.6 times the lose-fat weight,
     * within half a unit. Control weight is weight minus the standard, and the VF percentage is
     * two thirds of the body fat percentage.
     */
    private static void assertConsistent(PPBodyFatModel m) {
        double w = m.getPpWeightKg();
        assertEquals(PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeNone, m.getPpBodyfatErrorType());
        assertEquals(w / Math.pow(m.getPpHeightCm() / 100, 2), m.getPpBMI(), 1e-9);
        assertEquals(m.getPpBodyfatPercentage() * w / 100, m.getPpBodyfatKg(), 1e-9);
        assertEquals(w, m.getPpBodyfatKg() + m.getPpMuscleKg() + m.getPpBoneKg(), 1e-9);
        assertEquals(m.getPpMuscleKg() / w * 100, m.getPpMusclePercentage(), 1e-9);
        assertEquals(m.getPpBoneKg() / w * 100, m.getPpBonePercentage(), 1e-9);
        assertEquals(100, m.getPpBodyfatPercentage() + m.getPpWaterPercentage() + m.getPpProteinPercentage() + m.getPpBonePercentage(), 1e-9);
        assertEquals(370 + 21.6 * m.getPpLoseFatWeightKg(), m.getPpBMR(), 0.5);
        assertEquals(w - m.getPpBodystandard(), m.getPpControlWeightKg(), 1e-9);
        assertEquals(m.getPpBodyfatPercentage() * 2 / 3, m.getPpVFPercentage(), 1e-9);
        assertTrue(m.getPpWaterPercentage() > 45 && m.getPpWaterPercentage() < 65);
        assertTrue(m.getPpProteinPercentage() > 14 && m.getPpProteinPercentage() < 21);
        assertTrue(m.getPpBonePercentage() > 3 && m.getPpBonePercentage() < 5);
        assertTrue(Math.abs(m.getPpBodyAge() - m.getPpAge()) <= 8);
        assertTrue(m.getPpBodyScore() > 80 && m.getPpBodyScore() <= 100);
        // Both test people fall into the standard body type and the same health grade.
        assertEquals(PPBodyType.LF_BODY_TYPE_STANDARD, m.getPpBodyType());
        assertEquals(PPBodyEnum.PPBodyGrade.PPBodyGradeLThinMuscle, m.getPpBodyHealth());
    }

    @Test
    public void manAndWomanGetPlausibleConsistentValues() {
        PPBodyFatModel man = measure(PPUserGender.PPUserGenderMale, 30, 175, 70, 500);
        PPBodyFatModel woman = measure(PPUserGender.PPUserGenderFemale, 30, 160, 55, 550);
        assertConsistent(man);
        assertConsistent(woman);
        assertTrue(man.getPpBodyfatPercentage() > 10 && man.getPpBodyfatPercentage() < 22);
        assertTrue(woman.getPpBodyfatPercentage() > 20 && woman.getPpBodyfatPercentage() < 32);
        assertTrue(man.getPpMuscleKg() > 45 && woman.getPpMuscleKg() > 32 && woman.getPpMuscleKg() < man.getPpMuscleKg());
        assertTrue(man.getPpBMR() > 1500 && man.getPpBMR() < 1800 && woman.getPpBMR() > 1150 && woman.getPpBMR() < 1400);
        assertEquals(66.6, man.getPpIdealWeightKg(), 0.1);
        // the BMI bands meet: 24.98 is still the normal band
        assertEquals(PPBodyEnum.PPBodyGrade.PPBodyGradeLThinMuscle, measure(PPUserGender.PPUserGenderMale, 30, 170, 72.2, 500).getPpBodyHealth());
        // a lower impedance means more lean mass
        assertTrue(measure(PPUserGender.PPUserGenderMale, 30, 175, 70, 400).getPpBodyfatPercentage() < man.getPpBodyfatPercentage());
    }

    @Test
    public void withoutAUserTheBuildersDefaultsCount() {
        // the builder's defaults: a man of 25, 170 cm
        PPBodyFatModel none = new PPBodyFatModel(70, 500, null, new PPDeviceModel("AA:BB:CC:DD:EE:01", "LFSmart Scale"), PPUnitType.Unit_KG);
        // With delta 0, a null user must give exactly the fat percentage of a 25-year-old, 170 cm
        // male user.
        assertEquals(measure(PPUserGender.PPUserGenderMale, 25, 170, 70, 500).getPpBodyfatPercentage(), none.getPpBodyfatPercentage(), 0);
        assertEquals(25, none.getPpAge());
        // Height can be overwritten after construction and reads back unchanged.
        none.setPpHeightCm(180.5);
        assertEquals(180.5, none.getPpHeightCm(), 0);
    }

    @Test
    public void errorTypesZeroWhatTheRulesSay() {
        // impedance and age errors: only BMI and the ideal weight
        for (PPBodyFatModel m : new PPBodyFatModel[]{measure(PPUserGender.PPUserGenderMale, 30, 175, 70, 0),
                measure(PPUserGender.PPUserGenderMale, 5, 175, 70, 500)}) {
            // Impedance 0 and age 5 still leave BMI (70 / 1.75² = 22.86) and the ideal weight
            // (66.6 kg, as for a valid man of that height). Fat, muscle, water, BMR and score all
            // add up to zero, and there is no health grade.
            assertEquals(22.86, m.getPpBMI(), 0.01);
            assertEquals(66.6, m.getPpIdealWeightKg(), 0.1);
            assertEquals(0, m.getPpBodyfatPercentage() + m.getPpMuscleKg() + m.getPpWaterPercentage() + m.getPpBMR() + m.getPpBodyScore(), 0);
            assertNull(m.getPpBodyHealth());
        }
        // When both impedance and age are invalid, the impedance error is the one reported. Age
        // 100 is rejected as well as age 5.
        assertEquals(PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeImpedance, measure(PPUserGender.PPUserGenderMale, 5, 175, 70, 0).getPpBodyfatErrorType());
        assertEquals(PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeAge, measure(PPUserGender.PPUserGenderMale, 100, 175, 70, 500).getPpBodyfatErrorType());
        // weight and height errors: nothing
        PPBodyFatModel heavy = measure(PPUserGender.PPUserGenderMale, 30, 175, 301, 500);
        PPBodyFatModel tall = measure(PPUserGender.PPUserGenderMale, 30, 221, 70, 500);
        // 301 kg and 221 cm are rejected. With these two errors even BMI and the ideal weight are
        // zero, and the body type is NONE.
        assertEquals(PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeWeight, heavy.getPpBodyfatErrorType());
        assertEquals(PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeHeight, tall.getPpBodyfatErrorType());
        for (PPBodyFatModel m : new PPBodyFatModel[]{heavy, tall}) {
            assertEquals(0, m.getPpBMI() + m.getPpIdealWeightKg() + m.getPpBodyfatPercentage() + m.getPpBMR(), 0);
            assertEquals(PPBodyType.LF_BODY_TYPE_NONE, m.getPpBodyType());
        }
    }
}
