/*
 * Wraps the point-of-sale smart card driver from PosManager for two kinds of card: contact cards
 * in slots 0 to 2, chosen by the low nibble of CardNo, and SLE4442 memory cards through one shared
 * static sle4442 handle. IccInit_Api powers a slot up and sets its mIcOpenFlag entry, which
 * IccIsoCommand_Api requires and IccPowerOff_Api clears. Memory-card calls use sle4442 after
 * MemIccPowerOn_Api or MemIccCheck_Api has created it. Most calls return 0 for success and 1 for
 * failure, and a driver open result of -112 is accepted alongside 1. mAutoFlag, set by
 * IccInit_Api, decides whether IccIsoCommand_Api follows 61xx, 6Cxx and 6283 status words with
 * further commands.
 */
package com.lantafen.BaseHTXX;

import android.util.Log;

import cn.com.lornelix.PosManager;
import cn.com.lornelix.SLE4442;
import cn.com.lornelix.SmartCard;

import com.melmerio.trans.api.SystemApi;
import com.melmerio.trans.api.jni.C;
import com.melmerio.trans.api.struct.ApduResp;
import com.melmerio.trans.api.struct.ApduSend;
import com.melmerio.trans.api.struct.MemCardInfo;
import com.melmerio.trans.api.struct.MemCardOut;
import com.melmerio.trans.api.struct.MemCardPwd;
import com.melmerio.utils.ByteUtils;

public class Ic_Api {
	static final String TAG = "MS_INFO";
	/**
	 * Sizes mIcOpenFlag; the slot checks accept 0 to 2.
	 */
	static final int MAXPORT = 3;
	/**
	 * Set to 1 by IccInit_Api when bit 0x80 of VccMode is clear, which enables the follow-up loop
	 * in IccIsoCommand_Api.
	 */
	private static int mAutoFlag = 0;
	/**
	 * Low two CLA bits reused as the CLA of generated GET RESPONSE commands, or 0 for other
	 * classes.
	 */
	static byte g_autosend = 0;
	static SmartCard mIcM = PosManager.create().smartCard();
	/**
	 * Nonzero for a slot only after IccInit_Api powered it up, until IccPowerOff_Api clears it.
	 */
	static int[] mIcOpenFlag = new int[MAXPORT];
	/**
	 * Stays null until a power-on call creates it, and is set back to null by MemIccPowerOff_Api.
	 */
	private static SLE4442 sle4442;
	
	//卡片类型代码定义
	public final static int AT24C02=9;
	public final static int CPUCARD=7;
	public final static int SLE44X2=4;
	public final static int AT88C1608=3;
	public final static int AT88SC102=1;
	
	
	/**
	 * Keeps the slot in the low nibble and drops the upper bits, which IccInit_Api reads as a baud
	 * code; 0x41 gives slot 1.
	 */
	static int ChangeCardNo(int CardNo)
	{
		int nTemp;
		nTemp = CardNo&0x0f;
		return nTemp;
	}
	/**
	 * Returns 0 only when slot 0 reports a card; any nonzero slot returns 1 without asking the
	 * driver.
	 */
	public static int IccDetect_Api(int CardNo)
	{
		int nCardIn = 0;
		int nTemp;
		//延时0.050s
		SystemApi.Delay_Api(50);

		nTemp = ChangeCardNo(CardNo);
		if(nTemp > 0)
			return 1;
		
		nCardIn = mIcM.queryPresence(nTemp);
		if(nCardIn !=1)
			return 1;
		return 0;
	}
	
	/**
	 * Acts only on a slot that was opened; clearing the flag makes later IccIsoCommand_Api calls
	 * on that slot return early.
	 */
	public static void IccPowerOff_Api(int CardNo)
	{
		int nRet = -1;
		int nClose = -1;
		int nTemp;

		nTemp = ChangeCardNo(CardNo);
		if(nTemp <= 2)
		{
			if(mIcOpenFlag[nTemp] != 0)//该卡座是否已打开
			{
				nRet = mIcM.powerOff(nTemp);
				nClose = mIcM.close(nTemp);
				Log.i(TAG, "MS_INFO IccPowerOff_Api, close = " + nClose + " ,powerOff = " + nRet);
				mIcOpenFlag[nTemp] = 0;
			}
		}
	}

