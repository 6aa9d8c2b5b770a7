/*
 * Checks CrcCheckUtil against the Command frames, and checks HexUtil's conversion between byte
 * arrays and two-digit hex strings.
 */
package taltator.plugin.innopump.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import taltator.plugin.innopump.Command;

public class CrcCheckUtilTest {
    @Test
    public void crcMatchesEveryCommandFrame() {
        byte[][] frames = {Command.PumpNumber, Command.PumpState, Command.PumpMode, Command.PumpBaseRate,
                Command.EnableDataTransfer, Command.DisableDataTransfer, Command.PumpTime};
        // For each frame: the frame passes, rebuilding it from its first three bytes gives the
        // same frame, and flipping the lowest bit of its third byte makes it fail.
        for (byte[] frame : frames) {
            assertTrue(CrcCheckUtil.isPassCRC(frame, 2));
            assertArrayEquals(frame, CrcCheckUtil.setParamCRC(Arrays.copyOf(frame, 3)));
            byte[] broken = frame.clone();
            broken[2] ^= 0x01;
            assertFalse(CrcCheckUtil.isPassCRC(broken, 2));
        }
        // A two-byte array, too short to hold a check value, fails rather than throwing.
        assertFalse(CrcCheckUtil.isPassCRC(new byte[]{0x05, 0x77}, 2));
    }

    @Test
    public void hexArrayRoundTrip() {
        String[] hex = HexUtil.bytesToHexStringArr(Command.DisableDataTransfer);
        assertArrayEquals(new String[]{"05", "55", "B3", "41", "9E"}, hex);
        assertArrayEquals(Command.DisableDataTransfer, HexUtil.hexStringArrToBytes(hex));
        // Lower-case and upper-case hex are both accepted, and null gives an empty array in both
        // directions.
        assertArrayEquals(new byte[]{(byte) 0xA0, 0x0f}, HexUtil.hexStringArrToBytes(new String[]{"a0", "0F"}));
        assertEquals(0, HexUtil.hexStringArrToBytes(null).length);
        assertEquals(0, HexUtil.bytesToHexStringArr(null).length);
    }
}
