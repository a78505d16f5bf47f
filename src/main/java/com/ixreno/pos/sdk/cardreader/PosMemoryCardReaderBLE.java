package com.ixreno.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ixreno.pos.sdk.PosLog;
import com.ixreno.pos.sdk.blereader.BLEReader;
import com.ixreno.pos.sdk.utils.ConvertHelper;
import com.ixreno.pos.sdk.utils.PosByteArray;
import com.ixreno.pos.sdk.utils.PosUtils;

import java.util.Arrays;

/**
 * PosMemoryCardReader operation class.
 */
public class PosMemoryCardReaderBLE {

	private static final String TAG = "SDK";
	
	private static final String __PREFIX__ = ">> PosMemoryCardReader::";
	private static final String __PREFIX_NEWLINE_ = "      ";
	private static final String __PREFIX_LOW__ = "   ++ drv::";
	
	/** zones of AT88SC102 card (index)
	 * <p/>
	 * verify/update accept SC, EZ1 and EZ2, pac accepts SCAC.
	 */
	public static final int    AT88SC102_ZONE_TYPE_FZ     = 0;
	public static final int    AT88SC102_ZONE_TYPE_IZ     = 1;
	public static final int    AT88SC102_ZONE_TYPE_SC     = 2;
	public static final int    AT88SC102_ZONE_TYPE_SCAC   = 3;
	public static final int    AT88SC102_ZONE_TYPE_CPZ    = 4;
	public static final int    AT88SC102_ZONE_TYPE_AZ1    = 5;
	public static final int    AT88SC102_ZONE_TYPE_EZ1    = 6;
	public static final int    AT88SC102_ZONE_TYPE_AZ2    = 7;
	public static final int    AT88SC102_ZONE_TYPE_EZ2    = 8;
	public static final int    AT88SC102_ZONE_TYPE_EC     = 9;
	public static final int    AT88SC102_ZONE_TYPE_MTZ    = 10;
	public static final int    AT88SC102_ZONE_TYPE_FUSE   = 11;

	/** zones of SLE4442 card */
	public static final int    SLE4442_ZONE_TYPE_MZ = 0;
	public static final int    SLE4442_ZONE_TYPE_PZ = 1;
	public static final int    SLE4442_ZONE_TYPE_SZ = 2;

	/** zones of AT88SC1608 card (index)
	 * <p/>
	 * verify/update/pac accept the 'UZ' zones {@link #AT88SC1608_ZONE_TYPE_UZ0}~{@link #AT88SC1608_ZONE_TYPE_UZ7}.
	 */
	public static final int    AT88SC1608_ZONE_TYPE_UZ0 = 0;
	public static final int    AT88SC1608_ZONE_TYPE_UZ1 = 1;
	public static final int    AT88SC1608_ZONE_TYPE_UZ2 = 2;
	public static final int    AT88SC1608_ZONE_TYPE_UZ3 = 3;
	public static final int    AT88SC1608_ZONE_TYPE_UZ4 = 4;
	public static final int    AT88SC1608_ZONE_TYPE_UZ5 = 5;
	public static final int    AT88SC1608_ZONE_TYPE_UZ6 = 6;
	public static final int    AT88SC1608_ZONE_TYPE_UZ7 = 7;
	public static final int    AT88SC1608_ZONE_TYPE_CZ  = 8;
	public static final int    AT88SC1608_ZONE_TYPE_FZ  = 10;

	/** unknow memory card type */
	public static final int    MEMORY_CARD_TYPE_UNKNOW    = 0; 
	/** memory card type: AT88SC102 */
	public static final int    MEMORY_CARD_TYPE_AT88SC102 = 0x02; 
	/** memory card type: AT88SC1608 */
	public static final int    MEMORY_CARD_TYPE_AT88SC1608= 0x05; 
	/** memory card type: SLE4442 */
	public static final int    MEMORY_CARD_TYPE_SLE4442   = 0x07; 
	/** memory card type: AT24C01 */
	public static final int    MEMORY_CARD_TYPE_AT24C01   = 0x10; 
	/** memory card type: AT24C02 */
	public static final int    MEMORY_CARD_TYPE_AT24C02   = 0x11; 

	private IPosMemoryCardReaderImpl mCardReader;
	/* current card type */
	private int                mCardType;
	private boolean            mDeviceOpened;
	private IBinder			   mCb;
	/**
	 * Holds one length byte followed by the ATR from the last successful open.
	 */
	private byte[]             ATR = new byte[100];	

	// this construction is only for BLE
	protected PosMemoryCardReaderBLE(IBinder cb) {
		Log.d(TAG, __PREFIX__ + "new, sdk=1.0.5.20190911.1");
		mCardReader = new IPosMemoryCardReaderImpl();
		// SLE4442 is the type used until setCardType or open(int, PosByteArray) changes it.
		mCardType = MEMORY_CARD_TYPE_SLE4442;
		mDeviceOpened = false;
		mCb = new Binder();
	}

	byte slot = 0;

