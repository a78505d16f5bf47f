/*
 * Starts card searching and turns each detected card into a callback result. SendMagCardInitCmd
 * first releases any earlier device and registers mEmvEventListener. It then builds the allowed
 * card kinds and starts detection in one of three ways: through a CardReader when ServiceManager
 * reports one, through EmvDevDetect on the EMV core, or, for M1 searches without a reader, through
 * a polling thread in searchCardM1. onCardDetected and the polling thread both write the card kind
 * into GlobalTransData, unregister the listener and report through PbocCallbackHandler.
 * Contactless cards go on into dealWithPiccEvent, which runs a QPboc flow. getInstance must run
 * first, because it sets mApp, which every handler here reads.
 */
package com.tormerix.pboc;

import android.content.Intent;

import com.tormerix.define.ConstParam;
import com.tormerix.define.OutputCardInfoData;
import com.tormerix.define.OutputMagCardInfo;
import com.tormerix.define.OutputRFCardPassInfo;
import com.tormerix.log.LogUtil;
import com.tormerix.services.CardReader;
import com.tormerix.services.ServiceManager;
import com.tormerix.utils.AppTools;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.DoCardInfoHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.SpFunctions;
import com.tormerix.verify.DataVerify;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.emvcore.PosEmvCoreManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各单条流程的中心
 * 寻卡后检测到IC卡、非接卡、磁条卡或M1卡事件，处理后通过PbocCallbackHandler回调上层
 */
public class comService {

	private static final String TAG = "comService";
	private static final String TESTTAG="AIDLCOM";
	/**
	 * Singleton created lazily by getInstance; the first creation also assigns mApp and hands it
	 * to qpboc.
	 */
	private static comService instance = null;
	/**
	 * EMV core handle shared by the listener, the polling thread and releaseDev.
	 * SendMagCardInitCmd assigns it and releaseDev sets it back to null, so device calls are only
	 * valid between those two.
	 */
	private static PosEmvCoreManager mPosEmv = null;
	private static GlobalTransData mApp = null;
	/**
	 * Both activity singletons are fetched once, when the class loads, not on each detection.
	 */
	private static PbocAppActivity pboc = PbocAppActivity.getInstance();
	private static QPbocActivity qpboc=QPbocActivity.getInstance();
	/**
	 * Guards onCardDetected so that only the first detection event is acted on. Once it is set,
	 * later events only log until other code clears it.
	 */
	public static boolean ListenerLock = false;
	/**
	 * Volatile because the searchCardM1 thread reads it while other threads may set it to end the
	 * search; SendMagCardInitCmd resets it to false.
	 */
	public static volatile boolean isStop = false;
	
	/**
	 * Assigned only when ServiceManager reports a separate card reader; otherwise it keeps any
	 * earlier value and the EMV core is used instead.
	 */
	private static CardReader cardReader = null;

	/**
	 * 获取实例
	 *
	 * @return
	 */
	public static comService getInstance() {
		if (instance == null) {
			LogUtil.si(comService.class, "实例化comService");
			mApp = GlobalTransData.getInstance();
			instance = new comService();
			qpboc.setPosApplication(mApp);
			LogUtil.si(comService.class, "获取comService");
		}
		LogUtil.si(comService.class, "初始化comService完成");
		return instance;
	}

