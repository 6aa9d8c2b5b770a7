/*
 * Holds one body-composition reading (weight, impedance, the user's sex, age and height, plus many
 * derived figures) and offers the formulas that subclasses or package code use to derive them. The
 * constructors store the inputs and copy sex, height and age from the user model, or from a
 * default-built one when none is given. They then set only the error type, from range checks.
 * Every other figure sits in a plain field that keeps its default until a setter fills it. The
 * count and cal methods read those fields through getters, so a figure's inputs must be set first:
 * BMI and body fat before fat control, and standard weight before weight and muscle control.
 */
package com.norveto.ppscale.vo;

import android.text.TextUtils;

import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.UserUtil;

public class PPBodyBaseModel {
    
    protected int impedance;                            // 阻抗
    protected double ppWeightKg;                        // 体重
    protected int ppHeartRate;                          // 心跳数
    /**
     * Starts true, so a reading without a heart-rate phase counts as finished; only
     * setHeartRateEnd changes it.
     */
    protected boolean isHeartRateEnd = true;            //是否测量结束
    /**
     * May be null; the formulas read the cached ppSex, ppHeightCm and ppAge below, not this
     * object.
     */
    protected PPUserModel userModel;                    // 用户信息
    protected PPUserGender ppSex;                       // 用户性别
    protected double ppHeightCm;                        // 身高(cm)
    protected int ppAge;                                // 用户年龄
    protected double ppProteinPercentage;               // 蛋白质百分比
    protected int ppBodyAge;                            // 身体年龄
    protected double ppIdealWeightKg;                   //理想体重
    protected double ppBMI;                             //bmi
    protected int ppBMR;                                //基础代谢率
    protected int ppVFAL;                               //内脏脂肪等级
    protected double ppBoneKg;                          //骨骼
    protected double ppBodyfatPercentage;               //脂肪率
    protected double ppWaterPercentage;                 //水分
    protected double ppMuscleKg;                        //肌肉
    /**
     * Starts as NONE, but countBodyType never returns NONE and maps unknown codes to THIN instead.
     */
    protected PPBodyType ppBodyType = PPBodyType.LF_BODY_TYPE_NONE;  //身体类型
    protected int ppBodyScore;                          //身体评分
    protected double ppMusclePercentage;                //肌肉率
    protected double ppBodyfatKg;                       //脂肪kg
    protected double ppBodystandard;                    //标准体重
    protected double ppLoseFatWeightKg;                 //去脂体重
    protected double ppControlWeightKg;                 //体控重
    protected double ppFatControlKg;                    //脂肪控制
    protected double ppBonePercentage;                  //骨骼率
    protected double ppBodyMuscleControlKg;             //肌肉控制
    protected double ppVFPercentage;                    //内脏脂肪率
    protected int thanZero;
    protected PPBodyEnum.PPBodyGrade ppBodyHealth;                  //健康程度
    protected PPBodyEnum.PPBodyFatGrade ppFatGrade;                 //BMI分级
    protected PPBodyEnum.PPBodyHealthAssessment ppBodyHealthGrade; //健康学评级
    /**
     * Filled by getBodyfatParameters in the argument-taking constructors; the no-argument
     * constructor leaves it null until a setter or that method runs.
     */
    protected PPBodyEnum.PPBodyfatErrorType ppBodyfatErrorType;

    /**
     * May be null; filterBodyfatPercentage reads it to decide whether to skip its correction.
     */
    protected PPDeviceModel deviceModel;

    protected PPUnitType unit; //单位


    /**
     * Leaves every field at its default, including a null error type and a null sex, until setters
     * fill them.
     */
    public PPBodyBaseModel(){

    }

