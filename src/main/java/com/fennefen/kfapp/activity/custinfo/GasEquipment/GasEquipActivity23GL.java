/*
 * Shows an editable gas-equipment record form. onCreate inflates the layout and calls initView,
 * which binds every widget and then runs initDate (empty) and setListeners. setListeners registers
 * this activity as the click handler for the two top-bar buttons and each picker TextView. onClick
 * dispatches on the clicked view's id: back runs onBackPressed, the right button shows a "保存"
 * alert, each picker passes its TextView and a fixed option array to SingleSeleDlialog, and the
 * install-time field opens showDateSet.
 */
package com.fennefen.kfapp.activity.custinfo.GasEquipment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.interfac.Initialize;

public class GasEquipActivity23GL extends BaseActivity implements Initialize, View.OnClickListener {

    //top
    private Button bar_button_left;
    /**
     * Bound to R.id.bar_button_right, not an id matching the field name, so onClick recognises it
     * by that id.
     */
    private Button top_button_right;

    /**
     * These tv_dialog_ views act as pickers that are clicked rather than typed into;
     * tv_date_dialog_azsj opens a date picker instead of an option list.
     */
    private TextView tv_dialog_gzqd;
    private TextView tv_dialog_azwz;
    private TextView tv_dialog_tfqk;
    private TextView tv_dialog_ywzwdg;
    private TextView tv_dialog_syqk;
    private TextView tv_dialog_ywjg;
    private TextView tv_dialog_qmx;
    private TextView tv_date_dialog_azsj;
    /**
     * The EditText fields are typed into directly and get no click listener, so taps on them never
     * reach onClick.
     */
    private EditText ed_mc;
    private EditText ed_pp;
    private EditText ed_xh;
    private TextView tv_dialog_lx;
    private EditText ed_azdw;
    private EditText ed_sfywxz;
    private EditText ed_rqyjms;
    private EditText ed_bz;
    private EditText ed_synx;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because findViewById searches this layout; without it every
        // lookup returns null and setListeners would throw a NullPointerException.
        setContentView(R.layout.activity_gas_equip_activity23_gl);
        initView();
    }


    @Override
    public void initView() {
        //top
        bar_button_left = (Button) findViewById(R.id.bar_button_left);
        top_button_right = (Button) findViewById(R.id.bar_button_right);
        //content
        tv_dialog_gzqd = (TextView) findViewById(R.id.tv_dialog_gzqd);
        tv_dialog_azwz = (TextView) findViewById(R.id.tv_dialog_azwz);
        tv_dialog_tfqk = (TextView) findViewById(R.id.tv_dialog_tfqk);
        tv_dialog_ywzwdg = (TextView) findViewById(R.id.tv_dialog_ywzwdg);
        tv_dialog_syqk = (TextView) findViewById(R.id.tv_dialog_syqk);
        tv_dialog_ywjg = (TextView) findViewById(R.id.tv_dialog_ywjg);
        tv_dialog_qmx = (TextView) findViewById(R.id.tv_dialog_qmx);
        tv_date_dialog_azsj = (TextView) findViewById(R.id.tv_date_dialog_azsj);
        ed_mc = (EditText) findViewById(R.id.ed_mc);
        ed_pp = (EditText) findViewById(R.id.ed_pp);
        ed_xh = (EditText) findViewById(R.id.ed_xh);
        tv_dialog_lx = (TextView) findViewById(R.id.tv_dialog_lx);
        ed_azdw = (EditText) findViewById(R.id.ed_azdw);
        ed_sfywxz = (EditText) findViewById(R.id.ed_sfywxz);
        ed_rqyjms = (EditText) findViewById(R.id.ed_rqyjms);
        ed_bz = (EditText) findViewById(R.id.ed_bz);
        ed_synx = (EditText) findViewById(R.id.ed_synx);
        // Runs only after all fields are bound; setListeners dereferences each picker field, so an
        // id missing from the layout makes it fail there.
        initDate();
        setListeners();

    }

    @Override
    public void initDate() {

    }

    @Override
    public void setListeners() {
        //top
        bar_button_left.setOnClickListener(this);
        top_button_right.setOnClickListener(this);
        //content
        tv_dialog_gzqd.setOnClickListener(this);
        tv_dialog_azwz.setOnClickListener(this);
        tv_dialog_tfqk.setOnClickListener(this);
        tv_dialog_ywzwdg.setOnClickListener(this);
        tv_dialog_syqk.setOnClickListener(this);
        tv_dialog_ywjg.setOnClickListener(this);
        tv_dialog_qmx.setOnClickListener(this);
        tv_date_dialog_azsj.setOnClickListener(this);
        tv_dialog_lx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id; a view whose id is not in the chain is
        // ignored.
        if (R.id.bar_button_left == v.getId()) {
            onBackPressed();
        } else if (R.id.bar_button_right == v.getId()) {
            // The save button only shows this alert; no field values are read in this class.
            Alert("保存");
        }else if (R.id.tv_dialog_gzqd == v.getId()) {
            // Every option array starts with " --" at index 0, ahead of the real choices, and is
            // rebuilt on each click. Here that gives 9 entries: the placeholder plus 8 options.
            String[] data = {" --", "公司自营", "公司代理", "专卖店", "商场", "网店", "私人网点", "开发商", "其他"};
            SingleSeleDlialog(tv_dialog_gzqd, data);
        }else if (R.id.tv_dialog_lx == v.getId()) {
            String[] data = {" --", "强排式", "直排式", "平衡式", "烟道式"};
            SingleSeleDlialog(tv_dialog_lx, data);
        }else if (R.id.tv_dialog_azwz == v.getId()) {
            String[] data = {" --", "厨房", "卫生间", "客厅", "卧室"};
            SingleSeleDlialog(tv_dialog_azwz, data);
        }else if (R.id.tv_dialog_tfqk == v.getId()) {
            // tv_dialog_tfqk, tv_dialog_ywzwdg and tv_dialog_ywjg each get a two-choice list plus
            // the placeholder.
            String[] data = {" --", "否", "是"};
            SingleSeleDlialog(tv_dialog_tfqk, data);
        }else if (R.id.tv_dialog_ywzwdg == v.getId()) {
            String[] data = {" --", "无", "有"};
            SingleSeleDlialog(tv_dialog_ywzwdg, data);
        }else if (R.id.tv_dialog_syqk == v.getId()) {
            String[] data = {" --", "正常", "安装不规范", "废气未排出室外","其他"};
            SingleSeleDlialog(tv_dialog_syqk, data);
        }else if (R.id.tv_dialog_ywjg == v.getId()) {
            String[] data = {" --", "无", "有"};
            SingleSeleDlialog(tv_dialog_ywjg, data);
        }else if (R.id.tv_dialog_qmx == v.getId()) {
            String[] data = {" --", "正常", "漏气"};
            SingleSeleDlialog(tv_dialog_qmx, data);
        }else if(R.id.tv_date_dialog_azsj==v.getId()){
            // The install-time field opens a date picker via showDateSet on the same TextView
            // instead of an option list.
            showDateSet(tv_date_dialog_azsj);
        }
    }
}