	/**
	 * The handle is dropped whether or not close returns 1, so the next power-on creates a new
	 * one.
	 */
	public static int MemIccPowerOff_Api(MemCardInfo CardInf)
	{
		int nResult = 1;				//操作失败
		int nRet = -1;

		if (sle4442!=null){
			nRet = sle4442.close();
			if (nRet==1){
				sle4442 = null;
				nResult = 0; //操作成功
			}else {
				sle4442 = null;
				Log.e(TAG," Mem close ret=="+nRet);
			}
		}else {
			Log.e(TAG," Mem close sle4442=null , open again");
		}
		return nResult;
	}

	/**
	 * Reuses an existing handle; an open result of 1 or -112 counts as powered on.
	 */
	public static int MemIccPowerOn_Api(MemCardInfo CardInf)
	{
		int nResult = 1;				//操作失败
		if (sle4442==null)
			sle4442 = PosManager.create().sle4442();
			int ret = sle4442.open();
			if(ret==1||ret==-112){
				nResult=0;//上电成功
			}else{
				Log.e(TAG," MemCard open error ret=="+ret);
			}
		return nResult;
	}

	/**
	 * Only card number 0 is handled and other numbers return 1; OutLen takes the driver's count,
	 * which can be smaller than ReadLen.
	 */
	public static int MemIccReadData_Api(MemCardInfo CardInf, int StartAddr, int ReadLen, MemCardOut pMemDataOut)
	{
		int nResult = 1;				//操作失败
		byte bType=0;
		int ret;

		if(CardInf.getCardNo()==0){

			byte[] readByte = new byte[ReadLen];
			ret = sle4442.read(bType,(byte) StartAddr,readByte,ReadLen);

			if (ret<=0){
				Log.e(TAG,"memCard read error ret=="+ret);
			}else{
				nResult = 0;
				pMemDataOut.setOutBufHex(readByte);
				pMemDataOut.setOutLen(ret);
			}

		}
		return nResult;
	}

	public static int MemIccWriteData_Api(MemCardInfo CardInf, byte[] WriteBuf, int StartAddr, int WriteLen, MemCardOut pMemDataOut)
	{
		int nResult = 1;				//操作失败
		byte bType=0;
		int ret;
		if(CardInf.getCardNo()==0){
			Log.e(TAG,"4442 card MemIccWriteData_Api WriteLen == "+WriteLen+" // "+WriteBuf.length);
			// Clamps the length, so WriteLen 300 with a 256-byte buffer writes 256 bytes.
			if (WriteLen>WriteBuf.length)
				WriteLen=WriteBuf.length;//防止数组越界
			ret = sle4442.wirte(bType,(byte) StartAddr,ByteUtils.subBytes(WriteBuf,0,WriteLen),WriteLen);
			// The ATR is copied out whether or not the write succeeded.
			getATRData(pMemDataOut);

			if (ret!=1){
				Log.e(TAG,"memCard write error ret=="+ret);
			}else{
				nResult = 0;
			}


		}
		return nResult;
	}

	/**
	 * Mode 0 verifies and mode 1 verifies then changes the key; any other mode reaches the success
	 * result without a driver call.
	 */
	public static int MemIccPwdProc_Api(MemCardInfo CardInf, MemCardPwd MemPwd, MemCardOut pMemDataOut)
	{
		int nResult = 1;				//操作失败
		int ret;
		if(CardInf.getCardNo()==0){

			if (MemPwd.getCheckOrModify()==0){	// 校验

				ret = sle4442.verifyKey(MemPwd.getOldPwd());
				getATRData(pMemDataOut);
				if (ret!=1){
					Log.e(TAG,"memCard 校验  error ret == "+ret);
					return nResult;
				}
			}
			if (MemPwd.getCheckOrModify()==1){//修改密钥
				// A key change goes ahead only after the old key verifies in this same call.
				ret = sle4442.verifyKey(MemPwd.getOldPwd());
				if (ret!=1){
					Log.e(TAG,"memCard 校验  error ret == "+ret);
					return nResult;
				}
				ret = sle4442.modifyKey(MemPwd.getOldPwd(),MemPwd.getNewPwd());
				getATRData(pMemDataOut);
				if (ret!=1){
					Log.e(TAG,"memCard 修改密码  error ret == "+ret);
					return nResult;
				}else {
					Log.e(TAG,"----memCard 修改密钥成功 ----");
				}
			}
			nResult = 0;
		}
		return nResult;
	}

