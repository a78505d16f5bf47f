/*
 * Builds and parses the ISO 8583 messages that upload one offline transaction. pack turns a
 * TransComm request into a 0220 message carrying a MAC, and unpack turns the 0230 reply into a new
 * TransComm. Each call loads the field template from getTempleteStream into a fresh Iso8583
 * instance. pack keeps its request in a field, and unpack checks the reply's fields 4, 11, 41 and
 * 42 against that request, so pack must run first on the same instance. The listener supplies both
 * the card-number encryption and the MAC calculation.
 */
package com.pax.allinpay.trans.uploadOfflineTrans;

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

class OfflineTransUploadPack extends IPackager<TransComm, byte[]> {
    private static final String MSG_ID_REQ = "0220";
    private static final String MSG_ID_RSP = "0230";
    static final String PROC_CODE = "100000";
    static final String FUNC_CODE = "36";
    static final String NET_MANAGE_CODE = "000";
    private Context context;
    /**
     * Set by pack and read by unpack as the request that the reply is matched against.
     */
    private TransComm transComm;
    static final String SERVICE_CODE = "00";
    private TransCommListener listener;

    public OfflineTransUploadPack(Context mContext, TransCommListener mListener) {
        context = mContext;
        listener = mListener;
    }

    /**
     * Fills the template fields from the request's log, data and EMV values and packs them. It
     * then computes the MAC through the listener and writes it over the zeroed field 64. A
     * validation failure throws a PackagerException with its own code before packing.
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

            // Only entry modes "01", "02", "05" and "07" are accepted. Any other mode throws
            // before any field after the header and message type is set.
            String enterMode = transComm.getLogValue(19);
            if (!enterMode.equals("01") && !enterMode.equals("02") && !enterMode.equals("05") && !enterMode.equals("07"))
                throw new PackagerException(-1048594);

            String temp = transComm.getLogValue(13);
            if (temp != null && temp.length() > 0) {
                // Field 2 is set, encrypted through the listener, only when log value 13 is
                // non-empty and the entry mode is not "02".
                if (!enterMode.equals("02"))
                    iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
            }
            iso8583.setFieldValue("3", PROC_CODE);

            temp = transComm.getLogValue(5);
            // The amount is only checked to parse as a long, and a null or non-numeric value
            // throws. The original string goes into field 4 unchanged, so leading zeros are kept.
            try {
                Long.parseLong(temp);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PackagerException(-1048595);
            }
            iso8583.setFieldValue("4", temp);

            iso8583.setFieldValue("11", transComm.getLogValue(9));

            String PIN = transComm.getDataValue(7);

            // A third digit is appended to the two-digit entry mode: "1" when a PIN string is
            // present and "2" otherwise, so "05" with a PIN becomes "051". Field 60 below tests
            // this extended value.
            if (PIN != null && PIN.length() > 0)
                enterMode += "1"; //support PIN
            else
                enterMode += "2";//not support PIN
            iso8583.setFieldValue("22", enterMode);

            temp = transComm.getEmvValue(3);
            if (temp != null && temp.length() > 0)
                iso8583.setFieldValue("23", temp);

            iso8583.setFieldValue("25", SERVICE_CODE);

            // Fields 26, 52 and 53 are set only when a PIN string exists. Without one they stay
            // absent from the message.
            if (PIN != null && PIN.length() > 0)
                iso8583.setFieldValue("26", "12");//support PIN

            iso8583.setFieldValue("41", transComm.getDataValue(12));
            iso8583.setFieldValue("42", transComm.getDataValue(13));
            iso8583.setFieldValue("49", "156");

            if (PIN != null && PIN.length() > 0) {
                iso8583.setFieldValue("52", Convert.str2Bcd(PIN));
                iso8583.setFieldValue("53", "2600000000000000");
            }

            byte[] emvBlock = Convert.str2Bcd(transComm.getEmvValue(4));
            iso8583.setFieldValue("55", emvBlock);

            // Field 60 is built by concatenation: "36", log value 11, "000", "6", then "2" when
            // the mode starts with "05" and EMV value 2 is not "1", else "0". With log value 11
            // "000001", mode "051" and EMV value 2 "1", the result is "3600000100060".
            String f60 = FUNC_CODE;
            f60 += transComm.getLogValue(11);
            f60 += NET_MANAGE_CODE;
            f60 += "6";
            if (enterMode.startsWith("05") && !"1".equals(transComm.getEmvValue(2)))
                f60 += "2";
            else
                f60 += "0";
            iso8583.setFieldValue("60", f60);

            iso8583.setFieldValue("63", transComm.getLogValue(34));

            // Eight zero bytes reserve the MAC slot, so the packed message already has its final
            // length before the MAC overwrites its last eight bytes.
            iso8583.setFieldValue("64", new byte[8]);

            byte[] packData = iso8583.pack();

            // MAC is computed over everything after the 11-byte header, then written into the last 8 bytes
            int len = packData.length;
            // For a 100-byte packed message, the MAC input is the 89 bytes from offset 11 to the
            // end, including the eight zero placeholder bytes. The first eight bytes of the
            // listener's result then go to offsets 92 to 99.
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
     * The return code from field 39 is always set. Only when it is "00" are the message type,
     * amount and fields 11, 41 and 42 checked against the stored request, the optional fields
     * copied and the MAC verified. A missing field 39 or any mismatch throws, and a template or
     * parse failure throws its own code.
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
        byte[] buff;
        buff = iso8583.getField("39");
        if(buff == null)
            throw new PackagerException(-1048586);
        rspTransComm.setRetCode(new String(buff));
        if (new String(buff).equals("00")) {
            buff = iso8583.getField("m");
            if (buff == null || !new String(buff).equals(MSG_ID_RSP))
                throw new PackagerException(-1048579);

            buff = iso8583.getField("4");
            // Amounts are compared as numbers, so a reply of "000000001000" matches a request of
            // "1000". A non-numeric reply amount throws NumberFormatException rather than a
            // PackagerException.
            if (buff == null || Long.parseLong(new String(buff)) != Long.parseLong(transComm.getLogValue(5)))
                throw new PackagerException(-1048581);
            rspTransComm.putLogValue(5, new String(buff));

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

            // Optional reply fields are copied only when present, into log slots that do not
            // follow the field numbers: 12 to 14, 13 to 15, 14 to 18, 15 to 17, 32 to 32
            // (trimmed), 37 to 20 and 38 to 22.
            buff = iso8583.getField("12");
            if (buff != null)
                rspTransComm.putLogValue(14, new String(buff));

            buff = iso8583.getField("13");
            if (buff != null)
                rspTransComm.putLogValue(15, new String(buff));

            buff = iso8583.getField("14");
            if (buff != null)
                rspTransComm.putLogValue(18, new String(buff));

            buff = iso8583.getField("15");
            if (buff != null)
                rspTransComm.putLogValue(17, new String(buff));

            buff = iso8583.getField("32");
            if (buff != null)
                rspTransComm.putLogValue(32, new String(buff).trim());

            buff = iso8583.getField("37");
            if (buff != null)
                rspTransComm.putLogValue(20, new String(buff));

            buff = iso8583.getField("38");
            if (buff != null)
                rspTransComm.putLogValue(22, new String(buff));

            buff = iso8583.getField("44");
            // Field 44 is used only when it is longer than 11 bytes. In that case only its first
            // 11 characters, trimmed, go to log slot 31.
            if (buff != null && buff.length > 11)
                rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());

            buff = iso8583.getField("63");
            // Field 63 is split, so it needs at least three bytes. Its first three characters go
            // to log slot 34, and the rest is decoded as GBK into slot 54. An encoding error is
            // only logged and leaves slot 54 unset.
            if (buff != null) {
                rspTransComm.putLogValue(34, new String(buff).substring(0, 3));
                byte[] reserved = new byte[buff.length - 3];
                System.arraycopy(buff, 3, reserved, 0, reserved.length);
                try {
                    rspTransComm.putLogValue(54, new String(reserved, "GBK"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // The MAC is recomputed over the reply without its 11-byte header and trailing 8-byte
            // MAC. For example, a 100-byte reply gives 81 bytes, offsets 11 through 91, and the
            // first eight bytes of the result must equal field 64.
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
