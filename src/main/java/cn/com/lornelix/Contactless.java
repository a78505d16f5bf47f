/*
 * Wraps a contactless card reader in int-returning calls that mostly check their arguments and
 * then forward to one PosManager instance. Negative results are error codes, and -101 marks a
 * rejected argument. Card search is asynchronous: searchTargetBegin tries once, and if that finds
 * nothing it starts a SearchCardThread that retries every 50 ms. Results are posted as PosManager
 * events, not returned. open stores the callback that searchTargetBegin requires, and close and
 * searchTargetEnd stop the thread by clearing its run flag. Secure-storage reads and writes all go
 * to the single file named by fileName.
 */
package cn.com.lornelix;

import java.util.Arrays;

public final class Contactless {

	public static final int CONTACTLESS_CARD_TYPE_A = 1;
	public static final int CONTACTLESS_CARD_TYPE_B = 2;
	public static final int CONTACTLESS_CARD_TYPE_MF1_S50 = 3;
	public static final int CONTACTLESS_CARD_TYPE_MF1_S70 = 4;
	public static final int CONTACTLESS_CARD_TYPE_C = 5;
	public static final int CONTACTLESS_CARD_TYPE_IDCARD = 6;
	public static final int WARMRESET = 0;
	public static final int COLDRESET = 1;

	/**
	 * These have the same values as the event codes 1, 2 and 3 that the search code posts for a
	 * found card, a collision and a search timeout.
	 */
	private static final int CONTACTLESS_CARD_INSERT = 1;
	private static final int CONTACTLESS_CARD_COLLISION = 2;
	private static final int CONTACTLESS_CARD_SEARCH_TIMEOUT = 3;

	public static final int M1_CARD_KEY_TYPE_A = 0;
	public static final int M1_CARD_KEY_TYPE_B = 1;

	public static final int SEARCH_CARD_MODE_PAYPASS = 0x00;
	public static final int SEARCH_CARD_MODE_EMV = 0x01;
	public static final int SEARCH_CARD_MODE_TYPE_A = 0x02;
	public static final int SEARCH_CARD_MODE_TYPE_B = 0x03;
	public static final int SEARCH_CARD_MODE_TYPE_M = 0x04;
	public static final int SEARCH_CARD_MODE_IDCARD = 0x05;

	/**
	 * searchTargetBegin and searchTargetEnd pass this value, and also -114, back unchanged instead
	 * of going on.
	 */
	public static final int CONTACTLESS_PERMISSION_ERROR = -110;
	public static final int CONTACTLESS_CMD_ERROR = -0x9501;
	public static final int CONTACTLESS_PICC_OPEN_FAILED = -0x9502;
	public static final int CONTACELESS_PICC_CLOSE_FAILED = -0x9503;
	public static final int CONTACELESS_SERACHCARD_FAILED = -0x9504;
	public static final int CONTACELESS_STOP_SERACH_FAILED = -0x9505;
	public static final int CONTACTLESS_ATTACH_FAILED = -0x9506;
	public static final int CONTACTLESS_DEATTACH_FAILED = -0x9507;
	public static final int CONTACTLESS_DATA_FAILED = -0x9508;
	public static final int CONTACTLESS_CMD_FAILED = -0x9509;
	public static final int CONTACTLESS_PICC_NOT_OPEN = -0x950A;
	public static final int CONTACTLESS_POLL_TIMEOUT = -0x950B;
	public static final int CONTACTLESS_CART_NOT_CONNECT = -0x950C;
	public static final int CONTACTLESS_BLINK_OPEN = -0x950D;
	public static final int CONTACTLESS_BLINK_OPEN_FAILED = -0x950E;
	public static final int CONTACTLESS_BLINK_CLOSE_FAILED = -0x950F;
	public static final int CONTACTLESS_SEARCH_THREAD_ALREADY_START = -200;
	public static final int CONTACTLESS_NO_SEARCH_THREAD_TO_STOP = -201;
	public static final int CONTACTLESS_NO_CALLBACK = -202;
	public static final int CONTACTLESS_COM_DATA_ERROR = -401;
	public static final int CONTACTLESS_COM_RECEIVE_HEAD_TIMEOUT = -403;
	public static final int CONTACTLESS_COM_RECEIVE_BODY_TIMEOUT = -404;
	public static final int CONTACTLESS_CMD_OK = 1;