	/**
	 * Returns 0 on success, 1 when there is no card or power-on fails, and 2 when the InitFlag
	 * reset fails.
	 */
	public static int MemIccCheck_Api(MemCardInfo CardInf, int InitFlag, MemCardOut pMemDataOut)
	{
		int nResult = 1;				//操作失败
		int CardType;
		int open;
		int ret;
		if(CardInf.getCardNo()==0){

			int dtReturn = mIcM.queryPresence(CardInf.getCardNo());//判断卡座是否有卡
			if (dtReturn==1){
				if (dtReturn ==1){
					Log.e(TAG," 卡座有卡  ");
				}
			}else {
				return nResult;//没有卡
			}
			// The type is only logged; it can also power up contact slot 0 through the fallback in
			// IccGetCardType_Api.
			CardType =IccGetCardType_Api();

			Log.e(TAG,"----memCard 检卡类型 ret == "+CardType);
			open =sle44XXPowerOn(CardType);
			if(open !=1 && open != -112){
				Log.e(TAG,"----memCard 检卡上电失败  open == "+open);
				return nResult;
			}else {
				 getATRData(pMemDataOut);
				// Resets by closing and reopening; the reopen must return exactly 1, while the
				// first power-on also accepts -112.
				if (InitFlag==1){
					if (sle4442!=null) {
						int reclose = sle4442.close();
						if (reclose != 1) {
							Log.e(TAG, "---memCard 复位失败 reclose==" + reclose);
							return 2;
						} else {
							int reopen = sle4442.open();
							getATRData(pMemDataOut);
							if (reopen != 1) {
								Log.e(TAG, "---memCard 复位失败 reopen==" + reopen);
								return 2;
							}
						}
					}else {
						return 2;
					}
				}
				nResult = 0;
			}
		}
		return nResult;
	}

	/**
	 * A positive driver type code is returned as is; otherwise a CPU power-up on slot 0 at VccMode
	 * 1 decides between CPUCARD and -2, and it opens the slot and sets mAutoFlag to 1 as a side
	 * effect.
	 */
	public static int IccGetCardType_Api()
	{
		int Ret = -2;

		Ret = mIcM.queryCardType();//获取卡类型

		if(Ret <= 0){
			byte [] RstBuf = new byte[1024];
			byte [] Rlen = new byte[16];

			if(IccInit_Api(0, 1, RstBuf, Rlen) == 0){
				Ret = CPUCARD;
			}
			else{
				Log.e(TAG, "MS_INFO IccGetCardType_Api, queryCardType Ret = " + Ret);
				Ret = -2;
			}
		}

		return Ret;
	}

