/*
 * Charges a TXQL CPU card that holds a remaining gas quantity. StartCharge reads and checks the
 * card, sends the charge request with this object as the listener, writes the purchased gas count,
 * then notifies the server. onHttpResponse fills the load key, maintain key, trade date and trade
 * time and sets mbGetWriteInfoOK. WriteCardData depends on these values, so it runs only once that
 * flag is set. Failures are posted to mhWnd as EnumECode messages.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UtilsCpuCardOfTXQL extends AbsChargeCardOfCpuTX implements IHttpListener {

	// 调试的标签
	private static final String TAG = "CpuChargeZR";

	public UtilsCpuCardOfTXQL(UtilsBeanCharge bean) {
		super(bean);
	}

	@Override
	public boolean StartCharge() {
		boolean bChargeRtn = false;

		// 读卡(踢出非法卡)
		if (!ReadCardData()) return bChargeRtn;

		// 写卡
		sendChargeRequest(getChargePostObject(), this);
		// Read right after sendChargeRequest returns. Without a status 1 reply handled by then,
		// the card is left unwritten but the notice is still sent.
		if (mbGetWriteInfoOK) {
			bChargeRtn = WriteCardData();
			if (bChargeRtn){
				EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
			}
		}

		// 发送通知到服务器
		sendNoticeRequest(getNoticeObject(bChargeRtn));

		return bChargeRtn;
	}

	/**
	 * 判断是否允许购气
	 */
	private boolean allowToBuyGas(Hashtable<String, String> mapData) {
		// Returns true only when CardNo matches mCardNo and the hex gas balance is exactly zero. A
		// missing CardNo fails the match.
		boolean result = false;
		
		// 验证卡的用户号
		if (!mCardNo.equals(mapData.get("CardNo"))) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_CARDNO_ERR);
		} else {
			// 取出剩余气量（十六进制）
			int nBalance = (int) Long.parseLong(mapData.get("Balance"), 16);
			// For example, "00000014" is 20 and is refused with the remaining-gas message. Eight
			// hex digits with the high bit set cast to a negative int and post the balance error.
			if (nBalance == 0) { // 余量为零时允许购气
				result = true;
			} else if (nBalance > 0) { // 余量大于零
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_BALANCE);
			} else { // 余量为负值
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_BALANCE_ERR);
			}
		}
		
		return result;
	}

	/**
	 * 读卡/验证卡
	 * 
	 * @return 是否验证成功
	 */
	public boolean ReadCardData() {
		boolean bReadRtn = false;
		
		// 读卡
		Hashtable<String, String> mapReadCardData = mOpCard.TXQLReadCardInfo(mhWnd);
		// A null map means the card could not be read, and the charge stops.
		if (mapReadCardData == null) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_ERR);
		} else {
			// 取出DivFactor作为卡的CSN
			mCardCSN = mapReadCardData.get("DivFactor");
			// 取出购气次数（十六进制）
			int nBuyTimes = Integer.valueOf(mapReadCardData.get("BuyTimes"), 16);
			// BuyTimes is hex and is stored as decimal text, so "0A" becomes "10". A missing or
			// non-hex value throws NumberFormatException.
			mBuyTimes = String.valueOf(nBuyTimes);
			// 判断是否允许购气
			bReadRtn = allowToBuyGas(mapReadCardData);
		}

		return bReadRtn;
	}

	/**
	 * 写卡：将购气信息写入用户卡中
	 * 
	 * @return 是否写卡成功
	 */
	public boolean WriteCardData() {
		// 用于写卡的购气量和终端ID
		int nTradeMoney = Integer.valueOf(mGasCount);
		// mGasCount must be decimal integer text. The gas quantity, not the paid money, is passed
		// as the trade value, with the keys, date and time from onHttpResponse.
		String strTID = mOpCard.GetTerminalID();

		// CPU卡写卡操作
		boolean bWriteRtn = mOpCard.TXQLWriteCardInfo(mhWnd, nTradeMoney, strTID, mMaintainKey, mLoadKey, mTradeDate, mTradeTime);

		// 写卡失败提示
		if (!bWriteRtn) EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_EXCEPTION);
		
		return bWriteRtn;
	}

	@Override
	public void onHttpResponse(String response) {
		// A null body is reported as missing server data and leaves mbGetWriteInfoOK unchanged.
		if (response==null) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
			return ;
		}
		
		try {
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject gasInfo = new JSONObject(jsonParser); // 此时还未读取任何json文本，直接读取就是一个JSONObject对象
			int nStatus = gasInfo.getInt("status");
			switch (nStatus) {
			case 1: // 1成功(loadKey:+ maintKey):过程密钥 + 维护密钥
				JSONObject data = gasInfo.getJSONObject("data");
				// 过程密钥
				mLoadKey = data.getString("loadKey");
				// 维护密钥
				mMaintainKey = data.getString("maintKey");
				// 分割服务器返回的时间信息为两部分：交易日期和交易时间
				String mDateTime = data.getString("dateTimeString");
				// dateTimeString needs at least 14 characters: characters 0 to 7 become mTradeDate
				// and 8 to 13 become mTradeTime. A shorter string throws
				// StringIndexOutOfBoundsException, which is not caught below.
				mTradeDate = mDateTime.substring(0, 8);
				mTradeTime = mDateTime.substring(8, 14);
				// 写卡日志ID
				mWriteLogId = data.getString("writeLogId");
				// 写卡信息生成成功标志
				mbGetWriteInfoOK = true;
				break;
			// Any status other than 1 shows the server's msg text, or a generic data error when it
			// is blank.
			default: // 其他状态均为失败
				// 描述由远程服务器返回，应检查服务器返回的消息内容是否为空。
				String msg = gasInfo.getString("msg").trim();
				if (msg == null || msg.equals("")) {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
				} else {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
				}
				break;
			}
		} catch (JSONException e) {
			// Malformed JSON and missing status, data, key, dateTimeString or writeLogId fields
			// land here. The exception text is shown when it is not blank.
			String msg = e.getMessage().trim();
			if (msg == null || msg.equals("")) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
			} else {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
			}
		}
	}

	@Override
	public void onHttpException(Exception e) {
		// Transport failures show the exception message, or a generic server error when it is null
		// or empty.
		if (e.getMessage() == null || e.getMessage().equals("")) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		} else {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
	}
}
