/*
 * Issues a 442 card: OpenCard checks the card's error counter, asks the server for write data
 * through sendChargeRequest with this object as the listener, then writes what comes back.
 * onHttpResponse stores the returned buffer in mLogicWriteInfo and the key in m_keyNew, then sets
 * mbGetWriteInfoOK. OpenCard reads that flag right after sendChargeRequest returns, so the card is
 * only written if the callback has set it by then. WriteCardData verifies with mKeyOriginal,
 * writes two regions, then changes the card password to m_keyNew when it differs.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanOpenLogic;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils442CardOfHTWYBIssue extends AbsIssueCardOfLogic implements IHttpListener{
	
	private static final String TAG = "HTWYBCard";
	
	/**
	 * Hex text converted to key bytes for VerifyPSW before any write; WriteCardData also compares
	 * it with m_keyNew to decide whether UpdatePSW is called.
	 */
	private String mKeyOriginal = "FFFFFF";
	/**
	 * Stays empty until a status-1 response fills it from the key field.
	 */
	private String m_keyNew = "";
	
	public Utils442CardOfHTWYBIssue(UtilsBeanOpenLogic object) {
		super(object);
	}

	@Override
	public boolean OpenCard() {
		
		boolean bChargeRtn = false;
		// Returns before any server request when the counter read fails or reads zero;
		// IsCardAvailable has already posted the reason.
		if (!IsCardAvailable()){
			return bChargeRtn;
		}
        
		sendChargeRequest(getPostObject(), this);
		
		if(mbGetWriteInfoOK){
			bChargeRtn = WriteCardData();
		}
				
		return bChargeRtn;
	}
	
	/**
	 * Reads the one-byte error counter. A failed read posts ECHG_442_READ_ERR_COUNTER_FAILED, a
	 * zero byte posts ECHG_442_CARD_LOCKED, and any other value returns true.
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
	
	public boolean WriteCardData(){
		boolean bWriteRtn = false;
		
		// mLogicWriteInfo must decode to at least 224 bytes (448 hex digits); any conversion that
		// gives null fails the check below.
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
		byte[] bKeyOriginal = UtilsCard.hexString2HexBytes(mKeyOriginal.trim());
		byte[] bKeyNew = UtilsCard.hexString2HexBytes(m_keyNew.trim());
		
		if((bWriteCardData == null) || (bWriteCardData.length < 224) || (bKeyNew == null) || (bKeyOriginal == null)){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_ILLEGAL);
			return bWriteRtn;
		}
		
		// Bytes 0-95 go to card offset 0x20 with length 0x60 (96) and bytes 96-223 to offset 0x80
		// with length 0x80 (128); bytes past 224 are ignored.
		byte[] bWriteCardDataOne = new byte[96];
		System.arraycopy(bWriteCardData, 0, bWriteCardDataOne, 0, 96);
		
		byte[] bWriteCardDataTwo = new byte[128];
		System.arraycopy(bWriteCardData, 96, bWriteCardDataTwo, 0, 128);
		
		// The current key must verify before either write; each failure posts its own code and
		// returns false without touching later steps.
		if(!mOpCard.VerifyPSW(0x03, bKeyOriginal)){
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
		
		// An equal key skips UpdatePSW and counts as success. If UpdatePSW fails, both regions are
		// already written but false is returned.
		if(!Arrays.equals(bKeyOriginal, bKeyNew)){
			if(!mOpCard.UpdatePSW(0x03, bKeyNew)){
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CHANGE_FAILED);
				return bWriteRtn;
			}else{
				bWriteRtn = true;
			}
		}else{
			bWriteRtn = true;
		}
		
		if(bWriteRtn == true){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ISSUE_SUCCEED);
		}
		
		return bWriteRtn;
	}

	@Override
	public void onHttpResponse(String response) {
		// A null response leaves mbGetWriteInfoOK unchanged, so OpenCard writes nothing.
		if(response == null){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
			return;
		}
		
		try {
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject gasInfo = new JSONObject(jsonParser);
			int nStatus = gasInfo.getInt("status");
			// Only status 1 supplies write data; any other status shows the server's msg text, or
			// EC_SERVER_DATA_ERROR when it is blank.
			switch(nStatus){
			case 1:{
				JSONObject data = gasInfo.getJSONObject("data");
				mLogicWriteInfo = data.getString("buffer");
				m_keyNew = data.getString("key");
				mbGetWriteInfoOK = true;
				break;
			}
			default:{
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
			// Malformed JSON or a missing or mistyped status, data, buffer, key or msg field all
			// end here, and the exception text is shown when not blank.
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
		// Transport failures show the exception message, or EC_SERVER_EXP when it has none;
		// mbGetWriteInfoOK stays unset.
		if((e.getMessage() == null) || e.getMessage().equals("")){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		}else{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
	}
	
}
