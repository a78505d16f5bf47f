/*
 * Edits an order's fault details: fault phenomenon, fault reason, repair step and service type,
 * each chosen in a picker opened for result. Starting values come from the "cpc_data" map and are
 * copied into twSaveData. onActivityResult writes each chosen id and name into twSaveData and onto
 * the matching label. The pickers follow an order: a reason needs a phenomenon, and a service type
 * needs a repair step. Choosing a new phenomenon clears the stored reason id. The accomplish
 * button checks all four ids and returns twSaveData under "cpc_str".
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.util.HashMap;

/**
 * 故障信息
 */
public class FaultInfoActivity extends BaseActivity {
	
	/**
	 * Request codes for the four pickers; onActivityResult uses them to decide which field a
	 * returned row fills.
	 */
	protected static final int OPEN_SEARCH_GZ = 101;
	protected static final int OPEN_SEARCH_GZ_S = 102;
	protected static final int OPEN_SEARCH_WX = 103;
	protected static final int OPEN_SEARCH_FWLX = 104;
	
	private TextView tv_gzxx,tv_gzyy,tv_wxcs,tv_type_s,tv_other;
	/**
	 * When this is 0, the service-type field is disabled, so its click listener never fires and
	 * the type can only come from the repair step.
	 */
	private int companyfixmode;
	String parentfaultid,parentfaultname,faultid,faultname,stepid,stepname,servicetypename;
	private String servicetypeid;
	private String orderid;
	/**
	 * Working copy of the selection; the pickers update it and the accomplish button validates and
	 * returns it.
	 */
	TWDataInfo twSaveData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_info);
		initView();
		initData();
		initListener();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setVisibility(View.VISIBLE);
		tv_other.setText(R.string.accomplish);
		setTitle(R.string.fault_info);
		showTitleBar(true);
		tv_gzxx = (TextView)findViewById(R.id.tv_gzxx);
		tv_gzyy = (TextView)findViewById(R.id.tv_gzyy);
		tv_wxcs = (TextView)findViewById(R.id.tv_wxcs);
		tv_type_s = (TextView)findViewById(R.id.tv_type_s);
		
	}
	/* 
	 * 初始化数据
	 */
	private void initData() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getSerializableExtra("cpc_data");
		twSaveData = new TWDataInfo();
		TWDataInfo item = new TWDataInfo();
		item.putAll(hm);
		twSaveData.putAll(item);	// 这里是创建的一个新对象,不影响上级界面存储的数据
		// The intent's map is cleared only after its entries are copied into item and twSaveData.
		hm.clear();
		
		orderid = item.getString("orderid");
		servicetypeid = item.getString("servicetypeid");	// 服务类型id
		parentfaultid = item.getString("parentfaultid");
		companyfixmode = item.getInt("companyfixmode");
		// Disabling the view also blocks its click handler, so the service-type picker can only be
		// opened when companyfixmode is nonzero.
		if(companyfixmode == 0){
			tv_type_s.setEnabled(false);	// true为可点击,false为不可点击
		}else{
			tv_type_s.setEnabled(true);
		}
		// Labels are filled only for names present in the incoming map; ids are read whether
		// present or not.
		if (item.containsKey("parentfaultname")) {
			parentfaultname = item.getString("parentfaultname");
			tv_gzxx.setText(parentfaultname);
		}
		faultid = item.getString("faultid");
		if (item.containsKey("faultname")) {
			faultname = item.getString("faultname");
			tv_gzyy.setText(faultname);
		}
		stepid = item.getString("stepid");
		if (item.containsKey("stepname")) {
			stepname = item.getString("stepname");
			tv_wxcs.setText(stepname);
		}
		if (item.containsKey("servicetypename")) {
			servicetypename = item.getString("servicetypename");
			tv_type_s.setText(servicetypename);
		}
	}
	/**
	 * 监听
	 */
	private void initListener() {
		tv_gzxx.setOnClickListener(onclick);
		tv_gzyy.setOnClickListener(onclick);
		tv_wxcs.setOnClickListener(onclick);
		tv_other.setOnClickListener(onclick);
		tv_type_s.setOnClickListener(onclick);
	}
	
	View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.tv_gzxx) {
				// 故障现象
				Intent intent = new Intent(FaultInfoActivity.this, GZSearchActivity.class);
				TWDataInfo twd = new TWDataInfo();
				twd.put("orderid", orderid);
				// The phenomenon picker gets the order id and is_gz 0; the reason picker below
				// gets the same plus "superid" set to the chosen phenomenon id.
				twd.put("is_gz", 0);
				intent.putExtra("cpc_data", twd);
				startActivityForResult(intent, OPEN_SEARCH_GZ);
				
			}else if (v.getId()==R.id.tv_gzyy) {
				// A reason can be picked only after a phenomenon; an empty parentfaultid shows
				// bill_txt instead.
				if(twSaveData.getString("parentfaultid").length() == 0){
					Toast.makeText(FaultInfoActivity.this, R.string.bill_txt, Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent(FaultInfoActivity.this, GZSearchActivity.class);
					// 故障原因
					TWDataInfo twd = new TWDataInfo();
					twd.put("orderid", orderid);
					twd.put("superid", twSaveData.getString("parentfaultid"));
					twd.put("is_gz", 0);
					intent.putExtra("cpc_data", twd);
					startActivityForResult(intent, OPEN_SEARCH_GZ_S);
				}
			}else if (v.getId()==R.id.tv_wxcs) {
				// 维修措施
				Intent intent = new Intent(FaultInfoActivity.this, WXSearchActivity.class);
				TWDataInfo twd = new TWDataInfo();
				twd.put("orderid", orderid);
				// The repair-step picker receives the service type id loaded from the incoming
				// data, not one chosen later on this screen.
				twd.put("servicetypeid", servicetypeid);
				intent.putExtra("cpc_data", twd);
				startActivityForResult(intent, OPEN_SEARCH_WX);
			}else if (v.getId()==R.id.tv_type_s) {
				// 服务类型
				if (twSaveData.getString("stepid").length() == 0) {
					// A service type can be chosen only after a repair step; an empty stepid shows
					// bill_txt14.
					Toast.makeText(FaultInfoActivity.this, R.string.bill_txt14, Toast.LENGTH_SHORT).show();
				}else{
					//服务类型
					Intent intent = new Intent(FaultInfoActivity.this, ServiceTypeActivity.class);
					// The service-type picker is started without any extras.
					startActivityForResult(intent, OPEN_SEARCH_FWLX);
				}			
				
			}else if (v.getId()==R.id.tv_other) {
				// The checks run in a fixed order and the first empty or missing id gives its own
				// message: phenomenon bill_txt, reason bill_txt1, step bill_txt2, type bill_txt3;
				// only when all four are set is the data returned.
				if (twSaveData != null) {
					if (twSaveData.containsKey("parentfaultid") && twSaveData.getString("parentfaultid").length() != 0) {
						if (twSaveData.containsKey("faultid") && twSaveData.getString("faultid").length() != 0) {
							if (twSaveData.containsKey("stepid") && twSaveData.getString("stepid").length()!=0) {
								if (twSaveData.containsKey("servicetypeid") && twSaveData.getString("servicetypeid").length()!=0) {
									callBack(twSaveData);
								}else {
									Toast.makeText(FaultInfoActivity.this, R.string.bill_txt3, Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(FaultInfoActivity.this, R.string.bill_txt2, Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(FaultInfoActivity.this, R.string.bill_txt1, Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(FaultInfoActivity.this, R.string.bill_txt, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 接收到返回数据后 
		TWDataInfo twd = new TWDataInfo();
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case OPEN_SEARCH_GZ:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hm = (HashMap<String, Object>)data.getExtras().getSerializable("cpc_data");
				TWDataInfo searchData = new TWDataInfo();	// 用一个新的对象存储获得到的数据
				searchData.putAll(hm);
				hm.clear();
				String faultname = searchData.getString("faultname");
				// Names longer than 20 characters are cut: a 25-character name is shown as its
				// first 20 characters plus "...", and those 20 characters, without the dots, are
				// stored as parentfaultname.
				if (faultname.length() > 20) {
					faultname = faultname.substring(0, 20);
					tv_gzxx.setText(faultname + "...");
				}else {
					tv_gzxx.setText(faultname);
				}
				// The picker's "bfcid" becomes the phenomenon id.
				twSaveData.put("parentfaultid", searchData.getString("bfcid"));
				twSaveData.put("parentfaultname", faultname);
				// A new phenomenon drops the stored reason id and clears its label, so a reason
				// picked under the old phenomenon cannot pass validation.
				if(twSaveData.containsKey("faultid"))
					twSaveData.remove("faultid");
				tv_gzyy.setText("");
				searchData.clear();
				break;
			case OPEN_SEARCH_GZ_S:	// 获得到一笔数据
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hm0 = (HashMap<String, Object>)data.getExtras().getSerializable("cpc_data");
				TWDataInfo searchData0 = new TWDataInfo();	// 用一个新的对象存储获得到的数据
				searchData0.putAll(hm0);
				hm0.clear();
				String faultname0 = searchData0.getString("faultname");
				// Same 20-character cut as for the phenomenon; faultname0 holds the cut text that
				// is stored below.
				if (faultname0.length() > 20) {
					faultname0 = faultname0.substring(0, 20);
					tv_gzyy.setText(faultname0 + "...");
				}else {
					tv_gzyy.setText(searchData0.getString("faultname"));
				}
				faultid = searchData0.getString("bfcid");
				twSaveData.put("faultid", searchData0.getString("bfcid"));
				twSaveData.put("faultname", faultname0);
				searchData0.clear();
				break;
			case OPEN_SEARCH_WX:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hm_wx = (HashMap<String, Object>)data.getExtras().getSerializable("cpc_data");
				TWDataInfo searchData_wx = new TWDataInfo();	// 用一个新的对象存储获得到的数据
				searchData_wx.putAll(hm_wx);
				hm_wx.clear();
				// A repair step also sets the service type id and name, so picking a step is
				// enough to pass the service-type check.
				stepid = searchData_wx.getString("servicestepid");
				twSaveData.put("stepid", searchData_wx.getString("servicestepid"));
				twSaveData.put("servicetypeid", searchData_wx.getString("servicetypeid"));
				twSaveData.put("stepname", searchData_wx.getString("servicestepname"));
				twSaveData.put("servicetypename", searchData_wx.getString("servicetypename"));
				tv_wxcs.setText(searchData_wx.getString("servicestepname"));
				// The type label changes only when the step has a type name, though the name is
				// stored either way.
				if (searchData_wx.containsKey("servicetypename")) {
					tv_type_s.setText(searchData_wx.getString("servicetypename"));
				}
				break;
			case OPEN_SEARCH_FWLX:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hm_ser = (HashMap<String, Object>)data.getExtras().getSerializable("cpc_data");
				TWDataInfo searchData_ser = new TWDataInfo();
				searchData_ser.putAll(hm_ser);
				hm_ser.clear();
				// A service type chosen directly replaces the one that came with the repair step.
				twSaveData.put("servicetypeid", searchData_ser.getString("servicetypeid"));
				twSaveData.put("servicetypename", searchData_ser.getString("servicetypename"));
				tv_type_s.setText(searchData_ser.getString("servicetypename"));
				break;

			default:
				break;
			}
		}else {
			// Non-OK results are passed to the base class; an OK result with an unknown code does
			// nothing.
			super.onActivityResult(requestCode, resultCode, data); 
		}
	}
	/* 向上级界面传回故障信息
	 */
	@Override
	public void callBack(TWDataInfo td) {
		Intent intent = new Intent();
		// The result goes back under "cpc_str", not the "cpc_data" key this screen received, so
		// the caller must read that key.
		intent.putExtra("cpc_str", td);
		setResult(RESULT_OK, intent);
		finish();
	}

}
