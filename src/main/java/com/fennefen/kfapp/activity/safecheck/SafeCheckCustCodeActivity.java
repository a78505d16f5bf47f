/*
 * Shows one household of a gas safety-inspection task at a time, read from the local greenDAO
 * SecurityCheckInfo table, and lets the inspector record meter readings, the inspection result,
 * photos and a signature, then save and upload them. onCreate reads the intent extras, getDBData
 * loads dataList for the task number rwbh, the tab in tag and any search fields, and initDate
 * fills the views from dataList.get(position); the previous and next buttons move position and
 * call initDate again. Saving writes the form back to the row, and uploading runs as a chain of
 * callbacks: updateImg, postImgUrl, postUpdate, postUrl, UpdateSuccess, then for hazard rows
 * updateYHImg, postImgUrl, postYH, and finally btNextClick. Photos and signatures are found by
 * scanning kfappImage/SafeCheck/<COMPCODE>/<rwbh> on external storage for file names that start
 * with cust_code, so cust_code, position, dataList, paths and the two signature paths are shared
 * by nearly every method.
 */
package com.fennefen.kfapp.activity.safecheck;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.activity.custinfo.UserInfoActivity;
import com.fennefen.kfapp.activity.readmeter.TakePhotoActivity;
import com.fennefen.kfapp.adapter.TakePhotoAdapter;
import com.fennefen.kfapp.entity.BaseData;
import com.fennefen.kfapp.entity.InsuranceBean;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.entity.SafeCheckUserInfo;
import com.fennefen.kfapp.entity.SafeCheckYHUpload;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.GlideUtilKf;
import com.fennefen.kfapp.utils.LogUtil;
import com.fennefen.kfapp.utils.MD5Utils;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.PhotoWaterUtils;
import com.fennefen.kfapp.utils.Urls;
import com.fennefen.kfapp.view.PaintView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.bravito.greendao.SecurityCheckEquip;
import my.bravito.greendao.SecurityCheckEquipDao;
import my.bravito.greendao.SecurityCheckInfo;
import my.bravito.greendao.SecurityCheckInfoDao;

import okhttp3.Call;

/**
 * ARouter registers this screen under the path so other modules can open it by route. Initialize
 * supplies initView, initDate and setListeners, which onCreate calls after getDBData in that
 * order, because initDate reads both dataList and the views that initView looks up.
 */
@Route(path = "/kfapp/safecheckactivity")
public class SafeCheckCustCodeActivity extends BaseActivity implements Initialize {
    private static final String TAG = "SafeCheckCustCodeActivi";
    /**
     * Rows of the current list. Every displayed value, save and upload goes through
     * dataList.get(position), and initDate calls get(position) with no size check, so the list
     * must contain the position passed in the intent.
     */
    List<SecurityCheckInfo> dataList;
    private Button bt_top_right, bt_top_left;
    private TextView tv_aj_result;
    PaintView paintView;
    private TextView tv_check_yh_reason;
    private String rwbh;
    private String cust_code;
    /**
     * Index into dataList, taken from the "position" extra with 0 as the default. The previous and
     * next buttons change it. postInsuranceInfo also uses it as the OkHttp tag, so moving to
     * another household can cancel a request by the old index.
     */
    private int position;
    private TextView tv_doname, tv_lastmoney, tv_biaozonggql, tv_userzonggql;
    private TextView tv_plan_time;
    private TextView tv_name;
    private TextView tv_last_read;
    private TextView tv_last_read_time, tv_last_check_time;
    private TextView tv_xiaoqu;
    private TextView tv_add;
    private TextView tv_tel;
    private EditText et_ic_last;
    private EditText et_biaodishu;
    private TextView tv_yc_readon;
    private TextView tv_yhdj;
    private GridView gv_photo_view;
    private LinearLayout ll_doname;
    private List<String> paths = new ArrayList<>();
    private TakePhotoAdapter takePhotoAdapter;
    private Button bt_take_photo;
    private Button bt_last_cust;
    private Button bt_next_cust;
    private Button bt_save;
    private Button bt_search_cust;
    private Button bt_aj_reporter;
    private Button bt_usersign, bt_usersign_pic;
    private LinearLayout ll_xiangou_reason, ll_yhwt, ll_exc_reason;
    private TextView tv_if_fix;
    private TextView tv_if_xg, tv_hetong;
    private EditText et_xiangou_reason, et_tzsbh;
    /**
     * Lets the visit count rise only once per household. initDate sets it to true and saveDb
     * clears it after it increments ajcs, so saving "到访不遇" several times for the same household
     * counts one visit.
     */
    private Boolean ajFlag = true;
    private int tag;
    /**
     * checkSave overwrites this from the chosen result before every comparison, so the initial 1
     * is never the value that is checked.
     */
    private int minPhotoCount = 1;
    private ImageView iv_usersign, iv_usersign_pic;
    private int min_id;

    private float min_progress = 1;

    /**
     * Hazard photos keyed by file name. search fills it and updateYHImg clears it first, so each
     * run holds only the files found in that run.
     */
    private Map<String, File> map_yh = new HashMap<String, File>();

    private String custcode, custname, quarterno, add;
    private TextView tv_top_title;
    private ScrollView scrollview;
    private LinearLayout ll_lastmoney;
    private TextView tv_baoxian, tv_baoxiandq;
    private ColorStateList baoxianColor, baoxiandqColor;
    private TextView tv_balance;
    private LinearLayout ll_balance;
    private Button btn_buy_insurance;
    private GoogleApiClient client;
    private boolean ifUpdate = false;
    private ImageButton imbt_top_right;
    private PopupWindow mPopupWindow;
    /**
     * File path of the drawn signature for the current household; an empty string means none was
     * found, and callers check equals("") before loading it into a view.
     */
    private String sign_paths = "";
    /**
     * File path of the photo of the signing person, found by "signperson" in the file name; an
     * empty string means none.
     */
    private String sign_photo_paths = "";
    /**
     * Holds the last server reply parsed by Result. The three upload callbacks each overwrite it
     * before they read it.
     */
    private Result result;
    /**
     * Non-null when the screen is opened from a search. getDBData then uses the prebuilt wc…wc3
     * conditions, which add the search fields, instead of the plain task filter.
     */
    private String ReadSearch;
    private Boolean resultFlag = true;

    /**
     * Combined where-conditions for the four tabs, built by createCondition from rwbh, the tab's
     * dotype rule and the search fields. getDBData reads them only when ReadSearch is set.
     */
    private WhereCondition wc = null, wc1 = null, wc2 = null, wc3 = null;

    private final int mMaxSaveCount = 100;

    /**
     * Server directory for hazard photos, /SafeCheckYH/<COMPCODE>/<yyyyMM>/<dd> for the day of the
     * upload. updateYHImg sets it before postImgUrl uses it.
     */
    private String dir_yh;
    /**
     * Previous meter reading used as the lower bound in checkIfExcp. It is kept as a parsable
     * number string, "0" when absent. initDate sets it from the local row and the insurance reply
     * may replace it with the server's value.
     */
    private String lastRecord = "0";

    /**
     * Scratch results of database queries: postUpdate and checkSaveCount fill the first, getYHMes
     * fills the second.
     */
    List<SecurityCheckInfo> data_checkinfo_update;
    List<SecurityCheckEquip> data_checkinfo_update_yh;

