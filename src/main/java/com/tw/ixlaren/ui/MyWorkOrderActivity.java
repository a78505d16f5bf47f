/*
 * Shows the signed-in user's work orders filtered by a status code kept in statue, with tabs for
 * codes 5 to 8 and a popup for codes 11 to 15. A tab or popup click sets statue and calls
 * initData, which hands INIT_DATA to TWDataThread.defaultDataThread().runProcess. doProcessing
 * builds the searchlist request for that flag and stores the reply in params.Obj. didProcessFinish
 * then replaces or appends the adapter rows from that reply. The adapter posts GET_DATA or
 * GET_ISSUE to mHandler with a row position, which opens a detail screen. Returning from that
 * screen with REFLASH_DATA, and every onResume, reloads the first page.
 */
package com.tw.ixlaren.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.MyWorkOrderAdapter;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;

/**
 * @ClassName: MyWorkOrderActivity
 * @Description: 我的任务页面
 * 
 */
public class MyWorkOrderActivity extends BaseActivity implements TWDataThread.IDataProcess,
		ListViewPlus.ListViewPlusListener {
	/**
	 * 初始化数据任务
	 */
	private final static int INIT_DATA = 100;
	/**
	 * 加载数据任务
	 */
	private final static int LOAD_DATA = 101;
	/**
	 * 打开工单详情
	 */
	public final static int GET_DATA    = 102;
	/**
	 * Request code passed to startActivityForResult by mHandler. onActivityResult reloads the list
	 * for this code whatever the resultCode is.
	 */
	private final static int REFLASH_DATA = 103;
	/**
	 * Message code handled in mHandler; it opens WorkOrderWordsActivity for the row whose position
	 * is in msg.obj.
	 */
	public final static int GET_ISSUE   = 104;
	/**
	 * Page count from the latest reply's "totalpages". onLoadMore compares it with
	 * adapter.getPagNo() to decide whether another page is requested.
	 */
	int totalpages;
	/**
	 * 搜索
	 */
	private TextView tv_search;
	/**
	 * 待执行 布局
	 */
	private LinearLayout ly_wait;
	/**
	 * 待执行
	 */
	private TextView tv_wait;

	/**
	 * 待执行的分割线
	 */
	private View view_wait;

	/**
	 * 设置中 布局
	 */
	private LinearLayout ly_setting;

	/**
	 * 设置中
	 */
	private TextView tv_setting;

	/**
	 * 设置中 分割线
	 */
	private View view_setting;

	/**
	 * 已完成 布局
	 */
	private LinearLayout ly_completed;

	/**
	 * 已完成
	 */
	private TextView tv_completed;

	/**
	 * 已完成 分割线
	 */
	private View view_completed;

	/**
	 * 完结 布局
	 */
	private LinearLayout ly_finished;

	/**
	 * 完结
	 */
	private TextView tv_finished;

	/**
	 * 完结 分割线
	 */
	private View view_finished;

	/**
	 * 更多 布局
	 */
	private LinearLayout ly_other;

	/**
	 * 更多
	 */
	private TextView tv_other;

	/**
	 * 更多 分割线
	 */
	private View view_other;

	/**
	 * Layout shown as the empty state when a first-page reply carries no "datas" list, and hidden
	 * again when it does.
	 */
	private LinearLayout ly_face;
	/**
	 * 显示指令的listView
	 */
	private ListViewPlus listview;
	/**
	 * 查询的类型，默认待执行
	 */
	int statue =5;
	/**
	 * listview 所用的adapter
	 */
	MyWorkOrderAdapter adapter;

	/**
	 * Given to MyWorkOrderAdapter in initView, so row actions reach the activity as messages whose
	 * obj holds the row position.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			int pos = 0;
			TWDataInfo info;
			switch (msg.what) {
			case GET_DATA:
				// msg.obj's string form must parse as an int, or Integer.parseInt throws
				// NumberFormatException. The value is used directly as the adapter position.
				pos = Integer.parseInt(msg.obj.toString());
				info = (TWDataInfo) adapter.getItem(pos);
				intent = new Intent(MyWorkOrderActivity.this,
						DetailsOrderActivity.class);
				intent.putExtra("info", info);
				// Using REFLASH_DATA as the request code makes onActivityResult reload the first
				// page when the detail screen returns.
				startActivityForResult(intent, REFLASH_DATA);

				break;
			case GET_ISSUE:
				pos = Integer.parseInt(msg.obj.toString());
				info = (TWDataInfo) adapter.getItem(pos);
				intent = new Intent(MyWorkOrderActivity.this,
						WorkOrderWordsActivity.class);
				intent.putExtra("info", info);
				startActivityForResult(intent, REFLASH_DATA);
				break;
			}
		}
	};

	/**
	 * 更多弹出框
	 */
	PopupWindow Popmore;

	/** 按钮的监听 */

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The five popup items tx_01 to tx_05 differ only in the statue they set (11 to 15).
			// Each one highlights the "更多" tab, because they are sub-filters opened from it.
			if (v.getId() == R.id.tx_01) {
				// The popup is dismissed and dropped, so the next showmorepop call builds a fresh
				// one through initPopmore.
				if (Popmore != null && Popmore.isShowing()) {
					Popmore.dismiss();
					Popmore = null;
				}
				statue=11;
				// initData runs before the tab colours change. It queues INIT_DATA, and
				// doProcessing reads statue when it builds the request, so the new value must
				// already be set here.
				initData();
				tv_wait.setTextColor(Color.parseColor("#444444"));
				tv_setting.setTextColor(Color.parseColor("#444444"));
				tv_completed.setTextColor(Color.parseColor("#444444"));
				tv_finished.setTextColor(Color.parseColor("#444444"));
				tv_other.setTextColor(Color.parseColor("#248BF4"));
				view_wait.setVisibility(View.INVISIBLE);
				view_setting.setVisibility(View.INVISIBLE);
				view_completed.setVisibility(View.INVISIBLE);
				view_finished.setVisibility(View.INVISIBLE);
				view_other.setVisibility(View.VISIBLE);

			} else if (v.getId() == R.id.tx_02) {

				if (Popmore != null && Popmore.isShowing()) {
					Popmore.dismiss();
					Popmore = null;
				}
				statue=12;
				initData();
				tv_wait.setTextColor(Color.parseColor("#444444"));
				tv_setting.setTextColor(Color.parseColor("#444444"));
				tv_completed.setTextColor(Color.parseColor("#444444"));
				tv_finished.setTextColor(Color.parseColor("#444444"));
				tv_other.setTextColor(Color.parseColor("#248BF4"));
				view_wait.setVisibility(View.INVISIBLE);
				view_setting.setVisibility(View.INVISIBLE);
				view_completed.setVisibility(View.INVISIBLE);
				view_finished.setVisibility(View.INVISIBLE);
				view_other.setVisibility(View.VISIBLE);

			} else if (v.getId() == R.id.tx_03) {
				if (Popmore != null && Popmore.isShowing()) {
					Popmore.dismiss();
					Popmore = null;
				}
				statue=13;
				initData();
				tv_wait.setTextColor(Color.parseColor("#444444"));
				tv_setting.setTextColor(Color.parseColor("#444444"));
				tv_completed.setTextColor(Color.parseColor("#444444"));
				tv_finished.setTextColor(Color.parseColor("#444444"));
				tv_other.setTextColor(Color.parseColor("#248BF4"));
				view_wait.setVisibility(View.INVISIBLE);
				view_setting.setVisibility(View.INVISIBLE);
				view_completed.setVisibility(View.INVISIBLE);
				view_finished.setVisibility(View.INVISIBLE);
				view_other.setVisibility(View.VISIBLE);

			} else if (v.getId() == R.id.tx_04) {
				if (Popmore != null && Popmore.isShowing()) {
					Popmore.dismiss();
					Popmore = null;
				}
				statue=14;
				initData();
				tv_wait.setTextColor(Color.parseColor("#444444"));
				tv_setting.setTextColor(Color.parseColor("#444444"));
				tv_completed.setTextColor(Color.parseColor("#444444"));
				tv_finished.setTextColor(Color.parseColor("#444444"));
				tv_other.setTextColor(Color.parseColor("#248BF4"));
				view_wait.setVisibility(View.INVISIBLE);
				view_setting.setVisibility(View.INVISIBLE);
				view_completed.setVisibility(View.INVISIBLE);
				view_finished.setVisibility(View.INVISIBLE);
				view_other.setVisibility(View.VISIBLE);

			} else if (v.getId() == R.id.tx_05) {

				if (Popmore != null && Popmore.isShowing()) {
					Popmore.dismiss();
					Popmore = null;
				}

				statue=15;
				initData();
				tv_wait.setTextColor(Color.parseColor("#444444"));
				tv_setting.setTextColor(Color.parseColor("#444444"));
				tv_completed.setTextColor(Color.parseColor("#444444"));
				tv_finished.setTextColor(Color.parseColor("#444444"));
				tv_other.setTextColor(Color.parseColor("#248BF4"));
				view_wait.setVisibility(View.INVISIBLE);
				view_setting.setVisibility(View.INVISIBLE);
				view_completed.setVisibility(View.INVISIBLE);
				view_finished.setVisibility(View.INVISIBLE);
				view_other.setVisibility(View.VISIBLE);

			} else if (v.getId() == R.id.tv_other) {
				// 搜索
				Intent intent=new Intent(MyWorkOrderActivity.this,WorkOrderActivity.class);
				// Request code 1 has no case in onActivityResult. The list still reloads on return
				// because onResume calls initData.
				startActivityForResult(intent, 1);
			} else if (v.getId() == R.id.ly_order_wait) {
				// 5 is also the field's initial value, so this tab matches the filter used before
				// any click.
				statue=5;
				initData();
				// 待执行
				tv_wait.setTextColor(Color.parseColor("#248BF4"));
				tv_setting.setTextColor(Color.parseColor("#444444"));
				tv_completed.setTextColor(Color.parseColor("#444444"));
				tv_finished.setTextColor(Color.parseColor("#444444"));
				tv_other.setTextColor(Color.parseColor("#444444"));
				view_wait.setVisibility(View.VISIBLE);
				view_setting.setVisibility(View.INVISIBLE);
				view_completed.setVisibility(View.INVISIBLE);
				view_finished.setVisibility(View.INVISIBLE);
				view_other.setVisibility(View.INVISIBLE);
			} else if (v.getId() == R.id.ly_order_setting) {
				statue=6;
				initData();
				// 设置中
				tv_wait.setTextColor(Color.parseColor("#444444"));
				tv_setting.setTextColor(Color.parseColor("#248BF4"));
				tv_completed.setTextColor(Color.parseColor("#444444"));
				tv_finished.setTextColor(Color.parseColor("#444444"));
				tv_other.setTextColor(Color.parseColor("#444444"));

				view_wait.setVisibility(View.INVISIBLE);
				view_setting.setVisibility(View.VISIBLE);
				view_completed.setVisibility(View.INVISIBLE);
				view_finished.setVisibility(View.INVISIBLE);
				view_other.setVisibility(View.INVISIBLE);

			} else if (v.getId() == R.id.ly_order_completed) {
				statue=7;
				initData();
				// 已完成
				tv_wait.setTextColor(Color.parseColor("#444444"));
				tv_setting.setTextColor(Color.parseColor("#444444"));
				tv_completed.setTextColor(Color.parseColor("#248BF4"));
				tv_finished.setTextColor(Color.parseColor("#444444"));
				tv_other.setTextColor(Color.parseColor("#444444"));

				view_wait.setVisibility(View.INVISIBLE);
				view_setting.setVisibility(View.INVISIBLE);
				view_completed.setVisibility(View.VISIBLE);
				view_finished.setVisibility(View.INVISIBLE);
				view_other.setVisibility(View.INVISIBLE);

			} else if (v.getId() == R.id.ly_order_finished) {
				statue=8;
				initData();
				// 完结
				tv_wait.setTextColor(Color.parseColor("#444444"));
				tv_setting.setTextColor(Color.parseColor("#444444"));
				tv_completed.setTextColor(Color.parseColor("#444444"));
				tv_finished.setTextColor(Color.parseColor("#248BF4"));
				tv_other.setTextColor(Color.parseColor("#444444"));

				view_wait.setVisibility(View.INVISIBLE);
				view_setting.setVisibility(View.INVISIBLE);
				view_completed.setVisibility(View.INVISIBLE);
				view_finished.setVisibility(View.VISIBLE);
				view_other.setVisibility(View.INVISIBLE);

			} else if (v.getId() == R.id.ly_order_other) {
				// 更多
				showmorepop();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, which the window requires for
		// feature requests.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_work_order);
		setTitle(R.string.my_order_title);
		showTitleBar(true);
		// initView must run first, since initListener registers listeners on the views it finds.
		// The first load is not started here; it comes from onResume, which runs after onCreate.
		initView();
		initListener();
	}

	private void initData() {
		// Passes this activity as the IDataProcess, so its doProcessing and didProcess callbacks
		// receive the INIT_DATA flag.
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		// Stops paging only when the adapter's page number equals totalpages exactly. For example,
		// with totalpages 3 and getPagNo() 3, only onLoadComplete is called and no LOAD_DATA
		// request is made.
		if (adapter.getPagNo()==totalpages) {
			listview.onLoadComplete();
		}else{
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// The blocking dialog is shown only for a first-page load. Load-more relies on the list
		// footer instead.
		if (params.Flag == INIT_DATA) {
			showNewProjAlertDialog();
		}
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		// Both list indicators are stopped before the error check, so pull-to-refresh and
		// load-more end even when the request failed.
		listview.onLoadComplete();
		listview.onComplete();
		if (params.Flag == INIT_DATA) {
			// The dialog is dismissed before the error return, so a failed first-page load does
			// not leave it on screen.
			dismissNewProjAlertDialog();
		}
		if (err != null) {
			// On error, the message is shown as a centred toast and the adapter keeps its current
			// rows.
			ToastUtil.showCustomToast(null, err.getMessage(), null, context,
					Gravity.CENTER);
			return;
		}
		TWDataInfo info = (TWDataInfo) params.Obj;
		try {
			ArrayList<TWDataInfo> infos;
			int size = 0;
			switch (params.Flag) {
			case INIT_DATA:
				info = (TWDataInfo) params.Obj;
				if (info != null) {
					// totalpages is overwritten by every reply, first page or later, so onLoadMore
					// always checks against the latest count.
					totalpages=info.getInt("totalpages");
					// Unchecked cast: "datas" must hold an ArrayList of TWDataInfo. Any other type
					// throws ClassCastException, which the catch below prints.
					infos = (ArrayList<TWDataInfo>) info.get("datas");
					// A null "datas" shows the empty view ly_face and clears the rows in the
					// adapter; size stays 0 for setResultSize.
					if (infos != null) {
						ly_face.setVisibility(View.GONE);
						size = infos.size();
						adapter.setData(infos);
						adapter.notifyDataSetChanged();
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
				// Runs for every INIT_DATA branch; it receives 0 when the reply or its list is
				// null.
				listview.setResultSize(size);
				break;
			// Appends the next page with addData. A null reply or null "datas" leaves the rows
			// unchanged and skips setResultSize.
			case LOAD_DATA:
				info = (TWDataInfo) params.Obj;
				if (info != null) {
					totalpages=info.getInt("totalpages");

					infos = (ArrayList<TWDataInfo>) info.get("datas");
					if (infos != null) {
						size = infos.size();
						adapter.addData(infos);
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

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		// This value is replaced in both cases by a fresh request object, so the incoming
		// params.Obj is not used as input.
		TWDataInfo info = (TWDataInfo) params.Obj;
		try {
			switch (params.Flag) {
			case INIT_DATA:
				// 查询第一页工单列表
				info = new TWDataInfo();
				info.put("userid",
						TWService.getInstance().getConfig().UserId);
				info.put("issite",
						TWService.getInstance().getConfig().Is_Site);
				info.put("companyid",
						TWService.getInstance().getConfig().ComPanyId);
				info.put("requesturl", TWService.getInstance().getConfig()
						.getServerUrl());
				info.put("siteid", TWService.getInstance().getConfig().Site_Id);
				info.put("value", "");

				info.put("searchtype",statue);
				// The first-page number comes from the adapter. LOAD_DATA uses nextPageNo() with
				// otherwise identical fields.
				info.put("pagenumber", adapter.fristPagNo());
				// The page size is sent as the string "8", not as an int.
				info.put("pagesize", "8");

				// The reply replaces params.Obj, which is how didProcessFinish receives the page
				// data.
				params.Obj = getService().getData("/newapp/order/searchlist.jhtml",
						info);

				break;

			case LOAD_DATA:

				info = new TWDataInfo();
				info.put("userid",
						TWService.getInstance().getConfig().UserId);
				info.put("issite",
						TWService.getInstance().getConfig().Is_Site);
				info.put("companyid",
						TWService.getInstance().getConfig().ComPanyId);
				info.put("requesturl", TWService.getInstance().getConfig()
						.getServerUrl());
				info.put("siteid", TWService.getInstance().getConfig().Site_Id);
				info.put("value", "");

				info.put("searchtype",statue);
				info.put("pagenumber", adapter.nextPageNo());
				info.put("pagesize", "8");

				params.Obj = getService().getData(
						"/newapp/order/searchlist.jhtml", info);

				break;

			}
		} catch (TWException e) {
			return e;
		}
		// A null return tells didProcessFinish the request succeeded.
		return null;
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// tv_search is the title-bar view with id tv_other, and its click opens WorkOrderActivity.
		// The tv_other field is a different view, tv_order_other, in the "更多" tab.
		tv_search = (TextView) findViewById(R.id.tv_other);
		tv_search.setText(R.string.my_order_search);
		tv_search.setVisibility(View.VISIBLE);

		ly_face = (LinearLayout) findViewById(R.id.ly_work_face);
		// 待执行
		ly_wait = (LinearLayout) findViewById(R.id.ly_order_wait);
		tv_wait = (TextView) findViewById(R.id.tv_order_wait);
		// 分割线
		view_wait = findViewById(R.id.view_order_wait);

		// 设置中
		ly_setting = (LinearLayout) findViewById(R.id.ly_order_setting);
		tv_setting = (TextView) findViewById(R.id.tv_order_setting);
		// 分割线
		view_setting = findViewById(R.id.view_order_setting);

		// 已完成
		ly_completed = (LinearLayout) findViewById(R.id.ly_order_completed);
		tv_completed = (TextView) findViewById(R.id.tv_order_completed);
		// 分割线
		view_completed = findViewById(R.id.view_order_completed);

		// 完结
		ly_finished = (LinearLayout) findViewById(R.id.ly_order_finished);
		tv_finished = (TextView) findViewById(R.id.tv_order_finished);
		// 分割线
		view_finished = findViewById(R.id.view_order_finished);

		// 更多
		ly_other = (LinearLayout) findViewById(R.id.ly_order_other);
		tv_other = (TextView) findViewById(R.id.tv_order_other);
		// 分割线
		view_other = findViewById(R.id.view_order_other);

		// 显示指令的listView
		listview = (ListViewPlus) findViewById(R.id.ly_work_order);
		// The adapter gets mHandler so its rows can post GET_DATA and GET_ISSUE with their
		// positions.
		adapter = new MyWorkOrderAdapter(context,mHandler);
		listview.setAdapter(adapter);

	}

	/**
	 * 初始化listener
	 */
	private void initListener() {
		// 搜索的监听
		tv_search.setOnClickListener(onclick);
		// 待执行的监听
		ly_wait.setOnClickListener(onclick);
		// 设置中的监听
		ly_setting.setOnClickListener(onclick);
		// 已完成的监听
		ly_completed.setOnClickListener(onclick);
		// 完结的监听
		ly_finished.setOnClickListener(onclick);
		// 更多下拉的监听
		ly_other.setOnClickListener(onclick);
		// Registers this activity for onRefresh and onLoadMore from the list.
		listview.setListViewPlusListener(this);
	}

	/**
	 * 弹出更多的pop
	 */
	private void showmorepop() {
		// The first call builds the popup and shows it at x offset -150. Later calls reshow an
		// existing hidden popup at x offset -100 under ly_other.
		if (Popmore == null) {
			initPopmore();
		} else {
			if (!Popmore.isShowing()) {
				Popmore.showAsDropDown(ly_other, -100, 0);
			}
		}
	}

	/**
	 * Builds the "更多" popup from pop_windows_right, wires its five items to the shared onclick
	 * listener, and shows it below ly_other.
	 */
	private void initPopmore() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mLayoutInflater.inflate(R.layout.pop_windows_right, null);
		TextView tx_01 = (TextView) mView.findViewById(R.id.tx_01);
		TextView tx_02 = (TextView) mView.findViewById(R.id.tx_02);
		TextView tx_03=(TextView) mView.findViewById(R.id.tx_03);
		TextView tx_04=(TextView) mView.findViewById(R.id.tx_04);
		TextView tx_05=(TextView) mView.findViewById(R.id.tx_05);

		tx_01.setOnClickListener(onclick);
		tx_02.setOnClickListener(onclick);
		tx_03.setOnClickListener(onclick);
		tx_04.setOnClickListener(onclick);
		tx_05.setOnClickListener(onclick);


		Popmore = new PopupWindow(mView);
		// A focusable popup takes input focus while shown, and a non-null transparent background
		// is set alongside it.
		Popmore.setFocusable(true);
		Popmore.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置PopupWindow的背景
		Popmore.setBackgroundDrawable(dw);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Popmore.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		Popmore.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (!Popmore.isShowing()) {
			Popmore.showAsDropDown(ly_other, -150, 0);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REFLASH_DATA is handled here; other request codes fall through with no action.
		switch (requestCode) {
		case REFLASH_DATA:
			initData();
			break;
		}
	}

	@Override
	public void onResume() {
		// Reloads the first page with the current statue each time the activity comes to the
		// front, including its first start.
		initData();
		super.onResume();
	}
}
