/*
 * Builds and parses a 0600/0610 rate inquiry. pack maps card, amount and terminal values from a
 * TransComm into ISO 8583 fields, encrypts account and track values through Utils with the
 * listener, and fills field 64 with a MAC from listener.onCalcMac. For an approved "00" reply,
 * unpack checks amount, trace number, terminal and merchant against the request saved by pack. It
 * then copies the reply fields into a new TransComm and verifies the reply MAC. pack must
 * therefore run first on the same instance, and the listener must supply both encryption and MAC
 * calculation.
 */
package com.pax.allinpay.trans.rateinquiry;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.allinpay.trans.utils.Utils;
import com.pax.commonlib.convert.Convert;
import com.pax.commonlib.utils.CommonUtils;
import com.pax.util.iso8583.Iso8583;

public class RateInquiryPack extends IPackager<TransComm, byte[]> {

	private static final String MSG_ID_REQ = "0600";

	private static final String MSG_ID_RSP = "0610";


	private Context context;
	private TransCommListener listener;

	static final String FUNC_CODE = "01";

	static final String PROC_CODE = "970000";

	static final String SERVICE_CODE = "00";

	private TransComm transComm;

	public RateInquiryPack(Context context, final TransCommListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public byte[] pack(TransComm trComm) throws PackagerException {
		this.transComm = trComm;
		try {
			String temp = "";
			Iso8583 iso8583 = new Iso8583(context);
			iso8583.resetAll();
			iso8583.resetValue();
			iso8583.loadTemplate(IPackager.getTempleteStream());

			String pHeader = new StringBuilder(transComm.getDataValue(26) + "").append(transComm.getDataValue(27)).toString();
			iso8583.setFieldValue("h", pHeader);

			iso8583.setFieldValue("m", MSG_ID_REQ);

			String enterMode = transComm.getLogValue(19);
			// Only entry modes "01", "02", "05" and "07" are accepted. Any other mode stops
			// packing with -1048594. Field 2 is filled from a non-empty log value 13 for every
			// accepted mode except "02".
			if (enterMode.equals("01") || enterMode.equals("02") || enterMode.equals("05") || enterMode.equals("07")) {
				temp = transComm.getLogValue(13);
				if (temp != null && temp.length() > 0 && !enterMode.equals("02")) {
					byte[] accInfo = Utils.encryptData(temp, false, listener);
					iso8583.setFieldValue("2", accInfo);
				}
			} else {
				throw new PackagerException(-1048594);
			}

			iso8583.setFieldValue("3", PROC_CODE);
			// The processing code is also written back into the request's data value 3.
			transComm.putDataValue(3, PROC_CODE);
			transComm.putDataValue(3, PROC_CODE);

			temp = transComm.getLogValue(5);
			// Parsing here only checks that log value 5 is numeric. The original string, leading
			// zeros included, is what goes into field 4.
			try {
				Long.parseLong(temp);
			} catch (Exception e) {
				e.printStackTrace();
				throw new PackagerException(-1048595);
			}
			iso8583.setFieldValue("4", temp);

			iso8583.setFieldValue("11", transComm.getLogValue(9));

			temp = transComm.getLogValue(18);
			// Field 14 is sent only when log value 18 is exactly 4 characters.
			if (temp != null && temp.length() == 4) {
				iso8583.setFieldValue("14", temp);
			}

			String PIN = transComm.getDataValue(7);
			// Field 22 is the two-digit entry mode plus "1" when data value 7 is non-empty, or "2"
			// otherwise. For example, "05" with a value gives "051".
			if (PIN != null && PIN.length() > 0) {
				enterMode += "1";
			} else {
				enterMode += "2";
			}
			iso8583.setFieldValue("22", enterMode);

			temp = transComm.getEmvValue(3);
			if (temp != null && temp.length() > 0) {
				iso8583.setFieldValue("23", temp);
			}

			iso8583.setFieldValue("25", SERVICE_CODE);

			// Log values 36 and 37 are encrypted with the flag false and true respectively, and
			// each field is skipped when its value is empty.
			temp = transComm.getLogValue(36);
			if (temp != null && temp.length() > 0) {
				byte[] accInfo = Utils.encryptData(temp, false, listener);
				iso8583.setFieldValue("35", accInfo);
			}

			temp = transComm.getLogValue(37);
			if (temp != null && temp.length() > 0) {
				byte[] accInfo = Utils.encryptData(temp, true, listener);
				iso8583.setFieldValue("36", accInfo);
			}

			iso8583.setFieldValue("41", transComm.getDataValue(12));

			iso8583.setFieldValue("42", transComm.getDataValue(13));

			iso8583.setFieldValue("49", "156");

			// Field 60 here is only FUNC_CODE + log value 11, and the same string is saved in the
			// request's data value 31.
			temp = FUNC_CODE;
			temp += transComm.getLogValue(11);
			iso8583.setFieldValue("60", temp);
			transComm.putDataValue(31, temp);

			// Eight zero bytes reserve field 64, so the packed length already includes the MAC
			// slot.
			iso8583.setFieldValue("64", new byte[8]);
			byte[] packData = iso8583.pack();

			// MAC covers everything after the 11-byte header and fills the last 8 bytes
			int len = packData.length;
			// For a 100-byte message, bytes 11 to 99 (89 bytes, zero placeholder included) go into
			// the MAC. The 8-byte result then overwrites bytes 92 to 99.
			byte[] calMacBuf = new byte[len-11];
			System.arraycopy(packData, 11, calMacBuf, 0, len-11);
			byte[] mac = listener.onCalcMac(calMacBuf);
			if (mac == null) {
				throw new PackagerException(-1048588);
			}
			System.arraycopy(mac, 0, packData, len-8, 8);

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

		Iso8583 iso8583 = new Iso8583(context);
		iso8583.resetAll();
		iso8583.resetValue();
		try {
			iso8583.loadTemplate(IPackager.getTempleteStream());
			iso8583.unpack(rsp);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PackagerException(-1048578);
		}
		TransComm rspTransComm = new TransComm();
		byte[] header = iso8583.getField("h");
		// The header is split back into data value 26 (the first 10 characters) and data value 27
		// (the rest), mirroring how pack joined them.
		rspTransComm.putDataValue(26, new String(header).substring(0, 10));
		rspTransComm.putDataValue(27, new String(header).substring(10));

		byte[] buff = iso8583.getField("39");
		if (buff == null) {
			throw new PackagerException(-1048586);
		}
		rspTransComm.setRetCode(new String(buff));

		// Like every check below, the MAC is verified only on "00" replies. Other codes return
		// with just the header and return code.
		if (new String(buff).equals("00")) {
			buff = iso8583.getField("m");
			if (buff == null || !new String(buff).equals(MSG_ID_RSP)) {
				throw new PackagerException(-1048579);
			}

			buff = iso8583.getField("4");
			// Amounts are compared as numbers, so a reply "000000000100" matches a request "100".
			if (buff == null || Long.parseLong(new String(buff)) != Long.parseLong(transComm.getLogValue(5))) {
				throw new PackagerException(-1048581);
			}
			rspTransComm.putLogValue(5, new String(buff));

			buff = iso8583.getField("11");
			if (buff == null || !new String(buff).equals(transComm.getLogValue(9))) {
				throw new PackagerException(-1048582);
			}
			rspTransComm.putLogValue(9, new String(buff));

			buff = iso8583.getField("41");
			if (buff == null || !new String(buff).equals(transComm.getDataValue(12))) {
				throw new PackagerException(-1048583);
			}

			buff = iso8583.getField("42");
			if (buff == null || !new String(buff).equals(transComm.getDataValue(13))) {
				throw new PackagerException(-1048584);
			}

			buff = iso8583.getField("6");
			if (buff != null) {
				rspTransComm.putLogValue(58, new String(buff));
			}

			buff = iso8583.getField("10");
			if (buff != null) {
				rspTransComm.putLogValue(59, new String(buff));
			}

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

			buff = iso8583.getField("32");
			if (buff != null) {
				rspTransComm.putLogValue(32, new String(buff).trim());
			}

			buff = iso8583.getField("37");
			if (buff != null) {
				rspTransComm.putLogValue(20, new String(buff));
			}

			buff = iso8583.getField("51");
			// Fields 51 and 57 are copied only when present and non-empty. Field 57 is BCD-decoded
			// into log value 61.
			if (buff != null && buff.length > 0) {
				rspTransComm.putLogValue(60, new String(buff));
			}

			buff = iso8583.getField("57");
			if (buff != null && buff.length > 0) {
				rspTransComm.putLogValue(61, Convert.bcd2Str(buff));
			}

			// MAC is verified over the body between the 11-byte header and the trailing 8-byte MAC
			byte[] data = new byte[rsp.length - 11 - 8];
			// For a 100-byte reply, 81 bytes starting at offset 11 go into the MAC. The result
			// must match field 64 in its first 8 bytes, or the reply is rejected with -1048585.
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
