/*
 * Builds and parses the ISO 8583 request and response used to poll a transaction result by amount.
 * pack validates the amount and derives field 60's first two digits from the API name in log value
 * 4. It also builds field 61 from three log values with zero defaults, packs the message and
 * writes the MAC into its last 8 bytes. The request is kept in transComm. On a "00" reply, unpack
 * checks the amount, trace number, terminal id and merchant id against it, copies extra reply
 * fields, and verifies the MAC, so pack must be called first.
 */
package com.pax.allinpay.trans.barcodecheckresult;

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

/**
 * 轮询查询结果报文拆包、组包
 *
 */
public class BarcodeCheckResultPack extends IPackager<TransComm, byte[]> {

	/**
	 * Builds each Iso8583 instance.
	 */
	private Context context;
	/**
	 * Provides encryption for the account number and MAC computation for both directions.
	 */
	private TransCommListener listener;

	private static final String MSG_ID_REQ = "0200";// 请求消息类型
	private static final String MSG_ID_RSP = "0210";// 响应消息类型
	static final String PROC_CODE = "390000";
	static final String NET_MANAGE_CODE = "000";
	static final String SERVICE_CODE = "36";

	public BarcodeCheckResultPack(Context context, TransCommListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Set by pack; unpack reads the amount, trace number, terminal id and merchant id from it when
	 * the reply code is "00".
	 */
	private TransComm transComm;
	
	@Override
	public byte[] pack(TransComm trComm) throws PackagerException {
		transComm=trComm;
        byte[] packData;
		try {
			Iso8583 iso8583 = new Iso8583(context);
			iso8583.resetAll();
			iso8583.resetValue();

			iso8583.loadTemplate(getTempleteStream());
			
			// unpack splits the reply header at character 10, the same boundary this concatenation
			// relies on.
			String pHeader = "" + transComm.getDataValue(26) + transComm.getDataValue(27);
			iso8583.setFieldValue("h", pHeader);
			
			// message id
			iso8583.setFieldValue("m", MSG_ID_REQ);
			
			// 2: Primary Account Number
			String enterMode = transComm.getLogValue(19);
			// An entry mode other than 01, 02, 05 or 07 aborts packing; a null mode fails as a
			// generic error.
			if(!(enterMode.equals("01") || enterMode.equals("02") || enterMode.equals("05") || enterMode.equals("07") )){
				throw new PackagerException(-1048594);
			}
			String temp = transComm.getLogValue(13);
			if(temp!=null && temp.length()>0 && !enterMode.equals("02")){
				byte[] value = Utils.encryptData(temp, false, listener);
				iso8583.setFieldValue("2", value);
			}
			// Processing Code
			iso8583.setFieldValue("3", PROC_CODE);
			transComm.putDataValue(3, PROC_CODE);
			
			//  4: transAmt
			 temp = transComm.getLogValue(5) ;
			// The amount must parse as a long, and null or non-digits give -1048595; the string
			// itself is sent, so leading zeros stay.
			try{
			 	Long.parseLong(temp);
			}catch(Exception e){
				e.printStackTrace();
				throw new PackagerException(-1048595);
			}
			iso8583.setFieldValue("4", temp);
			
			
			// Trace No
			iso8583.setFieldValue("11", transComm.getLogValue(9));
			
			//  14: Expiry Date
			temp = transComm.getLogValue(18);
			if(temp!=null && temp.length()==4){
				iso8583.setFieldValue("14", temp);
			}
			
			// Entry Mode+Pin Ability
			String PIN = transComm.getDataValue(7);
			// Adds "1" to the entry mode when PIN data is present and "2" otherwise, e.g. "07"
			// becomes "071".
			if(PIN!=null && PIN.length()>0){
				enterMode += "1";///允许终端输入密码
			}else{
				enterMode += "2";
			}
			iso8583.setFieldValue("22", enterMode);
			

			// Pos Condi Code
			iso8583.setFieldValue("25", SERVICE_CODE);

			
			// terminal id
			iso8583.setFieldValue("41", transComm.getDataValue(12));
			// Merch id
			iso8583.setFieldValue("42", transComm.getDataValue(13));
            // 49: currency code
            iso8583.setFieldValue("49", "156");
			
	        // 52: pin data
			if(PIN!=null && PIN.length()>0){
				iso8583.setFieldValue("52", Convert.str2Bcd(PIN));
		        // 53: Security Info
				iso8583.setFieldValue("53", "2600000000000000");
			}
			
			// 60
			String f60 = "";
			String apiName = transComm.getLogValue(4);
			// API name "109" maps to "22", "110" to "23", "111" to "25", and anything else to
			// "00"; a null name ends as -1048577.
			if(apiName.equals("109")){
				f60 += "22";
			}else if(apiName.equals("110")){
				f60 += "23";
			}else if(apiName.equals("111")){
				f60 += "25";
			}else{
				f60 += "00";
			}
			// E.g. API name "110", log value 11 "000123" and an empty data value 35 give "23" +
			// "000123" + "000" + "60000000".
			f60 += transComm.getLogValue(11);
			f60 += NET_MANAGE_CODE;
			temp = "60";
			temp += "0000";
			String f60_7=transComm.getDataValue(35);
			if(f60_7!=null && f60_7.length()>0){
				temp += f60_7;
			}else{
				temp += "00";
			}
			f60 += temp;
			iso8583.setFieldValue("60", f60);
			transComm.putDataValue(31, f60);
			
			// 61
			String f61 = "";
			// Field 61 joins log values 12, 10 and 16, each replaced by 6, 6 or 4 zeros when
			// empty, so three empty values give 16 zeros.
			temp = transComm.getLogValue(12);
			if(temp !=null && temp.length()>0){
				f61 += temp;
			}else{
				f61 += "000000";
			}
			
			temp =  transComm.getLogValue(10);
			if(temp!=null && temp.length() > 0){
				f61 += temp;
			}else{
				f61 += "000000";
			}
			temp = transComm.getLogValue(16);
			if(temp!=null && temp.length() > 0){
				f61 += temp;
			}else{
				f61 += "0000";
			}
			
			iso8583.setFieldValue("61", f61);

           // 62
            temp = transComm.getDataValue(32);
			// Field 62 is sent only when data value 32 is non-empty, and the reply's field 62 is
			// written back to that slot.
			if(temp != null && temp.length() >0){
				iso8583.setFieldValue("62", temp);
			}
			// 64: MAC
			iso8583.setFieldValue("64", new byte[8]);
		
			// pack
			packData = iso8583.pack();
			
			// 计算 MAC
			int len = packData.length;
			// The MAC covers all bytes after the first 11, including the zero placeholder, and its
			// first 8 bytes overwrite the message's last 8.
			byte[] calMacBuf = new byte[len-11];
			System.arraycopy(packData, 11, calMacBuf, 0, len-11);
			byte[] mac = listener.onCalcMac(calMacBuf);
			if (mac == null) {
				throw new PackagerException(-1048588);
			}
			System.arraycopy(mac, 0, packData, len-8, 8);
			
		} catch (PackagerException e) {
			// Specific codes pass through; other exceptions become -1048577.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PackagerException(-1048577);
		}
		
		return packData;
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

		TransComm rspTransComm = new TransComm();
		byte[] header = iso8583.getField("h");
		rspTransComm.putDataValue(26, new String(header).substring(0, 10));
		rspTransComm.putDataValue(27, new String(header).substring(10));
		
		// 39 rsp code
		byte[] buff = iso8583.getField("39");
		if(buff==null){
			throw new PackagerException(-1048586);
		}
		rspTransComm.setRetCode(new String(buff));
		// A non-"00" code returns at once with only the header and code, so no request fields are
		// read.
		if(!(new String(buff).equals("00"))){// 非00 交易，直接返回交易结果
			return rspTransComm;
		}
		
		// messageId
		buff = iso8583.getField("m");
		if(buff==null || !(new String(buff).equals(MSG_ID_RSP))){
			throw new PackagerException(-1048579);
		}
		
		//4 trans amount
		buff = iso8583.getField("4");
		// Amounts compare numerically, so "000000000100" matches "100".
		if(buff==null|| Long.parseLong(new String(buff)) != Long.parseLong(transComm.getLogValue(5))){
			throw new PackagerException(-1048581);
		}
		rspTransComm.putLogValue(5, new String(buff));

		/// 11 trace no
		buff = iso8583.getField("11");
		if(buff==null || !(new String(buff).equals(transComm.getLogValue(9)))){
			throw new PackagerException(-1048582);
		}
		rspTransComm.putLogValue(9, new String(buff));

		// 41
		buff = iso8583.getField("41");
		if(buff==null || !(new String(buff).equals((transComm.getDataValue(12))))){
			throw new PackagerException(-1048583);
		}
		
		// 42
		buff = iso8583.getField("42");
		if(buff==null || !(new String(buff).equals((transComm.getDataValue(13))))){
			throw new PackagerException(-1048584);
		}

		// 12 Time
		buff= iso8583.getField("12");
		if(buff!=null){
			rspTransComm.putLogValue(14, new String(buff));
		}

		// 13 Date
		buff = iso8583.getField("13");
		if(buff!=null){
			rspTransComm.putLogValue(15, new String(buff));
		}

		// 14 
		buff = iso8583.getField("14");
		if(buff!=null){
			rspTransComm.putLogValue(18, new String(buff));
		}

		// 15 
		buff =  iso8583.getField("15");
		if(buff!=null){
			rspTransComm.putLogValue(17, new String(buff));
		}

		// 32  acquId
		buff = iso8583.getField("32");
		if(buff!=null){
			rspTransComm.putLogValue(32, new String(buff).trim());
		}

		// 37 rrn
		buff= iso8583.getField("37");
		if (buff != null ){
			rspTransComm.putLogValue(20, new String(buff));
		}

		// 38
		buff = iso8583.getField("38");
		if (buff != null ){
			rspTransComm.putLogValue(22, new String(buff));
		}

		// 44
		buff = iso8583.getField("44");
		if(buff!=null && buff.length>11){
			rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
		}
		
		// 46
		buff = iso8583.getField("46");
		// Field 46 is kept as text in data value 28, while field 47 is stored as a hex string in
		// data value 29.
		if(buff !=null && buff.length >0){
			rspTransComm.putDataValue(28,new String(buff));
		}
		
	   // 47
	   buff = iso8583.getField("47");
		if(buff !=null && buff.length >0){
			rspTransComm.putDataValue(29,Convert.bcd2Str(buff));
		}

	  // 62
	  buff = iso8583.getField("62");
		if(buff !=null && buff.length >0){
			rspTransComm.putDataValue(32, new String(buff));
		}
	
		// 63
		buff = iso8583.getField("63");
		// The first 3 characters go to log value 34 and the rest, decoded as GBK, to log value 54.
		if (buff != null && buff.length >= 3){
			rspTransComm.putLogValue(34, new String(buff).substring(0, 3));
			byte[] reserved = new byte[buff.length-3];
			System.arraycopy(buff, 3, reserved, 0, reserved.length);
			try {
				rspTransComm.putLogValue(54, new String(reserved, "GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// 64 mac
		byte[] data = new byte[rsp.length-11-8];
		System.arraycopy(rsp, 11, data, 0, data.length);
		buff = iso8583.getField("64");
		
		byte[] mac = listener.onCalcMac(data);
		if (buff == null || mac == null || buff.length < 8 || mac.length < 8
				|| !CommonUtils.cmpByteArray(buff, 0, mac, 0, 8)) {
			throw new PackagerException(-1048585);
		}
		
		return rspTransComm;
   }
}
