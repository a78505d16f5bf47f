package com.ixreno.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;

import com.ixreno.pos.sdk.PosLog;

/**
 * Magnetic card reader. Nothing shown here sets mDeviceOpened to true, so open, detect and close
 * return -1 and the getters return null.
 */
public class PosMagCardReader {
	/**
	 * Track indices 0 to 3 are the only values meant for ttkidx.
	 */
	public final static int CARDREADER_TRACE_INDEX_0 = 0; //刷卡成功后读卡器返回数据中所填充的数据0的索引值
	public final static int CARDREADER_TRACE_INDEX_1 = 1; //刷卡成功后读卡器返回数据中所填充的数据1的索引值
	public final static int CARDREADER_TRACE_INDEX_2 = 2; //刷卡成功后读卡器返回数据中所填充的数据2的索引值
	public final static int CARDREADER_TRACE_INDEX_3 = 3; //刷卡成功后读卡器返回数据中所填充的数据3的索引值

	public final static int CARDREADER_DATA_TYPE_PLAIN = 1; //明文
	public final static int CARDREADER_DATA_TYPE_ENCRYPT = 2; //密文

	private final static String TAG = "PosMagCardReader";

	private IPosMagCardReaderImpl mCardReader;
	private boolean mDeviceOpened;
	private IBinder mCb;

	protected PosMagCardReader(IBinder cb) {
		mCardReader = new IPosMagCardReaderImpl();
		mDeviceOpened = false;
		mCb = new Binder();
	}

	/**
	 * Open MAG card device with plain data.
	 *
	 * @return currently always -1<br>
	 */
	public int open() {
		// Plain data needs no track index or mode, so -1 is passed for both.
		return open(PosMagCardReader.CARDREADER_DATA_TYPE_PLAIN, -1, -1);
	}

	/**
	 * Open MAG card device with encrypted data.
	 *
	 * @param ttkIdx track data index
	 * @param mode
	 * @return currently always -1<br>
	 */
	public int open(int ttkIdx, int mode) {
		// Passing an index and mode always selects encrypted data.
		return open(PosMagCardReader.CARDREADER_DATA_TYPE_ENCRYPT, ttkIdx, mode);
	}

	/**
	 * @param dataType:
	 *                    {@link #CARDREADER_DATA_TYPE_PLAIN}
	 *                    PosMagCardReader.CARDREADER_DATA_TYPE_ENCRYPT
	 * @param ttkidx:    最多填充4组，磁道数据存放索引为0~3可选以下之一
	 *                   {@link #CARDREADER_TRACE_INDEX_0}
	 *                   PosMagCardReader.CARDREADER_TRACE_INDEX_1
	 *                   PosMagCardReader.CARDREADER_TRACE_INDEX_2
	 *                   PosMagCardReader.CARDREADER_TRACE_INDEX_3
	 * @param mode
	 * @return currently always -1
	 */
	public int open(int dataType, int ttkidx, int mode) {
		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		// Opening a reader that is already open is refused with -1.
		if (mDeviceOpened) {
			PosLog.e(TAG, "open:: device is already opened!");
			return -1;
		}

		return -1;
	}

	/**
	 * Detect the MAG card.
	 *
	 * @return currently always -1
	 */
	public int detect() {
		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		if (!mDeviceOpened) {
			PosLog.e(TAG, "detect:: device is not opened!");
			return -1;
		}

		return -1;
	}

	/**
	 * get the detail information of the card
	 *
	 * @return the PosCardReaderInfo, currently always null<br>
	 */
	public PosCardReaderInfo getCardReaderInfo() {
		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		if (!mDeviceOpened) {
			PosLog.e(TAG, "getCardReaderInfo:: device is not opened!");
		}

		return null;
	}


	public byte[] getTraceData(int index) {
		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		if (!mDeviceOpened) {
			PosLog.e(TAG, "getTraceData:: device is not opened!");
		}

		return null;
	}

	/**
	 * Close the opened MAG card.
	 *
	 * @return currently always -1<br>
	 */
	public int close() {
		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		if (!mDeviceOpened) {
			PosLog.e(TAG, "close:: device is not opened!");
		}
		return -1;
	}
}
