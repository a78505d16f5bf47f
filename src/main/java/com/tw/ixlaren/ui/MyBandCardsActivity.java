/*
 * Lets the user view and change the bank card on their account, confirmed by an SMS code sent to
 * their mobile. onCreate builds the views and starts INIT_DATA to load the current card. When that
 * finishes, SEND_MOBILE is started to load the mobile number. Every server call goes through
 * TWDataThread: doProcessing builds a request from the form and calls the method held in the
 * shared biz field, storing the reply in params.Obj, and didProcessFinish updates the views from
 * it. Saving takes two taps on tv_other: the first reveals the form and the second validates it
 * and sends LOAD_DATA.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MyBandCardsActivity extends BaseActivity implements TWDataThread.IDataProcess {
	/**
	 * These flags share one number space with INIT_DATA, LOAD_DATA and CHANGE_BANK (200 to 204),
	 * so each value must stay distinct.
	 */
	public static final int SEND_MSG = 203;
	public static final int SEND_MOBILE = 204;
	EditText	bank_num;
	TextView	bank_change;
	EditText	bank_username;
	EditText	verification_code;
	TextView	mobilephone;
	Button	bt1;
	TWBiz	biz;
	/**
	 * Holds 0 until the first tap on the verification button and 1 after it; it decides whether
	 * the stored send time is checked.
	 */
	int	is_more;
	String	mobile;
	String useID;
	private	String userid;
	Intent	intent;
	TextView	tv_other;
	MyCount	myCount;
	/**
	 * True while the countdown runs, and SumData(parm) sends nothing while it is set; a SEND_MSG
	 * reply sets it and MyCount.onFinish clears it.
	 */
	Boolean	sendFlag;
	/**
	 * Holds 0 while the form is hidden and 1 after the first tap on tv_other, so the next tap
	 * saves.
	 */
	int	save;
	String	bank_name;
	String	bank_code;
	private LinearLayout ly_bank;

	final int INIT_DATA	= 200;

	final int LOAD_DATA	= 201;

	final int CHANGE_BANK	= 202;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before initView calls setContentView, because a window feature can't be
		// requested once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TWDataInfo tmpInfo;
			tmpInfo = new TWDataInfo();
		// A cancelled pick returns before data is read, so the bank shown stays as it was.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		case CHANGE_BANK:
			// The bank list returns its choice as a serializable map under "cpc_str"; bank_name is
			// shown and bank_id is kept in bank_code.
			tmpInfo.putAll((Map) data.getSerializableExtra("cpc_str"));
			bank_name = tmpInfo.getString("bank_name");
			bank_code = tmpInfo.getString("bank_id");
			bank_change.setText(bank_name);
			tmpInfo.clear();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData() {
		useID = TWService.getInstance().getConfig().UserId;
		biz = TWDict.MyBank();
		// Starts the load chain with the MyBank method; the INIT_DATA finish step switches biz and
		// starts SEND_MOBILE.
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
		//	初始化
		save = 0;
		// userid feeds the later requests, while INIT_DATA sends useID.
		userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
	}

	void initView() {
		// 是否多次发送
		is_more = 0;
		setContentView(R.layout.activity_my_band_cards);
		setTitle(R.string.mymoney_bankcard);
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setText(getResources().getString(R.string.my_bank_change));
		tv_other.setVisibility(View.VISIBLE);
		showTitleBar(true);
		// 名称
		bank_username = (EditText) findViewById(R.id.bank_username);
		// 号码
		bank_num = (EditText) findViewById(R.id.bank_num);
		bank_change = (TextView) findViewById(R.id.bank_change);
		verification_code = (EditText) findViewById(R.id.verification_code);
		mobilephone = (TextView) findViewById(R.id.mobile_changed);
		bt1 = (Button) findViewById(R.id.bt_verification);
		tv_other.setOnClickListener(onClick);
		bt1.setOnClickListener(onClick);
		bank_change.setOnClickListener(onClick);
		// A 60-second countdown that ticks once a second; it starts when a SEND_MSG reply sets
		// sendFlag.
		myCount = new MyCount(60 * 1000, 1000);
		sendFlag = false;
		ly_bank = (LinearLayout) findViewById(R.id.ly_bank);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			try {
				TWDataThread.ProcessParams parm = null;
				switch (id) {
				// The first click stores the time and sends. A later click sends only when more
				// than 60000 ms have passed, then stores a fresh time so the next send is measured
				// from it.
				case R.id.bt_verification:
					//	第一次点击按钮
					if (is_more==0) {
						//	第一次点击的时候进行时间的记录
						createTime();
						//	进行了第一次点击
						is_more=1;
						SumData(parm);
					}else {
						//	不是第一次点击按钮的时候，进行了时间的判断
					SharedPreferences prefs = getSharedPreferences("data",MODE_PRIVATE);
						// The stored time is parsed back to milliseconds. An empty or unparsable
						// value gives 0, which makes the gap large enough that the send goes
						// through.
						long time = stringToLong(prefs.getString("date", ""), "yyyy-MM-dd HH:mm:ss");	
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// The current time is formatted and parsed again, so both values are
							// cut to whole seconds. Stored 12:00:00 with now 12:01:00 gives 60000,
							// which is not more than 60000, so the toast shows; at 12:01:01 the
							// gap is 61000 and the code is sent.
							long nowtime = stringToLong(sdf.format(new Date()), "yyyy-MM-dd HH:mm:ss");
							//	距第一次点击超过60秒才允许再次发送
							if (nowtime-time>60 * 1000) {
								SumData(parm);
								createTime();
							}else {
								Toast.makeText(MyBandCardsActivity.this, R.string.my_change_time, Toast.LENGTH_SHORT).show();
							}
								
						}
					
					break;
				case R.id.tv_other:
					if (save == 0) {
						// 点击修改的时候
						//	显示输入框
						ly_bank.setVisibility(View.VISIBLE);
						tv_other.setText(getResources().getString(R.string.my_bank_baocun));
						save = 1;
					} else {
						//	点击保存之后，完成数据的初始化
						if (!SumData()) {
							break;
						}
						biz = TWDict.updateMyInfolist();
						// doProcessing reads the form fields only when LOAD_DATA runs, and calls
						// the updateMyInfolist method set just above.
						TWDataThread.defaultDataThread().runProcess(MyBandCardsActivity.this, LOAD_DATA);
					}
					break;
					case R.id.iv_back:
					back();
					break;
				case R.id.bank_change:
					// biz is switched here too; the choice comes back through onActivityResult
					// with CHANGE_BANK.
					biz = TWDict.BankList();
					intent = new Intent(MyBandCardsActivity.this,
							MyBankListActivity.class);
					startActivityForResult(intent, CHANGE_BANK);
					break;
				}
			} catch (Exception e) {
			}
		}

	};
	/**
	 * Requests an SMS code for the number shown in mobilephone, using its own SEND_MSG params,
	 * unless the countdown is running.
	 */
	private void SumData(TWDataThread.ProcessParams parm) {
		if (!sendFlag) {
			TWDataThread.ProcessParams parm1 = new TWDataThread.ProcessParams(SEND_MSG);
			parm1.Data = mobilephone.getText().toString();
			TWDataThread.defaultDataThread().runProcess(
					MyBandCardsActivity.this, parm1);
		}
	}
	/**
	 * Stores the current time, to the second, under "date" in the private "data" preferences;
	 * commit writes it at once, so the next tap reads it.
	 */
	private void createTime() {
		SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
		//	通过edit编译输入的内容
		SharedPreferences.Editor editor = sp.edit();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		editor.putString("date", date);
		editor.commit();
	}
	/**
	 * string转long
	 * @param strTime 要转换的string类型的时间
	 * @param formatType 时间格式
	 * @return 毫秒数，无法解析时为0
	 * @throws ParseException
	 */
	public static long stringToLong(String strTime, String formatType)
			throws ParseException {
		Date date = stringToDate(strTime, formatType); // String类型转成date类型
		// A failed parse gives a null date, which maps to 0 instead of an exception.
		if (date == null) {
			return 0;
		} else {
			long currentTime = dateToLong(date); // date类型转成long类型
			return currentTime;
		}
	}

	/**
	 * @param date
	 * @return 毫秒数
	 */
	public static long dateToLong(Date date) {
		return date.getTime();
	}

	/**
	 * string转date
	 * @param strTime 要转换的String类型的时间
	 * @param formatType 时间格式
	 * @return 无法解析时为null
	 * @throws ParseException
	 */
	public static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		// A new formatter is built for each call, and java.text parse errors are caught and logged
		// here, so callers get null.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		try {
			date = formatter.parse(strTime);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
