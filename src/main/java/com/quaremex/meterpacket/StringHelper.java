/*
 * Static string helpers for meter packets: hex and binary conversion, decoding a fixed-point value
 * from hex, stripping HTML, padding, writing amounts as uppercase Chinese numerals, date
 * formatting and parsing, random hex or digit strings, and substring helpers that tolerate null.
 * Several methods build on copy, left and rightStr, and Float_HexToInt chains copy, HexToBin_Str,
 * left and rightStr in that order. isEmpty, notEmpty and filter treat the literal string "null"
 * like an empty string. No state is shared: each call makes its own formatter or Random.
 */
package com.quaremex.meterpacket;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

public class StringHelper {

	/**
	 * Each char's code becomes hex, padded with "00" and cut to its last two digits, so 'A' (65)
	 * gives "41" and '\n' (10) gives "0a". Digits are lowercase, and a char above 0xFF keeps only
	 * its low two hex digits.
	 */
	public static String AsciiToHexStr(String str) {
		String resut = "";
		int len = str.length();
		Integer ascii = 0;
		for (Integer i = 0; i < len; i++) {
			ascii = (int) str.toCharArray()[i];
			resut += rightStr("00" + Integer.toHexString(ascii), 2);
		}
		return resut;
	}

	/**
	 * Returns null for null, empty, or a length that is not a multiple of 8. Otherwise it reads
	 * groups of four bits, most significant first, so "00011010" gives "1a".
	 */
	public static String BinToHexTo_Str(String bins) {
		if (bins == null || bins.equals("") || bins.length() % 8 != 0)
			return null;
		StringBuffer tmp = new StringBuffer();
		int iTmp = 0;
		for (int i = 0; i < bins.length(); i += 4) {
			iTmp = 0;
			for (int j = 0; j < 4; j++) {
				// Bit j of the nibble has weight 2^(3-j).
				iTmp += Integer.parseInt(bins.substring(i + j, i + j + 1)) << (4 - j - 1);
			}
			tmp.append(Integer.toHexString(iTmp));
		}
		return tmp.toString();
	}

	public static String Float_HexToInt(String value) {
		// first byte is the number of integer bits, the following three bytes hold sign and mantissa
		String SB1 = StringHelper.copy(value, 0, 2);
		String SA1 = StringHelper.copy(value, 2, 2);
		String SA2 = StringHelper.copy(value, 4, 2);
		String SA3 = StringHelper.copy(value, 6, 2);
		SA1 = StringHelper.HexToBin_Str(SA1);
		SA2 = StringHelper.HexToBin_Str(SA2);
		SA3 = StringHelper.HexToBin_Str(SA3);
		// 符号位
		boolean isUNeg = "1".equals(StringHelper.copy(SA1, 0, 1)) ? true : false;
		// Drops the sign bit, so temp holds 23 magnitude bits.
		SA1 = rightStr(SA1, 7);
		String temp = SA1 + SA2 + SA3;
		Integer SB2 = Integer.parseInt(SB1, 16);
		// The first SB2 bits form the integer part and the rest the fraction. Example "042C0000":
		// SB2=4, 2C=00101100 so the sign is 0, temp starts "0101100…", zh="0101"=5, xsh starts
		// "100" giving 0.5, and the result is "5.50".
		String zh = left(temp, SB2);
		String xsh = rightStr(temp, temp.length() - SB2);
		long zhs = 0;
		// integer part
		for (Integer p = 1; p <= zh.length(); p++) {
			// Bit p counts 2^(length-p), so "0101" sums 4+1.
			zhs += (long) Integer.parseInt(StringHelper.copy(zh, p - 1, 1)) * (long) Math.pow(2, zh.length() - p);
		}
		// fractional part
		Double xshs = Double.parseDouble("0");
		for (Integer p = 1; p <= xsh.length(); p++) {
			long a = Integer.parseInt(StringHelper.copy(xsh, p - 1, 1));
			// Fraction bit p counts 2^-p. With at most 23 bits the power fits exactly in a long.
			Double b = 1.0 / ((long) Math.pow(2, p));
			xshs += (a * b);
		}
		Double result = zhs + xshs;
		if (isUNeg) {
			result = -result;
		}
		// Rounds to two decimals with DecimalFormat's default HALF_EVEN mode and the default
		// locale's separator.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(result);
	}

	/**
	 * Each hex digit becomes exactly four bits, so "2C" gives "00101100". An odd length or null
	 * gives null, and "" gives "".
	 */
	public static String HexToBin_Str(String hex) {
		if (hex == null || hex.length() % 2 != 0)
			return null;
		String bin = "";
		String bintmp;
		for (int i = 0; i < hex.length(); i++) {
			bintmp = "0000" + Integer.toBinaryString(Integer.parseInt(hex.substring(i, i + 1), 16));
			bin += bintmp.substring(bintmp.length() - 4);
		}
		return bin;
	}

