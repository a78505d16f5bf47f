/*
 * Changes the user's mobile number in two steps: send a verification code to the new number, then
 * submit that code. The code button checks that the number has 11 characters and limits how often
 * codes are sent, using a time stored in the data SharedPreferences and a 60-second MyCount timer.
 * It then starts a SEND_MSG request through TWDataThread. When the reply's success field is not
 * "1", the number is kept in mobilestr and sendFlag blocks further sends until the timer ends. The
 * confirm view starts SAVE_DATA with the entered code and mobilestr, and a success value of 2
 * returns the new number to the caller under cpc_str.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.FButton;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyChangePhoneActivity extends BaseActivity implements
		IDataProcess {

	private TextView tv_other;
	/**
	 * Flag for the send-code request; SAVE_DATA below is the flag for the submit request.
	 */
	public static final int SEND_MSG = 1003;
	// 短信倒计时，新手机号，确认码输入框，短信请求
	MyCount myCount;
	EditText et1;
	EditText et2;
	FButton bt1;
	TWDataInfo nums;
	// 新手机号码，确认码，请求结果
	String mobilestr;
	String cnum;
	String num;
	// 提交个人信息
	private final int SAVE_DATA = 4102;
	// 发送状态标记，发送多次的标志
	Boolean sendFlag;
	/**
	 * 0 until the first code send in this activity instance, then 1. The first send skips the
	 * stored-time check.
	 */
	int is_more;
	// 时间戳
	private Map<String, String> Date = new HashMap<String, String>();
	int data, data1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_change_phone);
		initView();
		initListener();
		initData();
	}

	/**
	 * The timer is cancelled so its ticks and onFinish stop writing to bt1 once the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		myCount.cancel();
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	void initView() {
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setText(R.string.my_change_ok);
		tv_other.setVisibility(View.VISIBLE);
		setTitle(R.string.title_my_changedmobile);
		showTitleBar(true);
		et1 = (EditText) findViewById(R.id.new_mobile);
		et2 = (EditText) findViewById(R.id.verification_code);
		bt1 = (FButton) findViewById(R.id.bt_verification);
		cnum = "";
		num = "";
		// One minute counted down in one-second ticks. MyCount.onFinish clears sendFlag so that
		// SumData can send again.
		myCount = new MyCount(1 * 60000, 1000);
		nums = new TWDataInfo();
		sendFlag = false;
		is_more = 0;
	}

	/*********************************************************************************
	 * 监听器
	 */
	private void initListener() {
		bt1.setOnClickListener(onClick);
		tv_other.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_verification:
				String newMobile = TWUtil.nvlString(et1.getText().toString());
				if (newMobile.length() == 0) {
					Toast.makeText(MyChangePhoneActivity.this,
							getString(R.string.lable_info5), Toast.LENGTH_SHORT)
							.show();
				} else if (newMobile.length() != 11) {
					Toast.makeText(MyChangePhoneActivity.this,
							getString(R.string.lable_info12),
							Toast.LENGTH_SHORT).show();
				} else {
					// The first tap in this instance stores the current time and sends at once.
					// Later taps compare the current time against the stored time.
					if (is_more == 0) {
						createTime();
						is_more = 1;
						SumData(null);

					} else {
						SharedPreferences sharedPreferences = getSharedPreferences(
								"data", MODE_PRIVATE); // 私有数据
						String data1 = sharedPreferences.getString("date", "");

						// If the stored text does not parse, stringToLong returns 0, so the gap is
						// measured from the epoch and the send goes ahead.
						long datas = stringToLong(data1, "yyyy-MM-dd HH:mm:ss");

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String date = sdf.format(new Date());

						// The current time is formatted and parsed back so both values are whole
						// seconds in the same format. Example: a stored 10:00:00 and a current
						// 10:00:45 give time 45, so a toast is shown; at 10:01:05 time is 65 and
						// the code is sent.
						long date1 = stringToLong(date, "yyyy-MM-dd HH:mm:ss");
						int t = (int) (datas / 1000);
						int t2 = (int) (date1 / 1000);
						int time = t2 - t;
						if (time > 60) {
							// SumData sends nothing while sendFlag is true, but the time below is
							// still stored, so the 60 seconds restart from this tap.
							SumData(null);
							// Stores a fresh time so the next send is measured from it.
							createTime();
						} else {
							Toast.makeText(MyChangePhoneActivity.this,
									R.string.my_change_time,
									Toast.LENGTH_SHORT).show();
						}
					}
				}

				break;
			case R.id.tv_other:
				// The code is read here, but doProcessing sends it together with mobilestr, the
				// number recorded when a code was last sent, not the current text of et1.
				cnum = TWUtil.nvlString(et2.getText().toString());
				if (cnum.length() == 0) {
					Toast.makeText(MyChangePhoneActivity.this,
							getString(R.string.label_info8), Toast.LENGTH_SHORT)
							.show();
				} else {
					TWDataThread.defaultDataThread().runProcess(
							MyChangePhoneActivity.this, SAVE_DATA);
				}
				break;
			}
		}
	};

	/**
	 * The parm argument is replaced, so callers pass null. params.Data carries the number so that
	 * didProcessFinish can record which number the code went to. Nothing is sent while sendFlag is
	 * true.
	 */
	private void SumData(ProcessParams parm) {
		if (!sendFlag) {
			parm = new ProcessParams(SEND_MSG);
			parm.Data = TWUtil.nvlString(et1.getText().toString());
			TWDataThread.defaultDataThread().runProcess(this, parm);
		}
	}

	/**
	 * 创建时间
	 */
	private void createTime() {
		// Writes the time as yyyy-MM-dd HH:mm:ss text under the key date in the private data
		// preferences. commit writes synchronously, so the next tap reads this value back.
		SharedPreferences sp = this.getSharedPreferences("data",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		editor.putString("date", date);
		editor.commit();
	}

	/**
	 * 将字符串转为时间戳
	 */
	public static long stringToLong(String strTime, String formatType)
			throws ParseException {
		// stringToDate returns null when parsing fails, and this method turns that into 0.
		Date date = stringToDate(strTime, formatType); // String类型转成date类型
		if (date == null) {
			return 0;
		} else {
			long currentTime = dateToLong(date); // date类型转成long类型
			return currentTime;
		}
	}

	/**
	 * 将date类型转为时间戳
	 */
	public static long dateToLong(Date date) {
		return date.getTime();
	}

	/**
	 * 将字符串转为date类型
	 */
	public static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		try {
			// A parse failure is printed and swallowed, which leaves date as null.
			date = formatter.parse(strTime);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt1.setText(getResources().getString(R.string.get_verification_code));
			sendFlag = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Replaces {0} in the template with the whole seconds left, in brackets. Example:
			// 59500 ms shows (59).
			bt1.setText(getResources()
					.getString(R.string.my_change_time_s)
					.replace("{0}",
							("(" + millisUntilFinished / 1000 + ")")));
		}
	}

	void initData() {
		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();
	}

	@Override
	public void didProcessBegin(ProcessParams params) {
	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		switch (params.Flag) {
		case SEND_MSG:
			try {
				TWBiz biz = TWDict.SendMSG();
				TWDataInfo info = new TWDataInfo();
				String userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
				info.put("userid", userid);
				info.put("mobile", params.Data);
				params.Obj = this.getService().getData(biz.Method, info);
			} catch (TWException e) {
				return e;
			}
			break;
		case SAVE_DATA:
			try {
				TWBiz biz = TWDict.UpdataMobile();
				TWDataInfo info = new TWDataInfo();
				String userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
				info.put("auth_code", cnum);
				info.put("userid", userid);
				info.put("mobile", mobilestr);
				params.Obj = this.getService().getData(biz.Method, info);
			} catch (TWException e) {
				return e;
			}
			break;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		// The error is shown, but the switch below still runs, so each case checks params.Obj for
		// null before using it.
		if (err != null) // 错误处理
		{
			UiUtil.getInstance().showException(this, err);
		}
		TWDataInfo info;
		switch (params.Flag) {
		case SEND_MSG:
			info = (TWDataInfo) params.Obj;
			if (info != null) {
				num = info.getString("success");
				// A success value of "1" shows label_info7 and leaves sending open. Any other
				// value counts as a sent code: the number is kept in mobilestr, its num is stored
				// in nums, and the 60-second lock starts.
				if (num.equals("1")) {
					Toast.makeText(this, getString(R.string.label_info7),
							Toast.LENGTH_LONG).show();
					sendFlag = false;
				} else {
					sendFlag = true;
					mobilestr = String.valueOf(params.Data);
					nums.put(params.Data, info.getString("num"));
					myCount.start();
				}
			}
			break;
		case SAVE_DATA:
			info = (TWDataInfo) params.Obj;
			if (info != null) {
				int success = info.getInt("success");
				// Only a success value of 2 returns to the caller; any other value leaves the
				// screen open.
				if (success == 2) {
					info.put("photo", mobilestr);
					callBack(info);
					finish();
				}
			}
			break;
		}
	}

	/**
	 * The result holds only photo, set to mobilestr, under cpc_str; none of the info argument's
	 * fields are copied.
	 */
	@Override
	public void callBack(TWDataInfo info) {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("photo", mobilestr);
		Intent intent = new Intent();
		intent.putExtra("cpc_str", hm);
		setResult(RESULT_OK, intent);
		finish();
	}
}
