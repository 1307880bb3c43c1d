package com.solbevio.btlib.util;

import java.nio.ByteBuffer;

/**
 * The V1.1 protocol. Commands written to SOLBEVIO_CHAR_TX_UUID, numbers big-endian:
 * select user [0] 0xA1, [1..4] role id; one role of the list [0] 0xA2, [1] index, [2] count,
 * [3..6] role id, [7..8] its last weight in tenths of a kg; history request [0] 0xA3.
 * The one-byte frame HISTORY_END on BODY_COMPOSITION_HISTORY ends the history.
 */
public class CsBtUtil_v11 {
    public static final byte HISTORY_END = (byte) 0xC7;

    public enum Protocal_Type {
        OKOK, JD, OKOKCloud, OKOKCloudV4, ALIBABA, LEXIN, LEAONE
    }

    /** In the order of their two bits. */
    public enum Weight_Unit {
        KG, JIN, LB, ST
    }

    /** In the order of the number of decimals. */
    public enum Weight_Digit {
        ZERO, ONE, TWO
    }

    public static byte[] selectUserCmd(int roleId) {
        return ByteBuffer.allocate(5).put((byte) 0xA1).putInt(roleId).array();
    }

    public static byte[] roleInfoCmd(int index, int count, int roleId, float weightKg) {
        return ByteBuffer.allocate(9).put((byte) 0xA2).put((byte) index).put((byte) count).putInt(roleId)
                .putShort((short) Math.round(weightKg * 10)).array();
    }

    public static byte[] historyRequestCmd() {
        return new byte[]{(byte) 0xA3};
    }
}
