/*
 * Stand-in for the inuker BluetoothKit library's Beacon (the library is not served): splits an
 * advertisement record into its AD structures (length, type, data); a zero length ends the record.
 */
package com.inuker.bluetooth.library.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Beacon {
    public List<BeaconItem> mItems = new ArrayList<>();

    public Beacon(byte[] scanRecord) {
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int len = scanRecord[i] & 0xFF;
            if (len == 0) break;
            BeaconItem item = new BeaconItem();
            item.type = scanRecord[i + 1] & 0xFF;
            item.bytes = Arrays.copyOfRange(scanRecord, i + 2, Math.min(i + 1 + len, scanRecord.length));
            mItems.add(item);
            i += len + 1;
        }
    }
}
