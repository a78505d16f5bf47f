/*
 * Runs the form built from activity_gas_equip_activity05_hwtyx. onCreate sets the layout and calls
 * initView, which binds every widget, runs the empty initDate and then attaches this activity as
 * click listener to ten views. onClick sorts taps by view id: the left bar button goes back, the
 * right one calls Alert, three TextViews each get a fixed option array passed to
 * SingleSeleDlialog, and tv_date_dialog_azsj goes to showDateSet.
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

public class GasEquipActivity05HWTYX extends BaseActivity implements Initialize, View.OnClickListener {

    private TextView tv_date_dialog_azsj;
    private EditText ed_synx;
    private EditText ed_bz;
    private EditText ed_rqyjms;
    private EditText ed_sfywxz;
    private EditText ed_azdw;
    private EditText ed_xh;
    private EditText ed_pp;
    private EditText ed_mc;
    private EditText ed_lx;
    private Button top_button_right;
    private Button bar_button_left;
    private EditText ed_gzqd;
    private EditText ed_azwz;
    private EditText ed_tfqk;
    private TextView tv_dialog_ywzwdg;
    private TextView tv_dialog_syqk;
    private TextView tv_dialog_ywjg;
    private EditText ed_qmx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede initView; findViewById only finds ids inside the content view set here.
        setContentView(R.layout.activity_gas_equip_activity05_hwtyx);
        initView();
    }

    @Override
    public void initView() {
        bar_button_left = (Button) findViewById(R.id.bar_button_left);
        // Field top_button_right is bound to id bar_button_right, the id checked in onClick.
        top_button_right = (Button) findViewById(R.id.bar_button_right);

        // ed_gzqd, ed_azwz, ed_tfqk and ed_qmx are cast to EditText, so this layout must declare
        // them as EditText under these ids or a ClassCastException is thrown.
        ed_gzqd = (EditText) findViewById(R.id.ed_gzqd);
        ed_azwz = (EditText) findViewById(R.id.ed_azwz);
        ed_tfqk = (EditText) findViewById(R.id.ed_tfqk);
        tv_dialog_ywzwdg = (TextView) findViewById(R.id.tv_dialog_ywzwdg);
        tv_dialog_syqk = (TextView) findViewById(R.id.tv_dialog_syqk);
        tv_dialog_ywjg = (TextView) findViewById(R.id.tv_dialog_ywjg);
        ed_qmx = (EditText) findViewById(R.id.ed_qmx);
        tv_date_dialog_azsj = (TextView) findViewById(R.id.tv_date_dialog_azsj);

        ed_mc = (EditText) findViewById(R.id.ed_mc);
        ed_pp = (EditText) findViewById(R.id.ed_pp);
        ed_xh = (EditText) findViewById(R.id.ed_xh);
        ed_lx = (EditText) findViewById(R.id.ed_lx);
        ed_azdw = (EditText) findViewById(R.id.ed_azdw);
        ed_sfywxz = (EditText) findViewById(R.id.ed_sfywxz);
        ed_rqyjms = (EditText) findViewById(R.id.ed_rqyjms);
        ed_bz = (EditText) findViewById(R.id.ed_bz);
        ed_synx = (EditText) findViewById(R.id.ed_synx);
        initDate();
        // Listeners are attached only after all lookups, since setListeners dereferences the
        // fields.
        setListeners();
    }

    @Override
    public void initDate() {

    }
    @Override
    public void setListeners() {
        // Ten views share this activity as their listener, so onClick distinguishes them by id.
        bar_button_left.setOnClickListener(this);
        top_button_right.setOnClickListener(this);
        ed_gzqd.setOnClickListener(this);
        ed_azwz.setOnClickListener(this);
        ed_tfqk.setOnClickListener(this);
        tv_dialog_ywzwdg.setOnClickListener(this);
        tv_dialog_syqk.setOnClickListener(this);
        tv_dialog_ywjg.setOnClickListener(this);
        ed_qmx.setOnClickListener(this);
        tv_date_dialog_azsj.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // First matching id wins; ids matched by no branch fall through with no effect.
        if (R.id.bar_button_left == v.getId()) {
            this.onBackPressed();
        } else if (R.id.bar_button_right == v.getId()) {
            // Calls Alert with fixed text only; no field values are read on this path.
            Alert("保存");
        } else if (R.id.tv_dialog_ywzwdg == v.getId()) {
            String[] zwdg_str= new String[]{" --","无","有"};
            SingleSeleDlialog(tv_dialog_ywzwdg,zwdg_str);
        } else if (R.id.tv_dialog_syqk == v.getId()) {
            // This six-entry list belongs to this screen: " --" at index 0, then five choices at
            // indices 1 to 5.
            String[] syqk_str= new String[]{" --","良好","锁坏","门坏","生锈","需清洁"};
            SingleSeleDlialog(tv_dialog_syqk,syqk_str);
        } else if (R.id.tv_dialog_ywjg == v.getId()) {
            String[] zg_str= new String[]{" --","无","有"};
            SingleSeleDlialog(tv_dialog_ywjg,zg_str);
        }else if (R.id.tv_date_dialog_azsj == v.getId()) {
            // The date field uses showDateSet rather than an option array.
            showDateSet(tv_date_dialog_azsj);
        }
    }
}
