/*
 * Hosts the app's bottom tab bar. onCreate picks a static menu set by the isCompany extra, builds
 * one tab per menu mod (at most five) and registers mIMHandler as TWService's main handler. Other
 * code then drives this screen through messages to that handler, which show or hide the bar,
 * switch tabs by tag, update the first tab's badge, post notifications, show connection dialogs or
 * forward events to BaseActivity.BaseHandler. Each tab's child activity receives a TabNavPath in
 * its intent, and onKeyDown consults it so Back steps within a tab before the exit dialog appears.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWMod;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.listenter.MsgListener;
import com.tw.ixlaren.im.service.MsfService;
import com.tw.ixlaren.im.util.MsgSessionCache;
import com.tw.ixlaren.im.util.OfficeSetStaticMenu;
import com.tw.ixlaren.im.util.SetStaticMenu;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class TabbarActivity extends TabActivity {

	/**
	 * Message code for the badge on the first tab; msg.obj carries the count as a string, and "0"
	 * hides the badge.
	 */
	public static final int SHOW_NUMBER = 0;

	//底部tabbar显示或隐藏
	public static final int SHOW_MENU = 101;
	public static final int HIDDEN_MENU = 102;
	
	public static final int MOVE_SHOPPINGCARD = 103;
	public static final int MOVE_LOGIN = 104;
	public static final int MOVE_CARGO = 105;
	public static final int MOVE_CAR = 106;
	public static final int MOVE_BUSS = 107;
	public static final int MOVE_CENTER = 108;
	public static final int MOVE_STOCK = 109;


	public static final int NOT_CONNECT = 109;
	
	//显示通知栏
	public static final int SHOW_NOIFY= 111; 
	public static final int SHOW_NOIFY1= 112;
	public static final int TALKER_DIALOG = 115;
	
	//显示网络断开对话框
	public static final int EXIT_CONNECT = 114;
	
	//退出
	public static final int EXIT = 113;
	//是否退出
	public static boolean exit = false; 
	
    /**
     * Text for dialog 90001; onPrepareDialog copies it into the cached dialog each time it is
     * shown, and the OK button resets it to null.
     */
    private String mMesageDialogText = null;
	
	private TextView mImBadgeView = null;
	private TabWidget tabW;
	/**
	 * Badge icon and its container from the first tab's indicator; they stay null if no tab was
	 * built, which SHOW_NUMBER checks for through show_IMG.
	 */
	private ImageView show_IMG;
	private RelativeLayout img_layout;
	private TextView popText;
	/**
	 * Both dialogs are built only when mods were loaded, and always together, so the null check on
	 * connectDialog in showConnectDialog also covers exitConnectDialog.
	 */
	private ConnectDialog connectDialog;
	private ConnectDialog exitConnectDialog;
	ArrayList<TWDataInfo> it = new ArrayList<TWDataInfo>();

	void setData(){

		TWService.getInstance();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tabbar_activity); 
		
		// On first launch the service singleton has no config yet, so it is initialised with this
		// context and the log file is opened once.
		if (TWService.getInstance().getConfig() == null){
			TWService.getInstance().init(this);
			TWLog.getInstance().openFile(this);
		}
		
		this.getResources(); 
		final TabHost tabHost = getTabHost(); 
		TabWidget tabWidget = tabHost.getTabWidget();
		removeStrip(tabWidget);
		
		tabWidget.setBackgroundResource(R.drawable.tab_bg);
		
		
		// With more mods than this limit, the last slot is given up and mods from index nMax-1
		// onward go into mores; e.g. 7 mods give tabs 0 to 3 and mores holds indexes 4, 5 and 6,
		// while exactly 5 mods all get tabs.
		int nMax = 5;
		
		//判断是否是公司用户
		int isCompany = this.getIntent().getIntExtra("isCompany", 0);
		// Any other value, including the default 0 when the extra is absent, selects the regular
		// menu.
		if(isCompany == 1) {
			TWService.getInstance().setStaticMods(OfficeSetStaticMenu.getMenu(this));
		}else {
			TWService.getInstance().setStaticMods(SetStaticMenu.getMenu(this));
		}
		
		List<TWMod> mods = TWService.getInstance().getMods(0);

		// Without mods the activity finishes, but onCreate still returns normally, leaving both
		// dialogs null and mIMHandler unregistered.
		if(mods == null){
			finish();
		}else {
			int nCount = mods.size();
			if(nCount > nMax){
				ArrayList<TWMod> mores = new ArrayList<TWMod>(nCount - nMax + 1);
				for(int j = nMax - 1; j < nCount; j++){
					mores.add(mods.get(j));
				}
				nCount = nMax - 1;
	
			}
			
			show_IMG = null;
			for(int i = 0; i < nCount; i++){
				TWMod mod = mods.get(i);
				
				// Tags are "tab" plus the index; onTabChanged parses the index back out of them
				// and movePage's callers use the same form, so all three must change together.
				TabHost.TabSpec spec = tabHost.newTabSpec("tab" + i);
				View tabView = getLayoutInflater().inflate(R.layout.item_tabbar_view, tabWidget, false);
				TextView tv = (TextView)tabView.findViewById(R.id.title);
				tv.setText(mod.MenuName);
				ImageView iv = (ImageView)tabView.findViewById(R.id.icon);
				iv.setImageDrawable(mod.getIconDrawable(this));
				// Only the first tab's indicator keeps its badge views, so SHOW_NUMBER always
				// marks tab 0.
				if(i==0) {
					show_IMG = (ImageView)tabView.findViewById(R.id.icon_msg);
					img_layout = (RelativeLayout)tabView.findViewById(R.id.rl);
				}
		
				spec.setIndicator(tabView);
				
				Intent intent = BaseActivity.getModIntent(this, mod);
				// The navigation path travels in the child's intent, and onKeyDown reads it back
				// from the current activity under the same key.
				intent.putExtra("cpc_navpath", new TabNavPath(spec, this));
				spec.setContent(intent);
				
				tabHost.addTab(spec);
			}
			
			tabHost.getCurrentTab();
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
				@Override
				public void onTabChanged(String tabId) {
					// E.g. the tag "tab2" becomes 2; a tag not of this form would throw
					// NumberFormatException here.
					int _Id=Integer.parseInt(tabId.replace("tab", ""));
					tabHost.setCurrentTab(_Id);
		            // When the content frame holds more than one child view, the first child is
		            // removed, one per tab change.
		            if (tabHost.getTabContentView().getChildCount()>1) 
		                tabHost.getTabContentView().removeViewAt(0);
				}
			});	
		
			tabW = (TabWidget)findViewById(android.R.id.tabs);
			
			// The connection dialogs, as BaseActivity's: "finish" exits as EXIT does, "reconnect"
			// starts the chat service afresh, which signs in again.
			View.OnClickListener exitApp = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					connectDialog.dismiss();
					exitConnectDialog.dismiss();
					mIMHandler.sendEmptyMessage(EXIT);
				}
			};
			connectDialog = new ConnectDialog(this, R.style.myDialogGroup, exitApp, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					connectDialog.dismiss();
					stopService(new Intent(TabbarActivity.this, MsfService.class));
					startService(new Intent(TabbarActivity.this, MsfService.class));
				}
			});
			// The exit-only variant is given no reconnect listener.
			exitConnectDialog = new ConnectDialog(this, R.style.myDialogGroup, exitApp, null);
			
			// From here on TWService can deliver messages to mIMHandler; onDestroy undoes this.
			TWService.getInstance().setMainHandler(mIMHandler);
		}

	}
	
	 private void removeStrip(TabWidget tab)
     {
         // Build.VERSION.SDK is a string and is parsed here. API levels up to 7 name TabWidget's
         // strip fields differently, so each branch uses reflection to set its own pair of fields
         // to the tab_strip drawable.
         if (Integer.valueOf(Build.VERSION.SDK).intValue() <= 7) {
             try {
                 Field localField1 = tab.getClass().getDeclaredField("mBottomLeftStrip");
                 Field localField2 = tab.getClass().getDeclaredField("mBottomRightStrip");
                 if (!localField1.isAccessible())
                     localField1.setAccessible(true);
                 if (!localField2.isAccessible())
                     localField2.setAccessible(true);
                 Drawable localDrawable = getResources().getDrawable(R.drawable.tab_strip);
                 localField1.set(tab, localDrawable);
                 localField2.set(tab, localDrawable);
           } catch (Exception e) {
                 // If a field is absent on a platform, the exception is printed and the default
                 // strips stay.
                 e.printStackTrace();
             }
         } else {
              try {
                 Field localField1 = tab.getClass().getDeclaredField("mLeftStrip");
                 Field localField2 = tab.getClass().getDeclaredField("mRightStrip");
                 if (!localField1.isAccessible())
                          localField1.setAccessible(true);
                 if (!localField2.isAccessible())
                           localField2.setAccessible(true);
                 Drawable localDrawable = getResources().getDrawable(R.drawable.tab_strip);
                 localField1.set(tab, localDrawable);
                 localField2.set(tab, localDrawable);
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
     }   

	/**
	 * Created during construction on the main thread, so it runs there and every case may touch
	 * views directly.
	 */
	Handler mIMHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_NUMBER:
				String orderNumber = TWUtil.nvlString((String) msg.obj);
				
				if (show_IMG != null){
					// Visibility changes only when the state differs: "0" hides a visible badge
					// and clears the padding, any other value shows a hidden badge with 25 px of
					// left padding, and repeated equal updates do nothing.
					if ("0".equals(orderNumber) && show_IMG.getVisibility() == View.VISIBLE) {
						img_layout.setPadding(0, 0, 0, 0);
						show_IMG.setVisibility(View.GONE);
					}
					else {
						if (!"0".equals(orderNumber) && View.GONE == show_IMG.getVisibility()) {
							img_layout.setPadding(25, 0, 0, 0);
							show_IMG.setVisibility(View.VISIBLE);
						}						
					}
				}

				break;
			case SHOW_MENU:
				tabW.setVisibility(View.VISIBLE);
				break;
			case HIDDEN_MENU:
				tabW.setVisibility(View.GONE);
				break;
				
			//到商品选择
			case MOVE_CARGO:
				// These jumps expect the tags tab0 to tab3 built in onCreate, so MOVE_CENTER needs
				// at least four tabs.
				movePage("tab0");
				break;
			//到选择车型
			case MOVE_CAR:
				movePage("tab1");
				break;
				//到选择服务站
			case MOVE_BUSS:
				movePage("tab2");
				break;
				//到用户中心
			case MOVE_CENTER:
				movePage("tab3");
				break;
				
			case SHOW_NOIFY:
				
				//聊天界面在前台时不显示通知
				if(!getRunningActivityName().equals("com.tw.ixlaren.ui.ChatActivity")) {
					showNotice();
				}
				break;
			case SHOW_NOIFY1:
				showNotice1();
				break;
			case EXIT:
				// A fresh Message is relayed because msg is still being dispatched and is recycled
				// after handleMessage, so it can't be sent again.
				Message msg1 = new Message();
				msg1.what = EXIT;
				BaseActivity.BaseHandler.sendMessage(msg1);
				finish();
				break;
			case TALKER_DIALOG:
				Message msg2 = new Message();
				msg2.what = TALKER_DIALOG;
				BaseActivity.BaseHandler.sendMessage(msg2);
				break;
			case EXIT_CONNECT:
				// msg.obj must be non-null here; its string form becomes the dialog text.
				showExitConnectDialog(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

		    // getCurrentActivity gives the selected tab's child activity; if its path has more
		    // than one entry, Back steps back within the tab and returns false without showing the
		    // exit dialog.
		    Activity activity = this.getCurrentActivity();
			if (activity != null) {
				TabNavPath navPath = 
					(TabNavPath)activity.getIntent().getSerializableExtra("cpc_navpath");
				if (navPath != null && navPath.count() > 1) {
					navPath.back();
					return res;
				}
			}
			
			// At a tab's root, or when there is no path, Back opens exit dialog 90002 instead of
			// finishing directly.
			showDialog(90002);
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// Pending messages are dropped first. The service's handler is then cleared only if it is
		// still this one, so a handler set by a newer TabbarActivity stays in place.
		mIMHandler.removeCallbacksAndMessages(null);
		if (TWService.getInstance().getMainHandler() == mIMHandler)
			TWService.getInstance().setMainHandler(null);
		super.onDestroy();
	}
	
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg;
		
		switch (id) {
		case 90001:
			dlg = new AlertDialog.Builder(this)
            .setTitle("Message")
            .setMessage(mMesageDialogText)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mMesageDialogText = null;
					dialog.dismiss();
				}})
            .create();
			break;
		case 90002:
			
			// Both buttons clear the read-message cache and stop the chat service, ignoring any
			// exception; Button01 also opens JumpActivity before this activity finishes.
			dlg=new ExitDialog(TabbarActivity.this,R.style.myDialogGroup, new View.OnClickListener()
			{
				@Override
				public void onClick(View v) { 
					try{
						MsgSessionCache.getInstance().clearReadMsg();
						MsfService.getInstance().onDestroy();
						MsfService.getInstance().stopSelf();
					}catch (Exception e) {
					}
					if(v.getId() == R.id.Button01)
						startActivity(new Intent(TabbarActivity.this, JumpActivity.class));
					finish();
				}
			});
			break;			
		default:
			dlg = super.onCreateDialog(id);
			break;
		}
		
		return dlg;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// showDialog builds each id once and reuses that dialog, so the message has to be
		// refreshed here on later calls.
		if (90001 == id){
			if (dialog != null){
				((AlertDialog) dialog).setMessage(mMesageDialogText);
			}
		}
	}
	
	private String getRunningActivityName(){
        ActivityManager activityManager=(ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top activity of the most recent task; get(0) requires the list to be
        // non-empty.
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }
	
	//小通知 点击后到通知详细内容
	public void showNotice(){
		//实例化NotificationManager
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        //定义Notification的各种属性
        int icon = R.drawable.logo512;
        // Tapping the notice opens ChatActivity with the peer under "from" in "cpc_str", taken
        // from MsgListener.oldfrom when the notice is built.
        Intent notificationIntent = new Intent(this, ChatActivity.class);
        TWDataInfo peer = new TWDataInfo();
        peer.put("from", MsgListener.oldfrom);
        notificationIntent.putExtra("cpc_str", peer);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notice replace the extras of the
        // existing PendingIntent, so a tap goes to the latest sender.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this)
        .setAutoCancel(true)  
        .setContentTitle(getResources().getString(R.string.app_name))//设置标题
        .setContentText(getResources().getString(R.string.msg_newmsg))//设置内容
        .setContentIntent(contentIntent)//设置intent
        .setSmallIcon(icon) //设置小图标
        .setWhen(System.currentTimeMillis()) //设置时间
        .setOngoing(true);

      Notification notification = builder.getNotification();
      // Id 1 is shared with showNotice1, so each call replaces whichever of the two notices is
      // showing.
      mNotificationManager.notify(1, notification);

	}
	
	//通知详细内容
	public void showNotice1(){
		
		//实例化NotificationManager
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
                //定义Notification的各种属性
                int icon = R.drawable.logo512;
                // The text comes from MsgListener.count, and the content intent names no
                // component.
                Notification.Builder builder = new Notification.Builder(this)
                .setAutoCancel(true)  
                .setContentTitle(getResources().getString(R.string.app_name))//设置标题
                .setContentText(MsgListener.count)//设置内容
                .setSmallIcon(icon) //设置小图标
                .setWhen(System.currentTimeMillis()) //设置时间
                .setOngoing(true)
	            .setContentIntent(PendingIntent.getActivity(
                this, 0, new Intent() , 0)); 
                Notification notification = builder.getNotification();
                //把Notification传递给NotificationManager
                mNotificationManager.notify(1, notification);
	}
	
    public void showConnectDialog(){
		
		// Shown only while the activity is not finishing and neither dialog is up; when another
		// activity is on top, NOT_CONNECT goes to BaseActivity.BaseHandler instead.
		if(connectDialog != null && !this.isFinishing()  && !connectDialog.isShowing() && !exitConnectDialog.isShowing()) {
			
			//判断是否属于topActivity
			if(isTopActivity()) {
				connectDialog.show();
			}else {
				Message msg = new Message();
				msg.what = NOT_CONNECT;
				BaseActivity.BaseHandler.sendMessage(msg);
			}			
		}
	}
	
	public void showExitConnectDialog(String string){
		
		if(exitConnectDialog != null && !this.isFinishing()  && !exitConnectDialog.isShowing()) {
			
			//判断是否属于topActivity
			if(isTopActivity()) {
				// The exit variant takes priority, so an open reconnect dialog is closed first;
				// when another activity is on top, the text is forwarded with EXIT_CONNECT.
				if(connectDialog.isShowing()) {
					connectDialog.dismiss();
				}
				exitConnectDialog.setContent(string);
				exitConnectDialog.show();
			}else {
				Message msg = new Message();
				msg.what = EXIT_CONNECT;
				msg.obj = string;
				BaseActivity.BaseHandler.sendMessage(msg);
			}			
		}
	}
	
	private boolean isTopActivity(){
		boolean isTop = false;
		ActivityManager mActivityManager =  (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
	 	// Substring match: any top activity whose class name contains "TabbarActivity" counts as
	 	// this screen.
	 	ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
	 	
	 	//判断当前界面是不是服务平台的界面
	 	if(cn.getClassName().contains("TabbarActivity"))
	 		isTop = true;
	 	
	 	return isTop;
	}
	
	void movePage(String tag)
	{
		this.getTabHost().setCurrentTabByTag(tag);
		
	}
}
