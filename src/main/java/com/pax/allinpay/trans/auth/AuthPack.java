/*
 * Packs a message of type 0100 with processing code 030000 from a TransComm into ISO 8583 bytes,
 * then unpacks and checks the reply. pack reads data, log and EMV slots of the request and fills
 * template fields. It packs once with eight zero bytes in field 64, sends the packed bytes after
 * the first 11 to listener.onCalcMac, and writes the result over the last eight bytes. It keeps
 * the request in transComm, so unpack can compare the echoed fields against it. unpack builds a
 * new TransComm from the reply, and every failure surfaces as a PackagerException carrying a
 * negative code.
 */
package com.pax.allinpay.trans.auth;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.allinpay.trans.utils.Utils;
import com.pax.commonlib.convert.Convert;
import com.pax.commonlib.utils.CommonUtils;
import com.pax.util.iso8583.Iso8583;

import java.io.UnsupportedEncodingException;

class AuthPack extends IPackager<TransComm,byte[]> {

    private static final String MSG_ID_REQ = "0100";
    /**
     * Reply type that unpack demands, but only after the response code has come back as 00.
     */
    private static final String MSG_ID_RSP = "0110";

    /**
     * Also used by AuthReversePack, which sends the same processing code, condition code and field
     * 60 parts.
     */
    static final String PROC_CODE = "030000";
    static final String SERVICE_CODE = "06";
    static final String FUNC_CODE = "10";
    static final String NET_MANAGE_CODE = "000";

    /**
     * Request saved by pack so unpack can compare amount, trace number, terminal id and merchant
     * id; unpack needs pack to have run first on this instance.
     */
    private TransComm transComm;
    private Context context;
    private TransCommListener listener;

