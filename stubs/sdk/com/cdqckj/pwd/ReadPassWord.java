package com.cdqckj.pwd;

import java.security.MessageDigest;

/**
 * Stand-in for the Qinchuan card-key library (stubs/): derives the six key bytes of a 102 card
 * from its number, key/counter and protection data (hex). The maker's algorithm is not at hand;
 * the stand-in takes the first six bytes of the data's SHA-1, so equal cards give equal keys.
 * Returns 0 (key valid), or 2 for data that is not hex.
 */
public class ReadPassWord {

    public static int ReadPassWord(String cardData, byte[] key) {
        if (cardData == null || !cardData.matches("([0-9A-Fa-f]{2})+")) {
            return 2;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(cardData.toUpperCase().getBytes("US-ASCII"));
            System.arraycopy(digest, 0, key, 0, Math.min(6, key.length));
            return 0;
        } catch (Exception e) {
            return 2;
        }
    }
}
