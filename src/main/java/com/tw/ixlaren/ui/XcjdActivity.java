/*
 * Runs a single on-site order form. The user picks an area, warranty type, purchase channel,
 * brand, service type, fault and repair step, batch type and completion state, and fills product
 * rows (barcodes and up to four photos each) held by XianChangJianDanAdapter; everything is then
 * saved in one request. Network work goes through TWDataThread: runProcess(flag) leads to
 * didProcessBegin, then doProcessing, which sends the request and puts the result in params.Obj or
 * params.Data, then didProcessFinish, which updates the UI and starts the next step. Startup
 * chains GET_ADDRESS, INIT_DATA, GET_QUDAO and GET_PINGPAI. Saving chains the row photo uploads
 * slot by slot, then the signature upload, then SAVA_FINISH. Chosen values collect in twSaveData,
 * flagStr names the row that a scan or child screen result belongs to, and mHandler carries row
 * events from the adapter and the date picker.
 */
package com.tw.ixlaren.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.DateUI1;
import com.tw.ixlaren.controls.MyListView;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.qr_codescan.MipcaActivityCapture;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.DialogClearSubjectAdapter;
import com.tw.ixlaren.uiadpter.PopAdapter;
import com.tw.ixlaren.uiadpter.TypeAdapter;
import com.tw.ixlaren.uiadpter.XianChangJianDanAdapter;
import com.tw.ixlaren.util.AddMarkUtil;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.view.CustomDialog;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XcjdActivity extends BaseActivity implements TWDataThread.IDataProcess {

	/**
	 * Folder that gallery picks are copied into by TWUtil.SaveImagtoUrl before compression; set in
	 * initData from the service config.
	 */
	String imagePath;
	/**
	 * Prefix for compressed photos. A row's image slot stores zipImgPath + biz.Obj, where biz.Obj
	 * is the file name of the current photo.
	 */
	String zipImgPath;
	TextView tv_city,tv_other,tv_gz,tv_wx,tvName,tvMobile,tvGz,tvGzX,tvWX,tv_buytime,tv_goumaiqudao,tv_pinpai,tv_wg;
	TextView finish;
	EditText tvAddr,tv_buyshop,et_remote;
	TextView tv_type_s,tv_s_amonut,tv_buyshop_xing,tv_buytime_xing,tv_r_amonut;
	/**
	 * inorout is 1 for in-warranty and 2 for out-of-warranty; 0 means none chosen, and the save
	 * check rejects 0. ordertypeid is the chosen purchase channel and is sent in place of the
	 * channel text.
	 */
	int inorout=0,ordertypeid=0;
	/**
	 * itemid is set once a product model is resolved for a row (PRODUCT_TYPE or XIU_GAI_XINGHAO).
	 * While it is null, the fault and repair step screens refuse to open and an incomplete save is
	 * refused.
	 */
	String brandid="",brandname="",servicetypeid="",servicetypename="",itemid,faultid;
	TWDataInfo info;
	/**
	 * Collects the form values sent on save; doProcessing merges it into the SAVA_FINISH request.
	 * The save checks look for the keys servicetypeid, faultid and stepid here, not in the text
	 * views.
	 */
	TWDataInfo twSaveData;
	/**
	 * Recreated at the start of every onActivityResult call, so each holds only the area picked in
	 * the latest result.
	 */
	HashMap<String, String> pmap,cmap,amap,smap;
	/**
	 * Written by the location listener, by GET_ADDRESS and by the area pickers, whichever arrives
	 * last. A null province blocks the shop search.
	 */
	String province,city,county;
	String townID;
	String userid,type;
	/**
	 * Replaced by most background steps, so its Method always belongs to the latest step. During a
	 * save, objData holds the row being uploaded; during photo capture, Obj holds the file name of
	 * the new image.
	 */
	TWBiz biz;
	ArrayList<TWDataInfo> infos_qudao,infos_pinpai,infos_servertype,infos_baoxiu;
	ImageView big_im;
	ImageView iv_back;
	/**
	 * Decimal strings read by setAmt as the free distance and the fee per unit beyond it;
	 * INIT_DATA replaces them, falling back to "0".
	 */
	String companylongbase="0",companylongfee="0";
	int companyAppNewOrder;
	String rmbStr;
	String stepid;
	String superid;
	/**
	 * True while a save runs or after a blocking error, so the save button ignores taps. Every
	 * failed check puts it back to false.
	 */
	boolean isRead;
	/**
	 * Set after a successful SAVA_FINISH; from then on onclick ignores every view, which freezes
	 * the form.
	 */
	boolean isSuccess;
	DisplayImageOptions options;
	XianChangJianDanAdapter tadapter;
	MyListView tiaomalist;
	ScrollView xc_sc;
	LinearLayout layout_wx,layout_gz,layout_gz_s,ly_reason;
	private LinearLayout ll_signature;
	LinearLayout fw_ly,ly_gz,ly_wx;
	private LinearLayout ly_buyshop;
	TextView tv_servicetype,tv_baoxiutype;
	PopAdapter pAdapter;
	PopupWindow popHouseMenu,popImg;
	String fileName;
	/**
	 * Image slot (1 to 4) that the next camera or gallery result goes into; the HINT_IMG to
	 * HINT_IMG4 handler cases set it.
	 */
	int imgCount=0;
	int idx;
	/**
	 * Local file path returned by SignatureActivity, or the URL that replaces it once
	 * UPLOADSIGNATURE has finished.
	 */
	private String signature_path;

	/**
	 * Starts a private Baidu client that asks for a fix every 1000 ms with the address included.
	 * MyLocationListener stops the client after its first non-null fix, so in practice one address
	 * is read.
	 */
	private void initLocal1() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(locLister);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		option.setIsNeedAddress(true);
		int span=1000;
		option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		mLocClient.setLocOption(option);
		mLocClient.start();
}

	/**
	 * Uses the application's shared location client instead of creating one, and hands this
	 * activity's mHandler to the application object.
	 */
	void initLocal() {
		 HjApplication app=(HjApplication) getApplication();
		app.mHandler=this.mHandler;
		/**百度地图定位*/
		mLocClient=((HjApplication) getApplication()).mLocationClient;
		LocationClientOption option = new LocationClientOption();
		option.setPriority(2);
		option.setAddrType("all");
		option.setCoorType("bd09ll");           /**设置返回的定位结果坐标系，*/
		option.setOpenGps(true);	/**设置是否打开gps进行定位*/
		option.setScanSpan(1000);	/**设置定位的时间间隔*/
		mLocClient.registerLocationListener(locLister);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**定位*/
	LocationClient mLocClient;
	String addr;
	boolean isWX;
	String town="";
	/**
	 * Shared by both location setups; it fills province, city, county and addr and writes the
	 * address into tv_gps_info.
	 */
	MyLocationListener locLister = new MyLocationListener();


	private CustomDialog wgDialog;
	/**
	 * 1 when the user marks the job completed and 0 when not; it starts at 0. It decides whether a
	 * signature and a full row check are required on save.
	 */
	private int finishflag;


	/**
	 * The order of steps matters. requestWindowFeature must come before setContentView; initView
	 * creates the views and adapters that the listeners, the location callback and initData use;
	 * initPopupWindow must run before any popup can be filled; initData starts the background
	 * load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xcjd);

		 // Shared image options: the add-picture drawable shows while loading, for empty URIs and
		 // on failure; results are cached in memory and on disk.
		 options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.dingdan_addpic)
				 .showImageForEmptyUri(R.drawable.dingdan_addpic)
				 .showImageOnFail(R.drawable.dingdan_addpic).cacheInMemory(true)
				 .cacheOnDisk(true).considerExifParams(true)
				 .displayer(new SimpleBitmapDisplayer()).build();

		initView();

		// Location starts only if the coarse location permission is granted. Without it
		// tv_gps_info stays empty, and that text is what gets stamped on camera photos.
		rxPermissions
				.request(Manifest.permission.ACCESS_COARSE_LOCATION)
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {
						if(aBoolean){
							initLocal1();
						}else{
							RxToast.error("请允许权限");
						}
					}
				});

		initListener();
		initPopupWindow();
		initData();

	}

	RxPermissions rxPermissions;
	public void initView(){
		setTitle(R.string.now_order);
		showTitleBar(true);
		rxPermissions = new RxPermissions(this);
		// context is used later by the toasts in didProcessFinish.
		context=this;
		tv_clear_subject = (TextView) findViewById(R.id.tv_clear_subject);

		ly_buyshop = (LinearLayout) findViewById(R.id.ly_buyshop);
		ly_reason = (LinearLayout) findViewById(R.id.ly_order);
		tv_gz = (TextView)findViewById(R.id.tv_gz_info);
		tv_wx = (TextView)findViewById(R.id.tv_wx_info);
		big_im = (ImageView)findViewById(R.id.big_im);
		et_remote = (EditText)findViewById(R.id.et_remote);
		tvAddr = (EditText)findViewById(R.id.tv_saddr);
		tv_buyshop = (EditText)findViewById(R.id.tv_buyshop);
		ll_signature = (LinearLayout) findViewById(R.id.ll_signature);

		tv_see_signature = (TextView) findViewById(R.id.tv_see_signature);
		tv_start_signature = (TextView) findViewById(R.id.tv_start_signature);

		// When the business setting requirebuyshopid is "1", the shop field cannot be typed into;
		// tapping it opens ShopActivity instead.
		if (TWBiz.requirebuyshopid.equalsIgnoreCase("1")) {
			tv_buyshop.setFocusable(false);
			tv_buyshop.setOnClickListener(onclick);
		}
		tv_wg = (TextView)findViewById(R.id.tv_wg);
		iv_buyshop = (ImageView)findViewById(R.id.iv_buyshop);

		tvName = (TextView)findViewById(R.id.tv_sname);
		tvMobile = (TextView)findViewById(R.id.tv_smobile);
		tvGz = (TextView)findViewById(R.id.tv_gz);
		tvGzX = (TextView)findViewById(R.id.tv_gz_s);
		tvWX = (TextView)findViewById(R.id.tv_wx);
		tv_buytime = (TextView)findViewById(R.id.tv_buytime);
		tv_other = (TextView)findViewById(R.id.tv_other);
		tv_city = (TextView)findViewById(R.id.tv_city);
		tv_servicetype = (TextView)findViewById(R.id.tv_servicetype);
		tv_baoxiutype = (TextView)findViewById(R.id.tv_baoxiutype);
		tv_goumaiqudao = (TextView)findViewById(R.id.tv_goumaiqudao);
		tv_pinpai = (TextView)findViewById(R.id.tv_pinpai);
		tv_type_s = (TextView)findViewById(R.id.tv_type_s);
		tv_s_amonut = (TextView)findViewById(R.id.tv_s_amonut);
		tv_r_amonut = (TextView)findViewById(R.id.tv_r_amonut);
		tv_buytime_xing = (TextView)findViewById(R.id.tv_buytime_xing);
		tv_buyshop_xing = (TextView)findViewById(R.id.tv_buyshop_xing);
		finish= (TextView) findViewById(R.id.myorder_tiaoxingma_finishbt);

		layout_wx = (LinearLayout)findViewById(R.id.layout_wx);
		layout_gz = (LinearLayout)findViewById(R.id.layout_gz);
		layout_gz_s = (LinearLayout)findViewById(R.id.layout_gz_s);
		fw_ly = (LinearLayout)findViewById(R.id.fw_ly);
		ly_gz = (LinearLayout)findViewById(R.id.ly_order_base_sendor1);
		ly_wx = (LinearLayout)findViewById(R.id.ly_order_base_sendor2);

		xc_sc= (ScrollView) findViewById(R.id.xc_sc);
		tiaomalist= (MyListView) findViewById(R.id.myorder_yanzhengma_list);
		pAdapter = new PopAdapter(R.layout.item_pop_house_select, XcjdActivity.this);
		// The row adapter gets mHandler, so row taps (scan, image slot, delete, model edit) come
		// back as the message codes handled in mHandler.
		tadapter=new XianChangJianDanAdapter(this,ImageLoader.getInstance(),options,mHandler);
		tiaomalist.setAdapter(tadapter);

		et_distance = (EditText) findViewById(R.id.et_distance);
		tv_gps_info = (TextView) findViewById(R.id.tv_GPS_info);

		// The purchase date picker allows the years 2000 through next year and sends its result to
		// mHandler as message 8.
		Calendar cd = Calendar.getInstance();
		du = new DateUI1();
		du.setBegYear(2000);
		du.setEndYear(cd.get(Calendar.YEAR)+1);
		du.setmHandler(mHandler);

		// ComPanyId is parsed as an int; a non-numeric value throws here. For company id 18313 the
		// required-field stars beside buy date and shop are shown, matching the extra save checks
		// for that id.
		if(Integer.parseInt(TWService.getInstance().getConfig().ComPanyId)==18313){
			tv_buytime_xing.setVisibility(View.VISIBLE);
			tv_buyshop_xing.setVisibility(View.VISIBLE);
		}else{
			tv_buytime_xing.setVisibility(View.INVISIBLE);
			tv_buyshop_xing.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Resets the save map, shows the save button and starts the startup chain with GET_ADDRESS. It
	 * also builds the two-item warranty list and selects in-warranty (inorout 1) by default.
	 */
	private void initData() {
		twSaveData = new TWDataInfo();
		tv_other.setText(getResources().getString(R.string.save));
		tv_other.setVisibility(View.VISIBLE);
		userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);

		imagePath = TWService.getInstance().getConfig().getImagePath();
		zipImgPath = TWService.getInstance().getConfig().getZipImagePath();

		isWX = false;
		rmbStr = getString(R.string.rmb);

		// Both amounts start as the currency prefix from R.string.rmb followed by "0".
		tv_s_amonut.setText(rmbStr+"0");
		tv_r_amonut.setText(rmbStr+"0");

		// Every form starts with one empty product row.
		AddItem();
		TWDataThread.defaultDataThread().runProcess(this, GET_ADDRESS);
		isRead = false;
		isSuccess = false;
		infos_baoxiu = new ArrayList<>();
		TWDataInfo item = new TWDataInfo();
		item.put("b_name", getResources().getString(R.string.baonei));
		item.put("inorout", 1);
		infos_baoxiu.add(item);
		inorout = item.getInt("inorout");
		tv_baoxiutype.setText(item.getString("b_name"));
		TWDataInfo item1 = new TWDataInfo();
		item1.put("b_name",getResources().getString(R.string.baowai) );
		item1.put("inorout",2 );
		infos_baoxiu.add(item1);

		dialogClearSubjectAdapter = new DialogClearSubjectAdapter(this, R.layout.item_clear_subject);
	}

	/**
	 * Recomputes the long-distance charge after each edit of et_remote.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field is turned into "0", so setAmt always gets a string for BigDecimal and
			// shows 0.
			String str = s.toString();
			if(str == null || str.length() == 0){
				str = "0";
			}
			setAmt(str);
		}
	};

	@SuppressLint("ResourceAsColor")
	OnClickListener onclick = new OnClickListener(){

		@Override
		@SuppressLint("ResourceAsColor")
		public void onClick(View v) {
			TWDataInfo item = null;
			// After a successful save, every click falls through this guard and does nothing.
			if(!isSuccess){
				if(v.getId() == R.id.type_cancle){
					disssPopupWindow();
				}else if(v.getId() == R.id.tv_clear_subject){
					// The batch-type list is fetched once through CLEAR_DATA; when that finishes
					// it fills dialogClearSubjectAdapter and opens the dialog. Later taps open the
					// dialog straight from the cached list.
					if (dialogClearSubjectAdapter.getCount() > 0) {
						showClearSubjectDialog();
					} else {
						TWDataThread.defaultDataThread().runProcess(XcjdActivity.this,CLEAR_DATA);
					}
				}else if(v.getId() == R.id.big_im){
					big_im.setVisibility(View.GONE);
				}else if(v.getId() == R.id.myorder_tiaoxingma_finishbt){
					// The add button calls AddItem, which hands tadapter a new list holding one
					// default row.
					AddItem();
				}else if(v.getId() == R.id.tv_servicetype){
					// The service-type popup opens only after the SERVICE_TYPE step finishes, in
					// didProcessFinish.
					TWDataThread.defaultDataThread().runProcess(XcjdActivity.this,SERVICE_TYPE);
				}else if(v.getId() == R.id.tv_baoxiutype){
					if(infos_baoxiu != null){
						pop_title.setText(R.string.baoxiutype);
						// pop_stat tells the shared popup's item listener which field the choice
						// belongs to: 0 service type, 1 warranty, 2 channel, 3 brand.
						pop_stat = 1;
						sAdapter.setData(infos_baoxiu);
						// Warranty and channel lists open only with two or more entries, since a
						// single entry is already preselected; brands open with one or more.
						if(infos_baoxiu.size() > 1){
							showPopupWindow();
						}
					}
				}else if(v.getId() == R.id.tv_goumaiqudao){
					if(infos_qudao != null){
						pop_title.setText(R.string.goumaiqudao);
						pop_stat = 2;
						sAdapter.setData(infos_qudao);
						if(infos_qudao.size() > 1){
							showPopupWindow();
						}
					}
				}else if(v.getId() == R.id.tv_pinpai){
					if(infos_pinpai != null){
						pop_title.setText(R.string.x_pinpai);
						pop_stat = 3;
						sAdapter.setData(infos_pinpai);
						if(infos_pinpai.size() > 0){
							showPopupWindow();
						}
					}
				}else if (v.getId() == R.id.tv_buyshop || v.getId() == R.id.iv_buyshop) {//购买门店
					Intent gzdmActivity = new Intent(XcjdActivity.this,ShopActivity.class);
					TWDataInfo info = new TWDataInfo();
					// The shop search is filtered by area, so it is refused until some source has
					// set province.
					if(province == null){
						Toast.makeText(XcjdActivity.this, R.string.card_address1, Toast.LENGTH_LONG).show();
					}else{
						info.put("province", province);
						info.put("city", city);
						info.put("county", county);
						gzdmActivity.putExtra("cpc_data", info);
						startActivityForResult(gzdmActivity, OPEN_SEARCH_SP);
					}
				}else if(v.getId() == R.id.tv_buytime){
					du.show(XcjdActivity.this);
				}else if(v.getId() == R.id.iv_back){
					back();
				}else if(v.getId() == R.id.tv_city){
					// Starts the four-step area picker: the SEARCH_PROV result opens the city
					// list, then the county list, then the street list, each through
					// onActivityResult.
					inhs = new HashMap<String, Object>();
					try {
						inhs.put("userid",getService().getConfig().UserId);
					} catch (TWException e) {
						e.printStackTrace();
					}
					inhs.put("flag", 1);
					inhs.put("title", getResources().getString(R.string.select_provin));
					Intent intent = new Intent(XcjdActivity.this,AreaSearchActivity.class);
					intent.putExtra("cpc_str", inhs);
					XcjdActivity.this.startActivityForResult(intent, SEARCH_PROV);
				}else if(v.getId() == R.id.tv_other){
					// Save runs only when the tap is more than 1000 ms after the previous one and
					// no save is in progress. isRead is set first, so every early return below
					// must clear it again.
					if (!NoFastClickUtils.isFastClick() && !isRead) {
						isRead = true;
						// Checks run in order: name, mobile, area, warranty, channel, address,
						// completion, service type, fault and step for repairs, batch type, then
						// the company-specific date and shop. The first failure shows a toast and
						// stops.
						String stm = TWUtil.nvlString(tvName.getText().toString().trim());
						if(stm.length() == 0){
						    isRead = false;
							Toast.makeText(XcjdActivity.this, R.string.hint_username, Toast.LENGTH_LONG).show();
							return;
						}
						twSaveData.put("username",stm);

						stm = TWUtil.nvlString(tvMobile.getText().toString().trim());
						if(stm.length() == 0){
                            isRead = false;
                            Toast.makeText(XcjdActivity.this, R.string.lable_info5, Toast.LENGTH_LONG).show();
							return;
						}
						twSaveData.put("usermobile",stm);

						stm = TWUtil.nvlString(tv_city.getText().toString().trim());
						if(stm.length() == 0){
                            isRead = false;
                            Toast.makeText(XcjdActivity.this, R.string.card_address1, Toast.LENGTH_LONG).show();
							return;
						}else{
							// The area check looks at the text in tv_city, but the values saved
							// are the stored fields; areaId is the deepest picked id (the street,
							// if the picker chain was finished).
							twSaveData.put("userprovince", province);
							twSaveData.put("usercity", city);
							twSaveData.put("usercounty", county);
							twSaveData.put("usertown", town);
							twSaveData.put("areaId", addrID);
						}

						if(inorout == 0){
                            isRead = false;
                            Toast.makeText(XcjdActivity.this, R.string.baoxiutype1, Toast.LENGTH_LONG).show();
							return;
						}else{
							twSaveData.put("inorout",inorout);
						}

						stm = TWUtil.nvlString(tv_goumaiqudao.getText().toString().trim());
						if(stm.length() == 0){
                            isRead = false;
                            Toast.makeText(XcjdActivity.this, R.string.goumaiqudao1, Toast.LENGTH_LONG).show();
							return;
						}else{
							// Only the channel text is checked; the saved values are the ids
							// chosen through the popup, with the brand name taken from its text
							// view.
							twSaveData.put("ordertypeid",ordertypeid);
						    twSaveData.put("brandid",brandid);
							twSaveData.put("brandname", tv_pinpai.getText().toString().trim());
						}

						stm = TWUtil.nvlString(tvAddr.getText().toString().trim());
						if(stm.length() == 0){
                            isRead = false;
                            Toast.makeText(XcjdActivity.this, R.string.card_hint1, Toast.LENGTH_LONG).show();
							return;
						}else
							twSaveData.put("useraddress", stm);

						// tv_wg stays empty until the completion dialog is answered, which is how
						// an unanswered completion state is caught.
						stm = TWUtil.nvlString(tv_wg.getText().toString().trim());
						if(stm.length() == 0){
                            isRead = false;
							Toast.makeText(XcjdActivity.this,R.string.please_select_completion,Toast.LENGTH_LONG).show();
							return;
						}

						twSaveData.put("finishflag", finishflag);

						// servicetypeid is put in place by INIT_DATA's default or by the
						// service-type pickers.
						if(!twSaveData.containsKey("servicetypeid")){
							isRead = false;
							Toast.makeText(XcjdActivity.this, R.string.bill_txt3, Toast.LENGTH_LONG).show();
							return;
						}

						// isWX is true for service type "2"; such orders also need a fault (result
						// 101) and a repair step (result 100).
						if(isWX){
							if(!twSaveData.containsKey("faultid")){
								Toast.makeText(XcjdActivity.this,R.string.plealse_chenck_gz,Toast.LENGTH_SHORT).show();
								isRead = false;
								return;
							}

							if(!twSaveData.containsKey("stepid")){
								Toast.makeText(XcjdActivity.this,R.string.bill_txt2,Toast.LENGTH_SHORT).show();
								isRead = false;
								return;
							}
						}
						if(TextUtils.isEmpty(batchtype)){
							Toast.makeText(XcjdActivity.this,R.string.please_choose_clear_subject,Toast.LENGTH_SHORT).show();
							isRead = false;
							return;
						}
						twSaveData.put("batchtype", batchtype);


						// For company id 18313 the purchase date and shop are required; for other
						// companies they are optional and saved only when present, below.
						if(Integer.parseInt(TWService.getInstance().getConfig().ComPanyId)==18313){
							if(redti2.equals("")){
								Toast.makeText(XcjdActivity.this, R.string.bill_txt8, Toast.LENGTH_SHORT).show();
								isRead = false;
								return;
							}

							stm = TWUtil.nvlString(tv_buyshop.getText().toString().trim());
							if( stm.length() == 0){
								Toast.makeText(XcjdActivity.this, R.string.bill_txt9, Toast.LENGTH_LONG).show();
								isRead = false;
								return;
							}else{
								twSaveData.put("buyshopname", stm);
							}
						}



						if(!redti2.equals("")){
							twSaveData.put("buydate", redti2);
						}
						stm = TWUtil.nvlString(tv_buyshop.getText().toString().trim());
						if( stm.length() != 0){
							twSaveData.put("buyshopname", stm);
						}

						// The row check is strict when finishflag is 1. A failed strict check just
						// stops. A failed loose check still saves without photos if a model is
						// resolved. A passed check prepares the image data and picks the first row
						// still needing uploads.
						if(!tadapter.checkSubMitData(finishflag ==1? true : false)){
								if(finishflag ==1){
									isRead =  false;
									return;
								}else {
									if(TextUtils.isEmpty(itemid)){
										Toast.makeText(BaseActivity.context, R.string.wx_no, Toast.LENGTH_SHORT).show();
										isRead =  false;
										return;
									}
									item = null;
								}

							}else {
								tadapter.InitImgDatas();
								item = tadapter.getUpLoadImag();
							}
						//完工时必须先签名
						if(finishflag ==1&&TextUtils.isEmpty(signature_path)){
							isRead = false;
							tv_other.setEnabled(true);
							ToastUtil.showShortToast(XcjdActivity.this,getString(R.string.please_signature));
							return;
						}
						// CreateXcjd supplies the save Method used by SAVA_FINISH. Uploads pass
						// through doProcessing without replacing biz, so it survives until the
						// save. The button stays disabled until a failure re-enables it.
						biz = TWDict.CreateXcjd();
						tv_other.setEnabled(false);
						subMitData(item);
					}
				}else if(v.getId() == R.id.BU_CAP){
					// Camera and storage permissions are asked on every tap. biz.Obj gets a fresh
					// jpg file name that the OUT_CAPTURE/5001 result uses as the compressed file
					// name.
					rxPermissions
							.request(Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)
							.subscribe(new Consumer<Boolean>() {
								@Override
								public void accept(Boolean aBoolean) throws Exception {
									if (aBoolean) {
										biz.Obj = TWUtil.gainGlobalFileName("jpg");
										RxPhotoTool.openCameraImage(XcjdActivity.this);
									} else {
										RxToast.error("请允许权限");
									}
								}
							});
				}else if(v.getId() == R.id.BU_PO){
					// Opens any app that returns an image; the result is handled under OUT_PHOTO.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, OUT_PHOTO);
				}else if(v.getId() == R.id.BU_CANCEL){
					dimissMenu();
				}else if(v.getId() == R.id.tv_wg){
					showWgDialog();
				}else if(v.getId() == R.id.ly_order_base_sendor1){
					Intent intent = new Intent(XcjdActivity.this, GzdmActivity.class);
					if(itemid == null){
						Toast.makeText(BaseActivity.context, R.string.wx_no, Toast.LENGTH_SHORT).show();
					}else{
						intent.putExtra("stepid",itemid);
						startActivityForResult(intent, 101);
					}
				}else if(v.getId() == R.id.ly_order_base_sendor2){
					// The repair step list also depends on itemid; result 100 stores stepid and
					// loads template pictures.
					Intent intent = new Intent(XcjdActivity.this, WxcsActivity.class);
					if(itemid == null){
						Toast.makeText(BaseActivity.context, R.string.wx_no, Toast.LENGTH_SHORT).show();
					}else{
						TWDataInfo info = new TWDataInfo();
						info.put("itemid", itemid);
						intent.putExtra("cpc_data", info);
						startActivityForResult(intent, 100);
					}

				}else if(v.getId()==R.id.tv_see_signature){
					// Caches are cleared so a signature redrawn at the same local path is not
					// shown from an old cache entry. Local paths get the file scheme, while URLs
					// containing "http" are loaded as they are.
					if(!TextUtils.isEmpty(signature_path)){
						big_im.setVisibility(View.VISIBLE);
						imageLoader.clearDiskCache();
						imageLoader.clearMemoryCache();
						if (!signature_path.contains("http")) {
							imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(signature_path), big_im, options, null);
						} else {
							imageLoader.displayImage(signature_path , big_im, options, null);
						}

					}else{
						ToastUtil.showShortToast(XcjdActivity.this,getString(R.string.signature_toast));
					}
				}else if(v.getId()==R.id.tv_start_signature){
					// Passes ordertypeid as "id"; the SIGNATURE result stores the signature path.
					Intent intent = new Intent(XcjdActivity.this, SignatureActivity.class);
					intent.putExtra("id",ordertypeid);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, SIGNATURE);
				}
			}
		}
	};

	/**
	 * Computes the long-distance charge shown in tv_r_amonut from the typed distance s. The result
	 * is 0 when s is not above 0, s is not above companylongbase, or companylongfee is not above 0.
	 * Otherwise it is (s − companylongbase) × companylongfee, rounded to two places with
	 * BigDecimal mode 5 (half-down). Example: s "30", base "10", fee "1.5" gives 20 × 1.5 =
	 * "30.00". Both company values come from INIT_DATA, which defaults them to "0". s must parse
	 * as a decimal or BigDecimal throws NumberFormatException.
	 */
	void setAmt(String s){
		if(new BigDecimal(s).compareTo(new BigDecimal("0"))<=0){
			tv_r_amonut.setText("0");
		}else if(new BigDecimal(s).compareTo(new BigDecimal(companylongbase))<=0){
			tv_r_amonut.setText("0");
		}else if(new BigDecimal(companylongfee).compareTo(new BigDecimal("0"))<=0){
			tv_r_amonut.setText("0");
		}else {
			tv_r_amonut.setText(((new BigDecimal(s)).subtract((new BigDecimal(companylongbase)))).multiply(new BigDecimal(companylongfee)).setScale(2, 5).toString());
		}
	}

	/**
	 * Attaches onclick to every tappable form view and the watcher to the long-distance field. It
	 * must run after initView, which creates these views.
	 */
	public void initListener() {
		tv_clear_subject.setOnClickListener(onclick);
		tv_see_signature.setOnClickListener(onclick);
		tv_start_signature.setOnClickListener(onclick);
		tv_wg.setOnClickListener(onclick);
		et_remote.addTextChangedListener(textWatcher);
		tv_city.setOnClickListener(onclick);
		tv_other.setOnClickListener(onclick);
		finish.setOnClickListener(onclick);
		tv_buytime.setOnClickListener(onclick);
		ly_buyshop.setOnClickListener(onclick);
		tv_servicetype.setOnClickListener(onclick);
		tv_baoxiutype.setOnClickListener(onclick);
		tv_goumaiqudao.setOnClickListener(onclick);
		tv_pinpai.setOnClickListener(onclick);
		big_im.setOnClickListener(onclick);
		ly_gz.setOnClickListener(onclick);
		ly_wx.setOnClickListener(onclick);
		iv_buyshop.setOnClickListener(onclick);
	}

	/**
	 * Builds one full-screen popup shared by the service type, warranty, channel and brand lists;
	 * which list it shows depends on the data given to sAdapter and on pop_stat.
	 */
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.pop_list_view,null);
        pop_title = (TextView) layout.findViewById(R.id.pop_title);
        type_cancle = (TextView) layout.findViewById(R.id.type_cancle);
        type_list = (ListView) layout.findViewById(R.id.type_list);
        sAdapter = new TypeAdapter(this);
        type_list.setAdapter(sAdapter);

        pwMyPopWindow = new PopupWindow(layout);
        pwMyPopWindow.setFocusable(true);

        type_cancle.setOnClickListener(onclick);
        type_list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                TWDataInfo item = new TWDataInfo();
                item = (TWDataInfo) sAdapter.getItem(position);
                // Any choice in this popup, not only a service type, replaces the template
                // pictures shown in the rows with the item's "pics", or with an empty list when it
                // has none.
                ArrayList<TWDataInfo> pics = (ArrayList<TWDataInfo>) item.get("pics");
                if(pics != null){
                	tadapter.setImageView(pics);
                	tadapter.notifyDataSetChanged();
                }else{
                	tadapter.setImageView(new ArrayList<TWDataInfo>());
                	tadapter.notifyDataSetChanged();
                }
                // A new service type clears the fault, step and amount displays and the distance
                // field. Type "2" shows the fault and repair sections and makes them required on
                // save.
                if(pop_stat == 0){
                	servicetypename = item.getString("servicetypename");
                	tv_servicetype.setText(servicetypename);
                	servicetypeid = item.getString("servicetypeid");
                	tv_s_amonut.setText(rmbStr+"0");
                	twSaveData.put("servicetypeid", item.getString("servicetypeid"));
                	tvGzX.setText("");
    				tvGz.setText("");
    				tvWX.setText("");

					tv_type_s.setText("");
    				tvWX.setText("");
    				tv_s_amonut.setText("");
    				tv_r_amonut.setText("");
					et_remote.setText("");
					type = item.getString("type");


					if(Integer.parseInt(type) == 2){
						isWX = true;
						ly_gz.setVisibility(View.VISIBLE);
						ly_wx.setVisibility(View.VISIBLE);
						ly_reason.setVisibility(View.VISIBLE);
					}else{
						isWX = false;
                        ly_reason.setVisibility(View.GONE);
                        ly_gz.setVisibility(View.GONE);
                        ly_wx.setVisibility(View.GONE);
					}
                }else if(pop_stat == 1){
                	inorout =  item.getInt("inorout");
                	tv_baoxiutype.setText(item.getString("b_name"));
                }else if(pop_stat == 2){
                	ordertypeid =  item.getInt("ordertypeid");
                	tv_goumaiqudao.setText(item.getString("ordertypename"));
                }else{
                	brandid = item.getString("brandid");
                	tv_pinpai.setText(item.getString("brandname"));
                }
				// After any choice, every row loses itemid, itemname and itemtype, so product
				// models must be resolved again against the new selection.
				List<TWDataInfo> data = tadapter.getData();
				for (int i = 0; i < data.size(); i++) {
					TWDataInfo twDataInfo = data.get(i);
					twDataInfo.remove("itemid");
					twDataInfo.remove("itemname");
					twDataInfo.remove("itemtype");
				}
				tadapter.notifyDataSetChanged();
                disssPopupWindow();
            }
        });

        pwMyPopWindow.setWidth(LayoutParams.MATCH_PARENT);
        pwMyPopWindow.setHeight(LayoutParams.MATCH_PARENT);
        // A transparent background; with outside touches off, the popup closes only through
        // cancel, a choice or the back key.
        ColorDrawable dw = new ColorDrawable(0x00);
        pwMyPopWindow.setBackgroundDrawable(dw);
        pwMyPopWindow.setOutsideTouchable(false);
        // The back key closes the popup; returning false lets the key event carry on to other
        // handlers.
        layout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(pwMyPopWindow != null)
                    pwMyPopWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Dims the activity to 60% alpha while the list shows. On the first call it only builds the
     * popup, without showing it.
     */
    private void showPopupWindow() {
        if (pwMyPopWindow == null)
            initPopupWindow();
        else {
            if(!pwMyPopWindow.isShowing()){
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.6f;
                getWindow().setAttributes(params);
                pwMyPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Puts the window alpha back to full before closing, which undoes the dimming from
     * showPopupWindow.
     */
    private void disssPopupWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
        pwMyPopWindow.dismiss();
    }

	/**
	 * The default row has flag false and quantity 1; the refresh goes through mHandler, so the
	 * list redraws on the handler's thread.
	 */
	public void AddItem(){
		TWDataInfo info = new TWDataInfo();
		ArrayList<TWDataInfo> infs=new ArrayList<>();
		info.put("flag", false);
		info.put("qty", 1);
		infs.add(info);
		tadapter.setListsData(infs);
		mHandler.sendEmptyMessage(REFRESH_DATA);
	}

	void dimissMenu() {
		popImg.dismiss();
	}

	/**
	 * The first call builds the camera/gallery menu, and initImgMenu shows it; later calls show it
	 * again only if it is hidden.
	 */
	void showImgMenu() {
		if (popImg == null)
			initImgMenu();
		else {
			if (!popImg.isShowing()) {
				popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
						0, 0);
			}
		}
	}

	void initImgMenu() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.img_pop_menu, null, false);
		popupWindow_view.findViewById(R.id.BU_CAP).setOnClickListener(onclick);
		popupWindow_view.findViewById(R.id.BU_PO).setOnClickListener(onclick);
		popupWindow_view.findViewById(R.id.BU_CANCEL).setOnClickListener(
				onclick);
		// The menu spans the full display width and is 184 dp tall, anchored at the bottom.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = TWUtil.dpTopx(this, 184);
		popImg = new PopupWindow(popupWindow_view, width, height);

		popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Called with null when no row photos remain, or with a row that still has pending photos. For
	 * null with a completed job, at least one submit row is required. A local signature is
	 * uploaded first; UPLOADSIGNATURE then stores the URL and calls back here, so the second pass
	 * sets elesignpic and saves.
	 */
	void subMitData(TWDataInfo item){
		if(item==null){
			if(finishflag == 1){
				if( tadapter.getSubMitData().size() == 0){
					Toast.makeText(this, R.string.save_err, Toast.LENGTH_SHORT).show();
					isRead = false;
					tv_other.setEnabled(true);
					return;
				}
				if (!signature_path.contains("http")) {
					TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(UPLOADSIGNATURE);
					params.Data = signature_path;
					TWDataThread.defaultDataThread().runProcess(XcjdActivity.this,params);
					return;
				}
				twSaveData.put("elesignpic",signature_path);
			}
			TWDataThread.defaultDataThread().runProcess(this, SAVA_FINISH);
		}else{
			// The row is kept in biz.objData so each upload finish can mark its slot as done on
			// the same row object.
			biz.objData = item;
			// Only the first slot flagged 1 starts here; each upload's finish case checks only the
			// next slot, then asks the adapter for the next pending row.
			if(1 == item.getInt("upload1")){
				TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(UPLOADIMG1);
				params.Data = item.getString(tadapter.getImgName().get(0));
				TWDataThread.defaultDataThread().runProcess(this, params);
			}else if(1 == item.getInt("upload2")){
				TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(UPLOADIMG2);
				params.Data = item.getString(tadapter.getImgName().get(1));
				TWDataThread.defaultDataThread().runProcess(this, params);
			}else if(1 == item.getInt("upload3")){
				TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(UPLOADIMG3);
				params.Data = item.getString(tadapter.getImgName().get(2));
				TWDataThread.defaultDataThread().runProcess(this, params);
			}else if(1 == item.getInt("upload4")){
				TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(UPLOADIMG4);
				params.Data = item.getString(tadapter.getImgName().get(3));
				TWDataThread.defaultDataThread().runProcess(this, params);
			}
		}
	}

	/**
	 * Takes province, city, county and the full address from the fix. The address line goes to
	 * tv_gps_info, posted through runOnUiThread.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				province=location.getProvince();
				city=location.getCity();
				county=location.getDistrict();
				addr=TWUtil.nvlString(location.getAddrStr());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_gps_info.setText(addr);
					}
				});
				/**停止定位*/
				mLocClient.stop();
			}
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {

		}

	}

	/*
	* 城市列表
	* **/
	String provinceID,cityID,addrID;
	/**
	 * Request codes for the chained area pickers; each result opens the next level.
	 */
	private final int SEARCH_PROV = 4103;
	private final int SEARCH_CITY = 4104;
	private final int SEARCH_PCITY = 4105;
	private final int SEARCH_STREET =  4106;

	/**店铺列表个查询*/
	private final int OPEN_SEARCH_SP = 3018;

	/**
	 * Opens the service-type list in pAdapter, reshowing it centred if it is already open.
	 */
	void showPopMenu() {
		if (popHouseMenu == null)
			popMenu();
		else {
			if (popHouseMenu.isShowing()) {
				popHouseMenu.dismiss();
			}
			popHouseMenu.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Service-type choice from pAdapter: same resets as the shared popup's pop_stat 0 case, but it
	 * leaves the fault and step sections' own visibility alone.
	 */
	OnItemClickListener onItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			TWDataInfo item = (TWDataInfo) pAdapter.getItem(position);
			tv_servicetype.setText(item.getString("servicetypename"));
			servicetypeid = item.getString("servicetypeid");
			tv_s_amonut.setText(rmbStr+"0");
			type = item.getString("type");
			twSaveData.put("servicetypeid", item.getString("servicetypeid"));

			tvGzX.setText("");
			tvGz.setText("");
			tvWX.setText("");
			tv_type_s.setText("");
			tvWX.setText("");
			tv_s_amonut.setText("");
			tv_r_amonut.setText("");
			et_remote.setText("");

			if(Integer.parseInt(type) == 2){
				isWX = true;
				ly_reason.setVisibility(View.VISIBLE);
			}else{
				isWX = false;
				ly_reason.setVisibility(View.GONE);
			}
			popHouseMenu.dismiss();
		}
	};

	/**
	 * Sizes the list popup from its measured height H and screen height S. If H > S it uses S −
	 * 120 dp; if H + 120 dp ≥ S it uses H − 120 dp; otherwise H + 20 dp; the result is never below
	 * 240 dp. Example with dpTopx giving 360, 60 and 720: H 500 and S 1920 give 560, which is
	 * raised to 720.
	 */
	void popMenu() {
			View view = getLayoutInflater().inflate(R.layout.pop_house_select_list, null, false);
			ListView listView = (ListView) view.findViewById(R.id.lv_car_type);
			listView.setAdapter(pAdapter);
			listView.setOnItemClickListener(onItemClick);
		view.measure(0, 0);
		popHouseMenu = new PopupWindow(view);

		int Height=view.getMeasuredHeight();
		int ScreeHidth=getWindowManager().getDefaultDisplay().getHeight();
		if(Height>ScreeHidth){
			Height=ScreeHidth-TWUtil.dpTopx(this, 120);
		}else if(Height+TWUtil.dpTopx(this, 120)>=ScreeHidth){
			Height=Height-TWUtil.dpTopx(this, 120);
		}else {
			Height=Height+TWUtil.dpTopx(this, 20);
		}
		int  tmpHeight = TWUtil.dpTopx(this, 240);
		if(tmpHeight  > Height){
			Height = tmpHeight;
		}
		popHouseMenu.setHeight(Height);
		popHouseMenu.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		popHouseMenu.setOutsideTouchable(true);
		popHouseMenu.setFocusable(true);
		popHouseMenu.setBackgroundDrawable(new BitmapDrawable());

		popHouseMenu.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	/**
	 * Step flags for TWDataThread; the same value selects the branch in didProcessBegin,
	 * doProcessing and didProcessFinish.
	 */
	private final int GET_ADDRESS = 299;
	private final int SAVA_FINISH = 300;
	private final int INIT_DATA = 301;
	private final int GET_QUDAO = 303;
	private final int GET_PINGPAI = 304;

	private final int OUT_CAPTURE = 3006;
	private final int UPLOADIMG1 = 3012;
	private final int UPLOADIMG2 = 3013;

	private final int UPLOADIMG3 = 3112;
	private final int UPLOADIMG4 = 3111;

	private final int OUT_PHOTO = 3014;
	private final int OPEN_SEARCH_GZ = 3015;
	private final int OPEN_SEARCH_GZ_S = 3016;
	private final int OPEN_SEARCH_WX = 3017;

	private final int GET_DATA = 100;
	private final int GET_DATE = 101;
	private final int PRODUCT_TYPE = 5001;
	private final int SERVICE_TYPE = 5002;
	private final int UPLOADSIGNATURE = 5003;
	private final int SIGNATURE = 1012;

	/**
	 * Shows the progress dialog only for INIT_DATA, SAVA_FINISH, UPLOADIMG1, UPLOADIMG2 and
	 * CLEAR_DATA; the other steps run without it.
	 */
	@Override
	public void didProcessBegin(ProcessParams params) {
		switch (params.Flag) {
		case INIT_DATA:case SAVA_FINISH:case UPLOADIMG1:case UPLOADIMG2:case CLEAR_DATA:
			showNewProjAlertDialog();
			break;
		}
	}

	/**
	 * Handles each step's result and starts the next step in its chain. On an error nothing chains
	 * on, so a failed GET_ADDRESS means INIT_DATA and later steps never run.
	 */
	@Override
	public void didProcessFinish(ProcessParams params, TWException error) {
		int flag = params.Flag;
		if(error != null){
			dismissNewProjAlertDialog();
			// An error with a non-zero code keeps the save button locked (isRead true); code 0
			// unlocks it so the user can retry.
			if(error.Code != 0){
				isRead = true;
				tv_other.setEnabled(false);
			}else{
				isRead = false;
				tv_other.setEnabled(true);
			}
			ToastUtil.showCustomToast(null,error.getMessage(), null, context, Gravity.CENTER);
		}else{
			TWDataInfo info = (TWDataInfo)params.Obj;
			// Any exception while applying a result is swallowed, which also skips starting the
			// next chained step.
			try {
				switch (flag) {
				// Fills the area from the site record and starts INIT_DATA only when data came
				// back.
				case GET_ADDRESS:
					if(info != null){
						province = info.getString("site_province");
						city = info.getString("site_city");
						county = info.getString("site_county");
						tv_city.setText(province + city + county);
						TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
					}
					break;
				case SAVA_FINISH:
					dismissNewProjAlertDialog();
					if(info != null){
						// Success locks the form and rows, then closes the activity with RESULT_OK
						// through callBack.
						isSuccess = true;
						tadapter.setIsRead();
						Toast.makeText(this, R.string.my_xcjd_ok, Toast.LENGTH_SHORT).show();
						tv_other.setEnabled(false);
						callBack();
					}else {
						Toast.makeText(this, R.string.my_xcjd_no, Toast.LENGTH_SHORT).show();
						tv_other.setEnabled(true);
						isRead = false;
					}
					break;
				case INIT_DATA:
					dismissNewProjAlertDialog();
					if(info != null){
						// The first service type becomes the default, with the same display resets
						// as a manual choice, including showing the reason section for type "2".
						infos_servertype = (ArrayList<TWDataInfo>) info.get("datas");
						if(infos_servertype != null && infos_servertype.size() > 0){
							TWDataInfo item = infos_servertype.get(0);
							servicetypename = item.getString("servicetypename");
							servicetypeid = item.getString("servicetypeid");
							tv_s_amonut.setText(rmbStr+"0");
							twSaveData.put("servicetypeid", item.getString("servicetypeid"));
							twSaveData.put("itemid", item.getString("type"));
							tvGzX.setText("");
	    					tvGz.setText("");
	    					tvWX.setText("");
							tv_type_s.setText("");
	    					tvWX.setText("");
	    					tv_s_amonut.setText("");
	    					tv_r_amonut.setText("");
							et_remote.setText("");
							type = item.getString("type");
							if(Integer.parseInt(type) == 2){
								isWX = true;
								ly_reason.setVisibility(View.VISIBLE);
							}else{
								isWX = false;
								ly_reason.setVisibility(View.GONE);
							}
							if(info.containsKey("companyappneworder")){
								companyAppNewOrder = info.getInt("companyappneworder");
							}else{
								companyAppNewOrder = 0;
							}
						}
						// A missing or null long-distance base or fee falls back to "0", so setAmt
						// always has numbers to compare.
						if(info.containsKey("companylongbase")){
							if(info.getString("companylongbase")!=null){
								companylongbase= info.getString("companylongbase");
							}else{
								companylongbase= "0";
							}
						}else{
							companylongbase= "0";
						}
						if(info.containsKey("companylongfee")){
							if(info.getString("companylongfee")!=null){
								companylongfee= info.getString("companylongfee");
							}else{
								companylongfee= "0";
							}
						}else{
							companylongfee= "0";
						}
					}
					// Channels load next even when INIT_DATA returned no data.
					TWDataThread.defaultDataThread().runProcess(this, GET_QUDAO);
					break;
				case GET_QUDAO:
					if(info != null){
						infos_qudao = (ArrayList<TWDataInfo>) info.get("data");
						if(infos_qudao != null){
							// The first channel and, below, the first brand become the defaults.
							ordertypeid = infos_qudao.get(0).getInt("ordertypeid");
							tv_goumaiqudao.setText(infos_qudao.get(0).getString("ordertypename"));
						}
					}
					TWDataThread.defaultDataThread().runProcess(this, GET_PINGPAI);
					break;
				case GET_PINGPAI:
					if(info != null){
						infos_pinpai = (ArrayList<TWDataInfo>) info.get("data");
						if(infos_pinpai != null){
							brandid = infos_pinpai.get(0).getString("brandid");
							tv_pinpai.setText(infos_pinpai.get(0).getString("brandname"));
						}
					}
					break;
				case UPLOADIMG1:
					String imgUrl = params.Data;
					if(imgUrl != null && imgUrl.contains("http://")){
						TWDataInfo item = (TWDataInfo)biz.objData;
						TWDataInfo info1 = new TWDataInfo();
						// The URL replaces the local path in the row found by its "idx", and the
						// slot flag becomes "2" (uploaded), both in the adapter and on
						// biz.objData.
						info1.put(tadapter.getImgName().get(0), imgUrl);
						info1.put("upload1", "2");
						tadapter.setLineData(item.getString("idx"), info1);
						item.put("upload1", "2");
						// Moves on to slot 2 if it is pending; otherwise asks for the next row
						// with pending photos and re-enters subMitData, where null leads to the
						// signature and the save.
						if(1 == (item.getInt("upload2"))){
							TWDataThread.ProcessParams params1 = new TWDataThread.ProcessParams(UPLOADIMG2);
							params1.Data = item.getString(tadapter.getImgName().get(1));
							TWDataThread.defaultDataThread().runProcess(this, params1);
						}else{
							item = tadapter.getUpLoadImag();
							subMitData(item);
						}
					}else{
						isRead = false;
						tv_other.setEnabled(true);
						Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
						// A failed upload unlocks the save button, and the chain stops at this
						// row.
						dismissNewProjAlertDialog();
					}
					break;
				case UPLOADIMG2:
					String imgUrl1 = params.Data;
					if(imgUrl1 != null && imgUrl1.contains("http://")){
						TWDataInfo item = (TWDataInfo)biz.objData;
						TWDataInfo info1 = new TWDataInfo();
						info1.put(tadapter.getImgName().get(1), imgUrl1);
						info1.put("upload2", "2");
						tadapter.setLineData(item.getString("idx"), info1);
						item.put("upload2", "2");
						if(1 == (item.getInt("upload3"))){
							TWDataThread.ProcessParams params1 = new TWDataThread.ProcessParams(UPLOADIMG3);
							params1.Data = item.getString(tadapter.getImgName().get(2));
							TWDataThread.defaultDataThread().runProcess(this, params1);
						}else{
							item = tadapter.getUpLoadImag();
							subMitData(item);
						}
					}else{
						isRead = false;
						tv_other.setEnabled(true);
						Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
						dismissNewProjAlertDialog();
					}
					break;
					case UPLOADIMG3:
						String imgUrl3 = params.Data;
						if(imgUrl3 != null && imgUrl3.contains("http://")){
							TWDataInfo item = (TWDataInfo)biz.objData;
							TWDataInfo info1 = new TWDataInfo();
							info1.put(tadapter.getImgName().get(2), imgUrl3);
							info1.put("upload3", "2");
							tadapter.setLineData(item.getString("idx"), info1);
							item.put("upload3", "2");
							// Slot 4 is the last slot, so its finish case always moves on to the
							// next row.
							if(1 == (item.getInt("upload4"))){
								TWDataThread.ProcessParams params1 = new TWDataThread.ProcessParams(UPLOADIMG4);
								params1.Data = item.getString(tadapter.getImgName().get(3));
								TWDataThread.defaultDataThread().runProcess(this, params1);
							}else{
								item = tadapter.getUpLoadImag();
								subMitData(item);
							}
						}else{
							isRead = false;
							tv_other.setEnabled(true);
							Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
						}
						break;
					case UPLOADIMG4:
						String imgUrl4 = params.Data;
						if(imgUrl4 != null && imgUrl4.contains("http://")){
							TWDataInfo item = (TWDataInfo)biz.objData;
							TWDataInfo info1 = new TWDataInfo();
							info1.put(tadapter.getImgName().get(3), imgUrl4);
							info1.put("upload4", "2");
							tadapter.setLineData(item.getString("idx"), info1);
							item.put("upload4", "2");
							item = tadapter.getUpLoadImag();
							subMitData(item);
						}else{
							isRead = false;
							tv_other.setEnabled(true);
							Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
						}
						break;
					case UPLOADSIGNATURE:
						String signature = params.Data;
						// Stores the uploaded signature URL; subMitData(null) then takes its
						// "http" branch and starts the save.
						if(signature != null && signature.contains("http://")){
							signature_path = signature;
							subMitData(null);
						}else{
							isRead = false;
							tv_other.setEnabled(true);
							Toast.makeText(this, R.string.up_load_img_error3, Toast.LENGTH_SHORT).show();
						}
						break;
					case PRODUCT_TYPE:
						ArrayList<TWDataInfo> productType = (ArrayList<TWDataInfo>) info.get("datas");
						if(productType != null) {
							TWDataInfo twDataInfo = productType.get(0);
							// The part of flagStr before "_" is the row index, so the first
							// matching product fills that row's model fields and becomes the
							// current itemid.
							String memo_Id = flagStr.split("_")[0];
							TWDataInfo item = (TWDataInfo) tadapter.getItem(Integer.parseInt(memo_Id));
							item.put("itemid", twDataInfo.getString("itemid"));
							item.put("itemcode", twDataInfo.getString("itemcode"));
							item.put("itemname", twDataInfo.getString("itemname"));
							item.put("itemtype", twDataInfo.getString("itemtype"));
							item.put("barcodetype", twDataInfo.getString("barcodetype"));
							itemid = item.getString("itemid");
							tadapter.setLineData(flagStr, twDataInfo);
							mHandler.sendEmptyMessage(REFRESH_DATA);
						}
						break;
					case SERVICE_TYPE:

						// The popup lists infos_servertype from INIT_DATA; showPopupWindow only
						// builds the popup on its very first call.
						if(infos_servertype != null){
							pop_title.setText(R.string.bill_servce_type);
							pop_stat = 0;
							sAdapter.setData(infos_servertype);
							if(infos_servertype.size() >= 1){
								showPopupWindow();
							}
						}
						break;
					case CLEAR_DATA:
						dismissNewProjAlertDialog();
						// An empty batch-type list leaves the dialog closed, so the batch type
						// stays unchosen and save keeps refusing.
						if (info != null) {
							ArrayList<TWDataInfo> datas = (ArrayList<TWDataInfo>) info.get("data");
							if (datas != null && datas.size() > 0) {
								dialogClearSubjectAdapter.setDatas(datas);
								showClearSubjectDialog();
							}
						}
						break;
					default:
						break;
					}
			} catch (Exception error2) {
				// 返回数据异常时不做处理
			}
		}
	}

	/**
	 * Returns RESULT_OK with an empty "cpc_str" to the caller and closes the form.
	 */
	private void callBack(){
		Intent callBackIntent = new Intent();
		callBackIntent.putExtra("cpc_str", "");
		this.setResult(RESULT_OK, callBackIntent);
		this.finish();
	}

	/**
	 * Performs the request for each flag through getService() and stores the answer in params.Obj,
	 * or in params.Data for uploads. Returns the caught TWException, or null on success.
	 */
	@Override
	public TWException doProcessing(ProcessParams params) {
		TWException error = null;
		TWDataInfo item = null;
		TWDataInfo info=(TWDataInfo)params.Obj;
		try {
			switch (params.Flag) {
			case GET_ADDRESS:
				biz = TWDict.myInfolist();
				item = new TWDataInfo();
				// Is_Site 0 adds the configured site_id to the address and service-type requests.
				if(TWService.getInstance().getConfig().Is_Site == 0){
					item.put("site_id", TWService.getInstance().getConfig().Site_Id);
				}
				item.put("userid", TWService.getInstance().getConfig().UserId);
				params.Obj = getService().getData(biz.Method, item);
				break;
			case UPLOADIMG1:case UPLOADIMG2:case UPLOADSIGNATURE:case UPLOADIMG3:case UPLOADIMG4:
				params.Data = getService().upLoadImageToMVC(params.Data);
				break;
			case SAVA_FINISH:
				item = new TWDataInfo();
				item.put("userid", getService().getConfig().UserId);
				item.put("datas", tadapter.getSubMitData());
				// Order matters: twSaveData is merged after userid and datas and overrides any of
				// those keys, then the distance, site and location keys written after it override
				// twSaveData.
				item.putAll(twSaveData);
				item.put("long_dis", TWUtil.nvlString(et_remote.getText().toString()));
				item.put("is_site", String.valueOf(TWService.getInstance().getConfig().Is_Site));
				item.put("siteid",String.valueOf(TWService.getInstance().getConfig().Site_Id));
				// stepid and faultid are the fields filled by results 100 and 101.
				item.put("fwtypeid",stepid);
				item.put("orderid",faultid);
				item.put("ontimelocation",addr);
				item.put("longdis",et_distance.getText().toString());
				params.Obj = getService().getData(biz.Method, item);
				break;
			case INIT_DATA:
				biz = TWDict.ServiceType();
				item = new TWDataInfo();
				if(TWService.getInstance().getConfig().Is_Site == 0){
					item.put("site_id", TWService.getInstance().getConfig().Site_Id);
				}
					params.Obj = getService().getData(biz.Method ,item);
				break;
			case PRODUCT_TYPE:
				TWBiz productBiz = TWDict.ProductType();
				item = new TWDataInfo();
				item.put("userid", getService().getConfig().UserId);
				item.put("siteid",String.valueOf(TWService.getInstance().getConfig().Site_Id));
				item.put("is_site",String.valueOf(TWService.getInstance().getConfig().Is_Site));
				// mTiaoMa is the full scanned or typed barcode, not the shortened one stored in
				// the row.
				item.put("barcode", mTiaoMa);
				item.put("brandid",brandid);
				params.Obj = getService().getData(productBiz.Method ,item);
				break;
			case GET_QUDAO:
				biz = TWDict.GouMaiQuDao();
				item = new TWDataInfo();
				params.Obj = getService().getData(biz.Method, item);
				break;
			case GET_PINGPAI:
				biz = TWDict.GouMaiPinPai();
				item = new TWDataInfo();
				item.put("siteid",TWService.getInstance().getConfig().Site_Id);
				params.Obj = getService().getData(biz.Method, item);
				break;
			case SERVICE_TYPE:
						TWBiz serviceBiz = TWDict.ServiceType();
						item = new TWDataInfo();
						if(TWService.getInstance().getConfig().Is_Site == 0){
							item.put("site_id", TWService.getInstance().getConfig().Site_Id);
						}
					params.Obj = getService().getData(serviceBiz.Method ,item);
				break;
			case CLEAR_DATA:{
					item = new TWDataInfo();
					item.put("userid", getService().getConfig().UserId);
					item.put("siteid",String.valueOf(TWService.getInstance().getConfig().Site_Id));
					item.put("is_site",String.valueOf(TWService.getInstance().getConfig().Is_Site));
					params.Obj = getService().getData("/m/member/graborader/getbatchtypes.jhtml" ,item);
				}
				break;
			default:
				break;
			}
		} catch (TWException error2) {
			error = error2;
		}
		return error;
	}

	HashMap<String, Object> inhs;
	private EditText et_distance;
	private Integer position;
	TextView type_cancle;
	ListView type_list;
	int pop_stat = 0;
	PopupWindow pwMyPopWindow;
	TextView pop_title;
	TypeAdapter sAdapter;

	DateUI1 du;

	/**门店*/
	private ImageView iv_buyshop;

	private final int SCANNIN_GREQUEST_CODE = 1;
	private final int SCANNIN_GREQUEST_CODE2 = 2;
	String flagStr;
	/**
	 * Purchase date from the picker; it stays "" until chosen, which the save checks test with
	 * equals("").
	 */
	String redti2 = "";
	private TextView tv_gps_info;
	private TextView tv_clear_subject;
	private TextView tv_see_signature;
	private TextView tv_start_signature;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Area maps are rebuilt on every result, even a cancelled one.
		pmap = new HashMap<String, String>();
		cmap = new HashMap<String, String>();
		amap = new HashMap<String, String>();
		smap = new HashMap<String, String>();

		// Cancelled or failed child screens change nothing.
		if (RESULT_OK != resultCode) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
	         Bundle bundle = data.getExtras();
	         //显示扫描到的内容
	         String inBarcode = bundle.getString("result");
	         // mTiaoMa keeps the whole scan for the product lookup, while the row gets a shortened
	         // form: a scan over 50 characters keeps only characters 30 to 49. A 60-character scan
	         // stores 20 characters.
	         mTiaoMa = bundle.getString("result");
	         TWDataInfo item = new TWDataInfo();
	         if(inBarcode.length() > 50){
	        	inBarcode = inBarcode.substring(30, 50);
	         }
	         item.put("inbarcode", inBarcode);
	         tadapter.setLineData(flagStr, item);
	         mHandler.sendEmptyMessage(REFRESH_DATA);

			// The model lookup uses the scan just taken; flagStr still names the row that asked
			// for it.
			TWDataThread.defaultDataThread().runProcess(this,PRODUCT_TYPE);
	         break;
		// The out-barcode gets the same shortening and no product lookup.
		case SCANNIN_GREQUEST_CODE2:
	         Bundle bundle1 = data.getExtras();
	         //显示扫描到的内容
	         String outBarcode = bundle1.getString("result");
	         TWDataInfo item1 = new TWDataInfo();
	         if(outBarcode.length() > 50){
    		    outBarcode = outBarcode.substring(30, 50);
    	     }
	         item1.put("outbarcode", outBarcode);
	         tadapter.setLineData(flagStr, item1);
	         mHandler.sendEmptyMessage(REFRESH_DATA);
			break;
		// imgCount picks the slot 1–4 that receives the file; the HINT_IMG–HINT_IMG4 messages set it before
		// the image menu opens. The slot's flag becomes "1" so the submit chain uploads it. Any
		// other count stores no path.
		case OUT_PHOTO:
			if(data.getData() != null){
				dimissMenu();
				// The picked image is copied to imagePath, then compressed under the same file
				// name in zipImgPath, which becomes the slot's value.
				String path = TWUtil.SaveImagtoUrl(data.getData(), imagePath, this);
				if(path != null){
					biz.Obj = TWUtil.getFileName(path, File.separator);
					if(TWUtil.zipImage(path,zipImgPath + biz.Obj )){
						item1 = new TWDataInfo();
						ArrayList<String> mFlags = tadapter.getImgName();
						if(1 == imgCount){
							item1.put(mFlags.get(0), zipImgPath + biz.Obj);
							item1.put("upload1", "1");
						}else if(2 == imgCount){
							item1.put(mFlags.get(1), zipImgPath + biz.Obj);
							item1.put("upload2", "1");
						}else if(3 == imgCount){
							item1.put(mFlags.get(2), zipImgPath + biz.Obj);
							item1.put("upload3", "1");
						}else if(4 == imgCount){
							item1.put(mFlags.get(3), zipImgPath + biz.Obj);
							item1.put("upload4", "1");
						}
						tadapter.setLineData(flagStr, item1);
						mHandler.sendEmptyMessage(REFRESH_DATA);
					}
				}
			}
			break;
		case OUT_CAPTURE:case 5001:
			dimissMenu();
			// Reads back the photo taken through RxPhotoTool, compresses it into zipImgPath under
			// the name set in biz.Obj, then stamps it.
			String picPath = RxPhotoTool.getRealFilePath(this, RxPhotoTool.imageUriFromCamera);
			Uri imageUriFromCamera = RxPhotoTool.imageUriFromCamera;

			if (new File(picPath).exists()) {
				if(TWUtil.zipImage(picPath,zipImgPath + biz.Obj )){
					try {
						// The compressed photo is stamped with the current time and, below it, the
						// GPS address in red, and saved over the same file. On an IOException the
						// photo is attached unstamped.
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + zipImgPath + biz.Obj));
						String mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						Bitmap newBitmap = AddMarkUtil.drawTextToLeftBottom(this, bitmap, mFormat, 13, Color.RED, 12, 34);
						newBitmap = AddMarkUtil.drawTextToLeftBottom(this, newBitmap, tv_gps_info.getText().toString().trim(), 13, Color.RED, 12, 12);
						AddMarkUtil.save(newBitmap, zipImgPath + biz.Obj, Bitmap.CompressFormat.JPEG, true);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Same slot handling as OUT_PHOTO: the compressed path goes into the slot
					// picked by imgCount and is flagged "1" for upload.
					item1 = new TWDataInfo();
					ArrayList<String> mFlags = tadapter.getImgName();
					if(1 == imgCount){
						item1.put(mFlags.get(0), zipImgPath + biz.Obj);
						item1.put("upload1", "1");
					}else if(2 == imgCount){
						item1.put(mFlags.get(1), zipImgPath + biz.Obj);
						item1.put("upload2", "1");
					}else if(3 == imgCount){
						item1.put(mFlags.get(2), zipImgPath + biz.Obj);
						item1.put("upload3", "1");
					}else if(4 == imgCount){
						item1.put(mFlags.get(3), zipImgPath + biz.Obj);
						item1.put("upload4", "1");
					}
					tadapter.setLineData(flagStr, item1);
					mHandler.sendEmptyMessage(REFRESH_DATA);
				}
			}
			break;
		// A new fault category drops any chosen fault; when a fault was present, the chosen
		// service step is dropped too, and the sub-fault and step texts are cleared.
		case OPEN_SEARCH_GZ:
			HashMap<String, Object> hm2 = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_data");
			TWDataInfo item2 = new TWDataInfo();
			item2.putAll(hm2);
			hm2.clear();
			twSaveData.put("superbfcid", item2.getString("bfcid"));

			tvGz.setText(item2.getString("faultname"));

			if(twSaveData.containsKey("faultid")){
				twSaveData.remove("faultid");
				if(twSaveData.containsKey("servicestepid")){
					twSaveData.remove("servicestepid");
				}
			}
			tvGzX.setText("");
			tvWX.setText("");

			item2.clear();
			break;
		// A new sub-fault drops any chosen service step.
		case OPEN_SEARCH_GZ_S:
			hm2 = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_data");
			item2 = new TWDataInfo();
			item2.putAll(hm2);
			hm2.clear();
			tvGzX.setText(item2.getString("faultname"));

			twSaveData.put("faultid", item2.getString("bfcid"));
			if(twSaveData.containsKey("servicestepid")){
				twSaveData.remove("servicestepid");
			}

			tvWX.setText("");

			item2.clear();
			break;
		case OPEN_SEARCH_WX:
			hm2 = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_data");
			item2 = new TWDataInfo();
			item2.putAll(hm2);
			hm2.clear();

			// The step id is stored under both step_id and servicestepid, and this result also
			// overrides servicetypeid.
			twSaveData.put("step_id", item2.getString("step_id"));
			twSaveData.put("servicestepid", item2.getString("step_id"));
			twSaveData.put("servicetypeid", item2.getString("service_type_id"));
			tv_type_s.setText(item2.getString("service_type_name"));
			tvWX.setText(item2.getString("step_name"));
			tv_s_amonut.setText(rmbStr + item2.getString("site_amount"));
			break;
		case OPEN_SEARCH_SP:
			HashMap<String, Object> hm3 = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_data");
			item2 = new TWDataInfo();
			item2.putAll(hm3);
			hm3.clear();
			tv_buyshop.setText(item2.getString("buyshopname"));

			// Both the shop name and its id are saved; the name may later be overwritten by
			// whatever the shop field holds at save time.
			twSaveData.put("buyshopname", item2.getString("buyshopname"));
			twSaveData.put("buyshopid", item2.getString("buyshopid"));
			item2.clear();

			break;
		// Area picker chain example: province result → city list (flag 2) → county list (flag 3) →
		// street list (flag 4). Each result saves its name and id.
		case SEARCH_PROV:
			TWDataInfo ti_p = new TWDataInfo();
			ti_p.putAll((Map)data.getSerializableExtra("cpc_str"));
			pmap.put("area_id", ti_p.getString("area_id"));
			pmap.put("area_name", ti_p.getString("area_name"));
			province = ti_p.getString("area_name");
			provinceID = ti_p.getString("area_id");
			//*** 查询市区列表 ***//
			inhs = new HashMap<String, Object>();
			inhs.put("area_id", provinceID);
			inhs.put("flag", 2);
			inhs.put("title", getResources().getString(R.string.select_city));
			Intent ci_in = new Intent(this,AreaSearchActivity.class);
			ci_in.putExtra("cpc_str", inhs);
			startActivityForResult(ci_in, SEARCH_CITY);
			break;
		case SEARCH_CITY:
			TWDataInfo ti_c = new TWDataInfo();
			ti_c.putAll((Map)data.getSerializableExtra("cpc_str"));
			cmap.put("area_id", ti_c.getString("area_id"));
			cmap.put("area_name", ti_c.getString("area_name"));
			city = ti_c.getString("area_name");
			cityID = ti_c.getString("area_id");
			//*** 查询市区列表 ***//
			inhs = new HashMap<String, Object>();
			inhs.put("area_id", cityID);
			inhs.put("flag", 3);
			inhs.put("title", getResources().getString(R.string.select_addr));
			ci_in = new Intent(this,AreaSearchActivity.class);
			ci_in.putExtra("cpc_str", inhs);
			startActivityForResult(ci_in, SEARCH_PCITY);
			break;
		case SEARCH_PCITY:
			TWDataInfo ti_a = new TWDataInfo();
			ti_a.putAll((Map)data.getSerializableExtra("cpc_str"));
			amap.put("area_id", ti_a.getString("area_id"));
			amap.put("area_name", ti_a.getString("area_name"));
			county = ti_a.getString("area_name");
			addrID = ti_a.getString("area_id");
			//*** 查询市区列表 ***//
			inhs = new HashMap<String, Object>();
			inhs.put("area_id", addrID);
			inhs.put("flag", 4);
			inhs.put("title", getResources().getString(R.string.select_street));
			ci_in = new Intent(this,AreaSearchActivity.class);
			ci_in.putExtra("cpc_str", inhs);
			startActivityForResult(ci_in, SEARCH_STREET);
			break;
		case SEARCH_STREET:
			TWDataInfo ti_s = new TWDataInfo();
			ti_s.putAll((Map)data.getSerializableExtra("cpc_str"));
			town = ti_s.getString("area_name");
			townID = ti_s.getString("area_id");
			// The street id overwrites addrID, so the saved areaId is the deepest level picked.
			addrID = ti_s.getString("area_id");
			smap.put("area_id", townID);
			smap.put("area_name", town);
			tv_city.setText(province + city + county + town);
			break;
		// Repair step chosen in WxcsActivity: stores stepid, shows its service type and step
		// names, and loads its template pictures into the rows.
		case 100:
			item2 = new TWDataInfo();
			hm3 = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_str");
			if(hm3 != null){
				item2.putAll(hm3);
				twSaveData.put("stepid", item2.getString("stepid"));
				stepid = hm3.get("stepid").toString();
				servicetypename = hm3.get("servicetypename").toString();
				tv_servicetype.setText(servicetypename);

				tv_wx.setText(hm3.get("stepname").toString());
				ArrayList<HashMap> picsHashMap = (ArrayList<HashMap>) hm3.get("pics");
				if(picsHashMap != null){
					ArrayList<TWDataInfo> mPicss = new ArrayList<>();
					for (int j = 0; j < picsHashMap.size(); j++) {
						TWDataInfo mPics = new TWDataInfo();
						mPics.putAll(picsHashMap.get(j));
						mPicss.add(j, mPics);
					}
					tadapter.setImageView(mPicss);
					tadapter.notifyDataSetChanged();
				}else{
                    tadapter.setImageView(new ArrayList<TWDataInfo>());
                    tadapter.notifyDataSetChanged();
				}
			}
			break;
			// Fault chosen in GzdmActivity; sets faultid both in twSaveData and in the field sent
			// as orderid.
			case 101:
				item2 = new TWDataInfo();
				hm3 = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_str");
				if(hm3 != null){
					item2.putAll(hm3);
					twSaveData.put("faultid", item2.getString("faultid"));
					faultid = hm3.get("faultid").toString();
					tv_gz.setText(hm3.get("faultname").toString());
				}
				break;
			case SIGNATURE:
				signature_path=data.getStringExtra("cpc_str");
				break;
			// Model edit result for the row named by flagStr's index prefix; the row's model
			// fields and itemid are updated.
			case XIU_GAI_XINGHAO:
				HashMap<String, Object> datas = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_data");
				item = new TWDataInfo();
				item.putAll(datas);
				datas.clear();

				String memo_Id = flagStr.split("_")[0];

				TWDataInfo xitem = (TWDataInfo) tadapter.getItem(Integer.parseInt(memo_Id));
				xitem.put("itemid", item.getString("itemid"));
				xitem.put("itemcode", item.getString("itemcode"));
				xitem.put("itemname", item.getString("itemname"));
				xitem.put("itemtype", item.getString("itemtype"));
				xitem.put("barcodetype", item.getString("barcodetype"));

				tadapter.setLineData(flagStr, item);
				mHandler.sendEmptyMessage(REFRESH_DATA);
				itemid = item.getString("itemid");
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String mTiaoMa;

	/**
	 * Message codes for mHandler; the row adapter and date picker that hold mHandler send these
	 * values.
	 */
	public static final int RETURN_DATATIME = 103;
	public static final int HINT_BT = 201;
	public static final int HINT_BT2 = 202;
	public static final int HINT_IMG = 205;
	public static final int HINT_IMG2 = 206;
	public static final int HINT_IMG3 = 207;
	public static final int HINT_IMG4 = 208;
	public static final int REFRESH_DATA = 209;
	public static final int DELECT_DATA = 210;
	public static final int XIU_GAI_XINGHAO = 211;
    public static final int BARCODE = 212;
	public static final int MU_BAN = 213;

	/**
	 * Handles UI requests from the adapter rows and the date picker. It is built when the activity
	 * is created, so it uses that thread's looper.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				tadapter.notifyDataSetChanged();
				break;
			// msg.obj is the row index as text; the row is removed and the list redrawn.
			case DELECT_DATA:
				flagStr = msg.obj.toString();
				tadapter.RemoveDatas(Integer.parseInt(flagStr));
				mHandler.sendEmptyMessage(REFRESH_DATA);
				break;
			// Scan requests from the rows: HINT_BT scans the in-barcode, HINT_BT2 the out-barcode. flagStr
			// remembers the row for the result.
			case HINT_BT:
				flagStr = (String) msg.obj;
				Intent intent = new Intent();
				intent.setClass(XcjdActivity.this, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				break;
			case HINT_BT2:
				flagStr = (String) msg.obj;
				Intent intent2 = new Intent();
				intent2.setClass(XcjdActivity.this, MipcaActivityCapture.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent2, SCANNIN_GREQUEST_CODE2);
				break;
			// Date picker result; its "redti2" value is both shown and kept for the save.
			case 8: // 购买日期选择结果
				TWDataInfo ti = (TWDataInfo)msg.obj;
				redti2 = ti.getString("redti2");
				tv_buytime.setText(ti.getString("redti2"));
				break;
			// Slot 1 of a row: flag 1 (local file) or 2 (uploaded) shows the image full size.
			// Otherwise the image menu opens to fill the slot. Messages HINT_IMG2–HINT_IMG4 do the same for
			// slots 2–4.
			case HINT_IMG:
				flagStr = (String) msg.obj;
				TWDataInfo item1 = tadapter.getLineData(flagStr);
				if (item1.containsKey("upload1")) {
					int is_big = item1.getInt("upload1");
					switch (is_big) {
					case 1:
						big_im.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								TWUtil.getFileUri(item1.getString(tadapter.getImgName().get(0))).toString(), big_im, options, null);
						break;
					case 2:
						big_im.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								TWUtil.getFileUri(item1.getString(tadapter.getImgName().get(0))).toString(), big_im, options, null);
						break;
					default:
						imgCount = 1;
						showImgMenu();
						break;
					}
				} else {
					imgCount = 1;
					showImgMenu();
				}
				break;
			case HINT_IMG2:
				flagStr = (String) msg.obj;
				item1 = tadapter.getLineData(flagStr);
				if (item1.containsKey("upload2")) {
					int is_big = item1.getInt("upload2");
					switch (is_big) {
					case 1:
						big_im.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								TWUtil.getFileUri(item1.getString(tadapter.getImgName().get(1))).toString(), big_im, options ,null);
						break;
					case 2:
						big_im.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								TWUtil.getFileUri(item1.getString(tadapter.getImgName().get(1))).toString(), big_im, options ,null);
						break;
					default:
						imgCount = 2;
						showImgMenu();
						break;
					}
				} else {
					imgCount = 2;
					showImgMenu();
				}
				break;
			case HINT_IMG3:
				flagStr = (String) msg.obj;
				item1 = tadapter.getLineData(flagStr);
				if (item1.containsKey("upload3")) {
					int is_big = item1.getInt("upload3");
					switch (is_big) {
					case 1:
						big_im.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								TWUtil.getFileUri(item1.getString(tadapter.getImgName().get(2))).toString(), big_im, options ,null);
						break;
					case 2:
						big_im.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								TWUtil.getFileUri(item1.getString(tadapter.getImgName().get(2))).toString(), big_im, options ,null);
						break;
					default:
						imgCount = 3;
						showImgMenu();
						break;
					}
				} else {
					imgCount = 3;
					showImgMenu();
				}
				break;
			case HINT_IMG4:
				flagStr = (String) msg.obj;
				item1 = tadapter.getLineData(flagStr);
				if (item1.containsKey("upload4")) {
					int is_big = item1.getInt("upload4");
					switch (is_big) {
					case 1:
						big_im.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								TWUtil.getFileUri(item1.getString(tadapter.getImgName().get(3))).toString(), big_im, options ,null);
						break;
					case 2:
						big_im.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								TWUtil.getFileUri(item1.getString(tadapter.getImgName().get(3))).toString(), big_im, options ,null);
						break;
					default:
						imgCount = 4;
						showImgMenu();
						break;
					}
				} else {
					imgCount = 4;
					showImgMenu();
				}
				break;
				// Opens the model editor for the row at the index before "_", first adding orderid
				// 0 and the current brandid to the row it sends.
				case XIU_GAI_XINGHAO:
					flagStr = msg.obj.toString();
					String[] str = flagStr.split("_");
					String memo_Id = str[0];
					TWDataInfo xitem = (TWDataInfo) tadapter.getItem(Integer.parseInt(memo_Id));
					Intent intentx = new Intent(XcjdActivity.this,XiuGaiXingHaoActivity.class);
					xitem.put("orderid",0);
					xitem.put("brandid",brandid);
					intentx.putExtra("cpc_data", xitem);
					startActivityForResult(intentx, XIU_GAI_XINGHAO);
					break;
				// A typed barcode: the bundle's "flagStr" names the row, and the PRODUCT_TYPE
				// lookup then fills it.
				case BARCODE:
					mTiaoMa = (String) msg.obj;
					flagStr = (String) msg.getData().get("flagStr");
					TWDataThread.defaultDataThread().runProcess(
							XcjdActivity.this, PRODUCT_TYPE);
					break;
				case MU_BAN:
					String path1 = (String) msg.obj;
					if(path1.contains("http://")){
						big_im.setVisibility(View.VISIBLE);
						imageLoader.displayImage(path1, big_im, options, null);
					}
					break;
			}
		}
	};

	/**
	 * Shared by all instances through static state; returns true when a call comes within 1000 ms
	 * of the previous call. Each call resets the timer, so with taps at 0, 600 and 1700 ms (after
	 * an earlier idle period) the results are false, true and false.
	 */
	public static class NoFastClickUtils{
		private static long lastClickTime;
		private static int spaceTime = 1000;
		public static boolean isFastClick() {
			long currentTime = System.currentTimeMillis();
			boolean isAllowClick;
			if (currentTime - lastClickTime > spaceTime) {
				isAllowClick = false;
			} else {
				isAllowClick = true;
			}
			lastClickTime = currentTime;
			return isAllowClick;
		}
	}
    private final int CLEAR_DATA = 5004;
	private DialogClearSubjectAdapter dialogClearSubjectAdapter;
	/**
	 * Batch type id chosen in the batch dialog; save refuses while it is empty.
	 */
	private String batchtype;
	private CustomDialog clearSubjectDialog;

	/**
	 * Builds a new bottom dialog on every call over the cached batch list; choosing an item sets
	 * batchtype and its name, then closes the dialog.
	 */
	void showClearSubjectDialog() {
		clearSubjectDialog = new CustomDialog(this, R.layout.dialog_clear_subject, new int[]{R.id.pop_listview,R.id.view_pop,R.id.iv_del}, 0,true, true, Gravity.BOTTOM);
		clearSubjectDialog.show();
		List<View> v = clearSubjectDialog.getViews();
		ListView listView = (ListView) v.get(0);
		listView.setAdapter(dialogClearSubjectAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TWDataInfo item = (TWDataInfo) dialogClearSubjectAdapter.getItem(position);
				batchtype = item.getString("batchtypeid");
				tv_clear_subject.setText(item.getString("batchtypename"));
				clearSubjectDialog.dismiss();
			}
		});

	}

	  /**
	   * Completion dialog that cannot be cancelled. "Yes" sets finishflag 1 and shows the
	   * signature area; "no" sets 0 and hides it. The close icon only dismisses, then reapplies
	   * the visibility for the current flag.
	   */
	  void showWgDialog() {
      wgDialog = new CustomDialog(this, R.layout.dialog_wg, new int[]{R.id.tv_yes,R.id.tv_not,R.id.iv_disappear}, 0,false, false, Gravity.BOTTOM);
      wgDialog.show();
      wgDialog.setCancelable(false);
        List<View> v = wgDialog.getViews();
        TextView yes = (TextView) v.get(0);
        TextView not = (TextView) v.get(1);


      wgDialog.setOnDialogItemClickListener(new CustomDialog.OnCustomDialogItemClickListener() {
          @Override
          public void OnCustomDialogItemClick(CustomDialog dialog, View view) {

			  int i = view.getId();
			  wgDialog.dismiss();
			  if(i == R.id.tv_yes){
				  finishflag = 1;
				  tv_wg.setText(yes.getText().toString());
			  } else if(i == R.id.tv_not){
				  finishflag = 0;
				  tv_wg.setText(not.getText().toString());
			  }
			  if(finishflag==1){
				  ll_signature.setVisibility(View.VISIBLE);
			  }else {
				  ll_signature.setVisibility(View.GONE);
			  }
          }
      });
  }

	/**
	 * Back first closes a full-size image if one is open; otherwise it finishes with no result
	 * set, unlike callBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(big_im.getVisibility() == View.VISIBLE){
				big_im.setVisibility(View.GONE);
			}else {
				this.finish();
			}
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
