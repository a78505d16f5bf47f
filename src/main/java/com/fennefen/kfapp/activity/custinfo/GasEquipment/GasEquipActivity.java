/*
 * Drives a gas equipment entry form. onCreate inflates activity_gas_equip and calls getData, then
 * initView, which binds every widget, calls initDate and registers this activity as click listener
 * on the two bar buttons and eight picker TextViews. Each click arrives at onClick, which matches
 * the view id and does one of four things: goes back, calls Alert, hands a fixed option list to
 * SingleSeleDlialog from BaseActivity, or passes the install time view to showDateSet.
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

public class GasEquipActivity extends BaseActivity implements Initialize,View.OnClickListener{

    private Button bar_button_left;
    /**
     * Bound from R.id.bar_button_right, not a top_ id; onClick tests that same id to run the save
     * branch.
     */
    private Button top_button_right;
    /**
     * The eight TextViews below open a picker on click instead of taking typed input, while the
     * EditTexts further down take typed input and get no click listener.
     */
    private TextView tv_dialog_gzqd;//灶具渠道
    private TextView tv_dialog_azwz;//安装位置
    private TextView tv_dialog_tfqk;//烟道情况
    private TextView tv_dialog_ywzwdg;//油污情况
    private TextView tv_dialog_syqk;//使用情况
    private TextView tv_dialog_ywjg;//有无阶梯
    private TextView tv_dialog_qmx;//气密性
    private TextView tv_date_dialog_azsj;//安装时间

    private EditText ed_mc;//名称
    private EditText ed_pp;//品牌
    private EditText ed_xh;//型号
    private EditText ed_lx;//类型
    private EditText ed_azdw;//安装单位
    private EditText ed_sfywxz;//是否有问题限制
    private EditText ed_rqyjms;//燃气圆计码数
    private EditText ed_bz;//备注
    private EditText ed_synx;//使用年限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_equip);

        // getData runs before initView, so at this point every view field is still null and must
        // not be touched.
        getData();//获取数据

        initView();//初始化视图
    }

    /**
     * 获取数据
     */
    private void getData(){



    }

    @Override
    public void initView() {
        //绑定视图
        bar_button_left=(Button)findViewById(R.id.bar_button_left);
        // Each cast assumes the layout holds a view of that id and type; findViewById returns null
        // for a missing id, and setListeners would then throw on that field.
        top_button_right=(Button)findViewById(R.id.bar_button_right);
        tv_dialog_gzqd=(TextView)findViewById(R.id.tv_dialog_gzqd);
        tv_dialog_azwz=(TextView)findViewById(R.id.tv_dialog_azwz);
        tv_dialog_tfqk=(TextView)findViewById(R.id.tv_dialog_tfqk);
        tv_dialog_ywzwdg=(TextView)findViewById(R.id.tv_dialog_ywzwdg);
        tv_dialog_syqk=(TextView)findViewById(R.id.tv_dialog_syqk);
        tv_dialog_ywjg=(TextView)findViewById(R.id.tv_dialog_ywjg);
        tv_dialog_qmx=(TextView)findViewById(R.id.tv_dialog_qmx);
        tv_date_dialog_azsj=(TextView)findViewById(R.id.tv_date_dialog_azsj);
        ed_mc=(EditText)findViewById(R.id.ed_mc);//名称
        ed_pp=(EditText)findViewById(R.id.ed_pp);//品牌
        ed_xh=(EditText)findViewById(R.id.ed_xh);//型号
        ed_lx=(EditText)findViewById(R.id.ed_lx);//类型
        ed_azdw=(EditText)findViewById(R.id.ed_azdw);//安装单位
        ed_sfywxz=(EditText)findViewById(R.id.ed_sfywxz);//是否有问题限制
        ed_rqyjms=(EditText)findViewById(R.id.ed_rqyjms);//燃气圆计码数
        ed_bz=(EditText)findViewById(R.id.ed_bz);//备注
        ed_synx=(EditText)findViewById(R.id.ed_synx);//使用年限

        // setListeners has to run after all the bindings above, because it calls
        // setOnClickListener on each of those fields.
        initDate();
        setListeners();
    }

    @Override
    public void initDate() {

    }

    @Override
    public void setListeners() {
        // Only these ten views are registered, so a view given a branch in onClick must also be
        // added here or that branch never runs.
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
        // The ids are compared with v.getId() one after another, and there is no final else, so a
        // click from any other view does nothing.
        if (R.id.bar_button_left==v.getId()) {//返回按钮
                this.onBackPressed();
        } else if (R.id.bar_button_right==v.getId()) {//保存按钮
                Alert("保存");
        } else if (R.id.tv_dialog_gzqd==v.getId()) {//灶具渠道
            // Index 0 of every option list is the " --" entry, so the real choices start at index
            // 1; here eight channel choices follow it, making nine entries.
            String[] s=new String[]{" --","公司自营", "公司代理", "专卖店", "商场","网店", "私人网点","开发商", "其他"};
            SingleSeleDlialog(tv_dialog_gzqd, s);
        } else if  (R.id.tv_dialog_azwz==v.getId()) {//安装位置(厨房、客厅、卧室)
            // Room choices: kitchen, living room, bedroom.
            String[] s=new String[]{" --","厨房", "客厅", "卧室"};
            SingleSeleDlialog(tv_dialog_azwz, s);
        } else if  (R.id.tv_dialog_tfqk==v.getId()) {//烟道情况(否、是)
            String[] s=new String[]{" --","否", "是"};
            SingleSeleDlialog(tv_dialog_tfqk, s);
        } else if  (R.id.tv_dialog_ywzwdg==v.getId()) {//油污抵挡情况(无、有)
            String[] s=new String[]{" --","无", "有"};
            SingleSeleDlialog(tv_dialog_ywzwdg, s);
        } else if  (R.id.tv_dialog_syqk==v.getId()) {//使用情况(正常、过期)
             String[] s=new String[]{" --","正常", "过期"};
                SingleSeleDlialog(tv_dialog_syqk, s);
        } else if  (R.id.tv_dialog_ywjg==v.getId()) {//有无阶梯(无、有)
            String[] s=new String[]{" --","无", "有"};
            SingleSeleDlialog(tv_dialog_ywjg, s);
        } else if  (R.id.tv_dialog_qmx==v.getId()) {//气密性(正常、漏气)
            String[] s=new String[]{" --","正常", "漏气"};
            SingleSeleDlialog(tv_dialog_qmx, s);
        } else if (R.id.tv_date_dialog_azsj==v.getId()){
            // The install time field gets a date picker instead of a fixed list.
            showDateSet(tv_date_dialog_azsj);
        }
    }

}
