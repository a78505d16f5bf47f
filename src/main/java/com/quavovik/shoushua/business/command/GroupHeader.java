/*
 * Frames and unframes the commands exchanged with a reader or module and wraps them in a secure
 * channel. Outgoing, getFinal encrypts a hex command with 3DES ECB under ConfigBean.cipher_key,
 * appends an 8-byte MAC computed under ConfigBean.mac_key and adds a fixed hex prefix. getHearder
 * adds the 5A5B frame start, two length bytes and a CRC. Incoming, delHeader checks that CRC,
 * parseTunnel verifies the MAC and decrypts, and parseRowData strips the 90 00 status word.
 * Failures come back as null returns or through the static fields of CmdBaseBean.ErrorBean, which
 * parseRowData sets on an empty reply or a non-9000 status.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.DES3Utils;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.jiaohang.bean.ConfigBean;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * 统一处理安全通道指令，返回密文+MAC；并负责指令帧头、CRC的添加与校验
 */
public class GroupHeader {

    private static final String TAG = GroupHeader.class.getSimpleName();

    /**
     * Builds the secured command by padding the command bytes with 0x80 and zeros and encrypting
     * them. The MAC is computed over the ciphertext, not the plaintext, which is why parseTunnel
     * checks the MAC before decrypting. Both keys are read from ConfigBean on every call, so a
     * changed key takes effect on the next command.
     */
    public static byte[] getFinal(String HexCmdPackage) {
        Log_OC.v(TAG, "安全通道加密之前数据:  " + HexCmdPackage);
        String finalData = null;
        try {
            SecretKey secretKey;
            secretKey = DES3Utils.toDES3Key(HexTools.hexStringToBytes(ConfigBean.cipher_key));

            byte[] bytes = DES3Utils.DES3_ECB_encrypt(HexTools.hexStringToBytes(HexCmdPackage), secretKey);
            String hex = HexTools.bytesToHexString(bytes);
            Log_OC.v(TAG, "安全通道加密数据： " + hex);

            byte[] mac = DES3Utils.DES_CBC_MAC_8(bytes, HexTools.hexStringToBytes(ConfigBean.mac_key));
            String macHex = HexTools.bytesToHexString(mac);
            Log_OC.v(TAG, "加密数据算出的MAC:  " + macHex);

            finalData = hex + macHex;
        } catch (InvalidKeyException | NoSuchAlgorithmException | BadPaddingException | InvalidAlgorithmParameterException | InvalidKeySpecException | NoSuchPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // The result is the fixed four-byte prefix 74 02 00 00, then the ciphertext, then the 8
        // MAC bytes. For a 5-byte command that is 4 + 8 + 8 = 20 bytes.
        String beforeCipher = "74" + "020000" + finalData;
        return HexTools.hexStringToBytes(beforeCipher);
    }

    /**
     * 获取安全通道数据密文和Mac值 ,并返回 非安全通道数据。
     *
     * @param response 从读头或者模块中返回的原数据
     * @return 返回已经解密的 返回数据
     */
    public static byte[] parseTunnel(byte[] response) {
        byte[] bytes;
        byte[] recMac;
        String hex;
        // An empty reply yields null before any slicing, because the steps below take their
        // offsets from the end of the array.
        if (response.length == 0) {
            return null;
        }

        byte[] ERROR_TAG_BYTES = {(byte) 0x90, (byte) 0x00};
        // A status word other than 90 00 means there is no secured payload, so those two status
        // bytes are returned in place of decrypted data.
        if (!Arrays.equals(ERROR_TAG_BYTES, CRC16.bytesSub(response, response.length - 2, 2))) {
            return CRC16.bytesSub(response, response.length - 2, 2);
        }
        // After the status word is removed, the rest is ciphertext followed by an 8-byte MAC. A
        // 26-byte reply, for example, splits into 16 ciphertext bytes, 8 MAC bytes and 2 status
        // bytes.
        bytes = CRC16.bytesSub(response, 0, response.length - 2);
        response = CRC16.bytesSub(bytes, 0, bytes.length - 8);
        recMac = CRC16.bytesSub(bytes, bytes.length - 8, 8);
        try {
            // The MAC is recomputed over the received ciphertext with the same mac_key that
            // getFinal uses. Only an exact match leads to decryption; otherwise the method falls
            // through to return null.
            byte[] macByte = DES3Utils.DES_CBC_MAC_8(response, HexTools.hexStringToBytes(ConfigBean.mac_key));
            boolean macSame = Arrays.equals(recMac, macByte);
            if (macSame) {
                SecretKey secretKey;
                secretKey = DES3Utils.toDES3Key(HexTools.hexStringToBytes(ConfigBean.cipher_key));
                bytes = DES3Utils.DES3_ECB_decrypt(response, secretKey);
                hex = HexTools.bytesToHexString(bytes);
                Log_OC.v(TAG, "get Response :" + hex);
                // Removes the 0x80-and-zeros padding by cutting at the last "80" in the hex text.
                // For example, decrypted 11 22 33 80 00 00 00 00 gives hex index 6, so len is 3
                // and the result is 11 22 33.
                int len = hex.lastIndexOf("80") / 2;
                bytes = CRC16.bytesSub(bytes, 0, len);
                return bytes;
            }

        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
            e.printStackTrace();
        }
        Log_OC.v(TAG, "after tunnel :" + HexTools.bytesToHexString(bytes));
        return null;
    }

    /**
     * 获得数据包并返回
     *
     * @param bytesRow 返回的原始数据，全部交给该接口解析去尾后返回。
     * @return 状态字为9000时返回去掉状态字的数据，否则返回null
     */
    public static byte[] parseRowData(byte[] bytesRow) {
        byte[] bytes = null;
        // A null or empty reply sets ERROR_CODE to "0000" and returns null, so callers read the
        // reason from CmdBaseBean.ErrorBean rather than from the return value.
        if (bytesRow == null || bytesRow.length == 0) {
            CmdBaseBean.ErrorBean.ERROR_CODE = "0000";
        } else {
            byte[] ERROR_TAG_BYTES = {(byte) 0x90, (byte) 0x00};

            byte[] byteSub = CRC16.bytesSub(bytesRow, bytesRow.length - 2, 2);
            if (!Arrays.equals(ERROR_TAG_BYTES, byteSub)) {
                CmdBaseBean.ErrorBean.ERROR_CODE = HexTools.bytesToHexString(byteSub);
                // 状态字为6F01时，状态字前4字节为错误码整数
                byte[] tags = {(byte) 0x6f, (byte) 0x01};
                // For status 6F01, the four bytes just before the status word are converted by
                // CRC16.bytesToInt2 into ERROR_INTEGER; in a 10-byte reply these are offsets 4 to
                // 7. Any other failing status leaves ERROR_INTEGER as it was.
                if (Arrays.equals(tags, byteSub)) {
                    byte[] ints = CRC16.bytesSub(bytesRow, bytesRow.length - 6, 4);
                    CmdBaseBean.ErrorBean.ERROR_INTEGER = CRC16.bytesToInt2(ints, 0);
                }
                Log_OC.v(TAG, "after tunnel unFind 9000:" + HexTools.bytesToHexString(byteSub));
            } else {
                // On success the data is returned without its trailing 90 00, and ERROR_CODE is
                // left as it was.
                bytes = CRC16.bytesSub(bytesRow, 0, bytesRow.length - 2);
            }

        }
        return bytes;
    }

    /**
     * 加上头
     *
     * @param HexCmd 十六进制指令
     * @return 加上帧头、长度和CRC的指令
     */
    public static byte[] getHearder(String HexCmd) {
        byte[] total = {(byte) 0X5A, (byte) 0X5B};
        int CRC_LENGTH = 2;
        int LENGTH_BYTES_LENGTH = 4;// 长度段两位 加上 指令两位

        // The first 8 hex characters (4 bytes) of HexCmd are left out of the length count, though
        // the full command is sent. For example, "0102030405AA" leaves "05AA", which is 2 bytes,
        // so length = 2 + 4 + 2 = 8.
        String data = HexCmd.substring(8, HexCmd.length());
        byte[] Data = HexTools.hexStringToBytes(data);
        int length;
        // An empty remainder gives 6, the same value the formula yields for zero bytes.
        if (Data.length == 0) {
            length = 6;
        } else {
            length = Data.length + LENGTH_BYTES_LENGTH + CRC_LENGTH;
        }

        // Takes the bytes at offsets 2 and 3 of CRC16.bytesFromInt(length). The second of these
        // becomes the first header byte. The second header byte is the last byte of
        // CRC16.bytesFromInt applied to the low nibble of the first one minus 0x80.
        byte[] lengthBytes = CRC16.bytesSub(CRC16.bytesFromInt(length), 2, 2);
        int i = (lengthBytes[0] & 0x0f) - 0x80;
        byte[] intBytes = CRC16.bytesSub(CRC16.bytesFromInt(i), 3, 1);
        byte[] header = new byte[2];
        header[0] = lengthBytes[1];
        header[1] = intBytes[0];
        total = CRC16.bytesAppend(total, header);
        total = CRC16.bytesAppend(total, HexTools.hexStringToBytes(HexCmd));// 拼接指令
        // The CRC covers the frame start, the header and the full command. Its two bytes are
        // appended in swapped order (crc[1], then crc[0]), and delHeader swaps them back the same
        // way when checking.
        byte[] crc = CRC16.bytesToCrc16(total);// 添加CRC
        return CRC16.bytesAppend(total, new byte[]{crc[1], crc[0]});
    }

    /**
     * @param response
     * @return 针对返回数据做crc验证，通过则返回原数据，否则返回null
     */
    public static byte[] delHeader(byte[] response) {
        // Treats the last two bytes as the CRC in the swapped order written by getHearder and
        // recomputes the CRC over everything before them, including the 5A5B start. On a match the
        // whole frame is returned unchanged, header and CRC included; otherwise the result is
        // null.
        byte[] bytes = CRC16.bytesSub(response, 0, response.length - 2);//指令
        byte[] crc = CRC16.bytesToCrc16(bytes);
        byte[] bytes1 = new byte[]{response[response.length - 1], response[response.length - 2]};
        boolean equals = Arrays.equals(crc, bytes1);
        if (!equals)
            return null;
        return response;
    }
}
