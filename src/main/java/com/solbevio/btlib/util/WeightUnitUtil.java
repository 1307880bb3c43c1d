package com.solbevio.btlib.util;

import com.solbevio.btlib.model.WeightParserReturn;

import java.util.Locale;

/**
 * Reads weights coded with a cloud property byte (see BytesUtil).
 */
public class WeightUnitUtil {

    /** The two weight bytes count units of the last shown decimal, in the unit the property names. */
    public static WeightParserReturn Parser(byte high, byte low, byte property) {
        int digits = BytesUtil.getCloudV4Digit(property).ordinal();
        double value = BytesUtil.bytesToInt(new byte[]{high, low}) / Math.pow(10, digits);
        WeightParserReturn wpr = new WeightParserReturn();
        wpr.scaleWeight = String.format(Locale.US, "%." + digits + "f", value);
        switch (BytesUtil.getUnit(property)) {
            case JIN:
                wpr.kgWeight = value / 2;
                break;
            case LB:
                wpr.kgWeight = value * 0.45359237;
                break;
            case ST:
                wpr.kgWeight = value * 6.35029318;
                break;
            default:
                wpr.kgWeight = value;
        }
        return wpr;
    }

    /** The standard property byte, as okCloudV4StraightFrame builds it: 000, unit bits, digit bits. */
    public static byte standardProperty(byte property) {
        CsBtUtil_v11.Weight_Digit digit = BytesUtil.getCloudV4Digit(property);
        int digitBits = digit == CsBtUtil_v11.Weight_Digit.ONE ? 1 : digit == CsBtUtil_v11.Weight_Digit.TWO ? 5 : 3;
        return (byte) (BytesUtil.getUnit(property).ordinal() << 3 | digitBits);
    }
}
