/*
 * Starts the PIN-entry step with the fixed header 72 02 00 00 and parses the TLV reply into a
 * BankCardInfo. The result holds the cryptogram fields, the counter, the verification results and
 * the encrypted PIN under tag 99. If TlvUtils.parseTLV finds no entries,
 * CmdBaseBean.ErrorBean.ERROR_CODE is set to "0001" and the result is null.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.bean.BankCardInfo;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.business.utility.TlvUtils;

import java.util.HashMap;

public class CmdInputPwd extends CmdBaseBean<BankCardInfo> {


    private static final String TAG =  CmdInputPwd.class.getSimpleName();

    public static byte[] getPwd(){
        String head = "72020000";
        return HexTools.hexStringToBytes(head);
    }


    private static BankCardInfo getPwdInfo(byte[] data){
        String str = HexTools.bytesToHexString(data);
        // Only the tags read below are copied and any others are dropped. A missing tag passes
        // null to HexTools.bytesToHexString.
        HashMap<String, byte[]> stringHashMap = TlvUtils.parseTLV(data,0,data.length);
        BankCardInfo bank = null;
        if (stringHashMap == null || stringHashMap.size() == 0){
            CmdBaseBean.ErrorBean.ERROR_CODE = "0001";
        }else {
            bank = new BankCardInfo();
            bank.setARQC(HexTools.bytesToHexString(stringHashMap.get("9f26")));
            bank.setCID(HexTools.bytesToHexString(stringHashMap.get("9f27")));
            bank.setIssuAppData(HexTools.bytesToHexString(stringHashMap.get("9f10")));

            bank.setATC(HexTools.bytesToHexString(stringHashMap.get("9f36")));
            bank.setTVR(HexTools.bytesToHexString(stringHashMap.get("95")));
            bank.setCVM(HexTools.bytesToHexString(stringHashMap.get("9f34")));
            bank.setTSI(HexTools.bytesToHexString(stringHashMap.get("9b")));
            bank.setEncryptPin(HexTools.bytesToHexString(stringHashMap.get("99")));


        }

        return bank;
    }

    @Override
    public BankCardInfo parseResponse(byte[] bytes) {
        String result =  HexTools.bytesToHexString(bytes);
        Log_OC.v(TAG,result);
        // The reply is logged before the null check. A null reply returns null and leaves
        // ERROR_CODE unchanged.
        return bytes == null?null:getPwdInfo(bytes);
    }
}
