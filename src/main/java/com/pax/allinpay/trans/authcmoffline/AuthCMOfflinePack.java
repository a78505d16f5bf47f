/*
 * Builds an ISO 8583 request from a TransComm and parses the response to it, with one Iso8583
 * engine per call loaded from the template that getTempleteStream supplies. pack reads the
 * TransComm's data, log and EMV slots into fields, then has the listener compute a MAC and writes
 * it into the last 8 bytes. The request stays in a field because unpack checks the response's
 * fields 4, 11, 41 and 42 against it, so pack must run first on the same instance. Failures reach
 * the caller as PackagerException with a negative code.
 */
package com.pax.allinpay.trans.authcmoffline;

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

class AuthCMOfflinePack extends IPackager<TransComm, byte[]> {
    /**
     * Written as the request message type; unpack rejects any response whose type differs from
     * MSG_ID_RSP.
     */
    private static final String MSG_ID_REQ      = "0220";
    private static final String MSG_ID_RSP      = "0230";

    static final String PROC_CODE               = "000000";
    static final String SERVICE_CODE            = "06";
    static final String NET_MANAGE_CODE         = "000";
    static final String FUNC_CODE               = "24";

    /**
     * Request from the latest pack call; unpack reads its log 5, log 9, data 12 and data 13, so
     * calling unpack without a prior pack dereferences null.
     */
    private TransComm transComm;
    private Context context;
    /**
     * Used by Utils.encryptData for fields 2, 35 and 36, and for the MAC in both directions.
     */
    private TransCommListener listener;

