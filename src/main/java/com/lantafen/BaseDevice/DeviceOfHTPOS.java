/*
 * Adapts the terminal's native IC card APIs to the IDevices interface through a single shared
 * instance. getInstance returns that instance and, when any helper is missing, builds the ZR, CN
 * and TX CPU card helpers around it; their results and CardException failures are turned into
 * return values and Handler messages. CardTesting must run first: it detects a card in slot 0,
 * stores the native type code in cardType and powers the card on. The CheckCard* methods,
 * CloseDevice and ResetCPUCard then depend on that stored code and on the ATR captured at
 * power-on. Memory-card read, write and key methods map native return codes to booleans, while CPU
 * card commands pass through htPosSendApdu as hex strings.
 */
package com.lantafen.BaseDevice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lantafen.BaseHTXX.AT24C_Api;
import com.lantafen.BaseHTXX.AT88sc_Api;
import com.lantafen.BaseHTXX.Ic_Api;
import com.lantafen.BasePBOC.CardException;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;
import com.melmerio.trans.api.SystemApi;
import com.melmerio.trans.api.jni.C;
import com.melmerio.trans.api.struct.ApduResp;
import com.melmerio.trans.api.struct.ApduSend;
import com.melmerio.trans.api.struct.MemCardInfo;
import com.melmerio.trans.api.struct.MemCardOut;
import com.melmerio.trans.api.struct.MemCardPwd;
import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;

import java.util.Hashtable;

public class DeviceOfHTPOS implements IDevices {

	private static final String TAG = "DeviceHTPOS";
	
	/** 存放ATR值 缓存  */
	private byte[] atrBuff = new byte[256];
	
	/** 存放ATR值长度  */
	private byte[] atrLen = new byte[4];
			
	/**
	 * Native card type code from the last successful detection; it stays 0 until CardTesting finds
	 * a card. The switches here act on 1, 3, 4, 7 and 9 and ignore any other value.
	 */
	private int cardType;
	
	/** CPU卡 CN 系列操作 */
	private static CPUCardStreamCN mCpuCN = null;
	/** CPU卡 TX 系列操作 */
	private static CPUCardStreamTX mCpuTX = null;
	/** CPU卡 ZR 系列操作 */
	private static CPUCardStreamZR mCpuZR = null;
	
	/** 静态内部类单例模式 */
	private static class DeviceObjectUtil {
		/**
		 * Created when the holder class is first loaded, which happens on the first getInstance
		 * call.
		 */
		private static final DeviceOfHTPOS INSTANCE = new DeviceOfHTPOS();
	}

	/** 只能获取对象，不能new */
	private DeviceOfHTPOS() {
		
	}	
	
	public static final DeviceOfHTPOS getInstance() {
		// If any helper is null, all three are rebuilt around the singleton. After the first call
		// they are reused, so every caller shares one set of helpers.
		if (mCpuCN == null || mCpuTX == null || mCpuZR == null) {
			mCpuCN = new CPUCardStreamCN(DeviceObjectUtil.INSTANCE);
			mCpuTX = new CPUCardStreamTX(DeviceObjectUtil.INSTANCE);
			mCpuZR = new CPUCardStreamZR(DeviceObjectUtil.INSTANCE);
		}
		return DeviceObjectUtil.INSTANCE;
	}

	@Override
	public boolean InitDevice(Context context) {
		// The path is passed to SystemInit_Api as raw string bytes together with mode 0.
		String tmp = "/mnt/sdcard/test2";
		// True only when SystemInit_Api reports success (0).
		int ret = SystemApi.SystemInit_Api(0, tmp.getBytes(), context);	
		Log.i(TAG, "==== InitDevice ==== " + ret);
		return ret == 0 ? true : false;
	}

