/*
 * Builds and parses ISO 8583 messages for a barcode refund. pack turns a TransComm request into a
 * 0220 byte message with a MAC, and unpack turns the 0230 reply into a new TransComm. Each call
 * makes a fresh Iso8583 and loads the same template from getTempleteStream. pack keeps its input
 * in transComm, and unpack checks the reply's amount, trace, terminal and merchant values against
 * it, so pack must run on the same instance before unpack. MACs come from the listener's
 * onCalcMac.
 */
package com.pax.allinpay.trans.barcoderefund;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.allinpay.trans.utils.Utils;
import com.pax.commonlib.utils.CommonUtils;
import com.pax.util.iso8583.Iso8583;

import java.io.UnsupportedEncodingException;

public class BarcodeRefundPack extends IPackager<TransComm, byte[]> {
	private Context context;
	private TransCommListener listener;
	static final String PROC_CODE = "200000";
	static final String NET_MANAGE_CODE = "000";
	static final String FUNC_CODE = "25";
	static final String SERVICE_CODE = "36";
	/**
	 * Holds the request from the latest pack call. It stays null until pack runs, and unpack reads
	 * it for every reply whose response code is "00".
	 */
	private TransComm transComm;

	private static final String MSG_ID_REQ = "0220";
	private static final String MSG_ID_RSP = "0230";

