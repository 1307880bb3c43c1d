/*
 * Rounds from the value's shortest decimal text, not its binary value, so half-way cases round up
 * as written.
 */
package com.solbevio.code.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding (half up) to one or two decimals, as ASCII text with '.' whatever the locale.
 */
public class DecimalFormatUtils {

    /**
     * BigDecimal.valueOf goes through Double.toString, so 2.675 reads as 2.675 and rounds to 2.68.
     */
    public static String getTwo(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getOne(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Float.toString gives 0.15f as "0.15", which rounds to 0.2; the result returns to the nearest
     * float.
     */
    public static float getOneFloat(float value) {
        return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    public static float getTwoFloat(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }
}
