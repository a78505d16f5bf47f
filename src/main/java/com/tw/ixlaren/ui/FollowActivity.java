/*
 * Shows the operation records for one order whose id arrives in the "orderid" intent extra.
 * initData starts a single INIT_DATA request on TWDataThread; doProcessing posts userid, companyid
 * and orderid to the order operation endpoint and keeps the reply in params.Obj, and
 * didProcessFinish fills FollowAdapter from it.
 */
package com.tw.ixlaren.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.FollowAdapter;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;

public class FollowActivity extends BaseActivity implements IDataProcess{

	final int INIT_DATA=1000;
	private FollowAdapter adapter;
	private ListView listviews;
	String orderid = "";
	private  LinearLayout ly_wait_face;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.follow_activity);
  
        initView();
        initListener();
        initData();
    }
    
    private void initView() {
    	// The tv_other view is hidden but keeps its space, since INVISIBLE rather than GONE is
    	// used.
    	findViewById(R.id.tv_other).setVisibility(View.INVISIBLE);
    	
    	ly_wait_face = (LinearLayout) findViewById(R.id.ly_wait_face);
    	listviews=(ListView) findViewById(R.id.listviews);
    	
    	adapter = new FollowAdapter(this,R.layout.item_follow_adapter);
    	listviews.setAdapter(adapter);
	}
    
    private void initListener() {}

    void initData() {	
    		setTitle(R.string.details_follow1);
    	showTitleBar(true);
    	
    	orderid = getIntent().getStringExtra("orderid");
    	
    	TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
    }


	@Override
	public void didProcessBegin(ProcessParams params) {
		// The progress dialog is shown for every request flag and dismissed first thing in
		// didProcessFinish, error or not.
		showNewProjAlertDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		if (err != null) {
			showErrorToast(this, err);
		} else {
			switch (params.Flag) {
			case INIT_DATA:
			{
				TWDataInfo datas = (TWDataInfo) params.Obj;
				if(datas != null) {
					
					// Rows are read from the reply key "date"; when the reply or that list is null
					// the empty-state view ly_wait_face is shown and the adapter keeps what it
					// had.
					ArrayList<TWDataInfo> bits = (ArrayList<TWDataInfo>) datas.get("date");
					if(bits != null) {
						adapter.setData(bits);
						adapter.notifyDataSetChanged();
						
						ly_wait_face.setVisibility(View.GONE);
					}else {
						ly_wait_face.setVisibility(View.VISIBLE);
					}
				}else {
					ly_wait_face.setVisibility(View.VISIBLE);
				}
			}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		try {
			switch (params.Flag) {
			case INIT_DATA:{
				TWDataInfo infos = new TWDataInfo();
				infos.put("userid", TWService.getInstance().getConfig().UserId);
				infos.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				infos.put("orderid", orderid);
				// A TWException from getData is returned rather than thrown so that
				// didProcessFinish gets it as err and shows it as a toast.
				params.Obj = this.getService().getData("/newapp/order/getorderoperation.jhtml", infos);
			}
				break;
			}
		} catch (TWException e) {
			return e;
		}
		return null;
	}
}
