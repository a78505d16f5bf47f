/*
 * Builds commands for a 1608 card. Each starts F1 04 plus an operation byte: B0 write user zone,
 * B1 read user zone, B3 password check, B4 write configuration zone, B5 read configuration zone.
 * Replies are returned as hex, or null when there is none.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

/**
 * 功能：1608卡操作
 */

public class CmdCard1608 extends CmdBaseBean<String> {
    private static final String TAG = CmdCard1608.class.getSimpleName();

    /**
     * 发送指令，写入用户区
     *
     * @return 请求命令
     */

    public static byte[] getWriteUserZone(int block, int offset, byte[] writeDatas) {
        byte[] block1 = CRC16.bytesFromInt(block);
        byte[] offset1 = CRC16.bytesFromInt(offset);

        // Block and offset each go out as element 3 of CRC16.bytesFromInt, one byte apiece, ahead
        // of the data.
        byte[] bytes = new byte[]{(byte) 0xf1, 0x04, (byte) 0xb0, block1[3], offset1[3]};
        return CRC16.bytesAppend(bytes, writeDatas);
    }

    /**
     * 读取用户区指令
     *
     * @return 请求命令
     */

    public static byte[] getReadUserZone(int block) {
        byte[] block1 = CRC16.bytesFromInt(block);

        // Sends only the block byte, with no offset or length.
        return new byte[]{(byte) 0xf1, 0x04, (byte) 0xb1, block1[3]};
    }

    /**
     * 该命令用于填写密码以校验
     *
     * @return 请求命令
     */

    public static byte[] getVerifyPwd(int block, byte[] pwdBuf) {
        byte[] block1 = CRC16.bytesFromInt(block);

        byte[] bytes = new byte[]{(byte) 0xf1, 0x04, (byte) 0xb3, block1[3]};
        // The password bytes follow the block byte.
        return CRC16.bytesAppend(bytes, pwdBuf);
    }

    /**
     * 写配置区
     *
     * @return 请求命令
     */

    public static byte[] getWriteConfigZone(int conf, byte[] confBuf) {
        byte[] conf1 = CRC16.bytesFromInt(conf);

        // conf is sent as one byte ahead of the configuration bytes.
        byte[] bytes = new byte[]{(byte) 0xf1, 0x04, (byte) 0xb4, conf1[3]};
        return CRC16.bytesAppend(bytes, confBuf);
    }

    /**
     * 读取配置区
     *
     * @return 请求命令
     */

    public static byte[] getReadConfigZone() {
        byte[] byte1 = {0x00};

        // The parameter byte is always 00.
        return new byte[]{(byte) 0xf1, 0x04, (byte) 0xb5, byte1[0]};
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