    /**
     * Stores the raw inputs and caches the user's sex, height and age, then derives only the error
     * type; no body-composition figure is computed here.
     */
    public PPBodyBaseModel(double ppWeightKg, int impedance, PPUserModel userModel, PPDeviceModel deviceModel, PPUnitType unit){
        this.ppWeightKg = ppWeightKg;
        this.impedance = impedance;
        this.unit         = unit;
        this.deviceModel  = deviceModel;
        this.userModel = userModel;
        if (userModel != null) {
            this.ppSex = userModel.sex;
            this.ppHeightCm = userModel.userHeight;
            this.ppAge = userModel.age;
        } else {
            // Without a user, a fresh builder's defaults supply sex, height and age, while the
            // userModel field stays null.
            PPUserModel defaultUser = new PPUserModel.Builder().build();
            this.ppSex = defaultUser.sex;
            this.ppHeightCm = defaultUser.userHeight;
            this.ppAge = defaultUser.age;
        }

        // Must run after sex, height and age are cached, because the range checks read those
        // fields.
        getBodyfatParameters();
    }

    /**
     * Weight-only reading with impedance 0 and no user, so the error type always comes out as the
     * impedance error.
     */
    public PPBodyBaseModel(double ppWeightKg, PPDeviceModel deviceModel, PPUnitType unit){
        this(ppWeightKg, 0, null, deviceModel, unit);
    }

    /**
     * Checks run in a fixed order and the first failure wins, so impedance 500, age 5 and weight 5
     * kg yield the age error, not the weight one. Bounds are inclusive: age 6 to 99, weight 10 to
     * 300 kg, height 90 to 220 cm.
     */
    private PPBodyEnum.PPBodyfatErrorType initErrorParams(){
        PPBodyEnum.PPBodyfatErrorType errorType = PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeNone;
        if ( impedance <= 0){
            errorType = PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeImpedance;
        }
        else if ( ppAge < 6 || ppAge > 99){
            errorType = PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeAge;
        }
        else if ( ppWeightKg<10 || ppWeightKg>300){
            errorType = PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeWeight;
        }
        else if ( ppHeightCm<90 || ppHeightCm>220){
            errorType = PPBodyEnum.PPBodyfatErrorType.PPBodyfatErrorTypeHeight;
        }
        return errorType;
    }


    /**
     * Recomputes only the error type, from impedance, weight, age and height. Call it
     * again after changing any of them, or the stored error type goes stale.
     */
    public void getBodyfatParameters(){
        this.ppBodyfatErrorType = initErrorParams();
    }

    //身体类型判断
    protected PPBodyType countBodyType(int paramBodytype) {
        // Compares the code with each constant's getType in turn; a code matching none falls
        // through to THIN at the end.
        if (paramBodytype == PPBodyType.LF_BODY_TYPE_THIN.getType())
        {
            return PPBodyType.LF_BODY_TYPE_THIN;//偏瘦型
        }
        else if (paramBodytype == PPBodyType.LF_BODY_TYPE_THIN_MUSCLE.getType())
        {
            return PPBodyType.LF_BODY_TYPE_THIN_MUSCLE;//偏瘦肌肉型
        }
        else if (paramBodytype == PPBodyType.LF_BODY_TYPE_MUSCULAR.getType())
        {
            return PPBodyType.LF_BODY_TYPE_MUSCULAR;//肌肉型
        }
        else if (paramBodytype == PPBodyType.LF_BODY_TYPE_OBESE_FAT.getType())
        {
            return PPBodyType.LF_BODY_TYPE_OBESE_FAT;//肥胖型
        }
        else if (paramBodytype == PPBodyType.LF_BODY_TYPE_FAT_MUSCLE.getType())
        {
            return PPBodyType.LF_BODY_TYPE_FAT_MUSCLE;//肥胖肌肉型
        }
        else if (paramBodytype == PPBodyType.LF_BODY_TYPE_MUSCLE_FAT.getType())
        {
            return PPBodyType.LF_BODY_TYPE_MUSCLE_FAT;//偏胖肌肉
        }
        else if (paramBodytype == PPBodyType.LF_BODY_TYPE_LACK_EXERCISE.getType())
        {
            return PPBodyType.LF_BODY_TYPE_LACK_EXERCISE;//运动不足
        }
        else if (paramBodytype == PPBodyType.LF_BODY_TYPE_STANDARD.getType())
        {
            return PPBodyType.LF_BODY_TYPE_STANDARD;//标准型
        }
        else if (paramBodytype == PPBodyType.LF_BODY_TYPE_STANDARD_MUSCLE.getType())
        {
            return PPBodyType.LF_BODY_TYPE_STANDARD_MUSCLE;//标准肌肉
        }
        return PPBodyType.LF_BODY_TYPE_THIN;
    }

