/*
 * Wraps commands for a CPU card in frames with the 0xf1 0x01 0x00 0x00 header, provides a fixed
 * reset frame, and returns the reply as hex text.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

public class CmdCardCpu extends CmdBaseBean<String> {

    private static final String TAG =  CmdCardCpu.class.getSimpleName();

    public static byte[] getReset(){
        // The reset frame decodes to the four bytes F1 00 00 01.
        String s = "F1000001";
        return HexTools.hexStringToBytes(s);
    }

    public static byte[] getCpu(byte[] cmd){
        // cmd is appended unchanged after the four header bytes, so a 5-byte cmd gives a 9-byte
        // frame.
        byte[] b = new byte[]{(byte)0xf1, 0x01, 0x00,0x00 };
        return CRC16.bytesAppend(b, cmd);
    }


    private static String getData(byte[] b){
        return HexTools.bytesToHexString(b);
    }

    @Override
    public String parseResponse(byte[] bytes) {
        String result =  HexTools.bytesToHexString(bytes);
        Log_OC.v(TAG,result);
        return bytes == null?null:getData(bytes);
    }
}
