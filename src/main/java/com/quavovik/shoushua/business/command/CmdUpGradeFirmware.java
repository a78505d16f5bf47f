/*
 * Builds one firmware-upgrade frame: the 7a 0b 02 02 header, then every byte that
 * CRC16.bytesFromInt gives for index, then the message bytes. The reply is returned as hex text
 * without logging.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;

public class CmdUpGradeFirmware extends CmdBaseBean<String> {

    private static final String TAG =  CmdUpGradeFirmware.class.getSimpleName();
    public static boolean mIsParseError = false;

    public static byte[] getFirmware(int index, byte[] message){
        String head = "7a0b0202";

        // The whole converted index is sent, not a slice of it as with the card address bytes.
        byte[] num = CRC16.bytesFromInt(index);
        byte[] junk = CRC16.bytesAppend(num,message);

        return HexTools.hexStringToBytes(head + HexTools.bytesToHexString(junk));
    }


    private static String getFirm(byte[] data){
        return HexTools.bytesToHexString(data);
    }

    @Override
    public String parseResponse(byte[] bytes) {
        return bytes == null?null:getFirm(bytes);
    }
}
