package com.quavovik.shoushua.business.utility;

/**
 * Byte operations of the MAC calculation.
 */
public class MacUtil {

    /** The XOR of two arrays of the same length. */
    public static byte[] bytesXOR(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }
}
