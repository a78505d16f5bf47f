/*
 * Base for services that handle start intents one at a time on a private HandlerThread and
 * exchange network requests and responses over the default EventBus. onCreate starts the thread,
 * registers on the bus and fetches the app context, app object and DAO session. Each start command
 * is queued to the handler and passed to onHandleIntent. addHttpRequest posts a request event and
 * records its id in mRequestIdArray, so subclasses can recognise their own responses. Handling a
 * message does not stop the service; subclasses call stopServiceSelf, and onDestroy quits the
 * looper, unregisters and clears the ids.
 */
package com.brivinex.eke.activity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.fennonix.lib.manager.app.TinkerManager;
import com.fennonix.lib.manager.http.IHttpAction;
import com.fennonix.lib.manager.model.vo.HttpRequestData;
import com.fennonix.lib.manager.mq.HttpRequestEventMessage;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import de.greenrobot.dao.AbstractDaoSession;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class LoopRequestService extends Service {

	private String mName;
	private boolean mRedelivery;
	public volatile ServiceHandler mServiceHandler;
	private volatile Looper mServiceLooper;
	/**
	 * Latest start id; stopSelf(startId) does not stop the service if a newer start has arrived
	 * since.
	 */
	private int startId;

	protected Context mContext = null;
	protected GuideAppLike mApp = null;
	protected AbstractDaoSession mDaoSession = null;

	// <requestId, Boolean>
	protected Map<Long, Boolean> mRequestIdArray = new HashMap<>(20);
	/**
	 * Added to each id so that two requests with the same tag in the same millisecond still get
	 * different ids.
	 */
	private long mRequestSeq = 0;

	public LoopRequestService(String name) {
		super();
		mName = name;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The thread is named after the subclass, and its looper runs every onHandleIntent call.
		HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);

		// Subclasses must declare a @Subscribe method, since EventBus refuses to register an
		// object that has none.
		EventBus.getDefault().register(this);

		mContext = getApplicationContext();
		mApp = (GuideAppLike) TinkerManager.getTinkerApplicationLike();
		mDaoSession = mApp.getDaoSession();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startId = startId;
		onStart(intent, startId);
		// mRedelivery is false unless set, so a killed service is not restarted with its intent.
		return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The intent rides in the message, so intents are handled in arrival order on the
		// HandlerThread.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
	}

	protected abstract void onHandleIntent(Intent intent);

	protected void stopServiceSelf() {
		stopSelf(startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting drops any queued intents that have not yet been handled.
		mServiceLooper.quit();

		EventBus.getDefault().unregister(this);
		// Responses that arrive after this fail the id lookup in subclasses.
		mRequestIdArray.clear();
	}

	public void setIntentRedelivery(boolean enabled) {
		mRedelivery = enabled;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 收到网络访问反馈
	 */
	public abstract boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg);

	/**
	 * 增加网络访问请求
	 */
	protected void addHttpRequest(Map<String, String> dataMap, Object httpTag) {
		HttpRequestEventMessage msg = HttpRequestEventMessage.obtain();
		msg.eventType = 2;
		msg.actionEnum = httpTag;

		// The id is the current time plus the hash codes of the service and the tag plus a
		// per-service count. Responses are matched against mRequestIdArray by this id.
		long msgId = System.currentTimeMillis() + this.hashCode() + httpTag.hashCode() + (++mRequestSeq);
		mRequestIdArray.put(msgId, true);

		IHttpAction uea = (IHttpAction) msg.actionEnum;
		Bundle bundle = new Bundle();
		// The request travels as a bundle: a type of 1 plus the JSON form of HttpRequestData,
		// built from the action's method, URL, retry count and the caller's parameters.
		int type = 1;
		bundle.putInt("type", type);
		String data = JSONObject.toJSONString(new HttpRequestData(msgId, uea.getHttpMethod(), true, uea.getUrl(), uea.getRetryCount(), dataMap));
		bundle.putString("data", data);
		msg.msgId = msgId;
		// This variant also puts the id in obj.
		msg.obj = msgId;
		msg.setData(bundle);
		EventBus.getDefault().post(msg);
	}

	/**
	 * 增加网络访问请求
	 */
	protected void addHttpRequest(Map<String, String> dataMap, Object httpTag, Bundle extra) {
		HttpRequestEventMessage msg = HttpRequestEventMessage.obtain();
		msg.eventType = 2;
		msg.actionEnum = httpTag;

		long msgId = System.currentTimeMillis() + this.hashCode() + httpTag.hashCode() + (++mRequestSeq);
		mRequestIdArray.put(msgId, true);

		IHttpAction uea = (IHttpAction) msg.actionEnum;
		Bundle bundle = new Bundle();
		int type = 1;
		bundle.putInt("type", type);
		String data = JSONObject.toJSONString(new HttpRequestData(msgId, uea.getHttpMethod(), true, uea.getUrl(), uea.getRetryCount(), dataMap));
		bundle.putString("data", data);
		msg.msgId = msgId;
		msg.setData(bundle);
		// The extra bundle is attached to the request; CustomerUpdateService reads its
		// refresh_time back from the response data.
		msg.setExtra(extra);
		EventBus.getDefault().post(msg);
	}

	/**
	 * Delivers each queued intent to the subclass on the service's thread.
	 */
	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Intent intent = (Intent) msg.obj;
			onHandleIntent(intent);
		}
	}

}
