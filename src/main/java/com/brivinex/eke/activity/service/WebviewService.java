/*
 * Bound service exposing a WebviewMessange stub through which callers send SceneEventMessage
 * events. Event type 1054 stores a phone number in shared preferences, 1055 shares a page to the
 * SnsShareService target chosen by msgId, and 1056 sends a local refresh broadcast. onCreate
 * initialises the sharing SDK only in the main process and creates the listener given to every
 * share call. The stub is created on first bind and reused for later binds.
 */
package com.brivinex.eke.activity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.aidl.WebviewMessange;
import com.brivinex.eke.activity.common.listener.SharePlatformActionListener;
import com.mob.MobSDK;
import com.fennonix.lib.manager.common.sns.SnsShareService;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.SceneEventMessage;

public class WebviewService extends Service {
	private Context mContext = null;
	private WebviewServiceImpl mWebviewServiceImpl;
	private PlatformActionListener mPlatformActionListener;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// The SDK is initialised only in the process named "com.brivinex.eke.activity". Other
		// processes skip it.
		if (isUiProcess()){
			MobSDK.init(mContext, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
		}
		// Created in every process; each share call reports its outcome to this listener.
		mPlatformActionListener = new SharePlatformActionListener(mContext);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// One stub per service instance, shared by all bound clients.
		if (mWebviewServiceImpl == null) {
			mWebviewServiceImpl = new WebviewServiceImpl();
		}
		return mWebviewServiceImpl;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	private class WebviewServiceImpl extends WebviewMessange.Stub {

		@Override
		public void sendMessages(SceneEventMessage msg) throws RemoteException {
			if (msg.eventType == 1054) {
				Bundle b = msg.getData();
				if (b != null && b.containsKey("data")) {
					String phone = b.getString("data");
					Logger.v("WebviewService", "phone " + phone);
					String currentPhone = SharedUtil.getString(mContext, "customer_card_phone_number");
					Logger.v("WebviewService", "currentPhone " + currentPhone);
					// Writes only a non-empty number that differs from the stored one; sending the
					// same number twice writes once.
					if (!TextUtils.isEmpty(phone) && !phone.equals(currentPhone)) {
						SharedUtil.putString(mContext, "customer_card_phone_number", phone);
						
					}
				}
			} else if (msg.eventType == 1055) {
				Bundle b = msg.getData();
				if (b != null && b.containsKey("url")) {
					String url = b.getString("url");
					// These may be null when the bundle lacks them; they are passed on unchanged.
					String imageUrl = b.getString("imageUrl");
					String title = b.getString("title");
					String content = b.getString("content");
					// The message id is narrowed to int and compared with string resource ids; an
					// id matching none shares nothing.
					int id = (int)msg.msgId;
					switch (id) {
					case R.string.weixin_friends:
						SnsShareService.sharePagetoWeixinFriend(url, imageUrl, title, content, mPlatformActionListener);
						break;
					case R.string.friends_circle:
						SnsShareService.sharePagetoWeixinFriendCircle(url, imageUrl, title, content, mPlatformActionListener);
						break;
					case R.string.qq_friends:
						SnsShareService.sharePagetoQQ(url, imageUrl, title, content, mPlatformActionListener);
						break;
					case R.string.qq_space:
						SnsShareService.sharePagetoQZone(url, imageUrl, title, content, mPlatformActionListener);
						break;
					default:
						break;
					}
				}
			} else if (msg.eventType == 1056) {
				// A local broadcast reaches only receivers registered in this process.
				Intent intent = new Intent("com.fennonix.guide.refresh_store_vist_target");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
		}
	}
	
	protected boolean isUiProcess() {
		// True only when the process name exactly equals the package string, so any secondary
		// process returns false.
		String pName = PhoneUtil.getProcessName(mContext);
		if ("com.brivinex.eke.activity".equals(pName)) {
			return true;
		}
		return false;
	}
}
