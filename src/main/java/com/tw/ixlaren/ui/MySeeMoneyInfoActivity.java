/*
 * Lists wallet entries for the state passed in "cxstat", one page of 10 at a time. INIT_DATA runs
 * on create and on pull-to-refresh, and LOAD_DATA runs on load-more. Both post user id, cxstat,
 * company id and paging info to the wallet list endpoint, taking page numbers from the adapter.
 * The first page replaces the adapter's entries and the next pages are appended. The empty view is
 * shown when the first load has no "datas" list.
 */
package com.tw.ixlaren.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.MoneyAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MySeeMoneyInfoActivity extends BaseActivity implements TWDataThread.IDataProcess,
		ListViewPlus.ListViewPlusListener {

	private final int INIT_DATA = 100;
	private final int LOAD_DATA = 101;
	private ImageView iv_back;
	// shown when there is no data
	private LinearLayout ly_face;
	private ListViewPlus listview;

	MoneyAdapter adapter;
	/**
	 * Read once from the intent extra and sent with every page request.
	 */
	String cxstat;
	TWBiz biz;

	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_see_money_info_view);
		initView();
		// Listeners are attached before the first load is started.
		initListener();
		initData();
	}

	private void initData() {

		TWDataInfo item = new TWDataInfo();

		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("cpc_data");
		item.putAll(hm);
		hm.clear();
		// cxstat is read from item, which already holds the entries of hm.
		cxstat = item.getString("cxstat");
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	private void initListener() {
		iv_back.setOnClickListener(onClick);
		listview.setListViewPlusListener(this);
	}

	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	@Override
	public void onLoadMore() {
		TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
	}

	private void initView() {

		ly_face = (LinearLayout) findViewById(R.id.order_notorder);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		listview = (ListViewPlus) findViewById(R.id.my_see_list);
		// The adapter exists before any load because doProcessing asks it for the page number.
		adapter = new MoneyAdapter(this);
		listview.setAdapter(adapter);
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// Only the first load or a refresh shows the dialog; load-more shows none.
		if (params.Flag == INIT_DATA) {
			showNewProjAlertDialog();
		}
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		// The list's refresh or load-more state is ended before the error check, so it is reset
		// even when the request failed.
		if (INIT_DATA == params.Flag) {
			dismissNewProjAlertDialog();
			listview.onComplete();
		} else if (LOAD_DATA == params.Flag) {
			listview.onLoadComplete();
		}
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			try {
				switch (params.Flag) {
				case INIT_DATA:
					TWDataInfo info = (TWDataInfo) params.Obj;
					if (info != null) {
						ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info
								.get("datas");
						// With no "datas" list the adapter keeps its earlier entries and the empty
						// view is shown above them.
						if (infos != null) {
							ly_face.setVisibility(View.GONE);
							// setData replaces the entries, so a refresh starts again from the
							// first page.
							adapter.setData(infos);
							adapter.notifyDataSetChanged();
							listview.setResultSize(infos.size());
						} else {
							ly_face.setVisibility(View.VISIBLE);
						}
					} else {
						ly_face.setVisibility(View.VISIBLE);
					}
					break;
				case LOAD_DATA:
					// Load-more appends the next page to the entries already shown.
					ArrayList<TWDataInfo> more = (ArrayList<TWDataInfo>) ((TWDataInfo) params.Obj).get("datas");
					adapter.addData(more);
					adapter.notifyDataSetChanged();
					listview.setResultSize(more == null ? 0 : more.size());
					break;
				default:
					break;
				}

			} catch (Exception ex) {

			}
		}

	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		try {
			switch (params.Flag) {
			case INIT_DATA:
			case LOAD_DATA:
				// Both flags build the same request; only the page number below differs.
				TWDataInfo info = new TWDataInfo();
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("cxstat", cxstat);

				// The page size is 10; the first load asks for page 1 and load-more for the next.
				info.putAll(TWUtil.getPageInfo(10, params.Flag == INIT_DATA ? adapter.fristPagNo() : adapter.nextPageNo()));
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				params.Obj = getService().getData(
						"/m/member/site_wallet/wallet_list.jhtml", info);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			// Non-TWException failures are wrapped as TWException.SERVER and reach
			// didProcessFinish as err.
			if (ex instanceof TWException) {
				return (TWException) ex;
			}
			return new TWException(TWException.SERVER, ex);
		}
		return null;
	}

}
