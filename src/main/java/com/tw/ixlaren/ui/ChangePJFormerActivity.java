/*
 * Shows a paged, searchable list of former parts from "newapp/order/getoldparts.jhtml" and returns
 * the row the user picks. Loading uses the same TWDataThread process cycle: didProcessBegin copies
 * the search text, doProcessing adds the base data, paging fields and the user and site values
 * from TWConfig, and didProcessFinish replaces or extends the adapter's rows from the response's
 * "date" list. A picked row reaches Mhandler as CHANGE_OLD. Mhandler returns that row to the
 * caller through callBack, which also closes the screen.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.ChangePjFormerAdapter;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangePJFormerActivity extends BaseActivity implements IDataProcess, ListViewPlusListener {
	TextView tv_other;
	TWBiz biz;
	ListViewPlus plusView;
	ListView listView;

	EditText search_et;

	TWDataInfo items_info = new TWDataInfo();
	ImageView gz_view_im;// 供以查看图片的一个ui
	LinearLayout gz_view_ly;
	final int INIT_DATA = 111;
	final int REFERSH_DATA = 112;
	final int LOAD_DATA = 113;
	/**
	 * Message code the adapter sends when a row is picked; msg.obj must be a HashMap holding that
	 * row.
	 */
	public static final int CHANGE_OLD = 201;

	ChangePjFormerAdapter adapter;
	int totalpages;
	DisplayImageOptions options;
	/**
	 * Read once in onCreate; supplies the user and site fields for every request.
	 */
	TWConfig config;

	Handler Mhandler = (new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CHANGE_OLD:
				TWDataInfo item = new TWDataInfo();
				// The row is copied into a new TWDataInfo and returned at once; this screen has no
				// selection toggle.
				item.putAll((HashMap<String, Object>) msg.obj);
				callBack(item);
				break;
			}
		}

	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pj);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_estate_no_content_img).showImageForEmptyUri(R.drawable.list_estate_no_content_img).showImageOnFail(R.drawable.list_estate_no_content_img).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		// Fetched before initData starts the first load, because doProcessing reads it.
		config = TWService.getInstance().getConfig();
		initView();
		initData();
		initListener();
	}

	void initView() {
		setTitle(R.string.bill_peijian_former);
		showTitleBar(true);
		gz_view_im = (ImageView) findViewById(R.id.gz_view_im);
		gz_view_ly = (LinearLayout) findViewById(R.id.gz_view_ly);
		tv_other = (TextView) findViewById(R.id.tv_other);
		search_et = (EditText) findViewById(R.id.search_et);
		adapter = new ChangePjFormerAdapter(ChangePJFormerActivity.this, R.layout.change_pj_former_item, Mhandler, options, imageLoader);
		plusView = (ListViewPlus) findViewById(R.id.listview);
		listView = (ListView) this.findViewById(R.id.listview1);
		plusView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		plusView.setAdapter(adapter);
		// There is no next button: picking a row ends the screen directly.
		tv_other.setVisibility(View.GONE);

	}

	void initData() {
		biz = TWDict.getPeiJian();
		Intent extra = getIntent();
		HashMap<String, Object> hm = (HashMap<String, Object>) extra.getSerializableExtra("cpc_data");
		TWDataInfo item = new TWDataInfo();
		if (hm != null) {
			item.putAll(hm);
			// The caller's "cpc_data" becomes biz.objData and is merged into every request.
			hm.clear();
			biz.objData = item;
		}

		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	void initListener() {
		plusView.setListViewPlusListener(this);
		search_et.setOnEditorActionListener(onEditor);
		gz_view_im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gz_view_im.setVisibility(View.GONE);
				gz_view_ly.setVisibility(View.VISIBLE);

			}
		});
	}

	TextView.OnEditorActionListener onEditor = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Fires on the keyboard's search action or on Enter; event is null for plain editor
			// actions.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				search_et.getText().toString();
				InputMethodManager imm = (InputMethodManager) ChangePJFormerActivity.this.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
				// A search reuses INIT_DATA, so it shows the dialog and replaces the list; the
				// text is read in didProcessBegin.
				TWDataThread.ProcessParams parm = new ProcessParams(INIT_DATA);
				TWDataThread.defaultDataThread().runProcess(ChangePJFormerActivity.this, parm);
				return true;
			}
			return false;
		}

	};

	@Override
	public void callBack(TWDataInfo item) {
		Intent intent = new Intent();
		intent.putExtra("cpc_data", item);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void didProcessBegin(ProcessParams params) {
		int flag = params.Flag;
		// The text is read at the start of every run, so refreshes and page loads also filter by
		// the current text.
		params.Data = search_et.getText().toString();
		// 根据不同的flag值显示progress
		switch (flag) {
		case INIT_DATA:
			showNewProjAlertDialog();
			break;
		// Refresh falls through to LOAD_DATA; neither shows a dialog here.
		case REFERSH_DATA:

		case LOAD_DATA:
			break;
		}

	}

	@Override
	public void didProcessFinish(ProcessParams params, TWException error) {
		int flag = params.Flag;
		// 根据不同的flag值影藏progress

		plusView.onComplete();
		// Both list indicators are reset for every flag, even after an error.
		plusView.onLoadComplete();
		switch (flag) {
		case INIT_DATA:
			dismissNewProjAlertDialog();
			break;
		}

		// 取出error，如果存在，则提醒用户错误信息
		if (error != null) {
			showErrorToast(ChangePJFormerActivity.this, error);

		} else {
			int size;
			switch (flag) {
			// INIT_DATA falls through, so a first load and a refresh both replace the list.
			case INIT_DATA:

			case REFERSH_DATA:
				items_info = (TWDataInfo) params.Obj;
				size = 0;
				if (items_info != null) {

					// Rows arrive under "date" and replace the adapter's data as they are, with no
					// merging.
					ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) items_info.get("date");

					if (lists != null) {
						size = lists.size();
					}

					adapter.setData(lists);
					adapter.notifyDataSetChanged();
					items_info.remove("resultmap");
					// Sets the page limit that onLoadMore checks; a missing key gives 0.
					if (items_info.containsKey("totalpages")) {
						totalpages = items_info.getInt("totalpages");
					} else {
						totalpages = 0;
					}
				}

				plusView.setResultSize(size);
				break;
			case LOAD_DATA:
				items_info = (TWDataInfo) params.Obj;
				size = 0;
				if (items_info != null) {
					// A further page is appended as it arrives, and totalpages is not updated.
					ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) items_info.get("date");
					if (lists != null) {
						size = lists.size();
					}

					adapter.addData(lists);
					adapter.notifyDataSetChanged();
					items_info.remove("resultmap");
				}
				plusView.setResultSize(size);
				break;
			}

		}

	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		int flag = params.Flag;
		TWException error = null;
		switch (flag) {
		case INIT_DATA:
		case REFERSH_DATA:
			try {
				TWDataInfo parm = new TWDataInfo();
				parm.put("partsname", TWUtil.nvlString(params.Data));
				// The userid, siteid and issite values are put after the base data, so the config
				// values take effect; Is_Site is sent as a string.
				parm.putAll((TWDataInfo) biz.objData);
				parm.put("pagenumber", adapter.fristPagNo());
				parm.put("pagesize", "20");
				parm.put("userid", config.UserId);
				parm.put("siteid", config.Site_Id);
				parm.put("issite", String.valueOf(config.Is_Site));
				// This screen always calls a fixed endpoint instead of biz.Method.
				params.Obj = getService().getData("newapp/order/getoldparts.jhtml", parm);
			} catch (TWException e) {
				error = e;
			}
			break;

		case LOAD_DATA:
			try {
				TWDataInfo parm = new TWDataInfo();
				parm.put("partsname", TWUtil.nvlString(params.Data));
				parm.putAll((TWDataInfo) biz.objData);
				// Apart from the page number, the request is built exactly as it is for the first
				// page.
				parm.put("pagenumber", adapter.nextPageNo());
				parm.put("pagesize", "20");
				parm.put("userid", config.UserId);
				parm.put("siteid", config.Site_Id);
				parm.put("issite", String.valueOf(config.Is_Site));
				params.Obj = getService().getData("newapp/order/getoldparts.jhtml", parm);
			} catch (TWException e) {
				error = e;
			}
			break;
		}

		return error;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK for request code 11 whose data has success 2 is passed on to the caller, and
		// this screen closes.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 11:
				Bundle extra = data.getExtras();
				HashMap<String, Object> hm = (HashMap<String, Object>) extra.getSerializable("cpc_data");
				TWDataInfo item = new TWDataInfo();
				item.putAll(hm);
				int success = item.getInt("success");
				if (success == 2) {
					callBack(item);
				}

				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		// Reloads the first page without the blocking dialog.
		TWDataThread.defaultDataThread().runProcess(this, REFERSH_DATA);
	}

	@Override
	public void onLoadMore() {
		// Once the adapter's page number equals totalpages, no request is made and only the
		// loading indicator is ended.
		if (adapter.getPagNo() == totalpages) {
			plusView.onLoadComplete();
		} else {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}
}
