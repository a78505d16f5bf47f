/*
 * Hashes UTF-8 text with MessageDigest and writes each of the 16 digest bytes as two hex digits.
 */
package com.fennonix.lib.manager.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits (passwords with their salt, file and cache names).
 */
public final class Md5Encryptor {

    public static String getMD5(String text) {
        try {
            // A null text throws a NullPointerException here, before any hashing happens.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask b & 0xff turns a signed byte such as -1 into 255, so it prints as "ff"
                // and not as a negative value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run. It is
            // wrapped unchecked so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
