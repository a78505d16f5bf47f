/*
 * Shows the wallet summary and opens a detail list for one of four wallet states. onCreate starts
 * INIT_DATA on the default TWDataThread. doProcessing posts the user id and site flag to the
 * wallet summary endpoint and stores the response in params.Obj. didProcessFinish writes five
 * amounts, each prefixed with the currency string. Each of the four state rows starts
 * MySeeMoneyInfoActivity with its own "cxstat" value.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

@SuppressLint("ResourceAsColor")
public class MySeeMoneyActivity extends BaseActivity implements TWDataThread.IDataProcess {

	private final int INIT_DATA = 100;
	/**
	 * Holds the request map in doProcessing and is replaced by the response in didProcessFinish,
	 * so both callbacks share this field.
	 */
	TWDataInfo info;
	TWBiz biz;
	LinearLayout ly_money_wait;
	LinearLayout ly_money_ing;
	LinearLayout ly_money_ok;
	LinearLayout ly_money_no;
	TextView tv_money_wait;
	TextView tv_money_ing;
	TextView tv_money_ok;
	TextView tv_money_no;
	TextView tv_all_money;

	/**
	 * Every row builds a new TWDataInfo carrying "cxstat": wait gives 1, ing 2, ok 3 and no 4. It
	 * is passed under "cpc_data", where MySeeMoneyInfoActivity.initData reads it back as a map.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.ly_money_wait) {
				TWDataInfo item1 = new TWDataInfo();
				Intent i = new Intent(MySeeMoneyActivity.this,
						MySeeMoneyInfoActivity.class);
				item1.put("cxstat", 1);
				i.putExtra("cpc_data", item1);
				MySeeMoneyActivity.this.startActivityForResult(i, 1);
			} else if (v.getId() == R.id.ly_money_ing) {
				TWDataInfo item1 = new TWDataInfo();
				Intent i = new Intent(MySeeMoneyActivity.this,
						MySeeMoneyInfoActivity.class);
				item1.put("cxstat", 2);
				i.putExtra("cpc_data", item1);
				MySeeMoneyActivity.this.startActivityForResult(i, 1);
			} else if (v.getId() == R.id.ly_money_ok) {
				TWDataInfo item1 = new TWDataInfo();
				Intent i = new Intent(MySeeMoneyActivity.this,
						MySeeMoneyInfoActivity.class);
				item1.put("cxstat", 3);
				i.putExtra("cpc_data", item1);
				MySeeMoneyActivity.this.startActivityForResult(i, 1);
			} else if (v.getId() == R.id.ly_money_no) {
				TWDataInfo item1 = new TWDataInfo();
				Intent i = new Intent(MySeeMoneyActivity.this,
						MySeeMoneyInfoActivity.class);
				item1.put("cxstat", 4);
				i.putExtra("cpc_data", item1);
				MySeeMoneyActivity.this.startActivityForResult(i, 1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_see_money_view);
		setTitle(R.string.setting_mywallet);
		showTitleBar(true);
		context = this;
		// initView must come before initListener, which attaches the click handler to the rows it
		// looks up.
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		ly_money_ing.setOnClickListener(onClick);
		ly_money_wait.setOnClickListener(onClick);
		ly_money_ok.setOnClickListener(onClick);
		ly_money_no.setOnClickListener(onClick);
	}

	private void initView() {
		ly_money_wait = (LinearLayout) findViewById(R.id.ly_money_wait);
		ly_money_ing = (LinearLayout) findViewById(R.id.ly_money_ing);
		ly_money_ok = (LinearLayout) findViewById(R.id.ly_money_ok);
		ly_money_no = (LinearLayout) findViewById(R.id.ly_money_no);
		tv_money_wait = (TextView) findViewById(R.id.tv_money_wait);
		tv_money_ing = (TextView) findViewById(R.id.tv_money_ing);
		tv_money_ok = (TextView) findViewById(R.id.tv_money_ok);
		tv_money_no = (TextView) findViewById(R.id.tv_money_no);
		tv_all_money = (TextView) findViewById(R.id.tv_my_see_all_money);
	}

	private void initData() {
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		if (params.Flag == INIT_DATA) {
			showNewProjAlertDialog();
		}
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		if (INIT_DATA == params.Flag) {
			dismissNewProjAlertDialog();
		}
		// On error no label is changed, so the amounts keep their layout values.
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			try {
				switch (params.Flag) {
				case INIT_DATA:
					info = (TWDataInfo) params.Obj;
					if (info != null) {
						// Currency prefix added in front of each amount below.
						String rmb = getResources().getString(R.string.rmb);
						String strm = info.getString("amount");
						// An empty value is shown as zero; for example an empty "amount" shows the
						// prefix followed by "0". Fields map as amount to wait, dzzprice3 to ing,
						// dzzprice4 to ok, dzzprice5 to no, and sitesigndeposit to the total
						// label.
						if (strm.equals("")) {
							strm = "0";
						}
						tv_money_wait.setText(rmb + strm);
						strm = info.getString("dzzprice3");
						if (strm.equals("")) {
							strm = "0";
						}
						tv_money_ing.setText(rmb + strm);
						strm = info.getString("dzzprice4");
						if (strm.equals("")) {
							strm = "0";
						}
						tv_money_ok.setText(rmb + strm);
						strm = info.getString("dzzprice5");
						if (strm.equals("")) {
							strm = "0";
						}
						tv_money_no.setText(rmb + strm);
						strm = info.getString("sitesigndeposit");
						if (strm.equals("")) {
							strm = "0";
						}
						tv_all_money.setText(rmb + strm);
					}
					break;
				default:
					break;
				}

			} catch (Exception ex) {

			}
		}
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		try {
			switch (params.Flag) {
			case INIT_DATA:
				info = new TWDataInfo();
				info.put("userid", TWService.getInstance().getConfig().UserId);
				// String.valueOf sends Is_Site as text whatever its field type is.
				info.put("is_site",
						String.valueOf(TWService.getInstance().getConfig().Is_Site));
				params.Obj = getService().getData(
						"/m/member/site_wallet/wallet_summary.jhtml", info);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			// Exceptions that are not a TWException are wrapped with TWException.SERVER, so
			// didProcessFinish always receives a TWException as err.
			if (ex instanceof TWException) {
				return (TWException) ex;
			}
			return new TWException(TWException.SERVER, ex);
		}
		return null;
	}
}
