/*
 * Converts between Java primitives or strings and byte arrays, using big-endian order for numbers
 * and UTF-8 for text, so int2bytes and bytes2int undo each other, as do short2bytes and
 * byte2short.
 */
package com.fennonix.lib.manager.common.utils;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ByteUtils {

    /**
     * int to byte[ ]
     */
    public static byte[] int2bytes(int i) {
        ByteBuffer bBuffer = ByteBuffer.allocate(4);
        bBuffer.putInt(i);
        return bBuffer.array();
    }

    /**
     * byte[ ] to int
     */
    public static int bytes2int(byte[] bByte) {
        // Reads the first four bytes, most significant first; the masks and the unsigned shift
        // strip each lower byte's sign extension, so {0x00,0x00,0x01,0x02} gives 258.
        int i = (bByte[3] & 0xFF) |
                (bByte[2] << 8) & 0xFF00 |
                (bByte[1] << 24) >>> 8 |
                (bByte[0]) << 24;
        return i;
    }

    public static byte[] short2bytes(short i) {
        ByteBuffer bBuffer = ByteBuffer.allocate(2);
        bBuffer.putShort(i);
        return bBuffer.array();
    }

    public static short byte2short(byte[] header) {
        // Needs at least two bytes and masks only the low one, so {0x01,(byte)0xFF} yields 0x01FF,
        // which is 511.
        return (short) (header[0]<<8 | header[1] & 0xff);
    }

    public static String byte2String(byte[] msgBody) {
        String msg = null;
        // Both branches decode as UTF-8; msg stays null only if the older-platform branch throws.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.GINGERBREAD){
            msg =  new String(msgBody, Charset.forName("UTF-8"));
        } else {
            try {
                msg =  new String(msgBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    public static byte[] String2bytes(String msgBody) {
        byte[] byteArray = null;
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.GINGERBREAD){
            byteArray =  msgBody.getBytes(Charset.forName("UTF-8"));
        } else {
            try {
                byteArray =  msgBody.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return byteArray;
    }

}