    //体重控制值计算
    protected double countControlWeightKg()
    {
        // Positive when above the standard weight: 70 kg against a stored standard of 66.61 gives
        // 3.39. Reads ppBodystandard, so that must be set first.
        return this.getPpWeightKg() - this.getPpBodystandard();
    }

    //体脂控制值
    protected double countFatControlKg()
    {
        double result = 0.0D;
        // UserUtil code 1 picks the male formula; any other code picks the female one.
        switch (UserUtil.getEnumSex(this.getPpSex()))
        {
            case 1:
                result = this.calMaleBodyFatControl();
                break;
            default:
                result = this.calFemaleBodyFatControl();
                break;
        }
        return result;
    }

    protected double calFemaleBodyFatControl()
    {
        // Reads the stored BMI, the age and the derived fat mass, so BMI, body fat percentage and
        // weight must be set first.
        double Bmi = this.getPpBMI();
        double Fat = this.getPpBodyfatKg();
        int Age = this.getPpAge();

        double Result;
        // At BMI up to 21, a fat mass below 10.5 kg returns the shortfall to 10.2 (8 kg gives
        // 2.2), otherwise 0. Above 21 a regression in BMI and age applies: BMI 25 at age 30 gives
        // about -7.19.
        if (Bmi <= 21.0D)
        {
            if (Fat < 10.5D)
                Result = 10.2D - Fat;
            else
            {
                Result = 0;
            }
        }
        else
            Result = -2.6706D * Bmi + -0.2374D * Bmi * Bmi / Age + 67.2037D +
                    0.6351D * Age + -18.1146D * Age / Bmi;
        return Result;
    }

    protected double calMaleBodyFatControl()
    {
        double Bmi = this.getPpBMI();
        double Fat = this.getPpBodyfatKg();
        int Age = this.getPpAge();

        double Result;
        // Same shape as the female version, with cut-offs BMI 22.5 and 8.5 kg and target 9.0 (7 kg
        // at BMI 20 gives 2.0). Above 22.5 the male regression applies: BMI 25 at age 30 gives
        // about -5.16.
        if (Bmi <= 22.5D)
        {
            if (Fat < 8.5D)
                Result = 9.0D - Fat;
            else
            {
                Result = 0;
            }
        }
        else
            Result = -0.5865D * Bmi + -0.368D * Bmi * Bmi / Age + 24.1589D +
                    -0.6282D * Age + 9.8772D * Age / Bmi;
        return Result;
    }

    //计算健康体重
    protected double countStandWeightKg(){
        // BMI 21.75 times height in metres squared: 175 cm gives 1.75 squared, 3.0625, times
        // 21.75, about 66.61 kg.
        return Math.pow(this.getPpHeightCm() * 0.01D, 2.0D) * 21.75D;
    }

    //肌肉控制值
    protected double countBodyMuscleControlKg() {
        double result = 0.0D;
        // Code 1 selects the male factor as in countFatControlKg; other codes select the female
        // one.
        switch (UserUtil.getEnumSex(this.getPpSex())) {
            case 1:
                result = this.calMaleBodyMuscleControl();
                break;
            default:
                result = this.calFemaleBodyMuscleControl();
                break;
        }
        return result;
    }

