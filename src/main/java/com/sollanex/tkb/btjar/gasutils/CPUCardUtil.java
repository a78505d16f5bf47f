/*
 * Drives a gas CPU card through the shared Bluetooth helper. Each card operation first requires a
 * connected helper, then sends a fixed sequence of hex command strings and slices the hex replies.
 * ReadCPUCardInfo fills the cardRandom and cardSerial fields, which InitWriteCPUCardGas later
 * copies into its result, so that read must come first in a purchase. WriteCPUCardGas then
 * forwards the security-module data and writes two MAC-protected records with a caller-supplied
 * 32-character key. Most methods end with unReset, and CardExceptions from sendApdu propagate to
 * the caller.
 */
package com.sollanex.tkb.btjar.gasutils;

import com.sollanex.tkb.btjar.exception.CardException;
import com.sollanex.tkb.btjar.utils.ByteUtil;
import com.sollanex.tkb.btjar.utils.CardErrorUtil;
import com.sollanex.tkb.btjar.utils.PBOC3DES;

import java.util.Hashtable;

public class CPUCardUtil extends BaseCardUtil {
	private static CPUCardUtil cpuCardUtil;
	@SuppressWarnings("unused")
	private static final String TAG = CPUCardUtil.class.getSimpleName();

	private static final byte[] money_no = { 0x00, 0x00, 0x00, 0x00 };
	/**
	 * Filled by ReadCPUCardInfo and later copied by InitWriteCPUCardGas; until a read runs, both
	 * hold their initial contents.
	 */
	private byte[] cardRandom = new byte[8];
	private byte[] cardSerial = new byte[8];

	/**
	 * 单例方法
	 */
	public static CPUCardUtil getInstrance() {
		// Lazily creates one shared instance on the first call; later calls return that same
		// instance.
		if (cpuCardUtil == null) {
			cpuCardUtil = new CPUCardUtil();
		}
		return cpuCardUtil;
	}

	private CPUCardUtil() {
	}

	/**
	 * 获取卡唯一号和安全模块随机数
	 * 
	 * @return String
	 */
	public String getCDNAndRandom() throws CardException {
		// Builds 64 hex characters: the 16-byte unique-number reply with its 8-byte halves swapped
		// (32 characters), then the card random and the MAC reply, each with its last four status
		// characters removed.
		StringBuffer RecvData = new StringBuffer();
		if (bThHelper == null || !bThHelper.isConnected()) {
			throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
		}
		
		String re;
		bThHelper.sendApdu("62", waitTime,false);
		bThHelper.sendApdu("6f00A4000002DF01", waitTime,false);
		re = bThHelper.sendApdu("6f00B0880010", waitTime,false);// 取卡唯一
		// Characters 16 to 31 are stored before characters 0 to 15. A reply shorter than 32
		// characters makes substring throw.
		RecvData.append(re.substring(16, 32));
		RecvData.append(re.substring(0, 16));
		re = bThHelper.sendApdu("6f0084000008", waitTime,false);// 读随机数
		RecvData.append(re.substring(0, re.length() - 4));
		// The random just read, minus its status, is appended to the MAC command, so the MAC
		// request depends on the read before it.
		re = bThHelper.sendApdu("6f0088000208"
				+ re.substring(0, re.length() - 4), waitTime,false);// 读取MAC
		RecvData.append(re.substring(0, re.length() - 4));

		String result;
		// Any other length returns null after powering the card down. On success the card is left
		// powered.
		if (RecvData.length() == 64) {
			result = RecvData.toString();
		} else {
			unReset();
			result = null;
		}
		return result;
	}

