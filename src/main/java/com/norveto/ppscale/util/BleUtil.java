/*
 * Turns a raw BLE advertisement into a ScanFilter. The library's Beacon splits the bytes into
 * typed AD items. Service UUIDs are then gathered from the UUID-list items and the local name from
 * the name items. Every other item type is skipped.
 */
package com.norveto.ppscale.util;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.norveto.ppscale.business.ble.connect.ScanFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleUtil {
    /**
     * This is the Bluetooth base UUID after its first group, and a 16-bit UUID fills that group:
     * 0x180D becomes 0000180d-0000-1000-8000-00805f9b34fb.
     */
    private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb";

    /**
     * 从广播的 AD 结构中取服务 UUID（0x02/0x03 16 位，0x06/0x07 128 位，小端）与本地名称（0x08 简称、0x09 全称）。
     */
    public static ScanFilter parseAdertisedData(byte[] advertisedData) {
        // Null input returns null, not an empty filter, so callers must check.
        if (advertisedData == null) return null;
        List<UUID> uuids = new ArrayList<>();
        String name = null;
        for (BeaconItem item : new Beacon(advertisedData).mItems) {
            ByteBuffer buffer = ByteBuffer.wrap(item.bytes).order(ByteOrder.LITTLE_ENDIAN);
            switch (item.type) {
                case 0x02:
                case 0x03:
                    while (buffer.remaining() >= 2) {
                        // The mask keeps values from 0x8000 up positive: bytes F0 FF read as the
                        // short -16, and & 0xFFFF gives 0xFFF0, formatted as 0000fff0.
                        uuids.add(UUID.fromString(String.format("%08x", buffer.getShort() & 0xFFFF) + BASE_UUID_TAIL));
                    }
                    break;
                case 0x06:
                case 0x07:
                    while (buffer.remaining() >= 16) {
                        // The 16 bytes are little-endian, so the first eight hold the low half; it
                        // must be read as lsb before the high half.
                        long lsb = buffer.getLong();
                        uuids.add(new UUID(buffer.getLong(), lsb));
                    }
                    break;
                case 0x08:
                case 0x09:
                    // A later name item replaces an earlier one.
                    name = new String(item.bytes, StandardCharsets.UTF_8).trim();
                    break;
                default:
                    break;
            }
        }
        return new ScanFilter(uuids, name);
    }
}
