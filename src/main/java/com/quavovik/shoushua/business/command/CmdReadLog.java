/*
 * Requests a stored transaction log entry and parses it into a BankCardInfo holding the date,
 * time, amounts, codes, merchant name, type and counter. An empty reply sets
 * CmdBaseBean.ErrorBean.ERROR_CODE to a fixed text message, and a reply with no TLV entries sets
 * it to "0001"; both cases return null.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.bean.BankCardInfo;
import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.TlvUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class CmdReadLog extends CmdBaseBean<BankCardInfo> {

    private static final String TAG =  CmdReadLog.class.getSimpleName();

    /**
     * lastNum is written in decimal into the header text. For example, 3 gives 72 04 03 00, while
     * a value of 10 or more adds digits and shifts the bytes that follow.
     */
    public static byte[] getLog(int lastNum){
        // the read mode fills the low digit of the third command byte
        String head = "72040" + lastNum + "00";

        return HexTools.hexStringToBytes(head);
    }


    private static BankCardInfo getReadLog(byte[] data){
        String str = HexTools.bytesToHexString(data);
        // Copying starts at offset 1 and takes data.length-1 bytes, so everything except the first
        // byte goes to TlvUtils.parseModuleTLV.
        byte[] head =CRC16.bytesSub(data,1,data.length-1);
        HashMap<String, byte[]> stringHashMap = TlvUtils.parseModuleTLV(head);
        BankCardInfo bank = null;
        if (stringHashMap == null || stringHashMap.size() == 0){
            CmdBaseBean.ErrorBean.ERROR_CODE = "0001";
        }else {
            bank = new BankCardInfo();
            bank.setTransDate(HexTools.bytesToHexString(stringHashMap.get("9a")));
            bank.setTransTime(HexTools.bytesToHexString(stringHashMap.get("9f21")));

            bank.setTransAmount(HexTools.bytesToHexString(stringHashMap.get("9f02")));
            bank.setOtherAmount(HexTools.bytesToHexString(stringHashMap.get("9f03")));

            bank.setTermCode(HexTools.bytesToHexString(stringHashMap.get("9f1a")));
            bank.setCurrCode(HexTools.bytesToHexString(stringHashMap.get("5f2a")));
            try {
                byte[] merchantName = stringHashMap.get("9f4e");
                // The null check keeps an absent 9f4e tag out of new String. The name is decoded
                // as GBK; if that charset is unsupported, the exception is printed and the name
                // stays unset.
                if (merchantName != null) {
                    bank.setMerchantName(new String(merchantName,"gbk"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            bank.setTransType(HexTools.bytesToHexString(stringHashMap.get("9c")));
            bank.setATC(HexTools.bytesToHexString(stringHashMap.get("9f36")));
        }

        return bank;
    }

    @Override
    public BankCardInfo parseResponse(byte[] bytes) {
        BankCardInfo result = null;
        if (bytes != null ) {
            // A non-null but empty reply has no entry to parse, so it is reported through
            // ERROR_CODE and never reaches getReadLog.
            if(bytes.length  == 0){
                CmdBaseBean.ErrorBean.ERROR_CODE = "暂无日志";
            }else
                result = getReadLog(bytes);
        }
        return result;
    }
}
