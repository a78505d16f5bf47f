/*
 * Wraps a BLE link to a card-reader device: it opens and closes the connection, passes link events
 * on as local broadcasts, and runs one request/response command at a time. transmitApdu builds a
 * CommandBean and sends its bytes, then starts a once-a-second tick on the main-thread handler.
 * The tick counts down a per-attempt timeout and an overall budget, resending while retries last.
 * A reply through onResponseReceived, or running out of time, calls cmdOver and then the command's
 * listener. mBusy, mLastCmd and mCmdTimeOut are the state shared between the sending code, the
 * handler and the reply callback.
 */
package com.quavovik.shoushua.communication.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.quavovik.shoushua.business.command.CmdBaseBean;
import com.quavovik.shoushua.business.command.CmdBeginTrade;
import com.quavovik.shoushua.business.command.GroupHeader;
import com.quavovik.shoushua.business.utility.CRC16;
import com.quavovik.shoushua.business.utility.ClsUtils;
import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.connectionmanager.ConnectionManager;
import com.quavovik.shoushua.jiaohang.bean.ConfigBean;

public class MinipayBleService implements MinipayBleManagerCallbacks {

	/**
	 * Overall wait per command in milliseconds; it is read when each CommandBean is built, so 10 *
	 * 1000 gives 10 one-second ticks.
	 */
	public int TIMEOUT = 10 * 1000;
	private Context mContext;

	public final static int MESSAGE_STATE_CHANGE = 10;

	// 指令上传超时
	private final static int MESSAGE_CMD_TIMEOUT = 11;
	// 轮询
	private final static int MESSAGE_CMD_POLLING = 12;
	// 重发
	private final static int MESSAGE_CMD_RETRY = 13;

	/**
	 * Per-attempt timeout copied from the latest command, so each resend restarts that command's
	 * own countdown.
	 */
	private int mCmdTimeOut;

	public final static int STATE_LINK_LOSS = -1; // 异常断开
	public final static int STATE_CONNECTED = 1; // 连接成功
	public final static int STATE_CONNECTING = 2;// 连接中
	public final static int STATE_DISCONNECTING = 3;// 断开中
	public final static int STATE_DISCONNECTED = 0;// 断开

	private boolean mDeviceReady;
	private boolean mConnected;

	/** {@link Intent} 错误信息 **/
	public static final String EXTRA_ERROR_MESSAGE = "no.nordicsemi.android.nrftoolbox.EXTRA_ERROR_MESSAGE";
	public static final String EXTRA_ERROR_CODE = "no.nordicsemi.android.nrftoolbox.EXTRA_ERROR_CODE";
	public static final String EXTRA_CONNECTION_STATE = "no.nordicsemi.android.nrftoolbox.EXTRA_CONNECTION_STATE";

	public final static String BROADCAST_CONNECTION_STATE = "no.nordicsemi.android.nrftoolbox.BROADCAST_CONNECTION_STATE";
	public final static String BROADCAST_SERVICES_DISCOVERED = "no.nordicsemi.android.nrftoolbox.BROADCAST_SERVICES_DISCOVERED";
	public final static String BROADCAST_DEVICE_READY = "no.nordicsemi.android.nrftoolbox.DEVICE_READY";
	public final static String BROADCAST_BOND_STATE = "no.nordicsemi.android.nrftoolbox.BROADCAST_BOND_STATE";
	public final static String BROADCAST_BATTERY_LEVEL = "no.nordicsemi.android.nrftoolbox.BROADCAST_BATTERY_LEVEL";
	public final static String BROADCAST_ERROR = "no.nordicsemi.android.nrftoolbox.BROADCAST_ERROR";

	public final static String EXTRA_BATTERY_LEVEL = "no.nordicsemi.android.nrftoolbox.EXTRA_BATTERY_LEVEL";

	public final static String EXTRA_BOND_STATE = "no.nordicsemi.android.nrftoolbox.EXTRA_BOND_STATE";
	public final static String EXTRA_SERVICE_PRIMARY = "no.nordicsemi.android.nrftoolbox.EXTRA_SERVICE_PRIMARY";
	public final static String EXTRA_SERVICE_SECONDARY = "no.nordicsemi.android.nrftoolbox.EXTRA_SERVICE_SECONDARY";

