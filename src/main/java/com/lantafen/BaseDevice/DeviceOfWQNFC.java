/*
 * Adapts an NFC reader to the shared device interface, where only the CPU-card paths do real work.
 * The singleton's CPU operations go to a shared CPUCardStreamZR, built from this instance. APDUs
 * go to the static wdnfc handle. Card exceptions become return values: null, false, 999, 0 or an
 * empty string. Most such failures also post an error code to the caller's Handler. The contact
 * memory-card methods (24, 442, 102 and 1608) and the CNQL/CNJE/TXQL/TXJE methods are fixed stubs
 * that report failure.
 */
package com.lantafen.BaseDevice;

import android.content.Context;
import android.nfc.api.WDCommInterface;
import android.nfc.api.WDNFC;
import android.os.Handler;
import android.util.Log;

import com.lantafen.BasePBOC.CardException;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Hashtable;

// NFC 台牌设备
public class DeviceOfWQNFC implements IDevices {
	private final static String TAG = "WQNFC";
	/**
	 * SendApdu dereferences this handle directly, so it must be assigned before any APDU goes out;
	 * nothing in this class ever sets it.
	 */
	public static WDNFC wdnfc = null;

	private DeviceOfWQNFC() {
	}

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this nested
     * class.
     */
    private static class DeviceObjectUtil {
        private static final DeviceOfWQNFC INSTANCE = new DeviceOfWQNFC();
    }
    
	/**
	 * Shared by every CPU-card method below; it stays null until getInstance runs, so callers must
	 * obtain the device through getInstance first.
	 */
	private static CPUCardStreamZR mCpuZR = null;

	/**
	 * Each call returns the same object; the CPUCardStreamZR is built on the first call and reused
	 * by later calls.
	 */
	public static final DeviceOfWQNFC getInstance() {//注册此new的设备对象为全局实例，保证R/W等操作实例唯一性
		if (mCpuZR == null)
			mCpuZR = new CPUCardStreamZR(DeviceObjectUtil.INSTANCE);

		return DeviceObjectUtil.INSTANCE;
	}

	@Override
	public boolean InitDevice(Context context) {
		return true;
	}

	@Override
	public void CloseDevice() {
	}

	@Override
	public String GetTerminalID() {
		// No terminal ID is read from the hardware; both ID getters return twelve zeros.
		return "000000000000";
	}

	@Override
	public String GetTerminalIDEx() {
		return "000000000000";
	}
	
	@Override
	public boolean CardTesting() {
		// Card presence is not probed; this and CheckCardCPU report true unconditionally, while
		// every memory-card check reports false.
		return true;
	}

	@Override
	public boolean CheckCard24() {
		return false;
	}

	@Override
	public boolean ReadDataOf24Card(int offset, int len, byte[] dataR) {
		return false;
	}

	@Override
	public boolean WriteDataOf24Card(int offset, int len, byte[] dataW) {
		return false;
	}

	@Override
	public boolean CheckCard442() {
		return false;
	}

	@Override
	public boolean ReadDataOf442Card(int offset, int len, byte[] bData) {
		return false;
	}

	@Override
	public boolean WriteDataOf442Card(int offset, int len, byte[] bData) {
		return false;
	}

	@Override
	public boolean ReadCounter(byte [] iData){
		return false;
	}
	
	@Override
	public boolean VerifyPSW(int len, byte[] bKey) {
		return false;
	}

	@Override
	public boolean UpdatePSW(int len, byte[] bKey) {
		return false;
	}

	@Override
	public boolean CheckCard102() {
		return false;
	}

	@Override
	public boolean ReadDataOf102Card(int zone, int offset, int len,	byte[] bData) {
		return false;
	}

	@Override
	public boolean WriteDataOf102Card(int zone, int offset, int len,	byte[] bData) {
		return false;
	}
	
	@Override
	public boolean Verify102UserKey(int len, byte[] bKey) {
		return false;
	}

	@Override
	public boolean Update102UserKey(int len, byte[] bKey) {
		return false;
	}

	@Override
	public boolean GetEzKey(int zone, int len, byte[] bKey) {
		return false;
	}

	@Override
	public boolean Verify102EzKey(int zone, int len, byte[] bKey) {
		return false;
	}

	@Override
	public boolean EarseEzData(int zone, int offset, int len) {
		return false;
	}
	
	@Override
	public boolean CheckCard1608() {
		return false;
	}

	@Override
	public boolean ReadDataOf1608Card(int zone, int offset, int len,	byte[] bData) {
		return false;
	}

