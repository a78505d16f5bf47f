/*
 * Lists shops for the caller to pick from and returns the chosen row. initData copies the
 * "cpc_data" map from the launching intent into biz.objData as request parameters and starts an
 * INIT_DATA process. doProcessing builds the request from that map, the search text in stm and the
 * service config, then stores the reply in params.Obj. didProcessFinish reads params.Obj to fill
 * the adapter, or shows the error. Each search trigger reruns INIT_DATA with the current text, and
 * tapping a row sends that row back as "cpc_data" with RESULT_OK.
 */
package com.tw.ixlaren.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.controls.ListViewPlus.ListViewPlusListener;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.ShopAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopActivity extends BaseActivity implements IDataProcess, ListViewPlusListener {

	ImageView iv_search;
	ShopAdapter adapter;
	ListViewPlus plusView;

	EditText search_et;
	TextView search_tx;

	TWBiz biz;
	/**
	 * Trimmed search text, sent as "value". It starts empty, so the first INIT_DATA request sends
	 * an empty value.
	 */
	String stm = "";
	/**
	 * Flags passed to runProcess and read back from ProcessParams.Flag; they choose which request
	 * is built and how the reply is shown.
	 */
	final int INIT_DATA = 111;
	final int REFERSH_DATA = 112;
	final int LOAD_DATA = 113;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView adds content, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_view2);
		// initView must come first, because the process started in initData reports back through
		// plusView and adapter, which initView creates.
		initView();
		initData();
		initListener();
	}

	void initView() {
		setTitle(R.string.bill_senor_shop1);
		showTitleBar(true);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		adapter = new ShopAdapter(this, R.layout.item_shop_view);
		plusView = (ListViewPlus) findViewById(R.id.listview);
		search_tx = (TextView) findViewById(R.id.search_tx);
		search_et = (EditText) findViewById(R.id.search_et);
		plusView.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	void initData() {
		biz = TWDict.getSHOP();
		// The caller must supply "cpc_data" as a serializable HashMap; there is no null check
		// here.
		HashMap<String, Object> hm = (HashMap<String, Object>) this.getIntent().getSerializableExtra("cpc_data");
		TWDataInfo item = new TWDataInfo();
		item.putAll(hm);
		hm.clear();
		// biz.objData is read again by every request in doProcessing, so these caller parameters
		// apply to each later search too.
		biz.objData = item;
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	void initListener() {
		iv_search.setOnClickListener(onClick);
		plusView.setListViewPlusListener(this);
		plusView.setOnItemClickListener(onItemClick);
		search_et.setOnEditorActionListener(onEditor);
		search_tx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as the search icon and the keyboard action: capture the trimmed text,
				// then reload from scratch with INIT_DATA.
				stm = TWUtil.nvlString(search_et.getText().toString().trim());
				TWDataThread.defaultDataThread().runProcess(ShopActivity.this, INIT_DATA);
				
			}
		});
	}

	public void callBack(int idx) {
		// idx is a zero-based adapter index. The whole TWDataInfo row goes back to the caller
		// under the same "cpc_data" key used to receive parameters.
		TWDataInfo item = (TWDataInfo) adapter.getItem(idx);
		Intent intent = new Intent();
		intent.putExtra("cpc_data", item);
		setResult(RESULT_OK, intent);
		finish();
	}

	OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			stm = TWUtil.nvlString(search_et.getText().toString().trim());
			TWDataThread.defaultDataThread().runProcess(ShopActivity.this, INIT_DATA);
		}
	};

	OnEditorActionListener onEditor = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Accepts either the keyboard's search action or an Enter key event; event is null for
			// plain IME actions, hence the null check.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				InputMethodManager manager = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
				// Closes the soft keyboard only when an input method is active.
				if (manager.isActive())
					manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				stm = TWUtil.nvlString(search_et.getText().toString().trim());
				TWDataThread.defaultDataThread().runProcess(ShopActivity.this, INIT_DATA);
				// Returning true marks the action as consumed; any other action returns false and
				// keeps its default handling.
				handled = true;
			}
			return handled;
		}
	};

	OnItemClickListener onItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the list has a header row, so positions are shifted by one
			callBack(position - 1);
		}
	};

	@Override
	public void didProcessBegin(ProcessParams params) {
		switch (params.Flag) {
		case INIT_DATA:
			break;
		case LOAD_DATA:
			break;

		}
		showNewProjAlertDialog();
	}

	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		// Both list indicators are ended for every flag and before the error check, so a failed
		// request also stops them.
		plusView.onLoadComplete();
		plusView.onComplete();
		int size;
		switch (params.Flag) {
		case INIT_DATA:
			break;
		case LOAD_DATA:
			break;
		}
		// Pairs with showNewProjAlertDialog in didProcessBegin and is dismissed before any error
		// is shown.
		dismissNewProjAlertDialog();
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			switch (params.Flag) {
			case INIT_DATA:
			case REFERSH_DATA: {
				TWDataInfo datas = (TWDataInfo) params.Obj;
				size = 0;
				// Example: a reply whose "datas" holds 12 rows gives size 12. A missing "datas"
				// gives size 0, and a null reply gives size 0 and leaves the adapter unchanged.
				if (datas != null) {
					@SuppressWarnings("unchecked")
					ArrayList<TWDataInfo> shops = (ArrayList<TWDataInfo>) datas.get("datas");
					if (shops != null)
						size = shops.size();
					adapter.setData(shops);
					adapter.notifyDataSetChanged();
				}
				plusView.setResultSize(size);
				break;
			}
			case LOAD_DATA: {
				TWDataInfo datas = (TWDataInfo) params.Obj;
				size = 0;
				if (datas != null) {
					@SuppressWarnings("unchecked")
					ArrayList<TWDataInfo> shops = (ArrayList<TWDataInfo>) datas.get("datas");
					if (shops != null)
						size = shops.size();
					// LOAD_DATA is handled the same way as INIT_DATA: the adapter's list is
					// replaced with the reply's rows.
					adapter.setData(shops);
					adapter.notifyDataSetChanged();
				}
				plusView.setResultSize(size);
				break;
			}
			}
		}
	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		switch (params.Flag) {
		case INIT_DATA:
		case REFERSH_DATA: {
			try {
				TWDataInfo curData = new TWDataInfo();
				// Order of puts: value and is_site first, then the caller's entries from
				// biz.objData, and companyid last, so companyid always comes from the config.
				curData.put("value", stm);
				curData.put("is_site", String.valueOf(TWService.getInstance().getConfig().Is_Site));
				curData.putAll((TWDataInfo) biz.objData);
				curData.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				// biz.Method selects the service call, and the reply reaches didProcessFinish
				// through params.Obj. A TWException is returned rather than thrown; this matches
				// the err that didProcessFinish handles.
				params.Obj = getService().getData(biz.Method, curData);
			} catch (TWException err) {
				return err;
			}
			break;
		}
		case LOAD_DATA: {
			try {
				TWDataInfo curData = new TWDataInfo();
				// This branch sends neither "value" nor companyid, only is_site and the caller's
				// entries.
				curData.put("is_site", String.valueOf(TWService.getInstance().getConfig().Is_Site));
				curData.putAll((TWDataInfo) biz.objData);
				params.Obj = getService().getData(biz.Method, curData);
			} catch (TWException err) {
				return err;
			}
			break;
		}
		}
		return null;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh and load-more only close their indicators; no request is made.
		plusView.onComplete();
	}

	@Override
	public void onLoadMore() {
		plusView.onLoadComplete();
	}
}
