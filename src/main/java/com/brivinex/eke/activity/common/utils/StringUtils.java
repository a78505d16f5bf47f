package com.brivinex.eke.activity.common.utils;

import java.math.BigDecimal;

public class StringUtils {
    /**
     * 转换钱数的格式为0.00
     */
    public static String formatMoney(BigDecimal amount) {
        // Null gives "0.00".
        String result = "0.00";
        if (amount == null) return result;
        // With no rounding mode this throws ArithmeticException when more than two decimals are
        // non-zero.
        BigDecimal temp = amount.setScale(2);
        result = temp.toString();
        return result;
    }

    /**
     * 我的任务总数
     */
    public static String getTaskTotalStr(int total) {
        return "我的任务  ("+total+")";
    }
}
