/*
 * Shows a preview of a security-check report for one customer. The header comes from the
 * SecurityCheckInfo passed in the intent bundle, and the result text and signature image path come
 * as extras. The equipment rows of that task and customer are listed below. initView binds the
 * views and fills the header once, and onResume reloads the equipment list on every return to the
 * screen.
 */
package com.fennefen.kfapp.activity.safecheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.adapter.SafeCheckAjbgAdapter;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.LogUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import my.bravito.greendao.SecurityCheckEquip;
import my.bravito.greendao.SecurityCheckEquipDao;
import my.bravito.greendao.SecurityCheckInfo;

public class SafeCheckReportActivity extends BaseActivity {
    private Button bt_top_left;
    private TextView tv_top_title, tv_user_name;
    private SecurityCheckInfo securityCheckInfo;
    private String custcode, checktime, addr, phone_number, aj_result, yhdj, custname;
    private TextView tv_custcode, tv_check_time, tv_addr, tv_phone_number, tv_aj_result, tv_yhdj, tv_custname;
    private List<SecurityCheckEquip> data_equip;
    private RecyclerView rv_list;
    private String sign_paths;        //签名图片路径

    private ImageView iv_usersign_pic;   //用户签名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_report);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // The bundle is read without a null check, so the caller must supply the "bundle" extra
        // holding the record under "data".
        securityCheckInfo = (SecurityCheckInfo) bundle.get("data");
        // The equipment query matches this customer code from its own extra, not the code stored
        // in the record.
        custcode = getIntent().getStringExtra("custcode");
        aj_result = getIntent().getStringExtra("aj_result");
        sign_paths = getIntent().getStringExtra("sign_paths");
        LogUtil.i("sign_paths:" + sign_paths);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //设备列表
        QueryBuilder<SecurityCheckEquip> qb = getSecurityCheckEquipDao().queryBuilder();
        // Equipment rows must match both the record's task number and the passed customer code.
        qb.where(SecurityCheckEquipDao.Properties.Rwbh.eq(securityCheckInfo.getRwbh()),
                SecurityCheckEquipDao.Properties.Custcode.eq(custcode)).build();
        data_equip = qb.list();
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter on each resume shows rows that changed while the screen was away.
        SafeCheckAjbgAdapter adapter = new SafeCheckAjbgAdapter(R.layout.item_rv_ajbg, data_equip);
        rv_list.setAdapter(adapter);
    }

    private void initView() {
        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
        tv_custcode = (TextView) findViewById(R.id.tv_custcode);
        tv_custname = (TextView) findViewById(R.id.tv_custname);
        tv_check_time = (TextView) findViewById(R.id.tv_check_time);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_aj_result = (TextView) findViewById(R.id.tv_aj_result);
        tv_yhdj = (TextView) findViewById(R.id.tv_yhdj);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        iv_usersign_pic = (ImageView) findViewById(R.id.iv_usersign_pic);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);

        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);
        tv_top_title.setText("安检报告预览");

        initData();
        initClick();
    }

    private void initData() {

        tv_custcode.setText(custcode);
        tv_custname.setText(securityCheckInfo.getCustname());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The check time is the device clock when the screen opens, formatted as year-month-day
        // hour:minute:second; it is not a time stored in the record.
        tv_check_time.setText(formatter.format(new Date()));
        // The address is district, street, quarter and address joined with no separator.
        tv_addr.setText(securityCheckInfo.getDistrictno() + securityCheckInfo.getStreetno()
                + securityCheckInfo.getQuarterno() + securityCheckInfo.getAddr());
        tv_phone_number.setText(securityCheckInfo.getLxdh());
        tv_aj_result.setText(aj_result);
        tv_yhdj.setText(securityCheckInfo.getYfdj()); //隐患等级
        // The inspector name comes from the shared Config value, not from the record.
        tv_user_name.setText(Config.USER_NAME);

        // The image is loaded only for a non-null, non-empty path; otherwise the view keeps its
        // layout default.
        if (sign_paths != null && !sign_paths.equals("")) {
            //创建配置选项
            RequestOptions options = new RequestOptions()
                    .priority(Priority.NORMAL) //加载优先级
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//缓存策略
                    .override(60,40)
                    .centerCrop();
            // Glide loads it with no disk cache, so the file is read from the path on each load.
            // It is decoded to 60 by 40 pixels and center-cropped.
            Glide.with(this).load(sign_paths).apply(options).into(iv_usersign_pic);
        }
    }

    private void initClick() {

        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


}
