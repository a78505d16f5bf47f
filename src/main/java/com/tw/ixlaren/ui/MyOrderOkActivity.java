package com.tw.ixlaren.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.CashierInputFilter;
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
import com.tw.ixlaren.uiadpter.MyTiaoXingMaAdapter;
import com.tw.ixlaren.uiadpter.OrderOkFeeDataAdapter;
import com.tw.ixlaren.uiadpter.PopBreakAdapter;
import com.tw.ixlaren.util.AddMarkUtil;
import com.tw.ixlaren.util.DownloadFileThread;
import com.tw.ixlaren.util.SPTool;
import com.tw.ixlaren.util.SystemAppUtils;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;
import com.tw.ixlaren.view.CustomDialog;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyOrderOkActivity extends BaseActivity implements TWDataThread.IDataProcess
{
    /**
     * Handler message codes (205 to 208 for the photo slots, 6000 for the video slot, 209 to
     * refresh, 210 to edit a model, 213 for a template image, 500 for a production date).
     */
    public static final int HINT_BT = 201;
    /**
     * HINT_BT (201) and HINT_BT2 (202) are handler codes that open the barcode scanner for one
     * row; the scan comes back as request SCANNIN_GREQUEST_CODE or SCANNIN_GREQUEST_CODE2 and is
     * written to the row named by flagStr.
     */
    public static final int HINT_BT2 = 202;
    public static final int HINT_IMG = 205;
    public static final int HINT_IMG2 = 206;
    public static final int HINT_IMG3 = 207;
    public static final int HINT_IMG4 = 208;
    public static final int HINT_IMG5 = 6000;
    public static final int MU_BAN = 213;
    /**
     * Request codes for the pickers.
     */
    protected static final int OPEN_SEARCH_CLTYPE = 105;
    /**
     * OPEN_SEARCH_FWFS returns a service mode and OPEN_SEARCH_CLTYPE a finish type;
     * onActivityResult applies both to the header only and never touches the rows.
     */
    protected static final int OPEN_SEARCH_FWFS = 104;
    /**
     * OPEN_SEARCH_GZ picks the fault phenomenon and OPEN_SEARCH_GZ_S a cause under it; a new
     * phenomenon clears the stored cause, so the cause picker can only run after a phenomenon id
     * (superbfcid) is known.
     */
    private static final int OPEN_SEARCH_GZ = 101;
    private static final int OPEN_SEARCH_GZ_S = 102;
    /**
     * OPEN_SEARCH_SP opens the shop picker and OPEN_SEARCH_WX the step picker; the step result
     * also rewrites which picture kinds every row carries.
     */
    private static final int OPEN_SEARCH_SP = 100;
    private static final int OPEN_SEARCH_WX = 103;
    /**
     * Opens the date picker for row Xposition; the chosen date arrives as handler message 8 while
     * is_click is 1.
     */
    public static final int PRODUCTDATE = 500;
    /**
     * Only calls notifyDataSetChanged on the row adapter; most result branches send it after
     * changing row maps.
     */
    public static final int REFRESH_DATA = 209;
    public static final int REMOVE_IMG5 = 6001;
    /**
     * Used both as a handler code (open the model editor for a row) and as the request code of
     * that editor's result, which writes into the same row.
     */
    public static final int XIUGAI_JIXING = 210;

    String Street;
    /**
     * Row position that the next production date (message 8) or model edit result (XIUGAI_JIXING)
     * applies to; set when the handler opens the date picker or editor and read when the answer
     * returns. Row 0 also updates itemid.
     */
    int Xposition;
    /**
     * Full address text from the first location fix; SAVA_FINISH sends it as ontimelocation. It
     * stays null until a fix arrives, which never happens when the location permission is denied.
     */
    String addr;
    /**
     * Server flag handed to the row adapter; 0 when the INIT_DATA reply has no appupdateitem key.
     */
    int appupdateitem;
    /**
     * Id of the chosen clear-subject entry; set from INIT_DATA, the clear-subject dialog or the
     * draft. The submit entry refuses to continue while it is empty and SAVA_FINISH sends it as
     * batchtype.
     */
    private String batchtype;
    ImageView big_im;
    /**
     * Shared holder: biz.Obj carries the file name of the photo being taken or picked, and
     * biz.objData the row map whose slots are uploading, read back by each UPLOAD result. It is
     * replaced by TWDict.finishOrderlist() when a submit starts.
     */
    TWBiz biz;
    String buyshopid;
    String buytime;
    String city;
    private CustomDialog clearSubjectDialog;
    String comfirmcode;
    int companyAppBuyInfoFlag;
    /**
     * Null unless INIT_DATA had the key. When it is "1", subMitData requires the faultid field;
     * when it is non-null, SAVA_FINISH sends faultid.
     */
    String companyfaultflag;
    /**
     * Null unless INIT_DATA had the key. When it is "0", subMitData requires the stepid field;
     * when it is non-null, SAVA_FINISH sends stepid.
     */
    String companystepflag;
    String county;
    private DialogClearSubjectAdapter dialogClearSubjectAdapter;
    /**
     * Date picker used for both the buy date and a row's production date, limited to this year and
     * next in initView; it is given mHandler, whose case 8 reads its redti2 value, and is_click
     * tells the two uses apart.
     */
    DateUI1 du;
    EditText et_applycause;
    EditText et_applymoney;
    EditText et_finishnote;
    EditText et_hexiaoma;
    private EditText et_pwd;
    EditText et_remote;
    String faultid;
    String faultname;
    /**
     * Fee rows read from the fee adapter just before a submit starts; SAVA_FINISH sends them as
     * feedata.
     */
    ArrayList<TWDataInfo> feedata;
    String finishtypeid;
    String finishtypename;
    /**
     * True when the order was opened with flag "true". Then the menu reads as a change action, the
     * submit entry opens the parts-change screen instead of finishing, rows get the flag as
     * "flage", and SAVA_FINISH sends flag "2" instead of "3".
     */
    boolean flag;
    /**
     * Key of the row the last scan, photo, video or preview tap came from. Results written with
     * setLineData go to this row, so a handler message must set it before the matching picker
     * opens.
     */
    String flagStr;
    /**
     * Raw flag text from the launch intent; initView turns it into flag, so initData has to run
     * first.
     */
    String flage;
    String imagePath;
    String inbarcode;
    String iniout;
    /**
     * 2 when the intent's warranty text equals the in-warranty string, otherwise 0. For repair
     * orders with inorout 2 the empty-step check on submit is skipped.
     */
    int inorout;
    /**
     * "1" or "0" from the yes/no popup, null until the user picks. SAVA_FINISH sends isopenbad
     * only when it is non-empty, so a value only shown from INIT_DATA is not sent back.
     */
    protected String isOpenBad;
    /**
     * True for repair orders; initData sets it false when the service type name contains the
     * install-type string. Only repair orders load fault, step, shop and mode fields in INIT_DATA
     * and get the step check on submit.
     */
    boolean isWX;
    /**
     * Submit gate: 1 lets the submit entry start, the entry sets it to 0, and each failure path
     * (validation, upload error, server error, exception) sets it back to 1. A tap while it is 0
     * only shows a toast.
     */
    int is_edit;
    String itemid;
    private ImageView iv_buyshop;
    private LinearLayout lay_applycause;
    private LinearLayout lay_applymoney;
    private LinearLayout lay_hexiaoma;
    private LinearLayout lay_remote;
    private LinearLayout lay_tv_GPS_info;
    private LinearLayout layout_fwfs;
    private LinearLayout layout_mgtype;
    List<TWDataInfo> list;
    LinearLayout list_ly;
    MyListView lv_fee_data;
    private LinearLayout ly_break;
    private LinearLayout ly_order_gz;
    private LinearLayout ly_order_gz_s;
    private LinearLayout ly_order_ok_wean;
    private LinearLayout ly_order_wx;
    private LinearLayout ly_pwd;
    private LinearLayout ly_shop_name;
    private LinearLayout ly_shop_time;
    LocationClient mLocClient;
    OrderOkFeeDataAdapter mOrderOkFeeDataAdapter;
    /**
     * Folder searched for an already downloaded copy of a row video before HINT_IMG5 downloads it
     * again.
     */
    private String mSavePath;
    MyTiaoXingMaAdapter myTxmAdapter;
    // 定义UniversalImageLoader
    DisplayImageOptions options;
    String orderID;
    String orderlineid;
    String outbarcode;
    String parentfaultname;
    private PopupWindow pop;
    private PopBreakAdapter popBreakAdapter;
    /**
     * Photo source popup (camera, album, cancel), built on first use and then reused; dimissMenu
     * assumes it already exists.
     */
    PopupWindow popImg;
    /**
     * Video source popup (record, pick, cancel), built on first use by showImgMenu2 and closed by
     * dimissMenu2.
     */
    private PopupWindow popImg2;
    String productdate;
    String province;//省
    RxPermissions rxPermissions;
    /**
     * Preference key "order_data_" plus the order id, under which onDestroy keeps twSaveData; e.g.
     * order id 42 gives "order_data_42". Null until INIT_DATA succeeds.
     */
    private String save_key;
    private String servicemode;
    String servicetypeid;
    String servicetypename;
    String shopname;
    /**
     * Local file path returned by the signature screen, or a URL once uploaded or when INIT_DATA
     * sends elesignpic. subMitData uploads it only while it contains no "http".
     */
    private String signature_path;
    String stepid;
    String stepname;
    /**
     * Preference key "order_temp_data_" plus the order id for the draft written by saveTemptData;
     * deleted after a successful finish.
     */
    private String temp_key;
    MyListView tiaomalist;
    private TextView tv_GPS_info;
    private TextView tv_break;
    EditText tv_buyshop;
    TextView tv_buytime;
    private TextView tv_clear_subject;
    TextView tv_fw;
    private TextView tv_fwfs;
    TextView tv_gz;
    TextView tv_gz_s;
    private TextView tv_mgtype;
    TextView tv_other;
    TextView tv_r_amonut;
    TextView tv_s_amonut;
    private TextView tv_see_signature;
    private TextView tv_start_signature;
    TextView tv_wx;
    /**
     * Map of picked ids and texts (superbfcid, faultid, stepid, servicetypeid, buyshopid,
     * finishnote and more). The submit checks read it, and onDestroy saves it under save_key while
     * a draft exists.
     */
    TWDataInfo twSaveData;
    String useradress;
    private PopupWindow wg_cz_window;
    /**
     * Folder for compressed photos; every photo path stored in a row slot is zipImgPath plus the
     * file name in biz.Obj.
     */
    String zipImgPath;

    /**
     * Process flags for TWDataThread. UPLOADIMG1 to UPLOADSIGNATURE are the upload steps.
     */
    private final int INIT_DATA = 301;
    /**
     * SAVA_FINISH and INIT_DATA are the two server calls and the UPLOAD flags the file uploads;
     * doProcessing and didProcessFinish switch on the same value, so a new flag needs a case in
     * both.
     */
    private final int SAVA_FINISH = 300;
    /**
     * OUT_CAPTURE and OUT_PHOTO are activity request codes for the camera and the album, not
     * process flags.
     */
    private final int OUT_CAPTURE = 302;
    private final int OUT_PHOTO = 303;
    private final int UPLOADIMG1 = 3012;
    private final int UPLOADIMG2 = 3013;
    private final int UPLOADIMG3 = 3014;
    private final int UPLOADIMG4 = 3015;
    private final int UPLOADVIDEO = 3016;
    private final int UPLOADSIGNATURE = 3017;
    /**
     * Scanner request codes: 1000 writes the row's inbarcode and 1001 its outbarcode.
     */
    private final int SCANNIN_GREQUEST_CODE = 1000;
    private final int SCANNIN_GREQUEST_CODE2 = 1001;

    /**
     * Photo slot 1 to 4 the popup was opened for; set by HINT_IMG to HINT_IMG4 and read when the
     * camera or album returns. 0 before any slot is tapped.
     */
    int imgCount = 0;
    /**
     * Buy date text, from INIT_DATA's buydate or the date picker when is_click is 0.
     */
    String redti2 = "";
    /**
     * Parts type from INIT_DATA, passed to the parts-change screen in change mode.
     */
    String partstype = "";
    /**
     * Location text stored on the server; when non-empty it is shown in the GPS row instead of the
     * live address.
     */
    String ontimelocation = "";
    /**
     * siteapplyamount and siteapplyreason are prefilled from INIT_DATA and re-read from their edit
     * fields on submit; SAVA_FINISH sends each only while applymoney or applycause is true.
     */
    String siteapplyamount = "";
    String siteapplyreason = "";
    /**
     * Codes 1, 2 and 9 show the verification-code field, make it required in subMitData and send
     * its text as verifyvalue; any other code hides it.
     */
    int verify = 0;
    /**
     * 1 hides the GPS and distance rows; 0 shows GPS and shows the distance row only when longdis
     * is present. Without the key both rows stay hidden.
     */
    int companybusinesstype = 0;
    /**
     * applycause and applymoney record whether INIT_DATA showed the reason and amount fields, so
     * submit only reads and sends them then.
     */
    boolean applycause = false;
    boolean applymoney = false;
    MyLocationListener locLister = new MyLocationListener();
    //时间
    int is_click = 0;
    /**
     * 1 when INIT_DATA had finishtypeid; then the submit entry requires a finish type name and
     * SAVA_FINISH sends finishtypeid.
     */
    int is_finishtypeid = 0;
    /**
     * The same row maps the adapter got from INIT_DATA, kept here so a step choice
     * (OPEN_SEARCH_WX) can rewrite their picture names.
     */
    ArrayList<TWDataInfo> twdatas = new ArrayList<TWDataInfo>();
    /**
     * "1" switches validation, image preparation and submit data to the adapter's variants ending
     * in 1; empty until INIT_DATA sets it, so the other variants are used before then.
     */
    private String partfinishflag = "";

    /**
     * VIDEO (album pick) and VIDEO_CAMAR (recording) share one result branch; SIGNATURE returns
     * the signature file path.
     */
    private final int VIDEO = 10002;
    private final int VIDEO_CAMAR = 10003;
    private final int SIGNATURE = 1012;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The no-title feature has to be requested before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorder_go_tiaoxingma_listview);
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.dingdan_addpic) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.dingdan_addpic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.dingdan_addpic) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new SimpleBitmapDisplayer()) // 设置图片显示方式
                .build(); // 构建完成

        // Order matters: initData reads the intent, sets flage and binds tv_other; initView uses
        // flage and binds the header views; initListener then attaches onclick to views bound by
        // both.
        initData();
        initView();
        initListener();
        // Location starts only when the coarse location permission is granted; otherwise addr
        // stays null and the GPS row keeps its initial text.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Boolean>()
        {
            @Override
            public void accept(Boolean aBoolean) throws Exception
            {
                if (aBoolean)
                {
                    initLocal();

                }
                else
                {
                    RxToast.error("请允许权限");
                }
            }
        });


    }

    /**
     * Requests location every 1000 ms in high-accuracy mode with bd09ll coordinates and address
     * lookup; MyLocationListener stops the client after the first non-null result, so the interval
     * only matters until then.
     */
    private void initLocal()
    {
        mLocClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mLocClient.registerLocationListener(locLister);
        LocationClientOption targetoption = new LocationClientOption();
        targetoption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        targetoption.setCoorType("bd09ll");
        targetoption.setIsNeedAddress(true);
        int span = 1000;
        targetoption.setScanSpan(span);
        mLocClient.setLocOption(targetoption);
        mLocClient.start();
    }

    /**
     * Reads the order summary passed as cpc_data, hides the submit menu and signature preview when
     * the map contains is_ok, derives inorout and isWX, and queues the INIT_DATA request. It must
     * run before initView, which reads flage and tv_other set here.
     */
    private void initData()
    {
        mSavePath = TWService.getInstance().getConfig().getMediaPath();
        isWX = true;
        tv_other = (TextView) this.findViewById(R.id.tv_other);
        twSaveData = new TWDataInfo();
        list = new ArrayList<TWDataInfo>();
        HashMap<String, Object> hm = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("cpc_data");
        TWDataInfo item = new TWDataInfo();
        item.putAll(hm);
        hm.clear();
        if (item.containsKey("is_ok"))
        {
            // Bound here so it can be hidden; initView binds it again and initListener later
            // attaches onclick, so the null listener set here does not stay in effect.
            tv_see_signature = (TextView) findViewById(R.id.tv_see_signature);
            tv_other.setVisibility(View.GONE);
            tv_see_signature.setOnClickListener(null);
            tv_see_signature.setVisibility(View.INVISIBLE);
        }
        else
        {
            tv_other.setVisibility(View.VISIBLE);
        }
        setTitle(R.string.myorder_wean);
        showTitleBar(true);
        flage = item.getString("flag");
        orderID = item.getString("orderid");
        province = item.getString("province");
        city = item.getString("city");
        county = item.getString("county");

        iniout = item.getString("inorout");
        servicetypename = item.getString("servicetypename");

        is_edit = 1;
        // iniout has to be present in the intent; the in-warranty resource string gives inorout 2,
        // any other text 0.
        if (iniout.equals(getResources().getString(R.string.bao_nei)))
        {
            inorout = 2;
        }
        else
        {
            inorout = 0;
        }
        String servcie_type_name = item.getString("basservicetype");
        int service_type_id = item.getInt("service_type_id");
        biz = TWDict.tiaoXingMaOrderlist();
        imagePath = TWService.getInstance().getConfig().getImagePath();
        zipImgPath = TWService.getInstance().getConfig().getZipImagePath();
        // The request is queued before initView runs; its result handler fills header views that
        // initView creates.
        TWDataThread.defaultDataThread().runProcess(MyOrderOkActivity.this, INIT_DATA);
        String billType = getString(R.string.anzhuangtype);
        // For install orders the service type id comes from the intent; repair orders take it from
        // the INIT_DATA reply in the isWX branch instead.
        if (servcie_type_name.contains(billType)) //安装类工单
        {
            isWX = false;
            twSaveData.put("servicetypeid", String.valueOf(service_type_id));
        }


        // The clear-subject adapter gets its entries later from INIT_DATA's batchtypes.
        dialogClearSubjectAdapter = new DialogClearSubjectAdapter(this, R.layout.item_clear_subject);
    }

    /**
     * Builds the photo popup on first use (initImgMenu also shows it); afterwards it is only shown
     * again when hidden.
     */
    void showImgMenu()
    {
        if (popImg == null)
        {
            initImgMenu();
        }
        else
        {
            if (!popImg.isShowing())
                popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Same pattern as showImgMenu for the video popup.
     */
    void showImgMenu2()
    {

        if (popImg2 == null)
        {
            initImgMenu2();
        }
        else
        {
            if (!popImg2.isShowing())
                popImg2.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Video popup with record, pick and cancel buttons, full screen width and 184 dp high,
     * anchored to the bottom of the window.
     */
    void initImgMenu2()
    {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.img_pop_menu2, null, false);
        popupWindow_view.findViewById(R.id.BU_VIDEO).setOnClickListener(onclick);
        popupWindow_view.findViewById(R.id.BU_VIDEO2).setOnClickListener(onclick);
        popupWindow_view.findViewById(R.id.BU_CANCEL2).setOnClickListener(onclick);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = TWUtil.dpTopx(this, 184);
        popImg2 = new PopupWindow(popupWindow_view, width, height);
        popImg2.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Applies picker, camera, scanner, signature and video results. Any non-OK result, including a
     * cancelled picker, goes to the superclass and changes nothing here. Most branches end with
     * REFRESH_DATA so the row list redraws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String str;
        TWDataInfo item = new TWDataInfo();
        if (Activity.RESULT_OK == resultCode)
        {
            switch (requestCode)
            {
                // The shop id goes both into twSaveData and into buyshopid, which SAVA_FINISH
                // sends.
                case OPEN_SEARCH_SP://购买门店
                    HashMap<String, Object> hm = (HashMap<String, Object>) data.getExtras()
                            .getSerializable("cpc_data");
                    TWDataInfo item1 = new TWDataInfo();
                    item1.putAll(hm);
                    hm.clear();
                    tv_buyshop.setText(item1.getString("buyshopname"));
                    twSaveData.put("buyshopid", item1.getString("buyshopid"));
                    buyshopid = item1.getString("buyshopid");
                    item1.clear();
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                    break;
                case OPEN_SEARCH_GZ: //故障现象
                    hm = (HashMap<String, Object>) data.getExtras()
                            .getSerializable("cpc_data");
                    item1 = new TWDataInfo();
                    item1.putAll(hm);
                    hm.clear();
                    String faultname = item1.getString("faultname");
                    // Only the display is shortened: names over 20 characters show their first 20
                    // plus "..."; e.g. a 25-character name shows characters 1 to 20 and the dots.
                    if (faultname.length() > 20)
                    {
                        faultname = faultname.substring(0, 20);
                        tv_gz.setText(faultname + "...");
                    }
                    else
                    {
                        tv_gz.setText(faultname);
                    }
                    twSaveData.put("superbfcid", item1.getString("bfcid"));
                    // A new phenomenon makes the old cause invalid, so faultid is removed and the
                    // cause text cleared; the cause picker then lists causes under the new
                    // superbfcid.
                    if (twSaveData.containsKey("faultid"))
                    {
                        twSaveData.remove("faultid");
                    }
                    tv_gz_s.setText("");
                    item1.clear();
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                    break;
                case OPEN_SEARCH_GZ_S://故障原因
                    hm = (HashMap<String, Object>) data.getExtras()
                            .getSerializable("cpc_data");
                    item1 = new TWDataInfo();
                    item1.putAll(hm);
                    hm.clear();
                    faultname = item1.getString("faultname");
                    if (faultname.length() > 20)
                    {
                        faultname = faultname.substring(0, 20);
                        tv_gz_s.setText(faultname + "...");
                    }
                    else tv_gz_s.setText(item1.getString("faultname"));
                    // The field is set as well as twSaveData because SAVA_FINISH and the
                    // companyfaultflag check in subMitData read the field.
                    faultid = item1.getString("bfcid");
                    twSaveData.put("faultid", item1.getString("bfcid"));
                    item1.clear();
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                    break;
                case OPEN_SEARCH_WX://维修措施
                    hm = (HashMap<String, Object>) data.getExtras()
                            .getSerializable("cpc_data");
                    item1 = new TWDataInfo();
                    item1.putAll(hm);
                    hm.clear();
                    // The chosen step also sets the service type. Its pics list names the picture
                    // kinds (install, buy, spot, code) the step needs, and the rows' *picname keys
                    // are rewritten below to match so the adapter shows those slots.
                    stepid = item1.getString("servicestepid");
                    twSaveData.put("stepid", item1.getString("servicestepid"));
                    twSaveData.put("servicetypeid", item1.getString("servicetypeid"));
                    tv_wx.setText(item1.getString("servicestepname"));
                    tv_fw.setText(item1.getString("servicetypename"));
                    ArrayList<HashMap<String, Object>> pics = (ArrayList<HashMap<String, Object>>) item1.get("pics");
                    // Without a pics list every picture-name key is removed from every row.
                    if (pics == null || pics.size() == 0)
                    {
                        for (int i = 0; i < twdatas.size(); i++)
                        {
                            TWDataInfo inff = twdatas.get(i);
                            if (inff.containsKey("installpicname"))
                            {
                                twdatas.get(i).remove("installpicname");

                            }
                            if (inff.containsKey("buypicname"))
                            {
                                twdatas.get(i).remove("buypicname");
                            }
                            if (inff.containsKey("spotpicname"))
                            {
                                twdatas.get(i).remove("spotpicname");
                            }
                            if (inff.containsKey("codepicname"))
                            {
                                twdatas.get(i).remove("codepicname");
                            }
                        }
                    }
                    else
                    {
                        // First pass: each picture kind found in any pics entry sets that name on
                        // every row; when several entries carry the same kind, the last one wins.
                        for (int i = 0; i < pics.size(); i++)
                        {
                            HashMap<String, Object> twpic = pics.get(i);
                            if (twpic.containsKey("installpic"))
                            {
                                String names = twpic.get("installpic").toString();
                                for (int j = 0; j < twdatas.size(); j++)
                                {
                                    TWDataInfo twp = twdatas.get(j);
                                    twp.put("installpicname", names);
                                }
                            }
                            if (twpic.containsKey("buypic"))
                            {
                                String names = twpic.get("buypic").toString();
                                for (int j = 0; j < twdatas.size(); j++)
                                {
                                    TWDataInfo twp = twdatas.get(j);
                                    twp.put("buypicname", names);
                                }
                            }
                            if (twpic.containsKey("spotpic"))
                            {
                                String names = twpic.get("spotpic").toString();
                                for (int j = 0; j < twdatas.size(); j++)
                                {
                                    TWDataInfo twp = twdatas.get(j);
                                    twp.put("spotpicname", names);
                                }
                            }
                            if (twpic.containsKey("codepic"))
                            {
                                String names = twpic.get("codepic").toString();
                                for (int j = 0; j < twdatas.size(); j++)
                                {
                                    TWDataInfo twp = twdatas.get(j);
                                    twp.put("codepicname", names);
                                }
                            }

                        }
                        // Second pass: each name key a row still has is looked up again through
                        // getDatas. If no pics entry has that kind, the name and any stored
                        // picture of that kind are removed; this drops kinds left from INIT_DATA
                        // or an earlier step.
                        for (int i = 0; i < twdatas.size(); i++)
                        {
                            TWDataInfo inff = twdatas.get(i);
                            TWDataInfo infs;
                            if (inff.containsKey("installpicname"))
                            {
                                infs = new TWDataInfo();
                                infs.put("installpicname", inff.getString("installpicname"));
                                if (getDatas(pics, infs).equals(""))
                                {
                                    inff.remove("installpicname");
                                    if (inff.containsKey("installpic"))
                                    {
                                        inff.remove("installpic");
                                    }
                                }
                                else
                                {
                                    inff.put("installpicname", getDatas(pics, infs));
                                }
                            }
                            if (inff.containsKey("buypicname"))
                            {
                                infs = new TWDataInfo();
                                infs.put("buypicname", inff.getString("buypicname"));
                                if (getDatas(pics, infs).equals(""))
                                {
                                    inff.remove("buypicname");
                                    if (inff.containsKey("buypic"))
                                    {
                                        inff.remove("buypic");
                                    }
                                }
                                else
                                {
                                    inff.put("buypicname", getDatas(pics, infs));
                                }
                            }
                            if (inff.containsKey("spotpicname"))
                            {
                                infs = new TWDataInfo();
                                infs.put("spotpicname", inff.getString("spotpicname"));
                                if (getDatas(pics, infs).equals(""))
                                {
                                    inff.remove("spotpicname");
                                    if (inff.containsKey("spotpic"))
                                    {
                                        inff.remove("spotpic");
                                    }
                                }
                                else
                                {
                                    inff.put("spotpicname", getDatas(pics, infs));
                                }
                            }
                            if (inff.containsKey("codepicname"))
                            {
                                infs = new TWDataInfo();
                                infs.put("codepicname", inff.getString("codepicname"));
                                if (getDatas(pics, infs).equals(""))
                                {
                                    inff.remove("codepicname");
                                    if (inff.containsKey("codepic"))
                                    {
                                        inff.remove("codepic");
                                    }
                                }
                                else
                                {
                                    inff.put("codepicname", getDatas(pics, infs));
                                }
                            }
                        }
                    }
                    myTxmAdapter.addData(twdatas);
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                    break;
                case OPEN_SEARCH_FWFS://服务方式
                    hm = (HashMap<String, Object>) data.getExtras()
                            .getSerializable("cpc_data");
                    item1 = new TWDataInfo();
                    item1.putAll(hm);
                    hm.clear();
                    // servicemode is also checked for emptiness on submit while the service-mode
                    // row is visible.
                    servicemode = item1.getString("servicemode");
                    twSaveData.put("servicemode", item1.getString("servicemode"));
                    tv_fwfs.setText(item1.getString("servicemode"));
                    tv_fw.setText(item1.getString("servicetypename"));
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                    break;
                case OPEN_SEARCH_CLTYPE://处理方式
                    hm = (HashMap<String, Object>) data.getExtras()
                            .getSerializable("cpc_data");
                    item1 = new TWDataInfo();
                    item1.putAll(hm);
                    hm.clear();
                    // finishtypeid is sent only when is_finishtypeid is 1; the submit check reads
                    // the shown name through twSaveData.
                    tv_mgtype.setText(item1.getString("finishtypename"));
                    finishtypeid = item1.getString("finishtypeid");
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                    break;
                case XIUGAI_JIXING://修改型号
                    hm = (HashMap<String, Object>) data.getExtras()
                            .getSerializable("cpc_data");
                    item1 = new TWDataInfo();
                    item1.putAll(hm);
                    hm.clear();
                    // Xposition was set when the handler opened the model editor; the returned
                    // item fields overwrite that row map in place. Row 0 also updates itemid,
                    // which the fault and step pickers send.
                    TWDataInfo xitem = (TWDataInfo) myTxmAdapter.getItem(Xposition);
                    if (Xposition == 0)
                    {
                        itemid = item1.getString("itemid");
                    }
                    xitem.put("itemid", item1.getString("itemid"));
                    xitem.put("itemname", item1.getString("itemname"));
                    xitem.put("itemcode", item1.getString("itemcode"));
                    xitem.put("itemtype", item1.getString("itemtype"));
                    xitem.put("barcodetype", item1.getString("barcodetype"));
                    myTxmAdapter.notifyDataSetChanged();
                    break;
                // 从相册选取图片
                case OUT_PHOTO:
                    // A result without a data Uri is ignored and leaves the popup open.
                    if (data.getData() != null)
                    {
                        dimissMenu();
                        // The picked image is first copied under imagePath; its file name becomes
                        // biz.Obj and the compressed copy is written to zipImgPath under that
                        // name. If copying or compression fails, no slot is filled.
                        str = TWUtil.SaveImagtoUrl(data.getData(), imagePath, this);
                        if (str != null)
                        {
                            biz.Obj = TWUtil.getFileName(str, File.separator);
                            if (TWUtil.zipImage(str, zipImgPath + biz.Obj))
                            {

                                TWDataInfo item2 = new TWDataInfo();
                                ArrayList<String> imageView = myTxmAdapter.getImgName();
                                // imgCount (1 to 4) is the slot tapped in handleMessage HINT_IMG to
                                // HINT_IMG4. Slot n is stored under the adapter's image name n-1, with
                                // "upload<n>" = "1" for a local file awaiting upload. For example,
                                // imgCount 3 writes getImgName().get(2) and upload3 = "1". Any
                                // other imgCount leaves item2 empty.
                                if (1 == imgCount)
                                {
                                    item2.put(imageView.get(0), zipImgPath + biz.Obj);
                                    item2.put("upload1", "1");
                                }
                                else if (2 == imgCount)
                                {
                                    item2.put(imageView.get(1), zipImgPath + biz.Obj);
                                    item2.put("upload2", "1");
                                }
                                else if (3 == imgCount)
                                {
                                    item2.put(imageView.get(2), zipImgPath + biz.Obj);
                                    item2.put("upload3", "1");
                                }
                                else if (4 == imgCount)
                                {
                                    item2.put(imageView.get(3), zipImgPath + biz.Obj);
                                    item2.put("upload4", "1");
                                }
                                // The slot map is merged into row flagStr and also kept as
                                // twSaveData's datas.
                                myTxmAdapter.setLineData(flagStr, item2);
                                twSaveData.put("datas", item2);
                                mHandler.sendEmptyMessage(REFRESH_DATA);
                            }
                        }
                    }
                    break;
                case SCANNIN_GREQUEST_CODE://扫面返回二维码
                    Bundle bundle = data.getExtras();
                    str = bundle.getString("result");
                    // For one configured company id, scans longer than 50 characters keep only
                    // characters 30 to 49; e.g. a 60-character code keeps the 20 characters
                    // starting at index 30. Shorter scans are kept whole.
                    if (TWService.getInstance().getConfig().ComPanyId.equals("18313"))
                    {
                        if (str.length() > 50)
                        {
                            str = str.substring(30, 50);
                        }
                    }
                    // The scan goes to the row named by flagStr, set when HINT_BT opened the
                    // scanner.
                    item = new TWDataInfo();
                    item.put("inbarcode", str);
                    inbarcode = item.getString("inbarcode");
                    myTxmAdapter.setLineData(flagStr, item);
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                    break;
                case SCANNIN_GREQUEST_CODE2://扫面返回二维码
                    bundle = data.getExtras();
                    str = bundle.getString("result");
                    if (TWService.getInstance().getConfig().ComPanyId.equals("18313"))
                    {
                        if (str.length() > 50)
                        {
                            str = str.substring(30, 50);
                        }
                    }
                    // Same as request SCANNIN_GREQUEST_CODE for the out-barcode, requested through HINT_BT2.
                    item = new TWDataInfo();
                    // The out-barcode row is the one HINT_BT2 stored in flagStr.
                    item.put("outbarcode", str);
                    outbarcode = item.getString("outbarcode");
                    myTxmAdapter.setLineData(flagStr, item);
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                    break;
                case 5001:
                // biz.Obj was set to a new .jpg name in the BU_CAP handler before the camera
                // opened. The compressed photo is written to zipImgPath under that name. Requests
                // 5001 and OUT_CAPTURE both read the photo from RxPhotoTool.imageUriFromCamera.
                case OUT_CAPTURE:
                    dimissMenu();
                    // The camera wrote to RxPhotoTool.imageUriFromCamera; if that file is missing
                    // or compression fails, no slot is updated.
                    str = RxPhotoTool.getRealFilePath(this, RxPhotoTool.imageUriFromCamera);
                    File file = new File(str);
                    if (file.exists())
                    {
                        if (TWUtil.zipImage(str, zipImgPath
                                + biz.Obj))
                        {
                            // The compressed photo is reloaded, stamped in red with the current
                            // time and then the GPS row text, and saved over the same file. An
                            // IOException is only logged and the slot still gets the compressed
                            // file path.
                            Bitmap bitmap = null;
                            try
                            {
                                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse("file://" + zipImgPath
                                        + biz.Obj));
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String mFormat = dateFormat.format(new Date());
                                // 添加时间水印
                                Bitmap newBitmap = AddMarkUtil.drawTextToLeftBottom(MyOrderOkActivity.this, bitmap, mFormat, 13,
                                        Color.RED, 12, 34);
                                // 添加位置水印
                                newBitmap = AddMarkUtil.drawTextToLeftBottom(MyOrderOkActivity.this, newBitmap, tv_GPS_info.getText().toString().trim(), 13,
                                        Color.RED, 12, 12);
                                AddMarkUtil.save(newBitmap, zipImgPath
                                        + biz.Obj, Bitmap.CompressFormat.JPEG, true);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            // Same slot mapping as the album branch: imgCount n fills image name
                            // n-1 and marks upload<n> as "1".
                            TWDataInfo item2 = new TWDataInfo();
                            ArrayList<String> imageView = myTxmAdapter.getImgName();
                            if (1 == imgCount)
                            {
                                item2.put(imageView.get(0), zipImgPath + biz.Obj);
                                item2.put("upload1", "1");
                            }
                            else if (2 == imgCount)
                            {
                                item2.put(imageView.get(1), zipImgPath + biz.Obj);
                                item2.put("upload2", "1");
                            }
                            else if (3 == imgCount)
                            {
                                item2.put(imageView.get(2), zipImgPath + biz.Obj);
                                item2.put("upload3", "1");
                            }
                            else if (4 == imgCount)
                            {
                                item2.put(imageView.get(3), zipImgPath + biz.Obj);
                                item2.put("upload4", "1");
                            }
                            myTxmAdapter.setLineData(flagStr, item2);
                            twSaveData.put("datas", item2);
                            mHandler.sendEmptyMessage(REFRESH_DATA);
                        }
                    }
                    break;

                // The path stays local here; subMitData uploads it before the finish request.
                case SIGNATURE:
                    signature_path = data.getStringExtra("cpc_str");
                    break;

                // Recording and picking share this branch. The Uri path has to contain "video",
                // otherwise a toast is shown and nothing is stored.
                case VIDEO_CAMAR:
                case VIDEO:
                    dimissMenu2();
                    item = new TWDataInfo();
                    Uri uri = data.getData();
                    if (!uri.getPath().contains("video"))
                    {
                        ToastUtil.showShortToast(MyOrderOkActivity.this, getString(R.string.mustvideo));
                        return;
                    }
                    ContentResolver cr = getContentResolver();
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    if (cursor != null)
                    {
                        if (cursor.moveToFirst())
                        {
                            String title = cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));//获取文件名
                            String filePath = cursor
                                    .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));//获取文件目录
                            int duration = cursor
                                    .getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));//时间长度
                            // Clips of 12000 ms or longer are rejected; e.g. 11999 ms passes and
                            // 12000 ms does not.
                            if (duration > 11999)
                            {
                                cursor.close();
                                ToastUtil.showShortToast(MyOrderOkActivity.this, getString(R.string.timetip));
                                return;
                            }
                            long size = cursor
                                    .getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));//文件大小
                            String path = cursor
                                    .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));//文件路径
                            int imageId = cursor.getInt(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                            //Create the bitmap from file
                            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, imageId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                            // The row gets a micro thumbnail under spotvedio, the file path under
                            // videopath and upload5 "1", so subMitData uploads the file. When the
                            // cursor has no row, an empty map is still merged and the list
                            // refreshed.
                            item.put("spotvedio", bitmap);
                            item.put("videopath", filePath);
                            item.put("upload5", "1");
                        }
                        cursor.close();
                        myTxmAdapter.setLineData(flagStr, item);
                        twSaveData.put("datas", item);
                        mHandler.sendEmptyMessage(REFRESH_DATA);
                    }
                    break;
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Shows the progress dialog for every process flag; didProcessFinish closes it.
     */
    @Override
    public void didProcessBegin(ProcessParams params)
    {

        showNewProjAlertDialog();
    }

    /**
     * Closes the progress dialog and dispatches on params.Flag. An error from doProcessing reopens
     * submission and shows the exception; otherwise INIT_DATA fills the form, the UPLOAD flags
     * record the returned URL and continue the submit chain, and SAVA_FINISH ends the screen on
     * success.
     */
    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params,
                                 TWException error)
    {
        // Holds the server reply for SAVA_FINISH and INIT_DATA; the upload flags carry their
        // result in params.Data instead.
        TWDataInfo info = (TWDataInfo) params.Obj;

        dismissNewProjAlertDialog();
        if (error != null)
        {
            is_edit = 1;
            UiUtil.getInstance().showException(this, error);
            return;
        }
        else
        {
            // Any exception thrown in the branches below is caught at the end of this method,
            // which opens submission again and shows a toast. By then the progress dialog has
            // already been closed.
            try
            {
                switch (params.Flag)
                {
                    case SAVA_FINISH:
                        dismissNewProjAlertDialog();
                        // A null reply counts as failure and reopens submission. On success the
                        // draft under temp_key is deleted, so onDestroy keeps nothing under
                        // save_key, and callBack returns RESULT_OK.
                        if (info != null)
                        {
                            Toast.makeText(this, R.string.order_finish_ok, Toast.LENGTH_SHORT).show();
                            SPTool.deleteObj(this, temp_key);
                            callBack();
                        }
                        else
                        {
                            is_edit = 1;
                            Toast.makeText(this, R.string.order_finish_err, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case INIT_DATA:
                        if (info != null)
                        {
                            // Draft keys are built from the order id only now; e.g. order id 42
                            // gives "order_temp_data_42" and "order_data_42".
                            temp_key = "order_temp_data_" + orderID;
                            save_key = "order_data_" + orderID;
                            partfinishflag = info.getString("partfinishflag");
                            ArrayList list = (ArrayList<TWDataInfo>) info.get("data");
                            // companyfinishisopenbad "1" shows the open-bad row and preselects yes
                            // or no from isopenbad; the popup choice later sets isOpenBad. Any
                            // other value hides the row.
                            if (info.getString("companyfinishisopenbad").equals("1"))
                            {
                                ly_break.setVisibility(View.VISIBLE);//是否有断保
                                if (!TextUtils.isEmpty(info.getString("isopenbad")))
                                {
                                    if (info.getString("isopenbad").equals("1"))
                                    {
                                        tv_break.setText(getString(R.string.wg_yes));
                                    }
                                    else
                                    {
                                        tv_break.setText(getString(R.string.wg_not));
                                    }
                                }
                            }
                            else
                            {
                                ly_break.setVisibility(View.GONE);//是否有断保
                            }

                            if (info.containsKey("ontimelocation"))
                            {
                                ontimelocation = info.getString("ontimelocation");
                            }


                            if (info.containsKey("companybusinesstype"))
                            {
                                companybusinesstype = info.getInt("companybusinesstype");
                                if (companybusinesstype == 1)
                                {
                                    lay_remote.setVisibility(View.GONE);
                                    lay_tv_GPS_info.setVisibility(View.GONE);
                                }
                                else if (companybusinesstype == 0)
                                {
                                    lay_tv_GPS_info.setVisibility(View.VISIBLE);
                                    if (info.containsKey("longdis"))  /*出发远程*/
                                    {
                                        lay_remote.setVisibility(View.VISIBLE);
                                        et_remote.setText(info.getString("longdis"));
                                        // writedistanceflag "0" makes the distance read-only;
                                        // SAVA_FINISH still sends its text while the row is
                                        // visible.
                                        if (info.getString("writedistanceflag").equals("0"))
                                        {
                                            et_remote.setEnabled(false);
                                        }
                                        else
                                        {
                                            et_remote.setEnabled(true);
                                        }
                                    }
                                    else {
                                        lay_remote.setVisibility(View.GONE);
                                    }
                                }
                            }
                            else
                            {
                                lay_tv_GPS_info.setVisibility(View.GONE);
                                lay_remote.setVisibility(View.GONE);
                            }


                            if (info.containsKey("verify"))
                            {
                                verify = info.getInt("verify");
                                if (verify == 1 || verify == 2 || verify == 9)
                                {
                                    lay_hexiaoma.setVisibility(View.VISIBLE);
                                    et_hexiaoma.setText(info.getString("verifyvalue"));
                                }
                                else
                                {
                                    lay_hexiaoma.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                lay_hexiaoma.setVisibility(View.GONE);
                            }

                            //清障方案类型
                            batchtype = info.getString("batchtype");
                            ArrayList<TWDataInfo> batchtypes = (ArrayList<TWDataInfo>) info.get("batchtypes");

                            // The batch type list feeds the clear-subject dialog; the entry whose
                            // id equals batchtype supplies the shown name. Without entries the
                            // dialog list stays empty.
                            if (batchtypes != null && batchtypes.size() > 0)
                            {
                                dialogClearSubjectAdapter.setDatas(batchtypes);
                                for (TWDataInfo t : batchtypes)
                                {
                                    if (t.getString("batchtypeid").equals(batchtype))
                                    {
                                        tv_clear_subject.setText(t.getString("batchtypename"));
                                    }
                                }
                            }

                            et_finishnote.setText(info.getString("finishnote"));

                            if (info.containsKey("companyfaultflag"))
                            {
                                companyfaultflag = info.getString("companyfaultflag");
                            }

                            if (info.containsKey("companystepflag"))
                            {
                                companystepflag = info.getString("companystepflag");
                            }

                            buyshopid = info.getString("shopid");
                            partstype = info.getString("partstype");
                            servicetypeid = info.getString("servicetypeid");
                            // A finishtypeid key means a finish type is required: is_finishtypeid
                            // becomes 1, which the submit check and SAVA_FINISH use.
                            if (info.containsKey("finishtypeid"))
                            {
                                layout_mgtype.setVisibility(View.VISIBLE);
                                finishtypeid = info.getString("finishtypeid");
                                finishtypename = info.getString("finishtypename");
                                if (!finishtypename.equals(""))
                                    tv_mgtype.setText(finishtypename);
                                is_finishtypeid = 1;
                            }
                            else
                            {
                                layout_mgtype.setVisibility(View.GONE);
                            }
                            ArrayList list1 = (ArrayList<TWDataInfo>) info.get("data");
                            if (info.containsKey("appupdateitem"))
                            {
                                appupdateitem = info.getInt("appupdateitem");
                            }
                            else
                            {
                                appupdateitem = 0;
                            }
                            myTxmAdapter.setAppupdateitem(appupdateitem);
                            // The password row is shown and prefilled only when the reply has
                            // comfirmcode; SAVA_FINISH sends the field's text either way.
                            if (info.containsKey("comfirmcode"))
                            {
                                comfirmcode = info.getString("comfirmcode");
                                ly_pwd.setVisibility(View.VISIBLE);
                                et_pwd.setText(comfirmcode);
                            }
                            else
                            {
                                ly_pwd.setVisibility(View.GONE);
                            }
                            Log.i(TAG, "info=" + info.keySet());
                            // applymoney and applycause remember which optional fields were shown,
                            // so submit reads and sends only those.
                            if (info.containsKey("siteapplyamount"))
                            {
                                siteapplyamount = info.getString("siteapplyamount");
                                lay_applymoney.setVisibility(View.VISIBLE);
                                applymoney = true;
                                et_applymoney.setText(siteapplyamount);
                            }
                            else
                            {
                                lay_applymoney.setVisibility(View.GONE);
                                applymoney = false;
                            }
                            if (info.containsKey("siteapplyreason"))
                            {
                                siteapplyreason = info.getString("siteapplyreason");
                                lay_applycause.setVisibility(View.VISIBLE);
                                applycause = true;
                                et_applycause.setText(siteapplyreason);
                            }
                            else
                            {
                                lay_applycause.setVisibility(View.GONE);
                                applycause = false;
                            }
                            // A signature already on the server arrives as elesignpic; when it
                            // contains "http" subMitData does not upload it again.
                            signature_path = info.getString("elesignpic");
                            myTxmAdapter.setcompanyfinishpicflag(info.getInt("companyfinishpicflag"));

                            companyAppBuyInfoFlag = info.getInt("companyappbuyinfoflag");
                            // Repair orders take service type, fault, step, shop and mode from the
                            // reply. Each header row is shown only if its key is present, and
                            // subMitData checks only visible rows.
                            if (isWX)
                            {
                                twSaveData.put("servicetypeid", info.getString("servicetypeid"));
                                twSaveData.put("superbfcid", info.getString("parentfaultid"));
                                faultid = info.getString("faultid");
                                stepid = info.getString("stepid");
                                twSaveData.put("faultid", faultid);
                                // An empty stepid is left out of twSaveData; the submit check
                                // complains only when the key exists with an empty value.
                                if (!stepid.equals(""))
                                {
                                    twSaveData.put("stepid", stepid);
                                }
                                twSaveData.put("buyshop", info.getString("buyshopid"));
                                redti2 = info.getString("buydate");
                                if (info.containsKey("buydate"))
                                {
                                    ly_shop_time.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    ly_shop_time.setVisibility(View.GONE);
                                }
                                tv_buytime.setText(redti2);
                                shopname = info.getString("shopname");
                                if (info.containsKey("shopname"))
                                {
                                    ly_shop_name.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    ly_shop_name.setVisibility(View.GONE);
                                }
                                tv_buyshop.setText(shopname);
                                parentfaultname = info.getString("parentfaultname");
                                if (info.containsKey("parentfaultname"))
                                {
                                    ly_order_gz.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    ly_order_gz.setVisibility(View.GONE);
                                }
                                faultname = info.getString("faultname");
                                if (info.containsKey("faultname"))
                                {
                                    ly_order_gz_s.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    ly_order_gz_s.setVisibility(View.GONE);
                                }
                                stepname = info.getString("stepname");
                                if (info.containsKey("stepname"))
                                {
                                    ly_order_wx.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    ly_order_wx.setVisibility(View.GONE);
                                }
                                servicemode = info.getString("servicemode");
                                if (info.containsKey("servicemode"))
                                {
                                    layout_fwfs.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    layout_fwfs.setVisibility(View.GONE);
                                }

                                tv_gz.setText(parentfaultname);
                                tv_gz_s.setText(faultname);
                                tv_wx.setText(info.getString("stepname"));
                                tv_fw.setText(servicetypename);
                                tv_fwfs.setText(info.getString("servicemode"));
                            }

                            // Each fee map is flattened into one key/value row per entry; e.g. a
                            // map {a=1, b=2} gives rows (key a, value 1) and (key b, value 2) in
                            // the map's iteration order. Without fees the fee list is hidden.
                            ArrayList<TWDataInfo> feedatas = (ArrayList<TWDataInfo>) info.get("feedata");

                            Log.i(TAG, "feedatas=" + feedatas);
                            if (feedatas != null && feedatas.size() > 0)
                            {
                                ArrayList<TWDataInfo> feedatas2 = new ArrayList<TWDataInfo>();
                                for (int i3 = 0; i3 < feedatas.size(); i3++)
                                {
                                    TWDataInfo feedata = feedatas.get(i3);
                                    for (String key : feedata.keySet())
                                    {
                                        TWDataInfo feedata2 = new TWDataInfo();
                                        feedata2.put("key", key);
                                        feedata2.put("value", feedata.getString(key));
                                        feedatas2.add(feedata2);
                                    }
                                }
                                mOrderOkFeeDataAdapter.setData(feedatas2);
                                mOrderOkFeeDataAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                lv_fee_data.setVisibility(View.GONE);
                            }
                            ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) info.get("data");
                            // The first row supplies orderlineid and itemid; an empty list makes
                            // get(0) throw, which lands in the catch at the end of this method.
                            if (infos != null)
                            {
                                TWDataInfo picsnames = infos.get(0);
                                orderlineid = picsnames.getString("orderlineid");
                                itemid = picsnames.getString("itemid");
                                twSaveData.put("datas", infos);
                                ArrayList<TWDataInfo> infos1 = new ArrayList<TWDataInfo>();
                                int size = infos.size();
                                // Each row gets qty "1", the change/finish flag and a 1-based num
                                // (rows 1, 2, 3 ...). The same row maps also go into twdatas for
                                // the picture updates in onActivityResult OPEN_SEARCH_WX.
                                for (int i3 = 0; i3 < size; i3++)
                                {
                                    TWDataInfo item = infos.get(i3);
                                    item.put("qty", "1");
                                    item.put("flage", flag);
                                    item.put("num", i3 + 1);
                                    item.put("companyuploadfinishvedio", info.getString("companyUploadFinishVedio"));
                                    infos1.add(item);
                                    twdatas.add(infos.get(i3));
                                }

                                myTxmAdapter.setListsData(infos1);

                                // Video slots show only when companyuploadfinishvedio is "1";
                                // empty or any other value hides them.
                                String videVisible = info.getString("companyuploadfinishvedio");
                                if (TextUtils.isEmpty(videVisible))
                                {
                                    myTxmAdapter.setVideoVisible(false);
                                }
                                else
                                {
                                    if (videVisible.equals("1"))
                                    {
                                        myTxmAdapter.setVideoVisible(true);
                                    }
                                    else
                                    {
                                        myTxmAdapter.setVideoVisible(false);
                                    }
                                }


                                myTxmAdapter.notifyDataSetChanged();
                                // The reply is cleared after use, so params.Obj no longer carries
                                // its values.
                                info.clear();
                            }
                        }
                        mHandler.sendEmptyMessage(REFRESH_DATA);
                        // The draft is restored 500 ms later, after the server values are in
                        // place, so saved user edits overwrite what INIT_DATA filled in.
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                setTempData();

                            }

                        }, 500);
                        break;
                    case UPLOADIMG1:
                        String imgUrl = params.Data;
                        if (imgUrl.contains("http://"))
                        {
                            TWDataInfo item = (TWDataInfo) biz.objData;
                            TWDataInfo info1 = new TWDataInfo();
                            info1.put(myTxmAdapter.getImgName().get(0), imgUrl);
                            info1.put("upload1", "2");
                            myTxmAdapter.setLineData(item.getString("idx"), info1);
                            item.put("upload1", "2");
                            // 1 is the pending marker written when a local photo was stored; "2"
                            // means uploaded.
                            if (1 == item.getInt("upload2"))
                            {
                                ProcessParams pp = new ProcessParams(UPLOADIMG2);
                                pp.Data = item.getString(myTxmAdapter.getImgName().get(1));
                                TWDataThread.defaultDataThread().runProcess(this, pp);
                            }
                            else
                            {
                                // getUpLoadImag supplies the next item; subMitData treats null as
                                // the end of uploads and moves on to the header checks and
                                // signature.
                                item = myTxmAdapter.getUpLoadImag();
                                subMitData(item);
                            }
                        }
                        else
                        {
                            dismissNewProjAlertDialog();
                            is_edit = 1;
                            Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Slots 2 to 4 record their URL the same way, marking the slot "2", and then
                    // ask the adapter for the next item.
                    case UPLOADIMG2:
                        imgUrl = params.Data;
                        if (imgUrl.contains("http://"))
                        {
                            TWDataInfo item = (TWDataInfo) biz.objData;
                            TWDataInfo info1 = new TWDataInfo();
                            info1.put(myTxmAdapter.getImgName().get(1), imgUrl);
                            info1.put("upload2", "2");
                            myTxmAdapter.setLineData(item.getString("idx"), info1);
                            item.put("upload2", "2");
                            item = myTxmAdapter.getUpLoadImag();
                            subMitData(item);
                        }
                        else
                        {
                            dismissNewProjAlertDialog();
                            is_edit = 1;
                            Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case UPLOADIMG3:
                        imgUrl = params.Data;
                        if (imgUrl.contains("http://"))
                        {
                            TWDataInfo item = (TWDataInfo) biz.objData;
                            TWDataInfo info1 = new TWDataInfo();
                            info1.put(myTxmAdapter.getImgName().get(2), imgUrl);
                            info1.put("upload3", "2");
                            myTxmAdapter.setLineData(item.getString("idx"), info1);
                            item.put("upload3", "2");
                            item = myTxmAdapter.getUpLoadImag();
                            subMitData(item);
                        }
                        else
                        {
                            dismissNewProjAlertDialog();
                            is_edit = 1;
                            Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case UPLOADIMG4:
                        imgUrl = params.Data;
                        if (imgUrl.contains("http://"))
                        {
                            TWDataInfo item = (TWDataInfo) biz.objData;
                            TWDataInfo info1 = new TWDataInfo();
                            info1.put(myTxmAdapter.getImgName().get(3), imgUrl);
                            info1.put("upload4", "2");
                            myTxmAdapter.setLineData(item.getString("idx"), info1);
                            item.put("upload4", "2");
                            item = myTxmAdapter.getUpLoadImag();
                            subMitData(item);
                        }
                        else
                        {
                            dismissNewProjAlertDialog();
                            is_edit = 1;
                            Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // A video upload replaces spotvedio with the URL, marks upload5 "2" and goes
                    // straight to subMitData(null), the header checks and the signature.
                    case UPLOADVIDEO:
                        imgUrl = params.Data;
                        if (imgUrl.contains("http://"))
                        {
                            TWDataInfo item = (TWDataInfo) biz.objData;
                            TWDataInfo info1 = new TWDataInfo();
                            info1.put("spotvedio", imgUrl);
                            info1.put("upload5", "2");
                            myTxmAdapter.setLineData(item.getString("idx"), info1);
                            item.put("upload5", "2");
                            subMitData(null);
                        }
                        else
                        {
                            dismissNewProjAlertDialog();
                            is_edit = 1;
                            Toast.makeText(this, R.string.up_load_img_error2, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // After this, signature_path holds the URL, so the next subMitData(null)
                    // passes the "http" test and sends SAVA_FINISH.
                    case UPLOADSIGNATURE:
                        imgUrl = params.Data;
                        if (imgUrl.contains("http://"))
                        {
                            signature_path = imgUrl;
                            subMitData(null);
                        }
                        else
                        {
                            dismissNewProjAlertDialog();
                            is_edit = 1;
                            Toast.makeText(this, R.string.up_load_img_error3, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            } catch (Exception e)
            {
                // Any exception while applying a result reopens submission and shows the
                // finish-error toast; the dialog was already closed above.
                e.printStackTrace();
                is_edit = 1;
                Toast.makeText(this, R.string.order_finish_err, Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Returns the value of the picture kind named by the key in str (installpicname, buypicname,
     * spotpicname or codepicname) from the last pics entry that has it, or "" when none does.
     * Example: str with buypicname and pics [{buypic=A}, {buypic=B}] returns "B"; pics
     * [{spotpic=C}] returns "".
     */
    String getDatas(ArrayList<HashMap<String, Object>> pics, TWDataInfo str)
    {
        String stss = "";
        for (int i = 0; i < pics.size(); i++)
        {
            HashMap<String, Object> infs = pics.get(i);
            if (str.containsKey("installpicname"))
            {
                if (infs.containsKey("installpic"))
                {
                    stss = infs.get("installpic").toString();
                }

            }
            else if (str.containsKey("buypicname"))
            {
                if (infs.containsKey("buypic"))
                {
                    stss = infs.get("buypic").toString();
                }

            }
            else if (str.containsKey("spotpicname"))
            {
                if (infs.containsKey("spotpic"))
                {
                    stss = infs.get("spotpic").toString();
                }

            }
            else if (str.containsKey("codepicname"))
            {
                if (infs.containsKey("codepic"))
                {
                    stss = infs.get("codepic").toString();
                }
            }
        }
        return stss;
    }

    /**
     * Performs the network call for a flag and returns a TWException instead of throwing; results
     * go back in params.Obj or params.Data. Only TWException is caught here.
     */
    @Override
    public TWException doProcessing(ProcessParams params)
    {
        TWException err = null;
        try
        {

            switch (params.Flag)
            {
                case SAVA_FINISH:
                    TWDataInfo info = (TWDataInfo) params.Obj;
                    info.put("userid", String.valueOf(TWService.getInstance().getConfig().UserId));
                    info.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    // Distance is sent only while its row is visible; blank input is sent as "0".
                    if (lay_remote.getVisibility() == View.VISIBLE)   /*远程不可见，不传*/
                    {
                        String longdis = TWUtil.nvlString(et_remote.getText().toString().trim());
                        if (longdis.equals(""))
                        {
                            longdis = "0";
                        }
                        info.put("longdis", longdis);
                    }
                    // The amount and reason were read from their fields when submit started, not
                    // here.
                    if (applymoney)
                    {
                        info.put("siteapplyamount", siteapplyamount);
                    }
                    if (applycause)
                    {
                        info.put("siteapplyreason", siteapplyreason);
                    }
                    if (verify == 1 || verify == 2 || verify == 9)
                    {
                        info.put("verifyvalue", et_hexiaoma.getText().toString().trim());
                    }
                    info.put("orderid", orderID);
                    // addr is the live address from the location listener, not the server's
                    // ontimelocation that may be shown in the GPS row.
                    info.put("ontimelocation", addr);
                    // Change mode sends flag "2" and finish mode "3".
                    if (flag)
                    {
                        info.put("flag", "2");
                    }
                    else
                    {
                        info.put("flag", "3");
                    }

                    // Fault and step ids are sent only when the company flags came with INIT_DATA.
                    if (companyfaultflag != null)
                    {
                        info.put("faultid", faultid);
                    }
                    if (companystepflag != null)
                    {
                        info.put("stepid", stepid);
                    }
                    info.put("feedata", feedata);
                    info.put("servicetypeid", servicetypeid);
                    info.put("servicemode", servicemode);
                    info.put("batchtype", batchtype);
                    info.put("buytime", tv_buytime.getText().toString());
                    info.put("buyshopid", buyshopid);
                    info.put("buyshopname", tv_buyshop.getText().toString());
                    info.put("comfirmcode", et_pwd.getText().toString());
                    info.put("finishnote", et_finishnote.getText().toString());
                    // isopenbad is sent only after the user picked yes or no in the popup.
                    if (!TextUtils.isEmpty(isOpenBad))
                    {
                        info.put("isopenbad", isOpenBad);
                    }
                    if (is_finishtypeid == 1)
                    {
                        info.put("finishtypeid", finishtypeid);
                    }
                    // By the time SAVA_FINISH runs, subMitData has made sure signature_path
                    // contains "http".
                    info.put("elesignpic", signature_path);
                    params.Obj = getService().getData("/m/member/graborader/newreplacefinish.jhtml", info);
                    break;
                case INIT_DATA:
                    info = new TWDataInfo();
                    // is_site and issite carry the same value.
                    info.put("userid", getService().getConfig().UserId);
                    info.put("orderid", orderID);
                    info.put("is_site", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    info.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    params.Obj = getService().getData("/newapp/order/getorderdetailtofinish.jhtml", info);
                    break;
                case UPLOADIMG1:
                case UPLOADIMG2:
                case UPLOADIMG3:
                case UPLOADIMG4:
                case UPLOADVIDEO:
                case UPLOADSIGNATURE:
                    params.Data = getService().upLoadImageToMVC(params.Data);
                    break;
            }
        } catch (TWException e)
        {
            err = e;
        }
        return err;
    }


    /**
     * Photo popup with camera, album and cancel buttons, full screen width and 184 dp high,
     * anchored to the bottom; the camera and album results fill slot imgCount.
     */
    void initImgMenu()
    {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.img_pop_menu, null, false);
        popupWindow_view.findViewById(R.id.BU_CAP).setOnClickListener(onclick);
        popupWindow_view.findViewById(R.id.BU_PO).setOnClickListener(onclick);
        popupWindow_view.findViewById(R.id.BU_CANCEL).setOnClickListener(onclick);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = TWUtil.dpTopx(this, 184);
        popImg = new PopupWindow(popupWindow_view, width, height);
        popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives row taps from the adapter and date results from the picker; created on the
     * activity's thread, so its cases touch views directly.
     */
    Handler mHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            Intent intent = null;
            switch (msg.what)
            {
                // flagStr remembers the row so the scan result (request SCANNIN_GREQUEST_CODE) can be written to
                // it.
                case HINT_BT://条形码扫描
                    flagStr = (String) msg.obj;
                    intent = new Intent();
                    intent.setClass(MyOrderOkActivity.this, MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                    break;
                // Same as HINT_BT for the out-barcode, with request code SCANNIN_GREQUEST_CODE2.
                case HINT_BT2://出厂条形码
                    flagStr = (String) msg.obj;
                    intent = new Intent();
                    intent.setClass(MyOrderOkActivity.this, MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE2);
                    break;
                case PRODUCTDATE:
                    // msg.obj carries the row position as text.
                    Xposition = Integer.parseInt(msg.obj.toString());
                    is_click = 1;
                    du.show(MyOrderOkActivity.this);
                    break;

                // Date result. With is_click 1 the picker was opened from PRODUCTDATE, so the date
                // goes into row Xposition's productdate; otherwise it becomes the buy date in
                // redti2 and tv_buytime.
                case 8:
                    TWDataInfo info1 = (TWDataInfo) msg.obj;
                    if (is_click == 1)
                    {
                        productdate = info1.getString("redti2");

                        TWDataInfo items = (TWDataInfo) myTxmAdapter
                                .getItem(Xposition);
                        items.put("productdate", productdate);

                        is_click = 0;
                    }
                    else
                    {
                        redti2 = info1.getString("redti2");
                        tv_buytime.setText(info1.getString("redti2"));
                    }
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                    break;
                // Slot 1 tap: upload1 "1" (local file) shows it from disk, "2" (uploaded) shows
                // the stored URL or local path, and any other value or a missing key opens the
                // photo popup with imgCount 1 so the result fills slot 1.
                case HINT_IMG://显示大图
                    flagStr = (String) msg.obj;
                    TWDataInfo uitem2 = myTxmAdapter.getLineData(flagStr);
                    if (uitem2.containsKey("upload1"))
                    {
                        switch (uitem2.getInt("upload1"))
                        {
                            case 1:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                imageLoader.displayImage(TWUtil.getFileUri(uitem2.getString(myTxmAdapter.getImgName()
                                        .get(0))).toString(),
                                        big_im, options, null);
                                break;
                            case 2:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                if (uitem2.containsKey(myTxmAdapter.getImgName().get(0)))
                                {
                                    String pic0 = uitem2.getString(myTxmAdapter.getImgName()
                                            .get(0));
                                    // A value without "http" is a local path and is wrapped as a
                                    // file Uri before loading.
                                    if (!pic0.contains("http"))
                                    {
                                        imageLoader.displayImage(TWUtil.getFileUri(pic0).toString(),
                                                big_im, options, null);
                                    }
                                    else
                                    {
                                        imageLoader.displayImage(
                                                pic0,
                                                big_im, options, null);
                                    }
                                }
                                break;
                            default:
                                imgCount = 1;
                                showImgMenu();
                                break;
                        }
                    }
                    else
                    {
                        imgCount = 1;
                        showImgMenu();
                    }

                    break;
                // Same as HINT_IMG for slot 2: upload2, image name index 1, imgCount 2.
                case HINT_IMG2://显示大图
                    flagStr = (String) msg.obj;
                    uitem2 = myTxmAdapter.getLineData(flagStr);
                    if (uitem2.containsKey("upload2"))
                    {
                        switch (uitem2.getInt("upload2"))
                        {
                            case 1:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                imageLoader.displayImage(TWUtil.getFileUri(uitem2.getString(myTxmAdapter.getImgName()
                                        .get(1))).toString(),
                                        big_im, options, null);
                                break;
                            case 2:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                if (uitem2.containsKey(myTxmAdapter.getImgName().get(1)))
                                {
                                    String pic1 = uitem2.getString(myTxmAdapter.getImgName()
                                            .get(1));
                                    if (!pic1.contains("http"))
                                    {
                                        imageLoader.displayImage(
                                                TWUtil.getFileUri(pic1).toString(),
                                                big_im, options, null);
                                    }
                                    else
                                    {
                                        imageLoader.displayImage(
                                                pic1,
                                                big_im, options, null);
                                    }
                                }
                                break;
                            default:
                                imgCount = 2;
                                showImgMenu();
                                break;
                        }
                    }
                    else
                    {
                        imgCount = 2;
                        showImgMenu();
                    }

                    break;
                // Same as HINT_IMG for slot 3: upload3, image name index 2, imgCount 3.
                case HINT_IMG3://显示大图
                    flagStr = (String) msg.obj;
                    uitem2 = myTxmAdapter.getLineData(flagStr);
                    if (uitem2.containsKey("upload3"))
                    {
                        switch (uitem2.getInt("upload3"))
                        {
                            case 1:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                imageLoader.displayImage(
                                        TWUtil.getFileUri(uitem2.getString(myTxmAdapter.getImgName()
                                                .get(2))).toString(),
                                        big_im, options, null);
                                break;
                            case 2:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                if (uitem2.containsKey(myTxmAdapter.getImgName().get(2)))
                                {
                                    String pic2 = uitem2.getString(myTxmAdapter.getImgName()
                                            .get(2));
                                    if (!pic2.contains("http"))
                                    {
                                        imageLoader.displayImage(
                                                TWUtil.getFileUri(pic2).toString(),
                                                big_im, options, null);
                                    }
                                    else
                                    {
                                        imageLoader.displayImage(
                                                pic2,
                                                big_im, options, null);
                                    }
                                }
                                break;
                            default:
                                imgCount = 3;
                                showImgMenu();
                                break;
                        }
                    }
                    else
                    {
                        imgCount = 3;
                        showImgMenu();
                    }

                    break;
                // Same as HINT_IMG for slot 4: upload4, image name index 3, imgCount 4.
                case HINT_IMG4://显示大图
                    flagStr = (String) msg.obj;
                    uitem2 = myTxmAdapter.getLineData(flagStr);
                    if (uitem2.containsKey("upload4"))
                    {
                        switch (uitem2.getInt("upload4"))
                        {
                            case 1:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                imageLoader.displayImage(
                                        TWUtil.getFileUri(uitem2.getString(myTxmAdapter.getImgName()
                                                .get(3))).toString(),
                                        big_im, options, null);
                                break;
                            case 2:
                                big_im.setVisibility(View.VISIBLE);
                                list_ly.setVisibility(View.GONE);
                                if (uitem2.containsKey(myTxmAdapter.getImgName().get(3)))
                                {
                                    String pic3 = uitem2.getString(myTxmAdapter.getImgName()
                                            .get(3));
                                    if (!pic3.contains("http"))
                                    {
                                        imageLoader.displayImage(
                                                TWUtil.getFileUri(pic3).toString(),
                                                big_im, options, null);
                                    }
                                    else
                                    {
                                        imageLoader.displayImage(
                                                pic3,
                                                big_im, options, null);
                                    }
                                }
                                break;
                            default:
                                imgCount = 4;
                                showImgMenu();
                                break;
                        }
                    }
                    else
                    {
                        imgCount = 4;
                        showImgMenu();
                    }
                    break;
                case REFRESH_DATA://刷新adapter
                    myTxmAdapter.notifyDataSetChanged();
                    break;
                // The row's map goes to the model editor with the orderid added. The result comes
                // back as request XIUGAI_JIXING for the same Xposition.
                case XIUGAI_JIXING://修改型号
                    Xposition = Integer.parseInt(msg.obj.toString());
                    TWDataInfo xitem = (TWDataInfo) myTxmAdapter.getItem(Xposition);
                    intent = new Intent(MyOrderOkActivity.this, XiuGaiXingHaoActivity.class);
                    xitem.put("orderid", orderID);
                    intent.putExtra("cpc_data", xitem);
                    startActivityForResult(intent, XIUGAI_JIXING);
                    break;
                case MU_BAN://显示模板图片
                    String url = (String) msg.obj;
                    if (url.contains("http://"))
                    {
                        big_im.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(url, big_im, options, null);
                    }
                    break;
                // Video slot: with upload5 set, a URL is played from mSavePath when already
                // downloaded, otherwise it is downloaded and opened on success; a local clip opens
                // from videopath. Without upload5 the video popup opens.
                case HINT_IMG5:
                    flagStr = (String) msg.obj;
                    uitem2 = myTxmAdapter.getLineData(flagStr);
                    if (uitem2.containsKey("upload5"))
                    {
                        String spotVideo = uitem2.getString("spotvedio");
                        if (spotVideo.contains("http"))
                        {
                            // The cache file name comes from the URL through getUrlFileName, so
                            // the same URL maps to the same local file.
                            File file = new File(mSavePath + SystemAppUtils.getUrlFileName(uitem2.getString("spotvedio")));
                            if (file.exists())
                            {
                                openFile(file, MyOrderOkActivity.this);
                                break;
                            }

                            showNewProjAlertDialog();
                            ToastUtil.showShortToast(MyOrderOkActivity.this, getString(R.string.down_start));
                            // Both download callbacks close the progress dialog; success opens the
                            // file and failure shows a toast.
                            DownloadFileThread down = new DownloadFileThread(spotVideo, SystemAppUtils.getUrlFileName(uitem2.getString("spotvedio")));
                            down.setOndownStatus(new DownloadFileThread.OndownStatus()
                            {
                                @Override
                                public void success(File file)
                                {
                                    dismissNewProjAlertDialog();
                                    openFile(file, MyOrderOkActivity.this);
                                }

                                @Override
                                public void err(String err)
                                {
                                    dismissNewProjAlertDialog();
                                    ToastUtil.showShortToast(MyOrderOkActivity.this, getString(R.string.down_err));
                                }

                                @Override
                                public void downing(int progress)
                                {

                                }
                            });
                            down.start();
                            break;
                        }

                        File file = new File(uitem2.getString("videopath"));
                        openFile(file, MyOrderOkActivity.this);
                        break;
                    }
                    showImgMenu2();
                    break;

            }

        }



    };

    /**
     * Reports RESULT_OK with an empty TWDataInfo under cpc_str and closes the screen; called only
     * after a successful SAVA_FINISH.
     */
    public void callBack()
    {
        Intent intent = new Intent();
        TWDataInfo item = new TWDataInfo();
        intent.putExtra("cpc_str", item);
        setResult(RESULT_OK, intent);
        MyOrderOkActivity.this.finish();

    }

    /**
     * Assumes the photo popup was built; the album and camera results call it.
     */
    void dimissMenu()
    {
        popImg.dismiss();
    }

    void dimissMenu2()
    {
        popImg2.dismiss();
    }

    /**
     * Takes the first non-null location fix, stores province, city, county, street and address
     * through nvlString, updates the GPS row on the UI thread and stops the client.
     */
    public class MyLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if (location != null)
            {
                province = TWUtil.nvlString(location.getProvince());
                city = TWUtil.nvlString(location.getCity());
                county = TWUtil.nvlString(location.getDistrict());
                Street = TWUtil.nvlString(location.getStreet());
                addr = TWUtil.nvlString(location.getAddrStr());
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A server-provided ontimelocation wins for display; addr is still what
                        // SAVA_FINISH sends.
                        if (ontimelocation.equals(""))
                        {
                            tv_GPS_info.setText(addr);
                        }
                        else
                        {
                            tv_GPS_info.setText(ontimelocation);
                        }

                    }
                });

                // initLocal runs only in onCreate, so addr is not refreshed again while this
                // screen lives.
                mLocClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i)
        {

        }
    }

    /**
     * Binds the screen and the header form. The header is inflated separately and added as a list
     * header, so its views are found through head. Also creates the row adapter with mHandler and
     * the date picker.
     */
    public void initView()
    {
        rxPermissions = new RxPermissions(this);
        // flage has to equal "true" exactly; any other text selects finish mode.
        if (flage.equals("true"))
        {
            flag = true;
        }
        else
        {
            flag = false;
        }
        if (flag)
        {
            tv_other.setText(R.string.myorder_changes);
        }
        else
        {
            tv_other.setText(getString(R.string.wg_cz));
        }
        list_ly = (LinearLayout) findViewById(R.id.list_ly);
        tv_see_signature = ((TextView) findViewById(R.id.tv_see_signature));
        tv_start_signature = ((TextView) findViewById(R.id.tv_start_signature));
        LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views inside this layout exist only through head; calling findViewById on the activity
        // would not find them before the header is attached.
        View head = flater.inflate(R.layout.activity_my_order_ok, null);
        tv_clear_subject = (TextView) head.findViewById(R.id.tv_clear_subject);


        ly_break = ((LinearLayout) head.findViewById(R.id.ly_break));
        tv_break = ((TextView) head.findViewById(R.id.tv_break));

        ly_pwd = ((LinearLayout) head.findViewById(R.id.ly_order_ok_reason3));
        et_pwd = ((EditText) head.findViewById(R.id.et_pwd));

        big_im = (ImageView) findViewById(R.id.big_im);
        ly_shop_name = (LinearLayout) head.findViewById(R.id.tv_buyshop_ly);
        ly_shop_time = (LinearLayout) head.findViewById(R.id.tv_buytime_ly);
        ly_order_gz = (LinearLayout) head.findViewById(R.id.layout_gz);
        ly_order_gz_s = (LinearLayout) head.findViewById(R.id.layout_gz_s);
        ly_order_wx = (LinearLayout) head.findViewById(R.id.layout_wx);
        lay_tv_GPS_info = (LinearLayout) head.findViewById(R.id.lay_tv_GPS_info);
        lay_remote = (LinearLayout) head.findViewById(R.id.lay_remote);
        lay_hexiaoma = (LinearLayout) head.findViewById(R.id.lay_hexiaoma);
        lay_applymoney = (LinearLayout) head.findViewById(R.id.lay_applymoney);
        layout_mgtype = (LinearLayout) head.findViewById(R.id.layout_mgtype);
        et_applymoney = (EditText) head.findViewById(R.id.et_applymoney);
        InputFilter[] filters = {new CashierInputFilter()};
        et_applymoney.setFilters(filters);

        lay_applycause = (LinearLayout) head.findViewById(R.id.lay_applycause);
        et_applycause = (EditText) head.findViewById(R.id.et_applycause);

        tv_buyshop = (EditText) head.findViewById(R.id.tv_buyshop);
        // When the shop id is required, the shop field takes no typing; a tap opens the shop
        // picker instead.
        if (TWBiz.requirebuyshopid.equalsIgnoreCase("1"))
        {
            tv_buyshop.setFocusable(false);
            tv_buyshop.setOnClickListener(onclick);
        }
        iv_buyshop = (ImageView) head.findViewById(R.id.iv_buyshop);
        tv_buytime = (TextView) head.findViewById(R.id.tv_buytime);
        tv_gz = (TextView) head.findViewById(R.id.tv_gz);     //故障现象
        tv_gz_s = (TextView) head.findViewById(R.id.tv_gz_s);      //故障原因
        tv_wx = (TextView) head.findViewById(R.id.tv_wx);       //维修措施
        tv_fw = (TextView) head.findViewById(R.id.tv_type_s);   //服务类型
        tv_fwfs = (TextView) head.findViewById(R.id.tv_fwfs);   //服务方式
        tv_mgtype = (TextView) head.findViewById(R.id.tv_mgtype);   //处理方式
        tv_GPS_info = (TextView) head.findViewById(R.id.tv_GPS_info);

        et_remote = (EditText) head.findViewById(R.id.et_remote);
        et_hexiaoma = (EditText) head.findViewById(R.id.et_hexiaoma);
        et_finishnote = (EditText) head.findViewById(R.id.et_finishnote);
        ly_order_ok_wean = (LinearLayout) head
                .findViewById(R.id.ly_order_ok_reason2);

        tiaomalist = (MyListView) this
                .findViewById(R.id.myorder_yanzhengma_list);
        // The header is added before setAdapter, which older ListView versions require.
        tiaomalist.addHeaderView(head);

        myTxmAdapter = new MyTiaoXingMaAdapter(
                MyOrderOkActivity.this, ImageLoader.getInstance(), options,
                mHandler);


        tiaomalist.setAdapter(myTxmAdapter);
        // The picker offers the current year and the next; e.g. in year Y it spans Y to Y+1.
        Calendar cd = Calendar.getInstance();
        du = new DateUI1();
        du.setBegYear(cd.get(Calendar.YEAR));
        du.setEndYear((cd.get(Calendar.YEAR)) + 1);
        du.setmHandler(mHandler);

        layout_fwfs = findViewById(R.id.layout_fwfs);

        lv_fee_data = findViewById(R.id.lv_fee_data);
        mOrderOkFeeDataAdapter = new OrderOkFeeDataAdapter(this);
        lv_fee_data.setAdapter(mOrderOkFeeDataAdapter);
    }

    /**
     * Every click goes to onclick, which dispatches by view id.
     */
    private void initListener()
    {
        tv_see_signature.setOnClickListener(onclick);
        tv_start_signature.setOnClickListener(onclick);

        tv_clear_subject.setOnClickListener(onclick);

        ly_shop_name.setOnClickListener(onclick);
        ly_shop_time.setOnClickListener(onclick);
        ly_order_gz.setOnClickListener(onclick);
        ly_order_gz_s.setOnClickListener(onclick);
        ly_order_wx.setOnClickListener(onclick);
        tv_other.setOnClickListener(onclick);
        big_im.setOnClickListener(onclick);
        layout_fwfs.setOnClickListener(onclick);
        iv_buyshop.setOnClickListener(onclick);
        layout_mgtype.setOnClickListener(onclick);
        ly_break.setOnClickListener(onclick);
    }

    /**
     * Two modes. With an item, the first pending slot (upload1 to upload5 equal to 1) is uploaded
     * and the row kept in biz.objData for the result. With null, visible required header rows are
     * checked, row data collected, a local signature uploaded first, and only a signature URL
     * starts SAVA_FINISH.
     */
    void subMitData(TWDataInfo item)
    {
        TWDataInfo info = new TWDataInfo();

        if (item == null)
        {
            // Checks run in order and stop at the first failure, which shows its toast and reopens
            // submission; a hidden row is never required.
            if (ly_order_gz.getVisibility() == View.VISIBLE
                    && tv_gz.getText().toString().trim().length() == 0)
            {
                is_edit = 1;
                Toast.makeText(MyOrderOkActivity.this,
                        R.string.my_order_ok_gz, Toast.LENGTH_SHORT).show();
            }
            else if (ly_order_gz_s.getVisibility() == View.VISIBLE
                    && tv_gz_s.getText().toString().trim().length() == 0)
            {
                is_edit = 1;
                Toast.makeText(MyOrderOkActivity.this,
                        R.string.my_order_ok_gz_s, Toast.LENGTH_SHORT).show();
            }
            else if (ly_order_wx.getVisibility() == View.VISIBLE
                    && tv_wx.getText().toString().trim().length() == 0)
            {
                is_edit = 1;
                Toast.makeText(MyOrderOkActivity.this,
                        R.string.my_order_ok_wx, Toast.LENGTH_SHORT).show();
            }
            else if (ly_shop_name.getVisibility() == View.VISIBLE
                    && tv_buyshop.getText().toString().trim().length() == 0)
            {
                is_edit = 1;
                Toast.makeText(MyOrderOkActivity.this,
                        R.string.my_order_ok_shopname, Toast.LENGTH_SHORT).show();

            }
            else if (ly_shop_time.getVisibility() == View.VISIBLE
                    && tv_buytime.getText().toString().trim().length() == 0)
            {
                is_edit = 1;
                Toast.makeText(MyOrderOkActivity.this,
                        R.string.my_order_ok_shoptime, Toast.LENGTH_SHORT).show();
            }
            else if ((companyfaultflag != null) && companyfaultflag.equals("1")
                    && faultid == null)
            {
                is_edit = 1;
                Toast.makeText(MyOrderOkActivity.this,
                        R.string.my_order_ok_gz_s, Toast.LENGTH_SHORT).show();
            }
            else if ((companystepflag != null) && companystepflag.equals("0")
                    && stepid == null)
            {

                is_edit = 1;
                Toast.makeText(MyOrderOkActivity.this,
                        R.string.my_order_ok_wx, Toast.LENGTH_SHORT).show();
            }
            else if ((verify == 1 || verify == 2 || verify == 9) && et_hexiaoma.getText().toString().trim().length() == 0)
            {
                is_edit = 1;
                Toast.makeText(MyOrderOkActivity.this,
                        R.string.input_hexiaoma, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Row data is collected before the signature check, so the collection runs again
                // when the signature upload calls back here.
                TWDataInfo inffs = null;
                et_finishnote.getText().toString().trim();
                if (partfinishflag.equals("1"))
                    inffs = myTxmAdapter.NewgetSubMitData1();
                else
                    inffs = myTxmAdapter.NewgetSubMitData();
                // Without any signature submission stops here and is reopened; a local path
                // uploads first and re-enters this method from UPLOADSIGNATURE.
                if (TextUtils.isEmpty(signature_path))
                {
                    is_edit = 1;
                    ToastUtil.showShortToast(MyOrderOkActivity.this, getString(R.string.please_signature));
                }
                else if (!signature_path.contains("http"))
                {
                    TWDataThread.ProcessParams pp = new TWDataThread.ProcessParams(UPLOADSIGNATURE);
                    pp.Data = signature_path;
                    TWDataThread.defaultDataThread().runProcess(this, pp);
                }
                else
                {
                    TWDataThread.ProcessParams pp = new TWDataThread.ProcessParams(SAVA_FINISH);
                    pp.Obj = inffs;
                    TWDataThread.defaultDataThread().runProcess(this, pp);
                }
            }

        }
        else
        {
            biz.objData = item;
            // Slots are tried 1 to 5 and only the first pending one is uploaded; its result
            // handler continues the chain. An item with no pending slot starts no upload.
            if (1 == item.getInt("upload1"))
            {
                ProcessParams pp = new ProcessParams(UPLOADIMG1);
                pp.Data = item.getString(myTxmAdapter.getImgName().get(0));
                TWDataThread.defaultDataThread().runProcess(this, pp);
            }
            else if (1 == item.getInt("upload2"))
            {
                ProcessParams pp = new ProcessParams(UPLOADIMG2);
                pp.Data = item.getString(myTxmAdapter.getImgName().get(1));
                TWDataThread.defaultDataThread().runProcess(this, pp);

            }
            else if (1 == item.getInt("upload3"))
            {
                ProcessParams pp = new ProcessParams(UPLOADIMG3);
                pp.Data = item.getString(myTxmAdapter.getImgName().get(2));
                TWDataThread.defaultDataThread().runProcess(this, pp);
            }
            else if (1 == item.getInt("upload4"))
            {
                ProcessParams pp = new ProcessParams(UPLOADIMG4);
                pp.Data = item.getString(myTxmAdapter.getImgName().get(3));
                TWDataThread.defaultDataThread().runProcess(this, pp);
            }
            else if (1 == item.getInt("upload5"))
            {
                // A pending video without videopath can't be uploaded; the error toast reopens
                // submission.
                if (!TextUtils.isEmpty(item.getString("videopath")))
                {
                    ProcessParams pp = new ProcessParams(UPLOADVIDEO);
                    pp.Data = item.getString("videopath");
                    TWDataThread.defaultDataThread().runProcess(this, pp);
                }
                else
                {
                    is_edit = 1;
                    Toast.makeText(MyOrderOkActivity.this, R.string.up_load_img_error2, Toast.LENGTH_SHORT).show();
                }

            }

        }

    }

    /**
     * save_key is cleared and twSaveData written again only while a draft exists under temp_key;
     * after a successful finish the draft is gone, so nothing is kept.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        SPTool.deleteObj(this, save_key);
        if (SPTool.readObject(this, temp_key) != null)
        {
            SPTool.saveObject(this, save_key, twSaveData);
        }
    }

    /**
     * Submit/save menu below tv_other with a transparent background; tx_01 submits and tx_02 saves
     * a draft. The first show is offset 150 px left, later shows by showCzWindow 100 px.
     */
    private void initPopmore()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_windows_wg, null);
        TextView tx_01 = (TextView) view.findViewById(R.id.tx_01);
        TextView tx_02 = (TextView) view.findViewById(R.id.tx_02);
        tx_01.setOnClickListener(onclick);
        tx_02.setOnClickListener(onclick);

        wg_cz_window = new PopupWindow(view);
        wg_cz_window.setFocusable(true);
        wg_cz_window.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0);
        wg_cz_window.setBackgroundDrawable(dw);
        DisplayMetrics dm = new DisplayMetrics();
        // 获得屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        wg_cz_window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        wg_cz_window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!wg_cz_window.isShowing())
            wg_cz_window.showAsDropDown(tv_other, -150, 0);
    }

    /**
     * The first call builds and shows the menu; later calls only show it again when hidden.
     */
    private void showCzWindow()
    {
        if (wg_cz_window == null)
        {
            initPopmore();
        }
        else
        {
            if (!wg_cz_window.isShowing())
            {
                wg_cz_window.showAsDropDown(tv_other, -100, 0);
            }
        }
    }

    /**
     * Back closes the full-size image first, otherwise finishes the screen; the key is always
     * consumed, so the superclass never sees Back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (big_im.getVisibility() == View.VISIBLE)
            {
                big_im.setVisibility(View.GONE);
                list_ly.setVisibility(View.VISIBLE);
            }
            else
            {
                this.finish();
            }
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns a file named VID_ plus a yyyyMMdd_HHmmss stamp with .mp4 in DCIM/MyCameraApp,
     * creating the folder if needed, or null with a toast when external storage is not mounted.
     */
    private File getOutputMediaFile()
    {
        String state = Environment.getExternalStorageState();
        File mediaFile = null;
        if (!Environment.MEDIA_MOUNTED.equals(state))
        {
            Toast.makeText(this, "请检查SDCard！", Toast.LENGTH_SHORT).show();
        }
        else
        {
            File mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "MyCameraApp");
            // 如果不存在则创建目录
            if (!mediaStorageDir.exists())
            {
                mediaStorageDir.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String timeStamp = sdf.format(new Date());
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        }
        return mediaFile;
    }

    /**
     * Full-screen yes/no popup for the open-bad choice; tapping the background view or the icon
     * closes it, and a choice sets isOpenBad and the shown text.
     */
    private void initpoptype()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_choose_break, null);
        View v = view.findViewById(R.id.view_pop);
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pop.dismiss();
            }
        });
        ImageView icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
        icon_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pop.dismiss();
            }
        });

        ListView pop_listview = (ListView) view.findViewById(R.id.pop_listview);

        popBreakAdapter = new PopBreakAdapter(this, R.layout.pop_org_item2);
        ArrayList<TWDataInfo> datas = new ArrayList<>();
        TWDataInfo item = new TWDataInfo();
        item.put("name", getString(R.string.wg_yes));
        datas.add(item);
        TWDataInfo item4 = new TWDataInfo();
        item4.put("name", getString(R.string.wg_not));
        datas.add(item4);
        popBreakAdapter.setDatas(datas);
        pop_listview.setAdapter(popBreakAdapter);

        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The choice is told apart by comparing its text with the yes string; any other
                // entry counts as "0".
                String name = ((TWDataInfo) popBreakAdapter.getItem(position)).getString("name");
                if (name.equals(getString(R.string.wg_yes)))
                {
                    isOpenBad = "1";
                }
                else
                {
                    isOpenBad = "0";
                }
                tv_break.setText(name);
                pop.dismiss();
            }
        });
        // Built once; showPopType reuses it afterwards.
        pop = new PopupWindow(view);
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds the popup on first use, then shows it at the bottom when hidden.
     */
    private void showPopType()
    {
        if (pop == null)
        {
            initpoptype();
        }

        if (!pop.isShowing())
        {
            pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds a new dialog on every call; getViews returns views in the order of the id array, so
     * index 0 is the list. Picking an entry sets batchtype and the shown name.
     */
    void showClearSubjectDialog()
    {
        clearSubjectDialog = new CustomDialog(this, R.layout.dialog_clear_subject, new int[]{R.id.pop_listview, R.id.view_pop, R.id.iv_del}, 0, true, true, Gravity.BOTTOM);
        clearSubjectDialog.show();
        List<View> v = clearSubjectDialog.getViews();
        ListView listView = (ListView) v.get(0);
        listView.setAdapter(dialogClearSubjectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                TWDataInfo item = (TWDataInfo) dialogClearSubjectAdapter.getItem(position);
                batchtype = item.getString("batchtypeid");
                tv_clear_subject.setText(item.getString("batchtypename"));
                clearSubjectDialog.dismiss();
            }
        });
    }

    /**
     * Dispatches every click in the screen, header and popups by view id.
     */
    @SuppressLint("ResourceAsColor")
    View.OnClickListener onclick = new View.OnClickListener()
    {


        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.ly_break)
            {
                showPopType();
            }
            if (v.getId() == R.id.tv_clear_subject)
            {
                showClearSubjectDialog();
            }

            else if (v.getId() == R.id.BU_CAP)
            {
                // Camera and storage permissions are both needed; the result returns as
                // OUT_CAPTURE or 5001 through RxPhotoTool.
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception
                    {
                        if (aBoolean)
                        {
                            // The file name is fixed before the camera opens. Result OUT_CAPTURE/5001
                            // compresses the photo under this name.
                            biz.Obj = TWUtil.gainGlobalFileName("jpg");
                            RxPhotoTool.openCameraImage(MyOrderOkActivity.this);
                        }
                        else
                        {
                            RxToast.error("请允许权限");
                        }
                    }
                });

            }
            else if (v.getId() == R.id.BU_PO)
            {
                // Only storage permission is requested; the album result returns as OUT_PHOTO.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception
                    {
                        if (aBoolean)
                        {
                            Intent openAlbumIntent = new Intent();
                            openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
                            openAlbumIntent.setType("image/*");
                            startActivityForResult(openAlbumIntent, OUT_PHOTO);
                        }
                        else
                        {
                            RxToast.error("请允许权限");
                        }
                    }
                });

            }
            else if (v.getId() == R.id.BU_CANCEL)
            {
                dimissMenu();
            }
            else if (v.getId() == R.id.BU_VIDEO)//拍视频
            {
                // Recording is limited to 10 seconds through EXTRA_DURATION_LIMIT; the clip
                // returns as VIDEO_CAMAR.
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception
                    {
                        if (aBoolean)
                        {
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                            startActivityForResult(intent, VIDEO_CAMAR);
                        }
                        else
                        {
                            RxToast.error("请允许权限");
                        }
                    }
                });


            }
            else if (v.getId() == R.id.BU_VIDEO2)//选视频
            {
                // Picks from the device's video store; the clip returns as VIDEO and still faces
                // the 12000 ms limit.
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception
                    {
                        if (aBoolean)
                        {
                            Intent video_q = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(video_q, VIDEO);
                        }
                        else
                        {
                            RxToast.error("请允许权限");
                        }
                    }
                });

            }
            else if (v.getId() == R.id.BU_CANCEL2)
            {
                dimissMenu2();
            }
            else if (v.getId() == R.id.big_im)
            {
                // Tapping the full-size image closes it and shows the form again, the same as
                // Back.
                big_im.setVisibility(View.GONE);
                list_ly.setVisibility(View.VISIBLE);
            }
            else if (v.getId() == R.id.tv_other)
            {
                showCzWindow();
            }
            else if (v.getId() == R.id.tx_02)
            {
                wg_cz_window.dismiss();
                saveTemptData();
                Toast.makeText(MyOrderOkActivity.this, getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
            }
            else if (v.getId() == R.id.tx_01)
            {
                // Submit entry, guarded by is_edit. Finish mode checks finish type, step, service
                // mode and batch type, reads optional fields and fees, validates rows with the
                // adapter, prepares images and starts the upload chain. Change mode opens the
                // parts-change screen and reopens submission at once.
                wg_cz_window.dismiss();
                if (is_edit == 1)
                {
                    is_edit = 0;
                    if (!flag)//完工
                    {
                        // The shown buy time, shop name and finish type name are copied into
                        // twSaveData first, so the checks below read the current texts.
                        twSaveData.put("buytime", tv_buytime.getText().toString().trim());          //购买时间
                        twSaveData.put("buyshopname", tv_buyshop.getText().toString().trim());       //购买商名
                        twSaveData.put("finishtypename", tv_mgtype.getText().toString().trim());

                        // Checks stop at the first failure and reopen submission: a required
                        // finish type, then for repair orders not in warranty an explicitly empty
                        // step, then an empty service mode while its row is visible.
                        if (is_finishtypeid == 1 && twSaveData.getString("finishtypename").equals(""))
                        {
                            Toast.makeText(MyOrderOkActivity.this, R.string.bill_txt17, Toast.LENGTH_SHORT).show();
                            is_edit = 1;
                        }
                        else if (isWX && inorout != 2
                                && twSaveData.containsKey("stepid")
                                && twSaveData.getString("stepid").equals(""))
                        {
                            Toast.makeText(MyOrderOkActivity.this,
                                    R.string.bill_txt2, Toast.LENGTH_SHORT).show();
                            is_edit = 1;
                        }
                        else if (layout_fwfs.getVisibility() == View.VISIBLE && servicemode.equals(""))
                        {
                            Toast.makeText(MyOrderOkActivity.this,
                                    R.string.bill_txt15, Toast.LENGTH_SHORT).show();
                            is_edit = 1;
                        }
                        else
                        {
                            // The amount is read before the batch type check, the reason only
                            // after it passes.
                            if (applymoney)
                            {
                                siteapplyamount = et_applymoney.getText().toString().trim();
                            }
                            if (TextUtils.isEmpty(batchtype))
                            {
                                Toast.makeText(MyOrderOkActivity.this, R.string.please_choose_clear_subject, Toast.LENGTH_SHORT).show();
                                is_edit = 1;
                            }
                            else
                            {
                                if (applycause)
                                {
                                    siteapplyreason = et_applycause.getText().toString().trim();
                                }
                                // Fees are taken from the adapter now and sent later by
                                // SAVA_FINISH.
                                feedata = mOrderOkFeeDataAdapter.getSubmitData();
                                String str = TWUtil.nvlString(et_finishnote.getText().toString()
                                        .trim());
                                twSaveData.put("finishnote", str);

                                // partfinishflag "1" uses the adapter's single-row check and image
                                // preparation; a failed check returns with submission reopened.
                                if (partfinishflag.equals("1"))
                                {
                                    if (!myTxmAdapter.CheckOneData())
                                    {
                                        is_edit = 1;
                                        return;
                                    }
                                    myTxmAdapter.InitImgDatas1();
                                }
                                else
                                {
                                    if (!myTxmAdapter.checkSubMitData())
                                    {
                                        is_edit = 1;
                                        return;
                                    }

                                    myTxmAdapter.InitImgDatas();
                                }
                                // biz is replaced here, so biz.objData from now on belongs to this
                                // finish chain.
                                biz = TWDict.finishOrderlist();
                                TWDataInfo item = myTxmAdapter.getUpLoadImag();
                                subMitData(item);
                            }
                        }
                    }
                    else//改装
                    {
                        // Change mode passes the order id and partstype to the parts-change
                        // screen.
                        Intent intentse = new Intent(MyOrderOkActivity.this, ChangePJActivity.class);
                        TWDataInfo item = new TWDataInfo();
                        item.put("orderid", orderID);
                        item.put("partstype", partstype);
                        intentse.putExtra("cpc_data", item);
                        startActivityForResult(intentse, 1);
                        is_edit = 1;
                    }
                }
                else
                {
                    ToastUtil.showShortToast(MyOrderOkActivity.this, getString(R.string.submit_fault));
                }
            }

            else if (v.getId() == R.id.tv_buyshop_ly)//购买地点
            {
                // The shop picker gets province, city and county, from the intent or the latest
                // location fix.
                Intent intentse = new Intent(MyOrderOkActivity.this, ShopActivity.class);
                TWDataInfo item = new TWDataInfo();
                item.put("province", province);   //省份
                item.put("city", city);           //城市
                item.put("county", county);      //区县
                intentse.putExtra("cpc_data", item);
                startActivityForResult(intentse, OPEN_SEARCH_SP);
            }
            else if (v.getId() == R.id.tv_buyshop || v.getId() == R.id.iv_buyshop)//购买地点
            {
                Intent intentse = new Intent(MyOrderOkActivity.this, ShopActivity.class);
                TWDataInfo item = new TWDataInfo();
                item.put("province", province);   //省份
                item.put("city", city);           //城市
                item.put("county", county);      //区县
                intentse.putExtra("cpc_data", item);
                startActivityForResult(intentse, OPEN_SEARCH_SP);
            }

            else if (v.getId() == R.id.tv_buytime_ly)//购买时间
            {

                // is_click stays 0 here, so the picked date becomes the buy date.
                du.show(MyOrderOkActivity.this);
            }
            //故障现象
            else if (v.getId() == R.id.layout_gz)
            {
                // The phenomenon picker gets itemid, taken from row 0 in INIT_DATA or a model edit
                // on row 0.
                Intent intentse = new Intent(MyOrderOkActivity.this,
                        GZSearchActivity.class);
                TWDataInfo item = new TWDataInfo();
                item.put("orderid", orderID);
                item.put("is_gz", 0);
                item.put("itemid", itemid);
                intentse.putExtra("cpc_data", item);
                startActivityForResult(intentse, OPEN_SEARCH_GZ);
            }
            //故障原因
            else if (v.getId() == R.id.layout_gz_s)
            {
                // The cause search needs a phenomenon first. superbfcid is set by request OPEN_SEARCH_GZ or
                // by INIT_DATA for repair orders.
                if (twSaveData.getString("superbfcid").length() == 0)
                {
                    Toast.makeText(MyOrderOkActivity.this, R.string.bill_txt, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The cause picker is limited to causes under the chosen phenomenon through
                    // superid.
                    Intent intentse = new Intent(MyOrderOkActivity.this, GZSearchActivity.class);
                    TWDataInfo item = new TWDataInfo();
                    item.put("orderid", orderID);
                    item.put("superid", twSaveData.getString("superbfcid"));
                    item.put("is_gz", 0);
                    item.put("itemid", itemid);
                    intentse.putExtra("cpc_data", item);
                    startActivityForResult(intentse, OPEN_SEARCH_GZ_S);
                }
            }
            //维修措施
            else if (v.getId() == R.id.layout_wx)
            {
                // The step picker gets the current cause id from twSaveData and the service type
                // from INIT_DATA.
                Intent intentse = new Intent(MyOrderOkActivity.this,
                        WXSearchActivity.class);
                TWDataInfo item = new TWDataInfo();
                item.put("orderid", orderID);
                item.put("itemid", itemid);
                item.put("servicetypeid", servicetypeid);
                item.put("faultid", twSaveData.getString("faultid"));
                intentse.putExtra("cpc_data", item);
                startActivityForResult(intentse, OPEN_SEARCH_WX);
            }
            //服务方式
            else if (v.getId() == R.id.layout_fwfs)
            {
                // The mode picker is filtered by servicetypeid from INIT_DATA.
                Intent intentse = new Intent(MyOrderOkActivity.this, FWFSSearchActivity.class);
                TWDataInfo item = new TWDataInfo();
                item.put("orderid", orderID);
                item.put("servicetypeid", servicetypeid);
                intentse.putExtra("cpc_data", item);
                startActivityForResult(intentse, OPEN_SEARCH_FWFS);
            }
            //处理方式
            else if (v.getId() == R.id.layout_mgtype)
            {
                Intent intentse = new Intent(MyOrderOkActivity.this, CLTypeActivity.class);
                TWDataInfo item = new TWDataInfo();
                item.put("orderid", orderID);
                intentse.putExtra("cpc_data", item);
                startActivityForResult(intentse, OPEN_SEARCH_CLTYPE);
            }
            else if (v.getId() == R.id.tv_see_signature)
            {
                // Both image caches are cleared first so a changed file at the same path loads
                // again instead of coming from cache; a local path is wrapped with the file
                // scheme.
                if (!TextUtils.isEmpty(signature_path))
                {
                    big_im.setVisibility(View.VISIBLE);
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();
                    if (!signature_path.contains("http"))
                    {
                        imageLoader
                                .displayImage(
                                        ImageDownloader.Scheme.FILE
                                                .wrap(signature_path),
                                        big_im, options, null);
                    }
                    else
                    {
                        imageLoader.displayImage(
                                signature_path,
                                big_im, options, null);
                    }

                }
                else
                {
                    ToastUtil.showShortToast(MyOrderOkActivity.this, getString(R.string.signature_toast));
                }

            }
            else if (v.getId() == R.id.tv_start_signature)
            {
                // The order id lets the signature screen name its file; the path returns as
                // request SIGNATURE.
                Intent intent = new Intent(MyOrderOkActivity.this, SignatureActivity.class);
                intent.putExtra("id", orderID);
                // The signature screen returns its local path as request SIGNATURE.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, SIGNATURE);
            }

        }

    };

    /**
     * Opens the file in another app by the MIME type derived from its extension; any failure to
     * start a viewer shows the same error toast.
     */
    public void openFile(File file, Context context)
    {
        //创建Intent对象
        Intent intents = new Intent();
        //设置标志，这里要调用addFlags而不要调用setFlags，因为setFlags是清空所有flag
        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置动作标志
        intents.setAction(Intent.ACTION_VIEW);
        //根据文件后缀名获得对应的MIME类型
        String type = SystemAppUtils.getMIMEType(file);

        if (type.equals("*/*"))
        {
            Toast.makeText(getApplicationContext(), R.string.file_open_err, Toast.LENGTH_SHORT).show();
            return;
        }
        //设置数据和类型
        try
        {
            intents.setDataAndType(Uri.fromFile(file), type);
            //启动对应程序activity
            context.startActivity(intents);
        } catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.file_open_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the draft under temp_key with the header texts that are non-empty, fee rows, the
     * adapter's photos and the signature path; these keys have to match the ones setTempData
     * reads.
     */
    void saveTemptData()
    {
        SPTool.deleteObj(MyOrderOkActivity.this, temp_key);
        TWDataInfo temp_data = new TWDataInfo();
        String str = tv_buyshop.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("shop_name", str);//购买门店
        }
        str = tv_buytime.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("shop_time", str);//购买时间
        }
        str = tv_gz.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("fault_phenomenon", str);//故障现象
        }
        str = tv_gz_s.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("fault_cause", str);//故障原因
        }
        str = tv_wx.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("maintenance_measures", str);//维修措施
        }
        str = tv_fwfs.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("service_mode", str);//服务方式
        }
        str = tv_mgtype.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("handling", str);//处理方式
        }
        str = et_remote.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("remote_km", str);//远程
        }
        str = et_applymoney.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("applied_amount", str);//申报金额
        }
        str = et_applycause.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("apply_reason", str);//申报原因
        }
        str = et_hexiaoma.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("verification_code", str);//核销码
        }
        str = et_pwd.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("password", str);//接单密码
        }
        str = tv_break.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("is_break", str);//是否断保
        }
        str = et_finishnote.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            temp_data.put("note", str);//留言
        }
        str = tv_clear_subject.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
        {
            // The batch type id is saved with its name only when a name is shown.
            temp_data.put("batchtype", batchtype);//清障方案id
            temp_data.put("batchtypeName", str);//清障方案名
        }
        // Fee rows are saved only when the fee adapter has any.
        if (mOrderOkFeeDataAdapter.getData().size() > 0)
        {
            temp_data.put("fee_data", mOrderOkFeeDataAdapter.getData());//费用明细
        }
        // Photos are always saved, even when the adapter returns none.
        temp_data.put("photos", myTxmAdapter.getTempPhotos());//照片
        if (!TextUtils.isEmpty(signature_path))
        {
            temp_data.put("signature", signature_path);
        }
        SPTool.saveObject(MyOrderOkActivity.this, temp_key, temp_data);

    }

    /**
     * Runs 500 ms after INIT_DATA. twSaveData is replaced by the copy kept in onDestroy when one
     * exists, then each draft key present is written back into its view, overwriting server
     * values.
     */
    void setTempData()
    {
        // A copy exists only if the screen was closed while a draft was stored.
        if (SPTool.readObject(this, save_key) != null)
        {
            twSaveData = (TWDataInfo) SPTool.readObject(this, save_key);
        }
        TWDataInfo temp_data = (TWDataInfo) SPTool.readObject(this, temp_key);
        if (temp_data != null)
        {
            if (temp_data.containsKey("shop_name"))
            {
                tv_buyshop.setText(temp_data.getString("shop_name"));
            }
            if (temp_data.containsKey("shop_time"))
            {
                tv_buytime.setText(temp_data.getString("shop_time"));
            }
            if (temp_data.containsKey("fault_phenomenon"))
            {
                tv_gz.setText(temp_data.getString("fault_phenomenon"));
            }
            if (temp_data.containsKey("fault_cause"))
            {
                tv_gz_s.setText(temp_data.getString("fault_cause"));
            }
            if (temp_data.containsKey("maintenance_measures"))
            {
                tv_wx.setText(temp_data.getString("maintenance_measures"));
            }
            if (temp_data.containsKey("service_mode"))
            {
                tv_fwfs.setText(temp_data.getString("service_mode"));
            }
            if (temp_data.containsKey("batchtype"))
            {
                batchtype = temp_data.getString("batchtype");
                tv_clear_subject.setText(temp_data.getString("batchtypeName"));
            }
            if (temp_data.containsKey("handling"))
            {
                tv_mgtype.setText(temp_data.getString("handling"));
            }
            if (temp_data.containsKey("remote_km"))
            {
                et_remote.setText(temp_data.getString("remote_km"));
            }
            if (temp_data.containsKey("applied_amount"))
            {
                et_applymoney.setText(temp_data.getString("applied_amount"));
            }
            if (temp_data.containsKey("apply_reason"))
            {
                et_applycause.setText(temp_data.getString("apply_reason"));
            }
            if (temp_data.containsKey("verification_code"))
            {
                et_hexiaoma.setText(temp_data.getString("verification_code"));
            }
            if (temp_data.containsKey("password"))
            {
                et_pwd.setText(temp_data.getString("password"));
            }
            if (temp_data.containsKey("is_break"))
            {
                tv_break.setText(temp_data.getString("is_break"));
            }
            if (temp_data.containsKey("note"))
            {
                et_finishnote.setText(temp_data.getString("note"));
            }
            if (temp_data.containsKey("fee_data"))
            {
                mOrderOkFeeDataAdapter.setData((List<TWDataInfo>) temp_data.get("fee_data"));
                mOrderOkFeeDataAdapter.notifyDataSetChanged();
            }
            // Photos are stored by row: entry "i" holds a map whose "i_1" entry is merged into
            // line "i_1"; e.g. two rows read "0" into line "0_1" and "1" into line "1_1".
            if (temp_data.containsKey("photos"))
            {
                TWDataInfo photos = (TWDataInfo) temp_data.get("photos");
                for (int i = 0; i < photos.size(); i++)
                {
                    TWDataInfo item = (TWDataInfo) photos.get(i + "");
                    String idx = i + "_1";
                    TWDataInfo info = (TWDataInfo) item.get(idx);
                    myTxmAdapter.setLineData(idx, info);
                }
                myTxmAdapter.notifyDataSetChanged();
            }
            // A restored signature path is uploaded on submit if it is still local.
            if (temp_data.containsKey("signature"))
            {
                signature_path = temp_data.getString("signature");
            }
        }


    }
}
