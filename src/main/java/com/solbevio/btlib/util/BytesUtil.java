package com.solbevio.btlib.util;

import java.util.Arrays;

/**
 * Byte helpers for the scale frames. The cloud property byte holds, from bit 7 down: 00, two unit
 * bits (00 kg, 01 jin, 10 lb, 11 st), two decimal bits (00 none, 01 one, 10 two; 11 reads as none),
 * the impedance flag and the heart-rate flag.
 */
public class BytesUtil {

    /** Big-endian. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = value << 8 | (b & 0xff);
        }
        return value;
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        return Arrays.copyOfRange(src, begin, begin + count);
    }

    /** Eight characters, most significant bit first. */
    public static String byteToBit(byte b) {
        return String.format("%8s", Integer.toBinaryString(b & 0xff)).replace(' ', '0');
    }

    public static int byteToInt(byte b) {
        return b & 0xff;
    }

    public static CsBtUtil_v11.Weight_Unit getUnit(byte pro) {
        return CsBtUtil_v11.Weight_Unit.values()[(pro >> 4) & 3];
    }

    public static CsBtUtil_v11.Weight_Digit getCloudV4Digit(byte pro) {
        int digits = (pro >> 2) & 3;
        return digits == 1 ? CsBtUtil_v11.Weight_Digit.ONE
                : digits == 2 ? CsBtUtil_v11.Weight_Digit.TWO : CsBtUtil_v11.Weight_Digit.ZERO;
    }
}
