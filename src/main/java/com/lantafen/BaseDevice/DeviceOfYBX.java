package com.lantafen.BaseDevice;

import android.content.Context;
import android.device.IccManager;
import android.os.Handler;
import android.util.Log;

import com.lantafen.BasePBOC.CardException;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Hashtable;

public class DeviceOfYBX implements IDevices {

	private final static String TAG = "DeviceYBX";

	private static IccManager mYBXIccReader = null;// 优博讯内部读卡对象

	private static CPUCardStreamCN mCpuCN = null;// 长农CPU卡对象
	private static CPUCardStreamTX mCpuTX = null;// 探迅CPU卡对象
	private static CPUCardStreamZR mCpuZR = null;// 中融CPU卡对象

	// 将自己的实例对象化，即单例模式
	public static final DeviceOfYBX getInstance() {
		if (null == mCpuCN || null == mCpuTX || null == mCpuZR) {
			mCpuCN = new CPUCardStreamCN(DeviceObjectUtil.INSTANCE);
			mCpuTX = new CPUCardStreamTX(DeviceObjectUtil.INSTANCE);
			mCpuZR = new CPUCardStreamZR(DeviceObjectUtil.INSTANCE);
		}
		return DeviceObjectUtil.INSTANCE;
	}

	// 静态类中进行单例模式的实例化
	private static class DeviceObjectUtil {
		private static final DeviceOfYBX INSTANCE = new DeviceOfYBX();
	}

	// 单例模式对象私有化
	private DeviceOfYBX() {
		mYBXIccReader = new IccManager();
	}

	// 卡类型
	private final byte CARD_CPU = 1;
	private final byte CARD_442 = 2;
	private final byte CARD_102 = 3;
	private final byte CARD_24 = 4;
	private final byte CARD_1608 = 5;

	/**
	 * 描述：初始化设备
	 * 
	 * @param context
	 * @return
	 */
	@Override
	public boolean InitDevice(Context context) {
		boolean status = true;
		return status;
	}

	/**
	 * 描述：关闭设备
	 */
	@Override
	public void CloseDevice() {
		// This closes the one reader shared by the whole singleton, so every later call on this
		// instance uses the closed reader.
		mYBXIccReader.close();
	}

	/**
	 * 描述：获取终端号
	 * 
	 * @return
	 */
	@Override
	public String GetTerminalID() {
		// A fixed twelve-character all-zero ID is returned; the reader is never queried.
		return "000000000000";

	}

	@Override
	public String GetTerminalIDEx() {
		return "000000000000";
	}

	/**
	 * 描述：设备测试
	 * 
	 * @return
	 */
	@Override
	public boolean CardTesting() {
		Log.i(TAG, "优博讯不支持该接口...");
		return true;
	}

	/**
	 * 描述：开卡
	 * 
	 * @param bType
	 * @return
	 */
	private boolean YBXOpen(byte bType) {
		// The reader returns 0 on success, and any other value is treated as a failure to open.
		int status = mYBXIccReader.open((byte) 0, bType, (byte) 1);
		return (status == 0) ? true : false;
	}

	// ----------------------------24C系列读卡操作--------------------------//

	/**
	 * 描述：探测24C卡
	 * 
	 * @return
	 */
	@Override
	public boolean CheckCard24() {
		// Detection needs two steps: the reported type must be the 24C code, and the slot must
		// then open with that type.
		byte[] type = new byte[1];
		int status = mYBXIccReader.request_Type(type);
		if ((status != 0) || (type[0] != CARD_24)) {
			return false;
		} else {
			return YBXOpen(CARD_24);
		}
	}

	/**
	 * 描述：读取24CXX卡数据
	 * 
	 * @param offset
	 *            起始偏移量
	 * @param len
	 *            读取数据长度
	 * @param dataR
	 *            读取到的数据
	 * @return
	 */
	@Override
	public boolean ReadDataOf24Card(int offset, int len, byte[] dataR) {
		return mYBXIccReader.ReadDataOf24Card(offset, len, dataR);
	}

	@Override
	public boolean WriteDataOf24Card(int offset, int len, byte[] dataW) {
		return mYBXIccReader.WriteDataOf24Card(offset, len, dataW);
	}

	// ----------------------------442卡读卡操作--------------------------//

