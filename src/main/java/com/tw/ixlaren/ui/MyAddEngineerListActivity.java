/*
 * Collects a new engineer's name, mobile and address and saves them. Tapping save reads the three
 * text views into fields, CheckToSave stops at the first empty value, and otherwise a SAVE_DATA
 * job runs through TWDataThread. doProcessing sends these fields, the user id and the status flag
 * to the method named by the TWBiz from TWDict.SaveEngineer(), and didProcessFinish closes the
 * screen once a non-null reply comes back. The checkbox listener sets the status flag that is
 * sent.
 */
package com.tw.ixlaren.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

/**
 * 工程师添加列表
 */
public class MyAddEngineerListActivity extends BaseActivity implements
		TWDataThread.IDataProcess, CompoundButton.OnCheckedChangeListener {

	ImageView iv_back;
	TextView iv_save;
	TextView engineer_add_name;
	TextView engineer_add_mobile;
	TextView engineer_add_addr;
	TextView tv_title;

	String name = "";
	String mobile = "";
	String remark = "";
	String address = "";
	/**
	 * Sent as engineer_stat. It starts at 2, checking CheckBox01 sets it to 0, and unchecking does
	 * not reset it.
	 */
	int flag = 2;

	final int SAVE_DATA = 1;
	TWBiz biz;
	boolean checkBoxValid = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_add_engineer_list);
		initView();
		intiData();
		initListener();
	}

	void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_save = (TextView) findViewById(R.id.engineer_save);
		engineer_add_name = (TextView) findViewById(R.id.engineer_add_name);
		engineer_add_mobile = (TextView) findViewById(R.id.engineer_add_mobile);
		engineer_add_addr = (TextView) findViewById(R.id.engineer_add_addr);

	}

	void intiData() {
		// biz.Method names the endpoint that doProcessing calls.
		biz = TWDict.SaveEngineer();
	}

	public void CheckToSave() {
		// Checks run in the order name, mobile, address; the first empty value shows its toast and
		// stops the save.
		if (name.equals("") || name.length() == 0) {
			Toast.makeText(MyAddEngineerListActivity.this, R.string.server_engineer_check_name, Toast.LENGTH_LONG)
					.show();
			return;
		}

		if (mobile.equals("") || mobile.length() == 0) {
			Toast.makeText(MyAddEngineerListActivity.this, R.string.server_engineer_check_mobile,
					Toast.LENGTH_LONG).show();
			return;
		}

		if (address.equals("") || address.length() == 0) {
			Toast.makeText(MyAddEngineerListActivity.this, R.string.server_engineer_check_addr, Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Only the flag is passed, because doProcessing builds the request from the member fields.
		TWDataThread.defaultDataThread().runProcess(
				MyAddEngineerListActivity.this, SAVE_DATA);
	}

	void initListener() {
		iv_back.setOnClickListener(onclick);
		iv_save.setOnClickListener(onclick);
		((CheckBox) findViewById(R.id.CheckBox01)).setOnCheckedChangeListener(this);
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_back) {
				back();
			} else if (v.getId() == R.id.engineer_save) {
				// The text is copied into member fields at tap time because doProcessing reads
				// those fields later.
				name = TWUtil.nvlString(engineer_add_name.getText().toString()
						.trim());
				mobile = TWUtil.nvlString(engineer_add_mobile.getText()
						.toString().trim());
				address = TWUtil.nvlString(engineer_add_addr.getText()
						.toString().trim());
				CheckToSave();
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int _Id = buttonView.getId();
		// Only CheckBox01 is registered, so through that box a check sets flag to 0; the else
		// branch would apply to any other button attached here.
		if (isChecked) {
			if (_Id == R.id.CheckBox01) {
				flag = 0;
			} else {
				flag = 1;
			}
			checkBoxValid = true;
		} else {
			checkBoxValid = false;
		}
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo info = new TWDataInfo();
		try {
			switch (params.Flag) {
			case SAVE_DATA:
				info.put("userid", getService().getConfig().UserId);
				info.put("engineer_name", name);
				info.put("engineer_mobile", mobile);
				info.put("engineer_address", address);
				// 2 unless CheckBox01 was checked at some point, in which case 0.
				info.put("engineer_stat", flag);

				params.Obj = getService().getData(biz.Method, info);
				break;
			}
		} catch (TWException ex) {
			return ex;
		}
		return null;
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			TWDataInfo info = (TWDataInfo) params.Obj;
			switch (params.Flag) {
			case SAVE_DATA:
				// A null reply shows no toast and leaves the screen open.
				if (null != info) {
					Toast.makeText(context, R.string.server_engineer_finish, Toast.LENGTH_LONG)
							.show();
					finish();
				}
				break;
			}
		}
	}
}
