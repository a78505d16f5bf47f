/*
 * Wraps one PosCardManager handle in a lazily created singleton, so callers open the reader in a
 * chosen mode, optionally switch slot, detect a card, exchange APDUs and close it. Detection comes
 * in two forms. The timed overloads store the caller's OnDetectListener and register the shared
 * event listener, which unregisters itself on the first detection or error before forwarding the
 * result. The no-argument overloads call detectCard with timeout 0 and return its code directly.
 * The stored callback is a single field, so a newer timed detection replaces the callback of an
 * earlier one.
 */
package com.tormerix.services;

import android.os.Bundle;

import com.tormerix.interfaces.OnApduCmdListener;
import com.tormerix.interfaces.OnDetectListener;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.BCDHelper;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;

public class CardService{

	/**
	 * Created by the first getInstance call and reused afterwards; the private constructor keeps
	 * other classes from making more.
	 */
	private static CardService instance = null;
	private PosCardManager cardManager = PosCardManager.getDefault();
	private OnDetectListener callbacklistener = null;
	
	private CardService(){
		
	}
	
	public static CardService getInstance(){
		if(instance==null){
			instance = new CardService();
		}
		return instance;
	}
	
	/**
	 * Uses the same slot and baud-rate bundle as openPsam; the only difference between the two is
	 * the mode value passed to open.
	 */
	public void openAll(){
		LogUtil.si(getClass(),"openAll");
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-slot", 1);
		bundle.putInt("icccard-baudrate", 19);
		cardManager.open(7, bundle);
	}
	
	public void openPsam(){
		LogUtil.si(getClass(),"openPsam");
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-slot", 1);
		bundle.putInt("icccard-baudrate", 19);
		cardManager.open(1, bundle);
		
	}
	
	/**
	 * openCpu and openM1 make the same call, mode 2 with an empty bundle. What separates CPU from
	 * M1 cards in this class is the picccard-mode string given to the detect methods.
	 */
	public void openCpu(){
		LogUtil.si(getClass(),"openCpu");
		Bundle bundle = new Bundle();
		cardManager.open(2, bundle);
		
	}
	
	public void openM1(){
		LogUtil.si(getClass(),"openM1");
		Bundle bundle = new Bundle();
		cardManager.open(2, bundle);
	}
	
	public int resetCard(){
		LogUtil.si(getClass(),"resetCard");
		int ret = cardManager.resetCard();
		LogUtil.si(getClass(),"ret = " + ret);
		return ret;
	}
	
	/**
	 * Fills the caller's cardInfo in place and returns the manager's code. cardInfo must not be
	 * null, because its toString is logged after the call.
	 */
	public int getCardInfo(int cardtype,PosCardInfo cardInfo){
		LogUtil.si(getClass(),"getCardInfo [cardtype]"+cardtype);
		int ret = cardManager.getCardInfo(cardtype, cardInfo);
		LogUtil.si(getClass(),"getCardInfo [ret]"+ret);
		LogUtil.si(getClass(),"getCardInfo [cardInfo]"+cardInfo.toString());
		return ret;
	}
	
	public void closeAll(){
		LogUtil.si(getClass(),"closeAll");
		cardManager.close();
	}
	
	/**
	 * True only when switchCard returns 0; any nonzero code gives false.
	 */
	public boolean selectPicc(){
		LogUtil.si(getClass(),"selectPicc");
		Bundle bundle = new Bundle();
		return cardManager.switchCard(3,bundle)==0;
	}
	
	public boolean selectPsam(){
		LogUtil.si(getClass(),"selectPsam");
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-baudrate", 19);
		return cardManager.switchCard(1,bundle)==0;
	}
	
