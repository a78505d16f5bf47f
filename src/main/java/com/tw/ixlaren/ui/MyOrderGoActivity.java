/*
 * Shows the details of one order, received as a map in the "cpc_data" intent extra, and lets the
 * user submit a verification code to complete it. initData copies that map into a TWDataInfo,
 * fills each label by replacing "{0}" in a string resource, and keeps the order id and the
 * configured user id. A tap on the code button with a non-empty code loads the completion call
 * from TWDict and runs SAVA_FINISH on the default TWDataThread. doProcessing sends user id, code,
 * order id and flag to that call, and didProcessFinish closes the progress dialog and reports the
 * outcome.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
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
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.HashMap;

public class MyOrderGoActivity extends BaseActivity implements TWDataThread.IDataProcess {

	TextView tvBillCode, tvRportTime, tvReceveTime, tvClas, tvType, tvName,
			tvMobile, tvAddr, tvGz, tvGzX, tvWX, tv_s_amonut, tv_r_amonut;
	TextView tv_type_s;
	String usercode, usermobile, basservicetype, itemname, userid, useraddress,
			usercity, userprovince, orderID, price, time1;

	TWBiz biz;
	/**
	 * Flag that marks the completion request in all three IDataProcess callbacks, so each of them
	 * only acts on this value.
	 */
	private final int SAVA_FINISH = 300;
	EditText et;
	Button finish;
	EditText et_remote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A window feature has to be requested before setContentView adds content, so this call
		// stays ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_go);
		context = this;
		// initView runs first because initData writes into the TextViews it looks up.
		initView();
		initData();

	}

	public void initView() {
		showTitleBar(true);
		setTitle(R.string.myorder_go);

		tvBillCode = (TextView) findViewById(R.id.tv_billcode);
		tvRportTime = (TextView) findViewById(R.id.tv_reporttime);
		tvReceveTime = (TextView) findViewById(R.id.tv_recevetime);
		tvClas = (TextView) findViewById(R.id.tv_clas);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvName = (TextView) findViewById(R.id.tv_sname);
		tvMobile = (TextView) findViewById(R.id.tv_smobile);
		tvAddr = (TextView) findViewById(R.id.tv_saddr);
		tvGz = (TextView) findViewById(R.id.tv_gz);
		tvGzX = (TextView) findViewById(R.id.tv_gz_s);
		tvWX = (TextView) findViewById(R.id.tv_wx);
		tv_type_s = (TextView) findViewById(R.id.tv_type_s);
		tv_s_amonut = (TextView) findViewById(R.id.tv_s_amonut);
		tv_r_amonut = (TextView) findViewById(R.id.tv_r_amonut);
		et_remote = (EditText) findViewById(R.id.et_remote);
		et = (EditText) findViewById(R.id.myorder_goorder_yanzhengma_text);
		finish = (Button) findViewById(R.id.myorder_goorder_yanzhengma_bt);
		finish.setOnClickListener(onclick);

	}

	@SuppressLint("ResourceAsColor")
	View.OnClickListener onclick = new View.OnClickListener() {

		@SuppressLint("ResourceAsColor")
		public void onClick(View v) {

			if (v.getId() == R.id.iv_back) {
				back();
			} else if (v.getId() == R.id.myorder_goorder_yanzhengma_bt) {
				usercode = et.getText().toString();
				// Only an empty field is refused; a code of spaces passes this length check and is
				// sent.
				if (usercode.length() != 0) {
					// biz is set before runProcess because doProcessing reads biz.Method to choose
					// the server call.
					biz = TWDict.finishOrderlist();
					TWDataThread.defaultDataThread().runProcess(
							MyOrderGoActivity.this, SAVA_FINISH);
				} else {
					Toast.makeText(context, "请输入验证码进行验证", Toast.LENGTH_LONG)
							.show();
				}

			}

		}
	};

	private void initData() {
		TWDataInfo item = new TWDataInfo();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("cpc_data");
		item.putAll(hm);
		userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
		// Each template holds a "{0}" placeholder; for example an "orderno" value of A1 replaces
		// it, leaving the rest of the template as it is.
		tvBillCode.setText(getString(R.string.bill_code).replace("{0}",
				item.getString("orderno")));
		tvRportTime.setText(getString(R.string.bill_report_time).replace("{0}",
				item.getString("issuedate")));
		tvReceveTime.setText(getString(R.string.bill_receve_time).replace(
				"{0}", item.getString("takedate")));
		tvClas.setText(getString(R.string.bill_service_clas).replace("{0}",
				item.getString("item_cat_name")));
		tvType.setText(getString(R.string.bill_service_type).replace("{0}",
				item.getString("basservicetype")));
		tvName.setText(getString(R.string.bill_senor_name).replace("{0}",
				item.getString("username")));
		tvMobile.setText(getString(R.string.bill_senor_name).replace("{0}",
				item.getString("usermobile")));
		// Province, city and address are joined with no separator between them.
		tvAddr.setText(getString(R.string.bill_senor_addr).replace(
				"{0}",
				item.getString("userprovince") + item.getString("usercity")
						+ item.getString("useraddress")));
		// Kept in a field so doProcessing can send it as "orderid".
		orderID = item.getString("id");

	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {

		// The progress dialog is shown only for this flag and is dismissed in didProcessFinish
		// under the same check.
		if (params.Flag == SAVA_FINISH) {
			showNewProjAlertDialog();
		}

	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {

		// params.Obj holds the server response that doProcessing stored, or null if getData failed
		// before storing anything.
		TWDataInfo info = (TWDataInfo) params.Obj;
		if (params.Flag == SAVA_FINISH) {
			dismissNewProjAlertDialog();
		}

		try {
			switch (params.Flag) {
			case SAVA_FINISH:
				// A failed request shows its error, and a null result is reported as a wrong
				// verification code. On success back() leaves the screen.
				if (err != null) {
					UiUtil.getInstance().showException(this, err);
				} else if (info != null) {
					ToastUtil.showCustomToast(null, "完工提交成功", null, context,
							Gravity.CENTER);
					back();
				} else {
					ToastUtil.showCustomToast(null, "完工提交失败,请检查验证码是否正确", null,
							context, Gravity.CENTER);
				}

				break;

			default:
				break;
			}
		} catch (Exception ex) {

		}

	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo info = (TWDataInfo) params.Obj;
		try {
			switch (params.Flag) {

			case SAVA_FINISH:
				// A fresh request map replaces the value cast above; params.Obj is then
				// overwritten with the response.
				info = new TWDataInfo();
				try {
					info.put("userid", userid);
					// The code is read from the field again here, so usercode only serves the
					// emptiness check in onClick.
					info.put("code", et.getText().toString());
					info.put("orderid", orderID);
					info.put("flag", "1");

					params.Obj = getService().getData(biz.Method, info);
				} catch (Exception ex) {
					// A TWException is returned to the data thread as the error; other exceptions
					// fall through, and the method returns null.
					if (ex instanceof TWException) {
						return (TWException) ex;
					}
				}

				break;

			default:
				break;
			}
		} catch (Exception ex) {

		}
		// Returning null marks the run as having no error.
		return null;
	}

}
