/*
 * Turns a wallet sale request held in a TransComm into a MAC-signed ISO 8583 message, and parses
 * the reply into a new TransComm. pack fills template fields from the request's data, log and EMV
 * values, writes the processing code and field 60 back into the request, and has the listener
 * compute the MAC over the packed bytes. unpack stores the header and return code. Only for return
 * code "00" does it check the message type, trace number, terminal and merchant against the
 * request kept by pack, copy the reply fields and verify the MAC. pack must run on the same
 * instance before unpack handles a "00" reply.
 */
package com.pax.allinpay.trans.walletsale;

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

class WalletSalePack extends IPackager<TransComm, byte[]> {
    static final String PROC_CODE = "321000";
    static final String NET_MANAGE_CODE = "000";
    static final String SERVICE_CODE = "00";
    static final String FUNC_CODE = "22";

    private static final String MSG_ID_REQ = "0200";
    private static final String MSG_ID_RSP = "0210";

    /**
     * Request from the last pack call; unpack compares the reply with it, so it is null until pack
     * has run.
     */
    private TransComm transComm;
    private Context context;
    /**
     * Used for card-number encryption in pack and for the MAC in both pack and unpack.
     */
    private TransCommListener listener;

    public WalletSalePack(Context context, TransCommListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * PackagerExceptions raised inside pass through unchanged. Any other exception, such as a null
     * entry mode or a MAC shorter than 8 bytes, becomes -1048577.
     */
    @Override
    public byte[] pack(TransComm trComm) throws PackagerException {
        this.transComm = trComm;
        try {
            Iso8583 iso8583 = new Iso8583(context);
            iso8583.resetAll();
            iso8583.resetValue();
            iso8583.loadTemplate(IPackager.getTempleteStream());

            // Data values 26 and 27 are joined into the header; unpack splits a reply header back
            // into these keys after its 10th character.
            String pHeader = transComm.getDataValue(26) + transComm.getDataValue(27);
            iso8583.setFieldValue("h", pHeader);
            iso8583.setFieldValue("m", MSG_ID_REQ);
            String enterMode = transComm.getLogValue(19);
            // Only entry modes 01, 02, 05 and 07 are accepted. A null mode also fails here, and
            // leaves through the catch below as -1048577.
            if (!enterMode.equals("01") && !enterMode.equals("02") && !enterMode.equals("05") && !enterMode.equals("07")) {
                throw new PackagerException(-1048594);
            }

            String temp = transComm.getLogValue(13);
            if (temp != null && temp.length() > 0) {
                // The card number is passed through Utils.encryptData with the listener before it
                // goes into field 2.
                iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
            }

            // 3 proc code
            iso8583.setFieldValue("3", PROC_CODE);
            transComm.putDataValue(3, PROC_CODE);

            // 4 amount
            temp = transComm.getLogValue(5);
            if (temp != null && temp.length() > 0) {
                try {
                    // The parse only validates: text such as "12.50" fails with -1048595, while
                    // the unparsed string goes into field 4. A null or empty amount leaves field 4
                    // out.
                    Long.parseLong(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 交易金额非法
                    throw new PackagerException(-1048595);
                }
                iso8583.setFieldValue("4", temp);
            }

            // 11 Trans No
            iso8583.setFieldValue("11", transComm.getLogValue(9));

            // 14 CARD_VALID_DATE
            temp = transComm.getLogValue(18);
            // Any expiry length other than exactly 4 omits field 14.
            if (temp != null && temp.length() == 4) {
                iso8583.setFieldValue("14", temp);
            }

            // entry mode suffix: "1" with PIN, "2" without
            String PIN = transComm.getDataValue(7);
            // For example, entry mode "05" becomes "051" when data value 7 is non-empty and "052"
            // otherwise; the same test also decides fields 26, 52 and 53.
            if (PIN != null && PIN.length() > 0) {
                enterMode += "1";
            } else {
                enterMode += "2";
            }

            // 22 POS Entry Mode
            iso8583.setFieldValue("22", enterMode);

            // 23 card sequence number
            temp = transComm.getEmvValue(3);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("23", temp);
            }

            // 25 mode code
            iso8583.setFieldValue("25", SERVICE_CODE);

            // 26 PIN Length
            if (PIN != null && PIN.length() > 0) {
                iso8583.setFieldValue("26", "12");
            }

            // 41 terminal ID
            iso8583.setFieldValue("41", transComm.getDataValue(12));

            // 42 merchant ID
            iso8583.setFieldValue("42", transComm.getDataValue(13));

            // field 46
            temp = transComm.getDataValue(28);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("46", temp);
            }

            // field 47
            temp = transComm.getDataValue(29);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("47", temp);
            }

            // 49 Trans Currency Code
            iso8583.setFieldValue("49", "156");

            // 52 PIN
            if (PIN != null && PIN.length() > 0) {
                iso8583.setFieldValue("52", Convert.str2Bcd(PIN));
                iso8583.setFieldValue("53", "2600000000000000");
            }

            // Field 60
            String f60 = FUNC_CODE;
            // Field 60 is FUNC_CODE, log value 11, NET_MANAGE_CODE, "60", "0000" and then data
            // value 35 or "00". With log value 11 as "000123" and no data value 35 this gives
            // "2200012300060000000", which is also saved as data value 31.
            f60 += transComm.getLogValue(11);
            f60 += NET_MANAGE_CODE;
            temp = "60";
            temp += "0000";
            String f60_7 = transComm.getDataValue(35);
            if (f60_7 != null && f60_7.length() > 0) {
                temp += f60_7;
            } else {
                temp += "00";
            }
            f60 += temp;
            iso8583.setFieldValue("60", f60);
            transComm.putDataValue(31, f60);
            // Eight zero bytes reserve the MAC's place at the end of the packed message; the real
            // MAC overwrites them below.
            iso8583.setFieldValue("64", new byte[8]);
            byte[] packData = iso8583.pack();

            // calculate MAC
            int len = packData.length;
            // The MAC input skips the first 11 bytes but includes the 8 zero placeholder bytes. A
            // null result from the listener becomes -1048588, and only the first 8 bytes of a
            // result are copied in.
            byte[] calMacBuf = new byte[len - 11];
            System.arraycopy(packData, 11, calMacBuf, 0, len - 11);
            byte[] mac = listener.onCalcMac(calMacBuf);
            if (null == mac) {
                // 计算MAC错误
                throw new PackagerException(-1048588);
            }
            System.arraycopy(mac, 0, packData, len - 8, 8);
            return packData;
        } catch (PackagerException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // 报文封包错误
            throw new PackagerException(-1048577);
        }
    }

    /**
     * Failure to load the template or to parse the reply becomes -1048578. When field 39 is not
     * "00", only the header and return code are filled in, and no other field, not even the MAC,
     * is checked.
     */
    @Override
    public TransComm unpack(byte[] rsp) throws PackagerException {

        Iso8583 iso8583 = new Iso8583(context);
        iso8583.resetAll();
        iso8583.resetValue();
        try {
            iso8583.loadTemplate(IPackager.getTempleteStream());
            iso8583.unpack(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            // 报文解包错误
            throw new PackagerException(-1048578);
        }

        TransComm rspTransComm = new TransComm();

        // 报文头
        byte[] header = iso8583.getField("h");
        rspTransComm.putDataValue(26, new String(header).substring(0, 10));
        rspTransComm.putDataValue(27, new String(header).substring(10));

        byte[] buff;
        // retCode
        buff = iso8583.getField("39");
        if (buff == null) {
            // 域39缺失
            throw new PackagerException(-1048586);
        }
        rspTransComm.setRetCode(new String(buff));

        if (new String(buff).equals("00")) { // 成功
            // 校验报文ID
            buff = iso8583.getField("m");
            if (buff == null || !new String(buff).equals(MSG_ID_RSP)) {
                // 响应消息类型应答错
                throw new PackagerException(-1048579);
            }

            // 4 AMOUNT
            buff = iso8583.getField("4");
            if (buff != null) {
                // Copied as received; the sale reply's amount is not compared with the request.
                rspTransComm.putLogValue(5, new String(buff));
            }

            // 11 TRACE NO
            buff = iso8583.getField("11");
            // Compared with log value 9 of the request kept by pack; the terminal and merchant IDs
            // below are checked the same way against its data values 12 and 13.
            if (buff == null || !new String(buff).equals(transComm.getLogValue(9))) {
                // 流水号不对
                throw new PackagerException(-1048582);
            }
            rspTransComm.putLogValue(9, new String(buff));

            // 校验Terminal Number
            buff = iso8583.getField("41");
            if (buff == null || !new String(buff).equals(transComm.getDataValue(12))) {
                // 响应终端号不对
                throw new PackagerException(-1048583);
            }

            // 校验Merchant Number
            buff = iso8583.getField("42");
            if (buff == null || !new String(buff).equals(transComm.getDataValue(13))) {
                // 响应商户号不对
                throw new PackagerException(-1048584);
            }

            // field 12
            buff = iso8583.getField("12");
            if (buff != null) {
                rspTransComm.putLogValue(14, new String(buff));
            }

            // field 13
            buff = iso8583.getField("13");
            if (buff != null) {
                rspTransComm.putLogValue(15, new String(buff));
            }

            // 14 CARD_VALID_DATE
            buff = iso8583.getField("14");
            if (buff != null) {
                rspTransComm.putLogValue(18, new String(buff));
            }

            // 15 SETTLEMENT DATE
            buff = iso8583.getField("15");
            if (buff != null) {
                rspTransComm.putLogValue(17, new String(buff));
            }

            // 32 收单行标识码
            buff = iso8583.getField("32");
            if (buff != null) {
                rspTransComm.putLogValue(32, new String(buff).trim());
            }

            // 37 系统参考号
            buff = iso8583.getField("37");
            if (buff != null) {
                rspTransComm.putLogValue(20, new String(buff));
            }

            // 38 授权码
            buff = iso8583.getField("38");
            if (buff != null) {
                rspTransComm.putLogValue(22, new String(buff));
            }

            // field 44
            buff = iso8583.getField("44");
            if (buff != null && buff.length > 11) {
                // Keeps only the first 11 characters, trimmed, and only when field 44 is longer
                // than 11 bytes.
                rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
            }

            // field 46
            buff = iso8583.getField("46");
            if (buff != null && buff.length > 0) {
                rspTransComm.putDataValue(28, new String(buff));
            }

            // field 47
            buff = iso8583.getField("47");
            if (buff != null && buff.length > 0) {
                // The reply's field 47 is stored as the digit string of its BCD bytes, whereas
                // pack sends data value 29 as text.
                rspTransComm.putDataValue(29, Convert.bcd2Str(buff));
            }

            // 63, Reserved
            buff = iso8583.getField("63");
            if (buff != null && buff.length >= 3) {
                // The first 3 characters go to log value 34 and the remaining bytes, decoded as
                // GBK, go to log value 54. If GBK is unsupported, log value 54 stays unset and
                // unpacking goes on.
                rspTransComm.putLogValue(34, new String(buff).substring(0, 3));
                byte[] reserved = new byte[buff.length - 3];
                System.arraycopy(buff, 3, reserved, 0, reserved.length);

                try {
                    rspTransComm.putLogValue(54, new String(reserved, "GBK"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // VERIFY MAC
            byte[] data = new byte[rsp.length - 11 - 8];
            // The reply's MAC input runs from byte 11 up to, but not including, its last 8 bytes.
            // The result is compared with the first 8 bytes of field 64, and a mismatch gives
            // -1048585.
            System.arraycopy(rsp, 11, data, 0, data.length);

            buff = iso8583.getField("64");
            byte[] mac = listener.onCalcMac(data);
            if (!CommonUtils.cmpByteArray(buff, 0, mac, 0, 8)) {
                // 校验MAC不一致
                throw new PackagerException(-1048585);
            }
        }
        return rspTransComm;
    }
}
