/*
 * Packs and unpacks the ISO 8583 exchange for a signature upload: pack fills an 0820 request from
 * the TransComm, leaves an 8-byte zero MAC field, then overwrites it with the MAC from the
 * listener. unpack parses the reply with the same template and saves field 39 as the return code.
 * Only when that code is "00" does it check message type, trace and terminal fields against the
 * request, copy reply fields into log values and verify the MAC. Because unpack compares against
 * the TransComm saved by pack, pack must run first on the same instance.
 */
package com.pax.allinpay.trans.uploadSignature;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.commonlib.convert.Convert;
import com.pax.commonlib.utils.CommonUtils;
import com.pax.util.iso8583.Iso8583;

import java.io.UnsupportedEncodingException;

class SignatureUploadPack extends IPackager<TransComm, byte[]> {
    private Context context;
    private TransCommListener listener;
    static final String NET_MANAGE_CODE = "000";
    static final String FUNC_CODE = "07";
    private static final String MSG_ID_REQ = "0820";
    private static final String MSG_ID_RSP = "0830";
    /**
     * Request saved by pack; unpack reads it to match fields 11, 41 and 42.
     */
    private TransComm transComm;

    public SignatureUploadPack(Context context,TransCommListener listener) {
        this.context=context;
        this.listener = listener;
    }

