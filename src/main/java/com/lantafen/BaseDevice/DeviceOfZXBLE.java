/*
 * Implements the IDevices card-reader interface as a single shared instance that talks to the
 * reader through the static Bluetooth helper. Logic-card operations (24, 4442 and 102 cards) build
 * short byte commands, turn them into hex strings and send them through zxSendApduLogic. CPU-card
 * operations go through SendApdu and zxSendApduCPU, which adds a "6f" prefix to every command
 * except the two reset strings. The 1608 operations are handed to a Card1608Util that InitDevice
 * creates, so InitDevice must run before any 1608 call. Most CPU workflows are handed to three
 * card-stream objects built in getInstance. Writes and verifies succeed only when the reply ends
 * in "9000".
 */
package com.lantafen.BaseDevice;

import android.content.Context;
import android.os.Handler;

import com.lantafen.BasePBOC.CardException;
import com.lantafen.utilsEnum.EnumECode;
import com.sollanex.tkb.btjar.gasutils.Card1608Util;
import com.sollanex.tkb.btjar.helper.BlueToothHelper;
import com.sollanex.tkb.btjar.utils.ByteUtil;

import java.nio.ByteBuffer;
import java.util.Hashtable;

public class DeviceOfZXBLE implements IDevices {
	private static final String TAG = "DeviceZXBLE";
	
	/**
	 * Assigned from outside this class; while it is null or not connected, every send returns
	 * null, so each read reports failure and each checkCard caller sees -1.
	 */
	public static BlueToothHelper bthHelper = null;
	
	private static Card1608Util mCardUtil1608 = null;
	private static CPUCardStreamCN mCpuCN = null;
	private static CPUCardStreamTX mCpuTX = null;
	private static CPUCardStreamZR mCpuZR = null;
	private byte[] reset442 = new byte[] { (byte) 0x63, (byte) 0x03}; //4442卡复位
	private byte[] reset102 = new byte[] { (byte) 0x63, (byte) 0x02}; //102卡复位
	private byte[] reset24  = new byte[] { (byte) 0x63, (byte) 0x00}; //24卡/CPU卡复位
	private byte[] unReset  = new byte[] { (byte) 0x6E, (byte) 0x00}; //关闭卡片（下电）
	/**
	 * Timeout in milliseconds for every send here except the probes in getCPUCardFactory, which
	 * pass 3000 directly, and the 1608 helper, which gets its own 15000.
	 */
	private int waitTime = 3000; //操作超时时间默认3秒
	/**
	 * 采用Holder模式获取单例对象
	 * 
	 */
	private static class DeviceObjectUtil {
		private static final DeviceOfZXBLE INSTANCE = new DeviceOfZXBLE();
	}
	private DeviceOfZXBLE() {
		//私有构造方法，不允许外部另行建立对象
	}
	
	/**
	 * The three stream objects are rebuilt whenever any of them is null, so they exist after the
	 * first call; each receives the singleton and sends its commands back through it.
	 */
	public final static DeviceOfZXBLE getInstance() {
		if (mCpuCN == null || mCpuTX == null || mCpuZR == null) {
			mCpuCN = new CPUCardStreamCN(DeviceObjectUtil.INSTANCE);
			mCpuTX = new CPUCardStreamTX(DeviceObjectUtil.INSTANCE);
			mCpuZR = new CPUCardStreamZR(DeviceObjectUtil.INSTANCE);
		}
		return DeviceObjectUtil.INSTANCE;
	}

	/**
	 * 初始化设备
	 * 
	 * @param context
	 */
	@Override
	public boolean InitDevice(Context context) {
		// Each call replaces the previous helper, and its 15000 ms timeout is separate from
		// waitTime.
		mCardUtil1608 = new Card1608Util();
		mCardUtil1608.setWaitTime(15000);
		return true;
	}

	/**
	 * 关闭设备
	 * 
	 */
	@Override
	public void CloseDevice() {
		// Sends the power-down bytes on the logic path, so no "6f" prefix is added, and the reply
		// is ignored.
		zxSendApduLogic(ByteUtil.hexToStr(unReset), waitTime, false);
	}

