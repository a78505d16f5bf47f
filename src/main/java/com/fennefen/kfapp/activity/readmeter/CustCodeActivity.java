/*
 * Shows one customer's meter record from a local greenDAO table, takes a new reading, works out
 * the quantity and charge, then saves it on the device or uploads it together with the customer's
 * photos. onCreate reads the intent extras and calls getDBData to build the list for the selected
 * volume, or for a search. It then binds the views, fills the screen for data_cbcmes[position] in
 * initDate and wires the listeners. position, cust_code, lastRecord, curqty and currentprice are
 * shared by the watchers, the calculations, the two network replies and the save paths. The
 * previous and next buttons move position and re-run initDate. An upload runs postUpdate,
 * saveDataBeforeUpdate, getUpdateData or getUpdateDataGsf, postUrl or postUrlGsf, updateImg,
 * postImgUrl, then UpdateSuccess, which moves on to the next customer.
 */
package com.fennefen.kfapp.activity.readmeter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.activity.custinfo.UserInfoActivity;
import com.fennefen.kfapp.adapter.TakePhotoAdapter;
import com.fennefen.kfapp.entity.BaseData;
import com.fennefen.kfapp.entity.CustReadMeter;
import com.fennefen.kfapp.entity.CustReadMeterGsf;
import com.fennefen.kfapp.entity.InsuranceBean;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.DecimalInputFilter;
import com.fennefen.kfapp.utils.LogUtil;
import com.fennefen.kfapp.utils.MD5Utils;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.NumberUtil;
import com.fennefen.kfapp.utils.PhotoWaterUtils;
import com.fennefen.kfapp.utils.Urls;
import com.fennefen.kfapp.view.MyPopUpWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.bravito.greendao.CBCMes;
import my.bravito.greendao.CBCMesDao;
import my.bravito.greendao.COMM;
import my.bravito.greendao.COMMDao;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/kfapp/readmeteractivity")
public class CustCodeActivity extends BaseActivity implements Initialize {
    private static final String TAG = "CustCodeActivity";
    private String currecordtype;
    private Result result;
    /**
     * data_cbcmes is the list the reader steps through, and position indexes it.
     * data_cbcmes_update is refilled by each upload lookup, so it holds only the rows of the
     * customer or meter being sent.
     */
    List<CBCMes> data_cbcmes, data_cbcmes_update;
    /**
     * Each upload clears these payload lists and fills them with a single element, so Gson always
     * serialises a one-item JSON array.
     */
    List<CustReadMeter> data_cbcmes_update_rm = new ArrayList<>();
    List<CustReadMeterGsf> data_cbcmes_update_gsf = new ArrayList<>();
    List<COMM> data_comm;
    /**
     * lastRecord starts as "0". initDate loads it from the local record, and the queryLastRecord
     * reply may replace it. Every calculation parses it with Double.valueOf, so it must stay
     * numeric text.
     */
    private String cust_code, custcode, custname, quarterno, add, biaobh, lastRecord = "0";
    /**
     * Besides indexing data_cbcmes, position is the OkHttp tag on the insurance and last-record
     * requests, so cancelTag(position) can drop the replies still pending for the customer being
     * left.
     */
    private int position;
    /**
     * The reading watcher and the last-record reply set curqty, and saving stores it as Curqty.
     */
    private double curqty;
    /**
     * The default "3" is used only when the record's price is null. Both getCustMoney and the
     * reading watcher parse it, so it must be plain numeric text.
     */
    private String currentprice = "3";
    private ScrollView scrollview;
    private Button bt_last_cust, bt_next_cust, bt_save, bt_search_cust, bt_payment_record, btn_buy_insurance;
    private ImageButton imbt_top_right;

    private GridView gv_photo_view;

    private TextView tv_top_title, tv_custcode, tv_add, tv_meterno, tv_meterspec, tv_lastrecord, tv_lastcurqty,
            tv_maxcomputer, tv_hetong, tv_gasuse, tv_specid, tv_doname;
    private TextView tv_read_type, tv_choose_reason, tv_lastmoney, tv_cust_money, tv_custstatus;
    //用户总购气量，表总购气量
    private TextView tv_userzonggql, tv_biaozonggql, tv_baoxian;
    /**
     * Holds the text colours from the layout, read in initView before any reply can turn the label
     * red, so a later insured customer gets the normal colour back.
     */
    private ColorStateList baoxianColor;
    private EditText et_currecord, et_ycbz, et_ickyl;
    private LinearLayout ll_lastmoney, ll_zonggouzhiqiliang, ll_icyuliang, ll_balance,
            ll_yichangbeizhu, ll_choose_reason, ll_yongqiyongtu, ll_cust_money, ll_doname, ll_yhdblx;
    private TextView tv_balance;
    private Button bt_top_left, bt_take_photo, bt_top_right;

    private TakePhotoAdapter takePhotoAdapter;
    private List<String> paths;
    private MyPopUpWindow mypopupwindow;
    /**
     * The single popup entry sits at index 0, which the item-click listener maps to
     * showUpdateDialog.
     */
    private String[] popwindow_data = new String[]{"上传抄表册"};
    private final int mMaxSaveCount = 100;//最大保存的用户数100份
    private float min_progress = 1f;
    private boolean ifUpdate = false;
    private String ReadSearch;
    private boolean isOutFlag = false;
    /**
     * While true, checkIfExcp may show the IC balance warning. Pressing OK on that warning sets it
     * to false for the rest of this activity, so later saves on any customer skip that check.
     */
    private boolean ifNotice = true;

