/*
 * Runs one gas-card recharge for a 442 card. It checks the card type and the card's counter, reads
 * the 256 data bytes as hex and sends them to the server through the base class. If the server's
 * reply supplies write data and two keys, it verifies the card with the first key, writes both
 * 128-byte halves and changes the card key to the second. The reply arrives through
 * onHttpResponse, which fills the inherited write fields and mbGetWriteInfoOK, and StartCharge
 * reads these back. Each failure is posted to mhWnd through EnumECode and ends as a false result.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils442CardOfDDSK extends AbsChargeCardOfLogic implements IHttpListener
{
	private static final String TAG = Utils442CardOfDDSK.class.getSimpleName();

	/**
	 * Hex strings taken from key1 and key2 of the server reply; they start empty and only a status
	 * 1 reply replaces them.
	 */
	private String m_keyOne = "";
	private String m_keyTwo = "";

	public Utils442CardOfDDSK(UtilsBeanCharge object)
	{
		super(object);
	}

	@Override
	public boolean StartCharge()
	{
		boolean bChargeRtn = false;

		if (!mOpCard.CheckCard442())
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_TYPE_NOT_MATCH);;
		}
		else if (!IsCardAvailable())
		{

		}
		else if (!ReadCardData())
		{

		}
		else
		{
			// Passing this makes this object the listener. mbGetWriteInfoOK is tested right after
			// the call returns, so the card is written only if the reply has set that flag by
			// then.
			sendChargeRequest(getPostObject(), this);
			if (mbGetWriteInfoOK)
				bChargeRtn = WriteCardData();
			// The notice goes out whether or not the write ran; a skipped or failed write is
			// reported as false.
			sendNoticeRequest(getNoticeObject(bChargeRtn));
		}

		return bChargeRtn;
	}

	/**
	 * 验证卡是否可用
	 * 
	 * @return
	 */
	public boolean IsCardAvailable()
	{
		boolean bRtn = false;

		// 验证当前卡状态是否可用
		final byte[] bCounter = new byte[1];
		boolean bRead = mOpCard.ReadCounter(bCounter);
		if (!bRead)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_ERR_COUNTER_FAILED);
		}
		else
		{
			// A counter byte of zero is treated as a locked card; any other value, negative bytes
			// included, passes.
			if (bCounter[0] == 0)
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CARD_LOCKED);
			}
			else
			{
				bRtn = true;
			}
		}

		return bRtn;
	}

	/**
	 * 判断卡是否已上表
	 * 
	 * @return
	 */
	private boolean IsSubmit()
	{
		boolean bRtn = false;

		byte[] bBuyFlag = new byte[1];
		// One byte is read and compared in its two-digit hex form. Only "00" returns true; every
		// other value posts a message and returns false.
		boolean bReadRtn = mOpCard.ReadDataOf442Card(0x27, 1, bBuyFlag);
		if (!bReadRtn)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
		}
		else
		{
			String strBalance = new String(UtilsCard.byteToHexStringWOT(bBuyFlag).getBytes());
			// 33代表余气,存在问题无法上表
			if (strBalance.trim().compareToIgnoreCase("33") == 0)
			{
				String msg = "燃气卡内有余气,请先上表再购气";
				EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
			}
			else if (strBalance.trim().compareToIgnoreCase("00") == 0)
			{
				bRtn = true;
			}
			// 其它值代表卡存在问题,无法上表
			else
			{
				String msg = "燃气卡有问题，请到移步营业厅处理";
				EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
			}
		}

		return bRtn;
	}

	/**
	 * 获取卡号
	 * 
	 * @return
	 */
	private String GetCardNo()
	{
		final byte[] bCardNo = new byte[7];
		final boolean bReadRtn = mOpCard.ReadDataOf442Card(0xA1, bCardNo.length, bCardNo);
		if (!bReadRtn)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
			return "";
		}

		// Seven bytes give a 14-character hex card number; a failed read posts the error and
		// returns an empty string instead.
		return new String(UtilsCard.byteToHexStringWOT(bCardNo).getBytes());
	}

	/**
	 * 读卡操作
	 * 
	 * @return
	 */
	public boolean ReadCardData()
	{
		boolean bRtn = false;
		final byte[] readBufferOne = new byte[128];
		final byte[] readBufferTwo = new byte[128];
		final byte[] readBufferTotal = new byte[128 * 2];

		// The 256 bytes are read as two 128-byte blocks at offsets 0 and 128; if either read
		// fails, nothing is stored.
		boolean bReadRtn = mOpCard.ReadDataOf442Card(0, 128, readBufferOne);
		if (!bReadRtn)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
		}
		else
		{
			bReadRtn = mOpCard.ReadDataOf442Card(128, 128, readBufferTwo);
			if (!bReadRtn)
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_READ_FAILED);
			}
			else
			{
				// 拼接读卡记录
				System.arraycopy(readBufferOne, 0, readBufferTotal, 0, readBufferOne.length);
				System.arraycopy(readBufferTwo, 0, readBufferTotal, readBufferOne.length, readBufferTwo.length);

				// The 256 bytes become 512 hex characters, and the "@DDSK" suffix makes the stored
				// text 517 characters long.
				mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(readBufferTotal).getBytes());
				mLogicReadInfo = mLogicReadInfo + "@DDSK"; 
				mOperType = "0";// 操作类型: 读卡
				// 读卡成功标记
				bRtn = true;
			}
		}

		return bRtn;
	}

	/**
	 * 写卡操作, 写卡前先读卡,待相关参数处理好后进行写卡
	 * 
	 * @return
	 */
	public boolean WriteCardData()
	{
		boolean bRtn = false;
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo.trim());
		byte[] bKeyOne = UtilsCard.hexString2HexBytes(m_keyOne.trim());
		byte[] bKeyTwo = UtilsCard.hexString2HexBytes(m_keyTwo.trim());
		// A null from any decode, or write data under 256 bytes, stops here before the card is
		// touched.
		if (bWriteCardData == null || bWriteCardData.length < 256 || bKeyOne == null || bKeyTwo == null)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_ILLEGAL);
		}
		else
		{
			final byte[] bWriteCardDataOne = new byte[128];
			// The write data must decode to at least 256 bytes: bytes 0-127 go to offset 0 and
			// bytes 128-255 to offset 128.
			System.arraycopy(bWriteCardData, 0, bWriteCardDataOne, 0, 128);

			final byte[] bWriteCardDataTwo = new byte[128];
			System.arraycopy(bWriteCardData, 128, bWriteCardDataTwo, 0, 128);

			// The key is verified before any write, so a rejected first key leaves the card
			// untouched.
			boolean bChangeRtn = mOpCard.VerifyPSW(0x03, bKeyOne);
			if (!bChangeRtn)
			{
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_VERIFY_FAILED);
			}
			else
			{
				// 写扇区1操作
				bChangeRtn = mOpCard.WriteDataOf442Card(0, 128, bWriteCardDataOne);
				if (!bChangeRtn)
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
				}
				else
				{
					// 写扇区2操作
					bChangeRtn = mOpCard.WriteDataOf442Card(128, 128, bWriteCardDataTwo);
					// If this second write fails, the first 128 bytes are already on the card and
					// the key is not changed.
					if (!bChangeRtn)
					{
						EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_WRITE_FAILED);
					}
					else
					{
						// 数据密钥与修改后的密钥一致时,修改密钥动作不执行
						if (!Arrays.equals(bKeyOne, bKeyTwo))
						
						{
							// 修改密钥
							bChangeRtn = mOpCard.UpdatePSW(0x03, bKeyTwo);
							// The key change only runs after both halves are written. If it fails,
							// the card holds the new data under the old key while false is
							// returned.
							if (!bChangeRtn)
							{
								EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_442_CHANGE_FAILED);
							}
							else
							{
								bRtn = true;
							}
						}
						else
						{
							bRtn = true;
						}

						if (bRtn)
						{
							EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);	
						}
					}
				}
			}
		}

		return bRtn;
	}

	@Override
	public void onHttpResponse(String response)
	{
		if (response == null)
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
		}
		else
		{
			try
			{
				final JSONTokener jsonParser = new JSONTokener(response);
				final JSONObject gasInfo = new JSONObject(jsonParser);
				final int nStatus = gasInfo.getInt("status");
				switch (nStatus)
				{
				case 1:
					JSONObject data = gasInfo.getJSONObject("data");
					// Each getString throws JSONException when its key is absent. Fields assigned
					// before that key keep their new values, but mbGetWriteInfoOK is set last, so
					// it stays false.
					mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
					m_keyOne = data.getString("key1");
					m_keyTwo = data.getString("key2");
					mWriteLogId = data.getString("writeLogId");
					mbGetWriteInfoOK = true;
					break;
				default:
					// If the "message" key is missing, JSONException is thrown and handled by the
					// catch below.
					String msg = gasInfo.getString("message").trim();
					if (msg != null && !msg.equals(""))
					{
						EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
					}
					else
					{
						EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);;
					}
					break;
				}
			}
			catch (JSONException e)
			{
				// The exception's own message is posted when it has text; otherwise EC_JSON_ERROR
				// is posted.
				String msg = e.getMessage().trim();
				if (msg != null && !msg.equals(""))
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
				}
				else
				{
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);;
				}
			}
		}
	}

	@Override
	public void onHttpException(Exception e)
	{
		// Posts the exception text when it is non-empty; otherwise it posts the generic
		// server-exception code.
		if (e.getMessage() != null && !e.getMessage().equals(""))
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		}
		else
		{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);;
		}
	}
}
