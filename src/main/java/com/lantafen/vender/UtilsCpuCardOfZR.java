/*
 * Runs one gas top-up on a CPU card. It reads and checks the card, prepares the card for the load,
 * and asks the server for the write key, the new meter random and the MAC. It then writes the gas
 * and reports the result, posting every result and error to mhWnd through EnumECode. StartCharge
 * drives these steps. onHttpResponse is the listener callback that fills mWriteCardKey,
 * mNewGasRandom, mDateMac2 and mWriteLogId and sets mbGetWriteInfoOK. StartCharge reads that flag
 * right after sendChargeRequest returns, so the write only proceeds if the callback ran before
 * then.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UtilsCpuCardOfZR extends AbsChargeCardOfCpuZR implements IHttpListener {
	private static final String TAG = "CpuChargeZR";
	
	public UtilsCpuCardOfZR(UtilsBeanCharge object) {
		super(object);
	}

	/**
	 * Returns false at the first read or init failure without contacting the server. Once the
	 * charge request has been sent, a notice request always follows, carrying the final true or
	 * false.
	 */
	@Override
	public boolean StartCharge() {
		boolean bChargeRtn = false;
		
		// 读卡信息
		if (!ReadCardData())
			return bChargeRtn;
		
		// 初始化写卡
		if (!InitCardData())
			return bChargeRtn;
		
		sendChargeRequest(getChargePostObject(), this);
		if (mbGetWriteInfoOK) {
			// 充气
			bChargeRtn = WriteCardData();
			// mbIsOpenCard is true only for a card read as type 16. It is cleared before the
			// common-file write at offset 8, so this extra write happens once per top-up.
			if (bChargeRtn && mbIsOpenCard) {
				mbIsOpenCard = !mbIsOpenCard;
				bChargeRtn = writeCPUCommonFile(8, "10", mWriteCardKey);
			}
			if (bChargeRtn) {
				// 充气成功
				EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
			}
		}
		sendNoticeRequest(getNoticeObject(bChargeRtn));
		
		return bChargeRtn;
	}
	
	/** 有效的充气卡，读取数据，并保存卡号和表端随机数*/
	private boolean setReadCardInfo(Hashtable<String, String> mapData, boolean bIsOpenCard){
		boolean bReadCardInfo = false;

 		if (mCardNo.equals(mapData.get("CardNo"))) {
			mReadInfo = mapData.get("HSMInfo");
			mCardNo = mapData.get("CardNo");
			mOldGasRandom = mapData.get("GasRandom");
			mbIsOpenCard = bIsOpenCard;
			bReadCardInfo = true;
		} else {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_CARDNO_ERR);
		}

		return bReadCardInfo;
	}
	
	/** (18)卡内有气，判断剩余气量*/
	private boolean allowToBuyGas(Hashtable<String, String> mapData, boolean bIsOpenCard){
		boolean bAllow = false;
		// Money is hex: "0000" gives 0, which allows the top-up, while "00C8" gives 200 and is
		// refused. A value above Integer.MAX_VALUE turns negative after the cast, for example
		// "FFFFFFFF" gives -1, which takes the error branch.
		int nBalance = (int) Long.parseLong(mapData.get("Money"), 16); // 卡内余额，代表剩余气量 
	
		if (nBalance == 0) {// 0表示卡内余额为空,可以充气
			bAllow = setReadCardInfo(mapData, bIsOpenCard);
		} else if (nBalance > 0) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_BALANCE);
		} else {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_BALANCE_ERR);
		}
		
		return bAllow;
	}

	/**
	 * 读CPU卡信息
	 */
	public boolean ReadCardData() {
		boolean bReadRtn = false;
		Hashtable<String, String> mapReadCardData = mOpCard.ReadCPUCardInfo(mhWnd);

		if (mapReadCardData == null) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_ERR);
			return bReadRtn;
		} else {
			//先读取卡类型
			int	nCardType = Integer.valueOf(mapReadCardData.get("CardType"), 16);
		
			// CardType is parsed as hex, so "10" is 16, "11" is 17, "12" is 18, "1E" is 30 and
			// "1F" is 31. Only 16 and 18 can return true. Type 17 is always refused, with a
			// message that depends on whether its balance is zero.
			switch (nCardType) {
			case 16: {
				bReadRtn = setReadCardInfo(mapReadCardData, true);
				break;
			}
			
			case 17: {
				int nBalance = (int) Long.parseLong(mapReadCardData.get("Money"), 16); // 卡内余额，代表剩余气量 
				if (nBalance == 0){
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_11);
				} else {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_11_EX);
				}

				break;
			}
			case 18: {
				bReadRtn = allowToBuyGas(mapReadCardData, false);
				break;
			}
			case 30:{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_1E);
				break;
			}
			case 31:{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_1F);
				break;
			}
			default: {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_SUPPORT);
				break;
			}
			}
		}
		
		return bReadRtn;
	}
	
	private boolean InitCardData() {
		boolean bInitRtn = false;
		
		// mGasCount is parsed as a decimal integer. Non-numeric text throws NumberFormatException,
		// which nothing here catches.
		int nGasCount = Integer.valueOf(mGasCount);
		String strTID = mOpCard.GetTerminalID();

		mWriteInfo = mOpCard.InitWriteCPUCardGas(mhWnd, nGasCount, strTID);
		// Both a null and an empty init result count as failure.
		if (mWriteInfo == null || "".equals(mWriteInfo)) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_INIT_ERR);
		} else {
			bInitRtn = true;
		}

		return bInitRtn;
	}
	
	/**
	 * 写卡数据
	 */
	public boolean WriteCardData() {
		boolean bWriteRtn = false;

		// 写卡
		int nRtnWriteCode = mOpCard.WriteCPUCardGas(mhWnd, mDateMac2, mWriteCardKey, mNewGasRandom);

		// Code 0 means success and -1 means a MAC error. Code -2 goes to the recovery path in
		// reWriteCPUCardinfo, and any other code is reported as unknown.
		switch (nRtnWriteCode) {
		case 0:	{// 写卡正常
			bWriteRtn = true;
			break;
		}
		case -1: {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_MAC_ERR);
			break;
		}
		case -2: {
			bWriteRtn = reWriteCPUCardinfo();
			break;
		}
		default: {// 未知错误
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_UNKNOW_ERR);		
			break;
		}
		}
		
		return bWriteRtn;
	}
	
	private final boolean reWriteCPUCardinfo() {
		boolean bRewriteRtn = false;
		
		// 卡内气量与充气量一致时，重写表端随机数（最多3次）
		int nGasCount = mOpCard.GetBalance(mhWnd);
		// If the card balance already equals the requested gas count, the gas is taken as loaded.
		// Only the meter random at offset 35 of the 0A file is rewritten, then read back. Up to 3
		// tries are made, returning true on the first match.
		if (nGasCount == Integer.valueOf(mGasCount)) {
			for (int n=0; n < 3; n++) {
				writeCPU0AFile(35, mNewGasRandom, mWriteCardKey); 
				if (mNewGasRandom.equals(mOpCard.GetPayRandom(mhWnd)))
					return true;
			}
			
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_RANDOM_ERR);
		} else {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_GASCOUNT_ERR);
		}
		
		return bRewriteRtn;
	}
	
	//公共应用文件写入
	private boolean writeCPUCommonFile(int offset, String data, String WriteCardKey) {
		return mOpCard.WriteCPUCommonFile(mhWnd, offset, data, WriteCardKey);
	}
	
	//写入0AFile文件
	private boolean writeCPU0AFile(int offset, String data, String WriteCardKey) {
		return mOpCard.WriteCPU0AFile(mhWnd, offset, data, WriteCardKey);
	}

	/**
	 * Status 1 stores the four server values and sets the flag that StartCharge checks. Any other
	 * status posts the server's msg text, or a generic error when it is blank. A missing key or
	 * malformed JSON ends in the JSONException branch.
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
				switch (nStatus) {
					case 1: {
						JSONObject data = gasInfo.getJSONObject("data");
						mWriteCardKey = data.getString("writeKey");
						mNewGasRandom = data.getString("gasRandom");
						mDateMac2 = data.getString("toWriteOrdersCPUForHSHResult");
						mWriteLogId = data.getString("writeLogId");
						mbGetWriteInfoOK = true;
						break;
					}
					default: {
						String msg = gasInfo.getString("msg").trim();			
						if (msg == null || msg.equals("")) {
							EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
						} else {
							EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
						}
						break;
					}
				}

			} catch (JSONException e) {
				String msg = e.getMessage().trim();			
				if (msg != null && !msg.equals("")) {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
				} else {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
				}
			}						
		}
	}

	@Override
	public void onHttpException(Exception e) {
			if (e.getMessage() != null && (!e.getMessage().equals(""))) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
			} else {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
			}
	}
}
