/*
 * Charges a 442 card without a card-number check. StartCharge checks the error counter, reads the
 * full 256-byte card image into mLogicReadInfo as hex, and sends the charge request with this
 * object as listener. onHttpResponse fills mLogicWriteInfo, m_keyOne and mWriteLogId and sets
 * mbGetWriteInfoOK; the write runs only if that flag is set when sendChargeRequest returns.
 * WriteCardData verifies with key1 and then writes two card regions, at 0x20 and 0x80. Once the
 * counter and read steps pass, a notice with the write result is always sent.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils442CardOfLBSNN extends AbsChargeCardOfLogic implements IHttpListener{
	
	private static final String TAG = "LBSNNCard";
	
	/**
	 * Filled from key1 in a status-1 response and used as the verify key before both writes.
	 */
	private String m_keyOne = "";

	public Utils442CardOfLBSNN(UtilsBeanCharge object) {
		super(object);
	}
	
	@Override
	public boolean StartCharge() {
		
		boolean bChargeRtn = false;
		// A failed or zero counter returns before reading or sending anything, so no notice is
		// sent either.
		if (!IsCardAvailable()){
			return bChargeRtn;
		}
        
        if(!ReadCardData()){
        	return bChargeRtn;
        }
        sendChargeRequest(getPostObject(), this);
		
		if(mbGetWriteInfoOK){
			bChargeRtn = WriteCardData();
		}
		
		// Sent after success, failure or a skipped write, with bChargeRtn as the reported outcome.
		sendNoticeRequest(getNoticeObject(bChargeRtn));
		
		return bChargeRtn;
	}
	
	/**
	 * Reads the one-byte error counter; zero posts ECHG_442_CARD_LOCKED and any non-zero value
	 * returns true.
	 */
	public boolean IsCardAvailable(){
		boolean bRtn = false;
		byte[] bCounter = new byte[1];
		boolean bAvailable = mOpCard.ReadCounter(bCounter);
        if(!bAvailable){
        	EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_ERR_COUNTER_FAILED);
        }else{
            if(bCounter[0] == 0x00){
            	EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CARD_LOCKED);
            }else{
            	bRtn = true;
            }
        }
		
		return bRtn;
	}
	
	/**
	 * Reads 16 bytes at 0x30 and compares their hex text with 32 lowercase f digits (all bytes
	 * 0xFF). A match posts the balance message, built from the hex text of the 2 bytes at 0x23
	 * parsed in base 10, and returns false; any other content returns true.
	 */
	private boolean IsSubmit(){
		boolean bSubmit = false;
		byte[] bBuyFlag = new byte[16];
		byte[] bBalance = new byte[2];
		mOpCard.ReadDataOf442Card(0x23, bBalance.length, bBalance);
		boolean bReadRtn = mOpCard.ReadDataOf442Card(0x30, bBuyFlag.length, bBuyFlag);
		if(!bReadRtn){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
			return bSubmit;
		}
		
        String strBuyFlag = new String(UtilsCard.byteToHexStringWOT(bBuyFlag).getBytes());
        if(strBuyFlag.equals("ffffffffffffffffffffffffffffffff")){
        	String strBalance = new String(UtilsCard.byteToHexStringWOT(bBalance).getBytes());
        	int nBalance = Integer.parseInt(strBalance);
        	String msg = String.format("燃气卡内有余气，气量为%d,请先上表再购气", nBalance);
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
        }else{
        	bSubmit = true;
        }
        
		return bSubmit;
	}
	
	/**
	 * Returns the 4 bytes at 0x0e as hex text, or an empty string after posting
	 * ECHG_442_READ_FAILED.
	 */
	private String GetCardNo(){
		String strCardNo = "";
		byte[] bCardNo = new byte[4];
		boolean bReadRtn = mOpCard.ReadDataOf442Card(0x0e, bCardNo.length, bCardNo);
		if(!bReadRtn){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
			return strCardNo;
		}else{
			strCardNo = new String(UtilsCard.byteToHexStringWOT(bCardNo).getBytes());
		}
		return strCardNo;
	}
	
	/**
	 * Reads two 128-byte halves, from 0x00 and 0x80, and joins them so readBufferTotal index i
	 * holds card address i. Either failure posts ECHG_442_READ_FAILED and leaves mLogicReadInfo
	 * unchanged.
	 */
	public boolean ReadCardData(){

        boolean bReadRtn = false;

        byte[] readBufferOne = new byte[128];
        byte[] readBufferTwo = new byte[128];
        byte[] readBufferTotal = new byte[256];

        bReadRtn = mOpCard.ReadDataOf442Card(0x00, 0x80, readBufferOne);
        if(!bReadRtn){
        	EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
        	return bReadRtn;
        }
        bReadRtn = mOpCard.ReadDataOf442Card(0x80, 0x80, readBufferTwo);
        if(!bReadRtn){
        	EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
        	return bReadRtn;
        }
        
        System.arraycopy(readBufferOne, 0, readBufferTotal, 0, readBufferOne.length);
        System.arraycopy(readBufferTwo, 0, readBufferTotal, readBufferOne.length, readBufferTwo.length);
        
        mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBufferTotal).getBytes());
       
        bReadRtn = true;
        
        return bReadRtn;
	}
	
	public boolean WriteCardData(){
		
		boolean bWriteRtn = false;
		
		// The buffer must decode to at least 256 bytes, the size of the image ReadCardData reads;
		// a shorter buffer or a null conversion posts ECHG_442_WRITE_ILLEGAL.
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
		byte[] bKeyOne = UtilsCard.hexString2HexBytes(m_keyOne.trim());
		
		if((bWriteCardData == null) || (bWriteCardData.length < 256) || (bKeyOne == null)){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_ILLEGAL);
			return bWriteRtn;
		}
		
		// Buffer bytes 32-127 go to card address 0x20 (96 bytes) and bytes 128-255 to 0x80 (128
		// bytes), so each buffer index equals the card address it is written to.
		byte[] bWriteCardDataOne = new byte[224];
		System.arraycopy(bWriteCardData, 32, bWriteCardDataOne, 0, 96);
		
		byte[] bWriteCardDataTwo = new byte[224];
		System.arraycopy(bWriteCardData, 128, bWriteCardDataTwo, 0, 128);

		// One verify covers both writes. If the second write fails, the region at 0x20 is already
		// written but false is returned.
		if(!mOpCard.VerifyPSW(0x03, bKeyOne)){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_VERIFY_FAILED);
			return bWriteRtn;
		}
		
		if(!mOpCard.WriteDataOf442Card(0x20, 0x60, bWriteCardDataOne)){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
			return bWriteRtn;
		}
		
		if(!mOpCard.WriteDataOf442Card(0x80, 0x80, bWriteCardDataTwo)){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
			return bWriteRtn;
		}
		
		bWriteRtn = true;//将写入结果改为true
		if(bWriteRtn == true){
			// CHARGE_SUCCEED is posted only after the verify and both writes have succeeded.
			EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
		}
		
		return bWriteRtn;
	}

	@Override
	public void onHttpResponse(String response) {
		// A null response leaves mbGetWriteInfoOK unset, so StartCharge skips the write and
		// reports failure in its notice.
		if(response == null){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
			return;
		}
		
		try {
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject gasInfo = new JSONObject(jsonParser);
			int nStatus = gasInfo.getInt("status");
			switch(nStatus){
			case 1:{
				JSONObject data = gasInfo.getJSONObject("data");
				// Any missing field throws before mbGetWriteInfoOK is set, though fields read
				// earlier may already be overwritten.
				mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
				m_keyOne = data.getString("key1");
				mWriteLogId = data.getString("writeLogId");
				mbGetWriteInfoOK = true;
				break;
			}
			default:{
				// Any status other than 1 shows the server's msg, or EC_SERVER_DATA_ERROR when it
				// is blank.
				String msg = gasInfo.getString("msg").trim();
				if((msg == null) || msg.equals("")){
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
				}else{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
				}
				break;
			}
			}
		} catch (JSONException e) {
			// Parse errors and missing fields end here; the exception text is shown when not
			// blank, otherwise EC_JSON_ERROR.
			String msg = e.getMessage().trim();
			if((msg == null) || msg.equals("")){
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
			}else{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
			}
		}
		
	}

	@Override
	public void onHttpException(Exception e) {
		// Transport failures show the exception message, or EC_SERVER_EXP when there is none.
		if((e.getMessage() == null) || e.getMessage().equals("")){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		}else{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
	}
	
}
