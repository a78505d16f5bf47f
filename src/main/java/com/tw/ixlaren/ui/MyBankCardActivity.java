/*
 * Shows the user's bank card and lets them change it, confirmed by an SMS code sent to their
 * mobile. INIT_DATA loads the card, and its finish step starts SEND_MOBILE to load the mobile
 * number. Both run through TWDataThread: doProcessing calls the server method held in the shared
 * biz field, and didProcessFinish updates the views. The form can be edited at once, and tv_other
 * saves directly once a code has been typed. Repeat SMS requests are blocked only by sendFlag
 * while the 60-second MyCount timer runs.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.Map;

public class MyBankCardActivity extends BaseActivity implements TWDataThread.IDataProcess {
	/**
	 * These flags share one number space with INIT_DATA, LOAD_DATA and CHANGE_BANK (200 to 204).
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
	String mobile;
	String useID;
	private	String userid;
	Intent	intent;
	TextView	tv_other;
	MyCount	myCount;
	/**
	 * Set by a SEND_MSG reply that starts the countdown and cleared in MyCount.onFinish; taps on
	 * bt1 send nothing while it is true.
	 */
	Boolean	sendFlag;
	String	bank_name;
	String	bank_code;

	final int INIT_DATA	= 200;

	final int LOAD_DATA	= 201;

	final int CHANGE_BANK	= 202;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView in initView, because window features can't be requested
		// once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer update bt1 after the activity is
		// destroyed.
		myCount.cancel();
		super.onDestroy();
	}

	private void initData() {
		useID=TWService.getInstance().getConfig().UserId;
		biz = TWDict.MyBank();
		// biz must hold MyBank before INIT_DATA runs, because doProcessing calls biz.Method.
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
		//	初始化
		userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
	}
	void initView() {
		setContentView(R.layout.my_bank_card1);
		setTitle(R.string.mymoney_bankcard);
		showTitleBar(true);
		bank_username = (EditText) findViewById(R.id.bank_username);
		bank_num = (EditText) findViewById(R.id.bank_num);
		verification_code = (EditText) findViewById(R.id.verification_code);
		bank_change = (TextView) findViewById(R.id.bank_change);
		mobilephone = (TextView) findViewById(R.id.mobile_changed);
		bt1 = (Button) findViewById(R.id.bt_verification);
		tv_other  = (TextView) findViewById(R.id.tv_other);
		 tv_other.setVisibility(View.VISIBLE); 
		 // The label here acts as a direct save button.
		 tv_other.setText(R.string.ok); 
		//按钮
		tv_other.setOnClickListener(onClick);
		bt1.setOnClickListener(onClick);
		bank_change.setOnClickListener(onClick);
		myCount = new MyCount(60*1000,1000);
		sendFlag = false;
	}
	//	点击事件