	/**
	 * get the support memory card type list.
	 * <p/>
	 * @return always -1, not supported
     */
	public int  getSupportCardType() {
		Log.d(TAG, __PREFIX__ + "getSupportCardType");
		if (mCardReader == null) {
			throw new NullPointerException("mCardReader is null!!");
		}

		PosLog.e(TAG, "getSupportCardType: unsupported");
		return -1;
	}

	/**
	 * Check support the specified memory card type.
	 * 
	 * @param cardType
	 *            int, the card type to be check.
	 * @return always true
	 */
	public boolean isSupportCardType(int cardType) {
		Log.d(TAG, __PREFIX__ + "isSupportCardType");
		Log.d(TAG, __PREFIX_NEWLINE_ + "cardType=" + cardType);
		if (mCardReader == null) {
			throw new NullPointerException("mCardReader is null!!");
		}

		return true;
	}

	/**
	 * Set memory card type for later operation.
	 * <p/>
	 * You should call this function before 'open()'
	 * 
	 * @param cardType
	 *            int, the card type to be set.
	 */
	synchronized public void setCardType(int cardType) {
		Log.d(TAG, __PREFIX__ + "setCardType");
		Log.d(TAG, __PREFIX_NEWLINE_ + "cardType=" + cardType);

		// Only stores the type. Calling it while a card is open changes how the following read,
		// write, verify, update and pac calls are dispatched.
		mCardType = cardType;
	}

	/**
	 * Open the memory card for later operations.
	 * <p/>
	 * You should call this function before read(), write(), verify(),update(), pac(),and close().
     *      
     * @return
     * 	0 if open ok. 
     * 	other errno if open failed. 
	 */
	public int open() {
		return open(mCardType, null);
	}

	/**
     * open with card type
     *         
     * return ATR data
     */
	public int open(PosByteArray rspBuf) {
		return open(mCardType, rspBuf);
	}

	/**
	 * Resets the card and opens it only when the reset result fits the requested type. On any
	 * failure the reader stays closed and mCardType keeps its old value. rspBuf may be null when
	 * the caller does not need the ATR.
	 */
	public int open(int type, PosByteArray rspBuf) {
		Log.d(TAG, __PREFIX__ + "open");
		Log.d(TAG, __PREFIX_NEWLINE_ + "cardType=" + type);
		
		if (mCardReader == null) {
			throw new NullPointerException("mCardReader is null!!");
		}
		// A second open is refused with -1 and the card is not reset again; close() must come
		// first.
		if (mDeviceOpened) {
			PosLog.e("PosMemoryCardReader", "open:: device is already opened!");
			return -1;
		}

		// Cleared before each reset so bytes from an earlier, longer ATR do not remain behind the
		// new one.
		Arrays.fill(ATR, (byte)0);
		int[] atrLen = new int[1];
		byte[] outAtr = new byte[100];
		int ret = 0;
		ret = BLEReader.getInstance().ICC_Reset(outAtr, atrLen);
		// Reset codes -100 and 5 are refused for every type. Code 1 fits only SLE4442, 2 only
		// AT24C01 or AT24C02, 3 only AT88SC1608 and 4 only AT88SC102. A mismatch gives -1020 and
		// any other code gives -1010.
		switch (ret) {       // reset result must match the requested card type
			case -100:
			case 5:
				return -1020;
			case 1:
				if (type != MEMORY_CARD_TYPE_SLE4442) {
					return -1020;
				}
				break;
			case 2:
				if (type != MEMORY_CARD_TYPE_AT24C01 && type != MEMORY_CARD_TYPE_AT24C02) {
					return -1020;
				}
				break;
			case 3:
				if (type != MEMORY_CARD_TYPE_AT88SC1608) {
					return -1020;
				}
				break;
			case 4:
				if (type != MEMORY_CARD_TYPE_AT88SC102) {
					return -1020;
				}
				break;
			default:
				return -1010;
		}
		try{
			// ATR keeps a length prefix: with atrLen 4, ATR[0] is 4 and the ATR bytes sit in
			// ATR[1]..ATR[4]. If the copy throws, -1021 is returned and the opened flag stays
			// false.
			ATR[0] = (byte) atrLen[0];
			System.arraycopy(outAtr, 0, ATR, 1, atrLen[0]);
		}catch (Exception e) {
			e.printStackTrace();
			return -1021;
		}
		
		
		// The caller gets the ATR without the length prefix, in a new array of exactly atrLen
		// bytes.
		if (rspBuf != null) {
			rspBuf.len = atrLen[0];
			rspBuf.buffer = new byte[rspBuf.len];

			for (int i=0; i<rspBuf.len; i++) {
				rspBuf.buffer[i] = outAtr[i];
			}
		}

		// The state is set only after every check has passed. The requested type replaces
		// mCardType, so later calls that take no type use the opened one.
		mDeviceOpened = true;
		mCardType = type;

		return 0;
	}

