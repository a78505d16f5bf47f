/*
 * Lists the current user's site engineers in pages, filtered by a three-tab selector, and opens
 * MyAddEngineerActivity to add or edit one. Tab clicks, pull-to-refresh and OK results from the
 * editor all go through intiData, which runs INIT_DATA on the shared TWDataThread. doProcessing
 * posts the user id, page info and, for the two filter tabs, engineer_stat to a fixed page
 * endpoint; didProcessFinish then loads the rows into MyEngineerAdapter and toggles notfind.
 * statue records the chosen tab and engineer_stat the value sent with it, and both must be set
 * before intiData runs.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.uiadpter.MyEngineerAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

public class MyEngineerListActivity1 extends BaseActivity implements TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener {
	
	/**
	 * GET_DATA is the adapter's row-click message. REFISH_DATA is used only as the editor's
	 * request code, never as a processing flag.
	 */
	public static final int GET_DATA = 0;
	final int INIT_DATA = 100;
	final int LOAD_DATA = 101;
	final int REFISH_DATA  = 102;
	private TextView tv_engineer_all,tv_engineer_state,tv_engineer_stop;
	private View v_engineer_all,v_engineer_state,v_engineer_stop;
	private TextView engineer_add;
	private LinearLayout notfind;
	private ListViewPlus engineer_list;
	private MyEngineerAdapter adapter;
	/**
	 * Set from each INIT_DATA response; onLoadMore stops paging when the adapter's page number
	 * equals it.
	 */
	private int totalpages;
	
	/**
	 * 0 is the "all" tab, and 1 and 2 are the two filter tabs; engineer_stat is sent only while
	 * statue is 1 or 2.
	 */
	int statue;
	int engineer_stat;//0可用  1停用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_engineer_list_view);
		initView();
		// initView must run first, because doProcessing reads page numbers from adapter.
		intiData();
		initListener();
	}

	private void initView(){
		setTitle(R.string.server_engineer1);
		engineer_add = (TextView) findViewById(R.id.tv_other);
		engineer_add.setText(getResources().getString(R.string.server_add));
		engineer_add.setVisibility(View.VISIBLE);
		showTitleBar(true);
		tv_engineer_all = (TextView) findViewById(R.id.tv_engineer_all);
		v_engineer_all = findViewById(R.id.v_engineer_all);
		
		tv_engineer_state = (TextView) findViewById(R.id.tv_engineer_state);
		v_engineer_state = findViewById(R.id.v_engineer_state);
		
		tv_engineer_stop = (TextView) findViewById(R.id.tv_engineer_stop);
		v_engineer_stop = findViewById(R.id.v_engineer_stop);
		
		engineer_list =(ListViewPlus) findViewById(R.id.engineer_list);
		notfind = (LinearLayout) findViewById(R.id.notfind);
		
	
		adapter = new MyEngineerAdapter(R.layout.my_engineer_view,this,handler);
		engineer_list.setAdapter(adapter);
	}
	
	private void initListener(){
		engineer_add.setOnClickListener(onClick);
		tv_engineer_all.setOnClickListener(onClick);
		tv_engineer_state.setOnClickListener(onClick);
		tv_engineer_stop.setOnClickListener(onClick);
		engineer_list.setListViewPlusListener(this);
	}
	
	private void intiData(){
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_DATA:
				int position = Integer.parseInt(msg.obj.toString());
				TWDataInfo infos = (TWDataInfo) adapter.getItem(position);
				Intent intent = new Intent(MyEngineerListActivity1.this, MyAddEngineerActivity.class);
				// is_edit 1 is written into the adapter's own row object before that object goes
				// out as "cpc_str"; the add button sends a new TWDataInfo with is_edit 0 instead.
				infos.put("is_edit", 1);
				intent.putExtra("cpc_str", infos);
				startActivityForResult(intent, REFISH_DATA);
				break;	
				
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Refresh reuses INIT_DATA, so the first page is fetched again with the current tab's
		// filter.
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}


	@Override
	public void onLoadMore() {
		// Example: with totalpages 4 and the adapter on page 4, the footer is closed and no
		// request is made.
		if(adapter.getPagNo() == totalpages){
			engineer_list.onLoadComplete();
		}else {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo dataInfo = new TWDataInfo();
		try {
			switch(params.Flag){
			case INIT_DATA:
				dataInfo.put("userid", getService().getConfig().UserId);
				dataInfo.putAll(TWUtil.getPageInfo(10,adapter.getFristPageNo()));
				// statue 1 sends engineer_stat 0 and statue 2 sends 1; with statue 0 the request
				// carries no engineer_stat at all.
				if(statue == 1 || statue == 2){
					dataInfo.put("engineer_stat", engineer_stat);
				}
				params.Obj = getService().getData("/m/member/site_engineer/page.jhtml", dataInfo);
				break;
			case LOAD_DATA:
				dataInfo.put("userid", getService().getConfig().UserId);
				dataInfo.putAll(TWUtil.getPageInfo(10,adapter.getNextPageNo()));
				if(statue == 1 || statue == 2){
					dataInfo.put("engineer_stat", engineer_stat);
				}
				params.Obj = getService().getData("/m/member/site_engineer/page.jhtml", dataInfo);
				break;
			}
		} catch (TWException e) {
			e.printStackTrace();
			return e;
		}
		// Errors are printed and returned, so didProcessFinish shows them instead of notfind.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		engineer_list.onComplete();
		engineer_list.onLoadComplete();
		if(err != null){
			UiUtil.getInstance().showException(this, err);
		}else {
			int size = 0;
			TWDataInfo info = (TWDataInfo) params.Obj;
			switch(params.Flag){
			case INIT_DATA:
				if(info != null){
					ArrayList<TWDataInfo> alist = (ArrayList<TWDataInfo>) info.get("engineer_list");
					// notfind is hidden as soon as a response arrives and shown again only when
					// that page held no rows.
					notfind.setVisibility(View.GONE);
					if(alist != null){
						size = alist.size();
					}
					adapter.addData(alist);
					adapter.notifyDataSetChanged();
					totalpages = info.getInt("totalpages");
					info.clear();
				}
				engineer_list.setResultSize(size);
				if(size == 0){
					notfind.setVisibility(View.VISIBLE);
				}
				break;
			case LOAD_DATA:
				ArrayList<TWDataInfo> alist1;
				TWDataInfo info1 = (TWDataInfo) params.Obj;
				size = 0;
				if(info1 != null){
					notfind.setVisibility(View.GONE);
					alist1 = (ArrayList<TWDataInfo>) info1.get("engineer_list");
					if(alist1 != null){
						size = alist1.size();
					}
					adapter.setData(alist1);
					adapter.notifyDataSetChanged();
					info1.clear();
				}
				engineer_list.setResultSize(size);
				// The empty view follows the adapter's full count, so an empty extra page leaves
				// the earlier rows visible.
				if(adapter.getCount() == 0){
					notfind.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.tv_other){
				TWDataInfo infos = new TWDataInfo();
				Intent  intent= new Intent(MyEngineerListActivity1.this, MyAddEngineerActivity.class);
				infos.put("is_edit", 0);
				intent.putExtra("cpc_str", infos);
				startActivityForResult(intent, REFISH_DATA);
			}else if (v.getId() == R.id.tv_engineer_all) {
				// Each tab shows its own underline view and #248BF4 text, sets the others to
				// #444444, and reloads from the first page with the new filter.
				statue = 0;
				v_engineer_all.setVisibility(View.VISIBLE);
				v_engineer_state.setVisibility(View.GONE);
				v_engineer_stop.setVisibility(View.GONE);
				
				tv_engineer_all.setTextColor(Color.parseColor("#248BF4"));
				tv_engineer_state.setTextColor(Color.parseColor("#444444"));
				tv_engineer_stop.setTextColor(Color.parseColor("#444444"));
				intiData();
			}else if (v.getId() == R.id.tv_engineer_state) {
				statue = 1;
				engineer_stat = 0;
				v_engineer_all.setVisibility(View.GONE);
				v_engineer_state.setVisibility(View.VISIBLE);
				v_engineer_stop.setVisibility(View.GONE);
				
				tv_engineer_all.setTextColor(Color.parseColor("#444444"));
				tv_engineer_state.setTextColor(Color.parseColor("#248BF4"));
				tv_engineer_stop.setTextColor(Color.parseColor("#444444"));
				intiData();	
			}else if (v.getId() == R.id.tv_engineer_stop) {
				statue = 2;
				engineer_stat = 1;
				v_engineer_all.setVisibility(View.GONE);
				v_engineer_state.setVisibility(View.GONE);
				v_engineer_stop.setVisibility(View.VISIBLE);
				
				tv_engineer_all.setTextColor(Color.parseColor("#444444"));
				tv_engineer_state.setTextColor(Color.parseColor("#444444"));
				tv_engineer_stop.setTextColor(Color.parseColor("#248BF4"));
				intiData();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Non-OK results are passed to super and trigger no reload; an OK result under REFISH_DATA
		// reloads the first page.
		if(Activity.RESULT_OK != resultCode) {
			super.onActivityResult(requestCode, resultCode, data);
            return;
		}
		switch(requestCode)
		{
			case REFISH_DATA:
				intiData();
				break;
		}
	}
}
