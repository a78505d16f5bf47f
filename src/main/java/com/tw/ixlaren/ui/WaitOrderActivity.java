/*
 * Lists work orders of the kind given by the "searchtype" intent extra, filtered by the search
 * field and fetched 8 per page. INIT_DATA loads the first page on create, on the keyboard search
 * action, on the search button, on pull-to-refresh and after returning from a detail screen;
 * LOAD_DATA appends the next page until the adapter's page number reaches totalpages.
 * didProcessBegin copies the trimmed search text into params.Data, doProcessing posts it with the
 * user, company and site config to searchlist, and didProcessFinish updates the order total, the
 * rows and the empty placeholder. Rows post LY_DATA or GET_ISSUE to mHandler, which opens the
 * order or issue screen for a result that triggers a reload.
 */
package com.tw.ixlaren.ui;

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
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.WaitOrderAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

public class WaitOrderActivity extends BaseActivity implements TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener {

	private TextView tv_work, tv_num;
	String allorders;
	private LinearLayout ly_face, ly_search, ly_num;
	private EditText ed_search;
	private ImageView iv_back, iv_search;
	private ListViewPlus listview;
	WaitOrderAdapter adapter;
	/**
	 * Taken from the latest reply and compared with adapter.getPagNo() in onLoadMore to stop
	 * paging.
	 */
	int totalpages;
	/**
	 * INIT_DATA and LOAD_DATA are runProcess flags; LY_DATA and GET_ISSUE are mHandler message
	 * codes, and REFLASH_DATA is the request code for the screens it opens.
	 */
	private final int INIT_DATA = 100;
	private final int LOAD_DATA = 101;
	public static final int LY_DATA = 102;
	public static final int REFLASH_DATA = 103;
	public static final int GET_ISSUE = 104;
	String value = "";
	String searchtype;
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_order);
		// Fills the inherited context field, which the search button's toast uses.
		context = this;
		// Read before initView, which picks the heading from it; a missing extra gives 0 and the
		// default heading.
		type = getIntent().getIntExtra("searchtype", 0);
		setTitle(R.string.wait_order_title);
		showTitleBar(true);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		iv_search = (ImageView) findViewById(R.id.iv_wait_order_search);
		tv_work = (TextView) findViewById(R.id.wait_order_work);
		ly_face = (LinearLayout) findViewById(R.id.ly_wait_face);
		ly_num = (LinearLayout) findViewById(R.id.ly_wait_num);
		ly_search = (LinearLayout) findViewById(R.id.ly_wait_search);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ed_search = (EditText) findViewById(R.id.wait_order_edit);
		listview = (ListViewPlus) findViewById(R.id.wait_order_listview);
		tv_num = (TextView) findViewById(R.id.wait_order_num);
		adapter = new WaitOrderAdapter(this, mHandler);
		listview.setAdapter(adapter);
		listview.setLoadEnable(true);
		if (type == 1) {
			tv_work.setText(R.string.work_order_wait);
		} else if (type == 2) {
			tv_work.setText(R.string.work_order_ji);
		} else if (type == 3) {
			tv_work.setText(R.string.work_order_gq);
		} else if (type == 4) {
			tv_work.setText(R.string.work_order_cx);
		} else if (type == 5) {
			tv_work.setText(R.string.daiyuyue_order);
		} else {
			tv_work.setText(R.string.daiwangong_order);
		}
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Unlike the search button, this path does not reject empty text, so the
				// unfiltered list is fetched.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){//判断是否点击了软键盘中的搜索按钮
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
					TWDataThread.defaultDataThread().runProcess(WaitOrderActivity.this, INIT_DATA);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// Captured for every command, trimmed, e.g. "  abc " is sent as "abc".
		params.Data = ed_search.getText().toString().trim();

		if (params.Flag == INIT_DATA) {
			this.showNewProjAlertDialog();
		}

	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		// Both list indicators are ended for either command and before the error check, so a
		// failed request does not leave one spinning.
		listview.onLoadComplete();
		listview.onComplete();
		if (params.Flag == INIT_DATA) {
			this.dismissNewProjAlertDialog();
		}

		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			TWDataInfo info = (TWDataInfo) params.Obj;
			TWDataInfo orderInfo;
			ArrayList<TWDataInfo> arr;
			try {
				switch (params.Flag) {
				case INIT_DATA:// 初始化
					orderInfo = (TWDataInfo) params.Obj;
					if (orderInfo != null) {
						totalpages = orderInfo.getInt("totalpages");
						// The total label is built as the wait_order_all text, the reply's
						// "allorders", then wait_order_nums.
						tv_num.setText(getResources().getString(R.string.wait_order_all) + orderInfo.getString("allorders") + getResources().getString(R.string.wait_order_nums));
						arr = (ArrayList<TWDataInfo>) orderInfo.get("datas");

						// setResultSize is called only when a list came back.
						if (arr != null) {
							ly_face.setVisibility(View.GONE);
							int size = arr.size();
							adapter.setData(arr);
							adapter.notifyDataSetChanged();
							listview.setResultSize(size);
						} else {
							ly_face.setVisibility(View.VISIBLE);
							// An empty list, not null, is set when the reply has no rows.
							adapter.setData(new ArrayList<TWDataInfo>());
							adapter.notifyDataSetChanged();
						}
					} else {
						ly_face.setVisibility(View.VISIBLE);
						adapter.setData(new ArrayList<TWDataInfo>());
						adapter.notifyDataSetChanged();
					}
					break;
				case LOAD_DATA:// 加载
					orderInfo = (TWDataInfo) params.Obj;
					if (orderInfo != null) {
						// totalpages is refreshed from each page reply too.
						totalpages = orderInfo.getInt("totalpages");
						arr = (ArrayList<TWDataInfo>) orderInfo.get("datas");
						if (arr != null) {
							int size = arr.size();
							adapter.addData(arr);
							adapter.notifyDataSetChanged();
							listview.setResultSize(size);
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo info = (TWDataInfo) params.Obj;
		switch (params.Flag) {
		case INIT_DATA:
			TWDataInfo obj = new TWDataInfo();
			try {
				obj.put("userid", TWService.getInstance().getConfig().UserId);
				obj.put("issite", TWService.getInstance().getConfig().Is_Site);
				obj.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				obj.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
				obj.put("siteid", TWService.getInstance().getConfig().Site_Id);
				// The search text is read from the field in didProcessBegin, so refreshes and page
				// loads always use what is currently typed.
				obj.put("value", TWUtil.nvlString(params.Data));
				// Read again from the intent, so it equals type.
				obj.put("searchtype", getIntent().getIntExtra("searchtype", 0));
				// INIT_DATA asks for the adapter's first page number and LOAD_DATA for
				// nextPageNo(), both with page size "8".
				obj.put("pagenumber", adapter.fristPagNo());
				obj.put("pagesize", "8");
				params.Obj = this.getService().getData("/newapp/order/searchlist.jhtml", obj);
			} catch (TWException ex) {
				return ex;
			}
			break;
		case LOAD_DATA:
			obj = new TWDataInfo();
			try {
				obj.put("userid", TWService.getInstance().getConfig().UserId);
				obj.put("issite", TWService.getInstance().getConfig().Is_Site);
				obj.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				obj.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
				obj.put("siteid", TWService.getInstance().getConfig().Site_Id);
				obj.put("value", TWUtil.nvlString(params.Data));
				obj.put("searchtype", getIntent().getIntExtra("searchtype", 0));
				obj.put("pagenumber", adapter.nextPageNo());
				obj.put("pagesize", "8");
				params.Obj = this.getService().getData("/newapp/order/searchlist.jhtml", obj);
			} catch (TWException ex) {
				return ex;
			}
			break;
		}
		return null;
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			TWDataInfo dataDetaiInfo = null;
			switch (msg.what) {
			case LY_DATA:
				// msg.obj's string form must parse as the adapter row index, e.g. "0" for the
				// first row.
				int i = Integer.parseInt(msg.obj.toString());
				dataDetaiInfo = (TWDataInfo) adapter.getItem(i);
				Intent danHao = new Intent(WaitOrderActivity.this, DetailsOrderActivity.class);
				danHao.putExtra("info", dataDetaiInfo);
				// Both screens use REFLASH_DATA, so returning from either reloads the list in
				// onActivityResult.
				WaitOrderActivity.this.startActivityForResult(danHao, REFLASH_DATA);
				break;
			case GET_ISSUE:
				int j = Integer.parseInt(msg.obj.toString());
				TWDataInfo info2 = (TWDataInfo) adapter.getItem(j);
				Intent issue = new Intent(WaitOrderActivity.this, WorkOrderWordsActivity.class);
				issue.putExtra("info", info2);
				WaitOrderActivity.this.startActivityForResult(issue, REFLASH_DATA);
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns INIT_DATA, which also shows the progress dialog and resets to the
		// first page.
		initData();
	}

	@Override
	public void onLoadMore() {
		// Paging stops only when the page number equals totalpages, e.g. with 3 total pages and
		// page 3 loaded, no request is made.
		if (adapter.getPagNo() == totalpages) {
			listview.onLoadComplete();
		} else {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}

	private void initData() {// 加载网络数据
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	private void initListener() {
		listview.setListViewPlusListener(this);
		iv_search.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The check uses the untrimmed text, so input of only spaces passes here and is then
			// sent empty after trimming in didProcessBegin.
			if (ed_search.getText().toString().equals("")) {
				Toast.makeText(context, R.string.wait_order_no1, Toast.LENGTH_SHORT).show();
				return;
			}
			initData();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code, including a cancel, reloads the list for REFLASH_DATA.
		switch (requestCode) {
		case REFLASH_DATA:
			initData();
			break;
		}
	}
}