	/**
	 * Flipped on every bonding request; onBondError only retries pairing when an odd number of
	 * requests has been seen.
	 */
	private boolean mFirstReject;
	private MinipayBleManager mManager;
	private static final String TAG = "MinipayService";
	private OnDevicePairedListener mOnDevicePairedListener;
	/**
	 * True from sendApdu until cmdOver; while set, transmitApdu turns new commands away instead of
	 * queuing them.
	 */
	private boolean mBusy;

	public MinipayBleService(Context context) {
		super();
		mContext = context;
		mManager = new MinipayBleManager(context);
		mManager.setGattCallbacks(this);
	}

	/**
	 * cmdOver runs first so no pending retry or timeout message reaches the manager after it is
	 * closed.
	 */
	public void onDestroy() {
		cmdOver();
		mManager.close();
		mManager = null;
	}

	@Override
	public void onResponseReceived(final byte[] response) {
		Log_OC.v(TAG, HexTools.bytesToHexString(response));
		// A null result means the packet failed its checksum; it is dropped and the timeout ticks
		// keep running, so the command may still be resent.
		byte[] recvData = GroupHeader.delHeader(response);

		if (recvData == null) {
			Log_OC.v(TAG, "CRC ERROR "
					+ "Drop it away");
		} else {
			// CRC结果但是去掉 00 00(包头) 和CRC检验和 合并后包的总长
			byte[] row = CRC16.bytesSub(recvData, 4, recvData.length - 6);
			// An empty body is only logged; the pending command stays open and is left to the
			// retry and timeout logic.
			if (row.length == 0) {
				Log_OC.v(TAG, "RESPONSE ERROR " + "should retry");
			} else {
				recvData = GroupHeader.parseRowData(row);
				// Ending the command before calling the listener clears mBusy and the handler
				// queue, so the listener can send the next command straight away.
				cmdOver();
				mLastCmd.listener.doRsponse(recvData);
			}
		}
	}

	protected void sendApdu(byte[] apdu) {
		mBusy = true;
		mManager.transmitApdu(apdu);
	}

	/**
	 * Bound to the main looper, so status callbacks and every timeout, retry and polling step run
	 * on the UI thread one at a time.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (mOnStatusChangeListener != null)
					mOnStatusChangeListener.onStatusChange(msg.arg1);
				break;
			case MESSAGE_CMD_TIMEOUT:
				// The first tick runs at once, then one per second. With cmdTimeOut 3 and
				// retryTimes 2, resends happen on ticks 3 and 6. On tick 7 the budget is used up
				// and the listener gets a null response, before the 10-tick count ends.
				mLastCmd.count = mLastCmd.count - 1;
				mLastCmd.cmdTimeOut = mLastCmd.cmdTimeOut - 1;
				// 超时重发次数用完
				if (mLastCmd.retryTimes <= 0) {
					// Error code 9 is set globally before the null response, so the listener reads
					// it from ErrorBean rather than from the callback.
					CmdBaseBean.ErrorBean.ERROR_CODE = String
							.valueOf(9);
					cmdOver();
					mLastCmd.listener.doRsponse(null);
					break;
				}
				// Retry is only queued here; the resend also resets cmdTimeOut to mCmdTimeOut for
				// the next attempt.
				if (mLastCmd.cmdTimeOut <= 0) {
					mHandler.sendEmptyMessage(MESSAGE_CMD_RETRY);
					mLastCmd.retryTimes--;
				}
				// Overall budget spent: cmdOver also removes any retry just queued above, so
				// nothing is resent after onTimeout.
				if (mLastCmd.count == 0) {
					cmdOver();
					mLastCmd.listener.onTimeout();
					break;
				}
				mHandler.sendEmptyMessageDelayed(MESSAGE_CMD_TIMEOUT, 1000);
				break;
			case MESSAGE_CMD_POLLING:
				// 收到回应标志时重置重发次数并重发
				if (CmdBeginTrade.mIsRcOk) {
					// When the trade-begin flag is set, it is cleared and the full retry budget is
					// restored before a resend. The branch then polls again every 300 ms until
					// cmdOver removes it.
					CmdBeginTrade.mIsRcOk = false;
					mLastCmd.retryTimes = ConfigBean.TIMES_RETRY;
					mHandler.sendEmptyMessage(MESSAGE_CMD_RETRY);
				}
				mHandler.sendEmptyMessageDelayed(MESSAGE_CMD_POLLING, 300);
				break;
			case MESSAGE_CMD_RETRY:
				Log_OC.v(TAG, "重发");
				// Resends the same request bytes; sendApdu sets mBusy again.
				sendApdu(mLastCmd.body1);
				mLastCmd.cmdTimeOut = mCmdTimeOut;
				break;
			default:
				break;
			}

		}
	};
	/**
	 * The only command in flight; the handler and onResponseReceived both report to its listener.
	 */
	private CommandBean mLastCmd;
	// 发送命令需要接口，才能得接收响应
	public interface OnCommandSendListener {
		void onTimeout();

