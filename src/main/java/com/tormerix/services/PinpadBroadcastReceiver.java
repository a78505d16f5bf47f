/*
 * Receives one pin-pad result broadcast and forwards it to an OnPinInputListener. It unregisters
 * itself as soon as a broadcast arrives. resultCode 0 goes to onConfirm, -1 goes to onCancel (also
 * the default when the extra is missing), and any other code goes to onError.
 */
package com.tormerix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.tormerix.aidl.OnPinInputListener;
import com.tormerix.log.LogUtil;

public class PinpadBroadcastReceiver extends BroadcastReceiver {

	private Context mContext;
	/**
	 * 密码键盘回调对象
	 */
	private OnPinInputListener pinpad_callback = null;

	public PinpadBroadcastReceiver(OnPinInputListener callback,Context c) {
		super();
		this.pinpad_callback = callback;
		this.mContext = c;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.si(getClass(), "进入PinpadBroadcastReceiver");
		LogUtil.si(getClass(), "接收广播recvpinblock");
		int resultCode = intent.getIntExtra("resultCode", -1);

		LogUtil.si(getClass(), "resultCode = " + resultCode);
		
		// Unregistering first means later broadcasts are not delivered here, even if the callback
		// then fails; mContext must be the context the receiver was registered on, or Android
		// throws IllegalArgumentException.
		mContext.unregisterReceiver(PinpadBroadcastReceiver.this);
		try {
			if (resultCode == 0) {// onFinish
				LogUtil.si(getClass(), "onFinish");
				byte[] data = intent.getByteArrayExtra("resultData");
				if (data != null) {
					LogUtil.si(getClass(), "存在data数据");
					pinpad_callback.onConfirm(data, false);
				} else {// 直接确认
					LogUtil.si(getClass(), "直接确认");
					// With no resultData the callback gets null data and true, marking a direct
					// confirmation.
					pinpad_callback.onConfirm(data, true);
				}
			} else if (resultCode == -1) {
				pinpad_callback.onCancel();
			} else {
				pinpad_callback.onError(resultCode);
			}
		} catch (RemoteException e) {
			// A RemoteException from the listener is only printed; the receiver is already
			// unregistered.
			e.printStackTrace();
		}
	}
}
