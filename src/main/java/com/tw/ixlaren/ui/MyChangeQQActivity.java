/*
 * Edits one profile field chosen by the "msg" value of the incoming "cpc_data" map, and hands the
 * typed text back to the caller. onCreate stores that value in num before initView uses it to pick
 * which of the three EditTexts is shown and which title and hint it gets. The click listener on
 * the title bar's tv_other view then reads the text and finishes through one of the callBack
 * methods. Each callBack puts the text under "qq" and num under "msg" in a new HashMap, sets it as
 * the "cpc_str" extra and ends with RESULT_OK.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;

import java.util.HashMap;

public class MyChangeQQActivity extends BaseActivity {

	TWDataInfo infos;

	String num;
	String qq;
	String cnum1;
	String cnum2;
	String cnum3;
	private TextView tv_other;
	private EditText et1,et2,et3;
	private final int SAVE_DATA = 4102;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_change_qq);
		// initData has to run before initView and before any click, because both compare num.
		initData();// 初始化数据
		initView();// 初始化布局
		initListener();// 初始化事件
	}

	void initView() {
		et1 = (EditText) findViewById(R.id.my_change_qq);
		et2 = (EditText) findViewById(R.id.my_change_card);
		et3 = (EditText) findViewById(R.id.my_change_name);
		// "1" and "2" show et1 with the phone or QQ title and hint, "4" shows et2, and "3" and
		// every other value show et3 with the user or skill resources.
		if(num.equals("1")){
			et1.setVisibility(View.VISIBLE);
			et2.setVisibility(View.GONE);
			et3.setVisibility(View.GONE);
			setTitle(R.string.my_change_phone_title);
			et1.setHint(R.string.my_change_phone);
		}else if(num.equals("2")){
			et1.setVisibility(View.VISIBLE);
			et2.setVisibility(View.GONE);
			et3.setVisibility(View.GONE);
			setTitle(R.string.my_change_qq_title);
			et1.setHint(R.string.my_change_qq);
		}else if(num.equals("3")){
			et1.setVisibility(View.GONE);
			et3.setVisibility(View.VISIBLE);
			et2.setVisibility(View.GONE);
			setTitle(R.string.my_change_user_title);
			et3.setHint(R.string.my_change_user);
		}else if(num.equals("4")){
			et1.setVisibility(View.GONE);
			et2.setVisibility(View.VISIBLE);
			et3.setVisibility(View.GONE);
			setTitle(R.string.my_change_card_title);
			et2.setHint(R.string.my_change_card);
		}else {
			et1.setVisibility(View.GONE);
			et3.setVisibility(View.VISIBLE);
			et2.setVisibility(View.GONE);
			setTitle(R.string.my_change_skill_title);
			et3.setHint(R.string.my_change_skill);
		}
		
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setText(R.string.my_change_ok);
		tv_other.setVisibility(View.VISIBLE);
		showTitleBar(true);
	}

	private void initListener() {
		tv_other.setOnClickListener(onClick);
	}

	void initData() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getSerializableExtra("cpc_data");
		// The extra is copied into a TWDataInfo and the original map is then cleared; of its
		// entries, only "msg" is kept, in num.
		TWDataInfo info = new TWDataInfo();
		info.putAll(hm);
		hm.clear();
		num = info.getString("msg");
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.getId();
			cnum1 = TWUtil.nvlString(et1.getText().toString());
			cnum2 = TWUtil.nvlString(et2.getText().toString());
			cnum3 = TWUtil.nvlString(et3.getText().toString());
			// Only the phone and QQ cases check for empty input; they show the hint text as a
			// toast and leave the screen open.
			if (num.equals("1")) {
				if (cnum1.length() == 0) {
					Toast.makeText(MyChangeQQActivity.this, getString(R.string.my_change_phone), Toast.LENGTH_SHORT).show();
				} else {
					callBack1();
				}
			} else if (num.equals("2")) {
				if (cnum1.length() == 0) {
					Toast.makeText(MyChangeQQActivity.this, getString(R.string.my_change_qq), Toast.LENGTH_SHORT).show();
				} else {
					callBack1();
				}
			}else if (num.equals("3")) {
				// Cases "3", "4" and the fallback finish at once, even when the field is empty.
				callBack3();
			}else if (num.equals("4")) {
				callBack2();
			}else {
				callBack3();
			}

		}
	};

	/**
	 * Sends the raw et1 text, not the nvlString value held in cnum1; callBack2 and callBack3 do
	 * the same with et2 and et3.
	 */
	public void callBack1() {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("qq", et1.getText().toString());
		hm.put("msg", num);
		Intent intent = new Intent();
		intent.putExtra("cpc_str", hm);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	public void callBack2() {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("qq", et2.getText().toString());
		hm.put("msg", num);
		Intent intent = new Intent();
		intent.putExtra("cpc_str", hm);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	public void callBack3() {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("qq", et3.getText().toString());
		hm.put("msg", num);
		Intent intent = new Intent();
		intent.putExtra("cpc_str", hm);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
