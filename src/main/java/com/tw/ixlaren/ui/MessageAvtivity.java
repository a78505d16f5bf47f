/*
 * Message hub with two rows, system messages and work-order messages. The system badge comes from
 * the static TWBiz.messagesXT. The work-order badge and latest tip are loaded through TWDataThread
 * from "newapp/order/getallnews.jhtml": doProcessing sends the request and didProcessFinish fills
 * in the views. Tapping either row opens NotifyListActivity, and returning from it reruns initData
 * so both badges refresh.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAvtivity extends BaseActivity implements IDataProcess,OnClickListener
{
	//工单
    private LinearLayout lay_gd_msg;
    private TextView tv_gd_msgs;
    private TextView tv_gd_content;
    private TextView tv_gd_time;
    //系统消息
    private LinearLayout lay_xt_msg;
    private TextView tv_xt_msgs;
    private TextView tv_xt_content;
    private TextView tv_xt_time;
    
    /**
     * REFISH_DATA is the request code for NotifyListActivity; INIT_DATA is the flag for the
     * work-order fetch.
     */
    final int REFISH_DATA = 1007;//刷新列表  
    final int INIT_DATA = 200;//刷新
    
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setTitle(R.string.msgs);
		showTitleBar(true);
		initView();
		
		initData();
		
		initListener();
	}

	private void initView() 
	{
		/*系统消息*/
        lay_xt_msg = (LinearLayout)findViewById(R.id.lay_xt_msg);
        tv_xt_msgs = (TextView)findViewById(R.id.tv_xt_msgs);
        tv_xt_time = (TextView)findViewById(R.id.tv_xt_time);
        tv_xt_content = (TextView)findViewById(R.id.tv_xt_content);
        /*工单消息*/
        lay_gd_msg = (LinearLayout)findViewById(R.id.lay_gd_msg);
        tv_gd_msgs  = (TextView)findViewById(R.id.tv_gd_msgs);
        tv_gd_time  = (TextView)findViewById(R.id.tv_gd_time);
        tv_gd_content  = (TextView)findViewById(R.id.tv_gd_content);
	}

	private void initData() 
	{
		// The work-order badge stays hidden until the fetch returns a count.
		tv_gd_msgs.setVisibility(View.INVISIBLE);
		// The system badge shows the raw count with no "9+" cap, unlike the work-order badge.
		if (TWBiz.messagesXT == 0)
		{
			tv_xt_msgs.setVisibility(View.INVISIBLE);
		}else{
			tv_xt_msgs.setVisibility(View.VISIBLE);
			tv_xt_msgs.setText("" + TWBiz.messagesXT);
		}
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	private void initListener() 
	{
		lay_xt_msg.setOnClickListener(this
				);
		lay_gd_msg.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v)
	{
		// Both rows open the same list screen and differ only by "is_sort": 0 for system messages,
		// 1 for work orders.
		if(v.getId() == R.id.lay_xt_msg)//系统消息
		{
			TWDataInfo info = new TWDataInfo();
			Intent intent = new Intent(this, NotifyListActivity.class);
			info.put("is_sort", 0);
			intent.putExtra("cpc_data", info);
			startActivityForResult(intent, REFISH_DATA);
		}else if(v.getId() == R.id.lay_gd_msg)
		{
			TWDataInfo info = new TWDataInfo();
			Intent intent = new Intent(this, NotifyListActivity.class);
			info.put("is_sort", 1);
			intent.putExtra("cpc_data", info);
			startActivityForResult(intent, REFISH_DATA);
		}
	}
	/**
	 * Any return from the list screen reruns initData whatever the resultCode, so the badges
	 * refresh even after a cancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case REFISH_DATA:
			initData();
			break;
		}
	}

	@Override
	public void didProcessBegin(ProcessParams params) 
	{
		showNewProjAlertDialog();
	}
	@Override
	public void didProcessFinish(ProcessParams params, TWException err) 
	{
		dismissNewProjAlertDialog();
		if (null != err)
		{
			ToastUtil.showCustomToast(null, err.getMessage(), null, context,Gravity.CENTER);
		}else
		{
			TWDataInfo info = (TWDataInfo) params.Obj;
			switch (params.Flag)
			{
			case INIT_DATA:
				if (null != info)
				{
					// "newtip" is a JSON string carrying orderNo, tipContent and createTime. A
					// parse error or missing key is only printed, and may leave the content
					// updated but the time stale.
					if (info.containsKey("newtip"))
					{
						String str = (String)info.get("newtip");
						if(str != null && str.length()!=0)
						{
						try {
							JSONObject jsonObject = new JSONObject(str);
							tv_gd_content.setText("工单号："+jsonObject.getString("orderNo")+",\t "+jsonObject.getString("tipContent"));
							// createTime is an epoch-milliseconds string formatted by Str2Data.
							tv_gd_time.setText(Str2Data(jsonObject.getString("createTime")));
						} catch (JSONException e) {
							e.printStackTrace();
							}
						}
					}
					// A count of 0 hides the badge, 1 to 9 shows the number, and anything else
					// shows "9+": 12 gives "9+", and so would a negative count.
					int tipcount = info.getInt("tipcount");
					if (tipcount == 0) {
						tv_gd_msgs.setVisibility(View.INVISIBLE);
					} else if (tipcount > 0 && tipcount < 10) {
						tv_gd_msgs.setVisibility(View.VISIBLE);
						tv_gd_msgs.setText("" + tipcount);
					} else {
						tv_gd_msgs.setVisibility(View.VISIBLE);
						tv_gd_msgs.setText("9+");
					}
				}
				break;
			}
		}
	}

	@Override
	public TWException doProcessing(ProcessParams params)
	{
		TWDataInfo info = (TWDataInfo) params.Obj;
		switch (params.Flag)
		{
		case INIT_DATA:// 工单消息
			// The request is built from the stored config: company, site, user and whether the
			// user is a site.
			TWDataInfo info1 = new TWDataInfo();
			try
			{
				info1.put("companyid",TWService.getInstance().getConfig().ComPanyId);
				info1.put("siteid",TWService.getInstance().getConfig().Site_Id);
				info1.put("userid",getService().getConfig().UserId);
				info1.put("issite",TWService.getInstance().getConfig().Is_Site);
				params.Obj = getService().getData("newapp/order/getallnews.jhtml",info1);
			} catch (TWException e)
			{
				return e;
			}
			break;
		}
		return null;
	}
	
	/**
	 * Parses stm as epoch milliseconds and formats it as "yyyy-MM-dd HH:mm:ss" in the device's
	 * default time zone. A non-numeric or null input is swallowed and returns null, which
	 * TextView.setText shows as empty.
	 */
	public String Str2Data(String stm)
	{
		String s=null;
		try
		{
			Long t=Long.parseLong(stm);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1 = new Date(t);
			s=format.format(d1);
		}
		catch(Exception e){
		}
		return s;
	}
	
}
