/*
 * Restores a CPU gas card after checking from its type and card number that it may be opened. When
 * mOperType is "0", it first asks the server for a gas quantity: onRestoreVol stores it in
 * mGasCount and sets mbGetVolOK. It then prepares a card write for that quantity and switches
 * mOperType to "1". A restore request follows, and its callback onHttpResponse supplies the write
 * key, card number, gas random and MAC string. If the quantity is positive, the gas is written and
 * the open flag changes from "12" to "11". Last, the 0A record and the flag at offset 8 are
 * written, and RESTORE_SUCCEED is posted with the quantity.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanRestore;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UtilsCGRestore extends AbsRestoreCardOfCpu implements IHttpListener,IHttpListenerRestoreVol {
	
	private static final String TAG = "CPURestore";
	
	private String mUserKey = "";
	/**
	 * "12" is written when no gas is loaded and "11" after a gas write.
	 */
	private String mFlagOpen = "12";
	private String mCardNo = "";
	private String mGasRandom = "0";
	private String mFlagGasType = "01";
	private String mDateMac2 = "";
	/**
	 * Only onRestoreVol assigns this field, so it stays "0" unless the quantity step has run on
	 * this object.
	 */
	private String mGasCount = "0";
	
	public UtilsCGRestore(UtilsBeanRestore object) {
		super(object);
	}

	/**
	 * Every failed step breaks out and returns false; both server flags are read as soon as the
	 * matching send call returns.
	 */
	@Override
	public boolean CardRestore() {
		boolean bRestoreRtn = false;
		
		do{
			if (!canOpenCard()) {
				break;
			}
			
			if (!getCPUCardCDNAndRandom()) {
				break;
			}
			
			// mOperType must be a decimal integer, or valueOf throws. Once set to "1" it stays so
			// on this object, and a second call skips the quantity request.
			if (Integer.valueOf(mOperType) == 0) {
				sendRestoreRequestVol(getRestorePostObjectVol(), this);
				if(!mbGetVolOK) break;
					
				if (!InitRestoreCardData()){
					break;
				}
				mOperType = "1";
			}
			
			sendRestoreRequest(getRestorePostObject(), this);
			
			if (!mbGetWriteInfoOK) break;
			
			// With mGasCount still "0", no gas is written and the flag stays "12".
			if (Integer.valueOf(mGasCount) > 0) {
				if (!WriteRestoreCardData()) break;
				mFlagOpen = "11";
			}
			
			String data = getDistributeCPUCardData();
			
			if (!writeCPU0AFile(0, data, mUserKey)) break;
			if (!writeCPUCommonFile(8, mFlagOpen, mUserKey)) break;
			
			EnumECode.postMessageToWndEx(mhWnd, EnumECode.RESTORE_SUCCEED, mGasCount);
			
			bRestoreRtn = true;
		}while(false);
		
		return bRestoreRtn;
	}

	/**
	 * Treats null, empty, sixteen zeros or sixteen F's in either case as a blank card number. Any
	 * other value posts EISS_CPU_CARDNO_NON_EMPTY and returns false.
	 */
	private boolean isEmpty(String cardNo){
		boolean empty = true ;
		if (cardNo == null || cardNo.equals("")

				|| cardNo.equals("0000000000000000")

				|| cardNo.equals("FFFFFFFFFFFFFFFF")

				|| cardNo.equals("ffffffffffffffff"))
		{
			empty = true;
		}else{
			//非空卡提示EISS_CPU_CARDNO_NON_EMPTY
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_CARDNO_NON_EMPTY);
			empty = false;
		}
		return empty;
	}

	/**
	 * A null read counts as openable, so an unreadable card goes on to restoration.
	 */
	private boolean canOpenCard() {
		boolean bOpenRtn = false;
		
		do{
			Hashtable<String, String> mapReadCardData = mOpCard.ReadCPUCardInfo(mhWnd);
			if (mapReadCardData == null) {
				bOpenRtn = true;
				break;
			}
			
			//卡类型
			int nCardType = Integer.valueOf(mapReadCardData.get("CardType"),16);
			//卡号
			String readCardNo = mapReadCardData.get("CardNo");
			
			// CardType is hex: "1E" gives 30 and is allowed without a number check, and "1F" gives
			// 31, which is refused with EISS_CPU_1F. "10", "11", "12" and every other type pass
			// only if the card number is blank.
			switch(nCardType){
				case 16:
					bOpenRtn = isEmpty(readCardNo) ;
					break;
				case 17:
					bOpenRtn = isEmpty(readCardNo) ;	
					break;
				case 18:
					bOpenRtn = isEmpty(readCardNo) ;	
					break;
				case 30:
					bOpenRtn = true;					
					break;
				case 31:
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_1F);
					break;
				default:
					bOpenRtn = isEmpty(readCardNo) ;
					break;
			}

		}while(false);
		
		return bOpenRtn;
	}
	
	/**
	 * mCardNo and mGasRandom come from the restore response, so this record is only meaningful
	 * after onHttpResponse has succeeded.
	 */
	private String getDistributeCPUCardData() {
		// The price is scaled by 10000 and rounded: "2.5" gives 25000, hex "61a8", padded to
		// "000061a8".
		String strPrice = UtilsCard.addZeroForNum(Integer.toHexString((int)Math.round(Double.parseDouble(mPriceOfOpenCard) * 10000)), 8);
		
		
		String data = "100000"+"ffffffffffffffffff"+mCardNo+mFlagGasType+"ffffffffffffffffffffffffffff"+mGasRandom+strPrice;
				
		return data;
	}

	private boolean getCPUCardCDNAndRandom() {
		boolean bCDNRtn = false;
		
		do{
			String[] cdnAndRandom = {""};
			bCDNRtn = mOpCard.GetCDNAndRandom(mhWnd, cdnAndRandom);
			if (!bCDNRtn) {
				break;
			}
			mCsnRandom = cdnAndRandom[0];			
			bCDNRtn = true;
		}while(false);
		
		return bCDNRtn;
	}
	
	
	private boolean writeCPUCommonFile(int offset, String data, String WriteCardKey) {
		boolean bWriteRtn = false;
		
		do{
			bWriteRtn = mOpCard.WriteCPUCommonFile(mhWnd, offset, data, WriteCardKey);
		}while(false);
		
		return bWriteRtn;
	}
	
	private boolean writeCPU0AFile(int offset, String data, String WriteCardKey) {
		boolean bWriteRtn = false;
		
		do{
			bWriteRtn = mOpCard.WriteCPU0AFile(mhWnd, offset, data, WriteCardKey);
		}while(false);
		
		return bWriteRtn;
	}
	

	/**
	 * Prepares the card write for the server quantity as a positive count, so "buyQty" must parse
	 * as a decimal int. A null or empty result posts ECHG_CPU_INIT_ERR.
	 */
	private boolean InitRestoreCardData() {
		boolean bInitRtn = false;
		do {
			String strTID = mOpCard.GetTerminalID();
			mWriteInfo = mOpCard.InitWriteCPUCardGas(mhWnd, Integer.valueOf(mGasCount), strTID);
			
			if (mWriteInfo == null || "".equals(mWriteInfo)) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_INIT_ERR);				
				break;
			}
			
			bInitRtn = true;
		} while (false);
		
		return bInitRtn;
	}
	
	/**
	 * 0 succeeds and -1 posts a MAC error. Every other code, -2 included, posts the unknown write
	 * error.
	 */
	public boolean WriteRestoreCardData(){
		boolean bWriteRtn = false;		
		
		do{
			int nRtnWriteCode = mOpCard.WriteCPUCardGas(mhWnd, mDateMac2, mUserKey, mGasRandom);
			switch(nRtnWriteCode){
				case 0:
					bWriteRtn = true;
					break;
				case -1:					
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_MAC_ERR);
					break;
				default:
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_UNKNOW_ERR);
					break;
			}
		}while(false);
			
		return bWriteRtn;
	}
	
	@Override
	public void onRestoreVol(String response) {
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
					String strGasCount = data.getString("buyQty");
					
					mGasCount = strGasCount;					
					mbGetVolOK = true;
					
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
	public void onRestoreVolException(Exception e) {
		String msg = e.getMessage();
		if(msg == null || msg.equals("")) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		} else {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}		
	}
	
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
					
					mUserKey = data.getString("writeKey");
					mCardNo = data.getString("cardNo");
					mGasRandom = data.getString("gasRandom");
					mDateMac2 = data.getString("writeStr");
					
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
		String msg = e.getMessage();
		if(msg == null || msg.equals("")) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		} else {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
	}
}
