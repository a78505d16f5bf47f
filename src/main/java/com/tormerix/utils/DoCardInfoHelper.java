package com.tormerix.utils;

/**
 * Reads a magnetic card's track-2 data (digits, '=' separator): the card number before the
 * separator, then the expiry (YYMM) and the service code after it.
 */
public class DoCardInfoHelper {

    private static String track(byte[] data) {
        return new String(data).replace('D', '=').replace('d', '=');
    }

    public static String GetCardNumber(byte[] data, int len) {
        String t = track(java.util.Arrays.copyOf(data, Math.min(len, data.length)));
        int sep = t.indexOf('=');
        return (sep < 0 ? t : t.substring(0, sep)).replaceAll("[^0-9]", "");
    }

    public static String getMagCardExtDate(byte[] data) {
        String t = track(data);
        int sep = t.indexOf('=');
        return sep < 0 || t.length() < sep + 5 ? "" : t.substring(sep + 1, sep + 5);
    }

    public static String getMagCardServerCode(byte[] data) {
        String t = track(data);
        int sep = t.indexOf('=');
        return sep < 0 || t.length() < sep + 8 ? "" : t.substring(sep + 5, sep + 8);
    }

    /** The card number shown with its middle digits masked (mask), or grouped in fours. */
    public static String formatCardNum(String number, boolean mask) {
        if (mask && number.length() > 10) {
            StringBuilder sb = new StringBuilder(number.substring(0, 6));
            for (int i = 6; i < number.length() - 4; i++) {
                sb.append('*');
            }
            return sb.append(number.substring(number.length() - 4)).toString();
        }
        return number.replaceAll("(.{4})(?!$)", "$1 ");
    }
}
