/*
 * Shows one customer's record, read-only. onCreate inflates the layout, setupView binds the text
 * views and the back icon, and loadData fills them from a CustInfoBean passed in the Intent. Coded
 * fields are turned into Chinese labels first, and blank optional fields get placeholder text.
 */
package com.fennefen.manager.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.CustInfoBean;

/**
 * 用户详细信息页面
 */

public class CustInfoDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView topTitleTv;
    TextView custCodeTv;
    TextView custNameTv;
    TextView custAddrTv;
    TextView custMobileTv;
    TextView custIdTv;
    TextView OldCustCodeTv;
    TextView meterReadTv;
    TextView custCompTv;
    TextView custStatusTv;
    TextView custPropertyTv;
    TextView ignitionDateTv;
    TextView meterTypeTv;
    TextView oweAmountTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupView, since every findViewById there searches it and
        // would return null otherwise.
        setContentView(R.layout.activity_cust_info_detail);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        topTitleTv = (TextView) findViewById(R.id.top_title);
        custCodeTv = (TextView) findViewById(R.id.cust_code_tv);
        custNameTv = (TextView) findViewById(R.id.cust_name_tv);
        custAddrTv = (TextView) findViewById(R.id.cust_addr_tv);
        custMobileTv = (TextView) findViewById(R.id.cust_mobile_tv);
        custIdTv = (TextView) findViewById(R.id.cust_id_tv);
        OldCustCodeTv = (TextView) findViewById(R.id.old_cust_code_tv);
        meterReadTv = (TextView) findViewById(R.id.meter_read_tv);
        custCompTv = (TextView) findViewById(R.id.cust_comp_tv);
        custStatusTv = (TextView) findViewById(R.id.cust_status_tv);
        custPropertyTv = (TextView) findViewById(R.id.cust_property_tv);
        ignitionDateTv = (TextView) findViewById(R.id.ignition_date_tv);
        meterTypeTv = (TextView) findViewById(R.id.meter_type_tv);
        oweAmountTv = (TextView) findViewById(R.id.owe_amount_tv);

        topTitleTv.setText("用户详细信息");
        // onClick does not check the view id, so this icon should be the only view given this
        // listener.
        findViewById(R.id.top_left_image).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Expects the bean under the key "custInfo", as CustInfoListActivity supplies it; the bean
        // itself is used below without a null check.
        CustInfoBean custInfo = (CustInfoBean) getIntent().getSerializableExtra("custInfo");

        custCodeTv.setText(custInfo.getCustCode());
        custNameTv.setText(custInfo.getCustName());
        custAddrTv.setText(custInfo.getAddress());
        // An empty or null mobile or id number shows 暂无 instead of a blank row.
        custMobileTv.setText(TextUtils.isEmpty(custInfo.getMobile()) ? "暂无" : custInfo.getMobile());
        custIdTv.setText(TextUtils.isEmpty(custInfo.getIdNo()) ? "暂无" : custInfo.getIdNo());
        meterReadTv.setText(custInfo.getClientIp());
        custCompTv.setText(custInfo.getCompName());

        // The status codes 01, 02, 03, 04 and 09 are replaced by their labels, for example 02 by
        // 停用. Any other code is shown as received, and a null status leaves the view empty.
        String custStatus = custInfo.getCustStatus();
        if("01".equals(custStatus)) {
            custStatus = "正常";
        } else if("02".equals(custStatus)) {
            custStatus = "停用";
        } else if("03".equals(custStatus)) {
            custStatus = "已建址待开户";
        } else if("04".equals(custStatus)) {
            custStatus = "已开户待点火";
        } else if("09".equals(custStatus)) {
            custStatus = "销户";
        }
        custStatusTv.setText(custStatus);

        // Only the code 01 counts as residential; every other value, including null, shows the
        // non-residential label.
        custPropertyTv.setText("01".equals(custInfo.getCustType()) ? "居民用气" : "非居民用气");
        ignitionDateTv.setText(TextUtils.isEmpty(custInfo.getStartTime()) ? "未知" : custInfo.getStartTime());

        // The meter type codes 01, 02, 04 and 05 get labels, for example 02 shows IC卡表; 03 and any
        // other value pass through unchanged.
        String metertype = custInfo.getMetertype();
        if("01".equals(metertype)) {
            metertype = "普表";
        } else if("02".equals(metertype)) {
            metertype = "IC卡表";
        } else if("05".equals(metertype)) {
            metertype = "一户多表";
        } else if("04".equals(metertype)){
            metertype = "远抄表";
        }
        meterTypeTv.setText(metertype);
        oweAmountTv.setText(custInfo.getOweMoney());

    }

    @Override
    public void onClick(View v) {
        // Any click closes the screen and returns to the caller.
        finish();
    }
}
