/*
 * Shows the service types of the current user's company and returns the tapped one to the calling
 * activity as cpc_data. Every flag sends the same companyid request. didProcessFinish replaces the
 * adapter rows with the datas list from the response. Only the first load shows the progress
 * dialog; refresh and load-more instead close their own ListViewPlus indicator.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.ServiceTypeAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

/**
 * 服务类别
 */
public class ServiceTypeActivity extends BaseActivity implements IDataProcess,
		com.tw.ixlaren.controls.ListViewPlus.ListViewPlusListener {
	TWBiz biz;

	ServiceTypeAdapter adapter;
	ListViewPlus plusView;

	final int INIT_DATA = 111;
	final int REFERSH_DATA = 112;
	final int LOAD_DATA = 113;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_view);
		initView();
		initData();
		initListener();
	}

	void initListener() {
		plusView.setOnItemClickListener(onItemClick);
		plusView.setListViewPlusListener(this);

	}

	void initView() {
		setTitle(R.string.bill_txt3);
		showTitleBar(true);
		EditText et = (EditText) findViewById(R.id.search_et);
		// The gz_view layout includes a search box, which this screen hides.
		et.setVisibility(View.GONE);
		adapter = new ServiceTypeAdapter(this, R.layout.item_fwlx_view);
		plusView = (ListViewPlus) findViewById(R.id.listview);
		plusView.setAdapter(adapter);

	}

	void initData() {
		biz = TWDict.getWX();
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	OnItemClickListener onItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
				long arg3) {
			// The click position is lowered by one before lookup, so the row at position 1 selects
			// adapter item 0.
			ServiceTypeActivity.this.callBack(postion - 1);
		}

	};

	/**
	 * Sends the looked-up item back in the result under cpc_data and finishes.
	 */
	public void callBack(int postion) {
		TWDataInfo item = (TWDataInfo) adapter.getItem(postion);
		Intent intent = new Intent();
		intent.putExtra("cpc_data", item);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, REFERSH_DATA);
	}

	@Override
	public void onLoadMore() {
		// Load-more runs with no page check against a total.
		TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
	}

	public void didProcessBegin(ProcessParams params) {
		int flag = params.Flag;
		// Only INIT_DATA shows the dialog, and only INIT_DATA dismisses it in didProcessFinish.
		if (INIT_DATA == flag)
			showNewProjAlertDialog();
	}

	public void didProcessFinish(ProcessParams params, TWException error) {
		int flag = params.Flag;
		switch (flag) {
		// INIT_DATA closes the dialog and falls through to the shared break; the other flags do
		// nothing in this switch.
		case INIT_DATA:
			dismissNewProjAlertDialog();
		case REFERSH_DATA:
		case LOAD_DATA:
			break;
		}

		// Each pull gesture is closed by its matching call before the result is handled, including
		// when an error came back.
		switch (flag) {
		case INIT_DATA:
			break;
		case REFERSH_DATA:
			plusView.onComplete();
			break;
		case LOAD_DATA:
			plusView.onLoadComplete();
			break;
		}
		if (error != null) {
			UiUtil.getInstance().showException(this, error);
		} else {
			int size = 0;
			switch (flag) {
			case INIT_DATA:
			case REFERSH_DATA:
				// A missing datas list passes null to the adapter and leaves the size at 0.
				TWDataInfo info = (TWDataInfo) params.Obj;
				if (info != null) {
					ArrayList<TWDataInfo> remoteList = (ArrayList<TWDataInfo>) info
							.get("datas");
					if (remoteList != null) {
						size = remoteList.size();
					}
					adapter.setData(remoteList);
					adapter.notifyDataSetChanged();
				}
				plusView.setResultSize(size);
				break;
			case LOAD_DATA:
				// Load-more reads the same response shape and also replaces the rows with setData,
				// as a refresh does.
				TWDataInfo loadInfo = (TWDataInfo) params.Obj;
				if (loadInfo != null) {

					ArrayList<TWDataInfo> remoteList = (ArrayList<TWDataInfo>) loadInfo
							.get("datas");
					if (remoteList != null) {
						size = remoteList.size();
					}
					adapter.setData(remoteList);
					adapter.notifyDataSetChanged();

				}
				plusView.setResultSize(size);
				break;
			}
		}
	}

	public TWException doProcessing(ProcessParams params) {
		TWException exception = null;
		TWDataInfo dataInfo;
		int flag = params.Flag;
		switch (flag) {
		case INIT_DATA:
		case REFERSH_DATA:
			try {
				dataInfo = new TWDataInfo();
				// The request is keyed only by the company id from the service config; no page
				// number is sent, so each flag asks for the same list.
				dataInfo.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				params.Obj = getService().getData(
						"/m/member/graborader/getServiceType.jhtml", dataInfo);
			} catch (TWException e) {
				exception = e;
			}
			break;
		case LOAD_DATA:
			try {
				dataInfo = new TWDataInfo();
				dataInfo.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				params.Obj = getService().getData(
						"/m/member/graborader/getServiceType.jhtml", dataInfo);
			} catch (TWException e) {
				exception = e;
			}
			break;
		}
		return exception;
	}
}
