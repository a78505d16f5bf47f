/*
 * Builds and parses the ISO 8583 reversal message (type 0400) for a sale. pack copies values from
 * the data, log and EMV slots of a TransComm into an Iso8583 template and packs it. It then asks
 * the listener for a MAC over the bytes after offset 11 and writes that MAC into the last 8 bytes.
 * unpack parses the reply with the same template. Only when field 39 is "00" does it check the
 * trace number, terminal ID and merchant ID against the TransComm kept by pack and verify the MAC,
 * so pack must run first on the same instance.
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

/**
 * SALE冲正包类
 *
 */
class SaleReversePack extends IPackager<TransComm, byte[]> {
	/** 报文类型0400冲正报文 */
	private static final String MSG_ID_REQ = "0400";

	private Context context;
	/**
	 * Request saved by pack; unpack compares the reply against it and writes the response code
	 * back into this same object.
	 */
	private TransComm transComm;
	private TransCommListener listener;

	public SaleReversePack(Context context, TransCommListener listener) {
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
			String temp = null;

			// 设置主帐号
			temp = transComm.getLogValue(13);
			if (temp != null && temp.length() > 0) {
				iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
			}

			iso8583.setFieldValue("3", "000000");

			temp = transComm.getLogValue(5);
			try {
				// A null or non-numeric amount such as "12.50" makes parseLong throw, which
				// becomes PackagerException(-1048595) before field 4 is set.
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
			// Log value 19 plus one PIN digit: for example "05" becomes "051" when data value 7 is
			// non-empty and "052" otherwise.
			iso8583.setFieldValue("22", enterMode);

			temp = transComm.getEmvValue(3);
			if (temp != null && temp.length() > 0) {
				iso8583.setFieldValue("23", temp);
			}

			iso8583.setFieldValue("25", "00");
			temp = transComm.getLogValue(23);
			if (temp != null && temp.length() > 0) {
				iso8583.setFieldValue("38", temp);
			}
			temp = transComm.getRetCode();
			iso8583.setFieldValue("39", temp);

			iso8583.setFieldValue("41", transComm.getDataValue(12));
			iso8583.setFieldValue("42", transComm.getDataValue(13));
			iso8583.setFieldValue("49", "156");

			temp = transComm.getDataValue(23);
			if (temp != null && temp.length() > 0) {
				iso8583.setFieldValue("55", Convert.str2Bcd(temp));
			}

			// Field 60 is "22", log value 11, "000", "60", "0000", then data value 35 or "00".
			// With log value 11 "000123" and no data value 35 it is "2200012300060000000".
			String f60 = "22";// 消息类型码原交易

			f60 += transComm.getLogValue(11);
			f60 += "000";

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

			// Eight zero bytes reserve the MAC slot so the packed buffer already has its final
			// length; the listener's MAC overwrites them below.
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
			// Rethrown unchanged so the specific codes above are not replaced by the generic
			// -1048577 in the next catch.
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

		byte[] buff;

		// Response code
		buff = iso8583.getField("39");
		if (buff == null) {
			throw new PackagerException(-1048586);
		}

		String retCode = new String(buff);
		// Any code other than "00" skips all field and MAC checks and is just stored.
		if (retCode.equals("00")) {
			// TraceNo
			buff = iso8583.getField("11");
			if (buff == null
					|| !new String(buff).equals(transComm.getLogValue(9))) {
				throw new PackagerException(-1048582);
			}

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

			// Verify MAC
			if (rsp.length < 11 + 8) {
				throw new PackagerException(-1048585);
			}
			// The reply MAC covers offset 11 up to but not including the last 8 bytes, and it must
			// equal the first 8 bytes of field 64.
			byte[] data = new byte[rsp.length - 11 - 8];
			System.arraycopy(rsp, 11, data, 0, data.length);
			buff = iso8583.getField("64");
			byte[] mac = listener.onCalcMac(data);
			if (buff == null || mac == null
					|| !CommonUtils.cmpByteArray(buff, 0, mac, 0, 8)) {// compare MAC
				throw new PackagerException(-1048585);
			}
		}

		transComm.setRetCode(retCode);

		return transComm;
	}
}
