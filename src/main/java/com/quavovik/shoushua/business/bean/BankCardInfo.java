/*
 * Carries the data of one card read as hex strings, one field per tag, and turns a subset of them
 * back into a TLV hex block. CmdBeginTrade creates and fills an instance from the device's
 * start-trade reply. getField55Data later reads the cryptogram, terminal and transaction fields
 * back through the getters, converts each to bytes and encodes them in a fixed tag order. Most
 * fields are plain hex of the received bytes, so text values such as names stay hex-encoded. The
 * card number, expiry and sequence number are reshaped while being filled.
 */
package com.quavovik.shoushua.business.bean;

import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.TlvUtils;

import java.util.HashMap;

/**
 * Every field is a String with no default, so any field whose tag was never received or set stays
 * null.
 */
public class BankCardInfo {

    private String merchantName;//商户名称
    /**
     * Hex of tag 9f39 from the start-trade reply.
     */
    private String readCardMode;//刷卡模式
    /**
     * Hex of tag 41.
     */
    private String fallback;
    /**
     * Hex of tag 57, stored as received; nothing here decrypts it.
     */
    private String encyTrack2;//二磁道加密信息
    /**
     * Hex of tag 58, stored as received.
     */
    private String encyTrack3;//三磁道加密信息
    /**
     * Hex of tag 5a with every 'f' and 'd' character removed, so only the digits remain.
     */
    private String cardNum;//卡号
    /**
     * First four hex characters of tag 5f24 when that tag is three bytes; otherwise its full hex.
     */
    private String expDate;//卡有效期
    /**
     * Hex of tag 5f34 with a leading '0' added, so the one byte 01 becomes "001".
     */
    private String cardSn;//卡片序列号
    /**
     * Hex of tag 9f26; getField55Data writes it back under 9F26.
     */
    private String ARQC;
    private String CID;
    /**
     * Hex of tag 9f37.
     */
    private String unPreData;
    /**
     * Hex of tag 9f10.
     */
    private String issuAppData;
    private String ATC;
    private String TVR;
    /**
     * Hex of tag 9a; getField55Data writes it back under 9A.
     */
    private String transDate;
    /**
     * Hex of tag 9f21; getField55Data does not include it.
     */
    private String transTime;
    private String transType;
    private String transAmount;
    private String currCode;
    private String AIP;
    private String termCode;
    private String otherAmount;
    private String termCap;
    /**
     * Not filled by CmdBeginTrade, so it holds only what a caller passes to setCVM.
     */
    private String CVM;
    private String termType;
    private String IFS;
    private String AID;
    /**
     * Hex of tag 9f07. getField55Data does not read it; it takes 9F09 from applicationVersion
     * instead.
     */
    private String appVersion;
    private String transSequCnt;
    private String cardProdIden;
    private String TSI;
    /**
     * Hex of tag 50 bytes, not decoded text.
     */
    private String applLabel;
    /**
     * Hex of tag 9f12 bytes, not decoded text.
     */
    private String applName;
    /**
     * Hex of tag df31.
     */
    private String result;
    /**
     * Hex of tag 5f20 bytes, not decoded text, so it must be decoded before display.
     */
    private String cardHolderName;//持卡人姓名
    private String cardTransQuality;
    private String authCode;//授权码
    private String authTransactionCode;//认证交易代码
    /**
     * Hex of tag 91.
     */
    private String arpc;
    private String encryptPin;
    /**
     * Hex of tag 9f09; this is the value getField55Data sends as 9F09.
     */
    private String applicationVersion;
    /**
     * Hex of tag 0d.
     */
    private String random;
    /**
     * Hex of tag 0e.
     */
    private String pinpadid;


    /**
     * Static, so the bean is passed in explicitly. It builds a hex string of TLV items from 21
     * fields: each hex field goes through HexTools.hexStringToBytes into a map, and
     * TlvUtils.encodeTlvExclusive receives the map plus the tag order. Map keys are upper-case tag
     * strings and must match the order array's entries exactly, because HashMap lookups are
     * case-sensitive.
     */
    public static String getField55Data(BankCardInfo bankCardInfo) {
        // 构造tlv结构数据包
        HashMap<String, byte[]> map = new HashMap<>();
        // 加入IC卡数据
        map.put("9F26", HexTools.hexStringToBytes((bankCardInfo.getARQC())));
        map.put("9F27", HexTools.hexStringToBytes(bankCardInfo.getCID()));
        map.put("9F10", HexTools.hexStringToBytes(bankCardInfo.getIssuAppData()));
        map.put("9F37", HexTools.hexStringToBytes(bankCardInfo.getUnPreData()));
        map.put("9F36", HexTools.hexStringToBytes(bankCardInfo.getATC()));
        map.put("95", HexTools.hexStringToBytes(bankCardInfo.getTVR()));
        map.put("9A", HexTools.hexStringToBytes(bankCardInfo.getTransDate()));
        map.put("9C", HexTools.hexStringToBytes(bankCardInfo.getTransType()));
        map.put("9F02", HexTools.hexStringToBytes(bankCardInfo.getTransAmount()));
        map.put("5F2A", HexTools.hexStringToBytes(bankCardInfo.getCurrCode()));
        map.put("82", HexTools.hexStringToBytes(bankCardInfo.getAIP()));
        map.put("9F1A", HexTools.hexStringToBytes(bankCardInfo.getTermCode()));
        map.put("9F03", HexTools.hexStringToBytes(bankCardInfo.getOtherAmount()));
        map.put("9F33", HexTools.hexStringToBytes(bankCardInfo.getTermCap()));
        // CmdBeginTrade never sets CVM, so call setCVM before this method when tag 9F34 must carry
        // a value.
        map.put("9F34", HexTools.hexStringToBytes(bankCardInfo.getCVM()));
        map.put("9F35", HexTools.hexStringToBytes(bankCardInfo.getTermType()));
        map.put("84", HexTools.hexStringToBytes(bankCardInfo.getAID()));
        map.put("9F41", HexTools.hexStringToBytes(bankCardInfo.getTransSequCnt()));
        // Tag 9F09 takes applicationVersion (received as 9f09), not appVersion (received as 9f07).
        map.put("9F09", HexTools.hexStringToBytes(bankCardInfo.getApplicationVersion()));
        map.put("9F1E", HexTools.hexStringToBytes(bankCardInfo.getIFS()));
        map.put("9F63", HexTools.hexStringToBytes(bankCardInfo.getCardProdIden()));

        // HashMap iteration order is unspecified, so the output sequence is given separately here.
        // A tag added to the map needs a matching entry, in the same case, to get a defined
        // position.
        String[] order = {
                "9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02", "5F2A", "82",
                "9F1A", "9F03", "9F33", "9F34", "9F35", "84", "9F41", "9F09", "9F1E", "9F63"
        };

        byte[] bytes = TlvUtils.encodeTlvExclusive(map, order);
        // The result has two hex characters per encoded byte.
        return HexTools.bytesToHexString(bytes);
    }