	/**
	 * Close the opened memory card.
	 * <p/>
	 * You should call this function when your operations is done. And then, you
	 * can call open() again.
     * @return
     * 	0, if okay.
     * 	other errno if any error occured.
	 */
	public int close() {
		int iret = 0;
		Log.d(TAG, __PREFIX__ + "close");
		
		if (mCardReader == null) {
			throw new NullPointerException("mCardReader is null!!");
		}
		if (!mDeviceOpened) {
			PosLog.e("PosMemoryCardReader", "close:: device is not opened!");
			return -1;
		}

		switch (mCardType) {
		}
		// Clearing the flag is all that close does, so the next open performs a fresh reset.
		mDeviceOpened = false;
		return iret;
	}

	/**
	 * read data from memory card, zone 0.
     *
     * @param startAddr
     *             int, start address to be read.
     * @param readLen
     *             int, the data length which needs to read.
     * @param rspBuf
     *             PosByteArray, the data buffer which has been read.
     *
     * @return
     * 	0, if read ok.
     * 	other errno if read failed.
     * 	@remark
     * 		the readed data will write to rspBuf.
	 */
	public int read(int startAddr, int readLen, PosByteArray rspBuf) {
		return read(mCardType, AT88SC102_ZONE_TYPE_FZ, startAddr, readLen, 0 ,0 , rspBuf);
	}

	/**
	 * read data from the specified zone.
	 * <p/>
	 * please use {@link #AT88SC102_ZONE_TYPE_FZ} and so on, which related to memory card zone type
	 * <ul>
	 * <li> 00:FZ </li>
	 * <li> 01:IZ </li>
	 * <li> 02:SC </li>
	 * <li> 03:SCAC </li>
	 * <li> 04:CPZ(CodeZone) </li>
	 * <li> 05:AZ1 </li>
	 * <li> 06:EZ1 </li>
	 * <li> 07:AZ2 </li>
	 * <li> 08:EZ2 </li>
	 * <li> 09:EC(ErrorCounter) </li>
	 * <li> 10:MTZ </li>
	 * <li> 11:FUSE </li>
	 * </ul>
	 *
     * @param zone 
     * 		int, the operate zone type code the you want to operate.
     * @param startAddr
     *          int, the start addr will be read.
     * @param readLen
     *          int, the read length of data which will be read.
     * @param rspBuf
     * 		PosByteArray, the buffer of the read data. 
     * 	
     * @return 
     *     			= 0, read successful, the read data fills the rspBuf
     *     			< 0, read failed
     *     			
	 */
	public int read(int zone, int startAddr, int readLen, PosByteArray rspBuf) {
		return read(mCardType, zone, startAddr, readLen, 0, 0, rspBuf);
	}

	/**
	 * Read data from the specified zone with operate flags.
     * <ul>
     * <li>00:UZ0
     * <li>01:UZ1
     * <li>02:UZ2
     * <li>03:UZ3
     * <li>04:UZ4
     * <li>05:UZ5
     * <li>06:UZ6
     * <li>07:UZ7
     * <li>08:CZ
     * <li>10:FZ
     * </ul>
     *
     * @param  zone
     * 	    int, the operate zone type code the you want to operate.
     * @param  startAddr
	 *             int, Start the startAddr is read from.
     * @param  readLen
	 *             int, the data length to be read.
	 * @param  opFlag
     *      	    int, the operate flag.
     * @param  specFlag
     *      	    Reserver, pass 0 if not needs.
     * @param  rspBuf
     * 		    PosByteArray, the data buffer which has been read
     *
     * @return
     * 		= 0, read successful, the read data fills the rspBuf
     * 		< 0, read failed
	 */
	public int read(int zone, int startAddr, int readLen, int opFlag, int specFlag, PosByteArray rspBuf) {
		return read(mCardType, zone, startAddr, readLen, opFlag, specFlag, rspBuf);
	}