	/**
	 * 描述：探测4442卡
	 * 
	 * @return
	 */
	@Override
	public boolean CheckCard442() {
		byte[] type = new byte[1];
		int status = mYBXIccReader.request_Type(type);
		// The 4442 card must also be reset after opening. Detection fails if the reset fails, even
		// when the type matched.
		if ((status != 0) || (type[0] != CARD_442) || !YBXOpen(CARD_442)) {
			return false;
		} else {
			return Reset442Card();
		}
	}

	/**
	 * 描述：442卡复位
	 * 
	 * @return
	 */
	private boolean Reset442Card() {
		byte[] attr = new byte[64];
		int resLen = mYBXIccReader.sle4442_reset(attr);
		// The reset reports the length of the answer it wrote into attr, and a negative value
		// means failure. A zero length still counts as success.
		return resLen >= 0;
	}

	/**
	 * 描述：读取442卡数据
	 * 
	 * @param offset
	 *            偏移量
	 * @param len
	 *            数据长度
	 * @param bData
	 *            数据返回值
	 * @return
	 */
	@Override
	public boolean ReadDataOf442Card(int offset, int len, byte[] bData) {
		boolean status = false;
		// bData must hold at least len bytes, and the returned array must too, or arraycopy
		// throws.
		final byte[] data = mYBXIccReader.sle4442_readMainMemory(offset, len);
		if (data != null) {
			System.arraycopy(data, 0, bData, 0, len);
			status = true;
		}
		return status;
	}

	/**
	 * 描述：写入442卡数据
	 * 
	 * @param offset
	 *            偏移量
	 * @param len
	 *            数据长度
	 * @param bData
	 *            写入数据值
	 * @return
	 */
	@Override
	public boolean WriteDataOf442Card(int offset, int len, byte[] bData) {
		int status = mYBXIccReader.sle4442_writeMainMemory(offset, bData, len);
		return status == 0;
	}

	/**
	 * 描述：442错误计数器
	 * 
	 * @param iData
	 *            计数器数据
	 * @return
	 */
	@Override
	public boolean ReadCounter(byte[] iData) {
		int status = mYBXIccReader.sle4442_readErrorCounter(iData);
		return status == 0;
	}

	/**
	 * 描述：校验密钥
	 * 
	 * @param len
	 *            密钥长度
	 * @param bKey
	 *            密钥数据
	 * @return
	 */
	@Override
	public boolean VerifyPSW(int len, byte[] bKey) {
		int status = mYBXIccReader.sle4442_verifyPassword(bKey);
		return status == 0;
	}

	/**
	 * 描述：更新密钥
	 * 
	 * @param len
	 *            密钥长度
	 * @param bKey
	 *            密钥字段
	 * @return
	 */
	@Override
	public boolean UpdatePSW(int len, byte[] bKey) {
		int status = mYBXIccReader.sle4442_changePassword(bKey);
		return status == 0;
	}

	// ----------------------------102卡读卡操作--------------------------//

	/**
	 * 描述：探测102卡
	 * 
	 * @return
	 */
	@Override
	public boolean CheckCard102() {
		byte[] type = new byte[1];
		int status = mYBXIccReader.request_Type(type);
		if ((status != 0) || (type[0] != CARD_102)) {
			return false;
		} else {
			return YBXOpen(CARD_102);
		}
	}

	/**
	 * 描述：读取102卡数据
	 * 
	 * @param zone
	 * @param offset
	 * @param len
	 * @param bData
	 * @return
	 */
	@Override
	public boolean ReadDataOf102Card(int zone, int offset, int len, byte[] bData) {
		boolean status = false;
		// Zone 0 uses the main-memory read; every other zone is passed through to the reader
		// unchanged.
		if (zone == 0) {
			final byte[] data = mYBXIccReader.at88sc102_read(offset, len);
			if (data != null) {
				System.arraycopy(data, 0, bData, 0, len);
				status = true;
			}
		} else {
			status = mYBXIccReader.ReadDataOf102Card(zone, offset, len, bData);
		}
		return status;
	}

	/**
	 * 描述：写入102卡数据
	 * 
	 * @param zone
	 * @param offset
	 * @param len
	 * @param bData
	 * @return
	 */
	@Override
	public boolean WriteDataOf102Card(int zone, int offset, int len, byte[] bData) {
		boolean status = false;
		if (zone == 0) {
			int nRtn = mYBXIccReader.at88sc102_write(offset, bData, len);
			status = nRtn == 0;
		} else {
			status = mYBXIccReader.WriteDataOf102Card(zone, offset, len, bData);
		}
		return status;
	}

