package com.quavovik.shoushua.business.utility;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the reader's public key, given as hex text of its modulus (exponent 65537).
 */
public class RSACoder {

    public static byte[] encryptByPublicKey(String data, String publicKey) throws Exception {
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(publicKey, 16), BigInteger.valueOf(65537));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(HexTools.hexStringToBytes(data));
    }
}
