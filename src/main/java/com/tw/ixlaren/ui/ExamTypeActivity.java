/*
 * Shows the current user's test records as a paged list and sends a tapped row either to taking
 * the paper or to reviewing its answers. Each request runs through TWDataThread. didProcessBegin
 * shows a progress dialog. doProcessing posts the user, company and site settings plus a page
 * number to the test-list endpoint. didProcessFinish turns the returned testlist into maps in
 * list_test, the list the adapter was built with. INIT_DATA replaces the rows and runs on every
 * onResume and pull-to-refresh, while LOAD_DATA appends the next page. The tv_other text opens the
 * category picker for a new test.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.ExamTypeAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
* *功能描述：考试
* */
public class ExamTypeActivity extends BaseActivity implements TWDataThread.IDataProcess,ListViewPlus.ListViewPlusListener {

	private TextView tv_other;
	private ListViewPlus listview;
	private ExamTypeAdapter adapter;
	/** 后台请求标识*/
	private final int INIT_DATA = 1001, LOAD_DATA = 1002;
	/**
	 * Passed to ExamTypeAdapter in initView and then cleared and filled in place, so the adapter
	 * sees new rows after notifyDataSetChanged without being handed a new list.
	 */
	private ArrayList<HashMap<String, Object>> list_test = new ArrayList<HashMap<String, Object>>();
	/**
	 * Page count from the latest response; onLoadMore compares it with the adapter's page number
	 * to decide whether another page is requested.
	 */
	private int  totalpages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_type);
		initView();
		initListener();
	}

	/***
	 * *功能描述：初始化界面
	 */
	@SuppressWarnings("deprecation")
	public void initView() {
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setVisibility(View.VISIBLE);
		tv_other.setText(R.string.test);
		setTitle(R.string.test_records);
		showTitleBar(true);
		listview = (ListViewPlus) findViewById(R.id.ly_test);
		adapter = new ExamTypeAdapter(this, list_test);
		listview.setAdapter(adapter);
	}

	/***
	 * *功能描述：初始化监听
	 */
	private void initListener() {
		tv_other.setOnClickListener(onClick);
		listview.setListViewPlusListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				// List view positions run one ahead of list_test, so tapping position 1 reads
				// list_test.get(0). A reloadflag of "0" opens TestActivity and "1" opens
				// CheckAnswerActivity; any other value does nothing.
				if(list_test.get(position-1).get("reloadflag").equals("0")){
					Intent it=new Intent(ExamTypeActivity.this,TestActivity.class);
					it.putExtra("paperheaderid", list_test.get(position-1).get("paperheaderid").toString());
					// When the user comes back, onResume reloads the first page, so a finished or
					// reviewed test shows its current state.
					startActivityForResult(it, 123);
				}else if(list_test.get(position-1).get("reloadflag").equals("1")){
					Intent it=new Intent(ExamTypeActivity.this,CheckAnswerActivity.class);
					it.putExtra("paperheaderid", list_test.get(position-1).get("paperheaderid").toString());
					startActivityForResult(it, 123);
				}
				
			}
		});
	}

	/***
	 * *功能描述：监听
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_other) {
				Intent intent = new Intent(ExamTypeActivity.this,
						ExaminationListActivity.class);
				// Returning from the picker also passes through onResume, which reloads this list.
				startActivityForResult(intent, 111);
			}
		}
	};

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo info = new TWDataInfo();
		try {
			// Both branches send the same fields; only pagenumber differs, fristPagNo for a fresh
			// load and nextPageNo for appending.
			switch (params.Flag) {
				// 查询考试记录
				case INIT_DATA:
					info.put("userid", TWService.getInstance().getConfig().UserId);
					info.put("issite", TWService.getInstance().getConfig().Is_Site);
					info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					info.put("siteid", TWService.getInstance().getConfig().Site_Id);
					info.put("pagenumber",adapter.fristPagNo());
					// Eight records per page; totalpages in the response is counted against this
					// size.
					info.put("pagesize", 8);
					params.Obj = getService().getData("newapp/order/getmytestlist.jhtml", info);
					break;
				// 加载更多
				case LOAD_DATA:
					info.put("userid", TWService.getInstance().getConfig().UserId);
					info.put("issite", TWService.getInstance().getConfig().Is_Site);
					info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					info.put("siteid", TWService.getInstance().getConfig().Site_Id);
					info.put("pagenumber", adapter.nextPageNo());
					info.put("pagesize", 8);
					params.Obj = getService().getData("newapp/order/getmytestlist.jhtml", info);
					break;
			}
		} catch (TWException e) {
			e.printStackTrace();
			// Returning the exception instead of null is what reaches didProcessFinish as err,
			// which then shows it rather than touching the list.
			return e;
		}
		return null;
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		// Both indicators are closed whichever request finished, including on error, so neither
		// spinner is left running.
		listview.onComplete();
		listview.onLoadComplete();
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			int size = 0;
			TWDataInfo info = (TWDataInfo) params.Obj;
			ArrayList<TWDataInfo> alist = new ArrayList<TWDataInfo>();
			switch (params.Flag) {
			case INIT_DATA:              //第一次  
				if(info!=null){
					 try {
						totalpages=info.getInt("totalpages");
						alist=(ArrayList<TWDataInfo>) info.get("testlist");
						// An empty page leaves the existing rows in place; size stays 0 and is
						// still reported to setResultSize.
						if(alist.size()!=0){
							size=alist.size();
							// Cleared only once a non-empty first page has arrived, so a refresh
							// replaces the rows instead of appending to them.
							list_test.clear();
							for (int i = 0; i < alist.size(); i++) {
								HashMap<String, Object> hm = new HashMap<String, Object>();
								// Response fields are copied under the content1 to content4 keys
								// the adapter reads, plus reloadflag and paperheaderid for the tap
								// handler.
								hm.put("content1", alist.get(i).getString("testdescribe"));
								hm.put("content2", alist.get(i).getString("score"));
								hm.put("content3", alist.get(i).getString("begintime"));
								hm.put("content4", alist.get(i).getString("ispass"));
								hm.put("reloadflag", alist.get(i).getString("reloadflag"));
								hm.put("paperheaderid", alist.get(i).getString("paperheaderid"));
								list_test.add(hm);
							}
							adapter.notifyDataSetChanged();
						}
						listview.setResultSize(size);
					} catch (Exception e) {
					}		
				}
				break;
			case LOAD_DATA:
				if(info!=null){
					try {
							 totalpages=info.getInt("totalpages");
							 alist=(ArrayList<TWDataInfo>) info.get("testlist");
							// Unlike INIT_DATA, rows are added after the existing ones without
							// clearing.
							if(alist.size()!=0){
								size=alist.size();
								for (int i = 0; i < alist.size(); i++) {
									HashMap<String, Object> hm = new HashMap<String, Object>();
									hm.put("content1", alist.get(i).getString("testdescribe"));
									hm.put("content2", alist.get(i).getString("score"));
									hm.put("content3", alist.get(i).getString("begintime"));
									hm.put("content4", alist.get(i).getString("ispass"));
									hm.put("reloadflag", alist.get(i).getString("reloadflag"));
									hm.put("paperheaderid", alist.get(i).getString("paperheaderid"));
									list_test.add(hm);
								}
								adapter.notifyDataSetChanged();
							}
							listview.setResultSize(size);
					} catch (Exception e) {
					}	
				}				
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this is where the first load happens.
		TWDataThread.defaultDataThread().runProcess(this,INIT_DATA);
	}

	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this,INIT_DATA);
	}

	@Override
	public void onLoadMore() {
		// Paging stops once the adapter's page number equals totalpages; with totalpages 3 and
		// page 3 loaded, only the load-more indicator is closed and nothing is requested.
		if(adapter.getPagNo()==totalpages){
			listview.onLoadComplete();
		}else{
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}

}