		void beforeSend();

		/**
		 * Called with the parsed reply, or with null once retries run out.
		 */
		boolean doRsponse(byte[] response);
	}

	// 命令体
	private class CommandBean {

		byte[] body1;
		String body;
		long timestamp;
		OnCommandSendListener listener;
		boolean isparseok;
		/**
		 * Overall tick budget in seconds, taken from TIMEOUT when the object is built.
		 */
		int count = TIMEOUT / 1000;
		int cmdTimeOut = ConfigBean.TIMEOUT_COMMON;
		int retryTimes = ConfigBean.TIMES_RETRY;
		boolean goSecureChunnel;
		boolean isPolling;

		/**
		 * The defaults above are replaced by the values from cmdBaseBean. Its timeout is also
		 * written to the outer mCmdTimeOut, which each retry uses to reset the countdown.
		 */
		public CommandBean(CmdBaseBean cmdBaseBean,
				OnCommandSendListener listener) {
			super();
			this.body1 = cmdBaseBean.requestPackage;
			this.listener = listener;
			goSecureChunnel = cmdBaseBean.goSecureChunnel;
			isPolling = cmdBaseBean.isPolling;
			cmdTimeOut = cmdBaseBean.cmdTimeOut;
			retryTimes = cmdBaseBean.retryTimes;
			mCmdTimeOut = cmdBaseBean.cmdTimeOut;
		}
	}

	/**
	 * Goes through the handler so the status listener is always called on the main thread,
	 * whatever thread set the state.
	 */
	public void setState(int state) {
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	private ConnectionManager.onStatusChangeListener mOnStatusChangeListener;

	public void setOnStatusChangeListener(
			ConnectionManager.onStatusChangeListener onStatusChangeListener) {
		this.mOnStatusChangeListener = onStatusChangeListener;
	}

	/**
	 * Stops every pending tick, retry and poll, and clears partial receive data in the manager, so
	 * a later reply piece is not joined to the next command.
	 */
	private void cmdOver() {
		mHandler.removeMessages(MESSAGE_CMD_POLLING);
		mHandler.removeMessages(MESSAGE_CMD_RETRY);
		mHandler.removeMessages(MESSAGE_CMD_TIMEOUT);
		mBusy = false;
		mManager.resetRecvingPack();
	}

	/**
	 * Only one command at a time: if the link is down or a command is still running, the request
	 * is dropped and only a status value is reported.
	 */
	public void transmitApdu(final CmdBaseBean cmdBaseBean,
			OnCommandSendListener listener) {
		if (!mConnected) {
			setState(STATE_DISCONNECTED);
		} else {
			if (mBusy) {
				// 忙碌状态
				setState(5);
			} else {
				mLastCmd = new CommandBean(cmdBaseBean, listener);
				mLastCmd.listener.beforeSend();
				sendApdu(mLastCmd.body1);
				// Starts the countdown; without it a command with no reply would keep mBusy set
				// for good.
				mHandler.sendEmptyMessage(MESSAGE_CMD_TIMEOUT);
			}
		}
	}

	/**
	 * 连接到蓝牙设备
	 *
	 * @param mDeviceAddress
	 *            设备mac地址
	 */
	public void connect(String mDeviceAddress) {
		// A null address is rejected before the connecting broadcast goes out, so listeners never
		// see a connect attempt without a device.
		if (mDeviceAddress == null)
			throw new UnsupportedOperationException("No device address");

		// 发送广播
		final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
		broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTING);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);