	/**
	 * The search code tests for this value as a literal and posts a collision event when it sees
	 * it.
	 */
	public static final int CONTACTLESS_COLLISION = -61532;
	
	public static final int CHECK_POLLING_TYPE_A = 1;
	public static final int CHECK_POLLING_TYPE_B = 2;
	public static final int CHECK_POLLING_NO_CARD = 3;

	public static final int CHECK_POLLING_CONFLICT = 4;

	/**
	 * searchTargetBegin returns CONTACTLESS_NO_CALLBACK while this is null, so open or setCallback
	 * must run first.
	 */
	public ContactlessCallback mCallback;
	private PosManager mPosManager;

	/**
	 * Only the most recent search thread is tracked. A new one replaces it only once the old one's
	 * run flag is false.
	 */
	private SearchCardThread mSearchCardThread = null;
	/**
	 * initialize and the twCard*SecurityMem methods all read and write this one secure-storage
	 * file.
	 */
	private static final String fileName= "twwwCard";

	protected Contactless() {
		mPosManager = PosManager.create();
	}

	static {
		initialize();
	}


	/**
	 * Takes the text after the first '-' of the VOS version, splits it on dots and compares the
	 * second part with "03". For example, "X-1.03.2" gives ["1","03","2"], which matches. On a
	 * match it reads 5 bytes of the file. If the read returns -59397, it writes the same 5-byte
	 * buffer back under that name.
	 */
	private static void initialize() {

		DevInfo devInfo = new DevInfo();
		String vosVersion = devInfo.getVOSVersion();
		if (vosVersion != null) {
			String[] versionSplit = vosVersion.split("-");
			String[] splitVosVerion = versionSplit[1].split("\\.");
			if (splitVosVerion[1].equals("03")) {

				// A new Java array starts all zero, so any write after a failed read stores five
				// zero bytes.
				byte buffer[] = new byte[5];
				int r_len = -1;
				r_len = PosManager.create().readFileFromSE(fileName, buffer, 0, buffer.length);
				if(r_len == -59397) {
					r_len = PosManager.create().writeFileToSE(fileName, buffer, 0, buffer.length);
				}

			}
		}
	}

	/**
	 * The callback is stored before the reader is opened, even if the open then fails.
	 */
	public int open(ContactlessCallback callback) {
		mCallback = callback;
		return mPosManager.contactlessCardOpen();
	}

	/**
	 * Only clears the flag; it does not wait for the thread. The thread exits at its next loop
	 * check, after any native call in progress returns.
	 */
	public int close(int cmdTimeOutMs) {
		if (mSearchCardThread != null && mSearchCardThread.isRunFlag() == true) {
			mSearchCardThread.setRunFlag(false);
		}

		return mPosManager.contactlessCardClose(cmdTimeOutMs);
	}

	public void setCallback(ContactlessCallback callback) {
		mCallback = callback;
	}

	/**
	 * Runs one synchronous search with flagSearchAll and timeout both 0. A positive native result
	 * is replaced by the matching card-type constant, or by -1 for an unknown code. Results of 0
	 * or less are returned as they are. Code 'M' always maps to S50, so S70 is never reported
	 * here.
	 */
	public int queryPresence(int cardMode) {
		if (cardMode < 0) {
			return -101;
		}

		// Passed to the native search as the place for the raw card type that the switch below
		// reads.
		Integer cardType = new Integer(0);

		int ret = mPosManager.contactlessCardSearchTargetBegin(cardType,
				cardMode, 0, 0);
		if (ret > 0) {
			// raw card type codes: 'A', 'B', 'M', 'D'
			switch (cardType) {
			case 0x41:
				ret = Contactless.CONTACTLESS_CARD_TYPE_A;
				break;
			case 0x42:
				ret = Contactless.CONTACTLESS_CARD_TYPE_B;
				break;
			case 0x4d:
				ret = Contactless.CONTACTLESS_CARD_TYPE_MF1_S50;
				break;
			case 0x44:
				ret = Contactless.CONTACTLESS_CARD_TYPE_IDCARD;
				break;
			default:
				ret = -1;
				break;
			}

		}
		return ret;
	}


