/*
 * Formats amounts as locale-dependent numbers through NumberFormat.getInstance, optionally
 * prefixed with the ¥ sign.
 */
package com.brivinex.eke.activity.common.utils;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class MoneyUtil {

	/**
	 * The long overload keeps the default settings, so digit grouping follows the device locale.
	 */
	public static String format(long money) {
		NumberFormat numberFormat = NumberFormat.getInstance();
		return numberFormat.format(money);
	}

	public static String format(double money) {
		return format(money, false, false);
	}

	/**
	 * 直接舍去 拼接两位小数
	 */
	public static String formatFull(double money) {
		return format(money, true, false);
	}

	/**
	 * formatRMB drops trailing zeros, while formatRMBFull always shows two decimals.
	 */
	public static String formatRMB(double money) {
		return "\u00a5" + format(money);
	}

	public static String formatRMBFull(double money) {
		return "\u00a5" + format(money, true, false);
	}

	/**
	 * 格式化￥（带时候两位小数，不足两位补零）
	 * @param money 金额
	 * @param isRoundingUp 是否进位
	 */
	public static String formatRMBFull(double money, boolean isRoundingUp) {
		return "\u00a5" + format(money, true, isRoundingUp);
	}

	/**
	 * 格式化
	 * @param money 金额
	 * @param hasFixedDecimal 是否固定两位小数
	 * @param isRoundingUp 是否进位
	 */
	public static String format(double money, boolean hasFixedDecimal, boolean isRoundingUp) {
		// Allows at most two decimals; hasFixedDecimal pads to exactly two. Rounding is DOWN,
		// toward zero, unless isRoundingUp selects UP: 12.349 gives "12.34" or "12.35", and 12.5
		// gives "12.5", or "12.50" when fixed.
		NumberFormat numberFormat = NumberFormat.getInstance();

		numberFormat.setMaximumFractionDigits(2);
		if (hasFixedDecimal){
			numberFormat.setMinimumFractionDigits(2);
		} else {
			numberFormat.setMinimumFractionDigits(0);
		}
		if (isRoundingUp) {
			numberFormat.setRoundingMode(RoundingMode.UP);
		}else {
			numberFormat.setRoundingMode(RoundingMode.DOWN);
		}
		return numberFormat.format(money);
	}
}
