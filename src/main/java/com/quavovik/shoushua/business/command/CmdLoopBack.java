/*
 * Sends bytes_send unchanged after the 7a 02 00 00 header, logs the built frame, and returns the
 * reader's reply as hex text.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

public class CmdLoopBack extends CmdBaseBean<String> {

    private static final String TAG =  CmdLoopBack.class.getSimpleName();

    public static byte[] sendIc(byte[] bytes_send){
        String head = "7a020000";
        // The payload is converted through hex text so that it joins the hex header in one
        // conversion; a 3-byte payload gives a 7-byte frame.
        byte[] b = HexTools.hexStringToBytes(head + HexTools.bytesToHexString(bytes_send));

        Log_OC.v(TAG,"header with loader" + HexTools.bytesToHexString(b,b.length));
        return b;
    }


    private static String getLoopBack(byte[] data){
        return HexTools.bytesToHexString(data);
    }

    @Override
    public String parseResponse(byte[] bytes) {
        String result =  HexTools.bytesToHexString(bytes);
        Log_OC.v(TAG,result);
        return bytes == null?null:getLoopBack(bytes);
    }
}
