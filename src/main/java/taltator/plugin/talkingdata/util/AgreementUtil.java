/*
 * Stores and reads a boolean agreement flag through SPUtil under one fixed key. getAgree answers
 * false when the flag was never set or reading fails, and setAgree swallows write failures.
 */
package taltator.plugin.talkingdata.util;

import android.content.Context;

public class AgreementUtil {
    private static final String HAS_AGREEMENT_AGREED = "Agreement_Agreed";

    public static void setAgree(Context context, boolean agree) {
        try {
            SPUtil.put(context, HAS_AGREEMENT_AGREED, agree);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getAgree(Context context) {
        boolean ret = false;
        try {
            ret = (boolean) SPUtil.get(context, HAS_AGREEMENT_AGREED, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
