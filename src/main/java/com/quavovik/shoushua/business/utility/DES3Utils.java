/*
 * Provides the 3DES and DES primitives behind the secure channel: key expansion, ECB encryption
 * with 0x80 padding, ECB decryption, an 8-byte MAC, an HMAC-SHA-256 hex digest and a derivation
 * from a master key and random data. Encryption and the MAC share one padding rule, so input
 * already aligned to 8 bytes always grows by a full block. discreteMethod is built from toDES3Key
 * and DES3_ECB_encrypt. Only HMACSHA256 and discreteMethod catch their exceptions and return null;
 * the other methods pass JCA exceptions to the caller.
 */
package com.quavovik.shoushua.business.utility;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密工具类
 * 包含ECB加解密，MAC计算，分散因子生成等工具接口
 */

public class DES3Utils {

    /**
     * 生成3DES密钥
     */
    public static SecretKey toDES3Key(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        // A 16-byte key is laid out as K1 K2 K1 by copying its first 8 bytes into positions 16 to
        // 23. A 24-byte key is used as is, and a shorter key leaves the rest of the array zero.
        byte edeKey[] = new byte[24];
        System.arraycopy(key, 0, edeKey, 0, key.length);
        if (key.length == 16) {
            System.arraycopy(key, 0, edeKey, 16, 8);
        }

        DESedeKeySpec dks = new DESedeKeySpec(edeKey);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
        return skf.generateSecret(dks);
    }

    /**
     * 3DES加密：ECB模式，数据末尾补0x80，再补0至8的倍数
     */
    public static byte[] DES3_ECB_encrypt(byte[] data, SecretKey key)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Rounds up to the next multiple of 8 that leaves room for at least one pad byte, so 5
        // bytes become 8 and 8 bytes become 16. Bytes after the 0x80 stay zero from array
        // initialisation.
        byte[] paddata = new byte[(data.length + 8) / 8 * 8];
        System.arraycopy(data, 0, paddata, 0, data.length);
        paddata[data.length] = (byte) 0x80;

        return cipher.doFinal(paddata);
    }

    /**
     * 3DES解密：ECB模式
     */
    public static byte[] DES3_ECB_decrypt(byte[] data, SecretKey key)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key);

        // No padding is removed here, so the plaintext keeps its 0x80 and zero bytes;
        // GroupHeader.parseTunnel strips them afterwards.
        return cipher.doFinal(data);
    }

    /**
     * MAC计算
     */
    public static byte[] DES_CBC_MAC_8(byte[] data, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
        // Needs a key of at least 16 bytes. Bytes 0 to 7 form the key for the CBC pass and the
        // final encryption, and bytes 8 to 15 form the key for the middle decryption.
        DESKeySpec dks;
        SecretKey eKey;
        Cipher cipher;
        dks = new DESKeySpec(key);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        eKey = skf.generateSecret(dks);
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        byte[] paddata = new byte[((data.length + 8) / 8 * 8)];
        System.arraycopy(data, 0, paddata, 0, data.length);
        paddata[data.length] = (byte) 0x80;
        cipher = Cipher.getInstance("DES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, eKey, iv);
        // CBC with a zero IV chains every block, so only the last 8 bytes of edata depend on the
        // whole message, and only those are used below.
        byte[] edata = cipher.doFinal(paddata);

        DESKeySpec dks1 = new DESKeySpec(key, 8);
        SecretKey dKey = skf.generateSecret(dks1);
        cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, dKey);
        // The last block is decrypted under the second key and then encrypted again under the
        // first, giving the 8-byte MAC. If both key halves are equal, these two steps cancel and
        // the result is a plain DES CBC-MAC.
        byte[] emac = cipher.doFinal(edata, edata.length - 8, 8);
        cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, eKey);
        return cipher.doFinal(emac);
    }

    /**
     * 以加密摘要算法（Message Digest）HMAC-SHA-256创建签名
     */
    public static String HMACSHA256(byte[] data, byte[] Key) {
        String result = null;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(Key, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            // Returns the 32-byte HMAC as 64 hex characters, or null if the algorithm is
            // unavailable or the key is rejected.
            byte[] rawHmac = mac.doFinal(data);
            result = HexTools.bytesToHexString(rawHmac);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 分散因子算法
     */
    public static String discreteMethod(byte[] mk, byte[] random) {
        byte[] temp1;
        try {
            // For an 8-byte random, padding makes temp1 16 bytes: the first 8 are the encrypted
            // random and the last 8 the encrypted padding block.
            temp1 = DES3_ECB_encrypt(random, toDES3Key(mk));
            byte[] temp = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                    (byte) 0xff, (byte) 0xff, (byte) 0xff};
            // The random is passed to MacUtil.bytesXOR with eight 0xFF bytes and the result is
            // encrypted under the same master key. Its first 8 bytes replace the second half of
            // temp1, so the 16-byte result becomes 32 hex characters.
            byte[] tempRandom = MacUtil.bytesXOR(temp, random);
            byte[] temp2 = DES3_ECB_encrypt(tempRandom, DES3Utils.toDES3Key(mk));
            byte[] temp3 = CRC16.bytesSub(temp2, 0, 8);
            System.arraycopy(temp3, 0, temp1, 8, temp3.length);
            return HexTools.bytesToHexString(temp1);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // Any of the caught exceptions is printed and ends in this null return.
        return null;
    }
}
