package com.ixreno.pos.sdk.cardreader;

import android.content.Context;

/**
 * Process-wide holder that hands out one lazily created reader per card type. The type constants
 * are single bits from 0x0001 to 0x0080, so they combine with OR; for example PSAM|PICC = 0x0009.
 */
public class PosCardReaderManager {
	public final static int CARDREADER_TYPE_UNKNOW = 0x0000;

	public final static int CARDREADER_TYPE_PSAM = 0x0001; /* cardreader SAM */
	public final static int CARDREADER_TYPE_ICC = 0x0002; /* cardreader IC */
	public final static int CARDREADER_TYPE_MEMORY = 0x0004; /* cardreader memory */
	public final static int CARDREADER_TYPE_PICC = 0x0008; /* cardreader RF */
	public final static int CARDREADER_TYPE_MIFARE = 0x0010; /* cardreader Mifare */
	public final static int CARDREADER_TYPE_VICC = 0x0020; /* cardreader VIC */
	public final static int CARDREADER_TYPE_SID = 0x0040; /* cardreader 二代证 */
	public final static int CARDREADER_TYPE_MAG = 0x0080; /* cardreader 磁条 */

	public final static int CARDREADER_APDU_GET_RSP_TYPE_MANUAL = 0; //手动获取响应
	public final static int CARDREADER_APDU_GET_RSP_TYPE_AUTO = 1; //自动获取响应
	public final static int CARDREADER_APDU_GET_RSP_TYPE_MANUAL_BY_SDK = 2; //手动获取响应,根据61xx的数据单元调用SAM卡接口从cardreader中取卡片APDU响应

	/**
	 * These are codes passed to open(int), not the bit rates themselves. For example, 0x11 selects
	 * 9600.
	 */
	public final static int CARDREADER_BAUDRATE_9600 = 0x11; // ICC baudrate
	public final static int CARDREADER_BAUDRATE_19200 = 0x12; // ICC baudrate
	public final static int CARDREADER_BAUDRATE_38400 = 0x13; // ICC baudrate
	public final static int CARDREADER_BAUDRATE_76800 = 0x14; // ICC baudrate

	/* access card by contactless link */
	public final static int CARDREADER_PICC_REMOVE_MODE_REMOVE = 'R';
	/**
	 * Like REMOVE, these hold character codes: 'E' = 69, 'H' = 72, 'S' = 83 ('R' = 82).
	 */
	public final static int CARDREADER_PICC_REMOVE_MODE_EMV = 'E';
	public final static int CARDREADER_PICC_REMOVE_MODE_HALT = 'H';
	public final static int CARDREADER_PICC_REMOVE_MODE_STOP = 'S';

	public final static int CARDREADER_TLV_TAG_BAUDRATE = 0x41;

	private final static String TAG = "PosCardReaderManager";
	/**
	 * Single shared instance, created under the class lock in getDefault.
	 */
	private static PosCardReaderManager mInstance = null;

	private PosPsamCardReader mPsamCardReader;
	private PosIccCardReaderBLE mIccCardReader;
	private PosMemoryCardReaderBLE mMemoryCardReader;
	private PosPiccCardReader mPiccCardReader;
	private PosMifareCardReader mMifareCardReader;
	private PosViccCardReader mViccCardReader;
	private PosSidCardReader mSidCardReader;
	private PosMagCardReader mMagCardReader;

	/**
	 * The context is not kept. Every reader starts unset and is built on first request.
	 */
	private PosCardReaderManager(Context context) {
		resetCardReader();
	}

	/**
	 * Get the reference to the PosCardReaderManager.
	 *
	 * @param posCont   A Context of the application package implementing
	 *                  this class.
	 * @return Returns the reference to the PosCardReaderManager.
	 */
	public static synchronized PosCardReaderManager getDefault(Context posCont) {
		// Because this method is synchronized, concurrent first calls still create only one
		// manager. Later calls return that manager whatever context they pass.
		if (null == mInstance) {
			mInstance = new PosCardReaderManager(posCont);
		}

		return mInstance;
	}

