/*
 * Offers single-DES ECB encryption and decryption that return hex strings, plus the same 8-byte
 * MAC and 3DES key expansion found in DES3Utils. encode takes raw key bytes and formats its output
 * through byte2String. decode derives its key from a string through getRawKey and formats its
 * output through HexTools. No cipher here pads, so data lengths must already be multiples of 8.
 * encode and decode turn any failure into null, while DES_CBC_MAC_8 and toDES3Key throw.
 */
package com.quavovik.shoushua.business.utility;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密与解密工具
 **/
public class DESUtil {

    private static final String IVPARAMETERSPEC = "12345678";
    /**
     * 3DES算法，ECB模式，不填充
     */
    public static final String ALGORITHM_DES_ECB = "DESede/ECB/NoPadding";
    /**
     * DES算法，ECB模式，不填充
     */
    private static final String ALGORITHM_DES = "DES/ECB/NoPadding";


    /**
     * DES算法，加密
     *
     * @param key  byte数组
     * @param data byte数组
     * @return 返回加密后的字符串
     */
    public static String encode(byte[] key, byte[] data) {

        // A null input returns null at once. DESKeySpec uses only the first 8 key bytes, and data
        // whose length is not a multiple of 8 makes doFinal throw, which also ends in null.
        if (data == null) return null;
        try {

            DESKeySpec dks = new DESKeySpec(key);

            // 创建一个密匙工厂，然后用它把DESKeySpec转换成
            // 一个 SecretKey 对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            Key secretKey = keyFactory.generateSecret(dks);

            // using DES in ECB mode
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");

            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] bytes = cipher.doFinal(data);

            // Produces uppercase hex through byte2String; for example, 0x0A 0xFF gives "0AFF".
            return byte2String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same steps and key layout as DES3Utils.DES_CBC_MAC_8. It runs CBC with a zero IV
     * over the 0x80-padded data under key bytes 0 to 7. The last block is then decrypted under
     * bytes 8 to 15 and encrypted again under bytes 0 to 7.
     */
    public static byte[] DES_CBC_MAC_8(byte[] data, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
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
        byte[] edata = cipher.doFinal(paddata);

        DESKeySpec dks1 = new DESKeySpec(key, 8);
        SecretKey dKey = skf.generateSecret(dks1);
        cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, dKey);
        byte[] emac = cipher.doFinal(edata, edata.length - 8, 8);
        cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, eKey);
        return cipher.doFinal(emac);

    }

    /**
     * Matches DES3Utils.toDES3Key: a 16-byte key becomes K1 K2 K1 in a 24-byte array.
     */
    public static SecretKey toDES3Key(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        byte edeKey[] = new byte[24];
        System.arraycopy(key, 0, edeKey, 0, key.length);
        if (key.length == 16) {
            System.arraycopy(key, 0, edeKey, 16, 8);
        }
        DESedeKeySpec dks;
        dks = new DESedeKeySpec(edeKey);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
        return skf.generateSecret(dks);
    }

    /**
     * DES算法，解密
     *
     * @param key  字符串，取其字节作为DES密钥
     * @param data 待解密的byte数组，长度须为8的倍数
     * @return 返回解密后的十六进制字符串，失败返回null
     */
    public static String decode(String key, byte[] data) {
        try {
            // Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");

            // 用密匙初始化Cipher对象
            IvParameterSpec iv = new IvParameterSpec(IVPARAMETERSPEC.getBytes());
            // The key is built from the string by getRawKey. A string giving fewer than 8 bytes
            // makes that throw, and like a data length that is not a multiple of 8, this ends in
            // null.
            cipher.init(Cipher.DECRYPT_MODE, getRawKey(key));

            // 正式执行解密操作
            byte[] original = cipher.doFinal(data);

            // Unlike encode, the hex text comes from HexTools.bytesToHexString, so its letter case
            // follows that method.
            return HexTools.bytesToHexString(original);

        } catch (Exception e) {
            e.getLocalizedMessage();
            e.printStackTrace();
        }
        return null;

    }

    private static Key getRawKey(String key) throws Exception {

        // getBytes() uses the platform default charset, and DESKeySpec keeps only the first 8
        // resulting bytes.
        DESKeySpec dks = new DESKeySpec(key.getBytes());

        // 创建一个密匙工厂，然后用它把DESKeySpec转换成
        // 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(dks);
    }

    private static String byte2String(byte[] b) {
        StringBuilder hs = new StringBuilder();
        int n = 0;
        while (b != null && n < b.length) {
            // Masking with 0xFF maps negative bytes to 0 to 255, and a single digit gets a leading
            // 0, so each byte yields exactly two characters; for example, 0x0A gives "0a".
            String stmp = java.lang.Integer.toHexString(b[n] & 0XFF);
            if (stmp.length() == 1) hs.append('0');
            hs.append(stmp);
            n++;
        }
        // Hex digits uppercase the same way in any locale.
        return hs.toString().toUpperCase(Locale.CHINA);
    }

    private static byte[] byte2hex(byte[] b) {
        // Reads the array as hex text, two characters per output byte; for example, the bytes of
        // "1F" give 0x1F. An odd length throws IllegalArgumentException.
        if ((b.length % 2) != 0)
            throw new IllegalArgumentException();
        byte[] b2 = new byte[b.length / 2];
        int n = 0;
        while (n < b.length) {
            String item = new String(b, n, 2);
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
            n += 2;
        }
        return b2;
    }
}
