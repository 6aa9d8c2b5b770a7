/*
 * Holds the user data that body-fat calculation reads. Instances come only from Builder.build(),
 * which copies every builder field through the private constructor, so later setter calls on the
 * same builder leave models already built unchanged. Once built, all fields are public and can be
 * reassigned directly.
 */
package com.norveto.ppscale.vo;

/**
 * 用户信息。Builder 的默认值（男，25 岁，170 cm，组号 0）都在体脂计算的有效范围内，
 * 所以一个空的 build() 也可直接用于计算。
 */
public class PPUserModel {
    public PPUserGender sex;
    public int age;
    public int userHeight;          // cm
    public int groupNum;
    public boolean isAthleteMode;   // 运动员模式
    public boolean isPregnantMode;  // 孕妇模式
    public String userID;
    public String memberID;
    public String userName;

    /**
     * Copies each builder field; the string fields default to empty, so toString prints '' rather
     * than null for them.
     */
    private PPUserModel(Builder builder) {
        this.sex = builder.sex;
        this.age = builder.age;
        this.userHeight = builder.userHeight;
        this.groupNum = builder.groupNum;
        this.isAthleteMode = builder.isAthleteMode;
        this.isPregnantMode = builder.isPregnantMode;
        this.userID = builder.userID;
        this.memberID = builder.memberID;
        this.userName = builder.userName;
    }

    @Override
    public String toString() {
        return "PPUserModel{sex=" + sex + ", age=" + age + ", userHeight=" + userHeight + ", groupNum=" + groupNum
                + ", isAthleteMode=" + isAthleteMode + ", isPregnantMode=" + isPregnantMode
                + ", userID='" + userID + "', memberID='" + memberID + "', userName='" + userName + "'}";
    }

    /**
     * Each setter returns this for chaining, and build() can be called repeatedly, returning a new
     * model each time.
     */
    public static class Builder {
        private PPUserGender sex = PPUserGender.PPUserGenderMale;
        private int age = 25;
        private int userHeight = 170;
        private int groupNum = 0;
        private boolean isAthleteMode = false;
        private boolean isPregnantMode = false;
        private String userID = "";
        private String memberID = "";
        private String userName = "";

        public Builder setSex(PPUserGender sex) {
            // Null is accepted, and UserUtil.getEnumSex then yields 0, the same as female.
            this.sex = sex;
            return this;
        }

        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        public Builder setHeight(int userHeight) {
            // Centimetres; PPBodyFatModel squares it and divides by impedance.
            this.userHeight = userHeight;
            return this;
        }

        public Builder setGroupNum(int groupNum) {
            this.groupNum = groupNum;
            return this;
        }

        public Builder setAthleteMode(boolean athleteMode) {
            // True switches PPBodyFatModel to its separate sex-specific fat-free-mass equation.
            this.isAthleteMode = athleteMode;
            return this;
        }

        public Builder setPregnantMode(boolean pregnantMode) {
            this.isPregnantMode = pregnantMode;
            return this;
        }

        public Builder setUserID(String userID) {
            this.userID = userID;
            return this;
        }

        public Builder setMemberId(String memberID) {
            this.memberID = memberID;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public PPUserModel build() {
            return new PPUserModel(this);
        }
    }
}
