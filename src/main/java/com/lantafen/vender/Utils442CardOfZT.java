/*
 * Charges a 4442 card for a vendor that uses a single card key. StartCharge checks the user
 * counter and reads all 256 bytes as hex into mLogicReadInfo. It then sends the charge request
 * with this object as listener and writes once onHttpResponse has set mbGetWriteInfoOK.
 * WriteCardData verifies key1 and writes bytes 32 to 255 of the server data, and the key is never
 * changed. The notice goes out whenever the request was sent. IsSubmit and GetCardNo read fixed
 * offsets stored low byte first.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils442CardOfZT extends AbsChargeCardOfLogic implements IHttpListener
{
	private final static String TAG = "ZTCard";
	/**
	 * Set from key1 by onHttpResponse and used only to verify the card; with no second key, the
	 * card key stays as it is.
	 */
	private String m_keyOne = "";

	
	public Utils442CardOfZT(UtilsBeanCharge bean)
	{
		super(bean);
	}
	
	@Override
	public boolean StartCharge()
	{
		boolean bChargeRtn = false;
	
		//1.计数器检查
		if(!IsCardAvailable() )
		{
			
		}
		else if(!ReadCardData())
		{

		}
		else
		{
			
			//2.请求购气信息
			sendChargeRequest( getPostObject() , this ) ;
			//3.写新卡
			if( mbGetWriteInfoOK )
			{
				// Depends on onHttpResponse having set mbGetWriteInfoOK before sendChargeRequest
				// returned.
				bChargeRtn = WriteCardData();
			}
			
			//4.通知服务器成功或失败
			sendNoticeRequest( getNoticeObject( bChargeRtn ) ) ;
		}
		return bChargeRtn;
	}
	
	public boolean IsCardAvailable()
	{
		boolean result = false;
		byte[] bCounter = new byte[1];
		if( !mOpCard.ReadCounter(bCounter) )
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_READ_ERR_COUNTER_FAILED);
		}
		else
		{
			byte bUserCounter = bCounter[0];
			// Only zero counts as locked; every other byte value, negative ones included, passes.
			if(bUserCounter == 0)
			{
				EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_CARD_LOCKED);
			}
			else
			{
				result = true;
			}
		}
		return result;
	}
	
	private boolean IsSubmit()
	{
		boolean result = false;
		byte[] bTempBalance = new byte[2];
		// Two bytes at 0x48 (72) hold the balance low byte first, so they are swapped before hex
		// conversion.
		boolean bReadRtn = mOpCard.ReadDataOf442Card(0x48, bTempBalance.length, bTempBalance );
		if( !bReadRtn )
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_READ_FAILED);
		}
		else
		{
			byte[] bBalance = new byte[2];
			bBalance[0] = bTempBalance[1];
			bBalance[1] = bTempBalance[0];
			String strBalance = new String(UtilsCard.byteToHexStringWOT(bBalance).getBytes());
			// Parsed in base 16, then divided by 10 with truncation. For example, stored bytes 2C
			// 01 give hex text 012C, which is 300 and becomes 30. Raw values 1 to 9 truncate to 0
			// and count as an empty card.
			int nBalance = Integer.parseInt(strBalance, 16) / 10;
			if( nBalance == 0 )
			{
				//交卡
				result = true;
			}
			else
			{
				String msg = String.format("燃气卡内有余气，气量为%d,请先上表再购气", nBalance);
				EnumECode.postMessageToWnd( mhWnd , EnumECode.setUNDDesc(msg) );
			}
		}
		return result;
	}
	
	private String GetCardNo()
	{
		String cardNo;
		byte[] bCardNo = new byte[4];
		// Four bytes at 0x34 (52) are reversed before conversion, so stored 78 56 34 12 becomes
		// the text 12345678. A failed read returns an empty string.
		boolean bReadRtn = mOpCard.ReadDataOf442Card(0x34, bCardNo.length, bCardNo );
		if( !bReadRtn )
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_READ_FAILED);
			cardNo = "";
		}
		else
		{
			byte[] bTemp = new byte[4];
			bTemp[0] = bCardNo[3] ;
			bTemp[1] = bCardNo[2] ;
			bTemp[2] = bCardNo[1] ;
			bTemp[3] = bCardNo[0] ;
			cardNo = new String(UtilsCard.byteToHexStringWOT(bTemp).getBytes());
		}
		
		return cardNo;
	}

	public boolean ReadCardData()
	{
		boolean result = false;
		
		byte[] readBufferOne = new byte[128];
		byte[] readBufferTwo = new byte[128];
		byte[] readBufferTotal = new byte[256];
		
		// Both 128-byte halves must read. On failure mLogicReadInfo keeps its previous value.
		if (!mOpCard.ReadDataOf442Card(0, 128, readBufferOne ) )
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_READ_FAILED);
		}
		else if( !mOpCard.ReadDataOf442Card(128, 128, readBufferTwo))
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
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
		byte[] bKeyOne = UtilsCard.hexString2HexBytes(m_keyOne.trim());
		// A null decode or data under 256 bytes is refused before the card is touched.
		if ( bWriteCardData == null || bWriteCardData.length < 256 || bKeyOne == null )
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_WRITE_ILLEGAL);
		}
		else
		{
			// Bytes 32 to 255 of the server data are written: 96 bytes at offset 32 and 128 bytes
			// at offset 128. The first 32 bytes are never written. Data shorter than 256 bytes is
			// refused above.
			byte[] bWriteCardDataOne = new byte[96];
			System.arraycopy(bWriteCardData, 32, bWriteCardDataOne, 0, 96);
			byte[] bWriteCardDataTwo = new byte[128];
			System.arraycopy(bWriteCardData, 128, bWriteCardDataTwo, 0, 128);
			
			//2.校验卡密钥
			if( !mOpCard.VerifyPSW(3,bKeyOne))
			{
				EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_VERIFY_FAILED);
			}
			//3.写服务器返回 写卡数据到卡内
			else if( !mOpCard.WriteDataOf442Card(32, 96, bWriteCardDataOne))
			{
				EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_WRITE_FAILED);
			}
			else if( !mOpCard.WriteDataOf442Card(128, 128, bWriteCardDataTwo))
			{
				EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_WRITE_FAILED );
			}
			else
			{
				// Success needs the verify and both writes. If the second write fails, the first
				// 96 bytes are already on the card and false is returned.
				EnumECode.postMessageToWnd( mhWnd , EnumECode.CHARGE_SUCCEED );
				result = true;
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
				// The JSONObject constructor throws JSONException for a reply that is not an
				// object.
				JSONObject gasInfo = new JSONObject(jsonParser);

				int nStatus = gasInfo.getInt("status");
				switch( nStatus )
				{
					case 1:
					{
						JSONObject data = gasInfo.getJSONObject("data");
						//服务器写卡结果数据
						mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
						//卡密钥
						m_keyOne = data.getString("key1");
						//写卡ID
						mWriteLogId = data.getString("writeLogId");
						// Set after all three fields are read, so a missing field leaves it unset
						// and no write happens.
						mbGetWriteInfoOK = true;
						break;
					}
					default:
					{
						// Refusal text is read from "msg". If it is missing, the exception is
						// reported by the catch below.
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
