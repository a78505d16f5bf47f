/*
 * Runs fixed APDU sequences for two card layouts. The cnql and cnje read methods collect file data
 * into a Hashtable, and the write methods authenticate, load an amount and update record files
 * with MACs built from fresh card challenges. Parsing and crypto live in nested helpers whose
 * fields are static, so each parse or setWriteInfo call overwrites values shared by every
 * instance. CWriteCNQL.CalMAC depends on a prior setWriteInfo in the same flow. Any non-9000
 * status stops a flow partway with CardException.
 */
package com.lantafen.BaseDevice;

import com.lantafen.BasePBOC.ByteUtil;
import com.lantafen.BasePBOC.CardException;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.BasePBOC.MacEcbUtils;
import com.lantafen.BasePBOC.PBOC3DES;

import java.util.Hashtable;

public class CPUCardStreamCN extends BaseStreamApdu
{
	private final static String TAG = "StreamCN";

	/**
	 * Parses the 20 bytes built by cnjeReadCardInfo: bytes 0-7 are the card number, 8-13 the user
	 * ID, 14-15 the buy count and 16-19 the balance.
	 */
	private static class CReadCNJE
	{
		public static String CardNo = "";
		public static String UserID = "";
		public static String Balance = "";
		public static int BuyTimes = 0;

		public static void setReadInfo(String strInfo)
		{
			byte[] readCPU = ByteUtil.hexStr2Byte(strInfo);

			byte[] cardID = new byte[8];
			System.arraycopy(readCPU, 0, cardID, 0, 8);

			byte[] userID = new byte[6];
			System.arraycopy(readCPU, 8, userID, 0, 6);

			byte[] buyTimes = new byte[2];
			System.arraycopy(readCPU, 14, buyTimes, 0, 2);

			byte[] buyAmount = new byte[4];
			System.arraycopy(readCPU, 16, buyAmount, 0, 4);

			CardNo = ByteUtil.hexToStr(cardID);
			UserID = ByteUtil.hexToStr(userID);
			// Only the count becomes an int; the other values stay as the strings
			// ByteUtil.hexToStr returns.
			BuyTimes = ByteUtil.hexToInt(buyTimes);
			Balance = ByteUtil.hexToStr(buyAmount);
		}

		public static Hashtable getReadInfo()
		{
			Hashtable cardInfo = new Hashtable();
			cardInfo.put("CardNo", CardNo);
			cardInfo.put("UserID", UserID);
			cardInfo.put("BuyTimes", String.valueOf(BuyTimes));
			cardInfo.put("Balance", Balance);

			return cardInfo;
		}
	}

	/**
	 * Parses the 23 bytes from cnqlReadCardInfo, which are 15 from file 81 and then 8 from file
	 * 82. Bytes 0-2 are skipped, and the second count at bytes 21-22 comes from the file-82 part.
	 */
	private static class CReadCNQL
	{
		public static String CardNo = "";
		public static String MeterType = "";
		public static String Balance = "";
		public static int BuyTimes = 0;
		public static int FeedbackBuyTimes = 0;

		public static void setReadInfo(String strInfo)
		{
			byte[] readCPU = ByteUtil.hexStr2Byte(strInfo.toString());

			byte[] userID = new byte[5];
			System.arraycopy(readCPU, 3, userID, 0, 5);

			byte[] meterType = new byte[1];
			System.arraycopy(readCPU, 8, meterType, 0, 1);

			byte[] buyTimes = new byte[2];
			System.arraycopy(readCPU, 9, buyTimes, 0, 2);

			byte[] buyAmount = new byte[4];
			System.arraycopy(readCPU, 11, buyAmount, 0, 4);

			byte[] buyTimesFeedback = new byte[2];
			System.arraycopy(readCPU, 21, buyTimesFeedback, 0, 2);

			CardNo = ByteUtil.hexToStr(userID);
			MeterType = ByteUtil.hexToStr(meterType);
			BuyTimes = ByteUtil.hexToInt(buyTimes);
			FeedbackBuyTimes = ByteUtil.hexToInt(buyTimesFeedback);

			// When the counts are equal, Balance is "0" instead of the stored amount. For example,
			// both at 0x0005 gives "0", while 0x0006 against 0x0005 reports bytes 11-14.
			if (BuyTimes == FeedbackBuyTimes)
				Balance = "0";
			else
				Balance = ByteUtil.hexToStr(buyAmount);
		}

