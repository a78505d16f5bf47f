/*
 * Issues a new CPU card. It first checks that the card is blank or reusable and reads the card
 * serial and random. When mBuyGasVolume is above zero it also prepares an initial gas load. The
 * server then supplies the key, card number, meter random, price and, in environment "2", the
 * write MAC. OpenCard runs these steps in order, and onHttpResponse fills the fields and sets
 * mbGetWriteInfoOK, which OpenCard checks as soon as sendOpenRequest returns. After that OpenCard
 * writes the gas, the 0A file and the common file.
 */
package com.lantafen.vender;

import com.lantafen.utils.UtilsBeanOpen;
import com.lantafen.utils.UtilsCard;
import com.lantafen.utilsEnum.EnumECode;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UtilsCpuCardOfZRIssue extends AbsIssueCardOfCpu implements IHttpListener {
	private static final String TAG = "CPUIssue";
	
	public UtilsCpuCardOfZRIssue(UtilsBeanOpen object) {
		super(object);
	}
	
	/** 开户*/
	@Override
	public boolean OpenCard() {
		boolean bIssueRtn = false;

		// 判断是否可以开户
		if(!canOpenCard())
			return bIssueRtn; 
		
		// 从COS获得卡序列号和卡随机数信息
		if (!getCPUCardCDNAndRandom())
			return bIssueRtn;
		
		// 非纯开户卡，初始化写入气量
		if (Integer.valueOf(mBuyGasVolume) > 0 ) {
			// mBuyGasVolume is parsed as decimal. A volume of 0 means opening only, so both the
			// gas init and the gas write are skipped.
			if (!InitOpenCardData())
				return bIssueRtn;
		}
		
		// 调用服务器开户接口获取信息
		sendOpenRequest(getIssuePostObject(), this);
		// The writes run in a fixed order: gas (only for a positive volume), then the 0A file
		// built from the server's card number and price, then the card type flag at offset 8. A
		// failure at any step returns false without posting ISSUE_SUCCEED.
		if (mbGetWriteInfoOK) {
			// 非纯开户卡，写入气量
			if (Integer.valueOf(mBuyGasVolume) > 0 ) {
				if (!WriteOpenCardData()) {
					return bIssueRtn;				
				}
			}
			// 写0AFile
			String data = getDistributeCPUCardData();
			if (!writeCPU0AFile(0, data, mWriteCardKey))
				return bIssueRtn;
			// 写公共应用文件——仅改卡类型
			if (!writeCPUCommonFile(8, mFlagOpen, mWriteCardKey))
				return bIssueRtn;
			
			// 开户成功
			EnumECode.postMessageToWnd(mhWnd, EnumECode.ISSUE_SUCCEED);
			bIssueRtn = true;	
		}
		
		return bIssueRtn;
	}
	
	/** 判断卡号是否为空，非空时提示*/
	private boolean isEmpty(String cardNo) {
		boolean bEmpty = false;

		// A number counts as blank when it is null, empty, all zeros or all F in either case. Any
		// other number, for example "1234000000000001", posts the non-empty message and returns
		// false.
		if (cardNo == null
				|| cardNo.equals("")
				|| cardNo.equals("0000000000000000")
				|| cardNo.equals("FFFFFFFFFFFFFFFF") 
				|| cardNo.equals("ffffffffffffffff")) {
			bEmpty = true;
		} else {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_CARDNO_NON_EMPTY);
		}
		
		return bEmpty;
	}

	/**
	 *判断是否可以开户
	 */
		private boolean canOpenCard() {
			boolean bOpenRtn = false;
			
			// 读取卡信息
			Hashtable<String, String> mapReadCardData = mOpCard.ReadCPUCardInfo(mhWnd);
			// When nothing can be read, the card is treated as blank and may be opened. Type 30
			// may always be opened and type 31 never; every other type depends on isEmpty.
			if (mapReadCardData == null) { // 空卡
				bOpenRtn = true;
			} else { 
				// 检测卡类型
				int nCardType = Integer.valueOf(mapReadCardData.get("CardType"), 16);
				String readCardNo = mapReadCardData.get("CardNo");
				
				switch (nCardType) {
				case 17: {
					// 判断卡号是否为空
					bOpenRtn = isEmpty(readCardNo);
					break;
				}
				case 18: {
						// 判断卡号是否为空
						bOpenRtn = isEmpty(readCardNo);
					break;
				}
				case 16: {
					 // 判断卡号是否为空
						bOpenRtn = isEmpty(readCardNo);
					break;
				}
				case 30:{
					bOpenRtn = true;
					break;
				}
				case 31:{ // 不可开户
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EISS_CPU_1F);
					break;
				}
				default: {
					// 判断卡号是否为空
					bOpenRtn = isEmpty(readCardNo);
					break;
				}
				}
			}
			return bOpenRtn;
		}
		
		private boolean InitOpenCardData() {
			boolean bInitRtn = false;
		
			String strTID = mOpCard.GetTerminalID();
			
			// The result goes into mInitLoadInfo, and a null or empty result fails the same way as
			// the charging init.
			mInitLoadInfo = mOpCard.InitWriteCPUCardGas(mhWnd, Integer.valueOf(mBuyGasVolume), strTID);
			if (mInitLoadInfo == null || "".equals(mInitLoadInfo)) {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_INIT_ERR);
			} else {
				bInitRtn = true;
			}
			
			return bInitRtn;
		}
		
		/**
		 * 写卡数据
		 */
		public boolean WriteOpenCardData() {
			boolean bWriteRtn = false;
		
			// 写卡
			int nRtnWriteCode = mOpCard.WriteCPUCardGas(mhWnd, mDateMac2, mWriteCardKey, mNewGasRandom);
		
			// There is no -2 recovery branch here, so -2 is reported as an unknown write error.
			switch (nRtnWriteCode) {
			case 0:	{// 写卡正常
				bWriteRtn = true;
				break;
			}
			case -1: {
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_MAC_ERR);
				break;
			} 
			default: {// 未知错误
				EnumECode.postMessageToWnd(mhWnd, EnumECode.ECHG_CPU_WRITE_UNKNOW_ERR);		
				break;
			}
			}
			
			return bWriteRtn;
		}
		
		/**
		 * 派卡时，更新卡内区域 = 固定头+卡号+气种标识+固定数据+随机数(全0)+气价
		 */
		private String getDistributeCPUCardData() {
			// The price is multiplied by 10000, rounded, turned into lowercase hex and padded to
			// 8 chars: "2.5" gives 25000, then "61a8", then "000061a8".
			String strPrice = UtilsCard.addZeroForNum(Integer.toHexString((int)Math.round(Double.parseDouble(mPriceOfOpenCard)*10000)), 8);
			// The random part of the data is twelve "0" characters.
			String strNewGasRandom = UtilsCard.addZeroForNum("0", 12);
			// The total length depends on mCardNo and mFlagGasType, so both must come in the width
			// the card layout expects.
			String data = "100000ffffffffffffffffff" + mCardNo + mFlagGasType +
					"ffffffffffffffffffffffffffff000000000000" + strNewGasRandom + strPrice;
			return data;
		}
		
		private boolean getCPUCardCDNAndRandom() {
			String[] str = {""};
			// The one-element array serves as an out parameter. mCsnRandom is updated only when
			// the call returns true.
			boolean bCDNRtn = mOpCard.GetCDNAndRandom(mhWnd, str);
			if (bCDNRtn) {
				mCsnRandom = str[0];
			}
		
			return bCDNRtn;
		}
		
		//公共应用文件写入
		private boolean writeCPUCommonFile(int offset, String data, String WriteCardKey) {
			return mOpCard.WriteCPUCommonFile(mhWnd, offset, data, WriteCardKey);
		}
		
		//写入0AFile文件
		private boolean writeCPU0AFile(int offset, String data, String WriteCardKey) {
			return mOpCard.WriteCPU0AFile(mhWnd, offset, data, WriteCardKey);
		}

	
	@Override
	public void onHttpResponse(String response) {
		if (response == null) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_NULL);
		} else {
			try {
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject gasInfo = new JSONObject(jsonParser);

				int nStatus = gasInfo.getInt("status");
				switch (nStatus) {
					case 1: {
						JSONObject data = gasInfo.getJSONObject("data");
						mWriteCardKey = data.getString("userKey");
						mCardNo = data.getString("cardNo");
						mNewGasRandom = data.getString("gasRandom");
						mPriceOfOpenCard = data.getString("price");
						// writeStr is read only when mEnvir is "2"; in any other environment
						// mDateMac2 keeps its earlier value. mPriceOfOpenCard set here is what
						// getDistributeCPUCardData later converts.
						if (mEnvir.equals("2")) {
							mDateMac2 = data.getString("writeStr");
						}
						mbGetWriteInfoOK = true;
						break;
					}
					default: {
						String msg = gasInfo.getString("msg").trim();			
						if (msg == null || msg.equals("")) {
							EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_DATA_ERROR);
						} else {
							EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(msg));
						}
						break;
					}
				}
	
			} catch (JSONException e) {
				String msg = e.getMessage().trim();
				if (msg != null && !msg.equals("")) {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
				} else {
					EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_JSON_ERROR);
				}
			}						
		}
	}

	@Override
	public void onHttpException(Exception e) {
		if (e.getMessage()!= null && (!e.getMessage().equals(""))) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.setUNDDesc(e.getMessage()));
		} else {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_SERVER_EXP);
		}
	}
}
