/*
 * Builds the ISO 8583 purchase request (message type 0200) and parses its reply (0210). pack
 * copies card, amount, trace, terminal and optional extra values from a TransComm into template
 * fields, encrypting card and track data through the listener. It then writes a MAC from
 * listener.onCalcMac over the trailing 8 bytes. Compared with the refund packer, it also sends
 * fields 6, 10, 51, 55 and 59 and omits fields 37, 38, 61 and 63. unpack builds a new TransComm
 * from the reply, and for a "00" result validates it against the request stored by the last pack
 * call before copying fields and checking the MAC.
 */
package com.pax.allinpay.trans.sale;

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

class SalePack extends IPackager<TransComm, byte[]> {
    static final String PROC_CODE = "000000";
    static final String SERVICE_CODE = "00";
    static final String NET_MANAGE_CODE = "000";
    static final String FUNC_CODE = "22";

    private static final String MSG_ID_REQ = "0200";
    private static final String MSG_ID_RSP = "0210";

    private Context context;
    private TransCommListener listener;
    /**
     * Set by each pack call and read by unpack to match the reply's amount, trace, terminal id and
     * merchant id, so each reply has to be unpacked before this instance packs another request.
     */
    private TransComm transComm;

    public SalePack(Context context, TransCommListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 报文封装
     */
    @Override
    public byte[] pack(TransComm trComm) throws PackagerException {
        // Saves the request, then fills a freshly reset template. Exceptions other than
        // PackagerException, such as a NullPointerException from a missing entry mode, are
        // reported under one generic code.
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
            // Entry modes other than 01, 02, 05 and 07 are rejected with their own code before any
            // card data is set.
            if (!(enterMode.equals("01") || enterMode.equals("02") || enterMode.equals("05") || enterMode.equals("07"))) {
                throw new PackagerException(-1048594);
            }

            String temp;

            temp = transComm.getLogValue(13);
            if (temp != null && temp.length() > 0) {
                if (!enterMode.equals("02")) {  //简易流程,不上送'2'域
                    iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
                }
            }

            iso8583.setFieldValue("3", PROC_CODE);
            // Writes the processing code back into the caller's TransComm as data slot 3.
            transComm.putDataValue(3, PROC_CODE);
            transComm.putDataValue(3, PROC_CODE);

            temp = transComm.getLogValue(5);
            try {
                // Only parseability is checked; the amount string keeps its original form in field
                // 4, so "000000000250" is sent with its zeros, while a value such as "2.50" fails
                // with its own code.
                Long.parseLong(temp);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PackagerException(-1048595);
            }
            iso8583.setFieldValue("4", temp);

            // Fields 6 and 10 are sent only when log values 58 and 59 are non-empty, and unpack
            // copies the reply's fields 6 and 10 back into those same slots.
            temp = transComm.getLogValue(58);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("6", temp);
            }
            temp = transComm.getLogValue(59);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("10", temp);
            }

            iso8583.setFieldValue("11", transComm.getLogValue(9));

            temp = transComm.getLogValue(18);
            // Any expiry value that is not exactly four characters long is left out.
            if (temp != null && temp.length() == 4) {   //刷卡与插入为4位
                iso8583.setFieldValue("14", temp);
            }

            String PIN = transComm.getDataValue(7);
            // The entry mode gains a PIN flag: "07" becomes "071" with a PIN and "072" without.
            // The PIN check also controls fields 26, 52 and 53.
            if (PIN != null && PIN.length() > 0) {
                enterMode += "1";
            } else {
                enterMode += "2";
            }
            iso8583.setFieldValue("22", enterMode);

