/*
 * Stores and reads one boolean flag under a single key in the SPUtil preferences file, and
 * swallows any exception so callers never see an error.
 */
package taltator.plugin.baidudata.util;

import android.content.Context;

public class AgreementUtil {

    private static final String HAS_AGREEMENT_AGREED = "Agreement_Agreed";

    public static void setAgree(Context context,boolean isAgree) {
        try {
            SPUtil.put(context, HAS_AGREEMENT_AGREED, isAgree);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getAgree(Context context) {
        try {
            // The false default makes SPUtil read a boolean, so a missing key and a failed read
            // both give false.
            return (boolean) SPUtil.get(context, HAS_AGREEMENT_AGREED, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
