/*
 * Shows a paged, pull-to-refresh list of service modes from
 * "/newapp/order/getservicemodelist.jhtml" and returns the tapped row to the caller. The filter
 * map passed in under "cpc_data" is copied into biz.objData. Every request merges that map with
 * page info and the company id. Requests go through TWDataThread: doProcessing builds the request
 * and stores the response in params.Obj, and didProcessFinish reads it to fill the adapter. The
 * first load and a refresh ask for the adapter's first page, while load-more asks for its next
 * page.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.FwfsAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FWFSSearchActivity extends BaseActivity implements TWDataThread.IDataProcess,
		ListViewPlus.ListViewPlusListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_view);
		initView();
		initData();
		initListener();
	}

	TWBiz biz;
	FwfsAdapter adapter;
	ListViewPlus plusView;
	/**
	 * Request flags passed to runProcess; they come back in params.Flag so the three callbacks can
	 * tell the requests apart.
	 */
	final int INIT_DATA = 111;
	final int REFERSH_DATA = 112;
	final int LOAD_DATA = 113;

	void initView() {
		setTitle(R.string.bill_txt2);
		showTitleBar(true);
		adapter = new FwfsAdapter(this, R.layout.item_fwfs_view);
		plusView = (ListViewPlus) findViewById(R.id.listview);
		plusView.setAdapter(adapter);
	}

	void initData() {
		// doProcessing reads biz.objData on every request, so it must be set before the first
		// runProcess below.
		biz = TWDict.getWX();
		
		// The intent must carry a "cpc_data" map; its entries are copied into a new TWDataInfo
		// before the map is cleared, so clearing it leaves the copy intact.
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("cpc_data");
		TWDataInfo info = new TWDataInfo();
		info.putAll(map);
		map.clear();
		biz.objData = info;
		
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	void initListener() {
		plusView.setOnItemClickListener(onItemClick);
		plusView.setListViewPlusListener(this);
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list position is shifted down by one before indexing the adapter, so list
			// position 1 selects adapter item 0.
			callBack(position - 1);
		}
	};

	public void callBack(int pos) {
		TWDataInfo info = (TWDataInfo) adapter.getItem(pos);
		Intent intent = new Intent();
		// The chosen row goes back under the same "cpc_data" key this screen received, with
		// RESULT_OK.
		intent.putExtra("cpc_data", info);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(FWFSSearchActivity.this, REFERSH_DATA);
	}

	@Override
	public void onLoadMore() {
		TWDataThread.defaultDataThread().runProcess(FWFSSearchActivity.this, LOAD_DATA);
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		int flag = params.Flag;
		switch (flag) {
		case INIT_DATA:
			// Only the first load shows the blocking dialog; refresh and load-more rely on the
			// list's own indicators.
			showNewProjAlertDialog();
			break;
		}
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		int flag = params.Flag;
		switch (flag) {
		case INIT_DATA:
			dismissNewProjAlertDialog();
			break;
		}
		/**
		 * 刷新
		 */
		switch (flag) {
		// The list indicators are stopped before the error check, so they also stop when the
		// request fails.
		case REFERSH_DATA:
			plusView.onComplete();
			break;
		case LOAD_DATA:
			plusView.onLoadComplete();
			break;
		}
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			switch (flag) {
			case LOAD_DATA:
			case INIT_DATA:
			case REFERSH_DATA:
				TWDataInfo dict = (TWDataInfo) params.Obj;
				int size = 0;
				if (dict != null) {
					ArrayList<TWDataInfo> datas = (ArrayList<TWDataInfo>) dict
							.get("datas");
					if (datas != null) {
						size = datas.size();
					}
					// Load-more appends "datas" after the rows shown; the first load and a refresh
					// replace them. "datas" may be null here.
					if (flag == LOAD_DATA) {
						adapter.addData(datas);
					} else {
						adapter.setData(datas);
					}
					adapter.notifyDataSetChanged();
				}
				// size stays 0 when the response or its "datas" list is null, and the list is told
				// so.
				plusView.setResultSize(size);
				break;
			}
		}
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWException err = null;
		int flag = params.Flag;
		switch (flag) {
		case LOAD_DATA:
			try {
				TWDataInfo d = new TWDataInfo();
				// Load-more asks for the adapter's next page number, while the first load and
				// refresh below ask for its first page.
				d.putAll(TWUtil.getPageInfo(adapter.nextPageNo()));
				d.putAll((TWDataInfo) biz.objData);
				// The filter map is merged after the page info, so a key present in both takes the
				// filter's value.
				d.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				params.Obj = getService().getData(
						"/newapp/order/getservicemodelist.jhtml", d);
			} catch (TWException e) {
				err = e;
			}
			break;
		case INIT_DATA:
		case REFERSH_DATA:
			try {
				TWDataInfo d = new TWDataInfo();
				d.putAll(TWUtil.getPageInfo(adapter.firstNo()));
				d.putAll((TWDataInfo) biz.objData);
				d.put("companyid", TWService.getInstance().getConfig().ComPanyId);

				params.Obj = getService().getData(
						"/newapp/order/getservicemodelist.jhtml", d);
			} catch (TWException e) {
				err = e;
			}
			break;

		default:
			break;
		}
		return err;
	}

}
