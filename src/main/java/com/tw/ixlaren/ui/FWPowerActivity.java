/*
 * Shows the service categories for the current user, site and company, fetched from
 * "newapp/order/getservicecat.jhtml". INIT_DATA runs on create, on pull-to-refresh and when an
 * ADD_DATA result comes back with RESULT_OK. LOAD_DATA appends results to the adapter. Both go
 * through TWDataThread: doProcessing stores the response in params.Obj, and didProcessFinish reads
 * its "servicecatlist". An empty-state view is shown when the first load has no list, and hidden
 * otherwise.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.FwPowerAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

public class FWPowerActivity extends BaseActivity implements TWDataThread.IDataProcess,ListViewPlus.ListViewPlusListener {

	private final int INIT_DATA = 1001;
	private final int LOAD_DATA = 1002;
	final int ADD_DATA = 1003;
	
	private LinearLayout order_notorder;
	private FwPowerAdapter adapter;
	/**
	 * onLoadMore compares the adapter's page number against this value; it is not assigned in this
	 * class, so it keeps its default of 0.
	 */
	int totalpages;			// 总页数
	// 空的点击监听
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, which is the point by which
		// window features must be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fwnl_activity);
		// initView must run first, because initListener and initData use the views it looks up.
		initView();
		initListener();
		initData();
	}
	
	EditText et_search;
	ImageView iv_other;
	private ListViewPlus listview;
	private void initView(){
		order_notorder =(LinearLayout)findViewById(R.id.order_notorder);
		iv_other = (ImageView)findViewById(R.id.iv_other);
		
		listview = (ListViewPlus) findViewById(R.id.listview);
		adapter = new FwPowerAdapter(this);
		listview.setAdapter(adapter);
		
	}
	private void initListener(){
		listview.setListViewPlusListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TWDataInfo data = (TWDataInfo) adapter.getItem(position - 1);
			}
		});
	}
	private String userid;
	private void initData(){
		iv_other.setVisibility(View.INVISIBLE);
		setTitle(R.string.fw_nl);
		showTitleBar(true);
		// The user id is read once here and reused by every later request.
		userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}
	
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams p) {
		// Every request shows the dialog, including refresh and load-more.
		showNewProjAlertDialog();
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();// 页面消失
		// Both list indicators are stopped whichever request finished, so neither is left
		// spinning, even on error.
		listview.onComplete();	//下来刷新返回
		listview.onLoadComplete();	//上拉刷新返回
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			int pra = params.Flag;
			// The loop body runs only once, because the break after the switch always leaves it.
			while (true) {
				switch (pra) {
				case INIT_DATA:
					TWDataInfo data = (TWDataInfo)params.Obj;
					if (data != null) {
						// The empty-state view is hidden only while the response is non-null; a
						// null response or a missing list shows it again.
						order_notorder.setVisibility(View.GONE);
						// 有没有内容
						ArrayList<TWDataInfo> alData = (ArrayList<TWDataInfo>) data.get("servicecatlist");// 组装数据
						if (alData != null) {
							adapter.setDatas(alData);
							adapter.notifyDataSetChanged();
							// The result size is passed to the list only on a full load, not on
							// load-more.
							listview.setResultSize(alData.size());
						}else{
							order_notorder.setVisibility(View.VISIBLE);
						}
					}else {
						order_notorder.setVisibility(View.VISIBLE);
					}
					break;
				case LOAD_DATA:
					TWDataInfo data_load = (TWDataInfo)params.Obj;
					if (data_load != null) {
						order_notorder.setVisibility(View.GONE);
						// 有没有内容
						ArrayList<TWDataInfo> alData = (ArrayList<TWDataInfo>) data_load.get("servicecatlist");// 组装数据
						if (alData != null) {
							// Load-more appends to the current rows, and a null response here
							// leaves the empty-state view unchanged.
							adapter.addDatas(alData);
							adapter.notifyDataSetChanged();
						}
					}
					break;
				}
				break;
			}
		}
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams p) {
		TWException err = null;
		int pra = p.Flag;
		while (true) {
			switch (pra) {
			case INIT_DATA:
				try {
					TWDataInfo data = new TWDataInfo();
					data.put("userid", userid);
					data.put("siteid", TWService.getInstance().getConfig().Site_Id);
					// issite is sent as its string form; the other config values are put as they
					// are.
					data.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
					data.put("company_info_id", TWService.getInstance().getConfig().ComPanyId);
					
					p.Obj = getService().getData("newapp/order/getservicecat.jhtml",data);
				} catch (TWException t) {
					err = t;
				}
				break;
			case LOAD_DATA:
				try {
					TWDataInfo data = new TWDataInfo();
					data.put("userid", userid);
					data.put("siteid", TWService.getInstance().getConfig().Site_Id);
					data.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
					data.put("company_info_id", TWService.getInstance().getConfig().ComPanyId);
					
					// Load-more sends exactly the same parameters as the first load, with no page
					// number.
					p.Obj = getService().getData("newapp/order/getservicecat.jhtml",data);	// 加载更多
				} catch (TWException t) {
					err = t;
				}
				break;
			}
			break;
		}
		return err;
	}

	/**
	 * Load-more is requested only while the adapter's page number is below totalpages; otherwise
	 * the load indicator is just stopped.
	 */
	@Override
	public void onLoadMore() {
		// 加载更多
		if (adapter.getPagNo() < totalpages) {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		} else {
			listview.onLoadComplete();
		}
	}

	/**
	 * Refresh reruns the first load, which replaces the rows through setDatas.
	 */
	@Override
	public void onRefresh() {
		// 刷新
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an ADD_DATA result with RESULT_OK reloads the list; other results are ignored.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case ADD_DATA:
				TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
				break;
			}
		}
	}
}
