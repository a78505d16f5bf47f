/*
 * Recharges a 102 memory card through a platform in several round trips. StartCharge checks the
 * card's lock counter, reads the 22-byte public zone and sends it to obtain a user key, then
 * verifies that key and reads zones 0–2 plus two zone keys into one hex string. It then asks the
 * platform for write data, writes the zones back, and reports the result. The HTTP callbacks fill
 * the shared fields mbKeyResponse, userKey, mLogicWriteInfo, bUpdateKey and newUserKey.
 * StartCharge reads those fields right after each send returns, so it relies on the callback
 * having run by then.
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

/**
 * 凯裕蓝金卡(102卡)充值业务
 */
public class Utils102CardOfKYBJ extends AbsChargeCardOfLogic
										implements IHttpListener,IHttpListenerKey
{

	private static final String		TAG						= "KaiYuan";

	// 请求密钥时上送的公共区数据
	public    String                mLogicKeyInfo = ""; 
	/**
	 * Only onHttpKeyResponse sets this to true, and only on status 1; StartCharge stops when it is
	 * still false.
	 */
	public    boolean 	            mbKeyResponse = false;

	/************************************************************************
	 *                   临时变量								  				*                     
	 ************************************************************************/
	private byte[] userKey     = new byte[2];
	/**
	 * Filled from the card by GetEzKey in ReadCardData, then used in WriteCardData to verify zone
	 * 1 before it is erased; ez2Key plays the same role for zone 2.
	 */
	private byte[] ez1Key      = new byte[6];
	private byte[] ez2Key      = new byte[4];
	private String oldUserKey  = "";
	/**
	 * Set by onHttpResponse only when key2 is non-empty and differs from key1; WriteCardData
	 * writes newUserKey as the card's user key after both zones succeed.
	 */
	private byte[] newUserKey  = new byte[2];
	private boolean bUpdateKey = false;
	private String oldZeroData = "";
	/**
	 * 构造器
	 */
	public Utils102CardOfKYBJ(UtilsBeanCharge object)
	{
		super(object);
	}

	

	
	/**
	 * 开始充值 --> 请求密钥 --> 读卡 --> 连接平台请求写卡串 --> 写卡 --> 通知平台
	 */
	@Override
	public boolean StartCharge()
	{
		// Each step is inside do-while(false), so a failed step breaks straight to the return with
		// false; the failing step has already posted its own error.
		boolean bChargeRtn = false;

		do
		{
			if (!IsCardAvailable())  //判断是否锁卡了
			{
				break;
			}

			/**
			 * 读取公共区数据
			 */
			if(!getUserKey())
			{
				break;
			}
			
			/**
			 * 向平台获取UserKey
			 */
			sendKeyRequest(getKeyObject(mLogicKeyInfo),this) ;
			if(!mbKeyResponse)
			{
				break;
			}
			
			/**
			 * 读卡区内容
			 */
			if (!ReadCardData())
			{
				break;
			}

			/**
			 * 以下是连接平台请求写卡串
			 */
			sendChargeRequest(getPostObject(),this);
			// The notice below is sent whether or not write data arrived, carrying false when no
			// write took place.
			if (mbGetWriteInfoOK)
			{
				bChargeRtn = WriteCardData();
			}

			/**
			 * 充值结果给平台
			 */
			sendNoticeRequest(getNoticeObject(bChargeRtn));

		} while (false);

		return bChargeRtn;
	}

	/**
	 * 判断卡是否锁定
	 * 
	 * @return false:锁定
	 */
	public boolean IsCardAvailable()
	{
		boolean bResult = false;
		byte[] bCounter = new byte[1];

		do
		{// 读卡计次
			// Reads one byte at zone 0, offset 12, which holds the use counter.
			if (!mOpCard.ReadDataOf102Card(0,
					12,
					bCounter.length,
					bCounter))
			{
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}

			// Only the high nibble counts: 0x0A gives 0 and the card is treated as locked, while
			// 0x3A gives 0x30 and the card is available.
			int nCounter = bCounter[0] & 0xF0;
			nCounter = nCounter & 0xFF;
			if (nCounter == 0)
			{// 此处锁卡
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_CARD_LOCKED);
				break;
			}

			// 卡可用
			bResult = true;
		} while (false);

		return bResult;
	}

	/**
	 * Compares the 4-byte balance at zone 1 offset 2 with its backup at offset 10; equal values
	 * post a residual-gas warning and return false, different values return true.
	 */
	private boolean IsSubmit()
	{
		boolean bResult = false;
		byte[] bBalance = new byte[4];
		byte[] bBalanceEx = new byte[4];

		do
		{
			// 读卡内余气量
			boolean bReadRtn = mOpCard.ReadDataOf102Card(1,
					2,
					bBalance.length,
					bBalance);
			if (bReadRtn == false)
			{
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			// 读备份区内余气量
			bReadRtn = mOpCard.ReadDataOf102Card(1,
					10,
					bBalanceEx.length,
					bBalanceEx);
			if (bReadRtn == false)
			{
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}

			String strBalance = Hex.byteArrayToString(bBalance);
			String strBalanceEx = Hex.byteArrayToString(bBalanceEx);
			// 两项相同时视为卡内有余气
			if (strBalance.trim().compareToIgnoreCase(strBalanceEx.trim()) == 0)
			{
				// The balance text is parsed as a decimal number, so any non-digit character makes
				// Integer.valueOf throw NumberFormatException.
				int nBalance = Integer.valueOf(strBalance);
				// 余气警告
				String msg = String.format("燃气卡内有余气，气量为%d,请先上表再购气",
						nBalance);
				EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
			}
			else
			{
				bResult = true;
			}
		} while (false);

		return bResult;
	}

	
	/**
	 * 读取公共区数据,作为请求UserKey的上送内容
	 * 
	 */
	private boolean getUserKey()
	{
		// Reads all 22 bytes of zone 0 from offset 0 and sends them, with "@KY" appended, as the
		// key request body.
		boolean bResult = false;
		byte[] tempZERO = new byte[22];
		do
		{
			if(!mOpCard.ReadDataOf102Card(0, 
										  0, 
										  tempZERO.length, 
										  tempZERO))
			{
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			mLogicKeyInfo = new String(UtilsCard.byteToHexStringWOT(tempZERO).getBytes());
			oldZeroData   = mLogicKeyInfo;
			mLogicKeyInfo += "@KY";
			bResult       = true;
			
		}while(false);

		return bResult;
	}
	
	/**
	 * 获取EZ1KEY
	 * 
	 */
	private void getEz1Key(String keyOne)
	{
		// Copies the first 6 bytes of the string in the default charset; a non-empty string
		// shorter than that makes System.arraycopy throw IndexOutOfBoundsException.
		if(keyOne != null && !keyOne.equals(""))
		{
			System.arraycopy(keyOne.getBytes(), 0, ez1Key, 0, ez1Key.length);
		}
		
	}
	/**
	 * 获取EZ2KEY
	 * 
	 */
	private void getEz2Key(String keyTwo)
	{
		// Same as getEz1Key but copies 4 bytes into ez2Key.
		if(keyTwo != null && !keyTwo.equals(""))
		{
		  System.arraycopy(keyTwo.getBytes(), 0, ez2Key, 0, ez2Key.length);
		}
		
	}
	
	/**
	 * 读区内容
	 * 
	 */
	public boolean ReadCardData()
	{
		boolean bResult    = false;
		byte[] tempZERO    = new byte[22];
		byte[] tempONE     = new byte[70];
		byte[] tempTWO     = new byte[68];
		byte[] readBuffer  = new byte[160];
		do
		{
			// userKey holds the regNo bytes from onHttpKeyResponse; no zone is read until the card
			// accepts that key.
			if(!mOpCard.Verify102UserKey(userKey.length, userKey))
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
				break;
			}

			
			if(!mOpCard.ReadDataOf102Card(0, 
										  0, 
										  tempZERO.length, 
										  tempZERO))
			{
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			if(!mOpCard.ReadDataOf102Card(1, 
					  0, 
					  tempONE.length, 
					  tempONE))
			{
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			if(!mOpCard.ReadDataOf102Card(2, 
					  0, 
					  tempTWO.length, 
					  tempTWO))
			{
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			// These calls overwrite ez1Key and ez2Key with values taken from the card, and
			// WriteCardData later verifies zones 1 and 2 with them.
			if(!mOpCard.GetEzKey(1, ez1Key.length, ez1Key))
			{
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			if(!mOpCard.GetEzKey(2, ez2Key.length, ez2Key))
			{
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}
			
			// The buffer layout is 22+70+68 = 160 bytes: zone 0 at 0–21, zone 1 at 22–91 and zone
			// 2 at 92–159; WriteCardData splits the platform data at the same offsets.
			System.arraycopy(tempZERO, 0, readBuffer, 0, tempZERO.length);
			System.arraycopy(tempONE, 0, readBuffer, tempZERO.length, tempONE.length);
			System.arraycopy(tempTWO, 0, readBuffer, tempZERO.length+tempONE.length, tempTWO.length);
			mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBuffer).getBytes());
			
			mLogicReadInfo += "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
			
			bResult = true;
			
		}while(false);
		
		
		
		return bResult;
	}
	/**
	 * 写区内容
	 * 
	 * @return true:写卡成功
	 */
	public boolean WriteCardData()
	{
		boolean bResult = false;
		// Data shorter than 160 bytes, or not convertible, is rejected; bytes beyond 160 are
		// ignored.
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
		do
		{
			if (bWriteCardData == null
					|| bWriteCardData.length < 160)
			{
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_WRITE_ILLEGAL);
				break;
			}
			byte[] dataZoneZero = new byte[22];
			byte[] dataZoneOne = new byte[70];
			byte[] dataZoneTwo = new byte[68];
			System.arraycopy(bWriteCardData, 0, dataZoneZero, 0, dataZoneZero.length);
			System.arraycopy(bWriteCardData, dataZoneZero.length, dataZoneOne, 0, dataZoneOne.length);
			System.arraycopy(bWriteCardData, dataZoneZero.length+dataZoneOne.length, dataZoneTwo, 0, dataZoneTwo.length);

			
			// The first 44 characters are the 22 zone-0 bytes at two hex digits each; both sides
			// are lowercased so a case difference alone does not cause a rewrite.
			String newZeroData = ((String) mLogicWriteInfo.subSequence(0, (dataZoneZero.length)*2)).toLowerCase();
			oldZeroData        = oldZeroData.toLowerCase(); 
			
			if(!oldZeroData.equals(newZeroData))
			{
				// Only zone-0 bytes 2–9 and 14–21 are written back; bytes 0–1 and 10–13 stay as
				// they are on the card.
				byte[]qcCNW = new byte[8];
				System.arraycopy(dataZoneZero, 2, qcCNW, 0, qcCNW.length);
				byte[] qcP2 = new byte[8];
				System.arraycopy(dataZoneZero, 14, qcP2, 0, qcP2.length);
				if(!mOpCard.WriteDataOf102Card(0, 2, qcCNW.length, qcCNW))
				{
					EnumECode.postMessageToWnd(mhWnd,
							EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
					break;
				}
				
				if(!mOpCard.WriteDataOf102Card(0, 14, qcP2.length, qcP2))
				{
					EnumECode.postMessageToWnd(mhWnd,
							EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
					break;
				}
			}
			
			
			
			// Each zone is verified with its key, erased over its length, then written, zone 1
			// before zone 2; a break after zone 1 is written leaves that zone already updated.
			if(!mOpCard.Verify102EzKey(1, ez1Key.length, ez1Key))
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
				break;
			}
			
			if(!mOpCard.EarseEzData(1, 0, dataZoneOne.length))
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
				break;
			}
			
			
			if(!mOpCard.WriteDataOf102Card(1, 0, dataZoneOne.length, dataZoneOne))
			{
			
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
				break;
			}
			
			if(!mOpCard.Verify102EzKey(2, ez2Key.length, ez2Key))
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_VERIFY_FAILED);
				break;
			}
			
			if(!mOpCard.EarseEzData(2, 0, dataZoneTwo.length))
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_ERASE_FAILED);
				break;
			}
			
			if(!mOpCard.WriteDataOf102Card(2, 0, dataZoneTwo.length, dataZoneTwo))
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_ZONE_TWO_WRITE_FAILED);
				break;
			}
			
			
			// The user key changes only after both zones are written, so a failure in any earlier
			// step leaves the card's user key unchanged.
			if(bUpdateKey)
			{
				if(!mOpCard.Update102UserKey(newUserKey.length, newUserKey))
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_CHANGE_FAILED);
					break;
				}
			}
			
			
			EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
			bResult = true;

		} while (false);
		
		return bResult;

	}
	
	
	
	@Override
	public void onHttpResponse(String response)
	{
		// On null the method returns at once, so mbGetWriteInfoOK keeps its previous value and no
		// write data is stored.
		if (response == null)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
			return;
		}

		try
		{
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject gasInfo = new JSONObject(jsonParser);
			int nStatus = gasInfo.getInt("status");

			switch (nStatus)
			{
			case 1:
			{
				JSONObject data = gasInfo.getJSONObject("data");
				mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
				String tempOldKey = data.getString("key1");
				String tempNewKey = data.getString("key2");
				// For example, key1 "1234" and key2 "5678" set bUpdateKey and convert "5678" into
				// newUserKey; when key2 equals key1, nothing is set.
				if(!tempNewKey.equals("") && !tempNewKey.isEmpty())
                {
                    if(!tempOldKey.equals(tempNewKey))
				    {
					 bUpdateKey  = true;
					 newUserKey  = ByteUtil.hexStr2Byte(data.getString("key2"));
				    }
                }
				mWriteLogId = data.getString("writeLogId");
				mbGetWriteInfoOK = true;
				break;
			}
			// getString throws JSONException when "message" is absent, and the catch below handles
			// it.
			default:
			{
				String msg = gasInfo.getString("message").trim();
				if (msg != null && !msg.equals(""))
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
				}
				else
				{
					EnumECode.postMessageToWnd(mhWnd,
							EnumECode.EC_SERVER_DATA_ERROR);
				}
				break;
			}
			}
		} catch (JSONException e)
		{
			// A non-blank exception message is shown as the error text; otherwise the generic JSON
			// error is posted.
			String msg = e.getMessage().trim();
			if (msg != null && !msg.equals(""))
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e
						.getMessage()));
			}
			else
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
			}
		}
	}

	@Override
	public void onHttpException(Exception e)
	{
		// Transport errors are only reported here; mbGetWriteInfoOK is not set, so StartCharge
		// skips writing.
		if (e.getMessage() != null && !e.getMessage().equals(""))
		{
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.setUNDDesc(e.getMessage()));
		}
		else
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		}
	}

	@Override
	public void onHttpKeyResponse(String response)
	{
		if (response == null)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
			return;
		}

		try
		{
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject gasInfo = new JSONObject(jsonParser);
			int nStatus = gasInfo.getInt("status");

			switch (nStatus)
			{
			// regNo is hex text; its bytes replace userKey, which ReadCardData then verifies
			// against the card.
			case 1:
			{
				JSONObject data = gasInfo.getJSONObject("data");
				String UserKey = data.getString("regNo");
				oldUserKey	   = UserKey;
				userKey = ByteUtil.hexStr2Byte(UserKey);
				mbKeyResponse = true;
				break;
			}
			default:
			{
				// Any status other than 1 leaves mbKeyResponse false, so StartCharge stops before
				// reading the card.
				String msg = gasInfo.getString("message").trim();
				if (msg != null && !msg.equals(""))
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
				}
				else
				{
					EnumECode.postMessageToWnd(mhWnd,
							EnumECode.EC_SERVER_DATA_ERROR);
				}
				break;
			}
			}
		} catch (JSONException e)
		{
			String msg = e.getMessage().trim();
			if (msg != null && !msg.equals(""))
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e
						.getMessage()));
			}
			else
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
			}
		}
	}

	@Override
	public void onHttpKeyException(Exception e)
	{
		// A failed key request only posts the message; with mbKeyResponse still false, the charge
		// ends after the key step.
		if (e.getMessage() != null && !e.getMessage().equals(""))
		{
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.setUNDDesc(e.getMessage()));
		}
		else
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		}
	}

}
