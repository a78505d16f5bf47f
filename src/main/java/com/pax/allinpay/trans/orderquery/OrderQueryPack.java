/*
 * Builds an ISO 8583 0220 order-query request with processing code 999999 from a TransComm and
 * turns the 0230 reply into a new TransComm. pack sets fields from the request's log, data and EMV
 * values and encrypts card and track data through the listener. It packs with the template and
 * writes the listener's MAC into the last 8 bytes. unpack checks the message ID, field 11 and
 * fields 41 and 42 against the request kept by pack, but only for return code 00, and then copies
 * the remaining fields and verifies the MAC. No amount is sent and none is checked.
 */
package com.pax.allinpay.trans.orderquery;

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
 * Only transComm carries state from pack to unpack; each call creates its own Iso8583.
 */
class OrderQueryPack  extends IPackager <TransComm, byte[]> 
{
	
	private Context context;

	/**
	 * Request from the latest pack; a 00 reply is compared against its field 11 and its fields 41
	 * and 42, so pack must run first.
	 */
	private TransComm transComm;
	private TransCommListener listener;

	/**
	 * PROC_CODE goes to field 3 and data value 3, SERVICE_CODE fills field 25, and FUNC_CODE with
	 * NET_MANAGE_CODE opens field 60.
	 */
	static final String SERVICE_CODE = "00";
	static final String PROC_CODE = "999999";
	static final String NET_MANAGE_CODE = "000";
	static final String FUNC_CODE = "01";
	private static final String MSG_ID_REQ = "0220";
	private static final String MSG_ID_RSP = "0230";
		
