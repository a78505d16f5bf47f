/*
 * Implements the IDevices card-reader contract on a POS terminal by binding to a device-manager
 * service and driving its AIDL card interfaces for AT24C02, 442, 102 and 1608 memory cards and for
 * a contactless CPU card. InitDevice starts the bind, and the ServiceConnection callback later
 * stores the manager in shared state. Each CheckCard method then fetches and opens the interface
 * for one card family and stores it in a field that the matching read, write and key methods use.
 * Those methods therefore need InitDevice, a completed connection and the right CheckCard call
 * first; otherwise their null handles raise exceptions that most of them turn into false, 0 or
 * null.
 */
package com.lantafen.BaseDevice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.centerm.smartpos.aidl.memcard.AidlMem1608;
import com.centerm.smartpos.aidl.memcard.AidlMem2Card;
import com.centerm.smartpos.aidl.memcard.AidlMemAT24C02;
import com.centerm.smartpos.aidl.memcard.AidlMemCard;
import com.centerm.smartpos.aidl.memcard.AidlVerticalMem1608;
import com.centerm.smartpos.aidl.memcard.AidlVerticalMem2Card;
import com.centerm.smartpos.aidl.memcard.AidlVerticalMemAT24C02;
import com.centerm.smartpos.aidl.memcard.AidlVerticalMemCard;
import com.centerm.smartpos.aidl.rfcard.AidlRFCard;
import com.centerm.smartpos.aidl.sys.AidlDeviceManager;
import com.centerm.smartpos.util.CompactUtil;
import com.centerm.smartpos.util.HexUtil;

import java.util.Hashtable;

public class DeviceOfBRTPOS implements IDevices {

	private Context context;
	private String TAG = DeviceOfBRTPOS.class.getSimpleName();

	private static DeviceOfBRTPOS instance;

	/**
	 * Lazily creates one shared instance; the public constructor still allows separate instances,
	 * each with its own binding and card handles.
	 */
	public static synchronized DeviceOfBRTPOS getInstance() {
		if (instance == null) {
			instance = new DeviceOfBRTPOS();
		}
		return instance;
	}

	public DeviceOfBRTPOS() {
	}

	/**
	 * Set by CheckCardCPU and shared by getCPUCardFactory, ResetCPUCard and SendApdu; null until
	 * that check runs.
	 */
	private AidlRFCard rfcard;

	/**
	 * Both set by CheckCard442; vMemCard is used instead of memCard when vertical442 is true.
	 */
	private AidlMemCard memCard;
	private AidlVerticalMemCard vMemCard;

	private AidlMem2Card mem2Card;
	private AidlVerticalMem2Card verticalMem2Card;

	private AidlMemAT24C02 memAT24C02;
	private AidlVerticalMemAT24C02 vMemAT24C02;

	private AidlMem1608 mem1608;
	private AidlVerticalMem1608 vMem1608;

	/**
	 * Filled asynchronously by conn once the service connects, and cleared when it disconnects;
	 * bound only records whether bindService accepted the request.
	 */
	private AidlDeviceManager deviceManager = null;
	private boolean bound = false;

	/**
	 * Chosen by CheckCard442 and read by ReadDataOf442Card and WriteDataOf442Card, so those two
	 * follow the most recent successful 442 check.
	 */
	private boolean vertical442 = false;
	private boolean vertical102 = false;
	private boolean vertical24 = false;
	private boolean vertical08 = false;
	private boolean verticalcpu = false;

	@Override
	public boolean InitDevice(Context ctx) {

		context = ctx;
		CompactUtil.instance(ctx);

		// Rebinds only when there is no manager or no binding, so repeated calls on a live
		// connection do nothing; the manager arrives later through conn, not before this returns.
		if (null == deviceManager || !bound) {
			bindser(ctx);
		}
		// Returns true even when bindService refuses; a failed bind shows up only as later
		// CheckCard calls returning false.
		return true;
	}

	@Override
	public void CloseDevice() {
		// The manager is kept, so the reader still answers until the next InitDevice binds again.
		if (bound) {
			// Guarded by bound because Android throws IllegalArgumentException when unbinding a
			// connection that is not registered.
			context.unbindService(conn);
			bound = false;
		}

	}

	@Override
	public String GetTerminalID() {

		return "000000000000";
	}

	@Override
	public String GetTerminalIDEx() {

		return "000000000000";
	}

