/*
 * Edits one gas facility record for a customer. onCreate reads the facility name and customer code
 * from the launching intent, builds the views and posts a query for that customer's gas
 * facilities. When the reply arrives, the list is searched by facility name: a match switches the
 * screen to update mode and fills the fields, and no match leaves it in add mode. The right title
 * button checks the required fields, then posts either the edited record or a new one as JSON,
 * together with the mode flag. Pick-list and date fields are filled by dialog helpers inherited
 * from BaseActivity.
 */
package com.fennefen.kfapp.activity.custinfo.CustomerInfor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.GasEq;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.LogUtil;
import com.fennefen.kfapp.utils.MyHttpUtils;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 客户管理-燃气设施-基础
 */

public class GasEqBaseActivity extends BaseActivity implements View.OnClickListener {


    public TextView titlebar_txt;
    private Button bar_button_left;
    private Button bar_button_right;
    public TextView tv_mc;
    public TextView tv_dialog_lx;
    public TextView tv_dialog_azwz_pp;
    public TextView tv_dialog_azfs;
    public TextView tv_dialog_syqk;
    public TextView tv_date_dialog_azsj;
    public TextView tv_dialog_pp;
    /**
     * Key used to find the record: checkGasEq compares it with each record's facility name.
     */
    private String equipName;//携带来的设施名称
    private String custcode;
    public TextView tv_azwz_pp;
    public EditText ed_bz;
    public EditText et_syqk;
    public EditText et_azfs;
    public EditText et_azwz;
    public EditText et_lx;
    /**
     * Set only by a successful query reply, so it stays null until then, and upDateView does
     * nothing while it is null.
     */
    private List<GasEq> data_list_gaseq;
    /**
     * Sent to the server as text with each save; it stays 0 if the query has not returned or no
     * record matches.
     */
    private int optionType = 0;//0新增1更新
    /**
     * Index of the matched record in data_list_gaseq, or -1; UpdateData reads it only when
     * optionType is 1.
     */
    private int position;
    /**
     * These rows' visibility decides whether installation location, brand and installation method
     * are required in checkIfUpdate.
     */
    public LinearLayout ll_azwz_pp;
    public LinearLayout ll_pp;
    public LinearLayout ll_azfs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_eq_base);
        equipName = this.getIntent().getStringExtra("equipName");
        custcode = this.getIntent().getStringExtra("custcode");
        LogUtil.i("GasBase: equipName:" + equipName + ",custcode:" + custcode);
        initView();
        // getData runs after initView because its reply callback writes into the views found
        // there.
        getData();
    }


    /**
     * 获取数据
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("custCode", custcode);
        params.put("compCode", Config.COMPCODE);
        // Records are parsed only when the Result code is 1; any other reply leaves the screen in
        // add mode with empty fields.
        MyHttpUtils.postRequest(Urls.GET_GASFACILITY_INFO, params, new MyStringCallback(this, "正在查询设施数据。。。", false) {
            @Override
            public void onResponse(String response, int id) {
                Result result = new Result(response);
                if (result.getCode() == 1) {
                    // The JSON payload is read as a list of GasEq; a list with no matching name
                    // still gives add mode.
                    data_list_gaseq = new Gson().fromJson(result.getJosn(), new TypeToken<List<GasEq>>() {
                    }.getType());
                    upDateView();
                }
            }
        });
    }

    private void upDateView() {
        if (data_list_gaseq != null) {
            // Example: with records named A and B and equipName B, position becomes 1 and
            // optionType 1; with no B, position is -1 and optionType 0.
            position = checkGasEq();
            if (position == -1) {
                //新增
                optionType = 0;
            } else {
                optionType = 1;
                tv_mc.setText(data_list_gaseq.get(position).getFacilityName());//名称
                tv_dialog_lx.setText(data_list_gaseq.get(position).getFacilityType());//类型
                tv_dialog_azwz_pp.setText(data_list_gaseq.get(position).getInstallLocation());//安装位置  铝皮/表位置
                tv_dialog_azfs.setText(data_list_gaseq.get(position).getInstallMethod());//安装方式
                tv_dialog_pp.setText(data_list_gaseq.get(position).getBrand());//品牌
                tv_dialog_syqk.setText(data_list_gaseq.get(position).getUsage());//使用情况
                tv_date_dialog_azsj.setText(data_list_gaseq.get(position).getInstallDate());//安装时间
                ed_bz.setText(data_list_gaseq.get(position).getRemark());//备注
            }
        }
    }

    /**
     * 返回GasEq在data_list_gaseq的角标
     */
    private int checkGasEq() {
        // Linear search with an exact, case-sensitive match; the first match wins, so with
        // duplicate names only the earliest record is edited.
        for (int i = 0; i < data_list_gaseq.size(); i++) {
            if (data_list_gaseq.get(i).getFacilityName().equals(equipName)) {
                return i;
            }
        }
        return -1;
    }

    private void initView() {
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        bar_button_left = (Button) findViewById(R.id.bar_button_left);
        bar_button_right = (Button) findViewById(R.id.bar_button_right);
        tv_mc = (TextView) findViewById(R.id.tv_mc);//设施名称
        tv_dialog_lx = (TextView) findViewById(R.id.tv_dialog_lx);//设施类型
        tv_dialog_azwz_pp = (TextView) findViewById(R.id.tv_dialog_azwz_pp);//安装位置  位于（铝表为位置 表为品牌）
        tv_dialog_azfs = (TextView) findViewById(R.id.tv_dialog_azfs);//安装方式
        tv_dialog_syqk = (TextView) findViewById(R.id.tv_dialog_syqk);//使用情况
        tv_date_dialog_azsj = (TextView) findViewById(R.id.tv_date_dialog_azsj);//安装时间
        tv_dialog_pp = (TextView) findViewById(R.id.tv_dialog_pp);//品牌
        tv_azwz_pp = (TextView) findViewById(R.id.tv_azwz_pp);
        ed_bz = (EditText) findViewById(R.id.ed_bz);//备注
        et_syqk = (EditText) findViewById(R.id.et_syqk);//使用情况输入栏
        et_azfs = (EditText) findViewById(R.id.et_azfs);//安装方式输入栏
        et_azwz = (EditText) findViewById(R.id.et_azwz);//安装位置 表品牌输入栏
        et_lx = (EditText) findViewById(R.id.et_lx);//类型输入栏
        ll_azwz_pp = (LinearLayout) findViewById(R.id.ll_azwz_pp);
        ll_pp = (LinearLayout) findViewById(R.id.ll_pp);
        ll_azfs = (LinearLayout) findViewById(R.id.ll_azfs);
        // Listeners are attached only after every view has been looked up, because setlistener
        // uses them.
        initData();
        setlistener();
    }

    private void setlistener() {
        bar_button_left.setOnClickListener(this);
        bar_button_right.setOnClickListener(this);
        tv_dialog_lx.setOnClickListener(this);
        tv_dialog_azwz_pp.setOnClickListener(this);
        tv_dialog_azfs.setOnClickListener(this);
        tv_dialog_syqk.setOnClickListener(this);
        tv_date_dialog_azsj.setOnClickListener(this);
    }

    private void initData() {

    }


    @Override
    public void onClick(View v) {
        // Dispatch on view id. Each pick-list field opens a single-choice dialog that is given
        // that same TextView, and the text it ends up holding is what UpdateData later sends.
        if (R.id.bar_button_left == v.getId()) {
            this.onBackPressed();
        } else if (R.id.bar_button_right == v.getId()) {
            // Saving goes ahead only if validation passes; otherwise checkIfUpdate has already
            // shown its warning dialog.
            if (checkIfUpdate()) {
                UpdateData();
            }
        } else if (R.id.tv_dialog_lx == v.getId()) {

            // These strings are shown as the choices, and the chosen text is later sent to the
            // server as it appears.
            String[] data = new String[]{"无", "不锈钢波纹管", "胶管", "其他"};
            SingleSeleDlialog(tv_dialog_lx, data);

        } else if (R.id.tv_dialog_azwz_pp == v.getId()) {

            String[] data = new String[]{"厨房", "卫生间", "阳台", "客厅", "卧室"};
            SingleSeleDlialog(tv_dialog_azwz_pp, data);

        } else if (R.id.tv_dialog_azfs == v.getId()) {
            String[] data = new String[]{"明设", "暗设", "墙内暗埋", "其他"};
            SingleSeleDlialog(tv_dialog_azfs, data);

        } else if (R.id.tv_dialog_syqk == v.getId()) {

            String[] data = new String[]{"状况良好", "手柄损坏", "无法开闭", "锈蚀", "其他"};
            SingleSeleDlialog(tv_dialog_syqk, data);
        } else if (R.id.tv_date_dialog_azsj == v.getId()) {

            // The install date is picked through the inherited date dialog, which writes into this
            // TextView; an empty value blocks saving.
            showDateSet(tv_date_dialog_azsj);
        }
    }

    private void UpdateData() {
        // Update mode changes the matched record in place, so fields this screen does not edit,
        // such as ones set by the server, are kept in the JSON that is sent.
        if (optionType == 1) {
            data_list_gaseq.get(position).setFacilityName(tv_mc.getText().toString().trim());//名称

            data_list_gaseq.get(position).setFacilityType(tv_dialog_lx.getText().toString().trim());//类型
            data_list_gaseq.get(position).setInstallLocation(tv_dialog_azwz_pp.getText().toString().trim());//安装位置  铝皮/表位置
            data_list_gaseq.get(position).setInstallMethod(tv_dialog_azfs.getText().toString().trim());//安装方式
            data_list_gaseq.get(position).setBrand(tv_dialog_pp.getText().toString().trim());//品牌
            data_list_gaseq.get(position).setUsage(tv_dialog_syqk.getText().toString().trim());//使用情况
            data_list_gaseq.get(position).setInstallDate(tv_date_dialog_azsj.getText().toString().trim());//安装时间
            data_list_gaseq.get(position).setRemark(ed_bz.getText().toString().trim());//备注

            // Only this one record is turned into a JSON object, not the whole list.
            postUpDate(new Gson().toJson(data_list_gaseq.get(position)));
        } else {
            // Add mode builds a fresh record and ties it to the householder through
            // Config.HouseHolderID, since nothing was loaded to copy from.
            GasEq gasEq = new GasEq();
            gasEq.setHouseholderID(Config.HouseHolderID);
            gasEq.setFacilityName(tv_mc.getText().toString().trim());
            gasEq.setFacilityType(tv_dialog_lx.getText().toString().trim());
            gasEq.setInstallLocation(tv_dialog_azwz_pp.getText().toString().trim());
            gasEq.setInstallMethod(tv_dialog_azfs.getText().toString().trim());
            gasEq.setBrand(tv_dialog_pp.getText().toString().trim());
            gasEq.setUsage(tv_dialog_syqk.getText().toString().trim());
            gasEq.setInstallDate(tv_date_dialog_azsj.getText().toString().trim());
            gasEq.setRemark(ed_bz.getText().toString().trim());
            postUpDate(new Gson().toJson(gasEq));
        }
    }

    private boolean checkIfUpdate() {
        // Name, type, install date and usage are always required; installation method, location
        // and brand are required only when their row is visible. Example: with ll_pp hidden, an
        // empty brand passes.
        if (tv_mc.getText().toString().trim().equals("")
                || tv_dialog_lx.getText().toString().trim().equals("")
                || tv_date_dialog_azsj.getText().toString().trim().equals("")
                || tv_dialog_syqk.getText().toString().trim().equals("")
                || (ll_azfs.getVisibility()==View.VISIBLE&&tv_dialog_azfs.getText().toString().trim().equals(""))
                || (ll_azwz_pp.getVisibility()==View.VISIBLE&&tv_dialog_azwz_pp.getText().toString().trim().equals(""))
                || (ll_pp.getVisibility()==View.VISIBLE&&tv_dialog_pp.getText().toString().trim().equals(""))
                ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);//设置图标
            builder.setTitle("示例客服");
            builder.setMessage("请在*中填入信息！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            // Returning false stops onClick from saving.
            return false;
        } else {
            return true;
        }
    }

    private void postUpDate(String datalist) {
        HashMap<String, String> params = new HashMap<>();
        params.put("datalist", datalist);
        // Sent as "0" for add or "1" for update, matching the mode chosen in upDateView.
        params.put("optionType", optionType + "");
        MyHttpUtils.postRequest(Urls.SAVE_GASFACILITY_INFO, params, new MyStringCallback(this, "正在上传燃气设施信息。。。", true) {
            @Override
            public void onResponse(String response, int id) {
                Result result = new Result(response);
                if (result.getCode() == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GasEqBaseActivity.this);
                    builder.setIcon(R.drawable.dialog_warning);//设置图标
                    builder.setMessage("上传成功");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The activity closes only when the user confirms, and
                            // setCancelable(false) means pressing back cannot dismiss this dialog
                            // first.
                            GasEqBaseActivity.this.finish();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    // On failure the server's message is shown if it is not empty, otherwise a
                    // generic notice; the screen stays open so the user can retry.
                    if (!result.getMessage().equals("")) {
                        Toast.makeText(GasEqBaseActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GasEqBaseActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