	@Override
	public void CloseDevice() {		
		Log.i(TAG, "CloseDevice cardType ==> " + cardType);
		// Power-down follows the type stored by CardTesting: 1 and 3 share the AT88sc power-down,
		// 4 uses the memory-card call on slot 0, 7 the ICC call on slot 0, and 9 closes AT24C.
		// With cardType still 0, nothing is released.
		switch (cardType) {
		case 1:
			AT88sc_Api.powerDown_Api();
			break;
		case 3:
			AT88sc_Api.powerDown_Api();
			break;
		case 4:
			MemCardInfo cardInf = new MemCardInfo();
			cardInf.CardNo = 0;
			Ic_Api.MemIccPowerOff_Api(cardInf);
			break;
		case 7:
			Ic_Api.IccPowerOff_Api(0);
			break;
		case 9:			
			AT24C_Api.close_Api();
			break;

		default:
			break;
		}		
	}

	@Override
	public String GetTerminalID() {
		// A fixed string of twelve zero digits, whatever terminal is attached; GetTerminalIDEx
		// returns the same value.
		return "000000000000";
	}

	@Override
	public String GetTerminalIDEx() {
		return "000000000000";
	}

	@Override
	public boolean CardTesting() {
		boolean state = true;
		// Detection on slot 0; any nonzero result means no card, so false is returned and cardType
		// keeps its previous value.
		int detect = Ic_Api.IccDetect_Api(0);
		Log.i(TAG, "==== CardTesting detect ====" + detect);
		if (detect == 0) {
			// cardType is overwritten on each successful detection. A code below 1 skips power-on,
			// but the method still returns true.
			cardType = Ic_Api.IccGetCardType_Api();
			if (cardType >= 1) {
				powerOn();				
			}
		} else {
			state = false;
		}
		return state;
	}
	
	/**
	 * Powers on according to cardType. Case 7 fills atrBuff and atrLen, which ResetCPUCard reads
	 * later. Case 3 also runs the 1608 type check with the bytes shown.
	 */
	private void powerOn(){
		Log.i(TAG, "==== powerOn ====");
		switch (cardType) {
		case 1:
			AT88sc_Api.powerOn_Api();
			break;
		case 3:
			AT88sc_Api.powerOn_Api();
			byte[] type = new byte[] { 0x04, 0x02 };
			AT88sc_Api.icc1608CheckCardType_Api(type);
			break;
		case 4:
			MemCardInfo cardInf = new MemCardInfo();
			cardInf.CardNo = 0;
			Ic_Api.MemIccPowerOn_Api(cardInf);
			break;
		case 7:
			Ic_Api.IccInit_Api(0, 3, atrBuff, atrLen);
			break;		
		case 9:
			AT24C_Api.open_Api();
			break;			
		default:
			break;
		}
	}
	
	@Override
	public boolean CheckCard24() {
		boolean state = false;
		if (cardType == 9) {
			state = true;
		}
		Log.i(TAG, "==== CheckCard24 ==== " + state);
		return state;
	}

	@Override
	public boolean ReadDataOf24Card(int offset, int len, byte[] dataR) {
		Log.i(TAG, "==== ReadDataOf24Card ====");
		boolean state = false;
		// Reads run in 8-byte blocks and len / 8 truncates. For len 20, offsets offset and
		// offset+8 fill dataR[0..15], and the last 4 bytes are never read. If len is below 8,
		// nothing is read and true is returned.
		AT24C_Api.checkType_Api();
		
		for (int i = 0; i < (len / 8); i++) {
			byte[] readBufferOne = new byte[8];
			int getLen = AT24C_Api.read_Api(offset + (i * 8), readBufferOne,
					8);
			// Stops at the first block that returns 0 or less; blocks copied before it stay in
			// dataR.
			if (getLen <= 0) {
				return state;
			}
			System.arraycopy(readBufferOne, 0, dataR, i * 8, 8);
		}
		state = true;
		return state;
	}
	