    protected double calFemaleBodyMuscleControl()
    {
        // Target muscle is 72.4 % of the stored standard weight, and the result is the shortfall.
        // The floor at 0 below keeps surplus muscle from giving a negative value.
        double result = this.getPpBodystandard() * 0.724D - this.getPpMuscleKg();
        if (result < 0)
        {
            result = 0;
        }

        return result;
    }

    protected double calMaleBodyMuscleControl()
    {
        // A 66.61 kg standard gives a 53.09 kg target, so 50 kg of muscle leaves 3.09 kg, while 55
        // kg yields 0.
        double result = this.getPpBodystandard() * 0.797D - this.getPpMuscleKg();
        if (result < 0)
        {
            result = 0;
        }

        return result;
    }

    //骨骼百分比
    protected double countBonePercentage()
    {
        // Reads the stored lean mass, not a fresh countLoseFatWeightKg result, so that field has
        // to be set first.
        double result = 0.0D;
        switch (UserUtil.getEnumSex(this.getPpSex())) {
            case 1:
                // Bone is 5.6 % (female 5.4 %) of the lean mass, given as a percentage of the
                // weight: 50 kg lean mass at 70 kg with the male factor gives 4.0.
                result = this.getPpLoseFatWeightKg() * 5.6D / this.getPpWeightKg();
                break;
            default:
                result = this.getPpLoseFatWeightKg() * 5.4D / this.getPpWeightKg();
                break;
        }
        return result;
    }
    //去脂体重
    protected double countLoseFatWeightKg()
    {
        // Weight times the non-fat share: 70 kg at 20 % body fat gives 56 kg.
        return this.getPpWeightKg() * (1.0D - this.getPpBodyfatPercentage() / 100.0D);
    }

    //内脏百分比
    protected double countVFPercentage()
    {
        // Two thirds of the body fat percentage: 24 % gives 16.
        return this.getPpBodyfatPercentage() * 0.666666666666666666666666666666667D;
    }
    //身体年龄
    protected int getPhysicAge(double proteinPercentage, int age)
    {
        // Starts from age minus 5 at exactly 22 % protein. Each point below 22 adds about 1.43
        // years, and each point above adds about 1.72. Age 30 at 20 % gives 25 + 2.86 = 27.86,
        // returned as 27.
        double result = 0.0D;
        if (proteinPercentage < 22.0D)
        {
            result = (age - 5) + (22.0D - proteinPercentage) * 1.42857146263122558D;
            // Results in this branch always exceed age minus 5, so this check only trips on the
            // upper side and caps the value at age plus 5.
            if (Math.abs(result - age) >= 5.0D)
            {
                result = age + 5;
            }
        }
        else if (proteinPercentage == 22.0D)
        {
            result = age - 5;
        }
        else if (proteinPercentage > 22.0D)
        {
            result = age - 5 + (proteinPercentage - 22.0D) * 1.7241381406784058D;
            // Likewise only reachable upward, capping at age plus 8; 30 % protein at age 30 would
            // give 38.8 and becomes 38.
            if (Math.abs(result - age) >= 8.0D)
            {
                result = age + 8;
            }
        }

        // The cast truncates toward zero; a NaN protein value matches no branch and returns 0.
        return ((int)result);
    }

    //BMI分型
    protected PPBodyEnum.PPBodyFatGrade countFatGrade() {
        double _ppBMI = this.getPpBMI();
        // Bands are half-open: 30 to under 35, 35 to under 40, and 40 to under 90; any other value
        // gets FatFour. BMI 36.2 gives LFatTwo.
        return 30 <= _ppBMI && _ppBMI<35  ? PPBodyEnum.PPBodyFatGrade.PPBodyGradeFatOne
                :35 <= _ppBMI && _ppBMI<40   ? PPBodyEnum.PPBodyFatGrade.PPBodyGradeLFatTwo
                :40 <= _ppBMI && _ppBMI<90  ? PPBodyEnum.PPBodyFatGrade.PPBodyGradeFatThree
                :PPBodyEnum.PPBodyFatGrade.PPBodyGradeFatFour;
    }

