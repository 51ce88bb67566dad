/*
 * Converts money strings between yuan and fen with BigDecimal, rounding half up, so neither
 * direction goes through binary floating point.
 */
package com.vellalor.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额元分转换
 */
public class AmountUtils {
    /**
     * 元转分，如 "12.3" 得 "1230"
     */
    public static String changeY2F(String amount) {
        // A fraction of a fen rounds half up, e.g. "12.345" becomes 1234.5 and then "1235".
        return new BigDecimal(amount).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 分转元，保留两位小数，如 "1230" 得 "12.30"
     */
    public static String changeF2Y(String amount) {
        return new BigDecimal(amount).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
