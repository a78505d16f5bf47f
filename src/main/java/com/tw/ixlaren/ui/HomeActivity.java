/*
 * Home screen that picks the active company account from the static account list, logs into that
 * account on the server, and fills order counters, rate rings, badges and shortcut targets from
 * the login reply. All server work goes through TWDataThread: runProcess(this, flag) leads to
 * didProcessBegin (progress dialog), then doProcessing (builds the request for that flag and
 * stores the reply in params.Obj), then didProcessFinish (hides the dialog and updates views for
 * that flag). Switching accounts is a chain: choosing an account sets infose and composi and
 * starts QIEHUAN, whose doProcessing calls swapAccount to point the config at that account and
 * start LOGIN_COM2 or LOGIN_COM3, and each login reply then starts UP_LOAD_TOKEN. Order rows
 * report taps to mHandler with their row index as a string, so idx and infose are shared between
 * those order actions and the account switch.
 */
package com.tw.ixlaren.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.push.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.badumap.GetLocationService;
import com.tw.ixlaren.badumap.MapTestActivity;
import com.tw.ixlaren.biz.ADInfo;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.adapter.HomeAcceptAdapter;
import com.tw.ixlaren.im.db.SessionDao;
import com.tw.ixlaren.im.util.BadgeUtil;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.PopCoupAdapter1;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.view.CompletedView;
import com.tw.ixlaren.view.CycleViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Acts as the click listener for the login button, the company title and the popup close button,
 * as the ListViewPlus listener for pull-to-refresh and load-more, and as the IDataProcess whose
 * three callbacks handle every runProcess flag used below.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, ListViewPlus.ListViewPlusListener,TWDataThread.IDataProcess {
	private ListViewPlus mCustomListView;
	private ImageView im_dian,im_num;
	private TWBiz biz;
	private ScrollView scoll_view;
	private LinearLayout ly_ji, ly_qian,ly_old, ly_work, ly_wait, ly_shop_pass, ly_shop_mall,ly_wait_finished_order,ly_wait_appointment_order;
	private TextView tx_wait_appointment_num, tx_wait_finished_num, tx_qian_num,iv_back,tv_num;
	/**
	 * idx is the row index string from the last mHandler message and is later used to remove that
	 * row; userid is copied from the config in onResume and sent with the order and login
	 * requests.
	 */
	private String idx,userid;
	private TextView tv_other, tv_title, tv_unacceptorders, tv_urgentorders, tv_exbookorders, tv_refinishorders,tv_im_num;
	/**
	 * Total page count from the last INIT_DATA or REFRESH_DATA reply; onLoadMore stops paging when
	 * the adapter's page number equals it, and it starts at 0.
	 */
	private int totalpages;
	String requesturl = "";
	private TWConfig config;
	/**
	 * Static, so the account list outlives this activity instance; getCompanyDatas, swapAccount,
	 * the QIEHUAN finish and the company popup all read the same list, and each entry gets a
	 * "position" key equal to its index.
	 */
	public static ArrayList<TWDataInfo> mAList = new ArrayList<TWDataInfo>();
	private HomeAcceptAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * Set from the login reply by ReplaceNum; the temporary-order panel's click handler reads it
	 * to decide whether to hide the panel or open the order screen.
	 */
	int createorderflag;
	/**
	 * composi is the index into mAList that QIEHUAN passes to swapAccount; the other counters are
	 * written by ReplaceNum from the latest reply.
	 */
	int composi,graborderflag,unacceptorders,urgentorders,exbookorders,refinishorders,wait_finished_num,wait_appointment_num;
	/**
	 * Written by swapAccount from the selected account and read back by the LOGIN_COM2/LOGIN_COM3
	 * requests and by the account key built after login.
	 */
	String siteid = "", companyid = "", engineerid = "";
	TextView tx_qiang_num, tx_order_can;
	private ImageView to_jdc, to_pjg;
	private LinearLayout ly_qiangdan,ly_qd;// 抢单大厅
	private LinearLayout notlogin;//未登录
	private LinearLayout notOrser;//无订单
	/**
	 * Flags passed to runProcess; doProcessing and didProcessFinish switch on the same values, so
	 * each flag needs a case in both to do anything.
	 */
	final int INIT_DATA = 4000;
	final int INIT_DATA1 = 4001;
	final int LOAD_DATA = 4002;
	final int REFRESH_DATA = 4003;
	final int ORDER_TAKE = 4004;
	final int ORDER_CANC = 4009;
	
	/**
	 * UP_LOAD_TOKEN, LOGIN_COM2 and LOGIN_COM3 are process flags, while REFISH_DATA is used only
	 * as a startActivityForResult request code.
	 */
	final int UP_LOAD_TOKEN = 1004;
	final int LOGIN_COM2 = 1005;
	final int LOGIN_COM3 = 1006;
	final int REFISH_DATA = 1007;
	
	/**
	 * Public message codes that HomeAcceptAdapter, which is given mHandler, sends as msg.what
	 * together with a row index string in msg.obj.
	 */
	public static final int ORDER_INFO = 4005;
	public static final int ORDER_ONCLICK = 4006;
	public static final int ORDER_REFRESH = 4007;
	public static final int ORDER_CANCLE = 4008;
	/**
	 * QIEHUAN is the process flag that switches and logs into the account at composi; QD_DATA is
	 * the request code for the grab-order screen.
	 */
	public static final int QIEHUAN = 4010;
	public static final int QD_DATA = 4011;
	/**
	 * Confirmation dialog for taking an order; its button starts ORDER_TAKE for the row recorded
	 * by the ORDER_ONCLICK message.
	 */
	GetOrderDialog gdialog;
	private LinearLayout tongzhi_ly;
	 DisplayImageOptions options;

	/**
	 * The setup order matters: initView creates iv_back and cAdapter, which initData's
	 * getCompanyDatas uses, and initListener registers the receiver that onDestroy unregisters.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		config = TWService.getInstance().getConfig();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(null)//设置图片在加载时显示的图片
		.showImageForEmptyUri(null)//设置图片Uri为空时显示的图片
		.showImageOnFail(null)//设置图片加载/解码出现问题时显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new SimpleBitmapDisplayer()) //正常显示图片
		.build();
		// initData already starts QIEHUAN here, before initListener has run and before onResume
		// has copied userid from the config.
		initView();
		initData();
		initListener();
	}
	// 初始化页面
	private void initView() {
		//界面
		im_dian = (ImageView) findViewById(R.id.im_dian);
		tv_im_num = (TextView) findViewById(R.id.tv_im_num);
		ly_im_message = (LinearLayout) findViewById(R.id.ly_im_message);
		ly_qian = (LinearLayout) findViewById(R.id.ly_qian);
		tx_qian_num = (TextView) findViewById(R.id.tx_qian_num);
		tx_wait_finished_num = (TextView) findViewById(R.id.tx_wait_finished_num);
		tx_wait_appointment_num = (TextView) findViewById(R.id.tx_wait_appointment_num);
		ly_wait_finished_order = (LinearLayout) findViewById(R.id.ly_wait_finished_order);
		ly_wait_appointment_order = (LinearLayout) findViewById(R.id.ly_wait_appointment_order);
		tasks_view = (CompletedView) findViewById(R.id.tasks_view);
		tasks_view2 = (CompletedView) findViewById(R.id.tasks_view2);
		tasks_view3 = (CompletedView) findViewById(R.id.tasks_view3);
		ly_qd= (LinearLayout) findViewById(R.id.ly_qd);
		//订单模块
		tv_unacceptorders = (TextView) findViewById(R.id.tx_wait_num);
		tv_urgentorders = (TextView) findViewById(R.id.tx_ji_num);
		tv_exbookorders = (TextView) findViewById(R.id.tx_gq_num);
		tv_refinishorders = (TextView) findViewById(R.id.tx_cx_num);
		
		tx_qiang_num = (TextView) findViewById(R.id.tx_qiang_num);
		ly_qiangdan = (LinearLayout) findViewById(R.id.ly_qiangdan);
		
		to_jdc = (ImageView) findViewById(R.id.home_iv_jdc);//商城
		to_pjg = (ImageView) findViewById(R.id.home_iv_jdb);//配件商城
		//用户行为
		ly_now_order=(LinearLayout)findViewById(R.id.ly_now_order);
		ly_ji = (LinearLayout) findViewById(R.id.ly_ji);
		ly_old = (LinearLayout) findViewById(R.id.ly_old);
		ly_work = (LinearLayout) findViewById(R.id.ly_work);
		ly_wait = (LinearLayout) findViewById(R.id.ly_wait);
		ly_wait.setOnClickListener(onclick);
		ly_ji.setOnClickListener(onclick);
		ly_old.setOnClickListener(onclick);
		ly_work.setOnClickListener(onclick);
		ly_qian.setOnClickListener(onclick);
		ly_shop_pass = (LinearLayout) findViewById(R.id.ly_shop_pass);
		ly_shop_mall = (LinearLayout) findViewById(R.id.ly_shop_mall);// 汽配
		tx_order_can = (TextView) findViewById(R.id.tx_order_can);
		im_num = (ImageView) findViewById(R.id.im_num);
		tv_num = (TextView) findViewById(R.id.tv_num);
		//标题
		iv_back = (TextView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_other = (TextView) findViewById(R.id.tv_other);//登录
		tv_other.setText(R.string.login);
		iv_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.app_name);
		notlogin = (LinearLayout) findViewById(R.id.no_logn_layout);
		tongzhi_ly = (LinearLayout) findViewById(R.id.tongzhi_ly);// 消息提醒
		notOrser = (LinearLayout) findViewById(R.id.order_notorder);// 没有订单
		mCustomListView = (ListViewPlus) findViewById(R.id.listview); // 列表
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		// The dialog's confirm listener swaps biz to the order-list business entry so that
		// ORDER_TAKE in doProcessing posts to biz.Method with the current infose id.
		gdialog = new GetOrderDialog(HomeActivity.this, R.style.myDialogGroup, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				biz = TWDict.getOrderlist();
				TWDataThread.defaultDataThread().runProcess(HomeActivity.this, ORDER_TAKE);
			}
		});
		// The adapter is given mHandler, so row taps come back through the ORDER_INFO,
		// ORDER_ONCLICK, ORDER_REFRESH and ORDER_CANCLE cases.
		adapter = new HomeAcceptAdapter(this, mHandler);
		mCustomListView.setAdapter(adapter);
		// The company list adapter is created empty here; getCompanyDatas and initPopCoup fill it
		// with mAList before it is read.
		cAdapter = new PopCoupAdapter1(R.layout.item_coup_list_view, this);
		TextView tv_test = (TextView) findViewById(R.id.tv_test);
		tv_test.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this, MapTestActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * The receiver is registered in initListener, which onCreate always calls, so this unregister
	 * pairs with that one registration.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(Receiver);
	}
	
	/**
	 * Shows the IM unread badge from the local session store for the current UserName: 0 hides it,
	 * 1 to 9 shows the number, and any other count, for example 12, shows "9+". Other Is_Site
	 * values hide the IM entry entirely.
	 */
	private void initImData(){
		if (config.Is_Site == 0 || config.Is_Site==1) {
			ly_im_message.setVisibility(View.VISIBLE);
			SessionDao sessionDao = new SessionDao(this);
			int num = sessionDao.queryAllNum(config.UserName);
			if(num == 0){
				im_dian.setVisibility(View.GONE);
				tv_im_num.setVisibility(View.GONE);
			}else if(num>0&&num<10){
				tv_im_num.setText(num+"");
				tv_im_num.setVisibility(View.VISIBLE);
				im_dian.setVisibility(View.VISIBLE);
			}else{
				tv_im_num.setText("9+");
				tv_im_num.setVisibility(View.VISIBLE);
				im_dian.setVisibility(View.VISIBLE);
			}
		}else{
			ly_im_message.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Besides wiring listeners, this starts the location service every time the activity is
	 * created and registers the broadcast receiver for IM message updates.
	 */
	private void initListener() {
		Intent locationIntent = new Intent(this, GetLocationService.class); 
        startService(locationIntent);
		//消息
		ly_im_message.setOnClickListener(onclick);
		
		ly_wait_finished_order.setOnClickListener(onclick);
		ly_wait_appointment_order.setOnClickListener(onclick);
		tv_other.setOnClickListener(this);
		// 添加加载更多监听
		mCustomListView.setListViewPlusListener(this);
		tongzhi_ly.setOnClickListener(new View.OnClickListener() {// 消息列表
			TWDataInfo info;
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, MessageAvtivity.class);
				info = new TWDataInfo();
				info.put("is_sort", 1);
				intent.putExtra("cpc_data", info);
				// The message list is opened with REFISH_DATA, so an OK result makes
				// onActivityResult rerun QIEHUAN and reload the counters.
				startActivityForResult(intent, REFISH_DATA);
			}
		});
		
		to_jdc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// appmallurl starts empty and is only filled from the default account or a login
				// reply, so taps before that do nothing.
				if (appmallurl!=null&&!appmallurl.equals("")) {	
					installYXTOXFS();					
				}
			}
		});
		to_pjg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (apppartsmallurl!=null&&!apppartsmallurl.equals("")) {
					installYXTOXFS1();					
				}
			}
		});
		ly_qiangdan.setOnClickListener(new View.OnClickListener() {//点击跳转到抢单
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, QdpdActivity.class);
				startActivityForResult(intent,QD_DATA);
			}
		});
		ly_now_order.setOnClickListener(new View.OnClickListener() {//点击跳转到临时性订单
			
			@Override
			public void onClick(View v) {
				// With createorderflag 0 from the last reply the tap only hides the panel;
				// otherwise it opens the temporary-order screen and refreshes on an OK result.
				if (createorderflag==0) {
					ly_now_order.setVisibility(View.GONE);
				}else{
					ly_now_order.setVisibility(View.VISIBLE);
					Intent intent = new Intent(HomeActivity.this, XcjdActivity.class);
					startActivityForResult(intent,REFISH_DATA);
				}
			}
		});
		// Swipe refresh does not reload the order list; it reruns the account login through
		// QIEHUAN, and didProcessFinish clears the spinner.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				TWDataThread.defaultDataThread().runProcess(HomeActivity.this, QIEHUAN);
			}
		});
		// The field and the inner class share the name Receiver; the field holds the instance that
		// onDestroy unregisters.
		Receiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tw.oa.im.util.message");
		registerReceiver(Receiver, intentFilter);
	}
	
	//判断其他手机应用是否在本机上安装
	public static boolean isAppInstalled(Context context, String packagename) {  
	        // getPackageInfo throws NameNotFoundException for a package that is not installed,
	        // which is turned into false here; any installed package returns true.
	        PackageInfo packageInfo;  
	        try {  
	            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);  
	        } catch (PackageManager.NameNotFoundException e) {  
	            packageInfo = null;  
	            e.printStackTrace();
	        }  
	        return packageInfo != null; 
	}
		
	/**
	 * Progress rings for the accept, book and complete rates; ReplaceNum sets them from the
	 * acceptrate, bookrate and completerate strings.
	 */
	private CompletedView tasks_view;
	private CompletedView tasks_view2;
	private CompletedView tasks_view3;
	private LinearLayout ly_now_order;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK only goes to super. Request codes 111 (parts list and IM
		// list) and 2 (login) fall to the default case even when OK.
		if (RESULT_OK != resultCode) {
			super.onActivityResult(requestCode, resultCode, data);
			return;		
		}
		switch (requestCode) {
		case REFISH_DATA:
			TWDataThread.defaultDataThread().runProcess(HomeActivity.this, QIEHUAN);
			break;
			//抢单返回数据
		case QD_DATA:
			TWDataThread.defaultDataThread().runProcess(HomeActivity.this, QIEHUAN);
			break;
		default:
			break;
		}
	}

	// 初始化数据
	private void initData() {
		// Starting the data load means selecting the company account; the order list itself is
		// only loaded through the pull-to-refresh and load-more paths.
		getCompanyDatas();
	}
	
	//检测商城应用是否安装,已安装则打开,否则打开下载地址
	public void installYXTOXFS(){
		// If the mall package is installed it is opened by explicit component with the VIEW
		// action; otherwise appmallurl is opened with a VIEW intent, usually a browser or download
		// page.
		if (isAppInstalled(HomeActivity.this, appmallpackage)){
			Intent intent=new Intent();
			try {
				intent.setComponent(new ComponentName(appmallpackage,appmallactive));
				intent.setAction("android.intent.action.VIEW");
				startActivity(intent);
			} catch (Exception e) {
				// When the package exists but the named activity does not, startActivity fails
				// with a message containing this text, and the mall URL is opened instead; other
				// failures are only printed.
				if (e.getMessage().contains("Unable to find explicit activity")) {
					Intent Intent1=new Intent();
					Intent1.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(appmallurl);
					Intent1.setData(content_url);
					startActivity(Intent1); 
				}
				e.printStackTrace();  
			}
		}else{
			Intent intent=new Intent();
			intent.setAction("android.intent.action.VIEW");  
			Uri content_url = Uri.parse(appmallurl);
			intent.setData(content_url);  
			startActivity(intent);	
		}   
	}
	/**
	 * Same check as installYXTOXFS for the parts mall, but without the fallback when the named
	 * activity cannot be started.
	 */
	public void installYXTOXFS1(){
		//检测配件商城应用是否安装,已安装则打开,否则打开下载地址
		if (isAppInstalled(HomeActivity.this, apppartspackage)){
			Intent intent=new Intent();
			intent.setComponent(new ComponentName(apppartspackage,apppartsactive));
			intent.setAction("android.intent.action.VIEW");
			startActivity(intent);
		}else{
			Intent intent=new Intent();
			intent.setAction("android.intent.action.VIEW");  
			Uri content_url = Uri.parse(apppartsmallurl);
			intent.setData(content_url);  
			startActivity(intent);	
		}
	}
	public void installAPP(String packagename,String active,String url){
		// An empty or null url skips everything, even when the package is installed; this guards
		// banner clicks whose fields were never filled by a login reply.
		if (url!=null&&!url.equals("")) {
			//检测下载的用户端APP(即客户端APP)在手机中是否安装
			if (isAppInstalled(HomeActivity.this, packagename)){
				Intent intent=new Intent();
				intent.setComponent(new ComponentName(packagename,active));
				intent.setAction("android.intent.action.VIEW");
				startActivity(intent);
			}else{
				Intent intent=new Intent();
				intent.setAction("android.intent.action.VIEW");  
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);  
				startActivity(intent);	
			}
		}
	}
	
	private String appmallpackage="";
	private String appmallactive="";
	private String appmallurl="";
	private String apppartspackage="";
	private String apppartsactive="";
	private String apppartsmallurl="";
	//添加banner所需数据
	private String appbarner1androidurl="";
	private String appbarner1androidpackage="";
	private String appbarner1androidactive="";
	private String appbarner2androidurl="";
	private String appbarner2androidpackage="";
	private String appbarner2androidactive="";
	private String appbarner3androidurl="";
	private String appbarner3androidpackage="";
	private String appbarner3androidactive="";
	
	/**
	 * 将assets中的apk复制到应用文件目录并启动安装 (before Android 7 a world-readable file by its
	 * path, since then through the app's FileProvider with read access granted)
	 */
	public static boolean installApp(Context context,String apkName) {
		// Returns true once the install intent has been started, and false if copying or starting
		// fails; in that case both streams are closed and the exception is dropped.
		boolean flag=false;
		InputStream is=null;
		FileOutputStream os=null;
		try {
			is=context.getAssets().open(apkName);
			// MODE_WORLD_READABLE is deprecated and throws a SecurityException from Android 7 on,
			// so only older versions use it; newer ones share the private file through the
			// FileProvider below.
			os=context.openFileOutput(apkName,Build.VERSION.SDK_INT<Build.VERSION_CODES.N?Context.MODE_WORLD_READABLE:Context.MODE_PRIVATE);
			byte[] buffer=new byte[1024];
			int count=0;
				// Copies in 1024-byte chunks until read returns -1 at end of stream; a read of 0
				// would also end the loop.
				while((count=is.read(buffer))>0){
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
			String fileName=context.getFilesDir().getAbsolutePath();
			fileName=fileName+File.separator+apkName;
			if(fileName!=null){
				Intent intent=new Intent(Intent.ACTION_VIEW);
				// The FileProvider authority is the package name plus ".provider", so a provider
				// with exactly that authority must be declared or getUriForFile throws
				// IllegalArgumentException, which leads to the false return.
				intent.setDataAndType(Build.VERSION.SDK_INT<Build.VERSION_CODES.N?Uri.parse("file:"+fileName)
						:FileProvider.getUriForFile(context,context.getPackageName()+".provider",new File(fileName)),"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(intent);
				flag=true;
			}
		} catch (Exception e) {
			flag=false;
			if(is!=null){
				try{
				is.close();
				}catch(Exception e1){};
			}
			if(os!=null){
				try{
				os.close();
				}catch(Exception e1){};
			}
		}
		return flag;
	}
	
	/**
	 * Each order counter opens WaitOrderActivity with the counter's current text as "allorders"
	 * and a searchtype: 1 for ly_wait, 2 for ly_ji, 3 for ly_old, 4 for ly_work, 5 for pending
	 * appointments and 7 for pending completion.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ly_qian) {
				Intent intent = new Intent(HomeActivity.this, PeiJianListActivity2.class);
				startActivityForResult(intent, 111);
			} else if (v.getId() == R.id.ly_wait) {
				Intent intent = new Intent(HomeActivity.this, WaitOrderActivity.class);
				intent.putExtra("allorders", tv_unacceptorders.getText().toString());
				intent.putExtra("searchtype", 1);
				startActivityForResult(intent, REFISH_DATA);
			} else if (v.getId() == R.id.ly_ji) {
				Intent intent = new Intent(HomeActivity.this, WaitOrderActivity.class);
				intent.putExtra("allorders", tv_urgentorders.getText().toString());
				intent.putExtra("searchtype", 2);
				startActivityForResult(intent, REFISH_DATA);
			} else if (v.getId() == R.id.ly_old) {
				Intent intent = new Intent(HomeActivity.this, WaitOrderActivity.class);
				intent.putExtra("allorders", tv_exbookorders.getText().toString());
				intent.putExtra("searchtype", 3);
				startActivityForResult(intent, REFISH_DATA);
			} else if (v.getId() == R.id.ly_work) {
				Intent intent = new Intent(HomeActivity.this, WaitOrderActivity.class);
				intent.putExtra("allorders", tv_refinishorders.getText().toString());
				intent.putExtra("searchtype", 4);
				startActivityForResult(intent, REFISH_DATA);
			} else if (v.getId() == R.id.ly_wait_appointment_order) {
				Intent intent = new Intent(HomeActivity.this, WaitOrderActivity.class);
				intent.putExtra("allorders", tx_wait_appointment_num.getText().toString());
				intent.putExtra("searchtype", 5);
				startActivityForResult(intent, REFISH_DATA);
			} else if (v.getId() == R.id.ly_wait_finished_order) {
				Intent intent = new Intent(HomeActivity.this, WaitOrderActivity.class);
				intent.putExtra("allorders", tx_wait_finished_num.getText().toString());
				intent.putExtra("searchtype", 7);
				startActivityForResult(intent, REFISH_DATA);
			} else if (v.getId() == R.id.ly_im_message) {
				Intent intent = new Intent(HomeActivity.this, TalkerListActivity.class);
				startActivityForResult(intent, 111);
			}
		}
	};
	
	/**
	 * The handler only reacts to the four public ORDER_* codes; each one reads msg.obj as a
	 * decimal row index string and loads that adapter row into infose.
	 */
	Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// 查看订单详情
			case ORDER_INFO:
				// Only records the row; nothing else reads idx or infose until a later action uses
				// them.
				idx = (String) msg.obj;
				infose = (TWDataInfo) adapter.getItem(Integer.parseInt(idx));
				break;
				
			// 点击进行抢单操作
			case ORDER_ONCLICK:
				// The row stays in infose while the dialog is open, so ORDER_TAKE sends this row's
				// id when the dialog is confirmed.
				idx = (String) msg.obj;
				infose = (TWDataInfo) adapter.getItem(Integer.parseInt(idx));
				//弹出抢单窗口
				gdialog.show();
				break;
			
			// 点击抢单刷新数据
			case ORDER_REFRESH:	
				// Sets infose to the order row and then calls initData, and getCompanyDatas then
				// resets infose to an account entry before starting QIEHUAN.
				idx = (String) msg.obj;
				infose = (TWDataInfo) adapter.getItem(Integer.parseInt(idx));
				initData();
				break;
			// 抢单取消
			case ORDER_CANCLE:
				// Cancelling swaps biz to the cancel business entry; ORDER_CANC then posts the
				// row's id to biz.Method.
				idx = (String) msg.obj;
				infose = (TWDataInfo) adapter.getItem(Integer.parseInt(idx));
			  biz = TWDict.CancleOrder();	
			  TWDataThread.defaultDataThread().runProcess(HomeActivity.this, ORDER_CANC);
			  // 取消订单
				break;
			default:
				break;
			}

		}
	};

	// 轮播图点击时打开对应应用
	CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		// Position 1 opens banner 1 and position 2 opens banner 2; any other position, including
		// 0, opens banner 3, and installAPP ignores banners whose url is empty.
		@Override
		public void onImageClick(ADInfo info, int postion, View imageView) {
			if (postion == 1) {
				installAPP(appbarner1androidpackage, appbarner1androidactive, appbarner1androidurl);
			} else if (postion == 2) {
				installAPP(appbarner2androidpackage, appbarner2androidactive, appbarner2androidurl);
			} else {
				installAPP(appbarner3androidpackage, appbarner3androidactive, appbarner3androidurl);
			}
		}
	};

	/**
	 * Shared current item: order-row messages set it to an order row, while the account popup and
	 * getCompanyDatas set it to an account entry. QIEHUAN, ORDER_TAKE and ORDER_CANC read
	 * whichever was set last.
	 */
	private TWDataInfo infose;

    /**
     * 进行多公司切换
     * @param position
     * @param is_site
     */
    void setCurrAccountLogin(int position,int is_site) {
    	// Marks the entry at position with iscurr "1" and every other entry with "0"; either value
    	// of is_site gives the same result. A null list returns at once.
    	if(null == mAList){
    		return;
    	}
    	int idx = 0;
    	for(TWDataInfo item : mAList){
    		item.put("iscurr", "0");
    		if(1 == is_site){
	    		if(idx == position){
	                item.put("iscurr", "1");
	    		}
    		}else{
	    		if(idx == position){
	                item.put("iscurr", "1");
	    		}
    		}
    		idx ++;
    	}
    }
    
    //切换到指定账号并重新登录
    public String swapAccount(int position)throws TWException {
		// Always returns "false"; the real outcome arrives in didProcessFinish under LOGIN_COM2 or
		// LOGIN_COM3. A position outside mAList throws IndexOutOfBoundsException from get.
		String result = "false";
		
		TWDataInfo item = mAList.get(position);
		
		TWConfig config = TWService.getInstance().getConfig();
		// The current action URL is kept so that a failed login can restore it in
		// didProcessFinish.
		config.setOldAtionUrl(config.getActionUrl());
		config.setServerUrl(item.getString("requesturl"));

		siteid = item.getString("siteid");
		companyid = item.getString("companyid");
		config.ComPanyId = companyid;	
		config.Site_Id = siteid;
		// Is_Site 1 logs in by site id; any other value logs in by the entry's engineerid, which
		// is also what the account key uses after a successful login.
		if(1==config.Is_Site){
			TWDataThread.defaultDataThread().runProcess(HomeActivity.this, LOGIN_COM2);
		}else{
			engineerid = item.getString("engineerid");
			TWDataThread.defaultDataThread().runProcess(HomeActivity.this, LOGIN_COM3);
		}
		return result;
	}
	PopupWindow coupPop;
	TextView chose_fenbutitle;
	PopCoupAdapter1 cAdapter;
	public static String companyname = "";
	public static String engineername = "";
	
	/**
	 * Each runProcess shows the progress dialog here, and didProcessFinish always dismisses it,
	 * whether or not the request failed.
	 */
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		showNewProjAlertDialog();
	}

	/**
	 * Only TWException is caught and returned, so a null result means success. Flags without a
	 * case leave params.Obj as it was, and the cast of params.Obj to req is not used by any case.
	 */
	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo req = (TWDataInfo)params.Obj;
		TWException err = null;
		try{
		switch(params.Flag){
		// The initial load asks for the adapter's first page with a page size of 10 and reads the
		// business method from the current biz.
		case INIT_DATA:
			TWDataInfo params1 = new TWDataInfo();
			params1.put("userid", userid);
			params1.putAll(TWUtil.getPageInfo(10, adapter.fristPagNo()));
			params.Obj = getService().getData(biz.Method, params1);
			break;
			// 加载更多
		case LOAD_DATA:
			TWDataInfo params2 = new TWDataInfo();
			params2.put("userid", userid);
			// Load-more asks for the adapter's next page through the single-argument getPageInfo
			// overload.
			params2.putAll(TWUtil.getPageInfo(adapter.nextPageNo()));
			params.Obj = this.getService().getData(biz.Method, params2);
			break;
			
			// 下拉刷新
		case REFRESH_DATA:
			TWDataInfo params3 = new TWDataInfo();
			params3.put("userid", userid);
			params3.putAll(TWUtil.getPageInfo(10, adapter.fristPagNo()));
			params.Obj = this.getService().getData(biz.Method, params3);
			break;
			// 抢单推荐接单
		case ORDER_TAKE:
			// Sends the id of the current infose; it is expected to be the order row recorded by
			// ORDER_ONCLICK.
			TWDataInfo params4 = new TWDataInfo();
			params4.put("userid", userid);
			params4.put("orderid", infose.getInt("id"));
			params.Obj = this.getService().getData(biz.Method, params4);
			break;
			// 取消按钮
		case ORDER_CANC:
			TWDataInfo params5 = new TWDataInfo();
			params5.put("userid", userid);
			params5.put("orderid", infose.getInt("id"));
			params.Obj = this.getService().getData(biz.Method, params5);
			break;
		case INIT_DATA1:
			TWDataInfo params6 = new TWDataInfo();
			params6.put("type", 1);
			params6.put("companyid", TWService.getInstance().getConfig().ComPanyId);
			params6.put("is_site", TWService.getInstance().getConfig().Is_Site);
			params6.put("userid", this.getService().getConfig().UserId);
			// Requests page 1 with a page size of 20 for the current company, site mode and user.
			params6.putAll(TWUtil.getPageInfo(20, 1));
			params.Obj = this.getService().getData("/m/member/graborader/getmessages.jhtml",params6);
			break;	
		case UP_LOAD_TOKEN:
			TWDataInfo params7 = new TWDataInfo();
			params7.put("type", 1);
			params7.put("userid", userid);
			// Registers the push channel id held in Utils.channelId for the current user; its
			// finish only resets TWBiz.push_stat.
			params7.put("token", Utils.channelId);
			params.Obj = this.getService().getData("/m/member/graborader/updatetoken.jhtml", params7);
			break;
			
		case QIEHUAN:
			// QIEHUAN makes no request of its own: swapAccount changes the config and queues
			// LOGIN_COM2 or LOGIN_COM3, so QIEHUAN finishes before that login reply arrives.
			swapAccount(composi);
			break;
		case LOGIN_COM2:
			TWDataInfo params8 = new TWDataInfo();
			params8.put("siteid", siteid);
			params8.put("userid", userid);
			params8.put("companyid", companyid);
			params8.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
			// Logs in by site with the site, user and company ids that swapAccount set, and
			// includes the server URL now in the config.
			params.Obj = this.getService().getData("/newapp/login/siteloginBySiteId.jhtml", params8);
			break;
		// Logs in by engineer with the engineerid that swapAccount took from the selected entry;
		// no userid is sent on this path.
		case LOGIN_COM3:
			TWDataInfo params9 = new TWDataInfo();
			params9.put("siteid", siteid);
			params9.put("companyid", companyid);
			params9.put("engineerid", engineerid);
			params9.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
			params.Obj = this.getService().getData("/newapp/login/engineerLoginByEngineerId.jhtml", params9);
			break;
		
		}
		}catch (TWException e) {
			err = e;
		}
		return err;
	}

	/**
	 * The list footer, the header and the swipe spinner are all reset first, so every path through
	 * this method, success or error, ends the loading indicators.
	 */
	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		int size = 0;
		// On any finish, the list and swipe indicators are reset before the per-flag handling.
		mCustomListView.onComplete();
		mCustomListView.onLoadComplete();
		swipeRefreshLayout.setRefreshing(false);
		if (err != null) {//当响应有错误的话操作
			// Token upload errors are silent; for every other flag the error message is shown as a
			// centred toast.
			if (params.Flag!=UP_LOAD_TOKEN) {				
				if(params.Flag==LOGIN_COM2||params.Flag==LOGIN_COM3){
					// Rolls the server URL back to the value swapAccount saved, so a failed
					// company switch keeps the previous account's server.
					config.setServerUrl(config.getOldActionUrl());
				}
				ToastUtil.showCustomToast(null,err.getMessage(), null, context, Gravity.CENTER);
			}
		} else {//当响应没有错误的话操作
			TWDataInfo info = (TWDataInfo) params.Obj;
			switch (params.Flag) {
			//订单列表展示
			case INIT_DATA:
				// A null reply still sets a result size of 0; the list key "datas" is appended to
				// the adapter and the reply map is cleared after totalpages is read.
				TWDataInfo datas = (TWDataInfo)params.Obj;
				if (datas != null) {
					ArrayList<TWDataInfo> list = (ArrayList<TWDataInfo>) datas.get("datas");
					if(list != null){
						size = list.size();					
					}
					adapter.addData(list);
					adapter.notifyDataSetChanged();
					totalpages = datas.getInt("totalpages");
					datas.clear();
				}
				mCustomListView.setResultSize(size);
				// After the first page the account login is rerun through QIEHUAN, which reads the
				// current infose and composi.
				TWDataThread.defaultDataThread().runProcess(HomeActivity.this, QIEHUAN);
				break;	
				
			// The messages reply is only cast; nothing is shown from it.
			case INIT_DATA1:
				TWDataInfo data = (TWDataInfo) params.Obj;
				 break;	
				
			case LOAD_DATA:
				TWDataInfo datas2 = (TWDataInfo) params.Obj;
				mCustomListView.onLoadComplete();
				size = 0;
				if (datas2 != null) {
					ArrayList<TWDataInfo> list = (ArrayList<TWDataInfo>) datas2.get("datas");
					if (list != null) {
						size = list.size();
					}
					// Load-more passes the page to setData, while the initial load and refresh use
					// addData.
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					datas2.clear();
				}
				mCustomListView.setResultSize(size);		
				break;				
			// Unlike INIT_DATA, the adapter is only touched when the "datas" list is present, but
			// totalpages is still updated from the reply.
			case REFRESH_DATA:
				TWDataInfo datas3 = (TWDataInfo) params.Obj;
				mCustomListView.onComplete();
				size = 0;
				if (datas3 != null) {
					ArrayList<TWDataInfo> list = (ArrayList<TWDataInfo>) datas3.get("datas");
					if (list != null) {
						size = list.size();
						adapter.addData(list);
						adapter.notifyDataSetChanged();
					}
					totalpages = datas3.getInt("totalpages");
					datas3.clear();
				}
				mCustomListView.setResultSize(size);		
				break;
				// 订单推荐接单
			case ORDER_TAKE:
				// The dialog closes either way; only a non-null reply removes the row at idx,
				// which was parsed from the ORDER_ONCLICK message.
				info = (TWDataInfo) params.Obj;
				gdialog.dismiss();
				if (info != null) {
					adapter.removeData(Integer.parseInt(idx));
					adapter.notifyDataSetChanged();
					ToastUtil.showCustomToast(null,"承接成功", null, context, Gravity.CENTER);
				}else{
					ToastUtil.showCustomToast(null,"承接失败", null, context, Gravity.CENTER);
				}
				
				break;
				// 取消按钮
			case ORDER_CANC:
				// A non-null cancel reply shows a toast and redraws the list without removing the
				// row; a null reply does nothing.
				info = (TWDataInfo) params.Obj;
				if (info != null) {
					ToastUtil.showCustomToast(null,"承接成功", null, context, Gravity.CENTER);
					adapter.notifyDataSetChanged();
				}
				break;
			//判断用户点击切换公司时切换成功来显示内容	
			case QIEHUAN:
				// runOnUiThread posts this to the UI thread, where infose is read as an account
				// entry: its ids and names go into TWBiz, the config and the title, and the
				// counters are redrawn from it.
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						TWBiz.engineerid = infose.getString("engineerid");
						companyname = infose.getString("companyname");
						TWBiz.companyname = companyname;
						TWService.getInstance().getConfig().Site_Id = infose.getString("siteid");
						TWService.getInstance().getConfig().Site_Name = infose.getString("sitename");
						TWService.getInstance().getConfig().ComPanyId = infose.getString("companyid");
						engineername = infose.getString("engineername");
						iv_back.setText(companyname);
						if (chose_fenbutitle!=null) {
							chose_fenbutitle.setText(companyname);
						}
						if(infose.containsKey("appbarner1")) {
							SetBanner(infose);
						}
						// Marks isdefault 1 on the entry whose "position" equals infose's and 0 on
						// all others, so the popup list shows the active account. For example,
						// with infose position 2 only mAList entry 2 is the default.
						ArrayList<TWDataInfo> acclist = mAList;
						for(int i = 0;i < acclist.size(); i++){
							TWDataInfo item = acclist.get(i);
							if(item.getInt("position")==infose.getInt("position")){
								item.put("isdefault", 1);
							}else{
								item.put("isdefault", 0);
							}
						}
						cAdapter.notifyDataSetChanged();
					    // The counters and rings are redrawn from the cached account entry here;
					    // the later login reply redraws them again from fresh server data.
					    ReplaceNum(infose);
						}
				});
				break;
			//获取访问公司返回的数据信息	
			case LOGIN_COM2:
			case LOGIN_COM3:

				// The login reply drives the message badge, the mall and banner targets, the user
				// profile fields in the config, and the counters; a null reply changes none of
				// them.
				final TWDataInfo jinfo = (TWDataInfo) params.Obj;
				if (jinfo != null) {					
					if(jinfo.containsKey("newtips")){
						newtips= jinfo.getInt("newtips");
						TWBiz.messages = newtips;
						// newtips 0 hides the badge, 1 to 9 shows the number, and any other value
						// shows "9+"; the same value is kept in TWBiz.messages.
						if (newtips==0) {
							tv_num.setVisibility(View.GONE);
							im_num.setVisibility(View.GONE);
						}else if(newtips>0&&newtips<10){
							tv_num.setText(newtips+"");
							tv_num.setVisibility(View.VISIBLE);
							im_num.setVisibility(View.VISIBLE);
						}else {
							tv_num.setText("9+");
							tv_num.setVisibility(View.VISIBLE);
							im_num.setVisibility(View.VISIBLE);
						}
						tx_qian_num.setText(jinfo.getString("inreceiveparts"));
					}else{
						tv_num.setVisibility(View.GONE);
						im_num.setVisibility(View.GONE);
					}
					// Banner and mall targets are stored on the activity for the click handlers
					// and, for the malls, also in TWBiz statics for other screens.
					appbarner1androidurl = jinfo.getString("appbarner1androidurl");
					appbarner1androidpackage = jinfo.getString("appbarner1androidpackage");
					appbarner1androidactive = jinfo.getString("appbarner1androidactive");
					appbarner2androidurl = jinfo.getString("appbarner2androidurl");
					appbarner2androidpackage = jinfo.getString("appbarner2androidpackage");
					appbarner2androidactive = jinfo.getString("appbarner2androidactive");
					appbarner3androidurl = jinfo.getString("appbarner3androidurl");
					appbarner3androidpackage = jinfo.getString("appbarner3androidpackage");
					appbarner3androidactive = jinfo.getString("appbarner3androidactive");
					appmallpackage = jinfo.getString("appmallpackage");
					appmallactive = jinfo.getString("appmallactive");
					appmallurl = jinfo.getString("appmallurl");
					apppartspackage = jinfo.getString("apppartspackage");
					apppartsactive = jinfo.getString("apppartsactive");
					apppartsmallurl = jinfo.getString("apppartsmallurl");
					TWBiz.appmallpackage = jinfo.getString("appmallpackage");
					TWBiz.appmallactive = jinfo.getString("appmallactive");
					TWBiz.appmallurl = jinfo.getString("appmallurl");
					TWBiz.apppartspackage = jinfo.getString("apppartspackage");
					TWBiz.apppartsactive = jinfo.getString("apppartsactive");
					TWBiz.apppartsmallurl = jinfo.getString("apppartsmallurl");
					// The config now holds this account's user profile; the store address is the
					// area name followed directly by the street address, with no separator.
					config.UserId = jinfo.getString("userid");
					config.UserName = jinfo.getString("username");
					config.Mobile = jinfo.getString("mobile");
					config.setmCapId(jinfo.getString("capid"));
					config.QQ = jinfo.getString("qq");
					config.Maill = jinfo.getString("email");
					config.HeadImg = jinfo.getString("imagename");
					config.PersonURL = jinfo.getString("htmlurl");
					config.SotreName = jinfo.getString("storename");
					config.SotreImage = jinfo.getString("storeimage");				
					config.SotreAdress = jinfo.getString("areafullname")+jinfo.getString("address");
					appmallpackage = jinfo.getString("appmallpackage");
					appmallactive = jinfo.getString("appmallactive");
					appmallurl = jinfo.getString("appmallurl");
					TWBiz.requirebuyshopid = jinfo.getString("requirebuyshopid");
					ReplaceNum(jinfo);
					TWBiz.notify_mobile = jinfo.getString("engineermobile");
					// The key joins the site or engineer id with the company id, for example site
					// "S1" and company "C9" give "S1_C9"; it is passed to setAccountInfo along
					// with the whole reply.
					String accountKey;
					if(1 == config.Is_Site){
						accountKey = config.Site_Id +"_"+config.ComPanyId;
					}else{
						accountKey = engineerid +"_"+config.ComPanyId;
					}

					setAccountInfo(accountKey,jinfo,config.Is_Site);
					if(jinfo.containsKey("appbarner1")) {
						SetBanner(jinfo);
					}
				}
				// The token upload runs after every successful login response, including a null
				// reply.
				swipeRefreshLayout.setRefreshing(false);
				TWDataThread.defaultDataThread().runProcess(HomeActivity.this, UP_LOAD_TOKEN);
				break;
					
			// Resets the push status flag after the token was accepted.
			case UP_LOAD_TOKEN:
				TWBiz.push_stat = 0;		
				break;
			default:
				break;
			}
		}
	
	}
	/**
	 * Unread message count from the last login reply; it is also copied into TWBiz.messages.
	 */
	int newtips;
	public void SetBanner(TWDataInfo jinfo) {
	}
	
	// 设置各个订单+系统公告
	private void ReplaceNum(TWDataInfo info){
		// Each counter uses getInt for the zero test and getString for display: 0 shows the
		// tv_grab_num text plus the home_num suffix, and any other value, for example 5, shows "5"
		// plus the suffix.
		unacceptorders = info.getInt("unacceptorders");//等待接单
		if(unacceptorders==0){
			tv_unacceptorders.setText(getResources().getString(R.string.tv_grab_num)+getResources().getString(R.string.home_num));
		}else {
			tv_unacceptorders.setText(
					info.getString("unacceptorders")+getResources().getString(R.string.home_num));
		}
		 urgentorders = info.getInt("urgentorders");
		if(urgentorders==0){
			tv_urgentorders.setText(getResources().getString(R.string.tv_grab_num)+getResources().getString(R.string.home_num));
		}else {
			tv_urgentorders.setText(info.getString("urgentorders")+getResources().getString(R.string.home_num));
		}
		exbookorders = info.getInt("exbookorders");
		if(exbookorders==0){
			tv_exbookorders.setText(getResources().getString(R.string.tv_grab_num)+getResources().getString(R.string.home_num));
		}else {
					tv_exbookorders.setText(info.getString("exbookorders")+getResources().getString(R.string.home_num));
		}
		refinishorders = info.getInt("refinishorders");
		if(refinishorders==0){
			tv_refinishorders.setText(getResources().getString(R.string.tv_grab_num)+getResources().getString(R.string.home_num));
		}else {
		  tv_refinishorders.setText(info.getString("refinishorders")+getResources().getString(R.string.home_num));
		}
		wait_appointment_num = info.getInt("unbookorders");
		if(wait_appointment_num==0){
			tx_wait_appointment_num.setText(getResources().getString(R.string.tv_grab_num)+getResources().getString(R.string.home_num));
		}else {
			tx_wait_appointment_num.setText(info.getString("unbookorders")+getResources().getString(R.string.home_num));
		}
		wait_finished_num = info.getInt("uncompleteorders");
		if(wait_finished_num==0){
			tx_wait_finished_num.setText(getResources().getString(R.string.tv_grab_num)+getResources().getString(R.string.home_num));
		}else {
			tx_wait_finished_num.setText(info.getString("uncompleteorders")+getResources().getString(R.string.home_num));
		}
		// graborderflag 0 hides the grab-order panel; any other value shows it with the
		// tx_order_now label and the ungraborders count.
		graborderflag = info.getInt("graborderflag");
		// 当为0的时候不显示 
		if (graborderflag==0) {
			ly_qd.setVisibility(View.GONE);
		}else{
			ly_qd.setVisibility(View.VISIBLE);
			tx_order_can.setText(getResources().getString(R.string.tx_order_now));
			tx_qiang_num.setText(info.getString("ungraborders"));
			tx_qiang_num.setVisibility(View.VISIBLE);
		}
		
		// The same flag is read again by the panel's click handler, so a tap after a reply with 0
		// hides the panel.
		createorderflag = info.getInt("createorderflag");
		// 当为0的时候不显示  
		if (createorderflag==0) {
			ly_now_order.setVisibility(View.GONE);
		}else{
			ly_now_order.setVisibility(View.VISIBLE);
		}
	    // A non-empty rate string is parsed as a BigDecimal and truncated by intValue, so "87.6"
	    // gives 87; an empty string gives 0, and non-numeric text throws NumberFormatException.
	    if (info.getString("acceptrate").length()!=0) {
	    	BigDecimal bd=new BigDecimal(info.getString("acceptrate"));  
			tasks_view.setProgress(bd.intValue());
		}else{
			tasks_view.setProgress(0.0F);
		}
	    
		if (info.getString("bookrate").length()!=0) {
			BigDecimal bd=new BigDecimal(info.getString("bookrate"));  
			tasks_view2.setProgress(bd.intValue());
		}else{
			tasks_view2.setProgress(0.0F);
		}
		if (info.getString("completerate").length()!=0) {
			BigDecimal bd=new BigDecimal(info.getString("completerate"));  
			tasks_view3.setProgress(bd.intValue());
		}else{
			tasks_view3.setProgress(0.0F);
		}
		}

	/**
	 * Handles the login/logout button, the company title and the popup's close icon; other views
	 * use the separate onclick listener or their own anonymous ones.
	 */
	@Override
	public void onClick(View v) {
		// 登录
		if (v.getId() == R.id.tv_other) {
			TextView tv=(TextView) v;
			// onResume changes the button to the finish text for a logged-in user, so a tap then
			// opens dialog 90002; while it still shows the login text it opens LoginActivity.
			if (!tv.getText().toString().contains(getResources().getString(R.string.login))) {
					showDialog(90002);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 2);
			}
		}else if (v.getId()==R.id.iv_back) {
			//显示选择公司
			ArrayList<TWDataInfo> AccountList = mAList;
			// The title only gets this listener when there is more than one account, and this
			// check repeats that rule.
			if (AccountList.size()>1) {
				showPopCoup();
			}
		}else if (v.getId()==R.id.Im_close) {
			if (coupPop.isShowing()) {
				coupPop.dismiss();
			}
			
		}
	}
	/**
	 * 点击切换公司
	 */
	private void showPopCoup() {
		// The first call builds and shows the popup in initPopCoup; later calls only show it again
		// at the bottom of the window.
		if (coupPop==null) {
			initPopCoup();
		} else {//弹出切换框
			coupPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * 初始化边框
	 */
	private void initPopCoup() {
		// 点击切换公司的时候加载数据
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The popup title is companyname, or the app name when no company has been chosen yet; the
		// close icon is routed to this activity's onClick.
		View view=inflater.inflate(R.layout.shopping_coup_list_view, null);
		chose_fenbutitle=(TextView) view.findViewById(R.id.chose_fenbutitle);
		if (companyname.equals("")) {
			chose_fenbutitle.setText(R.string.app_name);
		}else{
			chose_fenbutitle.setText(companyname);
		}
		view.findViewById(R.id.Im_close).setOnClickListener(HomeActivity.this);
		ListView listview=(ListView) view.findViewById(R.id.ListView01);
		cAdapter.setInfo(mAList);
		listview.setAdapter(cAdapter);
		// 在popupwindow中进行切换
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting an entry makes it infose and sets composi from its "position" key,
				// then reruns QIEHUAN and closes the popup.
				infose = (TWDataInfo) cAdapter.getItem(position);	
				composi = infose.getInt("position");
				TWDataThread.defaultDataThread().runProcess(HomeActivity.this, QIEHUAN);
				if (coupPop.isShowing()) {
					coupPop.dismiss();
				}
			}
		});
       // Full-screen, focusable popup; outside touches don't dismiss it, so it closes through the
       // close icon, a list selection or Back.
       coupPop = new PopupWindow(view);
		coupPop.setFocusable(true);
		// 设置不允许在外点击消失
		coupPop.setOutsideTouchable(false);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		coupPop.setBackgroundDrawable(dw);
		coupPop.setWidth(LayoutParams.FILL_PARENT);
		coupPop.setHeight(LayoutParams.FILL_PARENT);

		coupPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
	}

	/**
	 * Pull-to-refresh swaps biz to the selected order-list method first, and doProcessing then
	 * requests the first page with REFRESH_DATA.
	 */
	@Override
	public void onRefresh() {
		biz = TWDict.selectOrderlist();
		TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA);
	}
	
	/**
	 * With totalpages 3 and the adapter on page 3, the footer is closed and no request is made;
	 * otherwise the next page is loaded. Before any reply, totalpages is 0.
	 */
	@Override
	public void onLoadMore() {
		if (adapter.getPagNo()==totalpages) {
			mCustomListView.onLoadComplete();			
		}else{
		TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}
	
	
	/**
	 * Runs on every return to the screen: the IM badge is recounted, and the list or the
	 * not-logged-in layout is shown depending on the guest flag.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initImData();
		if (!TWService.getInstance().getConfig().getIsGuest()) {
			BadgeUtil.resetBadgeCount(getApplicationContext());
			tv_other.setText(getResources().getString(R.string.finish));
			mCustomListView.setVisibility(View.VISIBLE);
			notlogin.setVisibility(View.GONE);
			notOrser.setVisibility(View.GONE);
			mCustomListView.onLoadComplete();
			try{
				// userid is only set here, for logged-in users, and read by later requests; errors
				// here and from clearing notifications are ignored.
				userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
				notificationManager.cancelAll();

			}catch (Exception e) {}
		}else {
			notOrser.setVisibility(View.GONE);
			mCustomListView.setVisibility(View.GONE);
			notlogin.setVisibility(View.VISIBLE);
		}
	
	}
	/**
	 * Chooses the starting account from mAList and starts QIEHUAN for it. Nothing happens for a
	 * null list, and an empty list falls into the multi-account branch, which starts no request.
	 */
	public void getCompanyDatas(){
		ArrayList<TWDataInfo> info = mAList;
		if (info!=null) {
			// A single account is always used, whatever its isdefault value, and the title never
			// gets the company-switch listener.
			if (info.size()==1) {
				TWDataInfo infos = new TWDataInfo();
				composi = 0;
				infose = info.get(composi);
				infose.put("position", composi);
				TWDataThread.defaultDataThread().runProcess(HomeActivity.this, QIEHUAN);
			}else {
				iv_back.setOnClickListener(this);
				TWDataInfo infos;
				for (int i = 0; i < info.size(); i++) {
					infos = new TWDataInfo();
					infos = info.get(i);
					infos.put("position", i);
					// Only entries with isdefault 1 start a switch; if none has it, no QIEHUAN
					// runs, and if several do, each starts one and the last match sets composi and
					// infose. For example, three accounts with the default at index 1 give composi
					// 1.
					if (infos.getInt("isdefault") == 1) {
						companyname = infos.getString("companyname");
						iv_back.setText(companyname);
						if (chose_fenbutitle != null) {
							chose_fenbutitle.setText(companyname);
						}
						// 重组公司信息
						appmallpackage = infos.getString("appmallpackage");
						appmallactive = infos.getString("appmallactive");
						appmallurl = infos.getString("appmallurl");
						apppartspackage = infos.getString("apppartspackage");
						apppartsactive = infos.getString("apppartsactive");
						apppartsmallurl = infos.getString("apppartsmallurl");
						TWService.getInstance().getConfig().ComPanyId = infos.getString("companyid");
						TWService.getInstance().getConfig().Site_Id = infos.getString("siteid");
						TWService.getInstance().getConfig().Site_Name = infos.getString("sitename");
						SetBanner(infos);
						cAdapter.setInfo(mAList);
						composi = i;
						infose = (TWDataInfo) cAdapter.getItem(composi);
						TWDataThread.defaultDataThread().runProcess(HomeActivity.this, QIEHUAN);
					}

				}
			}
		}
	}
	
	/**
	 * Receives the IM message broadcast registered in initListener and redraws the unread badge
	 * for that action only.
	 */
	class Receiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			 String action = intent.getAction();
	         if ("com.tw.oa.im.util.message".equals(action)) {
	        	 initImData();
			}
		}
		
	}
	private Receiver Receiver;
	 private LinearLayout ly_im_message;
}
