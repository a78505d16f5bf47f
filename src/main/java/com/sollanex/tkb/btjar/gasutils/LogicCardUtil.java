/*
 * Routes logic memory card reads, writes and key changes from one shared entry point to three
 * per-card-type helpers, which are created once along with the single instance. Reads check the
 * length first. They then pick a helper by card type and turn that helper's hex-string reply into
 * bytes. Writes and the key update pass their arguments straight to the matching helper with no
 * checks here. setWaitTime pushes one wait value to all three helpers, while card type detection
 * is asked of the 4442 helper alone.
 */
package com.sollanex.tkb.btjar.gasutils;

import android.support.annotation.NonNull;

import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.utils.ByteUtil;
import com.sollanex.tkb.btjar.utils.CardErrorUtil;
import com.sollanex.tkb.btjar.utils.CardTypeEnum;

/**
 * 逻辑加密卡操作
 */

public class LogicCardUtil {
    /**
     * Shared instance, created on the first getInstrance call.
     */
    private static LogicCardUtil logicCardUtil = null;

    /**
     * Private so that instances come only from getInstrance.
     */
    private LogicCardUtil() {
    }

    /**
     * Besides 4442 reads and writes, this helper also answers getCardType for every card.
     */
    Card4442Util card4442Util = new Card4442Util();

    Card24Util card24Util = new Card24Util();

    Card102Util card102Util = new Card102Util();

    /**
     * The first call creates the instance and, with it, the three helpers.
     */
    public static LogicCardUtil getInstrance() {
        if (logicCardUtil == null) {
            logicCardUtil = new LogicCardUtil();
        }
        return logicCardUtil;
    }

    //设置读卡器读卡等待时间
    public void setWaitTime(int waitTime) {
        // The same wait goes to every helper, so a later read or write of any card type uses it.
        card4442Util.setWaitTime(waitTime);
        card24Util.setWaitTime(waitTime);
        card102Util.setWaitTime(waitTime);
    }

    public CardTypeEnum getCardType() throws CardException {
        // Detection is asked of the 4442 helper whatever card is inserted.
        return card4442Util.getCardType();
    }

    /**
     * 按卡类型读逻辑卡
     *
     * @param addrHigh     起始地址
     * @param readLen      读取长度(1-255)
     * @param cardTypeEnum 卡类型
     * @return
     * @throws CardException
     */
    public byte[] readCard(byte addrHigh, int readLen, @NonNull CardTypeEnum cardTypeEnum) throws CardException {
        // readLen must fit in one unsigned byte because it is cast to byte below. For example, 200
        // becomes (byte) -56, which carries the bit pattern 0xC8. A value of 0 or 256 throws with
        // code 1017.
        if ((readLen <= 0) || (readLen > 255)) {
            throw new CardException("1017", CardErrorUtil.getErrorMsg("1017"));
        }

        byte[] recvByte = null;
        String recv = null;
        // @NonNull is only a hint, so null is tested explicitly. Null, or any type other than
        // these three, falls through to error 1016.
        if (cardTypeEnum != null && cardTypeEnum == CardTypeEnum.CARD4442) {
            recv = card4442Util.readLoginCard(addrHigh, (byte) readLen);
        } else if (cardTypeEnum != null && cardTypeEnum == CardTypeEnum.CARD102) {
            recv = card102Util.readLoginCard(addrHigh, (byte) readLen);
        } else if (cardTypeEnum != null && cardTypeEnum == CardTypeEnum.CARD24) {
            // Type 24 cards use the helper's readLoginCard24 method, not readLoginCard.
            recv = card24Util.readLoginCard24(addrHigh, (byte) readLen);
        } else {
            throw new CardException("1016", CardErrorUtil.getErrorMsg("1016"));
        }
        // A null reply from the helper gives a null result, not an empty array.
        if (recv != null) {
            recvByte = ByteUtil.hexStr2Byte(recv);
        }

        return recvByte;
    }