    /**
     * Upload buffers that are cleared before each build, so every posted JSON array holds only the
     * current household's records.
     */
    List<SafeCheckUserInfo> data_checkinfo_update_cf = new ArrayList<>();
    List<SafeCheckYHUpload> data_checkinfo_update_yh_cf = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_cust_code);
        // Two separate extras are used. cust_code is the household being shown; it is reassigned
        // on navigation and used as the photo file prefix. custcode, custname, quarterno and add
        // are the search filters for getDBData.
        cust_code = getIntent().getStringExtra("cust_code");
        rwbh = getIntent().getStringExtra("rwbh");
        position = getIntent().getIntExtra("position", 0);
        tag = getIntent().getIntExtra("tag", 0);
        ReadSearch = getIntent().getStringExtra("ReadSearch");
        custcode = getIntent().getStringExtra("custcode");
        custname = getIntent().getStringExtra("custname");
        quarterno = getIntent().getStringExtra("quarterno");
        add = getIntent().getStringExtra("add");
        LogUtil.i("custcode:" + custcode + ",custname:" + custname + ",quarterno:" + quarterno + ",add:" + add);
        // The permission request does not block; getDBData and the rest of setup run at once
        // whatever the user answers.
        setWritePermission();
        getDBData();
        initView();
        initDate();
        setListeners();
        // The App Indexing client is built here, connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    /**
     * 从数据库查找数据
     */
    private void getDBData() {
        //非空条件判断
        WhereCondition cond_custcode = null;
        WhereCondition cond_custname = null;
        WhereCondition cond_quarterno = null;
        WhereCondition cond_add = null;

        // Each non-empty search field becomes a LIKE '%value%' condition, so a custcode of "12"
        // matches any code that contains 12, such as "3120".
        if (!TextUtils.isEmpty(custcode)) {
            cond_custcode = SecurityCheckInfoDao.Properties.Custcode.like("%" + custcode + "%");
        }
        if (!TextUtils.isEmpty(custname)) {
            cond_custname = SecurityCheckInfoDao.Properties.Custname.like("%" + custname + "%");
        }
        if (!TextUtils.isEmpty(quarterno)) {
            cond_quarterno = SecurityCheckInfoDao.Properties.Quarterno.like("%" + quarterno + "%");
        }
        if (!TextUtils.isEmpty(add)) {
            cond_add = SecurityCheckInfoDao.Properties.Addr.like("%" + add + "%");
        }


        // One builder collects the conditions; createCondition also uses it to combine them with
        // and().
        QueryBuilder<SecurityCheckInfo> qb = getSecurityCheckInfoDao().queryBuilder();

        //组织不同条件
        createCondition(cond_custcode, cond_custname, cond_quarterno, cond_add, qb);

        // The tab decides the dotype filter: 0 takes rows with null dotype, 1 takes "00", 3 takes
        // any set dotype except "00" and "04", and 4 takes "04". Any other tag value adds no where
        // clause, so qb.list() then returns every row of the table.
        if (tag == 0) {//待安检
            // In search mode, wc already holds rwbh, the same dotype rule and all search
            // conditions.
            if (ReadSearch != null) {
                qb.where(wc).build();
            } else {
                qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.isNull()).build();
            }
        } else if (tag == 1) {//合格
            if (ReadSearch != null) {
                qb.where(wc1).build();
            } else {
                qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.eq("00")).build();
            }
        } else if (tag == 3) {//已安检
            if (ReadSearch != null) {
                qb.where(wc2).build();
            } else {
                qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.isNotNull(), SecurityCheckInfoDao.Properties.Dotype.notEq("00"), SecurityCheckInfoDao.Properties.Dotype.notEq("04")).build();
            }
        } else if (tag == 4) {
            if (ReadSearch != null) {
                qb.where(wc3).build();
            } else {
                qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.eq("04")).build();
            }
        }

        // The Query that build() returns above is not kept; list() runs the conditions that
        // where() stored on the builder.
        dataList = qb.list();
    }

    @Override
    public void initView() {

        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        bt_top_right = (Button) findViewById(R.id.bar_button_right_2);
        imbt_top_right = (ImageButton) findViewById(R.id.bar_button_right);

        tv_top_title = (TextView) findViewById(R.id.titlebar_txt);


        tv_lastmoney = findViewById(R.id.tv_lastmoney);
        tv_baoxian = findViewById(R.id.tv_baoxian);
        tv_hetong = (TextView) findViewById(R.id.tv_hetong);//用气合同
        tv_doname = (TextView) findViewById(R.id.tv_doname); //到期时间
        tv_yhdj = (TextView) findViewById(R.id.tv_yhdj); //隐患等级
        tv_name = (TextView) findViewById(R.id.tv_name); //户名

        tv_plan_time = (TextView) findViewById(R.id.tv_plan_time); //计划安检时间
        tv_userzonggql = (TextView) findViewById(R.id.tv_userzonggql); //用户总购气量
        tv_biaozonggql = (TextView) findViewById(R.id.tv_biaozonggql); //表总购气量
        tv_last_read = (TextView) findViewById(R.id.tv_last_read); //上次抄表底数
        tv_baoxiandq = findViewById(R.id.tv_baoxiandq);
        // The original text colours are kept so the insurance reply can restore them after a red
        // "未购买保险" was shown for the household before.
        baoxianColor = tv_baoxian.getTextColors();
        baoxiandqColor = tv_baoxiandq.getTextColors();
        tv_last_read_time = (TextView) findViewById(R.id.tv_last_read_time); //上次抄表时间
        tv_last_check_time = (TextView) findViewById(R.id.tv_last_check_time); //上次安检时间
        tv_xiaoqu = (TextView) findViewById(R.id.tv_xiaoqu); //小区
        tv_add = (TextView) findViewById(R.id.tv_add); //地址
        tv_tel = (TextView) findViewById(R.id.tv_tel); //联系电话
        et_ic_last = (EditText) findViewById(R.id.et_ic_last); //ic卡剩余量
        et_biaodishu = (EditText) findViewById(R.id.et_biaodishu); //表底数
        et_xiangou_reason = (EditText) findViewById(R.id.et_xiangou_reason);
        et_tzsbh = (EditText) findViewById(R.id.et_tzsbh); //隐患通知书编号
        tv_yc_readon = (TextView) findViewById(R.id.tv_yc_readon);//异常原因

        tv_aj_result = (TextView) findViewById(R.id.tv_aj_result); //安检结果
        tv_if_xg = (TextView) findViewById(R.id.tv_if_xg);
        tv_if_fix = (TextView) findViewById(R.id.tv_if_fix);
        tv_check_yh_reason = (TextView) findViewById(R.id.tv_check_yh_reason);
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        ll_lastmoney = findViewById(R.id.ll_lastmoney);
        ll_doname = (LinearLayout) findViewById(R.id.ll_doname);
        ll_xiangou_reason = (LinearLayout) findViewById(R.id.ll_xiangou_reason);
        ll_exc_reason = (LinearLayout) findViewById(R.id.ll_exc_reason);//异常原因
        ll_yhwt = (LinearLayout) findViewById(R.id.ll_yhwt);

        gv_photo_view = (GridView) findViewById(R.id.gv_photo_view);

        bt_take_photo = (Button) findViewById(R.id.bt_take_photo);

        bt_last_cust = (Button) findViewById(R.id.bt_last_cust);
        bt_next_cust = (Button) findViewById(R.id.bt_next_cust);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_search_cust = (Button) findViewById(R.id.bt_search_cust);
        bt_usersign_pic = (Button) findViewById(R.id.bt_usersign_pic);
        iv_usersign_pic = (ImageView) findViewById(R.id.iv_usersign_pic);
        iv_usersign = (ImageView) findViewById(R.id.iv_usersign);
        bt_usersign = (Button) findViewById(R.id.bt_usersign);
        bt_aj_reporter = (Button) findViewById(R.id.bt_aj_reporter);
        btn_buy_insurance = (Button) findViewById(R.id.btn_buy_insurance);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
        // The signature popup is built once and its pad is reused for every household; the save
        // button clears the pad after each use.
        initSignPopupwindow();


    }

    private void initSignPopupwindow() {
        View popupView = getLayoutInflater().inflate(R.layout.sign_popupwindow, null);
        Button bt_sign_save = (Button) popupView.findViewById(R.id.bt_sign_save);
        Button bt_sign_clear = (Button) popupView.findViewById(R.id.bt_sign_clear);
        Button bt_sign_hid = (Button) popupView.findViewById(R.id.bt_sign_hid);
        paintView = (PaintView) popupView.findViewById(R.id.paintView);
        bt_sign_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad bitmap is written to <cust_code>_sign.png first, and then getSignPath
                // rescans the folder. getSignPath resets both paths and clears the image views, so
                // the new file is loaded only after it exists on disk.
                saveSignBitmap(paintView.getCachebBitmap());
                getSignPath();
                if (!sign_paths.equals("")) {
                    GlideUtilKf.loadImage(SafeCheckCustCodeActivity.this, sign_paths, iv_usersign);
                }
                if (!sign_photo_paths.equals("")) {
                    GlideUtilKf.loadImage(SafeCheckCustCodeActivity.this, sign_photo_paths, iv_usersign_pic);
                }

                // The pad is cleared so the next household does not start with this household's
                // strokes.
                paintView.clear();
                mPopupWindow.dismiss();
            }
        });
        bt_sign_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.clear();
            }
        });
        bt_sign_hid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Full width and a fixed height of 800 px. The last argument makes the popup focusable, so
        // it takes the pad's touches, and with outside-touchable set a tap outside dismisses it.
        mPopupWindow = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, 800, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    private void setWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request uses code 1. onRequestPermissionsResult only warns on denial, because
            // signatures are written to external storage.
            if (getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        }
    }

    @Override
    public void initDate() {
        LogUtil.i(new Gson().toJson(dataList));
        // getPhoto rescans the task folder for cust_code's photos. getSignPath runs after it and
        // resets and rescans the signature files, so both signature paths belong to the current
        // household.
        getPhoto();
        getSignPath();

        if (!sign_paths.equals("")) {

            GlideUtilKf.loadImage(SafeCheckCustCodeActivity.this, sign_paths, iv_usersign);
        }
        if (!sign_photo_paths.equals("")) {
            GlideUtilKf.loadImage(SafeCheckCustCodeActivity.this, sign_photo_paths, iv_usersign_pic);
        }
        LogUtil.i(sign_paths);
        // This re-arms the one-time increment of the "到访不遇" visit count for the household now
        // shown.
        ajFlag = true;
        // resultFlag is held false while the views are filled. Setting tv_aj_result below fires
        // its TextWatcher, and this stops the stored "不合格" from opening the hazard screen; it
        // becomes true only after all the fields are set.
        resultFlag = false;
        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);
        bt_top_right.setText("上传");
        bt_top_right.setVisibility(View.VISIBLE);
        bt_save.setVisibility(View.VISIBLE);
        tv_top_title.setText(dataList.get(position).getCustname());
        // A row marked "不可上传" or "已上传" hides save and upload. Rows whose dotype is "02" (拒检) or
        // "04" (到访不遇) get both buttons back, so such a household can be saved and uploaded again.
        if (dataList.get(position).getScbz() != null) {
            if (dataList.get(position).getScbz().equals("不可上传") || dataList.get(position).getScbz().equals("已上传")) {
                bt_save.setVisibility(View.GONE);
                bt_top_right.setVisibility(View.GONE);
            }
            if (dataList.get(position).getDotype().equals("02") || dataList.get(position).getDotype().equals("04")) {
                bt_save.setVisibility(View.VISIBLE);
                bt_top_right.setVisibility(View.VISIBLE);
            }
        }
        if (dataList.get(position).getContrno() == null) {
            tv_hetong.setText("未签合同");
        } else {
            tv_hetong.setText("用气合同：" + dataList.get(position).getContrno());

        }

        tv_doname.setText("安检任务到期日期:" + dataList.get(position).getJhzzsj());
        tv_name.setText(dataList.get(position).getCustname() + "[" + dataList.get(position).getCustcode() + "]");
        tv_plan_time.setText(dataList.get(position).getJhqssj() + "至" + dataList.get(position).getJhzzsj());
        tv_userzonggql.setText(dataList.get(position).getQtyBalance());
        tv_biaozonggql.setText(dataList.get(position).getQtyMeterBalance());
        // An empty previous reading becomes "0" so that Double.valueOf in checkIfExcp can parse
        // lastRecord.
        lastRecord = TextUtils.isEmpty(dataList.get(position).getSccbds()) ? "0" : dataList.get(position).getSccbds();
        tv_last_read.setText(dataList.get(position).getSccbds() == null ? "" : dataList.get(position).getSccbds());
        tv_last_read_time.setText(dataList.get(position).getSccbsj());
        tv_last_check_time.setText(dataList.get(position).getScajsj());
        tv_xiaoqu.setText(dataList.get(position).getQuarterno());
        tv_add.setText(dataList.get(position).getAddr());
        tv_tel.setText(dataList.get(position).getLxdh());
        et_ic_last.setText(dataList.get(position).getIcyl());
        et_biaodishu.setText(dataList.get(position).getBds());
        // getResultName shows "合格" for a null or empty dotype, so a household not yet inspected
        // starts out as passed.
        tv_aj_result.setText(getResultName(dataList.get(position).getDotype()));
        if (dataList.get(position).getIsxg() == null) {
            tv_if_xg.setText("否");
        } else {
            // A stored "0" or "否" shows 否; any other value, such as the "1" that saveDb writes,
            // shows 是.
            tv_if_xg.setText(dataList.get(position).getIsxg().equals("0") ? "否" : dataList.get(position).getIsxg().equals("否") ? "否" : "是");
        }
        et_tzsbh.setText(dataList.get(position).getNoticeno());
        if (dataList.get(position).getRepairflag() == null) {
            tv_if_fix.setText("否");
        } else {
            // Only a stored "0" shows 否; any other non-null value shows 是.
            tv_if_fix.setText(dataList.get(position).getRepairflag().equals("0") ? "否" : "是");
        }
        if (dataList.get(position).getYcyy() != null && !dataList.get(position).getYcyy().equals("")) {
            ll_exc_reason.setVisibility(View.VISIBLE);
        } else {
            ll_exc_reason.setVisibility(View.GONE);
        }
        if (dataList.get(position).getXgyy() != null && !dataList.get(position).getXgyy().equals("")) {
            ll_xiangou_reason.setVisibility(View.VISIBLE);
        } else {
            ll_xiangou_reason.setVisibility(View.GONE);
        }

        // This repeats the watcher's visibility rule. The watcher ends in a different branch while
        // resultFlag is false, so the hazard row is set here directly: hidden for 拒检, 无人住 and
        // 到访不遇, shown otherwise.
        String aj = tv_aj_result.getText().toString();
        if (aj.equals("拒检") || aj.equals("无人住") || aj.equals("到访不遇")) {
            ll_yhwt.setVisibility(View.GONE);
        } else {
            ll_yhwt.setVisibility(View.VISIBLE);
        }
        // A stored hazard level other than empty or "无隐患" overrides the result text with "不合格" and
        // shows the level in brackets. checkSave later demands a notice number whenever tv_yhdj is
        // non-empty.
        if (dataList.get(position).getYfdj() != null && !dataList.get(position).getYfdj().equals("") && !dataList.get(position).getYfdj().equals("无隐患")) {
            tv_yhdj.setText("[" + dataList.get(position).getYfdj() + "]");
            tv_aj_result.setText("不合格");
        } else {
            tv_yhdj.setText("");

        }

        resultFlag = true;
        tv_yc_readon.setText(dataList.get(position).getYcyy());
        et_xiangou_reason.setText(dataList.get(position).getXgyy());


        // Starts the asynchronous insurance and balance lookup; its reply also fills the arrears,
        // the balance, lastRecord and Config.isOK.
        postInsuranceInfo(cust_code);

    }

    /**
     * Expects three parts split by "-", in day, month, year order, and returns "" when there are
     * fewer. It rebuilds them as year-month-day, with the first two digits of the current year put
     * before the third part and the middle part mapped by Config.getMonth. When that mapping gives
     * null or empty, the input is returned unchanged.
     */
    private String getTIMEINSUREEND(String timeinsureend) {
        String[] datebox = timeinsureend.split("-");
        String yue;
        String now_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String insureEndDate = "";
        if (datebox.length > 2) {
            String yerfirst = now_date.substring(0, 2);
            yue = Config.getMonth(datebox[1].trim());
            LogUtil.i("月份：" + yue);

            if (yue == null || yue.equals("")) {
                insureEndDate = timeinsureend;
            } else {
                insureEndDate = yerfirst + datebox[2] + "-" + yue + "-" + datebox[0];
            }

        }
        return insureEndDate;


    }

    @Override
    public void setListeners() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeCheckCustCodeActivity.this.onBackPressed();
            }
        });
        bt_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateDialog();
            }
        });
        tv_yc_readon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SingleSeleDlialog gets the tapped TextView and its fixed choices. The result and
                // xg views have TextWatchers that react to the text they end up with.
                SingleSeleDlialog((TextView) v, new String[]{"气量异常", "液化气表需审核", "购气未上表"});
            }
        });
        tv_aj_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "待处理" maps to a null dotype in getDotype, and checkSave refuses to save it.
                SingleSeleDlialog((TextView) v, new String[]{"合格", "不合格", "拒检", "无人住", "到访不遇","待处理"});
            }
        });

        tv_if_xg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"否", "是"});
            }
        });

        // Keeps the hazard row in step with the chosen result. Choosing "不合格" can also open the
        // hazard screen with request code 100, which onActivityResult handles.
        tv_aj_result.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String aj = tv_aj_result.getText().toString();
                if (aj.equals("拒检") || aj.equals("无人住") || aj.equals("到访不遇")) {
                    ll_yhwt.setVisibility(View.GONE);
                } else {
                    // One-shot gate. Choosing "不合格" opens the hazard screen only while resultFlag
                    // is true. It is set to false here and in onActivityResult, and initDate sets
                    // it back to true for each household, so later choices of "不合格" for the same
                    // household just show the hazard row.
                    if (aj.equals("不合格") && resultFlag) {
                        resultFlag = false;

                        Intent intent = new Intent(SafeCheckCustCodeActivity.this, SafeCheckYHActivity.class);
                        intent.putExtra("custname", dataList.get(position).getCustname());
                        intent.putExtra("custcode", dataList.get(position).getCustcode());
                        intent.putExtra("rwbh", dataList.get(position).getRwbh());
                        startForActivity(SafeCheckCustCodeActivity.this, 100, intent);
                    } else {
                        ll_yhwt.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

        // Shows the limited-purchase reason row only while the answer is 是.
        tv_if_xg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ifxg = tv_if_xg.getText().toString();
                if (ifxg.equals("是")) {
                    ll_xiangou_reason.setVisibility(View.VISIBLE);
                } else {
                    ll_xiangou_reason.setVisibility(View.GONE);
                }

            }
        });

        tv_if_fix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"否", "是"});

            }
        });
        // Tapping the hazard reason always opens the hazard screen, whatever resultFlag is; it
        // uses the same request code 100, so the returned level is handled the same way.
        tv_check_yh_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SafeCheckCustCodeActivity.this, SafeCheckYHActivity.class);
                intent.putExtra("custname", dataList.get(position).getCustname());
                intent.putExtra("custcode", dataList.get(position).getCustcode());
                intent.putExtra("rwbh", dataList.get(position).getRwbh());
                startForActivity(SafeCheckCustCodeActivity.this, 100, intent);
            }
        });
        // Photos taken there are not passed back. onResume rescans the task folder and picks up
        // the files that start with cust_code.
        bt_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeCheckCustCodeActivity.this, TakePhotoActivity.class);
                intent.putExtra("photo_type", 1);
                intent.putExtra("rwbh", rwbh);
                intent.putExtra("cust_code", cust_code);
                baseStartActivity(SafeCheckCustCodeActivity.this, intent);
            }
        });

        // The signer's photo is later told apart from inspection photos only by "signperson" in
        // its file name, which getAllImagePath and getSignPath check.
        bt_usersign_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeCheckCustCodeActivity.this, TakePhotoActivity.class);
                intent.putExtra("photo_type", 1);
                intent.putExtra("isTakeSignPhoto", true);
                intent.putExtra("rwbh", rwbh);
                intent.putExtra("cust_code", cust_code);
                baseStartActivity(SafeCheckCustCodeActivity.this, intent);
            }
        });

        bt_last_cust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SafeCheckCustCodeActivity.this);
                    builder.setMessage("这是第一户！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // cancelTag runs before the decrement, so it drops the insurance request
                    // tagged with the index of the household being left.
                    OkHttpUtils.getInstance().cancelTag(position);
                    position--;
                    // The scroll view goes back to the top so the next household is shown from its
                    // first field.
                    scrollview.fullScroll(ScrollView.FOCUS_UP);
                    Log.i("TAG", "position:" + position);
                    cust_code = dataList.get(position).getCustcode();
                    initDate();

                }
            }
        });

        bt_next_cust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btNextClick();
            }
        });
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks return true when they block, and each shows its own dialog. When
                // Config.isOK, set from the insurance reply, is 2, saving moves straight to the
                // next household and uploads nothing. Otherwise updateImg starts the upload chain,
                // which ends in btNextClick on success.
                if (!checkSave() && !checkIfExcp()) {
                    saveDb();
                    if (Config.isOK == 2) {
                        btNextClick();
                    } else {
                        updateImg();
                    }
                }
            }
        });

        bt_usersign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature pad opens centred over the whole window.
                mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        bt_search_cust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeCheckCustCodeActivity.this, UserInfoActivity.class);
                intent.putExtra("custcode", cust_code);
                baseStartActivity(SafeCheckCustCodeActivity.this, intent);

            }
        });

        // Every touch-down on the scroll view, with both the meter reading and the IC remainder
        // filled, runs the balance check, so a mismatch is reported while scrolling and not only
        // on save. Returning false lets the scroll view still handle the touch.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (et_biaodishu.getText().toString().length() > 0 && et_ic_last.getText().toString().length() > 0) {
                            checkIfExcp();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                }

                return false;
            }
        });

        bt_aj_reporter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The report opens only if the hazard screen stored at least one equipment row for
                // this task and household.
                QueryBuilder<SecurityCheckEquip> qb = getSecurityCheckEquipDao().queryBuilder();
                qb.where(SecurityCheckEquipDao.Properties.Rwbh.eq(rwbh), SecurityCheckEquipDao.Properties.Custcode.eq(dataList.get(position).getCustcode())).build();
                List<SecurityCheckEquip> data_equip = qb.list();

                if (data_equip.size() > 0) {
                    Intent intent = new Intent(SafeCheckCustCodeActivity.this, SafeCheckReportActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", dataList.get(position));
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("custcode", cust_code);
                    intent.putExtra("aj_result", tv_aj_result.getText().toString());
                    intent.putExtra("sign_paths", sign_paths);
                    baseStartActivity(SafeCheckCustCodeActivity.this, intent);
                } else {
                    Toast.makeText(activity, "当前没有安检内容", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_buy_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

//        buy insurance
                ARouter.getInstance()
                        .build("/manager/webactivity")
                        .withString("url", Urls.INSURANCE_URL)
                        .withString("title", "保险业务")
                        .navigation();


            }
        });

    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        builder.setTitle("上传");
        builder.setMessage("确认上传用户？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The same checks as the save button, but confirming always saves and uploads,
                // whatever Config.isOK is.
                if (!checkSave() && !checkIfExcp()) {
                    saveDb();

                    updateImg();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void postUpdate(final Map<String, File> photoMap) {

        // The row is read again from the database by rwbh and custcode, not taken from dataList,
        // so the upload carries what saveDb just stored. get(0) expects at least one matching row.
        QueryBuilder<SecurityCheckInfo> qb = getSecurityCheckInfoDao().queryBuilder();
        qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Custcode.eq(dataList.get(position).getCustcode())).build();
        data_checkinfo_update = qb.list();


        //发工单号rwbh和cust_code
        String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "SafeCheck" + File.separator + Config.COMPCODE + File.separator + rwbh;
        final File file = new File(filePath);
        final String[] photo = file.list();
        SafeCheckUserInfo scui = new SafeCheckUserInfo();
        scui.setZT(data_checkinfo_update.get(0).getZt());
        scui.setDOTYPE(data_checkinfo_update.get(0).getDotype());
        scui.setPROBLEM(data_checkinfo_update.get(0).getProblem());
        scui.setDONAME(data_checkinfo_update.get(0).getDoname());
        scui.setBDS(data_checkinfo_update.get(0).getBds());
        scui.setUPDATETIME(data_checkinfo_update.get(0).getUpdatetime());
        scui.setYFDJ(data_checkinfo_update.get(0).getYfdj());
        scui.setYT(data_checkinfo_update.get(0).getYt());
        scui.setICYL(data_checkinfo_update.get(0).getIcyl());
        // DATAUPTIME is the moment of upload, while UPDATETIME, copied above, is the moment of the
        // last local save.
        scui.setDATAUPTIME(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        scui.setISXG(data_checkinfo_update.get(0).getIsxg());
        scui.setXGYY(data_checkinfo_update.get(0).getXgyy());
        scui.setNOTICENO(data_checkinfo_update.get(0).getNoticeno());
        // The server's YFBZ field is filled from the local yhbz text that getYHBZ built.
        scui.setYFBZ(data_checkinfo_update.get(0).getYhbz());
        scui.setAJCS(data_checkinfo_update.get(0).getAjcs());
        scui.setREPAIRFLAG(data_checkinfo_update.get(0).getRepairflag());
        scui.setYCYY(data_checkinfo_update.get(0).getYcyy());
        scui.setRWBH(data_checkinfo_update.get(0).getRwbh());
        scui.setCUSTCODE(data_checkinfo_update.get(0).getCustcode());
        String photo_name = "";
        if (photo != null && photo.length > 0) {
            photo_name = getPhotoName(photo, data_checkinfo_update.get(0).getCustcode(), "safecheck");
        }
        scui.setZPMC(photo_name);
        // The single record is sent as a one-element JSON array.
        data_checkinfo_update_cf.clear();
        data_checkinfo_update_cf.add(scui);
        String s = new Gson().toJson(data_checkinfo_update_cf);

        // postUrl is asynchronous, so the analytics event below is sent at once, before the server
        // answers and whether or not the upload then succeeds.
        postUrl(s, photoMap);
//上传到友盟
        umengUpload(photo_name, scui);
    }

    private void postUrl(String s, final Map<String, File> photoMap) {
        OkHttpUtils.post()
                .url(Urls.UPLOAD_SECURITY_CHECK)
                .addParams("userid", Config.USERID)
                .addParams("datalist", s)
                .build()
                .execute(new MyStringCallback(this, "正在上传用户信息...", true) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            UpdateSuccess(photoMap);
                            Toast.makeText(SafeCheckCustCodeActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(SafeCheckCustCodeActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SafeCheckCustCodeActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void saveDb() {
        SecurityCheckInfo securityCheckInfo = dataList.get(position);
        String icLast = et_ic_last.getText().toString().trim();
        String biaods = et_biaodishu.getText().toString();
        String ajResult = tv_aj_result.getText().toString();
        String ifxg = tv_if_xg.getText().toString().trim();
        String xgReason = et_xiangou_reason.getText().toString().trim();
        String tzsNo = et_tzsbh.getText().toString().trim();
        String iffix = tv_if_fix.getText().toString().trim();

        // Copies every form field into the row for the current position and writes it back with
        // update.
        if (securityCheckInfo != null) {
            securityCheckInfo.setIcyl(icLast);
            securityCheckInfo.setBds(biaods);
            securityCheckInfo.setDotype(getDotype(ajResult));
            // The first save of "到访不遇" after initDate adds one visit: null becomes "1", and "3"
            // becomes "4". Later saves of the same household skip this because ajFlag is cleared.
            // Integer.valueOf needs ajcs to be numeric. Any other result resets the count to "0".
            if (ajResult.equals("到访不遇") && ajFlag) {
                if (securityCheckInfo.getAjcs() == null) {
                    securityCheckInfo.setAjcs("1");
                } else {
                    int ajcs = Integer.valueOf(securityCheckInfo.getAjcs());
                    ajcs++;
                    securityCheckInfo.setAjcs("" + ajcs);
                }
                ajFlag = false;
            }
            if (!ajResult.equals("到访不遇")) {
                securityCheckInfo.setAjcs("0");
            }
            securityCheckInfo.setDoname(Config.USERID);
            securityCheckInfo.setUpdatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // The saved hazard level comes from the equipment rows through getYHDJ, not from the
            // text shown in tv_yhdj.
            securityCheckInfo.setYfdj(getYHDJ());
            // Only 否 is stored as "0"; any other text, including 是, is stored as "1".
            securityCheckInfo.setIsxg(ifxg.equals("否") ? "0" : "1");
            securityCheckInfo.setXgyy(xgReason);
            securityCheckInfo.setNoticeno(tzsNo);
            securityCheckInfo.setRepairflag(iffix.equals("是") ? "1" : "0");
            // Every save marks the row "可上传", even one that was "已上传", which makes it pending
            // again.
            securityCheckInfo.setScbz("可上传");
            securityCheckInfo.setYcyy(tv_yc_readon.getText().toString());
            securityCheckInfo.setYhbz(getYHBZ());
            // zt is "1" when the household was actually inspected (合格 or 不合格) and "2" for the
            // other results.
            if (ajResult.equals("合格") || ajResult.equals("不合格")) {
                securityCheckInfo.setZt("1");
            } else {
                securityCheckInfo.setZt("2");
            }

            getSecurityCheckInfoDao().update(securityCheckInfo);
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the most severe hazard level among the household's equipment rows. It starts from the
     * first row and stops early if that is "一级隐患"; otherwise it folds the rest through
     * chackChange. No rows gives "". For levels "三级隐患", "二级隐患", "" the result goes 三级, then 二级,
     * and stays 二级.
     */
    private String getYHDJ() {
        String yfdj = "", cur_yfdj = "";
        QueryBuilder<SecurityCheckEquip> qb = getSecurityCheckEquipDao().queryBuilder();
        qb.where(SecurityCheckEquipDao.Properties.Rwbh.eq(rwbh), SecurityCheckEquipDao.Properties.Custcode.eq(dataList.get(position).getCustcode())).build();
        List<SecurityCheckEquip> data_equip = qb.list();
        LogUtil.i("隐患等级明细：" + new Gson().toJson(data_equip));
        if (data_equip != null && data_equip.size() > 0) {
            yfdj = TextUtils.isEmpty(data_equip.get(0).getYfdj()) ? "" : data_equip.get(0).getYfdj();
            if (!yfdj.equals("一级隐患")) {
                for (int i1 = 1; i1 < data_equip.size(); i1++) {
                    cur_yfdj = data_equip.get(i1).getYfdj();
                    yfdj = chackChange(yfdj, cur_yfdj);
                }
            }
        }
        return yfdj;
    }

    /**
     * Keeps the more severe of two levels, in the order 一级 over 二级 over 三级. When neither is a
     * known level the result is "无隐患": yfdj "" with cur_yfdj null gives "无隐患". A known yfdj is
     * kept against an unknown cur_yfdj, so "三级隐患" with "" stays "三级隐患".
     */
    private String chackChange(String yfdj, String cur_yfdj) {
        LogUtil.i("yfdj:" + yfdj + "///cur_yfdj:" + cur_yfdj);
        if (!yfdj.equals("一级隐患")) {
            if ("一级隐患".equals(cur_yfdj)) {
                yfdj = cur_yfdj;
            } else if (!yfdj.equals("二级隐患")) {
                if ("二级隐患".equals(cur_yfdj)) {
                    yfdj = cur_yfdj;
                } else if (!yfdj.equals("三级隐患")) {
                    if ("三级隐患".equals(cur_yfdj)) {
                        yfdj = cur_yfdj;
                    } else {
                        yfdj = "无隐患";
                    }
                }
            }
        }
        return yfdj;

    }

    /**
     * Builds a numbered summary with one entry per equipment row, for example
     * "1、【name】备注：x;使用情况：y;。". Empty fields are skipped, and 未安检说明 has no trailing ";". No rows
     * gives "".
     */
    private String getYHBZ() {
        String yhbz = "";
        StringBuffer yhbz_new = null;
        QueryBuilder<SecurityCheckEquip> qb = getSecurityCheckEquipDao().queryBuilder();
        qb.where(SecurityCheckEquipDao.Properties.Rwbh.eq(rwbh), SecurityCheckEquipDao.Properties.Custcode.eq(dataList.get(position).getCustcode())).build();

        List<SecurityCheckEquip> data_checkinfo_save_yhbz = qb.list();
        if (data_checkinfo_save_yhbz.size() > 0) {
            yhbz_new = new StringBuffer();
            for (int i = 0; i < data_checkinfo_save_yhbz.size(); i++) {
                yhbz_new.append((i + 1) + "、");
                yhbz_new.append("【");
                yhbz_new.append(data_checkinfo_save_yhbz.get(i).getSbmc());
                yhbz_new.append("】");
                if (!TextUtils.isEmpty(data_checkinfo_save_yhbz.get(i).getBz())) {
                    yhbz_new.append("备注：" + data_checkinfo_save_yhbz.get(i).getBz());
                    yhbz_new.append(";");
                }
                if (!TextUtils.isEmpty(data_checkinfo_save_yhbz.get(i).getSyqk())) {
                    yhbz_new.append("使用情况：" + data_checkinfo_save_yhbz.get(i).getSyqk());
                    yhbz_new.append(";");
                }
                if (!TextUtils.isEmpty(data_checkinfo_save_yhbz.get(i).getQmx())) {
                    yhbz_new.append("气密性：" + data_checkinfo_save_yhbz.get(i).getQmx());
                    yhbz_new.append(";");
                }
                if (!TextUtils.isEmpty(data_checkinfo_save_yhbz.get(i).getLqbw())) {
                    yhbz_new.append("漏气部位：" + data_checkinfo_save_yhbz.get(i).getLqbw());
                    yhbz_new.append(";");
                }
                if (!TextUtils.isEmpty(data_checkinfo_save_yhbz.get(i).getYwzydg())) {
                    yhbz_new.append("有无重物搭挂：" + data_checkinfo_save_yhbz.get(i).getYwzydg());
                    yhbz_new.append(";");
                }
                if (!TextUtils.isEmpty(data_checkinfo_save_yhbz.get(i).getYwgj())) {
                    yhbz_new.append("有无管夹：" + data_checkinfo_save_yhbz.get(i).getYwgj());
                    yhbz_new.append(";");
                }
                if (!TextUtils.isEmpty(data_checkinfo_save_yhbz.get(i).getYwyd())) {
                    yhbz_new.append("有无烟道：" + data_checkinfo_save_yhbz.get(i).getYwyd());
                    yhbz_new.append(";");
                }
                if (!TextUtils.isEmpty(data_checkinfo_save_yhbz.get(i).getWajsm())) {
                    yhbz_new.append("未安检说明：" + data_checkinfo_save_yhbz.get(i).getWajsm());

                }
                yhbz_new.append("。");
            }
            LogUtil.i(yhbz_new.toString());
            yhbz = yhbz_new.toString();
        }

        return yhbz;
    }


    private void updateImg() {
        // The server directory uses today's date, in the form /SafeCheck/<COMPCODE>/<yyyyMM>/<dd>.
        // getPhotoName builds the same prefix, so ZPMC points where these photos were sent when
        // both run on the same day.
        String year_month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        String day = new SimpleDateFormat("dd").format(Calendar.getInstance().getTime());
        /***
         年/月/日
         */
        String dir = "/SafeCheck" + "/" + Config.COMPCODE + "/" + year_month + "/" + day;
        final Map<String, File> map = new HashMap<>();
        String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "SafeCheck" + File.separator + Config.COMPCODE + File.separator + rwbh;
        File fileAll = new File(filePath);
        File[] files = fileAll.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Takes every file of the current household, signature files included, and leaves
                // out names that contain Config.loadFlag.
                if (file.getName().startsWith(cust_code) && !file.getName().contains(Config.loadFlag)) {
                    map.put(file.getName(), file);
                    LogUtil.i(TAG, "updateImg: 添加了" + i + "张图片");
                }
            }

            // With no photos, or no folder at all, the image post is skipped and the record is
            // uploaded directly.
            if (map.size() <= 0) {
                LogUtil.i(TAG, "updateImg: 没有图片");

                postUpdate(map);
            } else {
                postImgUrl(map, 0, dir, 0);
            }
        } else {
            postUpdate(map);
        }

    }

    /**
     * 上传隐患图片
     */

    private void updateYHImg() {

        String year_month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        String day = new SimpleDateFormat("dd").format(Calendar.getInstance().getTime());
        /***
         年/月/日
         */
        dir_yh = "/SafeCheckYH" + "/" + Config.COMPCODE + "/" + year_month + "/" + day;

        // The hazard folder is searched recursively, because getYHMes keeps hazard photos in
        // <rwbh>/<lb>/<sblx> subfolders.
        String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "SafeCheckYH" + File.separator + Config.COMPCODE + File.separator + rwbh;
        map_yh.clear();
        File fileAll = new File(filePath);
        search(fileAll);
        // With no hazard photos, the hazard details are still posted when equipment rows exist;
        // when there are none, the chain ends by moving to the next household.
        if (map_yh.size() <= 0) {
            Log.d(TAG, "updateImg: 没有图片");
            String mes = getYHMes();
            if (!mes.equals("0")) {
                postYH(mes, map_yh);
            } else {
                btNextClick();
            }
        } else {
            postImgUrl(map_yh, 0, dir_yh, 1);
        }

    }

    /**
     * 不断遍历找到目标文件夹，也就是图片
     *
     * @param folder
     */
    private void search(File folder) {
        // Walks subfolders depth-first. The index j in the log is the file's position within its
        // own folder, not a running count.
        File[] files = folder.listFiles();
        if (files != null) {
            for (int j = 0; j < files.length; j++) {
                if (files[j].isDirectory() == false) {
                    File file = files[j];
                    if (file.getName().startsWith(cust_code) && !file.getName().contains(Config.loadFlag)) {
                        map_yh.put(file.getName(), file);
                        Log.d(TAG, "updateImg: 添加了" + j + "张图片");
                    }
                } else {
                    search(files[j]);
                }
            }
        }
    }

    /**
     * flag 0 posts inspection photos and then the household record; flag 1 posts hazard photos and
     * then the hazard details. Request parameters are those from MD5Utils.upSign() plus the target
     * dir.
     */
    private void postImgUrl(final Map map, final int post_id, String dir, final int flag) {
        String pic_type;
        if (flag == 1) {
            pic_type = "隐患";
        } else {
            pic_type = "安检";
        }
        Log.e(TAG, "dir: " + dir);

        Map<String, String> map_md5 = MD5Utils.upSign();
        map_md5.put("dir", dir);

        OkHttpUtils.post()
                .url(Urls.UPDATE_IMAGE)
                .files("blob", map)
                .params(map_md5)
                .build()
                .execute(new MyStringCallback(this, "正在上传" + pic_type + "图片", true, true) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        // This endpoint signals success with getCode1() equal to "200", unlike the
                        // data endpoints, which use getCode() == 1. On failure only a toast
                        // appears and the next step does not run. With flag 1 and no equipment
                        // rows, nothing follows.
                        if (result.getCode1().equals("200")) {
                            if (flag == 0) {
                                postUpdate(map);
                                Toast.makeText(activity, "安检图片上传成功", Toast.LENGTH_SHORT).show();
                            } else if (flag == 1) {
                                String mes = getYHMes();
                                if (!mes.equals("0")) {
                                    postYH(mes, map);

                                }
                                Toast.makeText(activity, "隐患图片上传成功", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void UpdateSuccess(Map<String, File> photoMap) {
        String aj = tv_aj_result.getText().toString();
        // The row is marked "已上传" and save and upload are hidden, except for dotype "02" or "04",
        // which stay open for another visit. The uploaded photos are then renamed through
        // PhotoWaterUtils.
        SecurityCheckInfo securityCheckInfo = dataList.get(position);
        if (securityCheckInfo != null) {
            securityCheckInfo.setScbz("已上传");
            getSecurityCheckInfoDao().update(securityCheckInfo);
            bt_save.setVisibility(View.GONE);
            bt_top_right.setVisibility(View.GONE);
            if (securityCheckInfo.getDotype().equals("02") || securityCheckInfo.getDotype().equals("04")) {
                bt_save.setVisibility(View.VISIBLE);
                bt_top_right.setVisibility(View.VISIBLE);
            }
            //更改名称（去掉未上传）
            PhotoWaterUtils.modifyPicName(photoMap);
        }
        // getYHMes is used here only to test whether equipment rows exist; updateYHImg builds the
        // message again after its photos are sent.
        String mes = getYHMes();
        Log.i("====YDKF===", "***mes:" + mes);
        if (!mes.equals("0")) {
            updateYHImg();
        } else {
            btNextClick();
        }
    }

    /**
     * Returns the string "0" when the household has no equipment rows, and callers compare against
     * that value. Otherwise it returns a JSON array with one SafeCheckYHUpload per row.
     */
    private String getYHMes() {
        QueryBuilder<SecurityCheckEquip> qb = getSecurityCheckEquipDao().queryBuilder();


        qb.where(SecurityCheckEquipDao.Properties.Rwbh.eq(rwbh), SecurityCheckEquipDao.Properties.Custcode.eq(dataList.get(position).getCustcode())).build();
        data_checkinfo_update_yh = qb.list();
        String upData;
        if (data_checkinfo_update_yh.size() <= 0) {
            upData = "0";
        } else {
            //发工单号rwbh和cust_code
            data_checkinfo_update_yh_cf.clear();
            for (int i = 0; i < data_checkinfo_update_yh.size(); i++) {

                // Each row's photos are looked up in its own <lb>/<sblx> subfolder of the hazard
                // folder, and ZPMC gets the matching names with the "yh" server prefix.
                String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "SafeCheckYH" + File.separator + Config.COMPCODE + File.separator + rwbh + File.separator + data_checkinfo_update_yh.get(i).getLb() + File.separator + data_checkinfo_update_yh.get(i).getSblx();
                final File file = new File(filePath);
                final String[] photo = file.list();
                SafeCheckYHUpload scyh = new SafeCheckYHUpload();
                scyh.setRWBH(data_checkinfo_update_yh.get(i).getRwbh());
                scyh.setCUSTCODE(data_checkinfo_update_yh.get(i).getCustcode());
                // The inspection time and inspector are filled at upload time from the clock and
                // Config, not from the stored row. YWSS, GZQD and ZPADDR are always sent empty.
                scyh.setAJSJ(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                scyh.setAJRY(Config.USERID);
                scyh.setAJRYMC(Config.USER_NAME);
                scyh.setJLID(data_checkinfo_update_yh.get(i).getJlid());
                scyh.setLB(data_checkinfo_update_yh.get(i).getLb());
                scyh.setSBLX(data_checkinfo_update_yh.get(i).getSblx());
                scyh.setSBMC(data_checkinfo_update_yh.get(i).getSbmc());
                scyh.setYWZYDG(data_checkinfo_update_yh.get(i).getYwzydg());
                scyh.setSYQK(data_checkinfo_update_yh.get(i).getSyqk());
                scyh.setYWGJ(data_checkinfo_update_yh.get(i).getYwgj());
                scyh.setQMX(data_checkinfo_update_yh.get(i).getQmx());
                scyh.setYWSS("");
                scyh.setGZQD("");
                scyh.setLQBW(data_checkinfo_update_yh.get(i).getLqbw());
                scyh.setYWYD(data_checkinfo_update_yh.get(i).getYwyd());
                scyh.setWAJSM(data_checkinfo_update_yh.get(i).getWajsm());
                scyh.setBZ(data_checkinfo_update_yh.get(i).getBz());
                scyh.setZPADDR("");
                scyh.setSFWH(data_checkinfo_update_yh.get(i).getSfwh());
                scyh.setSHBW(data_checkinfo_update_yh.get(i).getShbw());
                scyh.setYHBZ(data_checkinfo_update_yh.get(i).getOtheryh());
                String photo_name = "";
                if (photo != null && photo.length > 0) {
                    photo_name = getPhotoName(photo, data_checkinfo_update_yh.get(i).getCustcode(), "yh");
                }
                Log.i("TAG", "photoname" + photo_name);
                scyh.setZPMC(photo_name);
                data_checkinfo_update_yh_cf.add(scyh);


            }
            upData = new Gson().toJson(data_checkinfo_update_yh_cf);
            Log.i("TAG", "upData:" + upData);


        }
        return upData;
    }

    private void postYH(String s, final Map<String, File> photoMap) {
        OkHttpUtils.post()
                .url(Urls.UPLOAD_DANGER_DETAIL)
                .addParams("userid", Config.USERID)
                .addParams("datalist", s)
                .build()
                .execute(new MyStringCallback(this, "正在上传隐患信息...", true) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        // On code 1 the hazard photos are renamed and the screen moves to the next
                        // household; otherwise the message is shown and the screen stays.
                        if (result.getCode() == 1) {
                            //更改名称（去掉未上传）
                            PhotoWaterUtils.modifyPicName(photoMap);
                            btNextClick();
                            Toast.makeText(SafeCheckCustCodeActivity.this, "隐患信息已上传", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(SafeCheckCustCodeActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SafeCheckCustCodeActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Joins the matching names with "|", each prefixed by today's server directory for the type.
     * For the names ["A1_1.jpg", "A1_2.jpg", "B2_1.jpg"] and custcode "A1" it gives
     * "/SafeCheck/<COMPCODE>/<yyyyMM>/<dd>/A1_1.jpg|/SafeCheck/…/A1_2.jpg". Any type other than
     * the two cases gives no prefix.
     */
    private String getPhotoName(String[] photo, String custcode, String type) {
        StringBuffer sb = new StringBuffer();
        String filePath = "";
        String year_month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        String day = new SimpleDateFormat("dd").format(Calendar.getInstance().getTime());
        switch (type) {
            case "safecheck":
                filePath = "/SafeCheck/" + Config.COMPCODE + "/" + year_month + "/" + day + "/";
                break;
            case "yh":
                filePath = "/SafeCheckYH/" + Config.COMPCODE + "/" + year_month + "/" + day + "/";
                break;
        }

        for (int i = 0; i < photo.length; i++) {
            String str = photo[i];
            if (str.startsWith(custcode) && !str.contains(Config.loadFlag)) {
                if (sb.length() == 0) {
                } else {
                    sb.append("|");
                }
                sb.append(filePath + str);
            }
        }

        return sb.toString();

    }

    /**
     * The inverse of getResultName. "待处理" and any text not listed give null, which saveDb stores
     * as an empty dotype.
     */
    private String getDotype(String ajResult) {
        String dotype = null;
        switch (ajResult) {
            case "合格":
                dotype = "00";
                break;
            case "不合格":
                dotype = "01";
                break;
            case "拒检":
                dotype = "02";
                break;
            case "无人住":
                dotype = "03";
                break;
            case "到访不遇":
                dotype = "04";
                break;
            case "待处理":
                dotype = null;
                break;
        }
        return dotype;
    }

    /**
     * Compares the meter's total purchased gas with the IC remainder plus the meter reading. It is
     * skipped for "到访不遇" or when both fields are empty; an empty field counts as 0, and filled
     * fields must parse as numbers. Returns true, after showing a dialog, when saving must stop.
     */
    private Boolean checkIfExcp() {
        if (!tv_aj_result.getText().toString().equals("到访不遇")) {
            if (et_ic_last.getText().toString().trim().length() > 0 || et_biaodishu.getText().toString().trim().length() > 0) {
                double ic = 0;
                double bgql;
                double biaods;
                if (et_ic_last.getText().toString().trim().length() > 0) {
                    ic = Double.valueOf(et_ic_last.getText().toString().trim());
                }
                if (dataList.get(position).getQtyMeterBalance() == null) {
                    bgql = 0;
                } else {

                    bgql = Double.valueOf(dataList.get(position).getQtyMeterBalance());
                }

                if (et_biaodishu.getText().toString().trim().length() > 0) {
                    biaods = Double.valueOf(et_biaodishu.getText().toString().trim());
                } else {
                    biaods = 0;
                }
                // Example: a purchase balance of 100, an IC remainder of 20 and a reading of 75
                // give |100−20−75| = 5 > 2, so the dialog reveals the reason row and the save
                // stops. Once that row is visible, a mismatch no longer blocks.
                if (Math.abs(bgql - ic - biaods) > 2 && ll_exc_reason.getVisibility() == View.GONE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SafeCheckCustCodeActivity.this);
                    builder.setMessage("总购量-IC卡余量-表底数的上下差额大于2，请选择异常原因");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ll_exc_reason.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();


                    return true;
                } else {
                    // A reading below the previous one, such as 118 after lastRecord "120", blocks
                    // the save and clears the reading. An empty reading counts as 0, so it also
                    // fails when lastRecord is positive.
                    Double lastRead = Double.valueOf(lastRecord);
                    if (biaods < lastRead) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SafeCheckCustCodeActivity.this);
                        builder.setMessage("本次抄表数小于前期读数，请确认。如因前期估表数过大，请不要录入，同时将实际的表读数提交给项目公司系统管理员通过客服系统估表模块进行数据调整。");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_biaodishu.setText("");
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                        return true;

                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks in order: a "待处理" result, then a shown hazard level with no notice number, then the
     * photo count. It returns true with a dialog at the first failure.
     */
    private Boolean checkSave() {
        if (tv_aj_result.getText().toString().trim().equals("待处理")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SafeCheckCustCodeActivity.this);
            builder.setMessage("安检结果为待处理的数据，不能保存!");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
            return true;

        } else if (et_tzsbh.getText().toString().trim().equals("")&&!tv_yhdj.getText().toString().trim().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SafeCheckCustCodeActivity.this);
            builder.setMessage("请填入隐患通知书编号!");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
            return true;
        } else {
            String ajResultStr = tv_aj_result.getText().toString().trim();
            if ("拒检".equals(ajResultStr)
                    || "无人住".equals(ajResultStr)
                    || "到访不遇".equals(ajResultStr)) {
                // At least 2 photos are needed for 拒检, 无人住 and 到访不遇, 4 for 合格, and 5 for every
                // other result, which in practice is 不合格. paths holds the non-signature photos
                // from the last folder scan.
                minPhotoCount = 2;
            } else if ("合格".equals(ajResultStr)) {
                minPhotoCount = 4;
            } else {
                minPhotoCount = 5;
            }
            if (paths == null || paths.size() < minPhotoCount) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SafeCheckCustCodeActivity.this);
                builder.setMessage("安检照片不足" + minPhotoCount + "张，请继续添加照片");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                return true;
            }
        }
        return false;
    }


    /**
     * Counts this task's rows marked "可上传". With count 100, 100 or more pending rows block with a
     * dialog and 99 only shows a toast; both messages state 100 whatever count is passed.
     */
    private boolean checkSaveCount(int count) {
        QueryBuilder<SecurityCheckInfo> qb = getSecurityCheckInfoDao().queryBuilder();
        qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), (SecurityCheckInfoDao.Properties.Scbz.eq("可上传"))).build();
        data_checkinfo_update = qb.list();
        if (data_checkinfo_update.size() >= count) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SafeCheckCustCodeActivity.this);
            builder.setMessage("保存失败，用户数超过100户，请先上传");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
            return true;

        } else if (data_checkinfo_update.size() >= count - 1) {
            Toast.makeText(this, "用户数达到100户，请先上传", Toast.LENGTH_SHORT).show();
            return false;
        }
        return false;
    }

    /**
     * At the end of the list it only shows a dialog. Otherwise it cancels the request tagged with
     * the current index, moves forward, scrolls to the top and refills the form. The upload chain
     * also ends here.
     */
    private void btNextClick() {
        if (position == dataList.size() - 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SafeCheckCustCodeActivity.this);
            builder.setMessage("这是最后一户！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            OkHttpUtils.getInstance().cancelTag(position);
            position++;
            scrollview.fullScroll(ScrollView.FOCUS_UP);
            cust_code = dataList.get(position).getCustcode();
            initDate();

        }
    }


    /**
     * Maps a stored dotype to its label. Null, empty or an unlisted code shows "合格".
     */
    private String getResultName(String type) {
        String name = "合格";
        if (type != null && type.length() > 0) {
            switch (type) {
                case "00":
                    name = "合格";
                    break;
                case "01":
                    name = "不合格";
                    break;
                case "02":
                    name = "拒检";

                    break;
                case "03":
                    name = "无人住";

                    break;
                case "04":
                    name = "到访不遇";
                    break;
            }
        }
        return name;
    }

    /**
     * The adapter is created once over the shared paths list, so the later refills in
     * getAllImagePath show up after notifyDataSetChanged.
     */
    private void getPhoto() {
        getAllImagePath();
        if (takePhotoAdapter == null) {
            takePhotoAdapter = new TakePhotoAdapter(this, paths);
        }
        gv_photo_view.setAdapter(takePhotoAdapter);
    }


    /**
     * paths is cleared and refilled in place, never replaced, because the adapter holds that same
     * list. Names without "sign" are inspection photos; names ending in "signperson.png" are the
     * signer's photo.
     */
    private void getAllImagePath() {
        if (paths.size() != 0) {
            paths.clear();
        }
        String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "SafeCheck" + File.separator + Config.COMPCODE + File.separator + rwbh;
        File fileAll = new File(filePath);
        File[] files = fileAll.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.getName().startsWith(cust_code) && !file.getName().contains("sign")) {
                    paths.add(file.getPath());
                } else if (file.getName().startsWith(cust_code) && file.getName().endsWith("signperson.png")) {
                    sign_photo_paths = file.getPath();
                }
            }
        }
        GlideUtilKf.loadImage(SafeCheckCustCodeActivity.this, sign_photo_paths, iv_usersign_pic);
    }

    /**
     * Both paths are reset and both image views cleared first, so a household without signatures
     * does not keep showing the previous one's. "sign.png" and "sign_load.png" endings are the
     * drawn signature, and "signperson" names are the photo; if several files match, the last one
     * listed wins.
     */
    private void getSignPath() {
        sign_paths = "";
        sign_photo_paths = "";
        Glide.with(SafeCheckCustCodeActivity.this).clear(iv_usersign);
        Glide.with(SafeCheckCustCodeActivity.this).clear(iv_usersign_pic);
        String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "SafeCheck" + File.separator + Config.COMPCODE + File.separator + rwbh;
        File fileAll = new File(filePath);
        File[] files = fileAll.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.getName().startsWith(cust_code) && (file.getName().endsWith("sign.png") || file.getName().endsWith("sign_load.png"))) {
                    sign_paths = file.getPath();
                } else if (file.getName().startsWith(cust_code) && file.getName().contains("signperson")) {
                    sign_photo_paths = file.getPath();
                }
            }
        }
    }

    /**
     * Writes <cust_code>_sign.png into the task folder, creating it if needed and replacing any
     * earlier signature of this household. PNG is lossless, so the quality value 90 has no effect.
     */
    private void saveSignBitmap(Bitmap bitmap) {
        String name = "sign.png";

        String path = Environment.getExternalStorageDirectory() + "/kfappImage/SafeCheck/" + Config.COMPCODE + "/" + rwbh + "/";
        File file = new File(path);
        file.mkdirs();
        String fileName = path + cust_code + "_" + name;
        try {
            FileOutputStream out = new FileOutputStream(fileName);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                Log.i("TAG", "保存成功");
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the photo grid after returning from TakePhotoActivity. takePhotoAdapter is
        // already set, because onCreate creates it through initDate and getPhoto before the first
        // onResume.
        getAllImagePath();

        takePhotoAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理隐患页面返回的隐患等级
        if (requestCode == 100 && resultCode == 0) {
            String yhdj = data.getStringExtra("yhdj");
            Log.i("onActivityResult", "onActivityResult:隐患返回" + data.getStringExtra("yhdj"));
            if (yhdj.equals("")) {
                tv_yhdj.setText("");
                tv_aj_result.setText("合格");
            } else {
                resultFlag = false;

                tv_yhdj.setText("[" + yhdj + "]");
                tv_aj_result.setText("不合格");
            }
            // The returned level is written straight into the household's row. unique() expects at
            // most one row per task and custcode.
            QueryBuilder<SecurityCheckInfo> qb = getSecurityCheckInfoDao().queryBuilder();
            Query<SecurityCheckInfo> query = qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Custcode.eq(dataList.get(position).getCustcode())).build();
            SecurityCheckInfo securityCheckInfo = query.unique();
            if (securityCheckInfo != null) {
                securityCheckInfo.setYfdj(yhdj);
                getSecurityCheckInfoDao().update(securityCheckInfo);
                Log.i("TAG", "隐患等级更新至用户数据库");
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed so its window is not left attached once the activity is gone.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

    }

    /**
     * App Indexing 的浏览动作
     *
     * @return
     */
    public Action getIndexApiAction() {
        // Describes the page as a completed view action for App Indexing. onStart starts it and
        // onStop ends it on the shared client.
        Thing object = new Thing.Builder()
                .setName("SafeCheckCustCode Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    //权限请求回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, because a single permission was requested. Denial only
        // warns, since signatures are then written without that permission.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "权限被拒绝，您可能不能保存签名！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects the non-null search conditions and builds the four tab conditions from rwbh, each
     * tab's dotype rule and every search condition. and() takes two fixed conditions and then
     * varargs, so each count from 1 to 4 has its own branch. With no search condition the four
     * fields keep their earlier values.
     */
    private void createCondition(WhereCondition cond_custcode, WhereCondition cond_custname, WhereCondition cond_quarterno, WhereCondition cond_add, QueryBuilder qb) {
        List<WhereCondition> list = new ArrayList<>();
        if (cond_custcode != null) {
            list.add(cond_custcode);
        }
        if (cond_custname != null) {
            list.add(cond_custname);
        }
        if (cond_quarterno != null) {
            list.add(cond_quarterno);
        }
        if (cond_add != null) {
            list.add(cond_add);
        }
        if (list.size() == 1) {
            wc = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.isNull(), list.get(0));
            wc1 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.eq("00"), list.get(0));
            wc2 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.isNotNull(), SecurityCheckInfoDao.Properties.Dotype.notEq("00"), SecurityCheckInfoDao.Properties.Dotype.notEq("04"), list.get(0));
            wc3 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.eq("04"), list.get(0));
        } else if (list.size() == 2) {
            wc = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.isNull(), list.get(0), list.get(1));
            wc1 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.eq("00"), list.get(0), list.get(1));
            wc2 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.isNotNull(), SecurityCheckInfoDao.Properties.Dotype.notEq("00"), SecurityCheckInfoDao.Properties.Dotype.notEq("04"), list.get(0), list.get(1));
            wc3 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.eq("04"), list.get(0), list.get(1));

        } else if (list.size() == 3) {
            wc = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.isNull(), list.get(0), list.get(1), list.get(2));
            wc1 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.eq("00"), list.get(0), list.get(1), list.get(2));
            wc2 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.isNotNull(), SecurityCheckInfoDao.Properties.Dotype.notEq("00"), SecurityCheckInfoDao.Properties.Dotype.notEq("04"), list.get(0), list.get(1), list.get(2));
            wc3 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.eq("04"), list.get(0), list.get(1), list.get(2));

        } else if (list.size() == 4) {
            wc = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.isNull(), list.get(0), list.get(1), list.get(2), list.get(3));
            wc1 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.eq("00"), list.get(0), list.get(1), list.get(2), list.get(3));
            wc2 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.isNotNull(), SecurityCheckInfoDao.Properties.Dotype.notEq("00"), SecurityCheckInfoDao.Properties.Dotype.notEq("04"), list.get(0), list.get(1), list.get(2), list.get(3));
            wc3 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Dotype.eq("04"), list.get(0), list.get(1), list.get(2), list.get(3));

        }
    }

    /**
     * The request is tagged with position, so navigation can cancel it. Connect, write and read
     * timeouts are each 20 seconds.
     */
    private void postInsuranceInfo(String custCode) {
        OkHttpUtils.post()
                .url(Urls.GET_INSURANCE_INFO)
                .addParams("custCode", custCode)
                .addParams("compcode", Config.COMPCODE)
                .tag(position)
                .build()
                .connTimeOut(20000)
                .writeTimeOut(20000)
                .readTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int status;
                        InsuranceBean bean;
                        BaseData baseData = new BaseData(response);
                        status = baseData.getStatus();
                        bean = new Gson().fromJson(baseData.getJosn(), new TypeToken<InsuranceBean>() {
                        }.getType());
                        // Status 1 means a policy exists. "保险到期日:" is six characters long, so the
                        // span starting at index 6 colours only the date. The date turns red and
                        // the buy button shows when MD5Utils.noMoreThreeMonth reports the end date
                        // is close.
                        if (status == 1) {
                            SpannableString spannableString;
                            spannableString = new SpannableString("保险到期日:" + bean.getDateEnd());
                            if (MD5Utils.noMoreThreeMonth(bean.getDateEnd())) {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                                spannableString.setSpan(foregroundColorSpan, 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            btn_buy_insurance.setVisibility(MD5Utils.noMoreThreeMonth(bean.getDateEnd()) ? View.VISIBLE : View.GONE);
                            tv_baoxian.setTextColor(baoxianColor);
                            tv_baoxiandq.setTextColor(baoxiandqColor);
                            tv_baoxian.setText(spannableString);
                            spannableString = new SpannableString(bean.getDateEnd());
                            if (MD5Utils.noMoreThreeMonth(bean.getDateEnd())) {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                                spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            tv_baoxiandq.setText(spannableString);
                        } else {
                            // Any other status marks both views with a red "未购买保险" and offers the
                            // buy button.
                            tv_baoxian.setTextColor(Color.RED);
                            tv_baoxian.setText("未购买保险");
                            btn_buy_insurance.setVisibility(View.VISIBLE);
                            tv_baoxiandq.setTextColor(Color.RED);
                            tv_baoxiandq.setText("未购买保险");
                        }
                        String localLastRecord;
                        // A reply still pending when the screen moves to another household is
                        // cancelled by its position tag.
                        ll_lastmoney.setVisibility(View.VISIBLE);
                        // With no bean, the arrears come from the local lastmoney and the row is
                        // hidden when that is empty or "0". With a bean, the server's receivable,
                        // balance and last reading are used, each falling back to a local or "0"
                        // value when empty, and Config.isOK is taken from the reply; the save
                        // button reads it.
                        if (bean == null) {
                            ll_balance.setVisibility(View.GONE);
                            tv_lastmoney.setText(dataList.get(position).getLastmoney());
                            if (TextUtils.isEmpty(dataList.get(position).getLastmoney()) || "0".equals(dataList.get(position).getLastmoney())) {
                                ll_lastmoney.setVisibility(View.GONE);
                            }
                        } else {
                            String histMoney = TextUtils.isEmpty(bean.getHistMoney()) ? "0" : bean.getHistMoney();
                            String histReceivable = TextUtils.isEmpty(bean.getHistReceivable()) ? dataList.get(position).getLastmoney() : bean.getHistReceivable();
                            tv_lastmoney.setText(histReceivable);
                            tv_balance.setText(histMoney);
                            ll_balance.setVisibility(View.VISIBLE);
                            localLastRecord = dataList.get(position).getSccbds() == null ? "0" : dataList.get(position).getSccbds();
                            lastRecord = !TextUtils.isEmpty(bean.getLastRecord()) ? bean.getLastRecord() : localLastRecord;
                            tv_last_read.setText(lastRecord);

                            Config.isOK = bean.getIsOK();
                        }

                    }
                });
    }

    /**
     * Sends an analytics event with the task, the household and the photo list. An empty list is
     * replaced by the custcode followed by "zpmc no data", and a longer one is cut to its first
     * 230 characters.
     */
    private void umengUpload(String zpmc, SafeCheckUserInfo info) {
        if (TextUtils.isEmpty(zpmc)) {
            zpmc = info.getCUSTCODE() + "zpmc no data";
        } else if (zpmc.length() > 230) {
            zpmc = zpmc.substring(0, 230);
        }
        Log.i("umengUpload", "upData:" + zpmc);

        Map<String, String> map = new HashMap<>();
        map.put("rwbh", info.getRWBH());
        map.put("custCode", info.getCUSTCODE());
        map.put("zpmc", zpmc);

        MobclickAgent.onEvent(this, "SafeCheckDataSimple", map);

    }
}
