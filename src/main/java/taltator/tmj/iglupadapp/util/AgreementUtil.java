package taltator.tmj.iglupadapp.util;

import android.content.Context;

/**
 * Uses this package's SPUtil, which the youmeng plugin shares, so both read the same flag.
 */
public class AgreementUtil {
    //是否已同意协议
    private static final String HAS_AGREEMENT_AGREED = "Agreement_Agreed";

    /**
     * 设置是否同意协议 这里通过上下文直接获取
     *
     * @param context
     * @param hasAgree
     */
    public static void setAgree(Context context, boolean hasAgree) {
        try {
            SPUtil.put(context, HAS_AGREEMENT_AGREED, hasAgree);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取是否同意协议 这里通过上下文直接获取
     *
     * @param context
     * @return
     */
    public static boolean getAgree(Context context) {
        try {
            // Any failure, including a non-boolean stored value, reads as not agreed.
            return (boolean) SPUtil.get(context, HAS_AGREEMENT_AGREED, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
