/*
 * Shows one paged list that switches between three sources: a message list, an article list and a
 * knowledge list. The field statue (0, 1 or 2) picks the source. initData asks TWDataThread to run
 * a STATE_DATA process, and LOAD_DATA handles load-more. doProcessing builds the request from the
 * service config and the adapter's page number, then stores the reply in params.Obj.
 * didProcessFinish then replaces or appends the adapter data, records totalpages and switches the
 * empty view ly_face. Row taps come back from StockAdapter through mHandler and open a detail
 * screen that depends on statue. onCreate does not load data; the first load comes from onResume.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.controls.ListViewPlus.ListViewPlusListener;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.StockAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

public class StockActivity2 extends BaseActivity implements
		IDataProcess,ListViewPlusListener {
	private ListViewPlus listview;
	/**
	 * Total page count from the latest reply; onLoadMore compares it with the adapter's page
	 * number.
	 */
	int totalpages;
	StockAdapter adapter;
	public static final int KNOWLAGE_DATA = 101;
	public static final int GET_DATA = 103;
	private final int STATE_DATA = 100;
	private final int LOAD_DATA = 102;
	public static final int REFISH_DATA = 104;
	private LinearLayout ly_face, ly_knowlage, ly_state, ly_price;
	private TextView tv_state, tv_price, tv_knowlage;
	private View v_state, v_price, v_knowlage;
	/**
	 * Selects the tab: 0 is messages, 1 is articles, 2 is knowledge. It picks both the endpoint in
	 * doProcessing and the detail screen in mHandler.
	 */
	int statue = 0;
	/**
	 * Empty until the first initData reads the intent extra; after that it stays set, so later
	 * calls skip the title setup.
	 */
	String title = "";

	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_stock);
		context = this;
		initView();
		initListener();
	}

	private void initView() {
		ly_knowlage = (LinearLayout) findViewById(R.id.ly_stock_knowdage);
		ly_price = (LinearLayout) findViewById(R.id.ly_stock_price);
		ly_state = (LinearLayout) findViewById(R.id.ly_stock_state);
		tv_state = (TextView) findViewById(R.id.tv_stock_state);
		tv_price = (TextView) findViewById(R.id.tv_stock_price);
		tv_knowlage = (TextView) findViewById(R.id.tv_stock_knowdage);
		v_knowlage = findViewById(R.id.view_stock_knowdage);
		v_price = findViewById(R.id.view_stock_price);
		v_state = findViewById(R.id.view_stock_state);
		ly_face=(LinearLayout) findViewById(R.id.ly_stock);
		listview = (ListViewPlus) findViewById(R.id.lv_stock);
		// The adapter gets mHandler so it can post GET_DATA messages for row taps.
		adapter = new StockAdapter(context, mHandler);
		listview.setAdapter(adapter);
		listview.setLoadEnable(true);
	}

	private void initListener() {
		listview.setListViewPlusListener(this);
		ly_knowlage.setOnClickListener(onclick);
		ly_price.setOnClickListener(onclick);
		ly_state.setOnClickListener(onclick);

	}

	private void initData() {
		// Requires the launching intent to carry a "title" extra, as StockActivity supplies.
		// The first load shows the list the title names; later ones the tab chosen since.
		if (title.equals("")) {
			title = getIntent().getExtras().getString("title");
			setTitle(title);
			showTitleBar(true);
			// For example, when StockActivity opens this screen from its notice row, the title
			// equals notic_text, so statue becomes 1 and the article list loads first.
			if (title.equals(getString(R.string.notic_text))) {
				statue =1;
				adapter.setType(1);
			}else{
				statue=2;
				adapter.setType(2);
			}
		}
		// Every call reloads the first page for the current statue, whether it comes from
		// onResume, a tab change or pull-to-refresh.
		TWDataThread.defaultDataThread().runProcess(StockActivity2.this,
				STATE_DATA);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_DATA:// 列表点击事件
				// msg.obj must print as a decimal list position; Integer.parseInt throws on
				// anything else.
				int pos = Integer.parseInt(msg.obj.toString());
				TWDataInfo info = (TWDataInfo) StockActivity2.this.adapter.getItem(pos);
				if (statue == 0) {
					Intent intent = new Intent(StockActivity2.this,
							XqActivity.class);
					intent.putExtra("info", info);
					// Request code REFISH_DATA; on return, onResume calls initData, which reloads
					// the first page.
					startActivityForResult(intent, REFISH_DATA);
				} else if (statue == 1) {
					Intent intent=new Intent(StockActivity2.this,StateKnowActivity.class);
					// The detail screen gets the row item itself under the "title" extra, with the
					// current tab label added under "title1".
					info.put("title1", tv_state.getText().toString());
					intent.putExtra("title", info);
					startActivityForResult(intent, 1);
				} else {
					Intent intent=new Intent(StockActivity2.this,StateKnowActivity.class);
					info.put("title1", tv_knowlage.getText().toString());
					intent.putExtra("title", info);
					startActivityForResult(intent, 1);
				}
				break;

			}
		};
	};

	OnClickListener onclick = new OnClickListener() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ly_stock_price) {
				statue = 0;
				// The chosen tab gets text color #248BF4 and a visible underline view; the other
				// two get #444444 and invisible underlines.
				tv_state.setTextColor(Color.parseColor("#444444"));
				tv_price.setTextColor(Color.parseColor("#248BF4"));
				tv_knowlage.setTextColor(Color.parseColor("#444444"));
				v_state.setVisibility(View.INVISIBLE);
				v_price.setVisibility(View.VISIBLE);
				v_knowlage.setVisibility(View.INVISIBLE);
				adapter.setType(0);
				// The title is already set here, so initData only starts a new STATE_DATA load for
				// the new tab.
				initData();
			}
			else if (v.getId() == R.id.ly_stock_state) {

				statue = 1;
				tv_state.setTextColor(Color.parseColor("#248BF4"));
				tv_price.setTextColor(Color.parseColor("#444444"));
				tv_knowlage.setTextColor(Color.parseColor("#444444"));
				v_state.setVisibility(View.VISIBLE);
				v_price.setVisibility(View.INVISIBLE);
				v_knowlage.setVisibility(View.INVISIBLE);
				adapter.setType(1);
				initData();
			} else if (v.getId() == R.id.ly_stock_knowdage) {
				statue = 2;
				tv_state.setTextColor(Color.parseColor("#444444"));
				tv_price.setTextColor(Color.parseColor("#444444"));
				tv_knowlage.setTextColor(Color.parseColor("#248BF4"));
				v_state.setVisibility(View.INVISIBLE);
				v_price.setVisibility(View.INVISIBLE);
				v_knowlage.setVisibility(View.VISIBLE);
				adapter.setType(2);
				initData();
			}
			
		}
	};
	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		// totalpages is set by each page result, so it stays 0 until the first page load
		// finishes.
		if (adapter.getPagNo() == totalpages) {
			// Stops the footer without a request once the last page is loaded; for example, with
			// totalpages 3 and page 3 loaded, nothing is fetched.
			listview.onLoadComplete();
		} else {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
		
	}
	@Override
	public void didProcessBegin(ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		// Both list indicators stop before the error check, so a failed request does not leave the
		// list spinning.
		listview.onLoadComplete();
		listview.onComplete();
		dismissNewProjAlertDialog();
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			TWDataInfo data = (TWDataInfo) params.Obj;
			try {
				TWDataInfo info1;
				ArrayList<TWDataInfo> array;
				switch (params.Flag) {
				case STATE_DATA:
					// size stays 0 when there is no reply or no "datas", so setResultSize(0) is
					// reported.
					int size = 0;
					info1 = (TWDataInfo) params.Obj;
					if (info1 != null) {

						array = (ArrayList<TWDataInfo>) info1.get("datas");
						if (array!=null) {
							// A reply with a "datas" list hides the empty view and replaces the
							// whole adapter content.
							ly_face.setVisibility(View.GONE);
							size = array.size();
							adapter.setData(array);
							adapter.notifyDataSetChanged();
						}else{
							// A reply without "datas" shows the empty view and clears the list,
							// but still updates totalpages.
							ly_face.setVisibility(View.VISIBLE);
							adapter.setData(new ArrayList<TWDataInfo>());
							adapter.notifyDataSetChanged();
						}
						totalpages = info1.getInt("totalpages");
						
					}else{
						ly_face.setVisibility(View.VISIBLE);
						adapter.setData(new ArrayList<TWDataInfo>());
						adapter.notifyDataSetChanged();
					}
					// Reports the page size to the list, including 0 when there was no data.
					listview.setResultSize(size);
					break;
				case LOAD_DATA:
					int psize = 0;
					info1 = (TWDataInfo) params.Obj;
					if (info1 != null) {

						// Load-more responses update the page count, as the first-page response
						// does.
						totalpages = info1.getInt("totalpages");
						array = (ArrayList<TWDataInfo>) info1.get("datas");
						
						if (array != null) {
							psize = array.size();
							// Load-more appends to the existing rows instead of replacing them.
							adapter.addData(array);
							adapter.notifyDataSetChanged();
							listview.setResultSize(psize);
						}

					}

					break;
				}
			} catch (Exception ex) {
				// Any exception while reading the result, for example a failed cast, is printed
				// and not rethrown, so changes applied before it stay in place.
				ex.printStackTrace();
			}
		}

	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		TWDataInfo postData = (TWDataInfo) params.Obj;
		try {
			switch (params.Flag) {
			case STATE_DATA:
				// Each request gets a fresh body that holds the user, site flag, company and site
				// from the service config.
				postData = new TWDataInfo();
				postData.put("userid", 	TWService.getInstance().getConfig().UserId);
				postData.put("issite", TWService.getInstance().getConfig().Is_Site);
				postData.put("companyid", 	TWService.getInstance().getConfig().ComPanyId);
				// The first-page load asks for fristPagNo, and load-more below asks for
				// nextPageNo; both request 20 items per page.
				postData.put("pagenumber", adapter.fristPagNo());
				postData.put("pagesize", "20");
				postData.put("siteid", TWService.getInstance().getConfig().Site_Id);
				// The endpoint depends on statue at the moment the process runs, not when it was
				// queued.
				if (statue==0) {
					params.Obj=getService().getData("newapp/order/getmessagelist.jhtml", postData);
				}else if(statue==1){
					params.Obj=getService().getData("newapp/order/getarticlelist.jhtml", postData);
				}else if(statue==2){
					params.Obj=getService().getData("newapp/order/getknowledgelist.jhtml", postData);
				}
				break;
			case LOAD_DATA:
				postData = new TWDataInfo();
				postData.put("userid", 	TWService.getInstance().getConfig().UserId);
				postData.put("issite", TWService.getInstance().getConfig().Is_Site);
				postData.put("companyid", 	TWService.getInstance().getConfig().ComPanyId);
				postData.put("pagenumber", adapter.nextPageNo());
				postData.put("pagesize", "20");
				postData.put("siteid", TWService.getInstance().getConfig().Site_Id);
				if (statue==0) {
					params.Obj=getService().getData("newapp/order/getmessagelist.jhtml", postData);
				}else if(statue==1){
					params.Obj=getService().getData("newapp/order/getarticlelist.jhtml", postData);
				}else if(statue==2){
					params.Obj=getService().getData("newapp/order/getknowledgelist.jhtml", postData);
				}
				break;
			}
		} catch (TWException ex) {
			// A TWException from the service is returned, and didProcessFinish receives it as err
			// and shows it; other exceptions are not caught here.
			return ex;
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and after returning from any detail screen, so each time the screen
		// returns it reloads the first page of the current tab.
		initData();
	}



}
