/*
 * Charges a 4442 card for one vendor. StartCharge runs a chain of checks and posts an error code
 * to mhWnd at the first one that fails. It then sends the charge request with this object as
 * listener, and onHttpResponse fills mLogicWriteInfo, the two keys, mWriteLogId and
 * mbGetWriteInfoOK from the reply. WriteCardData reads those fields to verify the card, write it
 * and change its key. Once the request has been sent, a notice carrying the outcome is sent
 * whether the write happened, failed or was skipped.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 4442卡写卡流程：
 * 	1.检查卡类型与计数器
 * 	2.读卡（不检查卡内是否有余气）
 * 	3.向服务器请求购气信息
 * 	4.如果请求成功，则以此气量为准，否则返回错误信息，结束流程。
 * 	5.校验卡密钥，将服务器返回的写卡数据写入卡内
 * 	6.服务器返回的新旧密钥不同时，修改卡密钥为新密钥；相同则不修改。
 */
public class Utils442CardOfXAJQJEQL extends AbsChargeCardOfLogic implements IHttpListener
{
	private final static String TAG = Utils442CardOfXAJQJEQL.class.getSimpleName();
	/**
	 * Set from key1 by onHttpResponse; WriteCardData verifies the card with it before any byte is
	 * written.
	 */
	private String m_keyOne = "";
	/**
	 * Set from key2; WriteCardData installs it as the new card key only when its decoded bytes
	 * differ from key1's.
	 */
	private String m_keyTwo = "";
	
	public Utils442CardOfXAJQJEQL( UtilsBeanCharge bean )
	{
		super( bean );
	}
	
	/**
	 * Returns true only when the card was written and, if the keys differ, rekeyed. A refused or
	 * malformed reply does not set mbGetWriteInfoOK, so nothing is written but the failure notice
	 * still goes out.
	 */
	@Override
	public boolean StartCharge()
	{
		boolean bChargeRtn = false;
	
		//0.检查是否为442卡
		if( !mOpCard.CheckCard442() )
		{
			EnumECode.postMessageToWnd( mhWnd, EnumECode.EC_CARD_TYPE_NOT_MATCH ); 
		}
		//1.计数器检查
		else if(!IsCardAvailable() )
		{
			
		}
		//2.读旧卡
		else if(!ReadCardData())
		{
		}
		else
		{
			//3.请求购气信息
			sendChargeRequest( getPostObject() , this ) ;
			//4.写新卡
			if( mbGetWriteInfoOK )
			{
				// mbGetWriteInfoOK is tested right after sendChargeRequest returns, so it reflects
				// this reply only if onHttpResponse has already run by then.
				bChargeRtn = WriteCardData();
			}
			
			//5.通知服务器成功或失败
			sendNoticeRequest( getNoticeObject( bChargeRtn ) ) ;
		}
		return bChargeRtn;
	}
	
	/**
	 *  计数器检查
	 * @return true：可以给卡圈存  false：读计数器出错或者卡已被锁
	 */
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
			// Only exactly zero counts as locked; any other byte passes, including values that are
			// negative as a Java byte.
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
	

