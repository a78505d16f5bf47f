/*
 * Lists notices in pages of 20 and opens one when tapped. The static is_sort from the intent picks
 * the source: 0 lists system notices through TWDict.NotifyList with a type parameter, any other
 * value lists work order messages through TWDict.OrderMsgList with an isread parameter. Two tabs
 * switch between unread (type 1, isread 0) and read (type 2, isread 1) and reload the first page.
 * Each load goes through runProcess with INIT_DATA, REFRESH_DATA or LOAD_DATA: doProcessing builds
 * the request and keeps the reply in params.Obj, and didProcessFinish passes it to the adapter,
 * the list and the unread badge.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.controls.ListViewPlus.ListViewPlusListener;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.NotifyListAdapter;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;
import java.util.HashMap;

public class NotifyListActivity extends BaseActivity implements
		IDataProcess,ListViewPlusListener{

	final int INIT_DATA = 1;
	final int REFRESH_DATA = 2;
	final int LOAD_DATA = 3;
	
	/**
	 * Used both as the Message.what the adapter sends on a tap and as the request code for
	 * NotifyInfoActivity, which onActivityResult switches on.
	 */
	public final static int SELECT_NOTIFY=0x04;

	NotifyListAdapter adpter;
	ListViewPlus listView;
	LinearLayout notFind;
	TWBiz biz;

	/**
	 * Static, so it is shared by every instance and holds the value from the most recently created
	 * list; doProcessing, mHandler and didProcessFinish all read it.
	 */
	public static int is_sort = 0;
	/**
	 * Page count from the last first-page reply; onLoadMore compares the adapter's page number
	 * against it.
	 */
	private int totalpages;
	int type;
	TextView read_num_tx;
	LinearLayout noread_ly;
	TextView noread_tx;
	TextView readed_tx;
	
	int isread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_list_view);
		initView();
		intiData();
		initListener();
	}

	void initView() {
		read_num_tx=(TextView) findViewById(R.id.read_num_tx);
		readed_tx=(TextView) findViewById(R.id.readed_tx);
		noread_tx=(TextView) findViewById(R.id.noread_tx);
		noread_ly=(LinearLayout) findViewById(R.id.noread_ly);
		notFind = (LinearLayout) this.findViewById(R.id.friend_notfind);
		listView = (ListViewPlus) this.findViewById(R.id.country_lvcountry);
		// The adapter gets mHandler so that item taps come back here as messages.
		adpter = new NotifyListAdapter(R.layout.item_notify, this,mHandler);
		listView.setAdapter(adpter);
	}

	@SuppressWarnings("unchecked")
	void intiData() {
		HashMap<String,Object> hm = (HashMap<String,Object>)this.getIntent().getSerializableExtra("cpc_data");
		TWDataInfo info=new TWDataInfo();
		info.putAll(hm);
		hm.clear();
		is_sort=info.getInt("is_sort");
		if(is_sort==0){
			setTitle(R.string.infosystem_title1);
		}else{
			setTitle(R.string.workorder_message);
		}
		showTitleBar(true);
		
		// The list starts on the unread tab, with the same values the noread_ly click sets.
		type = 1;
		isread = 0;
		biz = TWDict.NotifyList();
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}
	
	void initListener(){
		listView.setListViewPlusListener(this);
		noread_ly.setOnClickListener(onclick);
		readed_tx.setOnClickListener(onclick);
	}
	
	Handler mHandler = new Handler() {Intent intent;
	public void handleMessage(Message msg) {
			// msg.obj carries the item position as text, which is parsed into an adapter index
			// before the switch, so any message sent here must carry a numeric obj.
			TWDataInfo infos = (TWDataInfo) adpter.getItem(Integer.parseInt(msg.obj.toString()));
			switch (msg.what) {
				case SELECT_NOTIFY:
					if(is_sort==0){
					intent = new Intent(NotifyListActivity.this,NotifyInfoActivity.class);
					// With type 1 from the unread tab, NotifyInfoActivity sends its Readed request
					// before showing the item.
					infos.put("type",type);
					intent.putExtra("cpc_data",infos);
					startActivityForResult(intent,SELECT_NOTIFY);
					}else{
						intent = new Intent(NotifyListActivity.this,WorkOrderWordsActivity.class);
						intent.putExtra("info",infos);
						// REFRESH reloads the first page when the work order screen returns,
						// whatever its result code.
						startActivityForResult(intent,REFRESH);
					}
				break;
			}
		}
	};
	
	public final int REFRESH=0x06;
	
   OnClickListener onclick=new OnClickListener(){
   public void onClick(View v) {
	   // Each tab colours its own label blue (#54A5F9) and the other grey, sets the pair of query
	   // values, then reloads with INIT_DATA.
	   if(v.getId()==R.id.noread_ly){
		   noread_tx.setTextColor(Color.parseColor("#54A5F9"));
		   readed_tx.setTextColor(Color.parseColor("#999999"));
		   type=1;
		   isread=0;
		   TWDataThread.defaultDataThread().runProcess(NotifyListActivity.this, INIT_DATA);
	   }else if(v.getId()==R.id.readed_tx){
		   readed_tx.setTextColor(Color.parseColor("#54A5F9"));
		   noread_tx.setTextColor(Color.parseColor("#999999"));
		   type=2;
		   isread=1;
		   TWDataThread.defaultDataThread().runProcess(NotifyListActivity.this, INIT_DATA);
	   }
		
	}
  };
  
	public void didProcessBegin(ProcessParams params) {
		showNewProjAlertDialog();
	}
	
	public TWException doProcessing(ProcessParams params) {
		try {
			switch (params.Flag) {
			case REFRESH_DATA:
			case INIT_DATA:
				TWDataInfo info1 = new TWDataInfo();
				// Notice requests send is_site and type; work order requests send issite, siteid
				// and isread. Both ask for 20 rows from the adapter's first page number.
				if(is_sort==0){
					info1.put("type", type);
					info1.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					info1.put("is_site", TWService.getInstance().getConfig().Is_Site);
					info1.put("userid", getService().getConfig().UserId);
					info1.putAll(TWUtil.getPageInfo(20, adpter.getFristPageNo()));
					params.Obj = getService().getData(biz.Method, info1);
				}else{
					// biz is replaced here, so after the first work order load the field keeps
					// pointing at the OrderMsgList method.
					biz =TWDict.OrderMsgList();
					info1.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					info1.put("issite", TWService.getInstance().getConfig().Is_Site);
					info1.put("userid", getService().getConfig().UserId);
					info1.putAll(TWUtil.getPageInfo(20, adpter.getFristPageNo()));
					info1.put("isread", isread);
					info1.put("siteid",TWService.getInstance().getConfig().Site_Id);
					params.Obj = getService().getData(biz.Method, info1);
				}
				
				break;
			// Same parameters as the first-page request, but the page comes from the adapter's
			// next page number.
			case LOAD_DATA:
				TWDataInfo info2 = new TWDataInfo();
				if(is_sort==0){
					info2.put("type", type);
					info2.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					info2.put("is_site", TWService.getInstance().getConfig().Is_Site);
					info2.put("userid", getService().getConfig().UserId);
					info2.putAll(TWUtil.getPageInfo(20, adpter.getNextPageNo()));
					params.Obj = getService().getData(biz.Method, info2);
				}else{
					biz =TWDict.OrderMsgList();
					info2.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					info2.put("issite", TWService.getInstance().getConfig().Is_Site);
					info2.put("userid", getService().getConfig().UserId);
					info2.putAll(TWUtil.getPageInfo(20, adpter.getNextPageNo()));
					info2.put("isread", isread);
					info2.put("siteid", TWService.getInstance().getConfig().Site_Id);
					params.Obj = getService().getData(biz.Method, info2);
				}
				break;
				
			}
		} catch (TWException err) {
			return err;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public void didProcessFinish(ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		
		// Both list states are reset before the error check, so a failed load also stops the
		// refresh and load indicators.
		listView.onComplete();
		listView.onLoadComplete();
		if (err != null) {
			listView.onComplete();
			listView.onLoadComplete();
			showErrorToast(this, err);
		} else {
			TWDataInfo info = (TWDataInfo) params.Obj;
			ArrayList<TWDataInfo> alitst = null;
			int size=0;
			switch (params.Flag) {
			case REFRESH_DATA:
			case INIT_DATA:
				// First-page rows go to adpter.addData; a null reply leaves size at 0, which shows
				// the notFind panel.
				if (info != null) {
					alitst=(ArrayList<TWDataInfo>)info.get("data");
					if(alitst!=null)size=alitst.size();
					adpter.addData(alitst);
					adpter.notifyDataSetChanged();
					totalpages = info.getInt("totalpages");
					// The badge is only updated on the work order unread tab, and only when the
					// reply has total: 0 hides it, 1 to 50 shows the number, above 50 shows "...",
					// e.g. 73 gives "...".
					if(is_sort==1){
						if(isread==0){
							if(info.containsKey("total")){
								int total=info.getInt("total");
								if(total==0){
									read_num_tx.setVisibility(View.GONE);
								}else if(total>0&&total<=50){
									read_num_tx.setVisibility(View.VISIBLE);
									read_num_tx.setText(total+"");
								}else{
									read_num_tx.setVisibility(View.VISIBLE);
									read_num_tx.setText("...");
								}
							}
						}
					}
					info.clear();
				}
				listView.setResultSize(size);
				if(size==0){
					notFind.setVisibility(View.VISIBLE);
				}else{
					notFind.setVisibility(View.GONE);
				}
				break;
			case LOAD_DATA:
				// Later pages go to adpter.setData, and the notFind panel is not changed on this
				// path.
				TWDataInfo  infolis = (TWDataInfo ) params.Obj;
			
				size=0;
				if (infolis != null) {
					alitst=(ArrayList<TWDataInfo>)infolis.get("data");
		            if(alitst != null){
		            	size=alitst.size();
		            }
		            adpter.setData(alitst);
		            adpter.notifyDataSetChanged();
		            infolis.clear();
				}
				listView.setResultSize(size);
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA);
	}

	@Override
	public void onLoadMore() {
		// E.g. with totalpages 3 and the adapter on page 3, no request is made and only the load
		// indicator is stopped.
		if (adpter.getPagNo() == totalpages) {
			listView.onLoadComplete();
		} else {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		HashMap<String,Object> map ;
		switch (requestCode) {
			// Coming back from NotifyInfoActivity sends message 106 to the service's main handler
			// and closes this list.
			case SELECT_NOTIFY:
				Bundle b = data.getExtras();
				 map = (HashMap<String,Object>) b.getSerializable("cpc_data");
				 TWService.getInstance().getMainHandler().sendEmptyMessage(106);
				finish();
				break;
			case REFRESH:
				TWDataThread.defaultDataThread().runProcess(NotifyListActivity.this, REFRESH_DATA);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
