package com.ixreno.pos.sdk.blereader;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Static helpers for byte arrays, hex text, big-endian integers and money amounts.
 */
public class ByteUtil {

    /**
     * append arrBSrc to arrBDes
     *
     * @param arrBDes
     * @param arrBSrc
     * @return
     */
    static public byte[] concatByteArray(byte[] arrBDes, byte[] arrBSrc) {

        // Both arrays must be non-null. The result is arrBDes followed by arrBSrc, e.g. {1,2} and
        // {3} give {1,2,3}.
        final int len1 = arrBDes.length;
        final int len2 = arrBSrc.length;
        final int len = len1 + len2;

        final byte[] arrBRet = new byte[len];
        System.arraycopy(arrBDes, 0, arrBRet, 0, len1);
        System.arraycopy(arrBSrc, 0, arrBRet, len1, len2);

        return arrBRet;
    }

    /*
     * compare 2 byte arrays
     *
     * @param src
     *
     * @param dst
     *
     * @return boolean
     */
    public static boolean equalByteArray(byte[] src, byte[] dst) {
        return equalByteArray(src, 0, src.length, dst, 0, dst.length);
    }

    /*
     * compare 2 byte arrays
     *
     * @param src
     *
     * @param srcOffset
     *
     * @param srcLen
     *
     * @param dst
     *
     * @param dstOffset
     *
     * @param dstLen
     *
     * @return boolean
     */
    public static boolean equalByteArray(byte[] src, int srcOffset,
                                         int srcLen, byte[] dst, int dstOffset, int dstLen) {
        return (compareByteArray(src, srcOffset, srcLen, dst, dstOffset, dstLen) == 0);
    }

    /*
     * compare 2 byte arrays
     *
     * @param src
     *
     * @param dst
     *
     * @return boolean
     */
    public static int compareByteArray(byte[] src, byte[] dst) {
        return compareByteArray(src, 0, src.length, dst, 0, dst.length);
    }

    /**
     * compare 2 byte arrays
     *
     * @param src
     * @param dst
     * @param srcOffset
     * @param dstOffset
     * @param length
     * @return int
     */
    public static int compareByteArray(byte[] src, int srcOffset, byte[] dst,
                                       int dstOffset, int length) {
        return compareByteArray(src, srcOffset, length, dst, dstOffset, length);
    }

    /**
     * compare 2 byte arrays
     *
     * @param src
     * @param srcOffset
     * @param srcLen
     * @param dst
     * @param dstOffset
     * @param dstLen
     * @return int
     */
    public static int compareByteArray(byte[] src, int srcOffset, int srcLen,
                                       byte[] dst, int dstOffset, int dstLen) {
        // Invalid arguments return Integer.MIN_VALUE, which equalByteArray reports as false.
        if (src == null || srcOffset < 0 || srcLen < 0 || dst == null
                || dstOffset < 0 || dstLen < 0) {
            return Integer.MIN_VALUE;
        }

        // Only the shorter length is compared byte by byte; if those bytes match, the length
        // difference decides, e.g. {1,2} against {1,2,3} gives -1.
        final int n = Math.min(srcLen, dstLen);

        if (srcOffset + n > src.length || dstOffset + n > dst.length) {
            return Integer.MIN_VALUE;
        }

        char srcChar, dstChar;
        for (int idx = 0; idx < n; ++idx) {
            // Bytes are compared unsigned, so 0x80 sorts above 0x7F, and the difference 0x80 -
            // 0x7F = 1 is returned.
            srcChar = (char) (src[srcOffset + idx] & 0xFF);
            dstChar = (char) (dst[dstOffset + idx] & 0xFF);
            if (srcChar != dstChar) {
                return (srcChar - dstChar);
            }
        }
        return (srcLen - dstLen);
    }

    /**
     * convert a Hex number to string, please ensure 'hex' has 2*length bytes
     *
     * @param hex
     * @param offset
     * @param length
     * @return String
     */
    private static String HexTostr(byte[] hex, int offset, int length) {
        String str = "";
        if (hex.length == 0 || length == 0)
            return str;
        // Each byte becomes two lowercase hex digits with zero padding, e.g. {0x0A, 0xFF} gives
        // "0aff".
        for (int i = 0; i < length; i++) {
            String buf = Integer.toString((hex[offset + i] & 0xff), 16);
            if (buf.length() != 2)
                str = str + "0" + buf;
            else
                str = str + buf;
        }
        return str;
    }

