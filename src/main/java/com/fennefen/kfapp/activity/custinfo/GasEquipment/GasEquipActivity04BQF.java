/*
 * Drives one form screen built from activity_gas_equip_activity04_bqf. onCreate sets that layout
 * and calls initView, which looks up every widget, runs the empty initDate hook and then registers
 * this activity as click listener on the two bar buttons and nine TextViews. Every tap then
 * reaches onClick, which matches the view id: it goes back, calls Alert, passes one TextView with
 * a fixed option array to the inherited SingleSeleDlialog, or hands tv_date_dialog_azsj to the
 * inherited showDateSet. The EditText fields are only looked up here.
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

public class GasEquipActivity04BQF extends BaseActivity implements Initialize, View.OnClickListener {

    /**
     * The tv_dialog_* and tv_date_dialog_azsj views are the tap targets routed in onClick; the
     * ed_* views get no listener.
     */
    private TextView tv_dialog_gzqd;
    private TextView tv_dialog_azwz;
    private TextView tv_dialog_tfqk;
    private TextView tv_dialog_ywzwdg;
    private TextView tv_dialog_syqk;
    private TextView tv_dialog_ywjg;
    private TextView tv_dialog_qmx;
    private TextView tv_date_dialog_azsj;
    private EditText ed_synx;
    private EditText ed_bz;
    private EditText ed_rqyjms;
    private EditText ed_sfywxz;
    private EditText ed_azdw;
    private EditText ed_xh;
    private EditText ed_pp;
    private EditText ed_mc;
    private TextView tv_dialog_lx;
    private Button top_button_right;
    private Button bar_button_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because findViewById searches the content view set here;
        // called earlier, every lookup would return null and setListeners would throw a
        // NullPointerException.
        setContentView(R.layout.activity_gas_equip_activity04_bqf);
        initView();
    }

    @Override
    public void initView() {
        bar_button_left = (Button) findViewById(R.id.bar_button_left);
        // The field named top_button_right holds the view with id bar_button_right, which is the
        // id onClick tests for the Alert branch.
        top_button_right = (Button) findViewById(R.id.bar_button_right);

        // Each cast assumes this layout declares that widget type under the id; a mismatch throws
        // ClassCastException when the screen opens.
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
        initDate();
        // Registration comes last so every field dereferenced in setListeners has already been
        // assigned.
        setListeners();
    }

    @Override
    public void initDate() {

    }
    @Override
    public void setListeners() {
        // One listener, this activity, serves all eleven views, so onClick has to tell them apart
        // by id.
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
        // Ids are compared in an if-else chain: the first match wins and a view whose id matches
        // no branch is ignored.
        if (R.id.bar_button_left == v.getId()) {
            this.onBackPressed();
        } else if (R.id.bar_button_right == v.getId()) {
            // Only calls Alert with fixed text; no EditText content is read on this path.
            Alert("保存");
        } else if (R.id.tv_dialog_gzqd == v.getId()) {
            // Option arrays are rebuilt on every tap; each starts with " --" at index 0, so the
            // other choices begin at index 1, e.g. lx_str below holds four entries, indices 0 to
            // 3.
            String[] gzqd_str= new String[]{" --","公司自营","公司代理","专卖店","商场","网店","私人网点","开发商","其他"};
            SingleSeleDlialog(tv_dialog_gzqd,gzqd_str);
        } else if (R.id.tv_dialog_lx == v.getId()) {
            String[] lx_str= new String[]{" --","球阀","旋塞阀","其他"};
            SingleSeleDlialog(tv_dialog_lx,lx_str);
        } else if (R.id.tv_dialog_azwz == v.getId()) {
            String[] azwz_str= new String[]{" --","灶台下","灶台上","其他"};
            SingleSeleDlialog(tv_dialog_azwz,azwz_str);
        } else if (R.id.tv_dialog_tfqk == v.getId()) {
            String[] tf_str= new String[]{" --","明设","暗设","暗埋","半明暗"};
            SingleSeleDlialog(tv_dialog_tfqk,tf_str);
        } else if (R.id.tv_dialog_ywzwdg == v.getId()) {
            // tv_dialog_ywzwdg and tv_dialog_ywjg get the same three entries, but in separate
            // arrays, so editing one list leaves the other unchanged.
            String[] zwdg_str= new String[]{" --","无","有"};
            SingleSeleDlialog(tv_dialog_ywzwdg,zwdg_str);
        } else if (R.id.tv_dialog_syqk == v.getId()) {
            String[] syqk_str= new String[]{" --","包裹","无法正常开关","无手柄","漏气","其他"};
            SingleSeleDlialog(tv_dialog_syqk,syqk_str);
        } else if (R.id.tv_dialog_ywjg == v.getId()) {
            String[] zg_str= new String[]{" --","无","有"};
            SingleSeleDlialog(tv_dialog_ywjg,zg_str);
        } else if (R.id.tv_dialog_qmx == v.getId()) {
            String[] qmx_str= new String[]{" --","正常","漏气"};
            SingleSeleDlialog(tv_dialog_qmx,qmx_str);
        }else if (R.id.tv_date_dialog_azsj == v.getId()) {
            // The date row goes through showDateSet instead of a fixed option list.
            showDateSet(tv_date_dialog_azsj);
        }
    }
}