	/**
	 * Receives card events from either the EMV core or CardReader.detect, both of which are given
	 * this same listener.
	 */
	private static PosEmvCoreManager.EventListener mEmvEventListener = new PosEmvCoreManager.EventListener() {
		public void onCardDetected(PosEmvCoreManager emvMgr, int what) {
			LogUtil.se(getClass(), "onCardDetected = " + what);
			// The lock is set before the switch, so even an unrecognised value in the default
			// branch blocks later detections.
			if(!ListenerLock) {
				ListenerLock = true;
				switch (what) {
					// Contact chip card: marks the transaction with card type 259 and "icc" before
					// any callback runs, so the upper layer reads updated state.
					case 1: {// ICC
						DataVerify.getInstance().verifyIcc();
						mApp.CardType = 259;
						GlobalTransData.getInstance().vData.cardType = "icc";
						//交易介质：IC卡
						mApp.mCurrTran.setMedia(ConstParam.BUSI_ICC);
						LogUtil.se(getClass(), "icc");
						//注销事件监听，回调交易
						PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
						// The order is kept: notify detection (1, 259), then notify 2, then post
						// message 1 so PbocAppActivity's handler continues the chip flow.
						PbocCallbackHandler.getInstence().notifyResult(1, 259, null);

						PbocCallbackHandler.getInstence().notifyResult(2);

						pboc.getHandler().sendEmptyMessage(1);


					}
					break;

					// Contactless card: reports 260 with an RF info intent, then runs the QPboc
					// flow synchronously on this callback thread.
					case 2 : {// PICC
						DataVerify.getInstance().verifyPicc();
						mApp.CardType = 260;
						GlobalTransData.getInstance().vData.cardType = "picc";
						//交易介质：非接卡
						mApp.mCurrTran.setMedia(ConstParam.BUSI_PICC);
						LogUtil.si(getClass(), "已检测到 PICC ");
						OutputRFCardPassInfo recard = new OutputRFCardPassInfo(new Intent());
						recard.setRFCardType(260);

						PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
						PbocCallbackHandler.getInstence().notifyResult(1, 260, recard.getIntent());

						// Any exception from the flow becomes an error callback with state "PBOC"
						// and code 65297 rather than escaping the listener.
						try {
							dealWithPiccEvent();
						} catch (Exception e) {
							LogUtil.si(getClass(), "dealWithPiccEvent检测到异常 ");
							Intent Intent = new Intent();
							Intent.putExtra("state", "PBOC");
							Intent.putExtra("code", 65297);
							PbocCallbackHandler.getInstence().notifyResult(0, Intent, null);
						}
					}
					break;

					// Magnetic stripe: reads tracks 1 to 3 in turn and reports type 258 with an
					// OutputMagCardInfo intent.
					case 4:// 磁条卡
						LogUtil.se(getClass(), "检测到磁条卡");
						DataVerify.getInstance().verifyMag();
						mApp.CardType = 258;
						GlobalTransData.getInstance().vData.cardType = "mag";
						boolean[] track_boolean = new boolean[3];
						Intent intent = new Intent();
						OutputMagCardInfo mag = new OutputMagCardInfo(intent);
						String[] tracks = new String[3];
						byte[] ptrStrip = null;
						track_boolean[0] = false;
						track_boolean[1] = false;
						track_boolean[2] = false;

						// 一磁道数据
						LogUtil.se(getClass(),"处理一磁道数据");
						// Each track is read from CardReader when one exists, otherwise from the
						// EMV core; track 1 is optional.
						if(ServiceManager.getInstence().isCardReaderExist()) {
							ptrStrip = cardReader.getMagData(1);
						} else {
							ptrStrip = mPosEmv.EmvReadMagData(1);
						}
						if (ptrStrip != null) {
							tracks[0] = new String(ptrStrip);
							track_boolean[0] = true;
							LogUtil.se(getClass(),"一磁道数据长度为：" + ptrStrip.length);
						}

						LogUtil.se(getClass(),"处理二磁道数据");

						if(ServiceManager.getInstence().isCardReaderExist()) {
							ptrStrip = cardReader.getMagData(2);
						} else {
							ptrStrip = mPosEmv.EmvReadMagData(2);
						}
						if (ptrStrip != null) {
							tracks[1] = new String(ptrStrip);
							LogUtil.se(getClass(),
									"获取的二磁道数据长度为:" + ptrStrip.length);
							mag.setTrack2HexString(new String(ptrStrip));
							mag.setServiceCode(DoCardInfoHelper.getMagCardServerCode(ptrStrip));
							mag.setExpiredDate(DoCardInfoHelper.getMagCardExtDate(ptrStrip));
							track_boolean[1] = true;
						} else {
								mPosEmv.EmvDevRelease();
								track_boolean[0] = false;
								track_boolean[1] = false;
								track_boolean[2] = false;
								mag.setHasTracks(track_boolean);
								PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
								PbocCallbackHandler.getInstence().notifyResult(1, 258,
										mag.getIntent());
								break;
							}


						// Track 3 is optional; its flag stays false when it is absent.
						byte[] track3;
						if(ServiceManager.getInstence().isCardReaderExist()) {
							track3 = cardReader.getMagData(3);
						} else {
							track3 = mPosEmv.EmvReadMagData(3);
						}
						if (track3 != null) {
							mag.setTrack3HexString(new String(track3));
							track_boolean[2] = true;
							tracks[2] = new String(track3);
						} else {
							track_boolean[2] = false;
						}

						mag.setHasTracks(track_boolean);

						// ptrStrip still holds track 2 here, so the PAN, masked PAN and the
						// transaction card number all come from track 2.
						mag.setPAN(DoCardInfoHelper.GetCardNumber(ptrStrip, ptrStrip.length));
						LogUtil.si(getClass(), "磁条卡maskcardno = "
								+ DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(ptrStrip, ptrStrip.length),
										true));

						mag.setMaskedPAN(
								DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(ptrStrip, ptrStrip.length), true));

						mApp.mCurrTran.setCardNumber(DoCardInfoHelper.GetCardNumber(ptrStrip, ptrStrip.length));

						mag.setHasTracks(track_boolean);
						mag.setTracks(tracks);
						PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
						GlobalTransData.getInstance().vData.cardNo = mag.getPAN();
						// The card type and PAN just stored in vData are passed to
						// ServiceManager.verifyData before the beep and the callback.
						ServiceManager.getInstence().verifyData(GlobalTransData.getInstance().vData.toDString());
						PosAccessoryManager.getDefault().setBeep(true, 3000, 100);
						PbocCallbackHandler.getInstence().notifyResult(1, 258, mag.getIntent());
						break;

					// M1 card: reads card info from the contactless slot to get the serial number,
					// then reports type 261 with that serial.
					case 8: {
						PosCardInfo posCardInfo = new PosCardInfo();
						// If getCardInfo throws, the error is only printed and the result is built
						// from a default PosCardInfo.
						try {
							ServiceManager.getInstence().getCard().getCardInfo(2, posCardInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
						LogUtil.si(getClass(), "posCardInfo.mCardType = " + posCardInfo.mCardType);
						mApp.CardType = 261;
						GlobalTransData.getInstance().vData.cardType = "m1";
						LogUtil.si(getClass(), "已检测到 M1 ");
						OutputRFCardPassInfo recardM1 = new OutputRFCardPassInfo(new Intent());
						recardM1.setRFCardType(261);
						recardM1.setSERIALNO(posCardInfo.mSerialNum);
						
						PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
						PbocCallbackHandler.getInstence().notifyResult(1, 261, recardM1.getIntent());
					}
					break;

					default:
						break;
				}

			}
			LogUtil.si(getClass(), "unregisterListener");
		}

		@Override
		public void onError(PosEmvCoreManager emvMgr, int what, int extra) {
			LogUtil.se(getClass(), "onError = " + what);
			Intent result = new Intent();
			switch (what) {
				case 1: {
					PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
					mApp.CardType = 257;
					result.putExtra("state","PBOC");
					result.putExtra("code",-8);
					LogUtil.se(getClass(), "PosEmvErrCode.EXCEPTION_ERR");
					PbocCallbackHandler.getInstence().notifyResult(0,result);
					break;
				}
				case 2: {
					PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
					mApp.CardType = 257;
					result.putExtra("state", "PBOC");
					result.putExtra("code", 170);
					LogUtil.se(getClass(), "PosEmvErrCode.EXCEPTION_ERR");
					PbocCallbackHandler.getInstence().notifyResult(0, result);

					break;
				}

				default:
					PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
					mApp.CardType = 257;
					result.putExtra("state", "PBOC");
					result.putExtra("code", 170);
					LogUtil.se(getClass(), "PosEmvErrCode.EXCEPTION_ERR");
					PbocCallbackHandler.getInstence().notifyResult(0, result);

					break;
			}
			LogUtil.si(getClass(), "unregisterListener");
		}

		@Override
		public void onInfo(PosEmvCoreManager emvMgr, int what, int extra) {
			LogUtil.si(getClass(), "onInfo");
		}
	};

