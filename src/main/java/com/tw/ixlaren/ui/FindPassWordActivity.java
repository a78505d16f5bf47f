/*
 * Sends a verification code to an 11-character mobile number, then submits that number with the
 * entered code. Clicks validate the inputs and queue a flagged request on TWDataThread;
 * doProcessing calls the service and stores the reply in params.Obj, and didProcessFinish acts on
 * it. The fields mobilestr and cnum are written by the click handler and read later by
 * doProcessing. After a send, CodeTimerService counts down and its CODE broadcasts re-enable the
 * send button; a save whose success is 1 returns the mobile to the caller.
 */
package com.tw.ixlaren.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.tw.ixlaren.util.CodeTimerService;
import com.tw.ixlaren.util.TWException;

import java.util.HashMap;

public class FindPassWordActivity extends BaseActivity implements IDataProcess{
	public static final int SEND_MSG=1003;
	private final int SAVE_DATA=4102;
	FButton bt1;
	Button bt2;
	EditText et1;
	EditText et2;
	String cnum;
	String num;
	TWDataInfo nums;
	public static final String CODE = "code";
	private Intent mCodeTimerServiceIntent;
	Boolean sendFlag;
	String mobilestr;
	OnClickListener onClick=new OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.bt_verification:
				// sendFlag blocks resending while the wait runs. It is set true only in
				// didProcessFinish, after a send response whose "success" is not "1".
				if(sendFlag==false){
					mobilestr=TWUtil.nvlString(et1.getText().toString());
					if(mobilestr.length()==0){
						Toast.makeText(FindPassWordActivity.this, getString(R.string.lable_info5), Toast.LENGTH_SHORT).show();
						
					}else{
						// Only a length of exactly 11 passes; for example a 10-character entry
						// shows lable_info12 and no request is queued.
						if(mobilestr.length()!=11){
							Toast.makeText(FindPassWordActivity.this, getString(R.string.lable_info12), Toast.LENGTH_SHORT).show();
							
						}else{
							// The validated number rides in parm.Data, so doProcessing sends it
							// and didProcessFinish keys nums by the same value.
							ProcessParams parm=new ProcessParams(SEND_MSG);
							parm.Data=mobilestr;
							TWDataThread.defaultDataThread().runProcess(FindPassWordActivity.this, parm);
						}
					}
				}
				break;
			case R.id.bt_changed_mobile:
				mobilestr=TWUtil.nvlString(et1.getText().toString());
				if(mobilestr.length()==0){
					Toast.makeText(FindPassWordActivity.this, getString(R.string.lable_info5), Toast.LENGTH_SHORT).show();
					
				}else{
					if(mobilestr.length()!=11){
						Toast.makeText(FindPassWordActivity.this, getString(R.string.lable_info12), Toast.LENGTH_SHORT).show();
						
					}else{
						cnum=TWUtil.nvlString(et2.getText().toString());
						if(cnum.length()==0){
							Toast.makeText(FindPassWordActivity.this, getString(R.string.label_info8), Toast.LENGTH_SHORT).show();
							
						}else{
							// SAVE_DATA carries no payload: doProcessing reads the mobilestr and
							// cnum fields set just above, so editing the inputs after this click
							// does not change what is sent.
							TWDataThread.defaultDataThread().runProcess(FindPassWordActivity.this, SAVE_DATA);
						}
					}
				}
				break;
			default:
				break;
			}
		
		}
	}; 
	/**
	 * Applies each countdown broadcast: the button's text and enabled state come from the extras,
	 * and once it is enabled again sendFlag is cleared so the next click can send.
	 */
	private BroadcastReceiver mCodeTimerReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CODE.equals(action)) {
				boolean isEnable = intent.getBooleanExtra("is_enable", false);
				String message = intent.getStringExtra("message");
				bt1.setEnabled(isEnable);
				bt1.setText(message);
				if (isEnable) {
					sendFlag = false;
				}
			}
		}
	};
	
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpassword);
		

		// The service intent and the receiver filter share the CODE action; the service is started
		// only after a send reply.
		mCodeTimerServiceIntent = new Intent(FindPassWordActivity.this, CodeTimerService.class);
		mCodeTimerServiceIntent.setAction(CODE);
		IntentFilter filter = new IntentFilter(CODE);
		registerReceiver(mCodeTimerReceiver, filter);
		   initView();
	       initListener();
	       initData();
	}
  void initView(){
	  setTitle(R.string.translate_password);
	  showTitleBar(true);
      et1=(EditText) findViewById(R.id.new_mobile); 
      et2=(EditText) findViewById(R.id.verification_code);
	  bt1=(FButton) findViewById(R.id.bt_verification);
	  bt2=(Button) findViewById(R.id.bt_changed_mobile);
	  cnum="";
	  num="";
	  nums=new TWDataInfo();
	  // sendFlag is a boxed Boolean that the click handler unboxes, so this reset must happen
	  // before initListener attaches the listeners.
	  sendFlag=false;
  }
  private void initListener() {
	  bt1.setOnClickListener(onClick);
	  bt2.setOnClickListener(onClick);
}
		
	void initData() {
	}
	

	public void didProcessBegin( ProcessParams params) {
	}

	/**
	 * Returns any TWException instead of throwing, so didProcessFinish receives it as err; both
	 * requests call getData with the method named by a TWDict entry.
	 */
	public TWException doProcessing( ProcessParams params) {
		switch (params.Flag) {
		// 发送数据到服务器，use params.Data to send
		case SEND_MSG:
			try {
				TWBiz biz = TWDict.SendMSG1();
				TWDataInfo data = new TWDataInfo();
				data.put("mobile", params.Data);
				params.Obj = this.getService().getData(biz.Method, data);
			} catch (TWException e) {
				return e;
			}
			break;
		case SAVE_DATA:
			try{
				TWBiz biz=TWDict.FindPassWord();
				TWDataInfo data=new TWDataInfo();
				data.put("authcode", cnum);
				data.put("mobile", mobilestr);
				params.Obj=this.getService().getData(biz.Method, data);
			}catch (TWException e) {
				return e;
			}
		}

		return null;
}

	public void didProcessFinish( ProcessParams params, TWException err) {
		if (err != null) {
			showErrorToast(this, err);
		} else {
			switch (params.Flag) {
			case SEND_MSG:
				TWDataInfo data = (TWDataInfo) params.Obj;
				if(data != null) {
					num=data.getString("success");				
				// A "success" of "1" only shows label_info7 and leaves sending open; any other
				// value records the reply's "num" under the mobile, disables the button and starts
				// the countdown.
				if (num.equals("1")){
						Toast.makeText(this, getString(R.string.label_info7), Toast.LENGTH_LONG).show();
						sendFlag=false;
					}else{
							sendFlag=true;
							nums.put(params.Data, data.getString("num"));
							// 验证码倒计时
							bt1.setEnabled(false);
							startService(mCodeTimerServiceIntent);
						}

					}
		     	break;
			case SAVE_DATA:
				TWDataInfo data1 = (TWDataInfo) params.Obj;
				if (data1 != null) {
					// On success 1 the server "message" is shown and callBack returns to the
					// caller; otherwise the server "error" text is shown and the screen stays.
					if(data1.getInt("success")==1){
						  Toast.makeText(this, data1.getString("message"), Toast.LENGTH_LONG).show();
						  data1.put("photo", mobilestr);
						  callBack(data1);
					}else{
							Toast.makeText(this, data1.getString("error"), Toast.LENGTH_LONG).show();   		  
					}
					
								

	}
}
			}

	}
	/**
	 * Returns the mobile from mobilestr under key photo, inside a HashMap placed in the cpc_str
	 * extra, with RESULT_OK.
	 */
	public void callBack(TWDataInfo info){
		HashMap<String, Object> items = new HashMap<String, Object>();
		items.put("photo", mobilestr);
		Intent intent = new Intent();
		intent.putExtra("cpc_str", items);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		        stopService(mCodeTimerServiceIntent);
				unregisterReceiver(mCodeTimerReceiver);
	}
	
}
