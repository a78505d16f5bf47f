/*
 * Shows a bottom-anchored dialog that mirrors a hardware PIN pad's input as masked slots and
 * reports each step to an OnPasswordInputFinish listener. The constructor builds the view, which
 * loads the pad's key layout into the keyboard grid. It then starts pad input and a background
 * polling thread. If any of these steps fails, it cancels and calls initError instead of showing.
 * The getInputStatus thread polls the pad and posts message codes 1 to 6 to mHandler, which
 * updates the slot array, the digit count and the listener. cancel() stops the polling thread and
 * ends pad input.
 */
package cn.com.lornelix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PasswordView extends Dialog {
	private Context context;
	private OnPasswordInputFinish pass;

	/**
	 * Listener for the dialog's outcome; the length arguments are the digit count held in
	 * currectPassword at the moment of the call.
	 */
	public interface OnPasswordInputFinish {

		/**
		 * 确认按钮事件
		 * 
		 */
		public void confirm();

		/**
		 * 退出按钮事件
		 * 
		 */
		public void exit();

		/**
		 * 取消按钮事件
		 * 
		 * @param length
		 *            当前密码位数
		 */
		public void cancel(int length);

		/**
		 * 密码按键按下事件
		 * 
		 * @param length
		 *            当前密码位数
		 */
		public void keys(int length);

		/**
		 * 结束密码输入失败回调
		 * 
		 */
		public void endInputFail();

		public void interceptEvent();

		/**
		 * 密码控键异常回调
		 * 
		 */
		public void seError();

		/**
		 * 丢失焦点回调
		 * 
		 */
		public void loseFouce();

		/**
		 * 密码控件数据初始化错误回调
		 * 
		 */
		public void initError(int showErrorCode, int pinpad_ret);

		/**
		 * 超时回调
		 * 
		 */
		public void timeout();
	}

	private GridView gridView, gv_pwd_show;
	private EditText editText;
	private ImageView ivCancel;
	private PasswordAdapter passwordAdapter;
	private KeyShowAdapter keyShowAdapter;
	private PinInputListetn ICBCinputListetn;

	private TextView tvPwd, tv_pwd_title;
	/**
	 * Both fields are initialised before the constructor body runs, so initView and requestData
	 * can already use mPinpad.
	 */
	PosManager posManager = PosManager.create();
	private Pinpad mPinpad = posManager.pinpad(null);
	private int whatBank = 0;
	/**
	 * Holds the latest pad result code, and is passed to initError when setup fails.
	 */
	public int ret = -1;
	public boolean btnOKIsPress = false;
	public boolean btnExitIsPress = false;
	private String pwdTitle;
	private int pwd_min;
	private int pwd_max;
	/**
	 * Set to 3 when the key layout cannot be read and to 6 when startInput fails; 0 means no
	 * failure was recorded.
	 */
	private int showErrorCode = 0;
	/**
	 * Cleared by either setup failure; the constructor reads it to choose between showing the
	 * dialog and reporting initError.
	 */
	public boolean isNoError = true;

	/**
	 * Ten-byte buffer filled by getNumberResource; each byte becomes one key of the keyboard grid,
	 * in order.
	 */
	private byte[] arryResponse;
	private ArrayList<Integer> numberPwd = new ArrayList<Integer>();
	/**
	 * Number of digits the pad has reported so far; it can pass pwd_max, in which case slots stop
	 * filling but the count still rises.
	 */
	private int currectPassword = 0;
	private boolean isPOSControl = false;
	/**
	 * Consecutive failed polls, reset to 0 by any successful poll.
	 */
	private int noRetOfgetInputStatus = 0;
	/**
	 * Set by cancel so a later focus loss does not cancel and notify the listener a second time.
	 */
	private boolean isDoCancelBefore = false;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the dialog; the polling thread only posts to it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				/*系统密码键盘*/
				case 1:
					// arg1 is the length the pad reports; a poll that repeats the same length
					// changes nothing. Example: count 2, arg1 3 fills slot 2 with "*", calls
					// keys(3) and makes the count 3.
					if (currectPassword < msg.arg1) {
						Log.d("currectPassword:", currectPassword + "");
						// Keeps the index inside testOfKeys, which has exactly pwd_max entries.
						if (currectPassword < pwd_max) {
							testOfKeys[currectPassword] = "*";
							pass.keys(currectPassword + 1);
						}
						currectPassword++;
						break;
					}
					break;
				case 2:
					// Only a reported length below the local count removes a digit. Example: count
					// 3, arg1 2 makes the count 2, clears slot 2 and calls cancel(2).
					if (currectPassword > msg.arg1) {
						currectPassword--;
						if (currectPassword < pwd_max) {
							testOfKeys[currectPassword] = "";
						}
						pass.cancel(currectPassword);
					}
					break;
				case 3:
					for (int i = 0; i < testOfKeys.length; i++) {
						testOfKeys[i] = "";
					}
					currectPassword = 0;
					PasswordView.this.cancel();
					pass.confirm();

					break;
				case 4:
					PasswordView.this.cancel();
					pass.exit();
					break;
				case 5:
					pass.seError();
					Toast.makeText(context, "密码键盘出现异常,2秒后退出",
							Toast.LENGTH_SHORT).show();
					// Closes after two seconds on a separate thread so the toast is visible first.
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(2 * 1000);
								PasswordView.this.cancel();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case 6:
					Toast.makeText(context, "屏幕退出接管失败，请等待超时",
							Toast.LENGTH_LONG).show();
					pass.endInputFail();
				default:
					break;
			}

			// Runs after every message, including unknown codes, so the slot grid always reflects
			// testOfKeys.
			keyShowAdapter.notifyDataSetChanged();
		}
	};

	public PasswordView(Context context, final int pwd_max, OnPasswordInputFinish pass, String pwdTitle) {
		super(context);
		this.context = context;
		this.pwd_max = pwd_max;
		this.pass = pass;
		this.pwdTitle = pwdTitle;
		arryResponse = new byte[10];
		initView(context);
		// Pad input starts only when loading the key layout succeeded.
		if (isNoError == true) {
			if (pwd_max <= 6) {
				ret = mPinpad.startInput(1, hexStringToByte("990200050000d00202023c0051007103"));
			} else {
				ret = mPinpad.startInput(1, hexStringToByte("390200050000d00202023c0051007703"));
			}
			// startInput reports success as 1; any other value is logged and recorded as error
			// code 6.
			if (ret != 1) {
				showErrorCode = 6;//pinpadStartInput_ret
				isNoError = false;
				Log.d("pinpadStartInput_ret:", ret + "");
			} else {

				// Polling begins only once pad input has started.
				mThread = new getInputStatus();
				mThread.start();
			}

		}
		if (isNoError) {
			show();
			// Overall and spacing timeouts are handled alike: polling is suspended, the dialog
			// closes and the listener gets timeout().
			posManager.pinpadTimeoutCallback = new PosManager.PinpadTimeoutCallback() {
				@Override
				public void allTimeout() {
					mThread.setSuspend(true);
					PasswordView.this.cancel();
					pass.timeout();
				}

				@Override
				public void spaceTimeout() {
					allTimeout();
				}
			};
			// Keeps the screen on while the dialog is up.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			// mThread is still null on this path, so cancel only dismisses the dialog and tries
			// endInput.
			this.cancel();
			pass.initError(showErrorCode, ret);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns false for every key, leaving all key events to the dialog's default handling.
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * One entry per masked slot, shared by reference with KeyShowAdapter, so writes from mHandler
	 * appear after notifyDataSetChanged; entries stay null until first written.
	 */
	private String[] testOfKeys;

	private void initView(Context context) {
		View view = View.inflate(context, MResource.getIdByName(context, "layout", "layout_popup_bottom"), null);
		tv_pwd_title = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_pwd_title"));
		// The layout's default title is kept when pwdTitle is null or empty.
		if (pwdTitle != null && !pwdTitle.isEmpty() && !pwdTitle.equals("")) {
			tv_pwd_title.setText(pwdTitle);
		}
		gv_pwd_show = (GridView) view.findViewById(MResource.getIdByName(context, "id", "gv_pwd_show"));
		// Must exist before the adapter is built, since the adapter keeps this same array.
		testOfKeys = new String[pwd_max];
		keyShowAdapter = new KeyShowAdapter(context, testOfKeys);
		gv_pwd_show.setAdapter(keyShowAdapter);
		gridView = (GridView) view.findViewById(MResource.getIdByName(context, "id", "gv_keybord"));
		setView();
		setCanceledOnTouchOutside(false);
		setContentView(view);
	}

	@SuppressWarnings("deprecation")
	private void setView() {
		// Runs before any window setup, so a layout read failure is recorded before the
		// constructor checks isNoError.
		requestData();

		Window win = getWindow();
		win.setWindowAnimations(MResource.getIdByName(context, "style", "dialogWindowAnim"));
		win.setBackgroundDrawableResource(MResource.getIdByName(context, "color", "vifrification"));
		win.getDecorView().setPadding(0, 0, 0, 0);
		// Full width, height fitted to content, anchored to the bottom of the screen.
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);

	}

	private void requestData() {
		// Encrypt mode 1 is in force only around getNumberResource and is set back to 0 right
		// after.
		PosManager.create().setEncrypt(1);
		ret = mPinpad.getNumberResource(arryResponse);
		PosManager.create().setEncrypt(0);
		// A failed read leaves the keyboard grid without an adapter and records error code 3.
		if (ret != 1) {
			Log.d("pinpadInit_ret:", ret + "");
			showErrorCode = 3;
			isNoError = false;
		} else {
			for (byte b : arryResponse) {
				Log.d("arryResponse:", b + "");
				numberPwd.add((int) b);
			}
			adapterData();
		}
	}

	private void adapterData() {
		passwordAdapter = new PasswordAdapter(context, numberPwd);
		gridView.setAdapter(passwordAdapter);
	}

	private void addText(int pos, boolean isAdd) {
		if (editText.getText().length() >= 0 && editText.getText().length() < pwd_max) {
			editText.getText().append(isAdd ? "*" : "");
			editText.setSelection(editText.getText().length());
		}
	}

	private void deleteText() {
		if (editText.getText().length() != 0) {
			editText.getText().delete(editText.getText().length() - 1, editText.getText().length());
		}
	}

	/**
	 * 关闭对话框
	 */
	public void cancel() {
		// The flag is set straight after dismissal so onWindowFocusChanged will not run its own
		// cancel.
		super.cancel();
		isDoCancelBefore = true;
		// mThread is null when pad input never started.
		if (mThread != null) {
			mThread.stopThread(true);
		}
		int endInputNum;
		// Tries endInput up to three times, stopping at the first result of 1.
		for (endInputNum = 0; endInputNum < 3; endInputNum++) {
			if (1 == mPinpad.endInput()) {
				break;
			}
		}
		// The counter reaches 3 only when all three attempts failed, which posts message 6.
		if (endInputNum == 3) {
			Message msg = Message.obtain();
			msg.what = 6;
			mHandler.sendMessage(msg);
		}
		Log.d("PasswordView", "cancel");
		System.gc();
		System.runFinalization();

	}

	/**
	 * 重写丢失焦点事件
	 */
	public void onWindowFocusChanged(boolean type) {
		// A focus loss before any cancel closes the dialog and reports loseFouce; later focus
		// changes are ignored.
		if (!type && !isDoCancelBefore) {
			isDoCancelBefore = true;
			this.cancel();
			pass.loseFouce();
		}
		super.onWindowFocusChanged(type);
	}

	/**
	 * Renders one grid cell per slot in testOfKeys, reusing inflated cells through the ViewHolder
	 * tag.
	 */
	private class KeyShowAdapter extends BaseAdapter {
		private Context context;
		private String[] testOfKeys;

		public KeyShowAdapter(Context context, String[] testOfKeys) {
			this.context = context;
			this.testOfKeys = testOfKeys;
		}

		public int getCount() {
			return testOfKeys.length;
		}

		public Object getItem(int position) {
			return testOfKeys[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (view == null) {
				view = View.inflate(context, MResource.getIdByName(context, "layout", "item_keyshow"), null);
				viewHolder = new ViewHolder();
				viewHolder.tv_keys = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_item_keys"));
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.tv_keys.setText(testOfKeys[position]);
			return view;
		}

		public class ViewHolder {
			public TextView tv_keys;
		}
	}

	/* 向POS侧请求按键值 */
	private getInputStatus mThread;

	/**
	 * Polls the pad for input every 20 ms and turns each status into a message for mHandler until
	 * stopThread is called.
	 */
	private class getInputStatus extends Thread {
		private volatile boolean suspend = false;
		private volatile boolean _run = true;
		/**
		 * Lock and wait object shared by setSuspend, stopThread and run.
		 */
		private String control = "";

		/**
		 * Resuming wakes a waiting loop; suspending takes effect at the loop's next pass.
		 */
		public void setSuspend(boolean suspend) {
			if (suspend == false) {
				synchronized (control) {
					control.notifyAll();
				}
			}
			this.suspend = suspend;
		}

		public boolean isSuspend() {
			return this.suspend;
		}

		/**
		 * Passing true stops the loop after the current pass and wakes a waiting thread.
		 */
		public void stopThread(boolean _run) {
			synchronized (control) {
				this._run = !_run;
				control.notifyAll();
			}
		}

		@Override
		public void run() {
			Log.d("thread", "thread start");
			// 19 is the lowest priority value Android's Process accepts.
			android.os.Process.setThreadPriority(19);
			while (_run) {
				synchronized (control) {
					// Waits only while suspended and still running; the notifyAll in stopThread
					// releases the wait, and the check below then ends the loop.
					if (suspend && _run) {
						try {
							control.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				if (!_run) {
					break;
				}
				// In the reply, data[8] (or data[7] for confirm) carries the key code and data[6]
				// the pad's current length.
				byte[] data = new byte[9];     //整包数据数组
				int ret = mPinpad.getInputStatus(data);
				Log.d("receive_ret", ret + "");
				if (ret == 1) {
					Log.d("receive_data", data[8] + "");
					// Key code 0x08 maps to message 4 (exit), 0x0D to 3 (confirm), 0x1B to 2
					// (delete), and any other code to 1 (digit).
					if (data[8] == 0x08) {
						// Suspends before posting, so no further polls run between the final key
						// and the cancel that stops the thread.
						mThread.setSuspend(true);
						Message msg = Message.obtain();
						msg.what = 4;
						mHandler.sendMessage(msg);
					} else if (data[8] == 0x0D || data[7] == 0x0D) {
						mThread.setSuspend(true);
						Message msg = Message.obtain();
						msg.what = 3;
						mHandler.sendMessage(msg);
					} else if (data[8] == 0x1B) {
						Message msg = Message.obtain();
						msg.what = 2;
						msg.arg1 = data[6];
						mHandler.sendMessage(msg);
					} else {
						byte length = data[6];
						Log.d("thread--->", "length = " + length);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.arg1 = data[6];
						mHandler.sendMessage(msg);
					}
					noRetOfgetInputStatus = 0;
				} else {/*连续多次无返回后报密码键盘异常*/
					// The counter climbs to 10 over ten failures; the eleventh straight failure
					// posts message 5 and suspends polling.
					if (noRetOfgetInputStatus == 10) {
						mThread.setSuspend(true);
						Message msg = Message.obtain();
						msg.what = 5;
						mHandler.sendMessage(msg);
					} else {
						noRetOfgetInputStatus++;
					}
				}

				try {
					sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 字符串转换方法
	 */
	private static byte[] hexStringToByte(String hex) {
		// Reads two characters per byte and ignores an odd trailing one. Example: "3c" becomes
		// 0x3C. Upper-casing first lets lowercase digits match.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toUpperCase().toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}

	private static byte toByte(char c) {
		// A character outside 0-9 and A-F gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
}
