/*
 * Talks to a 1608-type card through the inherited bThHelper, sending hex-encoded byte commands
 * with bThHelper.sendApdu. Unlike the other card helpers, these methods return booleans instead of
 * throwing. A missing or disconnected helper gives false, and so does a caught CardException after
 * its stack trace is printed. Data reads and writes first select a zone with 0x1A and then read
 * (0x16) or write (0x17) at an offset, while key checks (0x19) and the configuration read (0x18)
 * go out on their own. Writes and key checks count as successful only when the reply ends in 9000,
 * and reads only when the reply is long enough.
 */
package com.sollanex.tkb.btjar.gasutils;

import android.util.Log;

import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no constructor, so unlike the other card helpers it gets Java's default public one.
 */
public class Card1608Util extends BaseCardUtil {

    /**
     * 检查1608卡片
     */
    public boolean CheckCard1608() {
        boolean re = false;
        String recv = null;
        // Sends reset1608 and reports a 1608 card only when the first reply byte is 0x05. A reply
        // that parses to null or an empty array, or a caught CardException, leaves the result
        // false.
        try {
            if (bThHelper != null && bThHelper.isConnected()) {
                Log.i("1608apdu Str:", ByteUtil.hexToStr(reset1608));
                recv = bThHelper.sendApdu(ByteUtil.hexToStr(reset1608), waitTime, false);
                Log.i("1608apdu recv:", recv);
                byte[] recvByte = ByteUtil.hexStr2Byte(recv);
                if (recvByte != null && recvByte.length >= 1 && recvByte[0] == 0x05) {
                    re = true;
                }
            }
        } catch (CardException e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * 读取1608卡内指定区域的数据
     */
    public boolean ReadDataOf1608Card(int zone, int offset, int len, byte[] bData) {

        try {
            if (bThHelper != null && bThHelper.isConnected()) {
                // Read command is 0x16, an offset byte and a length byte, each a one-byte
                // ByteUtil.intToHex encoding.
                byte[] head = {0x16};
                byte[] lenByte = ByteUtil.intToHex(len, 1);
                byte[] offsetByte = ByteUtil.intToHex(offset, 1);
                //先选择数据区
                byte[] selectHead = {0x1A};
                byte[] zoneByte = ByteUtil.intToHex(zone, 1);
                byte[] selectApdu = ByteUtil.bytePlus(selectHead, zoneByte);
                // The reply to the zone select is not examined; the read goes ahead regardless.
                bThHelper.sendApdu(ByteUtil.hexToStr(selectApdu), waitTime, false);

                //再读出数据
                byte[] apdu = ByteUtil.bytePlus(head, offsetByte, lenByte);
                String recv = bThHelper.sendApdu(ByteUtil.hexToStr(apdu), waitTime, false);
                byte[] recvByte = ByteUtil.hexStr2Byte(recv);
                // Copies at most len bytes. A missing or short reply gives false.
                int copyLen = Math.min(len, bData.length);
                if (recvByte == null || recvByte.length < copyLen) {
                    return false;
                }
                System.arraycopy(recvByte, 0, bData, 0, copyLen);
                return true;
            }
        } catch (CardException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 向1608卡内写入数据
     */
    public boolean WriteDataOf1608Card(int zone, int offset, int len, byte[] bData) {

        try {
            if (bThHelper != null && bThHelper.isConnected()) {
                // Null or empty data returns false before the zone is even selected.
                if (bData == null || bData.length <= 0) {
                    return false;
                }

                byte[] head = {0x17};

                //先选择数据区
                byte[] selectHead = {0x1A};
                byte[] zoneByte = ByteUtil.intToHex(zone, 1);
                byte[] selectApdu = ByteUtil.bytePlus(selectHead, zoneByte);
                bThHelper.sendApdu(ByteUtil.hexToStr(selectApdu), waitTime, false);

                List<String> dateList = new ArrayList<String>();

                //按16byte分开
                int paseLen = 0;
                // Splits bData so that every piece after the first starts on a 16-byte boundary: a
                // head up to the next boundary, then full 16-byte pieces, then a tail. For
                // example, offset 10 with 40 bytes gives pieces of 6, 16, 16 and 2 bytes, written
                // at offsets 10, 16, 32 and 48. Offset 10 with 3 bytes gives a single 3-byte
                // piece.
                if (offset % 16 > 0) {//说明当前地址开始写时不在16对齐位置
                    paseLen = Math.min(16 - offset % 16, bData.length);
                    dateList.add(ByteUtil.hexToStr(bData, 0, paseLen));
                }

                for (int i = 0; i < (bData.length - paseLen) / 16; i++) {
                    dateList.add(ByteUtil.hexToStr(bData, 16 * i + paseLen, 16));
                }

                if ((bData.length - paseLen) % 16 > 0) {
                    int num = (bData.length - paseLen) % 16;
                    dateList.add(ByteUtil.hexToStr(bData, bData.length - num, num));
                }

                int thisOffset = offset;
                //再写入数据
                for (int i = 0; i < dateList.size(); i++) {
                    String va = dateList.get(i);
                    // Each piece is kept as hex text with two characters per byte, so halving the
                    // length gives the byte count for both the length field and the offset step.
                    int dataLen = va.length() / 2;
                    byte[] offsetByte = ByteUtil.intToHex(thisOffset, 1);
                    byte[] lenByte = ByteUtil.intToHex(dataLen, 1);
                    byte[] apdu = ByteUtil.bytePlus(head, offsetByte, lenByte, ByteUtil.hexStr2Byte(va));
                    String recv = bThHelper.sendApdu(ByteUtil.hexToStr(apdu), waitTime, false);
                    // A chunk the card does not take (its reply not ending in 9000) gives false.
                    if (recv == null || !recv.endsWith("9000")) {
                        return false;
                    }
                    // Once the running offset reaches 255 the loop stops and true is returned even
                    // if pieces remain; e.g. a 16-byte piece at offset 240 ends the write.
                    thisOffset += dataLen;
                    if (thisOffset >= 255) {
                        break;
                    }
                }
                return true;
            }
        } catch (CardException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 验证1608卡读密码
     */
    public boolean Verify1608ReadKey(int zone, int len, byte[] bKey) {

        try {
            if (bThHelper != null && bThHelper.isConnected()) {

                // Key-check command is 0x19, then 0x01 for the read key, the zone byte and the key
                // bytes.
                byte[] head = {0x19, 0x01};
                byte[] zoneByte = ByteUtil.intToHex(zone, 1);
                byte[] apdu = ByteUtil.bytePlus(head, zoneByte, bKey);
                String recv = bThHelper.sendApdu(ByteUtil.hexToStr(apdu), waitTime, false);
                // True only when the card accepts the key, its reply ending in 9000.
                return recv != null && recv.endsWith("9000");
            }
        } catch (CardException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 验证1608卡写密码
     */
    public boolean Verify1608WriteKey(int zone, int len, byte[] bKey) {

        try {
            if (bThHelper != null && bThHelper.isConnected()) {

                // Differs from Verify1608ReadKey only in the second header byte, 0x00 for the
                // write key.
                byte[] head = {0x19, 0x00};
                byte[] zoneByte = ByteUtil.intToHex(zone, 1);

                byte[] apdu = ByteUtil.bytePlus(head, zoneByte, bKey);
                String recv = bThHelper.sendApdu(ByteUtil.hexToStr(apdu), waitTime, false);
                return recv != null && recv.endsWith("9000");
            }
        } catch (CardException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 获取1608卡配置区数据
     */
    public boolean Get1608ConfigZoneData(int offset, int len, byte[] data_buffer) {


        try {
            if (bThHelper != null && bThHelper.isConnected()) {
                // Configuration read is 0x18, offset and length, with no zone select beforehand,
                // unlike ReadDataOf1608Card.
                byte[] head = {0x18};

                byte[] lenByte = ByteUtil.intToHex(len, 1);
                byte[] offsetByte = ByteUtil.intToHex(offset, 1);

                byte[] apdu = ByteUtil.bytePlus(head, offsetByte, lenByte);
                String recv = bThHelper.sendApdu(ByteUtil.hexToStr(apdu), waitTime, false);

                byte[] recvByte = ByteUtil.hexStr2Byte(recv);
                // Same copy rule as ReadDataOf1608Card: at most len bytes; a missing or short
                // reply gives false.
                int copyLen = Math.min(len, data_buffer.length);
                if (recvByte == null || recvByte.length < copyLen) {
                    return false;
                }
                System.arraycopy(recvByte, 0, data_buffer, 0, copyLen);
                return true;
            }
        } catch (CardException e) {
            e.printStackTrace();
        }
        return false;


    }


}
