/*
 * Charges a 442 card. StartCharge checks the error counter, requires the card number read at 0x0e
 * to match mCardNo, and stores the first 128 card bytes as hex in mLogicReadInfo. It then sends
 * the charge request with this object as listener. onHttpResponse fills mLogicWriteInfo, m_keyOne
 * and mWriteLogId and sets mbGetWriteInfoOK; WriteCardData runs only if that flag is set when
 * sendChargeRequest returns. Once the counter, number and read steps pass, a notice carrying the
 * write result is always sent.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils442CardOfLBS extends AbsChargeCardOfLogic implements IHttpListener{
	
	private static final String TAG = "LBSCard";
	
	/**
	 * Filled from key1 in a status-1 response; WriteCardData uses it as the verify key.
	 */
	private String m_keyOne = "";

	public Utils442CardOfLBS(UtilsBeanCharge object) {
		super(object);
	}
	
	@Override
	public boolean StartCharge() {
		
		boolean bChargeRtn = false;
		if (!IsCardAvailable()){
			return bChargeRtn;
		}
		
		// Both sides are trimmed. A failed number read returns an empty string after GetCardNo
		// posts ECHG_442_READ_FAILED, and this check then also posts EC_CARD_NO_ERROR unless
		// mCardNo is blank too.
		if(!GetCardNo().trim().equals(mCardNo.trim())){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NO_ERROR);
			return bChargeRtn;
		}
		
        // The card image must be read before the request is sent; a read failure returns without
        // contacting the server or sending a notice.
        if(!ReadCardData()){
        	return bChargeRtn;
        }
        sendChargeRequest(getPostObject(), this);
		
		if(mbGetWriteInfoOK){
			bChargeRtn = WriteCardData();
		}
		
		// Sent whether the write succeeded, failed or never ran, with bChargeRtn passed to
		// getNoticeObject; only the early returns above skip it.
		sendNoticeRequest(getNoticeObject(bChargeRtn));
		
		return bChargeRtn;
	}
	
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
	 * Reads the 2-byte fields at 0x21 and 0x39 and allows submission only when their hex texts
	 * match. Otherwise it parses the hex text of the 2-byte field at 0x23 with Integer.parseInt in
	 * base 10 and posts a message containing that balance. Any read failure posts
	 * ECHG_442_READ_FAILED and returns false.
	 */
	private boolean IsSubmit(){
		boolean bSubmit = false;
		byte[] bBuyTimes = new byte[2];
		byte[] bBuyTimesEx = new byte[2];
		byte[] bBalance = new byte[2];
		boolean bReadRtn = mOpCard.ReadDataOf442Card(0x21, bBuyTimes.length, bBuyTimes);
		if(!bReadRtn){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
			return bSubmit;
		}
		bReadRtn = mOpCard.ReadDataOf442Card(0x39, bBuyTimesEx.length, bBuyTimesEx);
		if(!bReadRtn){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
			return bSubmit;
		}
		bReadRtn = mOpCard.ReadDataOf442Card(0x23, bBalance.length, bBalance);
		if(!bReadRtn){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
			return bSubmit;
		}
		
        String strBuyTimes = new String(UtilsCard.byteToHexStringWOT(bBuyTimes).getBytes());
        String strBuyTimesEx = new String(UtilsCard.byteToHexStringWOT(bBuyTimesEx).getBytes());
        
        if(strBuyTimes.trim().equals(strBuyTimesEx.trim())){
        	bSubmit = true;
        }else{
        	String strBalance = new String(UtilsCard.byteToHexStringWOT(bBalance).getBytes());
        	int nBalance = Integer.parseInt(strBalance);
        	String msg = String.format("燃气卡内有余气，气量为%d,请先上表再购气", nBalance);
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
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
	 * Reads 0x80 (128) bytes from address 0; on success mLogicReadInfo holds their hex text, and
	 * on failure it is left as it was.
	 */
	public boolean ReadCardData(){

        boolean bReadRtn = false;

        byte[] readBufferOne = new byte[128];
        bReadRtn = mOpCard.ReadDataOf442Card(0x00, 0x80, readBufferOne);
        if(!bReadRtn){
        	EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
        }else{
            mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBufferOne).getBytes());
            bReadRtn = true;
        }
        
        return bReadRtn;
	}
	
	public boolean WriteCardData(){
		
		boolean bWriteRtn = false;
		
		// The buffer must decode to at least 128 bytes.
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
		byte[] bKeyOne = UtilsCard.hexString2HexBytes(m_keyOne.trim());
		
		if((bWriteCardData == null) || (bWriteCardData.length < 128) || (bKeyOne == null)){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_ILLEGAL);
			return bWriteRtn;
		}
		
		// Buffer bytes 32-127 are written at card address 0x20 (32) for 0x60 (96) bytes. The
		// buffer index therefore equals the card address, matching the 128-byte image ReadCardData
		// takes from address 0; the first 32 buffer bytes are not written.
		byte[] bData96 = new byte[96];
		System.arraycopy(bWriteCardData, 32, bData96, 0, bData96.length);
		
		// key1 must verify before the write; this class never changes the card password.
		if(!mOpCard.VerifyPSW(0x03, bKeyOne)){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_VERIFY_FAILED);
			return bWriteRtn;
		}
		
		if(!mOpCard.WriteDataOf442Card(0x20, 0x60, bData96)){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
			return bWriteRtn;
		}
		
		bWriteRtn = true;//将写入结果改为true
		if(bWriteRtn == true){
			// CHARGE_SUCCEED is posted only after both verify and write have succeeded.
			EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
		}
		
		return bWriteRtn;
	}

	@Override
	public void onHttpResponse(String response) {
		// A null response posts EC_SERVER_DATA_NULL and leaves mbGetWriteInfoOK unset, so
		// StartCharge skips the write but still sends a failure notice.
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
				// The three getString calls run in order, and any missing field throws before
				// mbGetWriteInfoOK is set. Earlier fields may already be overwritten, but the
				// write is skipped.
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
			// Parse errors and missing fields land here, and the exception text is shown when not
			// blank.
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