	/**
	 * 读CPU卡
	 * 
	 * @return Hashtable<String, String>
	 */
	public Hashtable<String, String> ReadCPUCardInfo() throws CardException {
		Hashtable<String, String> cardInfo = new Hashtable<String, String>();
		// Joins the data parts of seven replies in order. The offsets below assume they give 8, 1,
		// 12, 16, 4, 8 and 8 bytes, a 57-byte buffer: card number 0-7, type 8, reader random 9-20,
		// unique number 21-36, balance 37-40, random 41-48, MAC 49-56.
		StringBuffer recvSB = new StringBuffer();

		if (bThHelper == null || !bThHelper.isConnected()) {
			throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
		}
		
		String re;
		bThHelper.sendApdu("62", waitTime,false);
		bThHelper.sendApdu("6f00A4000002DF01", waitTime,false);

		re = bThHelper.sendApdu("6f00B08A0C08", waitTime,false);
		recvSB.append(re.substring(0, re.length() - 4));

		re = bThHelper.sendApdu("6f00B0950801", waitTime,false);// 读卡类型
		recvSB.append(re.substring(0, re.length() - 4));

		re = bThHelper.sendApdu("6f00B08A230C", waitTime,false);// 读读卡器随机数
		recvSB.append(re.substring(0, re.length() - 4));

		re = bThHelper.sendApdu("6f00B0880010", waitTime,false);// 取卡唯一、信息保护MAC
		recvSB.append(re.substring(0, re.length() - 4));

		re = bThHelper.sendApdu("6f805C000204", waitTime,false);// 余额
		recvSB.append(re.substring(0, re.length() - 4));

		re = bThHelper.sendApdu("6f0084000008", waitTime,false);// 读随机数
		recvSB.append(re.substring(0, re.length() - 4));
		re = bThHelper.sendApdu("6f0088000208"
				+ re.substring(0, re.length() - 4), waitTime,false);// 读取MAC
		recvSB.append(re.substring(0, re.length() - 4));

		byte[] readCPU = ByteUtil.hexStr2Byte(recvSB.toString());
		byte[] money = new byte[4];

		// A shorter buffer makes arraycopy throw. That is reported as CardException code -1
		// without powering the card down.
		try {
			byte[] cardN = new byte[8];// 卡号号
			System.arraycopy(readCPU, 0, cardN, 0, cardN.length);
			byte[] gasRan = new byte[12];// 读卡器随机数
			System.arraycopy(readCPU, 9, gasRan, 0, gasRan.length);
			// Bytes 21-28 and 29-36, the two halves of the unique-number reply, overwrite the
			// fields that InitWriteCPUCardGas reuses.
			System.arraycopy(readCPU, 21, cardRandom, 0, cardRandom.length);
			System.arraycopy(readCPU, 29, cardSerial, 0, cardSerial.length);
			byte[] random = new byte[16];// 读卡器随机数+取卡唯一MAC标记
			System.arraycopy(readCPU, 41, random, 0, random.length);
			System.arraycopy(readCPU, 37, money, 0, money.length);

			// HSMInfo is 32 bytes: cardSerial, then cardRandom, then the random plus MAC from
			// offset 41. The unique-number halves therefore appear swapped relative to the reply.
			byte[] hamInfo = new byte[32]; // 安全模块信息
			System.arraycopy(cardSerial, 0, hamInfo, 0, cardSerial.length);
			System.arraycopy(cardRandom, 0, hamInfo, 8, cardRandom.length);
			System.arraycopy(random, 0, hamInfo, 16, random.length);

			cardInfo.put("CardNo", ByteUtil.hexToStr(cardN));// 卡号号
			cardInfo.put("GasRandom", ByteUtil.hexToStr(gasRan));// 读卡器随机数
			cardInfo.put("HSMInfo", ByteUtil.hexToStr(hamInfo));// 安全模块信息

			cardInfo.put("Money", ByteUtil.hexToStr(money));
			cardInfo.put("CardType", ByteUtil.hexToStr(readCPU, 8, 1));// 卡类型
			unReset();
			return cardInfo;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CardException("-1", "未知错误");
		}
	}