	@Override
	public boolean WriteDataOf1608Card(int zone, int offset, int len,	byte[] bData) {
		return false;
	}
	
	@Override
	public boolean Verify1608ReadKey(int zone, int len, byte[] bKey) {
		return false;
	}

	@Override
	public boolean Verify1608WriteKey(int zone, int len, byte[] bKey) {
		return false;
	}
	
	@Override
	public boolean Get1608ConfigZoneData(int offset, int len, byte [] data_buffer)
	{
		return false;
	}
	
	@Override
	public boolean CheckCardCPU() {
		return true;
	}

	@Override
	public String ResetCPUCard(Handler mhWnd) {
		// No reset takes place; callers get the fixed string "0" rather than an ATR.
		return "0";
	}
	
	/**
     * 发送APDU指令 
     */
	@Override
	public String SendApdu(String apdu, int waitTime, boolean isUnvarnishedSend) {
		// waitTime and isUnvarnishedSend are ignored; the APDU goes straight to the NFC handle,
		// and null comes back on any non-success state.
		return WQNFCSendApdu(apdu);
	}

	/**
	 * 读取CPU用户卡数据，异常时返回null
	 */
	@Override
	public Hashtable<String, String> ReadCPUCardInfo(Handler mhWnd) {
		Hashtable<String, String> mapReadCardData = null;
		try {
			// On a CardException the stack trace is printed and null is returned, with no message
			// posted to mhWnd.
			mapReadCardData = mCpuZR.ReadCPUCardInfo();
			
		} catch (CardException e) {
			e.printStackTrace();
		}
		return mapReadCardData;
	}

	/**
	 * CPU卡圈存初始化，异常时返回null
	 */
	@Override
	public String InitWriteCPUCardGas(Handler mhWnd, int GASNum,
			String TerminalID) {
		// Boxing to Integer and unboxing back leaves GASNum unchanged.
		int nGasCount = Integer.valueOf(GASNum);
		String mWriteInfo = null;
		try {
			mWriteInfo = mCpuZR.InitWriteCPUCardGas(nGasCount,TerminalID);
		} catch (CardException e) {
			e.printStackTrace();
		}
		return mWriteInfo;
		
	}

	/**
	 * CPU卡圈存，返回圈存状态；异常时返回999
	 */
	@Override
	public int WriteCPUCardGas(Handler mhWnd, String mDateMac2,
			String mWriteCardKey, String mNewGasRandom) {
        int nRtnWriteCode = 999;
        try {
        	// The 999 default survives only if this call throws; in that case an exception code is
        	// also posted to mhWnd.
        	nRtnWriteCode = mCpuZR.WriteCPUCardGas(mDateMac2,mWriteCardKey,mNewGasRandom);
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_EXCEPTION);	
		}

