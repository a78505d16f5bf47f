/*
 * Drives the entry form inflated from activity_gas_equip_activity21_rqb. onCreate sets the layout
 * and calls initView, which finds each field, calls the empty initDate, then attaches this
 * activity as click listener to the bar buttons, the option views and the date view. onClick
 * compares the clicked view's id with each of those in turn: back navigation for the left button,
 * a fixed Alert text for the right one, a per-view option array passed to SingleSeleDlialog for
 * each option view, and showDateSet for the date view.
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

/**
 * 21燃气表
 */

public class GasEquipActivity21RQB extends BaseActivity implements View.OnClickListener, Initialize {

    private android.widget.Button bar_button_left;
    /**
     * Looked up through the bar_button_right id; onClick gives it the Alert branch.
     */
    private android.widget.Button top_button_right;
    private android.widget.EditText ed_mc;
    private android.widget.EditText ed_pp;
    private android.widget.EditText ed_xh;
    private android.widget.EditText ed_azdw;
    private android.widget.EditText ed_sfywxz;
    private android.widget.EditText ed_rqyjms;
    private android.widget.EditText ed_bz;
    private TextView tv_date_dialog_azsj;
    private TextView tv_dialog_lx;
    private TextView tv_dialog_gzqd;
    private TextView tv_dialog_azwz;
    private TextView tv_dialog_tfqk;
    private TextView tv_dialog_ywzwdg;
    private TextView tv_dialog_syqk;
    private TextView tv_dialog_ywjg;
    private TextView tv_dialog_qmx;
    private EditText ed_synx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before initView, since findViewById only sees views of the
        // inflated layout and would otherwise return null.
        setContentView(R.layout.activity_gas_equip_activity21_rqb);

        initView();

    }


    @Override
    public void initView() {
        // Lookups must finish before setListeners runs, because it calls setOnClickListener on
        // these references and a null one throws.
        bar_button_left = (Button) findViewById(R.id.bar_button_left);
        top_button_right = (Button) findViewById(R.id.bar_button_right);

        tv_dialog_gzqd = (TextView) findViewById(R.id.tv_dialog_gzqd);
        tv_dialog_azwz = (TextView) findViewById(R.id.tv_dialog_azwz);
        tv_dialog_tfqk = (TextView) findViewById(R.id.tv_dialog_tfqk);
        tv_dialog_ywzwdg = (TextView) findViewById(R.id.tv_dialog_ywzwdg);
        tv_dialog_syqk = (TextView) findViewById(R.id.tv_dialog_syqk);
        tv_dialog_ywjg = (TextView) findViewById(R.id.tv_dialog_ywjg);
        tv_dialog_qmx = (TextView) findViewById(R.id.tv_dialog_qmx);

        tv_date_dialog_azsj =(TextView)findViewById(R.id.tv_date_dialog_azsj);
        ed_mc =(EditText)findViewById(R.id.ed_mc);
        ed_pp =(EditText)findViewById(R.id.ed_pp);
        ed_xh =(EditText)findViewById(R.id.ed_xh);
        tv_dialog_lx =(TextView)findViewById(R.id.tv_dialog_lx);
        ed_azdw =(EditText)findViewById(R.id.ed_azdw);
        ed_sfywxz =(EditText)findViewById(R.id.ed_sfywxz);
        ed_rqyjms =(EditText)findViewById(R.id.ed_rqyjms);
        ed_bz =(EditText)findViewById(R.id.ed_bz);
        ed_synx =(EditText)findViewById(R.id.ed_synx);

        // initDate does nothing here, so moving it does not change behaviour; setListeners must
        // stay after the lookups.
        initDate();
        setListeners();
    }

    @Override
    public void initDate() {

    }

    @Override
    public void setListeners() {
        // One listener instance serves every view, which is why onClick dispatches on getId().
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
        tv_dialog_lx.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // The else-if chain stops at the first id match, so if two registered views shared an id
        // only the earlier branch would run.
        if (bar_button_left.getId() == v.getId()) {

            onBackPressed();
        }
        else if (top_button_right.getId() == v.getId()) {

            // Passes only the fixed text to Alert; no field content is gathered here.
            Alert("保存");
        }
        else if (tv_dialog_gzqd.getId() == v.getId()) {
            // Same nine-entry list, " --" first, as the matching view in GasEquipActivity11ZJLJFS
            // and GasEquipActivity22BJQ.
            String[] s = {" --","公司自营","公司代理","专卖店","商场","网店","私人网点","开发商","其他"};
            SingleSeleDlialog(tv_dialog_gzqd,s);
        }

        else if (tv_dialog_lx.getId() == v.getId()) {
            // Option arrays differ per view; this one has five entries counting the leading " --".
            String[] s = {" --","普表","IC卡","远程表","一户多表"};
            SingleSeleDlialog(tv_dialog_lx,s);
        }

        else if (tv_dialog_azwz.getId() == v.getId()) {
            String[] s = {" --","厨房","卫生间","客厅","卧室"};
            SingleSeleDlialog(tv_dialog_azwz,s);
        }
        else if (tv_dialog_tfqk.getId() == v.getId()) {
            String[] s = {" --","明设","暗设","暗埋","半明暗"};
            SingleSeleDlialog(tv_dialog_tfqk,s);
        }

        else if (tv_dialog_ywzwdg.getId() == v.getId()) {
            String[] s = {" --","无","有"};
            SingleSeleDlialog(tv_dialog_ywzwdg,s);
        }

        else if (tv_dialog_syqk.getId() == v.getId()) {
            // The longest list on this screen: nine entries including " --".
            String[] s = {" --","表停","表锈蚀","无表","小火不走","表具反接","计数器损坏","IC卡液晶计量不准确","其他"};
            SingleSeleDlialog(tv_dialog_syqk,s);
        }


        else if (tv_dialog_ywjg.getId() == v.getId()) {
            String[] s = {" --","无","有"};
            SingleSeleDlialog(tv_dialog_ywjg,s);
        }

        else if (tv_dialog_qmx.getId() == v.getId()) {
            // The trailing comma inside the braces adds no element; the array has three entries.
            String[] s = {" --","正常","漏气",};
            SingleSeleDlialog(tv_dialog_qmx,s);
        }
        else if (tv_date_dialog_azsj.getId() == v.getId()) {
            // Only the date view goes to showDateSet, which receives the view itself.
            showDateSet(tv_date_dialog_azsj);
        }
    }
}
