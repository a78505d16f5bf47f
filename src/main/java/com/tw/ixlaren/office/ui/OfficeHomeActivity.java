/*
 * Drives the office home screen, which shows order counts and a message badge from a login reply,
 * lets the user switch between the accounts held in the static mAList, and opens order lists,
 * messages and other apps. Server work is queued by passing a flag to TWDataThread.runProcess, and
 * this class handles that flag in didProcessBegin, doProcessing and didProcessFinish. doProcessing
 * builds the request and leaves the reply in params.Obj, and didProcessFinish renders it.
 * Switching accounts takes two runs: QIEHUAN calls swapAccount, which repoints the shared TWConfig
 * and queues LOGIN_COM2 or LOGIN_COM3, and the reply to that login goes to showHomeData.
 * showHomeData copies the reply into TWConfig, static TWBiz fields and the app-launch fields that
 * the install helpers read later.
 */
package com.tw.ixlaren.office.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.push.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.badumap.GetLocationService;
import com.tw.ixlaren.biz.ADInfo;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.util.BadgeUtil;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.ui.BaseActivity;
import com.tw.ixlaren.ui.LoginActivity;
import com.tw.ixlaren.ui.MessageAvtivity;
import com.tw.ixlaren.ui.StockActivity2;
import com.tw.ixlaren.uiadpter.PopCoupAdapter1;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;
import com.tw.ixlaren.view.CycleViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 *  首页
 */
