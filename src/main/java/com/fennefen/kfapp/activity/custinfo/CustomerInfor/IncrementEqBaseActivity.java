/*
 * Shows and edits one equipment record of a customer, picked from a list fetched from the server
 * by matching equipName, and saves it back. onCreate reads equipName and custcode from the intent,
 * binds the views, then starts an asynchronous fetch whose callback fills the form if a record
 * with that name exists. The matched index and optionType (0 for a new record, 1 for an existing
 * one) are shared state that the save path reads later. Tapping the right title-bar button checks
 * the required fields, copies the form into a record, and posts it as JSON.
 */
package com.fennefen.kfapp.activity.custinfo.CustomerInfor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.HomeOthersInfo;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.LogUtil;
import com.fennefen.kfapp.utils.MyHttpUtils;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class IncrementEqBaseActivity extends BaseActivity implements
		View.OnClickListener {

	private String equipName;
	private String custcode;
	private Button bar_button_left;
	private Button bar_button_right;
	/**
	 * The title view and the form views below are public so a subclass can relabel, wire and hide
	 * them after super.onCreate returns; this class never sets the title text itself.
	 */
	public TextView titlebar_txt;

	public TextView tv_mc;
	public TextView tv_dialog_sfy;
	public TextView tv_dialog_sfwsgm;
	public TextView tv_dialog_pp;
	public TextView tv_dialog_gg;
	public TextView tv_dialog_zl;
	public TextView tv_dialog_wx;
	public TextView tv_dialog_js;
	public TextView tv_dialog_gn;
	public TextView tv_dialog_nhbs;
	public TextView tv_dialog_rq;
	public TextView tv_dialog_cpxz;
	public TextView tv_dialog_cpyjghsj;
	public EditText ed_bz;
	public LinearLayout ll_gg;
	public LinearLayout ll_wx;
	public LinearLayout ll_js;
	public LinearLayout ll_gn;
	public LinearLayout ll_cpyjghsj;
	public LinearLayout ll_nhbs;

	/**
	 * Stays null until a fetch returns code 1; on any other code, or before the response arrives,
	 * it is never assigned.
	 */
	private List<HomeOthersInfo> data_list_ohters;
	/**
	 * Sent to the server as "0" or "1"; it stays 0 unless upDateView finds a match, so saving
	 * before the fetch returns builds a new record.
	 */
	private int optionType = 0;
	/**
	 * Index into data_list_ohters of the matched record, or -1; it is read by UpdateData only when
	 * optionType is 1.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_increment_eq);

		equipName = getIntent().getStringExtra("equipName");
		custcode = getIntent().getStringExtra("custcode");
		LogUtil.i("GasBase: equipName:" + equipName + ",custcode:" + custcode);
		// initView must run before getData, because the response callback writes straight into the
		// bound views.
		initView();
		getData();
	}

	private void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("custCode", custcode);
		params.put("compCode", Config.COMPCODE);
		// The request sends only the customer code and the company code; filtering by equipment
		// happens on the client in checkGasEq.
		MyHttpUtils.postRequest(Urls.GET_HOMEOTHERS_INFO, params,
				new MyStringCallback(this, "正在查询厨房器具信息...", false) {

					@Override
					public void onResponse(String response, int id) {
						Result result = new Result(response);
						if (result.getCode() == 1) {
							data_list_ohters = new Gson().fromJson(
									result.getJosn(),
									new TypeToken<List<HomeOthersInfo>>() {
									}.getType());
							// upDateView is called only on code 1, so on any other code the form
							// keeps whatever initView and a subclass put in it.
							upDateView();
						}
					}
				});
	}

	private void upDateView() {
		if (data_list_ohters != null) {
			// For example, if the list holds records named A, B and C and equipName is B, position
			// becomes 1 and optionType becomes 1; with no B, position is -1 and the form stays
			// empty.
			position = checkGasEq();
			if (position == -1) {
				optionType = 0;
			} else {
				optionType = 1;
				tv_mc.setText(data_list_ohters.get(position).getEquipmentName());
				// This field is derived, not stored: a null or empty ApplianceID shows "否" and any
				// other value shows "是".
				if (data_list_ohters.get(position).getApplianceID() == null
						|| data_list_ohters.get(position).getApplianceID()
								.equals("")) {
					tv_dialog_sfy.setText("否");
				} else {
					tv_dialog_sfy.setText("是");
				}
				tv_dialog_sfwsgm.setText(data_list_ohters.get(position)
						.getIsFenneFen());

				tv_dialog_pp.setText(data_list_ohters.get(position).getBrand());
				tv_dialog_gg.setText(data_list_ohters.get(position)
						.getSpecification());
				tv_dialog_zl.setText(data_list_ohters.get(position)
						.getOtherClass());
				tv_dialog_wx.setText(data_list_ohters.get(position)
						.getPerforms());
				tv_dialog_js.setText(data_list_ohters.get(position)
						.getTechnology());
				tv_dialog_gn.setText(data_list_ohters.get(position)
						.getEquipmentFunction());
				tv_dialog_nhbs.setText(data_list_ohters.get(position)
						.getEnergyConsumption());
				tv_dialog_rq.setText(data_list_ohters.get(position)
						.getBuyDate());
				tv_dialog_cpxz.setText(data_list_ohters.get(position)
						.getProductionStatus());
				tv_dialog_cpyjghsj.setText(data_list_ohters.get(position)
						.getReplacementDate());

				ed_bz.setText(data_list_ohters.get(position).getRemark());
			}
		}
	}

	/**
	 * Linear search that returns the index of the first record whose name equals equipName
	 * exactly, and -1 for an empty list or no match; a later duplicate name is never picked.
	 */
	private int checkGasEq() {
		int flag = -1;
		for (int i = 0; i < data_list_ohters.size(); i++) {
			if (data_list_ohters.get(i).getEquipmentName().equals(equipName)) {
				flag = i;
				break;
			}
		}
		return flag;
	}

	private void initView() {
		bar_button_left = (Button) findViewById(R.id.bar_button_left);
		bar_button_right = (Button) findViewById(R.id.bar_button_right);
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		tv_mc = (TextView) findViewById(R.id.tv_mc);
		tv_dialog_sfy = (TextView) findViewById(R.id.tv_dialog_sfy);
		tv_dialog_sfwsgm = (TextView) findViewById(R.id.tv_dialog_sfwsgm);
		tv_dialog_pp = (TextView) findViewById(R.id.tv_dialog_pp);
		tv_dialog_gg = (TextView) findViewById(R.id.tv_dialog_gg);
		tv_dialog_zl = (TextView) findViewById(R.id.tv_dialog_zl);
		tv_dialog_wx = (TextView) findViewById(R.id.tv_dialog_wx);
		tv_dialog_js = (TextView) findViewById(R.id.tv_dialog_js);
		tv_dialog_gn = (TextView) findViewById(R.id.tv_dialog_gn);
		tv_dialog_nhbs = (TextView) findViewById(R.id.tv_dialog_nhbs);
		tv_dialog_rq = (TextView) findViewById(R.id.tv_dialog_rq);
		tv_dialog_cpxz = (TextView) findViewById(R.id.tv_dialog_cpxz);
		tv_dialog_cpyjghsj = (TextView) findViewById(R.id.tv_dialog_cpyjghsj);
		ed_bz = (EditText) findViewById(R.id.ed_bz);
		ll_gg = (LinearLayout) findViewById(R.id.ll_gg);
		ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
		ll_js = (LinearLayout) findViewById(R.id.ll_js);
		ll_gn = (LinearLayout) findViewById(R.id.ll_gn);
		ll_cpyjghsj = (LinearLayout) findViewById(R.id.ll_cpyjghsj);
		ll_nhbs = (LinearLayout) findViewById(R.id.ll_nhbs);
		// initData has an empty body, so the only setup after binding is the listener wiring.
		initData();
		setListener();
	}

	/**
	 * Only the two title-bar buttons and five fields go through onClick; the other fields get
	 * their own listeners from a subclass or none at all.
	 */
	private void setListener() {
		bar_button_left.setOnClickListener(this);
		bar_button_right.setOnClickListener(this);
		tv_dialog_sfy.setOnClickListener(this);
		tv_dialog_sfwsgm.setOnClickListener(this);
		tv_dialog_rq.setOnClickListener(this);
		tv_dialog_cpxz.setOnClickListener(this);
		tv_dialog_nhbs.setOnClickListener(this);

	}

	private void initData() {

	}

	/**
	 * Both branches read the same form fields, but tv_dialog_sfy is only checked in checkIfUpdate
	 * and is never copied into the record that is sent.
	 */
	private void UpdateData() {
		if (optionType == 1) {
			// This branch writes the form values into the cached list element itself, so the list
			// held in memory changes even if the post later fails.
			data_list_ohters.get(position).setEquipmentName(
					tv_mc.getText().toString().trim());
			data_list_ohters.get(position).setIsFenneFen(
					tv_dialog_sfwsgm.getText().toString().trim());
			data_list_ohters.get(position).setBuyDate(
					tv_dialog_rq.getText().toString().trim());
			data_list_ohters.get(position).setBrand(
					tv_dialog_pp.getText().toString().trim());
			data_list_ohters.get(position).setSpecification(
					tv_dialog_gg.getText().toString().trim());
			data_list_ohters.get(position).setOtherClass(
					tv_dialog_zl.getText().toString().trim());
			data_list_ohters.get(position).setPerforms(
					tv_dialog_wx.getText().toString().trim());
			data_list_ohters.get(position).setTechnology(
					tv_dialog_js.getText().toString().trim());
			data_list_ohters.get(position).setEquipmentFunction(
					tv_dialog_gn.getText().toString().trim());
			data_list_ohters.get(position).setEnergyConsumption(
					tv_dialog_nhbs.getText().toString().trim());
			data_list_ohters.get(position).setProductionStatus(
					tv_dialog_cpxz.getText().toString().trim());
			data_list_ohters.get(position).setReplacementDate(
					tv_dialog_cpyjghsj.getText().toString().trim());
			data_list_ohters.get(position).setRemark(
					ed_bz.getText().toString().trim());

			// Only the matched element is serialized, not the whole list, despite the parameter
			// name datalist.
			postUpDate(new Gson().toJson(data_list_ohters.get(position)));

		} else {
			// A new record takes its householder ID from Config.HouseHolderID, not from custcode,
			// and carries no ApplianceID.
			HomeOthersInfo homeOtherInfo = new HomeOthersInfo();
			homeOtherInfo.setHouseholderID(Config.HouseHolderID);
			homeOtherInfo.setEquipmentName(tv_mc.getText().toString().trim());
			homeOtherInfo.setIsFenneFen(tv_dialog_sfwsgm.getText().toString()
					.trim());
			homeOtherInfo.setBuyDate(tv_dialog_rq.getText().toString().trim());
			homeOtherInfo.setBrand(tv_dialog_pp.getText().toString().trim());
			homeOtherInfo.setSpecification(tv_dialog_gg.getText().toString()
					.trim());
			homeOtherInfo
					.setOtherClass(tv_dialog_zl.getText().toString().trim());
			homeOtherInfo.setPerforms(tv_dialog_wx.getText().toString().trim());
			homeOtherInfo.setTechnology(tv_dialog_js.getText().toString()
					.trim());
			homeOtherInfo.setEquipmentFunction(tv_dialog_gn.getText()
					.toString().trim());
			homeOtherInfo.setEnergyConsumption(tv_dialog_nhbs.getText()
					.toString().trim());
			homeOtherInfo.setProductionStatus(tv_dialog_cpxz.getText()
					.toString().trim());
			homeOtherInfo.setReplacementDate(tv_dialog_cpyjghsj.getText()
					.toString().trim());
			homeOtherInfo.setRemark(ed_bz.getText().toString().trim());

			postUpDate(new Gson().toJson(homeOtherInfo));
		}
	}

	/**
	 * Blocks the save while any of the three marked fields is empty after trimming; the user sees
	 * a warning dialog and nothing is posted.
	 */
	private boolean checkIfUpdate() {
		if ((tv_dialog_sfy.getText().toString().trim().equals(""))
				|| (tv_dialog_sfwsgm.getText().toString().trim().equals(""))
				|| (tv_dialog_pp.getText().toString().trim().equals(""))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.dialog_warning);
			builder.setTitle("示例客服");
			builder.setMessage("请在*中填入信息！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			return false;
		}
		return true;
	}

	private void postUpDate(String datalist) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("datalist", datalist);
		// optionType is sent as its decimal string, so the server receives "0" for create and "1"
		// for update.
		params.put("optionType", optionType + "");
		params.put("custCode", custcode);
		params.put("compCode", Config.COMPCODE);
		MyHttpUtils.postRequest(Urls.SAVE_HOMEOTHERS_INFO, params,
				new MyStringCallback(this, "正在上传燃气设施信息...", true) {
					@Override
					public void onResponse(String response, int id) {

						Result result = new Result(response);
						// A result code of 1 is the only outcome that ends the screen; every other
						// outcome shows a toast and leaves the form open for another try.
						if (result.getCode() == 1) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									IncrementEqBaseActivity.this); // 先得到构造器
							builder.setIcon(R.drawable.dialog_warning);
							builder.setMessage("上传成功");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											IncrementEqBaseActivity.this.finish();
										}
									});
							// The dialog cannot be cancelled, so the positive button is the only
							// way out, and it both dismisses the dialog and finishes the activity.
							builder.setCancelable(false);
							builder.show();
						} else if (!result.getMessage().equals("")) {
							Toast.makeText(IncrementEqBaseActivity.this,
									result.getMessage(), Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(IncrementEqBaseActivity.this,
									"返回值有误", Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		if (R.id.bar_button_left == v.getId()) {
			onBackPressed();
		} else if (R.id.bar_button_right == v.getId()) {
			if (checkIfUpdate()) {
				UpdateData();
			}
		} else if (R.id.tv_dialog_sfy == v.getId()) {
			String[] sfyOptions = { "是", "否" };
			SingleSeleDlialog(tv_dialog_sfy, sfyOptions);
		} else if (R.id.tv_dialog_sfwsgm == v.getId()) {
			String[] sfwsgmOptions = { "是", "否" };
			SingleSeleDlialog(tv_dialog_sfwsgm, sfwsgmOptions);
		} else if (R.id.tv_dialog_rq == v.getId()) {
			// The date field opens showDateSet instead of a list.
			showDateSet(tv_dialog_rq);
		} else if (R.id.tv_dialog_cpxz == v.getId()) {
			String[] cpxzOptions = { "新", "一般", "老旧/破损" };
			SingleSeleDlialog(tv_dialog_cpxz, cpxzOptions);
		} else if (R.id.tv_dialog_nhbs == v.getId()) {
			// The options are the strings "1" to "5", so the field and the uploaded value hold
			// text, not a number.
			String[] nhbsOptions = { "1", "2", "3", "4", "5" };
			SingleSeleDlialog(tv_dialog_nhbs, nhbsOptions);
		}
	}

}
