/*
 * Adapts a BLE point-of-sale card reader to the IDevices contract, serving memory cards (the 24,
 * 442, 102 and 1608 families) through one memory-card reader and CPU cards through a separate ICC
 * reader. InitDevice must run first because it fills the two static reader fields that the card
 * methods dereference. Memory-card use starts with a CheckCard call that opens the reader for one
 * card family, followed by read, write, verify or update calls on that open session. CPU-card work
 * starts with CheckCardCPU, which leaves the ICC reader open for SendApdu, or is handed to one of
 * three stream objects created in getInstance, whose CardException failures become handler
 * messages plus false, null or default returns.
 */
package com.lantafen.BaseDevice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ixreno.tormerix.services.ServiceManager;
import com.ixreno.pos.sdk.card.PosCardInfo;
import com.ixreno.pos.sdk.cardreader.PosCardReaderInfo;
import com.ixreno.pos.sdk.cardreader.PosCardReaderManager;
import com.ixreno.pos.sdk.cardreader.PosIccCardReaderBLE;
import com.ixreno.pos.sdk.cardreader.PosMemoryCardReaderBLE;
import com.ixreno.pos.sdk.utils.PosByteArray;
import com.ixreno.pos.sdk.utils.PosUtils;
import com.lantafen.BasePBOC.CardException;
import com.lantafen.BasePBOC.ConvertHelper;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Arrays;
import java.util.Hashtable;

public class DeviceOfWQBLE implements IDevices {
	/**
	 * Private, so the only instance is the one held by DeviceObjectUtil and handed out by
	 * getInstance.
	 */
	private DeviceOfWQBLE(){}

	/**
	 * Holder class whose INSTANCE is built on first access, so Java class initialisation creates
	 * the singleton lazily and exactly once.
	 */
	private static class DeviceObjectUtil{
		private static final DeviceOfWQBLE INSTANCE = new DeviceOfWQBLE();
	}

	/**
	 * Returns the singleton, first rebuilding all three stream objects bound to it whenever any of
	 * them is null, so the delegating CPU methods find them set after any getInstance call.
	 */
	public final static DeviceOfWQBLE getInstance(){
		if(mCpuCN == null || mCpuTX == null || mCpuZR == null){
			mCpuCN = new CPUCardStreamCN(DeviceObjectUtil.INSTANCE);
			mCpuTX = new CPUCardStreamTX(DeviceObjectUtil.INSTANCE);
			mCpuZR = new CPUCardStreamZR(DeviceObjectUtil.INSTANCE);
		}

		return DeviceObjectUtil.INSTANCE;
	}
	
	/**
	 * Shared through static fields; ReadCPUCardInfo, InitWriteCPUCardGas, the file writes,
	 * GetBalance and GetPayRandom use mCpuZR, while the CN and TX methods use the other two.
	 */
	private static CPUCardStreamCN mCpuCN = null; //程序对象
	private static CPUCardStreamTX mCpuTX = null;
	private static CPUCardStreamZR mCpuZR = null;

	
	private final static String TAG = "DeviceWQ";

	/**
	 * Memory-card reader behind every 24, 442, 102 and 1608 method; set by InitDevice and closed
	 * by CloseDevice.
	 */
	private static PosMemoryCardReaderBLE mBleCardReader = null;
	/**
	 * ICC reader for CPU cards; it can stay null after a successful InitDevice, which is why
	 * CardTesting and CheckCardCPU check it first.
	 */
	private static PosIccCardReaderBLE mBleCPUcardReader = null;

	/**
	 * Result of the last resetCard call in startFindingCard; starts at -1 and is returned
	 * unchanged when the reset step throws.
	 */
	static int nRtn = -1;

	// AT88SC102 zones
	final int AT88SC102_FZ = 0;
	/**
	 * Zone indices passed as the zone argument to the reader's zoned read, write, verify and
	 * update calls for 102 cards; numbering restarts at 0 for the 1608 set, so memory_readEx needs
	 * the card type to tell them apart.
	 */
	final int AT88SC102_IZ = 1;
	final int AT88SC102_SC = 2;
	final int AT88SC102_SCAC = 3;
	final int AT88SC102_CPZ = 4;
	final int AT88SC102_AZ1 = 5;
	final int AT88SC102_EZ1 = 6;
	final int AT88SC102_AZ2 = 7;
	final int AT88SC102_EZ2 = 8;
	final int AT88SC102_EC2 = 9;
	final int AT88SC102_MTZ = 10;

	// AT88SC1608 zones
	final int AT88SC1608_USER0 = 0;
	final int AT88SC1608_USER1 = 1;
	final int AT88SC1608_USER2 = 2;
	final int AT88SC1608_USER3 = 3;
	final int AT88SC1608_USER4 = 4;
	final int AT88SC1608_USER5 = 5;
	final int AT88SC1608_USER6 = 6;
	final int AT88SC1608_USER7 = 7;
	/**
	 * Configuration zone index, read by Get1608ConfigZoneData through the 1608 read path.
	 */
	final int AT88SC1608_CZ = 8;

	/**
	 * Initialises the service manager and takes both readers from the default reader manager; the
	 * result reflects only whether the memory reader exists, so true can still leave the ICC
	 * reader null.
	 */
	@Override
	public boolean InitDevice(Context context) {
		ServiceManager.getInstence().init(context);

		mBleCardReader = PosCardReaderManager.getDefault(context).getMemoryCardReader();
		mBleCPUcardReader = PosCardReaderManager.getDefault(context).getIccCardReader();

		boolean bsuccess = true;
		if (mBleCardReader == null) {
			Log.e(TAG, "Memory cardreader is not support!");
			bsuccess = false;
		}

		return bsuccess;
	}

