/*
 * Shows one payment record as an order detail screen. onCreate sets the layout, setupView binds
 * the views, and loadData reads the LpgPaymentBean passed in the intent under "recordBean".
 * loadData then fills the labels and adds one inflated row per order item to a container. The
 * views must be bound before loadData runs, because it writes to them directly. Tapping the back
 * image only closes the activity.
 */
package com.fennefen.manager.ui.activity.staff;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.LpgPaymentBean;
import com.fennefen.manager.utils.Prefs;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class MarketDetailActivity extends BaseActivity implements View.OnClickListener{
    TextView topTitleTv;
    TextView compNameTv;
    TextView operateName;
    TextView payerName;
    TextView payerMobile;
    TextView payerAddr;
    TextView amountTv;
    TextView orderNoTv;
    TextView qnTv;
    LinearLayout orderItemLinear;

    private LpgPaymentBean paymentBean;

    /**
     * Always shows two decimal places, e.g. 12.5 is shown as "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_detail);
        setupView();
        loadData();

    }

    @Override
    protected void setupView() {
        topTitleTv = (TextView) findViewById(R.id.top_title);
        compNameTv = (TextView) findViewById(R.id.comp_name);
        operateName = (TextView) findViewById(R.id.operate_name);
        payerName = (TextView) findViewById(R.id.payer_name);
        payerMobile = (TextView) findViewById(R.id.payer_mobile);
        payerAddr = (TextView) findViewById(R.id.payer_addr);
        amountTv = (TextView) findViewById(R.id.market_amount_tv);
        orderNoTv = (TextView) findViewById(R.id.market_orderno_tv);
        qnTv = (TextView) findViewById(R.id.market_qn_tv);
        orderItemLinear = (LinearLayout) findViewById(R.id.order_item_linear);

        findViewById(R.id.top_left_image).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The extra must be present and hold an LpgPaymentBean, because the lines below
        // dereference it directly.
        paymentBean = (LpgPaymentBean) getIntent().getSerializableExtra("recordBean");
        topTitleTv.setText("订单详情");
        dealInfo(paymentBean.getOrderInfo());  //处理订单信息
        compNameTv.setText(String.format(getString(R.string.fee_comp_name),paymentBean.getCompName()));
        // The operator label joins the stored "subOrgName" preference and the receiver with a
        // hyphen, e.g. sub-org A and receiver B give "A-B".
        operateName.setText(String.format(getString(R.string.fee_user_name), Prefs.with(this).get("subOrgName")+"-"+paymentBean.getReceiver()));
        payerName.setText(String.format(getString(R.string.payer_name),paymentBean.getPayer()));
        payerMobile.setText(String.format(getString(R.string.payer_mobile),paymentBean.getMobile()));
        payerAddr.setText(paymentBean.getAddress());
        // The total cost is stored in hundredths and divided by 100 for display: 1250 becomes
        // 12.5, which df then formats as "12.50". Dividing by 100 always gives a terminating
        // decimal, so divide without a scale does not throw here.
        BigDecimal total = new BigDecimal(paymentBean.getTotalCost()).divide(new BigDecimal(100));
        amountTv.setText(String.format(getString(R.string.price_unit),df.format(total.floatValue())));
        orderNoTv.setText(paymentBean.getPayOrderNo());
        qnTv.setText(paymentBean.getQn());
    }

    /**
     * Parses orderInfo as comma-separated items, each in the form name*unitPrice*count, and
     * appends one include_market_item row per item. For "Rice*3.00*2,Oil*1.50*1" it adds two rows:
     * Rice/3.00/2 and Oil/1.50/1. A null or empty string adds no rows.
     */
    private void dealInfo(String orderInfo) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (!TextUtils.isEmpty(orderInfo)) {
            List<String> items = Arrays.asList(orderInfo.split(","));
            for (String item : items) {
                // Empty entries, such as the one between two adjacent commas, are skipped.
                if (!TextUtils.isEmpty(item)) {
                    // The asterisk is escaped because split takes a regular expression, in which a
                    // bare * is a quantifier.
                    List<String> itemParts = Arrays.asList(item.split("\\*"));
                    // The row is inflated with no parent, so its root layout params are not
                    // applied; the match-parent/wrap-content params set next take their place.
                    View itemView =  LayoutInflater.from(this).inflate(R.layout.include_market_item, null);
                    itemView.setLayoutParams(lp);
                    TextView itemName = (TextView) itemView.findViewById(R.id.item_name);
                    TextView itemPrice = (TextView) itemView.findViewById(R.id.unit_price);
                    TextView itemNum = (TextView) itemView.findViewById(R.id.item_number);

                    // Each item is expected to carry at least three parts, in the order name, unit
                    // price, count.
                    itemName.setText(itemParts.get(0));
                    itemPrice.setText(itemParts.get(1));
                    itemNum.setText(itemParts.get(2));
                    orderItemLinear.addView(itemView);
                }

            }



        }
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