    //身材分级
    protected PPBodyEnum.PPBodyGrade countBodyHealth() {
        double _ppBMI = this.getPpBMI();
        // The ranges meet (18.5, 25, 30); 30 and above, and negatives, end as
        // PPBodyGradeLackofexercise.
        return 0 <= _ppBMI && _ppBMI<18.5   ? PPBodyEnum.PPBodyGrade.PPBodyGradeThin
                : 18.5 <= _ppBMI && _ppBMI<25 ? PPBodyEnum.PPBodyGrade.PPBodyGradeLThinMuscle
                :25 <= _ppBMI && _ppBMI<30 ? PPBodyEnum.PPBodyGrade.PPBodyGradeMuscular
                :PPBodyEnum.PPBodyGrade.PPBodyGradeLackofexercise;
    }

    //健康学评级
    protected PPBodyEnum.PPBodyHealthAssessment countBodyHealthGrade()
    {
        PPBodyEnum.PPBodyHealthAssessment Grade;
        // Bands include their upper end: 60 is Assessment1, 61 Assessment2 and 85 Assessment4.
        // Scores below 0 or above 100 give the error grade.
        int Score = this.getPpBodyScore();
        if (Score >= 0 && Score <= 60)
        {
            Grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment1;
        }
        else if (60 < Score && Score <= 70)
        {
            Grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment2;
        }
        else if (70 < Score && Score <= 80)
        {
            Grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment3;
        }
        else if (80 < Score && Score <= 90)
        {
            Grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment4;
        }
        else if (90 < Score && Score <= 100)
        {
            Grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessment5;
        }
        else
        {
            Grade = PPBodyEnum.PPBodyHealthAssessment.PPBodyAssessmentError;
        }
        return Grade;
    }

    /**
     * Lowers a raw body fat percentage by a grade from 0 to 4, taken from sex-specific bands, with
     * a floor of 5. Two device cases get the value back unchanged.
     */
    protected double filterBodyfatPercentage(double bodyfat) {
        // Zero or negative input returns 0 before any device check.
        if (bodyfat <= 0) {
            return 0;
        }
        int gradeLevel = 3;

        if (ppSex != null) {
            // Code 0 takes the female bands; any other code takes the male bands.
            if (UserUtil.getEnumSex(ppSex) == 0) {
                // UserSexTypeFemale
                if (bodyfat < 14) {
                    gradeLevel = 0;
                } else if (bodyfat < 21) {
                    gradeLevel = 1;
                } else if (bodyfat < 25) {
                    gradeLevel = 2;
                } else if (bodyfat < 32) {
                    gradeLevel = 3;
                } else {
                    gradeLevel = 4;
                }
            } else {
                // UserSexTypeMale
                if (bodyfat < 6) {
                    gradeLevel = 0;
                } else if (bodyfat < 14) {
                    gradeLevel = 1;
                } else if (bodyfat < 18) {
                    gradeLevel = 2;
                } else if (bodyfat < 26) {
                    gradeLevel = 3;
                } else {
                    gradeLevel = 4;
                }
            }
        } else {
            // Without a sex, the same bands as the male branch apply.
            if (bodyfat < 6) {
                gradeLevel = 0;
            } else if (bodyfat < 14) {
                gradeLevel = 1;
            } else if (bodyfat < 18) {
                gradeLevel = 2;
            } else if (bodyfat < 26) {
                gradeLevel = 3;
            } else {
                gradeLevel = 4;
            }
        }

        // A device reporting exactly this name gets the raw value back, and the computed grade
        // goes unused.
        if (this.deviceModel != null && !TextUtils.isEmpty(this.deviceModel.getDeviceName()) && this.deviceModel.getDeviceName().equals("Electronic Scale")) {
            return bodyfat;
        }

        // Devices on the Torre protocol also skip the correction.
        if (this.deviceModel != null && this.deviceModel.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre) {
            return bodyfat;
        }
        // Female 28 % falls in grade 3 and becomes 25; male 4 % is grade 0, and the floor lifts it
        // to 5.
        return Math.max(bodyfat - gradeLevel, 5.0);
    }