	/**
	 * 初始化CPU卡圈存文件(购气,写入金额)
	 * 
	 * @param GASNum
	 *            购气量
	 * @return String 内核处理圈存信息
	 */
	public String InitWriteCPUCardGas(int GASNum, String TerminalID) throws CardException {
		// The amount is scaled by 100 (for example, GASNum 25 gives 2500) and sent as four bytes
		// from ByteUtil.intToHex.
		int gasAmount = (GASNum * 100);
		String apdu;

		if (bThHelper == null || !bThHelper.isConnected()) {
			throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
		}
		
		bThHelper.sendApdu("62", waitTime,false);
		bThHelper.sendApdu("6f00A4000002DF01", waitTime,false);// 选择文件
		bThHelper.sendApdu("6f00200000021234", waitTime,false);// 发送密码
		// TerminalID is appended untrimmed here but is trimmed before the byte conversion below.
		apdu = "6f805000020B02"
				+ ByteUtil.hexToStr(ByteUtil.intToHex(gasAmount, 4))
				+ TerminalID;
		String re = bThHelper.sendApdu(apdu, waitTime,false);// 将充值金额写入内核

		// Strips the four status characters, leaving the data bytes that go to offset 26 of the
		// result.
		byte[] resetCPU = ByteUtil.hexStr2Byte(re.substring(0, re.length() - 4));
		// Layout: cardSerial at 0-7, cardRandom at 8-15, amount at 16-19, terminal bytes from 20,
		// reply from 26. A 6-byte terminal ID and a 16-byte reply fill all 42 bytes, and a longer
		// reply makes arraycopy throw. The card is not powered down in this method.
		byte[] reslAll = new byte[42];
		System.arraycopy(cardSerial, 0, reslAll, 0, cardSerial.length);
		System.arraycopy(cardRandom, 0, reslAll, 8, cardRandom.length);
		System.arraycopy(ByteUtil.intToHex(gasAmount, 4), 0, reslAll, 16, 4);
		System.arraycopy(ByteUtil.hexStr2Byte(TerminalID.trim()), 0, reslAll,
				20, ByteUtil.hexStr2Byte(TerminalID.trim()).length);
		System.arraycopy(resetCPU, 0, reslAll, 26, resetCPU.length);
		return ByteUtil.hexToStr(reslAll);
	}

	/**
	 * 写CPU卡圈存文件(购气,写入金额)
	 * 
	 * @param HSMInfo
	 *            安全模块信息
	 * @param WriteCardKey
	 *            写卡密钥
	 * @param newGasRandom
	 *            购气更新后的购气随机数
	 * @return int 0成功, -2购气随机数写入失败, -1传气充值属性标写入失败
	 */
	public int WriteCPUCardGas(String HSMInfo, String WriteCardKey,
			String newGasRandom) throws CardException {
		// Stays 0 unless a MAC cannot be made or the card rejects a write. If both steps fail the
		// result is -2, because the later assignment wins.
		int reStatus = 0;
		String re;
		String mac = null;

		if (bThHelper == null || !bThHelper.isConnected()) {
			throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
		}

		// Only emptiness is checked for HSMInfo and newGasRandom, while the key must be exactly 32
		// hex characters.
		if (HSMInfo == null || HSMInfo.length() == 0
				|| newGasRandom == null || newGasRandom.length() == 0) {
			throw new CardException("1014", CardErrorUtil.getErrorMsg("1014"));
		}

		if (WriteCardKey == null || WriteCardKey.length() != 32) {
			throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
		}
		
		// The reply to this command is not examined, so both record writes proceed regardless.
		bThHelper.sendApdu("6f805200000B" + HSMInfo, waitTime,false);// 将充值金额写入内核
		bThHelper.sendApdu("6f00A4000002DF01", waitTime,false);// 选择文件

		re = bThHelper.sendApdu("6f0084000004", waitTime,false);// 读随机数
		// At least eight characters are needed so something remains after the status is stripped.
		// The random plus eight zero characters is the MAC's first input, and the result is cut to
		// its first eight hex characters.
		if (re != null && re.length() >= 8) {
			re = re.substring(0, re.length() - 4);
			mac = PBOC3DES.PBOC_3DES_MAC(re + "00000000",
					"04D695080511", WriteCardKey, PBOC3DES.HEX);
			if (mac != null && mac.length() > 8) {
				mac = mac.substring(0, 8);
			}
		}
		// With no MAC, or a reply not ending in 9000, reStatus becomes -1, but the second write
		// still runs.
		if (mac != null && mac.length() >= 8) {
			re = bThHelper.sendApdu("6f04D695080511" + mac, waitTime,false); // 写传气充值属性标MAC
			if (re == null || !re.endsWith("9000")) {
				reStatus = -1;
			}
		} else {
			reStatus = -1;
		}

		// A fresh random is fetched for the second MAC rather than reusing the first one.
		bThHelper.sendApdu("6f00A4000002DF01", waitTime,false);// 选择文件
		re = bThHelper.sendApdu("6f0084000004", waitTime,false);// 读随机数
		mac = null;
		if (newGasRandom != null && re != null && re.length() >= 8) {
			re = re.substring(0, re.length() - 4);
			mac = PBOC3DES.PBOC_3DES_MAC(re + "00000000",
					"04D68A2310" + newGasRandom, WriteCardKey, PBOC3DES.HEX);
			if (mac != null && mac.length() > 8) {
				mac = mac.substring(0, 8);
			}
		}
		if (mac != null && mac.length() >= 8) {
			// The MAC was computed over the same header and newGasRandom text that is sent here.
			re = bThHelper.sendApdu("6f04D68A2310" + newGasRandom + mac, waitTime,false);// 写购气随机数,
			if (re == null || !re.endsWith("9000")) {
				reStatus = -2;
			}
		} else {
			reStatus = -2;
		}
		unReset();
		return reStatus;
	}

