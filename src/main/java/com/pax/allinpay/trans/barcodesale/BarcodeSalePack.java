/*
 * Builds and parses ISO 8583 messages for a barcode sale. pack turns a TransComm request into a
 * 0200 byte message with a MAC, and unpack turns the 0210 reply into a new TransComm. Each call
 * makes a fresh Iso8583 and loads the template from getTempleteStream. pack saves its input in
 * transComm, and unpack compares the approved reply's amount, trace, terminal and merchant values
 * with it, so pack must run on the same instance first. Both directions get their MAC from the
 * listener's onCalcMac.
 */
package com.pax.allinpay.trans.barcodesale;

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

public class BarcodeSalePack extends IPackager<TransComm, byte[]> {
	private Context context;
	private TransCommListener listener;
	static final String PROC_CODE = "000000";
	static final String NET_MANAGE_CODE = "000";
	static final String FUNC_CODE = "22";
	static final String SERVICE_CODE = "36";
	/**
	 * Holds the request from the most recent pack call. It is null until pack runs, and unpack
	 * reads it for every reply whose response code is "00".
	 */
	private TransComm transComm;

	private static final String MSG_ID_REQ = "0200";
	private static final String MSG_ID_RSP = "0210";

	public BarcodeSalePack(Context context, TransCommListener listener) {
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
			// Any entry mode is accepted here. Field 2 is encrypted, and it is skipped when empty
			// or when the entry mode is 02.
			String temp = trComm.getLogValue(13);
			if (null != temp && temp.length() > 0
					&& !enterMode.equals("02")) {
				iso8583.setFieldValue("2",
						Utils.encryptData(temp, false, listener));
			}

			// Field 3
			iso8583.setFieldValue("3", PROC_CODE);
			// The processing code is written back into the caller's TransComm as well as into the
			// message.
			trComm.putDataValue(3, PROC_CODE);

			// Field 4
			temp = trComm.getLogValue(5);
			// A non-numeric amount stops packing with -1048595. A valid amount is sent as the
			// original string, not the parsed number.
			try {
				Long.parseLong(temp);
			} catch (Exception e) {
				e.printStackTrace();
				throw new PackagerException(-1048595);
			}
			iso8583.setFieldValue("4", temp);

			// Field 11
			iso8583.setFieldValue("11", trComm.getLogValue(9));

			// Field 22
			String PIN = trComm.getDataValue(7);
			// Field 22 appends a PIN flag to the entry mode: "07" becomes "071" with a PIN and
			// "072" without.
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
			// Field 60 is FUNC_CODE, log value 11, NET_MANAGE_CODE, "60", "0000", and data value
			// 35 or "00". For log value 11 "000045" and data value 35 "01", that is
			// "2200004500060000001", which is kept as data value 31.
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

			// Field 62
			temp = trComm.getDataValue(32);
			// Field 62 is sent only when data value 32 is non-empty.
			if (null != temp && temp.length() > 0) {
				iso8583.setFieldValue("62", temp);
			}
			// Field 64
			iso8583.setFieldValue("64", new byte[8]);

			// pack
			byte[] packData = iso8583.pack();

			// MAC covers everything after the 11-byte prefix
			int len = packData.length;
			// The zeroed field 64 already occupies the last 8 bytes of the packed buffer. The MAC
			// is computed over all bytes after the prefix, zeros included, and then written over
			// them.
			byte[] calMacBuf = new byte[len - 11];
			System.arraycopy(packData, 11, calMacBuf, 0, len - 11);

			// calMAC
			byte[] mac = listener.onCalcMac(calMacBuf);
			// A null MAC fails with -1048588. A MAC shorter than 8 bytes makes the copy below
			// throw, which becomes -1048577.
			if (mac == null) {
				throw new PackagerException(-1048588);
			}
			// setMac
			System.arraycopy(mac, 0, packData, len - 8, 8);

			return packData;

		} catch (PackagerException e) {
			// Codes already set in a PackagerException are kept, and they are not replaced by
			// -1048577.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// Every other failure above is rethrown as -1048577.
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
			// Any failure to load the template or parse the reply becomes -1048578.
			throw new PackagerException(-1048578);
		}

		// fill TransComm object
		TransComm rspTransComm = new TransComm();

		// Header
		byte[] header = iso8583.getField("h");
		// The first 10 header characters go to data value 26 and the remainder to 27, reversing
		// the join done in pack.
		rspTransComm.putDataValue(26,
				(new String(header)).substring(0, 10));
		rspTransComm.putDataValue(27,
				(new String(header)).substring(10));

		// Response Code
		byte[] buff = iso8583.getField("39");
		if (null == buff) {
			throw new PackagerException(-1048586);
		}
		// For a response code other than "00", only the header and this code are returned, and no
		// field or MAC checks are made.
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
			// The amount check is numeric, so the reply's "000000000250" equals the request's
			// "250".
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

			// Field 15
			buff = iso8583.getField("15");
			if (null != buff) {
				rspTransComm.putLogValue(17,
						new String(buff));
			}

			// Field 23
			buff = iso8583.getField("23");
			if (null != buff) {
				rspTransComm.putLogValue(62, new String(buff));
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

			// Field 44
			buff = iso8583.getField("44");
			if (null != buff && buff.length > 11) {
				rspTransComm.putLogValue(31,
						new String(buff).substring(0, 11).trim());
			}
			// Field 57
			buff = iso8583.getField("57");
			// Fields 57 and 60 are converted from BCD to digit strings, and they are stored only
			// when non-empty.
			if (null != buff && buff.length > 0) {
				rspTransComm.putLogValue(61,
						Convert.bcd2Str(buff));
			}

			// Field 60
			buff = iso8583.getField("60");
			if (null != buff && buff.length > 0) {
				rspTransComm.putDataValue(31,
						Convert.bcd2Str(buff));
			}

			// Field 63
			buff = iso8583.getField("63");
			if (null != buff) {
				rspTransComm.putLogValue(34, new String(
						buff).substring(0, 3));

				// After the 3-character code, the rest of field 63 is decoded as GBK. If GBK is
				// unsupported, log value 54 is left unset.
				byte[] reserved = new byte[buff.length - 3];
				System.arraycopy(buff, 3, reserved, 0, reserved.length);
				try {
					rspTransComm.putLogValue(54, new String(
							reserved, "GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// 64
			byte[] data = new byte[rsp.length - 11 - 8];
			// The MAC is recomputed over the reply from offset 11 up to, but not including, its
			// last 8 bytes. It must match field 64 in all 8 bytes, or unpacking fails with
			// -1048585.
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
