package com.tormerix.utils;

/**
 * BCD and hex conversions of the POS service.
 */
public class BCDHelper {

    /** Hex text of len bytes from offset. */
    public static String bcdToString(byte[] data, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + len && i < data.length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /** Hex text of the first len bytes, space separated, for the log. */
    public static String hex2DebugHexString(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < data.length; i++) {
            sb.append(String.format("%02X ", data[i] & 0xFF));
        }
        return sb.toString().trim();
    }

    /** The BCD bytes of len digits (a trailing odd digit is padded with 0). */
    public static byte[] stringToBcd(String digits, int len) {
        if (len % 2 != 0) {
            digits = digits + "0";
            len++;
        }
        byte[] out = new byte[len / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** Whether len bytes of a from aOffset equal those of b from bOffset. */
    public static boolean memcmp(byte[] a, int aOffset, byte[] b, int bOffset, int len) {
        for (int i = 0; i < len; i++) {
            if (a[aOffset + i] != b[bOffset + i]) {
                return false;
            }
        }
        return true;
    }
}