    /*
     * 计算BMI BMI＝体重／（身高）²
     *
     * */
    protected double countLfBmi(double weightKg, double heightCm) {
        double heightM = heightCm / 100.0;
        // 70 kg at 175 cm gives 70 / 3.0625, about 22.86; any result under 10 is raised to 10.
        double lfBmi = weightKg / Math.pow(heightM, 2.0);
        if (lfBmi >= 10.0) {

        } else {
            lfBmi = 10.0;
        }

        return lfBmi;
    }

    public double getPpBodyfatKg() {
        // Derived on each call from the stored percentage and weight rather than read from
        // ppBodyfatKg: 20 % of 70 kg gives 14 kg.
        return getPpBodyfatPercentage() / 100 * this.ppWeightKg;
    }

    //-------- get ---------

    public int getPpBMR() {
        return ppBMR;
    }

    public PPBodyEnum.PPBodyfatErrorType getPpBodyfatErrorType() {
        return ppBodyfatErrorType;
    }

    public PPUserModel getUserModel() {
        return userModel;
    }

    /**
     * Sex, age and height getters read the cached ppSex, ppAge and ppHeightCm fields, which hold the
     * builder's defaults when there is no userModel.
     */
    public PPUserGender getPpSex() {
        return ppSex;
    }

    public int getPpAge() {
        return ppAge;
    }

    public double getPpHeightCm() {
        return ppHeightCm;
    }

    public double getPpWeightKg() {
        return ppWeightKg;
    }

    public int getPpHeartRate() {
        return ppHeartRate;
    }

    public double getPpProteinPercentage() {
        return ppProteinPercentage;
    }

    public int getPpBodyAge() {
        return ppBodyAge;
    }

    public double getPpIdealWeightKg() {
        return ppIdealWeightKg;
    }

    public double getPpBMI() {
        return ppBMI;
    }

    public int getPpVFAL() {
        return ppVFAL;
    }

    public double getPpBoneKg() {
        return ppBoneKg;
    }

    public double getPpBodyfatPercentage() {
        return ppBodyfatPercentage;
    }

    public double getPpWaterPercentage() {
        return ppWaterPercentage;
    }

    public double getPpMuscleKg() {
        return ppMuscleKg;
    }

    public PPBodyType getPpBodyType() {
        return ppBodyType;
    }

    public int getPpBodyScore() {
        return ppBodyScore;
    }

    public double getPpMusclePercentage() {
        return ppMusclePercentage;
    }

    public double getPpBodystandard() {
        return ppBodystandard;
    }

    public double getPpLoseFatWeightKg() {
        return ppLoseFatWeightKg;
    }

    public double getPpControlWeightKg() {
        return ppControlWeightKg;
    }

    public double getPpFatControlKg() {
        return ppFatControlKg;
    }

    public double getPpBonePercentage() {
        return ppBonePercentage;
    }

    public double getPpBodyMuscleControlKg() {
        return ppBodyMuscleControlKg;
    }

    public double getPpVFPercentage() {
        return ppVFPercentage;
    }

    public PPBodyEnum.PPBodyGrade getPpBodyHealth() {
        return ppBodyHealth;
    }

    public PPBodyEnum.PPBodyFatGrade getPpFatGrade() {
        return ppFatGrade;
    }

    public PPBodyEnum.PPBodyHealthAssessment getPpBodyHealthGrade() {
        return ppBodyHealthGrade;
    }

    public PPDeviceModel getDeviceModel() {
        return deviceModel;
    }

    public PPUnitType getUnit() {
        return unit;
    }

    public int getThanZero() {
        return thanZero;
    }

    public boolean isHeartRateEnd() {
        return isHeartRateEnd;
    }

    public int getImpedance() {
        return impedance;
    }

    //------- set ----------

