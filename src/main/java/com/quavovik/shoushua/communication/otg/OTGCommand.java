/*
 * Keeps one process-wide command object that wraps the single OTGChatService. It owns the Handler
 * the service posts state changes to, forwards connection calls to the service, and installs each
 * caller's response listener before writing the encoded request.
 */
package com.quavovik.shoushua.communication.otg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quavovik.shoushua.business.command.CmdBaseBean;
import com.quavovik.shoushua.business.command.CmdGetFinalData;

import java.util.ArrayList;

public class OTGCommand {
	public static final String TAG = OTGCommand.class.getSimpleName();

	public static final int MESSAGE_STATE_CHANGE = 1;

	private OTGChatService mChatService;
	private ArrayList<OnStatusChangeListener> mOnStatusChangeListener;

	private static OTGCommand mOTGCommand;
	public static OTGCommand getInstance(Context context) {
		if(mOTGCommand==null){
			synchronized(OTGCommand.class){
				// The first creation builds the service around this object's handler, creates the
				// driver and runs the first attach check.
				mOTGCommand = new OTGCommand(context);
			}
		}
		return mOTGCommand;
	}

	private OTGCommand(Context context) {
		// mHandler is a field initializer, so it is already set here although declared below;
		// getInstance ignores the handler once the service exists.
		mChatService = OTGChatService.getInstance(mHandler);
		mChatService.onCreate(context);
		mChatService.onOTGResume();
		// setState only queues a message on this thread's Handler, so the list exists before any
		// state change from onOTGResume is handled.
		mOnStatusChangeListener=new ArrayList<OnStatusChangeListener>();
	}

	protected boolean isAttached() {
		return mChatService.isAttached();
	}

	protected boolean isConnected() {
		return mChatService.isConnected();
	}

	protected void onDestroy() {
		mChatService.onDestroy();
	}

	protected int connectDevice() {
		return mChatService.connectDevice();
	}

	protected boolean send(CmdBaseBean cmdBaseBean,OnCommandSendListener listener) {
		mChatService = OTGChatService.getInstance(mHandler);
		mChatService.setCommandSendListener(listener);
		// The listener must be set before writeData, because a successful write starts or wakes
		// the reader thread that calls it.
		mChatService.writeData(CmdGetFinalData.getData(cmdBaseBean.requestPackage));

		// Returns true even when writeData returned early for a null or disconnected driver.
		return true;
	}

	// Handler that passes state changes on to the registered listeners
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				for(int i=0;i<mOnStatusChangeListener.size();i++){
					// arg1 is the STATE_ value given to setState, for example 0 after deviceLost.
					mOnStatusChangeListener.get(i).onStatusChange(msg.arg1);
				}
				break;
			}
		}
	};

	protected interface OnCommandSendListener {
		 void beforeSend();
		 boolean doRsponse(byte[] data);
		 void onTimeout();
		 void onProgress(int i);
	}

	public interface OnStatusChangeListener {
		 void onStatusChange(int i);
	}
	
	public void setOnStatusChangeListener(OnStatusChangeListener listener){
		// Clearing first keeps at most one status listener.
		mOnStatusChangeListener.clear();
		mOnStatusChangeListener.add(listener);
	}
}