    public AuthPack(Context context, TransCommListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public byte[] pack(TransComm trComm) throws PackagerException {

        transComm = trComm;

        try {
            Iso8583 iso8583 = new Iso8583(context);
            iso8583.resetAll();
            iso8583.resetValue();
            // getTempleteStream, inherited from IPackager, supplies the field layout that
            // setFieldValue and pack follow.
            iso8583.loadTemplate(getTempleteStream());

            //消息头,MESSAGE HEADER
            String pHeader = transComm.getDataValue(26) + "" + transComm.getDataValue(27);
            // The header is data slots 26 and 27 joined; unpack splits the reply header at
            // character 10 back into the same two slots.
            iso8583.setFieldValue("h", pHeader);
            //消息类型,MESSAGE TYPE
            iso8583.setFieldValue("m", MSG_ID_REQ);

            String enterMode = transComm.getLogValue(19);
            // Only entry modes 01, 02, 05 and 07 pass; a null mode throws NullPointerException
            // here, which the outer catch turns into -1048577.
            if( !(enterMode.equals("01") ||  enterMode.equals("02")
                    || enterMode.equals("05") || enterMode.equals("07")) ) {
                throw new PackagerException(-1048594);
            }

            //主帐号,PRIMARY ACCOUNT NUMBER
            String temp = transComm.getLogValue(13);
            if (temp != null && temp.length() > 0 ) {
                // With entry mode 02 the account number is left out of field 2, though track data
                // may still go into fields 35 and 36.
                if (!enterMode.equals("02")) {
                    iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
                }
            }
            //交易处理码,PROCESSING CODE
            iso8583.setFieldValue("3", PROC_CODE);
            // The processing code is also written back into the request's data slot 3.
            transComm.putDataValue(3, PROC_CODE);

            //交易金额,AMOUNT,TRANSACTION
            temp = transComm.getLogValue(5);
            try{
                // Parsing only checks that the amount is a decimal long; null or text such as
                // 12.00 gives -1048595, and the original string with its leading zeros is what
                // goes into field 4.
                Long.parseLong(temp);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PackagerException(-1048595);
            }
            iso8583.setFieldValue("4", temp);

            //受卡方系统跟踪号,SYSTEM TRACE AUDIT NUMBER
            iso8583.setFieldValue("11", transComm.getLogValue(9));

            //卡有效期,EXPIRATION DATE
            temp = transComm.getLogValue(18);
            // Expiry is sent only when it is exactly four characters; any other length is dropped
            // without error.
            if (temp != null && temp.length() == 4) {
                iso8583.setFieldValue("14", temp);
            }

            //服务点输入方式码,POINT OF SERVICE ENTRY MODE
            String PIN = transComm.getDataValue(7);
            // Field 22 is the two-digit mode plus 1 when data slot 7 is non-empty, else plus 2:
            // mode 05 with a PIN gives 051, and mode 07 without one gives 072.
            if (PIN != null && PIN .length() > 0) {
                enterMode += "1";
            } else {
                enterMode += "2";
            }
            iso8583.setFieldValue("22", enterMode);
            //卡序列号,CARD SEQUENCE NUMBER
            temp = transComm.getEmvValue(3);
            if (temp != null && temp .length() > 0) {
                iso8583.setFieldValue("23", temp);
            }

            //服务点条件码,POINT OF SERVICE CONDITION CODE
            iso8583.setFieldValue("25", SERVICE_CODE);

            //服务点 PIN获取码,POINT OF SERVICE CAPTURE CODE
            if (PIN != null && PIN .length() > 0) {
                // Fields 26, 52 and 53 use the same PIN test as the field 22 suffix, so they are
                // sent together or not at all.
                iso8583.setFieldValue("26", "12");
            }

            //2磁道数据,Track 2 data
            temp = transComm.getLogValue(36);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("35", Utils.encryptData(temp, false, listener));

            }

            //3磁道数据,Track 3 data
            temp = transComm.getLogValue(37);
            if (temp != null && temp .length() > 0) {
                // Track 3 is the only value encrypted with the flag set to true; the account
                // number and track 2 pass false.
                iso8583.setFieldValue("36", Utils.encryptData(temp, true, listener));
            }

            //受卡方终端标识码,Card Acceptor Terminal Id
            iso8583.setFieldValue("41", transComm.getDataValue(12));
            //受卡方标识码,Card Acceptor Id Code
            iso8583.setFieldValue("42", transComm.getDataValue(13));
            //交易货币代码,currency code TRANSACTION
            iso8583.setFieldValue("49", "156");

            //个人标识码,PERSONAL ID NUMBER DATA
            if (PIN != null && PIN .length() > 0) {
                // The PIN string is converted to BCD bytes; field 53 is a fixed sixteen-digit
                // value.
                iso8583.setFieldValue("52", Convert.str2Bcd(PIN));
                iso8583.setFieldValue("53", "2600000000000000");
            }

            //IC卡数据区,INTEGRATED CIRCUIT CARD SYSTEM RELATED DATA
            temp = transComm.getEmvValue(4);
            if (temp != null && temp .length() > 0) {
                iso8583.setFieldValue("55", Convert.str2Bcd(temp));
            }

            //59域
            temp = transComm.getDataValue(39);
            if (temp != null && temp .length() > 0) {
                iso8583.setFieldValue("59", Convert.str2Bcd(temp));
            }

            //自定义域 60
            String f60 = FUNC_CODE;
            // Field 60 is 10, log slot 11, 000, then 60, 0000 and sub-field 60.7 (data slot 35, or
            // 00 when empty). With log slot 11 = 000123 and no 60.7 it becomes
            // 1000012300060000000, which is also saved into data slot 31.
            f60 += transComm.getLogValue(11);
            f60 += NET_MANAGE_CODE;

            temp = "60";
            temp += "0000";

            //60.7 子域
            String f60_7 = transComm.getDataValue(35);
            if (f60_7 != null && f60_7 .length() > 0) {
                temp += f60_7;
            } else {
                temp += "00";
            }
            f60 += temp;
            iso8583.setFieldValue("60", f60);
            transComm.putDataValue(31, f60);

            //报文鉴别码,MESSAGE AUTHENTICATION  CODE  FIELD
            byte[] newMac = new byte[8];

            // Eight zero bytes reserve room for field 64, so the packed length already includes
            // the MAC that is written in after packing.
            iso8583.setFieldValue("64", newMac);

            byte[] packData = iso8583.pack();

            // 算取MAC
            int len = packData.length;
            // The MAC input runs from offset 11 to the end and includes the eight placeholder
            // bytes. A 100-byte message gives an 89-byte buffer.
            byte[] calMacBuf = new byte[len - 8 - 3];
            System.arraycopy(packData, 3 + 8, calMacBuf, 0, calMacBuf.length);

            byte[] mac = listener.onCalcMac(calMacBuf);
            if (mac == null) {
                throw new PackagerException(-1048588);
            } else {
                // Only the first eight bytes of the listener's result are copied, over the last
                // eight bytes of the message.
                System.arraycopy(mac, 0, packData, len - 8, 8);
            }
            return packData;
        } catch (PackagerException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048577);
        }
    }

    @Override
    public TransComm unpack(byte[] rsp)  throws PackagerException{

        Iso8583 iso8583 = new Iso8583(context);
        iso8583.resetAll();
        iso8583.resetValue();

        try {
            iso8583.loadTemplate(getTempleteStream());
            // Template loading and parsing failures both map to -1048578, and nothing is read from
            // the reply before both succeed.
            iso8583.unpack(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048578);
        }

        // The reply goes into a new TransComm, and the stored request is left unchanged.
        TransComm rspTransComm = new TransComm();

        //消息头,MESSAGE HEADER
        byte[] header = iso8583.getField("h");
        rspTransComm.putDataValue(26, new String(header).substring(0,10));
        rspTransComm.putDataValue(27, new String(header).substring(10));

        byte[] buff = iso8583.getField("39");
        if (buff == null) {
            throw new PackagerException(-1048586);
        }

        rspTransComm.setRetCode(new String(buff));
        // A response code other than 00 returns at once with only the header and response code. It
        // skips the message-type, echo and MAC checks.
        if (!(new String(buff) .equals("00"))) {
            return rspTransComm;
        }

        buff = iso8583.getField("m");
        if (buff == null || !(new String(buff) .equals(MSG_ID_RSP))) {
            throw new PackagerException(-1048579);
        }

        //交易金额,AMOUNT TRANSACTION
        buff = iso8583.getField("4");
        // Amounts are compared as numbers, so 000000000100 in the reply matches 100 in the
        // request.
        if (buff == null || Long.parseLong(new String(buff)) != Long.parseLong(transComm.getLogValue(5))) {
            throw new PackagerException(-1048581);
        }
        rspTransComm.putLogValue(5, new String(buff));

        //受卡方系统跟踪号,SYSTEM TRACE AUDITNUMBER
        buff = iso8583.getField("11");
        // Trace number, terminal id and merchant id must match the request exactly as strings, and
        // each mismatch has its own error code.
        if (buff == null || !(new String(buff) .equals(transComm.getLogValue(9)))) {
            throw new PackagerException(-1048582);
        }
        rspTransComm.putLogValue(9, new String(buff));

        //受卡方终端标识码,Card Acceptor Terminal Id
        buff = iso8583.getField("41");
        if (buff == null || !(new String(buff) .equals(transComm.getDataValue(12)))) {
            throw new PackagerException(-1048583);
        }

        //受卡方标识码,CARD ACCEPTER IDENTIFICATION CODE
        buff = iso8583.getField("42");
        if (buff == null || !(new String(buff) .equals(transComm.getDataValue(13)))) {
            throw new PackagerException(-1048584);
        }

        //受卡方所在地时间,TIME,LOCAL TRANSACTION
        buff = iso8583.getField("12");
        if (buff != null) {
            rspTransComm.putLogValue(14, new String(buff));
        }

        //受卡方所在地日期,Date, Local Transaction
        buff = iso8583.getField("13");
        if (buff != null) {
            rspTransComm.putLogValue(15, new String(buff));
        }

        //卡有效期,EXPIRATION DATE
        buff = iso8583.getField("14");
        if (buff != null) {
            rspTransComm.putLogValue(18, new String(buff));
        }

        //清算日期,SETTLEMENT DATE
        buff = iso8583.getField("15");
        if (buff != null) {
            rspTransComm.putLogValue(17, new String(buff));
        }

        //受理方标识码,ACQUIRING INSTITUTION IDENTIFICATION CODE
        buff = iso8583.getField("32");
        if (buff != null) {
            rspTransComm.putLogValue(32, new String(buff).trim());
        }

        //检索参考号,RETRIEVAL REFERENCE NUMBER
        buff = iso8583.getField("37");
        if (buff != null) {
            rspTransComm.putLogValue(20, new String(buff));
        }

        //授权标识应答码,AUTHORIZATION REFERENCE RESPONSE CODE
        buff = iso8583.getField("38");
        if (buff != null) {
            rspTransComm.putLogValue(22, new String(buff));
        }

        //附加响应数据,ADDITIONAL RESPONSE DATA
        buff = iso8583.getField("44");
        if (buff != null && buff.length > 11) {
            // Only the first 11 characters of field 44 are kept, trimmed, and only when the field
            // is longer than 11 bytes.
            rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
        }

        //IC卡数据域,INTEGRATED CIRCUIT CARD SYSTEM RELATED DATA
        buff = iso8583.getField("55");
        if (buff != null && buff.length > 0) {
            rspTransComm.putDataValue(24, Convert.bcd2Str(buff));
        }

        //自定义域,前3字节后为GBK文本
        buff = iso8583.getField("63");
        if (buff != null) {
            // Field 63 is split: the first three characters go to log slot 34, and the remaining
            // bytes are decoded as GBK into slot 54, which stays unset if GBK is unsupported.
            rspTransComm.putLogValue(34, new String(buff).substring(0, 3));
            byte[] reserved = new byte[buff.length - 3];
            System.arraycopy(buff, 3, reserved, 0, reserved.length);
            try {
                rspTransComm.putLogValue(54, new String(reserved, "GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // 验证MAC
        byte[] data = new byte[rsp.length - 11 - 8];
        System.arraycopy(rsp, 11, data, 0, data.length);

        buff = iso8583.getField("64");

        byte[] mac = listener.onCalcMac(data);
        // Only the first eight bytes of field 64 and of the computed MAC are compared; a mismatch
        // gives -1048585.
        if (!CommonUtils.cmpByteArray(buff,0,mac,0,8)) {
            throw new PackagerException(-1048585);
        }
        return rspTransComm;
    }

}
