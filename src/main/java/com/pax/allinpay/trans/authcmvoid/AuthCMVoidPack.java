/*
 * Packs an ISO 8583 request for this transaction from a TransComm and validates the response,
 * using a fresh Iso8583 engine per call with the template from getTempleteStream. pack fills
 * fields from the TransComm's data, log and EMV slots, always sets field 37 from log 21, adds
 * fields 52 and 53 when a PIN is present, and builds field 61 from three log values. The listener
 * then MACs the packed bytes into the last 8 bytes. The request is stored so that unpack can
 * compare the response's fields 4, 11, 41 and 42 with it, which requires pack to be called first
 * on the same instance.
 */
package com.pax.allinpay.trans.authcmvoid;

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

class AuthCMVoidPack extends IPackager<TransComm, byte[]> {
    /**
     * unpack accepts a response only if its message type equals MSG_ID_RSP.
     */
    private static final String MSG_ID_REQ      = "0200";
    private static final String MSG_ID_RSP      = "0210";

    static final String PROC_CODE               = "200000";
    static final String SERVICE_CODE            = "06";
    static final String NET_MANAGE_CODE         = "000";
    static final String FUNC_CODE               = "21";

    /**
     * Set by pack and read by unpack when matching the response; null until pack has run.
     */
    private TransComm transComm;
    private Context context;
    /**
     * Supplies encryption for fields 2, 35 and 36 and the MAC for both request and response.
     */
    private TransCommListener listener;

