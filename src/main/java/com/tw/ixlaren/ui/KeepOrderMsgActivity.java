/*
 * Shows a paged list of records fetched from "/m/member/basfault_code/listbas.jhtml", filtered by
 * the HashMap the caller passes in the "cpc_data" extra. That map is kept in biz.objData and
 * merged into every request. Each request goes through TWDataThread.runProcess with a flag:
 * doProcessing builds and sends it, and didProcessBegin and didProcessFinish manage the progress
 * dialog, the list indicators, the adapter and the empty-state panel. Pull-to-refresh reloads the
 * first page and load-more appends the next page. The title-bar button sends a first-page request
 * and, on a non-null reply, returns RESULT_OK to the caller.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.tw.ixlaren.uiadpter.CareOrderByAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 保修返回消息页面
 */
@SuppressLint("HandlerLeak")
public class KeepOrderMsgActivity extends BaseActivity implements
		IDataProcess, ListViewPlusListener {
	public static final int GET_DATA = 100;
	private ListViewPlus list;
	TWBiz biz;
	CareOrderByAdapter byAdapter;
	/**
	 * Flags passed to runProcess and read back as params.Flag, so all three callbacks can tell
	 * which request is running.
	 */
	private final int INIT_DATA = 101;
	private final int LOAD_DATA = 102;
	private final int SAVA_DATA = 103;
	/**
	 * Empty-state panel: shown when a reply or its "datas" list is missing, hidden as soon as rows
	 * arrive.
	 */
	private LinearLayout ly_face;
	private TextView tv_other;
	/**
	 * The title-bar button starts a SAVA_DATA request; its reply is handled in didProcessFinish.
	 */
	OnClickListener onClick = new OnClickListener() {
		public void onClick(View arg0) {
			TWDataThread.defaultDataThread().runProcess(KeepOrderMsgActivity.this,
					SAVA_DATA);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because the INIT_DATA reply touches list, byAdapter
		// and ly_face. It must also run before initListener, which needs tv_other already found.
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keep_order_msg_vew);
		initView();
		initData();
		initListener();
	}

	private void initData() {
		// The biz object's objData holds the caller's filter map, which doProcessing merges into
		// every request.
		biz = TWDict.getGZ();
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) intent
				.getSerializableExtra("cpc_data");
		// The caller's map is copied into a TWDataInfo so that doProcessing can merge it with
		// putAll.
		TWDataInfo item = new TWDataInfo();
		item.putAll(hm);
		biz.objData = item;
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	private void initListener() {
		tv_other.setOnClickListener(onClick);
	}

	private void initView() {
		setTitle(R.string.keep_order_msg_title);
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setText(getResources().getString(R.string.keep_order_msg_other));
		tv_other.setVisibility(View.VISIBLE);
		showTitleBar(true);
		list = (ListViewPlus) this.findViewById(R.id.keep_msg_list);
		// The adapter is given mHandler, whose switch has no cases, so any message it posts is
		// ignored.
		byAdapter = new CareOrderByAdapter(context, mHandler);
		list.setAdapter(byAdapter);
		ly_face = (LinearLayout) findViewById(R.id.ly_stock);
	}

	/**
	 * Pull-to-refresh reruns the first-page query and replaces the rows.
	 */
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	public void onLoadMore() {
		TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}

		};
	};

	/**
	 * Only the initial load or refresh shows the blocking dialog; load-more and save run without
	 * it.
	 */
	public void didProcessBegin(ProcessParams params) {
		int flag = params.Flag;
		if (INIT_DATA == flag) {
			showNewProjAlertDialog();
		}
	}

	/**
	 * The dialog and the list's refresh/load indicators are stopped before the error check, so
	 * they stop even when the request failed.
	 */
	public void didProcessFinish(ProcessParams params, TWException error) {
		int flag = params.Flag;
		switch (flag) {
		case INIT_DATA:
			dismissNewProjAlertDialog();
			break;
		default:
			break;
		}
		switch (flag) {
		case INIT_DATA:
			list.onComplete();
			break;
		case LOAD_DATA:
			list.onLoadComplete();
			break;
		default:
			break;
		}
		if (error != null) {
			UiUtil.getInstance().showException(this, error);
		} else {
			// size stays 0 when the reply or its list is missing. A page of 10 rows gives
			// setResultSize(10).
			int size = 0;
			switch (flag) {
			case INIT_DATA:
				TWDataInfo info = (TWDataInfo) params.Obj;
				if (info != null) {
					ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) info
							.get("datas");
					// Only a null "datas" shows the empty panel; an empty list still hides it and
					// gives size 0.
					if (lists != null) {
						ly_face.setVisibility(View.GONE);
						size = lists.size();
					} else {
						ly_face.setVisibility(View.VISIBLE);
					}
					// setData replaces the current rows, even with null.
					byAdapter.setData(lists);
					byAdapter.notifyDataSetChanged();
				} else {
					ly_face.setVisibility(View.VISIBLE);
				}
				list.setResultSize(size);
				break;
			case LOAD_DATA:
				info = (TWDataInfo) params.Obj;
				if (info != null) {
					ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) info
							.get("datas");
					if (lists != null) {
						ly_face.setVisibility(View.GONE);
						size = lists.size();
					} else {
						ly_face.setVisibility(View.VISIBLE);
					}
					// Load-more appends the new page's rows to those already loaded.
					byAdapter.addData(lists);
					byAdapter.notifyDataSetChanged();
				} else {
					ly_face.setVisibility(View.VISIBLE);
				}
				list.setResultSize(size);
				break;
			// Any non-null reply counts as success here: it shows the toast and returns to the
			// caller. A null reply does nothing.
			case SAVA_DATA:
				info = (TWDataInfo) params.Obj;
				if (info != null) {
					Toast.makeText(context, R.string.choose_card_ok,
							Toast.LENGTH_SHORT).show();
					callBack();
				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Returns RESULT_OK with an empty "cpc_str" extra, then closes.
	 */
	private void callBack() {
		Intent it = new Intent();
		it.putExtra("cpc_str", "");
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * Every branch merges page info from the adapter, userid, the caller's filters and companyid.
	 * A TWException from getData is returned and reaches didProcessFinish as its error; returning
	 * null means success.
	 */
	public TWException doProcessing(ProcessParams params) {
		int flag = params.Flag;
		switch (flag) {
		case INIT_DATA:
			try {
				TWDataInfo info = new TWDataInfo();
				info.putAll(TWUtil.getPageInfo(byAdapter.fristPagNo()));
				info.put("userid", TWService.getInstance().getConfig().UserId);
				// The caller's filters go in after userid but before companyid, so they can
				// override the page info and userid, while companyid always comes from config.
				info.putAll((TWDataInfo) biz.objData);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				params.Obj = getService().getData(
						"/m/member/basfault_code/listbas.jhtml", info);
			} catch (TWException e) {
				return e;
			}
			break;
		case LOAD_DATA:
			try {
				TWDataInfo info = new TWDataInfo();
				info.putAll(TWUtil.getPageInfo(byAdapter.nextPageNo()));
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				// Here the caller's filters are merged last, so unlike the initial load they can
				// also override companyid.
				info.putAll((TWDataInfo) biz.objData);
				params.Obj = getService().getData(
						"/m/member/basfault_code/listbas.jhtml", info);
			} catch (TWException e) {
				return e;
			}
			break;
		// Sends the same first-page query as the initial load.
		case SAVA_DATA:
			try {
				TWDataInfo info = new TWDataInfo();
				info.putAll(TWUtil.getPageInfo(byAdapter.fristPagNo()));
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.putAll((TWDataInfo) biz.objData);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				params.Obj = getService().getData(
						"/m/member/basfault_code/listbas.jhtml", info);
			} catch (TWException e) {
				return e;
			}
			break;
		default:
			break;
		}
		return null;
	}

}
