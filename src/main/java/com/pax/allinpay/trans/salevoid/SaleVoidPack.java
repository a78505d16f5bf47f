/*
 * Builds the ISO 8583 void-sale request (message type 0200) and parses its 0210 reply. pack
 * validates the entry mode and amount and fills fields from the data, log and EMV slots of a
 * TransComm. It records the processing code and field 60 back into that TransComm, then packs and
 * writes a listener-computed MAC over the bytes after offset 11 into the last 8 bytes. unpack
 * parses the reply into a new TransComm. For a response code other than "00" it returns only the
 * header and the code. Otherwise it checks the message type, amount, trace number, terminal ID and
 * merchant ID against the request saved by pack, copies reply fields into log slots and verifies
 * the MAC, so pack must come first on the same instance.
 */
package com.pax.allinpay.trans.salevoid;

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

/**
 * <p/>
 * SaleVoidPack creates packet for void sale
 *
 */
class SaleVoidPack extends IPackager<TransComm, byte[]> {
    /**
     * MSG ID REQ
     */
    private static final String MSG_ID_REQ = "0200";
    /**
     * MSG ID RSP
     */
    private static final String MSG_ID_RSP = "0210";
    /**
     * Process code
     */
    static final String PROC_CODE = "200000";
    /**
     * Service code
     */
    static final String SERVICE_CODE = "00";
    /**
     * Function code
     */
    static final String FUNC_CODE = "23";
    /**
     * Net management information code
     */
    static final String NET_MANAGE_CODE = "000";

    private Context context;
    /**
     * Request stored by pack; unpack reads it once the reply is approved, to compare amount, trace
     * number and IDs.
     */
    private TransComm transComm;
    private TransCommListener listener;

