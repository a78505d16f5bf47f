/*
 * Sends the fixed request 7e 10 00 00 and returns the reply, parsed by TlvUtils.parseSimpleTLV, as
 * a map from tag text to value bytes after logging it.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.business.utility.TlvUtils;

import java.util.HashMap;

public class CmdReadTerminal extends CmdBaseBean<HashMap<String,byte[]>> {

    private static final String TAG =  CmdReadTerminal.class.getSimpleName();

    public static byte[] getTer(){
        String head = "7e100000";
        return HexTools.hexStringToBytes(head);
    }


    private static HashMap<String,byte[]> getTerminal(byte[] data){
        Log_OC.v(TAG,HexTools.bytesToHexString(data));
        HashMap<String, byte[]> stringHashMap = TlvUtils.parseSimpleTLV(data,data.length);

        // An empty map is turned into null, so callers get one failure value, and "0001" is left
        // in CmdBaseBean.ErrorBean.ERROR_CODE.
        if (stringHashMap == null || stringHashMap.size() == 0){
            CmdBaseBean.ErrorBean.ERROR_CODE = "0001";
            stringHashMap = null;
        }

        return stringHashMap;
    }

    @Override
    public HashMap<String,byte[]> parseResponse(byte[] bytes) {
        String result =  HexTools.bytesToHexString(bytes);
        Log_OC.v(TAG,result);
        return bytes == null?null:getTerminal(bytes);
    }
}
