package com.quavovik.shoushua.communication.otg;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.quavovik.shoushua.business.utility.HexTools;
import com.quavovik.shoushua.business.utility.Log_OC;
import com.quavovik.shoushua.business.utility.ReadUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import tw.com.prolific.driver.pl2303.PL2303Driver;

/**
 * Reader thread and owner of the one static PL2303 driver. It is started on a write when no reader
 * runs (the first write, or the first after the device was lost ended the reader), reads
 * until a zero-length read ends a response, and passes that response to the listener as bytes. If
 * the listener returns true, the thread waits until the next command wakes it.
 */
public class OTGChatService extends Thread {
	private final String TAG = OTGChatService.class.getSimpleName();
	private static final String ACTION_USB_PERMISSION = "com.prolific.pl2303hxdsimpletest.USB_PERMISSION";
	protected static PL2303Driver mSerial;
	private static final boolean SHOW_DEBUG = true;

	protected static boolean isThreadStart = false;

	protected StringBuffer buffer = new StringBuffer();
	protected boolean isBegin = false;
	protected boolean isOver = false;
	private boolean hasNewCommand = false;

	/**
	 * Read and written from both the caller's thread and the reader thread, so wait() and notify()
	 * must lock this same object.
	 */
	protected static volatile OTGChatService mChatService;

	public static final int STATE_NONE = 0; // we're doing nothing
	public static final int STATE_LISTEN = 1; // now listening for incoming
												// connections
	public static final int STATE_CONNECTING = 2; // now initiating an outgoing
													// connection
	public static final int STATE_CONNECTED = 3; // now connected to a remote
													// device
	public static final int STATE_READY = 4; // otg device is ready to accept
												// cmd
	public static final int STATE_SENDING = 5; // otg is sending data to package

	private int mState;
	// Member fields
	private final Handler mHandler;
	private PL2303Driver.BaudRate mBaudrate = PL2303Driver.BaudRate.B115200;
	private boolean isAttached = false;
	private boolean isConnected = false;
	protected OTGCommand.OnCommandSendListener listener;

	protected interface onReadBackListener {
		boolean onRead(byte[] data);
	}

	protected OTGChatService(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Only the first handler is kept; later calls return the existing instance and ignore their
	 * argument.
	 */
	public static OTGChatService getInstance(Handler handler) {
		if (mChatService == null) {
			synchronized (OTGChatService.class) {
				if (mChatService == null) {
					mChatService = new OTGChatService(handler);
				}
			}
		}
		return mChatService;
	}

	protected void onCreate(Context context) {
		UsbManager mUsbManager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);
		// The driver is static and shared. It stays null when USB host is unsupported, and every
		// method below then returns early or reports the device as lost.
		mSerial = new PL2303Driver(mUsbManager, context, ACTION_USB_PERMISSION);
		if (!mSerial.PL2303USBFeatureSupported()) {
			Toast.makeText(context, "No Support USB host API", Toast.LENGTH_SHORT)
					.show();
			Log.d(TAG, "No Support USB host API");
			mSerial = null;
		}

	}

	protected void onOTGResume() {
		if (mSerial == null) {
			deviceLost();
		} else {
			// Enumerates only when no link is open. An already connected device counts as attached
			// without enumerating again.
			if (!mSerial.isConnected()) {
				if (SHOW_DEBUG) {
					Log.d(TAG, "New instance : " + mSerial);
				}
				if (!mSerial.enumerate()) {
					isAttached = false;
					return;
				} else {
					Log.d(TAG, "onOTGResume:enumerate succeeded!");
				}
			} // if isConnected
			isAttached = true;
			Log.d(TAG, "Leave onOTGResume");
		}
	}

	/**
	 * Returns 1 only when the device is connected and initialisation at mBaudrate succeeds;
	 * otherwise returns 0 with the state unchanged.
	 */
	protected int openUsbSerial() {
		Log_OC.d(TAG, "Enter  openUsbSerial");
		if (null == mSerial)
			return 0;

		if (mSerial.isConnected()) {
			if (SHOW_DEBUG) {
				Log_OC.d(TAG, "openUsbSerial : isConnected ");
			}
			if (!mSerial.InitByBaudRate(mBaudrate, 700)) {
				if (!mSerial.PL2303Device_IsHasPermission()) {
					// cannot open, maybe no permission
				}

				if (mSerial.PL2303Device_IsHasPermission()
						&& (!mSerial.PL2303Device_IsSupportChip())) {
					// cannot open, maybe this chip is not supported
				}
			} else {
				setState(STATE_CONNECTED);
				isConnected = true;

				return 1;
			}
		}
		Log_OC.d(TAG, "Leave openUsbSerial");
		return 0;
	}

	protected boolean isAttached() {
		return isAttached;
	}

	protected boolean isConnected() {
		return isConnected;
	}

	protected void onDestroy() {
		if (mSerial != null) {
			mSerial.end();
			deviceLost();
		}
	}

	protected int connectDevice() {
		int result=0;
		// Resume first so that isAttached reflects the device as it is now.
		onOTGResume();
		if (isAttached) {
			result=openUsbSerial();
		} else {
			Log_OC.v(TAG, "connectDevice failed");
			setState(STATE_NONE);
		}
		return result;
	}

