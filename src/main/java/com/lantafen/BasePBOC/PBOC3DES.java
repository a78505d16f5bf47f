package com.lantafen.BasePBOC;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * PBOC triple-DES: session keys (3DES ECB with a 16-byte key) and the PBOC MAC over hex text.
 */
public class PBOC3DES {

	/** Input and output as hex text. */
	public static final int HEX = 0;

	/** 3DES ECB (K1 K2 K1) of whole 8-byte blocks with a 16-byte key; null for a wrong length. */
	public static byte[] encryptBy3DesEcb(byte[] data, byte[] key) {
		try {
			byte[] k = new byte[24];
			System.arraycopy(key, 0, k, 0, 16);
			System.arraycopy(key, 0, k, 16, 8);
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The PBOC MAC of the data (hex) under the 16-byte key (hex), chained from the initial vector
	 * (hex, 8 bytes): data padded with 80 00.., single DES with the left key half over each block,
	 * the last result decrypted with the right half and encrypted with the left. Hex of 8 bytes,
	 * or null when the input is not valid.
	 */
	public static String PBOC_3DES_MAC(String initVector, String data, String key, int type) {
		try {
			byte[] k = ByteUtil.hexStr2Byte(key);
			byte[] left = new byte[8];
			byte[] right = new byte[8];
			System.arraycopy(k, 0, left, 0, 8);
			System.arraycopy(k, k.length >= 16 ? 8 : 0, right, 0, 8);
			byte[] in = ByteUtil.hexStr2Byte(data);
			byte[] padded = new byte[(in.length / 8 + 1) * 8];
			System.arraycopy(in, 0, padded, 0, in.length);
			padded[in.length] = (byte) 0x80;
			byte[] mac = ByteUtil.hexStr2Byte(initVector);
			for (int i = 0; i < padded.length; i += 8) {
				byte[] block = new byte[8];
				System.arraycopy(padded, i, block, 0, 8);
				mac = DesUtil.encrypt(MacEcbUtils.bytesXOR(mac, block), left);
			}
			mac = DesUtil.encrypt(DesUtil.decrypt(mac, right), left);
			return ByteUtil.hexToStr(mac);
		} catch (Exception e) {
			return null;
		}
	}
}
