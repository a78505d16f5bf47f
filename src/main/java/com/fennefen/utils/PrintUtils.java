package com.fennefen.utils;

import java.math.BigDecimal;

/**
 * Receipt helpers: an amount in Chinese capital numerals (大写金额).
 */
public class PrintUtils {

    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] SECTIONS = {"", "万", "亿", "万亿"};

    /** "12.5" → "壹拾贰元伍角整"; "0" → "零元整". */
    public static String digitUppercase(String amount) {
        BigDecimal value = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
        String head = value.signum() < 0 ? "负" : "";
        value = value.abs();
        long yuan = value.longValue();
        int cents = value.subtract(new BigDecimal(yuan)).movePointRight(2).intValue();
        StringBuilder sb = new StringBuilder();
        if (yuan == 0) {
            sb.append(DIGITS[0]);
        } else {
            int section = 0;
            boolean needZero = false;
            while (yuan > 0) {
                int part = (int) (yuan % 10000);
                StringBuilder partText = new StringBuilder();
                boolean zero = false;
                for (int i = 0; i < 4 && part > 0; i++) {
                    int d = part % 10;
                    if (d == 0) {
                        zero = partText.length() > 0;
                    } else {
                        if (zero) {
                            partText.insert(0, DIGITS[0]);
                            zero = false;
                        }
                        partText.insert(0, DIGITS[d] + UNITS[i]);
                    }
                    part /= 10;
                }
                if (partText.length() > 0) {
                    if (needZero) {
                        partText.append(DIGITS[0]);
                    }
                    sb.insert(0, partText + SECTIONS[section]);
                }
                needZero = yuan % 10000 < 1000 && yuan >= 10000;
                yuan /= 10000;
                section++;
            }
        }
        sb.insert(0, head).append("元");
        if (cents == 0) {
            return sb.append("整").toString();
        }
        if (cents / 10 > 0) {
            sb.append(DIGITS[cents / 10]).append("角");
        } else {
            sb.append(DIGITS[0]);
        }
        if (cents % 10 > 0) {
            sb.append(DIGITS[cents % 10]).append("分");
        } else {
            sb.append("整");
        }
        return sb.toString();
    }
}
