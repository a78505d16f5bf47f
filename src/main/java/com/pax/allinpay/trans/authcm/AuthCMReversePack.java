/*
 * Packs a reversal from the same TransComm slots the 0200 request uses and MACs it through the
 * listener in the same way. It reuses AuthCMPack's processing, service and field 60 constants.
 * Unlike the request, it adds field 39 and the original order and trace numbers in field 61. It
 * sends no PIN, track, key-block or field 6, 10 and 51 values.
 */
package com.pax.allinpay.trans.authcm;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.allinpay.trans.utils.Utils;
import com.pax.commonlib.utils.CommonUtils;
import com.pax.util.iso8583.Iso8583;

/**
 * Builds the 0400 reversal. unpack reads field 39 (checking the trace and MAC of an approval),
 * writes it as the response code onto the object given to pack, and returns that same object, so
 * pack must come first.
 */
class AuthCMReversePack extends IPackager<TransComm, byte[]> {

	private static final String MSG_ID_REQ = "0400";

	private Context context;
	private TransCommListener listener;
	/**
	 * Set by pack, then returned by unpack with its response code overwritten.
	 */
	private TransComm transComm;

	public AuthCMReversePack(Context context, TransCommListener listener) {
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

			String pHeader = String.valueOf(transComm.getDataValue(26))
					+ String.valueOf(transComm.getDataValue(27));
			iso8583.setFieldValue("h", pHeader); // head
			iso8583.setFieldValue("m", MSG_ID_REQ); // message type identification

			String enterMode = "";
			String temp;

			// Taken as stored, without the entry-mode check the request applies.
			enterMode = transComm.getLogValue(19);

			temp = transComm.getLogValue(13);
			// The card number is sent whenever present, whatever the entry mode.
			if ((temp != null) && temp.length() > 0) {
				iso8583.setFieldValue("2",
						Utils.encryptData(temp, false, listener));
			}

			iso8583.setFieldValue("3", AuthCMPack.PROC_CODE); // field3 process code

			temp = transComm.getLogValue(5);
			try {
				Long.parseLong(temp);
			} catch (Exception e) {
				e.printStackTrace();
				throw new PackagerException(-1048595);
			}
			iso8583.setFieldValue("4", temp); // field4 transaction amount

			iso8583.setFieldValue("11", transComm.getLogValue(9)); // field11 system trace number

			temp = transComm.getLogValue(18);
			if (temp != null && temp.length() == 4)
				iso8583.setFieldValue("14", temp); // field14 expire date

			// The PIN still decides the field 22 suffix even though no PIN field is sent.
			String PIN = transComm.getDataValue(7);
			if ((PIN != null) && (PIN.length() > 0))
				enterMode += '1';
			else
				enterMode += '2';

			iso8583.setFieldValue("22", enterMode); // field22 enter mode

			temp = transComm.getEmvValue(3);
			if ((temp != null) && (temp.length() > 0))
				iso8583.setFieldValue("23", temp);

			iso8583.setFieldValue("25", AuthCMPack.SERVICE_CODE); // field25 servicecode 06

			temp = transComm.getLogValue(23);
			if ((temp != null) && (temp.length() > 0)) {
				iso8583.setFieldValue("38", temp);
			}
			// field39 response code
			temp = transComm.getRetCode();
			iso8583.setFieldValue("39", temp);

			iso8583.setFieldValue("41", transComm.getDataValue(12));

			iso8583.setFieldValue("42", transComm.getDataValue(13));

			iso8583.setFieldValue("49", "156"); // field49 currenycode

			// Built the same way as in AuthCMPack, so it matches the request when log 11 and data
			// 35 are unchanged; unlike there, it is not saved into data 31.
			String f60 = AuthCMPack.FUNC_CODE;
			f60 += transComm.getLogValue(11);
			f60 += AuthCMPack.NET_MANAGE_CODE;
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

			//field 61 zero-filled 6 + 6 + 4
			String f61 = "";

			//original order no 6
			temp = transComm.getLogValue(12);
			if((temp != null) && (temp.length() > 0))
				f61 += temp;
			else
				f61 += "000000";

			//original trace no 6
			temp = transComm.getLogValue(10);
			if((temp != null) && (temp.length() > 0))
				f61 += temp;
			else
				f61 += "000000";

			//new order no 4
			temp = transComm.getLogValue(16);
			if((temp != null) && (temp.length() > 0))
				f61 += temp;
			else
				f61 += "0000";

			// Original order, original trace and new order numbers, each zero-filled when empty:
			// log 12 000001, log 10 000045 and no log 16 give 0000010000450000. Lengths are not
			// enforced.
			iso8583.setFieldValue("61", f61); // field61 custom field

			iso8583.setFieldValue("64", new byte[8]); // Mac

			byte[] packData = iso8583.pack();

			// The same MAC scheme as the request: bytes from offset 11 on, zeroed field 64
			// included, go to onCalcMac, and the first 8 bytes of the result overwrite the tail.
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

		byte[] buff = iso8583.getField("39");
		if (buff == null)
			throw new PackagerException(-1048586);
		// The trace and MAC are checked only for 00; other codes skip both checks.
		if (new String(buff).equals("00")) {
			// TraceNo
			byte[] trace = iso8583.getField("11");
			if (trace == null || !new String(trace).equals(transComm.getLogValue(9))) {
				throw new PackagerException(-1048582);
			}
			// Verify MAC
			byte[] data = new byte[rsp.length - 11 - 8];
			System.arraycopy(rsp, 11, data, 0, data.length);
			byte[] mac = listener.onCalcMac(data);
			if (!CommonUtils.cmpByteArray(iso8583.getField("64"), 0, mac, 0, 8)) {
				throw new PackagerException(-1048585);
			}
		}
		// Runs for every code, so a declined reversal still overwrites the response code on the
		// request object.
		transComm.setRetCode(new String(buff));

		return transComm;
	}
}
