/*
 * Drives one CPU gas card application through fixed sequences of ISO 7816 style APDUs, sent as hex
 * strings through the inherited sendApdu, and each sequence begins by selecting DF01. Card replies
 * come back as hex with a two-byte status word at the end, and most steps drop the last four
 * characters before parsing. ReadCPUCardInfo and getCDNAndRandom collect the card number, type,
 * balance, the 12-byte gas random and challenge data for the host, and ReadCPUCardInfo also stores
 * two 8-byte values in quY and fenS. InitWriteCPUCardGas reuses those stored values, so it expects
 * an earlier ReadCPUCardInfo on the same instance. WriteCPUCardGas and the two file writers send
 * MAC-protected updates keyed with a caller-supplied 16-byte key.
 */
package com.lantafen.BaseDevice;

import com.lantafen.BasePBOC.ByteUtil;
import com.lantafen.BasePBOC.CardErrorUtil;
import com.lantafen.BasePBOC.CardException;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.BasePBOC.PBOC3DES;

import java.util.Hashtable;

public class CPUCardStreamZR extends BaseStreamApdu {

	private final static String TAG = "StreamZR";
	/**
	 * quY takes bytes 0-7 and fenS takes bytes 8-15 of the 16 bytes read from short file 8. Both
	 * stay on the instance between calls and are overwritten by each ReadCPUCardInfo that gets as
	 * far as copying them.
	 */
	private byte[] quY;
	private byte[] fenS;

	public CPUCardStreamZR(IDevices mDevice) {
		super(mDevice);
		quY = new byte[8];// 由ReadCPUCardInfo读取，InitWriteCPUCardGas使用
		fenS = new byte[8];// 由ReadCPUCardInfo读取，InitWriteCPUCardGas使用
	}

	/**
	 * 对于配置参数较少的CPU卡，可以忽略不实现
	 */
	@Override
	public void unReset() {
	}

	/**
	 * 获取密钥密文和随机数，已测流程： 00A4000002DF01 00B0880010 0084000008 0088000208xxxx
	 * 
	 * @return 32字节数据的十六进制串 null： 失败
	 * @throws CardException
	 */
	@Override
	public String getCDNAndRandom() throws CardException {
		StringBuffer recvData = new StringBuffer();
		// Each step depends on the one before: the select makes DF01 current, then file 8 is read,
		// and the challenge from 0084 goes straight into the 0088 command, so the order cannot
		// change.
		String re = sendApdu("00A4000002DF01", waitTime, false);
		// P1 0x88 reads 16 bytes from offset 0 of short file 8. Hex chars 16-31 are appended
		// before chars 0-15, which puts bytes 8-15 ahead of bytes 0-7. This is the same
		// fenS-then-quY order that ReadCPUCardInfo builds into HSMInfo.
		re = sendApdu("00B0880010", waitTime, false);
		// 交换前后两个8字节
		recvData.append(re.substring(16, 32));
		recvData.append(re.substring(0, 16));
		// GET CHALLENGE for 8 bytes. Its data, without the status word, is appended to the result
		// and also sent as the data of the following 0088 command.
		re = sendApdu("0084000008", waitTime, false);
		recvData.append(re.substring(0, re.length() - 4));
		re = sendApdu("0088000208" + re.substring(0, re.length() - 4),
				waitTime, false);
		recvData.append(re.substring(0, re.length() - 4));
		String s;
		// 64 hex chars are 32 bytes: 16 from file 8, the 8-byte challenge and 8 bytes of the 0088
		// reply. Any other total, such as a 0088 reply that is not exactly 8 data bytes, gives
		// null.
		if (recvData.length() == 64) {
			s = recvData.toString();
		} else {
			// unReset is empty in this class, so this path only returns null.
			unReset();
			s = null;
		}
		return s;
	}

