/*
 * Builds and parses the EMV parameter query exchange. pack sends an ISO 8583 0820 message that
 * carries a terminal state string in field 62, and unpack reads the 0830 reply into a fresh
 * TransComm. unpack checks the reply's terminal and merchant fields against the request kept by
 * pack, so pack must run first on the same instance.
 */
package com.pax.allinpay.trans.posemvparam;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.commonlib.convert.Convert;
import com.pax.util.iso8583.Iso8583;

public class PosEmvParamQueryPack extends IPackager<TransComm, byte[]> {

	private static final String MSG_ID_REQ = "0820";

	private static final String MSG_ID_RSP = "0830";

	private Context context;

	static final String FUNC_CODE = "00";

	private TransComm transComm;
	
	/**
	 * This starts as "100", but pack overwrites it with data value 32 before it is used.
	 */
	private String termStateInfo = "100";

	public PosEmvParamQueryPack(Context context, final TransCommListener listener) {
		this.context = context;
	}

	@Override
	public byte[] pack(TransComm trComm) throws PackagerException {
		this.transComm = trComm;
		termStateInfo = transComm.getDataValue(32);
		
		try {
			String temp = "";

			Iso8583 iso8583 = new Iso8583(context);
			iso8583.resetAll();
			iso8583.resetValue();
			iso8583.loadTemplate(IPackager.getTempleteStream());

			String pHeader = new StringBuilder(transComm.getDataValue(26)+"").append(transComm.getDataValue(27)).toString();
			iso8583.setFieldValue("h", pHeader);

			iso8583.setFieldValue("m", MSG_ID_REQ);

			iso8583.setFieldValue("41", transComm.getDataValue(12));

			iso8583.setFieldValue("42", transComm.getDataValue(13));

			// Field 60 is FUNC_CODE + log value 11 + data value 6. For example, "00" + "000045" +
			// "370" gives "00000045370".
			temp = FUNC_CODE;
			temp += transComm.getLogValue(11);
			temp += transComm.getDataValue(6);
			temp += "";

			iso8583.setFieldValue("60", temp);

			// Unlike the load message, field 62 is sent as the plain string from data value 32,
			// not BCD-packed, and with no emptiness check.
			iso8583.setFieldValue("62", termStateInfo);

			return iso8583.pack();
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

		byte[] buff = iso8583.getField("39");
		if (buff == null) {
			throw new PackagerException(-1048586);
		}
		rspTransComm.setRetCode(new String(buff));

		// Replies other than "00" return with only the return code set. The checks and copies
		// below apply to approvals only.
		if (new String(buff).equals("00")) {
			buff = iso8583.getField("m");
			if (buff == null || !new String(buff).equals(MSG_ID_RSP)) {
				throw new PackagerException(-1048579);
			}

			buff = iso8583.getField("41");
			if (buff == null || !new String(buff).equals(transComm.getDataValue(12))) {
				throw new PackagerException(-1048583);
			}

			buff = iso8583.getField("42");
			if (buff == null || !new String(buff).equals(transComm.getDataValue(13))) {
				throw new PackagerException(-1048584);
			}

			buff = iso8583.getField("12");
			if (buff != null) {
				rspTransComm.putLogValue(14, new String(buff));
			}

			buff = iso8583.getField("13");
			if (buff != null) {
				rspTransComm.putLogValue(15, new String(buff));
			}

			buff = iso8583.getField("44");
			// Field 44 contributes only its first 11 characters, trimmed, and only when it is
			// longer than 11 bytes.
			if (buff != null && buff.length > 11) {
				rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
			}

			buff = iso8583.getField("62");
			if (buff != null) {
				// The reply's field 62 is BCD and is decoded into a digit string in data value 32.
				rspTransComm.putDataValue(32, Convert.bcd2Str(buff));
			}
		}

		return rspTransComm;
	}

}
