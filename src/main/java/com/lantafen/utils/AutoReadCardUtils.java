/*
 * Identifies which kind of card is in the reader and returns its type, number and raw data as a
 * ReadCardResultBean. ReadCardOfLogic probes the card family through Entrance.mOpCard and hands
 * off either to ReadCardUtils or to the 442 and 102 paths here. ReadCardDataOfCpu does the same
 * for CPU cards, keyed by the reader's factory code. The 442 path reads the whole card into the
 * static mLogicReadInfo, then getCardTypeOf442 cuts fixed slices from that text and keeps every
 * slice that passes isNumeric, so one card can yield several candidates. The 102 path checks the
 * counter, then a high-nibble test and a blank-area test, and for the last kind derives a user key
 * into the static userKey before verifying and reading. Because these fields are static, each read
 * overwrites what the previous one left.
 */
package com.lantafen.utils;

import BG.createso.SoHelper;

import android.text.TextUtils;

import com.lantafen.BasePBOC.Hex;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.ICardMaker.Master;
import com.cdqckj.pwd.ReadPassWord;
import com.quaremex.meterpacket.meterCardData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class AutoReadCardUtils {
	
	/**
	 * Text form of the last card data read. It is set by ReadCardOf442, isCardTypeOfQinChuan and
	 * ReadCardOfQinChuan, and read by getCardTypeOf442 and getNJZYCardNO, so those two must run
	 * after a 442 read.
	 */
	private static String mLogicReadInfo;
	/**
	 * Two-byte key filled by getQinChuanUserKey from the first two bytes it gets back, then passed
	 * to Verify102UserKey.
	 */
	private static byte[] userKey = new byte[2];
	private static byte[] ez1Key = new byte[6];
	private static byte[] ez2Key = new byte[4];
	private static byte[] newUserKey = new byte[2];
	private static boolean isNeedCPW = false;
	private static byte[] spareBuffer = new byte[8];
	private static String cardType = null;
	private static String cardNo = null;
	/**
	 * Eight-byte scratch area that isCardTypeOfKing reads into; only its first byte is tested.
	 */
	private static byte[] buffer = new byte[8];
	
	/**
	 * 逻辑加密卡身份判断
	 * 24、442、1608、102
	 * */
	public static ReadCardResultBean ReadCardOfLogic(String compCode, String jcsbh)
	{
		ReadCardResultBean rrb = null;
		// Probes run in this order and the first match wins; if no probe matches, rrb stays null
		// and null is returned.
		if(Entrance.mOpCard.CheckCard24())
		{
			rrb = ReadCardUtils.ReadCard(Master.getMasterString(Master.CARD_TYPE_02), compCode, "");
		}
		else if(Entrance.mOpCard.CheckCard442())
		{
			rrb = ReadCardOf442(compCode, jcsbh);
		}
		else if(Entrance.mOpCard.CheckCard1608())
		{
			rrb = ReadCardUtils.ReadCard(Master.getMasterString(Master.CARD_TYPE_08), compCode, jcsbh);
		}
		else if(Entrance.mOpCard.CheckCard102())
		{
			rrb = ReadCardOf102(compCode);
		}
		return rrb;
	}
	
	/**
	 * 442卡处理
	 * */
	public static ReadCardResultBean ReadCardOf442(String compCode, String jcsbh)
	{
		byte[] bCounter = new byte[1];
		ReadCardResultBean rb = null;
    	// A failed counter read and a zero counter are reported as separate errors; only a
    	// non-zero counter lets the card data be read.
    	if(!Entrance.mOpCard.ReadCounter(bCounter))
    	{
    		rb = new ReadCardResultBean(EnumECode.ECHG_442_READ_ERR_COUNTER_FAILED.getDescription());
    	}
    	else if(bCounter[0] == 0x00)
    	{
    		rb = new ReadCardResultBean(EnumECode.ECHG_442_CARD_LOCKED.getDescription());
    	}
    	else
    	{
			mLogicReadInfo = ReadCardUtils.Full442ReadCardData();
    		// Empty data, or a list with no candidates, leaves rb null.
    		if(!TextUtils.isEmpty(mLogicReadInfo))
        	{
				List<ReadCardResultBean> beanList = getCardTypeOf442(compCode, jcsbh);
				if (beanList.size() == 1) {
					rb = beanList.get(0);
				} else if (beanList.size() != 0) {
					rb = new ReadCardResultBean();
					String cardTypeArr = "";
					String cardNoArr = "";
					String cardIfoArr = "";
					for (ReadCardResultBean rrb : beanList) {
						cardTypeArr += rrb.getCardType() + "|";
						cardNoArr += rrb.getCardNo() + "|";
						cardIfoArr += rrb.getCardInfo() + "|";
					}
					cardTypeArr = cardTypeArr.substring(0, cardTypeArr.length() - 1);
					cardNoArr = cardNoArr.substring(0, cardNoArr.length() - 1);
					cardIfoArr = cardIfoArr.substring(0, cardIfoArr.length() - 1);
					rb.setCardType(cardTypeArr);
					rb.setCardNo(cardNoArr);
					rb.setCardInfo(cardIfoArr);
					rb.setCompCode(compCode);
				}
        	}
    	}
		return rb;
	}

	/**
	 * Each block below cuts a fixed slice out of mLogicReadInfo and adds a candidate when the
	 * slice passes isNumeric. The blocks are independent, so zero, one or several candidates can
	 * come back. Slices reach up to char 512, so the data must be at least that long, and jcsbh
	 * must not be null.
	 */
	private static List<ReadCardResultBean> getCardTypeOf442(String compCode, String jcsbh) {
		List<ReadCardResultBean> beanList = new ArrayList<ReadCardResultBean>();

		String candidateNo = null;
		int pos1 = 0;
		int len1 = 0;
		// NJZY卡
		candidateNo = getNJZYCardNO();
		// getNJZYCardNO returns null on any parse failure, and the empty test rejects that.
		if (!TextUtils.isEmpty(candidateNo) && isNumeric(candidateNo)) {
			ReadCardResultBean rrb = new ReadCardResultBean();
			rrb.setCardNo(candidateNo);
			rrb.setCardType(Master.getMasterString(Master.CARD_TYPE_16));
			rrb.setCompCode(compCode);
			rrb.setCardInfo(mLogicReadInfo);
			beanList.add(rrb);
		}
		//iC卡
		pos1 = 322; len1 = 14;
		candidateNo = mLogicReadInfo.substring(pos1, pos1+len1);
		if (isNumeric(candidateNo)) {
			ReadCardResultBean rrb = new ReadCardResultBean();
			rrb.setCardNo(candidateNo);
			rrb.setCardType(Master.getMasterString(Master.CARD_TYPE_02));
			rrb.setCompCode(compCode);
			rrb.setCardInfo(mLogicReadInfo);
			beanList.add(rrb);
		}
		//中航光电卡
		pos1 = 7*4; len1 = 8;
		candidateNo = mLogicReadInfo.substring(0, 256).substring(pos1, pos1+len1);
		if (isNumeric(candidateNo)) {
			ReadCardResultBean rrb = new ReadCardResultBean();
			rrb.setCardNo(candidateNo);
			rrb.setCardType(Master.getMasterString(Master.CARD_TYPE_03));
			rrb.setCompCode(compCode);
			rrb.setCardInfo(mLogicReadInfo.substring(0, 128));
			beanList.add(rrb);
		}
		// 5001卡
		if ((jcsbh.startsWith("06311")) || (jcsbh.startsWith("06312")) || (jcsbh.startsWith("06313")) || (jcsbh.startsWith("06314")) || (jcsbh.startsWith("06315")) || (jcsbh.startsWith("06316")) || (jcsbh.startsWith("06310"))) {
			// SoHelper's result loses its first two chars. A numeric remainder yields five
			// candidates that share one number and differ only in type.
			String s = SoHelper.ReadCard(mLogicReadInfo.toUpperCase()).substring(2);
			if (isNumeric(s))  {
				ReadCardResultBean rrb = new ReadCardResultBean();
				rrb.setCardNo(s);
				rrb.setCardType("5001_0");
				rrb.setCompCode(compCode);
				rrb.setCardInfo(mLogicReadInfo);
				beanList.add(rrb);
				ReadCardResultBean rrb1 = new ReadCardResultBean();
				rrb1.setCardNo(s);
				rrb1.setCardType("5001_1");
				rrb1.setCompCode(compCode);
				rrb1.setCardInfo(mLogicReadInfo);
				beanList.add(rrb1);
				ReadCardResultBean rrb2 = new ReadCardResultBean();
				rrb2.setCardNo(s);
				rrb2.setCardType("5001_2");
				rrb2.setCompCode(compCode);
				rrb2.setCardInfo(mLogicReadInfo);
				beanList.add(rrb2);
				ReadCardResultBean rrb3 = new ReadCardResultBean();
				rrb3.setCardNo(s);
				rrb3.setCardType("5001_3");
				rrb3.setCompCode(compCode);
				rrb3.setCardInfo(mLogicReadInfo);
				beanList.add(rrb3);
				ReadCardResultBean rrb4 = new ReadCardResultBean();
				rrb4.setCardNo(s);
				rrb4.setCardType("5002_0");
				rrb4.setCompCode(compCode);
				rrb4.setCardInfo(mLogicReadInfo);
				beanList.add(rrb4);
			}
		}
		if (jcsbh.startsWith("0631")) {
			// 16.5*4 truncates to 66, so chars 66 to 71 are taken and each pair is swapped; for
			// example, "214365" becomes "123456".
			pos1 = (int) (16.5 * 4); len1 = 6;

			//5001卡
			candidateNo = abcd2badc(mLogicReadInfo.substring(0, 256).substring(pos1, pos1 + len1));
			if (isNumeric(candidateNo)) {
				ReadCardResultBean rrb = new ReadCardResultBean();
				rrb.setCardNo(candidateNo);
				rrb.setCardType(Master.getMasterString(Master.CARD_TYPE_5001));
				rrb.setCompCode(compCode);
				rrb.setCardInfo(mLogicReadInfo);
				beanList.add(rrb);
			}

			// 5.5*4 = 22: chars 22 to 29 have their two-char groups reversed, e.g. "AABBCCDD" to
			// "DDCCBBAA", before Hex.hexStr2Str converts them.
			pos1 = (int)(5.5*4); len1 = 8;
			//5002卡
			candidateNo = Hex.hexStr2Str(abcd2cdab(mLogicReadInfo.substring(0, 256).substring(pos1, pos1+len1)));
			if (isNumeric(candidateNo)) {
				ReadCardResultBean rrb = new ReadCardResultBean();
				rrb.setCardNo(candidateNo);
				rrb.setCardType(Master.getMasterString(Master.CARD_TYPE_5002));
				rrb.setCompCode(compCode);
				rrb.setCardInfo(mLogicReadInfo);
				beanList.add(rrb);
			}
		}

		// Only for this exact jcsbh: two slices, chars 104 to 113 and 144 to 153, each give a
		// CARD_TYPE_33 candidate, so a card may show this type twice.
		if ("07714".equals(jcsbh)) {
			pos1 = 26*4; len1 = 10;
			candidateNo = mLogicReadInfo.substring(pos1, pos1+len1);
			if (isNumeric(candidateNo)) {
				ReadCardResultBean rrb = new ReadCardResultBean();
				rrb.setCardNo(candidateNo);
				rrb.setCardType(Master.getMasterString(Master.CARD_TYPE_33));
				rrb.setCompCode(compCode);
				rrb.setCardInfo(mLogicReadInfo);
				beanList.add(rrb);
			}
			pos1 = 36*4; len1 = 10;
			candidateNo = mLogicReadInfo.substring(pos1, pos1+len1);
			if (isNumeric(candidateNo)) {
				ReadCardResultBean rrb = new ReadCardResultBean();
				rrb.setCardNo(candidateNo);
				rrb.setCardType(Master.getMasterString(Master.CARD_TYPE_33));
				rrb.setCompCode(compCode);
				rrb.setCardInfo(mLogicReadInfo);
				beanList.add(rrb);
			}
		}

		//NFC卡
		pos1 = 6; len1 = 10;
		// Offsets here are relative to the window that starts at char 64, so this slice is chars
		// 70 to 79; the info kept is chars 32 to 255.
		candidateNo = mLogicReadInfo.substring(16*4, 16*32).substring(pos1, pos1+len1);
		if (isNumeric(candidateNo)) {
			ReadCardResultBean rrb = new ReadCardResultBean();
			rrb.setCardNo(candidateNo);
			rrb.setCardType(Master.getMasterString(Master.CARD_TYPE_27));
			rrb.setCompCode(compCode);
			rrb.setCardInfo(mLogicReadInfo.substring(16*2, 16*16));
			beanList.add(rrb);
		}
		//和瑞卡
		pos1 = (int)(35.5*4); len1 = 10;
		candidateNo = mLogicReadInfo.substring(16*4, 16*32).substring(pos1, pos1+len1);
		if (isNumeric(candidateNo)) {
			ReadCardResultBean rrb = new ReadCardResultBean();
			rrb.setCardNo(candidateNo);
			rrb.setCardType(Master.getMasterString(Master.CARD_TYPE_45));
			rrb.setCompCode(compCode);
			rrb.setCardInfo(mLogicReadInfo.substring(16*2, 16*16));
			beanList.add(rrb);
		}
		
		//CPU卡
		pos1 = 400; len1 = 8;
		candidateNo = mLogicReadInfo.substring(pos1, pos1+len1);
		if (isNumeric(candidateNo)) {
			ReadCardResultBean rrb = new ReadCardResultBean();
			rrb.setCardNo(candidateNo);
			rrb.setCardType(Master.getMasterString(Master.CARD_TYPE_10));
			rrb.setCompCode(compCode);
			rrb.setCardInfo(mLogicReadInfo);
			beanList.add(rrb);
		}
		
		//p9供气公司CPU卡
		pos1 = 108+2; len1 = 8;
		StringBuffer sbCardNo = new StringBuffer();
		sbCardNo.append(mLogicReadInfo.substring(pos1, pos1+len1-6));
		sbCardNo.append(mLogicReadInfo.substring(pos1-2, pos1));
		sbCardNo.append(mLogicReadInfo.substring(pos1-4, pos1-2));
		sbCardNo.append(mLogicReadInfo.substring(pos1-6, pos1-4));
		candidateNo = sbCardNo.toString();
		if(isNumeric(candidateNo))
		{
			ReadCardResultBean rrb = new ReadCardResultBean();
			rrb.setCardNo(candidateNo);
			rrb.setCardType(Master.getMasterString(Master.CARD_TYPE_17));
			rrb.setCompCode(compCode);
			rrb.setCardInfo(mLogicReadInfo);
			beanList.add(rrb);
		}
		return beanList;
	}
	/**
	 * 102卡处理(传奇卡、后付费卡、琴川卡)
	 * */
	public static ReadCardResultBean ReadCardOf102(String compCode)
	{
		byte[] bCounter = new byte[1];
		int nCounter = 0;
		if(!Entrance.mOpCard.ReadDataOf102Card(0, 12, bCounter.length, bCounter))
    	{
			return new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
    	}    	
    	else
    	{
    		// Keeps only the high nibble of the counter byte, as a value from 0 to 0xF0. For
    		// example, 0x3A gives 0x30, while 0x0F gives 0 and counts as locked. The 0x00ff mask
    		// cuts off the sign extension of a negative byte, so 0xF5 gives 0xF0.
    		nCounter = 0x00ff&(bCounter[0]&0xfffffff0);
    		if(nCounter == 0)
    		{
    			return new ReadCardResultBean(EnumECode.ECHG_102_CARD_LOCKED.getDescription());
    		}
    		else if(isCardTypeOfKing())
    		{
    			return ReadCardUtils.ReadCard(Master.getMasterString(Master.CARD_TYPE_15), compCode, "");
    		}
    		else if(!isCardTypeOfQinChuan())
    		{
    			return ReadCardUtils.ReadCard(Master.getMasterString(Master.CARD_TYPE_06), compCode, "");
    		}
    		else
    		{
    			return ReadCardOfQinChuan(compCode);
    		}
    	}
	}

	/**
	 * 判断是否是传奇卡
	 * */
	private static boolean isCardTypeOfKing()
	{
		// True when the read succeeds and the high nibble of the first byte at zone 0, offset 14
		// is 1 or 2 (for example, 0x25 gives 0x20). A failed read gives false.
		if(Entrance.mOpCard.ReadDataOf102Card(0, 14, 8, buffer))
		{
			if(((0xf0 & buffer[0]) == 0x10) || ((0xf0 & buffer[0]) == 0x20))
			{
				return true;
			}
		}
		return false;
	}
	
	private static String getNJZYCardNO()
	{
		String cNo = null;
		try
		{
			// Any exception, including non-JSON text or a missing "d" field, is swallowed and
			// leaves cNo null.
			String jsonstr = meterCardData.analyzeCardData("NJZY", "FFFFFF", mLogicReadInfo);
			JsonParser jp = new JsonParser();
			JsonObject jo = jp.parse(jsonstr).getAsJsonObject();
			cNo = jo.get("d").getAsString();
		}catch (Exception e) {
			
		}
		return cNo;
	}
	
	/**
	 * 判断是否是琴川卡
	 */
	private static boolean isCardTypeOfQinChuan()
	{
		boolean result =false;
		byte[] data70 = new byte[70];
		// True only when both areas are read and, once every 'F' is removed from their string
		// forms, both are empty. As a side effect, mLogicReadInfo is overwritten with area 1's
		// F-stripped text.
		boolean bReadRtn =Entrance. mOpCard.ReadDataOf102Card(1, 0,data70.length, data70);
		if(bReadRtn)
		{
			byte[] data68 = new byte[68];
			bReadRtn= Entrance.mOpCard.ReadDataOf102Card(2, 0,data68.length, data68);
			if(bReadRtn)
			{
				mLogicReadInfo =UtilsCard.byteToHexStringWOT(data70);
				mLogicReadInfo= mLogicReadInfo.toUpperCase();
				mLogicReadInfo=mLogicReadInfo.replaceAll("F", "");
				String areaTwo=UtilsCard.byteToHexStringWOT(data68);
				areaTwo= areaTwo.toUpperCase();
				areaTwo= areaTwo.replaceAll("F", "");
				if(TextUtils.isEmpty(mLogicReadInfo)&&TextUtils.isEmpty(areaTwo))
				{
					result=true;
				}
			}
		}
		return result;
	}
	/**
	 * 获取琴川钥匙SH
	 * */
	public static boolean getQinChuanUserKey()
	{
		boolean result= false;
		byte[] cardNumber = new byte[8];
		byte[] pwAndcounter ={(byte)0xff, (byte)0xff, (byte)0xff,(byte)0xff};
		byte[] cardProtectData = new byte[8];
		// Both reads must succeed before any key is derived; otherwise the method returns false
		// and userKey is left unchanged.
		if(Entrance.mOpCard.ReadDataOf102Card(0,2, cardNumber.length, cardNumber)
				&&Entrance.mOpCard.ReadDataOf102Card(0, 14, cardProtectData.length, cardProtectData))
		{
			// Layout: bytes 0-7 hold the card number, 8-11 the 0xFF filler, and 12-19 the eight
			// bytes read from offset 14.
			byte[] QCData = new byte[20];
			System.arraycopy(cardNumber, 0, QCData, 0, cardNumber.length);
			System.arraycopy(pwAndcounter, 0, QCData, cardNumber.length, pwAndcounter.length);
			System.arraycopy(cardProtectData, 0, QCData, cardNumber.length+pwAndcounter.length, cardProtectData.length);
			byte[] y = {0,0,0,0,0,0};
			String temp =UtilsCard.byteToHexStringWOT(QCData);
			int i=ReadPassWord.ReadPassWord(temp, y);
			// Return codes 0 and 1 count as success; only the first two of the six output bytes
			// are kept.
			if(i==0||i==1)
			{
				userKey[0] = y[0];
				userKey[1] = y[1];
				result=true;
			}else
			{
				result= false;
			}
		}else
		{
			result= false;
		}
		return result;
	}

	private static ReadCardResultBean ReadCardOfQinChuan(String compCode)
	{
		byte[] qc68 = new byte[68];							
		ReadCardResultBean rrb = null;			
		boolean bReadRtn = false;
		// The steps must run in this order: derive userKey, verify it on area 2, then read area 2.
		// Each failing step returns its own error bean.
		if(!getQinChuanUserKey())
		{
			rrb = new ReadCardResultBean(EnumECode.ECHG_102_USERKEY_GET_FAILED.getDescription());
		}
		else
		{
			bReadRtn =Entrance.mOpCard.Verify102UserKey(2, userKey);
			if (!bReadRtn) 			
			{
				rrb=new ReadCardResultBean(EnumECode.ECHG_102_USERKEY_VERIFY_FAILED.getDescription());
			}
			else
			{
				bReadRtn = Entrance.mOpCard.ReadDataOf102Card(2, 0, qc68.length, qc68);	
				if(!bReadRtn)
				{
					rrb = new ReadCardResultBean(EnumECode.ECHG_102_READ_FAILED.getDescription());
				}
				else
				{
					mLogicReadInfo = UtilsCard.byteToHexStringWOT(qc68);
					mLogicReadInfo = mLogicReadInfo.toUpperCase();
					// The first four bytes all being 0xFF selects CARD_TYPE_18; anything else
					// selects CARD_TYPE_19.
					if(mLogicReadInfo.startsWith("FFFFFFFF"))
					{
						//未领卡
						rrb = ReadCardUtils.ReadCard(Master.getMasterString(Master.CARD_TYPE_18), compCode, "");
					}
					else
					{
						//领卡
						rrb = ReadCardUtils.ReadCard(Master.getMasterString(Master.CARD_TYPE_19), compCode, "");
					}
				}
			}
		}		
		return rrb;
	}

	public static ReadCardResultBean ReadCardDataOfCpu(String compCode) {
		ReadCardResultBean rrb = null;
		// Factory codes 3 and 4 share one path; any other code returns null.
		switch (Entrance.mOpCard.getCPUCardFactory()) {
			case 1:
				rrb = ReadCardUtils.ZRCpuReadCardData(Master.getMasterString(Master.CARD_TYPE_28), compCode);
				break;
			case 2:
				rrb = ReadCardUtils.CNQLReadCardInfo(Master.getMasterString(Master.CARD_TYPE_04), compCode);
				break;
			case 3:
				rrb = CNJETXReadCardInfo(compCode);
				break;
			case 4:
				rrb = CNJETXReadCardInfo(compCode);
				break;
		}
		return rrb;
	}


	private static ReadCardResultBean CNJETXReadCardInfo(String compCode) {
		StringBuffer sbCardType = new StringBuffer();
		// The defaults mirror the joined form of ReadCardOf442: two types, and the same number
		// twice as "n|n".
		sbCardType.append(Master.getMasterString(Master.CARD_TYPE_31)).append("|") .append(Master.getMasterString(Master.CARD_TYPE_32));
		// The result is used without a null check, so the CNJE read must return a bean.
		ReadCardResultBean rrb = ReadCardUtils.CNJEReadCardInfo(Master.getMasterString(Master.CARD_TYPE_31), compCode);
		StringBuffer sbCardNo = new StringBuffer();
		sbCardNo.append(rrb.getCardNo()).append("|").append(rrb.getCardNo());

		byte[] bCardNo = Hex.hexString2Bytes(rrb.getCardNo());
		String tmpCardNo = Hex.byteArrayToString(bCardNo);
		// If the number, converted through Hex.hexString2Bytes and Hex.byteArrayToString, gives
		// exactly 8 chars, the bean switches to the single CARD_TYPE_13 with that converted
		// number.
		if (!TextUtils.isEmpty(tmpCardNo) && tmpCardNo.length() == 8) {
			sbCardType = new StringBuffer(Master.getMasterString(Master.CARD_TYPE_13));
			sbCardNo = new StringBuffer(tmpCardNo);
		}
		rrb.setCardType(sbCardType.toString());
		rrb.setCardNo(sbCardNo.toString());
		return rrb;
	}

	/**
	 * Accepts digits only and rejects all zeros: "0012" is true, while "000" and "" are false
	 * because removing zeros leaves "", and "12a" is false. str must not be null.
	 */
	public static boolean isNumeric(String str){
		String strRtn = str.replace("0", "");
		if (strRtn.equals("")) {
			return false;
		}
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * 奇位偶位两位两位的交换
	 * */
	public static String abcd2badc(String str) {
		// Swaps the two chars of each pair, e.g. "1234" becomes "2143"; with an odd length the
		// last char is dropped.
		int strLen = str.length() / 2;
		StringBuffer sbStr = new StringBuffer();

		for (int i = 0; i < strLen; i++) {
			sbStr.append(str.substring(i * 2 + 1, i * 2 + 2));
			sbStr.append(str.substring(i * 2 + 0, i * 2 + 1));
		}
		return sbStr.toString();
	}
	
	/**
	 * 按两位一组倒序排列
	 * */
	public static String abcd2cdab(String str) {
		// Reverses the order of the two-char groups, e.g. "123456" becomes "563412"; an odd
		// trailing char is dropped.
		int strLen = str.length() / 2;
		StringBuffer sbStr = new StringBuffer();

		for (int i = strLen - 1; i >= 0; i--) {
			sbStr.append(str.substring(i * 2 + 0, i * 2 + 2));
		}
		return sbStr.toString();
	}
	
}