        return nRtnWriteCode;
	}

	/**
	 * 写入POS公共数据文件，成功返回true，失败返回false
	 */
	@Override
	public boolean WriteCPUCommonFile(Handler mhWnd, int offset, String data,
			String WriteCardKey) {
		boolean bCommonRtn = false;
		try {
			// The flag turns true only if WriteCommonFile returns without throwing, so any
			// CardException leaves false.
			mCpuZR.WriteCommonFile(offset, data,WriteCardKey);
			bCommonRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_NOTWRITE15);	
		}
		
		return bCommonRtn;
	}

	/**
	 * 读取卡号和随机数，结果写入strCSN[0]；成功返回true，失败返回false
	 */
	@Override
	public boolean GetCDNAndRandom(Handler mhWnd, String[] strCSN) {
		boolean bCDNRtn = false;
		try {
			String mCsnRandom = mCpuZR.getCDNAndRandom();//从卡片中获取随机数和卡号
			// The caller must pass an array of at least one element; only index 0 is written.
			strCSN[0] = mCsnRandom;
			bCDNRtn = true;
		} catch (CardException e) {
			
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_CSN);	
		}
		return bCDNRtn;
	}

	/**
	 * 写入0A文件，成功返回true，失败返回false
	 */
	@Override
	public boolean WriteCPU0AFile(Handler mhWnd, int offset, String data,
			String WriteCardKey) {
		boolean b0ARtn = false;
		try {
			mCpuZR.Write0AFile(offset,data,WriteCardKey);
			b0ARtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_WRITE0A);	
		}
		
		return b0ARtn;
		
	}


	@Override
	public int GetBalance(Handler mhWnd) {

        int nBalance = 0;
        try {
        	// Integer division drops the remainder: a card value of 12345 yields 123. On a failure
        	// the method returns 0, which a caller cannot tell apart from a true zero.
        	nBalance = mCpuZR.getBalance()/100;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);	
		}
        
        return nBalance;
	}


	@Override
	public String GetPayRandom(Handler mhWnd) {
		// Stays empty if getPayRandom throws, so callers should check for length zero.
		String strRandom = "";
		try {
			strRandom = mCpuZR.getPayRandom();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);	
		}
		return strRandom;
	}

	@Override
	public Hashtable<String, String> CNQLReadCardInfo(Handler mhWnd) {
		// The CNQL, CNJE, TXQL and TXJE read and write methods are fixed stubs that return null or
		// false.
		return null;
	}

	@Override
	public boolean CNQLWriteCardInfo(Handler mhWnd,  String DAMK, String AuthKey,String buyAmount) {
		return false;
		
	}


	@Override
	public Hashtable<String, String> CNJEReadCardInfo(Handler mhWnd
			) {
		return null;
	}


	@Override
	public boolean CNJEWriteCardInfo(Handler mhWnd, int amount,
			String terminalID, String DAMK, String loadKey, String tradeDate,
			String tradeTime) {
		return false;
	}

	@Override
	public Hashtable<String, String> TXQLReadCardInfo(Handler mhWnd) {
		return null;
		
	}


	@Override
	public boolean TXQLWriteCardInfo(Handler mhWnd, int amount,
			String terminalID, String DAMK, String loadKey, String tradeDate,
			String tradeTime) {
		
		return false;
		
	}

	@Override
	public Hashtable<String, String> TXJEReadCardInfo(Handler mhWnd
			) {
		return null;
	}


	@Override
	public boolean TXJEWriteCardInfo(Handler mhWnd, int amount,
			String terminalID, String DAMK, String loadKey, String tradeDate,
			String tradeTime) {
		
		
		return false;
	}
	
	// 获取CPU卡卡片公司，此设备固定返回0
    @Override
    public int getCPUCardFactory() {
    	return 0;
    }

	///////////////////////////以下是该NFC设备特有的功能接口//////////////////////////

	private boolean SelectCardOK(String re) {
		// Success means the reply ends in the status word 9000: "...6F109000" passes, while
		// "6A82", null, "" or anything shorter than four characters fails.
		if (re != null && !re.equals("") && re.length() >= 4 && re.substring(re.length() - 4).equals("9000")) {
			return true;
		} else {
			return false;
		}
	}
	
	private String WQNFCSendApdu(String apdu) {
		// The reader fills bState[0] with a status; only the first element is examined.
		int[] bState = new int[2];
	    byte[] bCmd = Hex.toByteArray(apdu);
	    byte[] bResult = wdnfc.SendAPDU(bCmd, bState);
	    String rev = null;
	    // Only state 0 produces a result; states -1 to 3 log a reason (not connected, empty data,
	    // no card present, NFC off) and return null, and any other state returns null silently.
	    switch (bState[0]) {
        case 0:
            // 写入成功
        	rev = WDCommInterface.printHexStringlen(bResult, bResult.length);
            Log.i(TAG, rev);
            break;
        case -1:
            Log.i(TAG, "NFC未连接!");
            break;
        case 1:
            Log.i(TAG, "写入数据不能为空!");
            break;
        case 2:
            Log.i(TAG, "请贴卡!");
            break;
        case 3:
            Log.i(TAG, "请打开NFC!");
            break;
        default:
        	
            break;
        }
        return rev;
	}
	public static byte[] HexStringToBytes(String hexString) {
        // Null or whitespace-only input yields an empty array instead of throwing.
        if (hexString == null || hexString.trim().equals("")) {
            return new byte[0];
        }
 
        // An odd trailing character is dropped: "ABC" gives one byte built from "AB".
        byte[] bytes = new byte[hexString.length() / 2];
        String hexDigital = "0123456789ABCDEF";
        char[] hexChars = hexString.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
        	int pos = i * 2;
        	// The high nibble is shifted in from the first character's index: "1A" gives (1 << 4)
        	// | 10 = 26, which is 0x1A. Only the uppercase digits in hexDigital are matched.
        	bytes[i] = (byte) (hexDigital.indexOf(hexChars[pos]) << 4 | hexDigital
        	.indexOf(hexChars[pos + 1]));
        } 
        return bytes;
    }
	
	
	
	
}
