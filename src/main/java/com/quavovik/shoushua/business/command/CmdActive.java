/*
 * Builds the activate and deactivate commands, both starting F1 00, and returns a reply as its hex
 * string, or null when there is no reply.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

/**
 * 功能：激活、去激活
 */

public class CmdActive extends CmdBaseBean<String> {
    private static final String TAG = CmdActive.class.getSimpleName();

    public static byte[] getAct(String type) {
        // type is appended as hex text, so "01" gives the bytes F1 00 00 01.
        String startTrade = "F1" + "0000" + type;
        return HexTools.hexStringToBytes(startTrade);
    }
    public static byte[] getDeAct() {
        // Always the four bytes F1 00 01 00.
        String startTrade = "F1" + "000100";
        return HexTools.hexStringToBytes(startTrade);
    }

    private static String getActive(byte[] response) {
        return HexTools.bytesToHexString(response);
    }

    @Override
    public String parseResponse(byte[] response) {
        String hexString = HexTools.bytesToHexString(response);
        Log_OC.v(TAG, hexString);
        return response == null ? null : getActive(response);
    }

}