    public void setPpBMR(int ppBMR) {
        this.ppBMR = ppBMR;
    }

    public void setPpBodyfatErrorType(PPBodyEnum.PPBodyfatErrorType ppBodyfatErrorType) {
        this.ppBodyfatErrorType = ppBodyfatErrorType;
    }

    public void setUserModel(PPUserModel userModel) {
        // The field keeps the given value, null included. A null is replaced only in the local
        // parameter, so the cached sex, height and age get builder defaults.
        this.userModel = userModel;
        if (userModel == null) {
            userModel = new PPUserModel.Builder().build();
        }
        this.ppSex = userModel.sex;
        this.ppHeightCm = userModel.userHeight;
        this.ppAge = userModel.age;

    }

    public void setPpSex(PPUserGender ppSex) {
        this.ppSex = ppSex;
        // Writes through so the user model and the cached value agree; with no user model, only
        // the cache changes.
        if (userModel != null) this.userModel.sex = ppSex;
    }

    public void setPpAge(int ppAge) {
        this.ppAge = ppAge;
        // Same write-through as setPpSex.
        if (userModel != null) this.userModel.age = ppAge;
    }

    public void setPpHeightCm(double ppHeightCm) {
        this.ppHeightCm = ppHeightCm;
        // userModel keeps only the truncated height, so 170.8 is stored there as 170.
        if (userModel != null) this.userModel.userHeight = (int) ppHeightCm;
    }

    public void setPpWeightKg(double ppWeightKg) {
        // getPpBodyfatKg follows the new weight at once, since it derives from this field.
        this.ppWeightKg = ppWeightKg;
    }

    public void setPpHeartRate(int ppHeartRate) {
        this.ppHeartRate = ppHeartRate;
    }

    public void setPpProteinPercentage(double ppProteinPercentage) {
        this.ppProteinPercentage = ppProteinPercentage;
    }

    public void setPpBodyAge(int ppBodyAge) {
        this.ppBodyAge = ppBodyAge;
    }

    public void setPpIdealWeightKg(double ppIdealWeightKg) {
        this.ppIdealWeightKg = ppIdealWeightKg;
    }

    public void setPpBMI(double ppBMI) {
        this.ppBMI = ppBMI;
    }

    public void setPpVFAL(int ppVFAL) {
        this.ppVFAL = ppVFAL;
    }

    public void setPpBoneKg(double ppBoneKg) {
        this.ppBoneKg = ppBoneKg;
    }

    public void setPpBodyfatPercentage(double ppBodyfatPercentage) {
        // Also changes what getPpBodyfatKg returns, since it derives from this percentage.
        this.ppBodyfatPercentage = ppBodyfatPercentage;
    }

    public void setPpWaterPercentage(double ppWaterPercentage) {
        this.ppWaterPercentage = ppWaterPercentage;
    }

    public void setPpMuscleKg(double ppMuscleKg) {
        this.ppMuscleKg = ppMuscleKg;
    }

    public void setPpBodyType(PPBodyType ppBodyType) {
        this.ppBodyType = ppBodyType;
    }

    public void setPpBodyScore(int ppBodyScore) {
        this.ppBodyScore = ppBodyScore;
    }

    public void setPpMusclePercentage(double ppMusclePercentage) {
        this.ppMusclePercentage = ppMusclePercentage;
    }

    public void setPpBodyfatKg(double ppBodyfatKg) {
        this.ppBodyfatKg = ppBodyfatKg;
    }

    public void setPpBodystandard(double ppBodystandard) {
        this.ppBodystandard = ppBodystandard;
    }

    public void setPpLoseFatWeightKg(double ppLoseFatWeightKg) {
        this.ppLoseFatWeightKg = ppLoseFatWeightKg;
    }

    public void setPpControlWeightKg(double ppControlWeightKg) {
        this.ppControlWeightKg = ppControlWeightKg;
    }

    public void setPpFatControlKg(double ppFatControlKg) {
        this.ppFatControlKg = ppFatControlKg;
    }

