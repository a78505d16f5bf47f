package com.melmerio.trans.api;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the melmerio trans API's maths library (stubs/): DES of one 8-byte block by the
 * JDK's cipher (mode 1 encrypts, 0 decrypts; an 8-byte key is DES, 16 or 24 bytes triple DES).
 * This terminal has no SM4 engine: Sm4Calc_Api answers -1.
 */
public class MathsApi {

    public static int DesCalc_Api(byte[] in, byte[] out, byte[] key, int mode) {
        return DesCalc_Api(in, 0, out, 0, key, mode);
    }

    public static int DesCalc_Api(byte[] in, int inOff, byte[] out, int outOff, byte[] key, int mode) {
        try {
            boolean single = key.length < 16;
            byte[] k = key;
            if (!single && key.length == 16) {
                k = new byte[24];
                System.arraycopy(key, 0, k, 0, 16);
                System.arraycopy(key, 0, k, 16, 8);
            }
            String alg = single ? "DES" : "DESede";
            Cipher cipher = Cipher.getInstance(alg + "/ECB/NoPadding");
            cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, 0, single ? 8 : 24, alg));
            cipher.doFinal(in, inOff, 8, out, outOff);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int Sm4Calc_Api(byte[] source, int sourceLen, byte[] dest, byte[] key, int flag) {
        return -1;
    }
}