	@Override
	public boolean WriteDataOf24Card(int offset, int len, byte[] dataW) {
		Log.i(TAG, "==== WriteDataOf24Card ====");
		boolean state = false;
		AT24C_Api.checkType_Api();		
		// Writes follow the same 8-byte blocking, so dataW must hold at least (len / 8) * 8 bytes.
		// On the first nonzero result the method returns false, and the earlier blocks remain
		// written on the card.
		for (int i = 0; i < (len / 8); i++) {
			byte[] writeBufferOne = new byte[8];
			System.arraycopy(dataW, i * 8, writeBufferOne, 0, 8);
			int r = AT24C_Api.write_Api(offset + (i * 8), writeBufferOne, 8);
			if (r != 0) {
				return state;
			}
		}
		state = true;
		return state;
	}	

	@Override
	public boolean CheckCard442() {
		boolean state = false;
		if (cardType == 4) {
			state = true;
		}
		Log.i(TAG, "==== CheckCard442 ==== " + state);
		return state;
	}

	@Override
	public boolean ReadDataOf442Card(int offset, int len, byte[] bData) {
		boolean state = false;
		MemCardInfo CardInf = new MemCardInfo();
		CardInf.CardNo = 0;
		MemCardOut pMemDataOut = new MemCardOut();

		// The expected output length is set before the read; on success, exactly len bytes are
		// copied from OutBufHex, so bData must hold len bytes.
		pMemDataOut.OutLen = len;
		int ret = Ic_Api.MemIccReadData_Api(CardInf, offset, len, pMemDataOut);
		Log.i(TAG, "==== ReadDataOf442Card ====" + ret);
		if (ret == 0) {
			System.arraycopy(pMemDataOut.OutBufHex, 0, bData, 0, len);
			state = true;
		}
		return state;
	}

	@Override
	public boolean WriteDataOf442Card(int offset, int len, byte[] bData) {
		MemCardInfo CardInf = new MemCardInfo();
		CardInf.CardNo = 0;
		MemCardOut pMemDataOut = new MemCardOut();
		// Unlike the read call, the data buffer comes before offset and len here.
		int ret = Ic_Api.MemIccWriteData_Api(CardInf, bData, offset, len,
				pMemDataOut);
		Log.i(TAG, "==== WriteDataOf442Card ==== " + ret);
		return ret == 0 ? true : false;
	}	
	
	@Override
	public boolean ReadCounter(byte[] iData) {
		boolean state = false;
		MemCardOut pMemDataOut = new MemCardOut();
		int ret = Ic_Api.Mem4442IccGetPwdCount_Api(pMemDataOut);
		Log.i(TAG, "==== ReadCounter ==== " + ret);
		if (ret == 0) {
			// Only the first output byte is copied out, so iData needs just one element.
			iData[0] = pMemDataOut.OutBufHex[0];
			state = true;
		}
		return state;
	}	
	
	@Override
	public boolean VerifyPSW(int len, byte[] bKey) {
		MemCardInfo CardInf = new MemCardInfo();
		CardInf.CardNo = 0;
		MemCardPwd MemPwd = new MemCardPwd();
		MemPwd.CheckOrModify = 0;
		// Only the first len bytes of bKey are sent as the password. CheckOrModify 0 selects
		// verification, while UpdatePSW uses 1.
		MemPwd.OldPwd = ByteUtils.subBytes(bKey, 0, len);
		MemCardOut pMemDataOut = new MemCardOut();

		int ret = Ic_Api.MemIccPwdProc_Api(CardInf, MemPwd, pMemDataOut);
		Log.i(TAG, "==== VerifyPSW ==== " + ret);
		return ret == 0 ? true : false;
	}	
	