	/**
	 *
     * @param cardType
     * 			int, card type, only logged; the opened card type is used.
     * @param zone
	 * 		    int,
	 * 			for AT88SC102, please set which zone will be read.
	 * 			For AT88SC1608, please set read Zone flag {@link #AT88SC1608_ZONE_TYPE_UZ0}~{@link #AT88SC1608_ZONE_TYPE_UZ7} / {@link #AT88SC1608_ZONE_TYPE_CZ} / {@link #AT88SC1608_ZONE_TYPE_FZ} .
     * @param startAddr
     *      	    int, the start address the data read from.
     * @param readLen
     *      	    int, the read data length.
     * @param opFlag
     * 			    int, operate flag.
     * @param specFlag
     * 			    int, reserved, set 0 if not used.
     * @param rspBuf
     *      		PosByteArray, the data buffer which has been read.
     *
     * @return
     *      	0, if read ok.
     *      	other errno if read failed.
	 */
	public int read(int cardType, int zone, int startAddr, int readLen, int opFlag, int specFlag, PosByteArray rspBuf) {
		Log.d(TAG, __PREFIX__ + "read");
		Log.d(TAG, __PREFIX_NEWLINE_ + "cardType=" + cardType);
		Log.d(TAG, __PREFIX_NEWLINE_ + "zone=" + zone);
		Log.d(TAG, __PREFIX_NEWLINE_ + "address=" + startAddr);
		Log.d(TAG, __PREFIX_NEWLINE_ + "len=" + readLen);

		Log.d(TAG, __PREFIX_NEWLINE_ + "opFlag=" + opFlag);
		Log.d(TAG, __PREFIX_NEWLINE_ + "specFlag=" + specFlag);
		
		if (mCardReader == null) {
			throw new NullPointerException("mCardReader is null!!");
		}
		if (!mDeviceOpened) {
			PosLog.e("PosMemoryCardReader", "read:: device is not opened!");
			return -1;
		}
		if (rspBuf == null) {
			throw new NullPointerException("rspBuf is null!!");
		}
		// Rejected with -2 before rspBuf is touched, so its earlier contents survive.
		if (readLen <= 0) {
			return -2;
		}

		int ret = 0;
		// Dispatch uses mCardType, not the cardType argument, which is only logged. Only these
		// types are handled (AT24C01 as AT24C02); any other opened type returns -1.
		switch (mCardType) {
		case MEMORY_CARD_TYPE_AT88SC102:
			rspBuf.len = readLen;
			rspBuf.buffer = new byte[rspBuf.len];
			ret = BLEReader.getInstance().MC_Read_AT88SC102(zone, startAddr, rspBuf.len, rspBuf.buffer);
			// A count of zero or less leaves rspBuf empty (len 0, buffer null). Zero becomes -1030
			// so an empty read never reports success. Negative reader codes are passed through,
			// and any positive count becomes 0.
			if (ret <= 0) {
				rspBuf.len = 0;
				rspBuf.buffer = null;
				if (ret == 0) {
					ret = -1030;
				}
			}
			else {
				// AT88SC102 data goes through ConvertHelper.lsbmsb after reading and before
				// writing, verifying and updating. The other types pass bytes unchanged, so both
				// directions must stay in step.
				ConvertHelper.lsbmsb(rspBuf.buffer);
				Log.d(TAG, __PREFIX_NEWLINE_ + "ret data=" + PosUtils.bcdToString(rspBuf.buffer));
				ret = 0;
			}
			
			break;
		case MEMORY_CARD_TYPE_AT88SC1608:
			rspBuf.len = readLen;
			rspBuf.buffer = new byte[rspBuf.len];
			ret = BLEReader.getInstance().MC_Read_AT88SC1608(zone, startAddr, rspBuf.len, rspBuf.buffer);
			if (ret <= 0) {
				rspBuf.len = 0;
				rspBuf.buffer = null;
				if (ret == 0) {
					ret = -1030;
				}
			}
			else {
				Log.d(TAG, __PREFIX_NEWLINE_ + "ret data=" + PosUtils.bcdToString(rspBuf.buffer));
				ret = 0;
			}
			break;
		case MEMORY_CARD_TYPE_SLE4442:
			rspBuf.len = readLen;
			rspBuf.buffer = new byte[rspBuf.len];
			// SLE4442 always uses zone 0; the zone argument is ignored.
			ret = BLEReader.getInstance().MC_Read_SLE4442(0, startAddr, rspBuf.len, rspBuf.buffer);
			if (ret <= 0) {
				rspBuf.len = 0;
				rspBuf.buffer = null;
				if (ret == 0) {
					ret = -1030;
				}
			}
			else {
				Log.d(TAG, __PREFIX_NEWLINE_ + "ret data=" + PosUtils.bcdToString(rspBuf.buffer));
				ret = 0;
			}
			break;
		case MEMORY_CARD_TYPE_AT24C01:
		case MEMORY_CARD_TYPE_AT24C02:
			rspBuf.len = readLen;
			rspBuf.buffer = new byte[rspBuf.len];
			// AT24C02 takes no zone, so zone, opFlag and specFlag have no effect.
			ret = BLEReader.getInstance().MC_Read_AT24C02(startAddr, rspBuf.len, rspBuf.buffer);
			if (ret <= 0) {
				rspBuf.len = 0;
				rspBuf.buffer = null;
				if (ret == 0) {
					ret = -1030;
				}
			}else {
				Log.d(TAG, __PREFIX_NEWLINE_ + "ret data=" + PosUtils.bcdToString(rspBuf.buffer));
				ret = 0;
			}
			break;
		default:
			return -1;
		}

		return ret;
	}

	/**
	 * write data to the memory card, zone 0.
     *
     * @param startAddr
     * 			int, start address the can be write to.
     * @param data
     *      		byte[], the data to be write.
     * @return <ul><li>0, write okay.<br/> 
     *         <li>other errno if write failed.</ul>
	 */
	public int write(int startAddr, byte[] data) {
		// Zone 0 (FZ for AT88SC102) is used. SLE4442 and AT24C02 ignore the zone anyway.
		return write(mCardType, AT88SC102_ZONE_TYPE_FZ, startAddr, 0, 0, data);
	}

	/**
	 * write data to the card-zone.
     *
     * @param zone
     *      		int, the card zone for write.
     * @param startAddr
     * 		    int, start address the data to be write.
     * @param data
     *      	    byte[], the data to be write.
     *
     * @return <ul><li>0, write okay.
     *         <li>other errno if write failed.</ul>
	 */
	public int write(int zone, int startAddr, byte[] data) {
		return write(mCardType, zone, startAddr, 0, 0, data);
	}

