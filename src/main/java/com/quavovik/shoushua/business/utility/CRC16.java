package com.quavovik.shoushua.business.utility;

/**
 * Byte-array helpers of the frame builder and the CRC-16 (CCITT, polynomial 0x1021, start
 * 0xFFFF) that ends each frame.
 */
public class CRC16 {

    /** The CRC, high byte first. */
    public static byte[] bytesToCrc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return new byte[] {(byte) (crc >> 8), (byte) crc};
    }

    /** Four bytes, big-endian. */
    public static byte[] bytesFromInt(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** The big-endian int of four bytes from offset. */
    public static int bytesToInt2(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static byte[] bytesAppend(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    public static byte[] bytesSub(byte[] data, int start, int len) {
        byte[] out = new byte[len];
        System.arraycopy(data, start, out, 0, len);
        return out;
    }
}
