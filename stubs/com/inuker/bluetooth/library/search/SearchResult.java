/*
 * Stand-in for the inuker BluetoothKit library's SearchResult (the library is not served): one
 * advertisement seen by a scan.
 */
package com.inuker.bluetooth.library.search;

public class SearchResult {
    public final int rssi;
    public final byte[] scanRecord;
    private final String address;
    private final String name;

    public SearchResult(String address, String name, int rssi, byte[] scanRecord) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
