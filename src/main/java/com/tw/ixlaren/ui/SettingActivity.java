/*
 * Runs the signed-in user's "my" screen: it shows the profile, role-dependent rows, deposit, daily
 * sign-in and order-taking state, and offers an in-app update. On each resume, guests are sent to
 * LoginActivity; for other users initData sets row visibility by site or office role and, for site
 * accounts, starts an INIT_DATA request. All server calls go through TWDataThread with an int
 * flag: doProcessing builds the request and stores the reply in params.Obj, and didProcessFinish
 * applies it to the views. Sign-in and order-status changes each end by re-running INIT_DATA, so
 * the screen shows the server's state. The update path checks the remote revision, downloads the
 * package on its own thread with progress sent through mHandler, and opens the installer only for
 * a package signed like this app.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWConnection;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.MenuOrderAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;
import com.tw.ixlaren.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity implements IDataProcess{
	/**
	 * Message codes for mHandler, sent by downloadApkThread; they must differ from GET_SERV_INFO
	 * and DOWN_LOAD_APP, which the same handler also receives.
	 */
	private static final int DOWNLOAD = 1;   
	/**
	 * Filled from the INIT_DATA reply; 0 means today's sign-in is still open and the sign-in
	 * button is enabled.
	 */
	public static int issigned=0;
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Flags passed to runProcess and switched on in doProcessing and didProcessFinish; they must
	 * not clash with LOGIN_SYS, GET_SERV_INFO, DOWN_LOAD_APP, ORDER_STATUS or QIEHUAN.
	 */
	final int INIT_DATA = 4001;
	final int UP_LOAD_TOKEN = 1004;
	final int QIANDAO = 1005;
	DisplayImageOptions options;
	TWBiz biz;
	/**
	 * Company id read from the QIEHUAN activity result and sent in the QIEHUAN request.
	 */
	int companyid1;
	LinearLayout LinearLayout01, LinearLayout03, LinearLayout04, LinearLayout05,
			LinearLayout06, LinearLayout07,LinearLayout09,LinearLayout10,is_wangdian;
	ArrayAdapter<String> adapter;
	TextView TextView01, eng_name;
	String headImg;
	ImageView ImageView01;
	TWConfig configs;
	String userid, username;
	String head_img = "", zipImgPath = "", imgPath = "";
	private LinearLayout ll_order;
	private TextView tv_order_status;
	private TextView tv_money;
	private TextView tv_qiandao;
	private TextView tv_zhibaojin_num;
	private ImageView iv_eye;
	private LinearLayout ly_fwqy;
	private LinearLayout ly_fwnl;
	private LinearLayout ly_kh;
	private LinearLayout ly_mid;
	private LinearLayout ly_myword_certificate;
	private LinearLayout ly_zhibaoly;
	private ImageView to_jdc;
	private ImageView to_pjg;
	private String zhibaojin_num;
	private String payaccount;
	private String payaccountno;
	// 1 = accepting orders, 0 = not accepting
	private int takeorderstat = 0;

	private CustomDialog order_dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initListener, because listener registration dereferences every
		// view field.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_view_new);
		setTitle(R.string.setting_mycardcode);
		showTitleBar(true);
		context = this;
		configs = TWService.getInstance().getConfig();
		try {
			// If this throws, config and downLoadPath stay null, which initData, doProcessing and
			// the download thread rely on.
			config = TWService.getInstance().getConfig();
			downLoadPath = config.getMediaPath();
			// Screen width in pixels; the update popup is made 20 px narrower than this.
			popWidth = getWindowManager().getDefaultDisplay().getWidth();

		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		initListener();
	
	}

	/**
	 * Called from every onResume, so the screen refreshes after returning from any child screen
	 * opened below.
	 */
	public void initData() {
		try {
			// The avatar shows icon_user while loading, for an empty URL and on failure, and is
			// cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_user)
					.showImageForEmptyUri(R.drawable.icon_user)
					.showImageOnFail(R.drawable.icon_user)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			configs = TWService.getInstance().getConfig();
			userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
			username = TWUtil.nvlString(TWService.getInstance().getConfig().UserName);
			// These two rows are hidden for every role here.
			LinearLayout07.setVisibility(View.GONE);
			LinearLayout06.setVisibility(View.GONE);
			// Site accounts see the profile, site, deposit and order rows; other accounts see the
			// engineer name instead.
			if(config.Is_Site==1){
				LinearLayout01.setVisibility(View.VISIBLE);
				is_wangdian.setVisibility(View.VISIBLE);
				eng_name.setVisibility(View.GONE);
				TextView01.setText(TWBiz.parentsite);
				ly_mid.setVisibility(View.VISIBLE);
				ly_zhibaoly.setVisibility(View.VISIBLE);
				ll_order.setVisibility(View.VISIBLE);
			}else{
				LinearLayout01.setVisibility(View.GONE);
				is_wangdian.setVisibility(View.GONE);
				eng_name.setVisibility(View.VISIBLE);
				eng_name.setText(HomeActivity.engineername);
				TextView01.setText(TWBiz.parentsite);
				ly_mid.setVisibility(View.GONE);
				ly_zhibaoly.setVisibility(View.GONE);
				ll_order.setVisibility(View.GONE);
			}
			// Applied after the Is_Site branch, so it wins: with Is_Site 0 and isOffice true,
			// LinearLayout01 ends visible, TextView01 shows companyname and ll_order stays hidden.
			if(TWBiz.isOffice){
				LinearLayout01.setVisibility(View.VISIBLE);
				is_wangdian.setVisibility(View.VISIBLE);
				eng_name.setVisibility(View.GONE);
				TextView01.setText(TWBiz.companyname);
				ly_mid.setVisibility(View.VISIBLE);
				ly_zhibaoly.setVisibility(View.VISIBLE);
				ll_order.setVisibility(View.GONE);
			}
			head_img = TWUtil.nvlString(configs.HeadImg);
			imgPath = TWUtil.nvlString(configs.getImagePath());
			zipImgPath = TWUtil.nvlString(configs.getZipImagePath());
			imageLoader.displayImage(head_img, ImageView01, options, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so it still runs if view setup failed; biz must be set before INIT_DATA
		// because doProcessing reads biz.Method.
		if (1==TWService.getInstance().getConfig().Is_Site) {
			biz = TWDict.myCardlist();
			TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
		}
	}

	/**
	 * Every clickable view shares onClick, which dispatches on the view id.
	 */
	private void initListener() {
		ll_order.setOnClickListener(onClick);
		tv_money.setOnClickListener(onClick);
		tv_qiandao.setOnClickListener(onClick);
		ly_fwqy.setOnClickListener(onClick);
		ly_fwnl.setOnClickListener(onClick);
		ly_kh.setOnClickListener(onClick);
		LinearLayout01.setOnClickListener(onClick);
		LinearLayout03.setOnClickListener(onClick);
		LinearLayout04.setOnClickListener(onClick);
		LinearLayout05.setOnClickListener(onClick);
		LinearLayout06.setOnClickListener(onClick);
		LinearLayout07.setOnClickListener(onClick);
		LinearLayout09.setOnClickListener(onClick);
		LinearLayout10.setOnClickListener(onClick);
		to_jdc.setOnClickListener(onClick);
		to_pjg.setOnClickListener(onClick);
		ly_myword_certificate.setOnClickListener(onClick);
		iv_eye.setOnClickListener(onClick);
	}

	/**
	 * Must run before initListener and initData, which use these fields without null checks.
	 */
	public void  initView() {
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_qiandao = (TextView) findViewById(R.id.tv_qiandao);
		ly_fwqy = (LinearLayout) findViewById(R.id.ly_fwqy);
		ly_fwnl = (LinearLayout) findViewById(R.id.ly_fwnl);
		ly_kh = (LinearLayout) findViewById(R.id.ly_kh);
		LinearLayout01 = (LinearLayout) findViewById(R.id.LinearLayout01);
		LinearLayout03 = (LinearLayout) findViewById(R.id.LinearLayout03);
		LinearLayout04 = (LinearLayout) findViewById(R.id.LinearLayout04);
		LinearLayout05 = (LinearLayout) findViewById(R.id.LinearLayout05);
		LinearLayout06 = (LinearLayout) findViewById(R.id.LinearLayout06);
		LinearLayout07 = (LinearLayout) findViewById(R.id.LinearLayout07);
		LinearLayout09 = (LinearLayout)findViewById(R.id.LinearLayout09);
		LinearLayout10 = (LinearLayout)findViewById(R.id.LinearLayout10);
		is_wangdian = (LinearLayout) findViewById(R.id.is_wangdian);
		ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		eng_name = (TextView) findViewById(R.id.eng_name);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		to_jdc = (ImageView) findViewById(R.id.home_iv_jdc);
		to_pjg = (ImageView) findViewById(R.id.home_iv_jdb);
		ly_mid = (LinearLayout) findViewById(R.id.ly_mid);
		ly_zhibaoly = (LinearLayout) findViewById(R.id.ly_zhibaoly);
		tv_zhibaojin_num = (TextView) findViewById(R.id.tv_zhibaojin_num);
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		ly_myword_certificate = (LinearLayout) findViewById(R.id.ly_myword_certificate);
	}

	/**
	 * Only INIT_DATA shows the waiting dialog; didProcessFinish dismisses it for the same flag.
	 */
	@Override
	public void didProcessBegin(ProcessParams params) {
		if(params.Flag == INIT_DATA){
			showNewProjAlertDialog();
		}
	}
	
	
	/**
	 * Builds a bottom menu whose entry order must match the position test below: position 0 means
	 * accepting orders and sets takeorderstat to 1, any other position sets 0. ORDER_STATUS then
	 * sends the value, and its reply triggers INIT_DATA, which re-reads the state and updates
	 * tv_order_status.
	 */
	void showOrderStatus() {
		List<String> menus =  new ArrayList<>();
		menus.add(getString(R.string.order_status_yes));
		menus.add(getString(R.string.order_status_no));
		order_dialog = new CustomDialog(this,R.layout.dialog_menu,
				new int[]{R.id.rv_dialog_menu_list,R.id.tv_dialog_menu_cancel},true,Gravity.BOTTOM);
		order_dialog.show();
		// Views come back in the order of the id array given above, so index 0 is the
		// RecyclerView.
		List<View> v = order_dialog.getViews();

		RecyclerView recyclerView = (RecyclerView) v.get(0);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		MenuOrderAdapter adapter = new MenuOrderAdapter(this,menus);
		recyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new MenuOrderAdapter.OnitemClick() {
			@Override
			public void onItemClick(int position) {
				order_dialog.dismiss();
				if (position == 0) {
					takeorderstat = 1;
				} else {
					takeorderstat = 0;
				}
				TWDataThread.defaultDataThread().runProcess(SettingActivity.this, ORDER_STATUS);
			}
		});
	}

	/**
	 * Runs after doProcessing for the same flag and reads the reply that it left in params.Obj.
	 */
	@SuppressLint("NewApi")
	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		int flag = params.Flag;
		TWDataInfo info = (TWDataInfo)params.Obj;
		if(flag == INIT_DATA){
			// Dismissed before the error check, so the waiting dialog also closes when the request
			// failed.
			dismissNewProjAlertDialog();
		}
		if(err != null){
			UiUtil.getInstance().showException(this, err);
		}else{
			try{
				switch(params.Flag){
					case GET_SERV_INFO:
						info = (TWDataInfo) params.Obj;
						if (info != null) {
							int newRev;
							// A missing "rev" counts as the installed version, so no update is
							// offered; for example installed 12 and rev 15 opens the download
							// popup and skips the toast, while rev 12 shows update_over.
							if (info.getString("rev") != null) {
								newRev = info.getInt("rev");
							} else {
								newRev = getVersion();
							}
							if (getVersion() < newRev) {
								showDownDialog();
								break;
							}
							Toast.makeText(context, R.string.update_over, Toast.LENGTH_SHORT)
									.show();
						}
						break;

					case DOWN_LOAD_APP:
						isDown = false;
						install();
						break;

					case UP_LOAD_TOKEN:
						// Cleared so that onResume does not upload the token again.
						TWBiz.push_stat = 0;
						break;
					case QIANDAO:
						info = (TWDataInfo) params.Obj;
						if (info != null) {
							ToastUtil.showShortToast(SettingActivity.this ,getString(R.string.qiandao_tip));
							// Reloads so the sign-in button switches to its signed state from the
							// server's issigned.
							TWDataThread.defaultDataThread().runProcess(SettingActivity.this, INIT_DATA);
						}
						break;
					case ORDER_STATUS:
						if (info != null) {
							TWDataThread.defaultDataThread().runProcess(SettingActivity.this, INIT_DATA);
						}
						break;
					case INIT_DATA:
						if(info!=null){
							zhibaojin_num = info.getString("sitesigndeposit");
							issigned=info.getInt("issigned");
							// 0 leaves sign-in enabled with qiandao_txt and pay_shape; any other
							// value disables it and shows qiandao_txt1.
							if (issigned==0){
									tv_qiandao.setEnabled(true);
									tv_qiandao.setText(R.string.qiandao_txt);
									tv_qiandao.setBackground(getResources().getDrawable(R.drawable.pay_shape));
								}else{
									tv_qiandao.setEnabled(false);
									tv_qiandao.setText(R.string.qiandao_txt1);
									tv_qiandao.setBackground(getResources().getDrawable(R.drawable.pay_shape2));
								}

							// Shares the "eye" preference with changeEyeStaus: a stored 1 masks
							// the deposit as "****", 0 or no value shows it.
							SharedPreferences sp = getSharedPreferences("eye", MODE_PRIVATE);
							int visible = sp.getInt("visible", 0);
							if (visible == 1) {
								iv_eye.setImageResource(R.drawable.icon_closed_eyes);
								tv_zhibaojin_num.setText(getString(R.string.zhibaojin_num) + "****");
							} else {
								iv_eye.setImageResource(R.drawable.icon_eye);
								// A missing or empty deposit is shown as "0.0".
								if(zhibaojin_num==null||zhibaojin_num.equals("")||zhibaojin_num.length()==0){
									zhibaojin_num="0.0";
								}
								tv_zhibaojin_num.setText(getString(R.string.zhibaojin_num) + zhibaojin_num);
							}

							// Compared as text, so only the exact string "1" counts as accepting
							// orders.
							boolean overBoolean = info.getString("takeorderstat").equals("1");
							if(overBoolean){
								takeorderstat = 1;
								tv_order_status.setText(R.string.order_status_yes);
							}else{
								takeorderstat = 0;
								tv_order_status.setText(R.string.order_status_no);
							}
						}
						break;
				}
			}catch(Exception e){
			}
		}
	}

	/**
	 * Builds and sends the request for the given flag, stores the reply in params.Obj and returns
	 * the TWException on failure or null on success; an unknown flag returns null and leaves Obj
	 * unchanged.
	 */
	@Override
	public TWException doProcessing(ProcessParams params) {
		TWDataInfo info = (TWDataInfo)params.Obj;
		int flag = params.Flag;
		switch(flag){
			// Resends the credentials and site fields stored in config.
			case LOGIN_SYS:
				try {
					info = new TWDataInfo();
					info.put("username", config.UserName);
					info.put("password", config.UserPass);
					info.put("is_site", String.valueOf(config.Is_Site));
					info.put("sitename", config.Site_Name);
					params.Obj = getService().getData("m/login/login_submit.jhtml", info);
				} catch (TWException e) {
					return e;
				}
				break;
			// The reply's "rev" field is what didProcessFinish compares with getVersion.
			case GET_SERV_INFO:
				try {
					String url = "http://app.vendor.example/m/android/cloud_service/config.js";
					params.Obj = TWService.getInstance().getConfigInfo(url);
				} catch (TWException e) {
					return e;
				}
				break;

			case DOWN_LOAD_APP:
				try {
					// isDown stays true until didProcessFinish handles DOWN_LOAD_APP; the
					// connection reports into bar, which initLoadWindow creates.
					isDown = true;
					findViewById(R.id.et_user).setFocusable(false);
					TWConnection connetion = new TWConnection();
					connetion.setPbBar(bar);
					connetion
							.doDownLoadImage(
									downLoadPath,
									"http://app.vendor.example/m/android/cloud_service/cloud_service.apk");

				} catch (TWException e) {
					return e;
				}
				break;
			// Posts to whatever endpoint biz.Method names, so initData must have set biz first.
			case INIT_DATA:
				{
					info = new TWDataInfo();
					try {
						info.put("userid", userid);
						info.put("is_site",String.valueOf(TWService.getInstance().getConfig().Is_Site));
						params.Obj = getService().getData(biz.Method, info);
					} catch (TWException e) {
						return e;
					}
				}
				break;
			// Type 1 plus the push channel id; onResume starts this only when that id is
			// non-empty.
			case UP_LOAD_TOKEN:
				{
					info = new TWDataInfo();
					try {
						info.put("type", 1);
						info.put("userid", userid);
						info.put("token", Utils.channelId);
						params.Obj = getService().getData(
								"/m/member/graborader/updatetoken.jhtml", info);
					} catch (TWException e) {
						return e;
					}
				}
				break;
			case QIANDAO:
				{
					info = new TWDataInfo();
					try {
						info.put("userid", userid);
						info.put("siteid",TWService.getInstance().getConfig().Site_Id);
						info.put("issite",String.valueOf(TWService.getInstance().getConfig().Is_Site));
						info.put("company_info_id",TWService.getInstance().getConfig().ComPanyId);
						params.Obj = getService().getData("newapp/login/dosign.jhtml", info);
					} catch (TWException e) {
						return e;
					}
				}
				break;
			// Sends the takeorderstat chosen in showOrderStatus.
			case ORDER_STATUS:
				{
					info = new TWDataInfo();
					try {
						info.put("userid", config.UserId);
						info.put("siteid",config.Site_Id);
						info.put("issite",String.valueOf(config.Is_Site));
						info.put("takeorderstat",takeorderstat);
						params.Obj = getService().getData("/newapp/login/changetakeorderstat.jhtml", info);
					} catch (TWException e) {
						return e;
					}
				}
				break;
			// Adds the site id and companyid1 to the TWDataInfo found in params.Obj and replaces
			// it with the reply.
			case QIEHUAN:
				try{
					TWDataInfo tmpinfo = (TWDataInfo) params.Obj;
					tmpinfo.put("siteid",TWService.getInstance().getConfig().Site_Id);
					tmpinfo.put("companyid1",companyid1);
					params.Obj = getService().getData("/m/member/graborader/updateDefaultCompany.jhtml", tmpinfo);
				} catch (TWException e) {
					return e;
				}
				break;
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guests go to LoginActivity with request code 0; signed-in users first upload the push
		// token when push_stat is 1, the channel id is non-empty and Is_Site is not 0, then reload
		// the screen.
		if (!TWService.getInstance().getConfig().getIsGuest()) {
			if (TWBiz.push_stat == 1) {
				if (!Utils.channelId.equals("")
						&& TWService.getInstance().getConfig().Is_Site != 0) {
					TWDataThread.defaultDataThread().runProcess(this,
							UP_LOAD_TOKEN);
				}
			}
			initData();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * Each branch matches one view id; most open a child screen for a result, whose return
	 * triggers onResume and so a reload.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int _id = v.getId();
			if(_id == R.id.tv_money){
				Intent intent = new Intent(SettingActivity.this, PayActivity.class);
				// Passes the deposit last read by INIT_DATA, which may be null before that reply
				// arrives.
				intent.putExtra("zhibaojin_num", zhibaojin_num);
				startActivityForResult(intent, 111);
			}
			else if(_id == R.id.tv_qiandao){
				TWDataThread.defaultDataThread().runProcess(SettingActivity.this, QIANDAO);
			}
			else if(_id == R.id.ly_fwnl){
				Intent intent = new Intent(SettingActivity.this, FWPowerActivity.class);
				startActivityForResult(intent, 111);
			}
			else if(_id == R.id.ly_fwqy){
				Intent intent = new Intent(SettingActivity.this, FWAreaActivity.class);
				startActivityForResult(intent, 111);
			}
			else if(_id == R.id.ly_kh){
				Intent intent = new Intent(SettingActivity.this, ExamTypeActivity.class);
				startActivityForResult(intent, 111);
			}
			else if(_id == R.id.iv_eye){
				changeEyeStaus();
			}
			else if(_id == R.id.ly_myword_certificate){
				Intent intent = new Intent(SettingActivity.this,EngineerCardActivity.class);
				startActivityForResult(intent, 1);
			}

			else if(_id == R.id.LinearLayout01)
			{
				Intent intent = new Intent(SettingActivity.this,MyInfoActivity.class);
				startActivityForResult(intent, 1);
			}
			else if (_id == R.id.home_iv_jdc) {
				// With no mall URL configured the tap does nothing.
				if (TWBiz.appmallurl == null || TWBiz.appmallurl.equals("")) {
				} else {
					installYXTOXFS();
				}
			} else if (_id == R.id.home_iv_jdb) {
				if (TWBiz.apppartsmallurl == null
						|| TWBiz.apppartsmallurl.equals("")) {
				} else {
					installYXTOXFS1();
				}
			}
			else if(_id == R.id.LinearLayout03)
			{
				Intent intent = new Intent(SettingActivity.this,MySeeMoneyActivity.class);
				startActivityForResult(intent, 1);
			}
			else if(_id == R.id.LinearLayout04)
			{
				Intent intent = new Intent(SettingActivity.this,
						MyBandCardsActivity.class);
				startActivityForResult(intent, 1);
			}
			else if(_id == R.id.LinearLayout05)
			{
				Intent intent = new Intent(SettingActivity.this, MyEngineerListActivity1.class);
				startActivityForResult(intent, 1);
			}
			else if(_id == R.id.LinearLayout06)
			{
				Intent intent = new Intent(SettingActivity.this,
						ModifyPasswordActivity.class);
				startActivityForResult(intent, 1);
			}
			else if(_id == R.id.LinearLayout07)
			{
				// Goes through mHandler, which starts the GET_SERV_INFO request.
				mHandler.sendEmptyMessage(GET_SERV_INFO);
			}
			else if(_id == R.id.LinearLayout09){
				onCreateDialog(90002).show();
			}
			else if(_id == R.id.LinearLayout10)
			{
				Intent intent = new Intent(SettingActivity.this,EngineerCardActivity.class);
				startActivityForResult(intent, 1);
			}
			else if(_id == R.id.ll_order){
				showOrderStatus();
			}
		}
	};

	/**
	 * Clears the stored config and closes the download popup, ignoring errors in both steps, then
	 * opens the system installer only if the package file exists and passes isSignedLikeThisApp.
	 */
	void install() {
		try {
			TWService.getInstance().clearConfig();
			if (popupLoad.isShowing()) {
				popupLoad.dismiss();
			}
		} catch (Exception e) {
		}

		File apkfile = new File(mSavePath, "cloud_service.apk");
		if (apkfile.exists() && isSignedLikeThisApp(apkfile)) {
			Intent i = new Intent();
			i.setAction(android.content.Intent.ACTION_VIEW);
			// A file URI with the package-archive MIME type is what the ACTION_VIEW installer
			// intent expects.
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i);

		}
	}

	/**
	 * Returns false if the archive cannot be parsed, has no signatures or declares a different
	 * package name; otherwise it compares the full signature arrays with the installed app's, in
	 * order, with Arrays.equals. Any exception also yields false.
	 */
	private boolean isSignedLikeThisApp(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return own.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the installed versionCode, or 1 if the lookup fails.
	 */
	public int getVersion() {
		int versioncode = 1;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versioncode = pi.versionCode;
			return versioncode;
		} catch (Exception e) {
			e.printStackTrace();
			return versioncode;
		}

	}

	/**
	 * True while a DOWN_LOAD_APP request is running.
	 */
	private boolean isDown = false;

	/**
	 * Reuses the popup when it has been built and is hidden; when none exists yet, or it is
	 * already showing, initLoadWindow builds a new one and any error from it is ignored.
	 */
	void showDownDialog() {
		if (popupLoad != null && !popupLoad.isShowing()) {
			// The popup shown again takes a new download, also after a cancelled one.
			tv1.setClickable(true);
			popupLoad.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
					0, TWUtil.dpTopx(SettingActivity.this, 32));
		} else {
			try {
				initLoadWindow();
			} catch (Exception ex) {

			}
		}
	}

	void initLoadWindow() {
		View view = getLayoutInflater().inflate(R.layout.pop_download_view,
				null, false);
		bar = (ProgressBar) view.findViewById(R.id.progressBar1);
		tv1 = (Button) view.findViewById(R.id.tv_submit);
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset so the new thread's copy loop does not stop straight away after an earlier
				// cancel.
				cancelUpdate = false;
				downloadApk();
				// The download button stops responding after the first press, so a second download
				// thread is not started while the popup stays shown.
				tv1.setClickable(false);
			}
		});
		Button tv = (Button) view.findViewById(R.id.tv_cancel);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupLoad.isShowing()) {
					popupLoad.dismiss();
					// The download thread checks this flag after each written buffer and stops
					// copying.
					cancelUpdate = true;

				}
			}
		});

		// Measuring with zero (unspecified) specs gives the view's natural height, which is kept
		// for every later popup.
		view.measure(0, 0);
		if (popLen == 0) {
			popLen = view.getMeasuredHeight();
		}

		popupLoad = null;
		popupLoad = new PopupWindow(view);
		popupLoad.setWidth(popWidth - 20);
		popupLoad.setHeight(popLen);
		if (!popupLoad.isShowing()) {
			popupLoad.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
					0, TWUtil.dpTopx(SettingActivity.this, 32));
		}
	}

	/**
	 * Shared by TWConnection and mHandler; created in initLoadWindow.
	 */
	private ProgressBar bar;
	private int popWidth;
	private int popLen;
	private Button tv1;

	/**
	 * Percentage written by the download thread and shown by mHandler on the DOWNLOAD message.
	 */
	private int progress;

	/**
	 * Set from the cancel and download buttons and read by the download loop.
	 */
	private boolean cancelUpdate = false;

	private TWConfig config;
	/**
	 * Media path from config; the download thread saves the package here.
	 */
	private String downLoadPath;

	private PopupWindow popupLoad;

	private void downloadApk() {
		new downloadApkThread().start();
	}
	/**
	 * Flags for the same runProcess dispatch as INIT_DATA, UP_LOAD_TOKEN and QIANDAO.
	 */
	final int LOGIN_SYS = 1001;
	final int GET_SERV_INFO = 1002;
	final int DOWN_LOAD_APP = 1003;
	final int ORDER_STATUS = 1009;
	/**
	 * Used both as a process flag and as the activity request code that onActivityResult matches.
	 */
	public static final int QIEHUAN = 4010;

	/**
	 * Set by the download thread and read by install to find the saved package.
	 */
	private String mSavePath;
	private boolean unReceiver = true;
	/**
	 * Created with the activity, so it runs on the main thread; it lets the download thread move
	 * the progress bar and start install there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case DOWNLOAD:
					bar.setProgress(progress);
					break;
				case GET_SERV_INFO:
					TWDataThread.defaultDataThread().runProcess(
							SettingActivity.this, GET_SERV_INFO);
					break;
				case DOWN_LOAD_APP:
					TWDataThread.defaultDataThread().runProcess(
							SettingActivity.this, DOWN_LOAD_APP);
					break;
				case DOWNLOAD_FINISH:
					install();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Does nothing unless external storage is mounted; saves the package under downLoadPath and
	 * leaves install to the DOWNLOAD_FINISH message.
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = downLoadPath;
					URL url = new URL(
							"http://app.vendor.example/m/android/cloud_service/cloud_service.apk");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// May be -1 when the server sends no length.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					if (!file.exists()) {
						// mkdir creates only the last directory of the path.
						file.mkdir();
					}
					File apkFile = new File(mSavePath, "cloud_service.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					// copy until the stream ends or the user cancels, reporting progress
					do {
						int numread = is.read(buf);
						count += numread;
						// For example, with length 10240 and a first read of 1024 bytes, count is
						// 1024 and progress is 10.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOAD);
						// read returns -1 at the end of the stream, which posts DOWNLOAD_FINISH so
						// install runs on the main thread.
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// Errors other than I/O errors close the popup on the UI thread; I/O errors are
				// only logged.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						popupLoad.dismiss();
					}
				});
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED returns early and skips super.onActivityResult.
		if (resultCode == RESULT_CANCELED) {
			return;
		} else {
			switch (requestCode) {
				// The result carries a serialized map under "cpc_str"; its "companyid" goes to
				// companyid1 before the QIEHUAN request is sent.
				case QIEHUAN:
					@SuppressWarnings("unchecked")
					TWDataInfo tmpInfo = new TWDataInfo();
					tmpInfo.putAll((Map<? extends String, ? extends Object>) data.getSerializableExtra("cpc_str"));
					companyid1 = tmpInfo.getInt("companyid");
					TWDataThread.defaultDataThread().runProcess(this,QIEHUAN );
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Toggles the deposit mask: it reads the stored flag, shows the opposite state, then stores
	 * the opposite value; for example a stored 0 shows "****" and saves 1.
	 */
	void changeEyeStaus(){
		SharedPreferences m = getSharedPreferences("eye",MODE_PRIVATE);
		int visible = m.getInt("visible",0);
		if (visible==0){
				iv_eye.setImageResource(R.drawable.icon_closed_eyes);
				tv_zhibaojin_num.setText(getString(R.string.zhibaojin_num) + "****");
		}else {
			iv_eye.setImageResource(R.drawable.icon_eye);
			tv_zhibaojin_num.setText(getString(R.string.zhibaojin_num) + zhibaojin_num);
		}

		SharedPreferences.Editor editor = getSharedPreferences("eye",MODE_PRIVATE).edit();
		if (visible==0){
			editor.putInt("visible",1);
		}else {
			editor.putInt("visible",0);
		}
		// commit writes synchronously, so the next INIT_DATA reply reads the new flag.
		editor.commit();

}
	/**
	 * The argument is a package name; NameNotFoundException yields false.
	 */
	public static boolean isAppInstalled(Context context, String uri) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			if (pm.getPackageInfo(uri, 0) != null) {
				installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			installed = false;
		}
		return installed;
	}

	/**
	 * Launches the parts app when its package is installed, otherwise opens apppartsmallurl with a
	 * VIEW intent.
	 */
	public void installYXTOXFS1() {
		if (isAppInstalled(this, TWBiz.apppartspackage)) {
			Intent intent = new Intent();
			intent = getPackageManager().getLaunchIntentForPackage(
					TWBiz.apppartspackage);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(TWBiz.apppartsmallurl);
			intent.setData(content_url);
			startActivity(intent);
		}

	}

	/**
	 * Launches the mall app when installed; if the launch fails with an "Unable to find explicit
	 * activity" message it opens appmallurl instead, and other failures are only logged.
	 */
	public void installYXTOXFS() {
		if (isAppInstalled(this, TWBiz.appmallpackage)) {
			Intent intent = new Intent();
			try {
				intent = getPackageManager().getLaunchIntentForPackage(
						TWBiz.appmallpackage);
				startActivity(intent);
			} catch (Exception e) {
				if (e.getMessage().contains(
						"Unable to find explicit activity")) {
					Intent intens = new Intent();
					intens.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(TWBiz.appmallurl);
					intens.setData(content_url);
					startActivity(intens);
				}
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(TWBiz.appmallurl);
			intent.setData(content_url);
			startActivity(intent);
		}

	}
}
