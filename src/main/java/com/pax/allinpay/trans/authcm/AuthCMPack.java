/*
 * Builds a MAC-signed 0200 ISO 8583 request from a TransComm and checks the 0210 reply against it.
 * pack reads card, amount, trace, terminal and merchant values from the log, data and EMV slots of
 * the TransComm. It sets each field on an Iso8583 loaded from the shared template, then asks the
 * listener for a MAC over the packed bytes. The request object is kept in a field, and unpack
 * compares the reply's amount, trace, terminal and merchant IDs against it, so pack must run first
 * on the same instance. unpack returns a new TransComm with the header, the response code and, for
 * an approval, the copied reply fields.
 */
package com.pax.allinpay.trans.authcm;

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

class AuthCMPack extends IPackager<TransComm, byte[]> {

	/**
	 * AuthCMReversePack reuses these four values, so the reversal carries the same processing
	 * code, service code and field 60 parts as the request.
	 */
	final static String PROC_CODE = "000000";
	final static String SERVICE_CODE = "06";
	final static String NET_MANAGE_CODE = "000";
	final static String FUNC_CODE = "20";

	private static final String MSG_ID_REQ = "0200";
	private static final String MSG_ID_RSP = "0210";

	private Context context;
	private TransCommListener listener;
	/**
	 * Request from the last pack call; unpack reads its amount, trace, terminal and merchant
	 * values, so it is null until pack runs.
	 */
	private TransComm transComm;
	
