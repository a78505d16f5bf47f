/*
 * Builds the PIN-block command, which is the header 72 07 00 00 followed by TLV items 07 to 0B. It
 * returns the device reply as hex, or null when there is none.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.business.utility.TlvUtils;

import java.util.HashMap;

/**
 * 功能：计算PIN BLOCK值
 */

public class CmdCalculatePinBlock extends CmdBaseBean<String> {
    private static final String TAG = CmdCalculatePinBlock.class.getSimpleName();

    /**
     * 拼接命令包
     *
     * @param cardNo     卡号
     * @param cardNoFlag 卡号标识
     * @param pin        密码
     * @param otherAcct  其他参数
     * @param keyId      密钥索引
     * @return 命令包
     */
    public static byte[] getPinBlock(String cardNo, String cardNoFlag, String pin, String otherAcct, int keyId) {
        // Logs only the flag and the other parameters; the card number and PIN are not written to
        // the log.
        Log_OC.v(TAG, "cardNoFlag: " + cardNoFlag + "\notherParams: " + otherAcct);
        String startTrade = "7207" + "0000";

        // Each value is sent as String.getBytes(), which uses the platform default charset, and a
        // null argument throws NullPointerException there. keyId goes as ASCII digits, so 3
        // becomes 0x33.
        HashMap<String, byte[]> map = new HashMap<>();
        // cardNo
        map.put("07", cardNo.getBytes());

        // cardNo flag
        map.put("08", cardNoFlag.getBytes());

        // pin
        map.put("09", pin.getBytes());

        // other Params
        map.put("0A", otherAcct.getBytes());

        // keyId
        map.put("0B", ("" + keyId).getBytes());

        // Items are written in tag order 07, 08, 09, 0A, 0B.
        byte[] bytes = TlvUtils.encodeTlv(map, new String[]{"07", "08", "09", "0A", "0B"});
        String tlvHex = HexTools.bytesToHexString(bytes);

        String resutl = startTrade + tlvHex;
        return HexTools.hexStringToBytes(resutl);
    }

    private static String calculatePin(byte[] response) {
        return HexTools.bytesToHexString(response);
    }

    @Override
    public String parseResponse(byte[] response) {
        String hexString = HexTools.bytesToHexString(response);
        Log_OC.v(TAG, hexString);
        return response == null ? null : calculatePin(response);
    }

}
