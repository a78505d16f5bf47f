/*
 * Runs read and load sequences for one card application selected by AID. The QL and JE entry
 * points share these sequences and differ only in how the card number is decoded. ReadTXCPU keeps
 * each file's data, with its status word stripped, in static fields of CReadTXCPU. WriteTXCPU
 * verifies the card's MAC1 before crediting. It then rewrites the status file, the buy count and,
 * on repeat purchases, file 88, taking a fresh 4-byte challenge for each MAC-protected write.
 */
package com.lantafen.BaseDevice;

import com.lantafen.BasePBOC.ByteUtil;
import com.lantafen.BasePBOC.CardException;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.BasePBOC.MacEcbUtils;
import com.lantafen.BasePBOC.PBOC3DES;

import java.util.Hashtable;

public class CPUCardStreamTX extends BaseStreamApdu
{
	private final static String TAG = "StreamTX";
	/**
	 * Card-type codes passed to ReadTXCPU; only setCarNo branches on them.
	 */
	private static final int TXCPU_QL = 0;
	private static final int TXCPU_JE = 1;

	private static class CReadTXCPU
	{
		private static String CardNo = "";
		private static String DivFactor = "";
		private static String Balance = "";
		private static String BuyTimes = "";

		/**
		 * For TXCPU_QL the 8 bytes pass through Hex.byteArrayToString; any other type keeps the
		 * raw hex digits.
		 */
		public static void setCarNo(String re,int nCardType)
		{
			if(nCardType==TXCPU_QL)
			{
				String strAscii = re.substring(0, re.length() - 4);
				byte[] bCardNo = Hex.hexString2Bytes(strAscii);
				CardNo = Hex.byteArrayToString(bCardNo);
			}
			else
			{
				CardNo = re.substring(0, re.length() - 4);
			}
		}

		public static void setDivFactor(String re)
		{
			DivFactor = re.substring(0, re.length() - 4);
		}

		public static void setBalance(String re)
		{
			Balance = re.substring(0, re.length() - 4);
		}

		/**
		 * The count stays as hex text such as "0003"; only WriteTXCPU parses it.
		 */
		public static void setBuyTimes(String re)
		{
			BuyTimes = re.substring(0, re.length() - 4);
		}

		public static Hashtable getReadInfo()
		{
			Hashtable cardInfo = new Hashtable();
			cardInfo.put("DivFactor", DivFactor);
			cardInfo.put("BuyTimes", BuyTimes);
			cardInfo.put("CardNo", CardNo);
			cardInfo.put("Balance", Balance);

			return cardInfo;
		}
	}