	/**
	 *
	 * write data to the specified zone
	 * <ul>
	 * <li>0:UZ0
	 * <li>1:UZ1
	 * <li>2:UZ2
	 * <li>3:UZ3
	 * <li>4:UZ4
	 * <li>5:UZ5
	 * <li>6:UZ6
	 * <li>7:UZ7
	 * </ul>
	 *
     * @param zone
     * 		    int, the card zone for write.
     * @param startAddr
     * 		    int, start address the data to be write.
     * @param opFlag
     * 		    int, the operate flag.
     * @param specFlag
     * 		    int, reserved, set 0 if not used.
     * @param data
     * 		    byte[], the data to be write.
     *
     * @return
     * 		= 0, write successful
    		< 0, write failed
	 */
	public int write(int zone, int startAddr, int opFlag, int specFlag, byte[] data) {
		return write(mCardType, zone, startAddr, opFlag, specFlag, data);
	}
	/**
	 *
	 * @param cardType card type, only logged; the opened card type is used
	 * @param zone
	 * @param startAddr
	 * @param opFlag
	 * @param specFlag
	 * @param data
	 * @return
	 */
	public int write(int cardType, int zone ,int startAddr, int opFlag, int specFlag, byte[] data) {
		int ret = -1;

		Log.d(TAG, __PREFIX__ + "write");
		Log.d(TAG, __PREFIX_NEWLINE_ + "cardType=" + cardType);
		Log.d(TAG, __PREFIX_NEWLINE_ + "zone=" + zone);
		Log.d(TAG, __PREFIX_NEWLINE_ + "address=" + startAddr);
		Log.d(TAG, __PREFIX_NEWLINE_ + "opFlag=" + opFlag);
		Log.d(TAG, __PREFIX_NEWLINE_ + "specFlag=" + specFlag);
		Log.d(TAG, __PREFIX_NEWLINE_ + "reqBuf=" + (data == null ? "null" : PosUtils.bcdToString(data)));
		
		if (mCardReader == null) {
			throw new NullPointerException("mCardReader is null!!");
		}
		if (!mDeviceOpened) {
			PosLog.e("PosMemoryCardReader", "write:: device is not opened!");
			return ret;
		}
		if (data == null) {
			throw new NullPointerException("reqBuf is null!!");
		}

		switch (mCardType) {
		case MEMORY_CARD_TYPE_AT88SC102:
			// The conversion works on a copy, so data stays as the caller passed it.
			byte[] bitReversed = new byte[data.length];
			System.arraycopy(data, 0, bitReversed, 0, bitReversed.length);
			ConvertHelper.lsbmsb(bitReversed);			
			ret = BLEReader.getInstance().MC_Write_AT88SC102(zone, startAddr, bitReversed, 0, bitReversed.length);
			break;
		case MEMORY_CARD_TYPE_AT88SC1608:
			ret = BLEReader.getInstance().MC_Write_AT88SC1608(zone, startAddr, data, 0, data.length);
			break;
		case MEMORY_CARD_TYPE_SLE4442:
			ret = BLEReader.getInstance().MC_Write_SLE4442(0, startAddr, data, 0, data.length);
			break;
		case MEMORY_CARD_TYPE_AT24C01:
		case MEMORY_CARD_TYPE_AT24C02:
			ret =BLEReader.getInstance().MC_Write_AT24C02(startAddr, data, 0, data.length);
			break;
		default:
			return -1;
		}

		// The reader's result is returned unchanged. Unlike read, a positive value is not mapped
		// to 0.
		return ret;
	}

	/**
     * Verify PIN code.
     * <p/>
     * the current card type is also used as the zone number.
     * @param data
     *          byte[], the buffer PIN data.
     *
     * @return
     *          = 0, verify successful
     *          < 0, verify failed
     */
	public int verify(byte[] data) {
		return verify(mCardType, data);
	}

	/**
     * Verify PIN code.
     * <p/>
     *
     * @param cardZoneID
     *                   int , zone number
     * @param pinData
     *    byte[], the buffer PIN data
     *
     * @return
     * = 0, verify successful
     * < 0, verify failed
	 */
	public int verify(int cardZoneID, byte[] pinData) {
		// opFlag and specFlag are passed as 0, which selects the opFlag 0 path on AT88SC1608.
		return verify(mCardType, cardZoneID, 0, 0, pinData);
	}

	/**
	 *
	 * @param cardZoneID
	 * @param privilegeFlag
	 * @param specflag
	 * @param pinData
	 * byte[], the buffer PIN data
	 */
	public int verify(int cardZoneID, int privilegeFlag, int specflag, byte[] pinData) {
		return verify(mCardType, cardZoneID, privilegeFlag, specflag, pinData);
	}