	public static int IccInit_Api(int CardNo, int VccMode, byte [] RstBuf, byte [] Rlen)
	{
		int	nResult = 1;
		int nRet=-1;
		int nTemp;
		int nBaud;
		int nVccTemp;

		nVccTemp = VccMode&0x0f;

		// Checked first, so null buffers give 0xEE even when the slot or voltage is out of range.
		if(RstBuf == null || Rlen == null)//ATR缓冲区为空
		{	
			nResult = 0xEE;
			return nResult;
		}
		// The flag changes before validation, so a call that fails later still changes it.
		if((VccMode&0x0080) !=0)
		{
			mAutoFlag=0;
		}
		else
		{
			mAutoFlag=1;
		}
		//设置波特率

		nBaud = CardNo>>4;
		// CardNo 0x41 gives baud code 4, so 38400, on slot 1.
		nBaud &= 0x07;	//取波特率位

		nTemp = ChangeCardNo(CardNo);
		if(nTemp > 2 || nVccTemp < 1 || nVccTemp > 3)
		{
			return nResult;
		}

		//上电
		if(nTemp == 0)//0 卡座
		{
			if (nVccTemp==1)
			{
				nRet = mIcM.init(SmartCard.VoltageType.V1_8);//电源电压1.8V
			}
			else if(nVccTemp==2)
			{
				nRet = mIcM.init(SmartCard.VoltageType.V3_0);//电源电压3.0V
			}
			else if(nVccTemp==3)
			{
				nRet = mIcM.init(SmartCard.VoltageType.DEFAULT);//默认电源电压
			}
		}
		else
		{
			// Slots other than 0 are initialised without a voltage choice.
			nRet = mIcM.init();
		}
		Log.i(TAG, "--->>VccTemp: "+nVccTemp+"  <<<" + "init: " + nRet);
		if (nBaud == 4)//设置38400波特率
		{
			nRet = mIcM.samSetBaudrate(nTemp,38400);
		}
		
			nRet =  mIcM.open(nTemp, null);
			// A negative open result other than -112 closes the slot, and the result stays 1.
			if(nRet < 0  && nRet != -112)
			{
				Log.e(TAG, "MS_INFO IccInit_Api, open Ret = " + nRet);
				nRet = mIcM.close(nTemp);
			}
			else
			{
				nRet = mIcM.powerOn(nTemp, RstBuf, null);//上电初始化,返回ATR数据
				// powerOn gives the ATR length; zero or less undoes the open with power-off and
				// close.
				if(nRet <= 0)
				{
					Log.e(TAG, "MS_INFO IccInit_Api, powerOn Ret = " + nRet);
					nRet = mIcM.powerOff(nTemp);
					nRet = mIcM.close(nTemp);
				}
				else
				{
					C.short2lArry(Rlen, (short)nRet);//保存ATR长度
					//以下为发送Apdu命令时做处理
					nRet = mIcM.enableAutoReply(nTemp, false);
					mIcOpenFlag[nTemp] = 1;
					nResult = 0;
				}
			}


		return nResult;
	}


	/**
	 * Creates the handle if needed and returns the raw open code; the caller accepts 1 or -112.
	 */
	private static int sle44XXPowerOn(int cardType){
		int open =0;
		if (sle4442 ==null){
			sle4442 = PosManager.create().sle4442();
		}
		open = sle4442.open();
		return open;
	}

	//获取ATR数据
	private static void getATRData(MemCardOut pMemDataOut){
		// Copies four ATR bytes into the start of the caller's OutBufHex, which must hold at least
		// four bytes, and sets OutLen to 4.
		byte [] readData = new byte[4];
		sle4442.getATR(readData,4);
		System.arraycopy(readData,0, pMemDataOut.getOutBufHex(),0,readData.length);
		pMemDataOut.setOutLen(readData.length);
	}


	/**
	 * SLE4442卡获取剩余密码错误次数
	 * @param pMemDataOut 获取的剩余密码错误次数为数组首位。
	 * @return = 0：操作成功  ≠ 0：操作失败
	 */
	public static int Mem4442IccGetPwdCount_Api(MemCardOut pMemDataOut){
		// The count is stored as a byte even when it is negative, which is reported as failure.
		int ret = sle4442.remainCheckTime();
		pMemDataOut.OutBufHex[0] = (byte) ret;
		if (ret<0)
			return 1;
		return 0;
	}