	private static class CWriteTXCPU
	{
		/**
		 * Derives the session key by 3DES-ECB under loadKey over the random, the transaction
		 * number and 8000 padding, which is one 8-byte block.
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
		 * Returns the first 4 MAC bytes as 8 hex characters, or null if the MAC is shorter or any
		 * exception occurs.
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
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return MAC;
		}

		/**
		 * The IV is the challenge without its status word plus four zero bytes. Returns strData
		 * with the 4-byte MAC appended, ready to send.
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

	public CPUCardStreamTX(IDevices mDevice)
	{
		super(mDevice);
	}

	public Hashtable<String, String> ReadTXCPU(int nCardType) throws CardException
	{
		String re;
		//选择应用
		sendApdu("00A4040010424A47415347464350554B414249414F", waitTime, false);
		//获取分散因子
		re = sendApdu("00B0950C08", waitTime, false);
		CReadTXCPU.setDivFactor(re);
		//卡号
		re = sendApdu("00B08A0008", waitTime, false);
		CReadTXCPU.setCarNo(re, nCardType);
		re = sendApdu("00B09E0002",waitTime,false);
		CReadTXCPU.setBuyTimes(re);
		//余额
		re = sendApdu("805C000204",waitTime,false);
		CReadTXCPU.setBalance(re);
		return CReadTXCPU.getReadInfo();
	}

	public boolean WriteTXCPU(int tradeMoney, String TerminalID, String DAMK, String loadKey,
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
		String hexBuyTimes;
		String status;

		byte[] initIV = ByteUtil.hexStr2Byte("0000000000000000");

		int nBuyTimes;

		// For example, 1000 becomes "000003e8", which fills the amount bytes of the request and
		// both MACs.
		HexBuyMoney = String.format("%08x", tradeMoney);
		//选择应用
		sendApdu("00A4040010424A47415347464350554B414249414F", waitTime, false);
		//查询状态
		status = sendApdu("00B0890008", waitTime, false);
		//敏感数据认证，分散PIN
		sendApdu("0020000003000000",waitTime,false);

		// 3.准备；再次获取随机数80500002 0B 01:正在读dd:剩余购气量dddddddd:购气量ddddddddddddddd:8字节MAC1
		re = sendApdu("805000020B01" + HexBuyMoney + TerminalID, waitTime, false);
		// The reply holds the old balance in bytes 0-3, the transaction number in 4-5, the random
		// in 8-11 and the card MAC1 in 12-15.
		oldBanlance = re.substring(0, 8);
		onlineTransactionNum = re.substring(8, 12);
		pseudoRandom = re.substring(16, 24);
		MAC1Rtn = re.substring(24, 32);
		// 4.计算SK
		strSK = CWriteTXCPU.CalSK(pseudoRandom, onlineTransactionNum, loadKey);
		// 5.计算MAC1
		data = oldBanlance + HexBuyMoney + "02" + TerminalID;
		// A MAC1 mismatch returns false before the card is credited.
		MAC1 = CWriteTXCPU.CalSingleDesMAC(data, strSK, initIV);
		// 6.比较MAC1
		if (MAC1 == null || !MAC1.equalsIgnoreCase(MAC1Rtn))
			return false;

		// 7.计算MAC2
		data = HexBuyMoney + "02" + TerminalID + TradeDate + TradeTime;
		MAC2 = CWriteTXCPU.CalSingleDesMAC(data, strSK, initIV); // 初始向量为8个字节0000000000000000
		if (MAC2 == null)
			return false;
		// 8.写卡
		// 写卡交易 80520000 0B ddddddddddddddddddddhhhhhhhh 4BYTE,\8 BYTE,
		sendApdu("805200000B" + TradeDate + TradeTime + MAC2, waitTime, false);
		//选择应用
		sendApdu("00A4040010424A47415347464350554B414249414F", waitTime, false);
		//状态
		status = "00" + status.substring(2, 14) + "00";
		// The status read earlier keeps its status word, but only bytes 1-6 are reused, and the
		// first and last bytes are zeroed. For example, "AABBCCDDEEFF11229000" becomes
		// "00BBCCDDEEFF1100".
		sendApdu("00D6890008" + status, waitTime, false);
		// 读售气次数 00B09E0002 2BYTE 1.表示第一次售气，n次类推
		re = sendApdu("00B09E0002", waitTime, false);
		re = re.substring(0, re.length() - 4);
		// This is the count after the credit plus one, so "0001" gives 2, written as "0002". Lc 06
		// is 2 count bytes plus the 4-byte MAC.
		nBuyTimes = Integer.parseInt(re, 16) + 1;
		hexBuyTimes = String.format("%04x", nBuyTimes); // 售气次数
		// 获取随机数80840000 04
		re = sendApdu("0084000004", waitTime, false);
		// 次数设置文件Damk 04D69E0006 xxxx
		data = "04D69E0006" + hexBuyTimes;
		// 计算MAC
		sendApdu(CWriteTXCPU.CalMAC(re, data, DAMK), waitTime, false);

		//非首次购气时清零基本信息文件
		if(nBuyTimes>1)
		{
			// nBuyTimes already includes the increment, so this branch runs when the card held a
			// count of at least 1. Lc 0C is eight zero bytes plus the MAC.
			re = sendApdu("0084000004", waitTime, false);
			data = "04D688000C" + "0000000000000000";
			sendApdu(CWriteTXCPU.CalMAC(re, data, DAMK), waitTime, false);
		}

		return true;
	}

	/**
	 * Both variants share WriteTXCPU unchanged; they differ only in how the card number is read.
	 */
	public Hashtable<String, String> txqlReadCardInfo() throws CardException
	{
		return ReadTXCPU(TXCPU_QL);
	}

	public boolean txqlWriteCardInfo(int tradeMoney, String TerminalID, String DAMK, String loadKey,
									   String TradeDate, String TradeTime) throws CardException
	{
		return WriteTXCPU(tradeMoney,TerminalID,DAMK,loadKey,TradeDate,TradeTime);
	}

	public Hashtable<String, String> txjeReadCardInfo() throws CardException
	{
		return ReadTXCPU(TXCPU_JE);
	}

	public boolean txjeWriteCardInfo(int tradeMoney, String TerminalID, String DAMK, String loadKey,
									   String TradeDate, String TradeTime) throws CardException
	{
		return WriteTXCPU(tradeMoney,TerminalID,DAMK,loadKey,TradeDate,TradeTime);
	}

}
