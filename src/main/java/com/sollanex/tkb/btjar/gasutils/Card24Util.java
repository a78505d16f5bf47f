/*
 * Reads and writes a 24-type card by sending reset24, then one raw command (0x22 to read, 0x21 to
 * write) through bThHelper.sendApdu, then calling unReset, with no key step.
 */
package com.sollanex.tkb.btjar.gasutils;

import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.utils.ByteUtil;
import com.sollanex.tkb.btjar.utils.CardErrorUtil;

public class Card24Util extends BaseCardUtil {

    protected Card24Util() {}

    /**
     * 读取24型登录卡内的数据
     */
    public String readLoginCard24(byte addr, byte readLen) throws CardException {
        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        String readDate;
        bThHelper.sendApdu(ByteUtil.hexToStr(reset24), waitTime, false);
        // Address and length go as single bytes, not split into nibbles as for the 102 card.
        byte[] readApdu = {0x22,
                addr,
                readLen
        };

        readDate = bThHelper.sendApdu(ByteUtil.hexToStr(readApdu), waitTime, false);

        unReset();
        return readDate;

    }

    /**
     * 写入逻辑卡内数据
     */
    public void writeLogicCard24(byte addr, byte[] data) throws CardException {
        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        // Empty data is rejected with 1014 before the reset, so nothing reaches the card.
        if (data == null || data.length <= 0) {
            throw new CardException("1014", CardErrorUtil.getErrorMsg("1014"));
        }
        bThHelper.sendApdu(ByteUtil.hexToStr(reset24), waitTime, false);
        // Length is cast to a byte, so 300 bytes of data would be announced as 44.
        byte[] writeDataHead = {0x21, addr, (byte) data.length};
        byte[] writeDataApdu = ByteUtil.bytePlus(writeDataHead, data);
        bThHelper.sendApdu(ByteUtil.hexToStr(writeDataApdu), waitTime, false);
        unReset();
    }

}