	String cardNum = "";

	/**
	 * SendMagCardInitCmd 函数说明：<br>
	 * 1. 进入设备检测 <br>
	 * <p>
	 * 需监听消息：ICC的插入 <br>
	 * PICC的检测到<br>
	 * MAG的swiped <br>
	 */
	public int SendMagCardInitCmd() {
		// Returns the detection start result: 0 for the M1 thread path, otherwise the value from
		// CardReader.detect or EmvDevDetect.
		int ret = 0;

		LogUtil.si(getClass(), "SendMagCardInitCmd>>>");

		// 将原有的资源释放掉
		releaseDev();

		if (mPosEmv == null) {
			mPosEmv = PosEmvCoreManager.getDefault();
		}

		mPosEmv.EmvEnvInit();

		LogUtil.si(getClass(), "registerListener");
		PosEmvCoreManager.getDefault().registerListener(mEmvEventListener);

		LogUtil.si(getClass(), "进入设备检测----寻卡");


		// A new CardReader is created on every call, so settings from an earlier search do not
		// carry over.
		if(ServiceManager.getInstence().isCardReaderExist()) {
			LogUtil.si(getClass(), "进入设备检测----走新的单卡流程");
			cardReader = new CardReader();
		}

		// DevMode is a bitmask used only on the EMV core path: 4 for magnetic, 1 for IC, 2 for RF.
		DevMode = 0;

		if (mApp.mCurrTran.getCardDevice().isMagCardUsed()) {
			LogUtil.si(getClass(), "isMagCardUsed");
			if (ServiceManager.getInstence().isCardReaderExist()) {
				cardReader.setMag(true);
			} else {
				DevMode |= 4;
			}
		}

		if (mApp.mCurrTran.getCardDevice().isICCardUsed()) {
			LogUtil.si(getClass(), "isICCardUsed");
			if (ServiceManager.getInstence().isCardReaderExist()) {
				cardReader.setIcc(true);
			} else {
				DevMode |= 1;
			}
		}

		if (mApp.mCurrTran.getCardDevice().isRFCardUsed()) {
			LogUtil.si(getClass(), "isRFCardUsed");
			if (ServiceManager.getInstence().isCardReaderExist()) {
				cardReader.setPicc(true);
			} else {
				DevMode |= 2;
			}
		}

		// If no device was requested, DevMode becomes 7 and all three are searched. With a reader
		// the bits stay unset, so DevMode also becomes 7, but it is not used by the detect path.
		if (DevMode == 0) {
			DevMode = 7;
		}



		// Only transaction types 258, 259, 260, 278, 280, 281 and 282 keep contactless enabled.
		// For any other type RF is removed, for example DevMode 7 becomes 5.
		if (GlobalTransData.getInstance().mCurrTran.getType() != 258 && GlobalTransData.getInstance().mCurrTran.getType() != 259
				&& GlobalTransData.getInstance().mCurrTran.getType() != 260 && GlobalTransData.getInstance().mCurrTran.getType() != 278
				&& GlobalTransData.getInstance().mCurrTran.getType() != 280 && GlobalTransData.getInstance().mCurrTran.getType() != 281
				&& GlobalTransData.getInstance().mCurrTran.getType() != 282) {
			if (ServiceManager.getInstence().isCardReaderExist()) {
				cardReader.setPicc(false);
			} else {
				DevMode &= (~2);
			}
		}
		mPosEmv.EmvEnvInit();
		
		// When EC is not supported, the first two bytes of the terminal transaction attributes are
		// overwritten before searching starts.
		if (mApp.mCurrTran.isbSupportEc() == false) {
			byte[] transAttr = mPosEmv.QPbocGetTerminalTransAttr();
			transAttr[0] = 54;
			transAttr[1] = -128;
			mPosEmv.QPbocSetTerminalTransAttr(transAttr); // 设置终端交易属性
		}
		
		
		LogUtil.si(getClass(), "EmvGetTermInfo = " + mPosEmv.EmvGetTermInfo().toString());
		LogUtil.si(getClass(), "QPbocGetTerminalTransAttr = "
				+ BCDHelper.hex2DebugHexString(mPosEmv.QPbocGetTerminalTransAttr(), mPosEmv.QPbocGetTerminalTransAttr().length));
		// The EMV core and the M1 thread take the timeout in milliseconds, while CardReader takes
		// the configured seconds, for example 60 becomes 60000.
		int timeOut = GlobalTransData.getInstance().SearchCardTimeout * 1000;

		if (ServiceManager.getInstence().isCardReaderExist()) {
			cardReader.setTimeout(GlobalTransData.getInstance().SearchCardTimeout);
		}


		// Reset before any new search so that a stop flag from an earlier search does not end this
		// one at once.
		isStop = false;

		DataVerify.getInstance().verifySearch();

			// M1 without a reader returns 0 straight away; the outcome comes later through
			// callbacks from the polling thread.
			if(mApp.mCurrTran.getCardDevice().isM1CardUsed()) {
				if(!ServiceManager.getInstence().isCardReaderExist()) {
					searchCardM1(timeOut);
					return ret;
				} else
					cardReader.setM1(true);
			}


			if (ServiceManager.getInstence().isCardReaderExist()) {
				LogUtil.si(getClass(), "走新寻卡接口");
				ret = cardReader.detect(mEmvEventListener);
			} else {
				LogUtil.si(getClass(), "走老寻卡接口 DevMode = " + DevMode);
				ret = mPosEmv.EmvDevDetect(DevMode, timeOut);
				// A failed start unregisters the listener, because no card event will follow.
				if (ret != 0) {
					PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
				}
			}


		LogUtil.si(getClass(), "EmvDevDetect>>>() >>>> ret :" + ret);

		return ret;
	}

