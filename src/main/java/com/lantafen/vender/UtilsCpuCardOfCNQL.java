/*
 * Charges a CNQL CPU gas card. StartCharge reads and checks the card, then sends a charge request
 * with this object as the listener. It then writes mGasCount to the card and notifies the server
 * of the result. onHttpResponse splits the server's key string into mAuthKey and mMaintainKey and
 * sets mbGetWriteInfoOK, and WriteCardData relies on those keys. Failures are posted to mhWnd as
 * EnumECode messages.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UtilsCpuCardOfCNQL extends AbsChargeCardOfCpuCN implements IHttpListener {

	// 调试的标签
	private static final String TAG = "CpuChargeZR";

	public UtilsCpuCardOfCNQL(UtilsBeanCharge bean) {
		super(bean);
	}

	@Override
	public boolean StartCharge() {
		boolean bChargeRtn = false;

		// 读卡
		if (!ReadCardData()) return bChargeRtn;

		// 写卡
		sendChargeRequest(getChargePostObject(), this);
		// The flag is read as soon as sendChargeRequest returns, so the card is written only if a
		// status 1 reply has already been handled by then.
		if (mbGetWriteInfoOK) {
			bChargeRtn = WriteCardData();
			if (bChargeRtn){
				EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
			}
		}

		// 发送通知到服务器
		sendNoticeRequest(getNoticeObject(bChargeRtn));

		// The notice goes out whether or not the write succeeded, but not after a failed read,
		// which returns early.
		return bChargeRtn;
	}
	
	/**
	 * 判断是否允许购气
	 */
	private boolean allowToBuyGas(Hashtable<String, String> mapData) {
		// Returns true only when CardNo matches mCardNo, MeterType is "02" and the balance is
		// exactly zero. Any other meter type returns false without posting a message.
		boolean result = false;
		
		// 验证用户卡号
		if (!mCardNo.equals(mapData.get("CardNo"))) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_CARDNO_ERR);
		} else {
			// 仅仪表类型为02时检查余量，其他类型不允许购气
			if ("02".equals(mapData.get("MeterType"))) {
				// Balance is hex, so "1A" is 26. Eight digits with the high bit set are negative,
				// and a missing or non-hex value throws NumberFormatException.
				int nBalance = (int) Long.parseLong(mapData.get("Balance"), 16);
				// For example, "00000000" gives 0 and allows buying, while "0000000A" gives 10 and
				// posts the remaining-balance message.
				if (nBalance == 0) { // 余量为零时允许购气
					result = true;
				} else if (nBalance > 0) { // 余量大于零
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_BALANCE);
				} else { // 余量为负值
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_BALANCE_ERR);
				}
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

		// 复位CPU卡
		String strReset = mOpCard.ResetCPUCard(mhWnd);
		// A null or empty reset reply counts as a read failure. Otherwise the reply needs at least
		// 16 characters for the CSN slice: a 20-character reply yields its characters 4 to 19.
		if (strReset == null || strReset.equals("")) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_ERR);
			return bReadRtn;
		}
		
		// 取复位信息的后16位作为CPU卡的CSN
		mCardCSN = strReset.substring(strReset.length() - 16, strReset.length());

		// 读卡
		Hashtable<String, String> mapReadCardData = mOpCard.CNQLReadCardInfo(mhWnd);
		if (mapReadCardData == null) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_ERR);
		} else { // 暂将购气次数保存到类变量中
			// BuyTimes is kept exactly as read, with no hex conversion, and a missing key becomes
			// the text "null".
			mBuyTimes = String.valueOf(mapReadCardData.get("BuyTimes"));
			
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
		
		// CPU卡写卡操作
		boolean bWriteRtn = mOpCard.CNQLWriteCardInfo(mhWnd, mMaintainKey, mAuthKey, mGasCount);

		// 写卡失败提示
		if (!bWriteRtn) EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_EXCEPTION);
		
		// mMaintainKey and mAuthKey are only set by a status 1 reply, so StartCharge calls this
		// only after checking mbGetWriteInfoOK.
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
			case 1: // 1成功
				JSONObject data = gasInfo.getJSONObject("data");
				// 分割服务器返回的密钥信息为两部分
				String mKey = data.getString("resp");
				// resp holds both keys back to back: characters 0 to 31 become mAuthKey and 32 to
				// 63 become mMaintainKey. A string shorter than 64 characters throws
				// StringIndexOutOfBoundsException, which the JSONException handler does not catch.
				mAuthKey = mKey.substring(0, 32);
				mMaintainKey = mKey.substring(32, 64);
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
			// Malformed JSON and missing status, data, resp or writeLogId fields land here. The
			// exception text is shown when it is not blank.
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
