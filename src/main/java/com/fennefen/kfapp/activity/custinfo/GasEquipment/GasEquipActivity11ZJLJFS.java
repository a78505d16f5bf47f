/*
 * Shows a gas-equipment entry form from activity_gas_equip_activity11_zjljfs and routes its
 * clicks. onCreate inflates the layout and calls initView, which looks up the field views, runs
 * the empty initDate and then registers this activity as click listener on the two bar buttons,
 * eight option views and one date view. onClick matches the clicked view's id against those views:
 * the left bar button goes back, the right one passes a fixed text to Alert, each option view
 * hands its own string array to SingleSeleDlialog, and the date view goes to showDateSet.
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

public class GasEquipActivity11ZJLJFS extends BaseActivity implements View.OnClickListener,Initialize {

    private android.widget.Button bar_button_left;
    /**
     * Bound to the layout's bar_button_right id; onClick gives it the Alert branch.
     */
    private android.widget.Button top_button_right;
    private android.widget.EditText ed_mc;
    private android.widget.EditText ed_pp;
    private android.widget.EditText ed_xh;
    private android.widget.TextView tv_dialog_lx;
    private android.widget.EditText ed_azdw;
    private android.widget.EditText ed_sfywxz;
    private android.widget.EditText ed_rqyjms;
    private android.widget.EditText ed_bz;
    private android.widget.TextView tv_dialog_gzqd;
    private android.widget.TextView tv_dialog_azwz;
    private android.widget.TextView tv_dialog_tfqk;
    private android.widget.TextView tv_dialog_ywzwdg;
    private android.widget.TextView tv_dialog_syqk;
    private android.widget.TextView tv_dialog_ywjg;
    private android.widget.EditText ed_synx;
    private android.widget.TextView tv_dialog_qmx;
    private TextView tv_date_dialog_azsj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because findViewById only searches the inflated content view
        // and would return null for every field, making setListeners throw a NullPointerException.
        setContentView(R.layout.activity_gas_equip_activity11_zjljfs);
        initView();
    }

    @Override
    public void initView() {

        // Every view that setListeners registers has to be assigned here first; an id absent from
        // this layout yields null and fails later in setListeners.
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

        // initDate has an empty body, so setListeners is the only step after the lookups that has
        // any effect.
        initDate();
        setListeners();
    }

    @Override
    public void initDate() {

    }

    @Override
    public void setListeners() {
        // All eleven registrations share this activity as listener, so onClick has to tell the
        // sources apart by view id.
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

        // Branches are tested top to bottom and the first matching id wins; a clicked view with no
        // branch here does nothing.
        if (bar_button_left.getId() == v.getId()) {

            onBackPressed();
        }
        else if (top_button_right.getId() == v.getId()) {

            // Only shows the fixed text through Alert; none of the EditText values is read in this
            // class.
            Alert("保存");
        }
        else if (tv_dialog_gzqd.getId() == v.getId()) {
            // Each option list starts with the entry " --" ahead of the real choices, and a fresh
            // array is built on every click; this one holds nine entries.
            String[] s = {" --","公司自营","公司代理","专卖店","商场","网店","私人网点","开发商","其他"};
            SingleSeleDlialog(tv_dialog_gzqd,s);
        }

        else if (tv_dialog_lx.getId() == v.getId()) {
            String[] s = {" --","不锈钢波纹管","胶管","镀锌管","铝塑管","其他"};
            SingleSeleDlialog(tv_dialog_lx,s);
        }

        else if (tv_dialog_azwz.getId() == v.getId()) {
            String[] s = {" --","灶台下","灶台上","其他"};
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
            String[] s = {" --","正常","良好","老化","过期","暗埋","超长"};
            SingleSeleDlialog(tv_dialog_syqk,s);
        }


        else if (tv_dialog_ywjg.getId() == v.getId()) {
            String[] s = {" --","无","有"};
            SingleSeleDlialog(tv_dialog_ywjg,s);
        }

        else if (tv_dialog_qmx.getId() == v.getId()) {
            // The trailing comma is legal in a Java array initializer, so this list still holds
            // three entries.
            String[] s = {" --","正常","漏气",};
            SingleSeleDlialog(tv_dialog_qmx,s);
        }
        else if (tv_date_dialog_azsj.getId() == v.getId()) {
            // The date view is the one source routed to showDateSet instead of an option list.
            showDateSet(tv_date_dialog_azsj);
        }


    }

}
