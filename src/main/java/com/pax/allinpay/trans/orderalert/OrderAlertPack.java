/*
 * Builds and parses the 0220/0230 message, a MAC-protected financial message with processing code
 * 999998. pack collects card, amount, PIN, EMV and terminal data from the request TransComm. It
 * encrypts F2, F35 and F36 through the listener and writes two values back into the request. It
 * then has the listener compute a MAC over the packed bytes and patches it into the last eight
 * bytes. unpack records F39 as the return code. For "00" it checks the echoed fields against the
 * stored request, copies about a dozen reply fields, and verifies the reply MAC through the same
 * listener.
 */
package com.pax.allinpay.trans.orderalert;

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

class OrderAlertPack extends IPackager<TransComm, byte[]> {

    private static final String MSG_ID_REQ = "0220";
    private static final String MSG_ID_RSP = "0230";

    /**
     * These four constants are package-visible rather than private; F60 and the fixed F3 and F25
     * values are built from them.
     */
    static final String FUNC_CODE = "01";
    static final String NET_MANAGE_CODE = "000";
    static final String PROC_CODE = "999998";
    static final String SERVICE_CODE = "00";
    private Context context;
    private TransComm transComm;
    /**
     * The listener does both encryption and MAC calculation, so pack and unpack both depend on it
     * being non-null.
     */
    private TransCommListener listener;

    public OrderAlertPack(Context context, TransCommListener listener) {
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

            iso8583.loadTemplate(getTempleteStream());

            String pHeader = transComm.getDataValue(26)
                    + transComm.getDataValue(27);
            iso8583.setFieldValue("h", pHeader);

            //set msg id
            iso8583.setFieldValue("m", MSG_ID_REQ);

            //set F2
            String temp = transComm.getLogValue(13);
            if (temp != null && temp.length() > 0) {
                // The card number is encrypted with the false flag; when log value 13 is empty,
                // sixteen zeros are encrypted instead, so F2 is always present.
                iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
            } else {
                iso8583.setFieldValue("2", Utils.encryptData("0000000000000000", false, listener));
            }

            //set F3
            iso8583.setFieldValue("3", PROC_CODE);
            // The processing code is also written into the caller's request under data key 3, so
            // the caller's object is changed by pack.
            transComm.putDataValue(3, PROC_CODE);

            //set F4
            temp = transComm.getLogValue(5);
            // The amount only has to parse as a long. A null, empty or non-numeric value raises
            // NumberFormatException and becomes code -1048595; a negative value would pass.
            try {
                Long.parseLong(temp);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PackagerException(-1048595);
            }

            iso8583.setFieldValue("4", temp);

            //set F11
            iso8583.setFieldValue("11", transComm.getLogValue(9));

            //set F14
            temp = transComm.getLogValue(18);
            // F14 is sent only when log value 18 has exactly four characters; any other length
            // silently leaves F14 out.
            if (temp != null && temp.length() == 4) {
                iso8583.setFieldValue("14", temp);
            }

            //set F22
            iso8583.setFieldValue("22", "012");

            //set F23
            temp = transComm.getEmvValue(3);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("23", temp);
            }

            //set F25
            iso8583.setFieldValue("25", SERVICE_CODE);

            //set F26
            String PIN = transComm.getDataValue(7);
            // A non-empty PIN in data value 7 controls both F26 here and F52/F53 further down, so
            // the three fields appear or are omitted together.
            if (PIN != null && PIN.length() > 0) {
                iso8583.setFieldValue("26", "12");
            }

            //set F35
            temp = transComm.getLogValue(36);
            if (temp != null && temp.length() > 0) {
                // Track data is encrypted with the false flag, the same as the card number.
                iso8583.setFieldValue("35", Utils.encryptData(temp, false, listener));
            }

            //set F36
            temp = transComm.getLogValue(37);
            if (temp != null && temp.length() > 0) {
                // This field alone is encrypted with the true flag.
                iso8583.setFieldValue("36", Utils.encryptData(temp, true, listener));
            }

