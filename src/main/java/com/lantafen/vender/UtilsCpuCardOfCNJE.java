/*
 * Charges a CPU card. It resets the card to take its serial number, reads the card data, and
 * allows a purchase only when the card number equals mCardNo and the hex balance is exactly zero.
 * It then sends a charge request, and onHttpResponse splits the reply into the maintain and load
 * keys, the trade date and time, and the write log id before setting mbGetWriteInfoOK. If that
 * flag is set, the card is written with the paid amount. Once the read has succeeded, a notice
 * carrying the result is sent whether or not the charge succeeded.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UtilsCpuCardOfCNJE extends AbsChargeCardOfCpuCN implements IHttpListener {

	private static final String TAG = "CpuChargeZR";
	
	public UtilsCpuCardOfCNJE(UtilsBeanCharge object) {
		super(object);
	}

	@Override
	public boolean StartCharge() {
		boolean bChargeRtn = false;
		do {
			if (!ReadCardData()) {
				break;
			}

			sendChargeRequest(getChargePostObject(), this);
			if (mbGetWriteInfoOK) {
				bChargeRtn = WriteCardData();
				if (bChargeRtn) {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
				}
			}

			// This is reached after the charge request has been tried, so the server is told of
			// failures as well as of successes.
			sendNoticeRequest(getNoticeObject(bChargeRtn));

		} while (false);

		return bChargeRtn;
	}
	
	public boolean ReadCardData() {
		boolean bReadRtn = false;

		do {
			String strReset = mOpCard.ResetCPUCard(mhWnd);
			if (strReset == null || strReset.equals("")) {
				// 智能卡复位失败
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_ERR);
				break;
			}

			// The serial number is the last 16 characters of the reset reply; a reply shorter than
			// 16 throws StringIndexOutOfBoundsException.
			mCardCSN = strReset.substring(strReset.length() - 16,strReset.length());

			Hashtable<String, String> mapReadCardData = mOpCard
					.CNJEReadCardInfo(mhWnd);
			if (mapReadCardData == null) {
				// 卡信息读取失败
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_ERR);
				break;
			}

			// String.valueOf turns a missing "BuyTimes" into the text "null".
			mBuyTimes = String.valueOf(mapReadCardData.get("BuyTimes"));
			
			// 比对卡余额，保证可以购气
			bReadRtn = allowToBuyGas(mapReadCardData);
		} while (false);

		return bReadRtn;
	}
	
	private boolean allowToBuyGas(Hashtable<String, String> mapData) {
		boolean allowed = false;

		do {
			// mCardNo is the expected card number held by the base class; a mismatch posts
			// ECHG_CPU_CARDNO_ERR.
			String cardNo = mapData.get("CardNo");
			if (!mCardNo.equals(cardNo)) {
				// 表号不符
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_CARDNO_ERR);
				break;
			}

			// Balance is hex, and only exactly zero allows buying. Eight digits with the high
			// bit set are negative.
			int nBalance = (int) Long.parseLong(mapData.get("Balance"),16);
			if (nBalance == 0) {
				allowed = true;
				break;
			} else if (nBalance > 0) {
				// 余额不为零
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_BALANCE_JE);
				break;
			}

			// 获取的余额小于零
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_BALANCE_ERR_JE);

		} while (false);

		return allowed;
	}
	
	
	/**
	 * mPayMoney must be a decimal integer. The keys and the date and time used here come from
	 * onHttpResponse, so this runs only after a successful reply.
	 */
	public boolean WriteCardData() {
		boolean bWriteRtn = false;
		
		do{
			//购气
			int nTradeMoney = Integer.valueOf(mPayMoney);
			String strTID = mOpCard.GetTerminalID();
			bWriteRtn = mOpCard.CNJEWriteCardInfo(mhWnd, nTradeMoney, strTID, mMaintainKey, mLoadKey, mTradeDate, mTradeTime);
			
			if(!bWriteRtn){
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_EXCEPTION);
				break;
			}
					
		}while(false);
		
		return bWriteRtn;
	}
	
	/**
	 * "resp" must hold at least 64 characters: 0 to 31 are the maintain key and 32 to 63 the load
	 * key. A shorter value throws StringIndexOutOfBoundsException, which this catch does not
	 * handle.
	 */
	@Override
	public void onHttpResponse(String response) {
		if (response == null) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
		} else {
			try {
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject gasInfo = new JSONObject(jsonParser);
				
				int nStatus = gasInfo.getInt("status");
				
				switch(nStatus){
				case 1:
					JSONObject data = gasInfo.getJSONObject("data");
					String mKey = data.getString("resp");
					
					mMaintainKey = mKey.substring(0, 32);
					mLoadKey = mKey.substring(32, 64);
					
					// "dateTimeString" needs at least 14 characters: 8 for the date followed by 6
					// for the time.
					String mDateTime = data.getString("dateTimeString");
					
					mTradeDate = mDateTime.substring(0, 8);
					mTradeTime = mDateTime.substring(8, 14);
					mWriteLogId = data.getString("writeLogId");
					
					mbGetWriteInfoOK = true;
					break;
				default:
					String msg = gasInfo.getString("msg").trim();
					if(msg == null || msg.equals("")) {
						EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
					} else {
						EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
					}
					break;
				}
			} catch (JSONException e) {
				String msg = e.getMessage().trim();
				if(msg == null || msg.equals("")) {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
				} else {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
				}				
			}
		}
	}

	@Override
	public void onHttpException(Exception e) {
		// Posts the exception's message, or EC_SERVER_EXP when it is null or empty.
		String msg = e.getMessage();
		if(msg == null || msg.equals("")) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		} else {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}		
	}

}