    /**
     * convert a Hex number to string, please ensure 'hex' has 2*length bytes
     *
     * @param hex
     * @param length
     * @return String
     */
    private static String HexTostr(byte[] hex, int length) {
        return HexTostr(hex, 0, length);
    }

    /**
     * length to int 'length'
     *
     * @param length
     * @param out
     * @param offset
     * @param out_length 4:BIG ENDIAN
     */
    public static boolean makeInt(int length, byte[] out, int offset,
                                  int out_length) {
        // Only out_length is checked, not the space left in out after offset. Writes big-endian,
        // e.g. 0x01020304 gives 01 02 03 04.
        if (out_length < 4)
            return false;
        out[offset + 0] = (byte) ((length >> 24) & 0xFF);
        out[offset + 1] = (byte) ((length >> 16) & 0xFF);
        out[offset + 2] = (byte) ((length >> 8) & 0xFF);
        out[offset + 3] = (byte) (length & 0xFF);
        return true;
    }

    /**
     * length to int BIG ENDIAN, as hex string
     *
     * @param length
     * @return String
     */
    public static String makeInt(int length) {
        byte[] out = new byte[4];
        makeInt(length, out, 0, out.length);
        // For example, 258 gives "00000102".
        return HexTostr(out, 4);
    }

    /**
     * get int from 4 bytes
     *
     * @param data
     * @return
     */
    public static int makeInt(byte[] data) {
        int ret = 0;
        // Reads data[0..3] big-endian, so at least four bytes are needed. Masking drops sign
        // extension, e.g. {0,0,1,2} gives 258.
        ret = ((int) (data[0]) & 0x000000FF) << 24;
        ret += ((int) (data[1]) & 0x000000FF) << 16;
        ret += ((int) (data[2]) & 0x000000FF) << 8;
        ret += ((int) (data[3]) & 0x000000FF);
        return ret;
    }

