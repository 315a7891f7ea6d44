/*
 * Rounds floats half-up to two or one decimal places through BigDecimal and returns boxed Floats;
 * 1.456f becomes 1.46, and 2.0f stays 2.0.
 */
package com.dalnetix.egeanpedometer.util;

import java.math.BigDecimal;

/**
 * 转化为两位小数，并且去掉000这样的数字变成标准格式2.0。
 */
public class FormatFloatUtil {
    private static int onescale = 1;

    private static int scale = 2;
    /**
     * 舍入方式：四舍五入
     */
    private static int roundingMode = BigDecimal.ROUND_HALF_UP;
    public static Float ForTwoFloat(float toFormat) {
        // new BigDecimal(float) keeps the float's exact binary value, so rounding works on that
        // value rather than on its printed form.
        BigDecimal bd = new BigDecimal(toFormat);
        return bd.setScale(scale, roundingMode).floatValue();
    }

    public static Float ForOneFloat(float toFormat) {
        BigDecimal bd = new BigDecimal(toFormat);
        return bd.setScale(onescale, roundingMode).floatValue();
    }
}
