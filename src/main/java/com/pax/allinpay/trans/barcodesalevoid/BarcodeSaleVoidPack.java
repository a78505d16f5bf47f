/*
 * Builds and parses the ISO 8583 messages for a barcode sale void. pack turns a TransComm's log
 * and data values into a 0200 request, and unpack turns the reply bytes into a new TransComm. Both
 * load the same field template from IPackager and use the TransCommListener to calculate the MAC,
 * and pack also encrypts field 2 through Utils. unpack compares the reply's amount, trace,
 * terminal and merchant fields with the TransComm stored by the latest pack call, so pack must run
 * first on the same instance. Failures are thrown as PackagerException with a numeric code.
 */
package com.pax.allinpay.trans.barcodesalevoid;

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

public class BarcodeSaleVoidPack extends IPackager<TransComm, byte[]> {
	//0200
	private static final String MSG_ID_REQ = "0200";

	//0210
	private static final String MSG_ID_RSP = "0210";

	static final String PROC_CODE = "200000";

	static final String SERVICE_CODE = "36";

	static final String NET_MANAGE_CODE = "000";

	static final String FUNC_CODE = "23";

	private Context context;
	private TransComm transComm;

	private TransCommListener listener;

	/**
	 * Keeps the listener because pack encrypts field 2 through it, and both directions compute the
	 * MAC with it.
	 */
	public BarcodeSaleVoidPack(Context context, TransCommListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public byte[] pack(TransComm trComm) throws PackagerException {
		// Stored so that unpack can compare the reply against this request.
		transComm = trComm;

		try {
			Iso8583 iso8583 = new Iso8583(context);
			iso8583.resetAll();
			iso8583.resetValue();

			iso8583.loadTemplate(IPackager.getTempleteStream());

			// The header is data values 26 and 27 joined; unpack splits it back after the tenth
			// character.
			String pHeader = "" + transComm.getDataValue(26) + transComm.getDataValue(27);
			iso8583.setFieldValue("h", pHeader);

			String msgId_Req = MSG_ID_REQ;
			iso8583.setFieldValue("m", msgId_Req);
			// Only entry modes 01, 02, 05 and 07 are accepted. A null mode throws a
			// NullPointerException, which the outer catch turns into code -1048577.
			String tranMode = transComm.getLogValue(19);
			if(tranMode.equals("01")
					|| tranMode.equals("02")
					|| tranMode.equals("05")
					|| tranMode.equals("07")){

			}else{
				throw new PackagerException(-1048594);
			}
			{
				// the PAN is not sent for manually entered transactions
				String temp = transComm.getLogValue(13);
				// When sent, field 2 holds log value 13 encrypted by the listener-backed helper.
				if(temp != null && temp.length() > 0 && !tranMode.equals("02")){
                    iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
				}
			}

			//--プロセス·コード （3）-----------------------------------------------
			String procCode = PROC_CODE;
			iso8583.setFieldValue("3", procCode);

			// The processing code is also written back into the caller's TransComm as data value
			// 3.
			transComm.putDataValue(3,procCode);
			{
				String temp = transComm.getLogValue(5);
				// The amount must parse as a long, so a null or non-numeric value raises -1048595
				// before field 4 is set. The string itself is sent unchanged, leading zeros
				// included.
				try{
					Long.parseLong(temp);
				}catch(Exception e){
					e.printStackTrace();
					throw new PackagerException(-1048595);
				}

				iso8583.setFieldValue("4", temp);
			}

			iso8583.setFieldValue("11", transComm.getLogValue(9));


			// Field 22 is the mode plus a PIN flag: mode 05 with a non-empty data value 7 gives
			// 051, and without it 052.
			String f22 = tranMode;
            String PIN = transComm.getDataValue(7);
            if(PIN != null && PIN.length() > 0)
            {
                f22 += "1";
            }else{
                f22 += "2";
            }

			iso8583.setFieldValue("22", f22);

			iso8583.setFieldValue("25", SERVICE_CODE);

			iso8583. setFieldValue("37", transComm.getLogValue(21));

			// Field 38 is optional and is left out when log value 25 is null or empty.
			String temp = transComm.getLogValue(25);
			if(temp != null && temp.length() > 0)
				iso8583.setFieldValue("38", temp);

			iso8583.setFieldValue("41", transComm.getDataValue(12));
			iso8583.setFieldValue("42", transComm.getDataValue(13));

			iso8583.setFieldValue("49", "156");

			//60.1 - 60.3
			String f60 = FUNC_CODE;
			// Field 60 is 23, log value 11, 000, 60, 0000, and then data value 35 or 00. With log
			// value 11 of 000123 and no value 35, this gives 2300012300060000000, which is also
			// saved as data value 31.
			f60 += transComm.getLogValue(11);
			f60 += NET_MANAGE_CODE;

			{
                String f60Ext="60";
                f60Ext += "0000";

                String f60_7 = transComm.getDataValue(35);
                if(f60_7 != null && f60_7.length() > 0)
                    f60Ext += f60_7;
                else
                    f60Ext += "00";

                f60 += f60Ext;

				iso8583.setFieldValue("60", f60);

				transComm.putDataValue(31,f60);
			}

			{
				// Field 61 joins log values 12, 10 and 16, replacing each null or empty one with
				// six, six and four zeros. With none set, it is 0000000000000000.
				String f61 = "";
				temp = transComm.getLogValue(12);

				if(temp!=null && temp.length()>0){
					f61 += temp;
				}else
					f61 += "000000";

				temp = transComm.getLogValue(10);

				if(temp!=null && temp.length()>0){
					f61 += temp;
				}else
					f61 += "000000";

				temp = transComm.getLogValue(16);
				if(temp!=null && temp.length()>0){
					f61 += temp;
				}else{
					f61 += "0000";
				}

				iso8583.setFieldValue("61", f61);

                // placeholder MAC, filled in after packing
                iso8583.setFieldValue("64", new byte[8]);
                // Packing with an eight-byte zero field 64 fixes the message length, so the real
                // MAC can later overwrite exactly the last eight bytes.
                byte[] msg = iso8583.pack();

                // the MAC covers everything after the 11-byte header
                int msgMacLen = 11;

                // The MAC input runs from offset 11 to the end of the packed bytes.
                int macBytesLen = msg.length - msgMacLen;
                byte[] macBytes = new byte[macBytesLen];


                System.arraycopy(msg, msgMacLen, macBytes, 0, macBytesLen);
                byte[] mac = listener.onCalcMac(macBytes);
                // A null MAC aborts with -1048588 and no message is returned.
                if (mac == null) {
                    throw new PackagerException(-1048588);
                }
                System.arraycopy(mac, 0, msg, msg.length - 8, 8);

                return msg;

			}

		}catch(PackagerException e){
			// Rethrown as is, so the specific codes above are not replaced by the generic
			// -1048577.
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new PackagerException(-1048577);
		}
	}

	/**
	 * Decodes a reply into a fresh TransComm. When the response code is not 00, it returns only
	 * the header and response code, with no message type, field or MAC checks.
	 */
	@Override
	public TransComm unpack(byte[] rsp) throws PackagerException {
		Iso8583 iso8583 = new Iso8583(context);
		iso8583.resetAll();
		iso8583.resetValue();

		try{
			iso8583.loadTemplate(IPackager.getTempleteStream());
			iso8583.unpack(rsp);
		}catch(Exception e){
			e.printStackTrace();
			throw new PackagerException(-1048578);
		}

		TransComm rspTransComm = new TransComm();

		byte[] buff = iso8583.getField("h");
		// Assumes the header is at least ten characters long; the first ten become data value 26
		// and the rest data value 27.
		rspTransComm.putDataValue(26,new String(buff).substring(0,10));
		rspTransComm.putDataValue(27,new String(buff).substring(10));

		//39
		buff = iso8583.getField("39");
		if(buff == null){
			throw new PackagerException(-1048586);
		}
		rspTransComm.setRetCode(new String(buff));

		String field39 = new String(buff);
		if(field39.equals("00")){

			//1.
			buff = iso8583.getField("m");
			if(buff == null || !(new String(buff)).equals(MSG_ID_RSP)){
				throw new PackagerException(-1048579);
			}

			//2.4
			buff = iso8583.getField("4");
			// Amounts are compared as numbers, so 000000001000 in the reply matches a request
			// amount of 1000.
			if(buff == null || Long.parseLong(new String(buff))!= Long.parseLong(transComm.getLogValue(5)) ){
				throw new PackagerException(-1048595);
			}else
				rspTransComm.putLogValue(5,new String(buff));

			//3.11
			buff = iso8583.getField("11");
			// Trace, terminal and merchant fields must match the request strings exactly, and each
			// mismatch has its own error code.
			if(buff == null || !(new String(buff)).equals(transComm.getLogValue(9)) ){
				throw new PackagerException(-1048582);
			}else
				rspTransComm.putLogValue(9,new String(buff));

			//41
			buff = iso8583.getField("41");
			if(buff == null || !(new String(buff)).equals(transComm.getDataValue(12))){
				throw new PackagerException(-1048583);
			}

			//42
			buff = iso8583.getField("42");
			if(buff == null || !(new String(buff)).equals(transComm.getDataValue(13))){
				throw new PackagerException(-1048584);
			}

			//12
			buff = iso8583.getField("12");
			if(buff != null)
				rspTransComm.putLogValue(14,new String(buff));

			//13
			buff = iso8583.getField("13");
			if(buff != null)
				rspTransComm.putLogValue(15,new String(buff));

			//14
			buff = iso8583.getField("14");
			if(buff != null)
				rspTransComm.putLogValue(18,new String(buff));

			//15
			buff = iso8583.getField("15");
			if(buff != null)
				rspTransComm.putLogValue(17,new String(buff));

			//32
			buff = iso8583.getField("32");
			if(buff != null)
				rspTransComm.putLogValue(32,new String(buff).trim());

			//37
			buff = iso8583.getField("37");
			if(buff != null)
				rspTransComm.putLogValue(20,new String(buff));

			//38
			buff = iso8583.getField("38");
			if(buff != null)
				rspTransComm.putLogValue(22,new String(buff));

			//44
			buff = iso8583.getField("44");
			// Only the first 11 characters of field 44, trimmed, are kept, and only when the field
			// is longer than 11 bytes.
			if(buff != null && buff.length > 11)
				rspTransComm.putLogValue(31,new String(buff).substring(0, 11).trim());

			//60
			buff = iso8583.getField("60");
			if(buff != null && buff.length > 0){
				// Field 60 comes back as BCD and is stored as its digit string in data value 31.
				rspTransComm.putDataValue(31,Convert.bcd2Str(buff));
			}

			//63
			buff = iso8583.getField("63");
			if(buff != null && buff.length >= 3){
				// first 3 bytes
				rspTransComm.putLogValue(34,new String(buff).substring(0, 3));

				// remaining bytes, GBK encoded
				byte[] sep3 = new byte[buff.length - 3];
				System.arraycopy(buff, 3, sep3, 0, sep3.length);
				// If GBK is unsupported, the error is only printed and log value 54 stays unset.
				try {
					rspTransComm.putLogValue(54,new String(sep3,"GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			//MAC
			int msgMacLen = 11;
			// The MAC input is the reply from offset 11 up to, but not including, its last eight
			// bytes. The result must equal the first eight bytes of field 64, or -1048585 is
			// thrown.
			int macBytesLen = rsp.length - msgMacLen - 8;
			byte[] macBytes = new byte[macBytesLen];
			System.arraycopy(rsp, msgMacLen, macBytes, 0, macBytesLen);
			buff = iso8583.getField("64");
			byte[] mac = listener.onCalcMac(macBytes);
			if (!(CommonUtils.cmpByteArray(buff, 0, mac, 0, 8))) {
				throw new PackagerException(-1048585);
			}
		}

		return rspTransComm;
	}

}
