/*
 * Shows one household member's profile, lets the user edit it, and uploads it to the server as
 * JSON. onCreate reads a customer code, a list index and an optional "more" extra from the intent,
 * then binds the views. Only when "more" is absent does it fetch the member list and fill the form
 * from the entry at that index. Most fields are set by tapping a label that opens a choice list or
 * date picker; contact and spending fields are typed. The upload button checks the required
 * fields, copies the form into either the fetched entry or a new HouseMember, and posts it. A
 * successful save closes the screen.
 */
package com.fennefen.kfapp.activity.custinfo.CustomerInfor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.HouseMember;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.MyHttpUtils;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 住户成员信息
 */
public class HouseMemberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Customer code from the intent. It is sent as custCode with both the fetch request and the
     * save request.
     */
    private String custcode;
    /**
     * Index of the member to edit in the fetched list; it defaults to 0 when the intent has none.
     * It must point inside the list the server returns, because filling the form and saving both
     * read data_list_house_member.get(position).
     */
    private int position;
    /**
     * Only ever tested for null. Null means an existing member is fetched and the save sends
     * optionType "1". Any non-null value skips the fetch, leaves the form empty, and makes the
     * save send optionType "0".
     */
    private String more;
    /**
     * Members parsed from the fetch response. It stays null when "more" is set or the fetch did
     * not succeed, and upData uses that null to choose between updating the fetched entry and
     * building a new member.
     */
    private List<HouseMember> data_list_house_member;

    private TextView titlebar_txt;
    private Button bar_button_left, bar_button_right_2;

    /**
     * Labels whose text is set through choice or date dialogs opened from onClick. Their trimmed
     * text is what gets saved.
     */
    private TextView tv_hm_sex, tv_hm_nianld, tv_hm_zgxl, tv_hm_zysf, tv_hm_tskhzl,
            tv_hm_jkqk, tv_hm_mxbz, tv_hm_sfhy, tv_hm_sfcj, tv_hm_dj, tv_hm_zl,
            tv_hm_gwfs, tv_hm_ysrsp, tv_hm_yxfsp, tv_hm_gwqx, tv_hm_xqah,
            tv_hm_zxsj_zao, tv_hm_zxsj_wan, tv_hm_sbsj, tv_hm_wsxg, tv_hm_zyptfs,
            tv_hm_ysqx, tv_hm_sfzjczc, tv_hm_ycxg, tv_hm_jycllx, tv_hm_pp,
            tv_hm_lb, tv_hm_pl, tv_hm_ny, tv_hm_bxgs, tv_hm_qcypdxq, tv_hm_minzu, tv_hm_jlrq, tv_hm_gmsj;
    /**
     * Free-text inputs whose trimmed text is copied straight into the member on save.
     */
    private EditText et_hm_zhxm, et_hm_phone, et_hm_zuo_phone, et_hm_wechat, et_hm_qq, et_hm_email,
            et_hm_gzdw, et_hm_zw, et_hm_bgdd, et_hm_gwzc, et_hm_ylzc, et_hm_tzzc, et_hm_xh, et_hm_bz,et_hm_minzu;
    /**
     * Rows shown or hidden by the text watchers. The pregnancy row follows the sex label, and the
     * disability level and type rows follow the disability label.
     */
    private LinearLayout ll_house_member_sfhy, ll_house_member_scdj, ll_house_member_zl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_member);

        // Extras are read before the fetch because getData sends custcode and the fill step
        // indexes the list by position.
        custcode = getIntent().getStringExtra("custcode");
        position = getIntent().getIntExtra("position", 0);
        more = getIntent().getStringExtra("more");

        // Views must be bound and listeners attached before the fetch. The fetch callback writes
        // into these views, and the watchers must already be registered so they react to the
        // loaded sex and disability values.
        initView();

        // A non-null "more" opens a blank form for adding a member, so nothing is fetched.
        if (more == null) {
            getData();
        }
    }

    /**
     * Requests every member of this customer for the configured company. The reply arrives later
     * in a callback, so the form stays empty until then; upload pressed before that point sees a
     * null list.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("custCode", custcode);
        params.put("compCode", Config.COMPCODE);

        MyHttpUtils.postRequest(Urls.GET_MEMBER_INFO, params, new MyStringCallback(this, "正在获取住户成员信息...", false) {
            @Override
            public void onResponse(String response, int id) {
                // Only result code 1 is handled. Any other code leaves both the form and the list
                // as they were, with no message to the user.
                Result result = new Result(response);
                if (result.getCode() == 1) {
                    // The TypeToken keeps the List<HouseMember> element type that Java erasure
                    // would otherwise lose. A JSON null payload gives null, which the next check
                    // guards against.
                    data_list_house_member = new Gson().fromJson(result.getJosn(), new TypeToken<List<HouseMember>>() {
                    }.getType());
                    if (data_list_house_member != null) {
                        // Called only after a successful parse. The entry at position must exist,
                        // so position has to be smaller than the list's size.
                        upDataHouseMemberInfo();
                    }
                }
            }
        });
    }

    /**
     * Copies the entry at position into every label and input. Setting the sex and disability
     * labels fires their text watchers: for example, a loaded sex of "男" hides the pregnancy row,
     * and a disability of "否" hides the level and type rows.
     */
    private void upDataHouseMemberInfo() {
        tv_hm_sex.setText(data_list_house_member.get(position).getSex());
        tv_hm_nianld.setText(data_list_house_member.get(position).getAgeRange());
        tv_hm_zgxl.setText(data_list_house_member.get(position).getHighestDegree());
        tv_hm_zysf.setText(data_list_house_member.get(position).getProfession());
        tv_hm_tskhzl.setText(data_list_house_member.get(position).getExpressCustomer());
        tv_hm_jkqk.setText(data_list_house_member.get(position).getHealthStatus());
        tv_hm_mxbz.setText(data_list_house_member.get(position).getChronicStatus());
        // This value is written even when the sex watcher has just hidden the row, so a hidden
        // label can still hold loaded text that upData will save.
        tv_hm_sfhy.setText(data_list_house_member.get(position).getIsPregnant());
        tv_hm_sfcj.setText(data_list_house_member.get(position).getDisability());
        tv_hm_dj.setText(data_list_house_member.get(position).getDisabilityLevel());
        tv_hm_zl.setText(data_list_house_member.get(position).getDisabilityType());
        tv_hm_gwfs.setText(data_list_house_member.get(position).getShoppingMode());
        tv_hm_ysrsp.setText(data_list_house_member.get(position).getIncomeLevel());
        tv_hm_yxfsp.setText(data_list_house_member.get(position).getConsumerCondition());
        tv_hm_gwqx.setText(data_list_house_member.get(position).getShoppingPrefer());
        tv_hm_xqah.setText(data_list_house_member.get(position).getInterest());
        tv_hm_zxsj_zao.setText(data_list_house_member.get(position).getWakeupTime());
        tv_hm_zxsj_wan.setText(data_list_house_member.get(position).getSleepTime());
        tv_hm_sbsj.setText(data_list_house_member.get(position).getWorkTime());
        tv_hm_wsxg.setText(data_list_house_member.get(position).getHealthHabit());
        tv_hm_zyptfs.setText(data_list_house_member.get(position).getCookingStyle());
        tv_hm_ysqx.setText(data_list_house_member.get(position).getDietPrefer());
        tv_hm_sfzjczc.setText(data_list_house_member.get(position).getBreakFast());
        tv_hm_ycxg.setText(data_list_house_member.get(position).getDiningHabit());
        tv_hm_jycllx.setText(data_list_house_member.get(position).getCarType());
        tv_hm_pp.setText(data_list_house_member.get(position).getCarBrand());
        tv_hm_lb.setText(data_list_house_member.get(position).getCarClass());
        tv_hm_pl.setText(data_list_house_member.get(position).getDisplacement());
        tv_hm_ny.setText(data_list_house_member.get(position).getEnergy());
        tv_hm_bxgs.setText(data_list_house_member.get(position).getInsuranceCompany());
        tv_hm_qcypdxq.setText(data_list_house_member.get(position).getRequirement());
        tv_hm_jlrq.setText(data_list_house_member.get(position).getPregnantDate());
        tv_hm_gmsj.setText(data_list_house_member.get(position).getBuyDate());

        // The typed inputs are filled the same way. The entry is fetched again by index on each
        // line, so they all read the same object.
        et_hm_zhxm.setText(data_list_house_member.get(position).getMemberName());
        // Nation goes into the tv_hm_minzu label, which is both the field the onClick choice list
        // targets and the one upData reads.
        tv_hm_minzu.setText(data_list_house_member.get(position).getNation());
        et_hm_phone.setText(data_list_house_member.get(position).getMobile());
        et_hm_zuo_phone.setText(data_list_house_member.get(position).getTel());
        et_hm_wechat.setText(data_list_house_member.get(position).getWechat());
        et_hm_qq.setText(data_list_house_member.get(position).getQQ());
        et_hm_email.setText(data_list_house_member.get(position).getEmail());
        et_hm_gzdw.setText(data_list_house_member.get(position).getCompany());
        et_hm_zw.setText(data_list_house_member.get(position).getPost());
        et_hm_bgdd.setText(data_list_house_member.get(position).getOfficeLocation());
        et_hm_gwzc.setText(data_list_house_member.get(position).getShoppingSpending());
        et_hm_ylzc.setText(data_list_house_member.get(position).getPleasureSpending());
        et_hm_tzzc.setText(data_list_house_member.get(position).getInvestmentSpending());
        et_hm_xh.setText(data_list_house_member.get(position).getCarModel());
        et_hm_bz.setText(data_list_house_member.get(position).getRemark());
    }

    /**
     * Binds every view by id, then sets the title-bar text and attaches listeners. Both later
     * steps use the bound fields, so they must run after the lookups.
     */
    private void initView() {
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        bar_button_left = (Button) findViewById(R.id.bar_button_left);
        bar_button_right_2 = (Button) findViewById(R.id.bar_button_right_2);

        tv_hm_sex = (TextView) findViewById(R.id.tv_hm_sex);
        tv_hm_nianld = (TextView) findViewById(R.id.tv_hm_nianld);
        tv_hm_zgxl = (TextView) findViewById(R.id.tv_hm_zgxl);
        tv_hm_zysf = (TextView) findViewById(R.id.tv_hm_zysf);
        tv_hm_tskhzl = (TextView) findViewById(R.id.tv_hm_tskhzl);
        tv_hm_jkqk = (TextView) findViewById(R.id.tv_hm_jkqk);
        tv_hm_mxbz = (TextView) findViewById(R.id.tv_hm_mxbz);
        tv_hm_sfhy = (TextView) findViewById(R.id.tv_hm_sfhy);
        tv_hm_sfcj = (TextView) findViewById(R.id.tv_hm_sfcj);
        tv_hm_dj = (TextView) findViewById(R.id.tv_hm_dj);
        tv_hm_zl = (TextView) findViewById(R.id.tv_hm_zl);
        tv_hm_gwfs = (TextView) findViewById(R.id.tv_hm_gwfs);
        tv_hm_ysrsp = (TextView) findViewById(R.id.tv_hm_ysrsp);
        tv_hm_yxfsp = (TextView) findViewById(R.id.tv_hm_yxfsp);
        tv_hm_gwqx = (TextView) findViewById(R.id.tv_hm_gwqx);
        tv_hm_xqah = (TextView) findViewById(R.id.tv_hm_xqah);
        tv_hm_zxsj_zao = (TextView) findViewById(R.id.tv_hm_zxsj_zao);
        tv_hm_zxsj_wan = (TextView) findViewById(R.id.tv_hm_zxsj_wan);
        tv_hm_sbsj = (TextView) findViewById(R.id.tv_hm_sbsj);
        tv_hm_wsxg = (TextView) findViewById(R.id.tv_hm_wsxg);
        tv_hm_zyptfs = (TextView) findViewById(R.id.tv_hm_zyptfs);
        tv_hm_ysqx = (TextView) findViewById(R.id.tv_hm_ysqx);
        tv_hm_sfzjczc = (TextView) findViewById(R.id.tv_hm_sfzjczc);
        tv_hm_ycxg = (TextView) findViewById(R.id.tv_hm_ycxg);
        tv_hm_jycllx = (TextView) findViewById(R.id.tv_hm_jycllx);
        tv_hm_pp = (TextView) findViewById(R.id.tv_hm_pp);
        tv_hm_lb = (TextView) findViewById(R.id.tv_hm_lb);
        tv_hm_pl = (TextView) findViewById(R.id.tv_hm_pl);
        tv_hm_ny = (TextView) findViewById(R.id.tv_hm_ny);
        tv_hm_bxgs = (TextView) findViewById(R.id.tv_hm_bxgs);
        tv_hm_qcypdxq = (TextView) findViewById(R.id.tv_hm_qcypdxq);
        tv_hm_minzu = (TextView) findViewById(R.id.tv_hm_minzu);
        tv_hm_jlrq = (TextView) findViewById(R.id.tv_hm_jlrq);
        tv_hm_gmsj = (TextView) findViewById(R.id.tv_hm_gmsj);

        et_hm_zhxm = (EditText) findViewById(R.id.et_hm_zhxm);
        // Bound here, but neither the fill step nor the save step uses this input; nation goes
        // through tv_hm_minzu.
        et_hm_minzu = (EditText) findViewById(R.id.et_hm_minzu);
        et_hm_phone = (EditText) findViewById(R.id.et_hm_phone);
        et_hm_zuo_phone = (EditText) findViewById(R.id.et_hm_zuo_phone);
        et_hm_wechat = (EditText) findViewById(R.id.et_hm_wechat);
        et_hm_qq = (EditText) findViewById(R.id.et_hm_qq);
        et_hm_email = (EditText) findViewById(R.id.et_hm_email);
        et_hm_gzdw = (EditText) findViewById(R.id.et_hm_gzdw);
        et_hm_zw = (EditText) findViewById(R.id.et_hm_zw);
        et_hm_bgdd = (EditText) findViewById(R.id.et_hm_bgdd);
        et_hm_gwzc = (EditText) findViewById(R.id.et_hm_gwzc);
        et_hm_ylzc = (EditText) findViewById(R.id.et_hm_ylzc);
        et_hm_tzzc = (EditText) findViewById(R.id.et_hm_tzzc);
        et_hm_xh = (EditText) findViewById(R.id.et_hm_xh);
        et_hm_bz = (EditText) findViewById(R.id.et_hm_bz);

        ll_house_member_sfhy = (LinearLayout) findViewById(R.id.ll_house_member_sfhy);
        ll_house_member_scdj = (LinearLayout) findViewById(R.id.ll_house_member_scdj);
        ll_house_member_zl = (LinearLayout) findViewById(R.id.ll_house_member_zl);

        initDate();
        setListener();
    }

    /**
     * Sets the title, shows the left button as back ("返回") and the right button as upload ("上传").
     * onClick tells them apart by id.
     */
    private void initDate() {
        titlebar_txt.setText("住户成员信息");
        bar_button_left.setText("返回");
        bar_button_left.setVisibility(View.VISIBLE);
        bar_button_right_2.setText("上传");
        bar_button_right_2.setVisibility(View.VISIBLE);
    }

    /**
     * Every pick label and both title buttons share onClick, which dispatches on view id. The
     * typed inputs get no click handler.
     */
    private void setListener() {
        bar_button_left.setOnClickListener(this);
        bar_button_right_2.setOnClickListener(this);

        tv_hm_sex.setOnClickListener(this);
        tv_hm_nianld.setOnClickListener(this);
        tv_hm_zgxl.setOnClickListener(this);
        tv_hm_zysf.setOnClickListener(this);
        tv_hm_tskhzl.setOnClickListener(this);
        tv_hm_jkqk.setOnClickListener(this);
        tv_hm_mxbz.setOnClickListener(this);
        tv_hm_sfhy.setOnClickListener(this);
        tv_hm_sfcj.setOnClickListener(this);
        tv_hm_dj.setOnClickListener(this);
        tv_hm_zl.setOnClickListener(this);
        tv_hm_gwfs.setOnClickListener(this);
        tv_hm_ysrsp.setOnClickListener(this);
        tv_hm_yxfsp.setOnClickListener(this);
        tv_hm_gwqx.setOnClickListener(this);
        tv_hm_xqah.setOnClickListener(this);
        tv_hm_zxsj_zao.setOnClickListener(this);
        tv_hm_zxsj_wan.setOnClickListener(this);
        tv_hm_sbsj.setOnClickListener(this);
        tv_hm_wsxg.setOnClickListener(this);
        tv_hm_zyptfs.setOnClickListener(this);
        tv_hm_ysqx.setOnClickListener(this);
        tv_hm_sfzjczc.setOnClickListener(this);
        tv_hm_ycxg.setOnClickListener(this);
        tv_hm_jycllx.setOnClickListener(this);
        tv_hm_pp.setOnClickListener(this);
        tv_hm_lb.setOnClickListener(this);
        tv_hm_pl.setOnClickListener(this);
        tv_hm_ny.setOnClickListener(this);
        tv_hm_bxgs.setOnClickListener(this);
        tv_hm_qcypdxq.setOnClickListener(this);
        tv_hm_minzu.setOnClickListener(this);
        tv_hm_jlrq.setOnClickListener(this);
        tv_hm_gmsj.setOnClickListener(this);

        // Keeps the pregnancy row in step with the sex label. Only text that trims to exactly "男"
        // hides it; "女", an empty label, or any other text shows it. Hiding the row also removes
        // the pregnancy field from the required check in checkIfUpdate.
        tv_hm_sex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label is read again rather than using the Editable argument; the result is
                // the same because this watcher belongs to that label.
                if (tv_hm_sex.getText().toString().trim().equals("男")) {
                    ll_house_member_sfhy.setVisibility(View.GONE);
                } else {
                    ll_house_member_sfhy.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only text that trims to exactly "否" hides the disability level and type rows; "是" or an
        // empty label shows them. The hidden labels are still read and saved by upData, with
        // whatever text they hold.
        tv_hm_sfcj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tv_hm_sfcj.getText().toString().trim().equals("否")) {
                    ll_house_member_scdj.setVisibility(View.GONE);
                    ll_house_member_zl.setVisibility(View.GONE);
                } else {
                    ll_house_member_scdj.setVisibility(View.VISIBLE);
                    ll_house_member_zl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the member to upload from the form and passes its JSON to postUpData. When a list was
     * fetched, the entry at position is overwritten in place, so it keeps any values the form does
     * not touch. Otherwise a new HouseMember gets the householder ID from Config plus the form
     * values. Every value is trimmed, so a label never picked is saved as its current text, which
     * may be empty.
     */
    private void upData() {
        // The list is null both when "more" was set and when the fetch failed or has not finished
        // yet. In the second case a new member is built, even though postUpData still sends
        // optionType "1" because "more" is null.
        if (data_list_house_member != null) {
            data_list_house_member.get(position).setSex(tv_hm_sex.getText().toString().trim());
            data_list_house_member.get(position).setAgeRange(tv_hm_nianld.getText().toString().trim());
            data_list_house_member.get(position).setHighestDegree(tv_hm_zgxl.getText().toString().trim());
            data_list_house_member.get(position).setProfession(tv_hm_zysf.getText().toString().trim());
            data_list_house_member.get(position).setExpressCustomer(tv_hm_tskhzl.getText().toString().trim());
            data_list_house_member.get(position).setHealthStatus(tv_hm_jkqk.getText().toString().trim());
            data_list_house_member.get(position).setChronicStatus(tv_hm_mxbz.getText().toString().trim());
            data_list_house_member.get(position).setIsPregnant(tv_hm_sfhy.getText().toString().trim());
            data_list_house_member.get(position).setDisability(tv_hm_sfcj.getText().toString().trim());
            data_list_house_member.get(position).setDisabilityLevel(tv_hm_dj.getText().toString().trim());
            data_list_house_member.get(position).setDisabilityType(tv_hm_zl.getText().toString().trim());
            data_list_house_member.get(position).setShoppingMode(tv_hm_gwfs.getText().toString().trim());
            data_list_house_member.get(position).setIncomeLevel(tv_hm_ysrsp.getText().toString().trim());
            data_list_house_member.get(position).setConsumerCondition(tv_hm_yxfsp.getText().toString().trim());
            data_list_house_member.get(position).setShoppingPrefer(tv_hm_gwqx.getText().toString().trim());
            data_list_house_member.get(position).setInterest(tv_hm_xqah.getText().toString().trim());
            data_list_house_member.get(position).setWakeupTime(tv_hm_zxsj_zao.getText().toString().trim());
            data_list_house_member.get(position).setSleepTime(tv_hm_zxsj_wan.getText().toString().trim());
            data_list_house_member.get(position).setWorkTime(tv_hm_sbsj.getText().toString().trim());
            data_list_house_member.get(position).setHealthHabit(tv_hm_wsxg.getText().toString().trim());
            data_list_house_member.get(position).setCookingStyle(tv_hm_zyptfs.getText().toString().trim());
            data_list_house_member.get(position).setDietPrefer(tv_hm_ysqx.getText().toString().trim());
            data_list_house_member.get(position).setBreakFast(tv_hm_sfzjczc.getText().toString().trim());
            data_list_house_member.get(position).setDiningHabit(tv_hm_ycxg.getText().toString().trim());
            data_list_house_member.get(position).setCarType(tv_hm_jycllx.getText().toString().trim());
            data_list_house_member.get(position).setCarBrand(tv_hm_pp.getText().toString().trim());
            data_list_house_member.get(position).setCarClass(tv_hm_lb.getText().toString().trim());
            data_list_house_member.get(position).setDisplacement(tv_hm_pl.getText().toString().trim());
            data_list_house_member.get(position).setEnergy(tv_hm_ny.getText().toString().trim());
            data_list_house_member.get(position).setInsuranceCompany(tv_hm_bxgs.getText().toString().trim());
            data_list_house_member.get(position).setRequirement(tv_hm_qcypdxq.getText().toString().trim());
            data_list_house_member.get(position).setPregnantDate(tv_hm_jlrq.getText().toString().trim());
            data_list_house_member.get(position).setBuyDate(tv_hm_gmsj.getText().toString().trim());

            data_list_house_member.get(position).setMemberName(et_hm_zhxm.getText().toString().trim());
            data_list_house_member.get(position).setNation(tv_hm_minzu.getText().toString().trim());
            data_list_house_member.get(position).setMobile(et_hm_phone.getText().toString().trim());
            data_list_house_member.get(position).setTel(et_hm_zuo_phone.getText().toString().trim());
            data_list_house_member.get(position).setWechat(et_hm_wechat.getText().toString().trim());
            data_list_house_member.get(position).setQQ(et_hm_qq.getText().toString().trim());
            data_list_house_member.get(position).setEmail(et_hm_email.getText().toString().trim());
            data_list_house_member.get(position).setCompany(et_hm_gzdw.getText().toString().trim());
            data_list_house_member.get(position).setPost(et_hm_zw.getText().toString().trim());
            data_list_house_member.get(position).setOfficeLocation(et_hm_bgdd.getText().toString().trim());
            data_list_house_member.get(position).setShoppingSpending(et_hm_gwzc.getText().toString().trim());
            data_list_house_member.get(position).setPleasureSpending(et_hm_ylzc.getText().toString().trim());
            data_list_house_member.get(position).setInvestmentSpending(et_hm_tzzc.getText().toString().trim());
            data_list_house_member.get(position).setCarModel(et_hm_xh.getText().toString().trim());
            data_list_house_member.get(position).setRemark(et_hm_bz.getText().toString().trim());

            // Only the edited entry is serialized, not the whole list, although the request
            // parameter is named datalist.
            postUpData(new Gson().toJson(data_list_house_member.get(position)));
        } else {
            // New-member branch: every field starts from a fresh object, so anything not set below
            // keeps HouseMember's defaults.
            HouseMember houseMember = new HouseMember();
            // The householder ID comes from shared Config state, so some earlier screen must have
            // set it before this one saves a new member.
            houseMember.setHouseholderID(Config.HouseHolderID);
            houseMember.setSex(tv_hm_sex.getText().toString().trim());//性别
            houseMember.setAgeRange(tv_hm_nianld.getText().toString().trim());//年龄
            houseMember.setHighestDegree(tv_hm_zgxl.getText().toString().trim());//最高学历
            houseMember.setProfession(tv_hm_zysf.getText().toString().trim());//职业身份
            houseMember.setExpressCustomer(tv_hm_tskhzl.getText().toString().trim());//特殊客户
            houseMember.setHealthStatus(tv_hm_jkqk.getText().toString().trim());//健康情况
            houseMember.setChronicStatus(tv_hm_mxbz.getText().toString().trim());//慢性病症
            houseMember.setIsPregnant(tv_hm_sfhy.getText().toString().trim());//是否怀孕
            houseMember.setDisability(tv_hm_sfcj.getText().toString().trim());//是否残疾
            houseMember.setDisabilityLevel(tv_hm_dj.getText().toString().trim());//残疾等级
            houseMember.setDisabilityType(tv_hm_zl.getText().toString().trim());//残疾种类
            houseMember.setShoppingMode(tv_hm_gwfs.getText().toString().trim());//购物方式
            houseMember.setIncomeLevel(tv_hm_ysrsp.getText().toString().trim());//月收入水平
            houseMember.setConsumerCondition(tv_hm_yxfsp.getText().toString().trim());//月消费水平
            houseMember.setShoppingPrefer(tv_hm_gwqx.getText().toString().trim());//购物倾向（各类型商品）
            houseMember.setInterest(tv_hm_xqah.getText().toString().trim());//兴趣爱好
            houseMember.setWakeupTime(tv_hm_zxsj_zao.getText().toString().trim());//起床时间
            houseMember.setSleepTime(tv_hm_zxsj_wan.getText().toString().trim());//最晚睡觉时间
            houseMember.setWorkTime(tv_hm_sbsj.getText().toString().trim());//上班时间
            houseMember.setHealthHabit(tv_hm_wsxg.getText().toString().trim());//卫生习惯
            houseMember.setCookingStyle(tv_hm_zyptfs.getText().toString().trim());//中餐还是西餐
            houseMember.setDietPrefer(tv_hm_ysqx.getText().toString().trim());//饮食偏好
            houseMember.setBreakFast(tv_hm_sfzjczc.getText().toString().trim());//是否经常在家吃早餐
            houseMember.setDiningHabit(tv_hm_ycxg.getText().toString().trim());//用餐习惯
            houseMember.setCarType(tv_hm_jycllx.getText().toString().trim());//家用车辆类型
            houseMember.setCarBrand(tv_hm_pp.getText().toString().trim());//品牌
            houseMember.setCarClass(tv_hm_lb.getText().toString().trim());//类别
            houseMember.setDisplacement(tv_hm_pl.getText().toString().trim());//排量
            houseMember.setEnergy(tv_hm_ny.getText().toString().trim());//能源
            houseMember.setInsuranceCompany(tv_hm_bxgs.getText().toString().trim());//保险公司
            houseMember.setRequirement(tv_hm_qcypdxq.getText().toString().trim());//汽车用品的需求
            houseMember.setPregnantDate(tv_hm_jlrq.getText().toString().trim());
            houseMember.setBuyDate(tv_hm_gmsj.getText().toString().trim());//购买时间

            houseMember.setMemberName(et_hm_zhxm.getText().toString().trim());//成员姓名
            houseMember.setNation(tv_hm_minzu.getText().toString().trim());
            houseMember.setMobile(et_hm_phone.getText().toString().trim());//手机
            houseMember.setTel(et_hm_zuo_phone.getText().toString().trim());//座机号码
            houseMember.setWechat(et_hm_wechat.getText().toString().trim());//微信
            houseMember.setQQ(et_hm_qq.getText().toString().trim());//QQ
            houseMember.setEmail(et_hm_email.getText().toString().trim());//电子邮件
            houseMember.setCompany(et_hm_gzdw.getText().toString().trim());//工作单位
            houseMember.setPost(et_hm_zw.getText().toString().trim());//职务
            houseMember.setOfficeLocation(et_hm_bgdd.getText().toString().trim());//办公地点
            houseMember.setShoppingSpending(et_hm_gwzc.getText().toString().trim());//购物支出
            houseMember.setPleasureSpending(et_hm_ylzc.getText().toString().trim());//娱乐支出
            houseMember.setInvestmentSpending(et_hm_tzzc.getText().toString().trim());//投资支出
            houseMember.setCarModel(et_hm_xh.getText().toString().trim());//型号
            houseMember.setRemark(et_hm_bz.getText().toString().trim());//备注

            postUpData(new Gson().toJson(houseMember));
        }

    }

    /**
     * Returns true only when member name, sex, nation, age range, disability and mobile are all
     * non-blank, and also the pregnancy field if its row is visible. For example, sex "男" hides
     * that row, so an empty pregnancy value passes; sex "女" with it empty fails. On failure a
     * warning dialog asks the user to fill the starred fields and false is returned, so onClick
     * uploads nothing.
     */
    private boolean checkIfUpdate() {

        boolean flag = true;

        // Blank means empty after trim, so a field holding only spaces counts as missing.
        // Visibility is checked rather than the sex text itself, so the rule always follows what
        // the sex watcher last did.
        if (et_hm_zhxm.getText().toString().trim().equals("")
                || tv_hm_sex.getText().toString().trim().equals("")
                || tv_hm_minzu.getText().toString().trim().equals("")
                || tv_hm_nianld.getText().toString().trim().equals("")
                || tv_hm_sfcj.getText().toString().trim().equals("")
                || et_hm_phone.getText().toString().trim().equals("")
                || (ll_house_member_sfhy.getVisibility() == View.VISIBLE && tv_hm_sfhy.getText().toString().trim().equals(""))) {
            flag = false;

            // The dialog only informs the user; its button just dismisses it and leaves the form
            // as it is for correction.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setTitle("华晟客服");
            builder.setMessage("请在*中填入信息！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }

        return flag;
    }

    /**
     * Posts the member JSON together with the customer and company codes. The optionType tells the
     * server which mode the screen was opened in; it depends only on "more", not on whether a list
     * was actually fetched.
     */
    private void postUpData(String datalist) {
        HashMap<String, String> params = new HashMap<>();
        params.put("datalist", datalist);
        // Example: opened without "more", the value is "1"; opened with any "more" extra, it is
        // "0".
        params.put("optionType", more == null ? "1" : "0");
        params.put("custCode", custcode);
        params.put("compCode", Config.COMPCODE);

        MyHttpUtils.postRequest(Urls.SAVE_MEMBER_INFO, params, new MyStringCallback(this, "正在上传住户成员信息...", true) {
            @Override
            public void onResponse(String response, int id) {
                Result result = new Result(response);
                // On code 1, a non-cancelable dialog confirms the save, and its button finishes
                // the activity. Any other code shows the server's message as a toast, or a generic
                // error text when the message is empty, and keeps the screen open so the user can
                // try again.
                if (result.getCode() == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HouseMemberActivity.this);
                    builder.setIcon(R.drawable.dialog_warning);
                    builder.setMessage("上传成功");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
                    // Non-cancelable, so back or a tap outside cannot close the dialog without the
                    // button's finish call running.
                    builder.setCancelable(false);
                    builder.show();
                } else
                    if (!result.getMessage().equals("")) Toast.makeText(HouseMemberActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    else Toast.makeText(HouseMemberActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Routes every registered click by view id. Back calls onBackPressed. Upload runs
     * checkIfUpdate and, only if it passes, upData. Each choice label passes itself and a fixed
     * option array to SingleSeleDlialog. The two date labels go to showDateSet. The arrays are
     * built fresh on every tap and are the only option lists this screen offers.
     */
    @Override
    public void onClick(View view) {
        if (R.id.bar_button_left == view.getId()) {
            // Uses the activity's normal back handling, so no data is saved.
            onBackPressed();
        } else if (R.id.bar_button_right_2 == view.getId()) {
            // Validation comes first, so upData and the network call never see a form with missing
            // required fields.
            if (checkIfUpdate()) {
                upData();
            }
        } else if (R.id.tv_hm_sex == view.getId()) {
            // The "男" entry must stay identical to the string the sex watcher compares against, or
            // the pregnancy row will never hide.
            String[] sexs = {"男", "女"};
            SingleSeleDlialog(tv_hm_sex, sexs);
        } else if (R.id.tv_hm_nianld == view.getId()) {
            // Age ranges are offered as text; the chosen string is saved as-is in the age field.
            String[] nls = {"0-3", "4-7", "8-21", "22-30", "31-40", "41-60", "61以上"};
            SingleSeleDlialog(tv_hm_nianld, nls);
        } else if (R.id.tv_hm_zgxl == view.getId()) {
            String[] zgxl = {"初中", "高中", "专科", "本科", "硕士", "博士"};
            SingleSeleDlialog(tv_hm_zgxl, zgxl);
        } else if (R.id.tv_hm_zysf == view.getId()) {
            String[] zysf = {"学生", "教师", "设计师", "法官", "律师", "工程师", "编辑", "作家", "记者", "医生", "护士",
                    "运动员", "司机", "警察", "企业管理人员", "会计", "工人", "军人", "无业人员", "其他"};
            SingleSeleDlialog(tv_hm_zysf, zysf);
        } else if (R.id.tv_hm_tskhzl == view.getId()) {
            String[] tskh = {"华晟内部员工", "社会名流", "政府要员", "媒体主编", "低保户", "五保户"};
            SingleSeleDlialog(tv_hm_tskhzl, tskh);
        } else if (R.id.tv_hm_jkqk == view.getId()) {
            String[] jkqk = {"健康", "瘫痪", "住院", "卧病在床", "患病"};
            SingleSeleDlialog(tv_hm_jkqk, jkqk);
        } else if (R.id.tv_hm_mxbz == view.getId()) {
            String[] mxbz = {"无", "高血压", "冠心病", "慢性肝炎", "糖尿病", "类风湿关节炎", "其他"};
            SingleSeleDlialog(tv_hm_mxbz, mxbz);
        } else if (R.id.tv_hm_sfhy == view.getId()) {
            // This answer is required only while the pregnancy row is visible.
            String[] sfhy = {"是", "否"};
            SingleSeleDlialog(tv_hm_sfhy, sfhy);
        } else if (R.id.tv_hm_sfcj == view.getId()) {
            // The "否" entry must stay identical to the string the disability watcher checks, or
            // the level and type rows will never hide.
            String[] sfcj = {"是", "否"};
            SingleSeleDlialog(tv_hm_sfcj, sfcj);
        } else if (R.id.tv_hm_dj == view.getId()) {
            // Levels run from "无" through "10" as strings, not numbers.
            String[] dj = {"无", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
            SingleSeleDlialog(tv_hm_dj, dj);
        } else if (R.id.tv_hm_zl == view.getId()) {
            String[] zl = {"无", "视力", "听力", "语言", "嗅觉", "智力", "上肢", "下肢", "精神"};
            SingleSeleDlialog(tv_hm_zl, zl);
        } else if (R.id.tv_hm_gwfs == view.getId()) {
            String[] gwfs = {"传统购物", "网上购物", "电视购物", "其他购物方式"};
            SingleSeleDlialog(tv_hm_gwfs, gwfs);
        } else if (R.id.tv_hm_ysrsp == view.getId()) {
            // Income and spending bands share the same ten entries, so the two pickers offer
            // identical choices.
            String[] ysrsp = {"1000以下", "1000-2000", "2000-3000", "3000-4000", "4000-5000", "5000-7000", "7000-10000", "10000-15000", "15000-20000", "20000以上"};
            SingleSeleDlialog(tv_hm_ysrsp, ysrsp);
        } else if (R.id.tv_hm_yxfsp == view.getId()) {
            String[] yxfsp = {"1000以下", "1000-2000", "2000-3000", "3000-4000", "4000-5000", "5000-7000", "7000-10000", "10000-15000", "15000-20000", "20000以上"};
            SingleSeleDlialog(tv_hm_yxfsp, yxfsp);
        } else if (R.id.tv_hm_gwqx == view.getId()) {
            String[] gwqx = {"家电", "数码通讯", "电脑及配件", "家具百货", "服饰及鞋包", "化妆品", "珠宝", "玩具及母婴用品", "食品", "保健品", "书籍音像", "烟酒", "其他"};
            SingleSeleDlialog(tv_hm_gwqx, gwqx);
        } else if (R.id.tv_hm_xqah == view.getId()) {
            String[] xqah = {"健身", "旅游", "音乐", "户外活动", "阅读", "看电影", "其他"};
            SingleSeleDlialog(tv_hm_xqah, xqah);
        } else if (R.id.tv_hm_zxsj_zao == view.getId()) {
            String[] zxsj_zao = {"7：00前", "7:00-8:00", "8:00-9:00", "9:00-11:30"};
            SingleSeleDlialog(tv_hm_zxsj_zao, zxsj_zao);
        } else if (R.id.tv_hm_zxsj_wan == view.getId()) {
            String[] zxsj_wan = {"19:00后", "20:00后", "21:00后"};
            SingleSeleDlialog(tv_hm_zxsj_wan, zxsj_wan);
        } else if (R.id.tv_hm_sbsj == view.getId()) {
            String[] sbsj = {"早班:7:00前", "行政班:11:00前", "晚班:17:00后", "自由职业:不固定", "三班倒", "不上班", "其他"};
            SingleSeleDlialog(tv_hm_sbsj, sbsj);
        } else if (R.id.tv_hm_wsxg == view.getId()) {
            String[] wsxg = {"一般", "整洁", "非常整洁"};
            SingleSeleDlialog(tv_hm_wsxg, wsxg);
        } else if (R.id.tv_hm_zyptfs == view.getId()) {
            String[] zyptfs = {"中餐", "西餐", "两种兼有"};
            SingleSeleDlialog(tv_hm_zyptfs, zyptfs);
        } else if (R.id.tv_hm_ysqx == view.getId()) {
            String[] ysqx = {"多荤少素", "荤素均衡", "多素少荤", "其他"};
            SingleSeleDlialog(tv_hm_ysqx, ysqx);
        } else if (R.id.tv_hm_sfzjczc == view.getId()) {
            String[] sfzjczc = {"经常", "偶尔", "不在家吃", "不吃"};
            SingleSeleDlialog(tv_hm_sfzjczc, sfzjczc);
        } else if (R.id.tv_hm_ycxg == view.getId()) {
            String[] ycxg = {"在家用餐", "在外用餐", "两种兼有"};
            SingleSeleDlialog(tv_hm_ycxg, ycxg);
        } else if (R.id.tv_hm_jycllx == view.getId()) {
            String[] jycllx = {"无", "乘用车", "商务车"};
            SingleSeleDlialog(tv_hm_jycllx, jycllx);
        } else if (R.id.tv_hm_pp == view.getId()) {
            // "其他" ends the brand list as the catch-all for brands not named.
            String[] pp = {"奥迪", "雪佛兰", "奔驰", "宝马", "凯迪拉克", "标致", "雪铁龙", "东风日产", "丰田", "本田", "起亚", "福特", "捷豹", "保时捷", "别克", "宾利", "大众", "长城", "长安", "东南", "东风", "五菱", "广汽", "吉利", "奇瑞", "江淮", "北汽", "中华", "力帆", "荣威", "一汽", "其他"};
            SingleSeleDlialog(tv_hm_pp, pp);
        } else if (R.id.tv_hm_lb == view.getId()) {
            String[] lb = {"无", "国产", "进口", "合资"};
            SingleSeleDlialog(tv_hm_lb, lb);
        } else if (R.id.tv_hm_pl == view.getId()) {
            String[] pl = {"无", "1.3L以下", "1.3-1.6L", "1.7-2.0L", "2.1-3L", "3.1-5L", "5L以上"};
            SingleSeleDlialog(tv_hm_pl, pl);
        } else if (R.id.tv_hm_ny == view.getId()) {
            String[] ny = {"无", "汽油", "柴油", "电", "油电混合", "油气混合", "天然气", "液化气", "其他"};
            SingleSeleDlialog(tv_hm_ny, ny);
        } else if (R.id.tv_hm_bxgs == view.getId()) {
            String[] bxgs = {"无", "中国人民财产保险", "平安保险", "太平洋保险", "中国人寿保", "华泰保险", "阳光保险", "信达保险", "中国太平保险", "美亚保险", "泰康人寿", "其他"};
            SingleSeleDlialog(tv_hm_bxgs, bxgs);
        } else if (R.id.tv_hm_qcypdxq == view.getId()) {
            String[] qcypdxq = {"无", "保养类", "装饰类", "清洁类"};
            SingleSeleDlialog(tv_hm_qcypdxq, qcypdxq);
        } else if (R.id.tv_hm_minzu == view.getId()) {
            // The nation list ends with "其他" and "外国血统" after the named groups.
            String[] minzu = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "布依族", "朝鲜族", "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族", "佤族", "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛难族", "仡佬族", "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族", "乌孜别克", "俄罗斯族", "鄂温克族", "崩龙族", "保安族", "裕固族", "京族", "塔塔尔族", "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族", "其他", "外国血统"};
            SingleSeleDlialog(tv_hm_minzu, minzu);
        }  else if (R.id.tv_hm_jlrq == view.getId()) {
            // Both date labels go to showDateSet, which receives only the target view.
            showDateSet(tv_hm_jlrq);
        } else if (R.id.tv_hm_gmsj == view.getId()) {
            showDateSet(tv_hm_gmsj);
        }



    }
}