    /**
     * 读逻辑卡102
     *
     * @param security_code 用户密码
     * @param addrHigh      起始地址
     * @param readLen       读取长度(1-255)
     * @return
     * @throws CardException
     */
    public byte[] readCard102(byte[] security_code, byte addrHigh, int readLen) throws CardException {
        // Same 1–255 check as readCard, but here readLen reaches the helper as an int and is not
        // cast to byte.
        if ((readLen <= 0) || (readLen > 255)) {
            throw new CardException("1017", CardErrorUtil.getErrorMsg("1017"));
        }
        byte[] recvByte = null;
        // The user security code goes to the 102 helper together with the address and length. A
        // null reply returns null.
        String dataStr = card102Util.readLoginCard(security_code, addrHigh, readLen);
        if (dataStr != null) {
            recvByte = ByteUtil.hexStr2Byte(dataStr);
        }
        return recvByte;
    }


    /**
     * 写逻辑卡4442
     * addr 写入地址，key1、key2 密码数据，data 写入数据
     * throws CardException
     */

    public void writeCard4442(byte addr, byte[] key1, byte[] data, byte[] key2) throws CardException {
        // Pass-through with no argument checks here, so length or null errors surface from the
        // 4442 helper.
        card4442Util.writeLogicCard(addr, key1, data, key2);
    }

    /**
     * 写逻辑卡102的两个区域
     * 参数依次为：用户密码，ez1密码地址及密码，ez1数据地址及数据，ez2密码地址及密码，ez2数据地址及数据
     * throws CardException
     */

    public void writeCard102(byte[] security_code, byte user_ez1Addr, byte[] user_ez1, byte user_ez2Addr, byte[] user_ez2, byte order1Addr, byte[] order1Code, byte order2Addr, byte[] order2Code) throws CardException {
        // Arguments reach the 102 helper in exactly this order, so callers must keep the order of
        // the parameter list.
        card102Util.writeLogicCard(security_code, user_ez1Addr, user_ez1, user_ez2Addr, user_ez2, order1Addr, order1Code, order2Addr, order2Code);
    }


    /**
     * qinchuan逻辑卡操作，写102卡的两个区域
     * 参数依次为：用户密码，ez1密码地址及密码，ez1数据地址及数据，ez2密码地址及密码，ez2数据地址及数据
     * throws CardException
     */

    public void writeCard102_qinchuan(byte[] security_code, byte user_ez1Addr, byte[] user_ez1, byte user_ez2Addr, byte[] user_ez2, byte order1Addr, byte[] orderCode1
            , byte order2Addr, byte[] orderCode2) throws CardException {
        // Same arguments as writeCard102, but it calls the helper's writeLogicCard_qinchuan
        // variant.
        card102Util.writeLogicCard_qinchuan(security_code, user_ez1Addr, user_ez1, user_ez2Addr, user_ez2, order1Addr, orderCode1, order2Addr, orderCode2);
    }


    /**
     * user:用户的102的密码
     * ez1KeyAddr :区域密码地址，ez1Key：区域密码
     * ez1Addr :区域数据地址，ez1：区域写入的数据
     *
     * @throws CardException
     */
    //只写一个区域
    public void writeCard102(byte[] user, byte ez1KeyAddr, byte[] ez1Key, byte ez1Addr, byte[] ez1) throws CardException {
        // Overload that writes a single zone: its key at ez1KeyAddr, then its data at ez1Addr.
        card102Util.writeLogicCard(user, ez1KeyAddr, ez1Key, ez1Addr, ez1);
    }

    /**
     * 用用户密码写102逻辑卡数据
     *
     * @param security_code 用户密码
     * @param dataAddr      数据地址
     * @param data          写入数据
     */
    public void writeLogicCard(byte[] security_code, byte dataAddr, byte[] data) throws CardException {
        // Writes data with only the user security code.
        card102Util.writeLogicCard(security_code, dataAddr, data);
    }

    /**
     * 写逻辑卡24
     *
     * @param seedAddr  写入地址
     * @param writeData 写数据内容
     * @throws CardException
     */
    public void writeCard24(byte seedAddr, byte[] writeData) throws CardException {
        // Type 24 cards take no key; only an address and the data are passed.
        card24Util.writeLogicCard24(seedAddr, writeData);
    }


    /**
     * @param oldSecurityCode
     * @param newSecurityCode 更新用户认证密码,需要输入原密码
     * @throws CardException
     */
    public void updateUserKey102(byte[] oldSecurityCode, byte[] newSecurityCode) throws CardException {
        // The helper method is named updataUserKey. The old code is passed alongside the new one.
        card102Util.updataUserKey(oldSecurityCode, newSecurityCode);
    }
}
