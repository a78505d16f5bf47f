/*
 * Drives a valve variant of the equipment form on the activity_gas_equip_activity03_zqf layout.
 * onCreate inflates it and calls initView, which binds the widgets, calls initDate and registers
 * this activity as click listener on the two bar buttons and nine picker TextViews. Unlike the
 * other two forms, type is a picker (tv_dialog_lx) instead of an EditText, so it has both a
 * listener and its own onClick branch. onClick sends each click to onBackPressed, Alert,
 * SingleSeleDlialog with a fixed list, or showDateSet.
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

public class GasEquipActivity03ZQF extends BaseActivity implements Initialize,View.OnClickListener{

    private Button bar_button_left;
    private Button top_button_right;
    private TextView tv_dialog_gzqd;//灶具渠道
    /**
     * Type is chosen from a list here, so this is a TextView with a click listener and not a typed
     * field.
     */
    private TextView tv_dialog_lx;//类型

    private TextView tv_dialog_azwz;//安装位置
    private TextView tv_dialog_tfqk;//烟道情况
    private TextView tv_dialog_ywzwdg;//油污情况
    private TextView tv_dialog_syqk;//使用情况
    private TextView tv_dialog_ywjg;//有无阶梯
    private TextView tv_dialog_qmx;//气密性
    private TextView tv_date_dialog_azsj;//安装时间

    /**
     * These fields take typed input; none of them gets a click listener.
     */
    private EditText ed_mc;//名称
    private EditText ed_pp;//品牌
    private EditText ed_xh;//型号
    private EditText ed_azdw;//安装单位
    private EditText ed_sfywxz;//是否有问题限制
    private EditText ed_rqyjms;//燃气圆计码数
    private EditText ed_bz;//备注
    private EditText ed_synx;//使用年限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_equip_activity03_zqf);

        // Views are bound right after setContentView, because findViewById only sees the layout
        // once it is inflated.
        initView();//初始化视图
    }


    @Override
    public void initView() {
        //绑定视图
        bar_button_left=(Button)findViewById(R.id.bar_button_left);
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
        // Must match a TextView in this layout; if the id is missing, the last setOnClickListener
        // call in setListeners throws.
        tv_dialog_lx=(TextView)findViewById(R.id.tv_dialog_lx);//类型
        ed_azdw=(EditText)findViewById(R.id.ed_azdw);//安装单位
        ed_sfywxz=(EditText)findViewById(R.id.ed_sfywxz);//是否有问题限制
        ed_rqyjms=(EditText)findViewById(R.id.ed_rqyjms);//燃气圆计码数
        ed_bz=(EditText)findViewById(R.id.ed_bz);//备注
        ed_synx=(EditText)findViewById(R.id.ed_synx);//使用年限

        initDate();
        // setListeners comes after all bindings, because it dereferences every picker field.
        setListeners();
    }

    @Override
    public void initDate() {

    }

    @Override
    public void setListeners() {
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
        // Registered last, but the order has no effect, because onClick chooses the branch by id
        // alone.
        tv_dialog_lx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ids are checked one after another with no final else, so a click from an unlisted
        // view does nothing.
        if (R.id.bar_button_left==v.getId()) {//返回按钮
                this.onBackPressed();
        } else if (R.id.bar_button_right==v.getId()) {//保存按钮
                Alert("保存");
        } else if (R.id.tv_dialog_gzqd==v.getId()) {//灶具渠道
            String[] s=new String[]{" --","公司自营", "公司代理", "专卖店", "商场","网店", "私人网点","开发商", "其他"};
            SingleSeleDlialog(tv_dialog_gzqd, s);
        } else if (R.id.tv_dialog_lx==v.getId()){//类型(球阀、旋塞阀、其他)
            // Valve types: ball valve, plug valve, other, after the " --" entry at index 0.
            String[] lx_str=new String[]{" --","球阀", "旋塞阀", "其他"};
            SingleSeleDlialog(tv_dialog_lx, lx_str);
        } else if  (R.id.tv_dialog_azwz==v.getId()) {//安装位置
            String[] azwz_str=new String[]{" --","灶台下", "灶台上", "其他"};
            SingleSeleDlialog(tv_dialog_azwz, azwz_str);
        } else if  (R.id.tv_dialog_tfqk==v.getId()) {//烟道情况
           String[] tf_str=new String[]{" --","明设", "暗设", "暗埋", "半明暗"};
            SingleSeleDlialog(tv_dialog_tfqk, tf_str);
        } else if  (R.id.tv_dialog_ywzwdg==v.getId()) {//油污抵挡情况(无、有)
            String[] zwdg_str=new String[]{" --","无", "有"};
            SingleSeleDlialog(tv_dialog_ywzwdg, zwdg_str);
        } else if  (R.id.tv_dialog_syqk==v.getId()) {//使用情况(包裹、无法正常开关、无手柄、漏气、其他)
             // Usage state here lists five choices (wrapped, cannot open or close normally, no
             // handle, leaking, other) instead of normal/expired, so the list has six entries
             // counting " --".
             String[] syqk_str=new String[]{" --","包裹", "无法正常开关","无手柄", "漏气", "其他"};
                SingleSeleDlialog(tv_dialog_syqk, syqk_str);
        } else if  (R.id.tv_dialog_ywjg==v.getId()) {//有无阶梯(无、有)
            String[] zg_str=new String[]{" --","无", "有"};
            SingleSeleDlialog(tv_dialog_ywjg, zg_str);
        } else if  (R.id.tv_dialog_qmx==v.getId()) {//气密性(正常、漏气)
            String[] qmx_str=new String[]{" --","正常", "漏气"};
            SingleSeleDlialog(tv_dialog_qmx, qmx_str);
        } else if (R.id.tv_date_dialog_azsj==v.getId()){
            // The install time view gets a date picker instead of a fixed list.
            showDateSet(tv_date_dialog_azsj);
        }
    }

}