	/**
	 * Verify PIN vode.
     * <p/>
     * for AT88SC102 only SC, EZ1, EZ2
     *
     * @param cardType
     *      	        int, card type, only logged; the opened card type is used
     * @param cardZoneID
     * 		        int, the zone number of the specified type of card
     * @param opFlag
     *  	            int, for AT88SC1608 0 or 1
     * @param specFlag
     *  	            reserved
     * @param data
     * 	      		byte[], the buffer of PIN data
     *
     * @return
     * 	    = 0, verify successful
		    < 0, verify failed
	 */
	public int verify(int cardType, int cardZoneID, int opFlag, int specFlag, byte[] data) {
		int ret = -1;

		Log.d(TAG, __PREFIX__ + "verify");
		Log.d(TAG, __PREFIX_NEWLINE_ + "cardType=" + cardType);
		Log.d(TAG, __PREFIX_NEWLINE_ + "zone=" + cardZoneID);
		Log.d(TAG, __PREFIX_NEWLINE_ + "opFlag=" + opFlag);
		Log.d(TAG, __PREFIX_NEWLINE_ + "specFlag=" + specFlag);
		// PIN bytes are logged only by their length so they stay out of the log.
		Log.d(TAG, __PREFIX_NEWLINE_ + "reqBuf=" + (data == null ? "null" : "<" + data.length + " bytes>"));
		
		if (mCardReader == null) {
			throw new NullPointerException("mCardReader is null!!");
		}
		if (!mDeviceOpened) {
			PosLog.e("PosMemoryCardReader", "verify:: device is not opened!");
			return ret;
		}
		if (data == null) {
			throw new NullPointerException("reqBuf is null!!");
		}

		// The offset array is set to 0 before each reader call; its value afterwards is not read
		// here.
		int[] offset = new int[1];
		switch (mCardType) {
		case MEMORY_CARD_TYPE_AT88SC102:
			switch (cardZoneID){
			case AT88SC102_ZONE_TYPE_SC:
			case AT88SC102_ZONE_TYPE_EZ1:
			case AT88SC102_ZONE_TYPE_EZ2:
				byte[] bitReversed = new byte[data.length];
				System.arraycopy(data, 0, bitReversed, 0, bitReversed.length);
				ConvertHelper.lsbmsb(bitReversed);

				offset[0] = 0;
				ret = BLEReader.getInstance().MC_VerifyPIN_AT88SC102(cardZoneID, bitReversed, offset);
				break;
			default:
				Log.e(TAG, __PREFIX_NEWLINE_ + "invalid zone=" + cardZoneID +" , only SC,EZ1,EZ2 supported");
				// For AT88SC102 only SC, EZ1 and EZ2 take a PIN; any other zone returns -100
				// without reaching the reader.
				return -100;
			}
			break;
		case MEMORY_CARD_TYPE_AT88SC1608:
			
			// For AT88SC1608 the zone is checked before opFlag. A zone outside 0..7 gives -2 even
			// when opFlag is also invalid, and an opFlag other than 0 or 1 gives -3.
			if ((0 <= cardZoneID) && (7 >= cardZoneID)) {
				offset[0] = 0;
				if (opFlag == 1) {
					ret = BLEReader.getInstance().MC_VerifyPIN_AT88SC1608(cardZoneID, 1, data, offset);
				}
				else if (opFlag == 0) {
					ret = BLEReader.getInstance().MC_VerifyPIN_AT88SC1608(cardZoneID, 0, data, offset);
				}
				else {
					PosLog.e(TAG, "invalid " + "opFlag=" + opFlag);
					return -3;
				}
			}
			else {
				PosLog.e(TAG, "invalid " + "zone=" + cardZoneID);
				return -2;
			}
			break;
		// SLE4442 ignores zone, opFlag and specFlag.
		case MEMORY_CARD_TYPE_SLE4442:
			offset[0] = 0;
			ret = BLEReader.getInstance().MC_VerifyPIN_SLE4442(data, offset);
			break;
		default:
			return -1;
		}

		return ret;
	}

	/**
     * Update card pin codes.
     * <p/>
     * the current card type is also used as the zone number.
     * @param data
     * 		    byte[], the data to be write.
     *
     * @return
     * 		= 0, update successful
    		< 0, update failed
	 */
	public int update(byte[] data) {
		return update(mCardType, data);
	}
	/**
	 * Update card pin codes.
     * <p/>
     *
     * @param cardZoneID
     * 			int, the zone number of the specified type of card
     * @param data
     * 			byte[], the data to be write.
     *
     * @return
     * 		= 0, update successful
     * 		< 0, update failed
	 */
	public int update(int cardZoneID, byte[] data) {
		// opFlag and specFlag are passed as 0, which selects the opFlag 0 path on AT88SC1608.
		return update(mCardType, cardZoneID, 0, 0, data);
	}

	/**
     * Update card pin codes.
     * <p/>
     * for AT88SC1608 the zones UZ0~UZ7:
     * <ul>
     * <li>0:UZ0
     * <li>1:UZ1
     * <li>2:UZ2
     * <li>3:UZ3
     * <li>4:UZ4
     * <li>5:UZ5
     * <li>6:UZ6
     * <li>7:UZ7
     * </ul>
     *
     * @param cardZoneID
     * 			int, the zone number of the specified type of card
     * @param data
     *      		byte[], the data to be write.
     *
     * @return
     * 		= 0, update successful
    		< 0, update failed
	 */
	public int update(int cardZoneID, int opFlag, int specFlag, byte[] data) {
		return update(mCardType, cardZoneID, opFlag, specFlag, data);
	}

