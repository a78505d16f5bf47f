package com.lantafen.BasePBOC;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Single DES (ECB, no padding) for the MAC chains.
 */
public class DesUtil {

	/** Encrypts whole 8-byte blocks with an 8-byte key. */
	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
		return cipher.doFinal(data);
	}

	/** Decrypts whole 8-byte blocks with an 8-byte key. */
	static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
		return cipher.doFinal(data);
	}
}
