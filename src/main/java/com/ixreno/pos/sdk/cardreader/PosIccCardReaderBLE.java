package com.ixreno.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ixreno.pos.sdk.PosLog;
import com.ixreno.pos.sdk.blereader.BLEReader;
import com.ixreno.pos.sdk.utils.PosByteArray;

import java.util.Arrays;

/**
 * IC card reader backed by the BLE reader singleton. Intended order: open() sets the flag, reset()
 * fills the ATR, getCardReaderInfo() reads it, close() clears the flag.
 */
public class PosIccCardReaderBLE {
	private static final String TAG = "SDK";
	private static final String __PREFIX__ = ">> " + "PosIccCardReader::";
	private static final String __PREFIX_LOW__ = "   ++ drv::";

	private IPosIccCardReaderImpl mCardReader;
	/**
	 * ATR cache. Byte 0 holds the length and bytes 1 to 99 hold the ATR, so at most 99 ATR bytes
	 * fit.
	 */
	private byte[] ATR = new byte[100];
	private boolean mDeviceOpened;
	private IBinder mCb;

	protected PosIccCardReaderBLE(IBinder cb) {
		Log.d(TAG, __PREFIX__ + "new, sdk=1.0.5.20190911.1");
		mCardReader = new IPosIccCardReaderImpl();
		mDeviceOpened = false;
		mCb = new Binder();
	}

	/**
	 * Open IC card device with default baudrate 9600
	 *
	 * @return =   0, executed successfully<br>
	 */
	public int open() {
		return open(PosCardReaderManager.CARDREADER_BAUDRATE_9600);
	}

	/**
	 * Open IC card device
	 *
	 * @param baudrate, ICC baudrate:
	 *                  CARDREADER_BAUDRATE_9600,
	 *                  CARDREADER_BAUDRATE_19200,
	 *                  CARDREADER_BAUDRATE_38400,
	 *                  CARDREADER_BAUDRATE_76800
	 * @return =    0, executed successfully<br>
	 */
	public int open(int baudrate) {
		Log.d(TAG, __PREFIX__ + "open");

		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		// Opening an already open reader just clears the ATR and returns 0.
		PosLog.w(TAG, "won't check device is opened or not.");

		// clear ATR
		Arrays.fill(ATR, (byte) 0);

		// No reader I/O happens here; this flag alone gates the other methods.
		mDeviceOpened = true;
		return 0;
	}

	/**
	 * Detect the IC Card.
	 *
	 * @return =     0 - a card was detected<br>
	 * =    -1 - device is not opened<br>
	 * = -1010 - unknow card<br>
	 */
	public int detect() {
		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		int result = 0;
		if (!mDeviceOpened) {
			PosLog.e(TAG, "detect:: device is not opened!");
			result = -1;
		} else {
			// clear ATR
			Arrays.fill(ATR, (byte) 0);

			// Detect clears the cached ATR, so call reset() before getCardReaderInfo(). That
			// method returns null while the length byte is 0.
			int cardtype = BLEReader.getInstance().ICC_Reset(null, null);
			// Return codes 1 to 5 and -100 count as a card present. Anything else gives -1010.
			if (cardtype == 1 || cardtype == 2 || cardtype == 3 || cardtype == 4 || cardtype == 5 || cardtype == -100) {
				result = 0;
			} else { // unknow card (includes contactless)
				result = -1010;
			}
		}
		return result;
	}

	/**
	 * Reset the IC card
	 *
	 * @return =    0 - reset executed successfully<br>
	 * = -1 - IC card is not opened<br>
	 * < 0 - some error<br>
	 * <p>
	 * Call <code>getCardReaderInfo()</code> to get the ATR
	 */
	public int reset() {
		Log.d(TAG, __PREFIX__ + "reset");

		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		int result = 0;
		if (!mDeviceOpened) {
			PosLog.e(TAG, "reset:: device is not opened!");
			result = -1;
		} else {
			// clear ATR
			Arrays.fill(ATR, (byte) 0);

			// Only a reset result of exactly 5 is accepted. Any other result gives -1011 and
			// leaves the ATR cleared.
			int out_atrlen[] = new int[1];
			byte out_atr[] = new byte[100];

			// only supports CONTACT card
			if (BLEReader.getInstance().ICC_Reset(out_atr, out_atrlen) != 5) {
				result = -1011;
			} else {
				// Example: a 19-byte ATR gives ATR[0] = 19 with the bytes at 1 to 19. A length
				// above 99 makes the copy throw, which is reported as -1012.
				try {
					// ATR[0] holds the length, the ATR bytes follow
					ATR[0] = (byte) out_atrlen[0];
					System.arraycopy(out_atr, 0, ATR, 1, out_atrlen[0]);
				} catch (Exception e) {
					e.printStackTrace();
					result = -1012;
				}
			}
		}
		return result;
	}