	/**
	 *
     * @param cardType
     * 			int, card type, only logged; the opened card type is used
     * @param cardZoneID
	 *         for AT88SC102, cardZoneID is zone number
     *         for AT88SC1608, is the zone that will be update
     * @param opFlag
	 *         for AT88SC1608, 0 or 1
     * @param specFlag
	 *         reserved
     * @param data
     * 	       byte[], the buffer of update data.
     * @return
     * 		= 0, updata successful
     * 		< 0, update failed
	 */
	public int update(int cardType, int cardZoneID, int opFlag,int specFlag, byte[] data) {
		int ret = -1;

		Log.d(TAG, __PREFIX__ + "update");
		Log.d(TAG, __PREFIX_NEWLINE_ + "cardType=" + cardType);
		Log.d(TAG, __PREFIX_NEWLINE_ + "zone=" + cardZoneID);
		Log.d(TAG, __PREFIX_NEWLINE_ + "opFlag=" + opFlag);
		Log.d(TAG, __PREFIX_NEWLINE_ + "specFlag=" + specFlag);
		Log.d(TAG, __PREFIX_NEWLINE_ + "reqBuf=" + (data == null ? "null" : "<" + data.length + " bytes>"));
		
		if (mCardReader == null) {
			throw new NullPointerException("mCardReader is null!!");
		}
		if (!mDeviceOpened) {
			PosLog.e("PosMemoryCardReader", "update:: device is not opened!");
			return ret;
		}
		if (data == null) {
			throw new NullPointerException("reqBuf is null!!");
		}

		switch (mCardType) {
		case MEMORY_CARD_TYPE_AT88SC102:
			switch (cardZoneID){
			case AT88SC102_ZONE_TYPE_SC:
			case AT88SC102_ZONE_TYPE_EZ1:
			case AT88SC102_ZONE_TYPE_EZ2:
				// As in verify, the new PIN is converted on a copy so the caller's array is not
				// changed.
				byte[] bitReversed = new byte[data.length];
				System.arraycopy(data, 0, bitReversed, 0, bitReversed.length);
				ConvertHelper.lsbmsb(bitReversed);

				ret = BLEReader.getInstance().MC_UpdatePIN_AT88SC102(cardZoneID, bitReversed);
				break;
			default:
				Log.e(TAG, __PREFIX_NEWLINE_ + "invalid zone=" + cardZoneID +" , only SC,EZ1,EZ2 supported");
				return -100;
			}

			break;
		case MEMORY_CARD_TYPE_AT88SC1608:
			if ((0 <= cardZoneID) && (7 >= cardZoneID)) {
				if (opFlag == 1) {
					ret = BLEReader.getInstance().MC_UpdatePIN_AT88SC1608(cardZoneID, 1, data);
				}
				else if (opFlag == 0) {
					ret = BLEReader.getInstance().MC_UpdatePIN_AT88SC1608(cardZoneID, 0, data);
				}
				else {
					PosLog.e(TAG, "invalid " + "opFlag=" + opFlag);
					return -3;
				}
			}
			else {
				PosLog.e(TAG, "invalid " + "zone=" + cardZoneID);
				return -2;
			}
			break;
		case MEMORY_CARD_TYPE_SLE4442:
			// SLE4442 ignores zone, opFlag and specFlag.
			ret = BLEReader.getInstance().MC_UpdatePIN_SLE4442(data);
			break;
		default:
			return -1;
		}

		return ret;
	}

	/**
     * Get residual authentication passwords count.
     * <p/>
     * zone 0 is used.
     *
     * @param rspBuf
     * 		    PosByteArray, the buffer of get pac result.
     * @return
     * 	        = 0, pac operation done successful, the pac data stored in rspBuf
    		    < 0, pac operation failed
	 */
	public int pac(PosByteArray rspBuf) {
		// Zone 0 is not SCAC, so on an AT88SC102 this returns -100; pass AT88SC102_ZONE_TYPE_SCAC
		// through pac(int, PosByteArray) instead.
		return pac(mCardType, 0,0,0, rspBuf);
	}
	/**
	 * Get residual authentication passwords count.
     * <p/>
     * @param cardZoneID
     * 			int, the zone number of the specified type of card
     * @param rspBuf
     * 			PosByteArray, the buffer of get pac result.
     * @return
     * 			= 0, pac operation done successful, the pac data stored in rspBuf
    		< 0, pac operation failed
	 */
	public int pac(int cardZoneID, PosByteArray rspBuf) {
		return pac(mCardType, cardZoneID,0, 0, rspBuf);
	}