	/**
	 * 描述：校验102密钥
	 * 
	 * @param len
	 * @param bKey
	 * @return
	 */
	@Override
	public boolean Verify102UserKey(int len, byte[] bKey) {
		return mYBXIccReader.Verify102UserKey(len, bKey);
	}

	/**
	 * 描述：更新102密钥
	 * 
	 * @param len
	 * @param bKey
	 * @return
	 */
	@Override
	public boolean Update102UserKey(int len, byte[] bKey) {
		return mYBXIccReader.Update102UserKey(len, bKey);
	}

	/**
	 * 描述：获取EZ卡密钥
	 * 
	 * @param zone
	 * @param len
	 * @param bKey
	 * @return
	 */
	@Override
	public boolean GetEzKey(int zone, int len, byte[] bKey) {
		return mYBXIccReader.getEzKey(zone, len, bKey);
	}

	/**
	 * 描述：校验EZ卡密钥
	 * 
	 * @param zone
	 * @param len
	 * @param bKey
	 * @return
	 */
	@Override
	public boolean Verify102EzKey(int zone, int len, byte[] bKey) {
		return mYBXIccReader.Verify102EzKey(zone, len, bKey);
	}

	/**
	 * 描述：EZ卡擦除数据
	 * 
	 * @param zone
	 * @param offset
	 * @param len
	 * @return
	 */
	@Override
	public boolean EarseEzData(int zone, int offset, int len) {
		return mYBXIccReader.EarseEzData(zone, offset, len);
	}

	// ----------------------------1608卡读卡操作--------------------------//

	/**
	 * 描述：探测1608卡
	 * 
	 * @return
	 */
	@Override
	public boolean CheckCard1608() {
		byte[] type = new byte[1];
		int status = mYBXIccReader.request_Type(type);
		if ((status != 0) || (type[0] != CARD_1608)) {
			return false;
		} else {
			return YBXOpen(CARD_1608);
		}
	}

	/**
	 * 描述：读取1608卡数据
	 * 
	 * @param zone
	 * @param offset
	 * @param len
	 * @param bData
	 * @return
	 */
	@Override
	public boolean ReadDataOf1608Card(int zone, int offset, int len, byte[] bData) {
		boolean status = false;
		// Reads go through a 512-byte scratch buffer, so len above 512 makes arraycopy throw, and
		// bData must hold len bytes.
		final byte[] bTempData = new byte[512];
		boolean bStatus = mYBXIccReader.ReadDataOf1608Card(zone, offset, len, bTempData);
		if (bStatus && bTempData != null) {
			System.arraycopy(bTempData, 0, bData, 0, len);
			status = true;
		}
		return status;
	}

	/**
	 * 描述：写入1608卡数据
	 * 
	 * @param zone
	 * @param offset
	 * @param len
	 * @param bData
	 * @return
	 */
	@Override
	public boolean WriteDataOf1608Card(int zone, int offset, int len, byte[] bData) {
		return mYBXIccReader.WriteDataOf1608Card(zone, offset, len, bData);
	}

	/**
	 * 描述：校验1608读密钥
	 * 
	 * @param zone
	 * @param len
	 * @param bKey
	 * @return
	 */
	@Override
	public boolean Verify1608ReadKey(int zone, int len, byte[] bKey) {
		return mYBXIccReader.Verify1608ReadKey(zone, len, bKey);
	}

	/**
	 * 描述：校验1608写密钥
	 * 
	 * @param zone
	 * @param len
	 * @param bKey
	 * @return
	 */
	@Override
	public boolean Verify1608WriteKey(int zone, int len, byte[] bKey) {
		return mYBXIccReader.Verify1608WriteKey(zone, len, bKey);
	}

	/**
	 * 描述：1608卡读取配置区数据
	 * 
	 * @param offset
	 * @param len
	 * @param data_buffer
	 * @return
	 */
	@Override
	public boolean Get1608ConfigZoneData(int offset, int len, byte[] data_buffer) {
		boolean status = false;
		// The same 512-byte limit on len applies here.
		final byte[] bTempData = new byte[512];
		boolean bStatus = mYBXIccReader.Get1608ConfigZoneData(offset, len, bTempData);
		if (bStatus && bTempData != null) {
			System.arraycopy(bTempData, 0, data_buffer, 0, len);
			status = true;
		}
		return status;
	}