    public SaleVoidPack(Context context, TransCommListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public byte[] pack(TransComm trComm) throws PackagerException {
        this.transComm = trComm;
        try {
            Iso8583 iso8583 = new Iso8583(context);

            iso8583.resetAll();
            iso8583.resetValue();
            iso8583.loadTemplate(getTempleteStream());

            // 设置8583消息包头
            String pHeader = transComm.getDataValue(26)
                    + transComm.getDataValue(27);
            iso8583.setFieldValue("h", pHeader);

            iso8583.setFieldValue("m", MSG_ID_REQ);
            String enterMode = transComm.getLogValue(19);
            // Only entry modes "01", "02", "05" and "07" pass; any other value gives
            // PackagerException(-1048594). A null value throws NullPointerException, which the
            // outer catch turns into -1048577.
            if (!enterMode.equals("01") && !enterMode.equals("02") && !enterMode.equals("05")
                    && !enterMode.equals("07")) {
                throw new PackagerException(-1048594);
            }
            String temp = null;

            // 设置主帐号
            temp = transComm.getLogValue(13);
            // The account number goes into field 2 only when it is present and the entry mode is
            // not "02".
            if (temp != null && temp.length() > 0 && !enterMode.equals("02")) {
                iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
            }

            iso8583.setFieldValue("3", PROC_CODE);
            // The processing code is also written to data value 3 of the caller's TransComm, so
            // packing changes the request object.
            transComm.putDataValue(3, PROC_CODE);

            temp = transComm.getLogValue(5);
            try {
                // A null or non-numeric amount makes parseLong throw and ends packing with
                // PackagerException(-1048595).
                Long.parseLong(temp);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PackagerException(-1048595);
            }
            iso8583.setFieldValue("4", temp);

            iso8583.setFieldValue("11", transComm.getLogValue(9));
            temp = transComm.getLogValue(18);
            if (temp != null && temp.length() == 4) {
                iso8583.setFieldValue("14", temp);
            }

            // 设置服务点输入方式码
            String PIN = transComm.getDataValue(7);
            if (PIN != null && PIN.length() > 0) {
                enterMode += "1";// 交易输密码
            } else {
                enterMode += "2";// 交易不输密码
            }
            // For example, entry mode "07" with a non-empty data value 7 gives "071", and without
            // it gives "072".
            iso8583.setFieldValue("22", enterMode);

            temp = transComm.getEmvValue(3);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("23", temp);
            }

            iso8583.setFieldValue("25", SERVICE_CODE);

            // Fields 26, 52 and 53 are set only together, when a PIN is held: field 52 is the PIN
            // string converted to BCD, and fields 26 and 53 take the fixed values shown.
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

            iso8583.setFieldValue("37", transComm.getLogValue(21));

            temp = transComm.getLogValue(23);
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("38", temp);
            }

            iso8583.setFieldValue("41", transComm.getDataValue(12));
            iso8583.setFieldValue("42", transComm.getDataValue(13));
            iso8583.setFieldValue("49", "156");

            if (PIN != null && PIN.length() > 0) {
                iso8583.setFieldValue("52", Convert.str2Bcd(PIN));
                iso8583.setFieldValue("53", "2600000000000000");
            }

            // With log value 11 "000123" and no data value 35, field 60 becomes
            // "2300012300060000000", 19 characters.
            String f60 = FUNC_CODE;// 功能码

            f60 += transComm.getLogValue(11);
            f60 += NET_MANAGE_CODE;

            String temp_60 = "60";// 预留字段(报文类型60)
            temp_60 += "0000";
            String f60_7 = transComm.getDataValue(35);
            if (f60_7 != null && f60_7.length() > 0) {
                temp_60 += f60_7;
            } else {
                temp_60 += "00";
            }
            f60 += temp_60;
            iso8583.setFieldValue("60", f60);
            // The finished field 60 is also stored in data value 31 of the request TransComm.
            transComm.putDataValue(31, f60);

            // Field 61 joins log values 12, 10 and 16, substituting "000000", "000000" and "0000"
            // for any that is null or empty. With all three missing it is sixteen zeros.
            String f61 = "";
            temp = transComm.getLogValue(12);
            if (temp != null && temp.length() > 0) {
                f61 += temp;
            } else {
                f61 += "000000";
            }
            temp = transComm.getLogValue(10);
            if (temp != null && temp.length() > 0) {
                f61 += temp;
            } else {
                f61 += "000000";
            }
            temp = transComm.getLogValue(16);
            if (temp != null && temp.length() > 0) {
                f61 += temp;
            } else {
                f61 += "0000";
            }

            iso8583.setFieldValue("61", f61);

            // Zero placeholder that gives the packed buffer its final length; the real MAC is
            // copied over it below.
            iso8583.setFieldValue("64", new byte[8]);

            // 打包 & 计算MAC
            byte[] packData = iso8583.pack();

            int len = packData.length;
            // The MAC input runs from offset 11 to the end, so it includes the 8 placeholder
            // bytes.
            byte[] calMacBuf = new byte[len - 11];
            System.arraycopy(packData, 11, calMacBuf, 0, len - 11);

            byte[] mac = listener.onCalcMac(calMacBuf);
            if (mac == null) {
                throw new PackagerException(-1048588);
            }

            System.arraycopy(mac, 0, packData, len - 8, 8);

            return packData;
        } catch (PackagerException e) {
            // Rethrown unchanged so the specific codes are not replaced by the generic -1048577.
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
        byte[] header = iso8583.getField("h");
        // Splits the header back into the two data slots that pack joined: the first 10 characters
        // go to data value 26 and the rest to 27.
        rspTransComm.putDataValue(26, new String(header).substring(0, 10));
        rspTransComm.putDataValue(27, new String(header).substring(10));

        byte[] buff;

        // Response code
        buff = iso8583.getField("39");
        if (buff == null) {
            throw new PackagerException(-1048586);
        }

        rspTransComm.setRetCode(new String(buff));
        // A declined reply returns early with only the header and response code, skipping the
        // message type, field and MAC checks.
        if (!new String(buff).equals("00")) {
            return rspTransComm;
        }

        // 报文类型
        buff = iso8583.getField("m");
        if (buff == null || !new String(buff).equals(MSG_ID_RSP)) {
            throw new PackagerException(-1048579);
        }


        // Amount
        buff = iso8583.getField("4");
        // Amounts are compared as numbers, so "000000001000" in the reply matches "1000" in the
        // request.
        if (buff == null
                || Long.parseLong(new String(buff)) != Long.parseLong(transComm
                .getLogValue(5))) {
            throw new PackagerException(-1048581);
        }
        rspTransComm.putLogValue(5, new String(buff));

        // TraceNo
        buff = iso8583.getField("11");
        if (buff == null
                || !new String(buff).equals(transComm.getLogValue(9))) {
            throw new PackagerException(-1048582);
        }
        rspTransComm.putLogValue(9, new String(buff));

        // TID
        buff = iso8583.getField("41");
        if (buff == null || !new String(buff).equals(transComm.getDataValue(12))) {
            throw new PackagerException(-1048583);
        }

        // MID
        buff = iso8583.getField("42");
        if (buff == null || !new String(buff).equals(transComm.getDataValue(13))) {
            throw new PackagerException(-1048584);
        }

        // Optional reply fields are copied only when present. Field 12 goes to log value 14, 13 to
        // 15, 14 to 18, 15 to 17, 32 (trimmed) to 32, 37 to 20, and 38 to 22.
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
        // Field 44 is used only when longer than 11 bytes; its first 11 characters, trimmed, go to
        // log value 31.
        if (buff != null && buff.length > 11) {
            rspTransComm.putLogValue(31, new String(buff).substring(0, 11)
                    .trim());
        }

        buff = iso8583.getField("63");
        if (buff != null) {
            // Field 63 is split: its first 3 characters go to log value 34, and the remaining
            // bytes, decoded as GBK, go to log value 54. If GBK is unsupported, log value 54 is
            // left unset.
            rspTransComm.putLogValue(34, new String(buff).substring(0, 3));
            byte[] reserved = new byte[buff.length - 3];
            System.arraycopy(buff, 3, reserved, 0, reserved.length);
            try {
                rspTransComm.putLogValue(54, new String(reserved, "GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Verify MAC
        byte[] data = new byte[rsp.length - 11 - 8];
        System.arraycopy(rsp, 11, data, 0, data.length);
        buff = iso8583.getField("64");
        byte[] mac = listener.onCalcMac(data);
        if (!CommonUtils.cmpByteArray(buff, 0, mac, 0, 8)) {// compare MAC
            throw new PackagerException(-1048585);
        }
        return rspTransComm;
    }
}
