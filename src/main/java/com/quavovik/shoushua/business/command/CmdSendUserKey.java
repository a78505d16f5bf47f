/*
 * Sends mUserKey after the 7a 05 00 00 header and checks the status bytes at the end of the reply
 * before returning the remaining data as hex text.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

import java.util.Arrays;

public class CmdSendUserKey extends CmdBaseBean<String> {

    private static final String TAG =  CmdSendUserKey.class.getSimpleName();

    public static byte[] getUserKey(byte[] mUserKey){
        String head = "7a050000";

        return HexTools.hexStringToBytes(head + HexTools.bytesToHexString(mUserKey));
    }


    private static String getTerminal(byte[] data){
        return HexTools.bytesToHexString(data);
    }

    @Override
    public String parseResponse(byte[] bytes) {
        String result = null;

        if (bytes == null ){
            // A null reply returns null and sets ERROR_CODE to "0000".
            ErrorBean.ERROR_CODE = "0000";
        }else {
            byte[] flag_slice = {(byte) 0x90,(byte) 0x00};
            // The last two bytes are the status. Any value other than 0x90 0x00 is stored as hex
            // in ERROR_CODE and returns null; for example, a reply ending in 6A 82 stores those
            // two bytes as the code. The reply must hold at least two bytes.
            byte[] slice = CRC16.bytesSub(bytes,bytes.length - 2,2);
            if (!Arrays.equals(flag_slice,slice)){ //验证错误信息
                ErrorBean.ERROR_CODE =HexTools.bytesToHexString(slice);
            }else {
                Log_OC.v(TAG,HexTools.bytesToHexString(bytes));
                byte[] data = CRC16.bytesSub(bytes,0,bytes.length - 2);
                result = getTerminal(data);
            }

        }

        return result;
    }
}
