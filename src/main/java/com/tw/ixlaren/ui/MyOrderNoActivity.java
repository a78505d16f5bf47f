/*
 * Shows the list of unfinished service orders, plus a second tab for completed ones, ten per page,
 * and lets the user act on one order: open it by finish mode, call the customer, book a time, hang
 * it up, cancel it with a reason, reassign an engineer or accept it. Taps on list rows and the
 * date picker arrive as messages on mHandler, which stores the row position and order id in
 * fields; the menus and dialogs then read those fields. Every server call goes through
 * TWDataThread.runProcess with a flag, and didProcessBegin, doProcessing and didProcessFinish each
 * switch on that flag to add the search text, build the request and update the list or show a
 * toast. cancle_state must be set before popMenu builds the dialog; popMenu turns it into
 * cancle_flag, which the OK button reads.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.push.Utils;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.biz.TWSendor;
import com.tw.ixlaren.controls.DateUI3;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.controls.ListViewPlus.ListViewPlusListener;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.adapter.MyOrderNoAdapter;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.TypeAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 未完成服务单
 *
 */
public class MyOrderNoActivity extends BaseActivity implements
		IDataProcess, ListViewPlusListener {

	/**
	 * Request descriptor whose Method doProcessing calls for list, cancel and hang-up requests; it
	 * is reassigned before each of those, and a LOAD_DATA page on tab one reuses whichever
	 * descriptor was set last.
	 */
	TWBiz biz;
	ListViewPlus mCustomListView;
	LinearLayout notOrser;
	MyOrderNoAdapter adapter;
	/**
	 * Engineer picker popup, built once in initPopupWindow and shown again for each reassignment.
	 */
	PopupWindow pwMyPopWindow;

	//常量
	/**处理订单**/
	public static final int ORDER_ONCLICK = 4006;
	/**刷新**/
	public static final int ORDER_REFRESH = 4007;
	/**取消派单**/
	public static final int ORDER_CANCLE = 4008;
	public static final int OPEN_SENDOR = 4010;
	/**派单**/
	public static final int ORDER_SENDOR = 4011;
	/**完成**/
	public static final int ORDER_ACCOMPLISH = 4012;
	/**拨打电话**/
	public static final int CALL_PHONE = 4014;
	/**切换显示**/
	public static final int VIEW_SHOW = 4015;
	/**预约时间**/
	public static final int YUYUE_TIME = 4016;
	/**
	 * RETURN_DATATIME is the mHandler message that carries a picked booking date and note;
	 * RETURN_TIME is the process flag that sends them to the server.
	 */
	public static final int RETURN_DATATIME = 4017;
	public static final int RETURN_TIME = 4018;
	/**显示操作菜单**/
	public static final int ORDER_VIEW = 4019;
	/**显示备注**/
	public static final int DO_VIEW = 4020;
	/**拨打用户手机**/
	public static final int CALL_USER_PHONE = 4021;
	/**服务商接单**/
	public static final int TALK_ORDER = 4022;
	int page;
	/**
	 * Page count from the last INIT_DATA or REFRESH_DATA reply; onLoadMore compares it with the
	 * adapter's page number to stop paging.
	 */
	int totalpages;
	String userid;
	/**
	 * popMenu reads cancle_state and resets it to 0, while cancle_flag keeps its value until OK
	 * actually sends the request.
	 */
	int cancle_state = 0; //1，取消订单； 2，隐藏输入； 3，挂起
	int cancle_flag = 0;  //1，取消订单； 3，挂起
	/**
	 * Both are set from every mHandler message; posi is the adapter position kept as a string and
	 * parsed again at each use, so later actions always target the last row that sent a message.
	 */
	String orderID;
	String posi;
	int day = 0;
	/**
	 * Text typed in the dialog, sent as canclenote for a cancel and as note for a hang-up.
	 */
	String canclenote = "";
	String partstype = "";
	String redti2 = "";
	String basservicetype = "";
	/**
	 * Taken from the row on ORDER_VIEW; only the value 1 shows the parts button in the bottom
	 * menu.
	 */
	int partflag;
	TextView tab1, tab2, tv_other;
	/**
	 * 1 means the pending tab and 2 the completed tab; doProcessing uses it to choose the list
	 * endpoint.
	 */
	int tabFlag;
	/**
	 * Date picker that reports the chosen time back through mHandler.
	 */
	DateUI3 du;
	String booknote;
	TypeAdapter sAdapter;
	
	/**
	 * Tab ids for changTab, then the process flags passed to runProcess and matched in the three
	 * process callbacks.
	 */
	final int CHANGE_TAB_ONE = 1;
	final int CHANG_TABE_TWO = 2;
	final int INIT_DATA = 4001;
	final int LOAD_DATA = 4002;
	final int REFRESH_DATA = 4003;
	final int ORDER_CANC = 4009;
	final int ORDER_WAIT = 4444; //挂起
	final int INIT_SENDOR = 4012;
	final int REFRESH_SENDOR = 4013;
	final int UP_LOAD_TOKEN = 1004;
	Button exit_cancle;
	PopupWindow popHouseMenu, popImg;
	TextView pop_title;
	TextView type_cancle;
	EditText search_et;
	TextView xuanze_tuidan;
	ListView type_list;
	EditText exit_count;
	/**
	 * Id of the chosen cancel reason, filled from the reason picker result in onActivityResult and
	 * reset to empty each time the cancel dialog opens.
	 */
	String returnid = "";
	ArrayList<TWDataInfo> it = new ArrayList<TWDataInfo>();
	/**
	 * Set from each INIT_DATA reply; 1 shows the tv_other button and, for non-site users, hides
	 * the accept button in the bottom menu.
	 */
	int companyAppNewOrder;
	TalkOrderDialog tdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// super.onCreate and the setContentView inside initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		// Order matters: initView creates sAdapter and adapter, which initPopupWindow and
		// initListener then use.
		initView();
		initPopupWindow();
		initListener();
	}

	private void initView() {
		setContentView(R.layout.myorder_no);
		showTitleBar(true);
		context = this;
		search_et = (EditText) findViewById(R.id.search_et);
		tv_other=(TextView) findViewById(R.id.tv_other);
		tab1 = (TextView) findViewById(R.id.sport_reday);
		tab2 = (TextView) findViewById(R.id.sport_finish);
		mCustomListView = (ListViewPlus) findViewById(R.id.myorder_no_listview);
		notOrser = (LinearLayout) findViewById(R.id.order_notorder);
		sAdapter = new TypeAdapter(this);
		// The adapter receives mHandler; mHandler reads each message's vtag as a position in this
		// adapter.
		adapter = new MyOrderNoAdapter(this, mHandler);
		mCustomListView.setAdapter(adapter);
		Calendar cd = Calendar.getInstance();
		du = new DateUI3();
		// The picker offers the current year through five years later; for example, year Y gives Y
		// to Y+5.
		du.setBegYear(cd.get(Calendar.YEAR));
		du.setEndYear(cd.get(Calendar.YEAR) + 5);
		du.setmHandler(mHandler);
		// Confirming this dialog sends TALK_ORDER for the row at posi, so a TALK_ORDER message
		// must have set posi first.
		tdialog = new TalkOrderDialog(this, R.style.myDialogGroup,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						TWDataInfo inf1 = (TWDataInfo) adapter
								.getItem(Integer.parseInt(posi));
						ProcessParams param = new ProcessParams(TALK_ORDER);
						param.Obj = inf1;
						TWDataThread.defaultDataThread().runProcess(
								MyOrderNoActivity.this, param);
					}
				});
	}

	/**
	 * 隐藏菜单
	 */
	void dimissMenu() {
		// Clearing popImg makes the next showImgMenu rebuild the menu, so it picks up the current
		// partflag and companyAppNewOrder.
		popImg.dismiss();
		popImg = null;
	}

	/**
	 * 显示弹出框
	 */
	void showImgMenu() {
		// On the first call, or after dimissMenu, the menu is built and shown by initImgMenu;
		// otherwise the existing popup is shown again only if it is hidden.
		if (popImg == null) {
			initImgMenu();
		} else {
			if (!popImg.isShowing()) {
				popImg.showAtLocation(getWindow().getDecorView(),
						Gravity.BOTTOM, 0, 0);
			}
		}

	}

	/**
	 * 初始化弹出框
	 */
	void initImgMenu() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_menu,
				null, false);
		popupWindow_view.findViewById(R.id.BU_dengdai).setOnClickListener(
				onClick);
		Button gaipai = (Button) popupWindow_view.findViewById(R.id.BU_gaipai);
		gaipai.setOnClickListener(onClick);
		Button chengjie = (Button) popupWindow_view
				.findViewById(R.id.BU_chengjie);
		chengjie.setOnClickListener(onClick);
		// This visibility applies to non-site users only; the Is_Site branch below sets it again
		// for site users.
		if (companyAppNewOrder == 0) {
			chengjie.setVisibility(View.VISIBLE);
		} else {
			chengjie.setVisibility(View.GONE);
		}
		popupWindow_view.findViewById(R.id.BU_feiyong).setOnClickListener(
				onClick);
		popupWindow_view.findViewById(R.id.BU_CANCEL).setOnClickListener(
				onClick);
		Button BU_peijian = (Button) popupWindow_view
				.findViewById(R.id.BU_peijian);
		this.getString(R.string.anzhuangtype);
		if (partflag == 1) {
			BU_peijian.setVisibility(View.VISIBLE);
			BU_peijian.setOnClickListener(onClick);
		} else {
			BU_peijian.setVisibility(View.GONE);
		}
		int height;
		// Users with Is_Site 0 lose the reassign button and get a 162dp menu; any other value
		// gives a 260dp menu with both reassign and accept shown, whatever companyAppNewOrder is.
		if (TWService.getInstance().getConfig().Is_Site == 0) {
			gaipai.setVisibility(View.GONE);
			height = TWUtil.dpTopx(this, 162);
		} else { //服务商
			height = TWUtil.dpTopx(this, 260);
			chengjie.setVisibility(View.VISIBLE);
			gaipai.setVisibility(View.VISIBLE);
		}
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		popImg = new PopupWindow(popupWindow_view, width, height);
		// 显示
		popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

	}

	/** 显示菜单 */
	void showPopMenu() {
		if (this.popHouseMenu == null) {
			this.popMenu();
		} else {
			if (this.popHouseMenu.isShowing()) {
				this.popHouseMenu.dismiss();
				this.popHouseMenu = null;
			}
			this.popHouseMenu.showAtLocation(this.getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	void popMenu() {
		View view = this.getLayoutInflater().inflate(
				R.layout.pop_sendor_select, null, false);
		LinearLayout exit_layout = (LinearLayout) view
				.findViewById(R.id.exit_layout);
		LinearLayout pop_bt_lay = (LinearLayout) view
				.findViewById(R.id.pop_bt_lay);
		LinearLayout xuanze_tuidan_ly = (LinearLayout) view
				.findViewById(R.id.xuanze_tuidan_ly);
		TextView exit_title = (TextView) view.findViewById(R.id.exit_title);
		xuanze_tuidan = (TextView) view.findViewById(R.id.xuanze_tuidan);
		Button exit_ok = (Button) view.findViewById(R.id.exit_ok);
		exit_cancle = (Button) view.findViewById(R.id.exit_cancle);
		// State 1 builds the cancel dialog: a previously chosen reason is cleared, and the reason
		// picker stays visible only when ComPanyId parses to 0.
		if (this.cancle_state == 1) {
			this.cancle_state = 0;
			this.cancle_flag = 1;
			this.returnid = "";
			exit_title.setVisibility(View.VISIBLE);
			xuanze_tuidan_ly.setVisibility(View.VISIBLE);
			pop_bt_lay.setVisibility(View.VISIBLE);
			exit_title.setText(this.getResources().getString(R.string.ex_title));
			exit_layout.setVisibility(View.VISIBLE);
			exit_ok.setVisibility(View.VISIBLE);
			if (Integer.parseInt(TWService.getInstance().getConfig().ComPanyId) == 0) {
				xuanze_tuidan_ly.setVisibility(View.VISIBLE);
			} else {
				xuanze_tuidan_ly.setVisibility(View.GONE);
			}
			exit_count = (EditText) view.findViewById(R.id.exit_count);
			exit_ok.setOnClickListener(onClick);
			exit_cancle.setOnClickListener(onClick);
			xuanze_tuidan.setOnClickListener(onClick);
			// Prefills the reason label from the row's returnname, but returnid was just cleared,
			// so the user must still pick a reason before OK can send.
			TWDataInfo inf1 = (TWDataInfo) adapter.getItem(Integer
					.parseInt(posi));
			if (inf1.containsKey("returnname"))
				xuanze_tuidan.setText(inf1.getString("returnname"));
			else
				xuanze_tuidan.setText("");
		} else if (this.cancle_state == 2) {
			this.cancle_state = 0;
			exit_title.setVisibility(View.GONE);
			xuanze_tuidan_ly.setVisibility(View.GONE);
			exit_layout.setVisibility(View.GONE);
			exit_ok.setVisibility(View.GONE);
		} else if (this.cancle_state == 3) {
			this.cancle_state = 0;
			this.cancle_flag = 3;
			exit_title.setVisibility(View.VISIBLE);
			pop_bt_lay.setVisibility(View.VISIBLE);
			xuanze_tuidan_ly.setVisibility(View.GONE);
			exit_title
					.setText(this.getResources().getString(R.string.ex_title1));
			exit_layout.setVisibility(View.VISIBLE);
			exit_ok.setVisibility(View.VISIBLE);
			exit_count = (EditText) view.findViewById(R.id.exit_count);
			exit_ok.setOnClickListener(onClick);
			exit_cancle.setOnClickListener(onClick);
		}

		view.measure(0, 0);
		popHouseMenu = new PopupWindow(view);
		int Height = view.getMeasuredHeight();
		int ScreeHidth = getWindowManager().getDefaultDisplay().getHeight();
		int h;
		if (Height > ScreeHidth) {
			h = ScreeHidth - TWUtil.dpTopx(this, 120);
		} else {
			if ((Height + TWUtil.dpTopx(this, 120)) >= ScreeHidth) {
				h = Height - TWUtil.dpTopx(this, 120);
			} else {
				h = Height + TWUtil.dpTopx(this, 20);
			}
		}

		// The popup is always 240dp high and as wide as the display, whatever the measured content
		// height.
		int tmpHeight = TWUtil.dpTopx(this, 240);
		popHouseMenu.setHeight(tmpHeight); // 高度
		popHouseMenu.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		// Focusable with a background so the popup can be dismissed by touching outside or
		// pressing back.
		popHouseMenu.setOutsideTouchable(true);
		popHouseMenu.setFocusable(true);
		popHouseMenu.setBackgroundDrawable(new BitmapDrawable());

		popHouseMenu.showAtLocation(this.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds the engineer picker once; its list is backed by sAdapter, which initData fills with
	 * the cached engineer list.
	 */
	private void initPopupWindow() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout1 = inflater.inflate(R.layout.pop_list_view, null);
		pop_title = (TextView) layout1.findViewById(R.id.pop_title);
		type_cancle = (TextView) layout1.findViewById(R.id.type_cancle);
		type_list = (ListView) layout1.findViewById(R.id.type_list);
		type_list.setAdapter(sAdapter);
		pop_title.setText(getResources().getString(R.string.server_engineer));
		// 创建PopupWindow实例
		pwMyPopWindow = new PopupWindow(layout1);
		// 让popupwindow获取焦点
		pwMyPopWindow.setFocusable(true);

		type_cancle.setOnClickListener(onClick);

		type_list.setOnItemClickListener(onItemClick);
		pwMyPopWindow.setWidth(LayoutParams.FILL_PARENT);
		pwMyPopWindow.setHeight(LayoutParams.FILL_PARENT);
		// 要为popupWindow设置一个背景才有效。 使其默认返回或点击外面区域能够消失
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pwMyPopWindow.setBackgroundDrawable(dw);
		// Outside taps do not close this picker; only the cancel text, a list pick or back closes
		// it.
		pwMyPopWindow.setOutsideTouchable(false);
		// 监听菜单的关闭事件
		layout1.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the back key keep propagating after the popup is closed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (pwMyPopWindow != null) {
						pwMyPopWindow.dismiss();
					}
				}
				return false;
			}
		});

	}

	/**
	 * Picking an engineer closes the picker and sends ORDER_SENDOR with the current orderID and
	 * that engineer's id; doProcessing adds userid.
	 */
	OnItemClickListener onItemClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			disssPopupWindow();
			TWDataInfo inf = (TWDataInfo) sAdapter.getItem(position);
			TWDataInfo inf1 = new TWDataInfo();
			inf1.put("orderid", orderID);
			inf1.put("engineer_id", inf.getString("engineer_id"));
			ProcessParams parms = new ProcessParams(ORDER_SENDOR);
			parms.Obj = inf1;
			TWDataThread.defaultDataThread().runProcess(MyOrderNoActivity.this,
					parms);
		}
	};

	private void showPopupWindow() {

		// 设置PopupWindow显示在底部
		pwMyPopWindow.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Restores full window opacity before closing the picker.
	 */
	private void disssPopupWindow() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
		pwMyPopWindow.dismiss();
	}

	OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// One listener serves the tabs, the bottom menu, both dialogs and the picker,
			// dispatched by view id.
			int id = view.getId();
			if (id == R.id.type_cancle) {
				disssPopupWindow();
			} else if (id == R.id.BU_dengdai) {
				// Hang-up: state 3 plus a null popHouseMenu makes showPopMenu build a fresh dialog
				// in hang-up mode.
				dimissMenu();
				cancle_state = 3;
				popHouseMenu = null;
				showPopMenu();
			} else if (id == R.id.BU_gaipai) {
				dimissMenu();
				popHouseMenu = null;
				showPopupWindow();
			} else if (id == R.id.BU_chengjie) {
				// The accept button opens the cancel-with-reason dialog via state 1.
				dimissMenu();
				cancle_state = 1;
				popHouseMenu = null;
				showPopMenu();
			} else if (id == R.id.BU_peijian) {
				dimissMenu();
				popHouseMenu = null;
				Intent intent = new Intent(MyOrderNoActivity.this,
						PeiJianActivity.class);
				TWDataInfo item = new TWDataInfo();
				item.put("partstype", partstype);
				item.put("orderid", orderID);
				intent.putExtra("cpc_data", item);
				// Request code 1 is not handled in onActivityResult beyond the default.
				startActivityForResult(intent, 1);
			} else if (id == R.id.xuanze_tuidan) {
				Intent intent = new Intent(MyOrderNoActivity.this,
						TuiDanYuanYinActivity.class);
				TWDataInfo item = new TWDataInfo();
				item.put("orderid", orderID);
				intent.putExtra("cpc_data", item);
				// The chosen reason comes back in onActivityResult under request code
				// ORDER_CANCLE.
				startActivityForResult(intent, ORDER_CANCLE);
			} else if (id == R.id.BU_feiyong) {
				// 费用按钮无操作
			} else if (id == R.id.BU_CANCEL) {
				dimissMenu();
			} else if (id == R.id.sport_reday) {
				changTab(CHANGE_TAB_ONE);
			} else if (id == R.id.sport_finish) {
				changTab(CHANG_TABE_TWO);
			} else if (id == R.id.exit_cancle) {
				if (popHouseMenu.isShowing()) {
					popHouseMenu.dismiss();
					popHouseMenu = null;
				}
			} else if (id == R.id.exit_ok) {
				// cancle_flag 1 sends a cancel: when ComPanyId is nonzero it goes out at once;
				// when it is 0 a reason id is required, otherwise a toast is shown and the flag
				// stays 1 so OK can be pressed again. cancle_flag 3 sends a hang-up. The flag is
				// reset to 0 before each send.
				canclenote = TWUtil.nvlString(exit_count.getText().toString());
				if (cancle_flag == 1) {
					TWDataInfo item = (TWDataInfo) adapter.getItem(Integer.parseInt(posi));
					if(Integer.parseInt(TWService.getInstance().getConfig().ComPanyId) != 0){
						cancle_flag = 0;
						biz = TWDict.CancleOrder(); //取消派单
						TWDataThread.defaultDataThread().runProcess(MyOrderNoActivity.this, ORDER_CANC);
					}else {
						if(returnid.equals("")){
							Toast.makeText(MyOrderNoActivity.this, R.string.tuidan1, Toast.LENGTH_SHORT).show();	
						}else {
							cancle_flag = 0;
							biz = TWDict.CancleOrder(); //取消派单
							TWDataThread.defaultDataThread().runProcess(MyOrderNoActivity.this, ORDER_CANC);
						}
					}
				} else if (cancle_flag == 3) {
					cancle_flag = 0;
					biz = TWDict.waitForFinish();
					TWDataThread.defaultDataThread().runProcess(MyOrderNoActivity.this, ORDER_WAIT);
				}
			} else if(id==R.id.tv_other){
				// Opens XcjdActivity; request code 1 gets no special result handling.
				Intent intent=new Intent(MyOrderNoActivity.this,XcjdActivity.class);
				startActivityForResult(intent, 1);
			} 
		}
	};

	/**
	 * 列表项操作消息处理
	 * 
	 */
	Handler mHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Before the switch, every message must carry a TWDataInfo with vtag, and the row must
			// have a numeric finishmode, because these fields are read for every message type.
			TWDataInfo data = new TWDataInfo();
			ArrayList<TWDataInfo> it1 = new ArrayList<TWDataInfo>();
			TWDataInfo forget = new TWDataInfo();
			TWDataInfo infphone;
			Intent intent;
			data = (TWDataInfo) msg.obj;
			posi = data.getString("vtag");
			TWDataInfo inf1 = (TWDataInfo) adapter.getItem(Integer
					.parseInt(posi));
			basservicetype = inf1.getString("basservicetype");
			int finishmode = Integer.valueOf(inf1.getString("finishmode"));
			if (inf1.containsKey("partstype"))
				partstype = inf1.getString("partstype");
			orderID = inf1.getString("id");
			switch (msg.what) {
			// Copies the row without its order lines and adds the first line's item_cat_name; a
			// row without order lines shows an error toast and opens nothing.
			case ORDER_ONCLICK:
				// 打开订单处理页面

				TWDataInfo inf11 = (TWDataInfo) adapter.getItem(Integer
						.parseInt(posi));
				TWDataInfo inf4 = new TWDataInfo();
				inf4.putAll(inf11);
				inf4.remove("orderlines");
				
				ArrayList<TWDataInfo>  it2=(ArrayList<TWDataInfo>) inf11.get("orderlines");
				String fwpl="";
				if(it2!=null && !it2.isEmpty()){
					fwpl=it2.get(0).getString("item_cat_name");
				}else{
					Toast.makeText(MyOrderNoActivity.this,
							R.string.shuju_err, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				inf4.put("item_cat_name", fwpl);
				// Finish mode 1 opens MyOrderGoActivity; modes 2 and 3 open the same other
				// activity with flage true or false; any other value opens nothing.
				switch (finishmode) {
				case 1:
					Intent intent9 = new Intent(MyOrderNoActivity.this,
							MyOrderGoActivity.class);
					intent9.putExtra("cpc_data", inf4);
					startActivityForResult(intent9, 1);
					break;
				case 2:
					Intent intent10 = new Intent(MyOrderNoActivity.this,
							MyOrderGoTiaoXingActivity.class);
					inf4.put("flage", true);
					intent10.putExtra("cpc_data", inf4);
					startActivityForResult(intent10, 1);
					break;
				case 3:
					Intent intent12 = new Intent(MyOrderNoActivity.this,
							MyOrderGoTiaoXingActivity.class);
					inf4.put("flage", false);
					intent12.putExtra("cpc_data", inf4);
					startActivityForResult(intent12, 1);
					break;
				}
				break;
			// Shows popMenu with cancle_state as it stands, normally 0 after an earlier popMenu,
			// so none of the three layout branches run.
			case ORDER_SENDOR:
				popHouseMenu = null;
				showPopMenu();
				break;
			case ORDER_REFRESH:
				initData();
				break;
			case ORDER_CANCLE:
				cancle_state = 1;
				popHouseMenu = null;
				showPopMenu();
				break;
			// Both call cases start a direct call intent to the row's number: usermobile here and
			// userphone below.
			case CALL_PHONE:
				infphone = (TWDataInfo) adapter.getItem(Integer.parseInt(posi));
				intent = new Intent("android.intent.action.CALL");
				Uri data1 = Uri.parse("tel:"
						+ infphone.getString("usermobile"));
				intent.setData(data1);
				startActivity(intent);
				break;
			case CALL_USER_PHONE:
				infphone = (TWDataInfo) adapter.getItem(Integer.parseInt(posi));
				intent = new Intent("android.intent.action.CALL");
				Uri data11 = Uri.parse("tel:"
						+ infphone.getString("userphone"));
				intent.setData(data11);
				startActivity(intent);
				break;
			// Toggles the row's visibility field: 1 becomes 0 and any other value becomes 1, then
			// the list redraws.
			case VIEW_SHOW:
				if(inf1.getInt("visibility")==1){
					inf1.put("visibility", 0);
				}else{
					inf1.put("visibility", 1);
				}
				adapter.notifyDataSetChanged();
				break;
			case YUYUE_TIME:

				du.show(MyOrderNoActivity.this, data);
				break;
			case RETURN_DATATIME:
				// Keeps the picked note and date in fields so doProcessing can send them with
				// orderID under RETURN_TIME.
				TWDataInfo info = (TWDataInfo) msg.obj;
				booknote = info.getString("booknote");
				redti2 = info.getString("redti2");
				TWDataThread.defaultDataThread().runProcess(
						MyOrderNoActivity.this, RETURN_TIME);
				break;
			case ORDER_VIEW:
				TWDataInfo inf = (TWDataInfo) adapter.getItem(Integer.parseInt(posi));
				// partflag must be set before showImgMenu, because initImgMenu reads it while
				// building the menu.
				if(inf.containsKey("partflag")) partflag = inf.getInt("partflag");
				else partflag = 0;
				showImgMenu();
				break;
			case DO_VIEW:
			    inf = (TWDataInfo)adapter.getItem(Integer.parseInt(posi));
				// Shows the remark in a dialog only when it is non-empty; an empty remark does
				// nothing.
				if (inf.getString("remark").length() == 0
				|| inf.getString("remark").equals("")) {
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyOrderNoActivity.this);
					builder.setTitle("")
							.setMessage(inf.getString("remark"))
					   		.create();
					builder.show();
				}
				break;
			case TALK_ORDER:
				tdialog.show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Does nothing if the tab is already selected; any value other than CHANGE_TAB_ONE is treated
	 * as the completed tab. Switching reloads page one through INIT_DATA.
	 */
	void changTab(int tab) {
		if (tabFlag != tab) {
			tabFlag = tab;
			switch (tab) {
			case CHANGE_TAB_ONE:
				tab1.setBackgroundResource(R.drawable.sp_addr_beng_select);
				tab2.setBackgroundResource(R.drawable.sp_addr_end);
				tab1.setTextColor(getResources().getColor(R.color.list_background));
				tab2.setTextColor(getResources().getColor(R.color.title_bg));
				adapter.setIsFinsih(false);
				break;
			default:
				tab1.setBackgroundResource(R.drawable.sp_addr_beng);
				tab2.setBackgroundResource(R.drawable.sp_addr_end_select);
				tab2.setTextColor(getResources().getColor(R.color.list_background));
				tab1.setTextColor(getResources().getColor(R.color.title_bg));
				adapter.setIsFinsih(true);
				break;
			}
			TWDataThread.defaultDataThread().runProcess(this,INIT_DATA);
		}
	}

	/**
	 * 点击事件初始化
	 */
	private void initListener() {
		// The screen starts on the pending tab.
		tabFlag = CHANGE_TAB_ONE;
		adapter.setIsFinsih(false);
		tv_other.setOnClickListener(onClick);
		tab1.setOnClickListener(onClick);
		tab2.setOnClickListener(onClick);
		mCustomListView.setListViewPlusListener(this);
		//搜索单号
		search_et.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flage = false;
				// The search key hides the keyboard and reloads page one; didProcessBegin picks up
				// the search text.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							search_et.getWindowToken(), 0);
					TWDataThread.defaultDataThread().runProcess(MyOrderNoActivity.this, INIT_DATA);
					flage = true;
				}
				return flage;
			}

		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Refreshes the user id and site flag from the config, then loads page one of the pending
		// list.
		userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
		adapter.setIsSite(TWService.getInstance().getConfig().Is_Site);
		biz = TWDict.noOrderlist();
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
		// Only site users (Is_Site 1) need engineers; the list is fetched once and then served
		// from the TWSendor cache.
		if (1 == TWService.getInstance().getConfig().Is_Site) {
			if (TWSendor.instance().isEmptySendors()) {
				TWDataThread.defaultDataThread().runProcess(this, INIT_SENDOR);
			} else {
				sAdapter.setData(TWSendor.instance().getSendors());
				sAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void didProcessBegin(ProcessParams params) {
		// Every process gets the trimmed search text in Data, though only the list requests use
		// it.
		params.Data = search_et.getText().toString().trim();
		// These three flags show the busy dialog; didProcessFinish dismisses it for the same
		// three, so the sets must stay in step.
		if (params.Flag == INIT_DATA || params.Flag == ORDER_CANC || params.Flag == ORDER_WAIT )
			showNewProjAlertDialog();
	}

	/**
	 * 数据处理的更新方法 分页处理
	 */
	@Override
	public TWException doProcessing(ProcessParams params) {
		TWDataInfo info = (TWDataInfo) params.Obj;
		String method;
		TWDataInfo inf;
		try {
			switch (params.Flag) {
			case INIT_DATA:
			case LOAD_DATA:
			case REFRESH_DATA:
				// Tab one asks for a fresh noOrderlist descriptor except when loading more pages;
				// tab two uses the completed-list endpoint.
				if (1 == tabFlag) {
					if (params.Flag != LOAD_DATA)
						biz = TWDict.noOrderlist();
					method = biz.Method;
				} else
					method = "/m/member/graborader/complete_list.jhtml";
				info = new TWDataInfo();
				info.put("userid", userid);
				info.put("value", TWUtil.nvlString(params.Data));
				info.put("is_site", String.valueOf(TWService.getInstance()
						.getConfig().Is_Site));
				// Users with Is_Site 0 also send their site id.
				if (TWService.getInstance().getConfig().Is_Site == 0) {
					info.put("siteid", TWService.getInstance().getConfig()
							.Site_Id);
				}
				// Ten rows per page: LOAD_DATA asks for the adapter's next page, INIT_DATA and
				// REFRESH_DATA for its first.
				if (params.Flag == LOAD_DATA) {
					info.putAll(TWUtil.getPageInfo(10,
							adapter.nextPageNo()));
				} else {
					info.putAll(TWUtil.getPageInfo(10,
							adapter.fristPagNo()));
				}
				params.Obj = getService().getData(method, info);
				break;
			// Uses the biz set to CancleOrder by the OK button, with the reason id and note
			// collected in the dialog.
			case ORDER_CANC:
				info = new TWDataInfo();
				info.put("returnid", returnid);
				info.put("userid", userid);
				info.put("orderid", orderID);
				info.put("is_site", String.valueOf(TWService.getInstance().getConfig().Is_Site));
				info.put("canclenote", canclenote);
				params.Obj = getService().getData(biz.Method, info);
				break;
			// params.Obj already holds orderid and engineer_id from onItemClick; only userid is
			// added.
			case ORDER_SENDOR:
				info = (TWDataInfo) params.Obj;
				info.put("userid", userid);
				params.Obj = getService().getData(
						"m/member/graborader/change_engineer.jhtml",
						info);
				break;
			// Fetches up to 1000 engineers in one page with engineer_stat 0.
			case INIT_SENDOR:
			case REFRESH_SENDOR:
				info = new TWDataInfo();
				info.put("userid", userid);
				info.put("pagenumber", "1");
				info.put("pagesize", "1000");
				info.put("engineer_stat", "0");
				params.Obj = getService().getData(
						"m/member/site_engineer/page.jhtml", info);
				break;
			case RETURN_TIME:
				info = new TWDataInfo();
				info.put("orderid", orderID);
				info.put("bookdate", redti2);
				info.put("booknote", booknote);
				params.Obj = getService().getData(
						"/m/member/graborader/book.jhtml", info);
				break;
			case TALK_ORDER:
				info = new TWDataInfo();
				info.put("orderid", orderID);
				params.Obj = getService().getData(
						"/m/member/graborader/siteaccept.jhtml", info);
				break;
			case ORDER_WAIT:
				info = new TWDataInfo();
				info.put("userid", userid);
				info.put("orderid", orderID);
				info.put("is_site", String.valueOf(TWService.getInstance()
						.getConfig().Is_Site));
				info.put("note", canclenote);
				params.Obj = getService().getData(
						biz.Method, info);
				break;
			// Registers the push channel id as this user's token.
			case UP_LOAD_TOKEN:
				info = new TWDataInfo();
				info.put("type", 1);
				info.put("userid", userid);
				info.put("token", Utils.channelId);
				params.Obj = getService().getData(
						"/m/member/graborader/updatetoken.jhtml",
						info);
				break;
			}
		} catch (TWException e) {
			return e;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		if (params.Flag == INIT_DATA || params.Flag == ORDER_CANC || params.Flag == ORDER_WAIT)
			dismissNewProjAlertDialog();
		// The list's refresh and load indicators are ended for every result, including errors.
		mCustomListView.onComplete();
		mCustomListView.onLoadComplete();

		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			TWDataInfo info = (TWDataInfo) params.Obj;
			ArrayList<TWDataInfo> infos;
			int recordsCount = 0;
			switch (params.Flag) {
			case INIT_DATA:
				info = (TWDataInfo) params.Obj;
				if (info != null) {
					// A reply without companyappneworder counts as 0 and hides tv_other.
					if(info.containsKey("companyappneworder")) companyAppNewOrder=info.getInt("companyappneworder");
					else companyAppNewOrder=0;
					if(companyAppNewOrder==1){
						tv_other.setVisibility(View.VISIBLE);
						tv_other.setText(R.string.now_order);
						tv_other.setTextColor(getResources().getColor(R.color.font_bg));
						tv_other.setPadding(10, 5, 10, 5);
						tv_other.setBackgroundResource(R.drawable.xcjd_edit_bg);
					}else{
						tv_other.setVisibility(View.GONE);
					}
					infos = (ArrayList<TWDataInfo>) info.get("datas");
					if (infos != null)
						recordsCount = infos.size();
					// Rows are passed to addData, and totalpages is kept for onLoadMore.
					adapter.addData(infos);
					adapter.notifyDataSetChanged();
					totalpages = info.getInt("totalpages");
					// The reply is cleared once its rows and counts have been read.
					info.clear();
				}
				// An empty reply, or no reply, shows the no-orders view.
				mCustomListView.setResultSize(recordsCount);
				if (recordsCount == 0) {
					notOrser.setVisibility(View.VISIBLE);
				} else {
					notOrser.setVisibility(View.GONE);
				}
				break;
			case LOAD_DATA:
				info = (TWDataInfo) params.Obj;
				mCustomListView.onLoadComplete();
				if (info != null) {
					infos = (ArrayList<TWDataInfo>) info.get("datas");
					if (infos != null)
						recordsCount = infos.size();
					// Further pages go through setData rather than addData.
					adapter.setData(infos);
					adapter.notifyDataSetChanged();
					info.clear();
				}
				mCustomListView.setResultSize(recordsCount);
				if (recordsCount == 0) {
					notOrser.setVisibility(View.VISIBLE);
				} else {
					notOrser.setVisibility(View.GONE);
				}
				break;
			case REFRESH_DATA:
				info = (TWDataInfo) params.Obj;
				mCustomListView.onComplete();
				if (info != null) {
					infos = (ArrayList<TWDataInfo>) info.get("datas");
					if (infos != null)
						recordsCount = infos.size();
					adapter.addData(infos);
					adapter.notifyDataSetChanged();
					totalpages = info.getInt("totalpages");
					info.clear();
				}
				mCustomListView.setResultSize(recordsCount);
				if (recordsCount == 0) {
					notOrser.setVisibility(View.VISIBLE);
				} else {
					notOrser.setVisibility(View.GONE);
				}
				break;
			case ORDER_CANC:
				info = (TWDataInfo) params.Obj;
				// success 2 removes the row at posi, closes the dialog and confirms; success 1
				// shows a failure toast; any other value shows nothing.
				if (info.getInt("success") == 2) {
					adapter.removeData(Integer.parseInt(posi));
					adapter.notifyDataSetChanged();
					if(popHouseMenu.isShowing()){
						popHouseMenu.dismiss();
						popHouseMenu = null;
					}
					Toast.makeText(
							MyOrderNoActivity.this,
							this.getResources().getString(R.string.order_ok),
							Toast.LENGTH_LONG).show();
				} else if(info.getInt("success") == 1)
				{
					Toast.makeText(
						MyOrderNoActivity.this,
						this.getResources().getString(R.string.order_no),
						Toast.LENGTH_LONG).show();
				}
				break;
			case INIT_SENDOR:
			case REFRESH_SENDOR:
				info = (TWDataInfo) params.Obj;
				// Stores the engineer list in the shared TWSendor cache and rebinds the picker
				// from it.
				if (info != null) {
					TWSendor.instance().setSendors(
							(List<TWDataInfo>) info.get("engineer_list"));
					info.clear();
					sAdapter.setData(TWSendor.instance().getSendors());
					sAdapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case ORDER_SENDOR:
				info = (TWDataInfo) params.Obj;
				// Any non-null reply counts as a successful reassignment and reloads page one of
				// the pending list.
				if(popHouseMenu!=null&&popHouseMenu.isShowing()){
					popHouseMenu.dismiss();
					popHouseMenu = null;
				}
				if (info != null) {
					Toast.makeText(MyOrderNoActivity.this,
							R.string.order_chang_sucess, Toast.LENGTH_SHORT)
							.show();
					biz = TWDict.noOrderlist();
					TWDataThread.defaultDataThread().runProcess(
							MyOrderNoActivity.this, INIT_DATA);
				} else {
					Toast.makeText(MyOrderNoActivity.this,
							R.string.order_chang_error, Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case RETURN_TIME:
				info = (TWDataInfo) params.Obj;
				// A successful booking reloads the list through initData.
				if (info != null) {
					Toast.makeText(MyOrderNoActivity.this, R.string.yueyueshijian,
									Toast.LENGTH_SHORT).show();
					initData();
				}
				break;
			case TALK_ORDER:
				info = (TWDataInfo) params.Obj;
				// On success, marks the row at posi as accepted locally instead of reloading.
				if (info != null) {
					if (tdialog.isShowing())
						tdialog.dismiss();
					TWDataInfo inf1 = (TWDataInfo) adapter.getItem(Integer.parseInt(posi));
					inf1.put("isaccept", 1);
					adapter.notifyDataSetChanged();
				}
				break;
			case ORDER_WAIT:
				info = (TWDataInfo) params.Obj;
				// success 2 closes the dialog and confirms the hang-up; success 1 shows the
				// failure toast.
				if (info.getInt("success") == 2) {
					if(popHouseMenu.isShowing()){
						popHouseMenu.dismiss();
						popHouseMenu = null;
					}
					Toast.makeText(
							MyOrderNoActivity.this,
							this.getResources().getString(R.string.order_wait),
							Toast.LENGTH_LONG).show();
				} else if(info.getInt("success") == 1)
				{
					Toast.makeText(
						MyOrderNoActivity.this,
						this.getResources().getString(R.string.order_no),
						Toast.LENGTH_LONG).show();
				}
				break;
			case UP_LOAD_TOKEN: //更新token
				// Only a successful upload clears push_stat, so a failed one is retried on the
				// next onResume.
				TWBiz.push_stat = 0;
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key calls back() and is still passed to the superclass afterwards.
			back();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		TWDataThread.defaultDataThread().runProcess(this, REFRESH_DATA);
	}

	@Override
	public void onLoadMore() {
		// Paging stops when the adapter is on the last page; for example, with totalpages 3 and
		// the adapter on page 3, only the load indicator is cleared.
		if (adapter.getPagNo() == totalpages) {
			mCustomListView.onLoadComplete();
		} else {
			TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending mobile number from TWBiz is put into the search box and consumed once, so the
		// list loads filtered by it.
		if(!TWBiz.notify_mobile.equals("")){
			search_et.setText(TWBiz.notify_mobile);
			TWBiz.notify_mobile = "";
			initData();
		} else {
			if(!TWService.getInstance().getConfig().getIsGuest()) //登录
			{
				// Logged-in site users with push_stat 1 and a non-empty channel id upload their
				// token before the list reloads.
				if(TWBiz.push_stat==1 && !Utils.channelId.equals("") && TWService.getInstance().getConfig().Is_Site != 0)
						TWDataThread.defaultDataThread().runProcess(MyOrderNoActivity.this, UP_LOAD_TOKEN);
				initData();
				mCustomListView.onLoadComplete();
			}else{
				// Guests are sent to login with request code 0 and no list is loaded.
				Intent intent =new Intent(this,LoginActivity.class);
				startActivityForResult(intent, 0);
			}
		} 
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply from the cancel-reason picker is handled; every other result goes
		// straight to the superclass.
		if (RESULT_OK != resultCode) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			switch (requestCode) {
			case ORDER_CANCLE:
				// The picker returns a HashMap under cpc_data; its returnid enables sending the
				// cancel and its returnname labels the reason field.
				HashMap<String, Object> hm = (HashMap<String, Object>) data
						.getExtras().getSerializable("cpc_data");
				TWDataInfo item = new TWDataInfo();
				if (hm != null) {
					item.putAll(hm);
					hm.clear();
					returnid = item.getString("returnid");
					xuanze_tuidan.setText(item.getString("returnname"));
					item.clear();
					adapter.notifyDataSetChanged();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
