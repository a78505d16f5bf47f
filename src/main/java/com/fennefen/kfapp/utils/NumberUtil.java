/*
 * Adds and subtracts doubles through BigDecimal values built from their decimal strings.
 */
package com.fennefen.kfapp.utils;

import java.math.BigDecimal;

/**
 * 精确的加减运算（避免 double 的舍入误差）
 */
public class NumberUtil {

    public static double add(double v1, double v2) {
        // Double.toString keeps the short decimal form, so add(0.1, 0.2) gives 0.3 rather than
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
