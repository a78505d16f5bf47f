/*
 * Searches and pages through service steps for an item, then returns the tapped row to the caller.
 * initData takes the request base from TWDict.getWX() plus the "cpc_data" extra and starts
 * INIT_DATA; the keyboard search action stores the typed text in value and starts REFERSH_DATA,
 * and ListViewPlus pull-to-refresh and load-more start REFERSH_DATA and LOAD_DATA. doProcessing
 * posts paging info, itemid, faultid, biz.objData, value and companyid to getServiceStep, and
 * didProcessFinish replaces or appends rows, toggles the ly_wait_face placeholder and reports the
 * batch size to plusView.
 */
package com.tw.ixlaren.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.WxAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class WXSearchActivity extends BaseActivity implements TWDataThread.IDataProcess,ListViewPlus.ListViewPlusListener {
	final int INIT_DATA = 111; // 数据请求
	final int REFERSH_DATA = 112; // 刷新当前页数据
	final int LOAD_DATA = 113; // 加载下一页数据
	TWBiz biz;
	WxAdapter adapter;
	private EditText search_et;
	private LinearLayout ly_wait_face;
	/**
	 * Search text; empty until the keyboard search fires, then sent with every later request,
	 * including pull-to-refresh and load-more.
	 */
	String value = ""  ;
	ListViewPlus plusView;
	String itemid = "";
	/**
	 * Added to the request only when non-empty.
	 */
	private String faultid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gz_view);
		initView();
		initData();
		initListener();
	}

	void initView() {
		setTitle(R.string.bill_txt2);
		showTitleBar(true);
		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setVisibility(View.VISIBLE);
		ly_wait_face = (LinearLayout) findViewById(R.id.ly_wait_face);
		adapter = new WxAdapter(this, R.layout.item_wx_view);
		plusView = (ListViewPlus) findViewById(R.id.listview);
		plusView.setAdapter(adapter);
	}

	void initData() {
		biz = TWDict.getWX();
		Intent intent = getIntent();
		// The extra must be present, since tmpMap is dereferenced by clear below.
		HashMap<String, Object> tmpMap = (HashMap<String, Object>) intent.getSerializableExtra("cpc_data");
		TWDataInfo tmp = new TWDataInfo();
		itemid = tmp.getString("itemid");
		faultid = tmp.getString("faultid");
		tmp.putAll(tmpMap);
		tmpMap.clear();
		biz.objData = tmp;
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}
	void initListener(){
		plusView.setOnItemClickListener(onItemClick);
		plusView.setListViewPlusListener(this);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the IME search action or on an Enter key event; event is null for plain
				// IME actions, hence the null check before getKeyCode.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					InputMethodManager inputMethodManager = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(inputMethodManager.isActive()){
						inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// value is set before the request starts so doProcessing sends the new text.
					value = v.getText().toString();
					TWDataThread.defaultDataThread().runProcess(WXSearchActivity.this, REFERSH_DATA);
					return true;
				}
				return false;
			}
		});
	}
	public void callBack(int index) {
		TWDataInfo item = (TWDataInfo) adapter.getItem(index);
		Intent v = new Intent();
		v.putExtra("cpc_data", item);
		this.setResult(RESULT_OK, v);
		this.finish();
	}
	
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position is shifted down by one before the lookup, e.g. position 3 returns
			// adapter item 2.
			WXSearchActivity.this.callBack(position-1);
		}
	};

	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(WXSearchActivity.this, REFERSH_DATA);
	}

	@Override
	public void onLoadMore() {
		TWDataThread.defaultDataThread().runProcess(WXSearchActivity.this, LOAD_DATA);
	}


	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		int nCmd = params.Flag;
		switch (nCmd) {
		case INIT_DATA:
			this.showNewProjAlertDialog();
			break;
		case   	REFERSH_DATA:
			break;
		case LOAD_DATA:
			break;
		}
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params,
			TWException err) {
		int nCmd = params.Flag;
		// Each command's completion call runs before the error check, so the dialog or list
		// indicator ends even when the request failed.
		switch (nCmd) {
		case INIT_DATA:
			this.dismissNewProjAlertDialog();
			break;
		case   	REFERSH_DATA:
			plusView.onComplete();
			break;
		case LOAD_DATA:
			plusView.onLoadComplete();
			break;
		}
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			TWDataInfo objInfo;
			ArrayList<TWDataInfo> arr;
			// Stays 0 when the reply or its list is null, so setResultSize then receives 0.
			int size = 0;
			switch (nCmd) {
			case INIT_DATA: 
			case REFERSH_DATA:
				objInfo = (TWDataInfo) params.Obj;
				Log.i("WXSearchActivity", ""+objInfo);
				if (null != objInfo) {
					arr = (ArrayList<TWDataInfo>) objInfo.get("datas");
					if (null != arr) {
						size = arr.size();
						// A non-null but empty list still hides the placeholder.
						ly_wait_face.setVisibility(View.GONE);
						size = arr.size();
						adapter.setData(arr);
						adapter.notifyDataSetChanged();
					}else{
						ly_wait_face.setVisibility(View.VISIBLE);
						// A reply without "datas" clears the rows and shows the placeholder.
						adapter.setData(null);
						adapter.notifyDataSetChanged();
					}
				}else{
					// A null reply shows the placeholder but keeps the rows already in the
					// adapter.
					ly_wait_face.setVisibility(View.VISIBLE);
				}
				plusView.setResultSize(size);
				break;
			case LOAD_DATA: {
				objInfo = (TWDataInfo) params.Obj;
				if (null != objInfo) {
					// A null "datas" list is still passed to addData.
					arr = (ArrayList<TWDataInfo>) objInfo.get("datas");
					if (null != arr) {
						size = arr.size();
					}
					// Load-more appends the new batch to the items already shown.
					adapter.addData(arr);
					adapter.notifyDataSetChanged();
				}
				plusView.setResultSize(size);
				break;
			}
			}
		}

	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		switch (params.Flag) {
		case INIT_DATA:
		case REFERSH_DATA:
			try {
				TWDataInfo info = new TWDataInfo();
				// Init and refresh request adapter.firstNo(), so they always restart from the
				// first page; LOAD_DATA uses nextPageNo().
				info.putAll(TWUtil.getPageInfo(adapter.firstNo()));
				info.put("itemid", itemid);
				//说明有故障项
				if(!TextUtils.isEmpty(faultid)){
					info.put("faultid", faultid);
				}
				// biz.objData is merged after itemid and faultid, so same-named keys from the
				// intent extra override them, while value and companyid are written last and
				// override biz.objData.
				info.putAll((TWDataInfo) biz.objData);
				info.put("value", value);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				// The request goes to this fixed path, not to biz.Method.
				params.Obj = getService().getData("/m/member/graborader/getServiceStep.jhtml", info);
			} catch (TWException ex) {
				return ex;
			}
			break;
		case LOAD_DATA:
			// This builds the same request as INIT_DATA/REFERSH_DATA for the next page.
			try {
				TWDataInfo info = new TWDataInfo();
				info.putAll(TWUtil.getPageInfo(adapter.nextPageNo()));
				info.put("itemid", itemid);
				if(!TextUtils.isEmpty(faultid)){
					info.put("faultid", faultid);
				}
				info.putAll((TWDataInfo) biz.objData);
				info.put("value", value);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				params.Obj = getService().getData("/m/member/graborader/getServiceStep.jhtml", info);
			} catch (TWException ex) {
				return ex;
			}
			break;
		}
		return null;
	}
}
