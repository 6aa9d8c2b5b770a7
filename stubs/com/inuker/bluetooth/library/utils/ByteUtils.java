/*
 * Stand-in for the inuker BluetoothKit library's ByteUtils (the library is not served): bytes to
 * upper-case hex text and back, two characters a byte.
 */
package com.inuker.bluetooth.library.utils;

public class ByteUtils {

    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** "0AFF" → {0x0A, 0xFF}; a trailing odd character is dropped */
    public static byte[] stringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
