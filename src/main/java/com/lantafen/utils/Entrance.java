/*
 * Routes smart-card operations (charge, issue, recycle, restore) for a set of card readers to
 * vendor-specific handlers, each of which runs on its own new thread. DeviceInit picks a reader
 * singleton for a factory and keeps it, along with a terminal ID string, in static fields. Each
 * go* entry point takes a bean that carries its own device and Handler. It checks that a card is
 * present, maps the bean's numeric card type to an ICardMaker enum, confirms the chip family with
 * the device's Check* calls, and then starts the matching worker thread. Failures are posted to
 * the bean's Handler as EnumECode values rather than returned.
 */
package com.lantafen.utils;

import android.content.Context;
import android.os.Handler;

import com.lantafen.BaseDevice.DeviceOfBRTBLE;
import com.lantafen.BaseDevice.DeviceOfBRTPOS;
import com.lantafen.BaseDevice.DeviceOfHTPOS;
import com.lantafen.BaseDevice.DeviceOfHTXX;
import com.lantafen.BaseDevice.DeviceOfMW;
import com.lantafen.BaseDevice.DeviceOfWQ;
import com.lantafen.BaseDevice.DeviceOfWQBLE;
import com.lantafen.BaseDevice.DeviceOfWQNFC;
import com.lantafen.BaseDevice.DeviceOfYBX;
import com.lantafen.BaseDevice.DeviceOfZXBLE;
import com.lantafen.BaseDevice.IDevices;
import com.lantafen.utilsEnum.EnumDevType;
import com.lantafen.utilsEnum.EnumECode;
import com.lantafen.utilsEnum.EnumFactory;
import com.lantafen.utilsEnum.ICardMaker;
import com.lantafen.vender.AbsChargeCardOfCpuCN;
import com.lantafen.vender.AbsChargeCardOfCpuTX;
import com.lantafen.vender.AbsChargeCardOfCpuZR;
import com.lantafen.vender.AbsChargeCardOfLogic;
import com.lantafen.vender.AbsIssueCardOfCpu;
import com.lantafen.vender.AbsIssueCardOfLogic;
import com.lantafen.vender.AbsRecycleCardOfCpu;
import com.lantafen.vender.AbsRestoreCardOfCpu;
import com.lantafen.vender.ThreadOfCardChargeCpu;
import com.lantafen.vender.ThreadOfCardChargeCpuCN;
import com.lantafen.vender.ThreadOfCardChargeCpuTX;
import com.lantafen.vender.ThreadOfCardChargeLogic;
import com.lantafen.vender.ThreadOfCardOpenCpu;
import com.lantafen.vender.ThreadOfCardOpenLogic;
import com.lantafen.vender.ThreadOfCardRecycle;
import com.lantafen.vender.ThreadOfCardRestore;
import com.lantafen.vender.Utils102CardOfHLBJ;
import com.lantafen.vender.Utils102CardOfJingYi;
import com.lantafen.vender.Utils102CardOfKYBJ;
import com.lantafen.vender.Utils102CardOfKing;
import com.lantafen.vender.Utils102CardOfQC1801;
import com.lantafen.vender.Utils102CardOfQC1901;
import com.lantafen.vender.Utils102CardOfQC1901BJ;
import com.lantafen.vender.Utils102CardOfSCJE;
import com.lantafen.vender.Utils102CardOfSCQL;
import com.lantafen.vender.Utils102CardOfXA;
import com.lantafen.vender.Utils1608CardOfWXMY;
import com.lantafen.vender.Utils24CardOfHTDL;
import com.lantafen.vender.Utils442CardOfCDWD;
import com.lantafen.vender.Utils442CardOfCY;
import com.lantafen.vender.Utils442CardOfDDSK;
import com.lantafen.vender.Utils442CardOfHTDL;
import com.lantafen.vender.Utils442CardOfHTIC;
import com.lantafen.vender.Utils442CardOfHTICIssue;
import com.lantafen.vender.Utils442CardOfHTWYB;
import com.lantafen.vender.Utils442CardOfHTWYBIssue;
import com.lantafen.vender.Utils442CardOfLBS;
import com.lantafen.vender.Utils442CardOfLBSNN;
import com.lantafen.vender.Utils442CardOfNJZY;
import com.lantafen.vender.Utils442CardOfSZ;
import com.lantafen.vender.Utils442CardOfXA;
import com.lantafen.vender.Utils442CardOfXAJQJEQL;
import com.lantafen.vender.Utils442CardOfXF;
import com.lantafen.vender.Utils442CardOfZT;
import com.lantafen.vender.UtilsCGRecycle;
import com.lantafen.vender.UtilsCGRestore;
import com.lantafen.vender.UtilsCpuCardOfCNJE;
import com.lantafen.vender.UtilsCpuCardOfCNQL;
import com.lantafen.vender.UtilsCpuCardOfTXJE;
import com.lantafen.vender.UtilsCpuCardOfTXQL;
import com.lantafen.vender.UtilsCpuCardOfZR;
import com.lantafen.vender.UtilsCpuCardOfZRIssue;