	/**
	 *
     * @param cardZoneID
     * 			int, the zone number of the specified type of card
     * @param opFlag
     *  	        int, only for AT88SC1608, 0 or 1
     * @param specFlag
     * 		        reserved
     * @param rspBuf
     * 			PosByteArray, the buffer of get pac result.
     * @return
     * 			= 0, pac operation done successful, the pac data stored in rspBuf
    		< 0, pac operation failed
	 */
	public int pac(int cardZoneID, int opFlag, int specFlag, PosByteArray rspBuf) {
		return pac(mCardType, cardZoneID,  opFlag, specFlag, rspBuf);
	}

	/**
	 *
     * @param cardType
     * 			int, card type, only logged; the opened card type is used
     * @param cardZoneID
     * 			int, the zone number of the specified type of card
     * @param opFlag
     * 			int, only for AT88SC1608, 0 or 1.
     * @param rspBuf
     * 		    PosByteArray, the buffer of get pac result.
     * @return
     * 			= 0, pac operation done successful, the pac data stored in rspBuf
    		< 0, pac operation failed
	 */
	public int pac(int cardType, int cardZoneID, int opFlag, int specFlag, PosByteArray rspBuf) {
		int ret = -1;

		Log.d(TAG, __PREFIX__ + "pac");
		Log.d(TAG, __PREFIX_NEWLINE_ + "cardType=" + cardType);
		Log.d(TAG, __PREFIX_NEWLINE_ + "zone=" + cardZoneID);
		Log.d(TAG, __PREFIX_NEWLINE_ + "opFlag=" + opFlag);
		Log.d(TAG, __PREFIX_NEWLINE_ + "specFlag=" + specFlag);
		
		if (mCardReader == null) {
			throw new NullPointerException("mCardReader is null!!");
		}
		if (!mDeviceOpened) {
			PosLog.e("PosMemoryCardReader", "pac:: device is not opened!");
			return ret;
		}
		if (rspBuf == null) {
			throw new NullPointerException("rspBuf is null!!");
		}

		switch (mCardType) {
		case MEMORY_CARD_TYPE_AT88SC102:
			switch (cardZoneID){
			case AT88SC102_ZONE_TYPE_SCAC:
				ret = BLEReader.getInstance().MC_PAC_AT88SC102(cardZoneID);
				// Only a result in 0..4 counts as the remaining attempts. It is stored as one byte
				// and 0 is returned. Any other value, for example 5, is returned as is and rspBuf
				// is left untouched.
				if ((0 <= ret) && (4 >= ret)) {
					rspBuf.len = 1;
					rspBuf.buffer = new byte[rspBuf.len];
					rspBuf.buffer[0] = (byte) ret;
					ret = 0;
				}
				break;
			default:
				Log.e(TAG, __PREFIX_NEWLINE_ + "invalid zone=" + cardZoneID +" , only SCAC supported");
				return -100;
			}
			break;
		case MEMORY_CARD_TYPE_AT88SC1608:
			if ((0 <= cardZoneID) && (7 >= cardZoneID)) {
				if (opFlag == 1) {
					ret = BLEReader.getInstance().MC_PAC_AT88SC1608(cardZoneID, 1);
				}
				else if (opFlag == 0) {
					ret = BLEReader.getInstance().MC_PAC_AT88SC1608(cardZoneID, 0);
				}
				else {
					PosLog.e(TAG, "invalid " + "opFlag=" + opFlag);
					return -3;
				}
			}
			else {
				PosLog.e(TAG, "invalid " + "zone=" + cardZoneID);
				return -2;
			}

			// The same rule with range 0..8 for AT88SC1608: a result of 6 gives rspBuf {6} and
			// return 0.
			if ((0 <= ret) && (8 >= ret)) {
				rspBuf.len = 1;
				rspBuf.buffer = new byte[rspBuf.len];
				rspBuf.buffer[0] = (byte) ret;
				ret = 0;
			}
			break;
		case MEMORY_CARD_TYPE_SLE4442:
			ret = BLEReader.getInstance().MC_PAC_SLE4442();
			// The same rule with range 0..3 for SLE4442.
			if ((0 <= ret) && (3 >= ret)) {
				rspBuf.len = 1;
				rspBuf.buffer = new byte[rspBuf.len];
				rspBuf.buffer[0] = (byte) ret;
				ret = 0;
			}
			break;
		default:
			return -1;
		}

		return ret;
	}

	/**
	 * Reset the card and check the reset result.
	 *
	 * @return 0 for a known reset result, -1010 otherwise.
	 */
    public int status() {
		// Resets the card without checking the opened flag and leaves mDeviceOpened and mCardType
		// unchanged. ATR is cleared but not refilled, because no buffers are passed.
		int ret = -1;
		if (mCardReader == null) {
			throw new NullPointerException("mCardReader is null!!");
		}
		Arrays.fill(ATR, (byte)0);
		ret = BLEReader.getInstance().ICC_Reset(null, null);
		switch (ret) {
			// Unlike open, -100 and 5 count as known results here and map to 0; every other code
			// gives -1010.
			case -100:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				ret = 0;
				break;
			default:
				ret = -1010;
				break;
		}
		return ret;
    }

}
