package com.fennonix.lib.manager.security;

import com.fennonix.lib.manager.app.FennonixApp;
import com.fennonix.lib.manager.common.utils.PhoneUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The device's key for the app's encrypted columns: the first 16 bytes of the SHA-256 of the
 * package name and the device's ANDROID_ID, so it stays the same for an install.
 */
public final class EncryptKeyGenerator {
    private static byte[] sKey;

    public static synchronized byte[] getAesEncrytorKey() throws Exception {
        if (sKey == null) {
            String seed = FennonixApp.sAppContext.getPackageName() + ":" + PhoneUtil.getAndroidId(FennonixApp.sAppContext);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            sKey = Arrays.copyOf(digest, 16);
        }
        return sKey;
    }
}
