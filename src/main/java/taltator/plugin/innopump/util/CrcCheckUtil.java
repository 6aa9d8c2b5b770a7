/*
 * Computes a 16-bit CRC shared by two operations: checking the trailing checksum bytes of a
 * received frame, and building a new frame with them appended.
 */
package taltator.plugin.innopump.util;

/**
 * CRC-16/CCITT-FALSE（多项式 0x1021，初值 0xFFFF），校验码高字节在前，附在帧尾。
 */
public class CrcCheckUtil {

    private static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                // Only bit 15 is tested, and bits shifted above it are dropped by the final mask;
                // the standard check input "123456789" yields 0x29B1, appended as 29 B1.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * 校验帧尾的 n 个校验字节（n 为 2）
     */
    public static boolean isPassCRC(byte[] data, int n) {
        // Null input fails, as does a frame too short to hold any data besides the checksum.
        if (data == null || data.length <= n) {
            return false;
        }
        int crc = crc16(data, data.length - n);
        return (data[data.length - 2] & 0xFF) == crc >> 8 && (data[data.length - 1] & 0xFF) == (crc & 0xFF);
    }

    /**
     * 返回附上校验码的帧
     */
    public static byte[] setParamCRC(byte[] data) {
        byte[] frame = new byte[data.length + 2];
        System.arraycopy(data, 0, frame, 0, data.length);
        int crc = crc16(data, data.length);
        frame[data.length] = (byte) (crc >> 8);
        frame[data.length + 1] = (byte) crc;
        return frame;
    }
}
