/*
 * Charges a 442 card by reading all 256 bytes and writing back one 96-byte range. StartCharge
 * checks the counter, stores the card as hex in mLogicReadInfo, and requests a charge with this
 * object as the callback. It writes only if onHttpResponse has already set mLogicWriteInfo,
 * m_keyOne and mbGetWriteInfoOK when sendChargeRequest returns. It then sends a notice with the
 * result. Errors at any stage are posted to mhWnd as EnumECode messages.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils442CardOfXA extends AbsChargeCardOfLogic implements IHttpListener
{
	private static final String TAG = "XACard";  
	
	/**
	 * Hex of the "key1" value from a status-1 reply. It is empty until then and is verified as
	 * password 3 before writing.
	 */
	private String		m_keyOne		    = "";
	
	
	public Utils442CardOfXA(UtilsBeanCharge bean) 
	{
		super(bean);
	}	//public Utils442CardOfXA(UtilsBeanCharge bean) 
	
	
	/**
	 * A locked or unreadable card returns false before any request is made. After a good read, the
	 * notice request is sent whatever the write result, including when no write info arrived.
	 * Returns the WriteCardData result, or false.
	 */
	@Override
	public boolean StartCharge() 
	{		
		boolean bChargeRtn = false;
		
		do 
        {
            if (!IsCardAvailable()) 
            	break;
            
            if (!ReadCardData()) 
            	break;
            
            sendChargeRequest(getPostObject(), this);				//等待http充值网络回调
            if (mbGetWriteInfoOK) 										//从后台得到充值信息，才会进行后面的充值过程
            {
            	bChargeRtn = WriteCardData();
            }
            
            sendNoticeRequest(getNoticeObject(bChargeRtn));
            
        } while (false);
		
		return bChargeRtn;
	}	//public boolean StartCharge()
	
	
	/**
	 * Fails with ECHG_442_CARD_LOCKED when the counter byte reads 0. A failed counter read also
	 * fails, with its own code.
	 */
	public boolean IsCardAvailable()
	{
		boolean bIsCardAvailable = false;
		byte bCounter[] = new byte[1];
		
		do 
		{
			if (!mOpCard.ReadCounter(bCounter)) 
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_ERR_COUNTER_FAILED);
				break;
			}
			
			if (bCounter[0] == 0) 
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CARD_LOCKED);
				break;
			}
			
			bIsCardAvailable = true;
			
		} while (false);
		
		return bIsCardAvailable;
	}		//public boolean IsCardAvailable()
	
	
	/**
	 * Two 128-byte reads cover addresses 0 to 255. Joined in order, they give 512 hex characters
	 * in mLogicReadInfo. If either read fails, the field keeps its old value.
	 */
	public boolean ReadCardData()
	{
		boolean bReadCardData = false;
		byte[] readBufferOne = new byte[128];		//用来存放读取出来的数据
		byte[] readBufferTwo = new byte[128];		//用来存放读取出来的数据
		byte[] readBufferTotal = new byte [readBufferOne.length + readBufferTwo.length];
		
		do 
		{
			if (!mOpCard.ReadDataOf442Card(0, 128, readBufferOne))
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
				break;
			}
			
			if (!mOpCard.ReadDataOf442Card(128, 128, readBufferTwo))
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
				break;
			}
			
			System.arraycopy(readBufferOne, 0, readBufferTotal, 0, readBufferOne.length);
			System.arraycopy(readBufferTwo, 0, readBufferTotal, readBufferOne.length, readBufferTwo.length);

			mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBufferTotal).getBytes());
			
			bReadCardData = true;
			
		} while (false);
		
		return bReadCardData;
	}	//public boolean ReadCardData()
	
	
	/**
	 * The image needs only 128 bytes here, even though 256 were read. Of those, only bytes 32 to
	 * 127 are written back. A short image or an undecodable key posts ECHG_442_WRITE_ILLEGAL
	 * before the card is touched.
	 */
	public boolean WriteCardData()
	{		
		boolean bWriteRtn = false;	
		
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
		byte[] bKeyOne		  = UtilsCard.hexString2HexBytes(m_keyOne.trim());
		
		do 
		{
			if (bWriteCardData == null || bWriteCardData.length < 128 || bKeyOne == null) 
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_ILLEGAL);
				break;
			}
			
			byte[] bData96 = new byte[96];
			// The server image uses card layout, so offset 32 is card address 32. It must decode
			// to at least 128 bytes (256 hex characters), as checked above.
			System.arraycopy(bWriteCardData, 32, bData96, 0, bData96.length);

			// Verification comes first, so a wrong key ends the charge with the card unchanged.
			if (!mOpCard.VerifyPSW(3, bKeyOne)) 
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_VERIFY_FAILED);
				break;
			}
			
			// Card addresses 32 to 127 match the copied slice. CHARGE_SUCCEED is posted only after
			// this write returns true.
			if (!mOpCard.WriteDataOf442Card(32, 96, bData96)) 
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
				break;
			}
			
			EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
			
			bWriteRtn = true;
			
		} while (false);	
		
		return bWriteRtn;
		
	}	//public boolean WriteCardData()
	
	
	/**
	 * Only status 1 stores the image, key and log id. mbGetWriteInfoOK is set after all three, so
	 * a missing field throws before the flag is set and stops the write. Other statuses post the
	 * trimmed "msg", or EC_SERVER_DATA_ERROR if it is empty. JSON errors post the exception
	 * message.
	 */
	@Override
	public void onHttpResponse(String arg0) 
	{
		if (arg0 == null) 
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
        	return;
        }
        
        try {
        	JSONTokener jsonParser = new JSONTokener(arg0);
			// 注意：JSON格式一定要判断严格，{}[]""等，否则容易出异常"status":"1"
			JSONObject gasInfo = new JSONObject(jsonParser);
			// 拿到status首先判断，如果1就解析，否则读Msg提示后台错误
			int nStatus = gasInfo.getInt("status");
			switch (nStatus) 
			{
			case 1:

				JSONObject obj = gasInfo.getJSONObject("data");
				mLogicWriteInfo = obj.getString("toWriteOrdersAutoResult");
				m_keyOne = obj.getString("key1");
				mWriteLogId = obj.getString("writeLogId");
				mbGetWriteInfoOK = true;

				break;
			default:
				
				//显示返回的Msg,错误细节
				String errStr = gasInfo.getString("msg").trim();
				if (null == errStr || errStr.equals("")) 
				{
					//显示错误细节
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
				} 
				else 
				{
					//显示错误细节
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(errStr));
				}
				
				break;
			}
		} 
		catch (JSONException e) 
		{
			//解析错误细节
			String errInfo = e.getMessage().trim();
			
			if (null == errInfo || errInfo.equals("")) 
			{
				//解析错误细节出错
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
				
			} 
			else 
			{
				//解析错误细节
				EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
			}
		}
		
	}	//public void onHttpResponse(String arg0)
	
	
	/**
	 * Posts EC_SERVER_EXP for an absent or empty exception message, otherwise the message itself.
	 */
	@Override
	public void onHttpException(Exception arg0) 
	{
		//http请求异常
		//显示错误细节
		String errStr = arg0.getMessage();
		if (null == errStr || errStr.equals("")) 
		{
			//显示错误细节
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		} 
		else 
		{
			//显示错误细节
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(arg0.getMessage()));
		}
		
	}	//public void onHttpException(Exception arg0)

}	//class Utils442CardOfXA extends AbsChargeCardOfLogic implements IHttpListener
