/*
 * Screen for adding a service engineer: the click listener copies the name, mobile and address
 * fields, CheckToSave validates them and the status check boxes, and then hands SAVE_DATA to the
 * shared data thread. That thread calls the IDataProcess callbacks in turn: didProcessBegin shows
 * a progress dialog, doProcessing builds the request from the copied fields and sends it to the
 * method held in biz, and didProcessFinish reports the error or closes the screen. The fields
 * name, mobile, address and flag are the state shared between the UI callbacks and doProcessing.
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

public class AddEngineerActivity extends BaseActivity implements TWDataThread.IDataProcess, CompoundButton.OnCheckedChangeListener {

	/**
	 * Filled only when save is clicked, so doProcessing sends the values as they were at that
	 * click.
	 */
	String name = "";
	String mobile = "";
	String remark = "";
	String address = "";
	CheckBox CheckBox01;
	CheckBox CheckBox02;
	/**
	 * Engineer status sent as engineer_stat: 0 when CheckBox01 is chosen, 1 for CheckBox02; the
	 * starting 2 is never sent, because saving needs checkBoxValid.
	 */
	int flag = 2;

	TextView engineer_add_name;
	TextView engineer_add_mobile;
	TextView engineer_add_addr;
	TextView engineer_add_remark;
	ImageView iv_back;
	TextView iv_save;
	TWBiz biz;//添加服务工程师
	TextView tv_title;
	final int SAVE_DATA = 1;
	/**
	 * True only while one of the two status boxes is checked; CheckToSave refuses to save
	 * otherwise.
	 */
	boolean checkBoxValid = false;

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 返回
			if (v.getId() == R.id.iv_back) {

				back();
			} else if (v.getId() == R.id.engineer_save) {
				// 保存
				name = TWUtil.nvlString(engineer_add_name.getText().toString().trim());
				mobile = TWUtil.nvlString(engineer_add_mobile.getText().toString().trim());
				address = TWUtil.nvlString(engineer_add_addr.getText().toString().trim());
				// The remark is not copied here; doProcessing reads it straight from its view.
				CheckToSave();
			}

		}
	};

	/**
	 * 
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engineer_add_view);
		initView();
		intiData();
		initListener();
	}

	void initView() {
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_save = (TextView) this.findViewById(R.id.engineer_save);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		engineer_add_name = (TextView) this.findViewById(R.id.engineer_add_name);
		engineer_add_mobile = (TextView) this.findViewById(R.id.engineer_add_mobile);
		engineer_add_addr = (TextView) this.findViewById(R.id.engineer_add_addr);
		engineer_add_remark = (TextView) this.findViewById(R.id.engineer_add_remark);
		CheckBox01 = (CheckBox) this.findViewById(R.id.CheckBox01);
		CheckBox02 = (CheckBox) this.findViewById(R.id.CheckBox02);

		tv_title.setText(getResources().getString(R.string.add_server_engineer));
	}

	void intiData() {

		// Supplies the request method used in doProcessing; it must be set before any save runs.
		biz = TWDict.SaveEngineer();

	}

	public void CheckToSave() {

		// Checks run in order (name, mobile, address, status), and only the first failure is
		// shown; equals("") and length()==0 test the same thing.
		if (this.name.equals("") || this.name.length() == 0) {
			Toast.makeText(this, R.string.server_engineer_check_name, Toast.LENGTH_LONG).show();
		} else if (this.mobile.equals("") || this.mobile.length() == 0) {
			Toast.makeText(this, R.string.server_engineer_check_mobile, Toast.LENGTH_LONG).show();
		} else if (this.address.equals("") || this.address.length() == 0) {
			Toast.makeText(this, R.string.server_engineer_check_addr, Toast.LENGTH_LONG).show();
		} else if (!checkBoxValid) {
			Toast.makeText(this, R.string.server_engineer_state, Toast.LENGTH_LONG).show();
		} else
			TWDataThread.defaultDataThread().runProcess(this, SAVE_DATA);
	}

	void initListener() {
		iv_back.setOnClickListener(onclick);
		iv_save.setOnClickListener(onclick);
		CheckBox01.setOnCheckedChangeListener(this);
		CheckBox02.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int _Id = buttonView.getId();
		if (isChecked) {

			if (_Id == R.id.CheckBox01) {
				flag = 0;
				CheckBox02.setChecked(false);
			} else {
				flag = 1;
				CheckBox01.setChecked(false);
			}
			checkBoxValid = true;
		} else
			checkBoxValid = false;

	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		showNewProjAlertDialog();

	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo info = new TWDataInfo();
		try {

			// SAVE_DATA is the flag passed by CheckToSave.
			if (params.Flag == SAVE_DATA) {
				info.put("userid", this.getService().getConfig().UserId);
				info.put("engineer_name", name);
				info.put("engineer_mobile", mobile);
				info.put("engineer_remark", TWUtil.nvlString(engineer_add_remark.getText().toString().trim()));
				info.put("engineer_address", address);
				info.put("engineer_stat", flag);

				// The response is left in params.Obj for didProcessFinish to read.
				params.Obj = this.getService().getData(biz.Method, info);
			}

		} catch (TWException e) {
			// Failures are returned, not thrown, so the data thread can pass them to
			// didProcessFinish as err.
			return e;
		}

		return null;
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		if (err != null) {

			UiUtil.getInstance().showException(AddEngineerActivity.this, err);
		}// 正常
		else {
			TWDataInfo info = (TWDataInfo) params.Obj;
			// The screen closes only when the save returned a result; a null result with no error
			// leaves it open.
			if (params.Flag == SAVE_DATA && info != null) {
				Toast.makeText(context, R.string.server_engineer_finish, Toast.LENGTH_LONG).show();
				finish();
			}

		}

	}

}
