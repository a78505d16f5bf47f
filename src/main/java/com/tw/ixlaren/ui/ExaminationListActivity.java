/*
 * Lets the user pick test categories and request a paper generated from them. onCreate loads the
 * category list once through TWDataThread with INIT_DATA, which pull-to-refresh repeats. Row taps
 * pass the row index to the adapter's setMultipleChoice. The generate button sends
 * adapter.getChooseData() with the user, company and site settings to the paper-creation endpoint.
 * On success the response goes to InstructionsActivity and this screen finishes. Load-more does no
 * paging: onLoadMore only closes the indicator.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.ExaminationListAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

/**
 * 考试分类列表
 */
public class ExaminationListActivity  extends BaseActivity implements TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener{
	ListViewPlus listView;
	ExaminationListAdapter adapter;
	ArrayList<TWDataInfo> infos;
	/**
	 * Flags only need to be distinct within this class; doProcessing and didProcessFinish switch
	 * on them to tell the requests apart.
	 */
	final int INIT_DATA =1,LOAD_DATA=3,GENERATING_TEST = 4;
	/**
	 * Empty-state view, shown when the category list comes back with no entries.
	 */
	LinearLayout notFind;
	private int totalpages;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examination_list_activity);
		initView();
		initData();
		initListener();
	}
	
	void initView(){
		setTitle(R.string.examination_type_title);
		showTitleBar(true);
		notFind = (LinearLayout)findViewById(R.id.friend_notfind);
		listView = (ListViewPlus)findViewById(R.id.country_lvcountry);
		adapter = new ExaminationListAdapter(this,R.layout.examination_list_item);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 回调
	 */
	public void callBack() {
		ArrayList<TWDataInfo> _infos = new ArrayList<TWDataInfo>();
		TWDataInfo item = new TWDataInfo();
		Intent intent = new Intent();
		intent.putExtra("cpc_str", item);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	void initData(){
		TWDataThread.defaultDataThread().runProcess(this,INIT_DATA);
	}
	
	void initListener(){
		listView.setListViewPlusListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are one ahead of the adapter's data, so position 1 selects the first
				// category.
				adapter.setMultipleChoice(position-1);
			}
		});
		findViewById(R.id.layout_generating_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whatever categories are chosen at the moment of the tap are read inside
				// doProcessing for this request.
				TWDataThread.defaultDataThread().runProcess(ExaminationListActivity.this, GENERATING_TEST);
			}
		});
	}
	
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo info = new TWDataInfo();
		
		try {
			switch (params.Flag) {
			case INIT_DATA:
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("issite", TWService.getInstance().getConfig().Is_Site);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				info.put("siteid", TWService.getInstance().getConfig().Site_Id);
				params.Obj =getService().getData("newapp/order/gettestitemcat.jhtml",info);
				break;
			case GENERATING_TEST:
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("issite", TWService.getInstance().getConfig().Is_Site);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				info.put("siteid", TWService.getInstance().getConfig().Site_Id);
				// The current selection is read from the adapter and sent as itemcatlist.
				info.put("itemcatlist", adapter.getChooseData());
				params.Obj =getService().getData("newapp/order/createtestpaper.jhtml",info);
				break;
			}
		} catch (TWException e) {
			return e;
		}
		
		return null;
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		listView.onComplete();
		listView.onLoadComplete();
		
		if(err != null){
			UiUtil.getInstance().showException(this, err);
		}else{
			int size = 0;
			TWDataInfo info = (TWDataInfo) params.Obj;
			ArrayList<TWDataInfo> alist = new ArrayList<TWDataInfo>();
			
			switch (params.Flag) {
			case INIT_DATA:
				if(info != null){
					// If itemcatlist is absent, alist is null, size stays 0 and the empty-state
					// view is shown.
					alist = (ArrayList<TWDataInfo>) info.get("itemcatlist");
					// Without braces, only the size assignment is guarded; setData and the lines
					// after it run either way.
					if(alist!=null)
					size = alist.size();
					adapter.setData(alist);
					listView.setResultSize(size);
					if(size == 0){
						notFind.setVisibility(View.VISIBLE);
					}
					else {
						notFind.setVisibility(View.GONE);
					}
				}
				break;
			case LOAD_DATA:
				TWDataInfo _tinfo = (TWDataInfo) params.Obj;
				size = 0;
				if(_tinfo != null){
					alist = (ArrayList<TWDataInfo>) _tinfo.get("itemcatlist");
					if(alist != null){
						size =alist.size();
					}
					adapter.setData(alist);
					adapter.notifyDataSetChanged();
					_tinfo.clear();
				}
				
				listView.setResultSize(size);
				if(size == 0){
					notFind.setVisibility(View.VISIBLE);
				}
				else {
					notFind.setVisibility(View.GONE);
				}
				break;
			case GENERATING_TEST:
				// A null response does nothing, leaving the user on the picker.
				if (info != null){
					Intent it=new Intent(this,InstructionsActivity.class);
					it.putExtra("TWDataInfo", info);
					startActivityForResult(it, 133);
					// Finishing right after starting the next screen takes the picker off the back
					// stack, so back from InstructionsActivity skips it.
					finish();
				}
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	@Override
	public void onLoadMore() {
		// Categories arrive in a single response, so load-more only closes its indicator.
		listView.onLoadComplete();
	}
}
