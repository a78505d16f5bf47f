package com.lantafen.BasePBOC;

import com.lantafen.utils.UtilsCard;

/**
 * Hex text, byte and little-endian integer conversions used by the device and card classes.
 */
public class Hex {

	public static byte[] toByteArray(String hex) {
		return UtilsCard.hexString2HexBytes(hex.replace(" ", ""));
	}

	public static byte[] StrToHexByte(String hex) {
		return toByteArray(hex);
	}

	public static byte[] hexString2Bytes(String hex) {
		return toByteArray(hex);
	}

	public static String bytesToHexString(byte[] data) {
		return UtilsCard.byteToHexStringWOT(data);
	}

	/** Hex text of the first len bytes. */
	public static String bytesToHexString(byte[] data, int len) {
		byte[] part = new byte[Math.min(len, data.length)];
		System.arraycopy(data, 0, part, 0, part.length);
		return UtilsCard.byteToHexStringWOT(part);
	}

	public static String toHexFromBytes(byte[] data) {
		return UtilsCard.byteToHexStringWOT(data);
	}

	/** The bytes read as characters (one byte each). */
	public static String byteArrayToString(byte[] data) {
		return new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** Hex text of character codes turned back into the characters. */
	public static String hexStr2Str(String hex) {
		return byteArrayToString(toByteArray(hex));
	}

	/** Big-endian int of up to four bytes (a card's four-byte long). */
	public static int byteLToInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < Math.min(4, b.length); i++) {
			value = (value << 8) | (b[i] & 0xFF);
		}
		return value;
	}

	/** Four big-endian bytes of the int (a card's four-byte long). */
	public static byte[] intToByteL(int value) {
		return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}
}
