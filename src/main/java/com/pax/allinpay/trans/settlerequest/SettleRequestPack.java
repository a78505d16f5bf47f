/*
 * Builds the settlement request message and checks its reply, both as ISO 8583 messages laid out
 * by a template. pack fills the header, message type, trace number, terminal and merchant ids, the
 * settlement totals in field 48, the currency, field 60 and field 63, and keeps the given
 * TransComm in a field. unpack compares the reply against that same object and writes reply fields
 * back into it. So pack must run before unpack on the same instance, and the object handed to pack
 * is the one unpack changes and returns.
 */
package com.pax.allinpay.trans.settlerequest;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.util.iso8583.Iso8583;

class SettleRequestPack extends IPackager<TransComm, byte[]> {

    /**
     * FUNC_CODE and NET_MANAGE_CODE are package-visible and make up the first and last parts of
     * field 60; the reply's message type must equal MSG_ID_RSP.
     */
    static final String FUNC_CODE = "00";        // 功能码
    static final String NET_MANAGE_CODE = "201"; // 网络管理码
    private static final String MSG_ID_REQ = "0500";// 请求报文ID
    private static final String MSG_ID_RSP = "0510";// 返回报文ID

    private Context context;
    /**
     * Set by pack and read by settleTotal and unpack; it is null until pack has run.
     */
    private TransComm transComm;

    /**
     * Constructor
     *
     * @param context 上下文
     */
    public SettleRequestPack(Context context) {
        this.context = context;
    }

    public SettleRequestPack(Context context, TransCommListener transCommListener) {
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

            // A total that is null or not numeric makes Long.parseLong throw inside settleTotal,
            // and the catch below turns that into the packing failure.
            String temp = settleTotal();
            iso8583.setFieldValue("48", temp);// 结算总额

            iso8583.setFieldValue("49", "156");// 交易货币代码

            // 有条件必填字段
            String f60 = FUNC_CODE;
            f60 += transComm.getLogValue(11);// 批次号
            f60 += NET_MANAGE_CODE;// 网络管理信息码
            iso8583.setFieldValue("60", f60);

            // 可选字段
            temp = transComm.getDataValue(10);
            if ((temp == null) || (temp.length() == 0)) {
                temp = "01";
            }

            String f63 = temp + " ";// 应用版本号+终端国家代码(设置为空格)
            iso8583.setFieldValue("63", f63);

            return iso8583.pack();

        } catch (Exception e) {
            e.printStackTrace();
            // Every failure while building, a bad total included, ends as this one code, and the
            // cause is only printed.
            throw new PackagerException(-1048577);// 打包失败
        }
    }

    /**
     * 解结算请求返回包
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

        // 应答码
        byte[] buff = iso8583.getField("39");
        if (buff == null || buff.length <= 0) {

        } else {
            transComm.setRetCode(new String(buff));
            if (!(new String(buff)).equals("00")) {
                return transComm;
            }
        }

        // 消息类型	m  *
        buff = iso8583.getField("m");
        if (buff != null && new String(buff).equals(MSG_ID_RSP)) {
        } else {
            throw new PackagerException(-1048579);
        }
        // 交易系统跟踪号	11  *
        buff = iso8583.getField("11");
        if (buff != null && new String(buff).equals(transComm.getLogValue(9))) {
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
            transComm.putLogValue(14, new String(buff));
        }
        // 系统调整码	13
        buff = iso8583.getField("13");
        if (buff != null) {
            transComm.putLogValue(15, new String(buff));
        }
        // 系统交易日期	14
        buff = iso8583.getField("14");
        if (buff != null) {
            transComm.putLogValue(18, new String(buff));
        }
        // 系统交易时间	15
        buff = iso8583.getField("15");
        if (buff != null) {
            transComm.putLogValue(17, new String(buff));
        }
        // 授权机构识别码	32 m 1-3
        buff = iso8583.getField("32");
        if (buff != null) {
            transComm.putLogValue(32, new String(buff).trim());
        }
        // 现场检索码	37 m 1-3
        buff = iso8583.getField("37");
        if (buff != null) {
            transComm.putLogValue(20, new String(buff));
        }
        // 授权码	38 m 1-2
        buff = iso8583.getField("38");
        if (buff != null) {
            transComm.putLogValue(22, new String(buff));
        }
        // 附加数据	48	m 1-3
        buff = iso8583.getField("48");
        // Field 48 is kept under data key 30, the key SettleUploadEndPack.pack sends in its own
        // field 48.
        if (buff != null) {
            // 存入数据字典
            transComm.putDataValue(30, new String(buff));
        }

        return transComm;
    }

    /**
     * Builds field 48 as two 31-character blocks, domestic first, then foreign card. Each block
     * holds the debit amount (12 digits), debit count (3), credit amount (12), credit count (3)
     * and a trailing "0". Total keys 4/3/2/1 feed the first block and 8/7/6/5 the second. Example:
     * key 4 "1500", key 3 "2" and keys 2 and 1 "0" join "000000001500", "002", "000000000000",
     * "000" and "0".
     */
    private String settleTotal() {
        String buf = "";
        // 借帐总金额
        String debitAmt = String.format("%012d", Long.parseLong(transComm.getTotalValue(4)));
        // 借帐总笔数
        String debitNum = String.format("%03d", Long.parseLong(transComm.getTotalValue(3)));
        // 贷帐总金额
        String creditAmt = String.format("%012d", Long.parseLong(transComm.getTotalValue(2)));
        // 贷帐总笔数
        String creditNum = String.format("%03d", Long.parseLong(transComm.getTotalValue(1)));

        buf = debitAmt + debitNum + creditAmt + creditNum + "0";

        // 外卡借帐总金额
        debitAmt = String.format("%012d", Long.parseLong(transComm.getTotalValue(8)));
        // 外卡借帐总笔数
        debitNum = String.format("%03d", Long.parseLong(transComm.getTotalValue(7)));
        // 外卡贷帐总金额
        creditAmt = String.format("%012d", Long.parseLong(transComm.getTotalValue(6)));
        // 外卡贷帐总笔数
        creditNum = String.format("%03d", Long.parseLong(transComm.getTotalValue(5)));

        buf += debitAmt + debitNum + creditAmt + creditNum + "0";

        return buf;
    }
}
