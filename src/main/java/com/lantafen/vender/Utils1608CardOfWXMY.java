/*
 * Recharges a 1608-type card whose zone passwords are derived from card data instead of being sent
 * by the server. ReadCardData reads the configuration zone and has zjwxrqbface compute the zone 7
 * read password. It then reads 24 bytes of zone 7, derives the zone 2 passwords from them and
 * reads 256 bytes of zone 2 into mLogicReadInfo. StartCharge sends the charge request, and if
 * onHttpResponse marks the reply good, WriteCardData writes the returned 256 bytes back using the
 * write password kept from the read. A notice then reports the result.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;
import com.shine.cardso.zjwxrqbface;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils1608CardOfWXMY extends AbsChargeCardOfLogic implements
		IHttpListener {
	/**
	 * Set by ReadCardData and used at index 1 by WriteCardData; both entries are null until a read
	 * gets that far, so writing depends on a prior read on this object.
	 */
	private String[] pwdOfZone2 = new String[2];

	public Utils1608CardOfWXMY(UtilsBeanCharge bean) {
		super(bean);
	}

	@Override
	public boolean StartCharge() {
		boolean bChargeRtn = false;
		do {
//			==========向服务器请求用户置入的数据
			if (!ReadCardData()) {
				break;
			}

			JSONObject postObject = getPostObject();
			sendChargeRequest(postObject, this);
			
			// Checked right after sendChargeRequest returns, so it reflects only a reply handled
			// by then.
			if(mbGetWriteInfoOK)
				bChargeRtn = WriteCardData();
			JSONObject noticeObject = getNoticeObject(bChargeRtn);
			sendNoticeRequest(noticeObject);
		} while (false);
		return bChargeRtn;
	}

	/**
	 * Fills the caller's 12-byte buffer from the configuration zone, posting a read error on
	 * failure.
	 */
	private boolean get1608ConfigZone12Data(byte[] databuf) {
		boolean result = false;
		
		boolean bChargeRtn = mOpCard.Get1608ConfigZoneData(12, 12, databuf);
		if(bChargeRtn) {
			result = true;
		} else {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_READ_CONFIG_DATA_ERROR);			
		}
		
		return result;
	}
	
	/**
	 * Returns the hex password string that ReadCardData decodes and verifies for zone 7.
	 */
	private String getZone7DataReadPwd(String compCode, String configValStr12) {
		String pwdOfZone7 = zjwxrqbface.rqbUserAreaRPwd(compCode, configValStr12);
		return pwdOfZone7;
	}

	public boolean ReadCardData() {
		boolean bChargeRtn = true;
		
		String  compCode= mCompCode;
		
		do {
			try {
				// An empty mCompCode stops the read before the card is touched, though the zone 7
				// password below is derived from mOldOrgCode.
				if (compCode == null || compCode.equals("")) {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_NOT_WEIXING_CARD);
					bChargeRtn = false;
					break;
				}
			} catch (Exception e) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_NOT_WEIXING_CARD);
				bChargeRtn = false;
				break;				
			}
			
			byte[] databuf12 = new byte[12];
			bChargeRtn = get1608ConfigZone12Data(databuf12);
			if(!bChargeRtn)
				break;
			
			String configValStr12 = UtilsCard.byteToHexStringWOT(databuf12);
			configValStr12 = configValStr12.toUpperCase();
			// 计算用户区扇区7秘钥
			String pwdOfZone7 = getZone7DataReadPwd(mOldOrgCode, configValStr12);
			
			// 验证用户区扇区7秘钥-验证读秘钥
			byte[] bufPwdOfZone7 = UtilsCard.hexString2HexBytes(pwdOfZone7);
			bChargeRtn = mOpCard.Verify1608ReadKey(7, 3, bufPwdOfZone7);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_VERIFY_ZONE7_READ_PWD_ERROR);
				bChargeRtn = false;
				break;
			}
			
			byte[] dataBuf24 = new byte[24];
			// Reads 24 bytes from offset 0x40 (64) of zone 7; their hex form is the only input to
			// the zone 2 password derivation.
			bChargeRtn = mOpCard.ReadDataOf1608Card(7, 0x40, 24, dataBuf24);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_READ_ZONE7_DATA_ERROR);
				bChargeRtn = false;
				break;
			}
			
			String dataOfZone7 = UtilsCard.byteToHexStringWOT(dataBuf24);
			// 用户区扇区2秘钥计算 得到pwdOfZone2[0]=读密钥，pwdOfZone2[1]=写密钥
			pwdOfZone2 = zjwxrqbface.rqbGasAreaRWPwd(dataOfZone7);
			
			// 验证用户区扇区2读秘钥
			byte[] dataBufZone2ReadPwd = UtilsCard.hexString2HexBytes(pwdOfZone2[0]);
			bChargeRtn = mOpCard.Verify1608ReadKey(2, 3, dataBufZone2ReadPwd);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_VERIFY_ZONE2_READ_PWD_ERROR);
				bChargeRtn = false;
				break;
			}
			
			// Zone 2 is read in three pieces through the 90-byte scratch buffer: 90 bytes at 0, 90
			// at 0x5A (90) and 0x4C (76) at 180, which together fill all 256 bytes.
			byte[] databuf256 = new byte[256];
			byte[] databuf90=new byte[90];
			bChargeRtn = mOpCard.ReadDataOf1608Card(2, 0, 90, databuf90);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_READ_ZONE2_DATA_ERROR);
				bChargeRtn = false;
				break;
			}
			System.arraycopy(databuf90,0,databuf256,0,databuf90.length);
			
			bChargeRtn = mOpCard.ReadDataOf1608Card(2, 0x5A, 90, databuf90);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_READ_ZONE2_DATA_ERROR);
				bChargeRtn = false;
				break;
			}
			System.arraycopy(databuf90,0,databuf256,90,databuf90.length);
					
			// Only the first 76 bytes of the scratch buffer are refreshed here, and only those are
			// copied.
			bChargeRtn = mOpCard.ReadDataOf1608Card(2, 180, 0X4c, databuf90);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_READ_ZONE2_DATA_ERROR);
				bChargeRtn = false;
				break;
			}
			System.arraycopy(databuf90,0,databuf256,180,0X4c);

			mLogicReadInfo = UtilsCard.byteToHexStringWOT(databuf256);
			// 该公司编码的卡需使用大写数据
			if("05342".equals(mOldOrgCode)){
				mLogicReadInfo = mLogicReadInfo.toUpperCase();
			}
			bChargeRtn = true;
		} while (false);

		return bChargeRtn;
	}

	/**
	 * Needs at least 256 decoded bytes and ignores any beyond them; bytes 0-89, 90-179 and 180-255
	 * go to the same offsets, so a failure after the first write leaves the earlier pieces
	 * written.
	 */
	public boolean WriteCardData() {
		boolean result = false;
		
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo
				.trim());
		if (bWriteCardData == null || bWriteCardData.length < 256) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_WRITE_ILLEGAL);
			return result;
		}
		
		boolean bChargeRtn = true; 
		do {
			byte[] dataBufZone2WritePwd = UtilsCard.hexString2HexBytes(pwdOfZone2[1]);
			bChargeRtn = mOpCard.Verify1608WriteKey(2, 3, dataBufZone2WritePwd);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_VERIFY_ZONE2_WRITE_PWD_ERROR);
				result = bChargeRtn;
				break;				
			}
			
			//写入扇区2数据
			final int DATA0_LEN = 90;
			final int DATA1_LEN = 90;
			byte[] wdatabuf901=new byte[DATA0_LEN];
			byte[] wdatabuf902=new byte[DATA1_LEN];
			byte[] wdatabuf903=new byte[DATA1_LEN];
			System.arraycopy(bWriteCardData, 0, wdatabuf901, 0,
					wdatabuf901.length);
			System.arraycopy(bWriteCardData, 90, wdatabuf902, 0,
					wdatabuf902.length);
			// Copies 256 - 90 * 2 = 76 bytes; the remaining 14 bytes of the buffer stay zero and
			// are not written.
			System.arraycopy(bWriteCardData, 180, wdatabuf903, 0,
					256 - DATA1_LEN * 2);
			
			bChargeRtn = mOpCard.WriteDataOf1608Card(2, 0, 90,wdatabuf901);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_WRITE_ZONE2_DATA_ERROR);
				break;
			}

			bChargeRtn = mOpCard.WriteDataOf1608Card(2, 90, 90,
					wdatabuf902);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_WRITE_ZONE2_DATA_ERROR);
				break;				
			}

			bChargeRtn = mOpCard.WriteDataOf1608Card(2, 180,
					76, wdatabuf903);
			if (!bChargeRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_1608_WRITE_ZONE2_DATA_ERROR);
				break;				
			}			

			EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
			result = true;
		} while (false);

		return result;
	}

	/**
	 * Status 1 stores the write data and log id before setting mbGetWriteInfoOK, and a missing
	 * field throws JSONException with the flag still false. Other statuses post msg, or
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

}
