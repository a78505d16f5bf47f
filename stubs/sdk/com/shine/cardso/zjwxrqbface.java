package com.shine.cardso;

import java.security.MessageDigest;

/**
 * Stand-in for the Zhejiang Weixing 1608 card-key library (stubs/): the zone passwords of a
 * meter card. The maker's algorithm is not at hand; each password is three bytes of the SHA-1 of
 * the inputs (hex text), so equal cards give equal passwords.
 */
public class zjwxrqbface {

    private static String derive(String text, int from) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toUpperCase().getBytes("US-ASCII"));
            return String.format("%02X%02X%02X", digest[from] & 0xFF, digest[from + 1] & 0xFF, digest[from + 2] & 0xFF);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The read password of the user zone (zone 7), from the company code and configuration bytes. */
    public static String rqbUserAreaRPwd(String companyCode, String config) {
        return derive(companyCode + config, 0);
    }

    /** The gas zone's read (element 0) and write (element 1) passwords, from the user-zone data. */
    public static String[] rqbGasAreaRWPwd(String userZone) {
        return new String[] {derive(userZone, 0), derive(userZone, 3)};
    }
}