	/**
	 * 检测卡内是否有余气
	 * @return true：可以给卡圈存  false：卡内有余气
	 */
	private boolean IsSubmit()
	{
		boolean result = false;
		byte[] bBuyFlag = new byte[1];
		// Reads the one-byte flag at 0x27. Hex text "33" means gas remains, "00" allows charging,
		// and any other value is reported as a card problem. A read failure also returns false.
		boolean bReadRtn = mOpCard.ReadDataOf442Card(0x27, 1, bBuyFlag );
		if( !bReadRtn )
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_READ_FAILED);
		}
		else
		{
			String strBalance = new String(UtilsCard.byteToHexStringWOT(bBuyFlag).getBytes());
			if( strBalance.trim().compareToIgnoreCase("33") == 0  )
			{
				String msg = "燃气卡内有余气,请先上表再购气";
				EnumECode.postMessageToWnd( mhWnd , EnumECode.setUNDDesc(msg) );
			}
			else if( strBalance.trim().compareToIgnoreCase("00") == 0 )
			{
				//交卡
				result = true;
			}
			else
			{
				String msg = "燃气卡有问题，请到移步营业厅处理";
				EnumECode.postMessageToWnd( mhWnd , EnumECode.setUNDDesc(msg) );
			}
		}
		return result;
	}
	
	private String GetCardNo()
	{
		String cardNo;
		byte[] bCardNo = new byte[7];
		// Seven bytes from 0xa1 (161) through 167, inside the 256-byte area. On a read failure the
		// error is posted and an empty string, not null, is returned.
		boolean bReadRtn = mOpCard.ReadDataOf442Card(0xa1, bCardNo.length, bCardNo );
		if( !bReadRtn )
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_READ_FAILED);
			cardNo = "";
		}
		else
		{
			cardNo = new String(UtilsCard.byteToHexStringWOT(bCardNo).getBytes());
		}
		
		return cardNo;
	}

	/**
	 * 读取4442卡内容
	 */
	public boolean ReadCardData()
	{
		boolean result = false;
		
		byte[] readBufferOne = new byte[128];
		byte[] readBufferTwo = new byte[128];
		byte[] readBufferTotal = new byte[256];
		
		// The card is read as two 128-byte halves at offsets 0 and 128. If either read fails,
		// mLogicReadInfo keeps its previous value and false is returned.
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
			// mLogicReadInfo ends up as the hex of all 256 bytes followed by "@XAJQ".
			mLogicReadInfo = mLogicReadInfo + "@" + "XAJQ";
			mOperType = "0";
			result = true;
		}
		
		return result;
	}
	
	public boolean WriteCardData()
	{
		boolean result = false;
		// The server data must decode to at least 256 bytes. Shorter data is refused below.
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
		byte[] bKeyOne = UtilsCard.hexString2HexBytes(m_keyOne.trim());
		byte[] bKeyTwo = UtilsCard.hexString2HexBytes(m_keyTwo.trim());
		// Bytes past the first 256 are ignored. Keys of any decoded length are passed to the card
		// calls.
		if ( bWriteCardData == null || bWriteCardData.length < 256 || bKeyOne == null || bKeyTwo == null)
		{
			EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_WRITE_ILLEGAL);
		}
		else
		{
			// The key is verified before either half is written. If the second write fails, the
			// first 128 bytes are already on the card and false is returned.
			byte[] bWriteCardDataOne = new byte[128];
			System.arraycopy(bWriteCardData, 0, bWriteCardDataOne, 0, 128);
			byte[] bWriteCardDataTwo = new byte[128];
			System.arraycopy(bWriteCardData, 128, bWriteCardDataTwo, 0, 128);
			
			//2.校验卡密钥
			if( !mOpCard.VerifyPSW(3,bKeyOne))
			{
				EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_VERIFY_FAILED);
			}
			//3.写服务器返回 写卡数据到卡内
			else if( !mOpCard.WriteDataOf442Card(0, 128, bWriteCardDataOne))
			{
				EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_WRITE_FAILED);
			}
			else if( !mOpCard.WriteDataOf442Card(128, 128, bWriteCardDataTwo))
			{
				EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_WRITE_FAILED );
			}
			//4.新旧密钥不同时修改卡密钥
			else if( Arrays.equals( bKeyOne , bKeyTwo ) || mOpCard.UpdatePSW(3, bKeyTwo ) )
			{
				// Short-circuit: equal keys skip UpdatePSW entirely. Otherwise success hangs on
				// the key change, so a failed change returns false even though all 256 bytes were
				// written.
				EnumECode.postMessageToWnd( mhWnd , EnumECode.CHARGE_SUCCEED );
				result = true;
			}
			else
			{
				EnumECode.postMessageToWnd( mhWnd , EnumECode.ECHG_442_CHANGE_FAILED );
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
				Object value = jsonParser.nextValue();
				// A reply that parses to anything other than a JSON object, such as an array or a
				// bare number, is rejected before any field is read.
				if( !(value instanceof JSONObject) )
				{
					EnumECode.postMessageToWnd( mhWnd , EnumECode.EC_SERVER_DATA_ERROR );
					return;
				}
				JSONObject gasInfo = (JSONObject) value;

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
						// Set only after all four data fields are read. A missing field throws
						// JSONException first, leaving the flag unset so StartCharge skips the
						// write.
						mbGetWriteInfoOK = true;
						break;
					}
					default:
					{
						// Any status other than 1 is a refusal and its "message" text is shown. If
						// that key is missing, getString throws and the catch below reports it.
						String msg = gasInfo.getString("message").trim();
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
