/*
 * Lists the service areas for the current user, company and site. initData hides the title-bar
 * icon, reads the user id into userid and starts INIT_DATA through TWDataThread. Pull-to-refresh
 * and a RESULT_OK return for ADD_DATA reload the same way. didProcessFinish either gives the
 * returned servicearealist to FwAreadAdapter or shows order_notorder as the empty state. LOAD_DATA
 * posts the same request and adds the result to the existing rows.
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
import com.tw.ixlaren.uiadpter.FwAreadAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;

/**
 * 服务区域
 */
public class FWAreaActivity extends BaseActivity implements TWDataThread.IDataProcess,ListViewPlus.ListViewPlusListener{
	private final int INIT_DATA = 1001,LOAD_DATA = 1002;
	final int ADD_DATA = 1003;
	private String userid;
	private LinearLayout order_notorder;
	private ListViewPlus listview;
	private FwAreadAdapter adapter;
	int totalpages;
	ImageView iv_other;
	EditText et_search;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Still ahead of setContentView, which is the point by which window features must be
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fwqy_activity);
		initView();
		initListener();
		initData();
	}
	private void initView()
	{
		order_notorder=(LinearLayout) findViewById(R.id.order_notorder);
		iv_other=(ImageView) findViewById(R.id.iv_other);
		listview=(ListViewPlus) findViewById(R.id.listview);
		adapter=new FwAreadAdapter(this);
		listview.setAdapter(adapter);
	}
	private void initListener()
	{
		listview.setListViewPlusListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TWDataInfo item = (TWDataInfo)adapter.getItem(position-1);
				
			}
		});
	}
	private void initData()
	{
		iv_other.setVisibility(View.INVISIBLE);
		setTitle(R.string.fw_qy);
		showTitleBar(true);
		// Read once here; both request branches reuse this value rather than rereading the config.
		userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
		TWDataThread.defaultDataThread().runProcess(this,INIT_DATA);
	}
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		listview.onComplete();
		listview.onLoadComplete();
		
		if(err != null)
		{
			UiUtil.getInstance().showException(this, err);
		}else{
			switch (params.Flag) {
			case INIT_DATA:
				TWDataInfo info1 = (TWDataInfo) params.Obj;
				if(info1!=null)
				{
					// Hidden first and shown again below only if the response has no
					// servicearealist.
					order_notorder.setVisibility(View.GONE);
					ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info1.get("servicearealist");
					if(infos!=null)
					{
						adapter.setDatas(infos);
						adapter.notifyDataSetChanged();
						// Reports how many rows were received, so the list control can finish its
						// refresh state.
						listview.setResultSize(infos.size());
					}else {
						order_notorder.setVisibility(View.VISIBLE);
					}
				}else {
					order_notorder.setVisibility(View.VISIBLE);
				}
				break;
			case LOAD_DATA:
				TWDataInfo info2 = (TWDataInfo) params.Obj;
				if(info2 != null){
					order_notorder.setVisibility(View.GONE);
					ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info2.get("servicearealist");
					if (infos != null) {
						// addDatas keeps the existing rows and adds the new ones, unlike setDatas
						// in INIT_DATA.
						adapter.addDatas(infos);
						adapter.notifyDataSetChanged();
					}					
				}
				break;
			}
		}
		
	}

	

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		switch (params.Flag) {
		case INIT_DATA:
			try {
				TWDataInfo info =  new TWDataInfo();
				info.put("userid", userid);
				info.put("siteid", TWService.getInstance().getConfig().Site_Id);
				// Is_Site is sent as a string here, converted with String.valueOf.
				info.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
				info.put("company_info_id", TWService.getInstance().getConfig().ComPanyId);
				params.Obj = getService().getData("newapp/order/getservicearea.jhtml", info);
			} catch (TWException e) {
				return e;
			}
			
			break;
		case LOAD_DATA:
			try {
				TWDataInfo info =  new TWDataInfo();
				info.put("userid", userid);
				info.put("siteid", TWService.getInstance().getConfig().Site_Id);
				info.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
				info.put("company_info_id", TWService.getInstance().getConfig().ComPanyId);
				params.Obj = getService().getData("newapp/order/getservicearea.jhtml", info);
			} catch (TWException e) {
				return e;
			}
			break;
		}
		
		return null;
	}
	View.OnClickListener onclick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_other:
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onLoadMore() {
		// More is requested only while the adapter's page number is below totalpages; otherwise
		// the load-more indicator is just closed.
		if(adapter.getPagNo()<totalpages ){
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}else{
			listview.onLoadComplete();
		}

	}
	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return for ADD_DATA reloads the list; other codes and cancelled results
		// change nothing.
		if( RESULT_OK == resultCode ){
			switch(requestCode){
			case ADD_DATA:
				TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
				break;
			}
		}
	}
}