/**
 * Holds only static state and static methods, so the chosen device and terminal ID are shared by
 * the whole process and the last DeviceInit call wins.
 */
public class Entrance {

	/**
	 * Factory chosen by the last DeviceInit call that matched a case; before any such call it
	 * reads FTY_MINGHUA even though no device has been initialised.
	 */
	public static EnumFactory mCurFactory = EnumFactory.FTY_MINGHUA;
	/**
	 * Terminal ID as the decimal string of an EnumDevType ordinal, so reordering EnumDevType
	 * changes every ID this class hands out; it stays at TERMINAL_UNKNOWN's ordinal until
	 * DeviceInit matches a case.
	 */
	public static String mTerminalID = String.valueOf(EnumDevType.TERMINAL_UNKNOWN.ordinal());
	/**
	 * Reader chosen by DeviceInit; it stays null until a case matches, and the go* methods below
	 * do not read it because they take the device from their bean.
	 */
	public static IDevices mOpCard = null;

	/**
	 * Returns null if DeviceInit has not yet matched a factory.
	 */
	public static IDevices getCardOperation() {
		return mOpCard;
	}

	/**
	 * Returns the same string as mTerminalID, which is the TERMINAL_UNKNOWN ordinal until
	 * DeviceInit has run for a known factory.
	 */
	public static String getZRDeviceID() {
		return mTerminalID;
	}