    @Override
    public byte[] pack(TransComm trComm) throws PackagerException {
        this.transComm=trComm;
        try {
            Iso8583 iso8583 = new Iso8583(context);
            iso8583.resetAll();
            iso8583.resetValue();
            iso8583.loadTemplate(getTempleteStream());
            // Header "h" is data value 26 followed by data value 27.
            String pHeader= transComm.getDataValue(26)+ transComm.getDataValue(27);
            iso8583.setFieldValue("h", pHeader);
            iso8583.setFieldValue("m", MSG_ID_REQ);

            String temp = transComm.getLogValue(13);
            // Field 2 is set only when log value 13 is present, and its format is set before its
            // value.
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldFormat("2", "Z..19", "");
                iso8583.setFieldValue("2", temp);
            }

            // A null or non-numeric amount makes parseLong throw, which is turned into
            // PackagerException -1048595.
            temp= transComm.getLogValue(5);
            try {
                // This only checks that the amount parses as a long; the original string is sent
                // unchanged.
                Long.parseLong(temp);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PackagerException(-1048595);
            }
            iso8583.setFieldValue("4", temp);
            iso8583.setFieldValue("11", transComm.getLogValue(9));
            temp = transComm.getLogValue(17);
            if (temp != null && temp.length() > 0)
                iso8583.setFieldValue( "15", temp);

            temp = transComm.getLogValue(20);
            if (temp != null && temp.length() > 0)
                iso8583.setFieldValue( "37", temp);

            iso8583.setFieldValue( "41", transComm.getDataValue(12));
            iso8583.setFieldValue( "42", transComm.getDataValue(13));
            iso8583.setFieldValue( "55", Convert.str2Bcd(transComm.getDataValue(25)));

            // Field 60 is FUNC_CODE, then log value 11, then NET_MANAGE_CODE; for example log
            // value "22" gives "0722000".
            String f60 = FUNC_CODE;
            f60 += transComm.getLogValue(11); //原始POS交易类型
            f60 += NET_MANAGE_CODE;

            iso8583.setFieldValue( "60", f60);
            iso8583.setFieldValue( "62", Convert.str2Bcd(transComm.getLogValue(51)));
            // Eight zero bytes hold the MAC slot so the packed length already includes it.
            iso8583.setFieldValue( "64", new byte[8]);
            byte[] data = iso8583.pack();
            int len = data.length;
            // The MAC input skips the first 11 bytes and includes the zero placeholder: a 120-byte
            // message gives 109 bytes from offset 11, and the MAC fills offsets 112 to 119. A MAC
            // shorter than 8 bytes makes arraycopy throw, which ends as -1048577.
            byte[] tmp = new byte[len - 11];
            System.arraycopy(data, 11, tmp, 0, len - 11);
            byte[] mac = listener.onCalcMac(tmp);
            if (mac == null)
                throw new PackagerException(-1048588);
            System.arraycopy(mac, 0, data, len-8, 8);
            return data;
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

        byte[] buff;

        try {
            iso8583.loadTemplate(getTempleteStream());
            iso8583.unpack(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048578);
        }

        TransComm rspTransComm = new TransComm();

        buff = iso8583.getField ( "39");
        if (buff == null)
            throw new PackagerException(-1048586);

        rspTransComm.setRetCode(new String(buff));

        // Any other code returns a TransComm holding only the return code, with no field or MAC
        // checks.
        if (new String(buff).equals("00")) {

            buff = iso8583.getField ( "m");
            if (buff == null || !new String(buff).equals(MSG_ID_RSP)) {
                throw new PackagerException(-1048579);
            }
            buff = iso8583.getField ( "11");
            if (buff == null || !new String(buff).equals(transComm.getLogValue(9)))
                throw new PackagerException(-1048582);

            rspTransComm.putLogValue(9, new String(buff));
            buff = iso8583.getField ( "41");
            if (buff == null || !new String(buff).equals( this.transComm.getDataValue(12)))
                throw new PackagerException(-1048583);

            buff = iso8583.getField ( "42");
            if (buff == null || !new String(buff).equals( this.transComm.getDataValue(13)))
                throw new PackagerException(-1048584);

            buff = iso8583.getField ( "12");
            if (buff != null)
                rspTransComm.putLogValue(14, new String(buff));
            buff = iso8583.getField ( "13");
            if (buff != null)
                rspTransComm.putLogValue(15, new String(buff));
            buff = iso8583.getField ( "14");
            if (buff != null)
                rspTransComm.putLogValue(18, new String(buff));
            buff = iso8583.getField ( "15");
            if (buff != null)
                rspTransComm.putLogValue(17, new String(buff));
            buff = iso8583.getField ( "32");
            if (buff != null)
                rspTransComm.putLogValue(32, new String(buff).trim());
            buff = iso8583.getField ( "37");
            if (buff != null)
                rspTransComm.putLogValue(20, new String(buff));
            buff = iso8583.getField ( "38");
            if (buff != null)
                rspTransComm.putLogValue(22, new String(buff));
            buff = iso8583.getField ( "44");
            // Only the first 11 characters of field 44 are kept, trimmed, and only when the field
            // is longer than 11 bytes.
            if (buff != null && buff.length > 11)
                rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
            buff = iso8583.getField ( "63");
            if (buff != null) {
                // The first 3 characters of field 63 go to log value 34 and the remaining bytes
                // are decoded as GBK into log value 54.
                rspTransComm.putLogValue(34, new String(buff).substring(0, 3));
                byte[] f63 = new byte[buff.length - 3];
                System.arraycopy(buff, 3, f63, 0, f63.length);
                try {
                    rspTransComm.putLogValue(54, new String(f63, "GBK"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // The MAC is computed over the reply minus its first 11 and last 8 bytes: a 120-byte
            // reply gives 101 bytes from offset 11. Unlike pack, the received MAC bytes are not
            // part of the input.
            byte[] data = new byte[rsp.length - 11 - 8];
            System.arraycopy(rsp, 11, data, 0, data.length);

            buff = iso8583.getField ( "64");
            if (buff == null || buff.length < 8)
                throw new PackagerException(-1048585);
            byte[] mac = listener.onCalcMac(data);
            if (mac == null)
                throw new PackagerException(-1048588);
            // Only the first 8 bytes of field 64 and of the computed MAC are compared.
            if (!CommonUtils.cmpByteArray(buff, 0, mac, 0, 8))
                throw new PackagerException(-1048585);
        }

        return rspTransComm;
    }
}
