/*
 * Lists service engineers page by page, lets the user search them, and returns the chosen
 * engineer's id to the calling activity. Each request is keyed by a flag handed to TWDataThread.
 * didProcessBegin copies the search text into params.Data. doProcessing sends that text with a
 * page number from the adapter and stores the response in params.Obj. didProcessFinish puts the
 * engineer_list rows into the adapter. Refresh and load-more come from ListViewPlus. A row choice
 * arrives as an ENGINCEER_DATA message on mHandler, which ends the activity with the id as its
 * result.
 */
package com.tw.ixlaren.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.controls.ListViewPlus.ListViewPlusListener;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.ServiceEngineerAdpater;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceEngineer extends BaseActivity implements
		IDataProcess, ListViewPlusListener {

	ServiceEngineerAdpater serviceEngineerAdpater;
	ListViewPlus plusView;

	TextView tv_other;
	EditText search_et;
	LinearLayout gz_view_ly;
	TWBiz biz;

	/**
	 * The last response map received, replaced on each successful finish of any flag.
	 */
	TWDataInfo items_info = new TWDataInfo();

	/**
	 * Message code handled by mHandler; the adapter is built with mHandler and the message carries
	 * a row position in msg.obj.
	 */
	public static final int ENGINCEER_DATA = 212;
	public static final int PICTURE_DATA = 4011;
	public static final int CHANGE_DATA = 4010;
	public static final int GETMASTER_DATA = 4001;
	protected static final ProcessParams MASTEROK_DATA = null;

	/**
	 * Request flags: INIT_DATA for the first load and for searches, REFERSH_DATA for
	 * pull-to-refresh, LOAD_DATA for the next page.
	 */
	final int INIT_DATA = 111;
	final int REFERSH_DATA = 112;
	final int LOAD_DATA = 113;

	DisplayImageOptions options;
	/**
	 * Page count from the latest first-page or refresh response, or 0 when that response has no
	 * totalpages key; onLoadMore compares against it.
	 */
	int totalpages;
	String engineer_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_engineer);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null).showImageForEmptyUri(null)
				.showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		initView();
		initData();
		initListener();
	}

	void initView() {
		setTitle(R.string.server_engineer);
		showTitleBar(true);
		gz_view_ly = (LinearLayout) findViewById(R.id.gz_view_ly);
		tv_other = (TextView) findViewById(R.id.tv_other);
		search_et = (EditText) findViewById(R.id.search_et);

		// The adapter is given mHandler so a row choice can come back here as a message.
		serviceEngineerAdpater = new ServiceEngineerAdpater(this, mHandler);
		plusView = (ListViewPlus) findViewById(R.id.lv_order_master_item);
		plusView.setAdapter(serviceEngineerAdpater);
		tv_other.setVisibility(View.INVISIBLE);
		tv_other.setText(R.string.btn_next);
	}

	void initData() {
		// biz supplies the Method path used for every engineer list request.
		biz = TWDict.EngineerList();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("cpc_data");
		TWDataInfo item = new TWDataInfo();
		if (hm != null) {
			item.putAll(hm);
			hm.clear();
			biz.objData = item;
		}
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	void initListener() {

		plusView.setListViewPlusListener(this);
		search_et.setOnEditorActionListener(onEditor);
	}

	// item 选项
	@Override
	public void callBack(final TWDataInfo info2) {
		// Returns the given data to the caller under cpc_data and closes this screen.
		Intent rtn = new Intent();
		rtn.putExtra("cpc_data", info2);
		setResult(RESULT_OK, rtn);
		finish();
	}

	OnEditorActionListener onEditor = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME actions can arrive with a null event, so the Enter-key check guards it. The
			// query is not passed along; didProcessBegin reads search_et again when it runs.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || // 搜索按钮
					(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				String s = search_et.getText().toString();
				InputMethodManager imm = (InputMethodManager) ServiceEngineer.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
				// A search reruns INIT_DATA, so the rows are replaced from the first page with the
				// new text.
				ProcessParams parm = new ProcessParams(INIT_DATA);
				TWDataThread.defaultDataThread().runProcess(
						ServiceEngineer.this, parm);
				return true;
			}
			return false;
		}
	};

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ENGINCEER_DATA:
				// msg.obj is parsed as the row position, and only that row's engineer_id is sent
				// back.
				TWDataInfo info = (TWDataInfo) serviceEngineerAdpater
						.getItem(Integer.parseInt(msg.obj.toString()));
				TWDataInfo TWD = new TWDataInfo();
				engineer_id = info.getString("engineer_id");
				TWD.put("engineer_id", engineer_id);
				callBack(TWD);

			}
		};
	};

	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, REFERSH_DATA);
	}

	@Override
	public void onLoadMore() {
		// Once the adapter's page number equals totalpages, the footer is closed and nothing is
		// fetched. Example: with 3 pages and page 3 shown, no request is made; on page 2,
		// LOAD_DATA asks for nextPageNo.
		if (serviceEngineerAdpater.getPagNo() == totalpages) {
			plusView.onLoadComplete();
		} else {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}

	// 回调
	@Override
	public void didProcessBegin(ProcessParams params) {
		int flag = params.Flag;
		// Every request reads this value in doProcessing, refresh and load-more included, so each
		// one carries the current search text.
		params.Data = search_et.getText().toString();
		showNewProjAlertDialog();
	}

	@Override
	public void didProcessFinish(ProcessParams params, TWException error) {
		// Both list indicators are closed whatever the flag, so neither is left running after an
		// error.
		plusView.onLoadComplete();
		plusView.onComplete();
		int flag = params.Flag;
		dismissNewProjAlertDialog();
		if (error != null) {
			ToastUtil.showCustomToast(null, error.getMessage(), null, context,
					Gravity.CENTER);
		} else {
			switch (flag) {
			case INIT_DATA:
			case REFERSH_DATA:

				items_info = (TWDataInfo) params.Obj;

				int size = 0;
				if (items_info != null) {
					ArrayList<TWDataInfo> rList = (ArrayList<TWDataInfo>) items_info
							.get("engineer_list");

					if (rList != null) {
						size = rList.size();
					}
					// The first page and a refresh replace the rows. A missing engineer_list
					// passes null and leaves the size at 0.
					serviceEngineerAdpater.setData(rList);
					serviceEngineerAdpater.notifyDataSetChanged();
					items_info.remove("resultmap");
					if (items_info.containsKey("totalpages")) {
						totalpages = items_info.getInt("totalpages");
					} else {
						totalpages = 0;
					}
				}
				plusView.setResultSize(size);
				break;
			case LOAD_DATA:
				int sizeLoad = 0;// 条目数
				items_info = (TWDataInfo) params.Obj;
				if (items_info != null) {
					ArrayList<TWDataInfo> rList = (ArrayList<TWDataInfo>) items_info
							.get("engineer_list");
					if (rList != null) {
						sizeLoad = rList.size();
					}
					// Load-more appends the new page to the rows already shown instead of
					// replacing them.
					serviceEngineerAdpater.addData(rList);
					serviceEngineerAdpater.notifyDataSetChanged();
					items_info.remove("resultmap");
				}
				// sizeLoad is the number of rows just fetched, or 0 when the response or its list
				// is missing.
				plusView.setResultSize(sizeLoad);
				break;
			}
		}
	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		TWException exception = null;
		TWDataInfo dataInfo;
		int flag = params.Flag;
		switch (flag) {
		case INIT_DATA:
		case REFERSH_DATA:
			try {
				dataInfo = new TWDataInfo();
				dataInfo.put("value",
						TWUtil.nvlString(params.Data));
				dataInfo.put("userid", TWService.getInstance().getConfig().UserId);
				dataInfo.put("engineer_stat", "0");
				// Search and refresh ask for the adapter's first page at 10 rows. Load-more asks
				// for nextPageNo at 10 rows.
				dataInfo.put("pagenumber", serviceEngineerAdpater
						.fristPagNo());
				dataInfo.put("pagesize", "10");
				params.Obj = getService().getData(biz.Method, dataInfo);
			} catch (TWException e) {
				exception = e;
			}
			break;
		case LOAD_DATA:
			try {
				dataInfo = new TWDataInfo();
				dataInfo.put("value",
						TWUtil.nvlString(params.Data));
				dataInfo.put("userid", TWService.getInstance().getConfig().UserId);
				dataInfo.put("engineer_stat", "0");
				dataInfo.put("pagenumber", serviceEngineerAdpater
						.nextPageNo());
				dataInfo.put("pagesize", "10");
				params.Obj = getService().getData(biz.Method, dataInfo);
			} catch (TWException e) {
				exception = e;
			}

			break;
		}
		return exception;
	}
}