            temp = transComm.getEmvValue(3);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("23", temp);
            }

            iso8583.setFieldValue("25", SERVICE_CODE);

            if (PIN != null && PIN.length() > 0) {
                iso8583.setFieldValue("26", "12");
            }

            temp = transComm.getLogValue(36);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("35", Utils.encryptData(temp, false, listener));
            }

            temp = transComm.getLogValue(37);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("36", Utils.encryptData(temp, true, listener));
            }

            iso8583.setFieldValue("41", transComm.getDataValue(12));
            iso8583.setFieldValue("42", transComm.getDataValue(13));
            iso8583.setFieldValue("49", "156"); //币种码

            temp = transComm.getLogValue(60);
            // Field 51 is sent only when log value 60 is non-empty, and the reply's field 51 is
            // stored back into that slot.
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("51", temp);
            }

            if (PIN != null && PIN.length() > 0) {
                iso8583.setFieldValue("52", Convert.str2Bcd(PIN));
                iso8583.setFieldValue("53", "2600000000000000");
            }

            temp = transComm.getEmvValue(4);
            // The EMV value is hex text, converted to BCD bytes for field 55.
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("55", Convert.str2Bcd(temp));
            }

            temp = transComm.getDataValue(39);
            // Data value 39 is likewise hex text converted to BCD for field 59, and is omitted
            // when empty.
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("59", Convert.str2Bcd(temp));
            }

            // Field 60 is "22", log value 11, "000", "600000", and then data value 35 or "00". For
            // example, log value "000456" with data value "01" gives "2200045600060000001". The
            // result is saved into data slot 31.
            String f60 = FUNC_CODE;    //信息类型码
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

            // The zero placeholder makes the packed length include the MAC slot before the real
            // MAC is written.
            iso8583.setFieldValue("64", new byte[8]);

            byte[] packData = iso8583.pack();

            // MAC covers everything after the first 11 bytes; result replaces the last 8 bytes
            int len = packData.length;
            // Example: a 200-byte message gives a 189-byte MAC input, covering offsets 11 to 199
            // including the zeroed slot, and bytes 192 to 199 are replaced by the MAC. A null MAC
            // has its own code, while one shorter than 8 bytes throws and becomes the generic
            // code.
            byte[] calMacBuf = new byte[len - 11];
            System.arraycopy(packData, 11, calMacBuf, 0, len - 11);
            byte[] mac = listener.onCalcMac(calMacBuf);
            if (mac == null) {
                throw new PackagerException(-1048588);
            }

            System.arraycopy(mac, 0, packData, len - 8, 8);

            return packData;
        } catch (PackagerException e) {
            // Codes raised inside the block keep their meaning; every other exception becomes the
            // generic code.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048577);
        }
    }

    /**
     * Parses the reply into a new TransComm. Only template loading and parsing failures are
     * wrapped; the header must have at least 10 characters, and the checks below compare against
     * the request from the last pack call.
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
        byte[] buff = null;

        byte[] header = iso8583.getField("h");
        rspTransComm.putDataValue(26, new String(header).substring(0, 10));
        rspTransComm.putDataValue(27, new String(header).substring(10));

        // Field 39 must be present and becomes the return code. Only "00" leads to validation,
        // field copying and the MAC check; any other code returns just the header and return code.
        buff = iso8583.getField("39");
        if (buff == null) {
            throw new PackagerException(-1048586);
        }
        rspTransComm.setRetCode(new String(buff));

        if (new String(buff).equals("00")) {  // 成功
            buff = iso8583.getField("m");
            if (buff == null || !new String(buff).equals(MSG_ID_RSP)) {
                throw new PackagerException(-1048579);
            }

            buff = iso8583.getField("4");
            // Numeric comparison, so a reply amount of "250" matches a request amount of
            // "000000000250".
            if (buff == null || Long.parseLong(new String(buff)) != Long.parseLong(transComm.getLogValue(5))) {
                throw new PackagerException(-1048581);
            }
            rspTransComm.putLogValue(5, new String(buff));

            buff = iso8583.getField("11");
            if (buff == null || !new String(buff).equals(transComm.getLogValue(9))) {
                throw new PackagerException(-1048582);
            }
            rspTransComm.putLogValue(9, new String(buff));

            buff = iso8583.getField("41");
            if (buff == null || !new String(buff).equals(transComm.getDataValue(12))) {
                throw new PackagerException(-1048583);
            }

            buff = iso8583.getField("42");
            if (buff == null || !new String(buff).equals(transComm.getDataValue(13))) {
                throw new PackagerException(-1048584);
            }

            buff = iso8583.getField("6");
            if (buff != null) {
                rspTransComm.putLogValue(58, new String(buff));
            }
            buff = iso8583.getField("10");
            if (buff != null) {
                rspTransComm.putLogValue(59, new String(buff));
            }

            // Reply fields map to log slots with different numbers: 12 to 14, 13 to 15, 14 to 18,
            // 15 to 17, 37 to 20 and 38 to 22.
            buff = iso8583.getField("12");
            if (buff != null) {
                rspTransComm.putLogValue(14, new String(buff));
            }

            buff = iso8583.getField("13");
            if (buff != null) {
                rspTransComm.putLogValue(15, new String(buff));
            }

            buff = iso8583.getField("14");
            if (buff != null) {
                rspTransComm.putLogValue(18, new String(buff));
            }

            buff = iso8583.getField("15");
            if (buff != null) {
                rspTransComm.putLogValue(17, new String(buff));
            }

            buff = iso8583.getField("32");
            if (buff != null) {
                rspTransComm.putLogValue(32, new String(buff).trim());
            }

            buff = iso8583.getField("37");
            if (buff != null) {
                rspTransComm.putLogValue(20, new String(buff));
            }

            buff = iso8583.getField("38");
            if (buff != null) {
                rspTransComm.putLogValue(22, new String(buff));
            }

            buff = iso8583.getField("44");
            // Only when longer than 11 bytes are the first 11 characters trimmed and stored in log
            // slot 31.
            if (buff != null && buff.length > 11) {
                rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
            }

            buff = iso8583.getField("51");
            if (buff != null && buff.length > 0) {
                rspTransComm.putLogValue(60, new String(buff));
            }

            buff = iso8583.getField("55"); //EMV数据
            // Reply EMV bytes are turned back into hex text but stored in data slot 24, while the
            // request read its EMV data from EMV slot 4.
            if (buff != null && buff.length > 0) {
                rspTransComm.putDataValue(24, Convert.bcd2Str(buff));
            }

            buff = iso8583.getField("57");
            // Field 57 is converted from BCD bytes to hex text for log slot 61.
            if (buff != null && buff.length > 0) {
                rspTransComm.putLogValue(61, Convert.bcd2Str(buff));
            }

            buff = iso8583.getField("63");
            // The first three characters go to log slot 34, and the rest is decoded as GBK into
            // slot 54. Exactly three bytes leave slot 54 empty.
            if (buff != null && buff.length >= 3) {
                rspTransComm.putLogValue(34, new String(buff).substring(0, 3));

                byte[] reserved = new byte[buff.length - 3];
                System.arraycopy(buff, 3, reserved, 0, reserved.length);
                try {
                    rspTransComm.putLogValue(54, new String(reserved, "GBK"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // The MAC input runs from offset 11 up to the last 8 bytes. A 200-byte reply gives 181
            // bytes at offsets 11 to 191, and only the first 8 bytes are compared with field 64.
            byte[] data = new byte[rsp.length - 11 - 8];
            System.arraycopy(rsp, 11, data, 0, data.length);
            buff = iso8583.getField("64");
            byte[] mac = listener.onCalcMac(data);
            if (!CommonUtils.cmpByteArray(buff, 0, mac, 0, 8)) {
                throw new PackagerException(-1048585);
            }
        }

        return rspTransComm;
    }
}
