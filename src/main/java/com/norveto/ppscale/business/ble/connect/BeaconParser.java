/*
 * Parses raw advertisement bytes with the Bluetooth library's Beacon and returns a BeaconResult
 * holding the flags check and the manufacturer-specific data bytes.
 */
package com.norveto.ppscale.business.ble.connect;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;

public class BeaconParser {
    private static int manufacturerDataType = 0xff;// 制造商数据类型
    private static int flagsType            = 0x01;// 蓝牙设备标志
    public static class BeaconResult {
        public boolean flagSet = false;
        public byte[] manufacturerData = new byte[0];
    }

    public static BeaconResult parseBeacon(byte[] beaconData) {
        Beacon beacon = new Beacon(beaconData);
        BeaconResult beaconResult = new BeaconResult();
        for(BeaconItem beaconItem : beacon.mItems) {
            if (beaconItem.type == flagsType && beaconItem.bytes != null && beaconItem.bytes.length > 0) {
                boolean isFinded = false;
                // The flag is true only when the first flags byte is exactly 0x06; a later flags
                // item overwrites the result of an earlier one.
                if (beaconItem.bytes[0] == 0x06) {
                    isFinded = true;
                }
                beaconResult.flagSet = isFinded;
            }
            if (beaconItem.type == manufacturerDataType) {
                // The last manufacturer item wins; with no such item the field keeps its empty
                // array.
                beaconResult.manufacturerData = beaconItem.bytes;
            }
        }
        return beaconResult;
    }
}
