/*
 * Lets the user edit one engineer's name, mobile, address and working state, posts the change, and
 * returns the reply to the caller. initData fills the form from the cpc_str map in the starting
 * intent and keeps engineer_id. The two check boxes act as a pair that sets flag to 0 or 1 and
 * sets checkBoxValid. Tapping the change view copies the trimmed fields into name, mobile and
 * address, and CheckToSave checks them before it starts a SAVE_DATA request through TWDataThread.
 * doProcessing posts these values, and didProcessFinish sends the reply back as a cpc_str map with
 * RESULT_OK.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.HashMap;

public class MyChangeEngineerActivity extends BaseActivity implements
		IDataProcess, OnCheckedChangeListener {
	// 更改的工程师
	private TextView tv_change;
	// 标题返回
	ImageView iv_back;
	// 工程师信息
	private EditText tv_name;
	private EditText tv_phone;
	private EditText tv_adress;
	CheckBox CheckBox01;
	CheckBox CheckBox02;

	TWBiz biz;
	// 提交个人信息
	private final int SAVE_DATA = 1;
	// 工程师启动状态flag
	int flag = 2;
	boolean checkBoxValid = false;
	// 工程师信息
	String name = "";
	String mobile = "";
	String address = "";
	String engineer_id = "";

	// 监听器
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 返回按钮监听
			if (v.getId() == R.id.iv_back) {
				back();
			}
			// 点击更改工程师
			else if (v.getId() == R.id.engineer_change) {
				// The trimmed text is copied into the member strings here because CheckToSave and
				// doProcessing read these copies, not the views.
				name = TWUtil.nvlString(tv_name.getText().toString().trim());
				mobile = TWUtil.nvlString(tv_phone.getText().toString().trim());
				address = TWUtil.nvlString(tv_adress.getText().toString().trim());

				CheckToSave();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content is set, which Android requires of
		// requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_change_engineer);
		// initListener runs last, so the setChecked call in initData does not reach
		// onCheckedChanged. As a result, flag stays 2 and checkBoxValid stays false until the user
		// ticks a box.
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		CheckBox01.setOnCheckedChangeListener(this);
		CheckBox02.setOnCheckedChangeListener(this);
		iv_back.setOnClickListener(onClick);
		tv_change.setOnClickListener(onClick);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) this.getIntent()
				.getSerializableExtra("cpc_str");
		TWDataInfo item = new TWDataInfo();
		// The intent's map is copied into a TWDataInfo so its values can be read with getString
		// and getInt.
		item.putAll(hm);
		hm.clear();
		engineer_id = item.getString("engineer_id");
		// doProcessing posts to biz.Method: the change of this engineer
		biz = TWDict.UpdateEngineer();
		tv_name.setText(item.getString("engineer_name"));
		tv_phone.setText(item.getString("engineer_mobile"));
		tv_adress.setText(item.getString("engineer_address"));

		// Example: engineer_stat 0 ticks CheckBox01, and any other value, such as 1, ticks
		// CheckBox02.
		if (item.getInt("engineer_stat") == 0)
			CheckBox01.setChecked(true);
		else
			CheckBox02.setChecked(true);
	}

	/**
	 * Checks name, mobile, address and the state box in that order and shows a toast for the first
	 * one that fails, so each tap shows at most one message. The request starts only when all four
	 * checks pass.
	 */
	public void CheckToSave() {
		// 工程师姓名验证
		if ((name.equals("")) || (name.length() == 0)) {
			Toast.makeText(this, R.string.server_engineer_check_name,
					Toast.LENGTH_LONG).show();
			return;
		}

		// 工程师电话验证
		if ((mobile.equals("")) || (mobile.length() == 0)) {
			Toast.makeText(this, R.string.server_engineer_check_mobile,
					Toast.LENGTH_LONG).show();
			return;
		}

		// 工程师地址验证
		if ((address.equals("")) || (address.length() == 0)) {
			Toast.makeText(this, R.string.server_engineer_check_addr,
					Toast.LENGTH_LONG).show();
			return;
		}
		// 工程师工作状态验证
		if (!checkBoxValid) {
			Toast.makeText(this, R.string.server_engineer_state,
					Toast.LENGTH_LONG).show();
			return;
		}

		TWDataThread.defaultDataThread().runProcess(this, SAVE_DATA);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tv_change = (TextView) findViewById(R.id.engineer_change);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (EditText) findViewById(R.id.engineer_change_name);
		tv_phone = (EditText) findViewById(R.id.engineer_change_mobile);
		tv_adress = (EditText) findViewById(R.id.engineer_change_addr);
		CheckBox01 = (CheckBox) findViewById(R.id.CheckBox01);
		CheckBox02 = (CheckBox) findViewById(R.id.CheckBox02);
	}

	@Override
	public void didProcessBegin(ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		try {
			TWDataInfo info = new TWDataInfo();

			switch (params.Flag) {
			case SAVE_DATA:
				// The user id comes from the service config at send time, and engineer_id is the
				// value read from the starting intent.
				info.put("userid", getService().getConfig().UserId);
				info.put("engineer_id", engineer_id);
				info.put("engineer_name", name);
				info.put("engineer_mobile", mobile);
				info.put("engineer_address", address);
				info.put("engineer_stat", flag);
				params.Obj = getService().getData(biz.Method, info);
				break;
			}
		} catch (TWException e) {
			return e;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();

		// On error the exception is shown and no result is set, so the screen stays open with the
		// edited fields.
		if (err != null) {
			// 错误处理
			UiUtil.getInstance().showException(this, err);
		} else {
			TWDataInfo info = (TWDataInfo) params.Obj;
			switch (params.Flag) {
			case SAVE_DATA:
				// A null reply leaves the screen open with no message. A non-null reply shows the
				// finish toast and closes the screen.
				if (info != null) {
					Toast.makeText(context, R.string.server_engineer_finish,
							Toast.LENGTH_LONG).show();
					// The returned map is built from the reply's values, not from the edited
					// fields.
					HashMap<String, Object> hm = new HashMap<String, Object>();
					hm.put("engineer_name", info.getString("engineer_name"));
					hm.put("engineer_mobile", info.getString("engineer_mobile"));
					hm.put("engineer_address",
							info.getString("engineer_address"));
					hm.put("engineer_mobile", info.getString("engineer_mobile"));
					hm.put("engineer_stat", info.getInt("engineer_stat"));

					Intent intent = new Intent();
					intent.putExtra("cpc_str", hm);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// checkBoxValid is set only after the other box is unchecked, because that
		// setChecked(false) re-enters this method with isChecked false and clears the flag first.
		// Example: ticking CheckBox01 sets flag 0, unticks CheckBox02, then sets checkBoxValid
		// true. Unticking the ticked box by hand leaves checkBoxValid false, and CheckToSave then
		// refuses to save.
		if (isChecked) {
			if (id == R.id.CheckBox01) {
				flag = 0;
				CheckBox02.setChecked(false);
			} else {
				flag = 1;
				CheckBox01.setChecked(false);
			}

			checkBoxValid = true;
		} else {
			checkBoxValid = false;
		}
	}
}
