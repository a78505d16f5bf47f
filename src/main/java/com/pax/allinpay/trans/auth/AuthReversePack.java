/*
 * Packs a message of type 0400 from a TransComm and checks the reply, reusing AuthPack's
 * processing code, condition code and field 60 parts. pack fills fields much as AuthPack does, but
 * also sends the stored authorization code in field 38 and the request's response code in field
 * 39, and it applies no entry-mode check. The MAC comes from listener.onCalcMac and fills the last
 * eight bytes. unpack reads the response code, and on 00 it also checks the trace number and the
 * MAC. It then sets the response code on the request kept by pack and returns that same object.
 */
package com.pax.allinpay.trans.auth;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.allinpay.trans.utils.Utils;
import com.pax.commonlib.convert.Convert;
import com.pax.commonlib.utils.CommonUtils;
import com.pax.util.iso8583.Iso8583;

class AuthReversePack  extends IPackager<TransComm,byte[]> {
    private static final String MSG_ID_REQ = "0400";

    private TransComm transComm;
    private Context context;
    private TransCommListener listener;

    public AuthReversePack(Context context, TransCommListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public byte[] pack(TransComm trComm) throws PackagerException {

        // Kept so unpack can check the trace number and write the response code into it; unpack
        // needs pack to have run first on this instance.
        transComm = trComm;
        try {
            Iso8583 iso8583 = new Iso8583(context);
            iso8583.resetAll();
            iso8583.resetValue();
            iso8583.loadTemplate(getTempleteStream());

            //消息头,MESSAGE HEADER
            String pHeader = transComm.getDataValue(26) + "" + transComm.getDataValue(27);
            iso8583.setFieldValue("h", pHeader);
            //消息类型,MESSAGE TYPE
            iso8583.setFieldValue("m", MSG_ID_REQ);

            // Unlike AuthPack, the entry mode is not checked against a list of allowed values.
            String enterMode = transComm.getLogValue(19);

            //主帐号,PRIMARY ACCOUNT NUMBER
            String temp = transComm.getLogValue(13);
            if (temp != null && temp.length() > 0 ) {
                // Field 2 is sent whenever an account number exists, whatever the entry mode.
                iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
            }
            //交易处理码,PROCESSING CODE
            iso8583.setFieldValue("3", AuthPack.PROC_CODE);

            //交易金额,AMOUNT,TRANSACTION
            temp = transComm.getLogValue(5);
            try{
                Long.parseLong(temp);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PackagerException(-1048595);
            }
            iso8583.setFieldValue("4", temp);

            //受卡方系统跟踪号,SYSTEM TRACE AUDIT NUMBER
            iso8583.setFieldValue("11", transComm.getLogValue(9));

            //卡有效期,EXPIRATION DATE
            temp = transComm.getLogValue(18);
            if (temp != null && temp.length() == 4) {
                iso8583.setFieldValue("14", temp);
            }

            //服务点输入方式码,POINT OF SERVICE ENTRY MODE
            String PIN = transComm.getDataValue(7);
            if (PIN != null && PIN .length() > 0) {
                enterMode += "1";
            } else {
                enterMode += "2";
            }
            iso8583.setFieldValue("22", enterMode);
            //卡序列号,CARD SEQUENCE NUMBER
            temp = transComm.getEmvValue(3);
            if (temp != null && temp .length() > 0) {
                iso8583.setFieldValue("23", temp);
            }

            //服务点条件码,POINT OF SERVICE CONDITION CODE
            iso8583.setFieldValue("25", AuthPack.SERVICE_CODE);


            //授权标识应答码,AUTHORIZATION REFERENCE RESPONSE CODE

            temp = transComm.getLogValue(23);
            // Field 38 is copied from log slot 23 only when that slot is non-empty.
            if (temp != null && temp.length()>0)
                iso8583.setFieldValue("38", temp);


            //应答码,RESPONSE CODE
            temp = transComm.getRetCode();
            // Field 39 carries the request object's current response code.
            iso8583.setFieldValue("39", temp);

            //受卡方终端标识码,Card Acceptor Terminal Id
            iso8583.setFieldValue("41", transComm.getDataValue(12));
            //受卡方标识码,Card Acceptor Id Code
            iso8583.setFieldValue("42", transComm.getDataValue(13));
            //交易货币代码,currency code TRANSACTION
            iso8583.setFieldValue("49", "156");


            //IC卡数据区,INTEGRATED CIRCUIT CARD SYSTEM RELATED DATA
            temp = transComm.getDataValue(23);
            // IC data comes from data slot 23, not from EMV slot 4 as in AuthPack.
            if (temp != null && temp .length() > 0) {
                iso8583.setFieldValue("55", Convert.str2Bcd(temp));
            }

            //自定义域 60
            String f60 = AuthPack.FUNC_CODE;
            f60 += transComm.getLogValue(11);
            f60 += AuthPack.NET_MANAGE_CODE;

            temp = "60";
            temp += "0000";

            //60.7 子域
            String f60_7 = transComm.getDataValue(35);
            if (f60_7 != null && f60_7 .length() > 0) {
                temp += f60_7;
            } else {
                temp += "00";
            }
            f60 += temp;
            // Field 60 is built as in AuthPack but is not saved back into the request.
            iso8583.setFieldValue("60", f60);

            //报文鉴别码,MESSAGE AUTHENTICATION  CODE  FIELD
            byte[] newMac = new byte[8];

            iso8583.setFieldValue("64", newMac);

            byte[] packData = iso8583.pack();

            // 算取MAC
            int len = packData.length;
            // The MAC scheme matches AuthPack. Everything from offset 11 to the end, including the
            // eight zero placeholder bytes, goes to onCalcMac, and the first eight bytes of the
            // result replace those placeholders.
            byte[] calMacBuf = new byte[len - 8 - 3];
            System.arraycopy(packData, 3 + 8, calMacBuf, 0, calMacBuf.length);

            byte[] mac = listener.onCalcMac(calMacBuf);
            if (mac == null) {
                throw new PackagerException(-1048588);
            } else {
                System.arraycopy(mac, 0, packData, len - 8, 8);
            }
            return packData;
        } catch (PackagerException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048577);
        }

    }

    @Override
    public TransComm unpack(byte[] rsp)  throws PackagerException{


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
        byte[] buff = iso8583.getField("39");
        if (buff == null) {
            throw new PackagerException(-1048586);
        }
        // Only a reply with code 00 is checked for trace number and MAC; any other code is
        // accepted without checks.
        if (new String(buff).equals("00")) {
            // 系统跟踪号
            byte[] trace = iso8583.getField("11");
            if (trace == null || !new String(trace).equals(transComm.getLogValue(9))) {
                throw new PackagerException(-1048582);
            }
            // 验证MAC
            byte[] data = new byte[rsp.length - 11 - 8];
            System.arraycopy(rsp, 11, data, 0, data.length);

            byte[] macField = iso8583.getField("64");

            byte[] mac = listener.onCalcMac(data);
            if (!CommonUtils.cmpByteArray(macField, 0, mac, 0, 8)) {
                throw new PackagerException(-1048585);
            }
        }
        // The reply's response code is written into the request object itself, which is returned
        // in place of a new TransComm, so callers holding the request see it change.
        transComm.setRetCode(new String(buff));
        return transComm;
    }
}
