/*
 * Detects the card type and handles 4442-type card access over the inherited bThHelper.
 * getCardType sends resetAll and maps the first reply byte to a CardTypeEnum. The read and write
 * methods reset with reset4442, send raw byte commands through bThHelper.sendApdu and finish with
 * unReset. Writing follows a fixed order: user key (0x33), then data (0x38), then key2 (0x32) when
 * given, with no reply examined along the way.
 */
package com.sollanex.tkb.btjar.gasutils;

import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.utils.ByteUtil;
import com.sollanex.tkb.btjar.utils.CardErrorUtil;
import com.sollanex.tkb.btjar.utils.CardTypeEnum;

public class Card4442Util extends BaseCardUtil {

    protected Card4442Util() {}

    /**
     * 获取卡片类型
     */
    public CardTypeEnum getCardType() throws CardException {

        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        CardTypeEnum cte;
        String recv;
        // Passes a fixed 3000 in place of waitTime, and no unReset follows this reset.
        recv = bThHelper.sendApdu(ByteUtil.hexToStr(resetAll), 3000, false);
        if (recv != null) {
            byte[] data = ByteUtil.hexStr2Byte(recv);
            // Only the first reply byte decides the type; an empty or null reply, or a first byte
            // outside 0x01 to 0x04, gives UNKNOWN.
            if (data.length >= 1) {
                if (data[0] == 0x01) {//CPU
                    cte = CardTypeEnum.CPU;
                } else if (data[0] == 0x02) {//102
                    cte = CardTypeEnum.CARD102;
                } else if (data[0] == 0x03) {//4442
                    cte = CardTypeEnum.CARD4442;
                } else if (data[0] == 0x04) {//24型
                    cte = CardTypeEnum.CARD24;
                } else {
                    cte = CardTypeEnum.UNKNOWN;
                }
            } else {
                cte = CardTypeEnum.UNKNOWN;
            }
        } else {
            cte = CardTypeEnum.UNKNOWN;
        }
        return cte;
    }

    /**
     * 读取4442卡片
     */
    public String readLoginCard(byte addr, byte readLen) throws CardException {

        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        String readDate;
        bThHelper.sendApdu(ByteUtil.hexToStr(reset4442), waitTime, false);
        // Read command is 0x30 with address and length as single bytes.
        byte[] readApdu = {0x30,
                addr,
                readLen
        };

        readDate = bThHelper.sendApdu(ByteUtil.hexToStr(readApdu), waitTime, false);
        unReset();
        return readDate;

    }


    /**
     * 写入4442逻辑卡内容
     *
     * @param addr 数据写入地址
     * @param key1 用户密码
     * @param data 需要写入的数据
     * @param key2 卡商代码密码
     */
    public void writeLogicCard(byte addr, byte[] key1, byte[] data, byte[] key2) throws CardException {
        if (bThHelper != null && !bThHelper.isConnected()) {
            throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
        }
        // key1 must be non-empty (1015), while key2 is optional.
        if (key1 == null || key1.length <= 0) {
            throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
        }
        bThHelper.sendApdu(ByteUtil.hexToStr(reset4442), waitTime, false);
        //验证用户密码
        byte[] key1Head = {0x33};
        byte[] key1Apdu = ByteUtil.bytePlus(key1Head, key1);
        bThHelper.sendApdu(ByteUtil.hexToStr(key1Apdu), waitTime, false);

        //写入数据
        if (data != null && data.length > 0) {
            byte[] dataHead = {0x38, addr, (byte) data.length};
            byte[] writeDataApdu = ByteUtil.bytePlus(dataHead, data);
            bThHelper.sendApdu(ByteUtil.hexToStr(writeDataApdu), waitTime, false);
        } else {
            unReset();
            throw new CardException("1014", CardErrorUtil.getErrorMsg("1014"));
        }
        //验证卡商密码
        if (key2 != null && key2.length >= 3) {
            byte[] key2Head = {0x32};
            byte[] key2Apdu = ByteUtil.bytePlus(key2Head, key2);
            bThHelper.sendApdu(ByteUtil.hexToStr(key2Apdu), waitTime, false);
        }
        unReset();
    }


}
