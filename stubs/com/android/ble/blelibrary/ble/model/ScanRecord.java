/* Stand-in for the BLE library com.android.ble.blelibrary (not served here): a parsed advertisement (only named by the callers). */
package com.android.ble.blelibrary.ble.model;

public class ScanRecord {
}
