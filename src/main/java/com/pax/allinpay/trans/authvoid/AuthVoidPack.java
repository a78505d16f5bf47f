/*
 * Builds the 0100 request that voids an authorization and validates the 0110 reply, using the
 * Iso8583 packer and the template from getTempleteStream(). pack accepts only certain card entry
 * modes. It fills card, PIN, track, amount and terminal fields from the caller's TransComm, writes
 * the processing code and field 60 back into that object, and finishes by inserting the MAC from
 * the listener. unpack reads the reply into a new TransComm. For an approved reply it checks that
 * the echoed values match the object kept by pack, copies optional host fields and verifies the
 * MAC last, so pack must be called first on the same instance.
 */
package com.pax.allinpay.trans.authvoid;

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

class AuthVoidPack extends IPackager<TransComm, byte[]> {

    /**
     * 0100
     */
    private final static String MSG_ID_REQ = "0100";
    /**
     * Message type a "00" reply must carry; any other type is rejected with -1048579.
     */
    private final static String MSG_ID_RSP = "0110";
    /**
     * These package-visible codes are also used by AuthVoidReversePack, so the reversal repeats
     * this request's processing code, condition code and field 60 parts.
     */
    final static String NET_MANAGE_CODE = "000"; // Network Management Information Code
    final static String PROC_CODE = "200000"; // Processing Code
    final static String FUNC_CODE = "11";    // Function Code
    final static String SERVICE_CODE = "06";
    /**
     * Set by pack. unpack compares the reply's amount, trace, terminal and merchant values against
     * it.
     */
    private TransComm transComm;
    private Context context;
    private TransCommListener listener;

    public AuthVoidPack(final Context context, TransCommListener packListener) {
        this.context = context;
        this.listener = packListener;
    }

