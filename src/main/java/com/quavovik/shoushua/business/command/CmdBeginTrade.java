/*
 * Builds the start-trade command for the card reader and turns its reply into a BankCardInfo.
 * getTrade puts a four-byte header in front of TLV items for amount, date, time, other amount,
 * type and a flag. parseResponse either records an empty reply in the static mIsRcOk flag or
 * parses the TLV body into a new BankCardInfo. Parsing skips the first reply byte, copies each
 * known tag as hex into the bean and reshapes the card number, expiry and sequence number. A reply
 * with no TLV items sets the shared ErrorBean.ERROR_CODE and yields null.
 */
package com.quavovik.shoushua.business.command;

import com.quavovik.shoushua.business.bean.BankCardInfo;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.business.utility.TlvUtils;

import java.util.HashMap;

/**
 * 功能：开始交易命令
 */

public class CmdBeginTrade extends CmdBaseBean<BankCardInfo> {
    private static final String TAG = CmdBeginTrade.class.getSimpleName();

    /**
     * 成功标识，设备返回空数据时置为true
     */
    public static boolean mIsRcOk = false;

    /**
     * 拼接命令包
     *
     * @param readMode      读卡模式
     * @param amount        交易金额
     * @param transDateTime 交易日期时间
     * @param tradeType     交易类型
     * @param flag          标志
     * @return 命令包
     */
    public static byte[] getTrade(int readMode, String amount, String transDateTime, byte tradeType, int flag) {
        // readMode is appended in decimal, so only a single digit 0–9 gives a four-byte header;
        // for example, 3 gives "72010300", which is 72 01 03 00.
        String startTrade = "72010" + readMode + "00";

        // Keys here are lower-case except "0C", and each must match the order array entries
        // exactly.
        HashMap<String, byte[]> map = new HashMap<>();

        // 交易金额，左补0至12位
        String max = "000000000000";
        // Keeps 12 minus amount.length() zeros, so "1500" becomes "000000001500", which is 6
        // bytes. amount must be decimal digits, and more than 12 characters makes substring throw
        // StringIndexOutOfBoundsException.
        String amount3 = max.substring(0, max.length() - amount.length());
        map.put("9f02", HexTools.hexStringToBytes(amount3 + amount));

        // 交易时间
        map.put("9f21", HexTools.hexStringToBytes(transDateTime.substring(6, transDateTime.length())));

        //交易日期
        map.put("9a", HexTools.hexStringToBytes(transDateTime.substring(0, 6)));

        //其它金额
        map.put("9f03", HexTools.hexStringToBytes(max));

        // 交易类型
        map.put("9c", new byte[]{tradeType});

        //标志
        map.put("0C", ("" + flag).getBytes());

        // Encodes in the listed order: amount, date, time, other amount, type, flag. The date is
        // the first six characters of transDateTime and the time is the rest, so a 12-character
        // value gives three bytes each. The flag goes as ASCII digits (1 becomes 0x31), and the
        // type as its raw byte.
        byte[] bytes = TlvUtils.encodeTlv(map, new String[]{"9f02", "9a", "9f21", "9f03", "9c", "0C"});

        String tlvHex = HexTools.bytesToHexString(bytes);
        // Header and TLV are joined as hex and converted back to bytes in one piece.
        String resutl = startTrade + tlvHex;
        return HexTools.hexStringToBytes(resutl);
    }

    /**
     * 返回数据包
     */
    @Override
    public BankCardInfo parseResponse(byte[] response) {
        String hexString = HexTools.bytesToHexString(response);
        // Logs the byte count as hex length / 2, or 0 when there is no reply.
        Log_OC.v(TAG, "response length: " + (hexString == null ? 0 : hexString.length() / 2));
        BankCardInfo bankCardInfo = null;
        if (response != null) {
            // An empty but non-null reply counts as success without card data: mIsRcOk is set and
            // null is returned, so callers must check the flag to tell this case from a null
            // reply.
            if (response.length == 0) {
                mIsRcOk = true;
            } else {
                bankCardInfo = getBeginTrade(response);
            }
        }
        return bankCardInfo;
    }

