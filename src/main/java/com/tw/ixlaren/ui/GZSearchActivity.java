/*
 * Searchable, paged picker over the list returned by the basfault_code listbas endpoint; tapping a
 * row returns it to the caller. The caller's "cpc_data" map is copied into biz.objData and merged
 * into every request, alongside userid, companyid, itemid and the current search text in value.
 * INIT_DATA and REFERSH_DATA fetch from adapter.firstNo() and replace the rows, while LOAD_DATA
 * fetches adapter.nextPageNo() and appends. ListViewPlus triggers refresh and load-more through
 * this listener, and the keyboard search action sets value then refreshes.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import com.tw.ixlaren.uiadpter.GzAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GZSearchActivity extends BaseActivity implements IDataProcess, ListViewPlusListener {

    final int INIT_DATA = 111;
    final int REFERSH_DATA = 112;
    final int LOAD_DATA = 113;
	ListViewPlus plusView;
	GzAdapter adapter;
	private  LinearLayout ly_wait_face; 
	String superid="";
	TWBiz biz;
	String itemid="";
	String value="";
	private EditText search_et ;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature has to come before setContentView; initData then starts INIT_DATA
    	// before the listeners are attached.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gz_view);
        initView();
        initData();
        initListener();
    }
    
    void initView() {
    	search_et = (EditText) findViewById(R.id.search_et);
    	adapter = new GzAdapter(this, R.layout.item_gz);
    	plusView = (ListViewPlus) findViewById(R.id.listview);
    	ly_wait_face = (LinearLayout) findViewById(R.id.ly_wait_face);
    	
        plusView.setAdapter(adapter);
    }
    
    void initData() {
    	biz=TWDict.getGZ();
        @SuppressWarnings("unchecked")
    	HashMap<String, Object> hm=(HashMap<String, Object>) getIntent().getSerializableExtra("cpc_data");
        TWDataInfo info=new TWDataInfo();
        info.putAll(hm);
        biz.objData=info;
        
        is_gz=info.getString("is_gz");
        itemid=info.getString("itemid");
        setTitle(R.string.gz_please_check1);
	    showTitleBar(true);
	    
	    TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
    }
    private String is_gz;
    void initListener() {
    	plusView.setOnItemClickListener(onItemClick);
    	plusView.setListViewPlusListener(this);
    	search_et.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {   
					InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					// The typed text becomes the value filter for this and every later request,
					// including load-more, until the next search.
					value = v.getText().toString();
					TWDataThread.defaultDataThread().runProcess(GZSearchActivity.this, REFERSH_DATA);
			    	return true;
				}
				return false;
			}
		});
    }
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
    	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
    		// The list position is shifted down by one before indexing the adapter; for example a
    		// tap at position 1 returns adapter item 0.
    		callBack(postion - 1);
    	}
	};
	public void callBack(int idx) {
		TWDataInfo info = (TWDataInfo) adapter.getItem(idx);
		Intent intent = new Intent();
		// The chosen row goes back under the same cpc_data key the caller used for its input.
		intent.putExtra("cpc_data", info);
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
	public void didProcessBegin(ProcessParams params) {
		int id = params.Flag;
		switch (id) {

		case INIT_DATA:
			// Only the first load shows the blocking dialog; refresh and load-more show none here.
			showNewProjAlertDialog();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void didProcessFinish(ProcessParams params, TWException error) {
		int id = params.Flag;
		switch (id) {

		case INIT_DATA:
			dismissNewProjAlertDialog();
			break;

		default:
			break;
		}

		switch (id) {

		// The list's refresh or load-more state is closed before the error check, so it ends even
		// when the request fails.
		case LOAD_DATA:
			plusView.onLoadComplete();
			break;

		case REFERSH_DATA:
			plusView.onComplete();
			break;

		default:
			break;
		}
		if (error != null) {
			UiUtil.getInstance().showException(this, error);
		} else {
			int size = 0;
			switch (id) {
			case INIT_DATA:
			case REFERSH_DATA:
			{
				// An empty or missing "datas" list clears the adapter and shows ly_wait_face, so a
				// search with no match leaves no stale rows.
				TWDataInfo datas = (TWDataInfo) params.Obj;
				if(datas != null) {
					ArrayList<TWDataInfo> bits = (ArrayList<TWDataInfo>) datas.get("datas");
					if(bits != null) {
						size = bits.size();
						
						ly_wait_face.setVisibility(View.GONE);
						
						size = bits.size();
						adapter.setData(bits);
						adapter.notifyDataSetChanged();
					}else {
						ly_wait_face.setVisibility(View.VISIBLE);
						adapter.setData(new ArrayList<TWDataInfo>());
						adapter.notifyDataSetChanged();
					}
				}else {
					ly_wait_face.setVisibility(View.VISIBLE);
					adapter.setData(new ArrayList<TWDataInfo>());
					adapter.notifyDataSetChanged();
				}
				
				// size stays 0 when no rows came back, so setResultSize hears an empty page; for
				// example 10 rows gives 10.
				plusView.setResultSize(size);
			}
				break;
			case LOAD_DATA:
			{
				TWDataInfo datas = (TWDataInfo) params.Obj;
				if(datas != null) {
					ArrayList<TWDataInfo> bits = (ArrayList<TWDataInfo>) datas.get("datas");
					size = 0;
					if(bits != null) {
						size = bits.size();
					}
					// Load-more appends the next page after the rows shown; a null "datas" adds
					// nothing.
					adapter.addData(bits);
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
	public TWException doProcessing(ProcessParams params) {
		int id = params.Flag;
		try {
			TWDataInfo data = null;
			switch (id) {
			case INIT_DATA:
			case REFERSH_DATA: {
				data = new TWDataInfo();
				// In this order, keys from cpc_data overwrite the page info and userid, while
				// companyid, itemid and value written afterwards override any same-named key from
				// it.
				data.putAll(TWUtil.getPageInfo(adapter.firstNo()));
				data.put("userid", TWService.getInstance().getConfig().UserId);
				data.putAll((TWDataInfo)biz.objData);
				data.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				data.put("itemid", itemid);
				data.put("value", value);
				params.Obj = getService().getData("/m/member/basfault_code/listbas.jhtml", data);
			}
				break;
			case LOAD_DATA: {
				data = new TWDataInfo();
				// Load-more asks for adapter.nextPageNo() instead of firstNo(); otherwise it posts
				// the same fields, with itemid put before the cpc_data merge here.
				data.putAll(TWUtil.getPageInfo(adapter.nextPageNo()));
				data.put("userid", TWService.getInstance().getConfig().UserId);
				data.put("itemid", itemid);
				data.putAll((TWDataInfo)biz.objData);
				data.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				data.put("value", value);
				params.Obj = getService().getData("/m/member/basfault_code/listbas.jhtml", data);
			}
			break;
			default:
				break;
			}
		} catch (TWException e) {
			// Errors are returned, not thrown, and didProcessFinish shows them through UiUtil
			// after closing the list state.
			return e;
		}
		return null;
	}
	
}
