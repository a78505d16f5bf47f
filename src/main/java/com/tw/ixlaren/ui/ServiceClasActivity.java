/*
 * Shows a list of service categories fetched when the screen opens, and sends the chosen category
 * ids back to the server. onCreate builds the views and queues an INIT_DATA request. doProcessing
 * calls the server for each flag and leaves the response in params.Obj, which didProcessFinish
 * reads back. The loaded categories are split between the adapter's visible list and checkedItems.
 * A submit sends the ids selected in both as one string.
 */
package com.tw.ixlaren.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.ServiceclasAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

public class ServiceClasActivity extends BaseActivity implements
		IDataProcess {

	ListView listView;
	TextView tvSubmit;

	ServiceclasAdapter adapter;
	
	/**
	 * Categories kept out of the list. getSelectIdx takes submitted ids only from these, so they
	 * come from the INIT_DATA response.
	 */
	ArrayList<TWDataInfo> checkedItems = new ArrayList<TWDataInfo>();

	final int INIT_DATA = 110;
	final int SUBMIT_DATA = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes ahead of
		// setContentView in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	void initView() {
		setContentView(R.layout.service_clas_view);
		setTitle(R.string.bill_txt5);
		showTitleBar(true);
		tvSubmit = (TextView) findViewById(R.id.tv_other);
		listView = (ListView) findViewById(R.id.ListView01);
		tvSubmit.setText(R.string.ok);
		tvSubmit.setVisibility(View.VISIBLE);
		adapter = new ServiceclasAdapter(this, R.layout.item_service_clas);
		listView.setAdapter(adapter);
	}

	void initListener() {
		tvSubmit.setOnClickListener(onClick);
	}

	OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the confirm text runs the SUBMIT_DATA request, and didProcessFinish reports
			// the outcome in a toast.
			TWDataThread.defaultDataThread().runProcess(ServiceClasActivity.this, SUBMIT_DATA);
		}
	};

	void initData() {
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
		tvSubmit.setOnClickListener(onClick);
	}

	public void didProcessBegin(ProcessParams params) {
		showNewProjAlertDialog();
	}

	public void didProcessFinish(ProcessParams params, TWException error) {
		int flag = params.Flag;
		dismissNewProjAlertDialog();
		if (error != null) {
			UiUtil.getInstance().showException(this, error);
		} else {
			switch (flag) {
			case INIT_DATA:
				TWDataInfo info = (TWDataInfo) params.Obj;
				ArrayList<TWDataInfo> inf1;
				if (info != null) {
					// A count of zero decides which group is shown. With companyitemcatsize 0, a
					// row whose company_id is the text "null" (not a Java null) is listed and any
					// other row goes to checkedItems. With a count of 2 the roles swap.
					int companyitemcatsize = info.getInt("companyitemcatsize");
					boolean is_visb=companyitemcatsize==0?true:false;
					ArrayList<TWDataInfo> remoteData = new ArrayList<TWDataInfo>();
					inf1 = new ArrayList<TWDataInfo>();
					ArrayList<TWDataInfo> inf = (ArrayList<TWDataInfo>) info.get("datas");
					for(int i=0;i<inf.size();i++){
						TWDataInfo info11=inf.get(i);
						String company_id=info11.getString("company_id");
						if(is_visb){
							if(company_id.equals("null")){
								inf1.add(info11);
							}else{
								checkedItems.add(info11);
							}
						}else{
							if(company_id.equals("null")){
								checkedItems.add(info11);
							}else{
								inf1.add(info11);
							}
						}
					}
					adapter.setData(inf1);
					adapter.notifyDataSetChanged();
					// The response map is emptied once its rows are handed over; inf1 still holds
					// the row objects the adapter shows.
					info.clear();
				}
				break;
			case SUBMIT_DATA:
				TWDataInfo infoSubmit = (TWDataInfo) params.Obj;
				// Any non-null response counts as success; its contents are not checked.
				if (infoSubmit != null) {
					Toast.makeText(this, R.string.bill_txt6,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.bill_txt7,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	public TWException doProcessing(ProcessParams params) {
		TWException exception = null;
		TWDataInfo dataInfo;
		int flag = params.Flag;
		switch (flag) {
		case INIT_DATA:
			try {
				dataInfo = new TWDataInfo();
				dataInfo.put("userid", TWService.getInstance().getConfig().UserId);
				params.Obj = getService().getData("m/member/category/list.jhtml", dataInfo);
			} catch (TWException e) {
				exception = e;
			}
			break;
		case SUBMIT_DATA:
			try {
				dataInfo = new TWDataInfo();
				dataInfo.put("userid", TWService.getInstance().getConfig().UserId);
				// ids is the adapter's selection string followed directly by this activity's, with
				// no separator added between the two.
				dataInfo.put("ids", adapter.getSelectIdx()+getSelectIdx());
				params.Obj = getService().getData("m/member/category/submit.jhtml", dataInfo);
			} catch (TWException e) {
				exception = e;
			}
			break;
		}
		return exception;
	}
	
	/**
	 * Joins with commas the item_cat_id of each held-back item whose checked value is "1".
	 * Example: ids 4 (checked "1"), 6 (checked "0") and 9 (checked "1") give "4,9". With none
	 * checked the result is an empty string.
	 */
	public String getSelectIdx() {
        String result = "";
        for (TWDataInfo item : checkedItems) {
            if("1".equals(item.getString("checked"))){
            	if (result.length() != 0) 
                    result += ",";
                result += item.getString("item_cat_id");
            }
        }
        return result;
    }

}
