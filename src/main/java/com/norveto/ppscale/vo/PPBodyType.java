package com.norveto.ppscale.vo;

/**
 * 身体类型；getType() 是 PpScale.getPpBodyType 文字表的下标，也等于 脂肪档 × 3 + 肌肉档（各 0 低 1 标准 2 高）。
 */
public enum PPBodyType {
    LF_BODY_TYPE_NONE(-1),
    LF_BODY_TYPE_THIN(0),            //偏瘦型
    LF_BODY_TYPE_THIN_MUSCLE(1),     //偏瘦肌肉型
    LF_BODY_TYPE_MUSCULAR(2),        //肌肉发达型
    LF_BODY_TYPE_LACK_EXERCISE(3),   //缺乏运动型
    LF_BODY_TYPE_STANDARD(4),        //标准型
    LF_BODY_TYPE_STANDARD_MUSCLE(5), //标准肌肉型
    LF_BODY_TYPE_OBESE_FAT(6),       //浮肿肥胖型
    LF_BODY_TYPE_FAT_MUSCLE(7),      //偏胖肌肉型
    LF_BODY_TYPE_MUSCLE_FAT(8);      //肌肉型偏胖

    private final int type;

    PPBodyType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
