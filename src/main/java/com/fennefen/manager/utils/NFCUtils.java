/*
 * Tracks whether the NFC adapter is on and reports changes. RegisterNFC stores one static listener
 * and registers a static receiver for adapter state broadcasts; each broadcast updates mbNfcEnable
 * and calls that listener. unRegisterNFC removes the receiver. isNFCSupport and isNfcEnable query
 * the default adapter directly, and OpenNFC opens system settings so the user can switch NFC on.
 */
package com.fennefen.manager.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;

public class NFCUtils {
	/**
	 * Broadcasts set this to true only for STATE_ON and to false otherwise. isNfcEnable can set it
	 * to true but never to false.
	 */
	public static boolean mbNfcEnable = false;
	private static implNfcStateListener mNfcListener = null;
	private static final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)){
				// If the extra is missing, STATE_OFF is assumed, so the flag becomes false.
				int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
			switch (state) {
			// 只有 STATE_ON 视为NFC开启
			case NfcAdapter.STATE_OFF:
				mbNfcEnable = false;
				break;
			case NfcAdapter.STATE_TURNING_ON:
				mbNfcEnable = false;
				break;
			case NfcAdapter.STATE_ON:
				mbNfcEnable = true;
				break;
			case NfcAdapter.STATE_TURNING_OFF:
				mbNfcEnable = false;
				break;
			}
			// Called for every state broadcast, including the turning-on and turning-off states.
			// The listener is set before the receiver is registered and stays set after
			// unregistering.
			mNfcListener.onNfcState(mbNfcEnable);
		}
		}
	};
	
	public interface implNfcStateListener{
		public void onNfcState(boolean state);
	}
	
	/**
	 * A second call replaces the earlier listener, because only one is held.
	 */
	public static void RegisterNFC(Context context,implNfcStateListener statelistener){
		mNfcListener = statelistener;
		IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
		context.registerReceiver(mReceiver,filter);
	}
	
	/**
	 * Android throws IllegalArgumentException if the receiver is not currently registered with
	 * this context.
	 */
	public static void unRegisterNFC(Context context){
		context.unregisterReceiver(mReceiver);
	}
	
	public static boolean isNFCSupport(Context context){
		NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
		// getDefaultAdapter returns null when the device has no NFC hardware.
		NfcAdapter nfcAdapter = manager.getDefaultAdapter();
		if(null == nfcAdapter){
			return false;
		}
		return true;
	}
	
	/**
	 * The adapter is not null-checked here, so on a device without NFC this throws; check
	 * isNFCSupport first.
	 */
	public static boolean isNfcEnable(Context context){
		NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
		NfcAdapter nfcAdapter = manager.getDefaultAdapter();
		if(!nfcAdapter.isEnabled()){
			return false;
		}else{
			mbNfcEnable = true;
		}
		return true;
	}
	
	public static void OpenNFC(Context context){
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {  
	        //API10以上直接打开NFC设置页
	        Intent setNfc = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);  
	        // No FLAG_ACTIVITY_NEW_TASK is added, so pass an Activity context; Android requires
	        // that flag when starting an activity from other contexts.
	        context.startActivity(setNfc);  
	    } else {  
	    	//API10及以下打开系统设置
	        Intent intent = new Intent();  
	        // Opens the main system settings screen by naming its component explicitly.
	        intent.setClassName("com.android.settings", "com.android.settings.Settings");  
	        context.startActivity(intent);  
	    }  
	}
	
}
