/*
 * Builds the terminal parameter download requests and parses their replies as template-driven ISO
 * 8583 messages. The same pack method produces the start request or, after packEnd sets a flag,
 * the end request. The two differ only in the network code of field 60 and in whether field 62 is
 * sent. unpack checks the reply against the TransComm kept by the last pack and returns a new
 * TransComm holding only reply data, so pack must come first.
 */
package com.pax.allinpay.trans.termparamload;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.commonlib.convert.Convert;
import com.pax.util.iso8583.Iso8583;

/**
 * 终端参数下载 组织/解参数下载交易数据包
 */
public class TermParamLoadPack extends IPackager<TransComm, byte[]> {

    private static final String FUNC_CODE = "00";        // 功能码
    private static final String NET_MANAGE_CODE_START = "360"; // 网络管理码：开始
    private static final String NET_MANAGER_CODE_END = "361";   // 网络管理码：结束

    private static final String MSG_ID_REQ = "0800";// 请求报文ID
    private static final String MSG_ID_RSP = "0810";// 返回报文ID

    private Context context;
    private TransComm transComm;

    /**
     * Chooses the end variant in pack. Only packEnd sets it and nothing clears it, so every pack
     * after packEnd on this instance builds an end request.
     */
    private boolean isLoadEnd = false;

    /**
     * Constructor
     *
     * @param context 上下文
     */
    public TermParamLoadPack(Context context) {
        this.context = context;
    }

    public TermParamLoadPack(Context context, TransCommListener transCommListener) {
        this.context = context;
    }

    /**
     * 组结束参数下载请求包
     * <p>
     * transComm 中须包含如下信息：
     * 1.交易日志中：批次号
     * 2.数据字典中：系统编号、独立点号、终端号、商户号
     *
     * @param transComm 交易通信数据
     * @return 打包后的数据
     * @throws PackagerException 打包失败
     */
    public byte[] packEnd(TransComm transComm) throws PackagerException {
        isLoadEnd = true;
        return pack(transComm);
    }

    @Override
    public byte[] pack(TransComm trComm) throws PackagerException {
        this.transComm = trComm;
        try {
            String temp = "";

            Iso8583 iso8583 = new Iso8583(context);
            iso8583.resetAll();
            iso8583.resetValue();
            iso8583.loadTemplate(getTempleteStream());
            // 系统编号 + 独立点号
            String pHeader = transComm.getDataValue(26) + transComm.getDataValue(27);
            iso8583.setFieldValue("h", pHeader);
            // 必填字段
            iso8583.setFieldValue("m", MSG_ID_REQ);// 消息类型
            iso8583.setFieldValue("41", transComm.getDataValue(12));// 终端号
            iso8583.setFieldValue("42", transComm.getDataValue(13));// 商户号

            // 有条件必填字段
            String f60 = FUNC_CODE;
            f60 += transComm.getLogValue(11);// 批次号
            if (!isLoadEnd) {
                f60 += NET_MANAGE_CODE_START;// 网络管理信息码
            } else {
                f60 += NET_MANAGER_CODE_END;// 网络管理信息码
            }

            f60 += temp;
            iso8583.setFieldValue("60", f60);

            // Only the start request carries field 62. The digit string in data key 32 is packed
            // two digits per byte, so "0102" becomes two bytes; if it is absent or empty, the
            // field is left unset.
            if (!isLoadEnd) {
                // 以BCD格式发送
                temp = transComm.getDataValue(32);// 保存参数下载中TLV包
                if ((temp != null) && (temp.length() > 0)) {
                    byte[] oi = Convert.str2Bcd(temp);
                    iso8583.setFieldValue("62", oi);
                }
            }

            return iso8583.pack();

        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048577);// 打包失败
        }
    }

    /**
     * 解终端参数下载返回包
     *
     * @param rsp 返回数据
     * @return 成功返回通信数据对象
     * @throws PackagerException 解包失败或校验不符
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
            throw new PackagerException(-1048578);// 解包失败
        }

        // Unlike the settlement parser, this one puts its results into a new object and leaves the
        // request's TransComm untouched.
        TransComm rspTransComm = new TransComm();
        // 应答码
        byte[] buff = iso8583.getField("39");
        // A missing response code is an error here. A present code other than "00" returns the new
        // object holding only the return code and skips all checks.
        if (buff == null) {
            throw new PackagerException(-1048586);
        }
        rspTransComm.setRetCode(new String(buff));

        if ((new String(buff)).equals("00")) {// 业务请求交易成功

            // 消息类型	m  *
            buff = iso8583.getField("m");
            if (buff != null && new String(buff).equals(MSG_ID_RSP)) {
            } else {
                throw new PackagerException(-1048579);
            }
            // 终端号	41  *
            buff = iso8583.getField("41");
            if (buff != null && new String(buff).equals(transComm.getDataValue(12))) {
            } else {
                throw new PackagerException(-1048583);
            }
            // 商户号	42  *
            buff = iso8583.getField("42");
            if (buff != null && new String(buff).equals(transComm.getDataValue(13))) {
            } else {
                throw new PackagerException(-1048584);
            }

            // 系统参照检索码	12
            buff = iso8583.getField("12");
            if (buff != null) {
                rspTransComm.putLogValue(14, new String(buff));
            }
            // 系统调整码	13
            buff = iso8583.getField("13");
            if (buff != null) {
                rspTransComm.putLogValue(15, new String(buff));
            }

            // 动态信息	44	m 1-3
            buff = iso8583.getField("44");
            // Only a field longer than 11 bytes is used: its first 11 characters, trimmed, go to
            // log key 31, and a field of 11 bytes or fewer is ignored.
            if (buff != null && buff.length > 11) {
                // 取前11位
                rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
            }

            // 内部数据	62
            buff = iso8583.getField("62");
            // Converted back to a string and stored under data key 32, the same key pack reads for
            // field 62.
            if (buff != null) {
                rspTransComm.putDataValue(32, Convert.bcd2Str(buff));
            }
        }

        return rspTransComm;
    }
}
