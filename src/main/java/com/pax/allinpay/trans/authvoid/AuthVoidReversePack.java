/*
 * Builds the 0400 reversal of the authorization void and checks the host's reply, with the Iso8583
 * template loaded by name. pack reuses AuthVoidPack's processing, condition and field 60 codes so
 * the reversal repeats the request, adds the current return code and a fixed-width field 61, signs
 * the message through the listener's onCalcMac and keeps the TransComm. unpack checks an approved
 * reply's trace number and MAC against that stored object and writes the response code into it, so
 * it must follow pack on the same instance.
 */
package com.pax.allinpay.trans.authvoid;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.allinpay.trans.utils.Utils;
import com.pax.commonlib.utils.CommonUtils;
import com.pax.util.iso8583.Iso8583;

class AuthVoidReversePack extends IPackager<TransComm, byte[]> {
    /**
     * 0400
     */
    private final static String MSG_ID_REQ = "0400";
    /**
     * Stored by pack, then read, updated and returned by unpack.
     */
    private TransComm transComm;
    private Context context;
    private TransCommListener listener;

    public AuthVoidReversePack(final Context context, final TransCommListener packListener) {
        this.context = context;
        this.listener = packListener;
    }

    @Override
    public byte[] pack(final TransComm trComm) throws PackagerException {

        this.transComm = trComm;
        Iso8583 iso8583 = null;
        try {
            iso8583 = new Iso8583(context);
            iso8583.resetAll();
            iso8583.resetValue();
            // The template is named directly here rather than obtained from getTempleteStream();
            // unpack loads the same name.
            iso8583.loadTemplate("allinpay.xml");

            String hTPDU = transComm.getDataValue(26) + transComm.getDataValue(27);
            iso8583.setFieldValue("h", hTPDU);

            // 1. Message Type Identification
            iso8583.setFieldValue("m", MSG_ID_REQ);

            String enterMode = transComm.getLogValue(19);
            String temp = null;
            // Field 2 - Primary Account Number
            temp = transComm.getLogValue(13);
            if (temp != null && temp.length() > 0) {
                // The account number goes through Utils.encryptData with the flag true.
                iso8583.setFieldValue("2", Utils.encryptData(
                        temp, true, listener));
            }

            // Field 3 - Processing Code
            iso8583.setFieldValue("3", AuthVoidPack.PROC_CODE);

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

            // Field 22 - POS Entry Mode
            String PIN = transComm.getDataValue(7);
            // Field 22 gets 1 appended when a PIN is present and 2 otherwise, e.g. "05" becomes
            // "051".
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

            iso8583.setFieldValue("25", AuthVoidPack.SERVICE_CODE);

            // Field 38 - Authorization Number
            temp = transComm.getLogValue(23);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("38", temp);
            }

            // Field 39 - Response Code
            temp = transComm.getRetCode();
            // Carries whatever return code the TransComm holds when pack is called.
            iso8583.setFieldValue("39", temp);

            // Field 41 - Card Acceptor Terminal Identification
            iso8583.setFieldValue("41", transComm.getDataValue(12));
            // Field 42 - Card Acceptor Identification Code
            iso8583.setFieldValue("42", transComm.getDataValue(13));

            // Field 49 - Currency Code
            iso8583.setFieldValue("49", "156");

            // Field 60 - Reserved national (basic functional type)
            String field60 = AuthVoidPack.FUNC_CODE;
            // Built from AuthVoidPack's FUNC_CODE and NET_MANAGE_CODE in the same order as that
            // request's field 60, e.g. log value 11 "000123" with empty data value 35 gives
            // "1100012300060000000".
            field60 += transComm.getLogValue(11);
            field60 += AuthVoidPack.NET_MANAGE_CODE;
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

            // Field 61
            String field61 = "";
            // Field 61 is always 16 characters. Log value 12 and log value 10 must each be 6
            // characters and log value 16 must be 4, otherwise zeros replace them. Log value 12
            // "000045", a missing log value 10 and log value 16 "1231" give "0000450000001231".
            temp = transComm.getLogValue(12);
            if (temp == null || temp.length() != 6) {
                temp = "000000";
            }
            field61 += temp;
            temp = transComm.getLogValue(10);
            if (temp == null || temp.length() != 6) {
                temp = "000000";
            }
            field61 += temp;
            temp = transComm.getLogValue(16);
            if (temp == null || temp.length() != 4) {
                temp = "0000";
            }
            field61 += temp;
            iso8583.setFieldValue("61", field61);

            /******* Field 64 - MAC Data Block 报文鉴别码 **************************************/
            iso8583.setFieldValue("64", new byte[8]);

            // The MAC covers bytes from offset 11 to the end, zeroed field 64 included, then
            // overwrites the last 8 bytes; a 100-byte message gives 89 bytes of input.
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
            iso8583.loadTemplate("allinpay.xml");
            // Template and parsing errors both map to -1048578.
            iso8583.unpack(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048578);
        }

        byte[] buff = null;

        // Field 39 - Response Code
        buff = iso8583.getField("39");
        if (buff == null) {
            throw new PackagerException(-1048586);
        }
        // Only a "00" reply has its trace number and MAC checked; any other code is returned
        // without those checks.
        if (new String(buff).equals("00")) {
            // Field 11 - System Trace Audit Number(STAN)
            byte[] trace = iso8583.getField("11");
            if (trace == null || !new String(trace).equals(transComm.getLogValue(9))) {
                throw new PackagerException(-1048582);
            }
            // Field 64 - MAC Data Block
            byte[] data = new byte[rsp.length - 11 - 8];
            System.arraycopy(rsp, 11, data, 0, data.length);
            byte[] mac = listener.onCalcMac(data);
            if (!CommonUtils.cmpByteArray(iso8583.getField("64"), 0, mac, 0, 8)) {
                throw new PackagerException(-1048585);
            }
        }
        // The response code is written into the stored request object, which is then returned.
        transComm.setRetCode(new String(buff));
        return transComm;
    }
}