    /**
     * 获取交易数据
     */
    private static BankCardInfo getBeginTrade(byte[] response) {
        BankCardInfo bankCardInfo = null;
        // Parses from offset 1, leaving out the first reply byte, over the remaining length - 1
        // bytes.
        HashMap<String, byte[]> invokeTlv = TlvUtils.parseTLV(response, 1, response.length - 1);
        if (invokeTlv == null || invokeTlv.size() == 0) {
            // Leaves the result null and records error code "0001" in the static field shared by
            // all commands.
            CmdBaseBean.ErrorBean.ERROR_CODE = "0001";
        } else {
            bankCardInfo = new BankCardInfo();
            // All lookups use lower-case tag strings, so they only hit when parseTLV returns keys
            // in that case. A tag missing from the reply gives a null array here, which the null
            // checks below allow for.
            byte[] readCardModeByte = invokeTlv.get("9f39");
            String readCardMode = HexTools.bytesToHexString(readCardModeByte);
            bankCardInfo.setReadCardMode(readCardMode);


            byte[] fallbackByte = invokeTlv.get("41");
            String fallback = HexTools.bytesToHexString(fallbackByte);
            bankCardInfo.setFallback(fallback);

            byte[] encyTrack2Byte = invokeTlv.get("57");
            String encyTrack2 = HexTools.bytesToHexString(encyTrack2Byte);
            bankCardInfo.setEncyTrack2(encyTrack2);

            byte[] encyTrack3Byte = invokeTlv.get("58");
            String encyTrac3 = HexTools.bytesToHexString(encyTrack3Byte);
            bankCardInfo.setEncyTrack3(encyTrac3);

            byte[] cardNum = invokeTlv.get("5a");
            String s = HexTools.bytesToHexString(cardNum);
            // Removes every 'f' and 'd' character, so "1234567890123f" becomes "1234567890123".
            if (s != null) {
                s = s.replace("f", "");
                s = s.replace("d", "");
            }
            bankCardInfo.setCardNum(s);

            byte[] expDate = invokeTlv.get("5f24");
            String expDate1 = HexTools.bytesToHexString(expDate);
            // A three-byte expiry gives six hex characters and keeps the first four (YYMMDD
            // becomes YYMM); any other length is stored whole.
            if (expDate1 != null && expDate1.length() == 6) {
                expDate1 = expDate1.substring(0, 4);
            }
            bankCardInfo.setExpDate(expDate1);

            byte[] cardSn = invokeTlv.get("5f34");
            String cardSn1 = HexTools.bytesToHexString(cardSn);
            if (cardSn1 != null) {
                // The one byte 01 becomes "001".
                cardSn1 = "0" + cardSn1;
            }
            bankCardInfo.setCardSn(cardSn1);

            byte[] arqc = invokeTlv.get("9f26");
            String sARQC = HexTools.bytesToHexString(arqc);
            bankCardInfo.setARQC(sARQC);

            byte[] cID = invokeTlv.get("9f27");
            String sCID = HexTools.bytesToHexString(cID);
            bankCardInfo.setCID(sCID);

            byte[] issuAppData = invokeTlv.get("9f10");
            String sIssuAppData = HexTools.bytesToHexString(issuAppData);
            bankCardInfo.setIssuAppData(sIssuAppData);

            byte[] unPreData = invokeTlv.get("9f37");
            String sUnPreData = HexTools.bytesToHexString(unPreData);
            bankCardInfo.setUnPreData(sUnPreData);

            byte[] atc = invokeTlv.get("9f36");
            String sATC = HexTools.bytesToHexString(atc);
            bankCardInfo.setATC(sATC);

            byte[] tvr = invokeTlv.get("95");
            String sTVR = HexTools.bytesToHexString(tvr);
            bankCardInfo.setTVR(sTVR);

            byte[] transDate = invokeTlv.get("9a");
            String sTransDate = HexTools.bytesToHexString(transDate);
            bankCardInfo.setTransDate(sTransDate);

            byte[] transTime = invokeTlv.get("9f21");
            String sTransTime = HexTools.bytesToHexString(transTime);
            bankCardInfo.setTransTime(sTransTime);

            byte[] transType = invokeTlv.get("9c");
            String sTransType = HexTools.bytesToHexString(transType);
            bankCardInfo.setTransType(sTransType);

            byte[] transAmount = invokeTlv.get("9f02");
            String sTransAmount = HexTools.bytesToHexString(transAmount);
            bankCardInfo.setTransAmount(sTransAmount);

            byte[] currCode = invokeTlv.get("5f2a");
            String sCurrCode = HexTools.bytesToHexString(currCode);
            bankCardInfo.setCurrCode(sCurrCode);

            byte[] aip = invokeTlv.get("82");
            String sAIP = HexTools.bytesToHexString(aip);
            bankCardInfo.setAIP(sAIP);

            byte[] termCode = invokeTlv.get("9f1a");
            String sTermCode = HexTools.bytesToHexString(termCode);
            bankCardInfo.setTermCode(sTermCode);

            byte[] otherAmount = invokeTlv.get("9f03");
            String sOtherAmount = HexTools.bytesToHexString(otherAmount);
            bankCardInfo.setOtherAmount(sOtherAmount);

            byte[] termCap = invokeTlv.get("9f33");
            String sTermCap = HexTools.bytesToHexString(termCap);
            bankCardInfo.setTermCap(sTermCap);

            byte[] termType = invokeTlv.get("9f35");
            String sTermType = HexTools.bytesToHexString(termType);
            bankCardInfo.setTermType(sTermType);

            byte[] ifs = invokeTlv.get("9f1e");
            String sIFS = HexTools.bytesToHexString(ifs);
            bankCardInfo.setIFS(sIFS);

            byte[] aid = invokeTlv.get("84");
            String sAID = HexTools.bytesToHexString(aid);
            bankCardInfo.setAID(sAID);

            // 9f07 goes to appVersion, while 9f09 below goes to applicationVersion, which is the
            // one getField55Data uses.
            byte[] appVersion = invokeTlv.get("9f07");
            String sAppVersion = HexTools.bytesToHexString(appVersion);
            bankCardInfo.setAppVersion(sAppVersion);

            byte[] transSequCont = invokeTlv.get("9f41");
            String sTransSequContr = HexTools.bytesToHexString(transSequCont);
            bankCardInfo.setTransSequCnt(sTransSequContr);

            byte[] cardProdIden = invokeTlv.get("9f63");
            String sCardProdIden = HexTools.bytesToHexString(cardProdIden);
            bankCardInfo.setCardProdIden(sCardProdIden);

            // Label, application name and cardholder name are stored as hex of their bytes, not
            // decoded to text.
            byte[] applLabelByte = invokeTlv.get("50");
            String applLabel = HexTools.bytesToHexString(applLabelByte);
            bankCardInfo.setApplLabel(applLabel);

            byte[] applNameByte = invokeTlv.get("9f12");
            String applName = HexTools.bytesToHexString(applNameByte);
            bankCardInfo.setApplName(applName);

            // Tag df31 is kept in the bean's result field.
            byte[] transResultByte = invokeTlv.get("df31");
            String transResult = HexTools.bytesToHexString(transResultByte);
            bankCardInfo.setResult(transResult);

            byte[] cardHolderNameByte = invokeTlv.get("5f20");
            String cardHolderName = HexTools.bytesToHexString(cardHolderNameByte);
            bankCardInfo.setCardHolderName(cardHolderName);

            byte[] cardTranQualityByte = invokeTlv.get("9f6c");
            String cardTransQuality = HexTools.bytesToHexString(cardTranQualityByte);
            bankCardInfo.setCardTransQuality(cardTransQuality);

            byte[] arpcByte = invokeTlv.get("91");
            String arpc = HexTools.bytesToHexString(arpcByte);
            bankCardInfo.setArpc(arpc);

            //  应用版本号
            byte[] applicationVersionByte = invokeTlv.get("9f09");
            String applicationVersion = HexTools.bytesToHexString(applicationVersionByte);
            bankCardInfo.setApplicationVersion(applicationVersion);

            //  随机数
            byte[] randomByte = invokeTlv.get("0d");
            // Tags 0d and 0e are stored as hex like the rest.
            String random = HexTools.bytesToHexString(randomByte);
            bankCardInfo.setRandom(random);

            //  pinpadid
            byte[] pinpadidByte = invokeTlv.get("0e");
            String pinpadid = HexTools.bytesToHexString(pinpadidByte);
            bankCardInfo.setPinpadid(pinpadid);
        }

        return bankCardInfo;
    }

}