	/**
	 * 检测到PICC事件后，处理PICC事件消息。<br>
	 * 1. 取正确的流程处理<br>
	 * 2. 需要将相应的数据组合好返回给上层<br>
	 */
	public void doPicc() {

		mApp.CardType = 260;
		GlobalTransData.getInstance().vData.cardType = "picc";
		mApp.mCurrTran.setMedia(ConstParam.BUSI_PICC);
		LogUtil.si(getClass(), "已检测到 PICC ");
		OutputRFCardPassInfo recard = new OutputRFCardPassInfo(new Intent());
		recard.setRFCardType(260);

		PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
		PbocCallbackHandler.getInstence().notifyResult(1, 260, recard.getIntent());

		try {
			dealWithPiccEvent();
		} catch (Exception e) {
			LogUtil.si(getClass(), "dealWithPiccEvent检测到异常 ");
			Intent Intent = new Intent();
			Intent.putExtra("state", "PBOC");
			Intent.putExtra("code", 65297);
			PbocCallbackHandler.getInstence().notifyResult(0, Intent, null);

		}
	}

	/**
	 * 检测到PICC事件后，若当前需要走PBOC流程，检测到卡片后，需要自动走下去<br>
	 */
	public static void dealWithPiccEvent() {
		LogUtil.si(comService.class, "dealWithPiccEvent");

		if (mApp.mCurrTran.getType() == 259 || mApp.mCurrTran.getType() == 260
				|| mApp.mCurrTran.getType() == 282 || mApp.mCurrTran.getType() == 272) {
			LogUtil.si(comService.class, "走简易流程");
			int iret=qpboc.DoQPbocSimpleFlow();
			// On success the caller gets event 5 with an empty OutputCardInfoData intent. On
			// failure it gets code 143 with the flow's return value as err_code.
			if(iret==0){
				OutputCardInfoData out=new OutputCardInfoData(new Intent());
				PbocCallbackHandler.getInstence().notifyResult(5,out.getIntent());
			}else{
				Intent ret=new Intent();
				ret.putExtra("state", "activate_rf_card");
				ret.putExtra("code", 143);
				ret.putExtra("err_code", iret);
				PbocCallbackHandler.getInstence().notifyResult(0,ret);
			}
		} else {
			LogUtil.si(comService.class, "不走简易流程");
			// A null amount becomes "0" so DoPreProc always receives a value.
			if (mApp.mCurrTran.getAmt() == null) {
				mApp.mCurrTran.setAmt("0");
			}
			qpboc.DoPreProc(mApp.mCurrTran.getAmt());
			qpboc.DoQPbocFlowWithoutHandler();
		}

	}

