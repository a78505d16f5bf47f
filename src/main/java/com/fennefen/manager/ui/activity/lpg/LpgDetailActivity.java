/*
 * Shows one payment record read from the launch intent's extras, with company, shop and user names
 * taken from Prefs. The status extra picks the success or failure layout, and pageType switches
 * two rows between a shop view (1, the default) and a payee view (2). payWay picks the
 * payment-method label. Nothing is fetched, and codes outside these values leave the layout's
 * defaults in place.
 */
package com.fennefen.manager.ui.activity.lpg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.utils.Prefs;

public class LpgDetailActivity extends BaseActivity {
    ImageView lpgStatusImage, successStatusImage;
    TextView lpgPayAmount, detailCompName, detailStoreName, detailPayWay, detailReceiptName;
    TextView detailOrderDate, detailOrderNumber,toolbarTitle;
    LinearLayout failedStatusLinear, failedLinear;
    Toolbar mToolbarTb;
    TextView itemTitleTv, storeTitleTv;
    private int pageType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lpg_detail);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        lpgStatusImage = findViewById(R.id.lpg_status_image);
        lpgPayAmount = findViewById(R.id.lpg_pay_amount);
        failedStatusLinear = findViewById(R.id.failed_status_linear);
        successStatusImage = findViewById(R.id.success_status_image);
        detailCompName = findViewById(R.id.detail_comp_name);
        detailStoreName = findViewById(R.id.detail_store_name);
        detailPayWay = findViewById(R.id.detail_pay_way);
        detailReceiptName = findViewById(R.id.detail_receipt_name);
        detailOrderDate = findViewById(R.id.detail_order_date);
        detailOrderNumber = findViewById(R.id.detail_order_number);
        toolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarTb = findViewById(R.id.toolbar_tb);
        failedLinear = findViewById(R.id.failed_linear);
        itemTitleTv = findViewById(R.id.item_title_tv);
        storeTitleTv = findViewById(R.id.store_title_tv);

        toolbarTitle.setText("交易详情");
        setSupportActionBar(mToolbarTb);
    }

    @Override
    protected void loadData() {
        pageType = getIntent().getIntExtra("pageType",1);
        int status = getIntent().getIntExtra("status", 0);
        String orderDate = getIntent().getStringExtra("orderDate");
        String totalAmount = getIntent().getStringExtra("totalAmount");
        String payOrderNO = getIntent().getStringExtra("payOrderNO");
        int payWay = getIntent().getIntExtra("payWay", 0);
        String orderInfo = getIntent().getStringExtra("orderInfo");
        // Status 2 shows success and 1 shows failure; any other value, including the default 0,
        // leaves the status image and both status blocks as the layout defines them.
        if (status == 2) {
            lpgStatusImage.setImageResource(R.mipmap.lpg_pay_success);
            successStatusImage.setVisibility(View.VISIBLE);
            failedStatusLinear.setVisibility(View.GONE);
        } else if (status == 1) {
            lpgStatusImage.setImageResource(R.mipmap.lpg_pay_failed);
            successStatusImage.setVisibility(View.GONE);
            failedStatusLinear.setVisibility(View.VISIBLE);
            // The extra failure block is shown only for payWay 1 payments.
            failedLinear.setVisibility(payWay==1? View.VISIBLE :View.GONE);
        }
        // totalAmount goes into the money_value string resource as it is; no number formatting
        // happens here.
        lpgPayAmount.setText(String.format(getString(R.string.money_value),totalAmount));
        detailCompName.setText(Prefs.with(this).get("orgName"));
        // orgName is the receipt row's default; pageType 2 replaces it with orderInfo, and
        // pageType 1 writes the same value again.
        detailReceiptName.setText(Prefs.with(this).get("orgName"));
        if (pageType == 1) {
            detailStoreName.setText(Prefs.with(this).get("shopName"));
            detailReceiptName.setText(Prefs.with(this).get("orgName"));
        } else if (pageType == 2) {
            // Payee mode relabels the rows: the store row shows subOrgName-userName under a payee
            // title, and the receipt row shows orderInfo under an item title.
            storeTitleTv.setText("收款人");
            detailStoreName.setText(Prefs.with(this).get("subOrgName") + "-" + Prefs.with(this).get("userName"));
            itemTitleTv.setText("款项");
            detailReceiptName.setText(orderInfo);
        }
        detailOrderDate.setText(orderDate);
        detailOrderNumber.setText(payOrderNO);
        // Codes map to WeChat scan (1), Alipay scan (2) and POS card swipe (3); any other value
        // leaves the text unchanged.
        if (payWay == 1) {
            detailPayWay.setText("微信扫码");
        } else if (payWay == 2) {
            detailPayWay.setText("支付宝扫码");
        }else if (payWay == 3) {
            detailPayWay.setText("POS机刷卡");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A home item in the action bar acts like the system back button.
        if (item.getItemId() == android.R.id.home) { //返回键
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