    public String getReadCardMode() {
        return readCardMode;
    }

    public void setReadCardMode(String readCardMode) {
        this.readCardMode = readCardMode;
    }


    public String getFallback() {
        return fallback;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }

    public String getEncyTrack2() {
        return encyTrack2;
    }

    public void setEncyTrack2(String encyTrack2) {
        this.encyTrack2 = encyTrack2;
    }

    public String getEncyTrack3() {
        return encyTrack3;
    }

    public void setEncyTrack3(String encyTrack3) {
        this.encyTrack3 = encyTrack3;
    }

    /**
     * Digits only; the f and d nibbles were stripped when the field was filled.
     */
    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    /**
     * Four hex characters when the card sent a three-byte expiry.
     */
    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    /**
     * Carries the extra leading '0' added during parsing.
     */
    public String getCardSn() {
        return cardSn;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }

    public String getARQC() {
        return ARQC;
    }

    public void setARQC(String ARQC) {
        this.ARQC = ARQC;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getIssuAppData() {
        return issuAppData;
    }

    public void setIssuAppData(String issuAppData) {
        this.issuAppData = issuAppData;
    }

    public String getUnPreData() {
        return unPreData;
    }

    public void setUnPreData(String unPreData) {
        this.unPreData = unPreData;
    }

    public String getATC() {
        return ATC;
    }

    public void setATC(String ATC) {
        this.ATC = ATC;
    }

    public String getTVR() {
        return TVR;
    }

    public void setTVR(String TVR) {
        this.TVR = TVR;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getCurrCode() {
        return currCode;
    }

    public void setCurrCode(String currCode) {
        this.currCode = currCode;
    }

    public String getAIP() {
        return AIP;
    }

    public void setAIP(String AIP) {
        this.AIP = AIP;
    }

    public String getTermCode() {
        return termCode;
    }

    public void setTermCode(String termCode) {
        this.termCode = termCode;
    }

    public String getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public String getTermCap() {
        return termCap;
    }

    public void setTermCap(String termCap) {
        this.termCap = termCap;
    }

    public String getCVM() {
        return CVM;
    }

    public void setCVM(String CVM) {
        this.CVM = CVM;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public String getIFS() {
        return IFS;
    }

    public void setIFS(String IFS) {
        this.IFS = IFS;
    }

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    /**
     * Value of tag 9f07, which is not the value used for 9F09.
     */
    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTransSequCnt() {
        return transSequCnt;
    }

    public void setTransSequCnt(String transSequCnt) {
        this.transSequCnt = transSequCnt;
    }

    public String getCardProdIden() {
        return cardProdIden;
    }

    public void setCardProdIden(String cardProdIden) {
        this.cardProdIden = cardProdIden;
    }

    public String getTSI() {
        return TSI;
    }

    public void setTSI(String TSI) {
        this.TSI = TSI;
    }

    public String getApplLabel() {
        return applLabel;
    }

    public void setApplLabel(String applLabel) {
        this.applLabel = applLabel;
    }

    public String getApplName() {
        return applName;
    }

    public void setApplName(String applName) {
        this.applName = applName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Hex of the raw bytes, not readable text.
     */
    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardTransQuality() {
        return cardTransQuality;
    }

    public void setCardTransQuality(String cardTransQuality) {
        this.cardTransQuality = cardTransQuality;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthTransactionCode() {
        return authTransactionCode;
    }

    public void setAuthTransactionCode(String authTransactionCode) {
        this.authTransactionCode = authTransactionCode;
    }

    public String getArpc() {
        return arpc;
    }

    public void setArpc(String arpc) {
        this.arpc = arpc;
    }

    public String getEncryptPin() {
        return encryptPin;
    }

    public void setEncryptPin(String encryptPin) {
        this.encryptPin = encryptPin;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * Value of tag 9f09, the one getField55Data writes as 9F09.
     */
    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    /**
     * Value of tag 0d from the start-trade reply.
     */
    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    /**
     * Value of tag 0e from the start-trade reply.
     */
    public String getPinpadid() {
        return pinpadid;
    }

    public void setPinpadid(String pinpadid) {
        this.pinpadid = pinpadid;
    }
}