	/**
	 * Get the supported cardreader types; currently always 0.
	 *
	 * @return the supported cardreader.
	 * cardreader:
	 * CARDREADER_TYPE_UNKNOW
	 * CARDREADER_TYPE_PSAM
	 * CARDREADER_TYPE_ICC
	 * CARDREADER_TYPE_MEMORY
	 * CARDREADER_TYPE_PICC
	 * CARDREADER_TYPE_MIFARE
	 * CARDREADER_TYPE_VICC
	 * CARDREADER_TYPE_SID
	 * CARDREADER_TYPE_MAG
	 */
	public int getSupportTypes() {
		int supportTypes = 0;

		return supportTypes;
	}

	/**
	 * Gets the reference to the SAM cardreader.
	 *
	 * @return the reference to the PsamCardReader
	 */
	public synchronized PosPsamCardReader getPsamCardReader() {
		// Created on the first call under the manager lock, then returned to every later caller.
		if (mPsamCardReader == null) {
			mPsamCardReader = new PosPsamCardReader(null);
		}

		return mPsamCardReader;
	}

	/**
	 * Gets the reference to the IC cardreader.
	 *
	 * @return the reference to the IccCardReader
	 * and must call {@link PosIccCardReaderBLE#close PosIccCardReaderBLE.close} after accessing card.
	 */
	public synchronized PosIccCardReaderBLE getIccCardReader() {
		// The ICC reader is shared. Its open flag and ATR cache belong to all callers, so one
		// caller's close() ends access for everyone.
		if (mIccCardReader == null) {
			mIccCardReader = new PosIccCardReaderBLE(null);
		}

		return mIccCardReader;
	}

	/**
	 * Gets the reference to the Memory cardreader.
	 * and must call {@link PosMemoryCardReaderBLE#close PosMemoryCardReaderBLE.close} after accessing card.
	 *
	 * @return the reference to the MemoryCardReader
	 */
	public synchronized PosMemoryCardReaderBLE getMemoryCardReader() {
		if (mMemoryCardReader == null) {
			mMemoryCardReader = new PosMemoryCardReaderBLE(null);
		}

		return mMemoryCardReader;
	}

	/**
	 * Gets the reference to the Picc cardreader.
	 * and must call {@link PosPiccCardReader#close PosPiccCardReader.close} after accessing card.
	 *
	 * @return the reference to the PiccCardReader
	 */
	public synchronized PosPiccCardReader getPiccCardReader() {
		if (mPiccCardReader == null) {
			mPiccCardReader = new PosPiccCardReader(null);
		}

		return mPiccCardReader;
	}

	/**
	 * Gets the reference to the Mifare cardreader.
	 * and must call {@link PosMifareCardReader#close PosMifareCardReader.close} after accessing card.
	 *
	 * @return the reference to the MifareCardReader
	 */
	public synchronized PosMifareCardReader getMifareCardReader() {
		if (mMifareCardReader == null) {
			mMifareCardReader = new PosMifareCardReader(null);
		}

		return mMifareCardReader;
	}

	/**
	 * Gets the reference to the Vicc cardreader.
	 * and must call {@link PosViccCardReader#close PosViccCardReader.close} after accessing card.
	 *
	 * @return the reference to the ViccCardReader
	 */
	public synchronized PosViccCardReader getViccCardReader() {
		if (mViccCardReader == null) {
			mViccCardReader = new PosViccCardReader(null);
		}

		return mViccCardReader;
	}

	/**
	 * Gets the reference to the Sid cardreader.
	 * and must call {@link PosSidCardReader#close PosSidCardReader.close} after accessing card.
	 *
	 * @return the reference to the SidCardReader
	 */
	public synchronized PosSidCardReader getSidCardReader() {
		if (mSidCardReader == null) {
			mSidCardReader = new PosSidCardReader(null);
		}

		return mSidCardReader;
	}

	/**
	 * Gets the reference to the Mag cardreader.
	 * and must call {@link PosMagCardReader#close PosMagCardReader.close} after accessing card.
	 *
	 * @return the reference to the MagCardReader
	 */
	public synchronized PosMagCardReader getMagCardReader() {
		if (mMagCardReader == null) {
			mMagCardReader = new PosMagCardReader(null);
		}

		return mMagCardReader;
	}

	/**
	 * Drops every reader so the getters build new ones. Here it is only called from the
	 * constructor.
	 */
	private void resetCardReader() {
		mPsamCardReader = null;
		mIccCardReader = null;
		mMemoryCardReader = null;
		mPiccCardReader = null;
		mMifareCardReader = null;
		mViccCardReader = null;
		mSidCardReader = null;
		mMagCardReader = null;
	}
}