	/**
	 * get the information of the card
	 *
	 * @return the PosCardReaderInfo, the value of it maybe =null<br>
	 * cardType = 0 - contact card<br>
	 * = 1 - contactless card<br>
	 * cardChannel = 0<br>
	 * serialNum = null<br>
	 * attribute = ATR(reset)<br>
	 * category = 0, for ISO/IEC 7816-4<br>
	 */
	public PosCardReaderInfo getCardReaderInfo() {
		Log.d(TAG, __PREFIX__ + "getCardReaderInfo");

		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		PosCardReaderInfo cardReaderInfo = null;

		if (!mDeviceOpened) {
			PosLog.e(TAG, "getCardReaderInfo:: device is not opened!");
		} else {
			int category = 0;
			int cardType = 2;  // contact card
			int cardChannel = 0;
			byte[] serialNum = null;
			byte[] attribute = null;

			// Masked so the length byte reads as 0 to 255 instead of going negative.
			int atr_len = ATR[0] & 0xff;
			if (atr_len > 0) { // when ATR length is 0, it means no card inserted
				try {
					attribute = new byte[atr_len];
					System.arraycopy(ATR, 1, attribute, 0, atr_len);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// cardType is always 2 at this point, so the result always reports 0, contact.
				if (cardType == 2) {
					cardType = 0; // contact
				} else {
					cardType = 1; // contactless
				}

				cardReaderInfo = new PosCardReaderInfo(category, cardType, cardChannel, serialNum, attribute);
			}
		}
		return cardReaderInfo;
	}

	/**
	 * set the timeout of the transmitApdu.
	 *
	 * @param timeoutMillis Unit:ms.
	 */
	public void setTransmitApduTimeout(long timeoutMillis) {
		Log.d(TAG, __PREFIX__ + "setTransmitApduTimeout");

		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		if (!mDeviceOpened) {
			PosLog.e(TAG, "setTransmitApduTimeout:: device is not opened!");
		}
	}

	/**
	 * set the flag of  the get response type, default is CARDREADER_APDU_GET_RSP_TYPE_MANUAL.
	 *
	 * @param type CARDREADER_APDU_GET_RSP_TYPE_MANUAL(手动), <br>
	 *             CARDREADER_APDU_GET_RSP_TYPE_AUTO(自动), <br>
	 *             CARDREADER_APDU_GET_RSP_TYPE_MANUAL_BY_SDK(手动,根据61xx的数据单元调用SAM卡接口从cardreader中取卡片APDU响应). <br>
	 */
	public void setTransmitApduGetRspType(int type) {
		Log.d(TAG, __PREFIX__ + "setTransmitApduGetRspType");

		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		if (!mDeviceOpened) {
			PosLog.e(TAG, "setTransmitApduGetRspType:: device is not opened!");
		}
	}

	/**
	 * Transmit an APDU to the card, and get the responder APDU data(without the SW bytes)
	 *
	 * @param inBuf  The command APDU data<br>
	 * @param outBuf The responder APDU data(without the SW bytes)<br>
	 * @param outSw  The responder SW bytes<br>
	 * @return =   0, executed successfully<br>
	 * = -1, IC card is not opened<br>
	 * otherwise the reader's result when fewer than 2 bytes came back<br>
	 */
	public int transmitApdu(byte[] inBuf, PosByteArray outBuf, PosByteArray outSw) {
		Log.d(TAG, __PREFIX__ + "transmitApdu");

		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		int retval = 0;
		if (!mDeviceOpened) {
			PosLog.e(TAG, "transmitApdu:: device is not opened!");
			retval = -1;
		} else {
			if (null == inBuf) {
				throw new NullPointerException("inBuf is null!!");
			}

			// Response buffer of 300 bytes, covering the data plus the two SW bytes.
			byte[] recv = new byte[300];
			int apdu_len = BLEReader.getInstance().ICC_transmitApdu(inBuf, recv);

			// Fewer than 2 bytes cannot hold an SW. The reader's value is returned as is, and
			// outBuf and outSw are left untouched.
			if(apdu_len < 2) {
				PosLog.d(TAG, "   ------\n   ret=" + apdu_len);
				retval = apdu_len;
			} else {
				// the last two bytes are the SW
				if (outBuf != null) {
					// Example: 10 bytes back gives 8 data bytes, with the SW taken from bytes 8
					// and 9. With exactly 2 bytes, len becomes 0 and buffer keeps its previous
					// value.
					outBuf.len = apdu_len - 2;
					if (outBuf.len > 0) {
						outBuf.buffer = new byte[outBuf.len];
						System.arraycopy(recv, 0, outBuf.buffer, 0, outBuf.len);
					}
				}
				if (outSw != null) {
					outSw.len = 2;
					outSw.buffer = new byte[outSw.len];
					outSw.buffer[0] = recv[apdu_len - 2];
					outSw.buffer[1] = recv[apdu_len - 1];
				}
				retval = 0;
			}
		}
		return retval;
	}

	/**
	 * Close the opened card.
	 *
	 * @return =    0 - executed successfully<br>
	 * = -1 - device is not opened<br>
	 */
	public int close() {
		Log.d(TAG, __PREFIX__ + "close");

		if (null == mCardReader) {
			throw new NullPointerException("mCardReader is null!!");
		}

		int result = 0;
		if (!mDeviceOpened) {
			PosLog.e("PosIccCardReader", "close:: device is not opened!");
			result = -1;
		} else {
			result = 0;
			// Only clears the flag, so a second close returns -1.
			mDeviceOpened = false;
		}
		return result;
	}
}