	/**
	 * Returns 1 if a card or collision event was posted at once or a background search was
	 * started. It returns -101 for a negative mode, CONTACTLESS_NO_CALLBACK without a callback,
	 * and CONTACTLESS_SEARCH_THREAD_ALREADY_START while a thread is running. Results -110 and -114
	 * are passed through unchanged.
	 */
	public int searchTargetBegin(int cmdTimeOutMs, int cardMode,
			int flagSearchAll, int timeOut_ms) {

		if (cardMode < 0) {
			return -101;
		}

		if (mCallback == null) {
			return CONTACTLESS_NO_CALLBACK;
		}
		if (mSearchCardThread != null) {
			if (mSearchCardThread.isRunFlag()) {
				return CONTACTLESS_SEARCH_THREAD_ALREADY_START;
			}
		}

		Integer cardType = new Integer(0);

		int ret = mPosManager.contactlessCardSearchTargetBegin(cardType,
				cardMode, flagSearchAll, timeOut_ms);
		if (ret > 0) {
			// An unrecognised raw type is still reported as an insert event, with card type -1.
			int cardTypeInfo = - 1;
			switch (cardType) {
			case 0x41:
				cardTypeInfo = Contactless.CONTACTLESS_CARD_TYPE_A;
				break;
			case 0x42:
				cardTypeInfo = Contactless.CONTACTLESS_CARD_TYPE_B;
				break;
			case 0x4d:
				cardTypeInfo = Contactless.CONTACTLESS_CARD_TYPE_MF1_S50;
				break;
			case 0x44:
				cardTypeInfo = Contactless.CONTACTLESS_CARD_TYPE_IDCARD;
				break;
			default:
				break;

			}

			PosManager.postEventFromJava(PosManager.create(), 1,
					cardTypeInfo, 0, null);
			ret = 1;
		} else if (ret != -110 && ret != -114) {
			// Any other failure is taken as "no card yet" and handed to the polling thread below.
			if (ret == -61532) {
				PosManager.postEventFromJava(PosManager.create(), 2, 0, 0, null);
				ret = 1;
			} else {

				// The thread gets the same cardType object and parameters, and the full timeout
				// starts again from the thread's own start time.
				mSearchCardThread = new SearchCardThread(cardType, cardMode, flagSearchAll, timeOut_ms);
				mSearchCardThread.start();
				ret = 1;
			}
		}

		return ret;

	}

	private class SearchCardThread extends Thread {

		/**
		 * Volatile, so a false written by close or searchTargetEnd on another thread is seen by
		 * the loop.
		 */
		private volatile boolean runFlag = true;

		private int mTimeOut_ms = 0;

		private int cardMode = 0;
		
		private int flagSearchAll = 0;

		private Integer cardType;

		public SearchCardThread(Integer cardType, int cardMode, int flagSearchAll, int timeout_ms) {
			super();
			this.mTimeOut_ms = timeout_ms;
			this.cardMode = cardMode;
			this.cardType = cardType;
			this.flagSearchAll = flagSearchAll;
		}

		public boolean isRunFlag() {
			return runFlag;
		}

		public void setRunFlag(boolean runFlag) {
			this.runFlag = runFlag;
		}