View.OnClickListener onClick = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		try {
			switch (id) {
			case R.id.bt_verification:
				if (!sendFlag) {
					TWDataThread.ProcessParams parm = new TWDataThread.ProcessParams(SEND_MSG);
					// Uses the mobile field, which is null until the SEND_MOBILE reply arrives.
					parm.Data = mobile;
					TWDataThread.defaultDataThread().runProcess(MyBankCardActivity.this, parm);
				}
				break;
			case R.id.tv_other:
					// Only the code is checked before saving; empty card fields are sent as empty
					// strings.
					if (verification_code.getText().toString().length()==0) {
						//	如果是空就提示空
						Toast.makeText(MyBankCardActivity.this, getString(R.string.label_info8), Toast.LENGTH_SHORT).show();
						 
					}else {
						// biz is switched before LOAD_DATA because doProcessing calls biz.Method.
						biz = TWDict.updateMyInfolist();	
						TWDataThread.defaultDataThread().runProcess(MyBankCardActivity.this, LOAD_DATA);
					}
				
				break;
				case R.id.iv_back:
				back();
				break;
			case R.id.bank_change:
				//	进行选择我的银行
				biz = TWDict.BankList();
				intent = new Intent(MyBankCardActivity.this,
						MyBankListActivity.class);
				// The choice comes back through onActivityResult with CHANGE_BANK.
				startActivityForResult(intent, CHANGE_BANK);
			}
		} catch (Exception e) {
		}

	}
};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TWDataInfo tmpInfo;
			tmpInfo = new TWDataInfo();
		// A cancelled pick returns before data is read.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		case CHANGE_BANK:
			// The chosen bank arrives as a serializable map under "cpc_str"; only bank_name is
			// shown.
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
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		 // The progress dialog covers every flag except SEND_MSG, and didProcessFinish dismisses
		 // it for the same three.
		 if (params.Flag==INIT_DATA||params.Flag==LOAD_DATA||
				 params.Flag==SEND_MOBILE) {
			 showNewProjAlertDialog(); 
		 }
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		 if (params.Flag==INIT_DATA||params.Flag==LOAD_DATA||
				 params.Flag==SEND_MOBILE) {
			 dismissNewProjAlertDialog(); 
		 }
		// After an INIT_DATA error, SEND_MOBILE is not started, so mobile stays null.
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		}else {
			TWDataInfo info = (TWDataInfo) params.Obj;
			try {
				switch (params.Flag) {
				case INIT_DATA://	初始化
					if (info != null) {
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
					// SEND_MOBILE uses whatever biz holds, so it is set to myInfolist first.
					TWDataThread.defaultDataThread().runProcess(this, SEND_MOBILE);
					break;
				case LOAD_DATA://	发送数据的回调
					if (info != null) {
						Toast.makeText(context, R.string.save_ok, Toast.LENGTH_LONG).show();
						back();
					}
					break;
				case SEND_MSG://	发送短信
					info = (TWDataInfo) params.Obj;
					if (info != null) {
						// "1" only shows a toast; any other value sets sendFlag and starts the
						// countdown, which blocks sends until onFinish.
						if (info.getString("success").equals("1")) {
							Toast.makeText(MyBankCardActivity.this, getString(R.string.label_info7), Toast.LENGTH_LONG).show();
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
							// This mobile is what bt1 sends the code to and what LOAD_DATA
							// submits.
							mobilephone.setText(mobile); 
						}
					default:
						break;
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {

		// Returns a TWException instead of throwing; each reply goes into params.Obj for
		// didProcessFinish.
		TWDataInfo info	= (TWDataInfo) params.Obj;
		TWDataInfo tmpInfo = null;

		try {
			
			switch (params.Flag) {
			case INIT_DATA://	初始化数据
				TWDataInfo userinfo = new TWDataInfo();
				userinfo.put("userid",useID);
				try {
					info = getService().getData(biz.Method, userinfo);
				} catch (TWException e) {
					return e;
				}
				params.Obj = info;
				break;
			case LOAD_DATA://	请求服务获得的数据
				tmpInfo = new TWDataInfo();
				String bank_n = bank_username.getText().toString();	
				String bank_nu = bank_num.getText().toString();
				String bank_c = bank_change.getText().toString();
				tmpInfo.put("bank_account_name", bank_n);
				tmpInfo.put("bank_account", bank_nu);
				tmpInfo.put("bank_name", bank_c);
				//	userid
				tmpInfo.put("userid", userid);
				//	手机号
				tmpInfo.put("mobile", mobile);
				//	验证码
				tmpInfo.put("auth_code", verification_code.getText().toString());
				// Calls updateMyInfolist, set by the tv_other tap.
				info = getService().getData(biz.Method, tmpInfo);
				params.Obj = info;
				break;
			case SEND_MSG://	发送短信
				// SEND_MSG sets its own method, and biz keeps SendMSG afterwards.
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
		 * Built with 60000 ms in total and a 1000 ms tick.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt1.setText(getResources().getString(R.string.get_verification_code));
			// Clearing sendFlag lets bt1 request a new code.
			sendFlag = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Appends the whole seconds left: 42900 ms shows (42).
			bt1.setText(getResources().getString(R.string.wait_for_60_seconds)+
					"("+millisUntilFinished/1000+")");
	}

	}

}
