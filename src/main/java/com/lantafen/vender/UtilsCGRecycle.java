/*
 * Recycles a CPU gas card by reading its hex balance and its serial-and-random value, then, if the
 * balance is nonzero, preparing a card write of the negated balance. It sends a recycle request
 * with this object as listener; onHttpResponse stores the write key, gas random and MAC string and
 * sets mbGetWriteInfoOK. CardRecycle checks that flag as soon as sendRecycleRequest returns, so
 * the callback must have run by then. It then writes the remaining gas back with the server MAC,
 * writes a zeroed record to the 0A file and the open flag "10" at offset 8 of the common file, and
 * posts RECYCLE_SUCCEED.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanRecycle;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UtilsCGRecycle extends AbsRecycleCardOfCpu implements IHttpListener {
	
	private static final String TAG = "CPURecycle";
	
	private int nGasBalance = 0;
	private String mCsnRandom = "";
	
	private String mUserKey = "";
	private String mGasRandom = "";
	private String mDateMac2 = "";
	private String mFlagOpen = "10";
	private String mWriteLogId = "";
	
	public UtilsCGRecycle(UtilsBeanRecycle object) {
		super(object);
	}

	/**
	 * Each step breaks out of the do-while(false) on failure, so false is returned with whatever
	 * message the failing step posted. Failures of the serial read or of the two file writes post
	 * nothing here.
	 */
	@Override
	public boolean CardRecycle() {
		boolean bRecycleRtn = false;
		
		do{
			if (!ReadCardData()) {
				break;
			}
			
			if (!getCPUCardCDNAndRandom()) {
				break;
			}
			
			// The serial-and-random value is copied into mReadInfo before the request object is
			// built on the lines below.
			mReadInfo = mCsnRandom;
			
			// A zero balance skips the write initialisation, so mWriteInfo keeps its earlier
			// value.
			if (nGasBalance != 0) {
				if (!InitRecycleCardData()) break;
			}
			
			sendRecycleRequest(getRecyclePostObject(), this);
			
			if (!mbGetWriteInfoOK) break;
			
			// a failed write of the remaining gas stops recycling
			if (Integer.valueOf(mGasCount) > 0 && !"".equals(mDateMac2)) {
				if (!WriteCardData()) break;
			}
			
			String data = getRecycleCPUCardData();
			
			// The record goes to the 0A file before the flag is written, and both writes use the
			// key from the server, so they cannot run before the response arrives.
			if (!writeCPU0AFile(0, data, mUserKey)) break;
			if (!writeCPUCommonFile(8, mFlagOpen, mUserKey)) break;
			
			EnumECode.postMessageToWnd(mhWnd, EnumECode.RECYCLE_SUCCEED);
			
			bRecycleRtn = true;
		}while(false);
		
		return bRecycleRtn;
	}
	
	/**
	 * Reads the card and keeps its balance both as an int and as a decimal string in mGasCount;
	 * posts ECHG_CPU_READ_ERR if the read returns no map.
	 */
	public boolean ReadCardData(){
		boolean bReadRtn = false;
		
		do{
			Hashtable<String, String> mapReadCardData = mOpCard.ReadCPUCardInfo(mhWnd);
			if (mapReadCardData == null) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_READ_ERR);
				break;
			}
			
			// "Money" is hex, and it is parsed as a long and then cast, so "1A" gives 26 and
			// "FFFFFFFF" gives -1. A missing key makes parseLong throw NumberFormatException.
			nGasBalance = (int) Long.parseLong(mapReadCardData.get("Money"), 16);
			mGasCount = String.valueOf(nGasBalance);
			
			bReadRtn = true;
		}while(false);
		
		return bReadRtn;
	}
	
	/**
	 * Prepares the card write for the negated balance: a balance of 26 is passed as -26. A null or
	 * empty result posts ECHG_CPU_INIT_ERR.
	 */
	private boolean InitRecycleCardData() {
		boolean bInitRtn = false;
		do {
			int nGasCount = turn(nGasBalance);
			String strTID = mOpCard.GetTerminalID();
			mWriteInfo = mOpCard.InitWriteCPUCardGas(mhWnd, nGasCount, strTID);
			
			if (mWriteInfo == null || "".equals(mWriteInfo)) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_INIT_ERR);
			
				break;
			}
			
			bInitRtn = true;
		} while (false);
		
		return bInitRtn;
	}
	
	/**
	 * Builds the zeroed card record as a hex string. The card-number field is "0" padded to 16
	 * digits, the price is 0 * 10000 = 0, giving "00000000", and both fee fields are twelve zeros.
	 */
	private String getRecycleCPUCardData() {		
		String strGasRecharge = "0";
		String strGasUnitPrice = "0";
		String strCardNo = UtilsCard.addZeroForNum(strGasRecharge, 16);
		String flagGasType = "01";
		String strPrice = UtilsCard.addZeroForNum(Integer.toHexString((int)(Double.parseDouble(strGasUnitPrice) * 10000)), 8);
		
		String strGasPriceFeeOld = UtilsCard.addZeroForNum("0", 12);
		String strGasPriceFeeNew = UtilsCard.addZeroForNum("0", 12);
		
		String data = "100000"+"ffffffffffffffffff"+strCardNo+flagGasType+"ffffffffffffffffffffffffffff"+strGasPriceFeeOld+strGasPriceFeeNew+strPrice;
				
		return data;
	}
	
	/**
	 * Maps the write result: 0 succeeds, -1 posts a MAC error, -2 fails with no message, and any
	 * other code posts the unknown write error.
	 */
	public boolean WriteCardData(){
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
				case -2:
					break;
				default:
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_UNKNOW_ERR);
					break;
			}
		}while(false);
			
		return bWriteRtn;
	}
	
	/**
	 * Two's-complement negation: ~26 + 1 = -26. Integer.MIN_VALUE maps to itself.
	 */
	int turn(int value){
		return ((~value)+1);
	}
	
	private boolean getCPUCardCDNAndRandom() {
		boolean bCDNRtn = false;
		
		do{
			// This one-element array is an out parameter that GetCDNAndRandom fills.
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
	 * On status 1, the three write fields are stored and the flag is set. On any other status, the
	 * server's trimmed "msg" is posted, or EC_SERVER_DATA_ERROR if it is empty. A missing key ends
	 * in the JSONException handler.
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
					
					mUserKey = data.getString("writeKey");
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