	@Override
	public boolean UpdatePSW(int len, byte[] bKey) {
		MemCardInfo CardInf = new MemCardInfo();
		CardInf.CardNo = 0;
		MemCardPwd MemPwd = new MemCardPwd();
		MemPwd.CheckOrModify = 1;
		// The whole bKey becomes the new password, len is not used, and OldPwd is a fresh
		// three-byte array of zeros.
		MemPwd.NewPwd = bKey;
		MemPwd.OldPwd = new byte[3];
		MemCardOut pMemDataOut = new MemCardOut();

		int ret = Ic_Api.MemIccPwdProc_Api(CardInf, MemPwd, pMemDataOut);
		Log.i(TAG, "==== UpdatePSW ==== " + ret);
		return ret == 0 ? true : false;
	}

	@Override
	public boolean CheckCard102() {
		boolean state = true;
		// True only for type 1. The 102 methods below do not check cardType themselves.
		if (cardType != 1) {
			state = false;
		}
		Log.i(TAG, "==== CheckCard102 ==== " + state);
		return state;
	}
	
	@Override
	public boolean ReadDataOf102Card(int zone, int offset, int len, byte[] bData) {
		// A read counts as successful for any nonnegative result, whereas the 102 write and key
		// calls require exactly 0.
		int ret = AT88sc_Api.icc102ReadAppArea_Api(zone, offset, len, bData);
		Log.i(TAG, "==== ReadDataOf102Card ==== " + ret);
		return ret >= 0 ? true:false;
	}	

	@Override
	public boolean WriteDataOf102Card(int zone, int offset, int len, byte[] bData) {
		int ret = AT88sc_Api.icc102WriteAppArea_Api(zone, offset, len, bData);
		Log.i(TAG, "==== WriteDataOf102Card ==== " + ret);
		return ret == 0 ? true:false;
	}	
	
	@Override
	public boolean Verify102UserKey(int len, byte[] bKey) {
		// len is not passed on; the native call receives the whole bKey array.
		int ret = AT88sc_Api.icc102VerifyPwd_Api(bKey);
		Log.i(TAG, "==== Verify102UserKey ==== " + ret);
		return ret == 0 ? true:false;
	}	

	@Override
	public boolean Update102UserKey(int len, byte[] bKey) {
		int ret = AT88sc_Api.icc102UpdatePwd_Api(bKey);
		Log.i(TAG, "==== Update102UserKey ==== " + ret);
		return ret == 0 ? true:false;
	}	
	
	@Override
	public boolean GetEzKey(int zone, int len, byte[] bKey) {
		int ret = AT88sc_Api.GetEzKey_Api(zone, len, bKey);
		Log.i(TAG, "==== GetEzKey ==== " + ret);
		return ret >= 0 ? true : false;
	}	
	
	@Override
	public boolean Verify102EzKey(int zone, int len, byte[] bKey) {
		int ret = AT88sc_Api.Verify102EzKey_Api(zone, len, bKey);
		Log.i(TAG, "==== Verify102EzKey ==== " + ret);
		return ret == 0 ? true : false;
	}	
	
	@Override
	public boolean EarseEzData(int zone, int offset, int len) {
		int ret = AT88sc_Api.EarseEzData_Api(zone, offset, len);
		Log.i(TAG, "==== EarseEzData ==== " + ret);
		return ret == 0 ? true : false;
	}
	
	@Override
	public boolean CheckCard1608() {
		boolean state = false;
		if (cardType == 3) {
			state = true;
		}
		Log.i(TAG, "==== CheckCard1608 ==== " + state);
		return state;		
	}
	
	@Override
	public boolean ReadDataOf1608Card(int zone, int offset, int len, byte[] bData) {
		// zone and offset are narrowed to byte, so values above 127 wrap (200 becomes -56), and
		// len is not used. Success here needs a strictly positive result.
		int ret = AT88sc_Api.icc1608Read_Api((byte)zone, (byte)offset, bData);
		Log.i(TAG, "==== ReadDataOf1608Card ==== " + ret);
		return ret > 0 ? true : false;
	}	
	