		BluetoothManager bluetoothManager = (BluetoothManager) mContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mDeviceAddress);

		// The result arrives later through onDeviceConnected, onError or the other manager
		// callbacks, not as a return value.
		mManager.connect(device);
	}

	@Override
	public void onDeviceConnected() {
		mConnected = true;

		// 发送广播
		final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
		broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTED);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);

	}

	@Override
	public void onDeviceDisconnecting() {
	}

	@Override
	public void onDeviceDisconnected() {
		mConnected = false;
		mDeviceReady = false;

		// 发送广播
		final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
		broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTED);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
	}

	@Override
	public void onLinklossOccur() {
		mConnected = false;
		mDeviceReady = false;
		// 发送广播
		final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
		broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_LINK_LOSS);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
	}

	@Override
	public void onServicesDiscovered(final boolean optionalServicesFound) {
		// this will notify user about missing services
		// 发送广播
		final Intent broadcast = new Intent(BROADCAST_SERVICES_DISCOVERED);
		broadcast.putExtra(EXTRA_SERVICE_PRIMARY, true);
		broadcast.putExtra(EXTRA_SERVICE_SECONDARY, optionalServicesFound);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
	}

	@Override
	public void onDeviceReady() {
		mDeviceReady = true;
		// 发送广播
		final Intent broadcast = new Intent(BROADCAST_DEVICE_READY);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
	}

	@Override
	public void onBatteryValueReceived(int value) {
		// 发送广播
		final Intent broadcast = new Intent(BROADCAST_BATTERY_LEVEL);
		broadcast.putExtra(EXTRA_BATTERY_LEVEL, value);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
	}

	@Override
	public void onBondingRequired(BluetoothDevice device) {
		// The toggle makes pairing retries alternate: after one bonding request onBondError tries
		// again, after a second it gives up.
		mFirstReject = !mFirstReject;
	}

	@Override
	public void onBonded() {
		mOnDevicePairedListener.onPair();
	}

	@Override
	public void onBondError(BluetoothDevice device) {
		// Sets the fixed PIN and starts bonding again through ClsUtils; any failure is only
		// printed, and no state is reported.
		if (mFirstReject) {
			try {
				ClsUtils.setPin(device.getClass(), device, "0000"); // 手机和蓝牙采集器配对
				ClsUtils.createBond(device.getClass(), device);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			setState(STATE_DISCONNECTED);
		}
	}

	@Override
	public void onError(String message, int errorCode) {
		// 发送广播
		final Intent broadcast = new Intent(BROADCAST_ERROR);
		broadcast.putExtra(EXTRA_ERROR_MESSAGE, message);
		broadcast.putExtra(EXTRA_ERROR_CODE, errorCode);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
		// Any manager error ends the link after listeners have been told why.
		mManager.disconnect();
	}

	@Override
	public void onDeviceNotSupported() {
		// 发送广播
		final Intent broadcast = new Intent(BROADCAST_SERVICES_DISCOVERED);
		broadcast.putExtra(EXTRA_SERVICE_PRIMARY, false);
		broadcast.putExtra(EXTRA_SERVICE_SECONDARY, false);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
	}

	public void setOnDevicePairedListener(
			OnDevicePairedListener onDevicePairedListener) {
		this.mOnDevicePairedListener = onDevicePairedListener;
	}

	public interface OnDevicePairedListener {
		void onPair();
	}

	public final void disconnect() {

		onDeviceDisconnecting();
		// Without a live link no callback will follow, so the GATT is closed here and the
		// disconnected broadcast is sent at once. Otherwise the broadcast waits for the manager's
		// onDeviceDisconnected.
		if (!mConnected) {
			// if we are not connected simply close the gatt
			mManager.close();

			onDeviceDisconnected();
		} else {
			// 发送广播
			final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
			broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTING);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
			mManager.disconnect();
			// else we have to wait for device to disconnect
		}
	}

	protected boolean isConnected() {
		return mConnected;
	}

	protected boolean isDeviceReady() {
		return mDeviceReady;
	}

	public boolean isBusy() {
		return mBusy;
	}
}
