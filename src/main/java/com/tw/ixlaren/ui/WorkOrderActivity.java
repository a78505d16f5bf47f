/*
 * Lists construction work orders matching the search text, eight per page, fetched through
 * TWDataThread. A search, refresh or return from the words screen runs INIT_DATA. doProcessing
 * then requests the first page and leaves the response in params.Obj, and didProcessFinish
 * replaces the adapter's rows with it. onLoadMore runs LOAD_DATA for the adapter's next page and
 * appends it. Adapter row actions arrive at mHandler as GET_DATA or GET_ISSUE messages and open a
 * detail or words screen. value is written on the UI side before each run and read back inside
 * doProcessing.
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
import com.tw.ixlaren.uiadpter.WorkOrderAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

/**
 * 施工状态查询中的 施工列表
 * */
public class WorkOrderActivity extends BaseActivity implements TWDataThread.IDataProcess,
		ListViewPlus.ListViewPlusListener {

	/**
	 * INIT_DATA loads the first page, replaces the list and is the only flag that shows the
	 * blocking dialog; LOAD_DATA appends the next page.
	 */
	private final int INIT_DATA = 100;///处理数据的通行证
	private final int LOAD_DATA = 101;
	public static final int LY_DATA = 102;
	/**
	 * Message codes handled by mHandler, which the adapter receives in initView.
	 */
	public static final int GET_DATA = 103;
	public static final int GET_ISSUE = 104;
	/**
	 * Request code for the words screen; any return from it reloads the list.
	 */
	private static final int REFLASH_DATA = 203;
	private ImageView iv_search;
	private TextView tv_work;
	private LinearLayout ly_face, ly_num,ly_search;
	private EditText ed_search;
	private ImageView iv_back;
	/**
	 * Trimmed search text, set before each run and sent as the "value" parameter.
	 */
	String value = "";
	private ListViewPlus listview;
	WorkOrderAdapter adapter;
	private TextView tv_num;
	int type;
	String searchtype,allorders;
	/**
	 * Set only from LOAD_DATA responses, so it is 0 until the first load-more and an INIT_DATA run
	 * does not reset it.
	 */
	int totalpages;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_order);
		setTitle(R.string.wait_order_title);
		showTitleBar(true);
		Intent intent = getIntent();
		searchtype = intent.getStringExtra("searchtype");
		allorders = intent.getStringExtra("allorders");
		
		initView();
		initData();
		initListener();
	}

	/*
	 * 初始化控件
	 */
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
		iv_search.setOnClickListener(onClick);
		adapter = new WorkOrderAdapter(this,mHandler);
		listview.setAdapter(adapter);
		listview.setLoadEnable(true);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// The keyboard search action hides the keyboard and runs even when the box is empty,
		// unlike the search icon.
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
					value = ed_search.getText().toString().trim();
					TWDataThread.defaultDataThread().runProcess(WorkOrderActivity.this, INIT_DATA);
					return true;
				}
				return false;
			}
		});
		tv_work.setText(R.string.work_order_all);//施工
	}

	/*
	 * 搜索点击事件
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Checks the untrimmed text, so a box holding only spaces passes and searches with an
			// empty value.
			if (ed_search.getText().toString().equals("")) {///空的
				Toast.makeText(context, R.string.wait_order_no1,
						Toast.LENGTH_SHORT).show();
			} else {///有值
				value = ed_search.getText().toString().trim();
				TWDataThread.defaultDataThread().runProcess(WorkOrderActivity.this, INIT_DATA);
			}
		}
	};


	/*
	 * 重写DataProcess
	 */ ///根据是否等于 INIT_DATA 对弹框显示和消失的控制
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		if (params.Flag == INIT_DATA) {
			showNewProjAlertDialog();
		}
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException error) {
		// Resets the list's loading states for every flag and before the error return, so a failed
		// load does not leave a spinner running.
		listview.onLoadComplete();
		listview.onComplete();
		if (params.Flag == INIT_DATA) {
			dismissNewProjAlertDialog();
		}
		if (error != null) {//抛出的异常不为空
			UiUtil.getInstance().showException(this, error);
			return;
		}
		TWDataInfo info = (TWDataInfo) params.Obj;
		try {
			switch (params.Flag) {
			case INIT_DATA:///点击搜索后重新显示数据(直接修改数据,再通知更新)
				info = (TWDataInfo) params.Obj;
				if (info != null) {
					// The total count comes from the response's "allorders" field, not from the
					// rows received.
					tv_num.setText(info.getString("allorders"));
					ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info.get("datas");
					if (infos != null) {
						ly_face.setVisibility(View.GONE);
						int size = infos.size();
						adapter.setData(infos);
						adapter.notifyDataSetChanged();
						listview.setResultSize(size); 
					} else {
						// No "datas" list shows the ly_face panel and clears the rows, so old
						// results from an earlier search do not stay on screen.
						ly_face.setVisibility(View.VISIBLE);
						adapter.setData(new ArrayList<TWDataInfo>());
						adapter.notifyDataSetChanged();
					}
				}else {
					ly_face.setVisibility(View.VISIBLE);
					adapter.setData(new ArrayList<TWDataInfo>());
					adapter.notifyDataSetChanged();
				}
				break;
			case LOAD_DATA:///加载更多,追加数据后显示所有
				info = (TWDataInfo) params.Obj;
				if (info != null) {
					// Records the page count that onLoadMore compares against.
					totalpages = info.getInt("totalpages");
					ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info.get("datas");
					if (infos != null) {
						int size = infos.size();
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
	///在数据线程中获取数据---->数据存储在 params.Obj 中.
	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWException error = null;
		TWDataInfo info = (TWDataInfo) params.Obj;
		{
			switch (params.Flag) {
			case INIT_DATA:///加载列表第一页
				info = new TWDataInfo();
				try {
					info.put("userid", TWService.getInstance().getConfig().UserId);
					info.put("issite", TWService.getInstance().getConfig().Is_Site);
					info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					info.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
					info.put("siteid", TWService.getInstance().getConfig().Site_Id);
					
					info.put("value", TWUtil.nvlString(value));//搜索value
					info.put("searchtype", getIntent().getIntExtra("searchtype", 0));//搜索类型
					// Always the adapter's first page number, with a page size of "8" sent as a
					// string.
					info.put("pagenumber", adapter.fristPagNo());//第一页面
					info.put("pagesize", "8");//页面大小
					
					// The response is handed to didProcessFinish through params.Obj; a TWException
					// is returned instead and shown there.
					params.Obj = getService().getData("/newapp/order/searchlist.jhtml", info);
				} catch (TWException e) {
					return e;
				}
				break;
			case LOAD_DATA:
				info = new TWDataInfo();
				try {
					info.put("userid", TWService.getInstance().getConfig().UserId);
					info.put("issite", TWService.getInstance().getConfig().Is_Site);
					info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					info.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
					info.put("siteid", TWService.getInstance().getConfig().Site_Id);
					
					info.put("value", TWUtil.nvlString(value));//搜索value
					info.put("searchtype", getIntent().getIntExtra("searchtype", 0));//搜索类型
					info.put("pagenumber", adapter.nextPageNo());//下一页面
					info.put("pagesize", "8");//页面大小
					
					params.Obj = getService().getData("/newapp/order/searchlist.jhtml", info);
				} catch (TWException e) {
					return e;
				}
				break;
			}
		}
		// Returning null signals success to didProcessFinish.
		return null;
	}

	@Override ///刷新
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() { ///加载更多
		// Exact equality: with totalpages 3 and the adapter on page 3 loading stops, otherwise
		// another page is requested. While totalpages is still 0, the first load-more always
		// fetches.
		if (adapter.getPagNo()==totalpages) {
			listview.onLoadComplete();
		} else {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}
	
	/**
	 * 初始化,显示在最顶部的数据
	 * */
	private void initData() {
	
		// Reads the current box text again, so pull-to-refresh repeats the search that is showing.
		value = ed_search.getText().toString().trim();
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);///更新加载所有数据
	}

	private void initListener(){
		listview.setListViewPlusListener(this);
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_DATA://打开施工单详情
				// msg.obj holds the row position, parsed from its string form.
				int pos = Integer.parseInt(msg.obj.toString());
				TWDataInfo info_ = (TWDataInfo)adapter.getItem(pos);
				Intent intent = new Intent(WorkOrderActivity.this,DetailsOrderActivity.class);
				intent.putExtra("info", info_);
				intent.putExtra("statue", "1");
				// Only REFLASH_DATA results are handled, so returning from the detail screen (code
				// 1) leaves the list unchanged.
				startActivityForResult(intent,1);
				break;
			case GET_ISSUE:
				int p = Integer.parseInt(msg.obj.toString());
				TWDataInfo info_1 = (TWDataInfo)adapter.getItem(p);
				Intent intent1 = new Intent(WorkOrderActivity.this,WorkOrderWordsActivity.class);
				intent1.putExtra("info", info_1);
				startActivityForResult(intent1,REFLASH_DATA);
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return from the words screen refreshes.
		switch (requestCode) {
		case REFLASH_DATA://返回后刷新列表
			initData();
			break;
		}
	}
}
