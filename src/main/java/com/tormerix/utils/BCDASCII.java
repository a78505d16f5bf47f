package com.tormerix.utils;

/**
 * ASCII hex text and BCD bytes.
 */
public class BCDASCII {

    public static String bytesToHexString(byte[] data, int len) {
        return BCDHelper.bcdToString(data, 0, len);
    }

    /**
     * Packs len hex characters of ascii from offset into out from outOffset, two a byte; with
     * rightAlign an odd count gets a leading 0, else a trailing one.
     */
    public static void fromASCIIToBCD(byte[] ascii, int offset, int len, byte[] out, int outOffset, boolean rightAlign) {
        String text = new String(ascii, offset, len);
        if (len % 2 != 0) {
            text = rightAlign ? "0" + text : text + "0";
        }
        for (int i = 0; i < text.length() / 2; i++) {
            out[outOffset + i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
    }
}
