/*
 * Converts between arrays of hex byte strings and byte arrays, one element per byte; null input
 * gives an empty array.
 */
package taltator.plugin.innopump.util;

import java.util.Locale;

/**
 * 十六进制字符串数组与字节数组互转，每个元素一个字节（如 "05"、"A0"）。
 */
public class HexUtil {

    public static byte[] hexStringArrToBytes(String[] hexArr) {
        if (hexArr == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[hexArr.length];
        for (int i = 0; i < hexArr.length; i++) {
            // Non-hex text throws NumberFormatException; the cast keeps the low 8 bits, so "A0"
            // gives -96.
            bytes[i] = (byte) Integer.parseInt(hexArr[i].trim(), 16);
        }
        return bytes;
    }

    public static String[] bytesToHexStringArr(byte[] bytes) {
        if (bytes == null) {
            return new String[0];
        }
        String[] hexArr = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // & 0xFF undoes sign extension, so -96 prints "A0".
            hexArr[i] = String.format(Locale.US, "%02X", bytes[i] & 0xFF);
        }
        return hexArr;
    }
}