            //set F41
            iso8583.setFieldValue("41", transComm.getDataValue(12));

            //set F42
            iso8583.setFieldValue("42", transComm.getDataValue(13));

            //set F46
            temp = transComm.getDataValue(28);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("46", temp);
            }

            //set F47
            temp = transComm.getDataValue(29);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("47", temp);
            }

            //set F49
            iso8583.setFieldValue("49", "156");

            //set 52/53
            if (PIN != null && PIN.length() > 0) {
                // The PIN string is sent as BCD bytes, and F53 is a fixed sixteen-character value.
                iso8583.setFieldValue("52", Convert.str2Bcd(PIN));
                iso8583.setFieldValue("53", "2600000000000000");
            }

            //set F55
            temp = transComm.getEmvValue(4);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("55", Convert.str2Bcd(temp));
            }

            //set F60
            String f60 = FUNC_CODE;
            // F60 is "01", log value 11, "000", "60", "0000", then data value 35 or "00". For
            // example, "000123" with no data value 35 gives "0100012300060000000", which is 19
            // characters.
            f60 += transComm.getLogValue(11);
            f60 += NET_MANAGE_CODE;

            temp = "60";
            temp += "0000";
            String f60_7 = transComm.getDataValue(35);
            if(f60_7!=null&&f60_7.length()>0){
                temp += f60_7;
            } else {
                temp += "00";
            }

            f60 += temp;

            iso8583.setFieldValue("60", f60);
            // The built F60 is copied into the request under data key 31.
            transComm.putDataValue(31, f60);

            //set F62
            temp = transComm.getDataValue(32);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("62", temp);
            }

            //set MAC
            iso8583.setFieldValue("64", new byte[8]);

            // F64 was packed as eight zero bytes, so the packed data already has its full length.
            // Field 64 is the last field in the message, so those zeros are its final eight bytes.
            byte[] packData = iso8583.pack();

            int len = packData.length;

            // The MAC input is everything after the first 11 bytes, including the eight zero
            // placeholder bytes.
            byte[] calMacBuf = new byte[len - 11];
            System.arraycopy(packData, 11, calMacBuf, 0, len - 11);
            byte[] mac = listener.onCalcMac(calMacBuf);
            if (mac == null) {
                throw new PackagerException(-1048588);
            }
            // The first eight bytes of the listener's result overwrite the placeholder. A result
            // shorter than eight bytes throws and is reported as -1048577.
            System.arraycopy(mac, 0, packData, len - 8, 8);
            return packData;

        } catch (PackagerException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048577);
        }
    }

    @Override
    public TransComm unpack(byte[] rsp) throws PackagerException {

        Iso8583 iso8583 = new Iso8583(context);
        iso8583.resetAll();
        iso8583.resetValue();
        try {
            iso8583.loadTemplate(getTempleteStream());
            iso8583.unpack(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048578);
        }

        TransComm rspTransComm = new TransComm();

        //set head
        byte[] header = iso8583.getField("h");
        // A header under 10 characters throws StringIndexOutOfBoundsException here, outside the
        // try, and is not wrapped.
        rspTransComm.putDataValue(26, new String(header).substring(0, 10));
        rspTransComm.putDataValue(27, new String(header).substring(10));

        // check f39
        byte[] buff = iso8583.getField("39");
        if (buff == null) {
            throw new PackagerException(-1048586);
        }
        // The return code is stored before any check; for a code other than "00", the method
        // returns without verifying the MAC.
        rspTransComm.setRetCode(new String(buff));

        if (new String(buff).equals("00")) {
            //check msg id
            buff = iso8583.getField("m");
            if (buff == null || !new String(buff).equals(MSG_ID_RSP)) {
                throw new PackagerException(-1048579);
            }

            //check F11
            buff = iso8583.getField("11");
            // Reading the request's log value 9 needs the field set by pack, so pack must run
            // first on the same instance.
            if (buff == null || !new String(buff).equals(transComm.getLogValue(9))) {
                throw new PackagerException(-1048582);
            }
            rspTransComm.putLogValue(9, new String(buff));

            //check F41
            buff = iso8583.getField("41");
            if (buff == null || !new String(buff).equals(transComm.getDataValue(12))) {
                throw new PackagerException(-1048583);
            }

            //check F42
            buff = iso8583.getField("42");
            if (buff == null || !new String(buff).equals(transComm.getDataValue(13))) {
                throw new PackagerException(-1048584);
            }

            //set F12
            buff = iso8583.getField("12");
            if (buff != null) {
                rspTransComm.putLogValue(14, new String(buff));
            }

            //set F13
            buff = iso8583.getField("13");
            if (buff != null) {
                rspTransComm.putLogValue(15, new String(buff));
            }

            //set F14
            buff = iso8583.getField("14");
            if (buff != null) {
                rspTransComm.putLogValue(18, new String(buff));
            }

            //set F15
            buff = iso8583.getField("15");
            if (buff != null) {
                rspTransComm.putLogValue(17, new String(buff));
            }

            //set F32
            buff = iso8583.getField("32");
            if (buff != null) {
                rspTransComm.putLogValue(32, new String(buff).trim());
            }

            //set F37
            buff = iso8583.getField("37");
            if (buff != null) {
                rspTransComm.putLogValue(20, new String(buff));
            }

            //set F38
            buff = iso8583.getField("38");
            if (buff != null) {
                rspTransComm.putLogValue(22, new String(buff));
            }

            //set F44
            buff = iso8583.getField("44");
            if (buff != null) {
                // Only a F44 longer than 11 bytes is used; its first 11 characters, trimmed, go to
                // log key 31.
                if (buff.length>11) {
                    rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
                }
            }

            //set F46
            buff = iso8583.getField("46");
            if (buff != null) {
                try {
                    // F46 is decoded as GBK; if that charset is unavailable, the stack trace is
                    // printed and data key 28 is left unset.
                    rspTransComm.putDataValue(28, new String(buff, "GBK"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            //set F47
            buff = iso8583.getField("47");
            if (buff != null && buff.length > 0) {
                rspTransComm.putDataValue(29, Convert.bcd2Str(buff));
            }

            //set F54
            buff = iso8583.getField("54");
            // F54 needs at least 20 bytes. For a 20-character value, characters 8 to 20 go to log
            // key 8 and the single character at index 7 goes to log key 7.
            if (buff != null && buff.length >= 20) {
                String temp = new String(buff);
                rspTransComm.putLogValue(8, temp.substring(temp.length() - 12, temp.length()));
                rspTransComm.putLogValue(7, temp.substring(7, 8));
            }

            //set F55
            buff = iso8583.getField("55");
            if (buff != null && buff.length > 0) {
                rspTransComm.putDataValue(24, Convert.bcd2Str(buff));
            }

            //set F63
            buff = iso8583.getField("63");
            if (buff != null) {
                // The first three characters go to log key 34, and the remaining bytes are decoded
                // as GBK into log key 54. A F63 shorter than three bytes makes substring throw.
                rspTransComm.putLogValue(34, new String(buff).substring(0, 3));
                byte[] reserved = new byte[buff.length - 3];
                System.arraycopy(buff, 3, reserved, 0, reserved.length);
                try {
                    rspTransComm.putLogValue(54, new String(reserved, "GBK"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            //mac check
            byte[] data = new byte[rsp.length - 11 - 8];
            // The reply MAC covers bytes 11 up to the last eight, so the received MAC bytes are
            // left out of the input. A reply shorter than 19 bytes would make the array size
            // negative.
            System.arraycopy(rsp, 11, data, 0, data.length);
            buff = iso8583.getField("64");
            byte[] mac=listener.onCalcMac(data);
            // Only the first eight bytes of the received F64 and the computed MAC are compared; a
            // mismatch rejects the approved reply with -1048585.
            if (!CommonUtils.cmpByteArray(buff, 0, mac, 0, 8)) {
                throw new PackagerException(-1048585);
            }
        }

        return rspTransComm;
    }
}
