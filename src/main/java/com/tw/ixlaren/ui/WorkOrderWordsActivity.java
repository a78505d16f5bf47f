/*
 * Shows one work order's header fields and its list of messages, loaded from the server through a
 * TWDataThread process, and lets the user enlarge a message picture, leave feedback or open the
 * order details. onCreate builds the image options before initView because the adapter is
 * constructed with them. initData then takes the order id from the "info" extra and starts
 * INIT_DATA. doProcessing stores the server reply in params.Obj, and didProcessFinish copies it
 * into the header views and the adapter. Pull-to-refresh and a return from either child screen
 * rerun the same INIT_DATA load.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.adapter.WorkOrderWordsAdapter;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 工单留言
 */
public class WorkOrderWordsActivity extends BaseActivity implements TWDataThread.IDataProcess,View.OnClickListener,ListViewPlus.ListViewPlusListener{
	
	private TextView tv_other;
	/**
	 * Flag passed to runProcess and checked in doProcessing and didProcessFinish; it is the only
	 * process this screen starts.
	 */
	private static final int INIT_DATA = 200;
	private ListViewPlus ly_work_order_words;
	private TextView wait_order_msg1;
	private TextView wait_order_add;
	private TextView wait_order_cj;
	private TextView wait_order_time;
	private TextView wait_order_msg2;
	private TextView tv_item_num;
	private TextView tv_ji;
	private TextView tv_anzhuang;
	private TextView tv_out;
	private  TWDataInfo data;
	private WorkOrderWordsAdapter workOrderAdapter;
	private ImageView big_im;
	/**
	 * Request code for both child screens; onActivityResult reloads on it.
	 */
	private static final  int REFLASH_DATA = 203;
	private LinearLayout friend_notfind;
	private LinearLayout lay__work_order_words;
	private String orderid;
    DisplayImageOptions options;
    /**
     * Message codes that pick pic1 to pic4 of a list item; msg.obj must carry that item's adapter
     * position as an Integer.
     */
    public static final int IMG_0=100;
    public static final int IMG_1=101;
    public static final int IMG_2=102;
    public static final int IMG_3=103;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_order_words);
		// The same placeholder drawable covers loading, empty URI and failure, and images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.fankui_icon_pictures)
		.showImageForEmptyUri(R.drawable.fankui_icon_pictures)
		.showImageOnFail(R.drawable.fankui_icon_pictures)
		.cacheInMemory(true)   
		.cacheOnDisk(true)   
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		setTitle(R.string.workorder_message);
		showTitleBar(true);
		initView();
		initData();
		initListener();
	}
    
    /**
     * Given to the adapter in initView; a message swaps the list layout for the enlarged picture,
     * and tapping big_im in onClick swaps back.
     */
    Handler mHandler=new Handler(){
    	public void handleMessage(Message msg) {
    		// The views switch before the code is checked, so an unknown what code still hides the
    		// list but loads no image.
    		big_im.setVisibility(View.VISIBLE);
    		lay__work_order_words.setVisibility(View.GONE);
    		int pos = (Integer) msg.obj;
    		TWDataInfo item = (TWDataInfo)workOrderAdapter.getItem(pos);
    		switch (msg.what) {
			case IMG_0:
				imageLoader.displayImage(item.getString("pic1"), big_im, options, null);
				break;
			case IMG_1:
				imageLoader.displayImage(item.getString("pic2"), big_im, options, null);
				break;
			case IMG_2:
				imageLoader.displayImage(item.getString("pic3"), big_im, options, null);
				break;
			case IMG_3:
				imageLoader.displayImage(item.getString("pic4"), big_im, options, null);
				break;
			default:
				break;
				}
    	};
    };
	
	private void initView() {
		ly_work_order_words = (ListViewPlus) findViewById(R.id.ly_work_order_words);
		workOrderAdapter = new WorkOrderWordsAdapter(this,mHandler,options,imageLoader);
		
		ly_work_order_words.setAdapter(workOrderAdapter);
		big_im = (ImageView) findViewById(R.id.big_im);
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setVisibility(View.VISIBLE);
		tv_other.setText(R.string.feedback);
		lay__work_order_words = (LinearLayout) findViewById(R.id.lay__work_order_words);
		friend_notfind = (LinearLayout) findViewById(R.id.friend_notfind);
		tv_item_num = (TextView) findViewById(R.id.wait_order_item_num);
		tv_ji = (TextView) findViewById(R.id.wait_order_ji);
		tv_anzhuang = (TextView) findViewById(R.id.wait_order_fix);
		tv_out = (TextView) findViewById(R.id.wait_order_out);
		wait_order_msg1 = (TextView) findViewById(R.id.wait_order_msg1);
		wait_order_msg2 = (TextView) findViewById(R.id.wait_order_msg2);
		wait_order_time = (TextView) findViewById(R.id.wait_order_time);
		wait_order_add = (TextView) findViewById(R.id.wait_order_add);
		wait_order_cj = (TextView) findViewById(R.id.wait_order_cj);
		findViewById(R.id.rl_issue).setVisibility(View.GONE);
		
	}

	private void initData() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm=(HashMap<String, Object>) getIntent().getExtras().getSerializable("info");
		data = new TWDataInfo();
		// An empty map leaves orderid null, so the first request sends a null orderid.
		if (hm.size() != 0) {
			data.putAll(hm);
			hm.clear();
			orderid = data.getString("orderid");
		}
		
		// Header views are filled from the server reply, not from these extras.
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}

	private void initListener() {
		big_im.setOnClickListener(this);
		tv_other.setOnClickListener(this);
		findViewById(R.id.wait_order).setOnClickListener(this);
		ly_work_order_words.setListViewPlusListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.big_im){
			big_im.setVisibility(View.GONE);
			lay__work_order_words.setVisibility(View.VISIBLE);
		}else if(v.getId()==R.id.tv_other){
			Intent intent = new Intent(this, FeedBackActivity.class);
			TWDataInfo info = new TWDataInfo();
			info.put("orderid", orderid);
			intent.putExtra("info", info);
			startActivityForResult(intent, REFLASH_DATA);
		}else if(v.getId()==R.id.wait_order){
			Intent intent = new Intent(this, DetailsOrderActivity.class);
			intent.putExtra("info", data);
			startActivityForResult(intent, REFLASH_DATA);
		}
	}
	
	
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// Shown for every process but dismissed only for INIT_DATA; this works because INIT_DATA
		// is the only flag ever run.
		showNewProjAlertDialog();
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		// Both list indicators are ended first, whatever the outcome.
		ly_work_order_words.onLoadComplete();
		ly_work_order_words.onComplete();
		if(params.Flag == INIT_DATA){
			dismissNewProjAlertDialog();
		}
		if (err != null) {
			ly_work_order_words.onLoadComplete();
			ly_work_order_words.onComplete();
			// On error the empty view is shown, but rows from an earlier load stay in the adapter.
			friend_notfind.setVisibility(View.VISIBLE);
			UiUtil.getInstance().showException(this, err);
		} else {
			int size = 0;
			TWDataInfo info = (TWDataInfo) params.Obj;
			try {
				switch (params.Flag) {
				
				case INIT_DATA:
					if (info != null) {
						// Replaces orderid with the server's value, which the feedback intent and
						// later reloads then use.
						orderid = info.getString("orderid");
						tv_item_num.setText(info.getString("orderno"));
						wait_order_msg1.setText(info.getString("brandname"));
						tv_item_num.setText(info.getString("orderno"));
						wait_order_msg2.setText(info.getString("itemcatname"));
						String time = info.getString("takedate");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
						// takedate is read as epoch milliseconds and formatted in the device time
						// zone; a missing or non-numeric value throws inside the try, so the
						// fields after it keep their old text.
						Date date = new Date(Long.parseLong(time));                         
						wait_order_time.setText(sdf.format(date));
						wait_order_add.setText(info.getString("useraddress"));
						wait_order_cj.setText(info.getString("statname"));
						// Only "2" shows the urgent label; every other value hides it.
						if(info.getString("isurgent").equals("2")){
							tv_ji.setVisibility(View.VISIBLE);	
						}else{
							tv_ji.setVisibility(View.GONE);
						}
						
						String servicetypename =info.getString("servicetypename");
						// An empty string hides the label; otherwise it shows the text.
						if(servicetypename.equals("")){
							tv_anzhuang.setVisibility(View.GONE);
						}else{
							tv_anzhuang.setText(servicetypename);
							tv_anzhuang.setVisibility(View.VISIBLE);
						}
						String inorout = info.getString("inorout");
						if(inorout.equals("")){
							tv_out.setVisibility(View.GONE);
						}else{
							tv_out.setText(inorout);
							tv_out.setVisibility(View.VISIBLE);
						}
						
						// A missing "data" entry leaves infos null and size 0, so the empty view
						// is shown below.
						ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info
								.get("data");
						if (infos != null) {
							size = infos.size();
						}
						workOrderAdapter.setData(infos);
						info.clear();
					}
					// A null reply also reaches here with size 0 and shows the empty view.
					if (size == 0) {
						friend_notfind.setVisibility(View.VISIBLE);
					} else {
						friend_notfind.setVisibility(View.GONE);
					}

					break;
			
				}

			} catch (Exception e) {
				// A failure while binding is only printed; views set before it keep their new
				// values.
				e.printStackTrace();
			}
		}
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWException exception = null;
		TWDataInfo info = (TWDataInfo) params.Obj;
			switch (params.Flag) {
			case INIT_DATA:
				// The request is built fresh, and any incoming params.Obj is ignored.
				info = new TWDataInfo();
				try {
					info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					info.put("siteid", TWService.getInstance().getConfig().Site_Id);
					info.put("userid", getService().getConfig().UserId);
					info.put("issite", TWService.getInstance().getConfig().Is_Site);
					info.put("orderid", orderid);
					// didProcessFinish reads this reply back from params.Obj.
					params.Obj = getService().getData("/newapp/order/gettipdetail.jhtml", info);
				} catch (TWException e) {
					// Returned directly to the thread, which shows it in didProcessFinish.
					return e;
				}
				break;
			
				
			}
		// Always null here, because a request failure is returned from the catch.
		return exception;
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// This screen has no paging, so load-more only ends the indicator.
		ly_work_order_words.onLoadComplete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code and returned intent are ignored, so even a cancelled child screen
		// triggers a reload.
		switch (requestCode) {
		case REFLASH_DATA:
			TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
			break;

		default:
			break;
		}
	}

}
