/*
 * Stand-in for the inuker BluetoothKit library's BeaconItem (the library is not served): one AD
 * structure of an advertisement, its type byte and data.
 */
package com.inuker.bluetooth.library.beacon;

public class BeaconItem {
    public int type;
    public byte[] bytes;
}