	@Override
	public boolean CardTesting() {
		return true;
	}

	@Override
	public boolean CheckCard24() {
		boolean result = true;
		try {
			// Fetches and opens the interface on every call; a status other than 1, a null manager
			// or a remote failure all give false.
			memAT24C02 = AidlMemAT24C02.Stub.asInterface(deviceManager
					.getDevice(8221));
			memAT24C02.open();
			int isConnect = memAT24C02.status();
			if (isConnect != 1) {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Reads ceil(iLen / 8) blocks at offset, offset+8 and so on, then copies the bytes into bData.
	 * Example: iLen 10 gives one full block plus a remainder of 2, so two reads run. The result is
	 * then trimmed to 20 hex characters, which are 10 bytes. When iLen is a multiple of 8, nothing
	 * is trimmed and every returned byte is copied.
	 */
	@Override
	public boolean ReadDataOf24Card(int offset, int iLen, byte[] bData) {
		boolean result = true;

		try {
			byte devLoc = HexUtil.hexStringToByte("A1")[0];
			// 每次读取8字节，计算需要读取的次数
			int intcnt = iLen / 8;
			// The trimming below keeps the first 2*iLen hex characters of the concatenated reads.
			// Each character is half a byte, so the kept length is iLen bytes.
			int cnt = iLen % 8;
			if (cnt > 0) {
				intcnt = intcnt + 1;
			}
			String output = "";
			for (int i = 0; i < intcnt; i++) {
				// The string round trip leaves offset unchanged, and byteValue keeps its low 8
				// bits, so offset 260 is sent as address 4.
				String temp = Integer.toString(offset);
				byte addr = Integer.valueOf(temp).byteValue();
				byte[] data = memAT24C02.read(devLoc, addr);
				output = output + HexUtil.bytesToHexString(data);
				offset = offset + 8;
			}
			if (cnt > 0) {
				output = output.substring(0, iLen * 2);
			}
			byte[] datas = HexUtil.hexStringToByte(output);

			// bData must hold all decoded bytes; a shorter buffer throws, and the method returns
			// false.
			for (int i = 0; i < datas.length; i++) {
				bData[i] = datas[i];
			}
			// The outcome here depends only on the caller's buffer length, since any read failure
			// has already thrown.
			if (bData.length > 0) {
				result = true;
			} else {
				result = false;
			}

		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Writes 8-byte blocks at offset, offset+8 and so on, stopping at the first block the card
	 * rejects; blocks written before that stay on the card. bData must hold the block count times
	 * 8 bytes. For example, iLen 10 makes two blocks that read bData[0..16), so a 10-byte array
	 * makes arraycopy throw, and the method returns false.
	 */
	@Override
	public boolean WriteDataOf24Card(int offset, int iLen, byte[] bData) {
		boolean result = false;

		try {

			byte[] saveByte;
			byte devLoc = HexUtil.hexStringToByte("A0")[0];
			int cnt = iLen / 8;
			int remainder = iLen % 8;
			cnt = cnt + (remainder > 0 ? 1 : 0);

			int writeBDataNum = 0;
			for (int i = 0; i < cnt; i++) {
				byte addr = Integer.valueOf(String.valueOf(offset)).byteValue();
				saveByte = new byte[8];
				System.arraycopy(bData, writeBDataNum, saveByte, 0, 8);
				result = memAT24C02.write(devLoc, addr, saveByte);
				writeBDataNum = writeBDataNum + 8;
				offset = offset + 8;
				if (!result) {
					return result;
				}

			}
			result = true;

		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/*
	 * 用来测试442卡.
	 */
	@Override
	public boolean CheckCard442() {
		// Opens and resets both the standard and the vertical interface. A successful standard
		// reset wins, and otherwise a successful vertical reset sets vertical442. When both resets
		// fail, the flag keeps its previous value and the check returns false.
		boolean result = true;
		try {
			memCard = AidlMemCard.Stub.asInterface(deviceManager
					.getDevice(8218));
			vMemCard = AidlVerticalMemCard.Stub.asInterface(deviceManager
					.getDevice(8224));

			memCard.open();
			vMemCard.open();
			boolean res = memCard.reset();
			boolean resv = vMemCard.reset();

			if (res) {
				vertical442 = false;
			} else if (resv) {
				vertical442 = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean ReadDataOf442Card(int offset, int iLen, byte[] bData) {
		try {
			boolean result = true;
			if (!vertical442) {
				// The hex round trip keeps offset and iLen unchanged, and byteValue keeps the low
				// 8 bits, so 300 becomes 44. A negative value gives an eight-digit hex string that
				// Integer.valueOf cannot parse, so the method returns false.
				String addr = Integer.toHexString(offset);
				String count = Integer.toHexString(iLen);
				byte b_addr = Integer.valueOf(addr, 16).byteValue();
				byte b_count = Integer.valueOf(count, 16).byteValue();
				byte[] data = memCard.read(b_addr, b_count);
				if (data != null) {
					// Copies the whole returned array, so bData must be at least as long as the
					// card's answer.
					System.arraycopy(data, 0, bData, 0, data.length);
				} else {
					result = false;
				}
			} else {
				String addr = Integer.toHexString(offset);
				String count = Integer.toHexString(iLen);
				byte b_addr = Integer.valueOf(addr, 16).byteValue();
				byte b_count = Integer.valueOf(count, 16).byteValue();
				byte[] data = vMemCard.read(b_addr, b_count);

				// On this path a null answer throws on data.length and is caught as false.
				if (data.length > 0) {
					for (int i = 0; i < data.length; i++) {
						bData[i] = data[i];
					}
				} else {
					result = false;
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean WriteDataOf442Card(int offset, int iLen, byte[] bData) {
		boolean result = false;
		// Writes one byte per call at offset + j, truncated to a byte, over the whole of bData; an
		// empty array returns true without touching the card.
		if (vertical442) {
			for (int j = 0; j < bData.length; j++) {
				int addr0 = j;
				try {
					result = vMemCard.write((byte) (addr0 + offset),
							bData[j]);
					if (!result) {
						return false;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				}
			}
		} else {
			for (int j = 0; j < bData.length; j++) {
				int addr0 = j;
				try {
					result = memCard.write((byte) (addr0 + offset), bData[j]);
					if (!result) {
						return false;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean ReadCounter(byte[] iData) {
		boolean result = true;
		try {
			// Takes the first security byte as two hex characters, turns each character's code
			// into binary, and keeps three bits of the second character's code. Example: "07"
			// gives "110000 110111 ", substring(10, 13) is "111", and iData[0] becomes 3. Likewise
			// "06" gives 2 and "04" gives 1. Any other pattern, including a letter digit, gives 0.
			byte[] data = memCard.readSecurityData();
			String leng = HexUtil.bytesToHexString(data).substring(0, 2);
			String bits = toBinary(leng);
			bits = bits.substring(10, bits.length() - 1);
			if (bits.equals("111")) {
				iData[0] = 3;
			} else if (bits.equals("110")) {
				iData[0] = 2;
			} else if (bits.equals("100")) {
				iData[0] = 1;
			} else if (bits.equals("000")) {
				iData[0] = 0;
			} else {
				iData[0] = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean VerifyPSW(int iLen, byte[] bKey) {
		boolean result = false;
		try {
			// A RemoteException leaves result false; other exceptions, such as a null memCard,
			// reach the caller.
			result = memCard.verify((byte) 3, bKey);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean UpdatePSW(int iLen, byte[] bKey) {
		boolean result = false;
		try {
			// Only a true reply from the card sets result; RemoteException leaves it false.
			boolean bResult = memCard.changePassword(bKey);
			if (bResult) {
				result = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * 用于检测102卡.
	 */
	@Override
	public boolean CheckCard102() {
		// The result is the reset outcome; a missing manager or a failed open ends in false.
		boolean result = false;
		try {
			mem2Card = AidlMem2Card.Stub.asInterface(deviceManager
					.getDevice(8219));
			mem2Card.open();
			result = mem2Card.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean ReadDataOf102Card(int DataType, int iOffset, int iLen,
			byte[] bData) {
		boolean readResult = true;
		try {
			int hexOffset = 0;
			// Byte offsets become bit addresses. Example: DataType 1 with iOffset 2 gives 2*8 +
			// 0xb0 = 192.
			if (DataType == 1) {
				// 区1，起始位地址0xb0
				hexOffset = (iOffset * 8) + 0xb0;
			} else if (DataType == 2) {
				// 区2，起始位地址0x2e0
				hexOffset = (iOffset * 8) + 0x2e0;
			} else {
				// 其他区，直接按位地址换算
				hexOffset = iOffset * 8;
			}
			// The length uses the same bit units as the address, so iLen 4 asks for 32 bits.
			int readLen = iLen * 8;
			byte[] data = mem2Card.read(hexOffset, readLen);

			// A null answer throws on data.length and returns false; a non-empty one is copied
			// whole into bData.
			if (data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					bData[i] = data[i];
				}
			} else {
				readResult = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			readResult = false;
		}

		return readResult;
	}

	@Override
	public boolean WriteDataOf102Card(int iDataType, int iOffset, int iLen,
			byte[] bData) {
		boolean result = false;

		// Uses the same zone-to-bit-address mapping as ReadDataOf102Card, and passes the whole of
		// bData to the card.
		int hexOffset = 0;
		if (iDataType == 1) {
			// 区1，起始位地址0xb0
			hexOffset = (iOffset * 8) + 0xb0;
		} else if (iDataType == 2) {
			// 区2，起始位地址0x2e0
			hexOffset = (iOffset * 8) + 0x2e0;
		} else {
			// 其他区，直接按位地址换算
			hexOffset = iOffset * 8;
		}
		try {
			result = mem2Card.write(hexOffset, bData);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean Verify102UserKey(int iLen, byte[] bKey) {
		boolean result = false;
		try {
			// Only RemoteException is caught, so a null mem2Card reaches the caller.
			result = mem2Card.verifyPassword(bKey);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean Update102UserKey(int iLen, byte[] bKey) {
		boolean result = false;
		try {
			result = mem2Card.changePassword(bKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean GetEzKey(int iType, int iLen, byte[] bKey) {
		try {
			boolean result = true;
			// iType picks one of two fixed card ranges, read with the same (address, length)
			// arguments as ReadDataOf102Card; any other type returns false without reading.
			if (iType == 1) {
				byte[] data = mem2Card.read(688, 48);
				if (data.length > 0) {
					for (int i = 0; i < data.length; i++) {
						bKey[i] = data[i];
					}
				} else {
					result = false;
				}
			} else if (iType == 2) {
				byte[] data = mem2Card.read(1248, 32);
				if (data.length > 0) {
					for (int i = 0; i < data.length; i++) {
						bKey[i] = data[i];
					}
				} else {
					result = false;
				}
			} else {
				result = false;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean Verify102EzKey(int iType, int iLen, byte[] bKey) {
		try {
			boolean result = true;
			if (iType == 1) {
				byte[] data = mem2Card.read(688, 48);
				// Compares hex text, so a match needs bKey to equal the card data byte for byte
				// and in length; a key one byte longer fails.
				String pwd = HexUtil.bytesToHexString(bKey);
				String cardPwd = HexUtil.bytesToHexString(data);
				if (!pwd.equals(cardPwd)) {
					result = false;
				}
			} else if (iType == 2) {
				byte[] data = mem2Card.read(1248, 32);
				String pwd = HexUtil.bytesToHexString(bKey);
				String cardPwd = HexUtil.bytesToHexString(data);
				if (!pwd.equals(cardPwd)) {
					result = false;
				}
			} else {
				result = false;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean EarseEzData(int iType, int iOffset, int iLen) {
		boolean result = false;

		int hexOffset = 0;
		if (iType == 1) {
			// 区1，起始位地址0xb0
			hexOffset = (iOffset * 8) + 0xb0;
		} else if (iType == 2) {
			// 区2，起始位地址0x2e0
			hexOffset = (iOffset * 8) + 0x2e0;
		} else {
			// 其他区，直接按位地址换算
			hexOffset = iOffset * 8;
		}
		// Example: iType 2, iOffset 1 and iLen 3 erase 24 bits starting at 8 + 0x2e0 = 744.
		int hexLen = iLen * 8;
		try {
			result = mem2Card.eraseData(hexOffset, hexLen);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 检测1608卡.
	 * 
	 * @return true/false.
	 */
	@Override
	public boolean CheckCard1608() {
		// Stores the handle used by the other 1608 methods; the result is the reset outcome, or
		// false on any exception.
		boolean result = true;
		try {
			mem1608 = AidlMem1608.Stub.asInterface(deviceManager
					.getDevice(8220));

			mem1608.open();

			result = mem1608.reset();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 读取1608卡.
	 * 
	 * @param iType
	 * @param offset
	 * @param len
	 * @param bData
	 * @return true/false.
	 */
	@Override
	public boolean ReadDataOf1608Card(int iType, int offset, int len,
			byte[] bData) {
		boolean result = false;

		try {
			byte b_type = Integer.valueOf(Integer.toHexString(iType), 16)
					.byteValue();
			byte b_offset = Integer.valueOf(Integer.toHexString(offset), 16)
					.byteValue();
			// Offsets and types only round-trip through hex, so they keep their decimal value.
			int b_len = len;
			// Copies only when the card returns data; an empty answer leaves result false, and a
			// null one throws and also gives false.
			byte[] data = mem1608.read(b_type, b_offset, b_len);
			if (data.length > 0) {
				System.arraycopy(data, 0, bData, 0, data.length);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 写1608卡.
	 * 
	 * @param iType
	 * @param iOffset
	 * @param iLen
	 * @param bData
	 * @return true/false.
	 */
	@Override
	public boolean WriteDataOf1608Card(int iType, int iOffset, int iLen,
			byte[] bData) {
		boolean flag = false;
		try {

			byte b_type = Integer.valueOf(Integer.toHexString(iType), 16)
					.byteValue();
			byte b_offset = Integer.valueOf(Integer.toHexString(iOffset), 16)
					.byteValue();
			// Only a true reply sets flag; negative type or offset values fail the hex parse and
			// give false.
			boolean res = mem1608.write(b_type, b_offset, bData);
			if (res) {
				flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 认证用户卡的读密码.
	 * 
	 * @param iType
	 * @param iLen
	 * @param bKey
	 * @return true/false.
	 */
	@Override
	public boolean Verify1608ReadKey(int iType, int iLen, byte[] bKey) {
		boolean result = false;

		try {
			byte b_type = Integer.valueOf(Integer.toHexString(iType), 16)
					.byteValue();
			// Differs from Verify1608WriteKey only in the second argument, 0x01 here and 0x00
			// there.
			result = mem1608.verifyPsw(b_type, (byte) 0x01, bKey);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 认证用户卡的写密码.
	 * 
	 * @param iType
	 * @param iLen
	 * @param bKey
	 * @return true/false.
	 */
	@Override
	public boolean Verify1608WriteKey(int iType, int iLen, byte[] bKey) {
		boolean result = false;

		try {
			byte b_type = Integer.valueOf(Integer.toHexString(iType), 16)
					.byteValue();
			result = mem1608.verifyPsw(b_type, (byte) 0x00, bKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 返回配置区的值.
	 * 
	 * @param offset
	 * @param length
	 * @param data_buffer
	 * @return true/false.
	 */
	@Override
	public boolean Get1608ConfigZoneData(int offset, int length,
			byte[] data_buffer) {
		boolean result = false;

		try {
			byte b_offset = Integer.valueOf(Integer.toHexString(offset), 16)
					.byteValue();
			int b_len = length;
			// Performs the same read as ReadDataOf1608Card with the type fixed at 0x00; offsets
			// above 255 keep only their low 8 bits.
			byte[] data = mem1608.read((byte) 0x00, b_offset, b_len);
			if (data.length > 0) {
				System.arraycopy(data, 0, data_buffer, 0, data.length);
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 获取CPU卡卡厂.
	 * 
	 * @return 卡厂信息
	 */
	@Override
	public int getCPUCardFactory() {

		int reInt = 0;
		try {
			// Needs CheckCardCPU first; any failure, including a null rfcard, returns 0, so 0
			// doubles as the error value.
			reInt = rfcard.readCardType();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reInt;
	}

	/**
	 * 检测CPU卡.
	 * 
	 * @return true/false.
	 */
	@Override
	public boolean CheckCardCPU() {
		boolean result = true;
		try {
			// If open throws, rfcard is already assigned, yet the check still returns false.
			rfcard = AidlRFCard.Stub.asInterface(deviceManager
					.getDevice(8199));

			rfcard.open();

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public String ResetCPUCard(Handler mhWnd) {
		String res = "";

		try {
			// Returns the reset answer as hex text; RemoteException gives null, while other
			// exceptions such as a null rfcard are not caught.
			byte[] res_byte = rfcard.reset();

			res = HexUtil.bytesToHexString(res_byte);

			if (res == null) {
				res = null;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			res = null;
		}

		return res;
	}

	@Override
	public String SendApdu(String apdu, int waitTime, boolean isUnvarnishedSend) {
		String res = "";
		try {
			// The APDU goes out and comes back as hex text; any exception during conversion or
			// transfer returns null.
			byte[] apduByte = HexUtil.hexStringToByte(apdu);
			byte[] data = rfcard.send(apduByte);
			res = HexUtil.bytesToHexString(data);
			if (res == null) {
				res = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}

		return res;
	}

	@Override
	public Hashtable<String, String> ReadCPUCardInfo(Handler mhWnd) {

		return null;
	}

	@Override
	public String InitWriteCPUCardGas(Handler mhWnd, int GASNum,
			String TerminalID) {

		return null;
	}

	@Override
	public int WriteCPUCardGas(Handler mhWnd, String HSMInfo,
			String WriteCardKey, String newGasRandom) {

		return 0;
	}

	@Override
	public boolean WriteCPUCommonFile(Handler mhWnd, int offset, String data,
			String WriteCardKey) {

		return false;
	}

	/**
	 * Android delivers these callbacks on the main thread after bindService; until
	 * onServiceConnected runs, deviceManager is null and every CheckCard call returns false.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "断开连接");
			// Clearing the manager makes later CheckCard calls fail until a new connection
			// arrives, but card handles fetched earlier are kept.
			deviceManager = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			deviceManager = AidlDeviceManager.Stub.asInterface(service);
			if (null != deviceManager) {
				onDeviceConnected(deviceManager);
			}
		}
	};

	private void bindser(Context ctx) {

		Intent intent = new Intent();
		// Android rejects implicit service intents, so the package is set along with the action.
		intent.setPackage("com.centerm.smartposservice");
		intent.setAction("com.centerm.smartpos.service.MANAGER_SERVICE");
		// True means the bind request was accepted, not that the connection is live yet.
		bound = ctx.bindService(intent, conn, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Called with each new manager; it only logs, since handles are fetched lazily by the
	 * CheckCard methods.
	 */
	public void onDeviceConnected(AidlDeviceManager deviceM) {

		Log.d(TAG, "设备连接成功");

	}

	/**
	 * Turns each character's code into binary followed by a space; for example, "07" gives "110000
	 * 110111 ", which ReadCounter slices by position.
	 */
	public String toBinary(String str) {
		char[] strChar = str.toCharArray();
		String result = "";

		for (int i = 0; i < strChar.length; i++) {
			result += Integer.toBinaryString(strChar[i]) + " ";
		}
		return result;

	}

	@Override
	public String GetPayRandom(Handler mhWnd) {
		return null;
	}

	@Override
	public boolean GetCDNAndRandom(Handler mhWnd, String[] strCSN) {
		return false;
	}

	@Override
	public int GetBalance(Handler mhWnd) {
		return 0;
	}

	@Override
	public boolean WriteCPU0AFile(Handler mhWnd, int offset, String data,
			String WriteCardKey) {
		return false;
	}

	@Override
	public Hashtable<String, String> CNQLReadCardInfo(Handler mhWnd) {
		return null;
	}

	@Override
	public boolean CNQLWriteCardInfo(Handler mhWnd, String DAMK,
			String AuthKey, String buyAmount) {
		return false;
	}

	@Override
	public Hashtable<String, String> CNJEReadCardInfo(Handler mhWnd) {

		return null;
	}

	@Override
	public boolean CNJEWriteCardInfo(Handler mhWnd, int amount,
			String terminalID, String DAMK,
			String loadKey, String tradeDate,
			String tradeTime) {
		return false;

	}

	@Override
	public Hashtable<String, String> TXQLReadCardInfo(Handler mhWnd) {

		return null;

	}

	@Override
	public boolean TXQLWriteCardInfo(Handler mhWnd, int amount,
			String terminalID, String DAMK,
			String loadKey, String tradeDate, String tradeTime) {
		return false;
	}

	@Override
	public Hashtable<String, String> TXJEReadCardInfo(Handler mhWnd) {

		return null;

	}

	@Override
	public boolean TXJEWriteCardInfo(Handler mhWnd, int amount,
			String terminalID, String DAMK,
			String loadKey, String tradeDate, String tradeTime) {
		return false;
	}
}