		@Override
		public void run() {
			super.run();

			// The timeout counts from the thread's start. A value of 0 or less means no timeout:
			// the loop runs until a card, a collision or a stop. With 3000 ms, the first check at
			// 3000 ms or later posts event 3 and ends the loop.
			long timeStart = System.currentTimeMillis();
			while (runFlag) {
				long timeDifference = System.currentTimeMillis() - timeStart;
				if (mTimeOut_ms > 0 && timeDifference >= mTimeOut_ms) {
					PosManager.postEventFromJava(PosManager.create(), 3, 0, 0,
							null);
					break;
		 		}
				// Each attempt passes the whole timeout again, so one attempt can run past the
				// thread's overall deadline.
				int ret = mPosManager.contactlessCardSearchTargetBegin(cardType,
						cardMode, flagSearchAll, mTimeOut_ms);
				if (ret > 0) {
					int cardTypeInfo = - 1;
					switch (cardType) {
					case 0x41:
						cardTypeInfo = Contactless.CONTACTLESS_CARD_TYPE_A;
						break;
					case 0x42:
						cardTypeInfo = Contactless.CONTACTLESS_CARD_TYPE_B;
						break;
					case 0x4d:
						cardTypeInfo = Contactless.CONTACTLESS_CARD_TYPE_MF1_S50;
						break;
					case 0x44:
						cardTypeInfo = Contactless.CONTACTLESS_CARD_TYPE_IDCARD;
						break;
					default:
						break;

					}

					PosManager.postEventFromJava(PosManager.create(), 1,
							cardTypeInfo, 0, null);

					break;
				} else if (ret == -61532) {
					PosManager.postEventFromJava(PosManager.create(), 2, 0, 0,
							null);
					break;
				}
				else {
					// Pauses 50 ms between failed attempts. An interrupt only cuts one pause short
					// and does not end the loop.
					try {
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// Clears the flag on every exit path, so isRunFlag turns false and a new
			// searchTargetBegin can start a thread.
			runFlag = false;
		}
	}

	/**
	 * Ends the native search first, always with 0; the timeOut_ms argument is not used. After that
	 * it returns 1 only if a running thread was told to stop. Otherwise it returns
	 * CONTACTLESS_NO_SEARCH_THREAD_TO_STOP, even when the native end worked.
	 */
	public int searchTargetEnd(int timeOut_ms) {
		int ret = 0;

		ret = mPosManager.contactlessCardSearchTargetEnd(0);
		if (ret == -110 || ret == -114) {
			return ret;
		}

		if (mSearchCardThread == null) {
			return CONTACTLESS_NO_SEARCH_THREAD_TO_STOP;
		}

		if (mSearchCardThread.isRunFlag()) {
			mSearchCardThread.setRunFlag(false);
			ret = 1;
		} else {

			ret = CONTACTLESS_NO_SEARCH_THREAD_TO_STOP;
		}
		return ret;

	}

	/**
	 * The card answer goes into a 255-byte scratch buffer. On success, ret bytes are copied to
	 * ATRBuffer if they fit. A null ATRBuffer just returns the length. A buffer that is too short
	 * returns -101, and nothing is copied.
	 */
	public int attachTarget(int attachType, byte[] ATRBuffer) {

		byte[] ATRBuffer_buffer = new byte[255];

		int ret = mPosManager.contactlessCardAttachTarget(attachType,
				ATRBuffer_buffer);
		if (ret >= 0) {
			if (ATRBuffer == null) {

			} else if (ret > ATRBuffer.length) {
				ret = -101;
			} else {
				for (int i = 0; i < ret; i++) {
					ATRBuffer[i] = ATRBuffer_buffer[i];
				}

			}

		}
		return ret;

	}

	public int detachTarget(int timeOutMs) {
		return mPosManager.contactlessCardDetachTarget(timeOutMs);
	}

	/**
	 * The response is staged in a 1024-byte buffer. It is copied into cmdout only if all ret bytes
	 * fit; otherwise the call returns -101 and cmdout is unchanged.
	 */
	public int transmit(int cmdTimeOutMs, byte[] cmdIn, byte[] cmdout) {
		if(cmdIn == null || cmdout == null) {
			return -101;
		}
		byte[] bufferOut = new byte[1024];
		int ret = mPosManager.contactlessCardTransmit(cmdTimeOutMs, cmdIn, bufferOut);

		if (ret >= 0) {

			if (ret > cmdout.length) {
				ret = -101;

			} else {
				for (int i = 0; i < ret; i++) {
					cmdout[i] = bufferOut[i];
				}
			}
		}
		return ret;
	}

	/**
	 * Same as transmit, but with a fixed value in place of the caller's timeout.
	 */
	public int transmitRawCommand(byte[] cmdIn, byte[] cmdout) {
		return transmit(41736, cmdIn, cmdout);
	}

	/**
	 * Makes the same native call as searchTargetEnd but leaves any search thread running.
	 */
	public int halt() {
		return mPosManager.contactlessCardSearchTargetEnd(0);
	}

	/**
	 * Accepts 4 bytes, or 5 or more bytes when byte 4 is not zero. Five bytes pass outright.
	 * Longer commands must be byte4+5 or byte4+6 long: with byte 4 = 2, lengths 7 and 8 pass. Byte
	 * 4 is signed, so values of 0x80 and above give a negative length.
	 */
	private boolean checkAPDUFormate(byte[] cmdIn) {

		boolean cmdFlag = false;
		if (cmdIn.length >= 4) {
			if (cmdIn.length == 4) {
				cmdFlag = true;
			} else if (cmdIn[4] == 0x00) {

			} else {
				if (cmdIn.length == 5) {
					cmdFlag = true;
				} else if ((cmdIn.length == cmdIn[4] + 5)
						|| (cmdIn.length == cmdIn[4] + 6)) {
					cmdFlag = true;
				}
			}

		}
		return cmdFlag;
	}

	public int sendControlCommand(int cmdTimeOutMs, int cmdId, byte[] cmdData) {
		return 1;
	}

	/**
	 * Accepts only WARMRESET (0) or COLDRESET (1); any other mode returns -101. The answer goes
	 * into a 300-byte buffer. Only a warm reset copies it into atr. A cold reset returns the
	 * length and copies nothing.
	 */
	public int reset(int resetModeArg, byte[] atr) {

		if (WARMRESET == resetModeArg || COLDRESET == resetModeArg) {

			byte[] resetResponse = new byte[300];

			int ret = mPosManager.contactlessCardReset(resetModeArg,
					resetResponse);
			if (ret > 0) {
				if (resetModeArg == 0x00) {
					if (atr == null) {

					} else {
						if (atr.length < ret) {
							ret = -101;
						} else {
							for (int i = 0; i < ret; i++) {
								atr[i] = resetResponse[i];
							}

						}
					}

				}
			}
			return ret;
		} else {

			return -101;

		}

	}

	/**
	 * The native call fills a 16-byte buffer whose first byte is the serial length. With [4, a, b,
	 * c, d, ...] it returns the 4 bytes a to d. It returns null if the native result is 0 or less.
	 */
	public byte[] getSerialNo() {

		byte[] serialNoBuffer = new byte[16];

		byte[] retBuffer = null;

		int ret = mPosManager.contactlessGetCardSerialNo(serialNoBuffer);
		if (ret > 0) {

			int endIdx = 1 + serialNoBuffer[0];

			retBuffer = Arrays.copyOfRange(serialNoBuffer, 1, endIdx);
		}
		return retBuffer;
	}

	/**
	 * Block numbers 0 to 63 are accepted, key modes 0 and 1 match M1_CARD_KEY_TYPE_A and
	 * M1_CARD_KEY_TYPE_B, and the key must be exactly 6 bytes.
	 */
	public int verifyKey(int blockNo, int keyMode, byte[] key) {
		if (blockNo < 0 || blockNo > 63 || keyMode < 0 || keyMode > 1) {
			return -101;
		}

		if (key == null || key.length != 6) {
			return -101;
		}

		return mPosManager.contactlessM1VerifyKey(blockNo, keyMode, key);
	}

	/**
	 * data must hold at least one 16-byte block.
	 */
	public int readBlock(int blockNo, byte[] data) {
		if (blockNo < 0 || blockNo > 63) {
			return -101;
		}

		if (data == null || data.length < 16) {
			return -101;
		}

		return mPosManager.contactlessM1ReadBlock(blockNo, data);

	}

	public int writeBlock(int blockNo, byte[] data) {
		int ret = 0;

		if (blockNo < 0 || blockNo > 63) {
			return -101;
		}
		if (data == null || data.length < 16) {
			return -101;
		}

		ret = mPosManager.contactlessM1WriteBlock(blockNo, data);
		return ret;
	}

	/**
	 * Both block numbers must be 0 to 63 and value must not be negative. A value of 0 sends
	 * operation code 0x3e instead of 0x2b.
	 */
	public int increaseValue(int fromBlockNo, int value, int toBlockNo) {
		int ret = 0;
		if (fromBlockNo < 0 || fromBlockNo > 63) {
			return -101;
		}

		if (value < 0) {
			return -101;
		}

		if (toBlockNo < 0 || toBlockNo > 63) {
			return -101;
		}

		if (value == 0) {

			ret = mPosManager.contactlessM1Operate(0x3e, fromBlockNo, value,
					toBlockNo);

		} else {
			ret = mPosManager.contactlessM1Operate(0x2b, fromBlockNo, value,
					toBlockNo);

		}
		return ret;
	}

	/**
	 * Same checks as increaseValue. A value of 0 sends 0x3e instead of 0x2d.
	 */
	public int decreaseValue(int fromBlockNo, int value, int toBlockNo) {
		int ret = 0;

		if (fromBlockNo < 0 || fromBlockNo > 63) {
			return -101;
		}

		if (value < 0) {
			return -101;
		}

		if (toBlockNo < 0 || toBlockNo > 63) {
			return -101;
		}

		if (value == 0) {

			ret = mPosManager.contactlessM1Operate(0x3e, fromBlockNo, value,
					toBlockNo);

		} else {
			ret = mPosManager.contactlessM1Operate(0x2d, fromBlockNo, value,
					toBlockNo);

		}
		return ret;
	}


	public interface ContactlessCallback {
		public void onCardInsert(int cardType);

		public void onCollision();

		public void onSearchTimeOut();
	}

	/**
	 * Sends the bytes of config.toString() in the platform's default charset.
	 */
	public int writeConfig(RfCardConfig config) {
		byte[] buff = config.toString().getBytes();

		return mPosManager.contactlessCardWriteConfig(buff);

	}

	public int readConfig(int retSet, byte[] config) {

		return mPosManager.contactlessCardReadConfig(retSet, config);
	}

	public int fieldStrengthOperate(int type, Integer average, Integer peaktopeak) { 
		return mPosManager.contactlessCardFieldStrengthOperate(type, average, peaktopeak);
	}

	/**
	 * Converts the raw codes for type A, type B, conflict and no card into the CHECK_POLLING
	 * constants. Any other raw value, errors included, is returned unchanged.
	 */
	public int checkPolling() {
		int ret = mPosManager.contactlessCardCheckPolling();
		switch(ret) {

		case 0x41:
			ret = CHECK_POLLING_TYPE_A;
			break;
		case 0x42:
			ret = CHECK_POLLING_TYPE_B;
			break;
		case 0x5cf0ffff:
			ret = CHECK_POLLING_CONFLICT;
			break;
		case 0x5df0ffff:
			ret = CHECK_POLLING_NO_CARD;

		default:
			break;
		}
		return ret;
	}

	public int startEMVPolling(int waitTimeMs) {
		return mPosManager.contactlessCardStartEmvPolling(waitTimeMs);
	}

	public int endEMVPolling() {

		return mPosManager.contactlessCardStopEmvPolling();
	}


	public int twOpenField() {
		return mPosManager.contactlessCardOpenField();
	}

	public int twCloseField() {
		return mPosManager.contactlessCardCloseField();
	}

	/**
	 * ATQA must be exactly 2 bytes.
	 */
	public int twCardAReq(byte[] ATQA) {
		if (ATQA == null || (ATQA.length != 2)) {
			return -101;
		}
		return mPosManager.contactlessCardAReq(ATQA);
	}

	public int twCardAWakeUp(byte[] ATQA) {
		if (ATQA == null || (ATQA.length != 2)) {
			return -101;
		}
		return mPosManager.contactlessCardAWakeUp(ATQA);
	}

	public int twCardAAnticollision(byte[] uid, Integer sak) {
		if (uid == null) {
			return -101;
		}
		return mPosManager.contactlessCardAAnticollision(uid, sak);
	}

	/**
	 * byUseOldPara must be 0 or 1, and ats must not be null.
	 */
	public int twCardARats(int byUseOldPara, byte[] ats) {
		if ((byUseOldPara != 0 && byUseOldPara != 1) || ats == null) {
			return -101;
		}
		return mPosManager.contactlessCardARats(byUseOldPara, ats);
	}

	public int twCardAPause() {
		return mPosManager.contactlessCardAPause();
	}

	public int twCardADeselect() {
		return mPosManager.contactlessCardADeselect();
	}

	/**
	 * The write must end at byte 5120 or earlier: offset 5000 with 200 bytes gives 5200 and
	 * returns -101. dataLen cannot be more than data.length.
	 */
	public int twCardWriteSecurityMem(int offset, byte[] data, int dataLen) {
		if (offset < 0) {
			return -101;
		}
		if (data == null) {
			return -101;
		}
		if (dataLen > data.length) {
			return -101;
		}
		if (offset + dataLen > 5120) {
			return -101;
		}
		return mPosManager.writeFileToSE(fileName, data, offset, dataLen);
	}

	/**
	 * Uses the same 5120-byte limit as the write. A native result of 1 is turned into dataLen; any
	 * other result is returned as it is.
	 */
	public int twCardReadSecurityMem(int offset, byte[] dataOut, int dataLen) {
		if (offset < 0) {
			return -101;
		}
		if (dataOut == null) {
			return -101;
		}
		if (dataLen > dataOut.length) {
			return -101;
		}
		if (offset + dataLen > 5120) {
			return -101;
		}
		int ret = mPosManager.readFileFromSE(fileName, dataOut, offset, dataLen);
		if (ret != 1) {
			return ret;
		} else {
			return dataLen;
		}
	}

	/**
	 * Block numbers are 0 to 63 and value must not be negative. This passes 0x2d to the
	 * three-argument contactlessCardMOperate, not the four-argument call used by decreaseValue.
	 */
	public int twCardM1Decrement(int blockNum, int value) {
		if (blockNum < 0 || blockNum > 63 || value < 0) {
			return -101;
		}
		return mPosManager.contactlessCardMOperate(0x2d, blockNum, value);
	}

	public int twCardM1Increment(int blockNum, int value) {
		if (blockNum < 0 || blockNum > 63 || value < 0) {
			return -101;
		}
		return mPosManager.contactlessCardMOperate(0x2b, blockNum, value);
	}

	/**
	 * Restore and transfer pass 0 as the value along with their own operation codes.
	 */
	public int twCardM1Restore(int blockNum) {
		if (blockNum < 0 || blockNum > 63) {
			return -101;
		}
		return mPosManager.contactlessCardMOperate(0x62, blockNum, 0);
	}

	public int twCardM1Transfer(int blockNum) {
		if (blockNum < 0 || blockNum > 63) {
			return -101;
		}
		return mPosManager.contactlessCardMOperate(0x74, blockNum, 0);
	}

	public int vasSearchCard(int cardMode, Integer cardType, byte[] uid) {
		if (uid == null) {
			return -101;
		}
		return mPosManager.contactlessCardVasSearchCard(cardMode, cardType, uid);
	}

	/**
	 * lenArray must be exactly 4 bytes, and none of the four arrays may be null.
	 */
	public int getCardInfo(byte[] lenArray, byte[] atqa, byte[] ats, byte[] uid) {
		if (lenArray == null || atqa == null || ats == null || uid == null
				|| lenArray.length != 4) {
			return -101;
		}
		return mPosManager.contactlessCardGetCardInfo(lenArray, atqa, ats, uid);

	}

}
