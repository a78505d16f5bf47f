/*
 * Computes a 4-byte MAC over a byte buffer with single DES via DesUtil.encrypt. It chains 8-byte
 * blocks, XORing each with the previous DES output, starting from a caller-supplied 8-byte initial
 * value. The data is padded with 0x80 and zeros before the final block. The public IV field is an
 * 8-byte all-zero array callers can pass as initIV.
 */
package com.lantafen.BasePBOC;

/**
 * @Description MAC计算算法(ECB)
 * <p>
 */
public class MacEcbUtils {
    //用于计算mac的算法，初始向量为8个字节
    public static byte[] IV = new byte[8];

    // 异或运算
    public static byte byteXOR(byte src, byte src1) {
        // Masking with 0xFF before XOR keeps sign extension out of the int arithmetic. The cast
        // back keeps the low 8 bits.
        return (byte) ((src & 0xFF) ^ (src1 & 0xFF));
    }

    //两个等长字节数组进行异或，长度不同时返回null
    public static byte[] bytesXOR(byte[] src, byte[] src1) {
        // Returns null on a length mismatch. singleDesMAC always passes two 8-byte arrays, so it
        // never gets null here.
        int len = src.length;
        if (len != src1.length)
            return null;
        else {
            byte[] des = new byte[len];
            for (int i = 0; i < len; i++) {
                des[i] = byteXOR(src[i], src1[i]);
            }
            return des;
        }
    }

    // 单DES计算MAC，返回前4个字节
    public static byte[] singleDesMAC(byte[] initIV, byte[] inbuf, int inlen, byte[] subKey) throws Exception {

        // 计算MAC的临时结果，初始为初始向量
        byte[] calMAC = new byte[8];

        // 填充数据
        byte[] macpad = {(byte) 0x80, 0, 0, 0, 0, 0, 0, 0};

        // 计算需要循环的次数
        int loopTimes = inlen / 8;

        // 将初始向量放入calMAC
        System.arraycopy(initIV, 0, calMAC, 0, 8);
        // Preconditions: initIV has at least 8 bytes and inbuf at least inlen bytes; otherwise
        // arraycopy throws.
        for (int i = 0; i < loopTimes; i++) {
            // 要计算的块的临时结果
            byte[] tempCalBlock = new byte[8];

            // 截取第i个8字节
            System.arraycopy(inbuf, i * 8, tempCalBlock, 0, 8);

            // 将tempCalBlock异或上一次的运算结果calMAC
            System.arraycopy(bytesXOR(calMAC, tempCalBlock), 0, calMAC, 0, 8);

            // 异或后的结果送入DES运算
            System.arraycopy(DesUtil.encrypt(calMAC, subKey), 0, calMAC, 0, 8);
        }

        // 最后一块需要填充
        // 如果是恰好8字节的整数倍，最后一块为0x80后补0x00，否则为剩余数据后接0x80再补0x00
        byte[] tempCalBlock = new byte[8];
        // Padding always adds data. For inlen 16, an extra block 80 00 00 00 00 00 00 00 is
        // processed.
        if (inlen % 8 == 0) {
            System.arraycopy(macpad, 0, tempCalBlock, 0, 8);
        } else {
            System.arraycopy(inbuf, loopTimes * 8, tempCalBlock, 0, (inlen - loopTimes * 8));
            // For inlen 20, bytes 16 to 19 are copied, then the first 4 pad bytes (80 00 00 00)
            // fill the block.
            System.arraycopy(macpad, 0, tempCalBlock, (inlen - loopTimes * 8), (8 - inlen % 8));
        }
        // 最后一次异或运算
        System.arraycopy(bytesXOR(calMAC, tempCalBlock), 0, calMAC, 0, 8);
        System.arraycopy(DesUtil.encrypt(calMAC, subKey), 0, calMAC, 0, 8);

        byte[] retMAC = new byte[4];
        // Only the first 4 bytes of the final DES output are returned as the MAC.
        System.arraycopy(calMAC, 0, retMAC, 0, 4);
        return retMAC;
    }
}
