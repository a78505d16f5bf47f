package com.quavovik.shoushua.business.utility;

import java.security.MessageDigest;

/**
 * SHA-256 digests as hex text, for the secure channel's session keys.
 */
public class SHAUtil {

    /** The SHA-256 of the text (UTF-8) as upper-case hex, or null when it cannot be made. */
    public static String shaEncrypt(String text) {
        try {
            return HexTools.bytesToHexString(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }
}
