/*
 * Lets the user pick an area in three levels (province, then city, then address) from lists
 * fetched through a background data thread, and returns the picks to the calling activity. Each
 * level is loaded by queuing a flag on TWDataThread. doProcessing builds and sends the request off
 * the UI thread, and didProcessFinish feeds the rows into the one shared adapter. The tag on
 * lastBt records which level the list shows, so an item click stores the row in info1, info2 or
 * info3 and moves on to the next level. callBack packs the result and finishes after a third-level
 * pick, after an empty first page, or on back.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.ChangeAddrAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class ChangeAddrActivity extends BaseActivity implements TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener{

	/**
	 * Flags for the first page of each level: 1 is province, 2 is city, 3 is address. Only these
	 * three open and close the progress dialog.
	 */
	private final int INIT_DATA1 = 301;
	private final int INIT_DATA2 = 302;
	private final int INIT_DATA3 = 303;

	/**
	 * Each REFRESH flag builds the same request as its INIT flag and is handled the same way when
	 * done, but shows no dialog.
	 */
	private final int REFRESH_DATA1 = 305;
	private final int REFRESH_DATA2 = 306;
	private final int REFRESH_DATA3 = 307;

	/**
	 * LOAD flags ask for the adapter's next page number instead of the first page of ten, and
	 * their rows go through setData rather than addData.
	 */
	private final int LOAD_DATA1 = 309;
	private final int LOAD_DATA2 = 310;
	private final int LOAD_DATA3 = 311;
	
	/**
	 * First visible list position saved for each level when the user leaves it. mIndex holds the
	 * one to restore once the adapter is re-attached.
	 */
	private int index1;
	private int index2;
	private int index3;
	
	private int mIndex;
	/**
	 * Never shown in the layout. Only its tag "1", "2" or "3" is read, to mark the current level.
	 */
	private View lastBt;
	
	ImageView iv_back;
	LinearLayout notOrser;
	
	TextView addr_province;
	TextView addr_city;
	TextView addr_addr;
	ListView addr_list;
	ChangeAddrAdapter mAdapter;
	
	/**
	 * info holds the incoming intent map and later any object mAdapter posts through mHandler.
	 * info1 to info3 hold the row chosen at each level.
	 */
	TWDataInfo info;
	TWDataInfo info1 = new TWDataInfo();
	TWDataInfo info2 = new TWDataInfo();
	TWDataInfo info3 = new TWDataInfo();
	
	String provinceID;
	String cityID;
	String addrID;
	
	public String userid;
	/**
	 * When true, callBack returns the picked ids and names; when false, it returns only the "fla"
	 * entry.
	 */
	boolean flag =false;
	
	private int totalpages;
	private int page;
	TWBiz biz;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_addr_view);
		setTitle(R.string.devliv_tx2);
		showTitleBar(true);
		
		try {
			// If reading the config fails, the trace is printed and userid stays null for every
			// request.
			userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		initData();
		initListener();
	}
	
	private void initListener() {
		addr_province.setOnClickListener(onClick);
		addr_list.setOnItemClickListener(onItemClick);
		iv_back.setOnClickListener(onClick);
	}

	/**
	 * The "cpc_str" extra has six keys, an area id and a name for each level, when flag is set, or
	 * only "fla" = false otherwise. The four data holders are cleared after the map is filled.
	 */
	public void callBack(){
		HashMap<String, Object> hm =new HashMap<String, Object>();
		if(flag){
			hm.put("province_area_id", info1.getString("area_id"));
			hm.put("province_area_name", info1.getString("area_name"));
			hm.put("city_area_id",info2.getString("area_id"));
			hm.put("city_area_name",info2.getString("area_name"));
			hm.put("addr_area_id",info3.getString("area_id"));
			hm.put("addr_area_name",info3.getString("area_name"));
		}else{
			hm.put("fla", flag);
		}
		Intent intent = new Intent();
		intent .putExtra("cpc_str", hm);
		setResult(RESULT_OK, intent);
		
		info.clear();
		info1.clear();
		info2.clear();
		info3.clear();
		
		finish();
	}
	
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		notOrser =(LinearLayout)findViewById(R.id.order_notorder);
		addr_province =(TextView)findViewById(R.id.addr_province);
		addr_city =(TextView)findViewById(R.id.addr_city);
		addr_addr =(TextView)findViewById(R.id.addr_addr);
		addr_list =(ListView)findViewById(R.id.addr_list);
		addr_list.setVisibility(View.VISIBLE);
		
		mAdapter=new ChangeAddrAdapter(this, mHandler);
		addr_list.setAdapter(mAdapter);
		
		// Starts at level 1, matching the province load that initData queues when no start level
		// is given.
		lastBt = new View(this);
		lastBt.setTag("1");
	}
	/**
	 * Queues the level load, sets the level tag and restore position, then highlights this tab
	 * with list_background text while the other tabs use title_bg. chCity and chaddr follow the
	 * same steps.
	 */
	public void chProvince(){
		TWDataThread.defaultDataThread().runProcess(this,INIT_DATA1);
		lastBt.setTag("1");
		mIndex=index1;
		addr_province.setBackgroundResource(R.drawable.sp_addr_beng_select);
		addr_city.setBackgroundResource(R.drawable.sp_addr_middle);
		addr_addr.setBackgroundResource(R.drawable.sp_addr_middle);
		
		addr_province.setTextColor(addr_province.getResources().getColor(R.color.list_background));
		addr_city.setTextColor(addr_city.getResources().getColor(R.color.title_bg));
		addr_addr.setTextColor(addr_addr.getResources().getColor(R.color.title_bg));
	}
	
	public void chCity(){
		TWDataThread.defaultDataThread().runProcess(this,INIT_DATA2);
		lastBt.setTag("2");
		mIndex=index2;
		addr_province.setText(info1.getString("area_name"));
		addr_province.setBackgroundResource(R.drawable.sp_addr_beng);
		addr_city.setBackgroundResource(R.drawable.sp_addr_middle_select);
		addr_addr.setBackgroundResource(R.drawable.sp_addr_end);
		
		addr_province.setTextColor(addr_province.getResources().getColor(R.color.title_bg));
		addr_city.setTextColor(addr_city.getResources().getColor(R.color.list_background));
		addr_addr.setTextColor(addr_addr.getResources().getColor(R.color.title_bg));
	}

	/**
	 * The city tab gets its click listener only here, so it becomes usable once a city list has
	 * been reached.
	 */
	public void chaddr(){
		TWDataThread.defaultDataThread().runProcess(this,INIT_DATA3);
		lastBt.setTag("3");
		mIndex=index3;
		addr_city.setOnClickListener(onClick);
		addr_city.setText(info2.getString("area_name"));
		addr_province.setBackgroundResource(R.drawable.sp_addr_beng);
		addr_city.setBackgroundResource(R.drawable.sp_addr_middle);
		addr_addr.setBackgroundResource(R.drawable.sp_addr_end_select);
		
		addr_province.setTextColor(addr_province.getResources().getColor(R.color.title_bg));
		addr_city.setTextColor(addr_city.getResources().getColor(R.color.title_bg));
		addr_addr.setTextColor(addr_addr.getResources().getColor(R.color.list_background));
	}
	/**
	 * The "cpc_str" map from the caller picks the start level. With fla "1", its area_id is the
	 * province and the city list loads. With fla "2", its area_id is the city and the address list
	 * loads. An empty map loads provinces, and any other fla value loads nothing.
	 */
	private void initData(){
		info =new TWDataInfo();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm =(HashMap<String, Object>) getIntent().getSerializableExtra("cpc_str");
		
		if(hm.size()!=0){
			info.putAll(hm);
			if(info.getString("fla").equals("1")){
				provinceID=info.getString("area_id");
				chCity();
			}else if(info.getString("fla").equals("2")){
				cityID=info.getString("area_id");
				chaddr();
			}
		}else{
			TWDataThread.defaultDataThread().runProcess(this,INIT_DATA1);
		}
	}
	
	/**
	 * didProcessFinish dismisses the dialog for the same three flags.
	 */
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		if (params.Flag == INIT_DATA1 || params.Flag ==INIT_DATA2 || params.Flag==INIT_DATA3
				) {
			showNewProjAlertDialog();
		}
	}

	/**
	 * Runs on the data thread. Every request sends userid, plus flag and cxstat both set to the
	 * level number. Levels 2 and 3 also send the parent area_id. The response goes into params.Obj
	 * for didProcessFinish, and a TWException is returned instead of thrown.
	 */
	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWException err = null;
		biz = TWDict.SelectProvinceList();
		TWDataInfo info = (TWDataInfo) params.Obj;
		try {
			switch (params.Flag) {
			case INIT_DATA1:
			case REFRESH_DATA1:
			{
				TWDataInfo info1 = new TWDataInfo();
				info1.put("userid", userid);
				info1.put("flag",1);
				info1.put("cxstat",1);
				// First page, ten rows per page, using the adapter's first page number.
				info1.putAll(TWUtil.getPageInfo(10, mAdapter.fristPagNo() ) );
				params.Obj = getService().getData(biz.Method, info1);
				break;
			}
			case INIT_DATA2:
			case REFRESH_DATA2:
			{
				TWDataInfo info1 = new TWDataInfo();
				info1.put("userid", userid);
				info1.put("area_id", provinceID);
				info1.put("flag",2);
				info1.put("cxstat",2);
				info1.putAll(TWUtil.getPageInfo(10, mAdapter.fristPagNo() ) );
				params.Obj = getService().getData(biz.Method, info1);
				break;
			}
			case INIT_DATA3:
			case REFRESH_DATA3:
			{
				TWDataInfo info1 = new TWDataInfo();
				info1.put("userid", userid);
				info1.put("area_id", cityID);
				info1.put("flag",3);
				info1.put("cxstat",3);
				info1.putAll(TWUtil.getPageInfo(10, mAdapter.fristPagNo() ) );
				params.Obj = getService().getData(biz.Method, info1);
				break;
			}
			case LOAD_DATA1:
			{
				TWDataInfo info1 = new TWDataInfo();
				info1.put("userid", userid);
				info1.put("flag",1);
				info1.put("cxstat",1);
				// The next page number alone; the page size comes from that overload of
				// getPageInfo.
				info1.putAll(TWUtil.getPageInfo(mAdapter.nextPageNo() ) );
				params.Obj = getService().getData(biz.Method, info1);
				break;
			}
			case LOAD_DATA2:
			{
				TWDataInfo info1 = new TWDataInfo();
				info1.put("userid", userid);
				info1.put("area_id", provinceID);
				info1.put("flag",2);
				info1.put("cxstat",2);
				info1.putAll(TWUtil.getPageInfo(mAdapter.nextPageNo() ) );
				params.Obj = getService().getData(biz.Method, info1);
				break;
			}
			case LOAD_DATA3:
			{
				TWDataInfo info1 = new TWDataInfo();
				info1.put("userid", userid);
				info1.put("area_id", cityID);
				info1.put("flag",3);
				info1.put("cxstat",3);
				info1.putAll(TWUtil.getPageInfo(mAdapter.nextPageNo() ) );
				params.Obj = getService().getData(biz.Method, info1);
				break;
			}
			}
		} catch (TWException e) {
			err = e;
		}
		return err;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		if (params.Flag == INIT_DATA1 || params.Flag ==INIT_DATA2 || params.Flag==INIT_DATA3
				) {
			dismissNewProjAlertDialog();
		}
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		}else {
			TWDataInfo info =(TWDataInfo)params.Obj;
			ArrayList<TWDataInfo> infos;
			int i = 0;
			switch (params.Flag){
			case INIT_DATA1:
			case INIT_DATA2:
			case INIT_DATA3:
			case REFRESH_DATA1:
			case REFRESH_DATA2:
			case REFRESH_DATA3:
				if(info!=null){
					// Rows arrive under "datas". i stays 0 when the response or the list is null.
					infos= (ArrayList<TWDataInfo>) info.get("datas");
					if(infos!=null){
						i=infos.size();
					}
					mAdapter.addData(infos);
					mAdapter.notifyDataSetChanged();
					info.clear();
				}
				
				// nothing more to choose at this level: return the selection
				if(i==0){
					// An empty first page at any level ends the selection. For example, a city
					// whose address request returns no rows closes the screen with info3 as it
					// was.
					flag=true;
					callBack();
				}
				break;
			case LOAD_DATA1:
			case LOAD_DATA2:
			case LOAD_DATA3:
				if(info!=null){
					infos= (ArrayList<TWDataInfo>) info.get("datas");
					if(infos!=null){
						i=infos.size();
					}
					mAdapter.setData(infos);
					mAdapter.notifyDataSetChanged();
					info.clear();
				}
				break;	
			}
		}
	}
	
	
	/**
	 * The adapter is built with this handler. Each message stores its obj into info, and no
	 * message code gets its own handling.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
				info =(TWDataInfo)msg.obj;
			switch(msg.what){
			
			}
		}
	};

	/**
	 * Saves the scroll position of the level being left, keeps the tapped row as that level's
	 * pick, and opens the next level. A pick at level 3 sets flag and returns the result.
	 */
	AdapterView.OnItemClickListener onItemClick =new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
				long _id) {
			if(lastBt.getTag().equals("1")){
				index1=addr_list.getFirstVisiblePosition();
				info1=(TWDataInfo) mAdapter.getItem(postion);
				provinceID=info1.getString("area_id");
				chCity();
			}else if(lastBt.getTag().equals("2")){
				index2=addr_list.getFirstVisiblePosition();
				info2=(TWDataInfo) mAdapter.getItem(postion);
				cityID=info2.getString("area_id");
				chaddr();
			}else if(lastBt.getTag().equals("3")){
				index3=addr_list.getFirstVisiblePosition();
				info3=(TWDataInfo) mAdapter.getItem(postion);
				addr_addr.setText(info3.getString("area_name"));
				flag=true;
				callBack();
			}
			// Re-attaching resets the list, so setSelection jumps to mIndex, which the chX call
			// just set to the saved position of the level now shown. For example, returning to
			// provinces after leaving at row 12 shows row 12 first.
			addr_list.setAdapter(mAdapter);
			addr_list.setSelection(mIndex);
		}
	};
	
	View.OnClickListener onClick =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Before switching tabs, the scroll position of the level being left is kept.
			if (lastBt.getTag().equals("1")) {//判断请求数据状态
				index1 = addr_list.getFirstVisiblePosition();//记录省的下标
			}else if(lastBt.getTag().equals("2")){
				index2 = addr_list.getFirstVisiblePosition();//记录市的下标
			}else if(lastBt.getTag().equals("3")){
				index3=addr_list.getFirstVisiblePosition();//记录地址的下标
			}
			int _id = v.getId();
			// Going back to provinces drops the city and address picks, resets both labels and
			// makes those tabs unclickable before the province list reloads.
			if (_id == R.id.addr_province) {
				if(info2 !=null || info2!=null && info3!=null){
					info2.clear();
					info3.clear();
					addr_province.setText(R.string.area_province);
					addr_city.setText(R.string.area_city);
					addr_city.setClickable(false);
					addr_addr.setClickable(false);
				}
				chProvince();
			} else if (_id == R.id.addr_city) {
				// Going back to cities drops only the address pick.
				if(info3!=null){
					addr_city.setText(R.string.area_city);
					info3.clear();
				}
				chCity();
			} else if (_id == R.id.addr_addr) {
				chaddr();
			} else if (_id == R.id.iv_back) {
				// Back returns a result with flag false, so the caller receives only "fla".
				flag=false;
				callBack();
			}
			
			addr_list.setAdapter(mAdapter);
			addr_list.setSelection(mIndex);
		}
	};
	

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Both ListViewPlus callbacks do nothing in this class.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
}
