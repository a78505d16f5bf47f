/*
 * Shows one customer's record, fetched by customer code, as twelve collapsible sections; some
 * fields can be edited and the edits are posted back to the server. onResume starts a chain of
 * HTTP calls. The customer record fills the views and is snapshotted by saveData. Then the
 * householder and house record is loaded, or created from the customer data when the server has
 * none. The shared Config.HouseHolderID ties these calls together: it picks the optionType sent
 * when the householder is posted, decides whether family members are fetched, and gates the
 * screens for sections 10 to 12. Saving diffs the views against the snapshot in checkData and arms
 * the upload, which the popup's other entry then sends.
 */
package com.fennefen.kfapp.activity.custinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.activity.custinfo.CustomerInfor.CookInfoActivity;
import com.fennefen.kfapp.activity.custinfo.CustomerInfor.GasInfoActivity;
import com.fennefen.kfapp.activity.custinfo.CustomerInfor.HouseInforActivity;
import com.fennefen.kfapp.activity.custinfo.CustomerInfor.HouseMemberActivity;
import com.fennefen.kfapp.activity.custinfo.CustomerInfor.IncrementInfoActivity;
import com.fennefen.kfapp.activity.custinfo.GasEquipment.GasEquipActivity24BGL;
import com.fennefen.kfapp.adapter.HouseMemberAdapter;
import com.fennefen.kfapp.entity.CustInfoUpLoad;
import com.fennefen.kfapp.entity.HouseHolderInfo;
import com.fennefen.kfapp.entity.HouseHolderInfoReturn;
import com.fennefen.kfapp.entity.HouseMember;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.entity.UserInfoAll;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.LogUtil;
import com.fennefen.kfapp.utils.MyHttpUtils;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.fennefen.kfapp.view.MyPopUpWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import my.bravito.greendao.COMM;
import my.bravito.greendao.COMMDao;

/**
 * onCreate binds the views once, and onResume reloads from the server on every return to this
 * screen. The popup and onClick drive saving, uploading and navigation. Every clickable view
 * shares this activity as its click listener, so onClick tells them apart by view id.
 */
public class UserInfoActivity extends BaseActivity implements Initialize, View.OnClickListener {
    /**
     * Customer code read from the launching intent. It keys every request made here and is passed
     * to each child screen as the custcode extra.
     */
    private String custcode;
    private Button bt_top_left;
    private TextView tv_title;
    private ImageButton imbt_top_right;


    /**
     * 用户信息控件
     */
    private TextView tv_custcode, tv_yuanxtbh, tv_custname,
            tv_districtno, tv_streetno, tv_quarterno, tv_xqdc, tv_addr, tv_custtype, tv_custstatus, tv_timefire, tv_timeinsureend;
    private TextView tv_idnum, tv_yqtype, tv_yt, tv_zfcq, tv_gclb, tv_zdkhbs, tv_qqnum, tv_qtzjlx, tv_sylx, tv_gwlx;
    /**
     * Each of these edit fields is compared by checkData against the snapshot in custInfoUpLoad,
     * using trimmed text.
     */
    private EditText et_gstyz, et_zfmj, et_jtnum, et_mobile, et_lxdh, et_gzdw, et_dwdh,
            et_qtlxr, et_qtlxrdh, et_email, et_wechat, et_qtzjh;
    private TextView tv_bzgql, tv_yhzgql, tv_gqhtbm, tv_gqhtsj, tv_htdqsj, tv_blr, tv_czr, tv_dlr, tv_dlrzjh, tv_htqddd, tv_aqxzbm, tv_aqxzffsj,
            tv_czrq, tv_nhtyql, tv_qcgdyc, tv_gdyczje, tv_qmgdycze, tv_fpdz, tv_jglx, tv_skfs, tv_khyh, tv_khhmc, tv_yhzh,
            tv_tsxybh, tv_bzj, tv_bwz, tv_bwybh, tv_bgh, tv_jqfs, tv_bx, tv_bsl, tv_sbssms;
    private TextView tv_ssxmgs, tv_khwd, tv_dlmm, tv_cbcbh, tv_cbcxh, tv_jbsj, tv_jbr, tv_tyzbh;
    /**
     * All six are compared in checkData. A changed et_bgh only marks the record as changed,
     * because its value is uploaded as a separate meterno parameter.
     */
    private EditText et_ckfx, et_bgh, et_bxcz, et_bxws, et_ssglz, et_bz;
    private TextView item_10_tv_1_1, item_10_tv_1_2, item_10_tv_1_3, item_10_tv_1_4, item_10_tv_1_5, item_10_tv_1_6, item_10_tv_1_7,
            item_10_tv_1_8, item_10_tv_1_9, item_10_tv_1_10, item_10_tv_1_11;
    private TextView item_11_tv_1_1, item_11_tv_1_2, item_11_tv_1_3, item_11_tv_1_4, item_11_tv_1_5, item_11_tv_2_1, item_11_tv_2_2,
            item_11_tv_2_3, item_11_tv_2_4;
    private TextView item_12_tv_1_1, item_12_tv_1_2, item_12_tv_2_1;
    private TextView item_6_tv_1_1, item_6_tv_1_2, item_6_tv_1_3, item_6_tv_1_4, item_6_tv_1_5, item_6_tv_1_6, item_6_tv_1_7,
            item_6_tv_1_8, item_6_tv_1_9, item_6_tv_1_10, item_6_tv_1_11;
    private TextView item_6_tv_2_1, item_6_tv_2_2, item_6_tv_2_3, item_6_tv_2_4, item_6_tv_2_5, item_6_tv_2_6, item_6_tv_2_7,
            item_6_tv_2_8, item_6_tv_2_9;
    /**
     * Each call button dials the trimmed text of its matching edit field through call().
     */
    private Button bt_call_mobile, bt_call_lxdh, bt_call_dwdh, bt_qtlxrdh;

    /**
     * 户主信息控件
     */
    private EditText et_hzxm, et_xcdz, et_minzu, et_phone, et_fx, et_czrs;
    /**
     * The nation and purpose fields are filled from pickers and compared in checkData together
     * with the householder edit fields above. The two "more" links open the householder and member
     * screens.
     */
    private TextView tv_user_info_item_8_minzu, tv_user_info_item_8_zzsymd, tv_userhouse_more, tv_house_info_more_member;


    /**
     * Popup entries in display order. Index 0 runs the upload and index 1 runs the save in the
     * switch in setListeners, so reordering this array swaps the two actions.
     */
    private String[] popwindow_data = {"上传", "保存"};
    /**
     * Becomes true after a save that found changes. getUpLoadData shows a dialog instead of
     * uploading while it is false.
     */
    private Boolean ifUp = false;
    /**
     * Baseline of the editable customer fields, written by saveData after each fill and each
     * successful save. checkData diffs the current views against it.
     */
    private CustInfoUpLoad custInfoUpLoad = new CustInfoUpLoad();
    /**
     * Diff rebuilt on every checkData call, holding the customer fields that differ from the
     * baseline. getUpLoadData serializes it as the datalist parameter.
     */
    private CustInfoUpLoad upData;
    /**
     * Parsed response of the latest customer fetch or customer upload. The householder and member
     * calls keep their results in local variables instead.
     */
    private Result result;
    /**
     * Set by checkData: "0" when no householder record was loaded but a section 8 field is filled,
     * "1" when a loaded record differs from the views.
     */
    private String optiontype;

    /**
     * 标志位
     */
    private boolean ifUpdateHouseInfo = false;

    /**
     * Every server result here arrives as a list, but only element 0 is read. data_list holds the
     * customer record.
     */
    private List<UserInfoAll> data_list;
    /**
     * Stays null until a householder fetch parses successfully. checkData reads null as "no record
     * yet", and updateHouseInfo posts nothing while it is null.
     */
    private List<HouseHolderInfo> data_list_house_info;
    private List<HouseMember> data_list_house_member;
    /**
     * 自定义控件
     */

    private MyPopUpWindow mypopupwindow;
    /**
     * 布局文件
     */
    private LinearLayout user_info_item_1_base_info, user_info_item_2_contract_manager,
            user_info_item_3_collection_info, user_info_item_4_gas_tools_info, user_info_item_5_tools_info, user_info_item_6_equipment,
            user_info_item_7_other_info, user_info_item_8_userhouse_info, user_info_item_9_housemember_info,
            user_info_item_9_housemember_info_list, user_info_item_10_equip_info, user_info_item_11_kitchene_equip_info,
            user_info_item_12_other_product, ll_item_9_sfhy;
    /**
     * Clickable section headers. onClick maps each one to the body layout it expands or collapses.
     */
    private LinearLayout ll_item_1_base_info, ll_item_2, ll_item_3, ll_item_4, ll_item_5, ll_item_6, ll_item_7, ll_item_8,
            ll_item_9, ll_item_10, ll_item_11, ll_item_12;
    /**
     * One arrow per header. It shows arrow_down while its section is open and arraw_right
     * otherwise; revert resets all of them together.
     */
    private ImageView iv_item_1, iv_item_2, iv_item_3, iv_item_4, iv_item_5, iv_item_6, iv_item_7, iv_item_8, iv_item_9, iv_item_10,
            iv_item_11, iv_item_12;
    /**
     * TextViews filled from pickers or the date dialog. checkData still compares their text with
     * the baseline, just like the edit fields.
     */
    private TextView tv_user_info_item_1_base_info_fix_situa, tv_user_info_item_4_gas_tools_info_install_site, tv_user_info_item_4_gas_tools_info_gas_envi,
            tv_user_info_item_4_gas_tools_info_if_tools, tv_user_info_item_5_tools_info_install_date;
    /**
     * Member fields filled from pickers in section 9. The sex field's text controls whether the
     * ll_item_9_sfhy row is visible, through a TextWatcher.
     */
    private TextView tv_user_info_item_9_sfcj, tv_user_info_item_9_nianld, tv_user_info_item_9_sex, tv_user_info_item_9_sfhy;
    /**
     * Family member list. It is filled by upDataHouseMemberInfo, and tapping a row opens
     * HouseMemberActivity.
     */
    private RecyclerView rv_house_member;

    private int year, month, day;