	/**
	 * Shared by all three timed detect methods. onError and onCardDetected unregister it before
	 * calling back, so one registration delivers at most one result; onInfo only logs and leaves
	 * it registered. errorNo 1 gets a different message from every other code, and the code itself
	 * is passed on unchanged.
	 */
	private PosCardManager.EventListener listener = new PosCardManager.EventListener() {
		
		@Override
		public void onInfo(PosCardManager arg0, int errorNo, int vendorCode) {
			LogUtil.si(getClass(),"onInfo =  "+errorNo +" "+vendorCode);
		}
		
		@Override
		public void onError(PosCardManager arg0, int errorNo, int vendorCode) {
			LogUtil.si(getClass(),"onError =  "+errorNo +" "+vendorCode);
			cardManager.unregisterListener(listener);
			if(errorNo == 1){
				callbacklistener.onError(errorNo, "\u0470\ufffd\ufffd\ufffd\ufffd\u02b1");
			}else{
				callbacklistener.onError(errorNo, "\u0470\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			
		}
		
		@Override
		public void onCardDetected(PosCardManager arg0, int cardType) {
			LogUtil.si(getClass(),"onCardDetected =  "+cardType);
			cardManager.unregisterListener(listener);
			callbacklistener.onSuccess(cardType);
		}
	};
	
	/**
	 * The callback is stored before registering, so the listener has a target when detectCard
	 * reports. The method returns at once, and the result arrives through the listener.
	 */
	public void detectPsam(int timeout,OnDetectListener listener){
		LogUtil.si(getClass(),"detectPsam");
		callbacklistener = listener;
		cardManager.registerListener(this.listener);
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		cardManager.detectCard(bundle, timeout);
	}
	
	/**
	 * Synchronous variant: it uses timeout 0, returns detectCard's code and leaves the listener
	 * and the stored callback untouched.
	 */
	public int detectPsam(){
		LogUtil.si(getClass(),"detectPsam syn");
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		int ret = cardManager.detectCard(bundle, 0);
		LogUtil.si(getClass(),"detectPsam syn ret ="+ ret);
		return ret;
	}
	
	public void detectCPU(int timeout,OnDetectListener listener){
		LogUtil.si(getClass(),"detectCPU");
		callbacklistener = listener;
		cardManager.registerListener(this.listener);
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		// Asks only for modes a and b, while the synchronous detectCPU below also includes 0 and
		// 1.
		bundle.putString("picccard-mode", "a,b");
		cardManager.detectCard(bundle, timeout);
	}
	
	public int detectCPU(){
		LogUtil.si(getClass(),"detectCPU syn");
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		bundle.putString("picccard-mode", "0,1,a,b");
		int ret = cardManager.detectCard(bundle, 0);
		
		LogUtil.si(getClass(),"detectCPU syn ret ="+ ret);
		return ret;
	}
	
	public void detectM1(int timeout,OnDetectListener listener){
		LogUtil.si(getClass(),"detectM1");
		callbacklistener = listener;
		cardManager.registerListener(this.listener);
		Bundle bundle = new Bundle();
		bundle.putString("picccard-mode", "m");
		cardManager.detectCard(bundle, timeout);
	}
	
	public int detectM1(){
		LogUtil.si(getClass(),"detectM1 syn");
		Bundle bundle = new Bundle();
		bundle.putString("picccard-mode", "m");
		int ret = cardManager.detectCard(bundle, 0);
		LogUtil.si(getClass(),"detectM1 syn ret ="+ ret);
		return ret;
	}
	
	public void transmitApduToCard(byte[] cmd,OnApduCmdListener apduCmdListener){
		
		LogUtil.si(getClass(),"transmitApduToCard");
		
		PosByteArray rep = new PosByteArray();
		PosByteArray sw = new PosByteArray();
		
		// Sends cmd as is, with its full length. On code 0, onSuccess gets the response holder and
		// the status-word buffer; any other code calls onError with no details.
		int ret = cardManager.transmitApduToCard(cmd, cmd.length, rep, sw);
		
		LogUtil.si(getClass(),"transmitApduToCard = "+ret);
		if(ret == 0){
			// Hex logging runs only for non-empty parts, but onSuccess is called even when both
			// are empty.
			if(sw.len > 0)
				LogUtil.si(getClass(),"sw = "+BCDHelper.bcdToString(sw.buffer,0,sw.len));
			if(rep.len > 0)
				LogUtil.si(getClass(),"rep = "+BCDHelper.bcdToString(rep.buffer,0,rep.len));
			apduCmdListener.onSuccess(rep, sw.buffer);
		}else{
			apduCmdListener.onError();
		}
	}

	
	/**
	 * Polls every listed mode once with timeout 0. Any return of 1 or more counts as a card
	 * present, so ret 2 gives true, while 0 or -1 gives false.
	 */
	public boolean isCardInsert(){
		Bundle bundle = new Bundle();
		bundle.putString("picccard-mode", "0,1,a,b,m");
		int ret = cardManager.detectCard(bundle, 0);
		LogUtil.si(getClass(),"detectCard\u5361\u7247\u76d1\u542c "+ret);
		if(ret>=1){
			return true;
		}else{
			return false;
		}
	}
	
	

}