public class OfficeHomeActivity extends BaseActivity implements View.OnClickListener,
												ListViewPlus.ListViewPlusListener,TWDataThread.IDataProcess {
	
	/**
	 * These count labels, with the two on the next line, are filled by ReplaceNum; their text, not
	 * a bare number, is later sent as the "allorders" extra when an order list opens.
	 */
	private TextView tv_unacceptorders,tv_urgentorders;
	private TextView tx_wait_appointment_num,tx_wait_finished_num;
	/**
	 * Message badge: showHomeData hides it when newtips is 0 or absent and caps its text at "9+".
	 */
	TextView tv_num;
	/**
	 * Also the account switcher, but its click listener is installed only by getCompanyDatas when
	 * there is more than one account.
	 */
	TextView iv_back;//左边显示公司名称的文字
	private TextView tv_title;
	/**
	 * Its text decides what a tap does in onClick: text containing the login string opens
	 * LoginActivity, and any other text shows dialog 90002; onResume sets the finish string for
	 * signed-in users.
	 */
	private TextView tv_login;
	private LinearLayout ly_wait_finished_order;
	private LinearLayout ly_wait_appointment_order;
	private ScrollView scoll_view;
	private LinearLayout ly_ji,ly_wait;
	private LinearLayout ly_knowlage,ly_state;
	private LinearLayout tongzhi_ly;
	private SwipeRefreshLayout swipeRefreshLayout;
	/** 分店集合*/
	public static ArrayList<TWDataInfo> mAList = new ArrayList<TWDataInfo>();
    /**
     * Static, so it outlives this instance; holds the name of the account last applied and also
     * feeds the popup title.
     */
    public static String companyname ="";
    public static String engineername = "";
	/**
	 * Adapter over mAList for the account popup; it is created in initView so that it exists
	 * before getCompanyDatas or initPopCoup use it.
	 */
	PopCoupAdapter1 cAdapter;
	TextView chose_fenbutitle;
	/**
	 * Built lazily on the first showPopCoup call; the Im_close button is wired only inside the
	 * popup, so onClick's close branch runs only after it exists.
	 */
	PopupWindow coupPop;
	
	/**
	 * ORDER_TAKE and ORDER_CANC post to biz.Method, so biz must be set, which onRefresh does,
	 * before either flag runs.
	 */
	private TWBiz biz;
	/**
	 * Read from TWConfig.UserId in onResume for signed-in users and sent with the order, token and
	 * site-login requests.
	 */
	private String userid;
	private TWConfig config;
	/**
	 * Launch targets (package, activity, url) for the mall app, the parts app and three banners;
	 * showHomeData and getCompanyDatas refresh them, and the install helpers and banner listener
	 * read them.
	 */
	private String appmallpackage="";
	private String appmallactive="";
	private String appmallurl = "";
	private String apppartspackage="";
	private String apppartsactive="";
	private String apppartsmallurl = "";
	private String appbarner1androidurl = "";
	private String appbarner1androidpackage = "";
	private String appbarner1androidactive = "";
	private String appbarner2androidurl = "";
	private String appbarner2androidpackage = "";
	private String appbarner2androidactive = "";
	private String appbarner3androidurl = "";
	private String appbarner3androidpackage = "";
	private String appbarner3androidactive = "";
	
	String requesturl = "";//	API接口地址
	/**
	 * siteid, companyid and engineerid are copied from the chosen mAList entry by swapAccount;
	 * engineerid only in its engineer branch. They stay empty until then.
	 */
	String siteid = "";	//  分公司ID
	String companyid = "";	//       公司ID
	String engineerid = "";		//  人员ID
	/**
	 * Index into mAList of the account to switch to. It is taken from the entry's "position" key,
	 * which getCompanyDatas sets equal to the list index.
	 */
	int composi;
	int unacceptorders=0;//未接订单
	int urgentorders = 0;//紧急订单
	private int assignedorders;//已接订单
	private int totalpages;
	private String idx;
	int newtips;
	int wait_appointment_num = 0;
	DisplayImageOptions options;
	int graborderflag = 0;
	/**
	 * The selected account entry. The QIEHUAN finish branch reads it instead of params.Obj, and
	 * ORDER_TAKE and ORDER_CANC take the order id from it, so it must be set before those runs.
	 */
	private TWDataInfo infose;
	public boolean isFirst = true;

	/**
	 * Flags for TWDataThread.runProcess, switched on in doProcessing and didProcessFinish;
	 * REFISH_DATA and QD_DATA also serve as activity request codes checked in onActivityResult.
	 */
	final int LOAD_DATA = 4002;
	final int REFRESH_DATA = 4003;
	final int ORDER_TAKE = 4004;
	final int ORDER_CANC = 4009;
	public static final int QIEHUAN = 4010;
	/**
	 * 点击消息更新数量
	 */
	public static final int QD_DATA = 4011;
	final int UP_LOAD_TOKEN = 1004;
	final int LOGIN_COM2 = 1005;
	final int LOGIN_COM3 = 1006;
	final int REFISH_DATA = 1007;
	final int LOGIN_OFFICE = 100621;

	
	/**
	 * config is fetched before initData because showHomeData writes into it, and initView runs
	 * first because showHomeData fills the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_home);
		ButterKnife.bind(this);
		config = TWService.getInstance().getConfig();
		options = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null)
				.showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();//构建完成
		initView();
		initData();
		initListener();
	}
	private void initView() {
		/** 已接订单*/
		ly_wait_finished_order = (LinearLayout) findViewById(R.id.ly_wait_finished_order);
		/** 等待预约订单*/
		tx_wait_appointment_num = (TextView) findViewById(R.id.tx_wait_appointment_num);
		/** 等待预约订单*/
		ly_wait_appointment_order = (LinearLayout) findViewById(R.id.ly_wait_appointment_order);
		/** 待接单*/
		tv_unacceptorders = (TextView) findViewById(R.id.tx_wait_num);
		/** 紧急提醒*/
		tv_urgentorders = (TextView) findViewById(R.id.tx_ji_num);
		ly_ji = (LinearLayout) findViewById(R.id.ly_ji);
		ly_wait = (LinearLayout) findViewById(R.id.ly_wait);
		ly_wait.setOnClickListener(onclick);
		ly_ji.setOnClickListener(onclick);
		/** 已接订单数量*/
		tx_wait_finished_num = (TextView) findViewById(R.id.tx_wait_finished_num);
		/** 消息数量*/
		tv_num = (TextView) findViewById(R.id.tv_num);
		/**左上角 公司选择*/
		iv_back = (TextView) findViewById(R.id.iv_back);
		/**title*/
		tv_title = (TextView) findViewById(R.id.tv_title);
		/**右上角 登陆按钮*/
		tv_login = (TextView) findViewById(R.id.tv_other);
		// Starts as the login text; onResume replaces it for signed-in users, which changes what
		// onClick does with a tap.
		tv_login.setText(R.string.login);
		iv_back.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.app_name);

		tongzhi_ly = (LinearLayout) findViewById(R.id.tongzhi_ly);
		ly_knowlage = (LinearLayout) findViewById(R.id.ly_stock_knowdage);
		ly_state = (LinearLayout) findViewById(R.id.ly_stock_state);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		cAdapter = new PopCoupAdapter1(R.layout.item_coup_list_view, this);
	}
	private void initListener() {
		/**
		 * 获取定位信息
		 */
		Intent intent = new Intent(this, GetLocationService.class);
		// Started on every onCreate; calling startService on a service that is already running
		// only delivers the intent again.
		startService(intent);
		ly_knowlage.setOnClickListener(onclick);
		ly_state.setOnClickListener(onclick);
		ly_wait_finished_order.setOnClickListener(onclick);
		ly_wait_appointment_order.setOnClickListener(onclick);
		tv_login.setOnClickListener(this);
		// Opens the message screen with is_sort set to 1; a RESULT_OK return under REFISH_DATA
		// triggers a QIEHUAN refresh.
		tongzhi_ly.setOnClickListener(new View.OnClickListener() {
			TWDataInfo info;
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OfficeHomeActivity.this, MessageAvtivity.class);
				info = new TWDataInfo();
				info.put("is_sort",1);
				intent.putExtra("cpc_data", info);
				startActivityForResult(intent, REFISH_DATA);
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
					// Pull-to-refresh re-runs the office login; didProcessFinish stops the spinner
					// on both success and failure.
					TWDataThread.defaultDataThread().runProcess(OfficeHomeActivity.this, LOGIN_OFFICE);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results for REFISH_DATA or QD_DATA trigger work, and both re-run QIEHUAN
		// on the current composi and infose. Other OK codes, such as 2 from the login screen, are
		// ignored, and non-OK results go to the superclass.
		if(Activity.RESULT_OK == resultCode){
		switch (requestCode) {
			case REFISH_DATA:
				//刷新消息的时候
				TWDataThread.defaultDataThread().runProcess(this, QIEHUAN);
				break;
			case QD_DATA:
				TWDataThread.defaultDataThread().runProcess(this, QIEHUAN);
				break;
		}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	private void initData() {
		// isFirst starts true and initData is called from onCreate, so a new instance renders the
		// cached TWBiz.office_data without a request; the LOGIN_OFFICE branch runs only if isFirst
		// was already cleared.
		if (isFirst) {
			isFirst = false;
			showHomeData(TWBiz.office_data);
		}else{
			TWDataThread.defaultDataThread().runProcess(this, LOGIN_OFFICE);
		}
	}
	
	/**
	 * 安装YXT到小辅送
	 */
	public void installYXTOXFS() {
		// When the mall package is installed, it is started by explicit component; otherwise
		// appmallurl is opened as a VIEW intent.
		if (isAppInstalled(OfficeHomeActivity.this, appmallpackage)) {
			// 运行YXT
			Intent intent = new Intent();
			try {
				intent.setComponent(new ComponentName(appmallpackage, appmallactive));
				intent.setAction("android.intent.action.VIEW");
				startActivity(intent);
			}catch(Exception e) {
				// Only a launch failure whose message contains this text, as for an activity
				// missing from the installed package, falls back to appmallurl; other failures are
				// just logged.
				if(e.getMessage().contains("Unable to find explicit activity")) {
					Intent intent2 = new Intent();
					intent2.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(appmallurl);
					intent2.setData(content_url);
					startActivity(intent2);
				}
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(appmallurl);
			intent.setData(content_url);
			startActivity(intent);
		}
	}
	/**
	 * 安装辅配到服配应用
	 */
	public void installYXTOXFS1() {
		// Works like installYXTOXFS for the parts app, but if the explicit launch throws, the
		// exception is not caught and there is no url fallback.
		if (isAppInstalled(OfficeHomeActivity.this, apppartspackage)) {
			// 运行辅配
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(apppartspackage, apppartsactive));
			intent.setAction("android.intent.action.VIEW");
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(apppartsmallurl);
			intent.setData(content_url);
			startActivity(intent);
		}
	}
	/**
	 * 安装应用
	 * @param apppartspackage
	 * @param apppartsactive
	 * @param apppartsmallurl
	 */
	public void installAPP(String apppartspackage,String apppartsactive,String apppartsmallurl) {
		// Used for banner taps. With a null or empty url nothing is opened, even if the package is
		// installed.
		if (apppartsmallurl == null || apppartsmallurl.equals("")) {
			
		}else {
			if (isAppInstalled(OfficeHomeActivity.this, apppartspackage)) {
				// 运行辅配
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(apppartspackage, apppartsactive));
				intent.setAction("android.intent.action.VIEW");
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(apppartsmallurl);
				intent.setData(content_url);
				startActivity(intent);
			}
		}
	}
	/**
	 * 检查包是否存在
	 * @param context
	 * @param pkg
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String pkg) {
		// getPackageInfo throws NameNotFoundException for an unknown package, which leaves
		// installed false; a returned info yields true.
		boolean installed = false;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
			if (info != null) {
				installed = true;
			} else {
				installed = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installed;
	}
	
	public static boolean installApp(Context context,String apkName) {
		InputStream is = null;
		FileOutputStream fos = null;
        // The asset is copied into the app's files directory in 1024-byte chunks, then the package
        // installer is opened on that file (before Android 7 a world-readable file by its path,
        // since then through the app's FileProvider with read access granted). true only means the
        // install screen was started, not that the app was installed.
        try {
            is = context.getAssets().open(apkName);// AssetManager.open(filename)根据文件名打开文件，并返回InputStream（输入流）对象
            fos = context.openFileOutput(apkName, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Context.MODE_WORLD_READABLE : Context.MODE_PRIVATE);
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream, which ends the loop, and each pass writes only the
            // len bytes just read; a 2500-byte asset goes out as 1024, 1024 and 452 bytes.
            while((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
            File file = new File(context.getFilesDir() + File.separator + apkName);
            // 直接安装
            if (file.getPath() != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The authority is the package name plus ".provider"; it has to match a
				// FileProvider declared for this app, or getUriForFile throws and the catch
				// returns false.
				intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.parse("file:" + file.getPath())
						: FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file),"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(intent);
				return true;
			} else {
				return false;
			}
        } catch (Exception e){
        	// Each stream is closed in its own try block, so a null or already closed stream
        	// cannot stop the other close, and false is returned.
        	try {
        		is.close();
        	} catch (Exception a) {
        		
			}
        	try {
        		fos.close();
			} catch (Exception a) {
				
			}
        	return false;
        }
	}
	
	/**
	 * Saves the current action url, points TWConfig at the chosen entry and queues its login, so
	 * didProcessFinish can restore the url if LOGIN_COM2 or LOGIN_COM3 fails. index must lie in
	 * 0..mAList.size()-1. It always returns "false"; the real outcome arrives through
	 * didProcessFinish.
	 */
	public String swapAccount(int index) throws TWException {
		String result = "false";
		TWDataInfo item = mAList.get(index);
		TWConfig config = TWService.getInstance().getConfig();
		config.setOldAtionUrl(config.getActionUrl());
		config.setServerUrl(item.getString("requesturl"));
		siteid = item.getString("siteid");
		companyid = item.getString("companyid");
		config.ComPanyId = companyid;
		config.Site_Id = siteid;
		// Is_Site is the value showHomeData stored from the last reply's issite; 1 selects the
		// site login, and any other value the engineer login, which also needs the entry's
		// engineerid.
		if(1 == config.Is_Site){
			//分店用户
			TWDataThread.defaultDataThread().runProcess(this, LOGIN_COM2);
		} else {
			//工程师
			engineerid = item.getString("engineerid");
			TWDataThread.defaultDataThread().runProcess(this, LOGIN_COM3);
		}
		return result;
	}
	
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// Shows the progress dialog; didProcessFinish dismisses it on both outcomes.
		showNewProjAlertDialog();
	}
	
	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		// Sends the request for params.Flag and leaves the reply in params.Obj for
		// didProcessFinish. A TWException is returned rather than thrown, with null meaning
		// success, and flags without a branch do nothing.
		TWException err = null;
		TWDataInfo result = null;
		try {
			TWDataInfo info = (TWDataInfo) params.Obj;
			switch(params.Flag) {
			case LOGIN_OFFICE:
				//分店登录
				SharedPreferences sp = getSharedPreferences("fwpts_data", 0);
				// Logs in with the saved userMobile (empty if never stored) and the companyid
				// field, which stays empty until swapAccount sets it.
				config.setMainUrl();
				TWDataInfo info3 = new TWDataInfo();
				info3.put("username", sp.getString("userMobile",""));//是电话号码
				info3.put("companyid", companyid);
				result = getService().getData("/m/login/companyloginbysf.jhtml", info3);
				params.Obj = result;
				break;
			case ORDER_TAKE:
				//抢单
				info = new TWDataInfo();
				info.put("userid", userid);
				info.put("orderid", infose.getInt("id"));
				result = getService().getData(biz.Method, info);
				params.Obj = result;
				break;
			case ORDER_CANC:
				//取消抢单
				info = new TWDataInfo();
				info.put("userid", userid);
				info.put("orderid", infose.getInt("id"));
				result = getService().getData(biz.Method, info);
				params.Obj = result;
				break;
			case QIEHUAN://刷新所有的数据
				//切换公司 
				swapAccount(composi);
				break;
			case UP_LOAD_TOKEN:
				//更新用户token
				info = new TWDataInfo();
				info.put("type", 1);
				info.put("userid", userid);
				// Utils.channelId is sent as the push token; on success didProcessFinish resets
				// TWBiz.push_stat to 0, and errors for this flag are never shown.
				info.put("token", Utils.channelId);
				result = getService().getData("/m/member/graborader/updatetoken.jhtml", info);
				params.Obj = result;
				break;
			case LOGIN_COM2://分店登录
				info = new TWDataInfo();
				info.put("siteid", siteid);
				info.put("userid", userid);
				info.put("companyid", companyid);
				info.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
				result =getService().getData("/newapp/login/siteloginBySiteId.jhtml", info);
				params.Obj = result;
				break;
			case LOGIN_COM3://工程师登录
				info = new TWDataInfo();
				// The engineer login sends the entry's siteid under the username key.
				info.put("username", siteid);
				info.put("companyid", companyid);
				info.put("engineerid", engineerid);
				info.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
				result = getService().getData("/newapp/login/engineerLoginByEngineerId.jhtml", info);
				params.Obj = result;
				break;
			default:
				break;
			}
		} catch (TWException e) {
			err = e;
		}
		return err;
	}
	
	@SuppressLint("SetTextI18n")
	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		// On failure the spinner stops and, except for token uploads, the error is shown; a failed
		// account login first restores the url saved before the switch, so later requests keep
		// using the previous account.
		if (err != null) {
			swipeRefreshLayout.setRefreshing(false);
			if(params.Flag != this.UP_LOAD_TOKEN){
				if(params.Flag == LOGIN_COM2 || params.Flag == LOGIN_COM3){
					TWService.getInstance().getConfig().setServerUrl(TWService.getInstance().getConfig().
							getOldActionUrl());
				}
				UiUtil.getInstance().showException(this, err);
			}
		} else {
			swipeRefreshLayout.setRefreshing(false);
			TWDataInfo info = (TWDataInfo) params.Obj;
			
			switch(params.Flag) {
			case LOGIN_OFFICE://点击重新加载数据
				TWDataInfo info4 = (TWDataInfo) params.Obj;
				if (info4 != null) {
					showHomeData(info4);
				}
				break;
			case UP_LOAD_TOKEN:
				TWBiz.push_stat = 0;
				break;
			case QIEHUAN://切换公司后，将当前信息放在数据展示里面
				// Applies the chosen entry to TWBiz, TWConfig and both titles, marks the matching
				// entry as default, then redraws the popup list and the counters.
				runOnUiThread(new Runnable() {
					@SuppressLint("SetTextI18n")
					@Override
					public void run() {
						TWBiz.engineerid = infose.getString("engineerid");
						companyname = infose.getString("companyname");//刷新公司名称
						TWBiz.companyname = companyname;
						TWService.getInstance().getConfig().Site_Id = infose.getString("siteid");
						TWService.getInstance().getConfig().Site_Name = infose.getString("sitename");
						TWService.getInstance().getConfig().ComPanyId = infose.getString("companyid");
						engineername = infose.getString("engineername");
						iv_back.setText(companyname);
						if(chose_fenbutitle != null){
							chose_fenbutitle.setText(companyname);
						}
						if(infose.containsKey("appbarner1")){
							SetBanner(infose);
						}
						// Only entries whose position equals the chosen one get isdefault 1; with
						// three entries and position 2 chosen, the flags become 0, 0, 1.
						ArrayList<TWDataInfo> acclist = mAList;
						for(int i = 0;i < acclist.size(); i++){
							TWDataInfo item = acclist.get(i);
							if(item.getInt("position")==infose.getInt("position")){
								item.put("isdefault",1);//设置为默认选项
							}else {
								item.put("isdefault",0);//将其他的非选中改为0
							}
						}
						cAdapter.notifyDataSetChanged();
						ReplaceNum(infose);
					}
				});
				break;
			case LOGIN_COM3://设置用户数据
			case LOGIN_COM2://设置分店数据
				TWDataInfo info2 = (TWDataInfo) params.Obj;
				if(info2!=null){
					showHomeData(info2);
				}
				break;
		}
		}
	}
	
	/**
	 * 刷新未接订单数量，紧急订单数量，已接订单数量，
	 * @param info
	 */
	@SuppressLint("SetTextI18n")
	void showHomeData(TWDataInfo info){
		// Applies a login reply in order: company name, message badge, launch targets, TWConfig
		// user and store fields, counters, the saved account record and the banners.
		TWBiz.companyname = info.getString("companyname");//保存分店名称
		iv_back.setText(info.getString("companyname"));//设置顶部的公司名称
		if(info.containsKey("newtips")){
			newtips = info.getInt("newtips");
			TWBiz.messages = newtips;
			// 0 hides the badge, 1 to 9 show the digit, and any other value, including 10 or more
			// or a negative count, shows "9+"; for example, 12 gives "9+".
			if(newtips == 0){
				tv_num.setVisibility(View.GONE);
			}else if(newtips>0 && newtips<10){
				tv_num.setText(""+newtips);
				tv_num.setVisibility(View.VISIBLE);
			}else{
				tv_num.setText("9+");
				tv_num.setVisibility(View.VISIBLE);
			}
		}else{
			tv_num.setVisibility(View.GONE);
		}
		appbarner1androidurl = info.getString("appbarner1androidurl");
		appbarner1androidpackage = info.getString("appbarner1androidpackage");
		appbarner1androidactive = info.getString("appbarner1androidactive");
		appbarner2androidurl = info.getString("appbarner2androidurl");
		appbarner2androidpackage = info.getString("appbarner2androidpackage");
		appbarner2androidactive = info.getString("appbarner2androidactive");
		appbarner3androidurl = info.getString("appbarner3androidurl");
		appbarner3androidpackage = info.getString("appbarner3androidpackage");
		appbarner3androidactive = info.getString("appbarner3androidactive");
		appmallpackage = info.getString("appmallpackage");
		appmallactive = info.getString("appmallactive");
		appmallurl = info.getString("appmallurl");
		apppartspackage = info.getString("apppartspackage");
		apppartsactive = info.getString("apppartsactive");
		apppartsmallurl = info.getString("apppartsmallurl");
		
		TWBiz.appmallpackage = info.getString("appmallpackage");
		TWBiz.appmallactive = info.getString("appmallactive");
		TWBiz.appmallurl = info.getString("appmallurl");
		TWBiz.apppartspackage = info.getString("apppartspackage");
		TWBiz.apppartsactive = info.getString("apppartsactive");
		TWBiz.apppartsmallurl = info.getString("apppartsmallurl");
		// The previous action url is saved before the reply's requesturl becomes the server url,
		// the value a failed LOGIN_COM2 or LOGIN_COM3 restores.
		config.setOldAtionUrl(config.getActionUrl());
		config.setServerUrl(info.getString("requesturl"));
		config.Is_Site = info.getInt("issite");
		config.UserId = info.getString("userid");
		config.ComPanyId = info.getString("companyid");
		config.UserName = info.getString("username");
		config.Mobile = info.getString("mobile");
		config.setmCapId(info.getString("capid"));
		config.QQ = info.getString("qq");
	    config.Maill = info.getString("email");
	    config.HeadImg = info.getString("imagename");
	    config.PersonURL = info.getString("htmlurl");
	    config.SotreName = info.getString("storename");
	    config.SotreImage = info.getString("storeimage");
	    // The store address is areafullname followed directly by address, with no separator.
	    String tempaddr =  info.getString("areafullname");
		tempaddr += info.getString("address");
		config.SotreAdress = tempaddr;
		appmallpackage = info.getString("appmallpackage");
		appmallactive = info.getString("appmallactive");
		appmallurl = info.getString("appmallurl");
		TWBiz.requirebuyshopid = info.getString("requirebuyshopid");
		ReplaceNum(info);
		TWBiz.notify_mobile = info.getString("engineermobile");
		// The record key is Site_Id_ComPanyId for site users (Is_Site 1) and engineerid_ComPanyId
		// otherwise; Site_Id 12 with ComPanyId 3 gives "12_3". engineerid is filled only by
		// swapAccount's engineer branch.
		String accountKey = "";
		if (1 == config.Is_Site) {
			accountKey = config.Site_Id +"_"+config.ComPanyId;
		} else {
			accountKey = engineerid +"_"+config.ComPanyId;
		}
		setAccountInfo(accountKey, info, config.Is_Site);
		if (info.containsKey("appbarner1")) {			
			SetBanner(info);
		}
		swipeRefreshLayout.setRefreshing(false);
	}
	
	/** 显示数字  */
	@SuppressLint("SetTextI18n")
	private void ReplaceNum(TWDataInfo info) {
		//待接订单
		unacceptorders = info.getInt("unassignorders");
		// Each counter shows tv_grab_num plus home_num when zero, and otherwise the number plus
		// home_num; for example, 4 unassigned orders show "4" followed by the home_num text.
		if (unacceptorders == 0) {
			tv_unacceptorders.setText(getResources().getString(R.string.tv_grab_num) + getResources().getString(R.string.home_num));
		} else {
			tv_unacceptorders.setText(unacceptorders + getResources().getString(R.string.home_num));
		}
		//紧急订单
		urgentorders = info.getInt("urgentorders");
		if (urgentorders == 0) {
			tv_urgentorders.setText(getResources().getString(R.string.tv_grab_num) + getResources().getString(R.string.home_num));
		} else {
			tv_urgentorders.setText(urgentorders + getResources().getString(R.string.home_num));
		}
		//等待预约订单
		wait_appointment_num = info.getInt("unbookorders");
		if (wait_appointment_num == 0) {
			tx_wait_appointment_num.setText(getResources().getString(R.string.tv_grab_num) + getResources().getString(R.string.home_num));
		} else {
			tx_wait_appointment_num.setText(wait_appointment_num + getResources().getString(R.string.home_num));
		}
		//已接订单
		assignedorders = info.getInt("assignedorders");
		if (assignedorders == 0) {
			tx_wait_finished_num.setText(getResources().getString(R.string.tv_grab_num) + getResources().getString(R.string.home_num));
		} else {
			tx_wait_finished_num.setText(assignedorders + getResources().getString(R.string.home_num));
		}
		//抢单信息
		graborderflag = info.getInt("graborderflag");
	}
	//广告数据
	public void SetBanner(TWDataInfo info) {
	}
	
	@Override
	public void onClick(View view) {
		// The check uses contains, so any label that includes the login string opens LoginActivity
		// with request code 2.
		if (view.getId() == R.id.tv_other) {
			TextView tv = (TextView) view;
			if (!tv.getText().toString().contains(getResources().getString(R.string.login))) {
				showDialog(90002);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 2);
			}
		} else if (view.getId() == R.id.iv_back) {
				ArrayList<TWDataInfo> AccountList = mAList;
				// The switcher opens only with two or more accounts; with one, getCompanyDatas has
				// already switched to it.
				if (AccountList.size() > 1) {
					showPopCoup();
				}
		} else if (view.getId() == R.id.Im_close) {
			if (coupPop.isShowing())
				coupPop.dismiss();
		}
	}
	/**
	 * The first call builds and shows the popup in initPopCoup; later calls reshow the same
	 * instance, reusing its list and title view.
	 */
	private void showPopCoup() {
		if (coupPop == null) {
			initPopCoup();
		} else {
			coupPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}
	private void initPopCoup() {
		LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View couPopView = mLayoutInflater.inflate(R.layout.shopping_coup_list_view, null);
		chose_fenbutitle = (TextView) couPopView.findViewById(R.id.chose_fenbutitle);
		// companyname is static and starts empty, so the title shows app_name until an account has
		// been applied.
		if(companyname.equals("")){
			chose_fenbutitle.setText(R.string.app_name);
		}else {
			chose_fenbutitle.setText(companyname);
		}
		couPopView.findViewById(R.id.Im_close).setOnClickListener(this);
		ListView listview = (ListView) couPopView.findViewById(R.id.ListView01);
		cAdapter.setInfo(mAList);
		listview.setAdapter(cAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The tapped entry becomes infose, and its position key becomes composi, the
				// mAList index swapAccount reads; this holds because getCompanyDatas set each
				// position to its list index.
				infose = (TWDataInfo) cAdapter.getItem(position);
				composi = infose.getInt("position");
				TWDataThread.defaultDataThread().runProcess(OfficeHomeActivity.this, QIEHUAN);
				if (coupPop.isShowing())
					coupPop.dismiss();
			}
		});
		coupPop = new PopupWindow(couPopView);
		coupPop.setFocusable(true);
		coupPop.setOutsideTouchable(false);
		// A background of color 0 is transparent, so only the inflated layout shows in the
		// full-screen popup anchored at the bottom of the decor view.
		ColorDrawable dw = new ColorDrawable(0);
		coupPop.setBackgroundDrawable(dw);
		coupPop.setWidth( ViewGroup.LayoutParams.MATCH_PARENT);
		coupPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		coupPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	@Override
	public void onRefresh() {
		biz = TWDict.selectOrderlist();
		TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA);
	}
	@Override
	public void onLoadMore() {
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onResume() {
		super.onResume();
		// On each resume, signed-in users have the app badge reset, the login label changed to the
		// finish text, userid re-read and all notifications cancelled; any exception in that step
		// is swallowed.
		if (!TWService.getInstance().getConfig().getIsGuest()) {
			BadgeUtil.resetBadgeCount(getApplicationContext());
			tv_login.setText(getResources().getString(R.string.finish));
			try {
				userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
				//清除所有通知栏的内容
				NotificationManager notificationManager = (NotificationManager)
						getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
			} catch (Exception e) {}
		}
	}
	
	/** 获得用户登入分店数据 */
	public void getCompanyDatas(){
		// With one entry, switches straight to index 0. With more, enables the switcher, tags
		// every entry with its index as position, and applies and switches to each entry marked
		// isdefault 1, one QIEHUAN per such entry. An empty list only enables the switcher.
		ArrayList<TWDataInfo> infos = OfficeHomeActivity.mAList;
		if(infos!=null){
			if(infos.size()==1){
				TWDataInfo info = new TWDataInfo();
				composi = 0;
				infose = infos.get(composi);
				infose.put("position",composi);
				TWDataThread.defaultDataThread().runProcess(this, QIEHUAN);
			}else{
				iv_back.setOnClickListener(this);
				for(int i=0;i<infos.size();i++){
					TWDataInfo info = new TWDataInfo();
					info = infos.get(i);
					info.put("position",i);
					if(info.getInt("isdefault")==1){
						companyname = info.getString("companyname");
						iv_back.setText(companyname);
						if(chose_fenbutitle != null){
							chose_fenbutitle.setText(companyname);
						}
						appmallpackage = info.getString("appmallpackage");
						appmallactive = info.getString("appmallactive");
						appmallurl = info.getString("appmallurl");
						apppartspackage = info.getString("apppartspackage");
						apppartsactive = info.getString("apppartsactive");
						apppartsmallurl = info.getString("apppartsmallurl");
						TWService.getInstance().getConfig().ComPanyId = info.getString("companyid");
						TWService.getInstance().getConfig().Site_Id = info.getString("siteid");
						TWService.getInstance().getConfig().Site_Name = info.getString("sitename");
						SetBanner(info);
						cAdapter.setInfo(OfficeHomeActivity.mAList);
						composi = info.getInt("position");
						infose = (TWDataInfo) cAdapter.getItem(composi);
						TWDataThread.defaultDataThread().runProcess(this, QIEHUAN);
					}
				}
			}
		}
	}
	
	/**
	 * Shared handler for the four order panels and two info panels; each order list gets the
	 * panel's current label text as allorders plus a searchtype, and returns under REFISH_DATA so
	 * that a RESULT_OK return refreshes through QIEHUAN.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ly_wait) {
				//未接订单 
				Intent intent = new Intent(OfficeHomeActivity.this, OfficeWaitOrderActivity.class);
				//原始的未接单/待响应订单总数
				intent.putExtra("allorders", tv_unacceptorders.getText().toString());
				//查询类型：16 未接订单
				intent.putExtra("searchtype", 16);
				startActivityForResult(intent, REFISH_DATA);
				
			} else if (v.getId() == R.id.ly_ji) {
				// 紧急提醒
				Intent intent = new Intent(OfficeHomeActivity.this, OfficeWaitOrderActivity.class);
				//原始的紧急订单总数
				intent.putExtra("allorders", tv_urgentorders.getText().toString());
				//查询类型：2 紧急订单
				intent.putExtra("searchtype", 2);
				startActivityForResult(intent, REFISH_DATA);
				
			} else if (v.getId() == R.id.ly_wait_appointment_order) {
				// 等待预约订单 
				Intent intent = new Intent(OfficeHomeActivity.this, OfficeWaitOrderActivity.class);
				// 原始的等待预约订单总数
				intent.putExtra("allorders", tx_wait_appointment_num.getText().toString());
				intent.putExtra("searchtype", 5);
				startActivityForResult(intent, REFISH_DATA);
			} else if (v.getId() == R.id.ly_wait_finished_order) {
				//已接订单
				Intent intent = new Intent(OfficeHomeActivity.this, OfficeWaitOrderActivity.class);
				// 原始的已接订单总数
				intent.putExtra("allorders", tx_wait_finished_num.getText().toString());
				intent.putExtra("searchtype", 7);
				startActivityForResult(intent, REFISH_DATA);
			} else if (v.getId() == R.id.ly_stock_state) {
				//系统通知
				Intent intentLy = new Intent(OfficeHomeActivity.this, StockActivity2.class);
				intentLy.putExtra("title", getString(R.string.notic_text));
				// Results for request code 111 trigger no action in onActivityResult.
				startActivityForResult(intentLy, 111);
			} else if (v.getId() == R.id.ly_stock_knowdage) {
				//小辅知识
				Intent intentLy1 = new Intent(OfficeHomeActivity.this, StockActivity2.class);
				intentLy1.putExtra("title", getString(R.string.stock_knowledge));
				startActivityForResult(intentLy1, 111);
			}
		}
	};
	/**
	 * Positions 1 and 2 open the targets of banners 1 and 2; every other position, 0 included,
	 * opens banner 3's target.
	 */
	CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int postion, View imageView) {
			if(postion==1){
				installAPP(appbarner1androidpackage,appbarner1androidactive,appbarner1androidurl);
			}else if(postion==2){
				installAPP(appbarner2androidpackage,appbarner2androidactive,appbarner2androidurl);
			}else{
				installAPP(appbarner3androidpackage,appbarner3androidactive,appbarner3androidurl);
			}
		}
	};
}
