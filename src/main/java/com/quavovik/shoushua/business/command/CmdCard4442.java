/*
 * Builds the command frames for a 4442 memory card and returns the card's reply as hex text,
 * logging it first. Every frame starts with 0xf1 0x03. The third byte picks the operation: 0x30
 * and 0x38 read and write main memory, 0x34 and 0x3c read and write protection memory, 0x31 reads
 * security memory, and 0x33 and 0x39 verify and change the password. The fourth byte carries an
 * address byte or 0x00, and any data follows it.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

public class CmdCard4442 extends CmdBaseBean<String> {

    private static final String TAG =  CmdCard4442.class.getSimpleName();

    public static byte[] getReadMainMemory(int address){
        // Only the byte at index 3 of the CRC16.bytesFromInt result goes into the frame, so a
        // single address byte is sent.
        byte[] addresses = CRC16.bytesFromInt(address);
        return new byte[]{(byte)0xf1, 0x03, 0x30,addresses[3] };
    }

    public static byte[] getWriteMainMemory(int address,byte[] data){
        byte[] addresses = CRC16.bytesFromInt(address);
        byte[] head = new byte[]{(byte)0xf1, 0x03, 0x38,addresses[3] };
        return CRC16.bytesAppend(head, data);
    }

    public static byte[] getReadProtectionMemory(){
        return new byte[]{(byte)0xf1, 0x03, 0x34,0x00};
    }

    public static byte[] getWriteProtectionMemory(int address,byte data){
        byte[] addresses = CRC16.bytesFromInt(address);
        return new byte[]{(byte)0xf1, 0x03, 0x3c,addresses[3] ,data};
    }

    public static byte[] getReadSecurityMemory(){
        return new byte[]{(byte)0xf1, 0x03, 0x31,0x00};
    }

    /**
     * pwd must hold at least three bytes. Only pwd[0] to pwd[2] are sent, and a shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] getVerifyPwd(byte[] pwd){
        return new byte[]{(byte)0xf1, 0x03, 0x33,0x00,pwd[0],pwd[1],pwd[2]};
    }

    public static byte[] getUpdatePwd(byte[] pwd){
        return new byte[]{(byte)0xf1, 0x03, 0x39,0x00,pwd[0],pwd[1],pwd[2]};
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
