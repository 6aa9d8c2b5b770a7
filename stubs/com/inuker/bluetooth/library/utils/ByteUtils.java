/*
 * Stand-in for the inuker BluetoothKit library's ByteUtils (the library is not served): bytes to
 * upper-case hex text and back, two characters a byte.
 */
package com.inuker.bluetooth.library.utils;

import standin.Peripheral;

public class ByteUtils {

    public static String byteToString(byte[] bytes) {
        return bytes == null ? "" : Peripheral.hex(bytes);
    }

    /** "0AFF" → {0x0A, 0xFF}; a trailing odd character is dropped */
    public static byte[] stringToBytes(String hex) {
        return Peripheral.hex(hex);
    }
}
