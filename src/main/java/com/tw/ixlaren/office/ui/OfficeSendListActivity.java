/*
 * Shows the sites an order can be assigned to and sends the assignment chosen by the user.
 * initData reads orderid from the intent and runs INIT_DATA through TWDataThread. doProcessing
 * posts it to toassign.jhtml, and didProcessFinish hands the returned "datas" list to the adapter.
 * Tapping a row's assign label makes the adapter post SEND to mHandler, which stores getSubmitData
 * in submitData and runs ASSIGNBYAPP. That run posts the site id and both tick flags to
 * assignbyapp.jhtml.
 */
package com.tw.ixlaren.office.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.office.adapter.OfficeSendListAdapter;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.ui.BaseActivity;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

/**
 * 分派工单列表Activity
 */
public class OfficeSendListActivity extends BaseActivity implements
		TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener {

	private ImageView iv_back;
	private ListViewPlus listview;
	OfficeSendListAdapter adapter;
	int type;
	private LinearLayout ly_face;
	private EditText ed_search;
	private ImageView  iv_search;
	/**
	 * Flags that tell requests apart in the TWDataThread callbacks; SEND is the message code the
	 * adapter posts to mHandler.
	 */
	private final int INIT_DATA = 100;
	private final int LOAD_DATA = 101;
	public static final int SEND = 102;
	public static final int REFLASH_DATA = 103;
	public static final int GET_ISSUE = 104;
	private final int ASSIGNBYAPP = 105;
	/**
	 * Set by mHandler just before ASSIGNBYAPP runs and read in doProcessing for that request.
	 */
	private TWDataInfo submitData;
	int totalpages;
	private String orderid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_send_list);
		context = this;
		type = getIntent().getIntExtra("searchtype", 0);

		setTitle(R.string.fw_site);
		showTitleBar(true);

		initView();
		initData();
		initListener();
	}

	private void initView() {
		iv_search = (ImageView) findViewById(R.id.iv_wait_order_search);
		ly_face = (LinearLayout) findViewById(R.id.ly_wait_face);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ed_search = (EditText) findViewById(R.id.wait_order_edit);
		listview = (ListViewPlus) findViewById(R.id.wait_order_listview);
		adapter = new OfficeSendListAdapter(this, mHandler);
		listview.setAdapter(adapter);
		listview.setLoadEnable(true);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
					// Filters the loaded rows locally without a new request.
					adapter.setSearchData(ed_search.getText().toString().trim());
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		if (params.Flag == INIT_DATA) {
			showNewProjAlertDialog();
		}
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		// Both list indicators are reset before the error check, so they stop on failure as well.
		listview.onLoadComplete();
		listview.onComplete();

		// The progress dialog opened in didProcessBegin for INIT_DATA is closed here whatever the
		// outcome.
		if (params.Flag == INIT_DATA) {
			dismissNewProjAlertDialog();
		}

		if (err != null) {
			UiUtil.getInstance().showException(this, err);
			return;
		}
		try {
			switch (params.Flag) {
			case INIT_DATA:
				TWDataInfo info = (TWDataInfo) params.Obj;
				// A null reply or a reply without "datas" shows ly_face and clears the list.
				if (info != null) {
					ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info
							.get("datas");
					if (infos != null) {
						ly_face.setVisibility(View.GONE);
						int size = infos.size();
						// setData also discards the search copy, so a later search filters the new
						// rows.
						adapter.setData(infos);
						adapter.notifyDataSetChanged();
						listview.setResultSize(size);
					} else {
						ly_face.setVisibility(View.VISIBLE);
						adapter.setData(new ArrayList<TWDataInfo>());
						adapter.notifyDataSetChanged();
					}
				} else {
					ly_face.setVisibility(View.VISIBLE);
					adapter.setData(new ArrayList<TWDataInfo>());
					adapter.notifyDataSetChanged();
				}
				break;
			case ASSIGNBYAPP:
				TWDataInfo result = (TWDataInfo) params.Obj;
				if(result != null){
					Toast.makeText(this, result.getString("message"), Toast.LENGTH_SHORT).show();
					callBack(new TWDataInfo());
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo info = (TWDataInfo) params.Obj;
		try {
			switch (params.Flag) {
			case INIT_DATA:
				// The request body is always built fresh, whatever params.Obj held before.
				info = new TWDataInfo();
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("issite", TWService.getInstance().getConfig().Is_Site);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				info.put("orderid", orderid);
				params.Obj = getService().getData(
						"/newapp/order/toassign.jhtml", info);
				break;
			case ASSIGNBYAPP:
				info = new TWDataInfo();
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("issite", TWService.getInstance().getConfig().Is_Site);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				info.put("orderid", orderid);
				info.put("siteid", submitData.getString("siteid"));
				info.put("wdsend", submitData.getInt("wdsend"));
				info.put("khsend", submitData.getInt("khsend"));
				params.Obj = getService().getData("/newapp/order/assignbyapp.jhtml", info);
				break;
			default:
				break;
			}
		} catch (TWException e) {
			// The error is returned rather than thrown, and didProcessFinish receives it as err.
			return e;
		}
		return null;
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		// No further pages are requested; the loading state simply ends.
		listview.onLoadComplete();
	}

	private void initData() {
		// orderid is read again from the intent on every reload, so refreshes always query the
		// same order.
		orderid = getIntent().getStringExtra("orderid");
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND:
				// The adapter sends the row position as text, which is parsed back to an int here.
				int pos = Integer.parseInt(msg.obj.toString());
				submitData = adapter.getSubmitData(pos);
				TWDataThread.defaultDataThread().runProcess(OfficeSendListActivity.this, ASSIGNBYAPP);
				break;

			default:
				break;
			}
		};
	};

	private void initListener() {
		listview.setListViewPlusListener(this);
		iv_search.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With empty text only a toast is shown. Otherwise the list is reloaded for the same
			// orderid, and the search text is not sent.
			if (ed_search.getText().toString().equals("")) {
				Toast.makeText(context,
						R.string.wait_order_no1, Toast.LENGTH_SHORT)
						.show();
			} else {
				initData();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A result for REFLASH_DATA reloads the list; other request codes are ignored.
		case REFLASH_DATA:
			initData();
			break;
		}
	}
}
