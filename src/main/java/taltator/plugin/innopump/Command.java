/*
 * Holds fixed five-byte commands as public static arrays; every one starts with 0x05, the pump
 * entries continue with 0x77 and the two data-transfer entries with 0x55.
 */
package taltator.plugin.innopump;

//命令
public class Command {
    //胰岛素泵编号
    public static final byte[] PumpNumber = {0x05, 0x77, (byte) 0xA0, 0x03, 0x48};
    /**
     * Like PumpNumber, it differs from the other 0x77 entries only in its last three bytes.
     */
    public static final byte[] PumpState = {0x05, 0x77, (byte) 0xA1, 0x13, 0x69};
    public static final byte[] PumpMode = {0x05, 0x77, (byte) 0xA2, 0x23, 0x0A};
    //基础率
    public static final byte[] PumpBaseRate = {0x05, 0x77, (byte) 0xA3, 0x33, 0x2B};
    //连接数据传输
    public static final byte[] EnableDataTransfer = {0x05, 0x55, (byte) 0xB2, 0x51, (byte) 0xBF};
    //禁止数据传输
    public static final byte[] DisableDataTransfer = {0x05, 0x55, (byte) 0xB3, 0x41, (byte) 0x9E};
    //系统时间
    public static final byte[] PumpTime = {0x05, 0x77, (byte) 0xA5, 0x53, (byte) 0xED};

}