	/**
	 * Closes only the memory reader; the ICC reader is closed by CardTesting and by the failure
	 * paths of CheckCardCPU.
	 */
	@Override
	public void CloseDevice() {
		int status = mBleCardReader.close();
		Log.d(TAG, "close:: " + (status == 0 ? "" : "fail"));
	}

	/**
	 * Returns a fixed string of twelve zeros; GetTerminalIDEx supplies the device serial instead.
	 */
	@Override
	public String GetTerminalID() {
		return "000000000000";
	}

	/**
	 * Returns the serial from the device info service, or an empty string when that call throws.
	 */
	@Override
	public String GetTerminalIDEx() {
		String strTerminalID = "";
		try {
			strTerminalID = ServiceManager.getInstence().getDeviceinfo().getSN();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return strTerminalID;
	}

	/**
	 * Probes for a CPU card with open, one close-and-reopen retry, then detect; the reader is
	 * closed on every path, so a true result leaves nothing open and CheckCardCPU is still needed
	 * before sending APDUs.
	 */
	@Override
	public boolean CardTesting() {
		if (this.mBleCPUcardReader == null) {
			return false;
		}

		int status = mBleCPUcardReader.open();
		if (status != 0) {
			// First try failed, close and do again.
			mBleCPUcardReader.close();
			status = mBleCPUcardReader.open();
		}
		if (status != 0) {
			mBleCPUcardReader.close();
			return false;
		}

		status = mBleCPUcardReader.detect();
		if (status != 0) {
			try {Thread.sleep(50);} catch (Exception e) {}
			mBleCPUcardReader.close();
			return false;
		}

		mBleCPUcardReader.close();
		return true;
	}

	/**
	 * Opens the memory reader for the 24 family with one retry after close and treats a successful
	 * two-byte read at address 0 as proof of a card; the session stays open for the reads and
	 * writes that follow.
	 */
	@Override
	public boolean CheckCard24() {
		boolean bsuccess = false;
		PosByteArray rspBuf = new PosByteArray();
		int status = mBleCardReader.open(17, rspBuf);
		if (status != 0) {
			// First try failed, close and do agin.
			mBleCardReader.close();
			status = mBleCardReader.open(17, rspBuf);
		}
		if (status == 0) {
			// Passing null selects the String overload of memory_read, which reads a flat address
			// without a zone; an int here would select the zoned overload.
			byte[] data = memory_read(mBleCardReader, null, 0x0000, 2);
			if (data != null) {
				bsuccess = true;
			}
		}

		return bsuccess;
	}

	/**
	 * Copies the whole buffer the reader returns into dataR, so dataR must be at least that long;
	 * on a failed read dataR is left untouched.
	 */
	@Override
	public boolean ReadDataOf24Card(int offset, int len, byte[] dataR) {
		boolean bsuccess = false;

		byte[] ret = memory_read(mBleCardReader, null, offset, len);
		if (ret != null) {
			System.arraycopy(ret, 0, dataR, 0, ret.length);
			bsuccess = true;
		}

		return bsuccess;
	}

	/**
	 * Copies exactly len bytes from dataW before writing, so dataW must hold at least len bytes or
	 * arraycopy throws.
	 */
	@Override
	public boolean WriteDataOf24Card(int offset, int len, byte[] dataW) {
		boolean bRet = false;

		byte[] wData = new byte[len];
		System.arraycopy(dataW, 0, wData, 0, len);
		int status = mBleCardReader.write(offset, wData);
		if (status == 0) {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Same open-with-retry pattern; the card is accepted only when open returned no response bytes
	 * (null or empty buffer), and any returned bytes are taken as a different card type.
	 */
	@Override
	public boolean CheckCard442() {
		boolean bsuccess = false;
		PosByteArray rspBuf = new PosByteArray();
		int status = mBleCardReader.open(7, rspBuf);
		if (status != 0) {
			// First try failed, close and do agin.
			mBleCardReader.close();
			status = mBleCardReader.open(7, rspBuf);
		}
		if (status == 0) {
			if (rspBuf.buffer == null || Arrays.equals(rspBuf.buffer, new byte[] {})){
				bsuccess = true;
			}
			else {
				Log.e(TAG, "not SLE4442 card.");
			}
		}

		return bsuccess;
	}

	/**
	 * Uses the same flat-address read as the 24 card, with the same rule that bData must hold the
	 * whole returned buffer.
	 */
	@Override
	public boolean ReadDataOf442Card(int offset, int len, byte[] bData) {
		boolean bsuccess = false;

		byte[] ret = memory_read(mBleCardReader, null, offset, len);
		if (ret != null) {
			System.arraycopy(ret, 0, bData, 0, ret.length);
			bsuccess = true;
		}

		return bsuccess;
	}

	@Override
	public boolean WriteDataOf442Card(int offset, int len, byte[] bData) {
		boolean bRet = false;

		byte[] wData = new byte[len];
		System.arraycopy(bData, 0, wData, 0, len);
		int status = mBleCardReader.write(offset, wData);
		if (status == 0) {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Copies the full buffer returned by pac into iData, which must be large enough for it.
	 */
	@Override
	public boolean ReadCounter(byte[] iData) {
		boolean bsuccess = false;

		PosByteArray rspBuf = new PosByteArray();
		int status = mBleCardReader.pac(rspBuf);
		if (status == 0) {
			System.arraycopy(rspBuf.buffer, 0, iData, 0, rspBuf.buffer.length);
			bsuccess = true;
		}

		return bsuccess;
	}

	/**
	 * The reader's unzoned verify receives the whole bKey array; true only when it returns status
	 * 0.
	 */
	@Override
	public boolean VerifyPSW(int len, byte[] bKey) {
		int status = mBleCardReader.verify(bKey);

		return status == 0 ? true : false;
	}

	/**
	 * The unzoned update receives the whole bKey array; true only on status 0.
	 */
	@Override
	public boolean UpdatePSW(int len, byte[] bKey) {
		int status = mBleCardReader.update(bKey);

		return status == 0;
	}

	/**
	 * Opens the memory reader for the 102 family with one retry after close, then uses the FZ read
	 * result to decide whether to report a card.
	 */
	@Override
	public boolean CheckCard102() {
		boolean bsuccess = false;

		PosByteArray rspBuf = new PosByteArray();
		int status = mBleCardReader.open(2, rspBuf);
		if (status != 0) {
			// First try failed, close and do agin.
			mBleCardReader.close();
			status = mBleCardReader.open(2, rspBuf);
		}

		if (status == 0) {
			byte[] FZ = memory_read(mBleCardReader, AT88SC102_FZ, 0x0000, 2);
			if (FZ != null && Arrays.equals(FZ, new byte[] {})){
				bsuccess = true;
			}
		}

		return bsuccess;
	}

	/**
	 * Builds an image of one logical zone from several physical zones, then copies len bytes from
	 * offset into bData. Zone 0 is FZ, IZ, SC, SCAC and CPZ in that order (2+8+2+2+8 = 22 bytes),
	 * zone 1 is AZ1 then EZ1 (64+6 = 70) and zone 2 is AZ2 then EZ2 (64+4 = 68). A failed sub-read
	 * clears the result without stopping later reads; any other zone returns false at once.
	 */
	@Override
	public boolean ReadDataOf102Card(int zone, int offset, int len, byte[] bData) {
		boolean bsuccess = true;

		if (zone == 0) {
			int index = 0;

			// Filled with 0xFF so a segment whose read fails still has defined contents in the
			// image.
			byte readbuf[] = new byte[22];
			Arrays.fill(readbuf, (byte) 0xFF);

			// "Production info"
			byte[] ret = memory_read(mBleCardReader, AT88SC102_FZ, 0x0000, 2);
			if (ret != null) {
				System.arraycopy(ret, 0, readbuf, index, 2);
			} else {
				bsuccess = false;
			}
			// The index advances even after a failed read, so each segment keeps its fixed
			// position; Service code is always bytes 10 and 11.
			index += 2;

			// "Issuer Data"
			ret = memory_read(mBleCardReader, AT88SC102_IZ, 0x0000, 8);
			if (ret != null) {
				System.arraycopy(ret, 0, readbuf, index, 8);
			} else {
				bsuccess = false;
			}
			index += 8;

			// "Service code"
			ret = memory_read(mBleCardReader, AT88SC102_SC, 0x0000, 2);
			if (ret != null) {
				System.arraycopy(ret, 0, readbuf, index, 2);
			} else {
				bsuccess = false;
			}
			index += 2;

			// "Service Code Access Control"
			ret = memory_read(mBleCardReader, AT88SC102_SCAC, 0x0000, 2);
			if (ret != null) {
				System.arraycopy(ret, 0, readbuf, index, 2);
			} else {
				bsuccess = false;
			}
			index += 2;

			// "Card Personalization"
			ret = memory_read(mBleCardReader, AT88SC102_CPZ, 0x0000, 8);
			if (ret != null) {
				System.arraycopy(ret, 0, readbuf, index, 8);
			} else {
				bsuccess = false;
			}
			index += 8;

			// offset plus len must not exceed 22 or arraycopy throws; offset 2, len 8 returns the
			// Issuer Data segment. The lsbmsb step that follows runs over the whole bData array,
			// not only the len bytes copied.
			System.arraycopy(readbuf, offset, bData, 0, len);

			// Reverse data.
			ConvertHelper.lsbmsb(bData);
		}
		else if (zone == 1) {
			int index = 0;

			byte readbuf[] = new byte[70];
			Arrays.fill(readbuf, (byte) 0xFF);

			// "User Data"
			byte[] ret = memory_read(mBleCardReader, AT88SC102_AZ1, 0x0000, 64);
			if (ret != null) {
				System.arraycopy(ret, 0, readbuf, index, 64);
			} else {
				bsuccess = false;
			}
			index += 64;

			// "Issuer Code"
			ret = memory_read(mBleCardReader, AT88SC102_EZ1, 0x0000, 6);
			if (ret != null) {
				System.arraycopy(ret, 0, readbuf, index, 6);
			} else {
				bsuccess = false;
			}
			index += 6;

			// offset plus len must stay within 70; offset 64, len 6 returns the EZ1 bytes.
			System.arraycopy(readbuf, offset, bData, 0, len);

			// Reverse data.
			ConvertHelper.lsbmsb(bData);
		}
		else if (zone == 2) {
			int index = 0;

			byte readbuf[] = new byte[68];
			Arrays.fill(readbuf, (byte) 0xFF);

			// "User Data"
			byte[] ret = memory_read(mBleCardReader, AT88SC102_AZ2, 0x0000, 64);
			if (ret != null) {
				System.arraycopy(ret, 0, readbuf, index, 64);
			} else {
				bsuccess = false;
			}
			index += 64;

			// "Issuer Code"
			ret = memory_read(mBleCardReader, AT88SC102_EZ2, 0x0000, 4);
			if (ret != null) {
				System.arraycopy(ret, 0, readbuf, index, 4);
			} else {
				bsuccess = false;
			}
			index += 4;

			// offset plus len must stay within 68; offset 64, len 4 returns the EZ2 bytes.
			System.arraycopy(readbuf, offset, bData, 0, len);

			// Reverse data.
			ConvertHelper.lsbmsb(bData);
		}
		else {
			bsuccess = false;
			return bsuccess;
		}

		return bsuccess;
	}

	/**
	 * Read-modify-write: reads the full logical zone image through ReadDataOf102Card, overlays
	 * bData at offset, applies lsbmsb to the image again and writes back only IZ and CPZ for zone
	 * 0, AZ1 for zone 1 and AZ2 for zone 2. The index walk mirrors the read layout, so skipped
	 * segments still shift the positions of later ones.
	 */
	@Override
	public boolean WriteDataOf102Card(int zone, int offset, int len, byte[] bData) {
		boolean bRet = false;

		if (zone == 0) {
			byte readbuf[] = new byte[22];
			// Any failed segment read aborts here, so the 0xFF placeholders from the read are
			// never written back.
			boolean bret = ReadDataOf102Card(0, 0, 22, readbuf);
			if (!bret) {
				bRet = false;
				return bRet;
			}
			// With offset 2, len 8 exactly the Issuer Data bytes change; bytes landing in FZ, SC
			// or SCAC stay in the image but are not written.
			System.arraycopy(bData, 0, readbuf, offset, len);

			// Reverse data.
			ConvertHelper.lsbmsb(readbuf);

			int index = 0;

			// "Production info" is not written.
			index += 2;

			// "Issuer Data"
			byte tmpdata[] = new byte[8];
			System.arraycopy(readbuf, index, tmpdata, 0, 8);
			index += 8;
			// IZ is written before CPZ; a failure here returns false before CPZ is touched, while
			// a CPZ failure leaves this IZ write already on the card.
			int ret = mBleCardReader.write(AT88SC102_IZ, 0x0000, tmpdata);
			Log.d(TAG, "write::[IZ] " + (ret == 0 ? "" : "fail"));
			if (ret != 0) {
				bRet = false;
				return bRet;
			}

			// "Service code" is not written.
			index += 2;

			// "Service Code Access Control" is not written.
			index += 2;

			// "Card Personalization"
			tmpdata = new byte[8];
			System.arraycopy(readbuf, index, tmpdata, 0, 8);
			index += 8;
			ret = mBleCardReader.write(AT88SC102_CPZ, 0x0000, tmpdata);
			Log.d(TAG, "write::[CPZ] " + (ret == 0 ? "" : "fail"));
			if (ret == 0) {
				bRet = true;
			} else {
				bRet = false;
			}
		}
		else if (zone == 1) {
			byte readbuf[] = new byte[70];
			// Only the first 64 bytes go back to AZ1, so changes to image bytes 64 to 69 are not
			// stored.
			boolean bret = ReadDataOf102Card(1, 0, 70, readbuf);
			if (!bret) {
				bRet = false;
				return bRet;
			}
			System.arraycopy(bData, 0, readbuf, offset, len);

			// Reverse data.
			ConvertHelper.lsbmsb(readbuf);

			int index = 0;

			// "User Data"
			byte tmpdata[] = new byte[64];
			System.arraycopy(readbuf, index, tmpdata, 0, 64);
			index += 64;
			int ret = mBleCardReader.write(AT88SC102_AZ1, 0x0000, tmpdata);
			Log.d(TAG, "write::[AZ1] " + (ret == 0 ? "" : "fail"));
			if (ret != 0) {
				bRet = false;
				return bRet;
			}

			// "Issuer Code" is not written.
			index += 6;
			bRet = true;
		}
		else if (zone == 2) {
			byte readbuf[] = new byte[68];
			// Only the first 64 bytes go back to AZ2, so changes to image bytes 64 to 67 are not
			// stored.
			boolean bret = ReadDataOf102Card(2, 0, 68, readbuf);
			if (!bret) {
				bRet = false;
				return bRet;
			}
			System.arraycopy(bData, 0, readbuf, offset, len);

			// Reverse data.
			ConvertHelper.lsbmsb(readbuf);

			int index = 0;

			// "User Data"
			byte tmpdata[] = new byte[64];
			System.arraycopy(readbuf, index, tmpdata, 0, 64);
			index += 64;
			int ret = mBleCardReader.write(AT88SC102_AZ2, 0x0000, tmpdata);
			Log.d(TAG, "write::[AZ2] " + (ret == 0 ? "" : "fail"));
			if (ret != 0) {
				bRet = false;
				return bRet;
			}

			// "Issuer Code" is not written.
			index += 4;
			bRet = true;
		}
		else {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Copies the first len bytes, applies the same lsbmsb conversion used for 102 zone data and
	 * verifies them against the SC zone; bKey must hold at least len bytes.
	 */
	@Override
	public boolean Verify102UserKey(int len, byte[] bKey) {
		byte[] buf = new byte[len];
		System.arraycopy(bKey, 0, buf, 0, len);

		ConvertHelper.lsbmsb(buf);
		int ret = mBleCardReader.verify(AT88SC102_SC, buf);
		Log.d(TAG, "verify pin:: " + (ret == 0 ? "" : "fail"));

		return ret == 0;
	}

	/**
	 * Applies the same copy and lsbmsb conversion as Verify102UserKey, then sends the result as
	 * the new SC zone key through update.
	 */
	@Override
	public boolean Update102UserKey(int len, byte[] bKey) {
		byte[] buf = new byte[len];
		System.arraycopy(bKey, 0, buf, 0, len);

		ConvertHelper.lsbmsb(buf);
		int ret = mBleCardReader.update(AT88SC102_SC, buf);
		Log.d(TAG, "update pin:: " + (ret == 0 ? "" : "fail"));

		return ret == 0;
	}

	/**
	 * Fills the entire bKey array, whatever len or zone is, and reports success.
	 */
	@Override
	public boolean GetEzKey(int zone, int len, byte[] bKey) {
		// Not support.
		Arrays.fill(bKey, (byte) 0xFF);
		return true;
	}

	@Override
	public boolean Verify102EzKey(int zone, int len, byte[] bKey) {
		// Not support.
		return true;
	}

	@Override
	public boolean EarseEzData(int zone, int offset, int len) {
		// Not support.
		return true;
	}

	/**
	 * Opens for the 1608 family with one retry, logging each attempt; like CheckCard442, the card
	 * is accepted only when open returned no response bytes.
	 */
	@Override
	public boolean CheckCard1608() {
		PosByteArray rspBuf = new PosByteArray();
		int status = mBleCardReader.open(5, rspBuf);
		Log.d(TAG, "open:: " + (status == 0 ? "ok, RESP= " + PosUtils.bytesToHexString(rspBuf.buffer) : "fail" + String.format("", status)));
		if (status != 0) {
			// First try failed, close and do agin.
			mBleCardReader.close();
			status = mBleCardReader.open(5, rspBuf);
			Log.d(TAG, "open again:: " + (status == 0 ? "ok, RESP= " + PosUtils.bytesToHexString(rspBuf.buffer) : "fail" + String.format("", status)));
		}
		if (status != 0) {
			return false;
		}

		boolean bsuccess = false;

		if (rspBuf.buffer == null || Arrays.equals(rspBuf.buffer, new byte[] {})){
			bsuccess = true;
		}
		else {
			Log.e(TAG, "not 1608 card.");
		}

		return bsuccess;
	}

	/**
	 * Reads through memory_read1608 so the zone number is labelled with the 1608 zone names; the
	 * whole returned buffer is copied into bData.
	 */
	@Override
	public boolean ReadDataOf1608Card(int zone, int offset, int len, byte[] bData) {
		boolean bsuccess = false;

		byte[] ret = memory_read1608(mBleCardReader, zone, offset, len);
		if (ret != null) {
			System.arraycopy(ret, 0, bData, 0, ret.length);
			bsuccess = true;
		}

		return bsuccess;
	}

	/**
	 * Copies len bytes and writes them to the given zone at offset; offset 16, len 8 logs the
	 * range 16~23.
	 */
	@Override
	public boolean WriteDataOf1608Card(int zone, int offset, int len, byte[] bData) {
		byte[] wbuf = new byte[len];
		System.arraycopy(bData, 0, wbuf, 0, len);

		int ret = mBleCardReader.write(zone, offset, 0, 0, wbuf);
		Log.d(TAG, "write[user" + zone + "]::(" + offset + "~" + (offset + len -1) + ") " + (ret == 0 ? "" : "fail"));

		return ret == 0;
	}

	/**
	 * Differs from Verify1608WriteKey only in the second verify argument, 1 here and 0 there.
	 */
	@Override
	public boolean Verify1608ReadKey(int zone, int len, byte[] bKey) {
		int ret = mBleCardReader.verify(zone, 1, 0, bKey);
		Log.d(TAG, "verify read pin[user" + zone + "]:: " + (ret == 0 ? "" : "fail"));

		return ret == 0;
	}

	@Override
	public boolean Verify1608WriteKey(int zone, int len, byte[] bKey) {
		int ret = mBleCardReader.verify(zone, 0, 0, bKey);
		Log.d(TAG, "verify write pin[user" + zone + "]:: " + (ret == 0 ? "" : "fail"));

		return ret == 0;
	}

	/**
	 * The offset is relative to the configuration zone; the whole returned buffer is copied into
	 * data_buffer.
	 */
	@Override
	public boolean Get1608ConfigZoneData(int offset, int len, byte[] data_buffer) {
		boolean bsuccess = false;

		byte[] ret = memory_read1608(mBleCardReader, AT88SC1608_CZ, offset, len);
		if (ret != null) {
			System.arraycopy(ret, 0, data_buffer, 0, ret.length);
			bsuccess = true;
		}

		return bsuccess;
	}

	/**
	 * Runs open (one retry), detect, reset and getCardReaderInfo in that order, closing the reader
	 * on each failure; returns true only for card type 0 and then leaves the reader open so
	 * ResetCPUCard, SendApdu and getCPUCardFactory can use the session.
	 */
	@Override
	public boolean CheckCardCPU(){

		boolean bsuccess = false;

		if (this.mBleCPUcardReader == null) {
			return bsuccess;
		}


		int status = mBleCPUcardReader.open();
		if (status != 0) {
			// First try failed, close and do agin.
			mBleCPUcardReader.close();
			status = mBleCPUcardReader.open();
		}
		if (status != 0) {
			mBleCPUcardReader.close();
			return bsuccess;
		}

		status = mBleCPUcardReader.detect();
		if (status != 0) {
			mBleCPUcardReader.close();
			return bsuccess;
		}

		status = mBleCPUcardReader.reset();
		if (status != 0) {
			mBleCPUcardReader.close();
			return bsuccess;
		}

		PosCardReaderInfo info = mBleCPUcardReader.getCardReaderInfo();
		if (info == null) {
			mBleCPUcardReader.close();
			return bsuccess;
		}
		Log.d(TAG, "   info.mAttribute=" + PosUtils.bytesToHexString(info.mAttribute));
		Log.d(TAG, "   info.mCardChannel=" + info.mCardChannel);
		Log.d(TAG, "   info.mCardType=" + info.mCardType);
		Log.d(TAG, "   info.mCategory=" + info.mCategory);
		Log.d(TAG, "   info.mSerialNum=" + PosUtils.bytesToHexString(info.mSerialNum));
		if(info.mCardType == 0){
			bsuccess = true;
		} else {
			mBleCPUcardReader.close();
		}

		return bsuccess;
	}

	/**
	 * Resets the ICC reader and returns the ATR from the reader info as hex, or an empty string
	 * when reset fails, info is null or an exception is thrown.
	 */
	@Override
	public String ResetCPUCard(Handler mhWnd) {
		String cardATR = "";
		try {
			// 重新上电
			int ret = mBleCPUcardReader.reset();
			if (ret == 0) {
				PosCardReaderInfo info = mBleCPUcardReader.getCardReaderInfo();
				if (info != null) {
					cardATR = Hex.toHexFromBytes(info.mAttribute);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cardATR;
	}
	
	@Override
	public String SendApdu(String apdu, int waitTime,boolean isUnvarnishedSend) {
		return wqBleSendApdu(apdu,waitTime,isUnvarnishedSend);
	}

	/**
	 * Each delegating CPU method follows this pattern: a CardException is reported through the
	 * handler and the method returns its default, here null.
	 */
	@Override
	public Hashtable<String, String> ReadCPUCardInfo(Handler mhWnd) {
		Hashtable<String, String> mapReadCardData = null;
		try {
			mapReadCardData = mCpuZR.ReadCPUCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}
	
	/**
	 * 根据充值量生成写卡信息
	 *
	 * @param mhWnd
	 * @param GASNum
	 * @param TerminalID
	 * @return
	 */
	@Override
	public String InitWriteCPUCardGas(Handler mhWnd, int GASNum,String TerminalID) {
		// Integer.valueOf followed by unboxing leaves the value unchanged; null is returned when
		// the stream throws.
		int nGasCount = Integer.valueOf(GASNum);
		String mWriteInfo=null;
		try {
			mWriteInfo = mCpuZR.InitWriteCPUCardGas(nGasCount,TerminalID);
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mWriteInfo;
	}

	/**
	 * Returns 999 after posting the write-exception message when the stream throws; otherwise the
	 * stream's own code.
	 */
	@Override
	public int WriteCPUCardGas(Handler mhWnd, String mDateMac2, String mWriteCardKey, String mNewGasRandom) {
		int nRtnWriteCode=999;
		try {
			nRtnWriteCode = mCpuZR.WriteCPUCardGas(mDateMac2, mWriteCardKey, mNewGasRandom);
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_EXCEPTION);
		}
		return nRtnWriteCode;
	}
	
	/**
	 * True only when WriteCommonFile returns without throwing.
	 */
	@Override
	public boolean WriteCPUCommonFile(Handler mhWnd,int offset, String data, String WriteCardKey) {
		boolean bCommonRtn=false;
		try {
			mCpuZR.WriteCommonFile(offset, data, WriteCardKey);
			bCommonRtn=true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_NOTWRITE15);
		}
		return bCommonRtn;
	}
	
	/**
	 * strCSN must have at least one element; the stream's result goes into element 0.
	 */
	@Override
	public boolean GetCDNAndRandom(Handler mhWnd, String[] strCSN) {
		boolean bCDNRtn=false;
		try {
			String mCsnRandom = mCpuZR.getCDNAndRandom();
			strCSN[0]=mCsnRandom;
			bCDNRtn=true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_CSN);
		}
		return bCDNRtn;
	}
	
	

	/**
	 * True only when Write0AFile returns without throwing.
	 */
	@Override
	public boolean WriteCPU0AFile(Handler mhWnd, int offset, String data,String WriteCardKey) {
		boolean b0ARtn=false;
		try {
			mCpuZR.Write0AFile(offset, data, WriteCardKey);
			b0ARtn=true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_WRITE0A);
		}
		return b0ARtn;
	}

	/**
	 * 获取卡内余额-单位:元
	 *
	 * @param mhWnd
	 * @return
	 */
	@Override
	public int GetBalance(Handler mhWnd) {
		// Integer division truncates: 12345 becomes 123 and 99 becomes 0; a CardException also
		// yields 0 after the handler message, so zero alone does not show which happened.
		int nBalance=0;
		try {
			nBalance=(mCpuZR.getBalance()/100);
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
		}
		return nBalance;
	}

	/**
	 * 获取随机数
	 *
	 * @param mhWnd
	 * @return
	 */
	@Override
	public String GetPayRandom(Handler mhWnd) {
		// Returns an empty string when the stream throws.
		String strRandom="";
		try {
			strRandom=mCpuZR.getPayRandom();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_CORRECT_ERR);
		}
		return strRandom;
	}

	

	/**
	 * 长宁区读取CPU卡片信息
	 *
	 * @param mhWnd
	 * @return
	 */
	@Override
	public Hashtable<String, String> CNQLReadCardInfo(Handler mhWnd) {
		// Returns null when the stream throws.
		Hashtable<String, String> mapReadCardData = null;
		try {
			mapReadCardData = mCpuCN.cnqlReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	/**
	 * 长宁区写CPU卡片信息
	 *
	 * @param mhWnd
	 * @param DAMK
	 * @param AuthKey
	 * @param buyAmount
	 * @return
	 */
	@Override
	public boolean CNQLWriteCardInfo(Handler mhWnd, String DAMK, String AuthKey, String buyAmount) {
		// True only when the write returns without throwing.
		boolean bWriteRtn = false;
		try {
			mCpuCN.cnqlWriteCardInfo(DAMK, AuthKey, buyAmount);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}

	@Override
	public Hashtable<String, String> CNJEReadCardInfo(Handler mhWnd) {
		// Returns null when the stream throws.
		Hashtable<String, String> mapReadCardData = null;
		try {
			mapReadCardData = mCpuCN.cnjeReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	@Override
	public boolean CNJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
		// True only when the write returns without throwing.
		boolean bWriteRtn = false;
		try {
			mCpuCN.cnjeWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}

	@Override
	public Hashtable<String, String> TXQLReadCardInfo(Handler mhWnd) {
		// Returns null when the stream throws.
		Hashtable<String, String> mapReadCardData = null;
		try {
			mapReadCardData = mCpuTX.txqlReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	@Override
	public boolean TXQLWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
		// True only when the write returns without throwing.
		boolean bWriteRtn = false;
		try {
			mCpuTX.txqlWriteCardInfo(amount, terminalID, DAMK, loadKey, tradeDate, tradeTime);
			bWriteRtn = true;
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return bWriteRtn;
	}

	@Override
	public Hashtable<String, String> TXJEReadCardInfo(Handler mhWnd) {
		// Returns null when the stream throws.
		Hashtable<String, String> mapReadCardData = null;
		try {
			mapReadCardData = mCpuTX.txjeReadCardInfo();
		} catch (CardException e) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		return mapReadCardData;
	}

	@Override
	public boolean TXJEWriteCardInfo(Handler mhWnd, int amount, String terminalID, String DAMK, String loadKey, String tradeDate, String tradeTime) {
		// True only when the write returns without throwing.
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
	 * Static and synchronized, so concurrent callers run one at a time; it works through the
	 * ServiceManager card service rather than the BLE readers, setting the RF register, then
	 * selecting CPU, removing, opening and detecting, resetting and reading card info. A throwing
	 * setRFRegister returns -1 at once; later exceptions are printed.
	 */
	public static synchronized int startFindingCard(int timeout) {
		try {
			ServiceManager.getInstence().getCard().setRFRegister(0x80, 0);
		} catch (Exception e1) {
			e1.printStackTrace();
			return  -1;
		}
		try {
			ServiceManager.getInstence().getCard().selectCpu();
			ServiceManager.getInstence().getCard().removeCard();
			ServiceManager.getInstence().getCard().openCPUAndDetect(0L, null);
			try {
				PosCardInfo posCardInfo = new PosCardInfo();
				// nRtn changes only when resetCard returns, so if an earlier step or the reset
				// throws, the value from a previous call (initially -1) is returned.
				nRtn = ServiceManager.getInstence().getCard().resetCard();
				ServiceManager.getInstence().getCard().getCardInfo(0, posCardInfo);
			} catch (Exception e) { e.printStackTrace(); }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nRtn;
	}

	/**
	 * Sends the hex APDU on the ICC reader opened by CheckCardCPU and returns response data hex
	 * followed by status word hex, so data 0102 with status 9000 gives "01029000"; only the status
	 * word when there is no data, and null when transmit fails or no status word comes back.
	 */
	public String wqBleSendApdu(String apdu, int waitTime, boolean isUnvarnishedend){
		String rapdu = null;

		PosByteArray rspBuf = new PosByteArray();
		PosByteArray swBuf = new PosByteArray();

		int status = mBleCPUcardReader.transmitApdu(PosUtils.hexStringToBytes(apdu), rspBuf, swBuf);
		if (status != 0) {
			rapdu = null;
			return rapdu;
		}

		if (rspBuf != null && rspBuf.len > 0 && swBuf != null && swBuf.len > 0) {
			rapdu = PosUtils.bytesToHexString(rspBuf.buffer)+PosUtils.bytesToHexString(swBuf.buffer);
		}
		else if ( swBuf != null && swBuf.len > 0) {
			rapdu = PosUtils.bytesToHexString(swBuf.buffer);
		}

		return rapdu;
	}

	/**
	 * Reads length bytes at a flat offset on the open memory session; comment only labels the log.
	 * offset 0, length 2 logs 0~1. Returns null when status is nonzero.
	 */
	byte[] memory_read(PosMemoryCardReaderBLE cardReader, String comment, int offset, int length) {
		PosByteArray rspBuf = new PosByteArray();

		int status = cardReader.read(offset, length, rspBuf);
		if (status != 0) {
			Log.e(TAG, "read::" + (comment == null ? "" : ("[" + comment + "]")) + "[" + offset + "~" + (offset + length - 1) + "] failed, rc=" + String.format("", status));
			return null;
		}
		Log.d(TAG, "read::" + (comment == null ? "" : ("[" + comment + "]")) + "[" + offset + "~" + (offset + length - 1) + "] " + PosUtils.bytesToHexString(rspBuf.buffer));
		return rspBuf.buffer;
	} 

	/**
	 * Zoned read tagged with card type 2, the same value CheckCard102 opens with.
	 */
	byte[] memory_read(PosMemoryCardReaderBLE cardReader, int zone, int offset, int length) {
		return memory_readEx(cardReader, 2, zone, offset, length);
	}

	/**
	 * Zoned read tagged with card type 5, the same value CheckCard1608 opens with.
	 */
	byte[] memory_read1608(PosMemoryCardReaderBLE cardReader, int zone, int offset, int length) {
		return memory_readEx(cardReader, 5, zone, offset, length);
	}

	/**
	 * The card type only selects which zone label set is used for logging; zone, offset and length
	 * go to the reader unchanged, and null is returned when status is nonzero.
	 */
	byte[] memory_readEx(PosMemoryCardReaderBLE cardReader, int cardtype, int zone, int offset, int length) {
		PosByteArray rspBuf = new PosByteArray();

		String zoneName = null;
		// Zone numbers overlap between the two families, so the type decides the label; an unknown
		// type or zone leaves the label null and the log omits the bracket.
		if (cardtype == 2) {
			switch (zone) {
				case AT88SC102_FZ:
					zoneName = "";
					break;
				case AT88SC102_IZ:
					zoneName = "";
					break;
				case AT88SC102_SC:
					zoneName = "";
					break;
				case AT88SC102_SCAC:
					zoneName = "SCAC";
					break;
				case AT88SC102_CPZ:
					zoneName = "";
					break;
				case AT88SC102_AZ1:
					zoneName = "";
					break;
				case AT88SC102_EZ1:
					zoneName = "";
					break;
				case AT88SC102_AZ2:
					zoneName = "";
					break;
				case AT88SC102_EZ2:
					zoneName = "";
					break;
				case AT88SC102_EC2:
					zoneName = "";
					break;
				case AT88SC102_MTZ:
					zoneName = "";
					break;
				default:
					break;
			}
		}
		else if (cardtype == 5) {
			switch (zone) {
				case AT88SC1608_USER0:
					zoneName = "USER0";
					break;
				case AT88SC1608_USER1:
					zoneName = "USER1";
					break;
				case AT88SC1608_USER2:
					zoneName = "USER2";
					break;
				case AT88SC1608_USER3:
					zoneName = "USER3";
					break;
				case AT88SC1608_USER4:
					zoneName = "USER4";
					break;
				case AT88SC1608_USER5:
					zoneName = "USER5";
					break;
				case AT88SC1608_USER6:
					zoneName = "USER6";
					break;
				case AT88SC1608_USER7:
					zoneName = "USER7";
					break;
				case AT88SC1608_CZ:
					zoneName = "";
					break;
				default:
					break;
			}
		}

		int status = cardReader.read(zone, offset, length, rspBuf);
		if (status != 0) {
			Log.e(TAG, "read::" + (zoneName == null ? "" : ("[" + zoneName + "]")) + "[" + offset + "~" + (offset + length - 1) + "] failed, rc=" + String.format("", status));
			return null;
		}
		Log.d(TAG, "read::" + (zoneName == null ? "" : ("[" + zoneName + "]")) + "[" + offset + "~" + (offset + length - 1) + "] " + PosUtils.bytesToHexString(rspBuf.buffer));
		return rspBuf.buffer;
	}

	/**
	 * Tries up to four commands in fixed order, stopping at the first whose response ends in 9000,
	 * and returns its position 1 to 4, or 0 if none succeed; every attempt goes through
	 * wqBleSendApdu, so the CPU reader must already be open.
	 */
	@Override
	public int getCPUCardFactory() {
		int nFactory = 0;
		String re = wqBleSendApdu("", 3000, false);
		if(SelectCardOK(re)) {
			nFactory = 1;
		}
		else {
			re = wqBleSendApdu("", 3000, false);
			if(SelectCardOK(re)) {
				nFactory = 2;
			}
			else {
				re = wqBleSendApdu("", 3000, false);
				if(SelectCardOK(re)) {
					nFactory = 3;
				}
				else {
					re = wqBleSendApdu("", 3000, false);
					if(SelectCardOK(re)) {
						nFactory = 4;
					}
				}
			}
		}
		return nFactory;
	}
	/**
	 * True only when the response has at least four characters and ends with 9000; "01029000"
	 * passes, while "6A82", null and an empty string fail.
	 */
	private boolean SelectCardOK(String re) {
		if(((re == null || re.equals("")) || re.length() < 4
				|| !re.substring(re.length() - 4).equals("9000")))
			return false;
		else return true;
	}
}
