/*
 * Static helpers that convert hex text to an int, and between hex text and UTF-8 strings, leaving
 * the byte conversion to the library's ByteUtils.
 */
package com.norveto.ppscale.util;

import com.inuker.bluetooth.library.utils.ByteUtils;

import java.nio.charset.StandardCharsets;

/** 十六进制字符串（每字节两个字符）与数值、文字之间的转换 */
public class ByteUtil {

    /** "1A2B" → 6699；空串得 0 */
    public static int hexToTen(String hex) {
        if (hex == null || hex.isEmpty()) return 0;
        // Non-hex digits throw NumberFormatException, and so do values above 7FFFFFFF, such as
        // "FFFFFFFF".
        return Integer.parseInt(hex, 16);
    }

    /** 十六进制转 UTF-8 文字："414243" → "ABC"；null 得 null */
    public static String hexStringToString(String hex) {
        if (hex == null) return null;
        return new String(ByteUtils.stringToBytes(hex), StandardCharsets.UTF_8);
    }

    /** 文字转十六进制（大写）："ABC" → "414243" */
    public static String stringToHexString(String text) {
        return ByteUtils.byteToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
