/*
 * Stand-in for the inuker BluetoothKit library's BleGattProfile (the library is not served): the
 * services a connected peripheral offers, each with its characteristics.
 */
package com.inuker.bluetooth.library.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleGattProfile {
    private final Map<UUID, List<UUID>> services = new LinkedHashMap<>();

    public BleGattProfile(Map<String, List<String>> services) {
        for (Map.Entry<String, List<String>> e : services.entrySet()) {
            List<UUID> characters = new ArrayList<>();
            for (String c : e.getValue()) {
                characters.add(UUID.fromString(c));
            }
            this.services.put(UUID.fromString(e.getKey()), characters);
        }
    }

    /** service → its characteristics */
    public Map<UUID, List<UUID>> getServices() {
        return services;
    }
}
