/*
 * Checks that a start copies the stored values from the older preferences file into the current
 * one. The copy overwrites a key that already exists there and keeps each value's string, int or
 * boolean type. The old file is then emptied.
 */
package taltator.tmj.iglupadapp.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class SPUpdateUtilTest {
    @Test
    public void startMovesTheOldStorage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("H533EFC6A_storages", Context.MODE_PRIVATE).edit()
                .putString("token", "abc").putInt("count", 3).putBoolean("agreed", true).commit();
        // A token already in the new file checks that the old value wins over it.
        app.getSharedPreferences("__UNI__7B7402D_storages", Context.MODE_PRIVATE).edit().putString("token", "new").commit();
        UniHost.run("", "{}");
        SharedPreferences moved = app.getSharedPreferences("__UNI__7B7402D_storages", Context.MODE_PRIVATE);
        assertEquals("abc", moved.getString("token", null));
        assertEquals(3, moved.getInt("count", 0));
        assertEquals(true, moved.getBoolean("agreed", false));
        assertEquals(Collections.emptyMap(), app.getSharedPreferences("H533EFC6A_storages", Context.MODE_PRIVATE).getAll());
    }
}