	// ----------------------------CPU卡读卡操作--------------------------//

	/**
	 * 描述：探测CPU卡
	 * 
	 * @return
	 */
	@Override
	public boolean CheckCardCPU() {
		boolean status = true;
		byte[] type = new byte[1];
		int status1 = mYBXIccReader.request_Type(type);
		// A CPU card must match the type, open, and then return a non-empty ATR. A zero-length
		// activation counts as no card.
		if ((status1 != 0) || (type[0] != CARD_CPU) || !YBXOpen(CARD_CPU)) {
			status = false;
		} else {
			byte[] bsAtr = new byte[128];
			final int nResult = mYBXIccReader.activate(bsAtr);
			if (nResult <= 0) {
				status = false;
			}
		}
		return status;
	}

	/**
	 * 描述：CPU卡复位
	 * 
	 * @param mhWnd
	 * @return
	 */
	@Override
	public String ResetCPUCard(Handler mhWnd) {
		String tempStr = "";
		byte[] bsAtr = new byte[128];
		final int nResult = mYBXIccReader.activate(bsAtr);
		// The ATR is trimmed to the returned length, e.g. 13 bytes give 26 hex characters. On
		// failure an empty string is returned, not null.
		if (nResult > 0) {// 只有有数据返回
			byte[] csn = new byte[nResult];// 设置数组大小，移除空数据
			System.arraycopy(bsAtr, 0, csn, 0, nResult);// 重新赋值
			tempStr = Hex.bytesToHexString(csn, csn.length);
		}
		return tempStr;
	}

	/**
	 * 描述：发送APDU指令
	 * 
	 * @param apdu
	 * @param waitTime
	 * @param isUnvarnishedSend
	 * @return
	 */
	@Override
	public String SendApdu(String apdu, int waitTime, boolean isUnvarnishedSend) {
		return ybxSendApdu(apdu, waitTime, isUnvarnishedSend);
	}

	/**
	 * 描述：读取中融模式CPU卡信息
	 * 
	 * @param mhWnd
	 * @return
	 */
	@Override
	public Hashtable<String, String> ReadCPUCardInfo(Handler mhWnd) {
		// On CardException the error goes to the handler and null is returned, so callers must
		// check for null.
		Hashtable<String, String> mapReadCardData = null;// 返回参数
		try {
			mapReadCardData = mCpuZR.ReadCPUCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	/**
	 * 描述：初始化写CPU燃气卡
	 * 
	 * @param mhWnd
	 * @param GASNum
	 * @param TerminalID
	 * @return
	 */
	@Override
	public String InitWriteCPUCardGas(Handler mhWnd, int GASNum, String TerminalID) {
		// Boxing and unboxing leave the value unchanged, so nGasCount always equals GASNum.
		final int nGasCount = Integer.valueOf(GASNum);// 购气
		String mWriteInfo = null;
		try {
			mWriteInfo = mCpuZR.InitWriteCPUCardGas(nGasCount, TerminalID);
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mWriteInfo;
	}

	/**
	 * 描述：写入CPU燃气卡
	 * 
	 * @param mhWnd
	 * @param mDateMac2
	 * @param mWriteCardKey
	 * @param mNewGasRandom
	 * @return
	 */
	@Override
	public int WriteCPUCardGas(Handler mhWnd, String mDateMac2, String mWriteCardKey, String mNewGasRandom) {
		// 999 is returned only when the write throws; otherwise the code comes from the handler.
		int nRtnWriteCode = 999;
		try {
			nRtnWriteCode = mCpuZR.WriteCPUCardGas(mDateMac2, mWriteCardKey, mNewGasRandom);
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_EXCEPTION);
		}
		return nRtnWriteCode;
	}

	/**
	 * 描述：写入CPU公共数据文件
	 * 
	 * @param mhWnd
	 * @param offset
	 * @param data
	 * @param WriteCardKey
	 * @return
	 */
	@Override
	public boolean WriteCPUCommonFile(Handler mhWnd, int offset, String data, String WriteCardKey) {
		boolean bCommonRtn = false;
		try {
			// Success means only that no CardException was thrown; the handler returns nothing to
			// check.
			mCpuZR.WriteCommonFile(offset, data, WriteCardKey);
			bCommonRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_NOTWRITE15);
		}
		return bCommonRtn;
	}

	/**
	 * 描述：读取CPU卡伪随机数和CSN
	 * 
	 * @param mhWnd
	 * @param strCSN
	 * @return
	 */
	@Override
	public boolean GetCDNAndRandom(Handler mhWnd, String[] strCSN) {
		// strCSN must have at least one element. It is written only on success and left untouched
		// on failure.
		boolean bCDNRtn = false;
		try {
			final String mCsnRandom = mCpuZR.getCDNAndRandom();// 卡伪随机数&&CSN
																// &&卡号
			strCSN[0] = mCsnRandom;
			bCDNRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_CSN);
		}
		return bCDNRtn;
	}

