/*
 * Builds and parses the EMV parameter load exchange. pack turns a request TransComm into an ISO
 * 8583 0800 message, and unpack reads the reply bytes into a new TransComm. Both methods load the
 * shared IPackager template before they touch any field. pack keeps the request in transComm, and
 * unpack checks the reply's fields 41 and 42 against it, so unpack must follow pack on the same
 * instance.
 */
package com.pax.allinpay.trans.posemvparam;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.commonlib.convert.Convert;
import com.pax.util.iso8583.Iso8583;

public class PosEmvParamLoadPack extends IPackager<TransComm, byte[]> {
	
	private static final String MSG_ID_REQ = "0800";

	private static final String MSG_ID_RSP = "0810";

	private Context context;
	
	private static final String FUNC_CODE = "00";
	
	private TransComm transComm;
	
	public PosEmvParamLoadPack(Context context, final TransCommListener listener) {
		this.context = context;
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
			
			// The header is data value 26 followed directly by data value 27 in one string.
			String pHeader = new StringBuilder(transComm.getDataValue(26)+"").append(transComm.getDataValue(27)).toString();
			iso8583.setFieldValue("h", pHeader);
			
			iso8583.setFieldValue("m", MSG_ID_REQ);
			
			iso8583.setFieldValue("41", transComm.getDataValue(12));
			
			iso8583.setFieldValue("42", transComm.getDataValue(13));
			
			// Field 60 is FUNC_CODE, then log value 11, then this code. For example, "00" +
			// "000123" + "380" gives "00000123380".
			String NET_MANAGE_CODE = transComm.getDataValue(6);
			temp = FUNC_CODE;
			temp += transComm.getLogValue(11);
			temp += NET_MANAGE_CODE;
			temp += "";
			
			iso8583.setFieldValue("60", temp);
			
			// Field 62 is sent only for codes "380" and "370", BCD-packed from a non-empty data
			// value 32. Any other code sends no field 62.
			if (NET_MANAGE_CODE.equals("380")) {
				temp = transComm.getDataValue(32);
				if (temp != null && temp.length() > 0) {
					iso8583.setFieldValue("62", Convert.str2Bcd(temp));
				}
			}else if (NET_MANAGE_CODE.equals("370")) {
				temp = transComm.getDataValue(32);
				if (temp != null && temp.length() > 0) {
					iso8583.setFieldValue("62", Convert.str2Bcd(temp));
				}
			}
			
			return iso8583.pack();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building, including one from template loading or a null data
			// value 6, surfaces as this single code.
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
		// A reply without field 39 is rejected. Any other return code is stored as it is.
		if (buff == null) {
			throw new PackagerException(-1048586);
		}
		rspTransComm.setRetCode(new String(buff));
		
		// Only an approved "00" reply is checked against the request and has its extra fields
		// copied. Other codes return with just the return code set.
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
			// Field 44 is used only when it is longer than 11 bytes, and only its first 11
			// characters are kept, trimmed. For example, "ABC" plus 8 spaces plus "X" yields
			// "ABC".
			if (buff != null && buff.length > 11) {
				rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
			}
			
			buff = iso8583.getField("62");
			if (buff != null) {
				// Field 62 comes back BCD and is expanded to a digit string in data value 32.
				rspTransComm.putDataValue(32, Convert.bcd2Str(buff));
			}
		}
		
		return rspTransComm;
	}

}
