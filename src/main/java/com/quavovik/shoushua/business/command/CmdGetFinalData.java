/*
 * Wraps a payload for sending. It appends the payload's CRC16, prefixes a two-byte length,
 * Base64-encodes the result, and frames it between 0x06 0x09 and a closing 0x0a.
 */
package com.quavovik.shoushua.business.command;

import android.util.Base64;

import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;

public class CmdGetFinalData {
    private static final String TAG = CmdGetFinalData.class.getSimpleName();
    
    public static byte[] getData(byte[] b){
        byte[] crc16_value = CRC16.bytesToCrc16(b);
        byte[] add_crc = CRC16.bytesAppend(b, crc16_value);

        // The prefix is the last two bytes of CRC16.bytesFromInt for the length of the payload
        // plus CRC. It counts those bytes but not itself.
        byte[] add_length = CRC16.bytesAppend(CRC16.bytesSub(CRC16.bytesFromInt(add_crc.length), CRC16.bytesFromInt(add_crc.length).length - 2, 2),add_crc);
        Log_OC.v(TAG, "unBaseed data :" + HexTools.bytesToHexString(add_length, add_length.length));
        // NO_WRAP keeps line breaks out of the Base64 text, so the 0x0a appended afterwards is the
        // only one in the frame.
        byte[] b_data = Base64.encode(add_length, Base64.NO_WRAP);
        Log_OC.v(TAG,"******" + new String(b_data));
        Log_OC.v(TAG, "Baseed data: " + HexTools.bytesToHexString(b_data, b_data.length));
        byte[] data_header = {0x06,0x09};
        byte[] data_end = {0x0a};
        byte[] data_not_end = CRC16.bytesAppend(data_header, b_data);

        return  CRC16.bytesAppend(data_not_end, data_end);
    }

}