	/**
	 * 写公共文件
	 * 
	 * @param offset
	 *            偏移量
	 * @param data
	 *            写入的数据
	 * @param WriteCardKey
	 *            写卡密钥
	 */
	public void WriteCommonFile(int offset, String data, String WriteCardKey) throws CardException {
		String re;
		String mac;

		if (bThHelper == null || !bThHelper.isConnected()) {
			throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
		}
		
		if (WriteCardKey == null || WriteCardKey.length() != 32) {
			throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
		}

		// Data is hex of at most 502 characters (251 bytes). The length byte below, data bytes
		// plus 4 MAC bytes, therefore peaks at 251 + 4 = 255 and still fits in one byte.
		if (data == null || data.length() == 0 || data.length() > 250 * 2 + 2) {
			throw new CardException("1014", CardErrorUtil.getErrorMsg("1014"));
		}

		bThHelper.sendApdu("62", waitTime,false);
		
		bThHelper.sendApdu("6f00A4000002DF01", waitTime,false);// 选择文件
		re = bThHelper.sendApdu("6f0084000004", waitTime,false);// 读随机数
		// A missing or short random reply powers the card down and throws without writing.
		if (re == null || re.length() < 8) {
			unReset();
			throw new CardException("-1", "未知错误");
		}
		// 命令头 + 偏移量1字节 + 长度1字节 + 数据
		mac = "04D695" + ByteUtil.hexToStr(ByteUtil.intToHex(offset, 1))
				+ ByteUtil.hexToStr(ByteUtil.intToHex(data.length() / 2 + 4, 1))
				+ data;
		re = re.substring(0, re.length() - 4);

		mac = PBOC3DES.PBOC_3DES_MAC(re + "00000000", mac, WriteCardKey,
				PBOC3DES.HEX);
		// A null MAC, or one of eight characters or fewer, skips the write and returns normally
		// with the card still powered.
		if (mac != null && mac.length() > 8) {
			mac = mac.substring(0, 8);

			re = bThHelper.sendApdu("6f04D695" + ByteUtil.hexToStr(ByteUtil.intToHex(offset, 1))
					+ ByteUtil.hexToStr(ByteUtil.intToHex(data.length() / 2 + 4, 1))
					+ data + mac, waitTime,false);

			// Power is removed before the reply is checked, so a rejected write still ends with
			// the card powered down.
			unReset();
			if (re == null || !re.endsWith("9000")) {
				throw new CardException("-1", "未知错误");
			}
		}
	}

