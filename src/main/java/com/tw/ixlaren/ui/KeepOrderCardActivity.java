/*
 * Shows a paged list of cards fetched from the server, lets the user toggle rows, then confirms
 * the choice. initData copies the "cpc_data" extra into biz.objData, which every request merges
 * into its parameters, and queues INIT_DATA. The adapter reports row toggles to mHandler as
 * FW_DATA messages carrying the row index. onRefresh and onLoadMore query the first or next page,
 * and tapping tv_other sends SAVA_DATA; a non-null reply shows a toast and finishes with
 * RESULT_OK.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ExpandableListViewPlus;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.CareOrderFwAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择保修卡
 *
 */
public class KeepOrderCardActivity extends BaseActivity implements TWDataThread.IDataProcess,ExpandableListViewPlus.ListViewPlusListener{
	/**
	 * FW_DATA is a message code for mHandler, while the other three are TWDataThread flags.
	 */
	public static final int FW_DATA=0;
	private final int INIT_DATA=101;
	private final int LOAD_DATA=102;
	private final int SAVA_DATA=103;
	TWBiz biz;
	private TextView tv_other;
	CareOrderFwAdapter fwAdapter;
	private ListViewPlus listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_card_view);
		// initView must run before initData, because the INIT_DATA request reads page info from
		// fwAdapter, and before initListener, which needs tv_other.
		initView();
		initData();
		initListener();
	}
	OnClickListener onClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TWDataThread.defaultDataThread().runProcess(KeepOrderCardActivity.this, SAVA_DATA);
		}
	};
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case FW_DATA:
					// msg.obj carries the row position as text, and the row's isget flips: 0
					// becomes 2 and any other value becomes 0, so 2 goes to 0 and 1 also goes to
					// 0.
					TWDataInfo map=(TWDataInfo) fwAdapter.getItem(Integer.parseInt(msg.obj.toString()));
					map.put("isget", map.getInt("isget") == 0 ? 2 : 0);
					fwAdapter.notifyDataSetChanged();
					break;
			}
		};
	};
	private void initListener() {
		tv_other.setOnClickListener(onClick);
	}
	private void initData() {
		biz=TWDict.getGZ();
		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getSerializableExtra("cpc_data");
		TWDataInfo map = new TWDataInfo();
		map.putAll(hm);
		// Every later request merges these caller extras into its parameters.
		biz.objData=map;
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	private void initView() {
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setVisibility(View.VISIBLE);
		tv_other.setText(getResources().getString(R.string.keep_order_msg_check));
		setTitle(R.string.choose_card_title);
		showTitleBar(true);
		listview=(ListViewPlus) findViewById(R.id.list_choose_card);
		// The adapter gets mHandler so that row taps can post FW_DATA messages.
		fwAdapter=new CareOrderFwAdapter(context,mHandler);
		listview.setAdapter(fwAdapter);
		// Empty-state layout, shown when a reply or its "datas" list is missing.
		ly_face = (LinearLayout) findViewById(R.id.ly_stock);
	}
	
	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	@Override
	public void onLoadMore() {
		TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
	}
	private LinearLayout ly_face;
	@Override
	public void didProcessBegin(ProcessParams paramProcessParams) {
		// Only INIT_DATA shows the progress dialog.
		int i = paramProcessParams.Flag;
		switch (i) {
		case INIT_DATA:
			showNewProjAlertDialog();
			break;
		default:
			break;
		}
	}
	@Override
	public void didProcessFinish(ProcessParams paramProcessParams, TWException paramTWException) {
		// size stays 0 on an error or a missing list, so setResultSize gets 0.
		int size = 0;
		int i = paramProcessParams.Flag;
		switch (i) {
		case INIT_DATA:
			this.dismissNewProjAlertDialog();
			break;
		default:
			break;
		}
		// The list's refresh or load indicator is ended before the error check, so a failed
		// request also ends it.
		switch (i) {
		case INIT_DATA:
			listview.onComplete();
			break;
		case LOAD_DATA:
			listview.onLoadComplete();
			break;
		default:
			break;
		}
		if (paramTWException != null) {
			UiUtil.getInstance().showException(this, paramTWException);
		} else 
			switch (i) {
			case INIT_DATA:
				TWDataInfo info = (TWDataInfo)paramProcessParams.Obj;
				if (info!=null) {
					// A missing "datas" list shows the empty view, yet setData still receives that
					// null.
					ArrayList<TWDataInfo> lst = (ArrayList<TWDataInfo>)info.get("datas");
					if (lst!=null) {
						ly_face.setVisibility(View.GONE);
						size = lst.size();
					} else {
						ly_face.setVisibility(View.VISIBLE);
					}
					// INIT_DATA replaces the adapter's rows, while LOAD_DATA below appends to
					// them.
					fwAdapter.setData(lst);
					fwAdapter.notifyDataSetChanged();
				} else {
					ly_face.setVisibility(View.VISIBLE);
				}
				listview.setResultSize(size);
				break;
			case LOAD_DATA:
				info = (TWDataInfo)paramProcessParams.Obj;
				if (info!=null) {
					ArrayList<TWDataInfo> lst = (ArrayList<TWDataInfo>)info.get("datas");
					if (lst!=null) {
						ly_face.setVisibility(View.GONE);
						size = lst.size();
					} else {
						ly_face.setVisibility(View.VISIBLE);
					}
					fwAdapter.addData(lst);
					fwAdapter.notifyDataSetChanged();
				} else {
					ly_face.setVisibility(View.VISIBLE);
				}
				listview.setResultSize(size);
				break;
			case SAVA_DATA:
				info = (TWDataInfo)paramProcessParams.Obj;
				if (info!=null) {
					// Success is judged only by a non-null reply, and then callBack closes the
					// screen.
					Toast.makeText(this.context, R.string.choose_card_ok, Toast.LENGTH_SHORT).show();
					callBack();
				}
				break;
			default:
				break;
			}
	}
	/**
	 * 回调
	 */
	private void callBack(){
		Intent intent=new Intent();
		// The returned intent carries an empty "cpc_str" along with RESULT_OK.
		intent.putExtra("cpc_str", "");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	@Override
	public TWException doProcessing(ProcessParams paramProcessParams) {
		TWDataInfo map;
		switch(paramProcessParams.Flag){
			case INIT_DATA:
				try {
					map=new TWDataInfo();
					// Order decides which values win: the caller's extras are put after userid and
					// can replace it, and companyid is put last so it overrides them.
					map.putAll(TWUtil.getPageInfo(fwAdapter.fristPagNo()));
					map.put("userid", TWService.getInstance().getConfig().UserId);
					map.putAll((TWDataInfo)biz.objData);
					map.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					paramProcessParams.Obj = getService().getData("/m/member/basfault_code/listbas.jhtml", map);
				} catch (TWException e) {
					return e;
				}
				break;
			case LOAD_DATA:
				try {
					map=new TWDataInfo();
					// Here the caller's extras are put after companyid, so they can replace both
					// userid and companyid.
					map.putAll(TWUtil.getPageInfo(fwAdapter.nextPageNo()));
					map.put("userid", TWService.getInstance().getConfig().UserId);
					map.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					map.putAll((TWDataInfo)biz.objData);
					paramProcessParams.Obj = getService().getData("/m/member/basfault_code/listbas.jhtml", map);
				} catch (TWException e) {
					return e;
				}
				break;
			case SAVA_DATA:
				try {
					map=new TWDataInfo();
					map.put("userid", TWService.getInstance().getConfig().UserId);
					map.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					map.putAll((TWDataInfo)biz.objData);
					// The save uses the same list URL as the queries but sends no page info.
					paramProcessParams.Obj = getService().getData("/m/member/basfault_code/listbas.jhtml", map);
				} catch (TWException e) {
					return e;
				}
				break;
			default:
				break;
		}
		return null;
	}

}