	/**
	 * Script and style blocks are removed with their contents before plain tags. If tags went
	 * first, the script and style bodies would remain as text. Any exception is printed, and the
	 * text from the last finished stage is returned.
	 */
	public static String Html2Text(String strHtml) {
		final String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
		final String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式
		final String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
		final String regEx_html1 = "<[^>]+";
		String strText = "";
		try {
			Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			java.util.regex.Matcher m_script = p_script.matcher(strHtml);
			strText = m_script.replaceAll("");
			Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			java.util.regex.Matcher m_style = p_style.matcher(strText);
			strText = m_style.replaceAll("");
			Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			java.util.regex.Matcher m_html = p_html.matcher(strText);
			strText = m_html.replaceAll("");
			Pattern p_html1 = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE);
			java.util.regex.Matcher m_html1 = p_html1.matcher(strText);
			// With every closed tag gone, this only strips a "<" left without a ">", plus what
			// follows it: "x <div class" becomes "x ".
			strText = m_html1.replaceAll("");
		} catch (Exception e) {
			System.err.println("Html2Text: " + e.getMessage());
		}
		return strText;
	}

	/**
	 * Prepends pad (len - b.length()) times, so ("7","0",3) gives "007". A pad of several chars
	 * makes the result longer than len, and a b already that long is returned unchanged.
	 */
	public static String LeftPadCh(String b, String pad, int len) {
		String tmp = "";
		int clen = len - b.length();
		while (clen > 0) {
			tmp += pad;
			clen--;
		}
		tmp += b;
		return tmp;
	}

	/**
	 * For amounts under 100000, each output cell is a numeral followed by length+1 spaces, and the
	 * output has seven cells: one 零 for each missing integer place up to five, then the digits.
	 * Example ("12.5", 0): "12.50" gets three 零 in front, which gives "零 零 零 壹 贰 伍 零 ".
	 */
	public static String calctoBIG(String amt, int length) {
		String 金额;
		Double amountValue = Double.parseDouble(amt);
		DecimalFormat df = new DecimalFormat("#.00");
		金额 = df.format(amountValue);
		String DX = "";
		// smaller amounts are padded in front with 零 so the output has a fixed width
		if (amountValue >= 10000) {
			DX = "";
		} else if (amountValue >= 1000 && amountValue < 10000) {// 千位
			String kg = "";
			for (Integer j = 0; j <= length; j++) {
				kg += " ";
			}
			DX += "零" + kg;
		} else if (amountValue >= 100 && amountValue < 1000) {// 百位
			String kg = "";
			for (Integer j = 0; j <= length; j++) {
				kg += " ";
			}
			DX += "零" + kg;
			String kg1 = "零";
			for (Integer j = 0; j <= length; j++) {
				kg1 += " ";
			}
			DX += kg1;
		} else if (amountValue >= 10 && amountValue < 100) {// 十位
			String kg = "";
			for (Integer j = 0; j <= length; j++) {
				kg += " ";
			}
			DX += "零" + kg;
			String kg1 = "零";
			for (Integer j = 0; j <= length; j++) {
				kg1 += " ";
			}
			DX += kg1;
			String kg2 = "零";
			for (Integer j = 0; j <= length; j++) {
				kg2 += " ";
			}
			DX += kg2;
		} else if (amountValue >= 1 && amountValue < 10) {// 个位
			String kg = "";
			for (Integer j = 0; j <= length; j++) {
				kg += " ";
			}
			DX += "零" + kg;
			String kg1 = "零";
			for (Integer j = 0; j <= length; j++) {
				kg1 += " ";
			}
			DX += kg1;
			String kg2 = "零";
			for (Integer j = 0; j <= length; j++) {
				kg2 += " ";
			}
			DX += kg2;
			String kg3 = "零";
			for (Integer j = 0; j <= length; j++) {
				kg3 += " ";
			}
			DX += kg3;
		} else {// <1
			String kg = "";
			for (Integer j = 0; j <= length; j++) {
				kg += " ";
			}
			DX += "零" + kg;
			String kg1 = "零";
			for (Integer j = 0; j <= length; j++) {
				kg1 += " ";
			}
			DX += kg1;
			String kg2 = "零";
			for (Integer j = 0; j <= length; j++) {
				kg2 += " ";
			}
			DX += kg2;
			String kg3 = "零";
			for (Integer j = 0; j <= length; j++) {
				kg3 += " ";
			}
			DX += kg3;
			String kg4 = "零";
			for (Integer j = 0; j <= length; j++) {
				kg4 += " ";
			}
			DX += kg4;

		}
		// The "." is skipped, so only digits make cells. Any other char not mapped here is copied
		// unchanged. Under 1, "#.00" gives ".50", with no leading zero.
		for (Integer i = 0; i < 金额.length(); i++) {
			String b = StringHelper.copy(金额, i, 1);
			String xjx = b;
			if (b.equals("0")) {
				xjx = "零";
			} else if (b.equals("1")) {
				xjx = "壹";
			} else if (b.equals("2")) {
				xjx = "贰";
			} else if (b.equals("3")) {
				xjx = "叁";
			} else if (b.equals("4")) {
				xjx = "肆";
			} else if (b.equals("5")) {
				xjx = "伍";
			} else if (b.equals("6")) {
				xjx = "陆";
			} else if (b.equals("7")) {
				xjx = "柒";
			} else if (b.equals("8")) {
				xjx = "捌";
			} else if (b.equals("9")) {
				xjx = "玖";
			}
			if (!xjx.equals(".")) {
				String kg = "";
				for (Integer k = 0; k <= length; k++)
					kg += " ";
				DX += xjx + kg;
			}

		}
		return DX;

	}

	/**
	 * p and len are unboxed, and out-of-range values throw StringIndexOutOfBoundsException from
	 * substring.
	 */
	public static String copy(String str, Integer p, Integer len) {
		return str.substring(p, p + len);
	}

	public static String date2Str(Date date) {
		return date2Str(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * A null date gives "". Each call makes a new SimpleDateFormat, so no instance is shared
	 * between threads.
	 */
	public static String date2Str(Date date, String pattern) {
		String rt = "";
		if (date != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			rt = dateFormat.format(date);
		}
		return rt;
	}

	/**
	 * Cuts from the first non-'0' char, so "00120" gives "120". An all-zero or empty input gives
	 * "".
	 */
	public static String delLeftZero(String str) {
		String tmp = "";
		for (int i = 0; i < str.length(); i++) {
			String s = copy(str, i, 1);
			if (!"0".equals(s)) {
				tmp = rightStr(str, str.length() - i);
				return tmp;
			}
		}
		return tmp;
	}

	/**
	 * Only null or a String equal to "null" becomes "". Everything else is turned into a string
	 * and trimmed.
	 */
	public static String filter(Object str) {
		if (str == null)
			return "";
		else if ("null".equals(str))
			return "";
		else
			return str.toString().trim();
	}

	public static String getRandomChar() {
		return getRandomChar(8);
	}

	/**
	 * Draws len uppercase hex digits. A len of zero or less gives "".
	 */
	public static String getRandomChar(int len) {
		char[] chr = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		Random random = new Random();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < len; i++) {
			buffer.append(chr[random.nextInt(16)]);
		}
		return buffer.toString();
	}

	public static String getRandomChar_Num(int len) {
		char[] chr = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
		Random random = new Random();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < len; i++) {
			buffer.append(chr[random.nextInt(10)]);
		}
		return buffer.toString();
	}

	/**
	 * Whitespace-only strings are not empty here.
	 */
	public static boolean isEmpty(String cs) {
		return cs == null || "".equals(cs) || "null".equals(cs);
	}

	/**
	 * Clamps len to the string length. Empty or "null" input gives "".
	 */
	public static String left(String str, int len) {
		if (isEmpty(str))
			return "";
		if (len > str.length()) {
			len = str.length();
		}
		return str.substring(0, len);
	}

	public static boolean notEmpty(String cs) {
		return cs != null && !"".equals(cs) && !"null".equals(cs);
	}

	/**
	 * Returns the last len chars, clamped, so rightStr("00a",2) is "0a".
	 */
	public static String rightStr(String str, int len) {
		if (isEmpty(str)) {
			return "";
		}
		if (len > str.length()) {
			len = str.length();
		}
		return str.substring(str.length() - len, str.length());
	}

	/**
	 * Only the "yyyy-MM-dd HH:mm:ss" form is accepted. Null, empty and "null" give null.
	 */
	public static Date str2Date(String dateStr) {
		Date d = null;
		if (notEmpty(dateStr)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				d = dateFormat.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
				// An unparsable string gives null, as empty input does.
				d = null;
			}
		}
		return d;
	}

	/**
	 * Splits on a comma plus any whitespace after it: "a, b,c" gives [a, b, c].
	 */
	public static String[] str2StrArray(String str) {
		return str2StrArray(str, ",\\s*");
	}

	/**
	 * Returns null for empty input. String.split drops trailing empty strings.
	 */
	public static String[] str2StrArray(String str, String regru) {
		if (isEmpty(str))
			return null;
		return str.split(regru);
	}

	/**
	 * Writes the four bytes of value big-endian, one char each in 0..255, so 0x41424344 gives
	 * "ABCD". A negative value still yields four chars because of the & 0xFF mask.
	 */
	public static String toASCII(int value) {
		int length = 4;
		StringBuilder sv = new StringBuilder(length);
		for (int i = length - 1; i >= 0; i--) {
			sv.append((char) ((value >> 8 * i) & 0xFF));
		}
		return sv.toString();
	}
}
