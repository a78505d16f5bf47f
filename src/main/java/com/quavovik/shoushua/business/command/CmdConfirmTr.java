/*
 * Sends the host's authorization results to the reader and reads the reply into a BankCardInfo.
 * getTr TLV-encodes the three hex strings under tags 89, 8a and 91 and puts the 72 03 00 00 header
 * in front. parseResponse parses the reply as TLV and copies each listed tag, as hex text, into
 * the matching BankCardInfo field. If the reply yields no TLV entries, the shared static
 * CmdBaseBean.ErrorBean.ERROR_CODE is set to "0001" and the result is null.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.bean.BankCardInfo;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.business.utility.TlvUtils;

import java.util.HashMap;

public class CmdConfirmTr extends CmdBaseBean<BankCardInfo> {

    private static final String TAG =  CmdConfirmTr.class.getSimpleName();

    public static byte[] getTr(String authCode,String authTransactionCode,String ARPC){
        String head = "72030000";
        String auCode = "89";
        String auaTCode = "8a";
        String authenticationResponseCode = "91";

        // A HashMap keeps no order, so the tag array passed to TlvUtils.encodeTlv below is what
        // lists 89, 8a and 91 in sequence.
        HashMap<String,byte[]> ResourceFamily = new HashMap<>();

        ResourceFamily.put(auCode, HexTools.hexStringToBytes(authCode));
        ResourceFamily.put(auaTCode, HexTools.hexStringToBytes(authTransactionCode));
        ResourceFamily.put(authenticationResponseCode, HexTools.hexStringToBytes(ARPC));

        byte[] encodes = TlvUtils.encodeTlv(ResourceFamily,new String[]{"89","8a","91"});


        // The encoded TLV is turned into hex and back so it can be joined to the hex header in one
        // conversion.
        return HexTools.hexStringToBytes(head + HexTools.bytesToHexString(encodes));
    }


    private static BankCardInfo getConfirmTr(byte[] data){
        String str  = HexTools.bytesToHexString(data);
        // The whole reply, from offset 0 to its end, is parsed as TLV. A null map and an empty map
        // are both treated as failure below.
        HashMap<String, byte[]> stringHashMap = TlvUtils.parseTLV(data,0,data.length);
        BankCardInfo bank = null;
        if (stringHashMap == null || stringHashMap.size() == 0){
            CmdBaseBean.ErrorBean.ERROR_CODE = "0001";
        }else {
            bank = new BankCardInfo();
            // If a tag is missing from the reply, get() returns null, and that null is passed
            // straight to HexTools.bytesToHexString. Each field therefore gets whatever that
            // helper returns for null.
            bank.setTVR(HexTools.bytesToHexString(stringHashMap.get("95")));
            bank.setAIP(HexTools.bytesToHexString(stringHashMap.get("82")));
            bank.setATC(HexTools.bytesToHexString(stringHashMap.get("9f36")));
            bank.setAppVersion(HexTools.bytesToHexString(stringHashMap.get("9f07")));
            bank.setCVM(HexTools.bytesToHexString(stringHashMap.get("9f34")));
            bank.setIFS(HexTools.bytesToHexString(stringHashMap.get("9f1e")));
            bank.setTermCap(HexTools.bytesToHexString(stringHashMap.get("9f33")));
            bank.setTermType(HexTools.bytesToHexString(stringHashMap.get("9f35")));
            bank.setUnPreData(HexTools.bytesToHexString(stringHashMap.get("9f37")));
            bank.setTransAmount(HexTools.bytesToHexString(stringHashMap.get("9f02")));
            bank.setOtherAmount(HexTools.bytesToHexString(stringHashMap.get("9f03")));
            bank.setExpDate(HexTools.bytesToHexString(stringHashMap.get("5f24")));
            bank.setCardNum(HexTools.bytesToHexString(stringHashMap.get("5a")));
            bank.setCardSn(HexTools.bytesToHexString(stringHashMap.get("5f34")));


            bank.setAuthTransactionCode(HexTools.bytesToHexString(stringHashMap.get("8a")));
            bank.setAuthCode(HexTools.bytesToHexString(stringHashMap.get("89")));

            bank.setReadCardMode(HexTools.bytesToHexString(stringHashMap.get("9f39")));
            bank.setTermCode(HexTools.bytesToHexString(stringHashMap.get("9f1a")));
            bank.setCurrCode(HexTools.bytesToHexString(stringHashMap.get("5f2a")));

            bank.setTransDate(HexTools.bytesToHexString(stringHashMap.get("9a")));

            bank.setTSI(HexTools.bytesToHexString(stringHashMap.get("9b")));
            bank.setARQC(HexTools.bytesToHexString(stringHashMap.get("9f26")));
            bank.setCID(HexTools.bytesToHexString(stringHashMap.get("9f27")));
            bank.setIssuAppData(HexTools.bytesToHexString(stringHashMap.get("9f10")));

        }

        return bank;
    }

    @Override
    public BankCardInfo parseResponse(byte[] bytes) {
        String result =  HexTools.bytesToHexString(bytes);
        // The hex string holds two characters per byte, so halving its length logs the byte count;
        // for example, a 10-byte reply gives 20 characters and logs 10. This log runs before the
        // null check.
        Log_OC.v(TAG,"reply length: " + (result == null ? 0 : result.length() / 2));
        return bytes == null?null:getConfirmTr(bytes);
    }
}
