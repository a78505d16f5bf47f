/*
 * Sends randomCode after the 74 01 00 00 header and returns the reader's reply as hex text after
 * logging it.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

public class CmdGetRandom extends CmdBaseBean<String> {

    private static final String TAG =  CmdGetRandom.class.getSimpleName();

    public static byte[] getRan(String randomCode){
        String head = "74010000";
        // randomCode is joined as text before conversion, so it must be hex digits of even length;
        // for example, "0A1B" gives the frame 74 01 00 00 0A 1B.
        return HexTools.hexStringToBytes(head+randomCode);
    }


    private static String getRandom(byte[] data){
        return HexTools.bytesToHexString(data);
    }

    @Override
    public String parseResponse(byte[] bytes) {
        String result =  HexTools.bytesToHexString(bytes);
        Log_OC.v(TAG,result);
        return bytes == null?null:getRandom(bytes);
    }
}