	/**
	 * Every matched case stores the factory, terminal ID and device singleton before calling
	 * InitDevice, so the static fields change even when InitDevice returns false. The method
	 * returns whatever InitDevice reports. An unmatched factory leaves all three fields as they
	 * were and returns false.
	 */
	public static boolean DeviceInit(EnumFactory eFactory, Context context) {
		boolean bInitRtn = false;

		switch (eFactory) {
		case FTY_MINGHUA:
			mCurFactory = EnumFactory.FTY_MINGHUA;
			mTerminalID = String.valueOf(EnumDevType.TERMINAL_MW.ordinal());
			mOpCard = DeviceOfMW.getInstance();
			bInitRtn = mOpCard.InitDevice(context);
			break;

		case FTY_WOQI:
			mCurFactory = EnumFactory.FTY_WOQI;
			mTerminalID = String.valueOf(EnumDevType.TERMINAL_WQ.ordinal());
			mOpCard = DeviceOfWQ.getInstance();
			bInitRtn = mOpCard.InitDevice(context);
			break;

		case FTY_YOUBOXUN:
			mCurFactory = EnumFactory.FTY_YOUBOXUN;
			mTerminalID = String.valueOf(EnumDevType.TERMINAL_POS.ordinal());
			mOpCard = DeviceOfYBX.getInstance();
			bInitRtn = mOpCard.InitDevice(context);
			break;

		case FTY_ZHEXING:
			mCurFactory = EnumFactory.FTY_ZHEXING;
			mTerminalID = String.valueOf(EnumDevType.TERMINAL_BLE.ordinal());
			mOpCard = DeviceOfZXBLE.getInstance();
			bInitRtn = mOpCard.InitDevice(context);
			break;

		case FTY_HANGTIANXINXI:
			mCurFactory = EnumFactory.FTY_HANGTIANXINXI;
			mTerminalID = String.valueOf(EnumDevType.TERMINAL_HTXX.ordinal());
			mOpCard = DeviceOfHTXX.getInstance();
			bInitRtn = mOpCard.InitDevice(context);
			break;

		case FTY_HANGTIANPOS:
			mCurFactory = EnumFactory.FTY_HANGTIANPOS;
			mTerminalID = String.valueOf(EnumDevType.TERMINAL_HTPOS.ordinal());
			mOpCard = DeviceOfHTPOS.getInstance();
			bInitRtn = mOpCard.InitDevice(context);
			break;
		
		case FTY_WQNFC:
			mCurFactory = EnumFactory.FTY_WQNFC;
			mTerminalID = String.valueOf(EnumDevType.TERMINAL_WQNFC.ordinal());
			mOpCard = DeviceOfWQNFC.getInstance();
			bInitRtn = mOpCard.InitDevice(context);
			break;
		case FTY_WQBLE:	
			mCurFactory = EnumFactory.FTY_WQBLE;
			mTerminalID = String.valueOf(EnumDevType.TERMINAL_WQBLE.ordinal());
			mOpCard = DeviceOfWQBLE.getInstance();
			bInitRtn = mOpCard.InitDevice(context);
			break;
			
		case FTY_BORUITE:
			mCurFactory = EnumFactory.FTY_BORUITE;
			mTerminalID = String.valueOf(EnumDevType.TERMINAL_BORUITE.ordinal());
			mOpCard = DeviceOfBRTPOS.getInstance();
			bInitRtn = mOpCard.InitDevice(context);
			break;
			
		case FTY_BORUITE_BLE:
			mCurFactory = EnumFactory.FTY_BORUITE_BLE;
			mTerminalID = String
					.valueOf(EnumDevType.TERMINAL_BORUITE_BLE.ordinal());
			mOpCard = DeviceOfBRTBLE.getInstance();
			bInitRtn = mOpCard.InitDevice(context);
			break;

		// Reuses the DeviceOfWQ singleton, so only the terminal ID tells this case apart from
		// FTY_WOQI.
		case FTY_POS_SM:
			mCurFactory = EnumFactory.FTY_POS_SM;
			mTerminalID = String.valueOf(EnumDevType.TERMINAL_SMPOS.ordinal());
			mOpCard = DeviceOfWQ.getInstance();
			bInitRtn = mOpCard.InitDevice(context);
			break;
		// No device is touched here, and bInitRtn keeps its initial false.
		default:
			break;
		}
		return bInitRtn;
	}

	/**
	 * Charges a card through the device and Handler held in the bean, not the static mOpCard. Each
	 * accepted card type passes a chip-family check and then starts a worker thread, so the method
	 * returns before the card is written. Every rejection is posted to the Handler, and nothing is
	 * returned to the caller.
	 */
	public static void goCardCharge(UtilsBeanCharge obj) {
		// Records the recharge parameters before the presence check, so they are logged even when
		// no card is inserted.
		LogCardError.setRechargeParam(obj);
		Handler mhWnd = obj.getMhWnd();
		// This local shadows the static field of the same name; from here on, every check uses the
		// bean's device.
		IDevices mOpCard = obj.getmOpCard();
		// The presence test comes first so that a missing card is reported as EC_CARD_NOT_INSERT
		// rather than as a type mismatch.
		if (!mOpCard.CardTesting()) {
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_NOT_INSERT);			
			return;
		}

