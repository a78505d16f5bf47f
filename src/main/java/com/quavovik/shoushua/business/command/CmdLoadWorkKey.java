/*
 * Builds the frame that loads work keys into the reader, made of the 72 05 00 00 header followed
 * by a TLV block, and returns the reader's reply as hex text.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.business.utility.TlvUtils;

import java.util.HashMap;

public class CmdLoadWorkKey extends CmdBaseBean<String> {

    private static final String TAG =  CmdLoadWorkKey.class.getSimpleName();

    public static byte[] getWork(int keyIndex,String tdkWorkKey,String pinWorkKey,String macWorkKey){
        Log_OC.v(TAG,"load work keys, index : " + keyIndex);
        String head = "72050000";
        String tag_01 = "01";
        String tag_02 = "02";
        String tag_03 = "03";
        String tag_04 = "04";

        HashMap<String,byte[]> ResourceFamily = new HashMap<>();
        // Tag 01 holds keyIndex as decimal text in the default charset, not as a binary number;
        // for example, 12 becomes the characters '1' and '2'.
        ResourceFamily.put(tag_01,(keyIndex + "").getBytes());
        // Tag order differs from parameter order: tag 02 takes the PIN key, 03 the MAC key and 04
        // the tdk key, which is the first key parameter. All three key strings must be hex.
        ResourceFamily.put(tag_02,HexTools.hexStringToBytes(pinWorkKey));
        ResourceFamily.put(tag_03,HexTools.hexStringToBytes(macWorkKey));
        ResourceFamily.put(tag_04,HexTools.hexStringToBytes(tdkWorkKey));

        byte[] encodes = TlvUtils.encodeTlv(ResourceFamily,new String[]{tag_01,tag_02,tag_03,tag_04});
        String s = HexTools.bytesToHexString(encodes);

        return HexTools.hexStringToBytes(head + s);
    }

    private static String getKey(byte[] data){
        return HexTools.bytesToHexString(data);
    }

    @Override
    public String parseResponse(byte[] bytes) {
        String result =  HexTools.bytesToHexString(bytes);
        Log_OC.v(TAG,result);
        return bytes == null?null:getKey(bytes);
    }
}
