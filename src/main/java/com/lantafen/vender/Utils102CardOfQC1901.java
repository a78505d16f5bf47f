/*
 * Reads a 102-type gas card, sends its contents to a server, and writes the server's reply back
 * onto the card. StartCharge runs the steps in order: a lock check, deriving a two-byte user key
 * with ReadPassWord, then verifying that key and reading zones 0 to 2 plus the two zone keys. Next
 * comes a charge request whose reply arrives in onHttpResponse, then one of two write routines
 * chosen by the current factory, and finally a notice with the outcome. The fields userKey,
 * ez1Key, ez2Key and m_TwoAreaKey, with the inherited mLogicWriteInfo, carry state between these
 * steps, so each write routine relies on the earlier reads and the reply having run on the same
 * instance.
 */
package com.lantafen.vender;

import com.lantafen.utils.Entrance;
import com.lantafen.utils.UtilsBeanCharge;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;
import com.cdqckj.pwd.ReadPassWord;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils102CardOfQC1901 extends AbsChargeCardOfLogic implements
		IHttpListener {
	private static final String TAG = "QC1901Card";
	/**
	 * Holds "key2" from the last successful server reply; while it is empty, the write routines
	 * append the default tail "01000000" instead of a key tail.
	 */
	private String m_TwoAreaKey = "";
	//添加用于处理改变密钥的标志
	private final byte[] keyChangeMarker={0x00,0x01};
	//当前卡中用户密钥
	private byte[] userKey = new byte[2];
	//用于保存新指令中用户密钥，以便旧卡修改密钥
	private byte[] newUserKey=new byte[2];
	/**
	 * Keys for zones 1 and 2, six and four bytes, filled by ReadCardData through GetEzKey and
	 * verified again before each zone is erased in the write routines.
	 */
	private byte[] ez1Key = new byte[6];
	private byte[] ez2Key = new byte[4];

	public Utils102CardOfQC1901(UtilsBeanCharge object) {
		super(object);
	}

	@Override
	public boolean StartCharge() {
		boolean bChargeRtn = false;

		// The do-while(false) lets any failed step break out; the notice below is sent only once
		// the card has been checked and read, never after an early break.
		do {
			if (!IsCardAvailable())
				break;

			if (!getUserKey())
				break;
			if (!ReadCardData())
				break;

			// This object is the listener, so onHttpResponse or onHttpException receives the reply
			// and sets mLogicWriteInfo, m_TwoAreaKey and mbGetWriteInfoOK.
			sendChargeRequest(this.getPostObject(), this);
			// The flag is read right after the request call, so a write runs only if
			// onHttpResponse has set it by this point.
			if (mbGetWriteInfoOK) {
				if (Entrance.mCurFactory == EnumFactory.FTY_ZHEXING)
					bChargeRtn = WriteCardDataZX();
				else
					bChargeRtn = WriteCardData();
			}
			// Sent for both outcomes, carrying whether the card write succeeded.
			sendNoticeRequest(this.getNoticeObject(bChargeRtn));
		} while (false);
		return bChargeRtn;
	}

	public boolean IsCardAvailable() {
		boolean result = false;
		byte[] bCounter = new byte[1];

		do {
			// Reads one byte at offset 0x0c of zone 0, which this code treats as a counter.
			if (!mOpCard.ReadDataOf102Card(0, 0x0c, bCounter.length, bCounter)) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_READ_FAILED);
				break;
			}

			// Only the high nibble counts: 0x70 gives 0x70 and passes, while 0x0F gives 0 and the
			// card is reported locked.
			int nCounter = ((int) bCounter[0] & 0xF0) & 0xFF;
			if (nCounter == 0) {
				EnumECode.postMessageToWnd(mhWnd,
						EnumECode.ECHG_102_CARD_LOCKED);
				break;
			}

			result = true;
		} while (false);

		return result;
	}

	private boolean IsSubmit() {
		boolean result = false;
		byte[] bBalance = new byte[2];
		String msg;
		do {
			// Reads two bytes at offset 1 of zone 1 and compares their hex text below.
			boolean bReadRtn = mOpCard.ReadDataOf102Card(1, 0x01, bBalance.length, bBalance);
			if (!bReadRtn) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
				break;
			}

			String strBalance = new String(UtilsCard.byteToHexStringWOT(bBalance).getBytes());// 16进制转字符串
			// The comparison ignores case, so "8AFF" also matches; only the first branch returns
			// true, and the other two post a message and return false.
			if(strBalance.trim().compareToIgnoreCase("8aff")==0) {
				result = true; //旧卡第一次写卡
			}else if(strBalance.trim().compareToIgnoreCase("8af4")==0) {
				msg = "燃气卡内有余气,请先上表再购气";
				EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(msg));
			}else {
				msg = "燃气卡有问题，请到移步营业厅处理";
				EnumECode.postMessageToWnd(mhWnd,EnumECode.setUNDDesc(msg));
			}
		} while (false);

		return result;
	}

	@SuppressWarnings("unused")
	private String GetCardNo() {
		byte[] bCardNo = new byte[4];
		String cardNo;
		do {
			// Four bytes at offset 6 of zone 0; a failed read returns an empty string rather than
			// null.
			boolean bReadRtn = mOpCard.ReadDataOf102Card(0, 0x06, bCardNo.length, bCardNo);
			if (!bReadRtn) {
				EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_102_READ_FAILED);
				cardNo = "";
				break;
			}
			cardNo = new String(UtilsCard.byteToHexStringWOT(bCardNo).getBytes());// 16进制转字符串
		}while(false);
		return cardNo;
	}
	
	public boolean getUserKey() {
		boolean result = false;
		
		byte[] cardNumber=new byte[8];
		// Four 0xFF bytes fill the gap between the card number and the protection data in the
		// buffer passed to ReadPassWord.
		byte[] pwAndcounter={(byte) 0xff,(byte)0xff,(byte)0xff,(byte)0xff};
		byte[] cardProtectData=new byte[8];
		byte[] keyBuffer={0x00,0x00,0x00,0x00,0x00,0x00};
		/*读零区从第2字节起的8个字节卡号*/
		if(!mOpCard.ReadDataOf102Card(0,2,8,cardNumber)){
			EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_102_READ_FAILED);
			return result;
		}
		/*从零区的14-21字节读取的作用是读取两种热值的系数和卡识别码*/
		if(!mOpCard.ReadDataOf102Card(0,14,8,cardProtectData)){
			EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_102_READ_FAILED);
			return result;
		}
		// Layout: bytes 0-7 card number, 8-11 the 0xFF block, 12-19 zone 0 bytes 14-21; 20 bytes
		// in all, turned into hex text.
		byte[] QCData=new byte[20];
		System.arraycopy(cardNumber, 0, QCData, 0, cardNumber.length);
		System.arraycopy(pwAndcounter, 0, QCData, cardNumber.length,pwAndcounter.length);
		System.arraycopy(cardProtectData, 0, QCData, cardNumber.length+pwAndcounter.length, cardProtectData.length);
		String temp = UtilsCard.byteToHexStringWOT(QCData);
		// ReadPassWord writes into keyBuffer; only its first two bytes become userKey, and any
		// status other than 0 or 1 fails.
		int keyStatus=ReadPassWord.ReadPassWord(temp, keyBuffer);
		/*返回0表示正确，返回1表示过期。过期也照常使用得了*/
		if((keyStatus==0)||(keyStatus==1)){
			userKey[0]=keyBuffer[0];
			userKey[1]=keyBuffer[1];
			result=true;
		}else{
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_USERKEY_GET_FAILED);
		}
		return result;
	}

	public boolean ReadCardData() {
		boolean result = false;
		/* 获取零区信息-定长数据 */
		byte[] qc22 = new byte[22];
		/* 获取一区信息-定长数据 */
		byte[] qc70 = new byte[70];
		/* 获取二区信息-定长数据 */
		byte[] qc68 = new byte[68];
		/* 零区+一区+二区 */
		byte[] qinCData160 = new byte[160];
		//和老卡交互，此时需要密钥验证。
		if (!mOpCard.Verify102UserKey(userKey.length, userKey)) {
			EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
			return result;
		}
		// Reads happen only after the user key verifies, so getUserKey must already have filled
		// userKey.
		if (!mOpCard.ReadDataOf102Card(0, 0, qc22.length, qc22)) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
			return result;
		}
		if (!mOpCard.ReadDataOf102Card(1, 0, qc70.length, qc70)) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
			return result;
		}
		if (!mOpCard.ReadDataOf102Card(2, 0, qc68.length, qc68)) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
			return result;
		}

		// The zone keys are kept in fields because both write routines verify them again before
		// erasing zones 1 and 2.
		if (!mOpCard.GetEzKey(1, ez1Key.length, ez1Key)) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
			return result;
		}
		if (!mOpCard.GetEzKey(2, ez2Key.length, ez2Key)) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_102_READ_FAILED);
			return result;
		}

		/* 字符串形式的160字节卡数据 */
		System.arraycopy(qc22, 0, qinCData160, 0, qc22.length);
		// Zone 1 starts at byte 22 and zone 2 at byte 92 of the combined buffer, the same offsets
		// the write routines slice from the server data.
		System.arraycopy(qc70, 0, qinCData160, qc22.length, qc70.length);
		System.arraycopy(qc68, 0, qinCData160, qc22.length + qc70.length,
				qc68.length);

		// This hex text of the 160 read bytes is the card image sent to the server.
		mLogicReadInfo = new String(UtilsCard.byteToHexStringWOT(qinCData160)
				.getBytes());// 16进制转字符串
		result = true;
		return result;
	}

	public boolean WriteCardData(){
		boolean result=false;
		//追加二区密钥，无密钥时追加默认值
		if(!m_TwoAreaKey.equals(""))
		mLogicWriteInfo += "00" + m_TwoAreaKey + "00";
	    else
	    mLogicWriteInfo += "01000000";
		/* 16进制字符串转字节数组 */
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo
				.trim());
		// Example: with key2 "AB12" the tail is 00 AB 12 00, so tempWCPW[0] is 0x00, matching
		// keyChangeMarker[0], and the new key is AB 12; the default tail 01 00 00 00 leaves the
		// user key unchanged.
		if (bWriteCardData == null || bWriteCardData.length < 164) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_WRITE_ILLEGAL);
			// The tail after the first 160 bytes is read as the key-change block, so the decoded
			// data must hold at least 164 bytes. With a 160-byte server payload, the tail is
			// exactly the suffix appended above.
			return result;
		}
		/* 160字节卡数据，其后4字节为改密码标志及新密钥 */
		byte[] tempW = new byte[160];
		// Only the first three tail bytes are used: a marker and two key bytes; the fourth is
		// ignored.
		byte[] tempWCPW = new byte[4];

		System.arraycopy(bWriteCardData, 0, tempW, 0, tempW.length);
		System.arraycopy(bWriteCardData, tempW.length, tempWCPW, 0,
				tempWCPW.length);

		
		/* 09区 */
		byte[] qcCNW = new byte[8];
		// Bytes 2-9 go back to zone 0 offset 2; bytes 0-1, 10-15 and 18-21 of the server data are
		// never written to the card.
		System.arraycopy(tempW, 2, qcCNW, 0, qcCNW.length);

		/* 10区 */
		byte[] qcP2 = new byte[2];
		// Two bytes at zone 0 offset 16, inside the 14-21 range that getUserKey read as protection
		// data.
		System.arraycopy(tempW, 16, qcP2, 0, qcP2.length);

		/* 11区 */
		byte[] qcOne70 = new byte[70];
		System.arraycopy(tempW, 22, qcOne70, 0, qcOne70.length);

		/* 12区 */
		byte[] qcTwo68 = new byte[68];
		System.arraycopy(tempW, 92, qcTwo68, 0, qcTwo68.length);

		/* 擦除卡内09区数据 */
		if (!mOpCard.EarseEzData(0, 2, 8)) {
			// Every step returns false at once with no rollback, so erases and writes already done
			// stay on the card.
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_PUBLIC_ERASE_FAILED);
			return result;
		}
		/* 09区**********************************************************************/
		/* 写入卡内09区数据 */
		if (!mOpCard.WriteDataOf102Card(0, 2, qcCNW.length, qcCNW)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
			return result;
		}
		
		
		
		/* 擦除卡内10区数据两种热值系数 */
		if (!mOpCard.EarseEzData(0, 16, 2)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_PUBLIC_ERASE_FAILED);
			return result;
		}

		/* 10区**********************************************************************/
		/* 写入卡内10区数据 */
		if (!mOpCard.WriteDataOf102Card(0, 16, qcP2.length, qcP2)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
			return result;
		}
		
		
		
		/* 认证一区扇区密钥1 */
		if (!mOpCard.Verify102EzKey(1, ez1Key.length, ez1Key)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
			return result;
		}
		/* 擦除卡内一区数据 */
		if (!mOpCard.EarseEzData(1, 0, 70)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
			return result;
		}
		/* 一区**********************************************************************/
		/* 写入卡内一区数据 */
		if (!mOpCard.WriteDataOf102Card(1, 0, qcOne70.length, qcOne70)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
			return result;
		}
		
		/* 认证二区扇区密钥2 */
		if (!mOpCard.Verify102EzKey(2, ez2Key.length, ez2Key)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_TWO_VERIFY_FAILED);
			return result;
		}
		/* 擦除卡内二区数据 */
		if (!mOpCard.EarseEzData(2, 0, 68)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_TWO_ERASE_FAILED);
			return result;
		}
		/* 二区**********************************************************************/
		/* 写入卡内二区数据 */
		if (!mOpCard.WriteDataOf102Card(2, 0, qcTwo68.length, qcTwo68)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_TWO_WRITE_FAILED);
			return result;
		}
		//旧卡修改密钥部分，如果判断是改密钥
		if(tempWCPW[0]==keyChangeMarker[0]){
			//修改密钥为新指令下发的值。
			newUserKey[0]=tempWCPW[1];
			newUserKey[1]=tempWCPW[2];
			// The key change runs last, after all three zones are written, and only when the
			// marker byte equals 0x00.
			if (!mOpCard.Update102UserKey(newUserKey.length, newUserKey)) {
				EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_102_USERKEY_CHANGE_FAILED);
				return result;
			}
		}
		/* 充值成功 */
		EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
		// Success means every erase and write passed and, when asked for, the key change too.
		result = true;
		return result;
	}
	/**
	 * Same slicing and tail handling as WriteCardData, but steps run in another order: zone 0
	 * offset 2 is written without an erase, and zones 1 and 2 are both erased before either is
	 * written.
	 */
	private boolean WriteCardDataZX() {
		boolean result=false;
		//追加二区密钥，无密钥时追加默认值
		if(!m_TwoAreaKey.equals(""))
		mLogicWriteInfo += "00" + m_TwoAreaKey + "00";
	    else
	    mLogicWriteInfo += "01000000";
		/* 16进制字符串转字节数组 */
		byte[] bWriteCardData = UtilsCard.hexString2HexBytes(mLogicWriteInfo
				.trim());
		if (bWriteCardData == null || bWriteCardData.length < 164) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_WRITE_ILLEGAL);
			return result;
		}
		/* 160字节卡数据，其后4字节为改密码标志及新密钥 */
		byte[] tempW = new byte[160];
		byte[] tempWCPW = new byte[4];

		System.arraycopy(bWriteCardData, 0, tempW, 0, tempW.length);
		System.arraycopy(bWriteCardData, tempW.length, tempWCPW, 0,
				tempWCPW.length);

		
		/* 09区 */
		byte[] qcCNW = new byte[8];
		System.arraycopy(tempW, 2, qcCNW, 0, qcCNW.length);

		/* 10区 */
		byte[] qcP2 = new byte[2];
		System.arraycopy(tempW, 16, qcP2, 0, qcP2.length);

		/* 11区 */
		byte[] qcOne70 = new byte[70];
		System.arraycopy(tempW, 22, qcOne70, 0, qcOne70.length);

		/* 12区 */
		byte[] qcTwo68 = new byte[68];
		System.arraycopy(tempW, 92, qcTwo68, 0, qcTwo68.length);
		/* 写入卡内09区数据 */
		if (!mOpCard.WriteDataOf102Card(0, 2, qcCNW.length, qcCNW)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
			return result;
		}
		/* 擦除卡内10区数据两种热值系数 */
		if (!mOpCard.EarseEzData(0, 16, 2)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_PUBLIC_ERASE_FAILED);
			return result;
		}


		/* 写入卡内10区数据 */
		if (!mOpCard.WriteDataOf102Card(0, 16, qcP2.length, qcP2)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_PUBLIC_WRITE_FAILED);
			return result;
		}
		/* 认证一区扇区密钥1 */
		if (!mOpCard.Verify102EzKey(1, ez1Key.length, ez1Key)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_ONE_VERIFY_FAILED);
			return result;
		}
		/* 擦除卡内一区数据 */
		if (!mOpCard.EarseEzData(1, 0, 70)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_ONE_ERASE_FAILED);
			return result;
		}

		/* 认证二区扇区密钥2 */
		if (!mOpCard.Verify102EzKey(2, ez2Key.length, ez2Key)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_TWO_VERIFY_FAILED);
			return result;
		}
		/* 擦除卡内二区数据 */
		if (!mOpCard.EarseEzData(2, 0, 68)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_TWO_ERASE_FAILED);
			return result;
		}
		// The user key is verified again after both erases and before the zone 1 and zone 2
		// writes.
		if (!mOpCard.Verify102UserKey(userKey.length, userKey)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_USERKEY_VERIFY_FAILED);
			return result;
		}
		/* 写入卡内一区数据 */
		if (!mOpCard.WriteDataOf102Card(1, 0, qcOne70.length, qcOne70)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_ONE_WRITE_FAILED);
			return result;
		}
		/* 写入卡内二区数据 */
		if (!mOpCard.WriteDataOf102Card(2, 0, qcTwo68.length, qcTwo68)) {
			EnumECode.postMessageToWnd(mhWnd,
					EnumECode.ECHG_102_ZONE_TWO_WRITE_FAILED);
			return result;
		}
		//旧卡修改密钥部分，如果判断是改密钥
		if(tempWCPW[0]==keyChangeMarker[0]){
			//修改密钥为新指令下发的值。
			newUserKey[0]=tempWCPW[1];
			newUserKey[1]=tempWCPW[2];
			if (!mOpCard.Update102UserKey(newUserKey.length, newUserKey)) {
				EnumECode.postMessageToWnd(mhWnd,EnumECode.ECHG_102_USERKEY_CHANGE_FAILED);
				return result;
			}
		}
		/* 充值成功 */
		EnumECode.postMessageToWnd(mhWnd, EnumECode.CHARGE_SUCCEED);
		result = true;
		return result;
	}

	@Override
	public void onHttpResponse(String response) {
		// A null reply leaves mbGetWriteInfoOK untouched, so StartCharge skips the write.
		if( response== null ) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
			return;
		}
		
		try {
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject gasInfo = new JSONObject(jsonParser);
			
			// getInt throws JSONException if "status" is absent or not a number, which lands in
			// the catch below.
			int nStatus = gasInfo.getInt("status");
			switch (nStatus) {
			case 1:// 请求成功
				JSONObject data = gasInfo.getJSONObject("data");
				// The flag is set only after all three fields are read, so a missing "key2" or
				// "writeLogId" throws first and leaves it unset.
				mLogicWriteInfo = data.getString("toWriteOrdersAutoResult");
				m_TwoAreaKey = data.getString("key2");
				mWriteLogId = data.getString("writeLogId");
				mbGetWriteInfoOK = true;
				break;

			default:
				// getString throws when "msg" is absent, so that case is reported through the
				// exception message below.
				String msg = gasInfo.getString("msg").trim();
				if(msg != null && !msg.equals(""))
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg) );
				else
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
				break;
			}
		} catch (JSONException e) {
			// Shows the parser's message when it has text, else a generic JSON error code.
			String msg = e.getMessage();
			if(msg != null && !msg.trim().equals(""))
				EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
			else
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
		}
	}

	@Override
	public void onHttpException(Exception e) {
		// Shows the exception's message when non-empty, else a generic server error code;
		// mbGetWriteInfoOK is not set here.
		if( e.getMessage() != null && !e.getMessage().equals("") )
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		else
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
	}
}
