/*
 * Charges a 102 memory card through a server in one pass: StartCharge checks the card type and the
 * lock byte, then sends zone 0 to a key service. It then verifies the returned user key and reads
 * zones 0 to 2 and both zone keys into a hex string. Finally it writes the zone 1 and zone 2 data
 * the server returns and sends a notice with the outcome. The HTTP callbacks fill shared fields
 * (mbKeyResponse, userKey, mLogicWriteInfo, ez1Key, ez2Key, mbGetWriteInfoOK), and StartCharge
 * reads them right after each send returns, so it relies on the callback having run by then.
 * Failures post a code to mhWnd and make the method return false.
 */
package com.lantafen.vender;

import com.lantafen.BasePBOC.ByteUtil;
import com.lantafen.BasePBOC.Hex;
import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils102CardOfJingYi extends AbsChargeCardOfLogic implements IHttpListener,IHttpListenerKey {
	private static final String TAG = "JINGYI";
	
	/**
	 * Hex text of the 22 zone 0 bytes plus a fixed suffix, built by getUserKey and passed to the
	 * key request.
	 */
	public String mLogicKeyInfo = "";
	/**
	 * Set true only by onHttpKeyResponse on status 1; StartCharge stops if it is still false after
	 * the key request.
	 */
	public boolean mbKeyResponse = false;
	/**
	 * Starts as two zero bytes and is replaced by the decoded "regNo" from the key response, so
	 * the length passed to Verify102UserKey follows the server's value.
	 */
	private byte[] userKey = new byte[2];
	/**
	 * Both zone keys are first filled from the card by GetEzKey in ReadCardData, then may be
	 * overwritten from "key1"/"key2" in the charge response before WriteCardData verifies with
	 * them.
	 */
	private byte[] ez1Key = new byte[6];
	private byte[] ez2Key = new byte[4];
	
	public Utils102CardOfJingYi(UtilsBeanCharge object)
	{
		super(object);
	}
	
	/**
	 * Each step runs only if the one before succeeded, except the final notice, which is sent
	 * whether or not the write happened.
	 */
	@Override
	public boolean StartCharge()
	{
		boolean bChargeRtn = false;
		
		if(!mOpCard.CheckCard102())
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return bChargeRtn;
		}
		
		if(!IsCardAvailable())
		{
			return bChargeRtn;
		}
		
		if(!this.getUserKey())
		{
			return bChargeRtn;
		}
		
		// The user key used by ReadCardData comes from this request's callback, so it must come
		// before the card read.
		sendKeyRequest(getKeyObject(mLogicKeyInfo),this);
		
		if(!mbKeyResponse)
		{
			return bChargeRtn;
		}
		
		if(!this.ReadCardData())
		{
			return bChargeRtn;
		}
		
		sendChargeRequest(getPostObject(),this);
		
		if(mbGetWriteInfoOK){
			bChargeRtn = WriteCardData();
		}
		
		// Reports bChargeRtn, which stays false when the server gave no write data or any write
		// step failed.
		sendNoticeRequest(getNoticeObject(bChargeRtn));
		
		return bChargeRtn;
	}
	
	/**
	 * Reads one byte at offset 12 of zone 0 and treats the card as usable when its high nibble is
	 * non-zero.
	 */
	public boolean IsCardAvailable()
	{
		boolean result = false;
		byte[] bCounter = new byte[1];
		
		if(!mOpCard.ReadDataOf102Card(0, 12, bCounter.length, bCounter)) // 加密区0：内容偏移0xC，个数为1
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
		}
		else
		{
			// the card counts as locked when the upper four bits are all zero
			int nCounter = bCounter[0] & (~0x0f) & 0xff;
			// For example 0x0F masks to 0 and counts as locked, while 0x1F masks to 0x10 and
			// passes.
			if(nCounter == 0)
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_CARD_LOCKED);
			}
			else
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Compares the 4-byte fields at zone 1 offsets 2 and 10 as text. When they match, it reports
	 * the remaining gas from Integer.valueOf of that text and returns false; when they differ, it
	 * returns true.
	 */
	@SuppressWarnings("unused")
	private boolean IsSubmit(){
		boolean result = false;
		
		byte[] bBalance = new byte[4];
		byte[] bBalanceEx = new byte[4];
		
		boolean bReadRtn = mOpCard.ReadDataOf102Card(1, 2, bBalance.length, bBalance); // 加密区1：内容偏移2，个数为4
		if(!bReadRtn)		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
		}else{
			
			if(!mOpCard.ReadDataOf102Card(1, 10, bBalanceEx.length, bBalanceEx)) // 加密区1：内容偏移10，个数为4
		    {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
		    }else{
		    	String strBalance = Hex.byteArrayToString(bBalance);
		    	String strBalanceEx = Hex.byteArrayToString(bBalanceEx);
		        
		        if(strBalance.trim().compareToIgnoreCase(strBalanceEx.trim()) == 0)
		        {
		        	int nBalance = Integer.valueOf(strBalance);
		        	
		        	String msg = String.format("燃气卡内有余气，气量为%d,请先上表再购气",nBalance);
		        	
		            EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
		        }
		        else
		        {
		        	result = true;
		        }
			}
		}
		return result;
	}
	
	/**
	 * On success mLogicKeyInfo holds the zone 0 hex with the suffix; on a read failure it keeps
	 * its previous value.
	 */
	private boolean getUserKey(){
		boolean result = false;
		byte tempZERO [] = new byte [22];
		
		if(!mOpCard.ReadDataOf102Card(0, 0, 22, tempZERO))
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
		}
		else
		{
			mLogicKeyInfo = new String(UtilsCard.byteToHexStringWOT(tempZERO).getBytes());
			mLogicKeyInfo += "@JYMY";
			result = true;
		}
		return result;
	}
	
	/**
	 * A null or empty argument keeps the key read from the card. Otherwise the string's
	 * default-charset bytes must number at least the key length (6 here, 4 for ez2Key), or
	 * arraycopy throws.
	 */
	private void getEz1Key(String keyOne) {
		if(keyOne != null && !keyOne.equals(""))
		{
			System.arraycopy(keyOne.getBytes(), 0, ez1Key, 0,ez1Key.length);
		} 

	}
	
	private void getEz2Key(String keyTwo) {
		if(keyTwo != null && !keyTwo.equals(""))
		{
			System.arraycopy(keyTwo.getBytes(), 0, ez2Key, 0, ez2Key.length);
		}
	}
	
	/**
	 * Verifies the user key, then reads zone 0 (22 bytes), zone 1 (64) and zone 2 (64) and both
	 * zone keys. The first failure posts its code and stops the chain.
	 */
	public boolean ReadCardData()
	{
		boolean result = false;
		byte tempZERO [] = new byte [22];
		byte tempONE [] = new byte [64];
		byte tempTWO [] = new byte [64];
		
		// Layout: bytes 0-21 zone 0, 22-85 zone 1, 86-149 zone 2, the same offsets WriteCardData
		// splits the server data on.
		byte readBuffer [] = new byte [22 + 64 + 64];
		
		if(!mOpCard.Verify102UserKey(userKey.length, userKey)){
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
		}else{
			if(!mOpCard.ReadDataOf102Card(0, 0, 22, tempZERO)){
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
			}else{
				if(!mOpCard.ReadDataOf102Card(1, 0, 64, tempONE)){
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
				}else{
					if(!mOpCard.ReadDataOf102Card(2, 0, 64, tempTWO)){
						EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
					}else{
						if(!mOpCard.GetEzKey(1, ez1Key.length, ez1Key)){
							EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
						}else if(!mOpCard.GetEzKey(2, ez2Key.length, ez2Key)){
							EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
						}else{
							//拷贝数据到缓冲区，然后存储到mLogicReadInfo
							System.arraycopy(tempZERO, 0, readBuffer, 0, 22);
							System.arraycopy(tempONE, 0, readBuffer, 22, 64);
							System.arraycopy(tempTWO, 0, readBuffer, 22 + 64, 64);
							mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBuffer).getBytes());
							mLogicReadInfo += "@JYMY";
							result = true;
						}
					}
				}
				
			}
			
		}
		return result;
	}

	/**
	 * Decodes mLogicWriteInfo and needs at least 150 bytes; any beyond that are ignored. Zone 1 is
	 * verified, erased and written before zone 2 is touched, so a zone 2 failure leaves zone 1
	 * already rewritten.
	 */
	public boolean WriteCardData()
	{
		boolean result = false;
		
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
		
		if(bWriteCardData == null || bWriteCardData.length < (22 + 64 + 64))
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_WRITE_ILLEGAL);
		}
		else
		{
			//获取0区，1区，2区的数据
			byte[] dataZoneZero = new byte[22];
			byte[] dataZoneOne = new byte[64];
			byte[] dataZoneTwo = new byte[64];
			
			System.arraycopy(bWriteCardData, 0, dataZoneZero, 0, dataZoneZero.length);
			System.arraycopy(bWriteCardData, 22, dataZoneOne, 0, dataZoneOne.length);
			System.arraycopy(bWriteCardData, 22 + 64, dataZoneTwo, 0, dataZoneTwo.length);
			
			//根据服务器数据来进行密钥验证和数据写入
			if(!mOpCard.Verify102EzKey(1, ez1Key.length, ez1Key)){
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
			}else{
				if(!mOpCard.EarseEzData(1, 0, 64)){
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
				}else{
					if(!mOpCard.WriteDataOf102Card(1, 0, 64, dataZoneOne)){
						EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
					}else{
						if(!mOpCard.Verify102EzKey(2, ez2Key.length, ez2Key)){
							EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_VERIFY_FAILED);
						}else{
							if(!mOpCard.EarseEzData(2, 0, 64)){
								EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_ERASE_FAILED);
							}else{
								if(!mOpCard.WriteDataOf102Card(2, 0, 64, dataZoneTwo)){
									EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_WRITE_FAILED);
								}else{
									// Success is posted only after both zones are written.
									EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
									result = true;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Handles the charge response. Status 1 loads the write data, both zone keys and the log id;
	 * any other status posts the server's message, or a generic error if the message is empty.
	 */
	@Override
	public void onHttpResponse(String response) {

		if(response == null)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
		}
		else
		{
			try
			{
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject gasInfo = new JSONObject(jsonParser);
				
				int nStatus = gasInfo.getInt("status");
				
				switch(nStatus)
				{
				case 1:// successful
				{
					JSONObject data = gasInfo.getJSONObject("data");
					mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
					getEz1Key(data.getString("key1"));
					getEz2Key(data.getString("key2"));
					mWriteLogId = data.getString("writeLogId");
					// Set last, so a missing key makes getString throw before this line and
					// StartCharge skips the write, though fields read earlier may already have
					// changed.
					mbGetWriteInfoOK = true;
					break;
				}
				default:
				{
					String msg = gasInfo.getString("message").trim();
					if(msg != null && !msg.equals("")){
						EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
					}
					else
					{
						EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
					}
					break;
				}
				}
				
			}
			catch(JSONException e)
			{
				// Uses the exception text when it has any, otherwise the generic JSON error code.
				String msg = e.getMessage().trim();
				if(msg != null && !msg.equals("")){
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
				}else{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
				}
				
			}
		}
		
	}

	/**
	 * Posts the exception's message, or the generic server exception code when the message is null
	 * or empty.
	 */
	@Override
	public void onHttpException(Exception e) {
		if(e.getMessage() != null && !e.getMessage().equals(""))
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		else
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		}
	}

	/**
	 * Handles the key response the same way as onHttpResponse, but on status 1 it takes "regNo" as
	 * hex and stores the decoded bytes as userKey.
	 */
	@Override
	public void onHttpKeyResponse(String response) {
		if(response == null)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
		}
		else
		{
			try
			{
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject gasInfo = new JSONObject(jsonParser);
				
				int nStatus = gasInfo.getInt("status");
				
				switch(nStatus)
				{
				case 1:// successful
				{
					JSONObject data = gasInfo.getJSONObject("data");
					
					String UserKey = data.getString("regNo");
					// Assigned before the flag, so mbKeyResponse is true only once userKey holds
					// the server's value.
					userKey = ByteUtil.hexStr2Byte(UserKey);
					mbKeyResponse = true;
					break;
				}
				default:
				{
					String msg = gasInfo.getString("message").trim();
					if(msg != null && !msg.equals(""))
					{
						EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
					}
					else
					{
						EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
					}
					break;
				}
				}
				
			}
			catch(JSONException e)
			{
				String msg = e.getMessage().trim();
				if(msg != null && !msg.equals(""))
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
				}
				else
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
				}
			}
		}
	}

	/**
	 * Same reporting as onHttpException, for failures of the key request.
	 */
	@Override
	public void onHttpKeyException(Exception e) {
		if(e.getMessage() != null && !e.getMessage().equals(""))
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		else
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		}
	}

}