	/**
	 * 写0A文件
	 * 
	 * @param offset
	 *            偏移量
	 * @param data
	 *            写入的数据
	 * @param WriteCardKey
	 *            写卡密钥
	 */
	public void Write0AFile(int offset, String data, String WriteCardKey) throws CardException {
		String re;
		String mac;

		if (bThHelper == null || !bThHelper.isConnected()) {
			throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
		}

		if (WriteCardKey == null || WriteCardKey.length() != 32) {
			throw new CardException("1015", CardErrorUtil.getErrorMsg("1015"));
		}

		if (data == null || data.length() == 0 || data.length() > 250 * 2 + 2) {
			throw new CardException("1014", CardErrorUtil.getErrorMsg("1014"));
		}

		bThHelper.sendApdu("62", waitTime,false);
		bThHelper.sendApdu("6f00A4000002DF01", waitTime,false);// 选择文件
		re = bThHelper.sendApdu("6f0084000004", waitTime,false);// 读随机数
		if (re == null || re.length() < 8) {
			unReset();
			throw new CardException("-1", "未知错误");
		}
		// 命令头 + 偏移量1字节 + 长度1字节 + 数据
		mac = "04D68A" + ByteUtil.hexToStr(ByteUtil.intToHex(offset, 1))
				+ ByteUtil.hexToStr(ByteUtil.intToHex(data.length() / 2 + 4, 1))
				+ data;
		re = re.substring(0, re.length() - 4);

		mac = PBOC3DES.PBOC_3DES_MAC(re + "00000000", mac, WriteCardKey,
				PBOC3DES.HEX);
		if (mac != null && mac.length() > 8) {
			mac = mac.substring(0, 8);

			re = bThHelper.sendApdu("6f04D68A" + ByteUtil.hexToStr(ByteUtil.intToHex(offset, 1))
					+ ByteUtil.hexToStr(ByteUtil.intToHex(data.length() / 2 + 4, 1))
					+ data + mac, waitTime,false);

			unReset();
			if (re == null || !re.endsWith("9000")) {
				throw new CardException("-1", "未知错误");
			}
		}
	}

	/**
	 * 获取卡中余额
	 * 
	 * @return int 成功-余额(分),失败-1
	 */
	public int getBalance() throws CardException {
		int balance = -1;
		byte[] balByte;

		if (bThHelper == null || !bThHelper.isConnected()) {
			throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
		}
		
		bThHelper.sendApdu("62", waitTime,false);
		bThHelper.sendApdu("6f00A4000002DF01", waitTime,false);
		// The whole reply, status included, is converted, and only its first four bytes become the
		// balance. The value stays -1 when conversion returns null.
		balByte = ByteUtil.hexStr2Byte(bThHelper.sendApdu("6f805C000204", waitTime,false));
		if (balByte != null) {
			balance = ByteUtil.hexToInt(balByte, 0, 4);
		}
		unReset();
		return balance;
	}

	/**
	 * 获取卡类型
	 * 
	 * @return String 成功 类型,失败null
	 */
	public String getCardType() throws CardException {
		String cardType = null;
		byte[] btByte;

		if (bThHelper == null || !bThHelper.isConnected()) {
			throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
		}
		
		bThHelper.sendApdu("62", waitTime,false);
		bThHelper.sendApdu("6f00A4000002DF01", waitTime,false);
		// Only the first reply byte is returned, as hex.
		btByte = ByteUtil.hexStr2Byte(bThHelper.sendApdu("6f00B0950801", waitTime,false));
		if (btByte != null) {
			cardType = ByteUtil.hexToStr(btByte, 0, 1);
		}
		unReset();
		return cardType;
	}

	/**
	 * 获取支付随机数
	 */
	public String getPayRandom() throws CardException {
		String lRandom = null;
		byte[] lrByte;

		if (bThHelper == null || !bThHelper.isConnected()) {
			throw new CardException("9998", CardErrorUtil.getErrorMsg("9998"));
		}
		
		bThHelper.sendApdu("62", waitTime,false);
		bThHelper.sendApdu("6f00A4000002DF01", waitTime,false);
		// Takes the first 12 bytes of the reply, the same record that ReadCPUCardInfo returns as
		// GasRandom.
		lrByte = ByteUtil.hexStr2Byte(bThHelper.sendApdu("6f00B08A230C", waitTime,false));
		if (lrByte != null) {
			lRandom = ByteUtil.hexToStr(lrByte, 0, 12);
		}
		unReset();
		return lRandom;
	}

}
