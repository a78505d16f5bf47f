package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

/**
 * Builds the f1 05 card read and write frames. The reply comes back as a hex string.
 */
public class CmdCard24 extends CmdBaseBean<String> {

    private static final String TAG =  CmdCard24.class.getSimpleName();

    /**
     *
     * @param address start address on the card
     * @param len the number of bytes should be read
     * @return Scheme command
     */
    public static byte[] getRead(int address,int len){
        // Only elements 2 and 3 of each converted int are sent, so any higher bytes of address and
        // len are dropped.
        byte[] addresses = CRC16.bytesFromInt(address);
        byte[] lens = CRC16.bytesFromInt(len);
        byte[] b = new byte[]{(byte)0xf1,0x05,
                0x00/*0x00读，0x01写*/,0x00,
                addresses[2],addresses[3],
                lens[2],lens[3]};
        return b;
    }

    /**
     *
     * @param address start address on the card
     * @return Scheme command
     */
    public static byte[] getWrite(int address, byte[] b){
        // Uses the same two-byte address as getRead. The data follows the six-byte header
        // directly, with no length field.
        byte[] addresses = CRC16.bytesFromInt(address);
        byte[] bf = new byte[]{(byte)0xf1,0x05,
                0x01/*0x00读，0x01写*/,0x00,
                addresses[2],addresses[3]};
        bf = CRC16.bytesAppend(bf, b);
        return bf;
    }

    private static String getData(byte[] b){
        return HexTools.bytesToHexString(b);
    }

    @Override
    public String parseResponse(byte[] bytes) {
        String result =  HexTools.bytesToHexString(bytes);
        Log_OC.v(TAG,result);
        // A null reply gives null.
        return bytes == null?null:getData(bytes);
    }
}