		public static Hashtable getReadInfo()
		{
			Hashtable cardInfo = new Hashtable();
			cardInfo.put("CardNo", CardNo);
			cardInfo.put("MeterType", MeterType);
			cardInfo.put("BuyTimes", String.valueOf(BuyTimes));
			cardInfo.put("Balance", Balance);

			return cardInfo;
		}
	}

	private static class CWriteCNJE
	{
		/**
		 * Builds one 8-byte block from the 4-byte random, the 2-byte transaction number and 80 00
		 * padding, then encrypts it with 3DES-ECB under loadKey. The hex result is the session key
		 * for MAC1 and MAC2.
		 */
		public static String CalSK(String pseudoRandom, String onlineTransactionNum, String loadKey) throws CardException
		{
			String strSK = null;
			String tempData = pseudoRandom + onlineTransactionNum + "8000";

			byte[] SK = PBOC3DES.encryptBy3DesEcb(ByteUtil.hexStr2Byte(tempData), ByteUtil.hexStr2Byte(loadKey));

			strSK = Hex.bytesToHexString(SK, SK.length);

			return strSK;
		}

		/**
		 * Returns the first 8 hex characters (4 bytes) of the single-DES MAC. It returns null when
		 * the MAC is shorter or any exception is thrown, and cnjeWriteCardInfo treats null as
		 * failure.
		 */
		public static String CalSingleDesMAC(String data, String strSK, byte[] initIV)
		{
			String MAC = null;
			try
			{
				byte[] bMAC = ByteUtil.hexStr2Byte(data);
				byte[] bCalMac = MacEcbUtils.singleDesMAC(initIV, bMAC, bMAC.length, ByteUtil.hexStr2Byte(strSK));
				MAC = Hex.bytesToHexString(bCalMac, bCalMac.length);
				if (MAC != null && MAC.length() >= 8)
					MAC = MAC.substring(0, 8);
				else
					MAC = null;
			} catch (Exception e)
			{
			e.printStackTrace();
			}

			return MAC;
		}

		/**
		 * Adds every byte into a one-byte cell, so the total wraps modulo 256. For example, FF and
		 * 02 sum to 0x101, which wraps to 01.
		 */
		public static String CalCheckSum(String strData)
		{
			String checksum = null;
			byte[] temp = new byte[1];
			byte[] opcodeAndData = ByteUtil.hexStr2Byte(strData.trim());
			for (int i = 0; i < opcodeAndData.length; i++)
			{
				temp[0] += opcodeAndData[i];
			}

			checksum = Hex.toHexFromBytes(temp);

			return checksum;
		}

		/**
		 * The IV is the 4-byte challenge, with its status word dropped, followed by four zero
		 * bytes. The result is strData with the 4 MAC bytes appended, which is a complete APDU for
		 * sendApdu; it is null if the MAC is too short.
		 */
		public static String CalMAC(String strRand, String strData, String MaintenanceKey) throws CardException
		{
			String mac = PBOC3DES.PBOC_3DES_MAC(strRand.substring(0, strRand.length() - 4) + "00000000", strData,
			MaintenanceKey, 0);
			if (mac != null && mac.length() >= 8)
				mac = strData + mac.substring(0, 8);
			else
				mac = null;

			return mac;
		}
	}

	/**
	 * Holds the file-81 record of a cnql card between setWriteInfo and CalMAC.
	 */
	private static class CWriteCNQL
	{
		public static String StartCode = "";
		public static String StartCmd = "";
		public static String CardID = "";
		public static String CardNo = "";
		public static String MeterType = "";
		public static String BuyTimes = "";
		public static String BuyGasCount = "";
		public static String WarningAmount = "";
		public static String LoadLimit = "";
		public static String CreditLimit = "";
		public static String CheckSum = "";