	/**
	 * 读天然气公司圈存信息，已测流程：<br>
	 * 00A4000002DF01<br>
	 * 00B08A0C08<br>
	 * 00B0950801<br>
	 * 00B08A230C<br>
	 * 00B0880010<br>
	 * 805C000204<br>
	 * 0084000008<br>
	 * 0088000208xxxx<br>
	 * 
	 * @return：CardNo(卡号 8字节), CardType(卡类 1字节), Money(剩余金额 4字节),
	 *              GasRandom(燃气随机数12字节), HSMInfo(fenS(8字节),
	 *              quY(8字节), random(16字节))
	 */
	@Override
	public Hashtable<String, String> ReadCPUCardInfo() throws CardException {
		Hashtable<String, String> cardInfo = new Hashtable<String, String>();
		StringBuffer recvSB = new StringBuffer();
		// The reads append in order and give this byte layout in readCPU: 0-7 card number (file
		// 0x0A, offset 0x0C), 8 card type (file 0x15, offset 8), 9-20 gas random (file 0x0A,
		// offset 0x23), 21-36 file 8, 37-40 the 805C balance, 41-48 the challenge, then the 0088
		// reply.
		String re = sendApdu("00A4000002DF01", waitTime, false);
		re = sendApdu("00B08A0C08", waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));

