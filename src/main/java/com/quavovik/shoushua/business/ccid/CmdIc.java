/*
 * Returns a fixed four-byte command for type 128 (power-on, per the inline note) or 129
 * (power-off), and null for any other type, so callers must check the result before sending it.
 */
package com.quavovik.shoushua.business.ccid;

import com.quavovik.shoushua.business.utility.HexTools;

public class CmdIc {

    public static byte[] getIc(int type) {
        byte[] request = null;
        switch (type) {
            case 128:
                request = HexTools.hexStringToBytes("7a800000");// 上电命令
                break;
            case 129:
                request = HexTools.hexStringToBytes("7a810000");// 下电命令
                break;
            default:
                break;
        }
        return request;
    }

}
