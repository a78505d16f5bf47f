/*
 * Shows the current user's engineers as a paged list and opens editors for them. intiData, called
 * from onCreate and again from every onResume, resolves the request method through
 * TWDict.EngineerList and starts INIT_DATA on the shared TWDataThread. doProcessing fetches a page
 * by user id, and didProcessFinish feeds the rows to MyEngineerListAdapter, ends the list's
 * loading state and toggles the empty view. ListViewPlus callbacks start REFRESH_DATA or
 * LOAD_DATA, and the adapter posts GET_DATA through mHandler to open MyChangeEngineerActivity for
 * a row.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.uiadpter.MyEngineerListAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paged engineer list loaded through TWDataThread. INIT_DATA is the first load, REFRESH_DATA is
 * pull-to-refresh and LOAD_DATA is the next page.
 */
public class MyEngineerListActivity extends BaseActivity implements TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener {

	/**
	 * GET_DATA is the message code the adapter sends through mHandler, and CHANGE_DATA is the
	 * request code for the editor screen.
	 */
	public static final int GET_DATA = 101;
	public static final int CHANGE_DATA = 102;
	
	/**
	 * Page count from the last INIT_DATA or REFRESH_DATA response; onLoadMore compares the
	 * adapter's page number against it.
	 */
	private int totalpages;
	ListViewPlus listView;

	MyEngineerListAdapter adpter;
	TWBiz biz;
	TextView tv_title;
	ImageView iv_back;
	TextView engineer_add;
	HashMap<String, String> hm;
	String typename = "";
	LinearLayout notFind;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engineer_list_view);
		// initView must come first, because doProcessing reads page numbers from adpter.
		initView();
		intiData();
		initListener();
	}

	void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		engineer_add = (TextView) findViewById(R.id.engineer_add);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.server_engineer1));
		iv_back.setOnClickListener(onclick);
		notFind = (LinearLayout) findViewById(R.id.friend_notfind);
		listView = (ListViewPlus) findViewById(R.id.country_lvcountry);
		adpter = new MyEngineerListAdapter(R.layout.item_engineer, this, mHandler);
		listView.setAdapter(adpter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only CHANGE_DATA is handled, whatever the result code; it redraws the current rows
		// without fetching again.
		switch(requestCode){
			case CHANGE_DATA:
				TWDataInfo infos = (TWDataInfo) getIntent().getSerializableExtra("cpc_data");
				adpter.notifyDataSetChanged();
				break;
		}
	}

	void intiData() {
		engineer_add.setVisibility(View.VISIBLE);
		// doProcessing sends its requests to biz.Method, so biz has to be set before the process
		// starts.
		biz = TWDict.EngineerList();
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	void initListener() {
		engineer_add.setOnClickListener(onclick);
		listView.setListViewPlusListener(this);
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo info = new TWDataInfo();
		// The response is left in params.Obj for didProcessFinish, and a TWException is returned
		// rather than thrown, so it reaches didProcessFinish as err.
		try {
			switch (params.Flag) {
			case INIT_DATA:
			case REFRESH_DATA:
				info.put("userid", getService().getConfig().UserId);
				// INIT_DATA and REFRESH_DATA both fetch the first page, with 10 rows per request.
				info.putAll(TWUtil.getPageInfo(10, adpter.getFristPageNo()));
				params.Obj = getService().getData(biz.Method, info);
				break;
			case LOAD_DATA:
				info.put("userid", getService().getConfig().UserId);
				info.putAll(TWUtil.getPageInfo(10, adpter.getNextPageNo()));
				params.Obj = getService().getData(biz.Method, info);
				break;

			}
		} catch (TWException e) {
			e.printStackTrace();
			return e;
		}
		return null;
	}

	@SuppressWarnings({ "unchecked", "null" })
	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		// Both loading states are closed before the error check, so a failed request also ends the
		// pull and load indicators.
		dismissNewProjAlertDialog();
		listView.onComplete();
		listView.onLoadComplete();
		if (err != null) {
			listView.onComplete();
			listView.onLoadComplete();
			UiUtil.getInstance().showException(this, err);
		} else {
			int size = 0;
			TWDataInfo info = (TWDataInfo) params.Obj;
			switch (params.Flag) {
			case INIT_DATA:
			case REFRESH_DATA:

				ArrayList<TWDataInfo> alist;
				if (info != null) {
					// INIT_DATA and REFRESH_DATA pass the rows to addData and take totalpages
					// from the response. LOAD_DATA uses setData and keeps the earlier totalpages.
					alist = (ArrayList<TWDataInfo>) info.get("engineer_list");
					if (alist != null) {
						size = alist.size();
					}
					adpter.addData(alist);
					adpter.notifyDataSetChanged();
					totalpages = info.getInt("totalpages");
					info.clear();
				}
				// A null response or list gives size 0 and shows notFind; rows hide it.
				listView.setResultSize(size);
				notFind.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
				
				break;
			case LOAD_DATA:
				ArrayList<TWDataInfo> alist3;
				TWDataInfo info3 = (TWDataInfo) params.Obj;
				size = 0;
				if (info3 != null) {

					alist3 = (ArrayList<TWDataInfo>) info3.get("engineer_list");
					if (alist3 != null) {
						size = alist3.size();
					}
					adpter.setData(alist3);
					adpter.notifyDataSetChanged();
					info3.clear();
				}
				listView.setResultSize(size);
				// Here the empty view follows the adapter's full count, so an empty extra page
				// keeps the earlier rows on screen.
				notFind.setVisibility(adpter.getCount() == 0 ? View.VISIBLE : View.GONE);
				break;
			}
		}

	}

	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA);
	}

	@Override
	public void onLoadMore() {
		// Example: with totalpages 3 and the adapter on page 3, the footer is closed and no
		// request is made.
		if (adpter.getPagNo() == totalpages) {
			listView.onLoadComplete();
		}else{
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}
	
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The add screen is started without a result code; when the user returns, onResume
			// reloads the list.
			if (v.getId() == R.id.iv_back) {
				back();
			} else if (v.getId() == R.id.engineer_add) {
				Intent intent = new Intent(MyEngineerListActivity.this, MyAddEngineerListActivity.class);
				startActivity(intent);
			}
		}
	};
	
	
	
	/**
	 * Flags passed to runProcess and read back from params.Flag in doProcessing and
	 * didProcessFinish.
	 */
	final int INIT_DATA = 1;
	final int REFRESH_DATA = 2;
	final int LOAD_DATA = 3;
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA:
				// msg.obj carries the row position as text; that row's TWDataInfo goes to the
				// editor as "cpc_str", and the result comes back under CHANGE_DATA.
				int pos = Integer.parseInt(msg.obj.toString());
				TWDataInfo info = (TWDataInfo)adpter.getItem(pos);
				Intent intent = new Intent(MyEngineerListActivity.this, MyChangeEngineerActivity.class);
				intent.putExtra("cpc_str", info);
				startActivityForResult(intent, CHANGE_DATA);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		// intiData runs before super.onResume. Because onCreate also calls it, a new launch starts
		// INIT_DATA twice.
		intiData();
		super.onResume();
	}
}