		/**
		 * Splits the hex of the 25-byte record by offset, and the trailing status word goes
		 * unused. Characters 22-30, the old amount, are replaced by strGasCount.
		 */
		public static void setWriteInfo(String strInfo,String strGasCount)
		{
			StartCode = strInfo.substring(0,2);
			StartCmd = strInfo.substring(2,4);
			CardID =strInfo.substring(4,6);
			CardNo = strInfo.substring(6,16);
			MeterType = strInfo.substring(16,18);
			String buyTimes = strInfo.substring(18,22);
			// The count goes up before writing: "0005" becomes 6, then "0006".
			int newBuyTimes = Integer.parseInt(buyTimes, 16)+1;
			BuyTimes = String.format("%04x", newBuyTimes);
			//等于1表时第一次购气，否则是续购气了
			CardID = (newBuyTimes==1)?"00":"41";
			// strGasCount is decimal text and becomes four hex bytes, so "100" gives "00000064".
			// Non-numeric text throws NumberFormatException.
			int nGasCount = Integer.parseInt(strGasCount);
			BuyGasCount = String.format("%08x", nGasCount);
			WarningAmount = strInfo.substring(30,36);
			LoadLimit = strInfo.substring(36,42);
			CreditLimit = strInfo.substring(42,46);
			CheckSum = strInfo.substring(46,48);
			
			// The checksum just read is discarded and recomputed, because the count, card ID and
			// amount changed.
			CheckSum = CalCheckSum();
		}

		/**
		 * Computes the byte sum modulo 256 over StartCmd through CreditLimit. StartCode and the
		 * checksum itself are left out.
		 */
		private static String CalCheckSum()
		{
			String checksum = null;
			byte[] temp = new byte[1];
			String tempdata = StartCmd + CardID + CardNo + MeterType + BuyTimes + BuyGasCount + WarningAmount
			+ LoadLimit + CreditLimit;

			byte[] tempArray = ByteUtil.hexStr2Byte(tempdata);
			for (int i = 0; i < tempArray.length; i++)
			{
				temp[0] += tempArray[i];
			}
			checksum = Hex.toHexFromBytes(temp);

			return checksum;
		}

		/**
		 * Drops the status word from the 8-byte challenge, encrypts the remaining 16 hex
		 * characters with 3DES-ECB under AuthKey, and returns the cryptogram sent after
		 * 0082000608.
		 */
		public static String CalDES(String strRand, String AuthKey) throws CardException
		{
			if (strRand == null || strRand.length() < 8)
				throw new CardException("DES CALC ERROR!");

			byte[] bDES = PBOC3DES.encryptBy3DesEcb(
			ByteUtil.hexStr2Byte(strRand.substring(0, strRand.length() - 4)), ByteUtil.hexStr2Byte(AuthKey));

			String DES = Hex.toHexFromBytes(bDES);

			return DES;
		}

		public static String CalMAC(String strRand, String DAMK) throws CardException
		{
			if (strRand == null || strRand.length() < 8)
				throw new CardException("DES CALC ERROR!");

		    String s = strRand.substring(0, strRand.length() - 4);

			// The leading 18 is hex for 24, the byte count of StartCode through CheckSum. With it
			// the plain text is 25 bytes, and 80 plus six zero bytes pad it to 32 bytes, which is
			// four 3DES blocks.
			String tempData = "18" + StartCode + StartCmd + CardID + CardNo + MeterType + BuyTimes + BuyGasCount
			+ WarningAmount + LoadLimit + CreditLimit + CheckSum + "80000000000000";
			byte[] bDES = PBOC3DES.encryptBy3DesEcb(ByteUtil.hexStr2Byte(tempData), ByteUtil.hexStr2Byte(DAMK));

			String DES = Hex.toHexFromBytes(bDES);
			// The MAC covers the 04D6810024 header plus the 32 encrypted bytes, using the
			// challenge and four zero bytes as IV. 0x24 is 36, which is the 32 bytes plus the
			// 4-byte MAC returned below.
			String MAC = PBOC3DES.PBOC_3DES_MAC(s + "00000000", "04D6810024" + DES, DAMK, 0);
			MAC = MAC.substring(0, 8);

			return DES + MAC;
		}
	}