	public OrderQueryPack(Context context, TransCommListener listener)
	{
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * 将业务层对象pack成ISO8583格式的数据包，数字信封加密和签名由用户自行处理
	 * 
	 * @param trComm 仅支持TransComm
	 * @return 打包成功后的数据
	 * @throws PackagerException
	 */
	@Override
	public byte[] pack(TransComm trComm) throws PackagerException
	{
		transComm = trComm;
		
		try
		{
			Iso8583 iso8583 = new Iso8583(context);
		
			iso8583.resetAll();
			iso8583.resetValue();
			iso8583.loadTemplate(getTempleteStream());
			
			String pHeader = transComm.getDataValue(26)+transComm.getDataValue(27);
			iso8583.setFieldValue("h", pHeader);
			iso8583.setFieldValue("m", MSG_ID_REQ);
		
			String temp = null;
			
			// 域2
			temp = transComm.getLogValue(13);
			// Field 2 is always present: with no card number, a string of sixteen 0 characters is
			// encrypted in its place.
			if ((temp != null) && (temp.length() > 0))
			{
				iso8583.setFieldValue("2", Utils.encryptData(temp, false, listener));
			}
			else
			{
				iso8583.setFieldValue("2", Utils.encryptData("0000000000000000", false, listener));
			}
						
			// 域3
			iso8583.setFieldValue("3", PROC_CODE);
			transComm.putDataValue(3, PROC_CODE);
			
			// 域11
			iso8583.setFieldValue("11", transComm.getLogValue(9));
		
			// 域14, 卡有效期
			temp = transComm.getLogValue(18);
			// Expiry is sent only at exactly 4 characters; other lengths are dropped without
			// error.
			if ((temp != null) && (temp.length() == 4))
			{
				iso8583.setFieldValue("14", temp);
			}
			
			// 域22
			iso8583.setFieldValue("22", "012");
			
			// 域23,PAN序列号
			temp = transComm.getEmvValue(3);
			if ((temp != null) && (temp.length() > 0))
			{
				iso8583.setFieldValue("23", temp);
			}
			
			// 域25
			iso8583.setFieldValue("25", SERVICE_CODE);
			
			// 域26
			String PIN = transComm.getDataValue(7);
			// This PIN test gates fields 26, 52 and 53 together; field 22 is fixed whether or not
			// a PIN is present.
			if ((PIN != null) && (PIN.length() > 0))
			{
				iso8583.setFieldValue("26", "12");
			}
			
			// 域35
			temp = transComm.getLogValue(36);
			if ((temp != null) && (temp.length() > 0))
			{
				iso8583.setFieldValue("35", Utils.encryptData(temp, false, listener));
			}
			
			// 域36,三磁道
			temp = transComm.getLogValue(37);
			if ((temp != null) && (temp.length() > 0))
			{
				// Track 2 passes false and this track data passes true as the second argument of
				// Utils.encryptData.
				iso8583.setFieldValue("36", Utils.encryptData(temp, true, listener));
			}
			
			// 域41
			iso8583.setFieldValue("41", transComm.getDataValue(12));
			
			// 域42
			iso8583.setFieldValue("42", transComm.getDataValue(13));
	
			// 域46
			temp = transComm.getDataValue(28);
			if ((temp != null) && (temp.length() > 0))
			{
				iso8583.setFieldValue("46", temp);
			}
			
			// 域47
			temp = transComm.getDataValue(29);
			// Field 47 is sent as the text of data value 29, but the reply's field 47 goes through
			// Convert.bcd2Str before being stored back there.
			if ((temp != null) && (temp.length() > 0))
			{
				iso8583.setFieldValue("47", temp);
			}
			
			// 域49
			iso8583.setFieldValue("49", "156");
			
			// 域52
			if ((PIN != null) && (PIN.length() > 0))
			{
				iso8583.setFieldValue("52", Convert.str2Bcd(PIN));
			
				// 域53
				
				iso8583.setFieldValue("53", "2600000000000000");
			}
		
			// 域55,芯片卡数据
			temp = transComm.getEmvValue(4);
			if ((temp != null) && (temp.length() > 0))
			{
				iso8583.setFieldValue("55", Convert.str2Bcd(temp));
			}

			// 域60
			String f60 = FUNC_CODE;
			// With batch number 000123 and no data value 35, field 60 is 01 + 000123 + 000 +
			// 600000 + 00 = 0100012300060000000; a non-empty data value 35 replaces the final 00.
			f60 += transComm.getLogValue(11);	//读取批次号
			f60 += NET_MANAGE_CODE;
			temp = "60";
			temp += "0000";
			
			String f60_7 = transComm.getDataValue(35);
			if ((f60_7 == null) || (f60_7.length() == 0))
			{
				temp += "00";
			}
			else
			{
				temp += f60_7;
			}			
			f60 += temp;
			iso8583.setFieldValue("60", f60);
			
			// The finished field 60 is also stored as data value 31 on the request.
			transComm.putDataValue(31, f60);
			
			// 域62
			temp = transComm.getDataValue(32);
			if ((temp != null) && (temp.length() > 0))
			{
				iso8583.setFieldValue("62", temp);
			}
			
			// Eight zero bytes reserve field 64; the MAC is later copied over the last 8 bytes of
			// the packed data.
			byte[] iccdata = new byte[8];
			iso8583.setFieldValue("64", iccdata);
			
			byte[] packData = iso8583.pack();

			// 计算MAC（跳过前11字节报文头）
			int len = packData.length;
			byte[] calMacBuf = new byte[len-11];			
			// len-8-3 equals len-11, so the MAC input runs from byte 11 to the end, including the
			// placeholder bytes.
			System.arraycopy(packData, 8+3, calMacBuf, 0, len-8-3);
			byte[] mac = listener.onCalcMac(calMacBuf);
			// A null MAC from the listener aborts with its own code.
			if (mac == null) throw new PackagerException(-1048588);
			System.arraycopy(mac, 0, packData, len-8, 8);
			
			return packData;
		}
		catch (PackagerException e)
		{
			// Codes raised above pass through; any other exception becomes the generic code.
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PackagerException(-1048577);
		}
	}
	
	/**
	 * 解包ISO8583格式的数据包为业务层对象，数字信封加密和签名由用户自行处理
	 * 
	 * @param rsp 拆包的数据
	 * @return 拆包成功后的业务层数据对象, 仅支持TransComm
	 * @throws PackagerException
	 */
	@Override
	public TransComm unpack(byte[] rsp) throws PackagerException
	{
		// Template or parse failures all map to one error code.
		Iso8583 iso8583 = new Iso8583(context);
		
		iso8583.resetAll();
		iso8583.resetValue();
		try
		{
			iso8583.loadTemplate(getTempleteStream());
			iso8583.unpack(rsp);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PackagerException(-1048578);
		}
		
		
		TransComm rspTransComm = new TransComm();
		
		// 域h, HEADER
		byte[] buff = iso8583.getField("h");
		// The header is split at character 10 into data values 26 and 27, matching how pack joined
		// them.
		rspTransComm.putDataValue(26, new String(buff).substring(0, 10));
		rspTransComm.putDataValue(27, new String(buff).substring(10));
		
		// 域39，返回码
		buff = iso8583.getField("39");
		if (buff == null)
		{
			throw new PackagerException(-1048586);
		}
		rspTransComm.setRetCode(new String(buff));
		
	    // Any code other than 00 returns only the header and return code, without the checks or
	    // the MAC check below.
	    if (new String(buff).equals("00"))
	    {
	        // 域m, MSGID
	    	buff = iso8583.getField("m");
		    if ((buff == null) || (!new String(buff).equals(MSG_ID_RSP)))
		    {
		    	throw new PackagerException(-1048579);
		    }
		    
		    // 域11
		    buff = iso8583.getField("11");	
		    // Field 11 must equal the request's log value 9 exactly as text; calling unpack before
		    // pack leaves transComm null and throws here.
		    if ((buff == null) || (!new String(buff).equals(transComm.getLogValue(9))))
		    {
		    	throw new PackagerException(-1048582);
		    }
		    rspTransComm.putLogValue(9, new String(buff));
		    
		    // 域41
		    buff = iso8583.getField("41");
		    // Fields 41 and 42 are only compared and are not copied into the result.
		    if ((buff == null) || (!new String(buff).equals(transComm.getDataValue(12))))
		    {
		    	throw new PackagerException(-1048583);
		    }
		    
		    // 域42
		    buff = iso8583.getField("42");
		    if ((buff == null) || (!new String(buff).equals(transComm.getDataValue(13))))
		    {
		    	throw new PackagerException(-1048584);
		    }
		    
		    // 域12
	        buff = iso8583.getField("12");
	        if (buff != null)
	        {
	        	rspTransComm.putLogValue(14, new String(buff));
	        }
		    
	        // 域13
	        buff = iso8583.getField("13");
	        if (buff != null)
	        {
	        	rspTransComm.putLogValue(15, new String(buff));
	        }
		    
	        // 域14
	        buff = iso8583.getField("14");
	        if (buff != null)
	        {
	        	rspTransComm.putLogValue(18, new String(buff));
	        }
		    
	        // 域15
	        buff = iso8583.getField("15");
	        if (buff != null)
	        {
	        	rspTransComm.putLogValue(17, new String(buff));
	        }
		    
	        // 域32
	        buff = iso8583.getField("32");
	        if (buff != null)
	        {
	        	rspTransComm.putLogValue(32, new String(buff).trim());
	        }
		    
	        // 域37
	        buff = iso8583.getField("37");
	        if (buff != null)
	        {
	        	rspTransComm.putLogValue(20, new String(buff));
	        }
		    
	        // 域38
	        buff = iso8583.getField("38");
	        if (buff != null)
	        {
	        	rspTransComm.putLogValue(22, new String(buff));
	        }
		    
	        // 域44
			buff = iso8583.getField("44");
			// Only a field longer than 11 bytes is read, keeping its first 11 characters trimmed.
			if (buff != null && buff.length > 11) 
			{
				rspTransComm.putLogValue(31, new String(buff).substring(0, 11).trim());
			}
	        
	        // 域46
	        buff = iso8583.getField("46");
		    // There is no length check here, so an empty field 46 is still stored as an empty data
		    // value 28.
		    if (buff != null)
		    {
		        try 
		        {
		        	rspTransComm.putDataValue(28, new String(buff, "GBK"));
				}
		        catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				}
		    }
		    
		    // 域47
		    buff = iso8583.getField("47");
		    if (buff != null && buff.length > 0)
		    {
		    	rspTransComm.putDataValue(29, Convert.bcd2Str(buff));
		    }
		    // 域54
		    buff = iso8583.getField("54");
		    // Field 54 needs at least 20 bytes. Its last 12 characters become log value 8 and the
		    // character at index 7 becomes log value 7, so a 20-character value yields characters
		    // 8 to 19 and character 7.
		    if (buff != null && buff.length >= 20)
		    {
		    	String temp = new String(buff);
		    	rspTransComm.putLogValue(8,temp.substring((temp.length()-12),temp.length()));
		    	rspTransComm.putLogValue(7, temp.substring(7,8));
		    }
		    // 域55
		    buff = iso8583.getField("55");
		    if (buff != null && buff.length > 0)
		    {
		    	rspTransComm.putDataValue(24, Convert.bcd2Str(buff));
		    }

		    // 域63
		    buff = iso8583.getField("63");
		    // The first 3 characters become log value 34 and the rest is decoded as GBK into log
		    // value 54; a field under 3 bytes makes substring throw.
		    if (buff != null)
		    {		    	
		    	//set copies
		    	rspTransComm.putLogValue(34, new String(buff).substring(0, 3));
		    	//set the left bytes
		    	byte[] iso63CusData = new byte[buff.length -3];
		    	System.arraycopy(buff, 3, iso63CusData, 0, iso63CusData.length);
		    	try {
					rspTransComm.putLogValue(54, new String(iso63CusData,"GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		    }
		    
			// Mac校验
		    byte[] data = new byte[rsp.length - 11 - 8];
		    System.arraycopy(rsp, 11, data, 0, data.length);
		    
	        buff = iso8583.getField("64");
	        
	        byte []mac = listener.onCalcMac(data);
	        if(!CommonUtils.cmpByteArray(buff, 0, mac, 0, 8)){
	        	throw new PackagerException(-1048585);
	        }
		}
		    
		return rspTransComm;
	}

}