	@Override
	public boolean WriteDataOf1608Card(int zone, int offset, int len, byte[] bData) {
		int ret = AT88sc_Api.icc1608Write((byte)zone, (byte)offset, bData);
		Log.i(TAG, "==== WriteDataOf1608Card ==== " + ret);
		return ret == 0 ? true : false;
	}	

	@Override
	public boolean Verify1608ReadKey(int zone, int len, byte[] bKey) {
		// The first argument picks the key, 0x01 here for the read key and 0x02 in
		// Verify1608WriteKey.
		int ret = AT88sc_Api.icc1608VerifyKey_Api((byte) 0x01, bKey, (byte) zone);
		Log.i(TAG, "==== Verify1608ReadKey ==== " + ret);
		return ret == 0 ? true : false;
	}
	
	@Override
	public boolean Verify1608WriteKey(int zone, int len, byte[] bKey) {
		int ret = AT88sc_Api.icc1608VerifyKey_Api((byte) 0x02, bKey, (byte) zone);
		Log.i(TAG, "==== Verify1608WriteKey ==== " + ret);
		return ret == 0 ? true : false;
	}	

	@Override
	public boolean Get1608ConfigZoneData(int offset, int len, byte[] data_buffer) {
		int ret = AT88sc_Api.Get1608ConfigZoneData(offset, len, data_buffer);
		Log.i(TAG, "==== Get1608ConfigZoneData ==== " + ret);
		return ret >= 0 ? true : false;
	}
	
	@Override
	public boolean CheckCardCPU() {
		boolean state = false;
		if (cardType == 7) {
			state = true;
		}
		Log.i(TAG, "==== CheckCardCPU ==== " + state);
		return state;
	}

	@Override
	public String ResetCPUCard(android.os.Handler mhWnd) {
		// Nothing is sent to the card; the ATR stored by the last type-7 power-on is hex-encoded
		// instead. Its length comes from atrLen[0] alone, and mhWnd is not used.
		int atrLength = UtilsCard.Byte2Int(atrLen[0]);
		byte[] arr1 = new byte[atrLength];
		System.arraycopy(atrBuff, 0, arr1, 0, atrLength);
		String atr = UtilsCard.byteToHexStringWOT(arr1);
		Log.i(TAG, "==== ResetCPUCard atr ==== " + atr.toUpperCase());
		return atr.toUpperCase();
	}

	@Override
	public String SendApdu(String apdu, int waitTime, boolean isUnvarnishedSend) {
		Log.i(TAG, "==== SendApdu ==== ");
		// Returns the uppercase hex response with status word, or null when the command fails.
		return htPosSendApdu(apdu, waitTime, isUnvarnishedSend);
	}	
	
