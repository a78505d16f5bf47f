/*
 * Returns a new PosByteArray holding len random bytes from a new SecureRandom.
 */
package com.tormerix.utils;

import com.pos.sdk.utils.PosByteArray;

/**
 * Security-processor functions: random bytes.
 */
public class SpFunctions {

    public PosByteArray getRandom(int len) {
        PosByteArray out = new PosByteArray();
        // A negative len throws NegativeArraySizeException here.
        out.buffer = new byte[len];
        new java.security.SecureRandom().nextBytes(out.buffer);
        out.len = len;
        return out;
    }
}