	private SpFunctions spDev = null;
	/**
	 * Holds the contactless search mode "a,b,m", filled by searchCardM1 and passed to
	 * EmvDevDetectExt.
	 */
	JSONObject json = new JSONObject();;
	/**
	 * Shared with the polling thread, which stores each detect result here.
	 */
	int ret = 0;
	int DevMode = 0;


	/**
	 * Polls EmvDevDetectExt on a new thread until a card is handled, the timeout passes or isStop
	 * is set. It returns at once; the timeout is in milliseconds, measured from beginTime.
	 */
	public void searchCardM1(int timeout) {
		try {
			LogUtil.si(getClass(), "寻M1卡");
			json.put("picccard-mode", "a,b,m");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		long beginTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (true) {
					LogUtil.si(getClass(), "searchCard brgin :");
					// On timeout the thread reports the same failure as onError code 1, CardType
					// 257 with code -8, and stops polling.
					if (AppTools.isTimeout(beginTime, timeout)) {
						LogUtil.si(getClass(), "searchCard brgin timeout:");
						PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
						mApp.CardType = 257;
						Intent result = new Intent();
						result.putExtra("state","PBOC");
						result.putExtra("code",-8);
						LogUtil.se(getClass(), "PosEmvErrCode.EXCEPTION_ERR");
						PbocCallbackHandler.getInstence().notifyResult(0,result);
						break;
					}
					if(isStop){
						LogUtil.si(getClass(), "退出寻卡");
						break;
					}
					LogUtil.si(getClass(), "EmvDevDetectExt() >>>> begin :");
					// Each poll passes 0 as its timeout, so the while loop itself handles waiting
					// and timeout checks.
					ret = mPosEmv.EmvDevDetectExt(DevMode, 0, json.toString());
					LogUtil.si(getClass(), "EmvDevDetectExt() >>>> ret :" + ret);
					switch (ret) {
						case 1: {// ICC
							mApp.CardType = 259;

							GlobalTransData.getInstance().vData.cardType = "icc";
							mApp.mCurrTran.setMedia(ConstParam.BUSI_ICC);
							LogUtil.se(getClass(), "icc");

							PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);

							PbocCallbackHandler.getInstence().notifyResult(1, 259, null);

							PbocCallbackHandler.getInstence().notifyResult(2);

							pboc.getHandler().sendEmptyMessage(1);

						}
						break;
						// 磁卡不往下走流程。直接回传。
						case 4:// 磁条卡

							LogUtil.se(getClass(), "检测到磁条卡");

							mApp.CardType = 258;
							GlobalTransData.getInstance().vData.cardType = "mag";
							boolean[] track_boolean = new boolean[3];
							Intent intent = new Intent();
							OutputMagCardInfo mag = new OutputMagCardInfo(intent);
							String[] tracks = new String[3];
							byte[] ptrStrip = null;

							track_boolean[0] = false;
							track_boolean[1] = false;
							track_boolean[2] = false;

							// 一磁道数据
							LogUtil.se(getClass(),"处理一磁道数据");
							ptrStrip = mPosEmv.EmvReadMagData(1);
							if (ptrStrip != null) {
								tracks[0] = new String(ptrStrip);

								track_boolean[0] = true;
								LogUtil.se(getClass(),"一磁道数据长度为：" + ptrStrip.length);
							}

							// 二磁道数据
							LogUtil.se(getClass(),"处理二磁道数据");
							ptrStrip = mPosEmv.EmvReadMagData(2);
							if (ptrStrip != null) {
								tracks[1] = new String(ptrStrip);
								LogUtil.se(getClass(),
										"获取的二磁道数据长度为:" + ptrStrip.length);
								mag.setTrack2HexString(new String(ptrStrip));
								mag.setServiceCode(DoCardInfoHelper.getMagCardServerCode(ptrStrip));
								mag.setExpiredDate(DoCardInfoHelper.getMagCardExtDate(ptrStrip));
								track_boolean[1] = true;
							} else {
								mPosEmv.EmvDevRelease();
								track_boolean[0] = false;
								track_boolean[1] = false;
								track_boolean[2] = false;
								mag.setHasTracks(track_boolean);
								PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
								PbocCallbackHandler.getInstence().notifyResult(1, 258,
										mag.getIntent());
								// This break leaves only the switch; the break after the switch
								// then ends the loop.
								break;
							}

							// 三磁道数据
							byte[] track3 = mPosEmv.EmvReadMagData(3);
							if (track3 != null) {
								mag.setTrack3HexString(new String(track3));
								track_boolean[2] = true;
								tracks[2] = new String(track3);
							} else {
								track_boolean[2] = false;
							}

							mag.setHasTracks(track_boolean);

							mag.setPAN(DoCardInfoHelper.GetCardNumber(ptrStrip, ptrStrip.length));
							LogUtil.si(getClass(), "磁条卡maskcardno = "
									+ DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(ptrStrip, ptrStrip.length),
											true));

							mag.setMaskedPAN(
									DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(ptrStrip, ptrStrip.length), true));

							mApp.mCurrTran.setCardNumber(DoCardInfoHelper.GetCardNumber(ptrStrip, ptrStrip.length));

							mag.setHasTracks(track_boolean);
							mag.setTracks(tracks);

							PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
							GlobalTransData.getInstance().vData.cardNo = mag.getPAN();
							ServiceManager.getInstence().verifyData(GlobalTransData.getInstance().vData.toDString());
							PbocCallbackHandler.getInstence().notifyResult(1, 258, mag.getIntent());

							// A full magnetic read returns from run directly, ending the thread.
							return;

						// A contactless hit is checked twice. It is first re-detected without mode
						// parameters, where 2 means a PICC, and then, if that fails, with the
						// "a,b,m" mode, where 2 means an M1.
						case 2: {
							LogUtil.si(getClass(), "寻到M卡，准备下电寻A卡 :");
							// m卡流程
							releaseDev();

							if (mPosEmv == null) {

								mPosEmv = PosEmvCoreManager.getDefault();
							}
							mPosEmv.EmvEnvInit();
							ret = mPosEmv.EmvDevDetectExt(DevMode, 0, "");
							LogUtil.si(getClass(), "EmvDevDetect() >>>> ret :" + ret);
							if (ret == 2) {

								LogUtil.si(getClass(), "寻A卡成功 :");
								mApp.CardType = 260;
								GlobalTransData.getInstance().vData.cardType = "picc";
								mApp.mCurrTran.setMedia(ConstParam.BUSI_PICC);
								LogUtil.si(getClass(), "已检测到 PICC ");
								OutputRFCardPassInfo recard = new OutputRFCardPassInfo(new Intent());
								recard.setRFCardType(260);

								PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
								PbocCallbackHandler.getInstence().notifyResult(1, 260,
										recard.getIntent());
								try {
									dealWithPiccEvent();
								} catch (Exception e) {
									LogUtil.si(getClass(), "dealWithPiccEvent检测到异常 ");
									Intent Intent = new Intent();
									Intent.putExtra("state", "PBOC");
									Intent.putExtra("code", 65297);
									PbocCallbackHandler.getInstence().notifyResult(0, Intent, null);
								}
							} else {
								LogUtil.si(getClass(), "寻A卡失败 ，再寻M卡:");
								releaseDev();

								if (mPosEmv == null) {

									mPosEmv = PosEmvCoreManager.getDefault();
								}

								mPosEmv.EmvEnvInit();
								LogUtil.si(getClass(), "EmvDevDetectExt() >>>> begin :");
								ret = mPosEmv.EmvDevDetectExt(DevMode, 0, json.toString());
								LogUtil.si(getClass(), "EmvDevDetectExt() >>>> ret :" + ret);

								if (ret == 2) {
									LogUtil.si(getClass(), "寻M卡成功:");
									PosCardInfo posCardInfo = new PosCardInfo();
									try {
										ServiceManager.getInstence().getCard().getCardInfo(2, posCardInfo);
									} catch (Exception e) {
										e.printStackTrace();
									}
									LogUtil.si(getClass(), "posCardInfo.mCardType = " + posCardInfo.mCardType);
									mApp.CardType = 261;
									GlobalTransData.getInstance().vData.cardType = "m1";
									LogUtil.si(getClass(), "已检测到 M1 ");
									OutputRFCardPassInfo recard = new OutputRFCardPassInfo(new Intent());
									recard.setRFCardType(261);
									recard.setSERIALNO(posCardInfo.mSerialNum);

									PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
									PbocCallbackHandler.getInstence().notifyResult(1, 261,
											recard.getIntent());
								} else {
									LogUtil.si(getClass(), "寻M卡失败，重新寻卡:");
									try {
										// When neither check finds a card, the thread waits 100 ms
										// and goes back to the loop start, where the timeout and
										// stop checks run again.
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									continue;
								}
							}
						}
						break;

						default:
							// Any other detect result polls again at once with no delay.
							continue;
					}// switch
					
					// Reached after any handled card, so the loop runs only until the first card
					// result.
					break;
				}
			}
		}).start();;
	}


	/**
	 * 释放设备<br>
	 *
	 */
	public void releaseDev() {
		// Clears the handle after release so that SendMagCardInitCmd fetches a new one.
		if (mPosEmv != null) {
			mPosEmv.EmvDevRelease();
			mPosEmv = null;
		}

		// CardReader detection is stopped only when a reader exists and one was created.
		if(ServiceManager.getInstence().isCardReaderExist()) {
			if(cardReader != null) {
				cardReader.stopDetect();
			}
		}


	}
}