    public AuthCMOfflinePack(Context context, TransCommListener listener) {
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
            // The header is data 26 followed by data 27; unpack splits a response header back into
            // these two slots after the 10th character.
            iso8583.setFieldValue("h", pHeader);
            //pack msg id
            iso8583.setFieldValue("m", MSG_ID_REQ);
            //check 2 3 22
            String temp;
            String enterMode = transComm.getLogValue(19);
            // Only entry modes 01, 02, 05 and 07 pass. A null log value 19 throws
            // NullPointerException here, which reaches the caller as -1048577.
            if (!enterMode.equals("01") && !enterMode.equals("02") && !enterMode.equals("05") && !enterMode.equals("07")) {
                throw new PackagerException(-1048594);
            }
            //pack 2
            if ((temp = transComm.getLogValue(13)) != null && temp.length() > 0) {
                // With entry mode 02, field 2 is left out even when log 13 has a value; field 2
                // and field 35 are encrypted with flag false, field 36 with true.
                if (!enterMode.equals("02")) {
                    iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
                }
            }
            //pack 3
            iso8583.setFieldValue("3", PROC_CODE);
            // The processing code is also written back into data 3 of the caller's TransComm.
            transComm.putDataValue(3, PROC_CODE);
            //pack 4
            temp = transComm.getLogValue(5);
            try {
                // Log 5 must parse as a long, so "000000001000" passes while null or "10.00" ends
                // as -1048595; the string itself, not the parsed number, is set into field 4.
                Long.parseLong(temp);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PackagerException(-1048595);
            }
            iso8583.setFieldValue("4", temp);
            //pack 11
            iso8583.setFieldValue("11", transComm.getLogValue(9));
            //pack 14
            if ((temp = transComm.getLogValue(18)) != null && temp.length() == 4) {
                // Field 14 is sent only when log 18 is exactly 4 characters long.
                iso8583.setFieldValue("14", temp);
            }
            //pack 22
            String PIN = transComm.getDataValue(7);
            if (PIN != null && PIN.length() > 0) {
                // Adds a third digit to the two-digit entry mode: 1 when data 7 holds a PIN,
                // otherwise 2, so "05" with a PIN becomes "051".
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
                // Field 26 is set only under the same PIN condition that chose digit 1 in field
                // 22.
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
            //pack 51
            if ((temp = transComm.getLogValue(60)) != null && temp.length() > 0) {
                iso8583.setFieldValue("51", temp);
            }
            //pack 59
            if ((temp = transComm.getDataValue(39)) != null && temp.length() > 0) {
                // Data 39 is a digit string packed as BCD, two digits per byte.
                iso8583.setFieldValue("59", Convert.str2Bcd(temp));
            }
            //pack 60
            String f60 = FUNC_CODE;
            // Field 60 is FUNC_CODE, log 11, NET_MANAGE_CODE, "600000", then data 35 or "00"; log
            // 11 "000123" with no data 35 gives "2400012300060000000".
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
            // The finished field 60 is also kept in data 31 of the caller's TransComm.
            transComm.putDataValue(31, f60);

            //pack 61
            String f61 = "";
            // Field 61 is twelve zeros plus log 16, or plus "0000" when log 16 is empty; log 16
            // "0315" gives "0000000000000315".
            f61 += "000000000000";
            temp = transComm.getLogValue(16);
            if (temp != null && temp.length() > 0) {
                f61 += temp;
            } else {
                f61 += "0000";
            }
            iso8583.setFieldValue("61", f61);
            // pack 64
            iso8583.setFieldValue("64", new byte[8]);

            //calc mac
            byte[] packData = iso8583.pack();
            // Field 64 was packed as 8 zero bytes at the end of the message, and the MAC input
            // runs from byte 11 to the end with those zeros included; a 60-byte message gives a
            // 49-byte input, and the MAC goes into bytes 52 to 59.
            int len = packData.length;
            byte[] calMacBuf = new byte[len - 11];
            System.arraycopy(packData, 11, calMacBuf, 0, len - 11);
            byte[] mac;
            // A null MAC ends as -1048588; a MAC shorter than 8 bytes makes the copy below throw,
            // which the outer catch turns into -1048577.
            if ((mac = listener.onCalcMac(calMacBuf)) == null) {
                throw new PackagerException(-1048588);
            }
            System.arraycopy(mac, 0, packData, len - 8, 8);
            return packData;
        } catch (PackagerException e) {
            // Rethrown as is so its specific code is not replaced by the generic one below.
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
            // Any failure while loading the template or parsing the response becomes -1048578.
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
        // Only result code 00 is checked and copied; any other code returns a TransComm holding
        // only the header and result code, with no MAC check.
        if (new String(buff).equals("00")) {
            //get msg id
            buff = iso8583.getField("m");
            if (buff != null && new String(buff).equals(MSG_ID_RSP)) {

            } else {
                throw new PackagerException(-1048579);
            }
            //check 4
            buff = iso8583.getField("4");
            // Field 4 is compared as a number, so a response "000000001000" matches a request
            // "1000"; non-numeric text throws NumberFormatException out of unpack instead of a
            // PackagerException.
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
            // Fields 41 and 42 are only compared with request data 12 and 13 and are not copied
            // into the result.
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
            // Field 44 is used only when longer than 11 bytes; its first 11 characters, trimmed,
            // go into log 31.
            if (buff != null && buff.length > 11) {
                rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
            }
            //get 51
            buff = iso8583.getField("51");
            if (buff != null && buff.length > 0) {
                rspTransComm.putLogValue(60, new String(buff));
            }
            //get 57
            buff = iso8583.getField("57");
            if (buff != null && buff.length > 0) {
                // Field 57 is turned from BCD back into a digit string for log 61.
                rspTransComm.putLogValue(61, Convert.bcd2Str(buff));
            }
            //get 63
            buff = iso8583.getField("63");
            if (buff != null) {
                // The first 3 characters of field 63 go to log 34, and the remaining bytes are
                // decoded as GBK into log 54; if GBK is unsupported, only log 54 is skipped.
                rspTransComm.putLogValue(34, new String(buff).substring(0, 3));
                byte[] reserved = new byte[buff.length - 3];
                System.arraycopy(buff, 3, reserved, 0, reserved.length);
                try {
                    rspTransComm.putLogValue(54, new String(reserved, "GBK"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The MAC input leaves out the first 11 bytes and the trailing 8-byte field 64, so a
            // 100-byte response gives 81 bytes; the first 8 bytes of the computed MAC must equal
            // field 64, or -1048585 is thrown.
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