	/**
	 * 读取CPU卡信息
	 * @param mhWnd
	 * @return
	 */
	@Override
	public Hashtable<String, String> ReadCPUCardInfo(Handler mhWnd) {
		Log.i(TAG, "==== ReadCPUCardInfo ==== ");
		Hashtable<String, String> mapReadCardData = null;
		try {
			// On CardException, a message built from the exception text goes to mhWnd and null is
			// returned.
			mapReadCardData = mCpuZR.ReadCPUCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}	

	/**
	 * ZR CPU系列用于 消费初始化报文所需
	 * @param mhWnd
	 * @param GASNum
	 * @param TerminalID 终端ID
	 * @return null：初始化CPU卡获取持卡人信息报文失败，非null:初始化CPU卡获取持卡人信息报文成功
	 */
	@Override
	public String InitWriteCPUCardGas(Handler mhWnd, int GASNum, String TerminalID) {
		Log.i(TAG, "==== InitWriteCPUCardGas ==== ");
		int nGasCount = Integer.valueOf(GASNum);
		String mWriteInfo = null;
		try {
			// On failure, null is returned after the exception text is posted to mhWnd.
			mWriteInfo = mCpuZR.InitWriteCPUCardGas(nGasCount, TerminalID);
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mWriteInfo;
	}

	/**
	 * ZR CPU系列用于 消费写卡片规则
	 * @param mhWnd
	 * @param mDateMac2　mac2
	 * @param mWriteCardKey　写卡密匙
	 * @param mNewGasRandom　最新的消费记录随机数
	 * @return 写卡结果码，异常时为999
	 */	
	@Override
	public int WriteCPUCardGas(Handler mhWnd, String mDateMac2, String mWriteCardKey, String mNewGasRandom) {
		Log.i(TAG, "==== WriteCPUCardGas ==== ");
		// 999 is returned only when the helper throws; otherwise the helper's own code passes
		// through.
		int nRtnWriteCode = 999;
		try {
			nRtnWriteCode = mCpuZR.WriteCPUCardGas(mDateMac2, mWriteCardKey, mNewGasRandom);
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_EXCEPTION);
		}	
		return nRtnWriteCode;
	}

	/**
	 * ZR CPU系列用于 写公共交易文件
	 * @param mhWnd
	 * @param offset
	 * @param data
	 * @param WriteCardKey
	 * @return
	 */		
	@Override
	public boolean WriteCPUCommonFile(Handler mhWnd, int offset, String data, String WriteCardKey) {
		Log.i(TAG, "==== WriteCPUCommonFile ==== ");
		boolean bCommonRtn = false;
		try {
			// true is set only after the write returns without throwing; failure posts a fixed
			// error code.
			mCpuZR.WriteCommonFile(offset, data, WriteCardKey);
			bCommonRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_NOTWRITE15);
		}	
		return bCommonRtn;
	}

