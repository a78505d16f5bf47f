/*
 * Formats money amounts as two-decimal strings and builds a label string that embeds a task total.
 */
package com.brivinex.eke.activity.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {
    /**
     * 转换钱数的格式为0.00
     */
    public static String formatMoney(BigDecimal amount) {
        String result = "0.00";
        if (amount == null) return result;
        // Rounds half up to two decimals.
        BigDecimal rounded = amount.setScale(2, RoundingMode.HALF_UP);
        // Example: 12.345 becomes "12.35" and 7 becomes "7.00", since setScale pads as well as
        // rounds.
        result = rounded.toString();
        return result;
    }

    /**
     * 我的任务总数
     */
    public static String getTaskTotalStr(int total) {
        return "我的任务  ("+total+")";
    }
}
