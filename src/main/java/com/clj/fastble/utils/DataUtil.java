package com.clj.fastble.utils;

/**
 * Command frames of the Boruite BLE card reader, as hex text: class byte 1c, the length of what
 * follows, the operation code, then its parameters (zone, two-byte offset and length, data).
 */
public class DataUtil {

    private static String frame(String op, String params) {
        int len = 1 + params.length() / 2;
        return "1c" + addZeroTwoNum(Integer.toHexString(len)) + op + params;
    }

    private static String word(int value) {
        String hex = Integer.toHexString(value & 0xFFFF);
        return "0000".substring(hex.length()) + hex;
    }

    private static String hex(byte[] data, int len) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < data.length; i++) {
            sb.append(String.format("%02x", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /** Pads a one-digit hex number to two digits. */
    public static String addZeroTwoNum(String hex) {
        return hex.length() < 2 ? "0" + hex : hex;
    }

    public static String checkCardType() {
        return frame("0c", "");
    }

    /** 08 powers the card on, 09 off. */
    public static String onOffPowerApdu(String op) {
        return frame(op, "");
    }

    /** 30 reads, 31 writes a 24C card of the given kind. */
    public static String card24Apdu(String op, String kind, int offset, int len, byte[] data) {
        return frame(op, kind + word(offset) + word(len) + hex(data, len));
    }

    /** A 4442 command given whole (class, length, operation) followed by offset and length. */
    public static String getApdu(int offset, int len, String command) {
        return command + word(offset) + word(len);
    }

    public static String writeCardApdu(int offset, int len, byte[] data) {
        return frame("21", word(offset) + word(len) + hex(data, len));
    }

    public static String readCounter(String command) {
        return command;
    }

    /** A 4442 key command given whole, followed by the three key bytes. */
    public static String verify4442(String command, byte[] key) {
        return command + hex(key, 3);
    }

    /** 40 reads, 41 writes, 4B detects a 102 card. */
    public static String getApdu102(String op, String zone, int offset, int len, byte[] data) {
        return frame(op, (zone == null ? "" : zone + word(offset) + word(len)) + hex(data, len));
    }

    /** 42 verifies, 43 changes the user key; 46 verifies, 48 reads a zone's erase key. */
    public static String getApdu102Verify(String op, String zone, byte[] key) {
        return frame(op, (zone == null ? "" : zone) + hex(key, key == null ? 0 : key.length));
    }

    /** 51 reads, 52 writes a zone, 53 checks a zone key (kind 00 write, 01 read), 59 detects, 5A reads the configuration zone. */
    public static String apdu1608(String op, String zone, int offset, int len, byte[] data, String kind) {
        String params = (zone == null ? "" : zone) + (kind == null ? "" : kind);
        if (!"53".equals(op) && !"59".equals(op)) {
            params += word(offset) + word(len);
        }
        return frame(op, params + hex(data, data == null ? 0 : ("53".equals(op) ? data.length : len)));
    }

    /** 80 resets the CPU card, 81 sends it an APDU (hex). */
    public static String cpuApdu(String op, String apdu) {
        return frame(op, apdu == null ? "" : apdu);
    }
}
