package com.dalravik.sdk.core.util;

/**
 * Builds the audio reader's command packets. Every packet has the same 5-byte head as the
 * part-number query in AgentUtil (FE, instruction, P1, P2, length) followed by its data.
 */
public class TlvEncoder {
    private static final byte HEAD = (byte) 0xFE;
    private static final byte INS_READ = 0x01;
    private static final byte INS_CONFIG = 0x02;
    private static final byte INS_POWER = 0x03;

    /** 配置包: 输出时长(ms), 两字节高位在前 */
    public static byte[] buildConfigPacket(int duration) {
        return build(INS_CONFIG, 0x01, duration);
    }

    /** 电源输出包: 供电时长(ms), 两字节高位在前 */
    public static byte[] buildPowerPacket(int duration) {
        return build(INS_POWER, 0x02, duration);
    }

    /** 读数据包: 从 offset 起读 4 字节 */
    public static byte[] buildReadPacket(int offset) {
        return new byte[] { HEAD, INS_READ, (byte) (offset >> 8), (byte) offset, 0x04 };
    }

    // head + one TLV item (tag, 02, value high, value low)
    private static byte[] build(byte ins, int tag, int value) {
        return new byte[] { HEAD, ins, 0x00, 0x00, 0x04, (byte) tag, 0x02, (byte) (value >> 8), (byte) value };
    }

    /** the first len bytes as upper-case hex; an empty string for null or len <= 0 */
    public static String toHexString(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < len && i < data.length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
