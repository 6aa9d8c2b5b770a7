/*
 * Shared by the BLE stand-ins in stubs/ (com.android.ble.blelibrary and com.inuker.bluetooth.library):
 * a simulated peripheral from the world file's "peripherals" array. Each entry:
 *   address, name, rssi, advertisement (hex), advertisements [hex, sent after it in turn],
 *   connectable (default true),
 *   services: {serviceUuid: [characteristicUuid, ...]},
 *   read: hex value a read returns,
 *   onNotify: [hex frames sent once notify is switched on],
 *   onWrite: {hex frame written: [hex frames sent back]}.
 * Nothing is answered that the world file does not give.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Peripheral {
    private final JSONObject json;

    private Peripheral(JSONObject json) {
        this.json = json;
    }

    public static List<Peripheral> all() {
        List<Peripheral> list = new ArrayList<>();
        JSONArray array = World.list("peripherals");
        for (int i = 0; i < array.size(); i++) {
            list.add(new Peripheral(array.getJSONObject(i)));
        }
        return list;
    }

    public static Peripheral find(String address) {
        for (Peripheral p : all()) {
            if (p.address().equalsIgnoreCase(String.valueOf(address))) {
                return p;
            }
        }
        return null;
    }

    public String address() {
        return json.getString("address");
    }

    public String name() {
        return json.getString("name");
    }

    public int rssi() {
        return json.getIntValue("rssi");
    }

    public boolean connectable() {
        return !Boolean.FALSE.equals(json.getBoolean("connectable"));
    }

    public byte[] advertisement() {
        return hex(json.getString("advertisement"));
    }

    /** advertisement, then the advertisements it sends after it. */
    public List<byte[]> advertisements() {
        List<byte[]> list = frames(json.getJSONArray("advertisements"));
        list.add(0, advertisement());
        return list;
    }

    /** The value a read returns, or null when the world gives none. */
    public byte[] read() {
        String value = json.getString("read");
        return value == null ? null : hex(value);
    }

    public Map<String, List<String>> services() {
        Map<String, List<String>> services = new LinkedHashMap<>();
        JSONObject o = json.getJSONObject("services");
        if (o != null) {
            for (String service : o.keySet()) {
                services.put(service, o.getJSONArray(service).toJavaList(String.class));
            }
        }
        return services;
    }

    public List<byte[]> onNotify() {
        return frames(json.getJSONArray("onNotify"));
    }

    public List<byte[]> onWrite(byte[] written) {
        JSONObject o = json.getJSONObject("onWrite");
        if (o != null) {
            for (String key : o.keySet()) {
                if (key.equalsIgnoreCase(hex(written))) {
                    return frames(o.getJSONArray(key));
                }
            }
        }
        return new ArrayList<>();
    }

    private static List<byte[]> frames(JSONArray array) {
        List<byte[]> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(hex(array.getString(i)));
            }
        }
        return list;
    }

    public static byte[] hex(String s) {
        if (s == null) {
            return new byte[0];
        }
        s = s.replaceAll("[\\s:]", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.US, "%02X", x));
        }
        return sb.toString();
    }
}
