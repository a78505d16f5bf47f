/*
 * Charges a 4442 card for another vendor. StartCharge reads all 256 bytes as hex and requires
 * mCardNo to appear in that text. It then sends the charge request, and onHttpResponse fills the
 * write data, both keys, mWriteLogId and mbGetWriteInfoOK. WriteCardData reads those fields. The
 * user counter is checked inside WriteCardData, after the server has replied, rather than before
 * reading. Only bytes 32 to 255 of the server data reach the card, and the key is replaced when
 * key2 differs from key1.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils442CardOfXF extends AbsChargeCardOfLogic implements IHttpListener
{
	private final static String TAG = "XFCard";
	
	/**
	 * key1 from the reply unlocks the card; key2 replaces it when their decoded bytes differ.
	 */
	private String m_keyOne = "";
	private String m_keyTwo = "";
	
	public Utils442CardOfXF(UtilsBeanCharge bean)
	{
		super(bean);
	}
	
	@Override
	public boolean StartCharge()
	{
		// The card-number check is a case-sensitive substring search over the hex text of the
		// whole card. A match may start at any character, even mid-byte, and an empty mCardNo
		// always matches.
		boolean bChargeRtn = false;
	
		//1.读卡
		if( !ReadCardData() )
		{
			
		}
		else if( mLogicReadInfo.indexOf(mCardNo) == -1 )
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NO_ERROR);
		}
		else
		{
			//2.请求购气信息
			sendChargeRequest(getPostObject(), this);
			//3.写新卡
			if( mbGetWriteInfoOK )
			{
				// mbGetWriteInfoOK is tested right after sendChargeRequest returns, so
				// onHttpResponse must already have run for the write to happen.
				bChargeRtn = WriteCardData();
			}
			
			//4.通知服务器成功或失败
			sendNoticeRequest(getNoticeObject(bChargeRtn));
		}
		return bChargeRtn;
	}
	
	/**
	 * @return true：调用协议成功；false：调用协议失败
	 */
	public boolean ReadCardData()
	{
		// Reads both 128-byte halves and stores their hex with no suffix. On failure
		// mLogicReadInfo is left unchanged.
		boolean result = false;
		
		byte[] readBufferOne = new byte[128];
		byte[] readBufferTwo = new byte[128];
		byte[] readBufferTotal = new byte[256];
		
		if (!mOpCard.ReadDataOf442Card(0, 128, readBufferOne) )
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_READ_FAILED );
		}
		else if(!mOpCard.ReadDataOf442Card(128, 128, readBufferTwo) )
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_READ_FAILED );
		}
		else
		{
			System.arraycopy(readBufferOne, 0, readBufferTotal, 0, readBufferOne.length);
			System.arraycopy(readBufferTwo, 0, readBufferTotal, readBufferOne.length, readBufferTwo.length);
			mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBufferTotal).getBytes());
			result = true;
		}
		
		return result;
	}

	public boolean WriteCardData()
	{
		boolean result = false;
		// Nothing touches the card until all three hex strings decode. A null result or data under
		// 256 bytes is refused with a single error code.
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
		byte[] bKeyOne = UtilsCard.hexString2HexBytes(m_keyOne.trim());
		byte[] bKeyTwo = UtilsCard.hexString2HexBytes(m_keyTwo.trim());
		if( bWriteCardData == null || bWriteCardData.length < 256 || bKeyOne == null || bKeyTwo == null )
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_ILLEGAL );
		}
		else
		{
			// Only bytes 32 to 255 of the server data reach the card: 96 bytes at offset 32, then
			// 128 bytes at offset 128. The buffers hold 224 bytes, but only the lengths passed to
			// WriteDataOf442Card are written. Data shorter than 256 bytes is refused above.
			byte[] bWriteCardDataOne = new byte[224];
			System.arraycopy( bWriteCardData , 32 , bWriteCardDataOne , 0 , 96 );
			byte[] bWriteCardDataTwo = new byte[224];
			System.arraycopy( bWriteCardData , 128 , bWriteCardDataTwo , 0 , 128 );
			
			//1.校验计数器
			byte[] bCounter = new byte[1];
			// The counter is read only after the charge request, so a locked card (counter byte
			// zero) is found after the server reply, and StartCharge then sends a failure notice.
			if( !mOpCard.ReadCounter(bCounter) )
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_ERR_COUNTER_FAILED);
			}
			else
			{
				byte bUserCounter = bCounter[0];
				if(bUserCounter == 0)
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CARD_LOCKED);
				}
				//2.校验卡密钥
				else if( !mOpCard.VerifyPSW(3, bKeyOne) )
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_VERIFY_FAILED);
				}
				//3.写服务器返回 写卡数据到卡内
				else if( !mOpCard.WriteDataOf442Card(32, 96, bWriteCardDataOne) )
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
				}
				else if( !mOpCard.WriteDataOf442Card(128, 128, bWriteCardDataTwo) )
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
				}
				//4.新旧密钥不同时修改卡密钥
				else if( Arrays.equals( bKeyOne , bKeyTwo ) || mOpCard.UpdatePSW(3, bKeyTwo) )
				{
					// Reached when the keys are equal or UpdatePSW succeeds. A failed key change
					// returns false although both writes already succeeded.
					EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
				    result = true;
				}
				else
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CHANGE_FAILED);
				}
			}
		}
		return result;
	}
	@Override
	public void onHttpResponse(String response)
	{
		if( response==null )
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.EC_SERVER_DATA_NULL );
		}
		else
		{
			try
			{
				JSONTokener jsonParser = new JSONTokener( response );
				// The JSONObject constructor throws JSONException when the reply is not an object,
				// and the catch below handles it.
				JSONObject gasInfo = new JSONObject(jsonParser);

				int nStatus = gasInfo.getInt("status");
				switch( nStatus )
				{
					case 1:
					{
						JSONObject data = gasInfo.getJSONObject("data");
						//服务器写卡结果数据
						mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
						//新旧密钥
						m_keyOne = data.getString("key1");
						m_keyTwo = data.getString("key2");
						//写卡ID
						mWriteLogId = data.getString("writeLogId");
						// Set after all four fields are read, so a missing field leaves it unset.
						mbGetWriteInfoOK = true;
						break;
					}
					default:
					{
						// Refusals here carry their text under "msg", not "message".
						String msg = gasInfo.getString("msg").trim();
						if( msg == null || msg.equals("") )
						{
							EnumECode.postMessageToWnd( mhWnd , EnumECode.EC_SERVER_DATA_ERROR );
						}
						else
						{
							EnumECode.postMessageToWnd( mhWnd , EnumECode.setUNDDesc(msg) );
						}
						break;
					}
				}
			}
			catch (JSONException e)
			{
				String msg = e.getMessage().trim();
				if( msg == null || msg.equals("") )
				{
					EnumECode.postMessageToWnd( mhWnd , EnumECode.EC_JSON_ERROR );
				}
				else
				{
					EnumECode.postMessageToWnd( mhWnd , EnumECode.setUNDDesc(e.getMessage()) );
				}
			}
		}
	}
	@Override
	public void onHttpException(Exception e)
	{
		// A null or empty exception message falls back to the generic server error code.
		if( e.getMessage()==null || e.getMessage().equals("") )
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.EC_SERVER_EXP );
		}
		else
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.setUNDDesc(e.getMessage()) );
		}
	}

}
