/*
 * Loads one gas-equipment record for a customer, shows it in an editable form and posts the edited
 * form back. onCreate reads four intent extras, binds the views and puts equipName in the titles
 * and name field, then getData queries the server with custcode, sblx and sblb. On a successful,
 * non-empty reply, upDateData copies the first record into the views and stores its JLID in the
 * shared equipment object. The right title button runs saveData, which fills that same object from
 * the views and passes it to postUpdata as a one-element JSON array. Selection fields open
 * single-choice dialogs with fixed options, and the install-time field opens a date picker.
 */
package com.fennefen.kfapp.activity.custinfo.GasEquipment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.Equipment;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.LogUtil;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class GasEquipBaseActivity extends BaseActivity implements Initialize, View.OnClickListener {
    private Button bar_button_left;
    private Button top_button_right;
    private TextView titlebar_txt;
    private TextView tv_title;
    public TextView tv_dialog_gzqd;
    public TextView tv_dialog_azwz;
    public TextView tv_dialog_tfqk;
    public TextView tv_dialog_ywzwdg;
    public TextView tv_dialog_syqk;
    public TextView tv_dialog_ywjg;
    public TextView tv_dialog_qmx;
    public TextView tv_date_dialog_azsj;
    public TextView tv_dialog_lx;
    public EditText ed_mc;
    public EditText ed_pp;
    public EditText ed_xh;
    public EditText ed_lx;
    public EditText ed_azdw;
    public EditText ed_sfywxz;
    public EditText ed_rqyjms;
    public EditText ed_bz;
    public EditText ed_synx;
    public EditText ed_bxcz;
    public EditText ed_bxws;
    public LinearLayout ll_et_lx;
    public LinearLayout ll_tv_lx;
    public LinearLayout ll_azwz, ll_azdw, ll_tfqk, ll_sfywxz, ll_ywgj, ll_qmx, ll_bxws, ll_bxcz,ll_hwbx;
    /**
     * Read once from the launching intent; the last three are sent as query parameters in getData
     * and copied into equipment in saveData.
     */
    private String equipName, sblx, sblb, custcode;
    /**
     * Holds the latest parsed server reply; the query callback and the update callback both
     * overwrite it.
     */
    private Result result;
    /**
     * One instance shared by upDateData, which sets only JLID, and saveData, which sets the other
     * fields. A save after a successful load therefore carries the loaded record's JLID, while a
     * save before any load keeps whatever JLID Equipment starts with.
     */
    private Equipment equipment = new Equipment();
    /**
     * Stays null until the query returns a non-empty array; upDateData checks this before reading
     * element 0.
     */
    private List<Equipment> data_list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_equip_base);
        // Extras are read before initView because initDate, which initView calls, writes equipName
        // into three views.
        equipName = getIntent().getStringExtra("equipName");
        sblx = getIntent().getStringExtra("sblx");
        sblb = getIntent().getStringExtra("sblb");
        custcode = getIntent().getStringExtra("custcode");

        initView();
        // The query starts only after initView so its callback can write into views that are
        // already bound.
        getData();
    }

    private void getData() {
        OkHttpUtils.get().url(Urls.QUERY_EQUIP_INFO).addParams("custcode", custcode).addParams("sblx", sblx).addParams("sblb", sblb).build()
                .execute(new MyStringCallback(this, "正在查询设备信息...", false) {
                    @Override
                    public void onResponse(String response, int id) {
                        // Result wraps the raw response string; code 1 takes the success branch,
                        // and any other code shows a message.
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            // A reply of exactly "[]" skips parsing, so the form keeps the name
                            // from initDate and the layout's default values.
                            if (!result.getJosn().equals("[]")) {
                                // The anonymous TypeToken subclass keeps the generic type
                                // List<Equipment>, which Gson needs to build Equipment elements
                                // rather than generic maps.
                                data_list = new Gson().fromJson(result.getJosn(), new TypeToken<List<Equipment>>() {}.getType());
                                upDateData();
                            }
                        } else {
                            // The server's message is shown when it is non-empty; otherwise a
                            // fixed fallback text is shown.
                            if (!result.getMessage().equals("")) {
                                Toast.makeText(GasEquipBaseActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GasEquipBaseActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                });
    }

    /**
     * Only the record at index 0 is used. If the server returns two records, the second is
     * ignored, and only the first one's JLID is saved back.
     */
    private void upDateData() {
        if (data_list != null) {
            ed_pp.setText(data_list.get(0).getPP());
            ed_xh.setText(data_list.get(0).getXH());
            // LX goes into both the dialog view and the edit text, so whichever one the layout
            // shows holds the value; saveData prefers the edit text.
            tv_dialog_lx.setText(data_list.get(0).getLX());
            ed_lx.setText(data_list.get(0).getLX());
            tv_dialog_gzqd.setText(data_list.get(0).getGZQD());
            tv_dialog_azwz.setText(data_list.get(0).getAZWZ());
            ed_azdw.setText(data_list.get(0).getAZDW());
            tv_dialog_tfqk.setText(data_list.get(0).getTFQK());
            tv_dialog_ywzwdg.setText(data_list.get(0).getYWZYDG());
            ed_sfywxz.setText(data_list.get(0).getSFYWXZ());
            tv_dialog_syqk.setText(data_list.get(0).getSYQK());
            tv_dialog_ywjg.setText(data_list.get(0).getYWGJ());
            tv_dialog_qmx.setText(data_list.get(0).getQMX());
            ed_rqyjms.setText(data_list.get(0).getRQYQMS());
            ed_bz.setText(data_list.get(0).getBZ());
            tv_date_dialog_azsj.setText(data_list.get(0).getAZSJ());
            ed_synx.setText(data_list.get(0).getTERMOFUSE());
            ed_bxcz.setText(data_list.get(0).getBXCZ());
            ed_bxws.setText(data_list.get(0).getBXWS());
            // JLID is the only value stored in equipment here; every other value stays in the
            // views until saveData reads it back.
            equipment.setJLID(data_list.get(0).getJLID());
        }
    }

    @Override
    public void initView() {
        bar_button_left = (Button) findViewById(R.id.bar_button_left);
        // This view is bound from R.id.bar_button_right, which is the id onClick compares against.
        top_button_right = (Button) findViewById(R.id.bar_button_right);
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_dialog_gzqd = (TextView) findViewById(R.id.tv_dialog_gzqd);
        tv_dialog_azwz = (TextView) findViewById(R.id.tv_dialog_azwz);
        tv_dialog_tfqk = (TextView) findViewById(R.id.tv_dialog_tfqk);
        tv_dialog_ywzwdg = (TextView) findViewById(R.id.tv_dialog_ywzwdg);
        tv_dialog_syqk = (TextView) findViewById(R.id.tv_dialog_syqk);
        tv_dialog_ywjg = (TextView) findViewById(R.id.tv_dialog_ywjg);
        tv_dialog_qmx = (TextView) findViewById(R.id.tv_dialog_qmx);
        tv_date_dialog_azsj = (TextView) findViewById(R.id.tv_date_dialog_azsj);
        tv_dialog_lx = (TextView) findViewById(R.id.tv_dialog_lx);
        ed_mc = (EditText) findViewById(R.id.ed_mc);
        ed_pp = (EditText) findViewById(R.id.ed_pp);
        ed_xh = (EditText) findViewById(R.id.ed_xh);
        ed_lx = (EditText) findViewById(R.id.ed_lx);
        ed_azdw = (EditText) findViewById(R.id.ed_azdw);
        ed_sfywxz = (EditText) findViewById(R.id.ed_sfywxz);
        ed_rqyjms = (EditText) findViewById(R.id.ed_rqyjms);
        ed_bz = (EditText) findViewById(R.id.ed_bz);
        ed_synx = (EditText) findViewById(R.id.ed_synx);
        ed_bxcz = (EditText) findViewById(R.id.ed_bxcz);
        ed_bxws = (EditText) findViewById(R.id.ed_bxws);
        ll_et_lx = (LinearLayout) findViewById(R.id.ll_et_lx);
        ll_tv_lx = (LinearLayout) findViewById(R.id.ll_tv_lx);
        ll_azwz = (LinearLayout) findViewById(R.id.ll_azwz);
        ll_azdw = (LinearLayout) findViewById(R.id.ll_azdw);
        ll_tfqk = (LinearLayout) findViewById(R.id.ll_tfqk);
        ll_sfywxz = (LinearLayout) findViewById(R.id.ll_sfywxz);
        ll_ywgj = (LinearLayout) findViewById(R.id.ll_ywgj);
        ll_qmx = (LinearLayout) findViewById(R.id.ll_qmx);
        ll_bxws = (LinearLayout) findViewById(R.id.ll_bxws);
        ll_bxcz = (LinearLayout) findViewById(R.id.ll_bxcz);
        ll_hwbx = (LinearLayout) findViewById(R.id.ll_hwbx);
        // Both calls run after all lookups, since initDate and setListeners dereference the fields
        // assigned above.
        initDate();
        setListeners();
    }

    @Override
    public void initDate() {
        titlebar_txt.setText(equipName);
        tv_title.setText(equipName);
        ed_mc.setText(equipName);

    }

    @Override
    public void setListeners() {
        // Every clickable view routes to this activity's onClick, which dispatches by view id;
        // tv_dialog_lx and the edit texts get no handler here.
        bar_button_left.setOnClickListener(this);
        top_button_right.setOnClickListener(this);
        tv_dialog_gzqd.setOnClickListener(this);
        tv_dialog_azwz.setOnClickListener(this);
        tv_dialog_tfqk.setOnClickListener(this);
        tv_dialog_ywzwdg.setOnClickListener(this);
        tv_dialog_syqk.setOnClickListener(this);
        tv_dialog_ywjg.setOnClickListener(this);
        tv_dialog_qmx.setOnClickListener(this);
        tv_date_dialog_azsj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are checked in order; a click from any view not matched below does nothing.
        if (R.id.bar_button_left == v.getId()) {
            onBackPressed();
        } else if (R.id.bar_button_right == v.getId()) {
            saveData();
        } else if (R.id.tv_dialog_gzqd == v.getId()) {
            // A fresh option array is built on each click and handed, with its target view, to
            // BaseActivity's SingleSeleDlialog. saveData later sends that view's displayed text
            // verbatim.
            String[] s = {" --", "公司自营", "公司代理", "专卖店", "商场", "网店", "私人网点", "开发商", "其他"};
            SingleSeleDlialog(tv_dialog_gzqd, s);
        } else if (R.id.tv_dialog_azwz == v.getId()) {
            String[] azwz_str = {"厨房", "客厅", "卧室"};
            SingleSeleDlialog(tv_dialog_azwz, azwz_str);
        } else if (R.id.tv_dialog_tfqk == v.getId()) {
            String[] tf_str = {"否", "是"};
            SingleSeleDlialog(tv_dialog_tfqk, tf_str);
        } else if (R.id.tv_dialog_ywzwdg == v.getId()) {
            String[] zwdg_str = {"无", "有"};
            SingleSeleDlialog(tv_dialog_ywzwdg, zwdg_str);
        } else if (R.id.tv_dialog_syqk == v.getId()) {
            String[] syqk_str = {"正常", "过期"};
            SingleSeleDlialog(tv_dialog_syqk, syqk_str);
        } else if (R.id.tv_dialog_ywjg == v.getId()) {
            String[] zg_str = {"无", "有"};
            SingleSeleDlialog(tv_dialog_ywjg, zg_str);
        } else if (R.id.tv_dialog_qmx == v.getId()) {
            String[] qmx_str = {"正常", "漏气"};
            SingleSeleDlialog(tv_dialog_qmx, qmx_str);
        } else if (R.id.tv_date_dialog_azsj == v.getId()) {
            showDateSet(tv_date_dialog_azsj);
        }
    }


    /**
     * Copies every form value into the shared equipment object. Edit-text values are trimmed,
     * while dialog-view values are sent as displayed, except the install time, which is trimmed.
     */
    private void saveData() {
        equipment.setCUSTCODE(custcode);
        equipment.setSBLX(sblx);
        equipment.setLB(sblb);
        equipment.setPP(ed_pp.getText().toString().trim());
        equipment.setXH(ed_xh.getText().toString().trim());
        // A blank edit text falls back to the dialog view. For example, "  " trims to "" and the
        // text of tv_dialog_lx is used, while " A " is saved as "A".
        equipment.setLX(ed_lx.getText().toString().trim().equals("") ? tv_dialog_lx.getText().toString() : ed_lx.getText().toString().trim());
        equipment.setGZQD(tv_dialog_gzqd.getText().toString());
        equipment.setAZWZ(tv_dialog_azwz.getText().toString());
        equipment.setAZDW(ed_azdw.getText().toString().trim());
        equipment.setTFQK(tv_dialog_tfqk.getText().toString());
        equipment.setYWZYDG(tv_dialog_ywzwdg.getText().toString());
        equipment.setSFYWXZ(ed_sfywxz.getText().toString().trim());
        equipment.setSYQK(tv_dialog_syqk.getText().toString());
        equipment.setYWGJ(tv_dialog_ywjg.getText().toString());
        equipment.setQMX(tv_dialog_qmx.getText().toString());
        equipment.setRQYQMS(ed_rqyjms.getText().toString().trim());
        equipment.setBZ(ed_bz.getText().toString().trim());
        equipment.setAZSJ(tv_date_dialog_azsj.getText().toString().trim());
        equipment.setTERMOFUSE(ed_synx.getText().toString().trim());
        equipment.setBXCZ(ed_bxcz.getText().toString().trim());
        equipment.setBXWS(ed_bxws.getText().toString().trim());

        // Gson serializes equipment's fields as one JSON object.
        String string = new Gson().toJson(equipment);
        // Wrapping the object in brackets makes a one-element array, so {"PP":"x"} is sent as
        // [{"PP":"x"}].
        String s = "[" + string + "]";
        postUpdata(s);
    }

    private void postUpdata(String s) {
        // Logs the exact payload before it is sent.
        LogUtil.e(s);
        // The payload goes as the form parameter datalist in a POST, with a loading message passed
        // to MyStringCallback.
        OkHttpUtils.post().url(Urls.UPDATE_EQUIP_INFO).addParams("datalist", s).build()
                .execute(new MyStringCallback(GasEquipBaseActivity.this, "正在更新设备信息...", false) {

                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        // Code 1 shows a success toast; other codes use the same
                        // message-or-fallback choice as getData.
                        if (result.getCode() == 1) {
                            Toast.makeText(GasEquipBaseActivity.this.activity, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!result.getMessage().equals("")) {
                                Toast.makeText(GasEquipBaseActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GasEquipBaseActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();

                            }

                        }
                    }
                });
    }

}
