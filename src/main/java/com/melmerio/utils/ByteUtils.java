package com.melmerio.utils;

/**
 * C-style byte-array helpers of the trans API (strings end at the first zero byte).
 */
public class ByteUtils {

    public static void memcpy(byte[] dst, int dstPos, byte[] src, int srcPos, int len) {
        System.arraycopy(src, srcPos, dst, dstPos, len);
    }

    public static void memcpy(byte[] dst, byte[] src, int len) {
        System.arraycopy(src, 0, dst, 0, len);
    }

    public static void memcpy(byte[] dst, String src, int len) {
        memcpy(dst, src.getBytes(), len);
    }

    public static void memset(byte[] dst, int value, int len) {
        java.util.Arrays.fill(dst, 0, len, (byte) value);
    }

    /** 0 when the first len bytes are equal, else the difference of the first unequal pair. */
    public static int memcmp(byte[] a, byte[] b, int len) {
        return memcmp(a, 0, b, 0, len);
    }

    public static int memcmp(byte[] a, int aPos, byte[] b, int bPos, int len) {
        for (int i = 0; i < len; i++) {
            if (a[aPos + i] != b[bPos + i]) {
                return (a[aPos + i] & 0xFF) - (b[bPos + i] & 0xFF);
            }
        }
        return 0;
    }

    public static byte[] subBytes(byte[] src, int start, int len) {
        byte[] out = new byte[len];
        System.arraycopy(src, start, out, 0, len);
        return out;
    }

    public static int strlen(byte[] s) {
        int n = 0;
        while (n < s.length && s[n] != 0) {
            n++;
        }
        return n;
    }

    public static void strcpy(byte[] dst, byte[] src) {
        int n = strlen(src);
        System.arraycopy(src, 0, dst, 0, n);
        if (n < dst.length) {
            dst[n] = 0;
        }
    }

    /** Copies the string's bytes and a terminating 0 when it fits. */
    public static void strcpy(byte[] dst, String src) {
        strcpy(dst, src.getBytes());
    }

    public static int strcmp(byte[] a, byte[] b) {
        int n = Math.max(strlen(a), strlen(b));
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? a[i] & 0xFF : 0;
            int y = i < b.length ? b[i] & 0xFF : 0;
            if (x != y) {
                return x - y;
            }
        }
        return 0;
    }

    public static int strcmp(byte[] a, String b) {
        return strcmp(a, b.getBytes());
    }

    /** The rest of the string from its first c on, or null when it holds none. */
    public static byte[] strchr(byte[] s, char c) {
        int n = strlen(s);
        for (int i = 0; i < n; i++) {
            if (s[i] == c) {
                return java.util.Arrays.copyOfRange(s, i, s.length);
            }
        }
        return null;
    }
}
