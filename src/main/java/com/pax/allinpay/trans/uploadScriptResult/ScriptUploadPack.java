/*
 * Builds and parses the ISO 8583 messages that upload a script result. pack turns a TransComm
 * request into a 0620 message carrying a MAC, and unpack turns the 0630 reply into a new
 * TransComm. Each call loads the field template from getTempleteStream into a fresh Iso8583
 * instance. The request given to pack is kept in a field, and unpack checks the reply's fields 11,
 * 41 and 42 against it, so pack must run before unpack on the same instance.
 */
package com.pax.allinpay.trans.uploadScriptResult;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.allinpay.trans.utils.Utils;
import com.pax.commonlib.utils.CommonUtils;
import com.pax.util.iso8583.Iso8583;

class ScriptUploadPack extends IPackager<TransComm, byte[]> {
    private static final String MSG_ID_REQ = "0620";
    private static final String MSG_ID_RSP = "0630";
    static final String FUNC_CODE = "00";
    static final String NET_MANAGE_CODE = "951";
    private Context context;
    /**
     * Set by pack and read by unpack as the request that the reply is matched against.
     */
    private TransComm transComm;
    private TransCommListener listener;

    public ScriptUploadPack(Context mContext, TransCommListener mListener) {
        context = mContext;
        listener = mListener;
    }

