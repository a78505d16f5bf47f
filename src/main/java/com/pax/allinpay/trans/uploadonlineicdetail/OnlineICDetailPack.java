/*
 * Packs and parses the ISO 8583 messages that upload the details of an online IC card transaction:
 * request 0320, response 0330. pack takes the header, card number, amount, trace number, terminal
 * and merchant ids, IC data and batch number from the caller's TransComm, and has the listener
 * encrypt the card number. unpack parses the reply with the same template and checks it against
 * the TransComm saved by pack. It then writes the returned values back into that same object, so
 * pack must run before unpack on an instance.
 */
package com.pax.allinpay.trans.uploadonlineicdetail;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.allinpay.trans.utils.Utils;
import com.pax.commonlib.convert.Convert;
import com.pax.util.iso8583.Iso8583;

public class OnlineICDetailPack extends IPackager<TransComm, byte[]> {
    private static final String MSG_ID_REQ = "0320";
    private static final String MSG_ID_RSP = "0330";

    static final String FUNC_CODE = "00";
    static final String NET_MANAGE_CODE = "203";

    /**
     * Set by pack and read by unpack, both as the reference for the echo checks and as the object
     * that receives and returns the response values; it is null until pack has run.
     */
    private TransComm transComm;
    private Context context;
    private TransCommListener listener;

    public OnlineICDetailPack(Context context, TransCommListener listener) {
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

            // 头部
            String pHeader = transComm.getDataValue(26) + transComm.getDataValue(27);
            // The header is data value 26 followed by data value 27.
            iso8583.setFieldValue("h", pHeader);

            // 消息id
            iso8583.setFieldValue("m", MSG_ID_REQ);

            // 卡号

            String temp = transComm.getLogValue(13);
            // Field 2 is left out when no card number is stored; otherwise it carries the
            // encrypted block from Utils.encryptData, not the plain number.
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
            }

            // 交易金额
            temp = transComm.getLogValue(5);

            iso8583.setFieldValue("4", temp);

            // POS流水号
            iso8583.setFieldValue("11", transComm.getLogValue(9));
            // 服务点输入方式码
            iso8583.setFieldValue("22", "051");

            // 卡序列号
            temp = transComm.getEmvValue(3);
            // The card sequence number comes from EMV value 3 and is sent only when it is
            // non-empty.
            if (temp != null && temp.length() > 0) {
                iso8583.setFieldValue("23", temp);
            }

            // 终端号
            iso8583.setFieldValue("41", transComm.getDataValue(12));
            // 商户号
            iso8583.setFieldValue("42", transComm.getDataValue(13));

            // IC卡数据域
            iso8583.setFieldValue("55", Convert.str2Bcd(transComm.getLogValue(39)));

            // 自定义域60
            String f60 = FUNC_CODE;
            // Field 60 is the function code, the batch number, the network management code and a
            // fixed "60"; batch 000001 gives "0000000120360".
            f60 += transComm.getLogValue(11);// 批次号

            f60 += NET_MANAGE_CODE;
            f60 += "60";

            iso8583.setFieldValue("60", f60);

            // 62域数据
            iso8583.setFieldValue("62", transComm.getDataValue(32));

            return iso8583.pack();
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure while packing, including one raised by the listener during card
            // encryption, is reported as this single code.
            throw new PackagerException(-1048577);
        }
    }

    @Override
    public TransComm unpack(byte[] rsp) throws PackagerException {
        Iso8583 iso8583 = new Iso8583(this.context);
        iso8583.resetAll();
        iso8583.resetValue();

        try {
            iso8583.loadTemplate(getTempleteStream());
            iso8583.unpack(rsp);

        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048578);
        }

        // A return code other than "00" ends parsing with only the return code stored. A missing
        // field 39 does not stop parsing, but it leaves the return code unset.
        byte[] buff = iso8583.getField("39");
        if (buff != null && buff.length > 0) {
            transComm.setRetCode(new String(buff));
            if (!new String(buff).equals("00")) {// 返回码不为00无需判断其他域
                return transComm;
            }
        }

        // 获得消息id
        buff = iso8583.getField("m");
        // The message id, trace number, terminal id and merchant id must echo the request; an
        // absent or differing value fails with its own code.
        if (buff == null || !new String(buff).equals(MSG_ID_RSP))
            throw new PackagerException(-1048579);

        // 判断流水号
        buff = iso8583.getField("11");
        if (buff == null || !new String(buff).equals(transComm.getLogValue(9)))
            throw new PackagerException(-1048582);

        // 判断终端号
        buff = iso8583.getField("41");
        if (buff == null
                || !new String(buff).equals(transComm.getDataValue(12)))
            throw new PackagerException(-1048583);

        // 判断商户号
        buff = iso8583.getField("42");
        if (buff == null
                || !new String(buff).equals(transComm.getDataValue(13)))
            throw new PackagerException(-1048584);

        // 交易时间
        buff = iso8583.getField("12");
        // The fields from here on are optional; when present they overwrite the matching values of
        // the request object, and only the acquirer id is trimmed.
        if (buff != null)
            transComm.putLogValue(14, new String(buff));

        // 交易日期
        buff = iso8583.getField("13");
        if (buff != null)
            transComm.putLogValue(15, new String(buff));

        // 有效期
        buff = iso8583.getField("14");
        if (buff != null)
            transComm.putLogValue(18, new String(buff));

        // 清算日期
        buff = iso8583.getField("15");
        if (buff != null)
            transComm.putLogValue(17, new String(buff));

        // 收单机构标识
        buff = iso8583.getField("32");
        if (buff != null)
            transComm.putLogValue(32, new String(buff).trim());

        // 检索系统参考号
        buff = iso8583.getField("37");
        if (buff != null)
            transComm.putLogValue(20, new String(buff));

        // 授权号
        buff = iso8583.getField("38");
        if (buff != null)
            transComm.putLogValue(22, new String(buff));

        // 48域数据
        buff = iso8583.getField("48");
        if (buff != null) {
            transComm.putDataValue(30, new String(buff));
        }
        return transComm;
    }
}
