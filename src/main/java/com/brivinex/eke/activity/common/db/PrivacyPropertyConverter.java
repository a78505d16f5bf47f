/*
 * Encrypts a string column with AES on write and decrypts it on read, using the key from
 * EncryptKeyGenerator.
 */
package com.brivinex.eke.activity.common.db;

import com.fennonix.lib.manager.security.AesEncryptor;
import com.fennonix.lib.manager.security.EncryptKeyGenerator;

import de.greenrobot.dao.converter.PropertyConverter;

public final class PrivacyPropertyConverter implements PropertyConverter<String, String> {

    @Override
    public String convertToEntityProperty(String s) {
        // Starts as the input so any exception during decryption returns the stored text
        // unchanged.
        String result = s;
        try {
            result = AesEncryptor.decrypt(EncryptKeyGenerator.getAesEncrytorKey(), s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String convertToDatabaseValue(String s) {
        // Same fallback on write: if encryption throws, the plain value is stored.
        String result = s;
        try {
            result = AesEncryptor.encrypt(EncryptKeyGenerator.getAesEncrytorKey(), s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
