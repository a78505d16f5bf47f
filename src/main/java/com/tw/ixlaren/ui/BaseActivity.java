/*
 * Provides the shared base screen that the app's activities extend. On creation it reads the
 * module (TWMod) and tab navigation path from the launching intent, sets the title, and builds the
 * connection dialogs that are kept in static fields. It routes starting activities and going back
 * through the tab path when one is present, and gives subclasses loading and progress dialogs.
 * getService checks the network, picks the TWService instance for a fixed URL or the module's
 * sub-app, and logs on to that sub-app the first time. Static state (context, dialogs,
 * BaseHandler, login_stat) is shared by every instance, and the activity created most recently
 * owns it.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWMod;
import com.tw.ixlaren.im.service.MsfService;
import com.tw.ixlaren.im.util.MsgSessionCache;
import com.tw.ixlaren.im.util.PreferencesUtils;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.im.util.checkIsConnect;
import com.tw.ixlaren.office.ui.OfficeHomeActivity;
import com.tw.ixlaren.office.ui.OfficeWorkOrderActivity;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

public class BaseActivity extends FragmentActivity {

	/**
	 * Dialog ids handled by onCreateDialog; DIALOG_MESSAGE falls to the default branch there.
	 */
	public static final int DIALOG_MESSAGE = 90001;
	public static final int DIALOG_QUIT = 90002;
	public static final int DIALOG_QUIT1 = 90003;
	public static final String EXTRA_STR = "cpc_str";
	public static final String EXTRA_READ = "";
	
	public static final String EXTRA_CALLER_TITLE = "cpc_call_title";
	
	public static final String EXTRA_DATA = "cpc_data";
	public static final String EXTRA_NAVPATH = "cpc_navpath";
	public static final String EXTRA_URL = "cpc_url";
	
	private TWMod mMod = null;
	protected TabNavPath mTabNavPath;
	
	public String SubAppUrl;
	
	// 网络连接超时的弹出框
	private static ConnectDialog connectDialog;
	// 网络连接超时之退出的弹出框
	private static ConnectDialog exitConnectDialog;
	
	/**
	 * Reassigned in each onCreate, so it points at the activity created most recently; BaseHandler
	 * message 114 shows its dialog on this context.
	 */
	public static Context context;
	static Resources res;
	public static String OLD_URL="";
	public static String NEW_URL="";
	// 登录状态。
	public static int login_stat = 0;

	// 聊天连接提示框
	private static ConnectDialog TalkerDialog;
	private static final int REQUEST_CODE = 101;

	// 状态栏
	protected TitleBar mTitleBar;
	private String Url;
	private Unbinder knife;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	String TAG = "ixlaren";

	/**
	 * Creates the loading dialog on first use and shows it if it is hidden. If show throws, the
	 * dialog is replaced by a fresh one bound to this activity, but it is not shown on that call.
	 */
	public void showNewProjAlertDialog(){
		if(progAlertDialog == null){
			newProgAlertDialog();
		}
		try {
			if(!progAlertDialog.isShowing()){   
				progAlertDialog.show();
			}
        } catch (Exception e) {
        	progAlertDialog = null;
        	newProgAlertDialog();
        }
	}
	
	/**
	 * Same as showNewProjAlertDialog, except the dialog is built on the parent activity's window.
	 */
	public void showParentProjAlertDialog(){
		if(progAlertDialog == null){
			newParentProgAlertDialog();
		}
		try {
			if(!progAlertDialog.isShowing()){   
				progAlertDialog.show();
			}
        } catch (Exception e) {
        	progAlertDialog = null;
        	newParentProgAlertDialog();
        }
	}
	public void dismissNewProjAlertDialog(){
		if(progAlertDialog != null){
			try {
				if(progAlertDialog.isShowing()){
					progAlertDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}
	public void newProgAlertDialog(){
		progAlertDialog = new LoadingDialog(this, R.style.myDialogTheme);
	}
	
	public void newParentProgAlertDialog(){
		progAlertDialog = new LoadingDialog(this.getParent(), R.style.myDialogTheme);
	}
	
	/**
	 * Marks the single account whose key equals id as current and merges info into it; every other
	 * entry gets iscurr "0". The key is "siteid_companyid" when isSite is 1, otherwise
	 * "engineerid_companyid". For example, id "7_3" with isSite 1 matches an item that has siteid
	 * 7 and companyid 3. If several items share the key, each of them is marked and merged.
	 */
	public void setAccountInfo(String id,TWDataInfo info,int isSite){
		if (HomeActivity.mAList != null) {
			String ssss;
			for (TWDataInfo item : HomeActivity.mAList) {
				item.put("iscurr", "0");
				if (1 == isSite) {
					ssss = item.getString("siteid") + "_"
							+ item.getString("companyid");
				} else {
					ssss = item.getString("engineerid") + "_"
							+ item.getString("companyid");
				}
				if (id.equals(ssss)) {
					item.put("iscurr", "1");
					item.putAll(info);
				}
			}
		}
	}
	
	/**
	 * Returns true as soon as any reported network is CONNECTED, and false when the manager or the
	 * list is missing.
	 */
	public static boolean isNetworkEnable(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService("connectivity");
		if (connectivitymanager != null) {
			NetworkInfo anetworkinfo[] = connectivitymanager
					.getAllNetworkInfo();
			if (anetworkinfo != null) {
				for (int i = 0; i < anetworkinfo.length; i++)
					if (anetworkinfo[i] != null
							&& anetworkinfo[i].getState() == android.net.NetworkInfo.State.CONNECTED)
						return true;

				return false;
			}
		}
		return false;
	}
	
	public void action(String strCmd,String values){
		
	}
	
	/**
	 * Style 1 picks the activity from ModCode, so "stock" opens StockActivity. Unknown codes and
	 * every other Style open DemoActivity. The module always travels in EXTRA_DATA so the target's
	 * getMod can read it.
	 */
	public static Intent getModIntent(Activity app, TWMod mod) {
		Intent intent = null;
		
		switch (mod.Style) {
			case 1:
			{
				if (mod.ModCode.equals("home")) {
					intent = new Intent(app, HomeActivity.class);
				} else if (mod.ModCode.equals("order")) {
					intent = new Intent(app, MyWorkOrderActivity.class);
				} else if (mod.ModCode.equals("setting")) {
					intent = new Intent(app, SettingActivity.class);
				} else if (mod.ModCode.equals("stock")) {
					intent = new Intent(app, StockActivity.class);
				}else if (mod.ModCode.equals("office_home")) {
					intent = new Intent(app, OfficeHomeActivity.class);
				}else if (mod.ModCode.equals("office_order")) {
					intent = new Intent(app, OfficeWorkOrderActivity.class);
				}else {
					intent = new Intent(app, DemoActivity.class);
				}
			}
				break;
			default:
				intent = new Intent(app, DemoActivity.class);
				break;
		}
		
		intent.putExtra(EXTRA_DATA, mod);
		
		return intent;
	}
	
	/**
	 * Does nothing until progDialog has been assigned; it sets the message and maximum before
	 * showing.
	 */
	public void showPorgDialog(String message,int max) {
		if (progDialog != null) {
			try {
				progDialog.setMessage(message);
				progDialog.setMax(max);

				if (!progDialog.isShowing()) {
					progDialog.show();
				}
			} catch (Exception e) {
			}
		}
	}
	
	public void setProgDiaglogProgess(int progess) {
		progDialog.setProgress(progess);
	}
	
	public void dismissProgDiaglog() {
		try {
			if (progDialog.isShowing()) {
				progDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	ProgressDialog progDialog ;
	LoadingDialog progAlertDialog ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the title is set, because the title comes from mMod.
		getMod();

		context = this;
		res =context.getResources();
		// The server URL string is looked up by resource name "url_server" in this package.
		OLD_URL=context.getString(res.getIdentifier("url_server", "string",
				context.getPackageName()));
		if (mMod != null) {
			if (mMod.Title == null) {
				mMod.Title = "";
			}
			setTitle(mMod.Title);
		} else {
			setTitle("");
		}

		mTabNavPath = (TabNavPath) getIntent().getSerializableExtra(EXTRA_NAVPATH);
		if (mTabNavPath != null) {
			// Pushes this activity when the path is empty or its current intent is not this
			// activity's intent object, which avoids pushing the same screen twice.
			if (mTabNavPath.count() < 1 || mTabNavPath.getIntent() != getIntent()) {
				mTabNavPath.push(this);
			}
		}
		
		initDialog();
		
		// Used by showErrorToast, so that method needs onCreate to have run first.
		sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	private SimpleDateFormat sdf;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ButterKnife.bind(this);
	}

	/**
	 * Message 113 clears the read-message cache, stops MsfService, clears the connection state,
	 * and then ends the process whether or not the cleanup throws. Message 114 shows the exit
	 * dialog with msg.obj as its text.
	 */
	public static Handler BaseHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 113:
				try {
					MsgSessionCache.getInstance().clearReadMsg();
					MsfService.getInstance().onDestroy();
					MsfService.getInstance().stopSelf();
					checkIsConnect.getInstance().clean();
				} catch (Exception e) {
					System.exit(0);
				}
				System.exit(0);
				break;
			case 114:
				showExitConnectDialog(context, msg.obj + "");
			default:
				break;
			}
		}
	};
	
	public String setAppUrlInfo()
	{
		TWService tws = TWService.getInstance();
		return tws.setSubAppInfo((HashMap)getIntent().getSerializableExtra("subapp_info"));
	}

	/**
	 * Scans up to 100 running services for MsfService by its fully qualified class name.
	 */
	boolean checkService() {
		boolean isstat = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceInfo = manager.getRunningServices(100);
		if (serviceInfo != null) {
			if (serviceInfo.size() != 0) {
				for (ActivityManager.RunningServiceInfo serviceInfo1 : serviceInfo) {
					ComponentName serviceName = serviceInfo1.service;
					String servieClassName = serviceName.getClassName();
					if ("com.tw.ixlaren.im.service.MsfService".equals(servieClassName)) {
						isstat = true;
						break;
					}
				}
			}
			serviceInfo.clear();
		}
		return isstat;
	}

	// 启动消息服务，已在运行则先停止再重新启动
	protected void initOpenFrie() {
		Intent intent = new Intent(context, MsfService.class);
		boolean isstat = checkService();
		if (isstat) {
			stopService(intent);
			startService(intent);
		} else {
			startService(intent);
		}
	}

	/**
	 * 初始化加载提示框
	 */
	private void initDialog() {
		// 连接提示框
		connectDialog = new ConnectDialog(this, R.style.myDialogGroup, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						connectDialog.dismiss();
						Message mesg = new Message();
						mesg.what = 113;
						TWService.getInstance().getMainHandler().sendMessageAtTime(mesg, 100);
						finish();
					}
				}, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 重新连接
						connectDialog.dismiss();
						new Thread() {
							@Override
							public void run() {
								String username = PreferencesUtils.getSharePreStr(BaseActivity.this.getApplicationContext(), "username");
								String password = PreferencesUtils.getSharePreStr(BaseActivity.this.getApplicationContext(), "pwd");
								try {
									if (!HjApplication.xmppConnection.isConnected()) {
										HjApplication.xmppConnection.connect();
									}
									if (!HjApplication.xmppConnection.isAuthenticated()) {
										// Login is skipped when either stored value is null;
										// connection failures are only printed.
										if (username != null && password != null) {
											HjApplication.xmppConnection.login(username, password);
										}
									}
								} catch (XMPPException e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				});

		// Has one button only, which posts message 113 to the TWService main handler.
		exitConnectDialog = new ConnectDialog(this, R.style.myDialogGroup, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitConnectDialog.dismiss();
						Message mesg = new Message();
						mesg.what = 113;
						TWService.getInstance().getMainHandler().sendMessageAtTime(mesg, 100);
					}
				}, null);
	}

	/**
	 * 重写系统后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a tab path, returns false without calling super, so this activity's default
			// back action is skipped.
			if (mTabNavPath != null) {
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// knife is set in onResume; the bind in setContentView keeps no Unbinder.
		if (knife != null) {
			knife.unbind();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
			case DIALOG_QUIT:
				// On confirm, it tears down the message cache, the service and the connection
				// state, then quits through TWPSTExit even if the teardown threw.
				dialog = new ExitDialog(this, R.style.myDialogGroup, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 清除字符缓存
						try {

							MsgSessionCache.getInstance().clearReadMsg();
							// 重置服务
							MsfService.getInstance().onDestroy();
							MsfService.getInstance().stopSelf();
							// 清除连接状态
							 checkIsConnect.getInstance().clean();
						} catch (Exception e) {
							e.printStackTrace();
						}
						TWPSTExit();
					}
				});
				break;
			case DIALOG_QUIT1:
				
                dialog = new GeneralDialog3(this, R.style.myDialogGroup, onClickExits1);
				
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}

	View.OnClickListener onClickExits1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TWPSTExit();
		}
	};

	/**
	 * Saves autolog as 3 in the "fwpts_data" preferences, then finishes and ends the process.
	 */
	public void TWPSTExit() {
		SharedPreferences sp = getSharedPreferences("fwpts_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("autolog", 3);
		edit.commit();
		finish();
		System.exit(0);
	}

	/**
	 * The back button shows when the tab path holds more than one screen; with no path, it shows
	 * when the caller passed its title through startActivityForResult.
	 */
	public void showTitleBar(boolean showBack) {
		mTitleBar = new TitleBar();
		mTitleBar.init(this, showBack);

		if (mTabNavPath != null) {
			mTitleBar.showButtonBack(mTabNavPath.count() > 1 ? true : false);
		} else {
			mTitleBar.showButtonBack(getIntent().getStringExtra(EXTRA_CALLER_TITLE) != null ? true : false);
		}
	}
	
	/**
	 * Reads the module from the intent once and caches it; it stays null if EXTRA_DATA is not a
	 * TWMod.
	 */
	public TWMod getMod() {
		if (mMod == null) {
			if ((getIntent().getSerializableExtra(EXTRA_DATA) instanceof TWMod)) {
				mMod = (TWMod) getIntent().getSerializableExtra(EXTRA_DATA);
			}
		}
		
		return mMod;
	}
	
	/**
	 * Return service instance
	 * @return the service for the current URL or module
	 */
	public TWService getService()  throws TWException {
		// Throws TWException 1000 when no network is connected. A preset Url wins. Otherwise a
		// module that does not need login uses the default instance. A login module uses the
		// instance for mMod.Url and calls subApplogon once when it has no sub-app guid. The app
		// URL is cleared during that logon and restored after it.
		TWService tws = null;

		//判断网络是否连接
		boolean Netstatus = isNetworkEnable(this);
		if (!Netstatus) {
			throw new TWException(1000, "网络连接异常!请检查网络");
		}
		
		// 指定服务器则采用制定，没有分别使用默认或者子系统
		if (Url != null && Url.length() != 0) {
			tws = TWService.getInstance(Url);
		} else {
			//子系统
			if (!isLogged()) {
				tws = TWService.getInstance();
			} else {
				tws = TWService.getInstance(mMod.Url);
				// 子系统没有登录，直接登录子系统
				if (tws.getConfig().getSubAppGuid(false) == null) {
					TWDataInfo input = new TWDataInfo();
					input.put("sid", tws.getConfig().getLoginGuid());
					input.put("to", mMod.Url);
					input.put("userappid", "" + mMod.UserAppId);
					tws.setAppUrl(null);
					tws.subApplogon(input);
					input.clear();
					tws.setAppUrl(mMod.Url);
					
					// Caching the URL sends later calls straight to the first branch, so no
					// further logon check is made.
					Url = mMod.Url;
				} 
				// 已经登录的直接替换URL
				else {
					Url = mMod.Url;
				}
			}
		}
		
		return tws;
	}
	
	public String getExtURL() {
		return ((String)getIntent().getSerializableExtra(EXTRA_URL));
	}

	public String getURL() {
		return Url;
	}
	
	public void setUrl(String url)
	{
		Url = url;
	}
	
	/**
	 * Return extend data
	 * @return a copy of the intent's data extra
	 */
	public TWDataInfo getExtData() {
		TWDataInfo data = new TWDataInfo();
		data.putAll((HashMap)getIntent().getSerializableExtra(EXTRA_DATA));
		
		return data;
	}
	
	/**
	 * check app needlogin status
	 * @return true if the module needs login
	 */
	public boolean isLogged() {
        getMod();
        // True only when the module exists and NeedLogin is 2.
        return (mMod != null) && (mMod.NeedLogin == 2);
	}
	
	
	@Override
	public void startActivity(Intent intent) {
		// Intents with an action go to the system. Explicit intents are opened inside the tab path
		// when one exists.
		if (intent.getAction() != null) {
			super.startActivity(intent);
		} else {
			if (mTabNavPath != null) {
				mTabNavPath.startActivity(intent);
			} else {
				super.startActivity(intent);
			}
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Passes this title on so the started screen can show its back button.
		if (getTitle() != null) {
			intent.putExtra(EXTRA_CALLER_TITLE, getTitle().toString());
		}
		
		super.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * With a tab path, it goes back only when more than one screen is stacked, so the root stays.
	 * Without a path, it finishes.
	 */
	public void back() {
		if (mTabNavPath != null) {
			if (mTabNavPath.count() > 1) {
				mTabNavPath.back();
			}
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * Returns result under EXTRA_STR with RESULT_OK and closes the screen.
	 */
	public void callBack(TWDataInfo result) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_STR, result);
		
		setResult(RESULT_OK, intent);
		finish();
	}

	public void logout() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		
		// 已经登录过(直接登录或手工登录)则初始化服务
		if (login_stat == 1) {		
			initOpenFrie();
		}
		
		// Binding again on each resume keeps the Unbinder that onDestroy releases.
		knife = ButterKnife.bind(this);
		
		
		//添加百度统计
		StatService.onResume(this); 
	}

	@Override
	public void onPause() {
		super.onPause();
		
		//添加百度统计
		StatService.onPause(this);
	}
	
	// 网络连接失败
	public static void showConnectDialog(Context context) {
		if (connectDialog != null) {
			if (!((Activity) context).isFinishing() && !connectDialog.isShowing() && !exitConnectDialog.isShowing()) {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).initDialog();
				}
				connectDialog.show();
			}
		}
	}

	// 网络异常的提示框，点击确定退出
	public static void showExitConnectDialog(Context context, String string) {
		if (exitConnectDialog != null) {
			if (!((Activity) context).isFinishing()) {
				if (!exitConnectDialog.isShowing()) {
					if (connectDialog.isShowing()) {
						connectDialog.dismiss();
					}
					if (context instanceof BaseActivity) {
						((BaseActivity) context).initDialog();
					}
					exitConnectDialog.setContent(string);
					exitConnectDialog.show();
				}
			}
		}
	}


	public void showErrorToast(Context context,TWException error) {
		// Messages that contain "hostname" are replaced by the err_connetion text. Every error is
		// also logged and sent as an "err" statistics event with the device model, class name and
		// time.
		if(error.getMessage().contains("hostname")){
			ToastUtil.showCustomToast(null, getResources().getString(R.string.err_connetion), null, context,Gravity.CENTER);
		}else{
			 ToastUtil.showCustomToast(null, error.getMessage(), null, context,Gravity.CENTER);
		}
		Log.e("TAG", "class="+context.getClass().getName()+"\nerr="+error.getMessage());
		StatService.onEvent(context, "err", "机型:"+Build.MODEL+"，类:"+context.getClass().getName()+"，时间:"+sdf.format(new Date())+"，错误:"+error.getMessage());
	}
	/**
	 * 隐藏键盘
	 */
	public static void HideKeyboard(View v) {
		// A null view is ignored; the keyboard is hidden only while the input method is active.
		if (v == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 银联支付
	 * @return always 0
	 */
	public int startpay(Activity act, String tn, int serverIdentifier) { 
		return 0;
	}

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		
	}
}
