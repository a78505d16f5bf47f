package com.quavovik.shoushua.business.utility;

import java.security.SecureRandom;

/**
 * Random hex text for the secure channel's handshake.
 */
public class RandomUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateHexString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("0123456789ABCDEF".charAt(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }
}