	public synchronized void setState(int state) {
		mState = state;

		// Give the new state to the Handler so the UI Activity can update
		mHandler.obtainMessage(OTGCommand.MESSAGE_STATE_CHANGE, state, -1)
		.sendToTarget();
	}

	public synchronized int getmState() {
		return mState;
	}

	protected void writeData(byte[] data) {
		Log_OC.d(TAG, "Enter writeDataToSerial");

		if (null == mSerial)
			return;

		if (!mSerial.isConnected()) {
			deviceLost();
			return;
		}

		// On a negative result the reader is not woken, so no response is handled for this
		// command.
		int result = mSerial.write(data);

		if (result < 0) {
			if (SHOW_DEBUG) {
				Log_OC.d(TAG, "setup2: fail to controlTransfer: " + result);
			}
			return;
		}
		getData();
	}

	/**
	 * The listener must be set before this runs; send() sets it just before writing.
	 */
	protected void getData() {
		// A reader that ended when the device was lost cannot be started again, so a new one runs
		// this service, with the lost device's flag cleared.
		if (!isThreadStart) {
			readStatusRest();
			new Thread(this).start();
		}

		listener.beforeSend();

		// Wake up the reader thread for the new command
		synchronized (this) {
			Log_OC.v(TAG, "新命令来了，开始干活");
			// Locks this but notifies mChatService, so this only works while this is the
			// singleton.
			hasNewCommand = true;
			mChatService.notify();
		}
	}

	@Override
	public void run() {
		super.run();
		isThreadStart = true;

		while (!isOver) {
			Log_OC.v(TAG, "1299 *****");
			String data = readDataFromSerial();
			Log_OC.v(TAG, "1300 ***** " + data);
			// "continue" means the response was only partly parsed; read again without resetting
			// the buffer.
			if (data != null && data.equals("continue")) {
				continue;
			}
			byte[] temp = HexTools.hexStringToBytes(data);
			if (temp != null) {
				synchronized (this) {
					hasNewCommand = false;
				}
				boolean isWait = listener.doRsponse(temp);
				if (isWait) {
					// Parks the reader until getData() notifies it for the next command.
					synchronized (this) {
						try {
							Log_OC.v(TAG, "命令执行完了，歇一会儿");
							while (!hasNewCommand) {
								wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Starts the next response with an empty buffer and clears isOver again.
				readStatusRest();
			}
		}
		isThreadStart = false;
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the same monitor that wait() and notify() use. Returns a hex string when a
	 * response is complete, "continue" when it is incomplete, and null otherwise.
	 */
	protected synchronized String readDataFromSerial() {
		byte[] rbuf = new byte[4096];

		Log_OC.d(TAG, "Enter readDataFromSerial");

		if (null == mSerial)
			return null;

		if (!mSerial.isConnected()) {
			deviceLost();
			return null;
		}

		int len = mSerial.read(rbuf);

		if (len < 0) {
			Log_OC.d(TAG, "hehehehheehheeeeeeeeheheheheheheheh********");
			return null;
		}
		if (len > 0) {
			isBegin = true;
			Log_OC.d(TAG, "read len : " + len);
			for (int j = 0; j < len; ++j) {
				// Masking stores each byte as one char from 0 to 255, so 0xC8 becomes U+00C8
				// rather than a negative value.
				buffer.append((char) (rbuf[j] & 0x000000FF));
			}
			Log_OC.v(TAG, "1111 &&& " + buffer.toString());
		} else {
			Log.d(TAG, "read len : 0 ");
			Log_OC.v(TAG, "empty");
			// A zero-length read after data has arrived ends the response; before any data it only
			// means idle.
			if (isBegin) {
				if (buffer.toString().trim().equals(""))
					return null;

				byte[] data = buffer.toString().getBytes();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(
								new ByteArrayInputStream(data))
						);
				byte[] temp=null;
				try {
					temp = ReadUtil
							.toBytes(br);
				} catch (IOException e) {
					Log_OC.v(TAG, "1230 IOExeception ****");
					e.printStackTrace();
				} finally {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (temp == null) {
					Log_OC.v(TAG, "数据读了一半，继续读");
					return "continue";
				}

				String test = HexTools.bytesToHexString(temp);
				String string2 = new String(temp);
				Log_OC.v(TAG, "String : " + string2);
				Log_OC.v(TAG, "每一行： " + test);

				return HexTools.bytesToHexString(temp);
			}
		}

		Log_OC.d(TAG, "Leave readDataFromSerial");
		return null;

	}

	/**
	 * Setting isOver ends the reader loop after its current pass.
	 */
	private void deviceLost() {
		Log_OC.v(TAG, "device lost");
		setState(STATE_NONE);
		isAttached = false;
		isConnected = false;
		isOver = true;
	}

	protected void readStatusRest() {
		isBegin = false;
		isOver = false;
		buffer = new StringBuffer();
	}

	protected void setCommandSendListener(OTGCommand.OnCommandSendListener listener) {
		this.listener = listener;

	}
}
