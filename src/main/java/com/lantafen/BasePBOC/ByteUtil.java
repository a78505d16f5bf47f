package com.lantafen.BasePBOC;

import com.lantafen.utils.UtilsCard;

/**
 * Byte array helpers for APDU building: hex text, big-endian integers and joining.
 */
public class ByteUtil {

	public static String hexToStr(byte[] data) {
		return UtilsCard.byteToHexStringWOT(data);
	}

	public static String hexToStr(byte[] data, int offset, int len) {
		byte[] part = new byte[len];
		System.arraycopy(data, offset, part, 0, len);
		return UtilsCard.byteToHexStringWOT(part);
	}

	public static byte[] hexStr2Byte(String hex) {
		return UtilsCard.hexString2HexBytes(hex.replace(" ", ""));
	}

	public static int hexToInt(byte[] data) {
		return hexToInt(data, 0, data.length);
	}

	/** Big-endian int of len bytes from offset. */
	public static int hexToInt(byte[] data, int offset, int len) {
		int value = 0;
		for (int i = offset; i < offset + len; i++) {
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}

	/** The low len bytes of the int, big-endian. */
	public static byte[] intToHex(int value, int len) {
		byte[] out = new byte[len];
		for (int i = len - 1; i >= 0; i--, value >>= 8) {
			out[i] = (byte) value;
		}
		return out;
	}

	/** Hex text of the low len bytes of the int, low byte first. */
	public static String intToRevHexString(int value, int len) {
		byte[] out = intToHex(value, len);
		for (int i = 0; i < len / 2; i++) {
			byte t = out[i];
			out[i] = out[len - 1 - i];
			out[len - 1 - i] = t;
		}
		return hexToStr(out);
	}

	public static byte[] bytePlus(byte[]... parts) {
		int len = 0;
		for (byte[] p : parts) {
			len += p.length;
		}
		byte[] out = new byte[len];
		int pos = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, out, pos, p.length);
			pos += p.length;
		}
		return out;
	}
}