    public AuthCMVoidPack(Context context, TransCommListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public byte[] pack(TransComm trComm) throws PackagerException {
        transComm = trComm;
        try {
            Iso8583 iso8583 = new Iso8583(context);
            //first reset all
            iso8583.resetAll();
            iso8583.resetValue();
            //load template
            iso8583.loadTemplate(getTempleteStream());
            //pack header
            String pHeader = transComm.getDataValue(26) + transComm.getDataValue(27);
            // Data 26 and data 27 joined; unpack later splits the response header after 10
            // characters into the same two slots.
            iso8583.setFieldValue("h", pHeader);
            //pack msg id
            iso8583.setFieldValue("m", MSG_ID_REQ);
            //check 2 3 22
            String temp;
            String enterMode = transComm.getLogValue(19);
            // Entry mode must be 01, 02, 05 or 07, and null throws NullPointerException. Null
            // reaches the caller as -1048577 through the final catch.
            if (!enterMode.equals("01") && !enterMode.equals("02") && !enterMode.equals("05") && !enterMode.equals("07")) {
                throw new PackagerException(-1048594);
            }
            //pack 2
            if ((temp = transComm.getLogValue(13)) != null && temp.length() > 0) {
                // Entry mode 02 leaves field 2 out even when log 13 holds a value.
                if (!enterMode.equals("02")) {
                    iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
                }
            }
            //pack 3
            iso8583.setFieldValue("3", PROC_CODE);
            // The processing code is copied back into data 3 of the caller's TransComm.
            transComm.putDataValue(3, PROC_CODE);
            //pack 4
            try {
                // Log 5 is assigned to temp inside the parse, so the unparsed string goes to field
                // 4; null or non-numeric text ends as -1048595.
                Long.parseLong(temp = transComm.getLogValue(5));
            } catch (Exception e) {
                e.printStackTrace();
                throw new PackagerException(-1048595);
            }
            iso8583.setFieldValue("4", temp);
            //pack 11
            iso8583.setFieldValue("11", transComm.getLogValue(9));
            //pack 14
            if ((temp = transComm.getLogValue(18)) != null && temp.length() == 4) {
                // Field 14 is sent only when log 18 has exactly 4 characters.
                iso8583.setFieldValue("14", temp);
            }
            //pack 22
            String PIN = transComm.getDataValue(7);
            if (PIN != null && PIN.length() > 0) {
                // The third digit of field 22 is 1 with a PIN in data 7 and 2 without, so entry
                // mode "07" with no PIN becomes "072".
                enterMode += "1";
            } else {
                enterMode += "2";
            }
            iso8583.setFieldValue("22", enterMode);
            //pack 23
            if ((temp = transComm.getEmvValue(3)) != null && temp.length() > 0) {
                iso8583.setFieldValue("23", temp);
            }
            //pack 25
            iso8583.setFieldValue("25", SERVICE_CODE);
            //pack 26
            if (PIN != null && PIN.length() > 0) {
                iso8583.setFieldValue("26", "12");
            }
            //pack 35
            if ((temp = transComm.getLogValue(36)) != null && temp.length() > 0) {
                iso8583.setFieldValue("35", Utils.encryptData(temp, false, listener));
            }
            //pack 36
            if ((temp = transComm.getLogValue(37)) != null && temp.length() > 0) {
                iso8583.setFieldValue("36", Utils.encryptData(temp, true, listener));
            }
            //pack 37
            iso8583.setFieldValue("37", transComm.getLogValue(21));
            //pack 38
            if ((temp = transComm.getLogValue(23)) != null && temp.length() > 0) {
                iso8583.setFieldValue("38", temp);
            }
            //pack 41
            iso8583.setFieldValue("41", transComm.getDataValue(12));
            //pack 42
            iso8583.setFieldValue("42", transComm.getDataValue(13));
            //pack 49
            iso8583.setFieldValue("49", "156");		// it's 156 for CNY
            //pack 52
            if (PIN != null && PIN.length() > 0) {
                // With a PIN, field 52 gets data 7 converted to BCD and field 53 a fixed value;
                // without a PIN, neither field is set.
                iso8583.setFieldValue("52", Convert.str2Bcd(PIN));
                iso8583.setFieldValue("53", "2600000000000000");
            }
            //pack 59
            if ((temp = transComm.getDataValue(39)) != null && temp.length() > 0) {
                iso8583.setFieldValue("59", Convert.str2Bcd(temp));
            }
            //pack 60
            String f60 = FUNC_CODE;
            // Field 60 joins FUNC_CODE, log 11, NET_MANAGE_CODE, "600000" and data 35 or "00"; log
            // 11 "000045" with data 35 "01" gives "2100004500060000001".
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
            // The finished field 60 is also stored in data 31 of the caller's TransComm.
            transComm.putDataValue(31, f60);

            //pack 61
            String f61 = "";
            // Field 61 is log 12, log 10 and log 16 joined with no padding, so its length is the
            // sum of theirs.
            f61 += transComm.getLogValue(12);
            f61 += transComm.getLogValue(10);
            f61 += transComm.getLogValue(16);
            iso8583.setFieldValue("61", f61);
            // pack 64
            iso8583.setFieldValue("64", new byte[8]);

            //calc mac
            byte[] packData = iso8583.pack();
            // The MAC input runs from byte 11 to the end, including the 8 zero bytes placed in
            // field 64; the result overwrites those last 8 bytes.
            int len = packData.length;
            byte[] calMacBuf = new byte[len - 11];
            System.arraycopy(packData, 11, calMacBuf, 0, len - 11);
            byte[] mac;
            // A null MAC ends as -1048588; a MAC shorter than 8 bytes fails in the copy and ends
            // as -1048577.
            if ((mac = listener.onCalcMac(calMacBuf)) == null) {
                throw new PackagerException(-1048588);
            }
            System.arraycopy(mac, 0, packData, len - 8, 8);
            return packData;
        } catch (PackagerException e) {
            // Passed on unchanged so the generic handler below does not replace its code.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // Other exceptions leave as -1048577.
            throw new PackagerException(-1048577);
        }
    }

    @Override
    public TransComm unpack(byte[] rsp) throws PackagerException {
        Iso8583 iso8583 = new Iso8583(context);
        //first reset all
        iso8583.resetAll();
        iso8583.resetValue();
        try {
            //load template
            iso8583.loadTemplate(getTempleteStream());
            //unpack
            iso8583.unpack(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            // Template or parse failure becomes -1048578.
            throw new PackagerException(-1048578);
        }
        TransComm rspTransComm = new TransComm();
        byte[] buff;
        //get header
        byte[] header = iso8583.getField("h");
        rspTransComm.putDataValue(26, new String(header).substring(0, 10));
        rspTransComm.putDataValue(27, new String(header).substring(10));
        //get result
        buff = iso8583.getField("39");
        if (buff == null) {
            throw new PackagerException(-1048586);
        }
        rspTransComm.setRetCode(new String(buff));
        // Any result code other than 00 skips all checks and the MAC, returning only the header
        // and result code.
        if (new String(buff).equals("00")) {
            //get msg id
            buff = iso8583.getField("m");
            if (buff != null && new String(buff).equals(MSG_ID_RSP)) {

            } else {
                throw new PackagerException(-1048579);
            }
            //check 4
            buff = iso8583.getField("4");
            // Numeric comparison with request log 5, so leading zeros on either side do not
            // matter.
            if (buff != null && Long.parseLong(new String(buff)) == Long.parseLong(transComm.getLogValue(5))) {
                rspTransComm.putLogValue(5, new String(buff));
            } else {
                throw new PackagerException(-1048581);
            }
            //check 11
            buff = iso8583.getField("11");
            if (buff != null && new String(buff).equals(transComm.getLogValue(9))) {
                rspTransComm.putLogValue(9, new String(buff));
            } else {
                throw new PackagerException(-1048582);
            }
            //check 41
            buff = iso8583.getField("41");
            // Fields 41 and 42 are only matched against request data 12 and 13, not copied.
            if (buff != null && new String(buff).equals(transComm.getDataValue(12))) {

            } else {
                throw new PackagerException(-1048583);
            }
            //check 42
            buff = iso8583.getField("42");
            if (buff != null && new String(buff).equals(transComm.getDataValue(13))) {

            } else {
                throw new PackagerException(-1048584);
            }
            //get 12
            buff = iso8583.getField("12");
            if (buff != null) {
                rspTransComm.putLogValue(14, new String(buff));
            }
            //get 13
            buff = iso8583.getField("13");
            if (buff != null) {
                rspTransComm.putLogValue(15, new String(buff));
            }
            //get 14
            buff = iso8583.getField("14");
            if (buff != null) {
                rspTransComm.putLogValue(18, new String(buff));
            }
            //get 15
            buff = iso8583.getField("15");
            if (buff != null) {
                rspTransComm.putLogValue(17, new String(buff));
            }
            //get 32
            buff = iso8583.getField("32");
            if (buff != null) {
                rspTransComm.putLogValue(32, new String(buff).trim());
            }
            //get 37
            buff = iso8583.getField("37");
            if (buff != null) {
                rspTransComm.putLogValue(20, new String(buff));
            }
            //get 38
            buff = iso8583.getField("38");
            if (buff != null) {
                rspTransComm.putLogValue(22, new String(buff));
            }
            //get 44
            buff = iso8583.getField("44");
            // Log 31 is set only when field 44 exceeds 11 bytes, and it takes the first 11
            // characters, trimmed.
            if (buff != null && buff.length > 11) {
                rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
            }
            //get 63
            buff = iso8583.getField("63");
            if (buff != null) {
                // Field 63 splits into a 3-character part for log 34 and a GBK-decoded remainder
                // for log 54.
                rspTransComm.putLogValue(34, new String(buff).substring(0, 3));
                byte[] reserved = new byte[buff.length - 3];
                System.arraycopy(buff, 3, reserved, 0, reserved.length);
                try {
                    rspTransComm.putLogValue(54, new String(reserved, "GBK"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The response MAC covers the bytes after the first 11, without the last 8; for an
            // 80-byte response that is 61 bytes, and a mismatch with field 64 throws -1048585.
            byte[] data = new byte[rsp.length - 11 - 8];
            System.arraycopy(rsp, 11, data, 0, data.length);
            //check mac
            buff = iso8583.getField("64");
            byte[] mac = listener.onCalcMac(data);
            if (!CommonUtils.cmpByteArray(buff, 0, mac, 0, 8)) {
                throw new PackagerException(-1048585);
            }
        }
        return rspTransComm;
    }

}
