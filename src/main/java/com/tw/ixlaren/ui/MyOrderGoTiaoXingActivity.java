/*
 * Runs an order-completion screen: it shows the order header, a list of barcode rows with up to
 * four pictures each, fault, repair-step and purchase fields, and a remote-distance charge, then
 * checks the form and posts it. Data enters from the launching intent's "cpc_data" map, is filled
 * in by an INIT_DATA request run through TWDataThread, and later edits arrive as mHandler messages
 * and onActivityResult results, collected in twSaveData and the adapter rows. On submit, each
 * pending local picture is uploaded one at a time via UPLOADIMG1-4, with the returned URL written
 * back into its row. Only when the adapter reports no row left to upload does SAVA_FINISH post the
 * form. The fields flagStr, imgCount and biz.Obj carry the chosen row, picture slot and file name
 * from the action that opens a scanner, camera or gallery to the matching result branch, so they
 * must be set before each launch.
 */
package com.tw.ixlaren.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.DateUI1;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.adapter.TiaoXingMaAdapter;
import com.tw.ixlaren.qr_codescan.MipcaActivityCapture;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements TWDataThread.IDataProcess: doProcessing makes the service call for each flag and
 * stores the reply in params.Obj or params.Data, while didProcessBegin and didProcessFinish show
 * the progress dialog and apply the reply to the views.
 */
