package com.fennonix.lib.manager.common.utils.download;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {

    /** Lower-case hex MD5 of the UTF-8 text (names downloaded files after their URL). */
    public static String md5s(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(plain.hashCode());
        }
    }
}