    private int min_id;
    /**
     * createCondition fills these from the search fields, and getDBData reads them only when
     * ReadSearch is not null. Each one is already combined with the volume and a record-type rule.
     */
    private WhereCondition wc, wc1, wc2, wc3 = null;
    /**
     * Comes from the "volume_no" extra. It limits every local query to one volume and names the
     * folder that holds this volume's photos.
     */
    private String volum_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_code);
        // The current customer code is seeded from the intent. btNextClick and the previous button
        // replace it, and the photo folder filter, the network calls and the child screens all use
        // it.
        cust_code = getIntent().getStringExtra("cust_code");
        position = getIntent().getIntExtra("position", 0);
        paths = new ArrayList<>();
        // getDBData calls equals on this value without a null check, so the extra must be present.
        // An empty string selects the unread records, "03" the other-types group, and any other
        // code that exact type.
        currecordtype = getIntent().getStringExtra("currecordtype");
        volum_no = getIntent().getStringExtra("volume_no");
        LogUtil.i("cust_code:" + cust_code);
        // A non-null value makes getDBData use the search conditions built from the five text
        // extras instead of the plain volume filter.
        ReadSearch = getIntent().getStringExtra("ReadSearch");
        custcode = getIntent().getStringExtra("custcode");
        custname = getIntent().getStringExtra("custname");
        quarterno = getIntent().getStringExtra("quarterno");
        add = getIntent().getStringExtra("add");
        biaobh = getIntent().getStringExtra("biaobh");
        LogUtil.i("custcode:" + custcode + ",custname:" + custname + ",quarterno:" + quarterno + ",add:" + add + ",biaobh:" + biaobh);
        // The order matters. getDBData fills data_cbcmes before initDate reads
        // data_cbcmes.get(position). initView binds the views before initDate writes them.
        // setListeners comes last because it attaches to the popup that initDate creates.
        getDBData();
        initView();
        initDate();
        setListeners();
    }

    //获取数据
    private void getDBData() {
        // A search field that is null or empty leaves its condition null, and createCondition
        // skips null conditions. Each filled field becomes a LIKE on "%value%", so "12" matches
        // any code that contains 12.
        WhereCondition cond_custcode = null;
        WhereCondition cond_custname = null;
        WhereCondition cond_quarterno = null;
        WhereCondition cond_add = null;
        WhereCondition cond_biaobh = null;
        if (!TextUtils.isEmpty(custcode)) {
            cond_custcode = CBCMesDao.Properties.Custcode.like("%" + custcode + "%");
        }
        if (!TextUtils.isEmpty(custname)) {
            cond_custname = CBCMesDao.Properties.Custname.like("%" + custname + "%");
        }
        if (!TextUtils.isEmpty(quarterno)) {
            cond_quarterno = CBCMesDao.Properties.Quarterno.like("%" + quarterno + "%");
        }
        if (!TextUtils.isEmpty(add)) {
            cond_add = CBCMesDao.Properties.Addr.like("%" + add + "%");
        }
        if (!TextUtils.isEmpty(biaobh)) {
            cond_biaobh = CBCMesDao.Properties.Meterno.like("%" + biaobh + "%");
        }
        QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();
        // createCondition has to run before the branches below, since the search branches read wc,
        // wc1, wc2 and wc3 that it sets.
        createCondition(cond_custcode, cond_custname, cond_quarterno, cond_add, cond_biaobh, qb);
        // Three modes: an empty type lists rows whose type is null or "04". "03" lists rows whose
        // type is set and is none of 01, 02, 11 or 04. Any other code lists rows of exactly that
        // type. Every mode sorts by volume order, then meter sequence, then address.
        if (currecordtype.equals("")) {
            if (ReadSearch != null) {
                // Search mode with an empty type ORs the null-type and "04" search conditions,
                // mirroring the plain branch below but adding the search filters.
                qb.whereOr(wc, wc1).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr).build();
            } else {
                qb.whereOr(qb.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNull()), qb.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq("04"))).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr).build();

            }
        } else if (!currecordtype.equals("03")) {
            if (ReadSearch != null) {
                qb.where(wc2).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr).build();
            } else {
                qb.where(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq(currecordtype)).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr).build();
            }
        } else {
            if (ReadSearch != null) {
                qb.where(wc3).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr).build();
            } else {
                qb.where(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNotNull(), CBCMesDao.Properties.Currecordtype.notEq("01"), CBCMesDao.Properties.Currecordtype.notEq("02"), CBCMesDao.Properties.Currecordtype.notEq("11"), CBCMesDao.Properties.Currecordtype.notEq("04")).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr).build();
            }
        }
        // The list can come back empty. initDate then indexes it with position from the intent
        // without a bounds check, so the caller's position must fall inside this query's result.
        data_cbcmes = qb.list();
    }

    @Override
    public void initView() {
        bt_top_left = findViewById(R.id.bar_button_left);
        bt_top_right = findViewById(R.id.bar_button_right_2);
        imbt_top_right = findViewById(R.id.bar_button_right);
        tv_top_title = findViewById(R.id.titlebar_txt);
        tv_custcode = findViewById(R.id.tv_custcode);
        tv_add = findViewById(R.id.tv_add);
        tv_meterno = findViewById(R.id.tv_meterno);
        tv_meterspec = findViewById(R.id.tv_meterspec);
        tv_lastrecord = findViewById(R.id.tv_lastrecord);
        tv_lastcurqty = findViewById(R.id.tv_lastcurqty);
        tv_maxcomputer = findViewById(R.id.tv_maxcomputer);
        tv_doname = findViewById(R.id.tv_doname);
        tv_baoxian = findViewById(R.id.tv_baoxian);
        // The colours are captured right after binding, before postInsuranceInfo can set red, so
        // they are the layout's own.
        baoxianColor = tv_baoxian.getTextColors();
        tv_hetong = findViewById(R.id.tv_hetong);
        tv_cust_money = findViewById(R.id.tv_cust_money);
        tv_userzonggql = findViewById(R.id.tv_userzonggql);
        tv_biaozonggql = findViewById(R.id.tv_biaozonggql);
        scrollview = findViewById(R.id.scrollview);
        ll_lastmoney = findViewById(R.id.ll_lastmoney);
        ll_zonggouzhiqiliang = findViewById(R.id.ll_zonggouzhiqiliang);
        ll_icyuliang = findViewById(R.id.ll_icyuliang);
        ll_balance = findViewById(R.id.ll_balance);
        ll_yichangbeizhu = findViewById(R.id.ll_yichangbeizhu);
        ll_choose_reason = findViewById(R.id.ll_choose_reason);
        ll_yongqiyongtu = findViewById(R.id.ll_yongqiyongtu);
        ll_cust_money = findViewById(R.id.ll_cust_money);
        ll_doname = findViewById(R.id.ll_doname);
        ll_yhdblx = findViewById(R.id.ll_yhdblx);
        tv_lastmoney = findViewById(R.id.tv_lastmoney);
        tv_custstatus = findViewById(R.id.tv_custstatus);
        tv_gasuse = findViewById(R.id.tv_gasuse);
        tv_specid = findViewById(R.id.tv_specid);
        bt_take_photo = findViewById(R.id.bt_take_photo);
        gv_photo_view = findViewById(R.id.gv_photo_view);
        tv_read_type = findViewById(R.id.tv_read_type);
        tv_choose_reason = findViewById(R.id.tv_choose_reason);
        et_currecord = findViewById(R.id.et_currecord);
        et_ycbz = findViewById(R.id.et_ycbz);
        et_ickyl = findViewById(R.id.et_ickyl);
        bt_last_cust = findViewById(R.id.bt_last_cust);
        bt_next_cust = findViewById(R.id.bt_next_cust);
        bt_save = findViewById(R.id.bt_save);
        bt_search_cust = findViewById(R.id.bt_search_cust);
        bt_payment_record = findViewById(R.id.bt_payment_record);
        btn_buy_insurance = findViewById(R.id.btn_buy_insurance);
        tv_balance = findViewById(R.id.tv_balance);
    }

    @Override
    public void initDate() {

        // Reloads the photo paths for the current cust_code. The adapter is created only once and
        // shares the paths list, so navigation swaps the thumbnails in place.
        getPhoto();
        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);
        bt_top_right.setText("上传用户");
        bt_top_right.setVisibility(View.VISIBLE);
        bt_save.setVisibility(View.VISIBLE);
        // A meter sequence that is set and not "0" is shown before the name. For example, sequence
        // "2" and name X give "(表2)X".
        if (data_cbcmes.get(position).getMeterseq() != null && !data_cbcmes.get(position).getMeterseq().equals("0")) {
            tv_top_title.setText("(表" + data_cbcmes.get(position).getMeterseq() + ")" + data_cbcmes.get(position).getCustname());
        } else {
            tv_top_title.setText(data_cbcmes.get(position).getCustname());
        }
        //设置右上角显示
        mypopupwindow = new MyPopUpWindow(this, 240, 260);
        mypopupwindow.addItems(popwindow_data);

        // In a residential book (CBLB "0") any custtype other than "01" triggers the notice; in
        // book "1" custtype "01" does. The dialog only blocks input. The rest of initDate still
        // fills the screen and sends both requests.
        String custtype = data_cbcmes.get(position).getCusttype();
        if ("0".equals(Config.CBLB)) {
            //民用抄表册
            if (!"01".equals(custtype)) {
                showNoticeDialog();
            }
        } else if ("1".equals(Config.CBLB)) {
            //工商福抄表册
            if ("01".equals(custtype)) {
                showNoticeDialog();
            }
        }

        //上期止数，在底下异步查询后更新
        lastRecord = TextUtils.isEmpty(data_cbcmes.get(position).getLastrecord()) ? "0" : data_cbcmes.get(position).getLastrecord();
        //当前气价
        currentprice = data_cbcmes.get(position).getCurrentprice() == null ? "3" : data_cbcmes.get(position).getCurrentprice();
        // When initDate is re-run by navigation, the watchers are already attached. This setText
        // then fires the reading watcher, which recomputes curqty from the lastRecord set just
        // above and sets the read type to 实抄, and the next line then puts back the stored type. On
        // the first call from onCreate no watcher exists yet.
        et_currecord.setText(data_cbcmes.get(position).getCurrecord());
        //抄表方式
        tv_read_type.setText(getCurrecordName(data_cbcmes.get(position).getCurrecordtype()));
        // 选择原因
        tv_choose_reason.setText("");
        et_ycbz.setText(data_cbcmes.get(position).getReason());
        et_ickyl.setText(data_cbcmes.get(position).getIcSpace());
        et_ickyl.setText(data_cbcmes.get(position).getIcSpace());
        tv_lastmoney.setText(data_cbcmes.get(position).getLastmoney());
        //用户编号
        tv_custcode.setText(data_cbcmes.get(position).getCustcode());
        //地址
        StringBuffer sb = new StringBuffer();
        sb.append(data_cbcmes.get(position).getStreetno() == null ? "" : data_cbcmes.get(position).getStreetno());
        sb.append(data_cbcmes.get(position).getQuarterno() == null ? "" : data_cbcmes.get(position).getQuarterno());
        sb.append(data_cbcmes.get(position).getAddr() == null ? "" : data_cbcmes.get(position).getAddr());
        tv_add.setText(sb.toString());
        //燃气表编号
        tv_meterno.setText(data_cbcmes.get(position).getMeterno());
        //燃气表规格型号
        tv_meterspec.setText(data_cbcmes.get(position).getMeterspec());
        //上期抄见量
        tv_lastcurqty.setText(data_cbcmes.get(position).getLastcurqty());
        //计算器指针最大读数
        tv_maxcomputer.setText(data_cbcmes.get(position).getMaxcomputer());
        //用户总购气量
        tv_userzonggql.setText(data_cbcmes.get(position).getQtyBalance());
        //表总购气量
        tv_biaozonggql.setText(data_cbcmes.get(position).getQtyMeterBalance());

        tv_lastrecord.setText(lastRecord);

        // The filter gets the max reading's text length plus one, and 3. For a max of "9999" it
        // gets (5, 3). Without a max reading no filter is set here.
        if (tv_maxcomputer.getText().toString().trim().length() > 0) {
            et_currecord.setFilters(new InputFilter[]{new DecimalInputFilter((tv_maxcomputer.getText().toString().trim().length() + 1), 3)});
        }
        //本次气量
        tv_cust_money.setText(getCurqty() + "方 ￥" + getCustMoney());
        //用气合同
        String hetong = data_cbcmes.get(position).getContrNo();
        if (hetong != null && hetong.length() > 0) {
            tv_hetong.setText("用气合同：" + hetong);
        } else {
            tv_hetong.setText("未签合同");
        }
        //定主工商福标识
        if (data_cbcmes.get(position).getDoname() == null && data_cbcmes.get(position).getDotime() == null) {
            ll_doname.setVisibility(View.GONE);
        } else {
            ll_doname.setVisibility(View.VISIBLE);
            if (data_cbcmes.get(position).getDoname() == null) {
                tv_doname.setText(data_cbcmes.get(position).getDotime());
            } else {
                tv_doname.setText(data_cbcmes.get(position).getDoname() + data_cbcmes.get(position).getDotime());
            }
        }
        //判断IC卡
        if (data_cbcmes.get(position).getMeterType().equals("02")) {
            ll_zonggouzhiqiliang.setVisibility(View.VISIBLE);
            ll_icyuliang.setVisibility(View.VISIBLE);
            ll_cust_money.setVisibility(View.GONE);
            ll_yhdblx.setVisibility(View.GONE);
        } else if (Config.CBLB.equals("1") && data_cbcmes.get(position).getMeterType().equals("05")) {
            ll_zonggouzhiqiliang.setVisibility(View.VISIBLE);
            ll_icyuliang.setVisibility(View.VISIBLE);
            ll_balance.setVisibility(View.VISIBLE);
            ll_cust_money.setVisibility(View.VISIBLE);
            ll_yhdblx.setVisibility(View.VISIBLE);
        } else {
            ll_zonggouzhiqiliang.setVisibility(View.GONE);
            ll_icyuliang.setVisibility(View.GONE);
            ll_balance.setVisibility(View.VISIBLE);
            ll_cust_money.setVisibility(View.VISIBLE);
            ll_yhdblx.setVisibility(View.GONE);
        }

        // Hiding the reason row for each customer re-arms the large-reading check in checkIfExcp,
        // which fires only while this row is GONE.
        ll_choose_reason.setVisibility(View.GONE);
        if (data_cbcmes.get(position).getBoiler() != null && data_cbcmes.get(position).getBoiler().equals("002")) {
            ll_yongqiyongtu.setVisibility(View.VISIBLE);
        } else {
            ll_yongqiyongtu.setVisibility(View.GONE);
        }
        // Each code is turned into text by looking it up in the COMM table under the given code
        // type. Missing codes or missing rows show as empty text.
        tv_custstatus.setText(getExtro(data_cbcmes.get(position).getCuststatus(), "012"));
        tv_gasuse.setText(getExtro(data_cbcmes.get(position).getGasuse(), "060"));
        tv_specid.setText(getExtro(data_cbcmes.get(position).getSpecid(), "089"));

        tv_balance.setText(data_cbcmes.get(position).getBlance());

        // Both requests are asynchronous and tagged with position. Their replies later overwrite
        // the balance, lastRecord, curqty, the charge text and the global Config.isOK.
        postInsuranceInfo(cust_code);
        queryLastRecord(cust_code);
    }

    /**
     * The message is picked from Config.CBLB. The dialog cannot be cancelled, and its only button
     * closes the whole activity, so a customer from the wrong book can't be read here.
     */
    private void showNoticeDialog() {
        String noticeStr = "此户为民用户，请勿在工商福抄表册中抄表";
        if ("0".equals(Config.CBLB)) {
            noticeStr = "此户为工商福，请勿在民用抄表册中抄表";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        builder.setMessage(noticeStr);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Prices the stored reading, not the text in the field, against lastRecord and rounds half-up
     * to two decimals. For example, cur 120, last 100 and price 3 give "60.00". Without a stored
     * reading it returns "0". A lower reading needs a parseable max reading.
     */
    private String getCustMoney() {
        double moneyd;
        if (data_cbcmes.get(position).getCurrecord() != null && data_cbcmes.get(position).getCurrecord().length() > 0) {
            double cur = Double.valueOf(data_cbcmes.get(position).getCurrecord());
            double last = Double.valueOf(lastRecord);
            if (cur >= last) {
                moneyd = (cur - last) * Double.valueOf(currentprice);
            } else {
                double maxcom = Double.valueOf(data_cbcmes.get(position).getMaxcomputer());
                // This is the same rollover rule as the reading watcher. For example, max 9999,
                // last 9990 and cur 5 give 5 + 9999 + 1 - 9990 = 15 units, which are then
                // multiplied by the current price.
                moneyd = (cur + maxcom) - last + 1;
                moneyd = moneyd * Double.valueOf(currentprice);
            }
            // String.valueOf gives BigDecimal the double's decimal text, so 60.0 becomes "60.00"
            // after setScale.
            return new BigDecimal(String.valueOf(moneyd)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            return "0";
        }
    }

    /**
     * Returns the consumption for the stored reading as text with three decimals, using NumberUtil
     * for the arithmetic. For example, cur 120.5 and last 100 give "20.500". The rollover rule
     * matches getCustMoney, and a missing reading returns "0".
     */
    private String getCurqty() {
        double qty = 0;
        if (data_cbcmes.get(position).getCurrecord() != null && data_cbcmes.get(position).getCurrecord().length() > 0) {
            double cur = Double.valueOf(data_cbcmes.get(position).getCurrecord());
            double last = Double.valueOf(lastRecord);
            if (cur >= last) {
                qty = NumberUtil.sub(cur, last);
            } else {
                double maxcom = Double.valueOf(data_cbcmes.get(position).getMaxcomputer());
                qty = NumberUtil.sub(NumberUtil.add(cur, maxcom) + 1, last);
            }
            return new BigDecimal(qty).setScale(3, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            return "0";
        }
    }

    @Override
    public void setListeners() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bt_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateDialog();
            }
        });
        imbt_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mypopupwindow.showAsDropDown(imbt_top_right);//在imbt_top_right控件下弹出
            }
        });

        // Inside this listener, position is the clicked popup row, which hides the activity field
        // of the same name. Row 0 opens the upload confirmation.
        mypopupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        showUpdateDialog();
                        break;
                }
            }
        });

        // TakePhotoActivity gets the photo type, volume and customer. When it returns, onResume
        // reloads the thumbnails from the volume folder.
        bt_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustCodeActivity.this, TakePhotoActivity.class);
                intent.putExtra("photo_type", 0);
                intent.putExtra("volume_no", volum_no);
                intent.putExtra("cust_code", cust_code);
                baseStartActivity(CustCodeActivity.this, intent);

            }
        });

        // The labels offered depend on the book kind. Every label must match a case in
        // getCurrecordtype, or saving keeps the record's old type.
        tv_read_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] s;
                if (Config.CBLB.equals("0")) {
                    s = new String[]{"请选择", "实抄", "估表", "自报数", "长期无人", "远程", "门示", "其他", "到访不遇"};
                } else {
                    s = new String[]{"请选择", "实抄", "未抄"};
                }
                SingleSeleDlialog((TextView) v, s);
            }
        });

        // This watcher also fires when initDate or the reading watcher sets the text. Only 到访不遇
        // acts: it copies the record's local last reading into the reading field, not the server
        // value held in lastRecord.
        tv_read_type.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("到访不遇".equals(s.toString())) {
                    isOutFlag = true;
                    et_currecord.setText(data_cbcmes.get(position).getLastrecord());
                }
            }
        });

        tv_choose_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] s = new String[]{"增容", "估表", "未抄到", "其他"};
                SingleSeleDlialog((TextView) v, s);
            }
        });

        // Empty text, such as after the clear in the over-max dialog, is ignored. Any other text
        // must parse as a number, and so must the record's max reading.
        et_currecord.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The 到访不遇 path sets this flag just before it writes the reading itself. That one
                // change skips the recalculation and clears the flag, so curqty keeps its earlier
                // value.
                if (isOutFlag) {
                    isOutFlag = false;
                } else {
                    if (!s.toString().equals("")) {
                        double currecod = Double.valueOf(s.toString());
                        double lastcod = Double.valueOf(lastRecord);
                        Log.e("CustCodeActivity", "afterTextChanged: lastcode" + lastcod);
                        double maxcod = Double.valueOf(data_cbcmes.get(position).getMaxcomputer());
                        // A reading above the max pointer value is refused. The dialog's OK clears
                        // the field, and the charge text shows "0". curqty keeps its previous
                        // value.
                        if (currecod > maxcod) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CustCodeActivity.this);
                            builder.setIcon(R.drawable.dialog_warning);
                            builder.setMessage("读数超出指针最大数，请重新录入！");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    et_currecord.setText("");
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            tv_cust_money.setText("0");
                        } else {
                            if (currecod < lastcod) {
                                // A reading below the previous one is treated as a meter rollover:
                                // consumption is current + maxcomputer + 1 - last. For example,
                                // max 999, last 990 and current 3 give 3 + 999 + 1 - 990 = 13.
                                // curqty keeps this value, and saving stores it as Curqty.
                                curqty = currecod + maxcod + 1 - lastcod;
                                String mony = new BigDecimal(currentprice).multiply(new BigDecimal(curqty)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                tv_cust_money.setText(new BigDecimal(curqty).setScale(3, BigDecimal.ROUND_HALF_UP).toString() + "方 ￥" + mony);
                                tv_read_type.setText("实抄");
                            } else {
                                curqty = currecod - lastcod;
                                String mony = new BigDecimal(currentprice).multiply(new BigDecimal(curqty)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                tv_cust_money.setText(new BigDecimal(curqty).setScale(3, BigDecimal.ROUND_HALF_UP).toString() + "方 ￥" + mony);
                                tv_read_type.setText("实抄");
                            }
                        }
                    }
                }
            }
        });

        bt_last_cust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 there is no previous customer, so only a message is shown and
                // position stays.
                if (position == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CustCodeActivity.this);
                    builder.setMessage("这是第一户！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    //用okhttputils操作的请求，可以通过position取消同一个请求
                    OkHttpUtils.getInstance().cancelTag(position);
                    // The cancel above has to use the old index, since that is the tag the pending
                    // requests were sent with. Only after it may position change.
                    position = position - 1;
                    scrollview.fullScroll(ScrollView.FOCUS_UP);
                    Log.i("TAG", "position:" + position);
                    cust_code = (data_cbcmes.get(position)).getCustcode();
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
                // checkSave runs before checkIfExcp because checkIfExcp parses the reading and IC
                // fields that checkSave requires to be filled. Either check returning true stops
                // the save.
                if (checkSave()) {
                    return;
                } else if (checkIfExcp()) {
                    return;
                }
                // Config.isOK is a global set from the insurance reply. The value 2 keeps the save
                // on the device and moves to the next customer. Any other value uploads. Until a
                // reply arrives, the value left from an earlier reply applies.
                if (Config.isOK == 2) {
                    CBCMes cbcMes = data_cbcmes.get(position);
                    String cbs = et_currecord.getText().toString().trim();
                    String cbfs = tv_read_type.getText().toString();
                    String xzyy = tv_choose_reason.getText().toString();
                    String ycbz = et_ycbz.getText().toString().trim();
                    String ickyl = et_ickyl.getText().toString().trim();
                    if (cbcMes != null) {
                        if (!cbs.equals("") && cbs.length() > 0) {
                            cbcMes.setCurrecord(cbs);
                        } else {
                            cbcMes.setCurrecord(null);
                        }
                        cbcMes.setCurrecordtype(getCurrecordtype(cbfs));
                        // The chosen reason and the free note are joined with a space, so both
                        // empty give " ".
                        cbcMes.setReason(xzyy + " " + ycbz);
                        cbcMes.setIcSpace(ickyl);
                        // curqty is stored as double text, for example 25.5 becomes "25.5". It is
                        // whatever the last watcher or reply computed.
                        cbcMes.setCurqty(curqty + "");
                        // The time is kept as epoch milliseconds in text. The upload builders
                        // parse it back with Long.valueOf to format it.
                        cbcMes.setTimecurrecord(System.currentTimeMillis() + "");
                        cbcMes.setCreateby(Config.USERID);
                        // 可上传 marks a row as saved but not yet sent. UpdateSuccess replaces it
                        // with 已上传.
                        cbcMes.setScbz("可上传");
                        getCBCMesDao().update(cbcMes);
                        Toast.makeText(CustCodeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                    btNextClick();
                } else {
                    postUpdate();
                }
            }
        });

        bt_search_cust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustCodeActivity.this, UserInfoActivity.class);
                intent.putExtra("custcode", cust_code);
                baseStartActivity(CustCodeActivity.this, intent);
            }
        });

        bt_payment_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustCodeActivity.this, PaymentRecordsActivity.class);
                intent.putExtra("custcode", cust_code);
                baseStartActivity(CustCodeActivity.this, intent);
            }
        });

        btn_buy_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared web screen through ARouter with the insurance page address and
                // a title.
                ARouter.getInstance().build("/manager/webactivity")
                        .withString("url", Urls.INSURANCE_URL)
                        .withString("title", "保险业务")
                        .navigation();
            }
        });
    }

    /**
     * The upload confirmation runs the same two checks as the save button, but uploads whatever
     * Config.isOK holds. Cancel just closes the dialog.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        builder.setTitle("上传");
        builder.setMessage("确认上传用户？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //这里调用上传方法
                if (checkSave()) {
                    return;
                } else if (checkIfExcp()) {
                    return;
                }
                postUpdate();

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

    private void postUpdate() {
        // The load time of this volume's task is stored per volume key. When Config.isOverDate
        // rejects it, nothing is saved or sent.
        long loadTime = Config.getLong(Config.MeterLoadTime + volum_no, 0L);
        if (!Config.isOverDate(loadTime)) {
            Toast.makeText(this, "该任务不属于本月任务，请删除当前任务，重新下载当月任务后再进行抄表上传工作", Toast.LENGTH_SHORT).show();
            return;
        }
        // Saving first matters because the upload builders re-read the row from the database, so
        // they must see the values just entered.
        saveDataBeforeUpdate();
        if (Config.CBLB.equals("0")) {
            // A residential book sends the per-customer payload. Any other book sends the
            // per-meter payload that includes the meter sequence.
            getUpdateData();
        } else {
            getUpdateDataGsf();
        }
    }

    /**
     * Only the first row that matches volume and customer code is sent, so get(0) needs at least
     * one match. The photo names come from listing the volume folder.
     */
    private void getUpdateData() {
        QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();
        qb.where(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Custcode.eq(data_cbcmes.get(position).getCustcode())).build();
        data_cbcmes_update = qb.list();
        String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "MeterRead" + File.separator + Config.COMPCODE + File.separator + volum_no;
        File file = new File(filePath);
        String[] photo = file.list();
        CustReadMeter crm = new CustReadMeter();
        crm.setCUSTCODE(data_cbcmes_update.get(0).getCustcode());
        crm.setRECORDMONTH(data_cbcmes_update.get(0).getNy());
        crm.setCURRECORD(data_cbcmes_update.get(0).getCurrecord());
        crm.setCURRECORDTYPE(data_cbcmes_update.get(0).getCurrecordtype());
        // saveDataBeforeUpdate has just stored the time as millisecond text, so Long.valueOf
        // parses it and the payload gets a "yyyy-MM-dd HH:mm:ss" string.
        crm.setTIMECURRECORD(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.valueOf(data_cbcmes_update.get(0).getTimecurrecord()))));
        crm.setCREATEBY(Config.USERID);
        crm.setCHGBY(Config.USERID);
        crm.setREASON(data_cbcmes_update.get(0).getReason());
        crm.setICSPACE(data_cbcmes_update.get(0).getIcSpace());
        String photo_name = "";
        // list() gives null when the folder can't be listed, and then PHONE is sent as an empty
        // string.
        if (photo != null && photo.length > 0) {
            photo_name = getPhotoName(photo, data_cbcmes_update.get(0).getCustcode());
        }
        Log.i("TAG", "photoname" + photo_name);
        crm.setPHONE(photo_name);
        data_cbcmes_update_rm.clear();
        data_cbcmes_update_rm.add(crm);
        Gson gson = new Gson();
        String s = gson.toJson(data_cbcmes_update_rm);
        Log.i("TAG", "upData:" + s);
        postUrl(s);
    }

    /**
     * Rows are matched on the combined customer and meter-sequence key, so each meter of a
     * business customer is uploaded on its own.
     */
    private void getUpdateDataGsf() {
        QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();
        qb.where(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Custcode_meterSeq.eq(data_cbcmes.get(position).getCustcode_meterSeq())).build();
        data_cbcmes_update = qb.list();
        String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "MeterRead" + File.separator + Config.COMPCODE + File.separator + volum_no;
        File file = new File(filePath);
        String[] photo = file.list();
        CustReadMeterGsf crm = new CustReadMeterGsf();
        crm.setCUSTCODE(data_cbcmes_update.get(0).getCustcode());
        crm.setRECORDMONTH(data_cbcmes_update.get(0).getNy());
        crm.setCURRECORD(data_cbcmes_update.get(0).getCurrecord());
        crm.setCURRECORDTYPE(data_cbcmes_update.get(0).getCurrecordtype());
        crm.setTIMECURRECORD(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.valueOf(data_cbcmes_update.get(0).getTimecurrecord()))));
        crm.setCREATEBY(Config.USERID);
        crm.setCHGBY(Config.USERID);
        crm.setREASON(data_cbcmes_update.get(0).getReason());
        crm.setICSPACE(data_cbcmes_update.get(0).getIcSpace());
        crm.setMETERSEQ(data_cbcmes_update.get(0).getMeterseq());
        String photo_name = "";
        if (photo != null && photo.length > 0) {
            photo_name = getPhotoName(photo, data_cbcmes_update.get(0).getCustcode());
        }
        Log.i("TAG", "photoname" + photo_name);
        crm.setPHONE(photo_name);
        data_cbcmes_update_gsf.clear();
        data_cbcmes_update_gsf.add(crm);
        Gson gson = new Gson();
        String s = gson.toJson(data_cbcmes_update_gsf);
        Log.i("TAG", "upData:" + s);
        postUrlGsf(s);
    }

    /**
     * Writes the same fields in the same way as the save button's device-only path, so a change to
     * either must be made in both. The row object in data_cbcmes is changed in place and then
     * persisted.
     */
    private void saveDataBeforeUpdate() {
        CBCMes cbcMes = data_cbcmes.get(position);
        String cbs = et_currecord.getText().toString().trim();
        String cbfs = tv_read_type.getText().toString();
        String xzyy = tv_choose_reason.getText().toString();
        String ycbz = et_ycbz.getText().toString().trim();
        String ickyl = et_ickyl.getText().toString().trim();
        if (cbcMes != null) {
            if (!cbs.equals("") && cbs.length() > 0) {
                cbcMes.setCurrecord(cbs);
            } else {
                cbcMes.setCurrecord(null);
            }
            cbcMes.setCurrecordtype(getCurrecordtype(cbfs));
            cbcMes.setReason(xzyy + " " + ycbz);
            cbcMes.setIcSpace(ickyl);
            cbcMes.setCurqty(curqty + "");
            cbcMes.setTimecurrecord(System.currentTimeMillis() + "");
            cbcMes.setCreateby(Config.USERID);
            cbcMes.setScbz("可上传");
            getCBCMesDao().update(cbcMes);
            Toast.makeText(CustCodeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends userid and the JSON list as form fields. Code 1 moves on to the photo upload. Any
     * other code only shows a message, so the row stays 可上传 and can be sent again.
     */
    private void postUrl(String s) {
        OkHttpUtils.post().url(Urls.UPLOAD_VOLUME_USER).addParams("userid", Config.USERID)
                .addParams("datalist", s).build().execute(new MyStringCallback(CustCodeActivity.this, "正在上传用户信息...", true) {
            @Override
            public void onResponse(String response, int id) {
                result = new Result(response);
                if (result.getCode() == 1) {
                    Toast.makeText(CustCodeActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    updateImg();
                } else if (!TextUtils.isEmpty(result.getMessage())) {
                    Toast.makeText(CustCodeActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CustCodeActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same handling as postUrl, but the per-meter payload goes to the business upload endpoint.
     */
    private void postUrlGsf(String s) {
        OkHttpUtils.post().url(Urls.UPLOAD_VOLUME_GSF).addParams("userid", Config.USERID)
                .addParams("datalist", s).build().execute(new MyStringCallback(CustCodeActivity.this, "正在上传用户信息...", true) {
            @Override
            public void onResponse(String response, int id) {
                result = new Result(response);
                if (result.getCode() == 1) {
                    Toast.makeText(CustCodeActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    updateImg();
                } else if (!TextUtils.isEmpty(result.getMessage())) {
                    Toast.makeText(CustCodeActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CustCodeActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Picks the files in the volume folder whose names start with cust_code and do not contain
     * Config.loadFlag, so photos sent before are not sent again. With no such file, or no readable
     * folder, the record is marked uploaded at once.
     */
    private void updateImg() {
        Map<String, File> map = new HashMap<>();
        String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "MeterRead" + File.separator + Config.COMPCODE + File.separator + volum_no;
        File fileAll = new File(filePath);
        File[] dirFiles = fileAll.listFiles();
        if (null != dirFiles) {
            for (int i = 0; i < dirFiles.length; i++) {
                if (dirFiles[i].getName().startsWith(cust_code)) {
                    if (!dirFiles[i].getName().contains(Config.loadFlag)) {
                        map.put(dirFiles[i].getName(), dirFiles[i]);
                        Log.d("CustCodeActivity", "updateImg: 添加了" + i + "张图片");
                    }
                }
            }
            if (map.size() <= 0) {
                Log.d("CustCodeActivity", "updateImg: 没有图片");
                UpdateSuccess();
            } else {
                postImgUrl(map, 0);
            }
        } else {
            UpdateSuccess();
        }
    }

    /**
     * Every selected file goes in one multipart request under the field "blob". The signing
     * parameters come from MD5Utils.upSign, plus a dir of the form
     * "/MeterRead/<company>/yyyyMM/dd" taken from today's date.
     */
    private void postImgUrl(Map map, final int post_id) {
        String year_month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        String day = new SimpleDateFormat("dd").format(Calendar.getInstance().getTime());
        String dir = "/MeterRead/" + Config.COMPCODE + "/" + year_month + "/" + day;
        Log.e("CustCodeActivity", "dir: " + dir);
        Map<String, String> map_md5 = MD5Utils.upSign();
        map_md5.put("dir", dir);
        OkHttpUtils.post().url(Urls.UPDATE_IMAGE).files("blob", map).params(map_md5).build().execute(new MyStringCallback(this, "正在上传图片...", true, true) {
            @Override
            public void onResponse(String response, int id) {
                result = new Result(response);
                // Only code1 "200" counts as success. The sent files are then renamed, and since
                // getPhotoName and updateImg treat names containing Config.loadFlag as uploaded,
                // the next upload skips them. A failure leaves the row 可上传.
                if (result.getCode1().equals("200")) {
                    PhotoWaterUtils.modifyPicName(map);
                    Toast.makeText(CustCodeActivity.this.activity, "图片上传成功", Toast.LENGTH_SHORT).show();
                    if (!ifUpdate) {
                        ifUpdate = true;
                    }
                    UpdateSuccess();
                } else {
                    Toast.makeText(CustCodeActivity.this.activity, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks the current row 已上传 and advances. On the last customer btNextClick only shows a
     * message, so position stays.
     */
    private void UpdateSuccess() {
        CBCMes cbcMes = data_cbcmes.get(position);
        if (cbcMes != null) {
            cbcMes.setScbz("已上传");
            getCBCMesDao().update(cbcMes);
            Log.i("TAG", "上传标志已更改为已上传");
        }
        btNextClick();
    }

    /**
     * Builds the PHONE value by joining this customer's photo paths with "|". For example, files
     * a.jpg and b.jpg that are not yet uploaded give
     * "/MeterRead/<company>/yyyyMM/dd/a.jpg|/MeterRead/<company>/yyyyMM/dd/b.jpg".
     */
    private String getPhotoName(String[] photo, String custcode) {
        String year_month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        String day = new SimpleDateFormat("dd").format(Calendar.getInstance().getTime());
        // This server-side path is built from today's year-month and day (for a photo uploaded
        // before, from its renamed file's time). postImgUrl computes its dir the same way from the
        // clock, so the two formats must stay in step.
        String filePath = "/MeterRead/" + Config.COMPCODE + "/" + year_month + "/" + day + "/";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < photo.length; i++) {
            if (photo[i].startsWith(custcode)) {
                String str = photo[i];
                String photoPath = filePath;
                if (str.contains(Config.loadFlag)) {
                    // An uploaded photo lies in the folder of the day it was uploaded, which
                    // modifyPicName keeps as the renamed file's time.
                    Date loadDate = new Date(new File(Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "MeterRead" + File.separator + Config.COMPCODE + File.separator + volum_no, str).lastModified());
                    photoPath = "/MeterRead/" + Config.COMPCODE + "/" + new SimpleDateFormat("yyyyMM").format(loadDate) + "/" + new SimpleDateFormat("dd").format(loadDate) + "/";
                    str = str.replace("_load", "");
                }
                // The separator goes only between entries, so one photo gives a single path with
                // no "|".
                if (sb.length() == 0) {
                    sb.append(photoPath + str);
                } else {
                    sb.append("|");
                    sb.append(photoPath + str);
                }
            }
        }
        return sb.toString();
    }

    /**
     * At the last index only a message is shown. Otherwise pending tagged requests are cancelled
     * before position moves, the view scrolls to the top and initDate reloads the screen.
     */
    private void btNextClick() {
        if (position == data_cbcmes.size() - 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("这是最后一户！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            OkHttpUtils.getInstance().cancelTag(position);
            position = position + 1;
            scrollview.fullScroll(ScrollView.FOCUS_UP);
            cust_code = (data_cbcmes.get(position)).getCustcode();
            initDate();
        }
    }

    /**
     * Runs three checks in order. Each shows a dialog and returns true to stop the save or upload.
     * For IC meters (type "02"), checkSave has already ensured the IC field isn't empty, and
     * QtyBalance must parse.
     */
    private Boolean checkIfExcp() {
        if (data_cbcmes.get(position).getMeterType().equals("02")) {//IC卡
            double ic = Double.valueOf(et_ickyl.getText().toString().trim());
            double bzgql = Double.valueOf(data_cbcmes.get(position).getQtyBalance());
            double cur = Double.valueOf(et_currecord.getText().toString().trim());
            // The check is one-sided. With IC 10, reading 200 and balance 204, 10 + 200 - 204 = 6
            // > 5 warns, and a negative gap never does. It warns only while ifNotice is true.
            if (ic + cur - bzgql > 5 && ifNotice) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("IC卡余量浮动过大，请输入备注");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ifNotice = false;
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                return true;
            }
        }
        double last = Double.valueOf(lastRecord);
        double cur = Double.valueOf(et_currecord.getText().toString().trim());
        // Unlike the reading watcher, which prices a lower reading as a rollover, the save path
        // refuses any reading below lastRecord and clears the field.
        if (last > cur) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("本次抄表数小于前期读数，请确认。如因前期估表数过大，请不要录入，同时将实际的表读数提交给项目公司系统管理员通过客服系统估表模块进行数据调整。");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    et_currecord.setText("");
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
            return true;
        }
        // Only residential books, only while the reason row is hidden, and only when boiler is not
        // "002". For example, last 100 and reading 190 give 90 > 80. OK reveals the row, so the
        // next save passes whether or not a reason was chosen.
        if (Config.CBLB.equals("0") && cur - last > 80 && ll_choose_reason.getVisibility() == View.GONE) {
            if (data_cbcmes.get(position).getBoiler() == null || (data_cbcmes.get(position).getBoiler() != null && !data_cbcmes.get(position).getBoiler().equals("002"))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("读数过大或翻表，请选择原因或录入备注");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ll_choose_reason.setVisibility(View.VISIBLE);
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
     * A reading is always required, and IC meters (type "02") also need the IC balance. It returns
     * true to block, and the dialog only informs.
     */
    private Boolean checkSave() {
        if (et_currecord.getText().toString().trim().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请填入抄表数！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
            return true;
        } else {
            String ic = et_ickyl.getText().toString().trim();
            if (data_cbcmes.get(position).getMeterType().equals("02") && ic.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("请输入IC卡余量！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

    private boolean checkSaveCount(int max) {
        QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();
        qb.where(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Scbz.eq("可上传")).build();
        data_cbcmes_update = qb.list();
        if (data_cbcmes_update.size() >= max) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("用户数量超过100户，请先上传");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
            return true;
        } else if (data_cbcmes_update.size() >= max - 1) {
            Toast.makeText(this, "用户数达到100户，请先上传", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return false;
        }
    }

    /**
     * Maps a displayed label to its stored code. 请选择 and 未抄 both give "04", so a row saved with
     * 请选择 shows 未抄 next time. An unknown label keeps the row's current type.
     */
    private String getCurrecordtype(String cbfs) {
        String type = data_cbcmes.get(position).getCurrecordtype();
        switch (cbfs) {
            case "请选择":
                type = "04";
                break;
            case "实抄":
                type = "01";
                break;
            case "估表":
                type = "02";
                break;
            case "自报数":
                type = "03";
                break;
            case "未抄":
                type = "04";
                break;
            case "长期无人":
                type = "07";
                break;
            case "远程":
                type = "08";
                break;
            case "门示":
                type = "09";
                break;
            case "其他":
                type = "10";
                break;
            case "到访不遇":
                type = "11";
                break;
        }
        return type;
    }

    /**
     * The reverse of getCurrecordtype. A null, empty or unlisted code, such as "05" or "06", shows
     * as 请选择.
     */
    private String getCurrecordName(String type) {
        String name = "请选择";
        if (type != null && type.length() > 0) {
            switch (type) {
                case "01":
                    name = "实抄";
                    break;
                case "02":
                    name = "估表";
                    break;
                case "03":
                    name = "自报数";
                    break;
                case "04":
                    name = "未抄";
                    break;
                case "07":
                    name = "长期无人";
                    break;
                case "08":
                    name = "远程";
                    break;
                case "09":
                    name = "门示";
                    break;
                case "10":
                    name = "其他";
                    break;
                case "11":
                    name = "到访不遇";
                    break;
            }
        }
        return name;
    }

    /**
     * The adapter is created only once and keeps the same paths list, which getAllImagePath
     * refills in place, so updating that list and notifying refreshes the grid.
     */
    private void getPhoto() {
        getAllImagePath();
        if (takePhotoAdapter == null) {
            takePhotoAdapter = new TakePhotoAdapter(this, paths);
        }
        gv_photo_view.setAdapter(takePhotoAdapter);
    }

    /**
     * Lists every file in the volume folder whose name starts with cust_code, uploaded or not,
     * unlike updateImg. A missing folder leaves the list empty.
     */
    private void getAllImagePath() {
        if (paths.size() != 0) {
            paths.clear();
        }
        List<File> files = new ArrayList<>();
        String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "MeterRead" + File.separator + Config.COMPCODE + File.separator + volum_no;
        File fileAll = new File(filePath);
        File[] dirFiles = fileAll.listFiles();
        if (null != dirFiles) {
            for (int i = 0; i < dirFiles.length; i++) {
                if (dirFiles[i].getName().startsWith(cust_code)) {
                    files.add(dirFiles[i]);
                }
            }
            for (File file : files) {
                paths.add(file.getPath());
            }
        }
    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate and on return from TakePhotoActivity.
        // takePhotoAdapter exists by then because initDate created it during onCreate.
        super.onResume();
        getAllImagePath();
        takePhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the description of the first COMM row with this code type and code. A null code
     * returns "" without a query, and no match also gives "".
     */
    private String getExtro(String code, String codetype) {
        if (code == null) {
            return "";
        }
        QueryBuilder<COMM> qb = getCOMMDao().queryBuilder();
        qb.where(COMMDao.Properties.Codetype.eq(codetype), COMMDao.Properties.Code.eq(code)).build();
        data_comm = qb.list();
        if (data_comm != null && data_comm.size() > 0) {
            return data_comm.get(0).getDescription();
        } else {
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is closed when the activity is destroyed. The null check covers the case where
        // initDate never created it.
        if (mypopupwindow != null) {
            mypopupwindow.dismiss();
        }
    }

    /**
     * ANDs the volume filter, one record-type rule and every non-null search condition into four
     * conditions: wc (type null), wc1 ("04"), wc2 (the given type) and wc3 (the excluded types).
     * For example, name and address given lead to the two-item branch. With no conditions the
     * fields are left unchanged.
     */
    private void createCondition(WhereCondition cond_custcode, WhereCondition cond_custname, WhereCondition cond_quarterno,
                                 WhereCondition cond_add, WhereCondition cond_biaobh, QueryBuilder query) {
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
        if (cond_biaobh != null) {
            list.add(cond_biaobh);
        }

        if (list.size() == 1) {
            wc = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNull(), list.get(0));
            wc1 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq("04"), list.get(0));
            wc2 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq(currecordtype), list.get(0));
            wc3 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNotNull(), CBCMesDao.Properties.Currecordtype.notEq("01"), CBCMesDao.Properties.Currecordtype.notEq("02"), CBCMesDao.Properties.Currecordtype.notEq("11"), CBCMesDao.Properties.Currecordtype.notEq("04"), list.get(0));
        } else if (list.size() == 2) {
            wc = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNull(), list.get(0), list.get(1));
            wc1 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq("04"), list.get(0), list.get(1));
            wc2 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq(currecordtype), list.get(0), list.get(1));
            wc3 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNotNull(), CBCMesDao.Properties.Currecordtype.notEq("01"), CBCMesDao.Properties.Currecordtype.notEq("02"), CBCMesDao.Properties.Currecordtype.notEq("11"), CBCMesDao.Properties.Currecordtype.notEq("04"), list.get(0), list.get(1));
        } else if (list.size() == 3) {
            wc = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNull(), list.get(0), list.get(1), list.get(2));
            wc1 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq("04"), list.get(0), list.get(1), list.get(2));
            wc2 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq(currecordtype), list.get(0), list.get(1), list.get(2));
            wc3 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNotNull(), CBCMesDao.Properties.Currecordtype.notEq("01"), CBCMesDao.Properties.Currecordtype.notEq("02"), CBCMesDao.Properties.Currecordtype.notEq("11"), CBCMesDao.Properties.Currecordtype.notEq("04"), list.get(0), list.get(1), list.get(2));
        } else if (list.size() == 4) {
            wc = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNull(), list.get(0), list.get(1), list.get(2), list.get(3));
            wc1 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq("04"), list.get(0), list.get(1), list.get(2), list.get(3));
            wc2 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq(currecordtype), list.get(0), list.get(1), list.get(2), list.get(3));
            wc3 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNotNull(), CBCMesDao.Properties.Currecordtype.notEq("01"), CBCMesDao.Properties.Currecordtype.notEq("02"), CBCMesDao.Properties.Currecordtype.notEq("11"), CBCMesDao.Properties.Currecordtype.notEq("04"), list.get(0), list.get(1), list.get(2), list.get(3));
        } else if (list.size() == 5) {
            wc = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNull(), list.get(0), list.get(1), list.get(2), list.get(3), list.get(4));
            wc1 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq("04"), list.get(0), list.get(1), list.get(2), list.get(3), list.get(4));
            wc2 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.eq(currecordtype), list.get(0), list.get(1), list.get(2), list.get(3), list.get(4));
            wc3 = query.and(CBCMesDao.Properties.Volumeno.eq(volum_no), CBCMesDao.Properties.Currecordtype.isNotNull(), CBCMesDao.Properties.Currecordtype.notEq("01"), CBCMesDao.Properties.Currecordtype.notEq("02"), CBCMesDao.Properties.Currecordtype.notEq("11"), CBCMesDao.Properties.Currecordtype.notEq("04"), list.get(0), list.get(1), list.get(2), list.get(3), list.get(4));
        }
    }

    private void postInsuranceInfo(String custCode) {
        // Tagged with position so navigation can cancel it. Errors are ignored, which leaves the
        // insurance, balance and last-money fields as initDate set them.
        OkHttpUtils.post().url(Urls.GET_INSURANCE_INFO).addParams("custCode", custCode).addParams("compcode", Config.COMPCODE)
                .tag(position).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                BaseData baseData = new BaseData(response);
                int status = baseData.getStatus();
                InsuranceBean bean = new Gson().fromJson(baseData.getJosn(), new TypeToken<InsuranceBean>() {
                }.getType());
                // The status comes from the BaseData wrapper. "保险到期日:" is six characters, so the
                // span starting at 6 colours only the date. The red colour and the buy button both
                // depend on MD5Utils.noMoreThreeMonth for that date.
                if (status == 1) {
                    SpannableString spannableString = new SpannableString("保险到期日:" + bean.getDateEnd());
                    if (MD5Utils.noMoreThreeMonth(bean.getDateEnd())) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    btn_buy_insurance.setVisibility(MD5Utils.noMoreThreeMonth(bean.getDateEnd()) ? View.VISIBLE : View.GONE);
                    tv_baoxian.setTextColor(baoxianColor);
                    tv_baoxian.setText(spannableString);
                } else {
                    tv_baoxian.setTextColor(Color.RED);
                    tv_baoxian.setText("未购买保险");
                    btn_buy_insurance.setVisibility(View.VISIBLE);
                }
                // The last-money row is shown first and hidden again only when there is no bean
                // and the local amount is empty or "0".
                ll_lastmoney.setVisibility(View.VISIBLE);
                if (bean == null) {
                    tv_lastmoney.setText(data_cbcmes.get(position).getLastmoney());
                    if (TextUtils.isEmpty(data_cbcmes.get(position).getLastmoney()) ||
                            "0".equals(data_cbcmes.get(position).getLastmoney())) {
                        ll_lastmoney.setVisibility(View.GONE);
                    }
                } else {
                    // Server history values win, and an empty server value falls back to the local
                    // balance or last amount.
                    String histMoney = TextUtils.isEmpty(bean.getHistMoney()) ? data_cbcmes.get(position).getBlance() : bean.getHistMoney();
                    String histReceivable = TextUtils.isEmpty(bean.getHistReceivable()) ? data_cbcmes.get(position).getLastmoney() : bean.getHistReceivable();
                    tv_lastmoney.setText(histReceivable);
                    tv_balance.setText(histMoney);
                    // This global stays set after the reply, across customers and activity
                    // instances, and the save button reads it to decide between saving on the
                    // device and uploading.
                    Config.isOK = bean.getIsOK();
                }
            }
        });
    }

    private void queryLastRecord(String custCode) {
        // The server is told the book kind: "1" for residential, "2" otherwise. A missing or "0"
        // meter sequence is sent as "0".
        String volumedFlag;
        if ("0".equals(Config.CBLB)) {
            volumedFlag = "1";
        } else {
            volumedFlag = "2";
        }
        String meterSeq = "0";
        if (data_cbcmes.get(position).getMeterseq() != null && !data_cbcmes.get(position).getMeterseq().equals("0")) {
            meterSeq = data_cbcmes.get(position).getMeterseq();
        }

        OkHttpUtils.post().url(Urls.QUERY_LAST_RECORD).addParams("custCode", custCode).addParams("volumedFlag", volumedFlag)
                .addParams("meterSeq", meterSeq).tag(position).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String localLastRecord = (data_cbcmes.get(position).getLastrecord() == null ? "0" : data_cbcmes.get(position).getLastrecord());
                    // A reply without lastRecord falls back to the local value, or to "0" when
                    // that is null. A parse failure only prints the stack trace and leaves
                    // lastRecord as it was.
                    lastRecord = object.has("lastRecord") ? object.getString("lastRecord") : localLastRecord;
                    String typed = et_currecord.getText().toString().trim();
                    if (!typed.equals("")) {
                        double cur = Double.valueOf(typed);
                        double last = Double.valueOf(lastRecord);
                        // curqty is recomputed from the typed reading with the watcher's rollover
                        // rule. For example, typed 5, last 9990 and max 9999 give 15. An empty
                        // field leaves curqty unchanged.
                        curqty = cur < last ? cur + Double.valueOf(data_cbcmes.get(position).getMaxcomputer()) + 1 - last : cur - last;
                    }
                    tv_lastrecord.setText(lastRecord);
                    // The label and charge text use the new lastRecord, but the charge is worked
                    // out from the stored reading through getCurqty and getCustMoney, not from the
                    // typed text.
                    tv_cust_money.setText(getCurqty() + "方 ￥" + getCustMoney());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