/**
 * Empty fields raise toasts, and false is returned unless all four are filled.
 */
private boolean SumData() {
	// Each check shows its own toast without returning early, so several empty fields give several
	// toasts in a row.
	TWDataInfo	info	= new TWDataInfo();
	//	判断验证码是否为空
	if (verification_code.getText().toString().length()==0) {
		//	如果是空就提示空
		Toast.makeText(MyBandCardsActivity.this, getString(R.string.label_info8), Toast.LENGTH_SHORT).show();
	}
	String bank_namec = bank_username.getText().toString().trim();
	if (bank_namec.length()==0) {
		Toast.makeText(MyBandCardsActivity.this, getString(R.string.my_bank_name_s), Toast.LENGTH_SHORT).show();
	}
	String bank_number = bank_num.getText().toString();
	//	判断如果号码为空的话
	if (bank_number.length()==0) {
		Toast.makeText(MyBandCardsActivity.this, getString(R.string.my_bank_num_s), Toast.LENGTH_SHORT).show();
	}
	//	判断如果银行为空的话
	String bank = bank_change.getText().toString().trim();
	if (bank.length()==0) {
		Toast.makeText(MyBandCardsActivity.this, getString(R.string.my_bank_bank_S), Toast.LENGTH_SHORT).show();
	}
	info.put("bank_name", bank_change.getText().toString());
	info.put("userid", userid);
	info.put("mobile", mobile);
	return verification_code.getText().toString().length()!=0 && bank_namec.length()!=0
			&& bank_number.length()!=0 && bank.length()!=0;
}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer write to the button after the activity is
		// destroyed.
		myCount.cancel();
		super.onDestroy();
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		 // The progress dialog covers INIT_DATA, LOAD_DATA and SEND_MOBILE but not SEND_MSG;
		 // didProcessFinish dismisses it for the same three flags.
		 if (params.Flag==INIT_DATA||params.Flag==LOAD_DATA||params.Flag==SEND_MOBILE) { 
			 showNewProjAlertDialog();
		 }
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		if (params.Flag==INIT_DATA||params.Flag==LOAD_DATA||params.Flag==SEND_MOBILE) { 
			 dismissNewProjAlertDialog(); 
		 }
		// On error the reply is ignored, and after an INIT_DATA error SEND_MOBILE is not started,
		// so the mobile stays unset.
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		}else {
			TWDataInfo info = (TWDataInfo) params.Obj;
			try {
				switch (params.Flag) {
				case INIT_DATA://	初始化
					if (info != null) {
						//	查询
						bank_username.setText(info.getString("bank_account_name"));
						bank_change.setText(info.getString("bank_name"));
						bank_num.setText(info.getString("bank_account"));
						if (bank_num.getText().toString().length()!=0) {
							// Moves the cursor to the end of the loaded card number.
							bank_num.setSelection(bank_num.getText().toString()
									.length());
						}
					}
					//	我的信息
					biz = TWDict.myInfolist();
					// SEND_MOBILE calls whichever method biz holds, so biz must be set to
					// myInfolist first.
					TWDataThread.defaultDataThread().runProcess(this, SEND_MOBILE);
					break;
				case LOAD_DATA://	发送数据的回调
					if (info != null) {
						Toast.makeText(context, R.string.save_ok, Toast.LENGTH_LONG).show();
						// A non-null reply is taken as success: the toast shows and the screen
						// closes.
						back();
					}
					break;
				case SEND_MSG://	发送短信
					info = (TWDataInfo) params.Obj;
					if (info != null) {
						// A success value of "1" only shows a toast and keeps sending open. Any
						// other value sets sendFlag and starts the countdown, which blocks sends
						// until onFinish.
						if (info.getString("success").equals("1")) {
							Toast.makeText(MyBandCardsActivity.this, getString(R.string.label_info7), Toast.LENGTH_LONG).show();
							sendFlag = false;
						}else {
							sendFlag = true;
							myCount.start();
						
						}
					}
					break;
				case SEND_MOBILE:
					if (info != null) {
						//	手机号
						mobile = info.getString("site_mobile");
						// mobile is later sent with LOAD_DATA, and this shown text is the number
						// SumData(parm) sends the SMS to.
						mobilephone.setText(mobile);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		// Returns a TWException instead of throwing, and puts each reply in params.Obj for
		// didProcessFinish to read.
		TWDataInfo info	= (TWDataInfo) params.Obj;
		TWDataInfo tmpInfo = null;

		try {
			
			switch (params.Flag) {
			case INIT_DATA:
				TWDataInfo userinfo = new TWDataInfo();
				userinfo.put("userid",useID);
				try {
					info = getService().getData(biz.Method, userinfo);
				} catch (TWException e) {
					return e;
				}
				params.Obj = info;
				break;
			case LOAD_DATA:
				tmpInfo = new TWDataInfo();
					// Sends the code and card fields with userid and the mobile loaded by
					// SEND_MOBILE; mobile is null if that load has not finished.
					tmpInfo.put("auth_code", verification_code.getText().toString());
				tmpInfo.put("bank_account_name", bank_username.getText().toString());
				tmpInfo.put("userid", userid);
				tmpInfo.put("mobile", mobile);
				tmpInfo.put("bank_name", bank_change.getText().toString());
				tmpInfo.put("bank_account", bank_num.getText().toString());
				info = getService().getData(biz.Method, tmpInfo);
				params.Obj = info;
				break;
			case SEND_MSG://	发送短信
				// SEND_MSG sets its own method, so it does not depend on the prior biz, and biz
				// still holds SendMSG afterwards.
				biz = TWDict.SendMSG();
				tmpInfo = new TWDataInfo();
				tmpInfo.put("userid", userid);
				//	电话
				tmpInfo.put("mobile", params.Data);
				info = getService().getData(biz.Method, tmpInfo);
				params.Obj = info;
				break;
				case SEND_MOBILE:
					tmpInfo = new TWDataInfo();
					tmpInfo.put("userid", userid);
					// Uses myInfolist, which the INIT_DATA finish step put in biz.
					info = getService().getData(biz.Method, tmpInfo);
					params.Obj = info;
					break;
			default:
				break;
			}
		} catch (TWException e) {
			return e;
		}
		return null;
	}
	//	倒计时
	public class MyCount extends CountDownTimer{

		/**
		 * The activity builds this timer with 60000 ms in total and a tick every 1000 ms.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt1.setText(getResources().getString(R.string.get_verification_code));
			// Clearing sendFlag lets the next tap request a new code.
			sendFlag = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Replaces {0} with the whole seconds left: 59400 ms gives (59), because the integer
			// division truncates.
			bt1.setText(getResources().getString(R.string.my_change_time_s).replace("{0}",
					"("+millisUntilFinished/1000+")"));
	}

	}

}
