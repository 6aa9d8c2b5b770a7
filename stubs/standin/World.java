/*
 * Shared by the stand-ins in stubs/: the world file (-Dworld=FILE, a JSON object) that says what
 * the phone's outside parties (peripherals, servers, other apps) send. Read when first needed and
 * again when the property names another file.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class World {
    private static String loadedPath;
    private static JSONObject data = new JSONObject();

    private World() {
    }

    public static synchronized JSONObject get() {
        String path = System.getProperty("world");
        if (path != null && !path.equals(loadedPath)) {
            try {
                data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("world file " + path + ": " + e.getMessage(), e);
            }
            loadedPath = path;
        }
        return data;
    }

    /** The object under key, or an empty one. */
    public static JSONObject section(String key) {
        JSONObject o = get().getJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    /** The array under key, or an empty one. */
    public static JSONArray list(String key) {
        JSONArray a = get().getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }
}