	/**
	 * 返回TerminalID
	 * 
	 * @return
	 */
	@Override
	public String GetTerminalID() {
		return "000000000000";
	}
	
	
	/**
	 * 返回扩展TerminalID
	 * @return
	 */
	@Override
	public String GetTerminalIDEx() {
		return "000000000000";
	}
	

	/**
	 * 返回true，认为设备没有掉线
	 * 
	 */
	@Override
	public boolean CardTesting() {
		return true;
	}

	/**
	 * Sends a reset command, for example {0x63, 0x03} as "6303", and returns the first reply byte,
	 * or -1 when there is no reply; each caller compares it with the value for its own card type.
	 */
	private byte checkCard(byte[] bCardReset){
		String adpu = ByteUtil.hexToStr(bCardReset);
        String recv = zxSendApduLogic(adpu, waitTime, false);
        byte b = -1;
        if (recv != null) {
            byte[] data = ByteUtil.hexStr2Byte(recv);
            b = data[0];
        }
        return b;
	}
	@Override
	public boolean CheckCard24() {
		// CheckCardCPU sends the same reset and expects 1 instead of 4, so one reset reply tells
		// the two card types apart.
		return checkCard(reset24) == 4;
	}

	/**
	 * 读24卡，缓冲区数据
	 * 
	 * 
	 */
	@Override
	public boolean ReadDataOf24Card(int offset, int len, byte[] dataR) {
		boolean z = true;
		// The command is 0x22, offset, len, with each value cut to one byte, so 256 becomes 0. Any
		// reply counts as success, because no status word is checked, and its first len bytes go
		// into dataR.
		byte[] readApdu = new byte[] { (byte) 0x22, (byte) offset, (byte) len};
		String re = zxSendApduLogic(ByteUtil.hexToStr(readApdu), waitTime, false);
		if (re != null) {
			byte[] recvByte = ByteUtil.hexStr2Byte(re);
			System.arraycopy(recvByte, 0, dataR, 0, len);
		} else {
			z = false;
		}
		return z;
	}

