/*
 * Shows a paged list of fault codes for the step id passed in the intent and returns the row the
 * user picks. Loading runs through TWDataThread: INIT_DATA fetches the first page or refreshes,
 * and LOAD_DATA fetches the next page. doProcessing posts the request and stores the response in
 * params.Obj, and didProcessFinish reads it back by the same flag to fill or extend the
 * GzdmAdapter. The adapter keeps the page counter and reports taps through mHandler, which ends
 * the activity with the chosen row.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.GzdmAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

/**
 * 故障代码
 * 
 */

public class GzdmActivity extends BaseActivity implements TWDataThread.IDataProcess,
		ListViewPlus.ListViewPlusListener {

	/**
	 * Flags passed to runProcess and read back as params.Flag; GET_DATA is public because the
	 * adapter, which is given mHandler, sends it as msg.what.
	 */
	private final int INIT_DATA = 100;
	public static final int GET_DATA = 101;
	private final int LOAD_DATA = 102;
	GzdmAdapter adapter;
	private ListViewPlus listview;
	private LinearLayout ly_face;
	String stepid;
	/**
	 * Set only from an INIT_DATA response; LOAD_DATA responses never change it, so it holds until
	 * the next refresh.
	 */
	int totalpages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gzdm);
		this.setTitle(R.string.gz_title);
		this.showTitleBar(true);
		context = this;
		stepid = this.getIntent().getStringExtra("stepid");
		initView();
		initData();
		initListener();
	}

	private void initView() {
		ly_face = (LinearLayout) this.findViewById(R.id.ly_gzdm);
		listview = (ListViewPlus) this.findViewById(R.id.ly_gz_dm);
		adapter = new GzdmAdapter(context, mHandler);
		listview.setAdapter(adapter);
		listview.setLoadEnable(true);
	}

	private void initListener() {
		listview.setListViewPlusListener(this);
	}

	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case GET_DATA:
				// msg.obj carries the tapped row position, parsed from its string form; for
				// example, "4" selects adapter item 4, which goes back to the caller under
				// cpc_str.
				int pos = Integer.parseInt(msg.obj.toString());
				TWDataInfo info = (TWDataInfo) adapter.getItem(pos);
				Intent intent = new Intent();
				intent.putExtra("cpc_str", info);
				setResult(RESULT_OK, intent);
				GzdmActivity.this.finish();
				break;
			default:
				break;
			}

		};
	};

	private void initData() {
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		// Ends the footer without a request once the adapter's page number equals totalpages; for
		// example, with totalpages 3 and page 3 shown, nothing more is fetched.
		if (adapter.getPagNo() == totalpages) {
			listview.onLoadComplete();
		} else
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// Only the first load or a pull-to-refresh shows the blocking dialog; paging stays silent.
		if (params.Flag == INIT_DATA)
			showNewProjAlertDialog();
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		// Both list states are ended first, whatever the flag or error, so neither the refresh
		// header nor the load footer keeps spinning.
		listview.onLoadComplete();
		listview.onComplete();
		if (params.Flag == INIT_DATA)
			dismissNewProjAlertDialog();

		if (err != null)
			UiUtil.getInstance().showException(this, err);
		else {

			TWDataInfo info = (TWDataInfo) params.Obj;
			int count = 0;
			try {
				switch (params.Flag) {
				case INIT_DATA:
					TWDataInfo data = (TWDataInfo) params.Obj;
					if (data != null) {
						totalpages = data.getInt("totalpages");
						ArrayList<TWDataInfo> datas = (ArrayList<TWDataInfo>) data
								.get("datas");
						if (datas != null) {
							// ly_face is the empty-state view: it is hidden when rows arrive, and
							// shown with the adapter cleared when the response or its datas list
							// is null.
							ly_face.setVisibility(View.GONE);
							count = datas.size();
							adapter.setData(datas);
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

					// Gets 0 when nothing came back, otherwise the size of this page.
					listview.setResultSize(count);
					break;
				case LOAD_DATA:

					data = (TWDataInfo) params.Obj;
					if (data != null) {
						ArrayList<TWDataInfo> datas = (ArrayList<TWDataInfo>) data
								.get("datas");

						if (datas != null) {
							count = datas.size();
							adapter.addData(datas);
							adapter.notifyDataSetChanged();
							listview.setResultSize(count);
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWException err = null;
		TWDataInfo info = (TWDataInfo) params.Obj;
		switch (params.Flag) {
		case INIT_DATA:
			info = new TWDataInfo();
			try {
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("issite", TWService.getInstance().getConfig().Is_Site);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				info.put("requesturl", TWService.getInstance().getConfig()
						.getServerUrl());
				info.put("itemid", stepid);
				// The two branches differ only in the page number: fristPagNo for a fresh load,
				// nextPageNo when paging.
				info.put("pagenumber", adapter.fristPagNo());
				info.put("pagesize", "20");
				TWDataInfo data = getService().getData(
						"/newapp/order/searchfaultlist.jhtml", info);
				params.Obj = data;
			} catch (TWException ex) {
				err = ex;
			}
			break;
		case LOAD_DATA:
			info = new TWDataInfo();
			try {
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("issite", TWService.getInstance().getConfig().Is_Site);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				info.put("requesturl", TWService.getInstance().getConfig()
						.getServerUrl());
				info.put("itemid", stepid);
				info.put("pagenumber", adapter.nextPageNo());
				info.put("pagesize", "20");
				TWDataInfo data = getService().getData(
						"/newapp/order/searchfaultlist.jhtml", info);
				params.Obj = data;
			} catch (TWException ex) {
				err = ex;
			}
			break;
		}
		return err;
	}
}