    /**
     * Validates the entry mode, processing code and amount, fills the other fields mostly from the
     * request's log values, packs, then writes the listener's MAC over the zeroed field 64.
     * Validation failures throw their own codes, and other exceptions are logged and rethrown with
     * the generic code.
     */
    @Override
    public byte[] pack(TransComm trComm) throws PackagerException {
        transComm = trComm;
        try {
            Iso8583 iso8583 = new Iso8583(context);
            iso8583.resetAll();
            iso8583.resetValue();
            iso8583.loadTemplate(getTempleteStream());

            String pHeader = transComm.getDataValue(26) + transComm.getDataValue(27);
            iso8583.setFieldValue("h", pHeader);

            iso8583.setFieldValue("m", MSG_ID_REQ);

            String enterMode = transComm.getLogValue(19);
            // Only entry modes "01", "02", "05" and "07" pass. Any other mode throws before the
            // remaining fields are set.
            if (!enterMode.equals("01") && !enterMode.equals("02") && !enterMode.equals("05") && !enterMode.equals("07"))
                throw new PackagerException(-1048594);

            String temp = transComm.getLogValue(13);
            if (temp != null && temp.length() > 0) {
                // The card number goes into field 2, encrypted through the listener, only when it
                // is non-empty and the entry mode is not "02".
                if (!enterMode.equals("02"))
                    iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
            }

            // The processing code comes from data value 3 and must be non-empty. If it is empty,
            // packing stops with the generic code.
            temp = transComm.getDataValue(3);
            if (temp == null || temp.length() < 1)
                throw new PackagerException(-1048577);
            iso8583.setFieldValue("3", temp);

            temp = transComm.getLogValue(5);
            try {
                // Only a parse check: a null or non-numeric amount throws, while a valid one is
                // stored as the original string.
                Long.parseLong(temp);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PackagerException(-1048595);
            }
            iso8583.setFieldValue("4", temp);

            iso8583.setFieldValue("11", transComm.getLogValue(9));

            String PIN = transComm.getDataValue(7);

            // The two-digit entry mode gains "1" with a PIN or "2" without one, so "07" without a
            // PIN becomes "072".
            if (PIN != null && PIN.length() > 0)
                enterMode += "1"; //support PIN
            else
                enterMode += "2";//not support PIN
            iso8583.setFieldValue("22", enterMode);

            temp = transComm.getEmvValue(3);
            if (temp != null && temp.length() > 0)
                iso8583.setFieldValue("23", temp);

            // Fields 32 and 37 are set from log values 32 and 21 whatever they hold. Field 38 is
            // set only when log value 23 is non-empty.
            temp = transComm.getLogValue(32);
            iso8583.setFieldValue("32", temp);

            temp = transComm.getLogValue(21);
            iso8583.setFieldValue("37", temp);

            temp = transComm.getLogValue(23);
            if (temp != null && temp.length() > 0)
                iso8583.setFieldValue("38", temp);

            iso8583.setFieldValue("41", transComm.getDataValue(12));
            iso8583.setFieldValue("42", transComm.getDataValue(13));
            iso8583.setFieldValue("49", "156");

            // The EMV data goes into field 55 as a string, with no conversion.
            temp = transComm.getEmvValue(4);
            iso8583.setFieldValue("55", temp);

            // Field 60 is "00", log value 11, "951", "6", "0000", then data value 35 or "00" when
            // that is empty. With log value 11 "000001" and no data value 35, the result is
            // "000000019516000000".
            String f60 = FUNC_CODE;
            f60 += transComm.getLogValue(11);
            f60 += NET_MANAGE_CODE;
            f60 += "6";
            f60 += "0000";
            String f60_7 = transComm.getDataValue(35);
            if (f60_7 != null && f60_7.length() > 0)
                f60 += f60_7;
            else
                f60 += "00";
            iso8583.setFieldValue("60", f60);

            // Field 61 is twelve zeros followed by log value 16, or by "0000" when that is empty,
            // giving sixteen zeros in the empty case.
            String f61 = "000000000000";
            temp = transComm.getLogValue(16);
            if (temp != null && temp.length() > 0)
                f61 += temp;
            else
                f61 += "0000";
            iso8583.setFieldValue("61", f61);

            // Eight zero bytes hold the MAC slot, so the packed length is final before the MAC is
            // written.
            iso8583.setFieldValue("64", new byte[8]);

            byte[] packData = iso8583.pack();

            // MAC is computed over everything after the 11-byte header, then written into the last 8 bytes
            int len = packData.length;
            // For a 100-byte packed message, the listener gets the 89 bytes after the header,
            // including the zero placeholder. The first eight bytes of its result overwrite
            // offsets 92 to 99.
            byte[] calMacBuf = new byte[len - 11];
            System.arraycopy(packData, 11, calMacBuf, 0, len - 11);

            byte[] mac = listener.onCalcMac(calMacBuf);
            if (mac == null)
                throw new PackagerException(-1048588);
            System.arraycopy(mac, 0, packData, len - 8, 8);

            return packData;
        } catch (PackagerException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048577);
        }
    }

    /**
     * Parses the reply into a new TransComm. Field checks and MAC verification run only when field
     * 39 is "00", and the amount field is not checked.
     */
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
        byte[] header;
        byte[] buff;
        // The header is split at character 10 into data values 26 and 27, undoing the
        // concatenation done in pack. This runs before the return code is read, so a declined
        // reply still carries it, and a header shorter than 10 characters makes substring throw.
        header = iso8583.getField("h");
        rspTransComm.putDataValue(26, new String(header).substring(0, 10));
        rspTransComm.putDataValue(27, new String(header).substring(10));
        buff = iso8583.getField("39");
        if(buff == null)
            throw new PackagerException(-1048586);
        rspTransComm.setRetCode(new String(buff));
        // For any code other than "00", only the header and return code are returned, with no
        // field or MAC checks.
        if (new String(buff).equals("00")) {
            buff = iso8583.getField("m");
            if (buff == null || !new String(buff).equals(MSG_ID_RSP))
                throw new PackagerException(-1048579);

            buff = iso8583.getField("11");
            if (buff == null || !new String(buff).equals(transComm.getLogValue(9)))
                throw new PackagerException(-1048582);
            rspTransComm.putLogValue(9, new String(buff));

            buff = iso8583.getField("41");
            if (buff == null || !new String(buff).equals(transComm.getDataValue(12)))
                throw new PackagerException(-1048583);

            buff = iso8583.getField("42");
            if (buff == null || !new String(buff).equals(transComm.getDataValue(13)))
                throw new PackagerException(-1048584);

            // The MAC covers the reply minus its 11-byte header and 8-byte trailer. For example, a
            // 100-byte reply gives 81 bytes from offset 11, and the first eight result bytes must
            // equal field 64.
            byte[] data = new byte[rsp.length - 11 - 8];
            System.arraycopy(rsp, 11, data, 0, data.length);
            buff = iso8583.getField("64");
            byte[] mac = listener.onCalcMac(data);
            if (!CommonUtils.cmpByteArray(buff, 0, mac, 0, 8))
                throw new PackagerException(-1048585);
        }
        return rspTransComm;
    }
}
