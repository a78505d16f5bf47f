/*
 * Recharges a 102-type memory card in a fixed sequence driven by StartCharge. It checks the lock
 * counter, then reads zones 0 to 3 into a hex image for a key request. onHttpKeyResponse then
 * delivers the user key, zone keys and write data, after which the code verifies the user key,
 * rereads the card and sends the charge request. WriteCardData then erases and rewrites zones 1
 * and 2, and a notice request reports the result. The HTTP callbacks and the card steps share
 * state through the key buffers, the inherited mLogicWriteInfo and mWriteLogId, and the two
 * success flags, and each failure posts an EnumECode message to mhWnd before stopping.
 */
package com.lantafen.vender;

import com.lantafen.BasePBOC.ByteUtil;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements both listener interfaces so one instance receives the key reply and the charge reply,
 * each of which stores its results into this object's fields.
 */
public class Utils102CardOfXA extends AbsChargeCardOfLogic implements
		IHttpListener, IHttpListenerKey {
	/**
	 * User key passed with its own length to Verify102UserKey; onHttpKeyResponse replaces the
	 * whole array with the decoded regNo, so its length follows the server's value.
	 */
	private byte mUserOrOnlyBuf[] = new byte[2]; // 用户数据
	/**
	 * Written by key1 from the key reply, then by GetEzKey in ReadCardData, then by key1 from the
	 * charge reply if that is non-empty; WriteCardData verifies zone 1 with whatever it holds
	 * last.
	 */
	private byte mEz1KeyBuf[] = new byte[6]; // 扇区01的密钥
	/**
	 * Follows the same write order as the zone 1 buffer, using key2, and is verified before zone 2
	 * is erased.
	 */
	private byte mEz2KeyBuf[] = new byte[4]; // 扇区02的密钥

	/**
	 * Stays empty unless getUserKey completes all four reads; StartCharge passes it to
	 * getKeyObject.
	 */
	private String mReadInfoForKey = ""; // 用于提交秘钥的读卡数据
	/**
	 * Set only by a status-1 key reply and never cleared here, so a second StartCharge on the same
	 * object sees the value left by the first.
	 */
	private boolean mbGetWriteKeyOK = false;// 是否查询秘钥正常

	public Utils102CardOfXA(UtilsBeanCharge bean) {
		super(bean);
	}
	
	/* (non-Javadoc)
	 * @see com.lantafen.vender.AbsChargeCardOfLogic#StartCharge()
	 */
	@Override
	public boolean StartCharge() {
		boolean bChargeRtn = false;
		do {
			if (!IsCardAvailable()) {
				break;
			}
			
//			==========取用户密钥
			if (!getUserKey()) {
				break;
			}

//			==========向服务器请求用户置入的数据
			//==========获取KEY信号
			JSONObject postObject = getKeyObject(mReadInfoForKey);
			// The flag is read as soon as sendKeyRequest returns, so this flow relies on
			// onHttpKeyResponse having run by then.
			sendKeyRequest(postObject, this);
			if(!mbGetWriteKeyOK) {
				break;
			}

			// Must follow the key reply because ReadCardData verifies the card with
			// mUserOrOnlyBuf, which that reply sets.
			if (!ReadCardData()) {
				break;
			}

			postObject = getPostObject();
			// As with the key request, mbGetWriteInfoOK is checked directly after the call
			// returns.
			sendChargeRequest(postObject, this);
			
			if(mbGetWriteInfoOK)
				bChargeRtn = WriteCardData();
			// Sent whether or not the write ran, with false when the charge reply failed or any
			// write step failed.
			JSONObject noticeObject = getNoticeObject(bChargeRtn);
			sendNoticeRequest(noticeObject);
		} while (false);
		return bChargeRtn;
	}

	// 读取区0偏移12处的计数字节，高四位为0则卡已锁定
	public boolean IsCardAvailable() {
		boolean result = false;
		
		byte[] bCounter = new byte[1];
		if (!mOpCard.ReadDataOf102Card(0x00, 12, bCounter.length, bCounter)) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
			return result;
		}

		// Keeps only the high four bits: a counter byte of 0x0F gives 0 and the card counts as
		// locked, while 0x3F gives 0x30 and passes.
		int nCounter = bCounter[0] & 0xf0 & 0x000000ff;
		if(nCounter == 0) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_CARD_LOCKED);
			return result;
		}
		result = true;
		return result;
	}
	
	/**
	 * Returns false when the four-byte values at blocks 2 and 10 of zone 1 match, posting the
	 * parsed value, and also returns false on either read failure.
	 */
	private boolean IsSubmit() {
		boolean result = false;
		
		byte[] bBalance = new byte[4];
		byte[] bBalanceEx= new byte[4];

		do {
			// 读取扇区1第2滞书块
			boolean bReadRtn = mOpCard.ReadDataOf102Card(1, 2,
					bBalance.length, bBalance);
			if (!bReadRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}

			// 读取扇区1第10滞书块
			bReadRtn = mOpCard.ReadDataOf102Card(1, 10, bBalanceEx.length,
							bBalanceEx);
			if (!bReadRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			// 获得2与10块的气量信息并判断，如果一样则说明卡内有气没有上表
			String strBalance = Hex.byteArrayToString(bBalance);
			String strBalanceEx = Hex.byteArrayToString(bBalanceEx);
			if (strBalance.trim().compareToIgnoreCase(strBalanceEx.trim()) == 0) {
				int nBalance = Integer.valueOf(strBalance);
				String msg = String.format("燃气卡内有余气，气量为%d,请先上表再购气", nBalance);
				EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));

				break;
			}
			
			result = true;
		} while (false);
		return result;
	}

	/**
	 * Reads zones 0 to 3 without verifying any key and packs them into mReadInfoForKey; a failed
	 * read returns false and leaves mReadInfoForKey unchanged.
	 */
	private boolean getUserKey() {
		boolean result = false;
		
		byte tempZERO[] = new byte[22];
		byte tempONE[] = new byte[70];
		byte tempTWO[] = new byte[68];
		byte tempTHR[] = new byte[18];
		byte[] readBuffer = new byte[178];


		do {
			boolean bReadRtn = mOpCard.ReadDataOf102Card(0, 0,
					tempZERO.length, tempZERO);
			if (!bReadRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			bReadRtn = mOpCard.ReadDataOf102Card(1, 0,
					tempONE.length, tempONE);
			if (!bReadRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			bReadRtn = mOpCard.ReadDataOf102Card(2, 0,
					tempTWO.length, tempTWO);
			if (!bReadRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			bReadRtn = mOpCard.ReadDataOf102Card(3, 0,
					tempTHR.length, tempTHR);
			if (!bReadRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			// Zones are packed back to back: 22 bytes at 0, 70 at 22, 68 at 92 and 18 at 160,
			// filling all 178 bytes.
			System.arraycopy(tempZERO, 0, readBuffer, 0, 22);	
			System.arraycopy(tempONE, 0, readBuffer, 22, 70);
			System.arraycopy(tempTWO, 0, readBuffer, 92, 68);
			System.arraycopy(tempTHR, 0, readBuffer, 160, 18);
			mReadInfoForKey = new String(UtilsCard.byteToHexStringWOT(readBuffer).getBytes());

			result = true;
		} while (false);

		return result;
	}
	
	/**
	 * Copies the first six bytes of the string's default-charset encoding, not a hex decode; null
	 * or empty leaves the buffer unchanged, and fewer than six bytes makes arraycopy throw.
	 */
	private void getEz1Key(String keyOne) {
		if(keyOne == null || keyOne.equals("")) {
			return;
		}
		
		System.arraycopy(keyOne.getBytes(), 0, mEz1KeyBuf, 0,
				mEz1KeyBuf.length);
	}
	
	/**
	 * Same as getEz1Key but for four bytes into mEz2KeyBuf.
	 */
	private void getEz2Key(String keyTwo) {
		if(keyTwo == null || keyTwo.equals("")) {
			return;
		}
		
		System.arraycopy(keyTwo.getBytes(), 0, mEz2KeyBuf, 0,
				mEz2KeyBuf.length);
	}


	// 校验用户密钥后读取各区数据及扇区密钥
	public boolean ReadCardData() {
		boolean result = false;
		
		byte tempZERO[] = new byte[22];
		byte tempONE[] = new byte[70];
		byte tempTWO[] = new byte[86];
		byte tempTHR[] = new byte[18];
		byte[] readBuffer = new byte[178];

		do {
			// The user key from the key reply must verify before any zone is read.
			boolean bChargeRtn = mOpCard.Verify102UserKey(mUserOrOnlyBuf.length,
					mUserOrOnlyBuf);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
				break;
			}
			
			bChargeRtn = mOpCard.ReadDataOf102Card(0, 0, tempZERO.length, tempZERO);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			bChargeRtn = mOpCard.ReadDataOf102Card(1, 0, tempONE.length, tempONE);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			// Reads 68 bytes of zone 2, the length getUserKey uses, and only those 68 are copied
			// into the image.
			bChargeRtn = mOpCard.ReadDataOf102Card(2, 0, 68, tempTWO);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			bChargeRtn = mOpCard.ReadDataOf102Card(3, 0, tempTHR.length, tempTHR);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			// Fills the zone key buffers from the card; the charge reply may replace them before
			// WriteCardData verifies with them.
			bChargeRtn = mOpCard.GetEzKey(1, mEz1KeyBuf.length, mEz1KeyBuf);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			bChargeRtn = mOpCard.GetEzKey(2, mEz2KeyBuf.length, mEz2KeyBuf);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			System.arraycopy(tempZERO, 0, readBuffer, 0, 22);	
			System.arraycopy(tempONE, 0, readBuffer, 22, 70);
			System.arraycopy(tempTWO, 0, readBuffer, 92, 68);
			System.arraycopy(tempTHR, 0, readBuffer, 160, 18);
			// Uses the same 178-byte layout as getUserKey and stores the hex image in the
			// inherited mLogicReadInfo.
			mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBuffer).getBytes());
			result = true;
		} while (false);

		return result;
	}

	/**
	 * Zone 1 is verified, erased and written before zone 2 is touched, so a failure in a zone 2
	 * step leaves zone 1 already rewritten.
	 */
	public boolean WriteCardData() {
		boolean result = false;
		
		final int WRITE_DATA1_LEN = 55;
		final int WRITE_DATA2_LEN = 24;
		
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo
				.trim());
		// 两段数据在偏移54处共用一个字节
		if (bWriteCardData == null || bWriteCardData.length != (WRITE_DATA1_LEN + WRITE_DATA2_LEN - 1)) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_WRITE_ILLEGAL);
			return result;
		}

		byte[] dataZoneOne = new byte[WRITE_DATA1_LEN];
		byte[] dataZoneTwo = new byte[WRITE_DATA2_LEN];
		System.arraycopy(bWriteCardData, 0, dataZoneOne, 0,
				dataZoneOne.length);
		dataZoneOne[dataZoneOne.length - 1] = (byte) 0xFF;// 扇区01数据末字节写入"FF"值

		// Copies bytes 54 to 77, so the server's byte 54 reaches zone two unchanged while zone one
		// holds 0xFF in that position.
		System.arraycopy(bWriteCardData, 54, dataZoneTwo, 0, dataZoneTwo.length);

		/* 数据写入扇区01 */
		do {
			boolean bChargeRtn = mOpCard.Verify102EzKey(1, mEz1KeyBuf.length,
					mEz1KeyBuf);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
				break;
			}

			// Clears the zone from offset 0, and the write below then starts at offset 1.
			bChargeRtn = mOpCard.EarseEzData(1, 0, 62);// 0x3e为要擦的字节数
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
				break;
			}

			bChargeRtn = mOpCard.WriteDataOf102Card(1, 1,
					dataZoneOne.length, dataZoneOne);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
				break;
			}

			bChargeRtn = mOpCard.Verify102EzKey(2, mEz2KeyBuf.length,
					mEz2KeyBuf);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_ZONE_TWO_VERIFY_FAILED);
				break;
			}

			bChargeRtn = mOpCard.EarseEzData(2, 0, 62);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_ZONE_TWO_ERASE_FAILED);
				break;
			}

			// 数据写入扇区02
			bChargeRtn = mOpCard.WriteDataOf102Card(2, 1,
					dataZoneTwo.length, dataZoneTwo);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_ZONE_TWO_WRITE_FAILED);
				break;
			}

			// Success is posted only after both zones are written.
			EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
			result = true;
		} while (false);

		return result;
	}

	/**
	 * Status 1 stores the write data, zone keys and log id and only then sets mbGetWriteInfoOK. A
	 * missing field throws JSONException midway, leaving the earlier fields updated, the flag
	 * unset and the exception text posted. Any other status posts the server's msg, or
	 * EC_SERVER_DATA_ERROR when it is blank.
	 */
	@Override
	public void onHttpResponse(String response) {
		do {
			if (response == null) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.EC_SERVER_DATA_NULL);
				break;
			}

			try {
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject gasInfo = new JSONObject(jsonParser);
				int nStatus = gasInfo.getInt("status");
				switch (nStatus) {
				case 1: {
					JSONObject data = gasInfo.getJSONObject("data");
					mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
					getEz1Key(data.getString("key1"));
					getEz2Key(data.getString("key2"));
					mWriteLogId = data.getString("writeLogId");
					mbGetWriteInfoOK = true;
					break;
				}
				default: {
					String msg = gasInfo.getString("msg").trim();
					if (msg == null || msg.equals("")) {
						EnumECode.postMessageToWnd(mhWnd,
								EnumECode.EC_SERVER_DATA_ERROR);
					} else {
						EnumECode.postMessageToWnd(mhWnd,
								EnumECode.setUNDDesc(msg));
					}
					break;
				}
				}
			} catch (JSONException e) {
				String msg = e.getMessage().trim();
				if (msg == null || msg.equals("")) {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
				} else {
					EnumECode.postMessageToWnd(mhWnd,
							EnumECode.setUNDDesc(e.getMessage()));
				}

			}

		} while (false);
	}

	/**
	 * Posts the exception text, or EC_SERVER_EXP when it is null or empty.
	 */
	@Override
	public void onHttpException(Exception e) {
		if (e.getMessage() == null || e.getMessage().equals("")) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		} else {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.setUNDDesc(e.getMessage()));
		}
	}

	/**
	 * Parses like onHttpResponse but also takes regNo and sets mbGetWriteKeyOK; the write data and
	 * zone keys stored here can be replaced by the later charge reply.
	 */
	@Override
	public void onHttpKeyResponse(String response) {
		do {
			if (response == null) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.EC_SERVER_DATA_NULL);
				break;
			}

			try {
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject gasInfo = new JSONObject(jsonParser);
				int nStatus = gasInfo.getInt("status");
				switch (nStatus) {
				case 1: {
					JSONObject data = gasInfo.getJSONObject("data");
					mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
					getEz1Key(data.getString("key1"));
					getEz2Key(data.getString("key2"));
					// Replaces the array object, so Verify102UserKey receives the decoded regNo at
					// whatever length it has.
					mUserOrOnlyBuf = ByteUtil.hexStr2Byte(data.getString("regNo"));
					mWriteLogId = data.getString("writeLogId");
					mbGetWriteKeyOK = true;
					break;
				}
				default: {
					String msg = gasInfo.getString("msg").trim();
					if (msg == null || msg.equals("")) {
						EnumECode.postMessageToWnd(mhWnd,
								EnumECode.EC_SERVER_DATA_ERROR);
					} else {
						EnumECode.postMessageToWnd(mhWnd,
								EnumECode.setUNDDesc(msg));
					}
					break;
				}
				}
			} catch (JSONException e) {
				String msg = e.getMessage().trim();
				if (msg == null || msg.equals("")) {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
				} else {
					EnumECode.postMessageToWnd(mhWnd,
							EnumECode.setUNDDesc(e.getMessage()));
				}

			}

		} while (false);
	}

	/**
	 * Same reporting as onHttpException, for failures of the key request.
	 */
	@Override
	public void onHttpKeyException(Exception e) {
		if (e.getMessage() == null || e.getMessage().equals("")) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		} else {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.setUNDDesc(e.getMessage()));
		}
	}
}
