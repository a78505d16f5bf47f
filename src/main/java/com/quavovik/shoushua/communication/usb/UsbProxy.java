/*
 * Links the app's command layer to the USB reader. Construction registers for attach, detach and
 * permission broadcasts and tries to open the device, and each broadcast then clears or retries
 * that connection. A command is written and its reply read on a background thread, and the reply
 * data is posted to a Handler that gives it to the command's listener. While the listener rejects
 * a reply, the Handler runs a 300 ms tick that reports progress and finally a timeout. The latest
 * command, mLastCmd, is the state shared by send, the Handler and cancelOperation.
 */
package com.quavovik.shoushua.communication.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;

import com.quavovik.shoushua.business.command.CmdBaseBean;
import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.connectionmanager.ConnectionManager;

public class UsbProxy implements ConnectionManager.CommonMethods {

	private Context mContext;
	private ConnectionManager.onStatusChangeListener statusChangeListener;
	/**
	 * Only one command is tracked; a new send replaces it, and later Handler messages report to
	 * the new command's listener.
	 */
	private CommandBean mLastCmd;
	private static final String TAG = UsbProxy.class.getSimpleName();

	// 无连接
	private static final int STATE_NONE = 0;
	// 已连接
	private static final int STATE_CONNECTED = 3;

	// 定时发送命令
	private static final int MESSAGE_CMD_TIMEOUT = 11;

	// 命令回复结果
	private static final int MESSAGE_RESPONSE = 12;

	private UsbDeviceManager mUsbManager = null;