    /**
     * get short from 2 bytes
     *
     * @param data
     * @param offset
     * @return
     */
    public static short getShort(byte[] data, int offset) {
        short value = 0;
        // An out-of-range offset is caught and 0 is returned, so 0 can also mean failure. The
        // result is signed: {0xFF,0xFF} gives -1.
        try {
            value = (short) ((short) ((data[offset] & 0x000000ff) << 8) + (short) (data[offset + 1] & 0x000000ff));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * set short 2 bytes, big endian
     *
     * @param value
     * @param data
     * @param offset
     * @param len
     * @return boolean
     */
    public static boolean makeShort(int value, byte[] data, int offset,
                                    int len) {
        if (len < 2) {
            return false;
        }
        // Only the low 16 bits of value are stored, e.g. 0x12345 gives 23 45.
        data[offset + 0] = (byte) ((value >> 8) & 0x0FF);
        data[offset + 1] = (byte) (value & 0xFF);
        return true;
    }


    /*
    * 异或
    * */
    public static byte doXOR(byte[] buffer) {
        // XOR of all bytes; an empty buffer gives 0.
        byte Result = 0;
        for (int i = 0; i < buffer.length; i++) {
            Result ^= buffer[i];

        }
        return Result;
    }

    public static String makeShort(int length) {
        byte[] out = new byte[2];
        makeShort(length, out, 0, out.length);
        // For example, 10 gives "000a".
        return HexTostr(out, 2);
    }

    private static byte ToHex(byte ch) {
        if (ch >= '0' && ch <= '9') {
            return (byte) (ch - '0');
        } else if (ch >= 'A' && ch <= 'F') {
            return (byte) (ch - 'A' + 10);
        } else if (ch >= 'a' && ch <= 'f') {
            return (byte) (ch - 'a' + 10);
        }

        // Characters that are not hex digits map to 0 instead of failing.
        return 0;
    }

    private static byte IsHexDigit(byte c) {
        return (byte) ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')
                || (c >= 'A' && c <= 'F') ? 1 : 0);
    }

    /*
     * Converts an ASCII buffer into a hexadecimal buffer. The in buffer must
     * have (2 * out length) bytes.
     */
    static public byte AsciiToHex(byte[] in, int in_len, byte[] out, int iOud) {
        int i, j;
        for (i = 0, j = 0; i < in_len; i += 2, j++) {
            // Returns 0 only when both characters of a pair are non-hex. Example: "1A2b" gives
            // {0x1A, 0x2B}.
            if ((0 == (IsHexDigit(in[(short) (i)])))
                    && (0 == (IsHexDigit(in[(short) (i + 1)]))))
                return 0;

            out[(short) (j + iOud + 0)] = (byte) ((ToHex(in[(short) (0 + i)])) << 4 | (ToHex(in[(short) (i + 1)])));

        }

        return 1;
    }

    // Converts a 4 bits buffer into a ASCII char.
    private static byte _4BitsToChar(byte ch) {
        // Nibbles 0 to 15 become '0' to '9' and uppercase 'A' to 'F', unlike HexTostr, which is
        // lowercase.
        if (ch <= 0x09)
            return (byte) (ch + '0');
        else if ((ch >= 0x0A) && (ch <= 0x0F)) {
            return (byte) (ch + 'A' - 10);
        }

        return 0;
    }

    /*
     * Converts an HEX buffer into an ASCII buffer. The out buffer must have (2 *
     * len) bytes.
     */
    public static byte HexToAsciiEx(byte[] in, int in_offset, int len,
                                    byte[] out, int out_offset, boolean bAppendReturn) {
        int i, j;

        for (i = 0, j = 0; i < len; i++) {
            // Each input byte writes two ASCII digits, high nibble first, e.g. 0x3C gives '3','C'.
            // Indexes are cast to short.
            out[(short) (out_offset + j)] = _4BitsToChar((byte) ((in[(short) (i + in_offset)] & 0xf0) >> 4)); // High
            // Hex
            j++;
            out[(short) (out_offset + j)] = _4BitsToChar((byte) (in[(short) (i + in_offset)] & 0x0f)); // Low
            // Hex
            j++;
        }

        if (bAppendReturn) {
            out[(short) (out_offset + j)] = '\0';
        }

        return 1;
    }

    /**
     * ulLen is the input offset. Output starts at index 0 and gets a trailing zero byte, so out
     * needs 2*len+1 bytes.
     */
    public static byte HexToAscii(byte[] in, int ulLen, int len, byte[] out) {

        return HexToAsciiEx(in, ulLen, len, out, 0, true);

    }

    static public boolean ConvertDecimalAmtToHex(String strAmt_in,
                                                 byte[] bAmt_out, int offset, int length) {
        boolean ret = false;
        do {
            try {
                // The text is read as units and scaled to cents: "12.34" gives 1234 and "12.3" gives
                // 1230. Null or unparsable text and negative amounts return false.
                Integer iAmt = new BigDecimal(strAmt_in).movePointRight(2).intValueExact();

                if (iAmt < 0) {
                    ret = false;
                } else {
                    ret = makeInt(iAmt, bAmt_out, offset, length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
        return ret;
    }

    public static double ConvertAmtDiv100(double amt) {
        BigDecimal decimal1 = new BigDecimal(amt);
        decimal1 = decimal1.setScale(2, RoundingMode.HALF_UP);

        BigDecimal decimal2 = new BigDecimal(100);

        // Amount in cents to units, e.g. 1234 gives 12.34.
        return decimal1.divide(decimal2).doubleValue();
    }

    public static double ConvertAmtDiv100(int amt) {
        BigDecimal decimal1 = new BigDecimal(amt);
        decimal1.setScale(2);

        BigDecimal decimal2 = new BigDecimal(100);

        return decimal1.divide(decimal2).doubleValue();
    }

    public static int ConvertAmtMul100(double amt) {
        BigDecimal decimal1 = BigDecimal.valueOf(amt);

        BigDecimal decimal2 = new BigDecimal(100);
        // valueOf keeps the shortest decimal form and the product is rounded half up, so 0.29
        // gives 29.
        return decimal1.multiply(decimal2).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    static public void memset(byte[] dst, int ioffset, int dstCount, byte value) {
        // Fills dstCount bytes starting at ioffset; a zero or negative count writes nothing.
        while (--dstCount >= 0) {
            dst[ioffset++] = value;
        }
    }

    public static void memset(byte[] dst, int dstCount, byte value) {
        memset(dst, 0, dstCount, value);
    }

    public static void memset(byte[] dst, byte value) {
        memset(dst, 0, dst.length, value);
    }
}
