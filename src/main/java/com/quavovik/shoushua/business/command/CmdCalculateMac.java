/*
 * Builds the MAC command, which is the header 72 06 00 00 followed by TLV items 05 (key index) and
 * 06 (message). It returns the device reply as hex, or null when there is none.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.business.utility.TlvUtils;

import java.util.HashMap;

/**
 * 功能：计算MAC值
 */

public class CmdCalculateMac extends CmdBaseBean<String> {
    private static final String TAG = CmdCalculateMac.class.getSimpleName();

    /**
     * 拼接命令包
     *
     * @param mk   密钥索引
     * @param data 参与计算MAC的数据
     * @return 命令包
     */
    public static byte[] getMac(int mk, byte[] data) {
        // Reads data.length, so a null message throws NullPointerException before any command is
        // built.
        Log_OC.v(TAG, "message: " + HexTools.bytesToHexString(data) + "\nmessage.Length: " + data.length);
        String startTrade = "7206" + "0000";

        HashMap<String, byte[]> map = new HashMap<>();
        // The key index goes as ASCII decimal digits, not as a binary number, so 2 becomes the
        // byte 0x32.
        map.put("05", ("" + mk).getBytes());

        // message
        map.put("06", data);

        // Items are written as 05 first, then 06.
        byte[] bytes = TlvUtils.encodeTlv(map, new String[]{"05", "06"});
        String tlvHex = HexTools.bytesToHexString(bytes);

        String result = startTrade + tlvHex;
        return HexTools.hexStringToBytes(result);
    }

    @Override
    public String parseResponse(byte[] response) {
        String hexString = HexTools.bytesToHexString(response);
        Log_OC.v(TAG, hexString);
        return response == null ? null : calculateMac(response);
    }

    private static String calculateMac(byte[] response) {
        return HexTools.bytesToHexString(response);
    }

}
