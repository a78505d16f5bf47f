/*
 * Sends the fixed four-byte frame 7a 09 00 00 and returns any reply as hex text, with no logging
 * while parsing.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.HexTools;

public class CmdReStartTerminal extends CmdBaseBean<String> {

    private static final String TAG =  CmdReStartTerminal.class.getSimpleName();
    public static boolean mIsParseError = false;

    public static byte[] getRe(){
        String head = "7a090000";
        return HexTools.hexStringToBytes(head);
    }


    private static String getReStart(byte[] data){
        return HexTools.bytesToHexString(data);
    }

    @Override
    public String parseResponse(byte[] bytes) {
        return bytes == null?null:getReStart(bytes);
    }
}