	public BarcodeRefundPack(Context context, TransCommListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public byte[] pack(TransComm trComm) throws PackagerException {
		transComm = trComm;

		try {
			Iso8583 iso8583 = new Iso8583(context);

			iso8583.resetAll();
			iso8583.resetValue();

			// load template
			iso8583.loadTemplate(getTempleteStream());

			String pHeader = trComm.getDataValue(26)
					+ trComm.getDataValue(27);
			iso8583.setFieldValue("h", pHeader);
			// Message type
			iso8583.setFieldValue("m", MSG_ID_REQ);

			// Field 2
			String enterMode = trComm.getLogValue(19);
			// Only entry modes 01, 02, 05 and 07 are accepted. Any other value, such as "90",
			// stops packing with -1048594 before any field uses it.
			if (!enterMode.equals("01")
					&& !enterMode.equals("02")
					&& !enterMode.equals("05")
					&& !enterMode.equals("07")) {
				throw new PackagerException(-1048594);
			}
			String temp = trComm.getLogValue(13);
			// Field 2 is sent encrypted, and it is left out when empty or when the entry mode is
			// 02.
			if (null != temp && temp.length() > 0
					&& !enterMode.equals("02")) {
				iso8583.setFieldValue("2",
						Utils.encryptData(temp, false, listener));
			}

			// Field 3
			iso8583.setFieldValue("3", PROC_CODE);
			// The processing code is also written back into the caller's TransComm, so the request
			// carries it after packing.
			trComm.putDataValue(3, PROC_CODE);

			// Field 4
			temp = trComm.getLogValue(5);
			// This only checks that the amount parses as a long. The original string, leading
			// zeros included, is what goes into field 4.
			try {
				Long.parseLong(temp);
			} catch (Exception e) {
				e.printStackTrace();
				throw new PackagerException(-1048595);
			}
			iso8583.setFieldValue("4", temp);

			// Field 11
			iso8583.setFieldValue("11", trComm.getLogValue(9));

			// Field 14
			temp = trComm.getLogValue(18);
			// Field 14 is sent only when it is exactly four characters; any other length drops it
			// without error.
			if (null != temp && temp.length() == 4) {
				iso8583.setFieldValue("14", temp);
			}

			// Field 22
			String PIN = trComm.getDataValue(7);
			// Field 22 is the two-digit entry mode plus a PIN flag, so "05" becomes "051" with a
			// PIN and "052" without. Field 26 below repeats the same PIN test.
			if (null != PIN && PIN.length() > 0) {
				enterMode += "1";
			} else {
				enterMode += "2";
			}
			iso8583.setFieldValue("22", enterMode);

			// Field 23
			temp = trComm.getLogValue(62);
			if (null != temp && temp.length() > 0) {
				iso8583.setFieldValue("23", temp);
			}

			// Field 25
			iso8583.setFieldValue("25", SERVICE_CODE);

			// Field 26
			if (null != PIN && PIN.length() > 0) {
				iso8583.setFieldValue("26", "12");
			}

			// Field 37

			iso8583.setFieldValue("37", trComm.getLogValue(21));

			// Field 41
			iso8583.setFieldValue("41",
					trComm.getDataValue(12));

			// Field 42
			iso8583.setFieldValue("42",
					trComm.getDataValue(13));

			// Field 49
			iso8583.setFieldValue("49", "156");

			// Field 60
			String f60 = FUNC_CODE;
			// Field 60 joins FUNC_CODE, log value 11, NET_MANAGE_CODE, "60", "0000", and then data
			// value 35 or "00". With log value 11 "000123" and no data value 35, this gives
			// "2500012300060000000", which is also saved as data value 31.
			f60 += trComm.getLogValue(11);
			f60 += NET_MANAGE_CODE;
			temp = "60";
			temp += "0000";

			String f60_7 = trComm.getDataValue(35);
			if (null != f60_7 && f60_7.length() > 0) {
				temp += f60_7;
			} else {
				temp += "00";
			}
			f60 += temp;
			iso8583.setFieldValue("60", f60);
			trComm.putDataValue(31, f60);

			// Field 61
			String f61 = "";
			// Field 61 is twelve zeros followed by log value 16 or "0000", for example
			// "0000000000001231" when log value 16 is "1231".
			f61 += "000000000000";

			temp = trComm.getLogValue(16);
			if (null != temp && temp.length() > 0) {
				f61 += temp;
			} else {
				f61 += "0000";
			}
			iso8583.setFieldValue("61", f61);

			// Field 64
			iso8583.setFieldValue("64", new byte[8]);

			// pack
			byte[] packData = iso8583.pack();

			// MAC covers everything after the 11-byte prefix
			int len = packData.length;
			// The eight zero bytes set in field 64 reserve the MAC's place at the end of the
			// packed buffer. The MAC is computed over the buffer after the prefix, including those
			// zeros, and then copied over its last 8 bytes.
			byte[] calMacBuf = new byte[len - 11];
			System.arraycopy(packData, 11, calMacBuf, 0, len - 11);

			// calMAC
			byte[] mac = listener.onCalcMac(calMacBuf);
			// A null MAC fails with -1048588. A MAC shorter than 8 bytes makes the copy below
			// throw, which ends as -1048577.
			if (mac == null) {
				throw new PackagerException(-1048588);
			}
			// setMac
			System.arraycopy(mac, 0, packData, len - 8, 8);

			return packData;

		} catch (PackagerException e) {
			// A PackagerException already carries its own code, so it is passed on unchanged
			// rather than folded into -1048577.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// Every other exception above comes out as -1048577.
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
			// Any template or parse failure on the reply is reported as -1048578.
			throw new PackagerException(-1048578);
		}

		// fill TransComm object
		TransComm rspTransComm = new TransComm();

		// Header
		byte[] header = iso8583.getField("h");
		// The header is split at 10 characters: the first 10 go to data value 26 and the rest to
		// 27, matching how pack joined the two values.
		rspTransComm.putDataValue(26,
				(new String(header)).substring(0, 10));
		rspTransComm.putDataValue(27,
				(new String(header)).substring(10));

		// Response Code
		byte[] buff = iso8583.getField("39");
		if (null == buff) {
			throw new PackagerException(-1048586);
		}
		// For any response code other than "00", the method returns with only the header and this
		// code set; none of the checks below run, the MAC check included.
		rspTransComm.setRetCode(new String(buff));

		// check Response Code
		if ((new String(buff)).equals("00")) {
			// Message type
			buff = iso8583.getField("m");
			if (null == buff || !(new String(buff)).equals(MSG_ID_RSP)) {
				throw new PackagerException(-1048579);
			}

			// Field 4
			buff = iso8583.getField("4");
			// Amounts are compared as numbers, so "000000000100" in the reply matches "100" in the
			// request.
			if ((null == buff || Long.parseLong(new String(buff)) != Long
					.parseLong(transComm.getLogValue(5)))) {
				throw new PackagerException(
						-1048581);
			}
			rspTransComm.putLogValue(5, new String(buff));

			// Field 11
			buff = iso8583.getField("11");
			if ((null == buff || !(new String(buff)).equals(transComm
					.getLogValue(9)))) {
				throw new PackagerException(
						-1048582);
			}
			rspTransComm.putLogValue(9, new String(buff));

			// Field 41
			buff = iso8583.getField("41");
			if ((null == buff || !(new String(buff)).equals(transComm
					.getDataValue(12)))) {
				throw new PackagerException(
						-1048583);
			}

			// Field 42
			buff = iso8583.getField("42");
			if ((null == buff || !(new String(buff)).equals(transComm
					.getDataValue(13)))) {
				throw new PackagerException(
						-1048584);
			}

			// Field 12
			buff = iso8583.getField("12");
			if (null != buff) {
				rspTransComm.putLogValue(14, new String(buff));
			}

			// Field 13
			buff = iso8583.getField("13");
			if (null != buff) {
				rspTransComm.putLogValue(15, new String(buff));
			}

			// Field 14
			buff = iso8583.getField("14");
			if (null != buff) {
				rspTransComm.putLogValue(18,
						new String(buff));
			}

			// Field 15
			buff = iso8583.getField("15");
			if (null != buff) {
				rspTransComm.putLogValue(17,
						new String(buff));
			}

			// Field 32
			buff = iso8583.getField("32");
			if (null != buff) {
				rspTransComm.putLogValue(32, new String(buff)
						.trim());
			}

			// Field 37
			buff = iso8583.getField("37");
			if (null != buff) {
				rspTransComm.putLogValue(20, new String(buff));
			}

			// Field 38
			buff = iso8583.getField("38");
			if (null != buff) {
				rspTransComm.putLogValue(22,
						new String(buff));
			}

			// Field 44
			buff = iso8583.getField("44");
			// Field 44 is used only when it is longer than 11 bytes, and only its first 11
			// characters, trimmed, are kept.
			if (null != buff && buff.length > 11) {
				rspTransComm.putLogValue(31,
						new String(buff).substring(0, 11).trim());
			}

			// Field 63
			buff = iso8583.getField("63");
			if (null != buff) {
				rspTransComm.putLogValue(34, new String(
						buff).substring(0, 3));

				// Field 63 starts with a 3-character code, and the remaining bytes are decoded as
				// GBK. If that charset is unavailable, log value 54 is not set and unpacking goes
				// on.
				byte[] reserved = new byte[buff.length - 3];
				System.arraycopy(buff, 3, reserved, 0, reserved.length);
				try {
					rspTransComm.putLogValue(54, new String(
							reserved, "GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// Field 64: verify MAC over the body between prefix and MAC
			byte[] data = new byte[rsp.length - 11 - 8];
			// The reply's MAC is recomputed over the bytes after the 11-byte prefix, stopping
			// before the final 8 MAC bytes. It is compared with field 64 over 8 bytes, and a
			// mismatch fails with -1048585.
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