	/**
	 * 写24卡，缓冲区数据
	 * 
	 * 
	 */
	@Override
	public boolean WriteDataOf24Card(int offset, int len, byte[] dataW) {
		byte[] writeDataHead = new byte[] { 0x21, (byte) offset, (byte) len};
		// Every byte of dataW is appended after the header, whatever len says.
		byte[] writeDataApdu = ByteUtil.bytePlus(writeDataHead, dataW);
		
		String re = zxSendApduLogic(ByteUtil.hexToStr(writeDataApdu), waitTime, false);
		// Accepts only a reply of at least four hex characters ending in "9000": "AB9000" passes,
		// while null, "" or "6A82" return false.
		if (re == null || re.equals("") || re.length() < 4 || !re.substring(re.length() - 4).equals("9000")) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * 判断4442卡是否ok
	 * 
	 */
	@Override
	public boolean CheckCard442() {
		return checkCard(reset442) == 3;
	}

	/**
	 * 读4442卡数据
	 * 
	 * 
	 */
	@Override
	public boolean ReadDataOf442Card(int offset, int len, byte[] bData) {
		boolean z = true;
		byte[] readApdu = new byte[] { (byte) 0x30, (byte) offset, (byte) len};
		String re = zxSendApduLogic(ByteUtil.hexToStr(readApdu), waitTime, false);
		if (re != null) {
			byte[] recvByte = ByteUtil.hexStr2Byte(re);
			System.arraycopy(recvByte, 0, bData, 0, len);
		} else {
			z = false;
		}
		return z;
	}

	/**
	 * 写4442卡数据
	 * 
	 * 
	 */
	@Override
	public boolean WriteDataOf442Card(int offset, int len, byte[] bData) {
		// Copies only the first len bytes, so extra bytes in a larger caller buffer are not sent.
		byte[] bWriteData = new byte[len];
		System.arraycopy(bData, 0, bWriteData, 0, len);
		
		byte[] dataHead = new byte[] { 0x38, (byte) offset, (byte) len};
		byte[] writeDataApdu = ByteUtil.bytePlus(dataHead, bWriteData);
		
		String re = zxSendApduLogic(ByteUtil.hexToStr(writeDataApdu), waitTime, false);
		if (re == null || re.equals("") || re.length() < 4 || !re.substring(re.length() - 4).equals("9000")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 读计数器
	 * 
	 */
	@Override
	public boolean ReadCounter(byte[] iData) {
		// Sends nothing to the card; it always writes 0x03 and reports success.
		iData[0] = 0x03;
		return true;
	}

	/**
	 * 校验口令
	 * 
	 */
	@Override
	public boolean VerifyPSW(int len, byte[] bKey) {
		byte[] key1Head = new byte[] { 0x33};
		// The command is the single byte 0x33 followed by every byte of bKey.
		byte[] key1Apdu = ByteUtil.bytePlus(key1Head, bKey);
		
		String re = zxSendApduLogic(ByteUtil.hexToStr(key1Apdu), waitTime, false);
		if (re == null || re.equals("") || re.length() < 4 || !re.substring(re.length() - 4).equals("9000")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 更新口令
	 * 
	 */
	@Override
	public boolean UpdatePSW(int len, byte[] bKey) {
		byte[] key2Head = new byte[] { 0x32};
		// Same layout as VerifyPSW, but with command byte 0x32.
		byte[] key2Apdu = ByteUtil.bytePlus(key2Head, bKey);
		
		String re = zxSendApduLogic(ByteUtil.hexToStr(key2Apdu), waitTime, false);
		if (re == null || re.equals("") || re.length() < 4 || !re.substring(re.length() - 4).equals("9000")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断102卡是否ok
	 * 
	 */
	@Override
	public boolean CheckCard102() {
		return checkCard(reset102) == 2;
	}

	/**
	 * 读102Card
	 * 
	 * 
	 */
	@Override
	public boolean ReadDataOf102Card(int zone, int offset, int len, byte[] bData) {
		boolean z = false;
		byte addr;
		// Zones map to base addresses 0, 22 and 92; any other zone returns false before anything
		// is sent.
		if (zone == 0) {
			addr = (byte) (offset + 0);
		} else if (zone == 1) {
			addr = (byte) (offset + 22);
		} else if (zone == 2) {
			addr = (byte) (offset + 92);
		} else {
			return z;
		}
		// The address is sent as two nibble bytes. Zone 1, offset 10 gives 32 = 0x20, sent as
		// 0x02, 0x00. Zone 2, offset 40 gives 132, which becomes the negative byte 0x84, but the &
		// 0xf mask still yields 0x08, 0x04.
		byte[] readApdu = new byte[] {(byte) 0x12, (byte) ((addr >> 4) & 0xf), (byte) (addr & 0xf), (byte) len};
		String readDate = zxSendApduLogic(ByteUtil.hexToStr(readApdu), waitTime, false);
		if (readDate != null) {
            byte[] recvByte = ByteUtil.hexStr2Byte(readDate);
            System.arraycopy(recvByte, 0, bData, 0, len);
            z = true;
        } else {
            z = false;
        }
		return z;
	}

	/**
	 * 写102Card
	 * 
	 * 
	 */
	@Override
	public boolean WriteDataOf102Card(int zone, int offset, int len, byte[] bData) {
		boolean z = false;
		byte dataAddr;
		if (zone == 0) {
			dataAddr = (byte)(offset + 0);
		} else if (zone == 1) {
			dataAddr = (byte)(offset + 22);
		} else if (zone == 2) {
			dataAddr = (byte)(offset + 92);
		} else {
			return z;
		}
		// Same nibble encoding as the read, with command 0x11 and then all of bData appended.
		byte[] EZDataApduHead = new byte[] { (byte) 0x11, (byte) ((dataAddr >> 4) & 0xf), (byte) (dataAddr & 0xf), (byte) len};
		byte[] EZDataApdu = ByteUtil.bytePlus(EZDataApduHead, bData);
		if (EZDataApdu != null) {
			String re = zxSendApduLogic(ByteUtil.hexToStr(EZDataApdu), waitTime, false);
			if (re == null || re.equals("") || re.length() < 4 || !re.substring(re.length() - 4).equals("9000")) {
	            z = false;
	        } else {
	            z = true;
	        }
		}
		return z;
	}

	/**
	 * 校验102卡用户密码
	 * 
	 */
	@Override
	public boolean Verify102UserKey(int len, byte[] bKey) {
		boolean bUpDateRtn = false;
		// 复位102卡
		zxSendApduLogic(ByteUtil.hexToStr(reset102), waitTime, false);
		byte[] userKeyApdu =new byte[len + 1];
		userKeyApdu[0] = (byte) 0x13;
		// bKey must be no longer than len, or arraycopy throws; if it is shorter, the tail of the
		// command stays zero.
		System.arraycopy(bKey, 0, userKeyApdu, 1, bKey.length);
		String re = zxSendApduLogic(ByteUtil.hexToStr(userKeyApdu), waitTime, false);
		if (re == null || re.equals("") || re.length() < 4 || !re.substring(re.length() - 4).equals("9000")) {
			return bUpDateRtn;
		} else {
			bUpDateRtn = true;
		}
		return bUpDateRtn;
		
	}
	/**
	 * 更新102卡用户密码
	 * 
	 */
	@Override
	public boolean Update102UserKey(int len, byte[] bKey) {
		// put throws BufferOverflowException if bKey is longer than len; if it is shorter, array()
		// still returns len + 1 bytes, with zeros at the end.
		ByteBuffer newKeyBuff = ByteBuffer.allocate(len + 1);
        newKeyBuff.put((byte) 0x14);
        newKeyBuff.put(bKey);

        String re = zxSendApduLogic(ByteUtil.hexToStr(newKeyBuff.array()), waitTime, false);
        if (re == null || re.equals("") || re.length() < 4 || !re.substring(re.length() - 4).equals("9000")) {
            return false;
        } else {
            return true;
		}
		
	}
	
	/**
	 * 读Ezkey
	 * 
	 * 
	 */
	@Override
	public boolean GetEzKey(int zone, int len, byte[] bKey) {
		boolean z = false;
		byte addr;
		// Fixed key addresses are sent as nibbles, 0x05 0x06 for zone 1 and 0x09 0x0C for zone 2,
		// using the same 0x12 read command as ReadDataOf102Card.
		if (zone == 1) {
			addr = 0x56;
		} else if (zone == 2) {
			addr = (byte) 0x9C;
		} else {
			return z;
		}
		byte[] readApdu = new byte[] {(byte) 0x12, (byte) ((addr >> 4) & 0xf), (byte) (addr & 0xf), (byte) len};
		String readDate = zxSendApduLogic(ByteUtil.hexToStr(readApdu), waitTime, false);
		if (readDate != null) {
            byte[] recvByte = ByteUtil.hexStr2Byte(readDate);
            System.arraycopy(recvByte, 0, bKey, 0, len);
            z = true;
        } else {
            z = false;
        }
		return z;
	}

	/**
	 * 校验Ezkey
	 * 
	 * 
	 */
	@Override
	public boolean Verify102EzKey(int zone, int len, byte[] bKey) {
		boolean z = false;
		byte keyAddr;
		if (zone == 1) {
			keyAddr = 0x56;
		} else if (zone == 2) {
			keyAddr = (byte)(0x9C);
		} else {
			return z;
		}
		// Unlike the data commands, this header carries no length byte, so the whole bKey follows
		// the address directly.
		byte[] EZKeyApduHead = new byte[] { (byte)0x15, (byte) ((keyAddr>>4)&0xf), (byte)(keyAddr&0xf)};
		byte[] EZKeyApdu = ByteUtil.bytePlus(EZKeyApduHead, bKey);
		if (EZKeyApdu != null) {
			String re = zxSendApduLogic(ByteUtil.hexToStr(EZKeyApdu), waitTime, false);
			if (re == null || re.equals("") || re.length() < 4 || !re.substring(re.length() - 4).equals("9000")) {
	            z = false;
	        } else {
	            z = true;
	        }
		}
		return z;
	}

	/**
	 * 擦除EZ卡中数据
	 * 
	 */
	@Override
	public boolean EarseEzData(int zone, int offset, int len) {
		// Sends nothing and always reports success.
		return true;
	}
	/**
	 * 判断1608卡是否ok
	 */
	@Override
	public boolean CheckCard1608() {
		// Throws NullPointerException unless InitDevice has run first.
		return mCardUtil1608.CheckCard1608();
	}

	/**
	 * 读1608卡数据
	 * 
	 * 
	 */
	@Override
	public boolean ReadDataOf1608Card(int zone, int offset, int len, byte[] bData) {
		// Reads into a scratch buffer and copies only on success, so bData is left untouched when
		// the read fails.
		byte[] bReadBuf = new byte[len];
		boolean bReadFlag = mCardUtil1608.ReadDataOf1608Card(zone, offset, len, bReadBuf);
		if (bReadFlag) 
		{
			System.arraycopy(bReadBuf,0,bData,0,len);
		}
		return bReadFlag;
	}

	/**
	 * 写1608卡数据
	 * 
	 * 
	 */
	@Override
	public boolean WriteDataOf1608Card(int zone, int offset, int len, byte[] bData) {
		return mCardUtil1608.WriteDataOf1608Card(zone, offset, len, bData);
	}

	/**
	 * 校验1608 Read Key
	 * 
	 * 
	 */
	@Override
	public boolean Verify1608ReadKey(int zone, int len, byte[] bKey) {
		return mCardUtil1608.Verify1608ReadKey(zone, len, bKey);
	}


	/**
	 * 校验1608 Write Key
	 * 
	 * 
	 */
	@Override
	public boolean Verify1608WriteKey(int zone, int len, byte[] bKey) {
		return mCardUtil1608.Verify1608WriteKey(zone, len, bKey);
	}
	
	/**
	 * 读1608卡配置区的信息
	 * 
	 */
	@Override
	public boolean Get1608ConfigZoneData(int offset, int len,byte[] data_buffer) {
		return mCardUtil1608.Get1608ConfigZoneData(offset,len,data_buffer);
	}

	/**
	 * 判断七彩卡是否ok
	 * 
	 */
	@Override
	public boolean CheckCardCPU() {
		return checkCard(reset24) == 1;
	}
	
	
	/**
	 * 七彩卡复位，返回去掉首字节的复位数据
	 * 
	 */
	@Override
	public String ResetCPUCard(Handler mhWnd) {
		// Goes through SendApdu, but "6300" is sent without the prefix. substring(2) drops the
		// first byte, the one checkCard compares, and null is returned when there is no reply.
		String strResetData = null;
		String adpu = ByteUtil.hexToStr(reset24);
		String recv = SendApdu(adpu, waitTime,false);
		if (null != recv){
			strResetData = recv.substring(2, recv.length());
		}
		return strResetData;
	}
	/**
	 * 往卡片下发指令
	 * 
	 */
	@Override
	public String SendApdu(String apdu, int waitTime,boolean isUnvarnishedSend) {
		return zxSendApduCPU(apdu, waitTime,isUnvarnishedSend);
	}

	/**
	 * 读七彩卡交易数据
	 * 
	 * 
	 */
	@Override
	public Hashtable<String, String> ReadCPUCardInfo(Handler mhWnd) {
		Hashtable<String, String> mapReadCardData = null;
		try {
			// Sends "62" first and ignores its reply; on CardException the message goes to the
			// handler and null is returned.
			SendApdu("62", waitTime,false);
			mapReadCardData = mCpuZR.ReadCPUCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	/**
	 * 初始化写七彩卡
	 * 
	 * 
	 */
	@Override
	public String InitWriteCPUCardGas(Handler mhWnd, int GASNum,String TerminalID) {
		// Integer.valueOf on an int only boxes it, so nGasCount equals GASNum.
		int nGasCount = Integer.valueOf(GASNum);
		String mWriteInfo = null;
		try {
			SendApdu("62", waitTime,false);
			mWriteInfo = mCpuZR.InitWriteCPUCardGas(nGasCount, TerminalID);
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mWriteInfo;
	}

	/**
	 * 写七彩卡
	 * 
	 * 
	 */
	@Override
	public int WriteCPUCardGas(Handler mhWnd, String mDateMac2,String mWriteCardKey, String mNewGasRandom) {
		// 999 is returned when the stream throws. No "62" is sent before this write, unlike the
		// read and init steps.
		int nRtnWriteCode = 999;
		try {
			nRtnWriteCode = mCpuZR.WriteCPUCardGas(mDateMac2,mWriteCardKey,mNewGasRandom);
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_EXCEPTION);
		}
		return nRtnWriteCode;
	}
	/**
	 * 写公共文件
	 * 
	 */
	@Override
	public boolean WriteCPUCommonFile(Handler mhWnd, int offset, String data,String WriteCardKey) {
		boolean bCommonRtn = false;
		
		try {
			// Powers the card down before sending "62", an extra step the other CPU methods do not
			// take.
			zxSendApduLogic(ByteUtil.hexToStr(unReset), waitTime, false);
			SendApdu("62", waitTime,false);
			mCpuZR.WriteCommonFile(offset, data, WriteCardKey);
			bCommonRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_NOTWRITE15);
		}
		return bCommonRtn;
	}
	
	/**
	 * 读取CDN(卡序列号)
	 * 
	 * 
	 */
	@Override
	public boolean GetCDNAndRandom(Handler mhWnd, String[] strCSN) {
		boolean bCDNRtn = false;
		try {
			SendApdu("62", waitTime,false);
			String mCsnRandom = mCpuZR.getCDNAndRandom();
			// The caller's array must have at least one slot; only index 0 is filled.
			strCSN[0] = mCsnRandom;
			bCDNRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_CSN);
		}
		return bCDNRtn;
	}

	
	/**
	 * 写0A文件
	 * 
	 * 
	 */
	@Override
	public boolean WriteCPU0AFile(Handler mhWnd, int offset, String data,String WriteCardKey) {
		boolean b0ARtn = false;
		try {
			SendApdu("62", waitTime,false);
			mCpuZR.Write0AFile(offset, data, WriteCardKey);
			b0ARtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_WRITE0A);
		}
		return b0ARtn;
	}

	/**
	 * 获取卡余额
	 * 
	 * 
	 */
	@Override
	public int GetBalance(Handler mhWnd) {
		int nBalance = 0;
		try {
			SendApdu("62", waitTime,false);
			// Integer division drops the remainder, so 12345 from the card gives 123, and 0 is
			// returned on failure.
			nBalance = mCpuZR.getBalance() / 100;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
		}
		return nBalance;
	}


	/**
	 * 获取随机数 Challenge响应
	 * 
	 * 
	 */
	@Override
	public String GetPayRandom(Handler mhWnd) {
		// Returns an empty string, not null, when the stream throws.
		String strRandom = "";
		try {
			SendApdu("62", waitTime,false);
			strRandom = mCpuZR.getPayRandom();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
		}
		return strRandom;
	}
	
	

	/**
	 * 读CN七彩卡
	 * 
	 * 
	 */
	@Override
	public Hashtable<String, String> CNQLReadCardInfo(Handler mhWnd) {
		Hashtable<String, String> mapReadCardData = null;
		try {
			SendApdu("62", waitTime,false);
			mapReadCardData = mCpuCN.cnqlReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	@Override
	public boolean CNQLWriteCardInfo(Handler mhWnd, String DAMK,String AuthKey, String buyAmount) {
		boolean bWriteRtn = false;
		try {
			// No "62" is sent before this write, unlike CNQLReadCardInfo.
			mCpuCN.cnqlWriteCardInfo(DAMK, AuthKey, buyAmount);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		
		return bWriteRtn;
	}

	/**
	 * 读CN卡
	 * 
	 * 
	 */
	@Override
	public Hashtable<String, String> CNJEReadCardInfo(Handler mhWnd) {
		Hashtable<String, String> mapReadCardData = null;
		try {
			SendApdu("62", waitTime,false);
			mapReadCardData = mCpuCN.cnjeReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	
	/**
	 * 写CN卡
	 * 
	 * 
	 */
	@Override
	public boolean CNJEWriteCardInfo(Handler mhWnd, int amount,String terminalID, String DAMK, String loadKey, String tradeDate,String tradeTime) {
		boolean bWriteRtn = false;
		try {
			// As with the other write methods, no "62" is sent first; success means only that no
			// CardException was thrown.
			mCpuCN.cnjeWriteCardInfo(amount,terminalID,DAMK,loadKey,tradeDate,tradeTime);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}

	
	/**
	 * 读TX七彩卡
	 * 
	 * 
	 */
	@Override
	public Hashtable<String, String> TXQLReadCardInfo(Handler mhWnd) {
		Hashtable<String, String> mapReadCardData = null;
		try {
			SendApdu("62", waitTime,false);
			mapReadCardData = mCpuTX.txqlReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	
	/**
	 * 写TX七彩卡
	 * 
	 * 
	 */
	@Override
	public boolean TXQLWriteCardInfo(Handler mhWnd, int amount,String terminalID, String DAMK, String loadKey, String tradeDate,String tradeTime) {
		boolean bWriteRtn = false;
		try {
			// Same pattern as CNJEWriteCardInfo, but sent through the TX stream object.
			mCpuTX.txqlWriteCardInfo(amount,terminalID,DAMK,loadKey,tradeDate,tradeTime);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}

	
	/**
	 * 读TX卡
	 * 
	 * 
	 */
	@Override
	public Hashtable<String, String> TXJEReadCardInfo(Handler mhWnd) {
		Hashtable<String, String> mapReadCardData = null;
		try {
			SendApdu("62", waitTime,false);
			mapReadCardData = mCpuTX.txjeReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}
	
	
	/**
	 * 写TX卡
	 * 
	 * 
	 */
	@Override
	public boolean TXJEWriteCardInfo(Handler mhWnd, int amount,String terminalID, String DAMK, String loadKey, String tradeDate,String tradeTime) {
		boolean bWriteRtn = false;
		try {
			mCpuTX.txjeWriteCardInfo(amount,terminalID,DAMK,loadKey,tradeDate,tradeTime);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}
	
	
	
	
	/**
	 * 中兴设备发送APDU
	 * 
	 * @param apdu
	 * @param waitTime
	 * @return
	 */
	public String zxSendApduCPU(String apdu, int waitTime,boolean isUnvarnishedSend) {

		String recv = null;
		// Without a connected helper, nothing is sent and null is returned; a library
		// CardException is printed and also gives null.
		if (bthHelper != null && bthHelper.isConnected()) {
			try {
					
				// Only the exact strings "62" and "6300" pass unchanged; anything else, such as
				// "00A4000002DF01", goes out as "6f00A4000002DF01".
				if (apdu.equals("62") || apdu.equals("6300")) { // 复位
					recv = bthHelper.sendApdu(apdu, waitTime,isUnvarnishedSend);
				} else {
					String s = "6f" + apdu; // CPU卡指令需要在APDU之前加上 6f
						recv = bthHelper.sendApdu(s, waitTime,isUnvarnishedSend);
				}

			} catch (com.sollanex.tkb.btjar.exception.CardException e) {
				e.printStackTrace();
			}
		}
		return recv;
	}
	
	/**
	 * 中兴设备发送APDU
	 * 
	 * @param apdu
	 * @param waitTime
	 * @return
	 */
	public String zxSendApduLogic(String apdu, int waitTime,boolean isUnvarnishedSend) {

		String recv = null;
		if (bthHelper != null && bthHelper.isConnected()) {
			try {
				// Sends the string exactly as given, with no prefix; the logic-card commands and
				// the power-down use this path.
				recv = bthHelper.sendApdu(apdu, waitTime,isUnvarnishedSend);
			} catch (com.sollanex.tkb.btjar.exception.CardException e) {
				e.printStackTrace();
			}
		}
		return recv;
	}
	
		
	/**
	 * 判断CPU卡厂商
	 * 依次选择不同文件/应用，返回1~4表示识别出的卡片类型，0表示未识别
	 */
	@Override
	public int getCPUCardFactory() {
		int i = 0;
		// Tries four SELECT commands in order, and the first to answer "9000" fixes the result, so
		// later ones are never sent; if none succeed, 0 is returned.
		String re = zxSendApduCPU("00A4000002DF01", 3000, false);
        if (SelectCardOK(re)) {
            i = 1;
        } else {
            re = zxSendApduCPU("00A40000023F02", 3000, false);
            if (SelectCardOK(re)) {
                i = 2;
            } else {
                re = zxSendApduCPU("00A40000023F01", 3000, false);
                if (SelectCardOK(re)) {
                    i = 3;
                } else {
                	// 按AID选择应用
                	re = zxSendApduCPU("00A4040010424A47415347464350554B414249414F", 3000, false);
                    if (SelectCardOK(re)) {
                        i = 4;
                    }
                }
            }
        } 
        return i;
	}
	private boolean SelectCardOK(String re) {
		// Uses the same rule as the write methods: the reply must be at least four characters long
		// and end in "9000".
		return re != null && !re.equals("") && re.length() >= 4 ? re.substring(re.length() - 4).equals("9000") : false;
	}
	
}
