/*
 * Shows counts of orders taken and of unfinished orders for yesterday, the last 7 days and the
 * last 30 days. initData reads the user id and queues INIT_DATA on TWDataThread; doProcessing
 * sends the user id to the business method from TWDict.NoFinishOrder(), and didProcessFinish
 * copies six counts from the response into fields that showData renders as HTML, with each number
 * colored. The counts are requested again on every onResume, and two rows open MyOrderNoActivity.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

/**
 * 内容摘要：我的订单
 * 
 */
public class MyOrderActivity extends BaseActivity implements TWDataThread.IDataProcess {
	final int INIT_DATA = 100;
	TextView order1, order2, order3, goorder, noorder;
	String userid = "";
	/**
	 * Wraps each count in a font tag so Html.fromHtml colors the number.
	 */
	String openFontTag = "<font color='#FC655E'>";
	String closeFontTag = "</font>";
	RelativeLayout myorder_item2, myorder_item3;
	/**
	 * Three pairs from the response, each a total taken followed by the unfinished count, for
	 * yesterday, 7 days and 30 days in that order; all are 0 until a response arrives.
	 */
	int order_item1 = 0, order_item2 = 0, order_item3 = 0, order_item4 = 0,
			order_item5 = 0, order_item6 = 0;

	private TWBiz biz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);
		setTitle(R.string.myorder);
		showTitleBar(true);
		context = this;
		this.initView();
		this.initData();

	}

	private void initData() {
		try {
			// When the config lookup throws, the trace is printed and userid keeps its last value,
			// which is "" at first.
			userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		biz = TWDict.NoFinishOrder();
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);

	}

	public void initView() {
		order1 = (TextView) findViewById(R.id.myorder_addr);
		order2 = (TextView) findViewById(R.id.myorder_addr2);
		order3 = (TextView) findViewById(R.id.myorder_addr3);
		goorder = (TextView) findViewById(R.id.myorder_gowangong);
		noorder = (TextView) findViewById(R.id.myorder_gonogong);
		myorder_item2 = (RelativeLayout) findViewById(R.id.myorder_item2);
		myorder_item3 = (RelativeLayout) findViewById(R.id.myorder_item3);
		myorder_item2.setOnClickListener(onclick);
		myorder_item3.setOnClickListener(onclick);
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// The dialog is shown and dismissed under the same INIT_DATA check, so the two stay
		// paired.
		if (params.Flag == INIT_DATA) {
			this.showNewProjAlertDialog();
		}
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		if (params.Flag == INIT_DATA) {
			dismissNewProjAlertDialog();
		}
		// On error the exception is shown, and the counts and text stay as they were last
		// displayed.
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			TWDataInfo _info = (TWDataInfo) params.Obj;
			try {
				switch (params.Flag) {
				case INIT_DATA: {
					if (_info != null) {
						// Keys pair up as total then unfinished: yescount with nyesterdaycount,
						// weekcount with nweekcount, monthcount with nmonthcount. An exception
						// while reading is caught below and printed, leaving the earlier text.
						order_item1 = _info.getInt("yescount");
						order_item2 = _info.getInt("nyesterdaycount");
						order_item3 = _info.getInt("weekcount");
						order_item4 = _info.getInt("nweekcount");
						order_item5 = _info.getInt("monthcount");
						order_item6 = _info.getInt("nmonthcount");
						showData();
					}
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showData() {
		// With order_item1 at 5 and order_item2 at 2, for example, the first line shows 5 and 2 in
		// the tag color.
		order1.setText(Html
				.fromHtml("昨天共承接订单" + openFontTag + order_item1 + closeFontTag
						+ "个，其中未完工" + openFontTag + order_item2
						+ closeFontTag + "个"));
		order2.setText(Html
				.fromHtml("最近7天共承接订单" + openFontTag + order_item3 + closeFontTag
						+ "个，其中未完工" + openFontTag + order_item4
						+ closeFontTag + "个"));
		order3.setText(Html
				.fromHtml("最近30天共承接订单" + openFontTag + order_item5 + closeFontTag
						+ "个，其中未完工" + openFontTag + order_item6
						+ closeFontTag + "个"));
		// Both action labels are rendered as underlined text.
		goorder.setText(Html.fromHtml("<u>去完工</u>"));
		noorder.setText(Html.fromHtml("<u>未完工</u>"));
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		// Exceptions are printed; a TWException is returned so it reaches showException in
		// didProcessFinish.
		TWDataInfo info = (TWDataInfo) params.Obj;
		try {
			switch (params.Flag) {
			case INIT_DATA: {
				TWDataInfo _info = new TWDataInfo();
				_info.put("userid", userid);
				params.Obj = getService().getData(biz.Method, _info);
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Other exceptions are only printed and null is returned, so didProcessFinish treats
			// the call as a success and reads whatever params.Obj held before.
			if (e instanceof TWException) {
				return (TWException) e;
			}
		}
		return null;
	}

	@Override
	public void onResume() {
		// This runs after onCreate on first start too, so initData's request is queued once from
		// each. Later calls refresh the counts after returning from MyOrderNoActivity.
		initData();
		super.onResume();
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Both rows open the same activity with request code 1.
			if (v.getId() == R.id.myorder_item2) {
				intent = new Intent(MyOrderActivity.this,
						MyOrderNoActivity.class);
				startActivityForResult(intent, 1);
			} else if (v.getId() == R.id.myorder_item3) {
				intent = new Intent(MyOrderActivity.this,
						MyOrderNoActivity.class);
				startActivityForResult(intent, 1);
			}

		}
	};

}
