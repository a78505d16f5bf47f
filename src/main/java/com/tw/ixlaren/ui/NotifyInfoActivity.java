/*
 * Shows one notification passed in by the caller and hands it back when tapped. onCreate builds
 * the view, then initData copies the intent's cpc_data map into Ninfo. When its type is 1, a
 * request for that messageid through the TWDict.Readed method runs first and the fields are filled
 * in didProcessFinish; otherwise they are filled at once. Tapping the name line runs callBack,
 * which returns Ninfo to the caller with RESULT_OK.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.util.TWException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class NotifyInfoActivity extends BaseActivity implements IDataProcess {

	private final int INIT_DATA = 301;
	TextView creat_time_tx;
	TextView creat_content_tx;
	TextView creat_name_tx;
	TWBiz biz;
	TWDataInfo Ninfo;
	String usermobile="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which initView calls; Android rejects a feature request
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}
	private void initListener() {

		creat_name_tx.setOnClickListener(onClick);
	}
	OnClickListener onClick=new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			callBack();
		}
	};
	
	private void initView(){
		setContentView(R.layout.notify_info_view);
		setTitle(R.string.messages_title);
		showTitleBar(true);
		
		creat_time_tx=(TextView) findViewById(R.id.creat_time_tx);
		creat_content_tx=(TextView) findViewById(R.id.creat_content_tx);
		creat_name_tx=(TextView) findViewById(R.id.creat_name_tx);
		
	}

	/**
	 * Reads stm as milliseconds since the epoch and formats it in the device's default time zone,
	 * e.g. "86400000" gives 1970-01-02 00:00:00 in UTC. A parse failure, such as non-numeric text,
	 * is caught and null is returned.
	 */
	public String Str2Data(String stm){
		String s=null;
		try {
			 Long t = Long.parseLong(stm);
			 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			 Date d1 = new Date(t);  
			 s = format.format(d1);
		} catch (Exception e) {}
		return s;
	}
	private void initData(){
		biz=TWDict.Readed();
		Ninfo = new TWDataInfo();
		@SuppressWarnings("unchecked")
		HashMap<String,Object> hm = (HashMap<String,Object>)this.getIntent().getSerializableExtra("cpc_data");
		// An empty map starts no request and leaves the three text views as the layout set them.
		if(hm.size()!=0){
			Ninfo.putAll(hm);
			hm.clear();
			
			usermobile=Ninfo.getString("usermobile");
			// NotifyListActivity puts its tab's type into the map: 1 on the unread tab, 2 on the
			// read tab.
			if(Ninfo.getInt("type")==1){
				TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
			}else{
				
				creat_time_tx.setText(Str2Data(Ninfo.getString("create_date")));
				creat_content_tx.setText(Ninfo.getString("content"));
				creat_name_tx.setText(Ninfo.getString("username")+"，"+
						usermobile+"，"+Ninfo.getString("useraddress"));
			}
		}
	}
	
	
	
	public void didProcessBegin(ProcessParams params) {
		showNewProjAlertDialog();
	}

	public TWException doProcessing(ProcessParams params) {
		TWDataInfo info = (TWDataInfo) params.Obj;
		switch (params.Flag) {
		case INIT_DATA:
			TWDataInfo info1 = new TWDataInfo();
			try {
				info1.put("messageid", Ninfo.getString("messageid"));
				// The request always sends type as the string "2", whatever type came in.
				info1.put("type",2+"");
				params.Obj = getService().getData(biz.Method, info1);
			} catch (TWException err) {
				return err;
			}
			break;
		default:
			break;
		}
		return null;
	}


	public void callBack() {
		Intent intent = new Intent();// 创建Intent对象
		// The mobile number is also left in the static TWBiz.notify_mobile, where it outlives this
		// activity.
		TWBiz.notify_mobile=usermobile;
		intent.putExtra("cpc_str", Ninfo);// 把返回数据存入Intent
		setResult(RESULT_OK, intent);// 设置返回数据
		finish();
	}
	public void didProcessFinish(ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
	
		// On error only a toast is shown and the fields stay empty.
		if (err != null) {
			showErrorToast(this,err);
		} else {
			TWDataInfo info =  (TWDataInfo) params.Obj;
			switch (params.Flag) {
			case INIT_DATA:
				// The text comes from Ninfo, the same as the direct path in initData, so both
				// paths show the same fields.
				creat_time_tx.setText(Str2Data(Ninfo.getString("create_date")));
				creat_content_tx.setText(Ninfo.getString("content"));
				creat_name_tx.setText(Ninfo.getString("username")+"，"+
						usermobile+"，"+Ninfo.getString("useraddress"));
				break;
				
			}
			
			}
	}
}