	/**
	 * Reports through apduResp, with readCardDataOk 1 on success and 0xAA on a failed exchange; it
	 * returns with no change for null arguments, a slot above 2 or a slot not opened.
	 */
	public static void IccIsoCommand_Api(int CardNo, ApduSend apduSend, ApduResp apduResp)
	{
		int		nt1, nT2;
		int		nCla;
		int		nPos;
		byte []	Tmp = new byte[1024];
		byte []	sdd = new byte[1024];
		byte [] tTmp = new byte[2];
		byte [] ttTmp = new byte[2];
		boolean isapplock = false;

		if(apduSend==null || apduResp==null)
			return;
		
		nt1 = ChangeCardNo(CardNo);
		
		if(nt1 > 2)
		{
			return;
		}

		if(mIcOpenFlag[nt1] == 0)
		{
			Log.i(TAG, "mIcOpenFlag[CardNo] == 0");
			return;
		}
		
		// CLA 0x81 falls in class 0x80, so g_autosend becomes 0x01.
		nCla = apduSend.Command[0]&0xf0;
		if(nCla == 0x0||nCla == 0x80 ||nCla ==  0x90 ||nCla ==  0xA0){
			g_autosend = (byte) (apduSend.Command[0]&0x3);
		}else{
			g_autosend = 0;
		}
		
		do{
			//build APDU command
			nPos = 0;
			// Request layout is 4 header bytes, the 2-byte Lc field, the data and the 2-byte Le
			// field; Lc 5 gives 13 bytes.
			ByteUtils.memcpy(Tmp, nPos, apduSend.Command, 0, 4);//发送命令的4个字节：CLA INS P1 P2
			nPos += 4;
			C.short2lArry(tTmp, apduSend.Lc);
			ByteUtils.memcpy(Tmp, nPos, tTmp, 0, 2);
			nPos += 2;
			
			if(apduSend.Lc > 0)
			{
				ByteUtils.memcpy(Tmp, nPos, apduSend.DataIn, 0, apduSend.Lc);//发送的数据
				nPos += apduSend.Lc;
			}
			C.short2lArry(ttTmp, apduSend.Le);
			ByteUtils.memcpy(Tmp, nPos, ttTmp, 0, 2);
			nPos += 2;
			
			sdd = ByteUtils.subBytes(Tmp, 0, nPos);


            nT2	= 0;
			try {
				// The reply overwrites Tmp; an exception leaves nT2 at 0, which counts as failure.
				nT2 = mIcM.transmit(nt1, sdd, Tmp);
			} catch (Throwable e) {
				Log.i(TAG, "--->>mIcM.transmit: "+e.getMessage());
				e.printStackTrace();
			}
			if (nT2 == (byte)0x55) {
				System.out.println();
			}
			if(nT2 <=2)
			{
				apduResp.readCardDataOk=(byte) 0xAA;
				break;
			}
			apduResp.readCardDataOk=1;
			// The reply starts with a 2-byte data length, which is checked against both buffers
			// before the copy.
			apduResp.lenOut = C.lArry2short(Tmp);
			if(apduResp.lenOut < 0 || apduResp.lenOut > apduResp.dataOut.length || apduResp.lenOut + 4 > Tmp.length)
			{
				apduResp.readCardDataOk=(byte) 0xAA;
				break;
			}
			nPos = 2;//前2个字节记录长度
			ByteUtils.memcpy(apduResp.dataOut, 0, Tmp, nPos, apduResp.lenOut);
			nPos += apduResp.lenOut;

			
			apduResp.sWA = Tmp[nPos++];
			apduResp.sWB = Tmp[nPos++];

			if(mAutoFlag == 0)
				break;

			// 6283 resends as GET RESPONSE with Le 0 and is remembered so the final status can be
			// restored.
			if( (apduResp.sWA&0xff) == 0x62 && (apduResp.sWB&0xff) == 0x83)
			{
				isapplock = true;
				apduSend.Command[0]=g_autosend;
				apduSend.Command[1] = (byte) 0xC0;
				apduSend.Command[2] = (byte) 0x00;
				apduSend.Command[3] = (byte) 0x00;
				apduSend.Lc = 0;
				apduSend.Le = 0;
			}
			else if((apduResp.sWA&0xff) == 0x61)
			{
				apduSend.Command[0] = g_autosend;
				apduSend.Command[1] = (byte) 0xC0;
				apduSend.Command[2] = (byte) 0x00;
				apduSend.Command[3] = (byte) 0x00;

				apduSend.Lc = 0;

				apduSend.Le = (short)C.u8(apduResp.sWB);
			}
			else if((apduResp.sWA&0xff) == 0x6C)
			{
				// 6Cxx resends the same command with the length the card gave.
				apduSend.Le = (short)C.u8(apduResp.sWB);
			}
			else
				break;

		}while(true);

		// After a successful follow-up exchange the caller still sees 6283 instead of the last
		// status; the caller's apduSend has been changed in place.
		if(apduResp.readCardDataOk == 1 && isapplock == true)
		{
			apduResp.sWA = (byte) 0x62;
			apduResp.sWB = (byte) 0x83;
		}

		return;
	}
}