	/**
	 * ZR CPU系列用于 获取卡号和随机数
	 * @param mhWnd
	 * @param strCSN
	 * @return
	 */
	@Override
	public boolean GetCDNAndRandom(Handler mhWnd, String[] strCSN) {
		Log.i(TAG, "==== GetCDNAndRandom ==== ");
		boolean bCDNRtn = false;
		try {
			String mCsnRandom = mCpuZR.getCDNAndRandom();
			// strCSN must have at least one element; the result goes into index 0, which is left
			// untouched on failure.
			strCSN[0] = mCsnRandom;
			bCDNRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_CSN);
		}	
		return bCDNRtn;
	}
	
	/**
	 * ZR CPU系列用于 写0A文件
	 * @param mhWnd
	 * @param offset
	 * @param data
	 * @param WriteCardKey
	 * @return
	 */
	@Override
	public boolean WriteCPU0AFile(Handler mhWnd, int offset, String data, String WriteCardKey) {
		Log.i(TAG, "==== WriteCPU0AFile ==== ");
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
	 * ZR CPU系列用于 获取余额
	 * @param mhWnd
	 * @return
	 */
	@Override
	public int GetBalance(Handler mhWnd) {
		Log.i(TAG, "==== GetBalance ==== ");
		int nBalance = 0;
		try {
			// Integer division drops the remainder: 12345 becomes 123. On failure 0 is returned,
			// which cannot be told apart from a zero balance.
			nBalance = mCpuZR.getBalance() / 100;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
		}
		return nBalance;
	}	
	
	@Override
	public String GetPayRandom(Handler mhWnd) {
		Log.i(TAG, "==== GetPayRandom ==== ");
		String strRandom = "";
		try {
			// On failure the empty string from initialisation is returned, after an error code is
			// posted.
			strRandom = mCpuZR.getPayRandom();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
		}
		return strRandom;		
	}

	/**
	 * 读取CNQL CPU卡信息
	 * @param mhWnd
	 * @return
	 */
	@Override
	public Hashtable<String, String> CNQLReadCardInfo(Handler mhWnd) {
		Log.i(TAG, "==== CNQLReadCardInfo ==== ");
		Hashtable<String, String> mapReadCardData = null;
		try {
			// CN helper; on failure, null is returned after the exception text is posted.
			mapReadCardData = mCpuCN.cnqlReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}
	
	/**
	 * 写CNQL CPU卡信息
	 * @param mhWnd
	 * @return
	 */
	@Override
	public boolean CNQLWriteCardInfo(Handler mhWnd, String DAMK, String AuthKey, String buyAmount) {
		Log.i(TAG, "==== CNQLWriteCardInfo ==== ");
		boolean bWriteRtn = false;
		try {
			// The result depends only on whether the helper throws.
			mCpuCN.cnqlWriteCardInfo(DAMK, AuthKey, buyAmount);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}
	
	
	/**
	 * 读取CNJE CPU卡信息
	 * @param mhWnd
	 * @return
	 */
	@Override
	public Hashtable<String, String> CNJEReadCardInfo(Handler mhWnd) {
		Log.i(TAG, "==== CNJEReadCardInfo ==== ");
		Hashtable<String, String> mapReadCardData = null;
		try {
			mapReadCardData = mCpuCN.cnjeReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}
	
	/**
	 * 写CNJE CPU卡信息
	 * @param mhWnd
	 * @param amount　金额
	 * @param terminalID　终端号
	 * @param DAMK　分散后的过程密匙
	 * @param loadKey　加载密匙
	 * @param tradeDate　交易日期
	 * @param tradeTime　交易时间
	 * @return
	 */
	@Override
	public boolean CNJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
		Log.i(TAG, "==== CNJEWriteCardInfo ==== ");
		boolean bWriteRtn = false;
		try {
			// Arguments pass through unchanged; false means the helper threw, and its message was
			// posted.
			mCpuCN.cnjeWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}
	
	
	/**
	 * 读取TXQL 充值CPU卡信息
	 * @param mhWnd
	 * @return
	 */
	@Override
	public Hashtable<String, String> TXQLReadCardInfo(Handler mhWnd) {
		Log.i(TAG, "==== TXQLReadCardInfo ==== ");
		Hashtable<String, String> mapReadCardData = null;
		try {
			// TX helper; on failure, null is returned after the exception text is posted.
			mapReadCardData = mCpuTX.txqlReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}
	
	/**
	 * 写TXQL 充值CPU卡信息
	 * @param mhWnd
	 * @param amount　金额
	 * @param terminalID　终端号
	 * @param DAMK　分散后的过程密匙
	 * @param loadKey　加载密匙
	 * @param tradeDate　交易日期
	 * @param tradeTime　交易时间
	 * @return
	 */
	@Override
	public boolean TXQLWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
		Log.i(TAG, "==== TXQLWriteCardInfo ==== ");
		boolean bWriteRtn = false;
		try {
			// As with CN writes, true means only that no CardException escaped.
			mCpuTX.txqlWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}	

	/**
	 * 读取TXJE 消费CPU卡信息
	 * @param mhWnd
	 * @return
	 */
	@Override
	public Hashtable<String, String> TXJEReadCardInfo(Handler mhWnd) {
		Log.i(TAG, "==== TXJEReadCardInfo ==== ");
		Hashtable<String, String> mapReadCardData = null;
		try {
			// The TX helper reads TXJE data; failure gives null plus a posted message.
			mapReadCardData = mCpuTX.txjeReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}	
	
	/**
	 * 写TXJE 消费CPU卡信息
	 * @param mhWnd
	 * @param amount　金额
	 * @param terminalID　终端号
	 * @param DAMK　分散后的过程密匙
	 * @param loadKey　加载密匙
	 * @param tradeDate　交易日期
	 * @param tradeTime　交易时间
	 * @return
	 */
	@Override
	public boolean TXJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
		Log.i(TAG, "==== TXJEWriteCardInfo ==== ");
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
	 * 依次发送选择文件指令，返回第一个应答9000的序号（1-4），均失败返回0
	 */
	@Override
	public int getCPUCardFactory() {
		Log.i(TAG, "==== getCPUCardFactory ==== ");
		int i = 0;
		// Select commands are tried in order, each with a 3000 wait value. The first response
		// ending in 9000 gives its position, and the remaining commands are not sent.
		String re = htPosSendApdu("00A4000002DF01", 3000, false);
		if (SelectCardOK(re)) {
			i = 1;
		} else {
			re = htPosSendApdu("00A40000023F02", 3000, false);
			if (SelectCardOK(re)) {
				i = 2;
			} else {
				re = htPosSendApdu("00A40000023F01", 3000, false);
				if (SelectCardOK(re)) {
					i = 3;
				} else {
					re = htPosSendApdu("00A4040010424A47415347464350554B414249414F", 3000, false);
					if (SelectCardOK(re)) {
						i = 4;
					}
				}
			}
		}
		return i;
	}
	
	/**
	 * 检查是否9000结尾
	 * @param re 指令返回解析
	 * @return true 成功 false 失败
	 */
	private boolean SelectCardOK(String re) {
		Log.i(TAG, "==== SelectCardOK re ==== " + re);
		// Null, empty or shorter-than-four responses fail; otherwise only the last four characters
		// are compared. "6F1A9000" passes, "6A82" fails. The comparison is case-sensitive, which
		// matches the uppercase output of htPosSendApdu.
		return re != null && !re.equals("") && re.length() >= 4 ? re.substring(
				re.length() - 4).equals("9000") : false;
	}
	
	/**
	 * 发送指令
	 * @param apdu
	 * @param waitTime
	 * @param isUnvarnishedSend
	 * @return
	 */
	private String htPosSendApdu(String apdu, int waitTime, boolean isUnvarnishedSend) {
		Log.i(TAG, "==== htPosSendApdu ==== ");
		try {
			// The first four bytes form the command header. A 5-byte APDU carries only Le. A
			// longer one has Lc in byte 5, Lc data bytes next, and an optional trailing Le.
			// "00A4000002DF01" is 7 bytes: Lc 2, data DF01, and no Le, since 7 is not greater than
			// 2 + 5.
			byte[] apduByte = CommonConvert.hexStringToByte(apdu);
			ApduSend apduSend = new ApduSend();
			apduSend.Command = ByteUtils.subBytes(apduByte, 0, 4);
			Log.i(TAG, "==== htPosSendApdu ==== apduByte.length ====> " + apduByte.length );
			if (apduByte.length != 4) {
				if (apduByte.length == 5) {
					apduSend.Le = (short) C.u8(apduByte[4]);
				} else if (apduByte.length > 5) {
					apduSend.Lc = (short) C.u8(apduByte[4]);
					ByteUtils.memcpy(apduSend.DataIn, 0, apduByte, 5, apduSend.Lc);
					if (apduByte.length > apduSend.Lc + 5) {
						apduSend.Le =  (short) C.u8(apduByte[apduSend.Lc + 5]);
					}
				}
			}

			ApduResp apduResp = new ApduResp();
			// The command goes to slot 0. The response is built only when readCardDataOk is 0x01,
			// as lenOut data bytes followed by SWA and SWB in uppercase hex. A bare 90 00 yields
			// "9000", and any other outcome or an exception yields null.
			Ic_Api.IccIsoCommand_Api(0, apduSend, apduResp);
			if (apduResp.readCardDataOk == 0x01) {
				byte[] data = new byte[apduResp.lenOut + 2];
				System.arraycopy(apduResp.dataOut, 0, data, 0, apduResp.lenOut);
				data[apduResp.lenOut] = apduResp.sWA;
				data[apduResp.lenOut + 1] = apduResp.sWB;
				return UtilsCard.byteToHexStringWOT(data).toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "==== htPosSendApdu ==== " + e.getMessage());
		}
		return null;
	}
	
}