		re = sendApdu("00B0950801", waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));

		re = sendApdu("00B08A230C", waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));

		re = sendApdu("00B0880010", waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));

		re = sendApdu("805C000204", waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));
		re = sendApdu("0084000008", waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));
		re = sendApdu("0088000208" + re.substring(0, re.length() - 4),
				waitTime, false);
		recvSB.append(re.substring(0, re.length() - 4));

		byte[] readCPU = ByteUtil.hexStr2Byte(recvSB.toString());
		byte[] cardNo = null;
		byte[] gasRan = null;
		byte[] hamInfo = null;
		byte[] money = new byte[4];
		try {
			cardNo = new byte[8];
			System.arraycopy(readCPU, 0, cardNo, 0, cardNo.length);
			gasRan = new byte[12];
			System.arraycopy(readCPU, 9, gasRan, 0, gasRan.length);
			// quY and fenS are overwritten before the remaining copies, so a later failure still
			// leaves them changed.
			System.arraycopy(readCPU, 21, quY, 0, quY.length);
			System.arraycopy(readCPU, 29, fenS, 0, fenS.length);
			System.arraycopy(readCPU, 37, money, 0, money.length);

			byte[] random = new byte[16];
			// The 16 random bytes span the 8-byte challenge and the first 8 bytes of the 0088
			// reply, so a reply shorter than 8 data bytes makes this copy throw.
			System.arraycopy(readCPU, 41, random, 0, random.length);
			hamInfo = new byte[32];
			// 复制fenS 8字节
			System.arraycopy(fenS, 0, hamInfo, 0, fenS.length);
			// 复制quY 8字节
			System.arraycopy(quY, 0, hamInfo, 8, quY.length);
			// 复制random 16字节
			System.arraycopy(random, 0, hamInfo, 16, random.length);
			cardInfo.put("CardNo", ByteUtil.hexToStr(cardNo));
			cardInfo.put("GasRandom", ByteUtil.hexToStr(gasRan));
			cardInfo.put("HSMInfo", ByteUtil.hexToStr(hamInfo));
			// Money相当于GASNum
			int lBalance = Hex.byteLToInt(money);
			// The balance is divided by 100 with integer division before it is re-encoded, so
			// 12345 is stored as 123.
			cardInfo.put("Money",
					ByteUtil.hexToStr(Hex.intToByteL(lBalance / 100)));
			cardInfo.put("CardType", ByteUtil.hexToStr(readCPU, 8, 1));
			unReset();
			return cardInfo;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		throw new CardException("-1", "未知错误");
	}

	/**
	 * 初始写卡气量 已测流程：00A4000002DF01 00200000021234
	 * 805000020B02xxxxxxxxyyyyyyyyyyyy<br>
	 * 燃气表终端编号 yyyyyyyyyyyy
	 * 
	 * @return fenS(8字节), quY(8字节), 气量(4字节), 终端编号(6字节), 卡片返回数据
	 */
	public String InitWriteCPUCardGas(int GASNum, String TerminalID)
			throws CardException {
		// The card amount is GASNum times 100, so 25 is sent as 2500 in 4 bytes. A GASNum above
		// 21474836 overflows int.
		int iGASNum = GASNum * 100;
		sendApdu("00A4000002DF01", waitTime, false);
		// VERIFY with a fixed PIN, sent before the load command. Its reply is not checked.
		sendApdu("00200000021234", waitTime, false);
		// Lc 0x0B covers 11 bytes: the 02 byte, the 4-byte amount and a 6-byte terminal ID.
		// TerminalID must therefore be 12 hex chars; it is sent untrimmed here but trimmed when
		// copied below.
		String re = sendApdu("805000020B02"
				+ ByteUtil.hexToStr(ByteUtil.intToHex(iGASNum, 4)) + TerminalID,
				waitTime, false);
		byte[] resetCPU = ByteUtil.hexStr2Byte(re.substring(0,
				re.length() - 4));

		// 42 bytes hold fenS (8), quY (8), the amount (4) and the terminal ID (6) at offsets 0, 8,
		// 16 and 20. That leaves 16 bytes from offset 26 for the card reply, and a reply longer
		// than 16 bytes makes the copy throw.
		byte[] reslAll = new byte[42];
		System.arraycopy(fenS, 0, reslAll, 0, fenS.length);
		System.arraycopy(quY, 0, reslAll, 8, quY.length);
		System.arraycopy(ByteUtil.intToHex(iGASNum, 4), 0, reslAll, 16, 4);
		System.arraycopy(ByteUtil.hexStr2Byte(TerminalID.trim()), 0, reslAll,
				20, ByteUtil.hexStr2Byte(TerminalID.trim()).length);
		System.arraycopy(resetCPU, 0, reslAll, 26, resetCPU.length);
		return ByteUtil.hexToStr(reslAll);
	}

	/**
	 * 写气量 已测流程：805200000Bxxxx 00A4000002DF01 0084000004 04D695080511xxxx
	 * 00A4000002DF01 0084000004 04D68A2310xxxx<br>
	 * 每次写卡前用卡片返回的随机数和WriteCardKey生成MAC
	 * 
	 * @param HSMInfo
	 *            发送给卡片的HSM数据
	 * @param WriteCardKey
	 *            写卡密钥（16字节十六进制）
	 * @param newGasRandom
	 *            新的燃气随机数
	 * @return 0：成功 -1：第一次写卡的MAC生成失败 -2：第二次写卡的MAC生成失败
	 */
	public int WriteCPUCardGas(String HSMInfo, String WriteCardKey,
			String newGasRandom) throws CardException {
		byte reStatus = 0;
		if (HSMInfo == null || HSMInfo.length() == 0 || newGasRandom == null
				|| newGasRandom.length() == 0)
			throw new CardException("1014", CardErrorUtil.getErrorMsg("1014"));
		if (WriteCardKey == null || WriteCardKey.length() != 32)
			throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
		// HSMInfo is sent unchanged as the 11-byte data of 8052, and the reply is not examined.
		sendApdu("805200000B" + HSMInfo, waitTime, false);
		sendApdu("00A4000002DF01", waitTime, false);// 选中天燃气应用环境

		// 用卡片返回的随机数生成MAC
		String re = sendApdu("0084000004", waitTime, false);// 获取随机数
		String mac = null;
		if (re != null && re.length() >= 8) {
			// The 4-byte challenge padded with four zero bytes forms the 8-byte initial value for
			// PBOC_3DES_MAC. Only the first 8 hex chars (4 bytes) of the MAC are sent.
			re = re.substring(0, re.length() - 4);
			// The MAC covers the whole command except the MAC itself. That is header 04 D6 95 08,
			// Lc 05 (1 data byte plus 4 MAC bytes) and data byte 0x11, written to file 0x15 at
			// offset 8, the byte that getCardType reads.
			mac = PBOC3DES.PBOC_3DES_MAC(re + "00000000",
					"04D695080511", WriteCardKey, 0);
			if (mac != null && mac.length() > 8) {
				mac = mac.substring(0, 8);
			}
		}
		if (mac != null && mac.length() >= 8) {
			sendApdu("04D695080511" + mac, waitTime, false);
		} else {
			reStatus = -1;
		}

		// 用新取得的随机数生成MAC
		sendApdu("00A4000002DF01", waitTime, false);

		// A fresh challenge is fetched for the second write instead of reusing the first one.
		re = sendApdu("0084000004", waitTime, false);
		mac = null;
		if (newGasRandom != null && re != null && re.length() >= 8) {
			re = re.substring(0, re.length() - 4);
			// Lc 0x10 is 16 bytes: the 12-byte newGasRandom (24 hex chars) plus the 4-byte MAC.
			// They are written at offset 0x23 of file 0x0A, where getPayRandom reads the gas
			// random.
			mac = PBOC3DES.PBOC_3DES_MAC(re + "00000000",
					"04D68A2310" + newGasRandom, WriteCardKey, 0);
			if (mac != null && mac.length() > 8) {
				mac = mac.substring(0, 8);
			}
		}
		if (mac != null && mac.length() >= 8) {
			sendApdu("04D68A2310" + newGasRandom + mac, waitTime, false);
		} else {
			// A failure here replaces an earlier -1, so -2 wins when both MACs fail. The return
			// reflects only MAC generation, not the card's replies to the writes.
			reStatus = -2;
		}
		unReset();
		return reStatus;
	}

	/**
	 * 写CPU卡普通文件（04D695），已测流程:<br>
	 * 1.00A4000002DF01<br>
	 * 2.0084000004 凭卡片返回的随机数生成MAC<br>
	 * 3.发送04D695 + 偏移 + 长度 + data + MAC
	 * 
	 * @param offset
	 *            写入偏移
	 * @param data
	 *            写入数据（十六进制）
	 * @param WriteCardKey
	 *            写卡密钥（16字节十六进制）
	 */
	public void WriteCommonFile(int offset, String data, String WriteCardKey)
			throws CardException {
		if (WriteCardKey == null || WriteCardKey.length() != 32)
			throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
		// At most 502 hex chars is 251 bytes, so Lc (data bytes plus 4 MAC bytes) fits in one
		// byte, up to 255.
		if (data == null || data.length() == 0 || data.length() > 502)
			throw new CardException("1014", CardErrorUtil.getErrorMsg("1014"));
		sendApdu("00A4000002DF01", waitTime, false);// 选中天燃气应用环境
		String re = sendApdu("0084000004", waitTime, false);// 获取随机数
		// 交互写指令
		if (re == null || re.length() < 8)
			throw new CardException("6700");
		// Lc is data.length()/2 + 4, so data "1122" gives 6 (2 data bytes plus the MAC). The
		// offset is encoded as a single byte.
		String apdu = "04D695" + ByteUtil.hexToStr(ByteUtil.intToHex(offset, 1))
				+ ByteUtil.hexToStr(ByteUtil.intToHex((data.length() / 2 + 4), 1)) + data;
		re = re.substring(0, re.length() - 4);
		String mac = PBOC3DES.PBOC_3DES_MAC(re + "00000000", apdu,
				WriteCardKey, 0);
		// A null MAC, or one of 8 chars or fewer, ends the method quietly: nothing is written, no
		// exception is thrown and unReset is skipped.
		if (mac != null && mac.length() > 8) {
			mac = mac.substring(0, 8);
		} else {
			return;
		}
		sendApdu(apdu + mac, waitTime, false);
		unReset();
	}

	/**
	 * 写CPU卡0A文件（04D68A），已测流程:<br>
	 * 1.00A4000002DF01<br>
	 * 2.0084000004 凭卡片返回的随机数生成MAC<br>
	 * 3.发送04D68A + 偏移 + 长度 + data + MAC
	 * 
	 * @param offset
	 *            写入偏移
	 * @param data
	 *            写入数据（十六进制）
	 * @param WriteCardKey
	 *            写卡密钥（16字节十六进制）
	 */
	public void Write0AFile(int offset, String data, String WriteCardKey)
			throws CardException {
		if (WriteCardKey == null || WriteCardKey.length() != 32)
			throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
		if (data == null || data.length() == 0 || data.length() > 502)
			throw new CardException("1014", CardErrorUtil.getErrorMsg("1014"));
		sendApdu("00A4000002DF01", waitTime, false);// 选中天燃气应用环境
		String re = sendApdu("0084000004", waitTime, false);// 获取随机数
		// 交互写指令
		if (re == null || re.length() < 8)
			throw new CardException("6700");
		// Same as WriteCommonFile, except that P1 0x8A targets file 0x0A, which holds the card
		// number and the gas random.
		String apdu = "04D68A" + ByteUtil.hexToStr(ByteUtil.intToHex(offset, 1))
				+ ByteUtil.hexToStr(ByteUtil.intToHex((data.length() / 2 + 4), 1)) + data;
		re = re.substring(0, re.length() - 4);
		String mac = PBOC3DES.PBOC_3DES_MAC(re + "00000000", apdu,
				WriteCardKey, 0);
		if (mac != null && mac.length() > 8) {
			mac = mac.substring(0, 8);
		} else {
			return;
		}
		sendApdu(apdu + mac, waitTime, false);
		unReset();
	}

	/**
	 * 读取卡内余额
	 * 
	 * @return 卡内余额单位:分
	 */
	@Override
	public int getBalance() throws CardException {
		int balance = -1;
		sendApdu("00A4000002DF01", waitTime, false);
		// The whole reply is converted, status word included. hexToInt reads only the first 4
		// bytes, so the status bytes are ignored.
		byte[] balByte = ByteUtil.hexStr2Byte(sendApdu("805C000204", waitTime,
				false));
		// The result stays -1 only when the conversion yields null.
		if (balByte != null) {
			balance = ByteUtil.hexToInt(balByte, 0, 4);
		}
		unReset();
		return balance;
	}

	/**
	 * 读取卡类型
	 * 
	 * @return 卡类型
	 */
	@Override
	public String getCardType() throws CardException {
		String cardType = null;
		sendApdu("00A4000002DF01", waitTime, false);
		// Reads 1 byte at offset 8 of file 0x15, the byte that ReadCPUCardInfo returns as
		// CardType.
		byte[] btByte = ByteUtil.hexStr2Byte(sendApdu("00B0950801", waitTime,
				false));
		if (btByte != null) {
			cardType = ByteUtil.hexToStr(btByte, 0, 1);
		}
		unReset();
		return cardType;
	}

	/**
	 * 读取卡随机数,用于写卡时传递数值
	 * 
	 * @return 卡内的12字节随机数
	 */
	@Override
	public String getPayRandom() throws CardException {
		String lRandom = null;
		sendApdu("00A4000002DF01", waitTime, false);
		// Reads the same 12 bytes at offset 0x23 of file 0x0A that ReadCPUCardInfo returns as
		// GasRandom and WriteCPUCardGas overwrites.
		byte[] lrByte = ByteUtil.hexStr2Byte(sendApdu("00B08A230C", waitTime,
				false));
		if (lrByte != null) {
			lRandom = ByteUtil.hexToStr(lrByte, 0, 12);
		}
		unReset();
		return lRandom;
	}
}
