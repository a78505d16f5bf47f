/*
 * Registers the app's WeChat identifier with the WeChat SDK each time this receiver gets a
 * broadcast, whatever the intent's action.
 */
package com.tw.ixlaren.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister  extends BroadcastReceiver {//微信的广播接收者接收到启动微信的广播确定启动后，就向微信注册appid
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api =  WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
