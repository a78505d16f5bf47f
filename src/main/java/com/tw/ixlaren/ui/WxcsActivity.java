/*
 * Shows paged search results for one item id and returns the row the user picks to the calling
 * screen. initData reads "itemid" from the "cpc_data" extra and starts INIT_DATA, which requests
 * the adapter's first page; load-more starts LOAD_DATA, which requests adapter.nextPageNo(), both
 * with a page size of 20. didProcessFinish replaces the adapter rows for INIT_DATA and appends
 * them for LOAD_DATA. mHandler, handed to the adapter, turns a GET_DATA message into the activity
 * result and finishes.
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
import com.tw.ixlaren.uiadpter.WxcsAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class WxcsActivity extends BaseActivity implements TWDataThread.IDataProcess,
ListViewPlus.ListViewPlusListener {
	private final int INIT_DATA = 100;
	private final int LOAD_DATA = 102;
	/**
	 * Message code for a selection; msg.obj holds the position as any object whose toString parses
	 * as an int.
	 */
	public static final int GET_DATA = 101;
	private ListViewPlus listview;
	private LinearLayout ly_face;
	WxcsAdapter adapter;
	/**
	 * Set only from LOAD_DATA replies, so it stays 0 until the first load-more reply.
	 */
	int totalpages;
	String itemid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxcs);
		setTitle(R.string.bill_check_wx);
		showTitleBar(true);
		context = this;
		initView();
		initData();
		initListener();
	}

	private void initView() {
		ly_face = (LinearLayout) findViewById(R.id.ly_wxcs);
		listview = (ListViewPlus) findViewById(R.id.ly_wx_cs);
		adapter = new WxcsAdapter(context, mHandler);
		listview.setAdapter(adapter);
		// Enables the load-more callback that drives LOAD_DATA.
		listview.setLoadEnable(true);

	}

	private void initListener() {
		listview.setListViewPlusListener(this);

	}

	@SuppressWarnings("unchecked")
	private void initData() {
		HashMap<String, Object> hm = (HashMap<String, Object>) this
				.getIntent().getSerializableExtra("cpc_data");
		TWDataInfo item = new TWDataInfo();
		// hm must be non-null; its entries are copied before it is cleared.
		item.putAll(hm);
		hm.clear();
		itemid=item.getString("itemid");
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	@Override
	public void onLoadMore() {
		// Paging stops once the adapter's page number equals totalpages: with totalpages 3 and
		// page 3 loaded, load-more only ends the indicator.
		if (adapter.getPagNo() == totalpages) {
			listview.onLoadComplete();
		} else {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// The blocking dialog appears only for the first-page load, not while paging.
		if (params.Flag == INIT_DATA) {
			showNewProjAlertDialog();
		}
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		listview.onLoadComplete();
		listview.onComplete();
		if (params.Flag == INIT_DATA) {
			dismissNewProjAlertDialog();
		}
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			int size = 0;
			TWDataInfo info = (TWDataInfo) params.Obj;
			try {
				TWDataInfo item;
				switch (params.Flag) {
				case INIT_DATA:
					item = (TWDataInfo) params.Obj;
					if (item != null) {
						ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) item
						.get("datas");
						// If "datas" is missing, the empty view is shown and the adapter's previous
						// rows are cleared.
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
						// A null reply shows the empty view but keeps old rows, unlike the
						// missing-"datas" branch.
						ly_face.setVisibility(View.VISIBLE);
					}
					listview.setResultSize(size);
					break;
				case LOAD_DATA:
					item = (TWDataInfo) params.Obj;
					if (item != null) {
						totalpages = item.getInt("totalpages");
						ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) item
						.get("datas");
						// A reply without "datas" leaves the rows and the reported result size
						// unchanged.
						if (infos != null) {
							size = infos.size();
							adapter.addData(infos);
							adapter.notifyDataSetChanged();
							listview.setResultSize(size);
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWException exception = null;
		TWDataInfo info = (TWDataInfo) params.Obj;
		{
			switch (params.Flag) {
			case INIT_DATA:
				info = new TWDataInfo();
				try {
					info.put("userid", TWService.getInstance().getConfig().UserId);
					info.put("issite", TWService.getInstance().getConfig().Is_Site);
					info.put("companyid",TWService.getInstance().getConfig().ComPanyId);
					info.put("requesturl", TWService.getInstance().getConfig()
							.getServerUrl());
					info.put("itemid",itemid);
					// First-page number from the adapter; the page size is sent as the string
					// "20".
					info.put("pagenumber", adapter.fristPagNo());
					info.put("pagesize", "20");
					params.Obj = getService().getData("/newapp/order/searchfixlist.jhtml", info);
				} catch (TWException e) {
					return e;
				}
				break;
			case LOAD_DATA:
				info = new TWDataInfo();
				try {
					info.put("userid", TWService.getInstance().getConfig().UserId);
					info.put("issite", TWService.getInstance().getConfig().Is_Site);
					info.put("companyid",TWService.getInstance().getConfig().ComPanyId);
					info.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
					info.put("itemid",itemid);
					// nextPageNo is called on the worker thread, and its value is sent as the page
					// to fetch.
					info.put("pagenumber", adapter.nextPageNo());
					info.put("pagesize", "20");
					params.Obj = getService()
					.getData("/newapp/order/searchfixlist.jhtml", info);
				} catch (TWException e) {
					return e;
				}
				break;
			default:
				break;
			}
		}
		// Always null on success; each failure is returned from its catch.
		return exception;
	}

	/**
	 * 选中列表项后返回所选数据
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA:
				// Throws NumberFormatException if msg.obj's text is not an integer.
				int position = Integer.parseInt(msg.obj.toString());
				TWDataInfo item = (TWDataInfo) adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("cpc_str", item);
				// The whole row is returned under "cpc_str" with RESULT_OK before the screen
				// closes.
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		};
	};
}
