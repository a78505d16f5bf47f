/*
 * Builds commands for a 102 card. Each starts F1 02 plus an operation byte: 00 read, 01 erase, 02
 * write, 03 password check. Any reply is returned as hex, or null when there is none.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

/**
 * 功能：102卡操作
 */

public class CmdCard102 extends CmdBaseBean<String> {
    private static final String TAG = CmdCard102.class.getSimpleName();

    /**
     * 读取卡数据
     *
     * @return 请求命令
     */

    public static byte[] getReadData(int address, int length) {
        // Only element 3 of each CRC16.bytesFromInt result is sent, so address and length each go
        // out as a single byte.
        byte[] length1 = CRC16.bytesFromInt(length);
        byte[] address1 = CRC16.bytesFromInt(address);
        return new byte[]{(byte) 0xf1, 0x02, 0x00, address1[3], length1[3]};
    }

    /**
     * 擦除卡
     *
     * @return 请求命令
     */

    public static byte[] getErase(byte address, int length) {
        byte[] length1 = CRC16.bytesFromInt(length);
        // address is already a byte here; only length passes through bytesFromInt.
        return new byte[]{(byte) 0xf1, 0x02, 0x01, address, length1[3]};
    }


    /**
     * 校验卡区的密码
     *
     * @return 请求命令
     */

    public static byte[] getVerifyPwd(byte region, byte[] pwdBuf) {
        byte[] bytes = new byte[]{(byte) 0xf1, 0x02, 0x03, region,};
        // The password bytes follow the region byte, appended by CRC16.bytesAppend.
        return CRC16.bytesAppend(bytes, pwdBuf);
    }


    /**
     * 写入卡数据
     *
     * @return 请求命令
     */

    public static byte[] getWriteData(int address, byte[] data) {
        byte[] address1 = CRC16.bytesFromInt(address);
        byte[] bytes = new byte[]{(byte) 0xf1, 0x02, 0x02, address1[3]};
        // The data bytes follow the one-byte address.
        return CRC16.bytesAppend(bytes, data);
    }


    /**
     * 处理数据包
     *
     * @return 返回数据的十六进制字符串
     */
    @SuppressWarnings("rawtypes")
    @Override
    public String parseResponse(byte[] response) {
        String hexString = HexTools.bytesToHexString(response);
        Log_OC.v(TAG, hexString);
        return response == null ? null : getData(response);
    }

    private static String getData(byte[] response) {
        return HexTools.bytesToHexString(response);
    }

}
