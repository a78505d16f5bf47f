/*
 * Packs and parses the 0200/0210 ISO 8583 messages for a wallet transaction-result check with
 * processing code 390000. pack validates the entry mode and amount and fills card, amount, trace,
 * expiry, PIN, terminal, merchant and custom fields from the caller's TransComm. It then writes a
 * MAC from the listener into the last 8 bytes. unpack checks the reply's echo fields against the
 * TransComm kept by pack, copies the returned values into a new TransComm and verifies the MAC.
 */
package com.pax.allinpay.trans.walletCheckTransResult;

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

class WalletCheckTransResult extends IPackager<TransComm, byte[]> {

	static final String PROC_CODE = "390000";
	static final String NET_MANAGE_CODE = "000";
	static final String SERVICE_CODE = "37";
	private static final String MSG_ID_REQ = "0200";
	private static final String MSG_ID_RSP = "0210";

	/**
	 * Saved by pack; unpack only reads the amount, trace, terminal and merchant values from it.
	 */
	private TransComm transComm;
	private Context context;
	private TransCommListener listener;

	public WalletCheckTransResult(Context context, TransCommListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public byte[] pack(TransComm trComm) throws PackagerException {
		this.transComm = trComm;
		// Every other exception inside this try leaves as code -1048577.
		try {
			Iso8583 iso8583 = new Iso8583(this.context);
			iso8583.resetAll();
			iso8583.resetValue();
			iso8583.loadTemplate(getTempleteStream());
			// 头部
			String pHeader = transComm.getDataValue(26) + transComm.getDataValue(27);
			iso8583.setFieldValue("h", pHeader);

			// 消息id
			iso8583.setFieldValue("m", MSG_ID_REQ);

			String enterMode = transComm.getLogValue(19);
			// Only entry modes 01, 02, 05 and 07 pass; any other value fails with -1048594, and a
			// null value ends as -1048577 through the outer catch.
			if (enterMode.equals("01") || enterMode.equals("02") || enterMode.equals("05") || enterMode.equals("07")) {

			} else {
				throw new PackagerException(-1048594);
			}
			// 卡号
			String temp = transComm.getLogValue(13);
			if (temp != null && temp.length() > 0) {
				iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
			}

			// 交易处理码
			iso8583.setFieldValue("3", PROC_CODE);
			// The processing code, and later field 60, are also stored in the caller's TransComm
			// as data values 3 and 31.
			transComm.putDataValue(3, PROC_CODE);

			// 交易金额
			temp = transComm.getLogValue(5);
			// The amount must parse as a long or the pack fails with -1048595; the original string
			// is the one sent.
			try {
				Long.parseLong(temp);
			} catch (Exception e) {
				e.printStackTrace();
				throw new PackagerException(-1048595);
			}

			iso8583.setFieldValue("4", temp);

			// 系统跟踪号
			iso8583.setFieldValue("11", transComm.getLogValue(9));

			// 有效期
			temp = transComm.getLogValue(18);

			if (temp != null && temp.length() == 4) {
				iso8583.setFieldValue("14", temp);
			}

			// 服务点输入方式码
			String PIN = transComm.getDataValue(7);
			// A stored PIN appends "1" to the entry mode, otherwise "2", so "05" becomes "051" or
			// "052"; the same PIN check adds fields 26, 52 and 53.
			if (PIN != null && PIN.length() > 0) {
				enterMode += "1"; // 可接受PIN
			} else {
				enterMode += "2"; // 不验证持卡人
			}
			iso8583.setFieldValue("22", enterMode);

			// 服务点条件码
			iso8583.setFieldValue("25", SERVICE_CODE);

			// 受卡方信息
			if (PIN != null && PIN.length() > 0) {
				iso8583.setFieldValue("26", "12");
			}

			// 终端号
			iso8583.setFieldValue("41", transComm.getDataValue(12));

			// 商户号
			iso8583.setFieldValue("42", transComm.getDataValue(13));

			temp = transComm.getDataValue(29);

			if (temp != null && temp.length() > 0) {
				iso8583.setFieldValue("47", temp);
			}

			// 货币代码
			iso8583.setFieldValue("49", "156");

			if (PIN != null && PIN.length() > 0) {
				iso8583.setFieldValue("52", Convert.str2Bcd(PIN));
				iso8583.setFieldValue("53", "2600000000000000");
			}

			// 自定义域60
			String f60 = "";

			// Log value 4 selects the prefix: "300" gives "22", "301" gives "23", anything else
			// "00"; with "300" and batch 000001, field 60 is "2200000100060000000".
			if (transComm.getLogValue(4).equals("300")) {
				f60 += "22";
			} else if (transComm.getLogValue(4).equals("301")) {
				f60 += "23";
			} else {
				f60 += "00";
			}
			f60 += transComm.getLogValue(11);// 批次号
			f60 += NET_MANAGE_CODE;
			temp = "60";
			temp += "0000";
			temp += "00";

			f60 += temp;

			iso8583.setFieldValue("60", f60);
			transComm.putDataValue(31, f60);

			String f61 = "";

			// Field 61 joins log values 12, 10 and 16, replacing each empty one with 6, 6 or 4
			// zeros; with all three empty it is sixteen zeros.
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

			// MAC占位, 打包后填入
			iso8583.setFieldValue("64", new byte[8]);

			// Field 64 holds 8 zero bytes here; as the highest ISO 8583 field it ends the packed
			// message, which is where the MAC is written.
			byte[] packData = iso8583.pack();

			// 计算MAC
			int len =packData.length;
            // The MAC input is every packed byte after the first 11, placeholder included. A
            // 100-byte message gives 89 bytes, and the result overwrites bytes 92 to 99.
            byte[] calMacBuf = new byte[len - 11];
            System.arraycopy(packData, 11, calMacBuf, 0, len - 11);
            byte[] mac = listener.onCalcMac(calMacBuf);
			if (mac == null) {
				throw new PackagerException(-1048588);
			}
			System.arraycopy(mac, 0, packData, len - 8, 8);

			return packData;
		} catch (PackagerException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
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
		TransComm rspTransComm = new TransComm();

		byte[] header = iso8583.getField("h");
		// The header needs at least 10 bytes: the first 10 become data value 26 and the rest
		// becomes data value 27.
		if (header == null || header.length < 10)
			throw new PackagerException(-1048578);
		rspTransComm.putDataValue(26, new String(header).substring(0, 10));
		rspTransComm.putDataValue(27, new String(header).substring(10));

		byte[] buff = iso8583.getField("39");
		// A missing return code is an error. A code other than "00" returns at once with only the
		// header and return code, before any echo or MAC check.
		if (buff == null)
			throw new PackagerException(-1048586);
		rspTransComm.setRetCode(new String(buff));

		if (!new String(buff).equals("00")) {
			return rspTransComm;
		}

		// 获取消息类型
		buff = iso8583.getField("m");
		if (buff == null || (!new String(buff).equals(MSG_ID_RSP)))
			throw new PackagerException(-1048579);
		// 判断交易金额
		buff = iso8583.getField("4");
		// Amounts are compared as numbers, so "000000000100" matches "100".
		if (buff == null
				|| (Long.parseLong(new String(buff))) != (Long.parseLong(transComm
				.getLogValue(5))))
			throw new PackagerException(-1048581);
		rspTransComm.putLogValue(5, new String(buff));
		// 判断流水号
		buff = iso8583.getField("11");
		if (buff == null
				|| !new String(buff).equals(transComm.getLogValue(9)))
			throw new PackagerException(-1048582);
	    rspTransComm.putLogValue(9, new String(buff));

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
		if (buff != null)
		rspTransComm.putLogValue(14, new String(buff));

		// 交易日期
		buff = iso8583.getField("13");
		if (buff != null)
		rspTransComm.putLogValue(15, new String(buff));

		// 有效期
		buff = iso8583.getField("14");
		if (buff != null)
		rspTransComm.putLogValue(18, new String(buff));

		// 清算日期
		buff = iso8583.getField("15");
		if (buff != null)
		rspTransComm.putLogValue(17, new String(buff));

		// 收单机构标识
		buff = iso8583.getField("32");
		if (buff != null)
		rspTransComm.putLogValue(32, new String(buff).trim());

		// 检索系统参考号
		buff = iso8583.getField("37");
		if (buff != null)
		rspTransComm.putLogValue(20, new String(buff));

		// 授权号
		buff = iso8583.getField("38");
		if (buff != null)
		rspTransComm.putLogValue(22, new String(buff));

		// 附加响应数据, 取前11位
		buff = iso8583.getField("44");
		// Only the first 11 characters of field 44 are kept, trimmed, and only when the field is
		// longer than 11 bytes.
		if (buff != null && buff.length > 11)
		rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());

		buff = iso8583.getField("46");
		if (buff != null && buff.length > 0)
			rspTransComm.putDataValue(28, new String(buff));

		buff = iso8583.getField("47");
		if (buff != null && buff.length > 0)
			rspTransComm.putDataValue(29, Convert.bcd2Str(buff));

		// 自定义域
		buff = iso8583.getField("63");
		// Field 63 splits into a 3-character code in log value 34 and the remaining bytes, decoded
		// as GBK, in log value 54; exactly 3 bytes gives an empty string.
		if (buff != null && buff.length >= 3) {
			//自定义域返回码
			rspTransComm.putLogValue(34, new String(buff).substring(0, 3));

			//其他域信息
			byte[] reserved = new byte[buff.length - 3];
			System.arraycopy(buff, 3, reserved, 0, reserved.length);

			try {
				rspTransComm.putLogValue(54, new String(reserved,"GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// 计算MAC
		if (rsp.length < 11 + 8)
			throw new PackagerException(-1048585);
		// The MAC covers the bytes after the first 11, up to but not including the last 8. A
		// 100-byte reply gives 81 bytes, and the result must match the first 8 bytes of field 64.
		byte[] data = new byte[rsp.length - 11 - 8];
		System.arraycopy(rsp, 11, data, 0, data.length);
		buff = iso8583.getField("64");
		byte[] mac = listener.onCalcMac(data);

		if (buff == null || buff.length < 8 || mac == null || mac.length < 8
				|| !CommonUtils.cmpByteArray(buff, 0, mac, 0, 8)) {
			throw new PackagerException(-1048585);
		}
		return rspTransComm;
	}

}