public class MyOrderGoTiaoXingActivity extends BaseActivity implements
        TWDataThread.IDataProcess {

    /**
     * Message codes for mHandler: HINT_BT and HINT_BT2 open the scanner for the row key in
     * msg.obj, filling its "inbarcode" or "outbarcode" respectively; HINT_IMG to HINT_IMG4 act on
     * picture slots 1 to 4 of that row.
     */
    public static final int HINT_BT = 201;
    public static final int HINT_BT2 = 202;
    public static final int HINT_IMG = 205;
    public static final int HINT_IMG2 = 206;
    public static final int HINT_IMG3 = 207;
    public static final int HINT_IMG4 = 208;
    /**
     * REFRESH_DATA only redraws the list; it is posted after every change to rows or form fields
     * so the list shows the new values.
     */
    public static final int REFRESH_DATA = 209;
    /**
     * Used twice: as an mHandler code whose msg.obj is the adapter position of the row to edit,
     * and as the request code for the model-change result handled in onActivityResult.
     */
    public static final int XIUGAI_JIXING = 210;

    ListView tiaomalist;// 条形码列表
    TiaoXingMaAdapter tadapter;// 数据源
    int idx;
    String fileName;
    ImageView big_im;
    LinearLayout list_ly;
    Button finish;// 提交按钮
    TWDataInfo info;
    /**
     * Form values kept outside the rows (parent fault, sub-fault, repair step, service type, buy
     * shop, buy time, completion password, note). They are merged after the adapter's data at
     * submit, so a same-named key here wins.
     */
    TWDataInfo twSaveData;// 提交的数据
    /**
     * Adapter position saved by the XIUGAI_JIXING message so the returned model fields are written
     * back to the same row.
     */
    int Xposition;

    EditText et_finishnote;
    EditText et_remote;
    ImageView iv_back;// 返回
    TextView tv_other, tv_r_amonut, tv_s_amonut, tv_type_s;
    EditText finish_password_et;
    LinearLayout tv_buytime_ly,tv_buyshop_ly, layout_wx, layout_gz, layout_gz_s;
    LinearLayout finish_password_ly;

    DateUI1 du;// 日期控件
    TextView tvBillCode, tvRportTime, tvReceveTime;
    TextView tvClas, tvType, tvName, tvMobile, tvAddr;
    TextView tv_buytime, tvGz, tvGzX;
    TextView tvWX;
    EditText tv_buyshop;
    TWBiz biz;
    String userid;
    DisplayImageOptions options;
    PopupWindow popImg; // 弹出选择层
    /**
     * Picture slot 1-4 chosen by the last HINT_IMG* message. It selects which key pair
     * (installpic/upload1, spotpic/upload2, buypic/upload3, codepic/upload4) a camera or gallery
     * result fills; it stays 0 until the first image message, and a 0 makes those results add
     * nothing.
     */
    int imgCount = 0;
    /**
     * Folder for compressed copies; the copy keeps the original's file name and its path is what
     * gets stored in the row and uploaded.
     */
    String zipImgPath;
    /**
     * Folder where camera shots and gallery copies are first written.
     */
    String imagePath;
    /**
     * Re-entry guard for the submit button. It is set on press and cleared on every validation
     * failure, upload failure or failed post, so only one submission runs at a time.
     */
    boolean isRead;// 是否提交
    /**
     * Set only after a successful post; from then on onClick ignores every click.
     */
    boolean isSuccess;// 是否提交成功
    /**
     * True unless the service type name contains the installation-type string. It controls whether
     * the fault/repair section is shown, filled from INIT_DATA and required to have a step.
     */
    boolean isWX;// 是否维修单
    /**
     * Purchase date text, set by the date picker message (case 8) or INIT_DATA's "buydate"; an
     * empty value counts as not chosen.
     */
    String redti2 = ""; // 购买时间
    String orderID;// 订单ID
    String tim = ""; // 返回的时间
    /**
     * Copied from the intent's "flage" value and stamped on every row; at submit, "true" sends
     * flag "2" and anything else sends "3".
     */
    String flag2 = "";
    String partstype = "";
    /**
     * Taken from the intent; a value of 2 lets a repair order be submitted without a repair step.
     */
    int inorout;

    /**
     * Full address from the first location fix, sent as "ontimelocation"; it stays null when no
     * fix has arrived or location was refused.
     */
    String addr;
    /**
     * Province, city and county start from the order's user address in the intent, are overwritten
     * by the location fix, and are passed to the shop picker.
     */
    String province;// 省
    String city;// 市
    String county;// 区
    String Street;// 街道
    /**
     * Key of the row that last asked for a scan or a picture; onActivityResult uses it to write
     * the result into that row.
     */
    String flagStr;
    /**
     * From the intent: 1 shows the parts entry (tv_other), any other value hides it.
     */
    int partflag;// 配件按钮开关
    /**
     * From the INIT_DATA reply, 0 when the key is absent, and handed to the adapter.
     */
    int appupdateitem;
    String rmbStr;// 人民币符号

    /**
     * Request codes for startActivityForResult; the two scanner codes share one scanner and differ
     * only in which row key receives the result.
     */
    private final int SCANNIN_GREQUEST_CODE = 1;// 扫描
    private final int SCANNIN_GREQUEST_CODE2 = 2;// 扫描
    private final int INIT_DATA = 301;// 初始化数据
    private final int SAVA_FINISH = 300;// 提交完工
    private final int OUT_CAPTURE = 3006;
    /**
     * Flags for uploading picture slots 1 to 4; each finish handler stores the returned URL in the
     * slot's key and marks the slot "2".
     */
    private final int UPLOADIMG1 = 3012;// 上傳4張圖片
    private final int UPLOADIMG2 = 3013;
    private final int UPLOADIMG3 = 3014;
    private final int UPLOADIMG4 = 3015;
    private final int OUT_PHOTO = 3016;
    /**
     * Request codes for the pickers whose results fill twSaveData: parent fault, sub-fault, repair
     * step and purchase shop.
     */
    private final int OPEN_SEARCH_GZ = 3017;// 打开查找故障
    private final int OPEN_SEARCH_GZ_S = 3018;// 打开查找显示故障
    private final int OPEN_SEARCH_WX = 3019;// 打开查找维修方案
    private final int OPEN_SEARCH_SP = 3020;// 打开查找明细 购买商品
    LocationClient mLocClient;
    /**
     * Single listener object, so the same instance can be unregistered in onDestroy.
     */
    MyLocationListener locLister = new MyLocationListener();
    private BDLocation mBDLocation;
    private RxPermissions rxPermissions;
    /**
     * From INIT_DATA; 1 shows the purchase time and purchase shop rows, any other value hides
     * them.
     */
    int  companyappbuyinfoflag;

    /**
     * Parsed as BigDecimal in setAmt; initData replaces an empty string with "0" so parsing does
     * not fail.
     */
    String   companylongbase;//远程基础
    String   companylongfee;//远程费用
    int   companyallowapplyparts;

    /**
     * Builds the views, wires listeners and loads order data before asking for location
     * permission, so the order screen does not wait on the permission answer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature must be requested before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window to keep the focused field visible instead of resizing the
        // list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.myorder_go_tiaoxingma_listview);
        // One option set serves both the adapter's thumbnails and the full-size viewer; image_add
        // is shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_add) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_add).showImageOnFail(R.drawable.image_add) // 设置图片加载失败时显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 设置图片下载的参数
                .displayer(new SimpleBitmapDisplayer()).build();
        // Order matters: initView creates the views and the adapter that initListener and initData
        // use, and initData reads the intent and starts the INIT_DATA request.
        initView();
        initListener();
        initData();

        //权限
        rxPermissions = new RxPermissions(this);
        // Location starts only after coarse location is granted; on refusal a toast appears,
        // mLocClient stays null and addr stays null.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean){
                    initLocal();
                }else {
                    //拒绝权限
                    RxToast.error("请允许权限");
                }
            }
        });
    }

    /**
     * Sets up the location client for high accuracy, bd09ll coordinates and address text,
     * requesting every 1000 ms. The listener stops the client after the first non-null fix, so in
     * practice one address is taken.
     */
    private void initLocal() {
        // 定位服务
        mLocClient = new LocationClient(getApplicationContext());
        // 注册定位监听
        mLocClient.registerLocationListener(locLister);
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 返回的定位结果是百度经纬度，默认值gcj02
        option.setCoorType("bd09ll");
        // 返回的定位结果包含地址信息
        option.setIsNeedAddress(true);
        // 设置发起定位请求的间隔时间为1秒
        int span = 1000;
        option.setScanSpan(span);
        // 设置定位参数
        mLocClient.setLocOption(option);
        // 启动定位服务
        mLocClient.start();
        mBDLocation = new BDLocation();

    }

    /**
     * Unregisters and stops the location client only if it was created, since it is null when
     * permission was refused.
     */
    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(locLister);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Inflates the order header and the footer into the ListView, binds the adapter and prepares
     * the date picker; it must run before initListener and initData, which use these fields.
     */
    public void initView() {
        setTitle(R.string.myorder_go);
        showTitleBar(true);
        context = this;
        big_im = (ImageView) findViewById(R.id.big_im);
        // 订单头
        LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and attached with addHeaderView, so it scrolls
        // with the barcode rows.
        View head = flater.inflate(R.layout.activity_item_gotiaoxingma, null);
        this.tvBillCode = (TextView) head.findViewById(R.id.tv_billcode);
        this.tvRportTime = (TextView) head.findViewById(R.id.tv_reporttime);
        this.tvReceveTime = (TextView) head.findViewById(R.id.tv_recevetime);
        this.tvClas = (TextView) head.findViewById(R.id.tv_clas);
        this.tvType = (TextView) head.findViewById(R.id.tv_type);
        this.tvName = (TextView) head.findViewById(R.id.tv_sname);
        this.tvMobile = (TextView) head.findViewById(R.id.tv_smobile);
        this.tvAddr = (TextView) head.findViewById(R.id.tv_saddr);
        this.tvGz = (TextView) head.findViewById(R.id.tv_gz);
        this.tvGzX = (TextView) head.findViewById(R.id.tv_gz_s);
        this.tvWX = (TextView) head.findViewById(R.id.tv_wx);
        this.tv_type_s = (TextView) head.findViewById(R.id.tv_type_s);// 费用类型
        this.tv_s_amonut = (TextView) head.findViewById(R.id.tv_s_amonut);// 上门费用
        this.tv_r_amonut = (TextView) head.findViewById(R.id.tv_r_amonut);// 远程费用

        this.tv_buytime = (TextView) head.findViewById(R.id.tv_buytime);// 购买时间
        this.tv_other = (TextView) findViewById(R.id.tv_other);// 现场配件
        this.iv_back = (ImageView) findViewById(R.id.iv_back);// 返回

        this.tv_buyshop = (EditText) head.findViewById(R.id.tv_buyshop);// 购买商籍

        finish_password_et = (EditText) head.findViewById(R.id. finish_password_et);//完工密码
        this. et_remote = (EditText) head.findViewById(R.id.et_remote);//远程金额
        this.et_finishnote = (EditText) head.findViewById(R.id.et_finishnote);//完工备注
        this.finish = (Button) head.findViewById(R.id.myorder_tiaoxingma_finishbt);// 已领件完工
        this.layout_wx = (LinearLayout) head.findViewById(R.id.layout_wx);
        this.layout_gz = (LinearLayout) head.findViewById(R.id.layout_gz);
        this.layout_gz_s = (LinearLayout) head.findViewById(R.id.layout_gz_s);
        list_ly = (LinearLayout) findViewById(R.id.list_ly);

        finish_password_ly = (LinearLayout) head.findViewById(R.id.finish_password_ly);//完工密码
        this.tv_buytime_ly = (LinearLayout) head.findViewById(R.id.tv_buytime_ly);//购买时间
        this.tv_buyshop_ly = (LinearLayout)head.findViewById(R.id.tv_buyshop_ly);//购买商籍

        // 数据列表
        tiaomalist = (ListView) findViewById(R.id.myorder_yanzhengma_list);

        // 脚holder
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View foot = inflater1.inflate(R.layout.activity_item_gotiaoxingma2, null);

        this.finish = (Button) foot.findViewById(R.id.myorder_tiaoxingma_finishbt);// 已领件完工

        // Header and footer are added before setAdapter, which older platform versions require.
        tiaomalist.addHeaderView(head);
        tiaomalist.addFooterView(foot);

        // 初始化数据
        tadapter = new TiaoXingMaAdapter(this, ImageLoader.getInstance(),
                options, mHandler);
        tiaomalist.setAdapter(tadapter);

        // The date picker allows the current calendar year through the next one and reports the
        // chosen date to mHandler as message 8.
        Calendar cd = Calendar.getInstance();
        du = new DateUI1();
        du.setBegYear(cd.get(Calendar.YEAR));
        du.setEndYear(cd.get(Calendar.YEAR) + 1);
        du.setmHandler(mHandler);

        // The parts entry label is set here; whether it shows is decided by partflag in initData.
        this.tv_other.setText(R.string.shenqingpeijian);

    }

    /**
     * Copies the intent's order map into local fields and header texts, decides installation
     * versus repair mode, seeds placeholder amounts and starts the INIT_DATA request whose reply
     * completes the screen.
     */
    private void initData() {
        twSaveData = new TWDataInfo();
        String te1 = "";
        String te2 = "";
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hm = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("cpc_data");
        TWDataInfo item = new TWDataInfo();
        item.putAll(hm);
        hm.clear();

        if (item.containsKey("partstype")) {
            this.partstype = item.getString("partstype");
        }

        this.partflag = item.getInt("partflag");// 1：打开配件按钮，0：关闭配件按钮
        if (this.partflag == 1){
            this.tv_other.setVisibility(View.VISIBLE);
        }else{
            this.tv_other.setVisibility(View.GONE);
        }

        companyallowapplyparts=item.getInt("companyallowapplyparts");

        String servcie_type_name = item.getString("basservicetype");
        // hasparts is passed straight to the adapter; the shown code does not read it again.
        int hasparts=  item.getInt("hasparts");

        int service_type_id=  item.getInt("service_type_id");
        tadapter.setHasparts(hasparts);

        this.inorout = item.getInt("inorout");

        // nvlString guards the configured user id, so userid is not null.
        userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
        tvBillCode.setText(getString(R.string.bill_code).replace("{0}",
                item.getString("orderno")));

        // issuedate and takedate are epoch-millisecond strings; if parsing fails Str2Data returns
        // null and the header shows the template with null in it.
        if (item.getString("issuedate") != null) {
            te1 = Str2Data(item.getString("issuedate"));
        }
        if (item.getString("takedate") != null) {
            te2 = Str2Data(item.getString("takedate"));
        }

        province = item.getString("userprovince");
        city = item.getString("usercity");
        county =item.getString("user_county");

        this.tvRportTime.setText(getString(R.string.bill_report_time).replace(
                "{0}", te1));
        this.tvReceveTime.setText(getString(R.string.bill_receve_time).replace(
                "{0}", te2));
        this.tvClas.setText(getString(R.string.bill_service_clas).replace("{0}",
                item.getString("item_cat_name"))
                + "["
                + item.getString("brandname")
                + "]");
        this.tvType.setText(getString(R.string.bill_service_type).replace(
                "{0}", servcie_type_name));
        this.tvName.setText(getString(R.string.bill_senor_name).replace("{0}",
                item.getString("username")));
        this.tvMobile.setText(getString(R.string.bill_senor_mobile).replace(
                "{0}", item.getString("usermobile")));
        // Province, city, county and street address are joined with no separator between them.
        this.tvAddr.setText(getString(R.string.bill_senor_addr).replace(
                "{0}",
                province+city+county

                        + item.getString("useraddress")));

        this.orderID = item.getString("id");
        this.flag2 = item.getString("flage");
        imagePath = TWService.getInstance().getConfig().getImagePath();
        zipImgPath = TWService.getInstance().getConfig().getZipImagePath();
        // biz first holds the order-detail request, whose Method doProcessing uses for INIT_DATA;
        // submit later swaps it for the finish request.
        this.biz = TWDict.tiaoXingMaOrderlist();
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);

        isWX = true;
         rmbStr =   getString(R.string.rmb);

        // With Is_Site 1 the visit fee starts at the currency sign plus 0; otherwise it shows a
        // dash, and INIT_DATA or the repair-step picker later apply the same rule.
        if (TWService.getInstance().getConfig().Is_Site ==1){
            tv_s_amonut.setText(rmbStr+"0");
        }else{
            tv_s_amonut.setText(rmbStr+"-");
        }
        tv_r_amonut.setText(rmbStr+"0");
        tv_type_s.setText(item.getString("basservicetype"));

        String billType =   getString(R.string.anzhuangtype);
        // An installation order hides the fault and repair-step rows, turns off the step check at
        // submit, and sends its service type id from the intent.
        if (servcie_type_name.contains(billType)){
            isWX = false;
            layout_gz.setVisibility(View.GONE);
            layout_gz_s.setVisibility(View.GONE);
            layout_wx.setVisibility(View.GONE);
            twSaveData.put("servicetypeid",  String.valueOf(service_type_id));
        }
        tadapter.setISwx(isWX);

         // An empty base distance or fee becomes "0" so BigDecimal parsing in setAmt succeeds.
         companylongbase = item.getString("companylongbase");//远程基础
        if (companylongbase.length() == 0){
            companylongbase = "0";
        }

         companylongfee = item.getString("companylongfee");//远程
        if (companylongfee.length() == 0){
            companylongfee = "0";
        }

        item.clear();
        this.isRead = false;
        this.isSuccess = false;

        // Redraws the list once the adapter flags are set; rows themselves arrive with INIT_DATA.
        mHandler.sendEmptyMessage(REFRESH_DATA);
    }

    /**
     * Parses a millisecond count and formats it as yyyy-MM-dd HH:mm:ss in the device time zone;
     * for example "86400000" gives "1970-01-02 00:00:00" on a UTC device. Any parse failure
     * returns null.
     */
    public String Str2Data(String stm) {
        String s = null;
        try {
            Long t = Long.parseLong(stm);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = new Date(t);
            s = format.format(d1);
        } catch (Exception e) {
        }
        return s;
    }


    /**
     * Computes the remote charge as (distance - companylongbase) × companylongfee, rounded to 2
     * places. For example, distance 15, base 10 and fee 2 give 10.00; a distance at or below the
     * base, or a fee at or below 0, gives "0".
     */
    void   setAmt(String s){

        //数据转化、运算要用BigDecimal

        if (new BigDecimal(s).compareTo(new BigDecimal("0"))<= 0) {
            tv_r_amonut.setText("0");
        }else if (new BigDecimal(s).compareTo(new BigDecimal(companylongbase))<= 0) {
            tv_r_amonut.setText("0");
            return;
        }else if (new BigDecimal(companylongfee).compareTo(new BigDecimal("0"))<= 0) {
            tv_r_amonut.setText("0");
            return;
        }
        else{

            // ROUND_HALF_DOWN rounds a final 5 toward zero: distance 12.345 with base 10 and fee 1
            // gives 2.345, shown as 2.34.
            tv_r_amonut.setText(new BigDecimal(s).subtract(new BigDecimal(companylongbase)).multiply(new BigDecimal(companylongfee)).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
        }
    }


    /**
     * Recomputes the remote charge whenever the distance field changes, including when INIT_DATA
     * sets the field by code.
     */
    TextWatcher textWatcher=new TextWatcher() {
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
            String str= s.toString();
            // An emptied field counts as distance 0, so the charge returns to "0" instead of
            // failing to parse.
            if(str==null||str.length()==0){
                str="0";
            }
            setAmt(  str);
        }
    };

    /**
     * tv_buyshop is not wired here; it gets the click listener only in the INIT_DATA reply, and
     * only for ComPanyId 18313 with purchase info shown.
     */
    public void initListener() {

        et_remote.addTextChangedListener(textWatcher);

        // 现场配件
        tv_other.setOnClickListener(onclick);
        // 已领件完工
        finish.setOnClickListener(onclick);
        layout_gz.setOnClickListener(onclick);
        layout_gz_s.setOnClickListener(onclick);
        layout_wx.setOnClickListener(onclick);
        tv_buytime.setOnClickListener(onclick);
        iv_back.setOnClickListener(onclick);
        big_im.setOnClickListener(onclick);
    }

    /**
     * The back key goes through back(); super.onKeyDown is not called and every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    @SuppressLint("ResourceAsColor")
    View.OnClickListener onclick = new View.OnClickListener() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            // After a successful post the screen ignores every click until back() leaves it.
            if (isSuccess) {
                return;
            }

            // Tapping the full-size image closes it and shows the list again.
            if (v.getId() == R.id.big_im) {// 关闭大图
                big_im.setVisibility(View.GONE);
                list_ly.setVisibility(View.VISIBLE);

            } else if (v.getId() == R.id.tv_buyshop) {// 购买商家列表
                Intent intent = new Intent(MyOrderGoTiaoXingActivity.this,
                        ShopActivity.class);
                TWDataInfo info = new TWDataInfo();

                info.put("province",province);
                info.put("city",city);
                info.put("county",county);
                intent.putExtra("cpc_data", info);
                startActivityForResult(intent, OPEN_SEARCH_SP);
            } else if (v.getId() == R.id.tv_buytime) {// 选择时间
                du.show(MyOrderGoTiaoXingActivity.this);
            } else if (v.getId() == R.id.iv_back) {// 返回
                back();
            }else if (v.getId() ==R.id. tv_other) {// 打开现场配件列表
                Intent intent = new Intent(MyOrderGoTiaoXingActivity.this, PeiJianActivity.class);
                TWDataInfo item = new TWDataInfo();
                item.put("orderid", orderID);
                item.put("partstype", partstype);
                intent.putExtra("cpc_data", item);
                startActivityForResult(intent, 10068);

            } else if (v.getId() == R.id.layout_gz) {// 打开查找故障
                Intent intent = new Intent(MyOrderGoTiaoXingActivity.this,
                        GZSearchActivity.class);
                TWDataInfo info = new TWDataInfo();
                info.put("orderid", orderID);
                intent.putExtra("cpc_data", info);
                startActivityForResult(intent, OPEN_SEARCH_GZ);
            } else if (v.getId() == R.id.layout_gz_s) {// 打开查找故障 显示
                // A sub-fault can only be chosen after a parent fault, because the picker is
                // filtered by superbfcid; without one a toast appears instead.
                if (twSaveData.getString("superbfcid").length() == 0) {
                    Toast.makeText(MyOrderGoTiaoXingActivity.this,
                            R.string.bill_txt, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MyOrderGoTiaoXingActivity.this, GZSearchActivity.class);
                    TWDataInfo info = new TWDataInfo();
                    info.put("orderid", orderID);
                    info.put("superid", twSaveData.getString("superbfcid"));
                    intent.putExtra("cpc_data", info);
                    startActivityForResult(intent, OPEN_SEARCH_GZ_S);
                }
            } else if (v.getId() == R.id.layout_wx) {// 打开查找维修方案
                Intent intent = new Intent(MyOrderGoTiaoXingActivity.this,
                        WXSearchActivity.class);
                TWDataInfo info = new TWDataInfo();
                info.put("orderid", orderID);
                intent.putExtra("cpc_data", info);
                startActivityForResult(intent, OPEN_SEARCH_WX);
            } else if (v.getId() == R.id.myorder_tiaoxingma_finishbt) {// 提交
                // Submit runs checks in this order: adapter rows, completion password, purchase
                // time, purchase shop, repair step. Each failure shows a toast, clears isRead and
                // re-enables the button before returning.
                if (isRead == true)
                    return;
                isRead = true;
                MyOrderGoTiaoXingActivity.this.finish.setEnabled(false);

                // checkSubMitData decides row validity in the adapter; on false this branch only
                // restores the button.
                if (tadapter.checkSubMitData() == false) {
                    isRead = false;
                    MyOrderGoTiaoXingActivity.this.finish.setEnabled(true);

                } else {
                    String str;
                    // The password is required only when INIT_DATA showed its row because the
                    // reply held "finishcode"; it is sent as "comfirmcode".
                    if (finish_password_ly.getVisibility() == View.VISIBLE) {
                        str = TWUtil.nvlString(finish_password_et.getText()
                                .toString().trim());
                        if (str.equals("")) {
                            Toast.makeText(
                                    MyOrderGoTiaoXingActivity.this,
                                    R.string.finish_password1,
                                    Toast.LENGTH_SHORT).show();
                            isRead = false;
                            MyOrderGoTiaoXingActivity.this.finish.setEnabled(true);
                            return;
                        }
                        twSaveData.put("comfirmcode", str);
                    }

                    // When the purchase time row is shown, a date must have been chosen, and
                    // redti2 is then stored.
                    if (tv_buytime_ly.getVisibility() == View.VISIBLE) {
                        if (redti2.equals("")) {
                            Toast.makeText(MyOrderGoTiaoXingActivity.this,
                                    R.string.bill_txt8, Toast.LENGTH_SHORT)
                                    .show();
                            isRead = false;
                            MyOrderGoTiaoXingActivity.this.finish.setEnabled(true);
                            return;
                        }
                        twSaveData.put("buytime", redti2);
                    }
                    // buytime is then taken from the text field in every case; redti2 and that
                    // text are set together by the picker and by INIT_DATA, so they match.
                    twSaveData.put("buytime", tv_buytime.getText().toString().trim());

                    twSaveData.put("buyshopname", tv_buyshop.getText().toString().trim());
                    // Both checks apply only to ComPanyId 18313: the first catches a shop never
                    // chosen, the second a shop id that came back empty.
                    if (tv_buyshop_ly.getVisibility() == View.VISIBLE) {

                        if (!twSaveData.containsKey("buyshop")&&Integer.parseInt(TWService.getInstance().getConfig().ComPanyId)==18313 ) {
                            Toast.makeText(MyOrderGoTiaoXingActivity.this,
                                    R.string.bill_txt9, Toast.LENGTH_SHORT).show();
                            isRead = false;
                            MyOrderGoTiaoXingActivity.this.finish.setEnabled(true);
                            return;
                        }

                        if (twSaveData.getString("buyshop").length() == 0&&Integer.parseInt(TWService.getInstance().getConfig().ComPanyId)==18313  ) {
                            Toast.makeText(MyOrderGoTiaoXingActivity.this,
                                    R.string.bill_txt9, Toast.LENGTH_SHORT).show();
                            isRead = false;
                            MyOrderGoTiaoXingActivity.this.finish.setEnabled(true);
                            return;
                        }

                    }



                    // Repair orders, except when inorout is 2, need a repair step; the key may be
                    // missing or empty, so both are checked.
                    if (isWX && inorout != 2) {// 是否显示维修方案
                        if (!twSaveData.containsKey("stepid")) {
                            Toast.makeText(MyOrderGoTiaoXingActivity.this,
                                    R.string.bill_txt2, Toast.LENGTH_SHORT)
                                    .show();
                            isRead = false;
                            MyOrderGoTiaoXingActivity.this.finish.setEnabled(true);
                            return;
                        }

                        if (twSaveData.getString("stepid").equals("")) {
                            Toast.makeText(MyOrderGoTiaoXingActivity.this,
                                    R.string.bill_txt2, Toast.LENGTH_SHORT)
                                    .show();
                            isRead = false;
                            MyOrderGoTiaoXingActivity.this.finish.setEnabled(true);
                            return;
                        }
                    }

                     str = TWUtil.nvlString(et_finishnote.getText().toString().trim());
                    twSaveData.put("finishnote", str);

                    // InitImgDatas runs before getUpLoadImag reads the first row with a picture to
                    // upload; biz switches to the finish request so SAVA_FINISH uses its Method.
                    tadapter.InitImgDatas();
                    biz = TWDict.finishOrderlist();

                    TWDataInfo item = tadapter.getUpLoadImag();
                    subMitData(item);
                }

            } else if (v.getId() == R.id.BU_CAP) {// 照相
                // The generated name is kept in biz.Obj so the OUT_CAPTURE result can find the
                // photo under imagePath and name the compressed copy.
                biz.Obj = TWUtil.gainGlobalFileName("jpg");
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        TWUtil.getFileUri(imagePath + biz.Obj));
                startActivityForResult(intent, OUT_CAPTURE);

            } else if (v.getId() == R.id.BU_PO) {// 相册
                // The gallery pick returns a content URI that OUT_PHOTO copies into imagePath
                // before compressing.
                Intent intent = new Intent();
                /* 开启Pictures画面Type设定为image */
                intent.setAction(Intent.ACTION_GET_CONTENT);
                /* 取得相片后返回本画面 */
                intent.setType("image/*");
                startActivityForResult(intent, OUT_PHOTO);
            } else if (v.getId() == R.id.BU_CANCEL) {// 取消
                dimissMenu();
            }

        }

    };

    /**
     * Receives row actions from the adapter and the date picker on the main thread. Scan and image
     * messages first store the row key in flagStr, which the later activity result depends on.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HINT_BT:// 打开扫描
                    flagStr = (String) msg.obj;
                    Intent intent = new Intent();
                    intent.setClass(MyOrderGoTiaoXingActivity.this,
                            MipcaActivityCapture.class);
                    // Both scanner launches use the same activity; only the request code tells the
                    // result which barcode key to fill.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                    break;
                case HINT_BT2:// 打开扫描
                    flagStr = (String) msg.obj;
                    Intent intent1 = new Intent();
                    intent1.setClass(MyOrderGoTiaoXingActivity.this,
                            MipcaActivityCapture.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent1, SCANNIN_GREQUEST_CODE2);
                    break;
                case REFRESH_DATA:// 刷新数据
                    tadapter.notifyDataSetChanged();
                    break;
                // Upload flag meaning: absent or any value but 1 or 2 opens the picture menu for
                // slot 1; 1 is a local compressed file not yet uploaded; 2 is uploaded. Slots 2-4
                // below follow the same rule with their own keys.
                case HINT_IMG:// 上传图片
                    flagStr = (String) msg.obj;
                    TWDataInfo info = tadapter.getLineData(flagStr);
                    if (!info.containsKey("upload1")) {
                        imgCount = 1;
                        showImgMenu();
                    } else {
                        int is_big = info.getInt("upload1");
                        switch (is_big) {
                            case 1:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                imageLoader.displayImage(TWUtil.getFileUri(
                                        info.getString("installpic")).toString(),
                                        big_im, options, null);
                                break;
                            // After upload the stored value can be a URL or, for data loaded from
                            // elsewhere, a local path; a value without "http" is turned into a
                            // file URI first.
                            case 2:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                if (info.containsKey("installpic")) {
                                    String installpic = info.getString("installpic");
                                    if (!installpic.contains("http")) {
                                        imageLoader.displayImage(TWUtil.getFileUri(
                                                installpic).toString(), big_im, options,
                                                null);
                                    } else {
                                        imageLoader.displayImage(
                                                info.getString("installpic"), big_im, options,
                                                null);
                                    }
                                }
                                break;
                            default:
                                imgCount = 1;
                                showImgMenu();
                                break;
                        }
                    }

                    break;
                case HINT_IMG2:// 上传图片2
                    flagStr = (String) msg.obj;
                    TWDataInfo info2 = tadapter.getLineData(flagStr);
                    if (!info2.containsKey("upload2")) {
                        imgCount = 2;
                        showImgMenu();
                    } else {
                        int is_big = info2.getInt("upload2");
                        switch (is_big) {
                            case 1:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                imageLoader.displayImage(TWUtil.getFileUri(
                                        info2.getString("spotpic")).toString(),
                                        big_im, options, null);
                                break;
                            case 2:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                if (info2.containsKey("spotpic")) {
                                    String spotpic = info2.getString("spotpic");
                                    if (!spotpic.contains("http")) {
                                        imageLoader.displayImage(TWUtil.getFileUri(
                                                spotpic).toString(), big_im, options, null);
                                    } else {
                                        imageLoader.displayImage(spotpic, big_im, options,
                                                null);
                                    }
                                }
                                break;
                            default:
                                imgCount = 2;
                                showImgMenu();
                                break;
                        }
                    }
                    break;
                case HINT_IMG3:// 上传图片3
                    flagStr = (String) msg.obj;
                    TWDataInfo info3 = tadapter.getLineData(flagStr);
                    if (!info3.containsKey("upload3")) {
                        imgCount = 3;
                        showImgMenu();
                    } else {
                        int is_big = info3.getInt("upload3");
                        switch (is_big) {
                            case 1:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                imageLoader.displayImage(TWUtil.getFileUri(
                                        info3.getString("buypic")).toString(),
                                        big_im, options, null);
                                break;
                            case 2:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                if (info3.containsKey("buypic")) {
                                    String buypic = info3.getString("buypic");

                                    if (!buypic.contains("http")) {
                                        imageLoader.displayImage(TWUtil.getFileUri(
                                                buypic).toString(), big_im, options, null);
                                    } else {
                                        imageLoader.displayImage(buypic, big_im, options, null);
                                    }

                                }
                                break;
                            default:
                                imgCount = 3;
                                showImgMenu();
                                break;
                        }
                    }
                    break;

                case HINT_IMG4:// 上传图片4
                    flagStr = (String) msg.obj;
                    TWDataInfo info4 = tadapter.getLineData(flagStr);
                    if (!info4.containsKey("upload4")) {
                        imgCount = 4;
                        showImgMenu();
                    } else {
                        int is_big = info4.getInt("upload4");
                        switch (is_big) {
                            case 1:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                imageLoader.displayImage(TWUtil.getFileUri(
                                        info4.getString("codepic")).toString(),
                                        big_im, options, null);
                                break;
                            case 2:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                if (info4.containsKey("codepic")) {
                                    String codepic = info4.getString("codepic");

                                    if (!codepic.contains("http")) {
                                        imageLoader.displayImage(TWUtil.getFileUri(
                                                codepic).toString(), big_im, options, null);
                                    } else {
                                        imageLoader.displayImage(codepic, big_im, options, null);
                                    }

                                }
                                break;
                            default:
                                imgCount = 4;
                                showImgMenu();
                                break;
                        }
                    }
                    break;

                // Date picker result: msg.obj is a TWDataInfo whose "redti2" becomes both redti2
                // and the purchase time text.
                case 8:// 购买时间
                    TWDataInfo info5 = (TWDataInfo) msg.obj;
                    redti2 = info5.getString("redti2");
                    tv_buytime.setText(info5.getString("redti2"));
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                    break;
                case XIUGAI_JIXING:
                    // 修改型号
                    Xposition = Integer.parseInt(msg.obj.toString());
                    TWDataInfo xitem = (TWDataInfo) tadapter.getItem(Xposition);
                    Intent ixintent = new Intent(MyOrderGoTiaoXingActivity.this,
                            XiuGaiXingHaoActivity.class);
                    xitem.put("orderid", orderID);
                    ixintent.putExtra("cpc_data", xitem);
                    startActivityForResult(ixintent, XIUGAI_JIXING);
                    break;
            }

        }
    };

    /**
     * Precondition: popImg must already exist, which holds because the picture results and the
     * cancel button only follow showImgMenu.
     */
    void dimissMenu() {
        popImg.dismiss();
    }

    /**
     * Creates the popup on first use and shows it; later calls re-show it only if it is hidden.
     */
    void showImgMenu() {
        if (popImg == null)
            initImgMenu();
        else {
            if (!popImg.isShowing())
                popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds the camera/gallery/cancel popup at full screen width and 184 dp high, attaches the
     * shared click listener and shows it at the bottom.
     */
    void initImgMenu() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.img_pop_menu, null, false);
        View btn = popupWindow_view.findViewById(R.id.BU_CAP);
        btn.setOnClickListener(onclick);
        btn = popupWindow_view.findViewById(R.id.BU_PO);
        btn.setOnClickListener(onclick);
        btn = popupWindow_view.findViewById(R.id.BU_CANCEL);
        btn.setOnClickListener(onclick);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = TWUtil.dpTopx(this, 184.0F);
        popImg = new PopupWindow(popupWindow_view, width, height);
        popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * A null item means no picture is waiting, so the form is posted; otherwise the row is kept in
     * biz.objData and its first slot flagged 1, checked in order 1 to 4, is uploaded.
     */
    void subMitData(TWDataInfo item) {

        if (null == item) {
            TWDataThread.defaultDataThread().runProcess(this, SAVA_FINISH);
        } else {
            biz.objData = item;
            if (1 == item.getInt("upload1")) {
                TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(
                        UPLOADIMG1);
                params.Data = item.getString("installpic");
                TWDataThread.defaultDataThread().runProcess(this, params);
            } else if (1 == item.getInt("upload2")) {
                TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(
                        UPLOADIMG2);
                params.Data = item.getString("spotpic");
                TWDataThread.defaultDataThread().runProcess(this, params);
            } else if (1 == item.getInt("upload3")) {
                TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(
                        UPLOADIMG3);
                params.Data = item.getString("buypic");
                TWDataThread.defaultDataThread().runProcess(this, params);
            } else if (1 == item.getInt("upload4")) {
                TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(
                        UPLOADIMG4);
                params.Data = item.getString("codepic");
                TWDataThread.defaultDataThread().runProcess(this, params);
            }
        }
    }

    /**
     * Shows the progress dialog for every flag this activity runs; the finish handlers dismiss it
     * on failure and on the final result.
     */
    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {
        int flag = params.Flag;
        switch (flag) { // AlertDialog for process
            case SAVA_FINISH:
            case INIT_DATA:
            case UPLOADIMG1:
            case UPLOADIMG2:
            case UPLOADIMG3:
            case UPLOADIMG4:
                showNewProjAlertDialog();
                break;
        }
    }

    /**
     * Any error re-enables submit and shows the exception. Success is handled per flag, and the
     * upload branches call subMitData again, so uploads and the final post form a chain.
     */
    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params, TWException error) {
        int flag = params.Flag;
        if (error != null) {
            isRead = false;
            finish.setEnabled(true);
            dismissNewProjAlertDialog();
            UiUtil.getInstance().showException(this, error);
        } else {
            TWDataInfo info = (TWDataInfo) params.Obj;
            switch (flag) {
                // A null reply counts as failure and lets the user try again; a non-null reply
                // locks the screen through isSuccess and the adapter, then leaves.
                case SAVA_FINISH:// 提交
                    try {
                        this.dismissNewProjAlertDialog();
                        if (null != info) {
                            this.finish.setEnabled(true);
                            this.isSuccess = true;
                            tadapter.setIsRead();
                            Toast.makeText(this, R.string.order_finish_ok,
                                    Toast.LENGTH_SHORT).show();
                            this.back();
                        } else {
                            isRead = false;
                            finish.setEnabled(true);
                            Toast.makeText(this, R.string.order_finish_err,
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                    }
                    break;
                // Applies the server's order details: adapter switches, visibility of purchase and
                // password rows, saved repair selections, remote distance and charge, visit fee
                // and the barcode rows.
                case INIT_DATA:// 初始化
                    try {
                        this.dismissNewProjAlertDialog();
                        if (null != info) {

                            this.partstype = info.getString("partstype");// 配件类型
                            // appupdateitem
                            if (info.containsKey("appupdateitem")) {
                                this.appupdateitem = info.getInt("appupdateitem");
                            } else {
                                this.appupdateitem = 0;
                            }

                            tadapter.setAppupdateitem(this.appupdateitem);

                            tadapter.setcompanyfinishpicflag((info.getInt("companyfinishpicflag")));


                            companyappbuyinfoflag = info.getInt("companyappbuyinfoflag");
                            if (companyappbuyinfoflag == 1) {
                                tv_buytime_ly.setVisibility(View.VISIBLE); // 购买时间
                                tv_buyshop_ly.setVisibility(View.VISIBLE);// 购买商籍

                                // For ComPanyId 18313 the purchase shop field cannot be typed into
                                // and opens the shop picker instead.
                                if (Integer.parseInt(TWService.getInstance().getConfig().ComPanyId)==18313  )
                                {
                                    tv_buyshop. setFocusable (false);

                                    tv_buyshop.setOnClickListener(onclick);
                                }

                            } else {
                                tv_buytime_ly.setVisibility(View.GONE);
                                tv_buyshop_ly.setVisibility(View.GONE);

                            }

                            if (info.containsKey("finishcode")) { //完工码
                                finish_password_ly.setVisibility(View.VISIBLE); // 完工密码
                            } else {
                                finish_password_ly.setVisibility(View.GONE);
                            }

                            // Only repair orders copy the saved fault, step, service type and shop
                            // into twSaveData, so a resubmitted order keeps earlier choices
                            // without picking again.
                            if (isWX == true) {

                                  twSaveData.put("servicetypeid", info.getString("servicetypeid"));
                              twSaveData.put("superbfcid", info.getString("parentfaultid"));
                               twSaveData.put("faultid", info.getString("faultid"));
                            twSaveData.put("stepid", info.getString("stepid"));
                              twSaveData.put("buyshop", info.getString("buyshopid"));
                                this.redti2 = info.getString("buydate");
                                this.tv_buytime.setText(this.redti2);

                                this.tv_buyshop.setText(info.getString("shopname"));

                                this.tvGz.setText(info.getString("parentfaultname"));
                                this.tvGzX.setText(info.getString("faultname"));
                                this.tvWX.setText(info.getString("stepname"));
                            }

                            // Setting the distance fires textWatcher, which recomputes the charge;
                            // the next line then replaces it with the server's longdisamount, so
                            // the server value is what shows.
                            this.et_remote.setText( info.getString("longdis"));

                            this.tv_r_amonut.setText(info.getString("longdisamount"));

                            if (TWService.getInstance().getConfig().Is_Site == 1) {
                                tv_s_amonut.setText(rmbStr + info.getString("site_amount"));
                            } else {
                                tv_s_amonut.setText(rmbStr + "-");
                            }

                            @SuppressWarnings("unchecked")
                            ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info
                                    .get("data");

                            // Each row starts with quantity "1" and the intent's flage value
                            // before the list is handed to the adapter.
                            if (infos != null) {
                                ArrayList<TWDataInfo> infos1 = new ArrayList<TWDataInfo>();
                                TWDataInfo info1;
                                int size = infos.size();
                                for (int i = 0; i < size; i++) {
                                    info1 = infos.get(i);
                                    info1.put("qty", "1");
                                    info1.put("flage", flag2);
                                    infos1.add(info1);
                                }
                                tadapter.setListsData(infos1);
                                info.clear();
                            }
                        }
                        mHandler.sendEmptyMessage(REFRESH_DATA);
                    } catch (Exception e) {
                    }
                    break;
                case UPLOADIMG1: // 第一张图片上传
                    try {
                        String imgUrl = params.Data;
                        if (imgUrl.contains("http://")) {
                            TWDataInfo item = (TWDataInfo) biz.objData;
                            TWDataInfo info1 = new TWDataInfo();
                            info1.put("installpic", imgUrl);
                            info1.put("upload1", "2");
                            // The URL is written into the adapter row named by "idx" and into the
                            // working copy, so the slot counts as uploaded (flag 2).
                            tadapter.setLineData(item.getString("idx"), info1);
                            item.put("upload1", "2");
                            // If slot 2 of the same row is still pending it uploads next;
                            // otherwise the adapter is asked again, which moves on to another slot
                            // or row, or to the final post when none remain.
                            if (1 == item.getInt("upload2")) {
                                TWDataThread.ProcessParams params1 = new TWDataThread.ProcessParams(
                                        UPLOADIMG2);
                                params1.Data = item.getString("spotpic");
                                TWDataThread.defaultDataThread().runProcess(this,
                                        params1);

                            } else {
                                item = tadapter.getUpLoadImag();
                                subMitData(item);
                            }

                        } else {
                            dismissNewProjAlertDialog();
                            isRead = false;
                            finish.setEnabled(true);
                            Toast.makeText(this, R.string.up_load_img_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                    }
                    break;
                // Slots 2 to 4 store their URL the same way but always ask the adapter for the
                // next pending item rather than checking the next slot directly.
                case UPLOADIMG2:
                    try {
                        String imgUrl = params.Data;
                        if (imgUrl.contains("http://")) {
                            TWDataInfo item = (TWDataInfo) biz.objData;
                            TWDataInfo info1 = new TWDataInfo();
                            info1.put("spotpic", imgUrl);
                            info1.put("upload2", "2");
                            tadapter.setLineData(item.getString("idx"), info1);
                            item.put("upload2", "2");

                            item = tadapter.getUpLoadImag();
                            subMitData(item);

                        } else {
                            dismissNewProjAlertDialog();
                            isRead = false;
                            finish.setEnabled(true);
                            Toast.makeText(this, R.string.up_load_img_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                    }
                    break;
                case UPLOADIMG3:
                    try {
                        String imgUrl = params.Data;
                        if (imgUrl.contains("http://")) {
                            TWDataInfo item = (TWDataInfo) biz.objData;
                            TWDataInfo info1 = new TWDataInfo();
                            info1.put("buypic", imgUrl);
                            info1.put("upload3", "2");
                            tadapter.setLineData(item.getString("idx"), info1);
                            item.put("upload3", "2");

                            item = tadapter.getUpLoadImag();
                            subMitData(item);

                        } else {
                            dismissNewProjAlertDialog();
                            isRead = false;
                            finish.setEnabled(true);
                            Toast.makeText(this, R.string.up_load_img_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                    }
                    break;

                case UPLOADIMG4:
                    try {
                        String imgUrl = params.Data;
                        if (imgUrl.contains("http://")) {
                            TWDataInfo item = (TWDataInfo) biz.objData;
                            TWDataInfo info1 = new TWDataInfo();
                            info1.put("codepic", imgUrl);
                            info1.put("upload4", "2");
                            tadapter.setLineData(item.getString("idx"), info1);
                            item.put("upload4", "2");

                            item = tadapter.getUpLoadImag();
                            subMitData(item);

                        } else {
                            dismissNewProjAlertDialog();
                            isRead = false;
                            finish.setEnabled(true);
                            Toast.makeText(this, R.string.up_load_img_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                    }
                    break;


            }
        }
    }

    /**
     * Builds and sends each request; a TWException is returned for didProcessFinish to show, and
     * null means success with the reply in params.Obj or, for uploads, params.Data.
     */
    @Override
    public TWException doProcessing(TWDataThread.ProcessParams params) {
        TWDataInfo info = (TWDataInfo) params.Obj;
        try {
            switch (params.Flag) {
                case INIT_DATA: // 初始化
                    info = new TWDataInfo();
                    try {
                        // The order detail request sends user id, order id and the Is_Site
                        // setting, and uses the Method of the biz set in initData.
                        info.put("userid", this.getService().getConfig().UserId);
                        info.put("orderid", this.orderID);
                        info.put("is_site", String.valueOf(TWService.getInstance()
                                .getConfig().Is_Site));
                        params.Obj = this.getService()
                                .getData(this.biz.Method, info);
                    } catch (TWException e) {
                        return e;
                    }
                    break;

                case SAVA_FINISH:// 提交
                    info = new TWDataInfo();
                    try {
                        info.put("userid", this.getService().getConfig().UserId);
                        // Keys are added in this order: user id, adapter row data, twSaveData,
                        // then issite, longdis, orderid, location and flag. A later put overwrites
                        // an earlier one with the same key.
                        info.putAll(tadapter.NewgetSubMitData());
                        info.putAll(twSaveData);
                        info.put("issite", String.valueOf(TWService.getInstance()
                                .getConfig().Is_Site));

                        // An empty distance is sent as "0", matching what setAmt assumes.
                        String longdis=TWUtil.nvlString(et_remote.getText().toString().trim());
                        if (longdis.equals("")){
                            longdis="0";
                        }
                        info.put("longdis",  longdis);
                        info.put("orderid", this.orderID);
                        info.put("ontimelocation", addr);
                        Log.i(TAG, "完工位置=="+addr);
                        // flag2 equal to "true" sends "2"; any other value sends "3".
                        if (flag2.equals("true")) {
                            info.put("flag", "2");
                        } else {
                            info.put("flag", "3");
                        }
                        params.Obj = this.getService()
                                .getData(this.biz.Method, info);
                    } catch (TWException e) {
                        return e;
                    }
                    break;

                case UPLOADIMG1:// 第1张图片上传
                    // Uploads the local file at params.Data and replaces it with the service's
                    // reply, which the finish handler checks for a URL.
                    params.Data = this.getService().upLoadImageToMVC(params.Data);
                    break;
                case UPLOADIMG2:// 第2张图片上传
                    params.Data = this.getService().upLoadImageToMVC(params.Data);
                    break;
                case UPLOADIMG3:// 第3张图片上传
                    params.Data = this.getService().upLoadImageToMVC(params.Data);
                    break;
                case UPLOADIMG4:// 第4张图片上传
                    params.Data = this.getService().upLoadImageToMVC(params.Data);
                    break;


            }
        } catch (TWException e) {
            return e;
        }
        return null;
    }

    /**
     * Every successful result writes into the row named by flagStr, the row at Xposition or
     * twSaveData, then posts REFRESH_DATA or redraws the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go straight to the superclass and change nothing here.
        if (RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:// 打开扫描
                Bundle bundle = data.getExtras();
                //显示扫描到的内容
                String inBarcode = bundle.getString("result");
                // For ComPanyId 18313, a scanned code longer than 50 characters is cut to the
                // characters at indices 30 to 49; for example a 60-character code keeps 20
                // characters.
                if (TWService.getInstance().getConfig().ComPanyId.equals("18313")) {
                    if (inBarcode.length() > 50) {
                        inBarcode = inBarcode.substring(30, 50);
                    }
                }

                TWDataInfo item = new TWDataInfo();
                item.put("inbarcode", inBarcode);
                tadapter.setLineData(flagStr, item);
                // 更新数据
                mHandler.sendEmptyMessage(REFRESH_DATA);
                break;
            case SCANNIN_GREQUEST_CODE2:// 打开扫描 序列号信息
                Bundle bundle2 = data.getExtras();
                String outBarcode = bundle2.getString("result");
                if (TWService.getInstance().getConfig().ComPanyId.equals("18313")) {
                    if (outBarcode.length() > 50) {
                        outBarcode = outBarcode.substring(30, 50);
                    }
                }

                TWDataInfo item2 = new TWDataInfo();
                item2.put("outbarcode", outBarcode);
                tadapter.setLineData(flagStr, item2);
                // 更新数据
                mHandler.sendEmptyMessage(REFRESH_DATA);
                break;

            // Copies the five model fields from the returned map into the row saved in Xposition
            // and redraws the list.
            case XIUGAI_JIXING:// 修改型号
                // 数据初始化;
                @SuppressWarnings("unchecked")
                HashMap<String, Object> hm = (HashMap<String, Object>) data
                        .getExtras().getSerializable("cpc_data");
                TWDataInfo item1 = new TWDataInfo();
                item1.putAll(hm);
                hm.clear();
                TWDataInfo xitem = (TWDataInfo) tadapter.getItem(Xposition);// 选项的从0开始
                xitem.put("itemid", item1.getString("itemid"));
                xitem.put("itemname", item1.getString("itemname"));
                xitem.put("itemcode", item1.getString("itemcode"));
                xitem.put("itemtype", item1.getString("itemtype"));
                xitem.put("barcodetype", item1.getString("barcodetype"));
                tadapter.notifyDataSetChanged();
                break;
            // Uses the name kept in biz.Obj: if the photo exists and compresses, the compressed
            // path goes into the slot chosen by imgCount with upload flag 1; otherwise the row is
            // left unchanged.
            case OUT_CAPTURE:
                dimissMenu();
                String fName = imagePath + biz.Obj;
                File f = new File(fName);
                if (f.exists()) {
                    if (TWUtil.zipImage(fName, zipImgPath + biz.Obj)) {
                        TWDataInfo mitem = new TWDataInfo();
                        if (1 == imgCount) {
                            mitem.put("installpic", zipImgPath + biz.Obj);
                            mitem.put("upload1", "1");
                        } else if (2 == imgCount) {
                            mitem.put("spotpic", zipImgPath + biz.Obj);
                            mitem.put("upload2", "1");
                        } else if (3== imgCount) {
                            mitem.put("buypic", zipImgPath + biz.Obj);
                            mitem.put("upload3", "1");
                        }else if (4 == imgCount) {
                            mitem.put("codepic", zipImgPath + biz.Obj);
                            mitem.put("upload4", "1");
                        }

                        tadapter.setLineData(flagStr, mitem);
                        // 发送刷新
                        mHandler.sendEmptyMessage(REFRESH_DATA);
                    }
                }
                break;
            // The picked image is copied into imagePath; a null file name skips it, and otherwise
            // its name part becomes biz.Obj for the compressed copy, handled as in OUT_CAPTURE.
            case OUT_PHOTO:
                if (data.getData() != null) {
                    dimissMenu();
                    String FileName = TWUtil.SaveImagtoUrl(data.getData(),
                            imagePath, this);
                    if (FileName != null) {
                        biz.Obj = TWUtil.getFileName(FileName, File.separator);
                        if (TWUtil.zipImage(FileName, zipImgPath + biz.Obj)) {
                            TWDataInfo mitem = new TWDataInfo();
                            if (1 == imgCount) {
                                mitem.put("installpic", zipImgPath + biz.Obj);
                                mitem.put("upload1", "1");
                            } else if (2 == imgCount) {
                                mitem.put("spotpic", zipImgPath + biz.Obj);
                                mitem.put("upload2", "1");
                            } else if (3 == imgCount) {
                                mitem.put("buypic", zipImgPath + biz.Obj);
                                mitem.put("upload3", "1");
                            }else if (4 == imgCount) {
                                mitem.put("codepic", zipImgPath + biz.Obj);
                                mitem.put("upload4", "1");
                            }

                            tadapter.setLineData(flagStr, mitem);
                            // 发送刷新
                            mHandler.sendEmptyMessage(REFRESH_DATA);
                        }
                    }
                }
                break;
            // A new parent fault removes any sub-fault id and clears its text, since a sub-fault
            // is only valid under the parent it was picked for.
            case OPEN_SEARCH_GZ:// 打开故障
                @SuppressWarnings("unchecked")
                HashMap<String, Object> ghm = (HashMap<String, Object>) data
                        .getExtras().getSerializable("cpc_data");
                TWDataInfo item3 = new TWDataInfo();
                item3.putAll(ghm);
                ghm.clear();
                twSaveData.put("superbfcid", item3.getString("bfcid"));
                tvGz.setText(item3.getString("faultname"));
                // 删除子故障
                if (twSaveData.containsKey("faultid"))
                    twSaveData.remove("faultid");
                tvGzX.setText("");
                item3.clear();
                mHandler.sendEmptyMessage(REFRESH_DATA);
                break;
            // The chosen sub-fault's bfcid is stored as faultid.
            case OPEN_SEARCH_GZ_S:// 打开故障显示
                @SuppressWarnings("unchecked")
                HashMap<String, Object> ghms = (HashMap<String, Object>) data
                        .getExtras().getSerializable("cpc_data");
                TWDataInfo item4 = new TWDataInfo();
                item4.putAll(ghms);
                ghms.clear();
                tvGzX.setText(item4.getString("faultname"));
                twSaveData.put("faultid", item4.getString("bfcid"));
                item4.clear();
                mHandler.sendEmptyMessage(REFRESH_DATA);
                break;
            // The repair step also sets the service type id, the fee type label and, when Is_Site
            // is 1, the visit fee.
            case OPEN_SEARCH_WX:// 打开维修方案
                @SuppressWarnings("unchecked")
                HashMap<String, Object> whm = (HashMap<String, Object>) data
                        .getExtras().getSerializable("cpc_data");
                TWDataInfo item5 = new TWDataInfo();
                item5.putAll(whm);
                whm.clear();
                twSaveData.put("stepid", item5.getString("step_id"));
                twSaveData.put("servicetypeid", item5.getString("service_type_id"));
                tvWX.setText(item5.getString("step_name"));

                tv_type_s.setText(item5.getString("service_type_name"));// 费用类型

                if (TWService.getInstance().getConfig().Is_Site == 1) {
                    tv_s_amonut.setText(rmbStr+item5.getString("site_amount"));
                } else {
                    tv_s_amonut.setText(rmbStr+"-");
                }
                mHandler.sendEmptyMessage(REFRESH_DATA);
                break;
            // The shop name shows in the field and its id goes to twSaveData as "buyshop", which
            // the submit check for ComPanyId 18313 requires.
            case OPEN_SEARCH_SP://打开购买商品明细
                @SuppressWarnings("unchecked")
                HashMap<String, Object> shm = (HashMap<String, Object>) data
                        .getExtras().getSerializable("cpc_data");
                TWDataInfo item6 = new TWDataInfo();
                item6.putAll(shm);
                shm.clear();
                tv_buyshop.setText(item6.getString("buyshopname"));
                twSaveData.put("buyshop", item6.getString("buyshopid"));
                item6.clear();
                mHandler.sendEmptyMessage(REFRESH_DATA);
                break;


        }
        // Handled results also go to the superclass, just as the early return does for cancelled
        // ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes address parts from the first non-null fix, with nvlString guarding each one, then
     * stops the client so later fixes do not overwrite them.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                MyOrderGoTiaoXingActivity.this.province = TWUtil.nvlString(location.getProvince());// 省
                MyOrderGoTiaoXingActivity.this.city = TWUtil.nvlString(location.getCity());// 市
                MyOrderGoTiaoXingActivity.this.county = TWUtil.nvlString(location.getDistrict());// 区
                MyOrderGoTiaoXingActivity.this.Street = TWUtil.nvlString(location.getStreet());// 街道
                MyOrderGoTiaoXingActivity.this.addr =TWUtil.nvlString(location.getAddrStr());// 详细地址
                // Stopping here turns the one-second repeat set in initLocal into one fix per
                // start.
                mLocClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