	public AuthCMPack(Context context, TransCommListener listener) {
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
			iso8583.loadTemplate(IPackager.getTempleteStream());

			// unpack splits a reply header at character 10 back into these same two data slots.
			String pHeader = String.valueOf(transComm.getDataValue(26))
					+ String.valueOf(transComm.getDataValue(27));
			iso8583.setFieldValue("h", pHeader); // head
			iso8583.setFieldValue("m", MSG_ID_REQ); // message type identification

			String enterMode = "";
			String temp;

			// Only entry modes 01, 02, 05 and 07 pass; a null mode throws NullPointerException,
			// which the outer catch turns into -1048577.
			enterMode = transComm.getLogValue(19);
			if (!enterMode.equals("01") && !enterMode.equals("02")
					&& !enterMode.equals("05") && !enterMode.equals("07"))
				throw new PackagerException(-1048594);

			temp = transComm.getLogValue(13);
			// The card number goes out encrypted in field 2 unless the entry mode is 02.
			if ((temp != null) && temp.length() > 0 && !enterMode.equals("02")) {
				iso8583.setFieldValue("2",
						Utils.encryptData(temp, false, listener));
			}

			iso8583.setFieldValue("3", PROC_CODE); // field3 process code
			transComm.putDataValue(3, PROC_CODE);

			temp = transComm.getLogValue(5);
			// Amount must parse as a long, so null, empty, non-digit or out-of-range text fails
			// with -1048595; the original string, leading zeros kept, is what goes into field 4.
			try {
				Long.parseLong(temp);
			} catch (Exception e) {
				e.printStackTrace();
				throw new PackagerException(-1048595);
			}
			iso8583.setFieldValue("4", temp); // field4 transaction amount

			temp = transComm.getLogValue(58);	//originTransAmount
            if((temp != null) && (temp.length() > 0))
                iso8583.setFieldValue("6", temp);

			temp = transComm.getLogValue(59);	//anothernetinfo
			if ((temp != null) && (temp.length() > 0))
				iso8583.setFieldValue("10", temp);

			iso8583.setFieldValue("11", transComm.getLogValue(9)); // field11 system trace number

			temp = transComm.getLogValue(18);
			if (temp != null && temp.length() == 4)
				iso8583.setFieldValue("14", temp); // field14 expire date

			// Field 22 is the two-digit entry mode plus 1 when a PIN block is present or 2 when
			// not, so 05 with a PIN gives 051; the same PIN test gates fields 26, 52 and 53.
			String PIN = transComm.getDataValue(7);
			if ((PIN != null) && (PIN.length() > 0))
				enterMode += '1';
			else
				enterMode += '2';
			iso8583.setFieldValue("22", enterMode); // field22 enter mode

			temp = transComm.getEmvValue(3);
			if ((temp != null) && (temp.length() > 0))
				iso8583.setFieldValue("23", temp);

			iso8583.setFieldValue("25", SERVICE_CODE); // field25 servicecode 06

			if ((PIN != null) && (PIN.length() > 0))
				iso8583.setFieldValue("26", "12"); // pinLength field26: 12

			temp = transComm.getLogValue(36);
			if ((temp != null) && (temp.length() > 0)) {
				iso8583.setFieldValue("35",
						Utils.encryptData(temp, false, listener)); // Track2
			}
			temp = transComm.getLogValue(37);
			if ((temp != null) && (temp.length() > 0)) {
				iso8583.setFieldValue("36",
						Utils.encryptData(temp, true, listener)); // Track3
            }

			temp = transComm.getLogValue(23);
			if ((temp != null) && (temp.length() > 0)) {
				iso8583.setFieldValue("38", temp);
			}

			iso8583.setFieldValue("41", transComm.getDataValue(12));

			iso8583.setFieldValue("42", transComm.getDataValue(13));

			iso8583.setFieldValue("49", "156"); // field49 currenycode

			temp = transComm.getLogValue(60);
			if ((temp != null) && (temp.length() > 0)) {	//extendCode
				iso8583.setFieldValue("51", temp);
			}

			if ((PIN != null) && (PIN.length() > 0)) {
				iso8583.setFieldValue("52", Convert.str2Bcd(PIN)); // field52 encrypted PIN data
				iso8583.setFieldValue("53", "2600000000000000"); // field53 Security related control information
			}

			temp = transComm.getDataValue(39);
			if ((temp != null) && (temp.length() > 0))
				iso8583.setFieldValue("59", Convert.str2Bcd(temp)); // field59 TR31 keyBlock

			// Field 60 is 20, log 11, 000, then 600000 and data 35 or 00: with log 11 000123 and
			// no data 35 it is 2000012300060000000.
			String f60 = FUNC_CODE;
			f60 += transComm.getLogValue(11);
			f60 += NET_MANAGE_CODE;
			temp = "60";
			temp += "0000"; // field 60: self-defined field
			String f60_7 = transComm.getDataValue(35);
			if (f60_7 != null && f60_7.length() > 0) {
				temp += f60_7;
			} else {
				temp += "00";
			}
			f60 += temp;
			iso8583.setFieldValue("60", f60); // field60 custom field

			// The built field 60 is also saved into data 31 of the caller's object.
			transComm.putDataValue(31, f60);

			//field 61 zero-filled 12 + 4
			String f61 = "";
			// Twelve zeros, then log 16 or 0000, so log 16 0012 gives 0000000000000012.
			f61 += "000000000000";

			//new order no
			temp = transComm.getLogValue(16);
			if((temp != null) && (temp.length() > 0))
				f61 += temp;
			else
				f61 += "0000";

			iso8583.setFieldValue("61", f61); // field61 custom field

			// Eight zero bytes reserve the MAC slot so the packed length includes it; the real MAC
			// later overwrites the last 8 bytes, which assumes field 64 packs last.
			iso8583.setFieldValue("64", new byte[8]); // Mac

			byte[] packData = iso8583.pack();

	        // MAC input is every byte after the first 11, zero placeholder included: a 120-byte
	        // message sends bytes 11 to 119 (109 bytes), and the MAC lands at 112 to 119. A MAC
	        // shorter than 8 bytes makes arraycopy throw, reported as -1048577.
	        int len = packData.length;
	        byte[] calMacBuf = new byte[len - 11];
	        System.arraycopy(packData, 11, calMacBuf, 0, len - 11);
	        byte[] mac = listener.onCalcMac(calMacBuf);
	        if (mac == null) {
	        	throw new PackagerException(-1048588);
	        }
	        System.arraycopy(mac, 0, packData, len - 8, 8); // Mac

			return packData;
		} catch (PackagerException e) {
			// Codes raised above pass through unchanged; any other exception becomes -1048577.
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

		// The reply goes into a new object; the request kept from pack is only read.
		TransComm rspTransComm = new TransComm();

		byte[] buff = iso8583.getField("h");
		// A header shorter than 10 characters throws StringIndexOutOfBoundsException, which is not
		// caught here.
		rspTransComm.putDataValue(26, new String(buff).substring(0, 10));
		rspTransComm.putDataValue(27, new String(buff).substring(10));

		buff = iso8583.getField("39");
		if (buff == null)
			throw new PackagerException(-1048586);
		rspTransComm.setRetCode(new String(buff));

		// Only an approval of 00 is checked and copied; any other code returns just the header and
		// response code, with no MAC check.
		if (new String(buff).equals("00")) {

			buff = iso8583.getField("m");
			if ((buff == null) || !(new String(buff).equals(MSG_ID_RSP)))
				throw new PackagerException(-1048579);

			// Amounts compare as numbers, so 000000000100 and 100 match; a non-numeric field 4
			// throws NumberFormatException, not a PackagerException.
			buff = iso8583.getField("4");
			if ((buff == null)
					|| Long.parseLong(new String(buff)) != Long
							.parseLong(transComm.getLogValue(5)))
				throw new PackagerException(-1048581);
			rspTransComm.putLogValue(5, new String(buff));

			buff = iso8583.getField("11");
			if ((buff == null)
					|| !((new String(buff)).equals(transComm.getLogValue(9))))
				throw new PackagerException(-1048582);
			rspTransComm.putLogValue(9, new String(buff));

			buff = iso8583.getField("41");
			if ((buff == null)
					|| !((new String(buff)).equals(transComm.getDataValue(12))))
				throw new PackagerException(-1048583);

			buff = iso8583.getField("42");
			if ((buff == null)
					|| !((new String(buff)).equals(transComm.getDataValue(13))))
				throw new PackagerException(-1048584);

			buff = iso8583.getField("6");
			if (buff != null)
				rspTransComm.putLogValue(58, new String(buff));

			buff = iso8583.getField("10");
			if (buff != null)
				rspTransComm.putLogValue(59, new String(buff));

			buff = iso8583.getField("12");
			if (buff != null)
				rspTransComm.putLogValue(14, new String(buff));

			buff = iso8583.getField("13");
			if (buff != null)
				rspTransComm.putLogValue(15, new String(buff));

			buff = iso8583.getField("14");
			if (buff != null)
				rspTransComm.putLogValue(18, new String(buff));

			buff = iso8583.getField("15");
			if (buff != null)
				rspTransComm.putLogValue(17, new String(buff));

			buff = iso8583.getField("32");
			if (buff != null)
				rspTransComm.putLogValue(32, new String(buff).trim());

			buff = iso8583.getField("37");
			if (buff != null)
				rspTransComm.putLogValue(20, new String(buff));

			buff = iso8583.getField("38");
			if (buff != null)
				rspTransComm.putLogValue(22, new String(buff));

			buff = iso8583.getField("44");
			// Field 44 is used only when longer than 11 bytes, and only its first 11 characters,
			// trimmed, are kept.
			if (buff != null && buff.length > 11) {
				rspTransComm.putLogValue(31,
						new String(buff).substring(0, 11).trim());
			}

			buff = iso8583.getField("51");
			if ((buff != null) && (buff.length > 0)) {
				rspTransComm.putLogValue(60, new String(buff));
			}

			buff = iso8583.getField("57");
			if ((buff != null) && (buff.length > 0)) {
				rspTransComm.putLogValue(61, Convert.bcd2Str(buff));
			}

			buff = iso8583.getField("63");
			if (buff != null && buff.length >= 3) {
				// first three bytes
				rspTransComm.putLogValue(34,
						new String(buff).substring(0, 3));
				// Bytes after the first three are decoded as GBK into log 54; if GBK is
				// unsupported the error is printed and log 54 stays unset.
				byte[] reserved = new byte[buff.length - 3];
				System.arraycopy(buff, 3, reserved, 0, reserved.length);
				try {
					// remainder decoded as GBK
					rspTransComm.putLogValue(54, new String(reserved, "GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

	        // Unlike pack, this leaves out both the first 11 bytes and the trailing 8-byte MAC, so
	        // a 120-byte reply gives 101 bytes, offsets 11 to 111.
	        byte[] data = new byte[rsp.length - 11 - 8];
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