	/**
	 * 描述：写入CPU卡0A文件
	 * 
	 * @param mhWnd
	 * @param offset
	 * @param data
	 * @param WriteCardKey
	 * @return
	 */
	@Override
	public boolean WriteCPU0AFile(Handler mhWnd, int offset, String data, String WriteCardKey) {
		boolean b0ARtn = false;
		try {
			mCpuZR.Write0AFile(offset, data, WriteCardKey);
			b0ARtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_WRITE0A);
		}
		return b0ARtn;
	}

	/**
	 * 描述：CPU卡余额
	 * 
	 * @param mhWnd
	 * @return
	 */
	@Override
	public int GetBalance(Handler mhWnd) {
		int nBalance = 0;
		try {
			// Integer division drops the remainder, e.g. 12345 becomes 123. A failed read also
			// returns 0, which looks the same as a zero balance.
			nBalance = mCpuZR.getBalance() / 100;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
		}
		return nBalance;
	}

	/**
	 * 描述：CPU卡消费随机数
	 * 
	 * @param mhWnd
	 * @return
	 */
	@Override
	public String GetPayRandom(Handler mhWnd) {
		// On failure the result is an empty string, not null.
		String strRandom = "";
		try {
			strRandom = mCpuZR.getPayRandom();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
		}
		return strRandom;
	}

	/**
	 * 描述：读取长农模式CPU卡信息
	 * 
	 * @param mhWnd
	 * @return
	 */
	@Override
	public Hashtable<String, String> CNQLReadCardInfo(Handler mhWnd) {
		// These methods work like ReadCPUCardInfo but use the 长农 or 探迅 handler; each posts the
		// exception message and returns null or false.
		Hashtable<String, String> mapReadCardData = null;// 返回参数
		try {
			mapReadCardData = mCpuCN.cnqlReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	/**
	 * 描述：回写CPU卡用户补气信息
	 * 
	 * @param mhWnd
	 * @param DAMK
	 * @param AuthKey
	 * @param buyAmount
	 * @return
	 */
	@Override
	public boolean CNQLWriteCardInfo(Handler mhWnd, String DAMK, String AuthKey, String buyAmount) {
		boolean bWriteRtn = false;
		try {
			mCpuCN.cnqlWriteCardInfo(DAMK, AuthKey, buyAmount);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}

	/**
	 * 描述：读取长农模式CPU入金卡信息
	 * 
	 * @param mhWnd
	 * @return
	 */
	@Override
	public Hashtable<String, String> CNJEReadCardInfo(Handler mhWnd) {
		Hashtable<String, String> mapReadCardData = null;// 返回参数
		try {
			mapReadCardData = mCpuCN.cnjeReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	/**
	 * 描述：回写CPU卡入金
	 * 
	 * @param mhWnd
	 * @param amount
	 * @param terminalID
	 * @param DAMK
	 * @param loadKey
	 * @param tradeDate
	 * @param tradeTime
	 * @return
	 */
	@Override
	public boolean CNJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey,
			String tradeDate, String tradeTime) {
		boolean bWriteRtn = false;
		try {
			mCpuCN.cnjeWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}

	/**
	 * 描述：读取探迅模式CPU卡信息
	 * 
	 * @param mhWnd
	 * @return
	 */
	@Override
	public Hashtable<String, String> TXQLReadCardInfo(Handler mhWnd) {
		Hashtable<String, String> mapReadCardData = null;// 返回参数
		try {
			mapReadCardData = mCpuTX.txqlReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	/**
	 * 描述：回写CPU卡用户补气信息
	 * 
	 * @param mhWnd
	 * @param amount
	 * @param terminalID
	 * @param DAMK
	 * @param loadKey
	 * @param tradeDate
	 * @param tradeTime
	 * @return
	 */
	@Override
	public boolean TXQLWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey,
			String tradeDate, String tradeTime) {
		boolean bWriteRtn = false;
		try {
			mCpuTX.txqlWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}

	/**
	 * 描述：读取探迅模式CPU卡入金信息
	 * 
	 * @param mhWnd
	 * @return
	 */
	@Override
	public Hashtable<String, String> TXJEReadCardInfo(Handler mhWnd) {
		Hashtable<String, String> mapReadCardData = null;// 返回参数
		try {
			mapReadCardData = mCpuTX.txjeReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	/**
	 * 描述：回写CPU卡入金信息
	 * 
	 * @param mhWnd
	 * @param amount
	 * @param terminalID
	 * @param DAMK
	 * @param loadKey
	 * @param tradeDate
	 * @param tradeTime
	 * @return
	 */
	@Override
	public boolean TXJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey,
			String tradeDate, String tradeTime) {
		boolean bWriteRtn = false;
		try {
			mCpuTX.txjeWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}

	/**
	 * 描述：优博讯发送APDU指令
	 * 
	 * @param apdu
	 *            APDU
	 * @param waitTime
	 *            发卡等待时间
	 * @param isUnvarnishedSend
	 *            通道
	 * @return
	 */
	public String ybxSendApdu(String apdu, int waitTime, boolean isUnvarnishedSend) {
		final byte[] bsSapdu = Hex.StrToHexByte(apdu);
		// The reply buffer holds 300 bytes, so a reply longer than that cannot be received here.
		final byte[] bsRapud = new byte[300];
		final byte[] bsSw = new byte[2];
		int iOutLen = mYBXIccReader.apduTransmit(bsSapdu, bsSapdu.length, bsRapud, bsSw);// 发送APDU返回值长度
		final String strRapduString;
		// A positive length returns only the bytes the reader filled, e.g. 10 bytes become 20 hex
		// characters. Otherwise only the two status bytes are returned, as four hex characters,
		// which is still enough for SelectCardOK.
		if (iOutLen > 0) {
			final byte[] bsRapud1 = new byte[iOutLen];
			System.arraycopy(bsRapud, 0, bsRapud1, 0, iOutLen);
			strRapduString = Hex.bytesToHexString(bsRapud1);
		} else {
			strRapduString = Hex.bytesToHexString(bsSw);
		}
		return strRapduString;
	}

	/**
	 * 描述：检测卡厂商
	 * 
	 * @return
	 */
	@Override
	public int getCPUCardFactory() {
		// Probes run in a fixed order and the first one answered with "9000" decides the result,
		// so a card that answers several selects is classed by the earliest. Returns 1 to 4, or 0
		// when none match. Each probe also changes the card's current selection.
		int i = 0;// 卡厂商
		String re = ybxSendApdu("00A4000002DF01", 3000, false);
		if (SelectCardOK(re)) {// 如果中融模式返回正确
			i = 1;
		} else {
			re = ybxSendApdu("00A40000023F02", 3000, false);
			if (SelectCardOK(re)) {// 如果探迅模式返回正确
				i = 2;
			} else {
				re = ybxSendApdu("00A40000023F01", 3000, false);
				if (SelectCardOK(re)) {// 如果长农模式返回正确
					i = 3;
				} else {
					re = ybxSendApdu("00A4040010424A47415347464350554B414249414F", 3000, false);
					if (SelectCardOK(re)) {// 如果昌邑模式返回正确
						i = 4;
					}
				}
			}
		}
		return i;
	}

	/**
	 * 描述：判断是否选择卡成功
	 * 
	 * @param re
	 * @return
	 */
	private boolean SelectCardOK(String re) {
		// Success means the reply ends in the status word "9000"; only the last four hex
		// characters are checked. A null, empty or shorter-than-four reply is a failure rather
		// than a substring exception. Example: "6F10...9000" passes and "6A82" fails.
		if (re == null || re.equals("") || re.length() < 4 || !re.substring(re.length() - 4).equals("9000")) {
			return false;
		}
		return true;
	}
}