		// Looks up the master card type from the bean's numeric code; each case then accepts only
		// the chip families listed under it.
		ICardMaker.Master master = ICardMaker.Master.getMaster(obj.getmCardTypeMaster());
		switch (master) {
		case CARD_TYPE_04:
			if (mOpCard.CheckCardCPU()) {			
				CPUCardGoCNQL(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;

		case CARD_TYPE_06:
			if (mOpCard.CheckCard102()) {			
				ShanChengQLCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
		case CARD_TYPE_07:
			if (mOpCard.CheckCard102()) {			
				JingYiCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;	
			

		case CARD_TYPE_13:
			if (mOpCard.CheckCardCPU()) {				
				CPUCardGoTXQL(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
		// Tries 442 before 24, so a card that answers both checks goes to the 442 handler. The
		// same order is used for CARD_TYPE_BJ_1 in baojiICRecharge.
		case CARD_TYPE_02:
			if (mOpCard.CheckCard442()) {				
				HTDL442CardGo(obj);
				return;
			}
			if (mOpCard.CheckCard24()) {				
				HTDL24CardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;

		case CARD_TYPE_03:
			if (mOpCard.CheckCard442()) {				
				LanBaoShiCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;	
		case CARD_TYPE_16:
			if (mOpCard.CheckCard442()) {				
				NJZhongYuanCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
		case CARD_TYPE_05:			
			if (mOpCard.CheckCard442()) {				
				SanZhouCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
		case CARD_TYPE_10:			
			if (mOpCard.CheckCard442()) {				
				XianFengCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
			
		case CARD_TYPE_17:			
			if (mOpCard.CheckCard442()) {				
				ZhengTaiCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
			
		case CARD_TYPE_18:			
			if (mOpCard.CheckCard102()) {				
				QinChuan1801Go(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
			
		case CARD_TYPE_15:			
			if (mOpCard.CheckCard102()) {				
				KingCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;		

		case CARD_TYPE_19:			
			if (mOpCard.CheckCard102()) {				
				QinChuan1901Go(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
			
		// No chip check happens here; baojiICRecharge selects by the slave type and does its own
		// checks. The break then reaches the end of the method.
		case CARD_TYPE_35:
			baojiICRecharge(obj);
			break;		
	
		// Tries 102 before 442, so a card that passes both is handled by the 102 variant.
		case CARD_TYPE_8001: {
			if (mOpCard.CheckCard102()) {
				XinAoCardGo102(obj);
				return;
			} 
			if (mOpCard.CheckCard442()) {
				XinAoCardGo442(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
		}
		case CARD_TYPE_7000: {
			if (mOpCard.CheckCard442()) {
				DanDongSKCardGo442(obj);
				return;
			} 
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
			
		}
		case CARD_TYPE_8031: {
			if (mOpCard.CheckCard442()) {
				XiAnJQCardGo442(obj);
				return;
			} 
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
			
		}
		case CARD_TYPE_08:
			if (mOpCard.CheckCard1608()) {			
				WEIXING1608MINGYONGCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
			
		case CARD_TYPE_27:			
			if (mOpCard.CheckCard442()) {				
				HuaTongCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
			
		case CARD_TYPE_31:
			if (mOpCard.CheckCardCPU()) {			
				CPUCardGoCNJE(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
		case CARD_TYPE_32:
			if (mOpCard.CheckCardCPU()) {			
				CPUCardGoTXJE(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
		case CARD_TYPE_28:
			if (mOpCard.CheckCardCPU()) {			
				CPUCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
			
		case CARD_TYPE_45:
			if (mOpCard.CheckCard442()) {			
				HuaTongWYBCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;		
		case CARD_TYPE_47:
			if (mOpCard.CheckCard442()) {			
				ZhengZhouCYCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;		
		// CARD_TYPE_5001 and CARD_TYPE_5002 run the same handler, so both codes are charged
		// identically.
		case CARD_TYPE_5001:
			if (mOpCard.CheckCard442()) {			
				ChengDeWDCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;		
		case CARD_TYPE_5002:
			if (mOpCard.CheckCard442()) {			
				ChengDeWDCardGo(obj);
				return;
			}
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
		// Like CARD_TYPE_35, this defers to a slave-type dispatcher that does its own chip checks
		// and error posting.
		case CARD_TYPE_33:
			nanningICRecharge(obj);
			break;
		// Master types with no case here are reported as EC_CARD_NOT_SUPPORT before any chip
		// check.
		default:
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_SUPPORT);
			return;
		}

	}
	
	/**
	 * Second-level dispatch for master CARD_TYPE_33, chosen by the bean's slave type. Most of its
	 * branches reuse the master-level handlers; NN_16 instead gets its own LBSNN variant. Presence
	 * was already checked by goCardCharge, so only the chip family is tested here.
	 */
	private static void nanningICRecharge(UtilsBeanCharge object) {
		IDevices mOpCard = object.getmOpCard();
		Handler mhWnd = object.getMhWnd();
		// Selection here uses the slave code, not the master code that brought the call to this
		// method.
		ICardMaker.NanNing nanning = ICardMaker.NanNing.getNanNing(object.getmCardTypeSlave());
		switch (nanning) {
			case CARD_TYPE_NN_16:
				if (mOpCard.CheckCard442()) {				
					LanBaoShiNNCardGo(object);
					return;
				}
				EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
				return;
				
			// Shares KingCardGo with master CARD_TYPE_15, so both codes run the same charge logic.
			case CARD_TYPE_NN_17:			
				if (mOpCard.CheckCard102()) {				
					KingCardGo(object);
					return;
				}
				EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
				return;	
				
			// Shares QinChuan1801Go with master CARD_TYPE_18.
			case CARD_TYPE_NN_18:			
				if (mOpCard.CheckCard102()) {				
					QinChuan1801Go(object);
					return;
				}
				EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
				return;
				
			// Shares XianFengCardGo with master CARD_TYPE_10.
			case CARD_TYPE_NN_19:			
				if (mOpCard.CheckCard442()) {				
					XianFengCardGo(object);
					return;
				}
				EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
				return;
				
			// NN_15 and NN_110 are listed only to fall into the default, so they get the same
			// EC_CARD_NOT_SUPPORT as an unknown slave type.
			case CARD_TYPE_NN_15:
			case CARD_TYPE_NN_110:	
			default:
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_SUPPORT);
				return;
		}
		
	}
	
	/**
	 * Second-level dispatch for master CARD_TYPE_35, chosen by the bean's slave type. Only BJ_1,
	 * BJ_5, BJ_8 and BJ_9 start a thread; every other value is reported as EC_CARD_NOT_SUPPORT.
	 */
	private static void baojiICRecharge(UtilsBeanCharge object) {
		IDevices mOpCard = object.getmOpCard();
		Handler mhWnd = object.getMhWnd();
		ICardMaker.BaoJi baoji = ICardMaker.BaoJi.getBaoJi(object.getmCardTypeSlave());
		switch (baoji) {
			// Follows the same 442-then-24 path as master CARD_TYPE_02, so both codes end in the
			// same pair of handlers.
			case CARD_TYPE_BJ_1:
				if (mOpCard.CheckCard442()) {				
					HTDL442CardGo(object);
					return;
				}
				if (mOpCard.CheckCard24()) {				
					HTDL24CardGo(object);
					return;
				}
				EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
				return;
				
			case CARD_TYPE_BJ_5:			
				if (mOpCard.CheckCard102()) {				
					KaiYuan337BJGo(object);
					return;
				}
				EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
				return;	
				
			case CARD_TYPE_BJ_8:			
				if (mOpCard.CheckCard102()) {				
					HaiLiBJGo(object);
					return;
				}
				EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
				return;
				
			case CARD_TYPE_BJ_9:			
				if (mOpCard.CheckCard102()) {				
					QinChuan1901BJGo(object);
					return;
				}
				EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
				return;
				
			// These slave types are named explicitly but behave exactly like the default below.
			case CARD_TYPE_BJ_2:
			case CARD_TYPE_BJ_3:
			case CARD_TYPE_BJ_4:
			case CARD_TYPE_BJ_6:
			case CARD_TYPE_BJ_7:
			case CARD_TYPE_BJ_10:
			case CARD_TYPE_BJ_11:
			case CARD_TYPE_BJ_12:
			case CARD_TYPE_BJ_13:
			case CARD_TYPE_BJ_14:
			case CARD_TYPE_BJ_15:
			case CARD_TYPE_BJ_16:
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_SUPPORT);
				return;
				
			default:
				EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_SUPPORT);
				return;				
		}
	}
	
	
	/**
	 * Issuing through this entry point accepts only master CARD_TYPE_28 on a CPU card, and the
	 * issue itself runs on a thread started by OpenCPUCardGo.
	 */
	public static void goCardIssue(UtilsBeanOpen beanObject) {
		Handler mhWnd = beanObject.getMhWnd();
		IDevices mOpCard = beanObject.getmOpCard();
		if (!mOpCard.CardTesting()) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_INSERT);			
			return;
		}
		// Converts the master type to an int with Integer.valueOf before the enum lookup; the
		// charge path instead passes the getter's value straight to getMaster.
		int nMaster = Integer.valueOf(beanObject.getmCardTypeMaster());	
		ICardMaker.Master cmMaster = ICardMaker.Master.getMaster(nMaster);
		switch (cmMaster) {
		case CARD_TYPE_28:
			if (mOpCard.CheckCardCPU()) {				
				OpenCPUCardGo(beanObject);
				return;
			}			
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
		
		default:		
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_SUPPORT);
			return;
		}
	}
	
	/**
	 * Logic-card issue accepts master CARD_TYPE_27 and CARD_TYPE_45, both of which must pass the
	 * 442 check. Each one gets its own issue handler on an issue thread.
	 */
	public static void goCardIssueLogic(UtilsBeanOpenLogic beanObject) {
		Handler mhWnd = beanObject.getMhWnd();
		IDevices mOpCard = beanObject.getmOpCard();
		if (!mOpCard.CardTesting()) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_INSERT);			
			return;
		}
		
		ICardMaker.Master cmMaster = ICardMaker.Master.getMaster(beanObject.getmCardType());
		switch (cmMaster) {				
		case CARD_TYPE_27:
			if (mOpCard.CheckCard442()) {				
				OpenHuaTongCardGo(beanObject);
				return;
			}			
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
			
		case CARD_TYPE_45:
			if (mOpCard.CheckCard442()) {				
				OpenHuaTongWYBCardGo(beanObject);
				return;
			}			
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
			
		default:			
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_SUPPORT);
			return;
		}
	}
	
	/**
	 * Recycling accepts only master CARD_TYPE_28 on a CPU card. Every other type is reported as
	 * EC_CARD_NOT_SUPPORT_RECYCLE rather than the general not-supported code.
	 */
	public static void goCardRecycle(UtilsBeanRecycle beanObject) {
		Handler mhWnd = beanObject.getMhWnd();
		IDevices mOpCard = beanObject.getmOpCard();
		if (!mOpCard.CardTesting()) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_INSERT);			
			return;
		}
		
		ICardMaker.Master cmMaster = ICardMaker.Master.getMaster(beanObject.getmCardType());
		switch (cmMaster) {
		case CARD_TYPE_28:
			if (mOpCard.CheckCardCPU()) {				
				RecycleCardGo(beanObject);
				return;
			}			
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
		
		default:			
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_SUPPORT_RECYCLE);
			return;
		}
	}
	
	/**
	 * Mirrors goCardRecycle in its checks and accepted type, but starts a restore thread;
	 * unsupported types get the same EC_CARD_NOT_SUPPORT_RECYCLE code.
	 */
	public static void goCardRestore(UtilsBeanRestore beanObject) {
		Handler mhWnd = beanObject.getMhWnd();
		IDevices mOpCard = beanObject.getmOpCard();
		if (!mOpCard.CardTesting()) {
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_INSERT);
			return;
		}
		
		ICardMaker.Master cmMaster = ICardMaker.Master.getMaster(beanObject.getmCardType());
		switch (cmMaster) {
		case CARD_TYPE_28:
			if (mOpCard.CheckCardCPU()) {				
				RestoreCardGo(beanObject);
				return;
			}			
			EnumECode.postMessageToWnd(mhWnd,EnumECode.EC_CARD_TYPE_NOT_MATCH);
			return;
		
		default:			
			EnumECode.postMessageToWnd(mhWnd, EnumECode.EC_CARD_NOT_SUPPORT_RECYCLE);
			return;
		}
	}
	

	/**
	 * Like every charge helper below, this wraps the bean in a vendor handler and starts a new
	 * thread. It returns as soon as the thread starts, and this class keeps no reference to it, so
	 * nothing here waits for or serialises earlier operations on the same device.
	 */
	private static void WEIXING1608MINGYONGCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils1608CardOfWXMY(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}

	/**
	 * Reached from master CARD_TYPE_15 and from slave CARD_TYPE_NN_17.
	 */
	private static void KingCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils102CardOfKing(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	
	/**
	 * Reached from master CARD_TYPE_18 and from slave CARD_TYPE_NN_18.
	 */
	private static void QinChuan1801Go(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils102CardOfQC1801(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}

	private static void QinChuan1901Go(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils102CardOfQC1901(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
			
	/**
	 * Reached only from slave CARD_TYPE_BJ_9; the non-BJ Utils102CardOfQC1901 handler serves
	 * master CARD_TYPE_19.
	 */
	private static void QinChuan1901BJGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils102CardOfQC1901BJ(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	
	private static void QinChuan9ABJGo(UtilsBeanCharge object) {
		return;
	}
		
	private static void HaiLiBJGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils102CardOfHLBJ(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	
	private static void KaiYuan337BJGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils102CardOfKYBJ(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	

	private static void ShanChengQLCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils102CardOfSCQL(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	
	private static void JingYiCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils102CardOfJingYi(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();		
	}

	private static void ShanChengJECardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils102CardOfSCJE(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}

	/**
	 * Used only when the 442 check in the same branch has already failed.
	 */
	private static void HTDL24CardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils24CardOfHTDL(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}

	/**
	 * Reached from master CARD_TYPE_02 and from slave CARD_TYPE_BJ_1, in both cases before the 24
	 * fallback is tried.
	 */
	private static void HTDL442CardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfHTDL(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	
	private static void LanBaoShiCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfLBS(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	/**
	 * Reached from slave CARD_TYPE_NN_16, while master CARD_TYPE_03 uses the plain
	 * Utils442CardOfLBS handler.
	 */
	private static void LanBaoShiNNCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfLBSNN(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	
		private static void NJZhongYuanCardGo(UtilsBeanCharge object) {
			AbsChargeCardOfLogic objLogic = new Utils442CardOfNJZY(object);
			ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
			thread.start();
		}
		
	private static void SanZhouCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfSZ(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}	
	/**
	 * Reached from master CARD_TYPE_10 and from slave CARD_TYPE_NN_19.
	 */
	private static void XianFengCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfXF(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}	
	private static void ZhengTaiCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfZT(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}	

	private static void HuaTongCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfHTIC(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	private static void HuaTongWYBCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfHTWYB(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	private static void ZhengZhouCYCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfCY(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	/**
	 * Serves both CARD_TYPE_5001 and CARD_TYPE_5002.
	 */
	private static void ChengDeWDCardGo(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfCDWD(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}	
	/**
	 * The 102 branch of master CARD_TYPE_8001 runs this handler when the card passes CheckCard102.
	 */
	private static void XinAoCardGo102(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils102CardOfXA(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	/**
	 * Reached for CARD_TYPE_8001 only after CheckCard102 has failed and CheckCard442 has passed.
	 */
	private static void XinAoCardGo442(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfXA(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	
	private static void DanDongSKCardGo442(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfDDSK(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}

	private static void XiAnJQCardGo442(UtilsBeanCharge object) {
		AbsChargeCardOfLogic objLogic = new Utils442CardOfXAJQJEQL(object);
		ThreadOfCardChargeLogic thread = new ThreadOfCardChargeLogic(objLogic);
		thread.start();
	}
	
	/**
	 * The CN pair (CNQL here, CNJE below) shares the AbsChargeCardOfCpuCN base and
	 * ThreadOfCardChargeCpuCN, and the two differ only in the handler built.
	 */
	private static void CPUCardGoCNQL(UtilsBeanCharge object) {		
		AbsChargeCardOfCpuCN objCPU = new UtilsCpuCardOfCNQL(object);
		ThreadOfCardChargeCpuCN thread = new ThreadOfCardChargeCpuCN(objCPU);
		thread.start();
	}
	
	private static void CPUCardGoCNJE(UtilsBeanCharge object) {		
		AbsChargeCardOfCpuCN objCPU = new UtilsCpuCardOfCNJE(object);
		ThreadOfCardChargeCpuCN thread = new ThreadOfCardChargeCpuCN(objCPU);
		thread.start();
	}

	/**
	 * The TX pair (TXQL here, TXJE below) uses ThreadOfCardChargeCpuTX; the choice between them
	 * comes from master CARD_TYPE_13 versus CARD_TYPE_32.
	 */
	private static void CPUCardGoTXQL(UtilsBeanCharge object) {
		AbsChargeCardOfCpuTX objCPU = new UtilsCpuCardOfTXQL(object);
		ThreadOfCardChargeCpuTX thread = new ThreadOfCardChargeCpuTX(objCPU);
		thread.start();	
	}
	
	private static void CPUCardGoTXJE(UtilsBeanCharge object) {
		AbsChargeCardOfCpuTX objCPU = new UtilsCpuCardOfTXJE(object);
		ThreadOfCardChargeCpuTX thread = new ThreadOfCardChargeCpuTX(objCPU);
		thread.start();	
	}
	
	/**
	 * Master CARD_TYPE_28 charges go through this ZR handler on the plain ThreadOfCardChargeCpu;
	 * the same type code is the one the issue, recycle and restore paths accept.
	 */
	private static void CPUCardGo(UtilsBeanCharge object) {		
		AbsChargeCardOfCpuZR objCPU = new UtilsCpuCardOfZR(object);
		ThreadOfCardChargeCpu thread = new ThreadOfCardChargeCpu(objCPU);
		thread.start();		
	}
	
	/**
	 * Public, so a caller can invoke it directly and skip the presence and 442 checks that
	 * goCardIssueLogic performs first.
	 */
	public static void OpenHuaTongCardGo(UtilsBeanOpenLogic beanObject) {			
		AbsIssueCardOfLogic objCardOpen = new Utils442CardOfHTICIssue(beanObject);				
		ThreadOfCardOpenLogic thrCardOpen = new ThreadOfCardOpenLogic(objCardOpen);
		thrCardOpen.start();
	}
	
	public static void OpenHuaTongWYBCardGo(UtilsBeanOpenLogic beanObject) {			
		AbsIssueCardOfLogic objCardOpen = new Utils442CardOfHTWYBIssue(beanObject);				
		ThreadOfCardOpenLogic thrCardOpen = new ThreadOfCardOpenLogic(objCardOpen);
		thrCardOpen.start();
	}
	
	/**
	 * Public like the other issue starters; calling it directly bypasses the CardTesting and
	 * CheckCardCPU steps in goCardIssue.
	 */
	public static void OpenCPUCardGo(UtilsBeanOpen beanObject) {			
		AbsIssueCardOfCpu objCardOpen = new UtilsCpuCardOfZRIssue(beanObject);				
		ThreadOfCardOpenCpu thrCardOpen = new ThreadOfCardOpenCpu(objCardOpen);
		thrCardOpen.start();
	}
	
	/**
	 * Starts a recycle thread without any checks of its own; goCardRecycle is the path that
	 * verifies card presence and the CPU chip first.
	 */
	public static void RecycleCardGo(UtilsBeanRecycle beanObject) {			
		AbsRecycleCardOfCpu objCardRecycle = new UtilsCGRecycle(beanObject);				
		ThreadOfCardRecycle thrCardRecycle = new ThreadOfCardRecycle(objCardRecycle);
		thrCardRecycle.start();
	}
	/**
	 * Starts a restore thread and returns at once; goCardRestore is the path that performs the
	 * presence and CPU checks beforehand.
	 */
	public static void RestoreCardGo(UtilsBeanRestore beanObject) {			
		AbsRestoreCardOfCpu objCardRestore = new UtilsCGRestore(beanObject);				
		ThreadOfCardRestore thrCardRestore = new ThreadOfCardRestore(objCardRestore);
		thrCardRestore.start();
	}

}