	public CPUCardStreamCN(IDevices mDevice)
	{
		super(mDevice);
	}

	/**
	 * Strips the status word from each read, so the buffer holds 15 + 8 = 23 bytes in the layout
	 * CReadCNQL expects.
	 */
	public Hashtable<String, String> cnqlReadCardInfo() throws CardException
	{
		String re ;
		StringBuffer recvSB = new StringBuffer();
		
		// 选择卡内主文件
		sendApdu("00A40000023F02", waitTime, false);
		// 读流水信息
		re = sendApdu("00B081000F", waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));
		// 读扇区B
		re = sendApdu("00B0820008", waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));

		CReadCNQL.setReadInfo(recvSB.toString());

		return CReadCNQL.getReadInfo();
	}

	/**
	 * The order is fixed: external authentication with an 8-byte challenge, then the record read
	 * that feeds setWriteInfo, then a fresh 4-byte challenge for the MAC. Any failure throws
	 * instead of returning false.
	 */
	public boolean cnqlWriteCardInfo(String DAMK, String AuthKey, String buyAmount) throws CardException
	{
		String re;
		String StrDES, StrMAC, StrWrtKey;

		// 选择卡内主文件
		sendApdu("00A40000023F02", waitTime, false);
		// 获取随机数
		re = sendApdu("0084000008", waitTime, false);
		// 内部密钥分散
		StrDES = CWriteCNQL.CalDES(re, AuthKey);
		sendApdu("0082000608" + StrDES, waitTime, false);
		// 获取流水信息
		re = sendApdu("00B0810019", waitTime, false);
		// 设置流水信息
		CWriteCNQL.setWriteInfo(re, buyAmount);
		// 获取随机数
		re = sendApdu("0084000004", waitTime, false);

		// CalMAC returns 36 bytes, the encrypted record plus the MAC, so the prefix alone
		// completes the write command.
		StrMAC = CWriteCNQL.CalMAC(re, DAMK);
		StrDES = StrMAC;

		StrWrtKey = "04D6810024" + StrDES;

		// 写流水信息
		sendApdu(StrWrtKey, waitTime, false);
		// 写扇区B
		sendApdu("00D6820006FFFFFFFFFFFF", waitTime, false);

		return true;
	}
	
	/**
	 * Reads 14 bytes of numbers, a 2-byte count and the 4-byte balance, stripping each status word
	 * to form the 20 bytes that CReadCNJE parses.
	 */
	public Hashtable<String, String> cnjeReadCardInfo() throws CardException
	{
		String re;
		StringBuffer recvSB = new StringBuffer();

		// 选择主文件
		sendApdu("00A40000023F01", waitTime, false);

		// 卡号和用户号
		re = sendApdu("00B08A000E", waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));

		// 售气次数
		re = sendApdu("00B09E0002", waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));

		// Read Balance
		re = sendApdu("805C000204", waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));

		CReadCNJE.setReadInfo(recvSB.toString());

		return CReadCNJE.getReadInfo();
	}
	
	/**
	 * 圈存购气并更新卡内扇区，MAC1校验失败时返回false
	 */
	public boolean cnjeWriteCardInfo(int tradeMoney, String TerminalID, String DAMK, String loadKey,
									 String TradeDate, String TradeTime) throws CardException
	{
		String re ;
		String data;
		String pseudoRandom, onlineTransactionNum;
		String MAC1Rtn;
		String oldBanlance;
		String strSK;
		String MAC1, MAC2;
		String HexBuyMoney;
		String hexBuyTimes, CheckSum;

		byte[] initIV = ByteUtil.hexStr2Byte("0000000000000000");

		int nBuyTimes;
		String devNo;

		// Formats the amount as four hex bytes, so 1000 becomes "000003e8"; the same value goes
		// into the load request and both MACs.
		HexBuyMoney = String.format("%08x", tradeMoney);

		// 1.Cmd 00A40000 023F01 4F 02 选择主文件
		sendApdu("00A40000023F01", waitTime, false);

		devNo = "112233445566";
		sendApdu("0020000006" + devNo, waitTime, false);// 验证密码

		// 3.准备；再次获取随机数80500002 0B 01:正在读dd:剩余购气量dddddddd:购气量ddddddddddddddd:8字节MAC1
		re = sendApdu("805000020B01" + HexBuyMoney + TerminalID, waitTime, false);
		// Lc 0B is 11 bytes: 01, the 4-byte amount and TerminalID, so TerminalID must be 12 hex
		// characters. The reply holds the old balance in bytes 0-3, the transaction number in 4-5,
		// the random in 8-11 and the card's MAC1 in 12-15.
		oldBanlance = re.substring(0, 8);
		onlineTransactionNum = re.substring(8, 12);
		pseudoRandom = re.substring(16, 24);
		MAC1Rtn = re.substring(24, 32);
		// 4.计算SK
		strSK = CWriteCNJE.CalSK(pseudoRandom, onlineTransactionNum, loadKey);
		// 5.计算MAC1
		data = oldBanlance + HexBuyMoney + "02" + TerminalID;
		// A MAC1 mismatch returns false before anything is written to the card.
		MAC1 = CWriteCNJE.CalSingleDesMAC(data, strSK, initIV);
		// 6.比较MAC1
		if (MAC1 == null || !MAC1.equalsIgnoreCase(MAC1Rtn))
			return false;

		// 7.计算MAC2
		data = HexBuyMoney + "02" + TerminalID + TradeDate + TradeTime;
		// The credit command that follows has Lc 0B, so TradeDate and TradeTime must total 7 bytes
		// beside the 4-byte MAC2.
		MAC2 = CWriteCNJE.CalSingleDesMAC(data, strSK, initIV); // 初始向量为8个字节0000000000000000
		if (MAC2 == null)
			return false;
		// 8.写卡
		// 写卡交易 80520000 0B ddddddddddddddddddddhhhhhhhh 4BYTE,\8 BYTE,
		sendApdu("805200000B" + TradeDate + TradeTime + MAC2, waitTime, false);

		// *************补扇区************
		// 选择主文件
		sendApdu("00A40000023F01", waitTime, false);

		// 读售气次数 00B09E0002 2BYTE 1.表示第一次售气，n次类推
		re = sendApdu("00B09E0002", waitTime, false);
		// The count is read after the credit, and a count of 1 selects the first-purchase prefix.
		re = re.substring(0, re.length() - 4);
		nBuyTimes = Integer.parseInt(re, 16);

		String s4 ;
		if (nBuyTimes == 1)
			s4 = "5700C0";
		else
			s4 = "000000";

		// With the checksum and a 4-byte MAC, Lc 0C (12) requires the 3-byte prefix plus TradeDate
		// to fill 7 bytes.
		CheckSum = CWriteCNJE.CalCheckSum(s4 + TradeDate);

		// 获取随机数
		re = sendApdu("0084000004", waitTime, false);
		// 写卡交易个人信息扇区 04D688000C ddddddddddddddddddxxxxxxxx
		data = "04D688000C" + s4 + TradeDate + CheckSum;
		// 计算MAC 8 BYTE
		sendApdu(CWriteCNJE.CalMAC(re, data, DAMK), waitTime, false);

		// Writes back the incremented count, so a read of 1 becomes "0002".
		nBuyTimes++;

		hexBuyTimes = String.format("%04x", nBuyTimes); // 售气次数
		CheckSum = CWriteCNJE.CalCheckSum(hexBuyTimes + "0000000000");

		// 获取随机数80840000 04
		re = sendApdu("0084000004", waitTime, false);
		// 次数设置文件Damk 04D69E000C dddddddddd xxxx
		data = "04D69E000C" + hexBuyTimes + "0000000000" + CheckSum;
		// 计算MAC
		sendApdu(CWriteCNJE.CalMAC(re, data, DAMK), waitTime, false);

		return true;
	}
}
