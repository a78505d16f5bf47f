/*
 * Builds the request that closes a batch upload and checks its reply, both as template-driven ISO
 * 8583 messages. pack sends the header, message type, trace number, terminal and merchant ids,
 * field 60 and the additional data held in data key 30, which the settlement reply parser fills
 * from field 48; it also keeps the given TransComm. unpack checks the reply against that kept
 * object and copies reply fields into a new TransComm, so it must follow pack on the same
 * instance.
 */
package com.pax.allinpay.trans.uploadEnd;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.util.iso8583.Iso8583;

class SettleUploadEndPack extends IPackager<TransComm, byte[]> {

    private static final String FUNC_CODE = "00";        // 功能码
    private static final String NET_MANAGE_CODE = "207"; // 网络管理码
    private static final String MSG_ID_REQ = "0320";// 请求报文ID
    private static final String MSG_ID_RSP = "0330";// 返回报文ID

    private Context context;
    /**
     * Kept by pack so unpack can compare the echoed trace, terminal and merchant values; it is
     * null before the first pack.
     */
    private TransComm transComm;

    /**
     * Constructor
     *
     * @param context 上下文
     */
    public SettleUploadEndPack(Context context) {
        this.context = context;
    }

    public SettleUploadEndPack(Context context, TransCommListener transCommListener) {
        this.context = context;
    }

    /**
     * 组交易请求包
     * <p>
     * transComm 中须包含如下信息：
     * 1.交易日志中：批次号、交易系统跟踪号
     * 2.数据字典中：系统编号、独立点号、终端号、商户号
     *
     * @param trComm 交易通信数据
     * @return 打包后的数据
     * @throws PackagerException 打包失败
     */
    @Override
    public byte[] pack(TransComm trComm) throws PackagerException {
        this.transComm = trComm;
        try {
            Iso8583 iso8583 = new Iso8583(context);
            iso8583.resetAll();
            iso8583.resetValue();
            iso8583.loadTemplate(getTempleteStream());
            // 系统编号 + 独立点号
            String pHeader = transComm.getDataValue(26) + transComm.getDataValue(27);
            iso8583.setFieldValue("h", pHeader);
            // 必填字段
            iso8583.setFieldValue("m", MSG_ID_REQ);// 消息类型
            iso8583.setFieldValue("11", transComm.getLogValue(9));// 交易系统跟踪号
            iso8583.setFieldValue("41", transComm.getDataValue(12));// 终端号
            iso8583.setFieldValue("42", transComm.getDataValue(13));// 商户号
            // Sent as stored, with no reformatting; it is whatever the caller placed under data
            // key 30.
            iso8583.setFieldValue("48", transComm.getDataValue(30));// 附加数据

            // 有条件必填字段
            String f60 = FUNC_CODE;
            f60 += transComm.getLogValue(11);// 批次号
            f60 += NET_MANAGE_CODE;// 网络管理信息码
            iso8583.setFieldValue("60", f60);

            return iso8583.pack();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building becomes this single code once the stack trace is
            // printed.
            throw new PackagerException(-1048577);// 打包失败
        }
    }

    /**
     * 解批上送结束返回包
     *
     * @param rsp 返回数据
     * @return 通信数据对象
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

        TransComm rspTransComm = new TransComm();
        // 应答码
        byte[] buff = iso8583.getField("39");
        // A missing or empty response code leaves the return code unset and the checks still run.
        // A code other than "00" returns a result that holds only that code.
        if (buff == null || buff.length <= 0) {
        } else {
            rspTransComm.setRetCode(new String(buff));
            if (!(new String(buff)).equals("00")) {
                return rspTransComm;
            }
        }

        // 消息类型	m  *
        buff = iso8583.getField("m");
        if (buff != null && new String(buff).equals(MSG_ID_RSP)) {
        } else {
            throw new PackagerException(-1048579);
        }
        // 系统跟踪号	11  *
        buff = iso8583.getField("11");
        // The trace number is copied into the result only after it matches; the terminal and
        // merchant ids are checked but not copied.
        if (buff != null && new String(buff).equals(transComm.getLogValue(9))) {
            rspTransComm.putLogValue(9, new String(buff));
        } else {
            throw new PackagerException(-1048582);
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
        // 系统交易日期	14
        buff = iso8583.getField("14");
        if (buff != null) {
            rspTransComm.putLogValue(18, new String(buff));
        }
        // 系统交易时间	15
        buff = iso8583.getField("15");
        if (buff != null) {
            rspTransComm.putLogValue(17, new String(buff));
        }
        // 授权机构识别码	32 m 1-3
        buff = iso8583.getField("32");
        if (buff != null) {
            rspTransComm.putLogValue(32, new String(buff).trim());
        }
        // 现场检索码	37 m 1-3
        buff = iso8583.getField("37");
        if (buff != null) {
            rspTransComm.putLogValue(20, new String(buff));
        }
        // 授权码	38 m 1-2
        buff = iso8583.getField("38");
        if (buff != null) {
            rspTransComm.putLogValue(22, new String(buff));
        }
        // 附加数据	48	m 1-3
        buff = iso8583.getField("48");
        // Stored under data key 30, the same key pack reads for its own field 48.
        if (buff != null) {
            rspTransComm.putDataValue(30, new String(buff));
        }

        return rspTransComm;
    }
}
