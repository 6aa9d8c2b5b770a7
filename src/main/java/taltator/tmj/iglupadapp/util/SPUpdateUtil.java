package taltator.tmj.iglupadapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Moves every entry from one uni-app SharedPreferences file into another. Values keep their type
 * when they are String, Integer, Boolean, Float or Long and become strings otherwise. The new file
 * is committed before the old one is cleared. Once a run succeeds the old file is empty, so later
 * calls do nothing.
 */
public class SPUpdateUtil {

    private static final String TAG = "SPUpdateUtil";

    //uniapp老的SP文件名
    private static final String OLD_SP_FILE_NAME = "H533EFC6A_storages";
    //uniapp新的SP文件名
    private static final String NEW_SP_FILE_NAME = "__UNI__7B7402D_storages";

    /**
     * 更新SharedPreferences记录
     *
     * @param context
     */
    public static void updateSPInfo(Context context) {
        try {
            SharedPreferences oldSp = context.getSharedPreferences(OLD_SP_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences newSp = context.getSharedPreferences(NEW_SP_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor oldSpEdit = oldSp.edit();
            SharedPreferences.Editor newSpEdit = newSp.edit();
            // The cast assumes getAll returns a HashMap; any other map type throws
            // ClassCastException, which the catch absorbs, and nothing is moved.
            HashMap<String, Object> all = (HashMap<String, Object>) oldSp.getAll();
            if (!all.isEmpty()) {
                Iterator it = all.keySet().iterator();
                while (it.hasNext()) {
                    // Keys already in the new file are overwritten by the old file's values.
                    String key = (String) it.next();
                    Log.d(TAG, key + ": " + all.get(key));
                    //获取value的类型判断
                    Object value = all.get(key);
                    if (value instanceof String) {
                        newSpEdit.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        newSpEdit.putInt(key, (Integer) value);
                    } else if (value instanceof Boolean) {
                        newSpEdit.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Float) {
                        newSpEdit.putFloat(key, (Float) value);
                    } else if (value instanceof Long) {
                        newSpEdit.putLong(key, (Long) value);
                    } else {
                        // Other types, such as a string set, are stored by toString, so a set of
                        // "a" and "b" becomes the string "[a, b]".
                        newSpEdit.putString(key, value.toString());
                    }
                }
                //先提交新的保存数据
                newSpEdit.commit();
                //再清空旧的保存数据
                oldSpEdit.clear();
                // Because the new file is committed first, an interruption before this point
                // leaves the data in both files rather than in neither.
                oldSpEdit.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