    @Override
    public byte[] pack(final TransComm trComm) throws PackagerException {

        this.transComm = trComm;
        Iso8583 iso8583;
        try {
            iso8583 = new Iso8583(context);
            iso8583.resetAll();
            iso8583.resetValue();
            iso8583.loadTemplate(getTempleteStream());

            String hTPDU = transComm.getDataValue(26) + transComm.getDataValue(27);
            iso8583.setFieldValue("h", hTPDU);

            // 1. Message Type Identification
            iso8583.setFieldValue("m", MSG_ID_REQ);

            // Modes other than 01, 02, 05 and 07 are rejected with -1048594. A null entry mode
            // fails at equals and is reported as the general -1048577.
            String enterMode = transComm.getLogValue(19);
            String temp = null;
            // only these entry modes are supported
            if (enterMode.equals("01")
                    || enterMode.equals("02")
                    || enterMode.equals("05")
                    || enterMode.equals("07")) {
                // Field 2 - Primary Account Number
                temp = transComm.getLogValue(13);
                // The account number is left out for mode 02 even when one is present.
                if (temp != null && temp.length() > 0 && !enterMode.equals("02")) {
                    iso8583.setFieldValue("2", Utils.encryptData(
                            temp, false, listener));
                }
                //Field 3 - Processing Code
                iso8583.setFieldValue("3", PROC_CODE);
                // Side effect: the caller's TransComm receives the processing code as data value
                // 3.
                transComm.putDataValue(3, PROC_CODE);
                // Field 4 - Transaction Amount
                temp = transComm.getLogValue(5);
                // Only checks that the amount is numeric; the string is sent unchanged, and a null
                // amount also yields -1048595.
                try {
                    Long.parseLong(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new PackagerException(-1048595);
                }
                iso8583.setFieldValue("4", temp);
                // Field 11 - System Trace Audit Number(STAN)
                iso8583.setFieldValue("11", transComm.getLogValue(9));
                // Field 14 - Date, Expiration
                temp = transComm.getLogValue(18);
                if (temp != null && temp.length() == 4) {
                    iso8583.setFieldValue("14", temp);
                }
                // Field 22 - POS Entry Mode
                String PIN = transComm.getDataValue(7);
                // Field 22 gets 1 appended when a PIN is present and 2 otherwise, e.g. "07"
                // becomes "072" without a PIN.
                if (PIN != null && PIN.length() > 0) {
                    enterMode += "1";
                } else {
                    enterMode += "2";
                }
                iso8583.setFieldValue("22", enterMode);
                // Field 23 - Card Sequence Number
                temp = transComm.getEmvValue(3);
                if (temp != null && temp.length() > 0) {
                    iso8583.setFieldValue("23", temp);
                }
                // Field 25 - POS Condition Code
                iso8583.setFieldValue("25", SERVICE_CODE);
                // The same PIN test adds field 26 here and fields 52 and 53 further down.
                if (PIN != null && PIN.length() > 0) {
                    iso8583.setFieldValue("26", "12");
                }
                // Field 35 - Track 2 Data
                temp = transComm.getLogValue(36);
                // Track 2 and track 3 are each sent only when non-empty, passed through
                // Utils.encryptData with the flag false for track 2 and true for track 3.
                if (temp != null && temp.length() > 0) {
                    iso8583.setFieldValue("35", Utils.encryptData(
                            temp, false, listener));
                }
                // Field 36 - Track 3 Data
                temp = transComm.getLogValue(37);
                if (temp != null && temp.length() > 0) {
                    iso8583.setFieldValue("36", Utils.encryptData(
                            temp, true, listener));
                }

                // Field 38 - Authorization Number
                temp = transComm.getLogValue(23);
                if (temp != null && temp.length() > 0) {
                    iso8583.setFieldValue("38", temp);
                }
                // Field 41 - Card Acceptor Terminal Identification
                iso8583.setFieldValue("41", transComm.getDataValue(12));
                // Field 42 - Card Acceptor Identification Code
                iso8583.setFieldValue("42", transComm.getDataValue(13));
                // Field 49 - Currency Code
                iso8583.setFieldValue("49", "156");

                // Field 52 - Personal Identification Number Data
                if (PIN != null && PIN.length() > 0) {
                    // The PIN string is sent as BCD bytes, alongside a fixed field 53 value.
                    iso8583.setFieldValue("52", Convert.str2Bcd(PIN));
                    iso8583.setFieldValue("53", "2600000000000000");
                }
                // Field 59
                temp = transComm.getDataValue(39);
                if (temp != null && temp.length() > 0) {
                    // Data value 39, when present, goes into field 59 as BCD bytes.
                    iso8583.setFieldValue("59", Convert.str2Bcd(temp));
                }

                // Field 60 - Reserved national
                String field60 = FUNC_CODE;
                // Example: FUNC_CODE "11" plus log value 11 "000123" plus "000", then "600000"
                // plus "00" when data value 35 is empty, gives "1100012300060000000".
                field60 += transComm.getLogValue(11);
                field60 += NET_MANAGE_CODE;
                temp = "60";
                temp += "0000"; // Reserved national code
                String field60Data = transComm.getDataValue(35);
                if (field60Data != null && field60Data.length() > 0) {
                    temp += field60Data;
                } else {
                    temp += "00";   // Reserved Private Code
                }
                field60 += temp;
                iso8583.setFieldValue("60", field60);
                // Side effect: the caller's TransComm also keeps the finished field 60 as data
                // value 31.
                transComm.putDataValue(31, field60);

                // Field 61
                String field61 = "";
                // Twelve zeros followed by log value 16, or "0000" when it is empty; log value 16
                // "1231" gives "0000000000001231".
                field61 += "000000000000";
                temp = transComm.getLogValue(16);
                if (temp != null && temp.length() > 0) {
                    field61 += temp;
                } else {
                    field61 += "0000";
                }
                iso8583.setFieldValue("61", field61);
            } else {
                throw new PackagerException(-1048594);
            }
            /******* Field 64 - MAC Data Block 报文鉴别码 **************************************/
            iso8583.setFieldValue("64", new byte[8]);

            // The MAC covers bytes from offset 11 to the end, including the zeroed field 64, and
            // then overwrites the last 8 bytes. A 100-byte message gives 89 bytes of input, with
            // the MAC written to bytes 92 to 99.
            byte[] packData = iso8583.pack();
            int len = packData.length;
            byte[] calMacBuf = new byte[len - 11];
            System.arraycopy(packData, 11, calMacBuf, 0, len - 11);
            byte[] mac = listener.onCalcMac(calMacBuf);
            // A null MAC aborts with -1048588.
            if (mac == null) {
                throw new PackagerException(-1048588);
            }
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
    public TransComm unpack(final byte[] rsp) throws PackagerException {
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
        // The reply goes into a new object, and the request TransComm is only read from here on.
        TransComm rspTransComm = new TransComm();
        byte[] buff = null;
        // HTPDU

        buff = iso8583.getField("h");
        // The header is split at character 10 into data values 26 and 27, the reverse of the
        // concatenation in pack.
        rspTransComm.putDataValue(26, new String(buff).substring(0, 10));
        rspTransComm.putDataValue(27, new String(buff).substring(10));

        // Field 39 - Response Code
        buff = iso8583.getField("39");
        if (buff == null) {
            throw new PackagerException(-1048586);
        }
        rspTransComm.setRetCode(new String(buff));
        // A reply other than "00" returns at once, holding only the header and return code; type,
        // echoed values and MAC are not checked.
        if (!new String(buff).equals("00")) {
            return rspTransComm;
        }
        // 1. Message Type Identification
        buff = iso8583.getField("m");
        if (buff == null || !new String(buff).equals(MSG_ID_RSP)) {
            throw new PackagerException(-1048579);
        }

        // Field 4 - Transaction Amount
        buff = iso8583.getField("4");
        // The amount is compared numerically, so "000000000100" matches "100"; a mismatch gives
        // -1048581, and the value is stored as received.
        if (buff == null || (Long.parseLong(new String(buff))) != (Long.parseLong(transComm.getLogValue(5)))) {
            throw new PackagerException(-1048581);
        }
        rspTransComm.putLogValue(5, new String(buff));

        // Field 11 - System Trace Audit Number(STAN)
        buff = iso8583.getField("11");
        // Trace, terminal and merchant values must equal the request's, or unpack fails with
        // -1048582, -1048583 or -1048584 respectively.
        if (buff == null || !new String(buff).equals(transComm.getLogValue(9))) {
            throw new PackagerException(-1048582);
        }
        rspTransComm.putLogValue(9, new String(buff));

        // Field 41 - Card Acceptor Terminal Identification
        buff = iso8583.getField("41");
        if (buff == null || !new String(buff).equals(transComm.getDataValue(12))) {
            throw new PackagerException(-1048583);
        }
        // Field 42 - Card Acceptor Identification Code
        buff = iso8583.getField("42");
        if (buff == null || !new String(buff).equals(transComm.getDataValue(13))) {
            throw new PackagerException(-1048584);
        }

        // Field 12 - Time, Local Transaction
        buff = iso8583.getField("12");
        // Optional fields are copied only when present, each to its own log slot: 12 to 14, 13 to
        // 15, 14 to 18, 15 to 17, 32 trimmed to 32, 37 to 20 and 38 to 22.
        if (buff != null) {
            rspTransComm.putLogValue(14, new String(buff));
        }
        // Field 13 - Date, Local Transaction
        buff = iso8583.getField("13");
        if (buff != null) {
            rspTransComm.putLogValue(15, new String(buff));
        }
        // Field 14 - Date, Expiration
        buff = iso8583.getField("14");
        if (buff != null) {
            rspTransComm.putLogValue(18, new String(buff));
        }
        // Field 15 - Date, Settlement
        buff = iso8583.getField("15");
        if (buff != null) {
            rspTransComm.putLogValue(17, new String(buff));
        }
        // Field 32 - Acquiring Inst Identification Code
        buff = iso8583.getField("32");
        if (buff != null) {
            rspTransComm.putLogValue(32, new String(buff).trim());
        }

        // Field 37 - Retrieval Reference Number
        buff = iso8583.getField("37");
        if (buff != null) {
            rspTransComm.putLogValue(20, new String(buff));
        }
        // Field 38 - Authorization Number
        buff = iso8583.getField("38");
        if (buff != null) {
            rspTransComm.putLogValue(22, new String(buff));
        }
        // Field 44 - Additional Response Data
        buff = iso8583.getField("44");
        // Only a field 44 longer than 11 bytes is used, and only its first 11 characters, trimmed.
        if (buff != null && buff.length > 11) {
            rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
        }
        // Field 63
        buff = iso8583.getField("63");
        if (buff != null) {
            // The first 3 characters go to log value 34 and the remaining bytes, decoded as GBK,
            // to log value 54. If GBK is unsupported, log value 54 is left unset and unpacking
            // continues.
            rspTransComm.putLogValue(34, new String(buff).substring(0, 3));
            //Reserved Private Code
            byte[] reserved = new byte[buff.length - 3];
            System.arraycopy(buff, 3, reserved, 0, reserved.length);
            try {
                rspTransComm.putLogValue(54, new String(reserved, "GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /******* Field 64 - MAC Data Block 报文鉴别码 **************************************/
        byte[] data = new byte[rsp.length - 11 - 8];
        System.arraycopy(rsp, 11, data, 0, data.length);
        buff = iso8583.getField("64");
        byte[] mac = listener.onCalcMac(data);
        if (!CommonUtils.cmpByteArray(buff, 0, mac, 0, 8)) {
            throw new PackagerException(-1048585);
        }
        return rspTransComm;
    }
}