	public UsbProxy(Context context) {
		// No status listener exists yet, so the open attempted here goes unreported;
		// listenDeviceStatus reports the resulting flag afterwards.
		mUsbManager = UsbDeviceManager.getInstance(context);
		initUsb(context);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {
		// Closes the connection and clears the shared manager before dropping the broadcast
		// receiver.
		mUsbManager.onDestroy();
		mUsbManager = null;
		if (mUsbReceiver != null) {
			mContext.unregisterReceiver(mUsbReceiver);
		}
		mUsbReceiver = null;
	}

	public boolean isUsb() {
		return UsbDeviceManager.isUsb;
	}

	private void initUsb(Context context) {
		mContext = context;
		mUsbManager = UsbDeviceManager.getInstance(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction("com.android.example.USB_PERMISSION");
		// mUsbReceiver is a field initializer, so it already exists when the constructor body
		// registers it here.
		context.registerReceiver(mUsbReceiver, filter);

		initUSB(context);
	}

	private void initUSB(Context context) {
		UsbManager mManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		// The user's answer comes back as a broadcast with this action, handled by mUsbReceiver.
		PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
		// Permission is requested only when the device is present and not yet permitted.
		// openDevice below still runs and fails until permission arrives, after which the receiver
		// calls this method again.
		if (mUsbManager.enumerateDevice() && !mManager.hasPermission(mUsbManager.getmUsbDevice())) {
			Log_OC.v(TAG, "******9999");
			mManager.requestPermission(mUsbManager.getmUsbDevice(), mPermissionIntent);
		}

		// Skips reopening when already connected, so repeated attach or permission broadcasts do
		// not repeat the power-on exchange.
		if (!UsbDeviceManager.isConnect) {
			boolean b = mUsbManager.openDevice();
			if (statusChangeListener != null) {
				if (b) {
					statusChangeListener.onStatusChange(STATE_CONNECTED);
				} else {
					statusChangeListener.onStatusChange(STATE_NONE);
				}
			}
		}
	}

	BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				// Detach clears the shared flags but leaves the connection held by
				// UsbDeviceManager open.
				UsbDeviceManager.isConnect = false;
				UsbDeviceManager.isUsb = false;
				if (statusChangeListener != null) {
					statusChangeListener.onStatusChange(STATE_NONE);
				}
			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)
					|| ("com.android.example.USB_PERMISSION".equals(action)
							&& intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))) {
				// Retries setup on attach, or on a permission broadcast whose
				// EXTRA_PERMISSION_GRANTED is true; a refused permission is ignored.
				initUSB(context);
			}
		}
	};

	@Override
	public void sendCmd(CmdBaseBean data,
			ConnectionManager.OnCommandSendListener onCommandSendListener) {
		send(data, onCommandSendListener);
	}

	@Override
	public boolean isConnected() {
        return UsbDeviceManager.isConnect;
	}

	@Override
	public void connectDevice(String deviceAddress, boolean encryption) {
	}

	@Override
	public void disConnectDevice() {

	}

	@Override
	public void starSearchPeripheral(ConnectionManager.OnSearchDeviceListener listener) {

	}

	@Override
	public void cancelSearchPeripheral() {

	}

	@Override
	public void listenDeviceStatus(ConnectionManager.onStatusChangeListener listener) {
        // Reports the current state at once, so a listener added after construction learns whether
        // the constructor's open succeeded; listener must be non-null.
        statusChangeListener = listener;
		if (UsbDeviceManager.isConnect) {
			statusChangeListener.onStatusChange(STATE_CONNECTED);
		} else {
			statusChangeListener.onStatusChange(STATE_NONE);
		}
	}

	@Override
	public void listenSetUpSecureChunnel(ConnectionManager.OnSetUpSecureChunnel listener) {

	}

	@Override
	public void afterSetUpSecureChunnel() {

	}

	private boolean send(CmdBaseBean data,
			ConnectionManager.OnCommandSendListener onCommandSendListener) {
		final byte[] bytes = data.requestPackage;
		Log_OC.v(TAG, "USB send command : " + HexTools.bytesToHexString(bytes));
		// When not connected, the command's own listener is never called; only the status listener
		// hears STATE_NONE.
		if (!UsbDeviceManager.isConnect) {
			if (statusChangeListener != null) {
				statusChangeListener.onStatusChange(STATE_NONE);
			}
		} else {
			mLastCmd = new CommandBean(bytes, onCommandSendListener);
			// Progress ticks allowed before onTimeout, from the timeout in ms: 5000 gives 5,
			// anything under 1000 gives 0.
			mLastCmd.count = data.timeOut / 1000;
			onCommandSendListener.beforeSend();
			Log_OC.v(TAG, "" + HexTools.bytesToHexString(bytes));
			new Thread(new Runnable() {
				@Override
				public void run() {

					// Runs off the Handler's thread, so the blocking transfers, each up to 10 s,
					// do not hold it; the reply is read 300 ms after the write.
					int i = mUsbManager.transmitApdu(bytes);

					Log_OC.v(TAG, "transmitApdu i: " + i);

					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					byte[] data = mUsbManager.recvDataChannel();
                    String revBufferString = HexTools.bytesToHexString(data);

                    // 去掉10字节的CCID包头
                    data = CRC16.bytesSub(data, 10, data.length - 10);
                    Log_OC.v(TAG, "USB receive data :" + revBufferString);
					// The listener gets the reply without its 10-byte header: a 12-byte packet
					// yields 2 data bytes.
					handler.obtainMessage(MESSAGE_RESPONSE, data).sendToTarget();
				}

			}).start();
		}
		// Always false; sendCmd ignores it.
		return false;
	}

	/**
	 * Built with the no-argument constructor, so messages run on the Looper of the thread that
	 * created the proxy.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_RESPONSE:
				byte[] bytes = (byte[]) msg.obj;
				// True cancels pending ticks; false starts the tick chain 300 ms later.
				boolean parseHex = mLastCmd.listener.doRsponse(bytes, TAG);
				if (parseHex) {
					handler.removeMessages(MESSAGE_CMD_TIMEOUT);
					if (mLastCmd != null) {
						mLastCmd.isparseok = true;
					}
				} else {
					handler.sendEmptyMessageDelayed(MESSAGE_CMD_TIMEOUT, 300);
				}
				break;
			case MESSAGE_CMD_TIMEOUT:
				if (mLastCmd != null) {
					// Counts down: with count 2 the ticks report progress 2, then 1, then call
					// onTimeout, about 900 ms after the rejected reply.
					if (mLastCmd.count == 0) {
						mLastCmd.listener.onTimeout();
						handler.removeMessages(MESSAGE_CMD_TIMEOUT);
					} else {
						mLastCmd.listener.onProgress(mLastCmd.count);
						handler.sendEmptyMessageDelayed(MESSAGE_CMD_TIMEOUT,
								300L);
						mLastCmd.count--;
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void cancelOperation() {
		// Stops the tick chain; a reply already being fetched on the background thread is still
		// delivered to the listener.
		handler.removeMessages(MESSAGE_CMD_TIMEOUT);
		if (mLastCmd != null) {
			mLastCmd.isparseok = true;
		}
	}

	/**
	 * Per-command state: the reply listener, the ticks left, and a parsed flag set on success or
	 * cancel.
	 */
	private class CommandBean {
		byte[] body;
		ConnectionManager.OnCommandSendListener listener;
		int count;
		boolean isparseok;

		private CommandBean(byte[] body,
				ConnectionManager.OnCommandSendListener listener) {
			this.body = body;
			this.listener = listener;
		}
	}
}
