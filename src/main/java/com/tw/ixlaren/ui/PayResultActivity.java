/*
 * Shows the outcome of paying the order given by the orderid extra. initData loads four label
 * templates and the user id, sets the title and runs INIT_DATA. doProcessing queries
 * searchpayresult with the order, user, site and company, and didProcessFinish fills each label by
 * putting a reply field in place of "{0}". A RESULT_OK return for request code ADD_DATA runs the
 * same query again.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

public class PayResultActivity extends BaseActivity implements IDataProcess{
	
	private TextView tv_pay_way;
	private TextView tv_pay_status;
	private TextView tv_pay_count;
	private TextView tv_pay_sn;
	private String userid;
	private String pay_way;
	private String pay_status;
	private String pay_count;
	private String pay_sn;
	private String orderid;
	
	private final int INIT_DATA = 1001;
	private final int LOAD_DATA = 1002;
	final int ADD_DATA = 1003;
	
	/**
	 * 页数
	 */
	int totalpages;
	
	ImageView iv_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result_activity);

		// initView must run before initData, which hides iv_other and so needs it already found.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
		tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
		tv_pay_count = (TextView) findViewById(R.id.tv_pay_count);
		tv_pay_sn = (TextView) findViewById(R.id.tv_pay_sn);
		
		iv_other = (ImageView) findViewById(R.id.iv_other);
	}

	private void initListener() {
		
	}

	private void initData() {
		// Each template is read once and holds a "{0}" placeholder that didProcessFinish replaces.
		pay_way = context.getString(R.string.pay_way);
		pay_status = context.getString(R.string.pay_status);
		pay_count = context.getString(R.string.pay_count);
		pay_sn = context.getString(R.string.pay_sn);
		
		orderid = this.getIntent().getStringExtra("orderid");
		
		iv_other.setVisibility(View.INVISIBLE);
		
		setTitle(getString(R.string.pay_result));
		showTitleBar(true);
		
		// The user id is captured once here; later queries from this screen reuse the stored value
		// rather than reading the config again.
		userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
		
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	@Override
	public void didProcessBegin(ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			int flag = params.Flag;
			switch(flag){
				case INIT_DATA:
					TWDataInfo info = (TWDataInfo) params.Obj;
					// A null reply leaves all four labels as the layout set them.
					if (info != null) {
						// String.replace swaps every "{0}"; e.g. a template "Amount: {0}" with
						// totalfee "25.00" would read "Amount: 25.00".
						tv_pay_way.setText(pay_way.replace("{0}", info.getString("payway")));
						tv_pay_status.setText(pay_status.replace("{0}", info.getString("paystatus")));
						tv_pay_count.setText(pay_count.replace("{0}", info.getString("totalfee")));
						tv_pay_sn.setText(pay_sn.replace("{0}", info.getString("payorderno")));
					}
					break;
			}
			
		}
	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		int flag = params.Flag;
		switch(flag){
			case INIT_DATA:
				try {
					TWDataInfo info = new TWDataInfo();
					info.put("orderid", orderid);
					info.put("userid", userid);
					info.put("siteid", TWService.getInstance().getConfig().Site_Id);
					info.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
					// The company id goes under the key company_info_id, where the other screens
					// send companyid.
					info.put("company_info_id", TWService.getInstance().getConfig().ComPanyId);
					
					params.Obj = getService().getData("newapp/order/searchpayresult.jhtml", info);
				} catch (TWException err) {
					return err;
				}
				break;
			default:
				break;
		}
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, or any other request code, is ignored.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case ADD_DATA:
					TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
					break;
			}
		}
	}

}