    public void setPpBonePercentage(double ppBonePercentage) {
        this.ppBonePercentage = ppBonePercentage;
    }

    public void setPpBodyMuscleControlKg(double ppBodyMuscleControlKg) {
        this.ppBodyMuscleControlKg = ppBodyMuscleControlKg;
    }

    public void setPpVFPercentage(double ppVFPercentage) {
        this.ppVFPercentage = ppVFPercentage;
    }

    public void setPpBodyHealth(PPBodyEnum.PPBodyGrade ppBodyHealth) {
        this.ppBodyHealth = ppBodyHealth;
    }

    public void setPpFatGrade(PPBodyEnum.PPBodyFatGrade ppFatGrade) {
        this.ppFatGrade = ppFatGrade;
    }

    public void setPpBodyHealthGrade(PPBodyEnum.PPBodyHealthAssessment ppBodyHealthGrade) {
        this.ppBodyHealthGrade = ppBodyHealthGrade;
    }

    public void setDeviceModel(PPDeviceModel deviceModel) {
        // Replacing the device can change whether filterBodyfatPercentage applies its correction.
        this.deviceModel = deviceModel;
    }

    public void setUnit(PPUnitType unit) {
        this.unit = unit;
    }

    public void setThanZero(int thanZero) {
        this.thanZero = thanZero;
    }


    public void setHeartRateEnd(boolean heartRateEnd) {
        isHeartRateEnd = heartRateEnd;
    }

    public void setImpedance(int impedance) {
        this.impedance = impedance;

    }

    @Override
    public String toString() {
        // Body fat percentage and kg come through getters, so the kg shown is the derived value;
        // every other field is printed directly, each on its own line.
        return "PPBodyBaseModel{" +
                "\nimpedance=" + impedance +
                "\n, ppWeightKg=" + ppWeightKg +
                "\n, ppHeartRate=" + ppHeartRate +
                "\n, isHeartRateEnd=" + isHeartRateEnd +
                "\n, userModel=" + userModel +
                "\n, ppSex=" + ppSex +
                "\n, ppHeightCm=" + ppHeightCm +
                "\n, ppAge=" + ppAge +
                "\n, ppProteinPercentage=" + ppProteinPercentage +
                "\n, ppBodyAge=" + ppBodyAge +
                "\n, ppIdealWeightKg=" + ppIdealWeightKg +
                "\n, ppBMI=" + ppBMI +
                "\n, ppBMR=" + ppBMR +
                "\n, ppVFAL=" + ppVFAL +
                "\n, ppBoneKg=" + ppBoneKg +
                "\n, ppBodyfatPercentage=" + getPpBodyfatPercentage() +
                "\n, ppWaterPercentage=" + ppWaterPercentage +
                "\n, ppMuscleKg=" + ppMuscleKg +
                "\n, ppBodyType=" + ppBodyType +
                "\n, ppBodyScore=" + ppBodyScore +
                "\n, ppMusclePercentage=" + ppMusclePercentage +
                "\n, ppBodyfatKg=" + getPpBodyfatKg() +
                "\n, ppBodystandard=" + ppBodystandard +
                "\n, ppLoseFatWeightKg=" + ppLoseFatWeightKg +
                "\n, ppControlWeightKg=" + ppControlWeightKg +
                "\n, ppFatControlKg=" + ppFatControlKg +
                "\n, ppBonePercentage=" + ppBonePercentage +
                "\n, ppBodyMuscleControlKg=" + ppBodyMuscleControlKg +
                "\n, ppVFPercentage=" + ppVFPercentage +
                "\n, ppBodyHealth='" + ppBodyHealth +
                "\n, ppFatGrade='" + ppFatGrade +
                "\n, ppBodyHealthGrade='" + ppBodyHealthGrade + '\'' +
                ", ppBodyfatErrorType='" + ppBodyfatErrorType + '\'' +
                '}';
    }




}
