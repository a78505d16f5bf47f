/*
 * Sends the fixed four-byte request 7a 03 00 00, which has no payload, and returns the reader's
 * reply as hex text after logging it.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

public class CmdGetPubKey extends CmdBaseBean<String> {

    private static final String TAG =  CmdGetPubKey.class.getSimpleName();

    public static byte[] getPub(){
        String head = "7a030000";
        return HexTools.hexStringToBytes(head);
    }


    private static String getPubKey(byte[] data){
        return HexTools.bytesToHexString(data);
    }

    @Override
    public String parseResponse(byte[] bytes) {
        String result =  HexTools.bytesToHexString(bytes);
        Log_OC.v(TAG,result);
        return bytes == null?null:getPubKey(bytes);
    }
}