    /**
     * Building id taken from the last successful householder post.
     */
    private String buildingID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // A missing extra leaves custcode null. It is then sent as-is in every request below.
        custcode = getIntent().getStringExtra("custcode");
        // Views must be bound here, before the first getData response in onResume tries to fill
        // them.
        initView();
    }


    /**
     * 从服务器获取数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so edits made in child screens are reloaded. The
        // OkHttp request is asynchronous, and its callback fills the views later.
        getData();
        // This checks the id left by an earlier load, because the householder fetch chained from
        // getData has not answered yet. On a first visit with an empty id, the member list is not
        // fetched.
        if (!Config.HouseHolderID.equals("")) {
            getMember();
        }
    }

    private void getData() {
        // Posts the user id, company code and customer code. A result code of 1 means success; the
        // JSON payload from getJosn is then parsed into data_list.
        OkHttpUtils.post().url(Urls.GET_CUSTOMER_INFO).addParams("userid", Config.USERID)
                .addParams("compcode", Config.COMPCODE).addParams("custcode", custcode).build()
                .execute(new MyStringCallback(this, "正在查询用户信息...", false) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        // result is a field, so a later upLoadData response overwrites it.
                        if (result.getCode() == 1) {
                            // The TypeToken gives Gson the generic List<UserInfoAll> type, which a
                            // plain class literal cannot express.
                            data_list = new Gson().fromJson(result.getJosn(),
                                    new TypeToken<List<UserInfoAll>>() {
                                    }.getType());
                            // Views are filled and snapshotted first, and only then is the
                            // householder fetched. getNewHouseHoulder and upDateHouseHolderView
                            // both read data_list, which must be set by this point.
                            upDateData();
                            getHouseHoulder();
                        } else {
                            // A failure with an empty message falls back to a generic text, so the
                            // toast is never blank.
                            if (!result.getMessage().equals("")) {
                                Toast.makeText(UserInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UserInfoActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the householder and house record for this customer. A code of 1 fills section 8. Any
     * other code is treated as "no record": the shared id is cleared and a new record is built
     * from the customer data.
     */
    private void getHouseHoulder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("custCode", custcode);
        params.put("compCode", Config.COMPCODE);
        MyHttpUtils.postRequest(Urls.GET_HOUSE_HOLDER_INFO, params, new MyStringCallback(this, "正在获取户主及房屋信息...", false) {
            @Override
            public void onResponse(String response, int id) {
                Result houseResult = new Result(response);
                if (houseResult.getCode() == 1) {
                    // Parsed the same way as the customer list, but into HouseHolderInfo. A null
                    // result leaves section 8 untouched.
                    data_list_house_info = new Gson().fromJson(houseResult.getJosn(), new TypeToken<List<HouseHolderInfo>>() {
                    }.getType());
                    if (data_list_house_info != null) {
                        upDataHouseInfo();
                    }
                } else {
                    // Clearing the id makes postUpData send optionType "0" for the record built
                    // next. The id also gates getMember and the equipment screens.
                    Config.HouseHolderID = "";
                    LogUtil.i("新增户主及房屋信息");
                    getNewHouseHoulder();
                }
            }
        });
    }


    /**
     * 填充房屋信息
     */
    private void upDataHouseInfo() {
        // Copies element 0 into the section 8 views. The nation goes into both et_minzu and the
        // picker field, but checkData and updateHouseInfo read the picker field, not et_minzu.
        if (data_list_house_info != null) {
            et_hzxm.setText(data_list_house_info.get(0).getHouseholdingName());
            et_xcdz.setText(data_list_house_info.get(0).getAddress());
            et_minzu.setText(data_list_house_info.get(0).getNation());
            et_phone.setText(data_list_house_info.get(0).getMobile());
            et_fx.setText(data_list_house_info.get(0).getHouseType());
            // Appending "" turns the number into text, so 4 becomes "4". checkData later compares
            // String.valueOf of the same value against this field.
            et_czrs.setText(data_list_house_info.get(0).getPernamentNum() + "");
            tv_user_info_item_8_minzu.setText(data_list_house_info.get(0).getNation());
            tv_user_info_item_8_zzsymd.setText(data_list_house_info.get(0).getPurpose());
            // Storing the id here lets getMember run on the next resume and unlocks sections 10 to
            // 12 through checkHouseHolderID.
            Config.HouseHolderID = data_list_house_info.get(0).getHouseholderID();
        }
    }

    /**
     * 新增户主及房屋信息
     */

    private void getNewHouseHoulder() {
        // Builds a householder from customer element 0 and posts it. postUpData's reply supplies
        // the id the new record gets.
        HouseHolderInfo houseHolderInfo = new HouseHolderInfo();
        houseHolderInfo.setCustCode(data_list.get(0).getCUSTCODE());
        houseHolderInfo.setHouseholdingName(data_list.get(0).getCUSTNAME());
        houseHolderInfo.setAddress(data_list.get(0).getADDR());
        // These getters are cast to String, so each one must hold a String or null here.
        houseHolderInfo.setTel((String) data_list.get(0).getTEL1());
        houseHolderInfo.setMobile(data_list.get(0).getMOBILE());
        houseHolderInfo.setQQ((String) data_list.get(0).getE_QQ());
        houseHolderInfo.setWechat((String) data_list.get(0).getE_NWX());
        houseHolderInfo.setEmail((String) data_list.get(0).getE_EMAIL());
        houseHolderInfo.setEmergencyContact((String) data_list.get(0).getE_NQTLXR());
        houseHolderInfo.setEmergencyContactMobile((String) data_list.get(0).getE_NQTLXRDH());
        // The area alone is null-checked, because it is turned into text with toString and a null
        // value cannot take that call.
        if (data_list.get(0).getE_NZFMJ() != null) {
            houseHolderInfo.setHouseArea(data_list.get(0).getE_NZFMJ().toString());
        }
        houseHolderInfo.setPropertyRight((String) data_list.get(0).getE_ZFCQ());
        houseHolderInfo.setCreatePerson(data_list.get(0).getCREATEBY());
        houseHolderInfo.setCreateDate((String) data_list.get(0).getCREATEDATE());
        houseHolderInfo.setUpdatePerson((String) data_list.get(0).getUPDATEBY());
        houseHolderInfo.setCompcode(data_list.get(0).getCOMPCODE());

        // The views are filled right away from the customer record, without depending on the
        // post's reply.
        postUpData(new Gson().toJson(houseHolderInfo));
        upDateHouseHolderView();
    }

    /**
     * Shows the name, address and mobile from the customer record in section 8 while no
     * householder record exists yet. The other section 8 fields stay as they were.
     */
    private void upDateHouseHolderView() {
        et_hzxm.setText(data_list.get(0).getCUSTNAME());
        et_xcdz.setText(data_list.get(0).getADDR());
        et_phone.setText(data_list.get(0).getMOBILE());
    }


    /**
     * 获取家庭成员信息
     */
    private void getMember() {
        // Fetches family members for this customer. Non-1 result codes are ignored, so a failed
        // fetch leaves the current list on screen.
        HashMap<String, String> params = new HashMap<>();
        params.put("custCode", custcode);
        params.put("compCode", Config.COMPCODE);
        MyHttpUtils.postRequest(Urls.GET_MEMBER_INFO, params, new MyStringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Result memberResult = new Result(response);
                if (memberResult.getCode() == 1) {
                    data_list_house_member = new Gson().fromJson(memberResult.getJosn(), new TypeToken<List<HouseMember>>() {
                    }.getType());
                    if (data_list_house_member != null) {
                        upDataHouseMemberInfo();
                    }
                }
            }
        });
    }


    /**
     * 填充家庭成员信息
     */
    private void upDataHouseMemberInfo() {
        // A new layout manager and a new adapter are set on every refresh, so the list is rebuilt
        // from data_list_house_member each time.
        rv_house_member.setLayoutManager(new LinearLayoutManager(this));
        HouseMemberAdapter adapter = new HouseMemberAdapter(R.layout.item_house_member, data_list_house_member);
        // Added once: each refresh shows the list anew, and a second listener would open the row again.
        if (rv_house_member.getAdapter() == null) rv_house_member.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(UserInfoActivity.this, HouseMemberActivity.class);
                // The tapped row index is passed to HouseMemberActivity together with custcode.
                intent.putExtra("position", position);
                intent.putExtra("custcode", custcode);
                baseStartActivity(UserInfoActivity.this, intent);
            }
        });
        // The adapter is set last, so the getAdapter check above sees null only on the first fill.
        // The touch listener is therefore added just once.
        rv_house_member.setAdapter(adapter);
    }


    @Override
    public void initView() {

        // Binds every view by id. findViewById returns null for an id missing from the layout, so
        // such a mismatch shows up later as a NullPointerException in the fill, diff or click
        // code.
        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        tv_title = (TextView) findViewById(R.id.titlebar_txt);
        imbt_top_right = (ImageButton) findViewById(R.id.bar_button_right);


        /*大布局的东东*/
        ll_item_1_base_info = (LinearLayout) findViewById(R.id.ll_item_1_base_info);
        ll_item_2 = (LinearLayout) findViewById(R.id.ll_item_2);
        ll_item_3 = (LinearLayout) findViewById(R.id.ll_item_3);
        ll_item_4 = (LinearLayout) findViewById(R.id.ll_item_4);
        ll_item_5 = (LinearLayout) findViewById(R.id.ll_item_5);
        ll_item_6 = (LinearLayout) findViewById(R.id.ll_item_6);
        ll_item_7 = (LinearLayout) findViewById(R.id.ll_item_7);
        ll_item_8 = (LinearLayout) findViewById(R.id.ll_item_8);
        ll_item_9 = (LinearLayout) findViewById(R.id.ll_item_9);
        ll_item_10 = (LinearLayout) findViewById(R.id.ll_item_10);
        ll_item_11 = (LinearLayout) findViewById(R.id.ll_item_11);
        ll_item_12 = (LinearLayout) findViewById(R.id.ll_item_12);


        iv_item_1 = (ImageView) findViewById(R.id.iv_item_1);
        iv_item_2 = (ImageView) findViewById(R.id.iv_item_2);
        iv_item_3 = (ImageView) findViewById(R.id.iv_item_3);
        iv_item_4 = (ImageView) findViewById(R.id.iv_item_4);
        iv_item_5 = (ImageView) findViewById(R.id.iv_item_5);
        iv_item_6 = (ImageView) findViewById(R.id.iv_item_6);
        iv_item_7 = (ImageView) findViewById(R.id.iv_item_7);
        iv_item_8 = (ImageView) findViewById(R.id.iv_item_8);
        iv_item_9 = (ImageView) findViewById(R.id.iv_item_9);
        iv_item_10 = (ImageView) findViewById(R.id.iv_item_10);
        iv_item_11 = (ImageView) findViewById(R.id.iv_item_11);
        iv_item_12 = (ImageView) findViewById(R.id.iv_item_12);

        /*小布局的东东*/
        user_info_item_1_base_info = (LinearLayout) findViewById(R.id.user_info_item_1_base_info);
        user_info_item_2_contract_manager = (LinearLayout) findViewById(R.id.user_info_item_2_contract_manager);
        user_info_item_3_collection_info = (LinearLayout) findViewById(R.id.user_info_item_3_collection_info);
        user_info_item_4_gas_tools_info = (LinearLayout) findViewById(R.id.user_info_item_4_gas_tools_info);
        user_info_item_5_tools_info = (LinearLayout) findViewById(R.id.user_info_item_5_tools_info);
        user_info_item_6_equipment = (LinearLayout) findViewById(R.id.user_info_item_6_equipment);
        user_info_item_7_other_info = (LinearLayout) findViewById(R.id.user_info_item_7_other_info);
        user_info_item_8_userhouse_info = (LinearLayout) findViewById(R.id.user_info_item_8_userhouse_info);
        user_info_item_9_housemember_info = (LinearLayout) findViewById(R.id.user_info_item_9_housemember_info);
        user_info_item_9_housemember_info_list = (LinearLayout) findViewById(R.id.user_info_item_9_housemember_info_list);
        user_info_item_10_equip_info = (LinearLayout) findViewById(R.id.user_info_item_10_equip_info);
        user_info_item_11_kitchene_equip_info = (LinearLayout) findViewById(R.id.user_info_item_11_kitchene_equip_info);
        user_info_item_12_other_product = (LinearLayout) findViewById(R.id.user_info_item_12_other_product);
        ll_item_9_sfhy = (LinearLayout) findViewById(R.id.ll_item_9_sfhy);


        tv_user_info_item_1_base_info_fix_situa = (TextView) findViewById(R.id.tv_user_info_item_1_base_info_fix_situa);
        tv_user_info_item_4_gas_tools_info_install_site = (TextView) findViewById(R.id.tv_user_info_item_4_gas_tools_info_install_site);
        tv_user_info_item_4_gas_tools_info_gas_envi = (TextView) findViewById(R.id.tv_user_info_item_4_gas_tools_info_gas_envi);
        tv_user_info_item_4_gas_tools_info_if_tools = (TextView) findViewById(R.id.tv_user_info_item_4_gas_tools_info_if_tools);
        tv_user_info_item_5_tools_info_install_date = (TextView) findViewById(R.id.tv_user_info_item_5_tools_info_install_date);
        tv_user_info_item_8_zzsymd = (TextView) findViewById(R.id.tv_user_info_item_8_zzsymd);
        tv_user_info_item_9_sfcj = (TextView) findViewById(R.id.tv_user_info_item_9_sfcj);
        tv_user_info_item_9_nianld = (TextView) findViewById(R.id.tv_user_info_item_9_nianld);
        tv_user_info_item_9_sex = (TextView) findViewById(R.id.tv_user_info_item_9_sex);
        tv_user_info_item_9_sfhy = (TextView) findViewById(R.id.tv_user_info_item_9_sfhy);
        tv_userhouse_more = (TextView) findViewById(R.id.tv_userhouse_more);
        tv_house_info_more_member = (TextView) findViewById(R.id.tv_house_info_more_member);
        tv_user_info_item_8_minzu = (TextView) findViewById(R.id.tv_user_info_item_8_minzu);


        item_10_tv_1_1 = (TextView) findViewById(R.id.item_10_tv_1_1);
        item_10_tv_1_2 = (TextView) findViewById(R.id.item_10_tv_1_2);
        item_10_tv_1_3 = (TextView) findViewById(R.id.item_10_tv_1_3);
        item_10_tv_1_4 = (TextView) findViewById(R.id.item_10_tv_1_4);
        item_10_tv_1_5 = (TextView) findViewById(R.id.item_10_tv_1_5);
        item_10_tv_1_6 = (TextView) findViewById(R.id.item_10_tv_1_6);
        item_10_tv_1_7 = (TextView) findViewById(R.id.item_10_tv_1_7);
        item_10_tv_1_8 = (TextView) findViewById(R.id.item_10_tv_1_8);
        item_10_tv_1_9 = (TextView) findViewById(R.id.item_10_tv_1_9);
        item_10_tv_1_10 = (TextView) findViewById(R.id.item_10_tv_1_10);
        item_10_tv_1_11 = (TextView) findViewById(R.id.item_10_tv_1_11);


        item_11_tv_1_1 = (TextView) findViewById(R.id.item_11_tv_1_1);
        item_11_tv_1_2 = (TextView) findViewById(R.id.item_11_tv_1_2);
        item_11_tv_1_3 = (TextView) findViewById(R.id.item_11_tv_1_3);
        item_11_tv_1_4 = (TextView) findViewById(R.id.item_11_tv_1_4);
        item_11_tv_1_5 = (TextView) findViewById(R.id.item_11_tv_1_5);
        item_11_tv_2_1 = (TextView) findViewById(R.id.item_11_tv_2_1);
        item_11_tv_2_2 = (TextView) findViewById(R.id.item_11_tv_2_2);
        item_11_tv_2_3 = (TextView) findViewById(R.id.item_11_tv_2_3);
        item_11_tv_2_4 = (TextView) findViewById(R.id.item_11_tv_2_4);

        item_12_tv_1_1 = (TextView) findViewById(R.id.item_12_tv_1_1);
        item_12_tv_1_2 = (TextView) findViewById(R.id.item_12_tv_1_2);
        item_12_tv_2_1 = (TextView) findViewById(R.id.item_12_tv_2_1);

        item_6_tv_1_1 = (TextView) findViewById(R.id.item_6_tv_1_1);
        item_6_tv_1_2 = (TextView) findViewById(R.id.item_6_tv_1_2);
        item_6_tv_1_3 = (TextView) findViewById(R.id.item_6_tv_1_3);
        item_6_tv_1_4 = (TextView) findViewById(R.id.item_6_tv_1_4);
        item_6_tv_1_5 = (TextView) findViewById(R.id.item_6_tv_1_5);
        item_6_tv_1_6 = (TextView) findViewById(R.id.item_6_tv_1_6);
        item_6_tv_1_7 = (TextView) findViewById(R.id.item_6_tv_1_7);
        item_6_tv_1_8 = (TextView) findViewById(R.id.item_6_tv_1_8);
        item_6_tv_1_9 = (TextView) findViewById(R.id.item_6_tv_1_9);
        item_6_tv_1_10 = (TextView) findViewById(R.id.item_6_tv_1_10);
        item_6_tv_1_11 = (TextView) findViewById(R.id.item_6_tv_1_11);
        item_6_tv_2_1 = (TextView) findViewById(R.id.item_6_tv_2_1);
        item_6_tv_2_2 = (TextView) findViewById(R.id.item_6_tv_2_2);
        item_6_tv_2_3 = (TextView) findViewById(R.id.item_6_tv_2_3);
        item_6_tv_2_4 = (TextView) findViewById(R.id.item_6_tv_2_4);
        item_6_tv_2_5 = (TextView) findViewById(R.id.item_6_tv_2_5);
        item_6_tv_2_6 = (TextView) findViewById(R.id.item_6_tv_2_6);
        item_6_tv_2_7 = (TextView) findViewById(R.id.item_6_tv_2_7);
        item_6_tv_2_8 = (TextView) findViewById(R.id.item_6_tv_2_8);
        item_6_tv_2_9 = (TextView) findViewById(R.id.item_6_tv_2_9);


        tv_custcode = (TextView) findViewById(R.id.tv_custcode);
        tv_yuanxtbh = (TextView) findViewById(R.id.tv_yuanxtbh);
        tv_custname = (TextView) findViewById(R.id.tv_custname);
        tv_districtno = (TextView) findViewById(R.id.tv_districtno);
        tv_streetno = (TextView) findViewById(R.id.tv_streetno);
        tv_quarterno = (TextView) findViewById(R.id.tv_quarterno);
        tv_xqdc = (TextView) findViewById(R.id.tv_xqdc);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_custtype = (TextView) findViewById(R.id.tv_custtype);
        tv_custstatus = (TextView) findViewById(R.id.tv_custstatus);
        tv_timefire = (TextView) findViewById(R.id.tv_timefire);
        tv_timeinsureend = (TextView) findViewById(R.id.tv_timeinsureend);
        tv_idnum = (TextView) findViewById(R.id.tv_idnum);
        tv_yqtype = (TextView) findViewById(R.id.tv_yqtype);
        tv_yt = (TextView) findViewById(R.id.tv_yt);
        tv_zfcq = (TextView) findViewById(R.id.tv_zfcq);
        tv_gclb = (TextView) findViewById(R.id.tv_gclb);
        tv_zdkhbs = (TextView) findViewById(R.id.tv_zdkhbs);
        tv_qqnum = (TextView) findViewById(R.id.tv_qqnum);
        tv_qtzjlx = (TextView) findViewById(R.id.tv_qtzjlx);
        tv_sylx = (TextView) findViewById(R.id.tv_sylx);
        tv_gwlx = (TextView) findViewById(R.id.tv_gwlx);


        et_gstyz = (EditText) findViewById(R.id.et_gstyz);
        et_zfmj = (EditText) findViewById(R.id.et_zfmj);
        et_jtnum = (EditText) findViewById(R.id.et_jtnum);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_lxdh = (EditText) findViewById(R.id.et_lxdh);
        et_gzdw = (EditText) findViewById(R.id.et_gzdw);
        et_dwdh = (EditText) findViewById(R.id.et_dwdh);
        et_qtlxr = (EditText) findViewById(R.id.et_qtlxr);
        et_qtlxrdh = (EditText) findViewById(R.id.et_qtlxrdh);
        et_email = (EditText) findViewById(R.id.et_email);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_qtzjh = (EditText) findViewById(R.id.et_qtzjh);


        tv_bzgql = (TextView) findViewById(R.id.tv_bzgql);
        tv_yhzgql = (TextView) findViewById(R.id.tv_yhzgql);
        tv_gqhtbm = (TextView) findViewById(R.id.tv_gqhtbm);
        tv_gqhtsj = (TextView) findViewById(R.id.tv_gqhtsj);
        tv_htdqsj = (TextView) findViewById(R.id.tv_htdqsj);
        tv_blr = (TextView) findViewById(R.id.tv_blr);
        tv_czr = (TextView) findViewById(R.id.tv_czr);
        tv_dlr = (TextView) findViewById(R.id.tv_dlr);
        tv_dlrzjh = (TextView) findViewById(R.id.tv_dlrzjh);
        tv_htqddd = (TextView) findViewById(R.id.tv_htqddd);
        tv_aqxzbm = (TextView) findViewById(R.id.tv_aqxzbm);
        tv_aqxzffsj = (TextView) findViewById(R.id.tv_aqxzffsj);
        tv_czrq = (TextView) findViewById(R.id.tv_czrq);
        tv_nhtyql = (TextView) findViewById(R.id.tv_nhtyql);
        tv_qcgdyc = (TextView) findViewById(R.id.tv_qcgdyc);
        tv_gdyczje = (TextView) findViewById(R.id.tv_gdyczje);
        tv_qmgdycze = (TextView) findViewById(R.id.tv_qmgdycze);
        tv_fpdz = (TextView) findViewById(R.id.tv_fpdz);
        tv_jglx = (TextView) findViewById(R.id.tv_jglx);
        tv_skfs = (TextView) findViewById(R.id.tv_skfs);
        tv_khyh = (TextView) findViewById(R.id.tv_khyh);
        tv_khhmc = (TextView) findViewById(R.id.tv_khhmc);
        tv_yhzh = (TextView) findViewById(R.id.tv_yhzh);
        tv_tsxybh = (TextView) findViewById(R.id.tv_tsxybh);
        tv_bzj = (TextView) findViewById(R.id.tv_bzj);
        tv_bwz = (TextView) findViewById(R.id.tv_bwz);
        tv_bwybh = (TextView) findViewById(R.id.tv_bwybh);
        tv_bgh = (TextView) findViewById(R.id.tv_bgh);
        tv_jqfs = (TextView) findViewById(R.id.tv_jqfs);
        tv_bx = (TextView) findViewById(R.id.tv_bx);
        tv_bsl = (TextView) findViewById(R.id.tv_bsl);
        tv_sbssms = (TextView) findViewById(R.id.tv_sbssms);

        et_ckfx = (EditText) findViewById(R.id.et_ckfx);
        et_bgh = (EditText) findViewById(R.id.et_bgh);
        et_bxcz = (EditText) findViewById(R.id.et_bxcz);
        et_bxws = (EditText) findViewById(R.id.et_bxws);


        tv_ssxmgs = (TextView) findViewById(R.id.tv_ssxmgs);
        tv_khwd = (TextView) findViewById(R.id.tv_khwd);
        tv_cbcbh = (TextView) findViewById(R.id.tv_cbcbh);
        tv_cbcxh = (TextView) findViewById(R.id.tv_cbcxh);
        tv_jbsj = (TextView) findViewById(R.id.tv_jbsj);
        tv_jbr = (TextView) findViewById(R.id.tv_jbr);
        tv_dlmm = (TextView) findViewById(R.id.tv_dlmm);
        tv_tyzbh = (TextView) findViewById(R.id.tv_tyzbh);


        et_ssglz = (EditText) findViewById(R.id.et_ssglz);
        et_bz = (EditText) findViewById(R.id.et_bz);


        bt_call_mobile = (Button) findViewById(R.id.bt_call_mobile);
        bt_call_lxdh = (Button) findViewById(R.id.bt_call_lxdh);
        bt_call_dwdh = (Button) findViewById(R.id.bt_call_dwdh);
        bt_qtlxrdh = (Button) findViewById(R.id.bt_qtlxrdh);

        /**
         * 户主
         */
        et_hzxm = (EditText) findViewById(R.id.et_hzxm);
        et_xcdz = (EditText) findViewById(R.id.et_xcdz);
        et_minzu = (EditText) findViewById(R.id.et_minzu);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_fx = (EditText) findViewById(R.id.et_fx);
        et_czrs = (EditText) findViewById(R.id.et_czrs);


        rv_house_member = (RecyclerView) findViewById(R.id.rv_item_9_housemember);




        // initDate must run before setListeners, because setListeners attaches a listener to the
        // popup that initDate creates.
        initDate();
        setListeners();
    }


    @Override
    public void initDate() {
        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);

        tv_title.setText("用户详情");

        imbt_top_right.setVisibility(View.VISIBLE);

        // The popup is built once per activity. Its rows come from popwindow_data, so their
        // positions match the switch in setListeners.
        mypopupwindow = new MyPopUpWindow(this, 330, 300);
        mypopupwindow.addItems(popwindow_data);


    }

    private void upDateData() {
        // The status code is turned into text through the local COMM table. Query.unique() returns
        // null when no row has code type "012" and this code, and the status field then shows
        // empty text.
        String custstatus = data_list.get(0).getCUSTSTATUS();
        QueryBuilder<COMM> qb = getCOMMDao().queryBuilder();
        Query<COMM> query = qb.where(COMMDao.Properties.Codetype.eq("012"), COMMDao.Properties.Code.eq(custstatus)).build();
        COMM comm = query.unique();


        tv_custcode.setText(data_list.get(0).getCUSTCODE());
        // Fields with no source in the customer record are set to empty text on every fill.
        tv_yuanxtbh.setText("");
        tv_custname.setText(data_list.get(0).getCUSTNAME());
        tv_districtno.setText(data_list.get(0).getDISTRICTNO());
        tv_streetno.setText(data_list.get(0).getSTREETNO());
        tv_quarterno.setText(data_list.get(0).getQUARTERNO());
        tv_xqdc.setText((String) data_list.get(0).getE_XXQDC());
        tv_addr.setText(data_list.get(0).getADDR());
        tv_custtype.setText(data_list.get(0).getCUSTTYPE());
        if (comm != null) {
            tv_custstatus.setText(comm.getDescription());
        } else {
            tv_custstatus.setText("");
        }
        // A time of 0 means unset and shows as empty text. Any other value is epoch milliseconds,
        // formatted in the device time zone. For example, 86400000 shows as 1970-01-02 08:00:00 on
        // a UTC+8 device.
        if (data_list.get(0).getTIMEFIRE() == 0) {
            tv_timefire.setText("");
        } else {
            tv_timefire.setText(new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss").format(new Date(data_list.get(0).getTIMEFIRE())));
        }

        if (data_list.get(0).getTIMEINSUREEND() == 0) {
            tv_timeinsureend.setText("");
        } else {
            tv_timeinsureend.setText(new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss").format(new Date(data_list.get(0).getTIMEINSUREEND())));
        }


        // These casts from Object getters require String or null. A null result shows as empty
        // text in the TextView.
        et_gstyz.setText((String) data_list.get(0).getE_GSTYZ());
        tv_idnum.setText((String) data_list.get(0).getCUSTID());
        tv_yqtype.setText("");
        tv_yt.setText((String) data_list.get(0).getE_NYT());
        tv_zfcq.setText((String) data_list.get(0).getE_ZFCQ());
        tv_gclb.setText((String) data_list.get(0).getE_GCLB());
        // String.valueOf is applied only to non-null values, and null becomes "". So a missing
        // area never shows the word null.
        et_zfmj.setText(data_list.get(0).getE_NZFMJ() == null ? "" : String.valueOf(data_list.get(0).getE_NZFMJ()));
        tv_user_info_item_1_base_info_fix_situa.setText((String) data_list.get(0).getE_NZXQK());
        et_jtnum.setText((String) data_list.get(0).getE_NJTRS());
        tv_zdkhbs.setText((String) data_list.get(0).getE_NZDKH());
        et_mobile.setText(data_list.get(0).getMOBILE());
        et_lxdh.setText((String) data_list.get(0).getTEL1());
        et_dwdh.setText((String) data_list.get(0).getE_NDWDH());
        et_gzdw.setText(data_list.get(0).getCUSTCOMP() == null ? "" : String.valueOf(data_list.get(0).getCUSTCOMP()));
        et_qtlxr.setText((String) data_list.get(0).getE_QTLXR());
        et_qtlxrdh.setText((String) data_list.get(0).getE_NQTLXRDH());
        tv_qqnum.setText(data_list.get(0).getE_QQ() == null ? "" : String.valueOf(data_list.get(0).getE_QQ()));
        et_email.setText(data_list.get(0).getE_EMAIL() == null ? "" : String.valueOf(data_list.get(0).getE_EMAIL()));
        et_wechat.setText(data_list.get(0).getE_NWX() == null ? "" : String.valueOf(data_list.get(0).getE_NWX()));

        tv_qtzjlx.setText(data_list.get(0).getE_QTZJLX() == null ? "" : String.valueOf(data_list.get(0).getE_QTZJLX()));
        et_qtzjh.setText(data_list.get(0).getE_QTZJH() == null ? "" : String.valueOf(data_list.get(0).getE_QTZJH()));


        tv_sylx.setText(data_list.get(0).getE_NSYLX() == null ? "" : String.valueOf(data_list.get(0).getE_NSYLX()));
        tv_gwlx.setText(data_list.get(0).getE_GWLX() == null ? "" : String.valueOf(data_list.get(0).getE_GWLX()));
        tv_bzgql.setText(data_list.get(0).getQTYMETERBALANCE());
        tv_yhzgql.setText(data_list.get(0).getQTYBALANCE());
        // checkNoid decides how the meter number is shown. true keeps it read-only in tv_bgh;
        // false makes it editable in et_bgh. Only a single noid with no meter number yet gives the
        // editable case.
        if (checkNoid(data_list.get(0).getNOID(), data_list.get(0).getMETERNO())) {
            tv_bgh.setVisibility(View.VISIBLE);
            et_bgh.setVisibility(View.GONE);
        } else {
            tv_bgh.setVisibility(View.GONE);
            et_bgh.setVisibility(View.VISIBLE);
            // Only the editable branch seeds et_bgh. In the read-only branch, et_bgh keeps its
            // earlier text, and that text still goes into the baseline and the meterno parameter.
            et_bgh.setText(data_list.get(0).getMETERNO() == null ? "" : data_list.get(0).getMETERNO());
        }
        tv_gqhtbm.setText((String) data_list.get(0).getCONTRNO());
        // The contract date follows the same rule as the times above: 0 means unset.
        if (data_list.get(0).getCONTRDATE() != 0) {
            tv_gqhtsj.setText(new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss").format(new Date(data_list.get(0).getCONTRDATE())));
        } else {
            tv_gqhtsj.setText("");
        }
        tv_htdqsj.setText(data_list.get(0).getE_HTDQSJ() == null ? "" : String.valueOf(data_list.get(0).getE_HTDQSJ()));
        tv_blr.setText(data_list.get(0).getE_BLR() == null ? "" : String.valueOf(data_list.get(0).getE_BLR()));
        tv_czr.setText(data_list.get(0).getE_CZR() == null ? "" : String.valueOf(data_list.get(0).getE_CZR()));
        tv_dlr.setText(data_list.get(0).getE_DLR() == null ? "" : String.valueOf(data_list.get(0).getE_DLR()));
        tv_dlrzjh.setText(data_list.get(0).getE_DLRJZH() == null ? "" : String.valueOf(data_list.get(0).getE_DLRJZH()));
        tv_htqddd.setText(data_list.get(0).getE_HTQDDD() == null ? "" : String.valueOf(data_list.get(0).getE_HTQDDD()));
        tv_aqxzbm.setText(data_list.get(0).getE_NAQXZBM() == null ? "" : String.valueOf(data_list.get(0).getE_NAQXZBM()));
        tv_aqxzffsj.setText(data_list.get(0).getE_AQXZFFSJ() == null ? "" : String.valueOf(data_list.get(0).getE_AQXZFFSJ()));
        tv_czrq.setText(data_list.get(0).getE_CZRJ() == null ? "" : String.valueOf(data_list.get(0).getE_CZRJ()));
        tv_czrq.setText(data_list.get(0).getE_CZRJ() == null ? "" : String.valueOf(data_list.get(0).getE_CZRJ()));
        // Here String.valueOf wraps the whole ternary. A non-null value of any type is converted
        // to text, and null becomes "".
        tv_nhtyql.setText(String.valueOf(data_list.get(0).getE_NHTYQL() == null ? "" : data_list.get(0).getE_NHTYQL()));
        tv_qcgdyc.setText(String.valueOf(data_list.get(0).getE_QCGDYC() == null ? "" : data_list.get(0).getE_QCGDYC()));
        tv_gdyczje.setText(String.valueOf(data_list.get(0).getE_GDYCZJE() == null ? "" : data_list.get(0).getE_GDYCZJE()));
        tv_qmgdycze.setText(String.valueOf(data_list.get(0).getE_QMGDYCZE() == null ? "" : data_list.get(0).getE_QMGDYCZE()));
        tv_fpdz.setText(String.valueOf(data_list.get(0).getE_FPDZ() == null ? "" : data_list.get(0).getE_FPDZ()));
        tv_jglx.setText("");
        tv_skfs.setText("");
        tv_khyh.setText("");
        tv_khhmc.setText("");
        tv_yhzh.setText("");
        tv_tsxybh.setText(String.valueOf(data_list.get(0).getE_NTSXYBH() == null ? "" : data_list.get(0).getE_NTSXYBH()));
        tv_bzj.setText(String.valueOf(data_list.get(0).getBZJ() == null ? "" : data_list.get(0).getBZJ()));
        tv_bwz.setText(String.valueOf(data_list.get(0).getE_NBWZ() == null ? "" : data_list.get(0).getE_NBWZ()));
        tv_bwybh.setText(String.valueOf(data_list.get(0).getNOID() == null ? "" : data_list.get(0).getNOID()));
        // tv_bgh receives the meter number whichever of the two meter views is visible.
        tv_bgh.setText(data_list.get(0).getMETERNO() == null ? "" : data_list.get(0).getMETERNO());
        tv_jqfs.setText(data_list.get(0).getMETERDIR());
        tv_bx.setText(data_list.get(0).getMETERTYPE());
        // The meter count and the volume order are numbers, so + "" converts them to text; a count
        // of 2 shows as "2".
        tv_bsl.setText(data_list.get(0).getMETERCOUNT() + "");
        tv_sbssms.setText("");
        tv_user_info_item_4_gas_tools_info_install_site.setText(String.valueOf(data_list.get(0).getE_AZWZ() == null ? "" : data_list.get(0).getE_AZWZ()));
        tv_user_info_item_4_gas_tools_info_gas_envi.setText(String.valueOf(data_list.get(0).getE_YQHJ() == null ? "" : data_list.get(0).getE_YQHJ()));
        tv_user_info_item_4_gas_tools_info_if_tools.setText(String.valueOf(data_list.get(0).getE_YWBX() == null ? "" : data_list.get(0).getE_YWBX()));
        et_ckfx.setText(String.valueOf(data_list.get(0).getE_CKFX() == null ? "" : data_list.get(0).getE_CKFX()));
        tv_user_info_item_5_tools_info_install_date.setText(String.valueOf(data_list.get(0).getE_AZSJ() == null ? "" : data_list.get(0).getE_AZSJ()));
        et_bxcz.setText(String.valueOf(data_list.get(0).getE_BXCZ() == null ? "" : data_list.get(0).getE_BXCZ()));
        et_bxws.setText(String.valueOf(data_list.get(0).getE_BXWS() == null ? "" : data_list.get(0).getE_BXWS()));
        tv_ssxmgs.setText(data_list.get(0).getCOMPCODE());
        tv_khwd.setText("");
        tv_cbcbh.setText(data_list.get(0).getVOLUMENO());
        tv_cbcxh.setText(data_list.get(0).getVOLUMEORDER() + "");
        tv_jbsj.setText("");
        tv_jbr.setText("");
        tv_dlmm.setText("");
        tv_tyzbh.setText(String.valueOf(data_list.get(0).getE_XTYZBH() == null ? "" : data_list.get(0).getE_XTYZBH()));
        et_ssglz.setText(String.valueOf(data_list.get(0).getE_SSGLZ() == null ? "" : data_list.get(0).getE_SSGLZ()));
        // The remark field starts empty on every fill, so any text typed into it counts as a
        // change in checkData.
        et_bz.setText("");

        /**
         * 存储原始数据，用来判断是否更改了
         */
        saveData();
    }


    @Override
    public void setListeners() {
        bt_top_left.setOnClickListener(this);
        imbt_top_right.setOnClickListener(this);
        // The popup reports the tapped row index. The switch below depends on the order of
        // popwindow_data.
        mypopupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Upload does not call checkData itself. It sends the upData built by the
                        // last save.
                        getUpLoadData();
                        break;
                    case 1:
                        // Save: checkData rebuilds upData from the current views. When something
                        // changed, ifUp arms the upload and saveData moves the baseline to the
                        // current text. Saving again without new edits then reports no change.
                        if (checkData()) {
                            ifUp = true;
                            saveData();
                            // setCancelable(false) keeps the back key from closing this dialog, so
                            // it closes only through its button.
                            AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
                            builder.setIcon(R.drawable.dialog_warning);
                            builder.setMessage("保存成功");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            // No field differs, so nothing is armed and the baseline stays as it
                            // was.
                            AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
                            builder.setIcon(R.drawable.dialog_warning);
                            builder.setMessage("无修改动作");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        }
                        break;
                }
            }
        });

        /**
         * 大布局的跳转
         */
        ll_item_1_base_info.setOnClickListener(this);
        // Headers, picker fields, equipment entries and call buttons are all routed to onClick in
        // this class.
        ll_item_2.setOnClickListener(this);
        ll_item_3.setOnClickListener(this);
        ll_item_4.setOnClickListener(this);
        ll_item_5.setOnClickListener(this);
        ll_item_6.setOnClickListener(this);
        ll_item_7.setOnClickListener(this);
        ll_item_8.setOnClickListener(this);
        ll_item_9.setOnClickListener(this);
        ll_item_10.setOnClickListener(this);
        ll_item_11.setOnClickListener(this);
        ll_item_12.setOnClickListener(this);


        // These TextViews act as pickers. Their new text is read by checkData on the next save.
        tv_user_info_item_1_base_info_fix_situa.setOnClickListener(this);
        tv_user_info_item_4_gas_tools_info_install_site.setOnClickListener(this);
        tv_user_info_item_4_gas_tools_info_gas_envi.setOnClickListener(this);
        tv_user_info_item_4_gas_tools_info_if_tools.setOnClickListener(this);
        tv_user_info_item_5_tools_info_install_date.setOnClickListener(this);
        tv_user_info_item_8_zzsymd.setOnClickListener(this);
        tv_user_info_item_9_sfcj.setOnClickListener(this);
        tv_user_info_item_9_nianld.setOnClickListener(this);
        tv_user_info_item_9_sex.setOnClickListener(this);
        tv_user_info_item_9_sfhy.setOnClickListener(this);

        tv_userhouse_more.setOnClickListener(this);
        tv_house_info_more_member.setOnClickListener(this);

        tv_user_info_item_8_minzu.setOnClickListener(this);

        /**
         * tv_1
         */

        item_6_tv_1_1.setOnClickListener(this);
        item_6_tv_1_2.setOnClickListener(this);
        item_6_tv_1_3.setOnClickListener(this);
        item_6_tv_1_4.setOnClickListener(this);
        item_6_tv_1_5.setOnClickListener(this);
        item_6_tv_1_6.setOnClickListener(this);
        item_6_tv_1_7.setOnClickListener(this);
        item_6_tv_1_8.setOnClickListener(this);
        item_6_tv_1_9.setOnClickListener(this);
        item_6_tv_1_10.setOnClickListener(this);
        item_6_tv_1_11.setOnClickListener(this);


        /**
         * tv_2
         */

        item_6_tv_2_1.setOnClickListener(this);
        item_6_tv_2_2.setOnClickListener(this);
        item_6_tv_2_3.setOnClickListener(this);
        item_6_tv_2_4.setOnClickListener(this);
        item_6_tv_2_5.setOnClickListener(this);
        item_6_tv_2_6.setOnClickListener(this);
        item_6_tv_2_7.setOnClickListener(this);
        item_6_tv_2_8.setOnClickListener(this);
        item_6_tv_2_9.setOnClickListener(this);

        item_10_tv_1_1.setOnClickListener(this);
        item_10_tv_1_2.setOnClickListener(this);
        item_10_tv_1_3.setOnClickListener(this);
        item_10_tv_1_4.setOnClickListener(this);
        item_10_tv_1_5.setOnClickListener(this);
        item_10_tv_1_6.setOnClickListener(this);
        item_10_tv_1_7.setOnClickListener(this);
        item_10_tv_1_8.setOnClickListener(this);
        item_10_tv_1_9.setOnClickListener(this);
        item_10_tv_1_10.setOnClickListener(this);
        item_10_tv_1_11.setOnClickListener(this);


        item_11_tv_1_1.setOnClickListener(this);
        item_11_tv_1_2.setOnClickListener(this);
        item_11_tv_1_3.setOnClickListener(this);
        item_11_tv_1_4.setOnClickListener(this);
        item_11_tv_1_5.setOnClickListener(this);
        item_11_tv_2_1.setOnClickListener(this);
        item_11_tv_2_2.setOnClickListener(this);
        item_11_tv_2_3.setOnClickListener(this);
        item_11_tv_2_4.setOnClickListener(this);

        item_12_tv_1_1.setOnClickListener(this);
        item_12_tv_1_2.setOnClickListener(this);
        item_12_tv_2_1.setOnClickListener(this);

        bt_call_mobile.setOnClickListener(this);
        bt_call_lxdh.setOnClickListener(this);
        bt_call_dwdh.setOnClickListener(this);
        bt_qtlxrdh.setOnClickListener(this);


        // The ll_item_9_sfhy row follows the sex field. It is visible only when the text is
        // exactly "女" (female), and hidden for "男" (male), empty text or anything else.
        tv_user_info_item_9_sex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tv_user_info_item_9_sex.getText().toString().equals("女")) {
                    ll_item_9_sfhy.setVisibility(View.VISIBLE);
                } else {
                    ll_item_9_sfhy.setVisibility(View.GONE);
                }

            }
        });


    }


    /**
     * Compares each editable customer view's trimmed text with the baseline in custInfoUpLoad and
     * copies the differing values into a new upData. Returns true if anything differs. Example:
     * baseline mobile "12345678" and field "87654321" put "87654321" into upData's MOBILE and make
     * the result true.
     */
    private boolean checkData() {
        upData = new CustInfoUpLoad();
        Boolean isChange = false;
        // Both sides are trimmed, so adding only spaces around a value does not count as a change.
        if (!custInfoUpLoad.getE_GSTYZ().equals(et_gstyz.getText().toString().trim())) {
            isChange = true;
            upData.setE_GSTYZ(et_gstyz.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_NZFMJ().equals(et_zfmj.getText().toString().trim())) {
            isChange = true;
            upData.setE_NZFMJ(et_zfmj.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_NZXQK().equals(tv_user_info_item_1_base_info_fix_situa.getText().toString().trim())) {
            isChange = true;
            upData.setE_NZXQK(tv_user_info_item_1_base_info_fix_situa.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_NJTRS().equals(et_jtnum.getText().toString().trim())) {
            isChange = true;
            upData.setE_NJTRS(et_jtnum.getText().toString().trim());
        }
        if (!custInfoUpLoad.getMOBILE().equals(et_mobile.getText().toString().trim())) {
            isChange = true;
            upData.setMOBILE(et_mobile.getText().toString().trim());
        }
        if (!custInfoUpLoad.getTEL1().equals(et_lxdh.getText().toString().trim())) {
            isChange = true;
            upData.setTEL1(et_lxdh.getText().toString().trim());
        }
        if (!custInfoUpLoad.getCUSTCOMP().equals(et_gzdw.getText().toString().trim())) {
            isChange = true;
            upData.setCUSTCOMP(et_gzdw.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_NDWDH().equals(et_dwdh.getText().toString().trim())) {
            isChange = true;
            upData.setE_NDWDH(et_dwdh.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_QTLXR().equals(et_qtlxr.getText().toString().trim())) {
            isChange = true;
            upData.setE_QTLXR(et_qtlxr.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_NQTLXRDH().equals(et_qtlxrdh.getText().toString().trim())) {
            isChange = true;
            upData.setE_NQTLXRDH(et_qtlxrdh.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_EMAIL().equals(et_email.getText().toString().trim())) {
            isChange = true;
            upData.setE_EMAIL(et_email.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_NWX().equals(et_wechat.getText().toString().trim())) {
            isChange = true;
            upData.setE_NWX(et_wechat.getText().toString().trim());
        }

        if (!custInfoUpLoad.getE_QTZJH().equals(et_qtzjh.getText().toString().trim())) {
            isChange = true;
            upData.setE_QTZJH(et_qtzjh.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_AZWZ().equals(tv_user_info_item_4_gas_tools_info_install_site.getText().toString().trim())) {
            isChange = true;
            upData.setE_AZWZ(tv_user_info_item_4_gas_tools_info_install_site.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_YQHJ().equals(tv_user_info_item_4_gas_tools_info_gas_envi.getText().toString().trim())) {
            isChange = true;
            upData.setE_YQHJ(tv_user_info_item_4_gas_tools_info_gas_envi.getText().toString().trim());
        }

        if (!custInfoUpLoad.getE_YWBX().equals(tv_user_info_item_4_gas_tools_info_if_tools.getText().toString().trim())) {
            isChange = true;
            upData.setE_YWBX(tv_user_info_item_4_gas_tools_info_if_tools.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_CKFX().equals(et_ckfx.getText().toString().trim())) {
            isChange = true;
            upData.setE_CKFX(et_ckfx.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_AZSJ().equals(tv_user_info_item_5_tools_info_install_date.getText().toString().trim())) {
            isChange = true;
            upData.setE_AZSJ(tv_user_info_item_5_tools_info_install_date.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_BXCZ().equals(et_bxcz.getText().toString().trim())) {
            isChange = true;
            upData.setE_BXCZ(et_bxcz.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_BXWS().equals(et_bxws.getText().toString().trim())) {
            isChange = true;
            upData.setE_BXWS(et_bxws.getText().toString().trim());
        }
        if (!custInfoUpLoad.getE_SSGLZ().equals(et_ssglz.getText().toString().trim())) {
            isChange = true;
            upData.setE_SSGLZ(et_ssglz.getText().toString().trim());
        }
        if (!custInfoUpLoad.getBz().equals(et_bz.getText().toString().trim())) {
            isChange = true;
            upData.setBz(et_bz.getText().toString().trim());
        }
        // A changed meter number marks the change without entering upData, because upLoadData
        // sends et_bgh separately as meterno.
        if (!custInfoUpLoad.getBgh().equals(et_bgh.getText().toString().trim())) {
            isChange = true;
        }

        // Householder fields are checked apart from the customer fields and set ifUpdateHouseInfo,
        // so the upload also handles section 8. With no loaded record, any non-empty field counts
        // as a new record. Otherwise each field that differs from the loaded record counts as an
        // update.
        if (data_list_house_info == null) {
            if (!et_hzxm.getText().toString().trim().equals("") || !et_xcdz.getText().toString().trim().equals("")
                    || !et_phone.getText().toString().trim().equals("") || !et_czrs.getText().toString().trim().equals("")
                    || !et_fx.getText().toString().trim().equals("") || !tv_user_info_item_8_minzu.getText().toString().trim().equals("")
                    || !tv_user_info_item_8_zzsymd.getText().toString().trim().equals("")) {
                ifUpdateHouseInfo = true;
                optiontype = "0";
                isChange = true;
            }
        } else {
            if (!data_list_house_info.get(0).getHouseholdingName().equals(et_hzxm.getText().toString().trim())) {
                ifUpdateHouseInfo = true;
                optiontype = "1";
                isChange = true;
            }
            if (!data_list_house_info.get(0).getAddress().equals(et_xcdz.getText().toString().trim())) {
                ifUpdateHouseInfo = true;
                optiontype = "1";
                isChange = true;
            }
            if (!data_list_house_info.get(0).getNation().equals(tv_user_info_item_8_minzu.getText().toString().trim())) {
                ifUpdateHouseInfo = true;
                optiontype = "1";
                isChange = true;
            }
            if (!data_list_house_info.get(0).getMobile().equals(et_phone.getText().toString().trim())) {
                ifUpdateHouseInfo = true;
                optiontype = "1";
                isChange = true;
            }
            if (!data_list_house_info.get(0).getHouseType().equals(et_fx.getText().toString().trim())) {
                ifUpdateHouseInfo = true;
                optiontype = "1";
                isChange = true;
            }
            // The count is compared as text: a stored 3 matches the field "3", but not "03" or " 3
            // " before trimming.
            if (!String.valueOf((data_list_house_info.get(0).getPernamentNum())).equals(et_czrs.getText().toString().trim())) {
                ifUpdateHouseInfo = true;
                optiontype = "1";
                isChange = true;
            }

            if (!data_list_house_info.get(0).getPurpose().equals(tv_user_info_item_8_zzsymd.getText().toString().trim())) {
                ifUpdateHouseInfo = true;
                optiontype = "1";
                isChange = true;
            }

        }

        return isChange;
    }

    private boolean checkHouseInfo() {
        // All seven householder fields must be non-empty after trimming. If any is empty, a
        // warning is shown and false is returned, and getUpLoadData then stops before sending
        // anything.
        if (et_hzxm.getText().toString().trim().equals("") || et_xcdz.getText().toString().trim().equals("")
                || et_phone.getText().toString().trim().equals("") || et_czrs.getText().toString().trim().equals("")
                || et_fx.getText().toString().trim().equals("") || tv_user_info_item_8_minzu.getText().toString().trim().equals("")
                || tv_user_info_item_8_zzsymd.getText().toString().trim().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setTitle("示例客服");
            builder.setMessage("请完善户主及房屋信息！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return false;
        } else {
            return true;
        }
    }

    private void saveData() {
        // Copies the trimmed text of every field that checkData compares against custInfoUpLoad,
        // the meter number included. Householder fields are not part of this baseline; they are
        // compared against data_list_house_info instead.
        custInfoUpLoad.setE_GSTYZ(et_gstyz.getText().toString().trim());
        custInfoUpLoad.setE_NZFMJ(et_zfmj.getText().toString().trim());
        custInfoUpLoad.setE_NZXQK(tv_user_info_item_1_base_info_fix_situa.getText().toString().trim());
        custInfoUpLoad.setE_NJTRS(et_jtnum.getText().toString().trim());
        custInfoUpLoad.setMOBILE(et_mobile.getText().toString().trim());
        custInfoUpLoad.setTEL1(et_lxdh.getText().toString().trim());
        custInfoUpLoad.setCUSTCOMP(et_gzdw.getText().toString().trim());
        custInfoUpLoad.setE_NDWDH(et_dwdh.getText().toString().trim());
        custInfoUpLoad.setE_QTLXR(et_qtlxr.getText().toString().trim());
        custInfoUpLoad.setE_NQTLXRDH(et_qtlxrdh.getText().toString().trim());
        custInfoUpLoad.setE_EMAIL(et_email.getText().toString().trim());
        custInfoUpLoad.setE_NWX(et_wechat.getText().toString().trim());
        custInfoUpLoad.setE_QTZJH(et_qtzjh.getText().toString().trim());
        custInfoUpLoad.setE_AZWZ(tv_user_info_item_4_gas_tools_info_install_site.getText().toString().trim());
        custInfoUpLoad.setE_YQHJ(tv_user_info_item_4_gas_tools_info_gas_envi.getText().toString().trim());
        custInfoUpLoad.setE_YWBX(tv_user_info_item_4_gas_tools_info_if_tools.getText().toString().trim());
        custInfoUpLoad.setE_CKFX(et_ckfx.getText().toString().trim());
        custInfoUpLoad.setE_AZSJ(tv_user_info_item_5_tools_info_install_date.getText().toString().trim());
        custInfoUpLoad.setE_BXCZ(et_bxcz.getText().toString().trim());
        custInfoUpLoad.setE_BXWS(et_bxws.getText().toString().trim());
        custInfoUpLoad.setE_SSGLZ(et_ssglz.getText().toString().trim());
        custInfoUpLoad.setBz(et_bz.getText().toString().trim());
        custInfoUpLoad.setBgh(et_bgh.getText().toString().trim());
    }


    private void getUpLoadData() {
        // Householder changes are handled first. Incomplete section 8 data aborts the whole
        // upload, including the customer diff.
        if (ifUpdateHouseInfo) {
            if (!checkHouseInfo()) {
                return;
            }
            // updateHouseInfo posts only when a householder record was loaded. A new record
            // flagged by checkData is not posted from this path.
            updateHouseInfo();
        }
        // Without a save that found changes there is no diff to send, so a dialog is shown
        // instead.
        if (!ifUp) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setMessage("没有能上传的数据");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            // The customer upload starts here whatever happens to the householder post above.
            // upData is sent as it was left by the last checkData call.
            upLoadData(new Gson().toJson(upData));


        }
    }


    /**
     * 客户信息表更新
     *
     * @param datalist 修改过的客户信息（JSON）
     */
    private void upLoadData(String datalist) {
        // A null noid is sent as an empty string.
        String noid = data_list.get(0).getNOID() == null ? "" : data_list.get(0).getNOID();
        // Besides the JSON diff, the meter number is read live from et_bgh when the upload is
        // sent.
        OkHttpUtils.post().url(Urls.UPDATE_CUSTOMER_INFO).
                addParams("datalist", datalist).
                addParams("compcode", Config.COMPCODE).
                addParams("custcode", custcode).
                addParams("meterno", et_bgh.getText().toString().trim()).
                addParams("noid", noid).
                build().execute(new MyStringCallback(this, "上传用户信息...", true) {
            @Override
            public void onResponse(String response, int id) {
                result = new Result(response);
                // Success shows a dialog that must be closed with its button. Failure shows the
                // server message as a toast.
                if (result.getCode() == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
                    builder.setIcon(R.drawable.dialog_warning);
                    builder.setMessage("上传成功");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    Toast.makeText(UserInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 更新户主，房屋信息
     *
     * @param datalist 户主及房屋信息（JSON）
     */
    private void postUpData(String datalist) {
        HashMap<String, String> params = new HashMap<>();
        params.put("datalist", datalist);
        // optionType comes from the shared id, not from the optiontype field: "0" while no id is
        // known, "1" otherwise.
        params.put("optionType", Config.HouseHolderID.equals("") ? "0" : "1");
        params.put("custCode", custcode);
        params.put("compCode", Config.COMPCODE);
        MyHttpUtils.postRequest(Urls.SAVE_HOUSE_HOLDER_INFO, params, new MyStringCallback(this, "正在上传户主信息...", true) {
            @Override
            public void onResponse(String response, int id) {
                Result uploadResult = new Result(response);
                if (uploadResult.getCode() == 1) {
                    List<HouseHolderInfoReturn> houseHolderInfoReturns = new Gson().fromJson(uploadResult.getJosn(), new TypeToken<List<HouseHolderInfoReturn>>() {
                    }.getType());
                    if (houseHolderInfoReturns != null) {
                        // When no id was known, the householder is fetched again so section 8
                        // reflects the stored record. The id is then taken from this reply right
                        // after.
                        if (Config.HouseHolderID.equals("")) {
                            getHouseHoulder();
                        }

                        // Element 0 of the reply supplies the id that later posts, member fetches
                        // and equipment screens rely on.
                        Config.HouseHolderID = houseHolderInfoReturns.get(0).getHouseHolderID();
                        buildingID = houseHolderInfoReturns.get(0).getBuildingID();
                    }
                } else {
                    // Same empty-message fallback as in getData.
                    if (!uploadResult.getMessage().equals("")) {
                        Toast.makeText(UserInfoActivity.this, uploadResult.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UserInfoActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }


    private void updateHouseInfo() {
        // Writes the section 8 views back into the loaded record and posts the whole record as
        // JSON, so unchanged fields are sent too.
        if (data_list_house_info != null) {
            data_list_house_info.get(0).setHouseholdingName(et_hzxm.getText().toString().trim());
            data_list_house_info.get(0).setAddress(et_xcdz.getText().toString().trim());
            data_list_house_info.get(0).setNation(tv_user_info_item_8_minzu.getText().toString().trim());
            data_list_house_info.get(0).setMobile(et_phone.getText().toString().trim());
            data_list_house_info.get(0).setHouseType(et_fx.getText().toString().trim());
            data_list_house_info.get(0).setPurpose(tv_user_info_item_8_zzsymd.getText().toString().trim());
            data_list_house_info.get(0).setPernamentNum(et_czrs.getText().toString().trim());
            postUpData(new Gson().toJson(data_list_house_info.get(0)));
        }
    }

    /**
     * 复原
     */
    private void revert() {
        // Collapses every section body and resets every arrow. changeView calls this before
        // opening a section, so at most one section is open at a time.
        iv_item_1.setImageResource(R.mipmap.arraw_right);
        iv_item_2.setImageResource(R.mipmap.arraw_right);
        iv_item_3.setImageResource(R.mipmap.arraw_right);
        iv_item_4.setImageResource(R.mipmap.arraw_right);
        iv_item_5.setImageResource(R.mipmap.arraw_right);
        iv_item_6.setImageResource(R.mipmap.arraw_right);
        iv_item_7.setImageResource(R.mipmap.arraw_right);
        iv_item_8.setImageResource(R.mipmap.arraw_right);
        iv_item_9.setImageResource(R.mipmap.arraw_right);
        iv_item_10.setImageResource(R.mipmap.arraw_right);
        iv_item_11.setImageResource(R.mipmap.arraw_right);
        iv_item_12.setImageResource(R.mipmap.arraw_right);


        user_info_item_1_base_info.setVisibility(View.GONE);
        user_info_item_2_contract_manager.setVisibility(View.GONE);
        user_info_item_3_collection_info.setVisibility(View.GONE);
        user_info_item_4_gas_tools_info.setVisibility(View.GONE);
        user_info_item_5_tools_info.setVisibility(View.GONE);
        user_info_item_6_equipment.setVisibility(View.GONE);
        user_info_item_8_userhouse_info.setVisibility(View.GONE);
        user_info_item_7_other_info.setVisibility(View.GONE);
        // Both section 9 layouts are hidden here, although the section 9 header toggles only the
        // list layout.
        user_info_item_9_housemember_info.setVisibility(View.GONE);
        user_info_item_9_housemember_info_list.setVisibility(View.GONE);
        user_info_item_10_equip_info.setVisibility(View.GONE);
        user_info_item_11_kitchene_equip_info.setVisibility(View.GONE);
        user_info_item_12_other_product.setVisibility(View.GONE);
    }


    /**
     * 将对象隐藏或显示
     *
     * @param layout 布局文件
     * @param iv_img 箭头图片
     */

    private void changeView(LinearLayout layout, ImageView iv_img) {
        // Toggles one section. Opening first collapses all the others through revert, then sets
        // this arrow down, since revert would otherwise reset it. The body fades in from alpha 0
        // to 1 over 300 ms. Closing hides it with no animation.
        if (layout.getVisibility() == View.GONE) {
            revert();
            iv_img.setImageResource(R.mipmap.arrow_down);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(300);
            layout.startAnimation(alphaAnimation);
            layout.setVisibility(View.VISIBLE);
        } else {
            iv_img.setImageResource(R.mipmap.arraw_right);
            layout.setVisibility(View.GONE);
        }
    }


    /**
     * 跳转到设备信息界面
     *
     * @param targetClazz 目标类
     * @param equipName   设备名称
     * @param sblb        设备类别
     * @param sblx        设备类型
     */

    public void startIntent(Class targetClazz, String equipName, String sblb, String sblx) {
        //跳转到其他界面
        Intent intent = new Intent(UserInfoActivity.this, targetClazz);
        // Extras carry custcode, the display name and both type codes as strings. The launch goes
        // through baseStartActivity, like the other child screens.
        intent.putExtra("custcode", custcode);
        intent.putExtra("equipName", equipName);
        intent.putExtra("sblb", sblb);  //设备类别，1：标准设备；2：非标设备
        intent.putExtra("sblx", sblx);  //设备类型
        baseStartActivity(this, intent);
    }


    /**
     * 打电话
     */

    private void call(String num) {

        // Numbers shorter than eight characters get a dialog that only its button closes; longer
        // ones open the dialer. For example, "1234567" is rejected, while "12345678" is passed on
        // as tel:12345678.
        if (!checkNumber(num)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("示例客服");
            builder.setIcon(R.mipmap.ic_launcher_kf);
            builder.setMessage("无效的电话");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            // ACTION_DIAL only fills in the dialer, so the user still confirms the call and no
            // call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + num);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * 判断电话是否有效
     *
     * @param num 号码
     * @return 电话的有效性
     */
    private boolean checkNumber(String num) {
        // Validity depends only on length. Eight or more characters pass whatever they are, so
        // "abcdefgh" passes and an empty field fails.
        if (num.length() >= 8) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判断户主ID是否为空，为空时提示先新增户主信息
     *
     * @return 户主ID是否存在
     */
    private boolean checkHouseHolderID() {
        // Gates sections 10 to 12 and the member link. An empty shared id shows a dialog and
        // returns false, so the caller skips navigation.
        if (Config.HouseHolderID.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setTitle("示例客服");
            builder.setMessage("户主信息不存在，请先新增户主信息");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

            return false;
        } else {
            return true;
        }
    }


    /**
     * Dispatches on the view id through one if-else chain. Headers toggle bodies, picker fields
     * open choice lists, links and equipment entries start other screens, and the title-bar and
     * call buttons act directly. Sections 10 to 12 and the member link check the householder id
     * first; section 6 entries do not.
     */
    @Override
    public void onClick(View v) {
        /**
         * 大布局
         */

        if (R.id.ll_item_1_base_info == v.getId()) {
            changeView(user_info_item_1_base_info, iv_item_1);


        } else if (R.id.ll_item_2 == v.getId()) {
            changeView(user_info_item_2_contract_manager, iv_item_2);


        } else if (R.id.ll_item_3 == v.getId()) {
            changeView(user_info_item_3_collection_info, iv_item_3);


        } else if (R.id.ll_item_4 == v.getId()) {
            changeView(user_info_item_4_gas_tools_info, iv_item_4);


        } else if (R.id.ll_item_5 == v.getId()) {
            changeView(user_info_item_5_tools_info, iv_item_5);


        } else if (R.id.ll_item_6 == v.getId()) {
            changeView(user_info_item_6_equipment, iv_item_6);


        } else if (R.id.ll_item_7 == v.getId()) {
            changeView(user_info_item_7_other_info, iv_item_7);


        } else if (R.id.ll_item_8 == v.getId()) {
            changeView(user_info_item_8_userhouse_info, iv_item_8);


        } else if (R.id.ll_item_9 == v.getId()) {
            // The section 9 header toggles the member list layout, not
            // user_info_item_9_housemember_info.
            changeView(user_info_item_9_housemember_info_list, iv_item_9);

        } else if (R.id.ll_item_10 == v.getId()) {
            changeView(user_info_item_10_equip_info, iv_item_10);


        } else if (R.id.ll_item_11 == v.getId()) {
            changeView(user_info_item_11_kitchene_equip_info, iv_item_11);


        } else if (R.id.ll_item_12 == v.getId()) {
            changeView(user_info_item_12_other_product, iv_item_12);


        }
        /**
         * 用户信息界面
         */
        else if (R.id.tv_user_info_item_1_base_info_fix_situa == v.getId()) {
            // Each option list is passed with the field it fills. Several lists start with " --"
            // as their first entry.
            String[] fix_situa = {" --", "豪华", "精装", "简装", "未装"};
            SingleSeleDlialog(tv_user_info_item_1_base_info_fix_situa, fix_situa);


        } else if (R.id.tv_user_info_item_4_gas_tools_info_install_site == v.getId()) {
            String[] install_site = {" --", "厨房", "卫生间", "客厅", "阳台", "卧室", "灶台下", "灶台上", "其他"};
            SingleSeleDlialog(tv_user_info_item_4_gas_tools_info_install_site, install_site);


        } else if (R.id.tv_user_info_item_4_gas_tools_info_gas_envi == v.getId()) {
            String[] env = {" --", "自然通风", "密闭", "半密闭"};
            SingleSeleDlialog(tv_user_info_item_4_gas_tools_info_gas_envi, env);


        } else if (R.id.tv_user_info_item_4_gas_tools_info_if_tools == v.getId()) {
            String[] instrument = {" --", "无", "有"};
            SingleSeleDlialog(tv_user_info_item_4_gas_tools_info_if_tools, instrument);


        } else if (R.id.tv_user_info_item_5_tools_info_install_date == v.getId()) {
            // The install date is filled through showDateSet rather than an option list.
            showDateSet(tv_user_info_item_5_tools_info_install_date);


        } else if (R.id.tv_user_info_item_8_zzsymd == v.getId()) {
            String[] usage = {"常年居住", "第二居所", "整租", "合租"};
            SingleSeleDlialog(tv_user_info_item_8_zzsymd, usage);


        } else if (R.id.tv_user_info_item_8_minzu == v.getId()) {
            // Choices for the nation field. The chosen text is compared with the stored nation in
            // checkData and written back by updateHouseInfo.
            String[] nation = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "布依族", "朝鲜族", "满族", "侗族", "瑶族",
                    "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族", "佤族", "畲族", "高山族", "拉祜族", "水族",
                    "东乡族", "纳西族", "景颇族", "柯尔克孜", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛难族",
                    "仡佬族", "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族", "乌孜别克", "俄罗斯族", "鄂温克族", "崩龙族", "保安族",
                    "裕固族", "京族", "塔塔尔族", "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族", "其他", "外国血统"};
            SingleSeleDlialog(tv_user_info_item_8_minzu, nation);


        } else if (R.id.tv_user_info_item_9_sfcj == v.getId()) {
            String[] cj = {"是", "否"};
            SingleSeleDlialog(tv_user_info_item_9_sfcj, cj);


        } else if (R.id.tv_user_info_item_9_nianld == v.getId()) {
            String[] nianld = {"0-3岁", "4-7岁", "7-21岁", "22-30岁", "31-40岁", "41-60岁", "60岁以上"};
            SingleSeleDlialog(tv_user_info_item_9_nianld, nianld);


        } else if (R.id.tv_user_info_item_9_sex == v.getId()) {
            // A choice here changes the sex field's text. The TextWatcher from setListeners then
            // shows or hides the ll_item_9_sfhy row.
            String[] sex = {"男", "女"};
            SingleSeleDlialog(tv_user_info_item_9_sex, sex);


        } else if (R.id.tv_user_info_item_9_sfhy == v.getId()) {
            String[] hy = {"是", "否"};
            SingleSeleDlialog(tv_user_info_item_9_sfhy, hy);


        } else if (R.id.tv_userhouse_more == v.getId()) {
            // Householder details open without the id check, unlike the member link below.
            Intent intent = new Intent(UserInfoActivity.this, HouseInforActivity.class);
            intent.putExtra("custcode", custcode);
            baseStartActivity(this, intent);

        } else if (R.id.tv_house_info_more_member == v.getId()) {
            if (checkHouseHolderID()) {
                Intent intent = new Intent(UserInfoActivity.this, HouseMemberActivity.class);
                intent.putExtra("custcode", custcode);
                // The member screen gets the extra "more" alongside custcode, and no row index,
                // unlike a tap on a list row.
                intent.putExtra("more", "more");
                baseStartActivity(this, intent);
            }

        }

        else if (R.id.item_10_tv_1_1 == v.getId()) {
            // Every section 10 entry opens GasInfoActivity with codes "2" and "93"; only the
            // display name differs.
            if (checkHouseHolderID())
                startIntent(GasInfoActivity.class, "表前管", "2", "93");

        } else if (R.id.item_10_tv_1_2 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(GasInfoActivity.class, "表前阀", "2", "93");

        } else if (R.id.item_10_tv_1_3 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(GasInfoActivity.class, "表具", "2", "93");

        } else if (R.id.item_10_tv_1_4 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(GasInfoActivity.class, "表后管", "2", "93");

        } else if (R.id.item_10_tv_1_5 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(GasInfoActivity.class, "灶前阀", "2", "93");

        } else if (R.id.item_10_tv_1_6 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(GasInfoActivity.class, "热水器前阀", "2", "93");

        } else if (R.id.item_10_tv_1_7 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(GasInfoActivity.class, "紧急切断阀", "2", "93");

        } else if (R.id.item_10_tv_1_8 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(GasInfoActivity.class, "报警器", "2", "93");

        } else if (R.id.item_10_tv_1_9 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(GasInfoActivity.class, "灶具连接管", "2", "93");

        } else if (R.id.item_10_tv_1_10 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(GasInfoActivity.class, "热水器连接管", "2", "93");

        } else if (R.id.item_10_tv_1_11 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(GasInfoActivity.class, "其他设施", "2", "93");
        }


        else if (R.id.item_11_tv_1_1 == v.getId()) {
            // Section 11 entries open CookInfoActivity with the same codes, again told apart only
            // by name.
            if (checkHouseHolderID())
                startIntent(CookInfoActivity.class, "燃气灶", "2", "93");

        } else if (R.id.item_11_tv_1_2 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(CookInfoActivity.class, "热水器", "2", "93");

        } else if (R.id.item_11_tv_1_3 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(CookInfoActivity.class, "壁挂炉", "2", "93");

        } else if (R.id.item_11_tv_1_4 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(CookInfoActivity.class, "抽油烟机", "2", "93");

        } else if (R.id.item_11_tv_1_5 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(CookInfoActivity.class, "消毒柜", "2", "93");

        } else if (R.id.item_11_tv_2_1 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(CookInfoActivity.class, "橱柜", "2", "93");

        } else if (R.id.item_11_tv_2_2 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(CookInfoActivity.class, "净水器", "2", "93");

        } else if (R.id.item_11_tv_2_3 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(CookInfoActivity.class, "灭火器", "2", "93");

        } else if (R.id.item_11_tv_2_4 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(CookInfoActivity.class, "其他厨房器具", "2", "93");

        }

        else if (R.id.item_12_tv_1_1 == v.getId()) {
            // Section 12 entries open IncrementInfoActivity in the same way.
            if (checkHouseHolderID())
                startIntent(IncrementInfoActivity.class, "空气净化器", "2", "93");

        } else if (R.id.item_12_tv_1_2 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(IncrementInfoActivity.class, "暖气片", "2", "93");

        } else if (R.id.item_12_tv_2_1 == v.getId()) {
            if (checkHouseHolderID())
                startIntent(IncrementInfoActivity.class, "指纹锁", "2", "93");

        } else if (R.id.item_6_tv_1_1 == v.getId()) {
            // Section 6 entries open GasEquipActivity24BGL without the householder check. The
            // first column uses class "2" with a type code for each entry.
            startIntent(GasEquipActivity24BGL.class, "其他设施", "2", "93");

        } else if (R.id.item_6_tv_1_2 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "切断阀", "2", "9");

        } else if (R.id.item_6_tv_1_3 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "灶前阀", "2", "8");

        } else if (R.id.item_6_tv_1_4 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "表前阀", "2", "7");

        } else if (R.id.item_6_tv_1_5 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "户外调压箱（工商）", "2", "6");

        } else if (R.id.item_6_tv_1_6 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "户外阀门（工商）", "2", "5");

        } else if (R.id.item_6_tv_1_7 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "户外管线（工商）", "2", "4");

        } else if (R.id.item_6_tv_1_8 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "热水器连接方式", "2", "2");

        } else if (R.id.item_6_tv_1_9 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "表后管", "2", "11");

        } else if (R.id.item_6_tv_1_10 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "表前管", "2", "10");

        } else if (R.id.item_6_tv_1_11 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "灶具连接方式", "2", "1");
        }


        else if (R.id.item_6_tv_2_1 == v.getId()) {
            // The second column uses class "1". Type codes are strings with leading zeros, so "01"
            // and "010" are distinct values.
            startIntent(GasEquipActivity24BGL.class, "燃气表", "1", "08");

        } else if (R.id.item_6_tv_2_2 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "报警器", "1", "05");

        } else if (R.id.item_6_tv_2_3 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "锅炉", "1", "04");

        } else if (R.id.item_6_tv_2_4 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "壁挂炉", "1", "03");

        } else if (R.id.item_6_tv_2_5 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "灶具", "1", "02");

        } else if (R.id.item_6_tv_2_6 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "消毒柜", "1", "012");

        } else if (R.id.item_6_tv_2_7 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "抽油烟机", "1", "011");

        } else if (R.id.item_6_tv_2_8 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "户外表箱", "1", "010");

        } else if (R.id.item_6_tv_2_9 == v.getId()) {
            startIntent(GasEquipActivity24BGL.class, "热水器", "1", "01");
        } else if (R.id.bar_button_left == v.getId()) {
            // The title-bar back button behaves like the system back key.
            onBackPressed();
        } else if (R.id.bar_button_right == v.getId()) {
            // The popup opens anchored below the title-bar button.
            mypopupwindow.showAsDropDown(imbt_top_right);
        } else if (R.id.bt_call_mobile == v.getId()) {
            // Each call button dials the trimmed text of its own field.
            call(et_mobile.getText().toString().trim());
        } else if (R.id.bt_call_lxdh == v.getId()) {
            call(et_lxdh.getText().toString().trim());
        } else if (R.id.bt_call_dwdh == v.getId()) {
            call(et_dwdh.getText().toString().trim());
        } else if (R.id.bt_qtlxrdh == v.getId()) {
            call(et_qtlxrdh.getText().toString().trim());
        }
    }


    private boolean checkNoid(String noid, String meterNo) {
        // Returns false only for a noid with exactly one comma-separated part and an empty meter
        // number. "A" with "" gives false; "A,B" gives true; "A" with "M1" gives true; an empty or
        // null noid gives true.
        if (!TextUtils.isEmpty(noid)) {
            String[] noids = noid.split(",");
            if (noids.length != 1 || !TextUtils.isEmpty(meterNo)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the popup keeps it from outliving the activity's window. The null check
        // covers an activity torn down before initDate ran.
        if (mypopupwindow != null) {
            mypopupwindow.dismiss();
        }
    }
}
