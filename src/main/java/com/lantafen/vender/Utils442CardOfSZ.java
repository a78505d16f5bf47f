/*
 * Charges a 442 card whose whole 256-byte image is read and rewritten, and whose password can be
 * changed. StartCharge checks the counter, reads the card as hex into mLogicReadInfo, and sends
 * the charge request. If onHttpResponse has set mbGetWriteInfoOK before the request call returns,
 * it writes three ranges under key1 and then switches password 3 to key2. Both keys and the image
 * pass from the callback to WriteCardData through fields, and every error is posted to mhWnd.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils442CardOfSZ extends AbsChargeCardOfLogic implements IHttpListener
{
	private static final String TAG = "SZCard";  
	
	/**
	 * Hex of the current password 3, taken from "key1" in a status-1 reply; it is verified before
	 * any write.
	 */
	private String		m_keyOne		    = "";
	/**
	 * Hex of the password to leave on the card, from "key2". It is written only when its bytes
	 * differ from key1.
	 */
	private String		m_keyTwo			= "";
	
	
	
	public Utils442CardOfSZ(UtilsBeanCharge bean) 
	{
		super(bean);
	}	//public Utils442CardOfSZ(UtilsBeanCharge bean) 
	
	
	/**
	 * The do/while(false) lets any failed step jump to the return. The notice request is sent
	 * after every read card, whether the write succeeded, failed or never ran. A locked or
	 * unreadable card sends nothing.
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
	 * Reads one counter byte. Zero posts ECHG_442_CARD_LOCKED and stops the charge; any non-zero
	 * value passes.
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
	 * Reads the card in two 128-byte calls, addresses 0 to 127 and 128 to 255, and joins them in
	 * order. The result is stored as 512 hex characters. If either read fails, mLogicReadInfo is
	 * not updated.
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
	 * Both keys must decode and the image must hold 256 bytes before anything is sent to the card.
	 * The steps run in a fixed order: verify, three writes, optional password change. A failure
	 * partway leaves earlier writes on the card and returns false.
	 */
	public boolean WriteCardData()
	{		
		boolean bWriteRtn = false;	
		
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
		byte[] bKeyOne		  = UtilsCard.hexString2HexBytes(m_keyOne.trim());
		byte[] bKeyTwo		  = UtilsCard.hexString2HexBytes(m_keyTwo.trim());
		
		do 
		{
			if (bWriteCardData == null || bWriteCardData.length < 256 || bKeyOne == null ||
				bKeyTwo == null) 
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_ILLEGAL);
				break;
			}
			
			//System.arraycopy(src, srcPos, dest, destPos, length)/////System.arraycopy()方法/////数组的复制
			//从源数组中复制一个从指定位置开始的片段到目标数组中的指定位置, 从src引用的源数组到dest引用的目标数组，数组从位置srcPos到位置 srcPos + length 的组件被复制到目标引用的数组的位置 destPos到destPos + length的位置
			//src – the source array  就是从哪复制出来
			//srcPos – starting position in the source array  源数组中的开始位置 	从哪个位置开始复制
			//dest – the destination array  就是复制到哪
			//destPos – starting position in the destination data.  目的地数组中的开始位置 放在从哪个位置开始
			//length – the number of array elements to be copied 要复制的数组的个数
			byte[] bData13 = new byte[13];
			// The server image uses card layout and must decode to at least 256 bytes (512 hex
			// characters), as checked above. The ranges are 8-20, 32-127 and 128-255.
			System.arraycopy(bWriteCardData, 8, bData13, 0, 13);
			// Bytes 0 to 7 and 21 to 31 of the image are never written; the three slices cover
			// only the listed ranges.
			byte[] bWriteCardDataOne = new byte[96];
			System.arraycopy(bWriteCardData, 32, bWriteCardDataOne, 0, 96);
			byte[] bWriteCardDataTwo = new byte[128];
			System.arraycopy(bWriteCardData, 128, bWriteCardDataTwo, 0, 128);


			if (!mOpCard.VerifyPSW(3, bKeyOne)) 
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_VERIFY_FAILED);
				break;
			}
			
			
			// Each write uses the same start address as its offset in the image, so the card gets
			// back the layout the server returned.
			if (!mOpCard.WriteDataOf442Card(8, 13, bData13)) 
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
				break;
			}			
			
			if (!mOpCard.WriteDataOf442Card(32, 96, bWriteCardDataOne)) 
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
				break;
			}			
			
			if (!mOpCard.WriteDataOf442Card(128, 128, bWriteCardDataTwo)) 
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
				break;
			}
			
			
			// The password changes only after all data is written, so a failed write leaves the
			// card still opening with key1. Equal byte arrays skip the update. A failed update
			// posts ECHG_442_CHANGE_FAILED and returns false, even though the data is already on
			// the card.
			if (!Arrays.equals(bKeyOne, bKeyTwo))
			{
				if (!mOpCard.UpdatePSW(3, bKeyTwo)) 
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CHANGE_FAILED);
					break;
				}
			}
			
			EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
			
			bWriteRtn = true;
			
		} while (false);	
		
		return bWriteRtn;
		
	}	//public boolean WriteCardData()
	
	
	/**
	 * Status 1 fills the image, both keys and the log id, then sets mbGetWriteInfoOK last. A reply
	 * without "key2" throws before the flag is set, so no write is attempted. Other statuses post
	 * "msg", or EC_SERVER_DATA_ERROR when it is blank. Parse errors post the exception text.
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
				m_keyTwo = obj.getString("key2");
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
	 * Posts the exception's message, or EC_SERVER_EXP when the message is absent or empty.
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

}	//class Utils442CardOfSZ extends AbsChargeCardOfLogic implements IHttpListener
