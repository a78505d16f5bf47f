/*
 * Lists finish types from "/newapp/order/getcompanyfinishtype.jhtml" in a pull-to-refresh list and
 * returns the item the user taps. onCreate copies the intent's EXTRA_DATA into biz.objData and
 * starts the INIT_DATA process. TWDataThread then calls didProcessBegin, then doProcessing to
 * fetch the page, then didProcessFinish to update the list. Refresh and load-more run the same
 * flow with their own flags.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.tw.ixlaren.uiadpter.CLAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CLTypeActivity extends BaseActivity implements TWDataThread.IDataProcess,
		ListViewPlus.ListViewPlusListener {

	// 页面初使化
	final int INIT_DATA = 111;
	// 刷新
	final int REFERSH_DATA = 112;
	// 加载更多
	final int LOAD_DATA = 113;
	
	ListViewPlus plusView;
	CLAdapter adapter;
	
	TWBiz biz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_view3);
		
		initView();
		initData();
		initListener();
	}

	void initView() {
		setTitle(R.string.bill_txt17);
		showTitleBar(true);
		
		adapter = new CLAdapter(this, R.layout.item_gz2);
		
		plusView = (ListViewPlus) findViewById(R.id.listview);
		plusView.setAdapter(adapter);
	}
	
	void initData() {
		biz = TWDict.getWX();
		// The input holds its own entries, so clearing hm afterwards leaves biz.objData intact.
		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getSerializableExtra(EXTRA_DATA);
		TWDataInfo input = new TWDataInfo();
		input.putAll(hm);
		hm.clear();
		
		biz.objData = input;
		
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}
	
	void initListener() {
		plusView.setOnItemClickListener(onItemClick);
		plusView.setListViewPlusListener(this);
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,long arg3) {
			// Shifts the position down by one, so list row 1 maps to adapter item 0.
			callBack(postion - 1);
		}
	};
	
	public void callBack(int idx) {
		TWDataInfo info = (TWDataInfo) adapter.getItem(idx);

		Intent intent = new Intent();
		// The chosen TWDataInfo goes back under EXTRA_DATA with RESULT_OK.
		intent.putExtra(EXTRA_DATA, info);
		Log.e("callBack", ""+ info);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, REFERSH_DATA);
	}

	@Override
	public void onLoadMore() {
		TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		int flag = params.Flag;
		switch (flag) {
			case INIT_DATA:
			{
				// Only the first load shows the blocking loading dialog; refresh and load-more
				// rely on the list's own indicators.
				showNewProjAlertDialog();
			}
			break;
			case LOAD_DATA:
				break;
			}
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException error) {
		int flag = params.Flag;
		switch (flag) {
		case INIT_DATA:
			dismissNewProjAlertDialog();
			break;
		default:
			break;
		}	
		
		// Ends the refresh or load-more indicator even when the request failed.
		switch (flag) {
			case REFERSH_DATA:
				plusView.onComplete();
				break;
			case LOAD_DATA:
				plusView.onLoadComplete();
				break;
			default:
				break;
		}
		
		if (error != null) {
			UiUtil.getInstance().showException(this, error);
		} else {
			switch (flag) {
				case INIT_DATA:
				case REFERSH_DATA:
				{
					TWDataInfo info = (TWDataInfo) params.Obj;
					Log.e(TAG,""+ info);
					int size = 0;
					if (info != null) {
						
						// The first load and a refresh replace the adapter data; load-more appends.
						// A null response or list reports a size of 0.
						ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) info.get("datas");
						if (lists != null) {
							size = lists.size();
						}
						adapter.setData(lists);
						adapter.notifyDataSetChanged();
					}
					
					// The size tells the list how many rows the page returned.
					plusView.setResultSize(size);
				}
					break;
				case LOAD_DATA:
				{
					TWDataInfo info = (TWDataInfo) params.Obj;
					int size = 0;
					if (info != null) {
						
						ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) info.get("datas");
						if (lists != null) {
							size = lists.size();
						}
						// Load-more appends the page to the rows already in the adapter.
						adapter.addData(lists);
						adapter.notifyDataSetChanged();
					}
					
					plusView.setResultSize(size);
				}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		
		int flag = params.Flag;
		switch (flag) {
			case INIT_DATA:
			case REFERSH_DATA:
			{
				try {
					// Runs on the data thread. Each request merges the caller's filter fields with
					// paging from adapter.firstNo(), so the first page is reloaded. userid comes
					// from getService, while siteid and companyid come from the default TWService
					// instance.
					TWDataInfo input = new TWDataInfo();
					TWDataInfo info1 =  (TWDataInfo)biz.objData;
					input.putAll(info1);
					input.putAll(TWUtil.getPageInfo(adapter.firstNo()));
					
					input.put("userid", getService().getConfig().UserId);
					input.put("siteid", TWService.getInstance().getConfig().Site_Id);
					input.put("companyid",TWService.getInstance().getConfig().ComPanyId);
					// The response is stored in params.Obj for didProcessFinish to read. Any
					// TWException is returned rather than thrown, so it reaches didProcessFinish
					// as its error.
					params.Obj = getService().getData("/newapp/order/getcompanyfinishtype.jhtml", input);
					return null;
				} catch (TWException e) {
					return e;
				}
			}
			case LOAD_DATA:
			{
				try {
					TWDataInfo input = new TWDataInfo();
					TWDataInfo info1 =  (TWDataInfo)biz.objData;
					input.putAll(info1);
					// Load-more asks for adapter.nextPageNo() and otherwise builds the same input
					// as a refresh.
					input.putAll(TWUtil.getPageInfo(adapter.nextPageNo()));
					
					input.put("userid", getService().getConfig().UserId);
					input.put("siteid", TWService.getInstance().getConfig().Site_Id);
					input.put("companyid",TWService.getInstance().getConfig().ComPanyId);
					params.Obj = getService().getData("/newapp/order/getcompanyfinishtype.jhtml", input);
					return null;
				} catch (TWException e) {
					return e;
				}
			}
			default:
				break;
			}
		
		// Unknown flags produce no result and no error.
		return null;
	}

}
