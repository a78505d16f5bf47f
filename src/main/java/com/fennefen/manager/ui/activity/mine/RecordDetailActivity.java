/*
 * Shows the detail of one record passed in the launching Intent, using one of three layouts chosen
 * by the int extra "pageType": 0x401 for a payment record, 0x402 for a card-write record and 0x403
 * for an LPG order. onCreate runs setupView first, which binds every view, reads pageType and
 * shows only the matching section. It then runs loadData, which casts the Serializable extra
 * "recordBean" to the bean type for that page and fills the section. The private helpers turn code
 * strings from the beans into display labels, and tapping the service phone text dials its number
 * through Utils.
 */
package com.fennefen.manager.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.LpgPaymentBean;
import com.fennefen.manager.model.PaymentLogBean;
import com.fennefen.manager.model.WriteCardLogBean;
import com.fennefen.manager.utils.Utils;

import java.math.BigDecimal;

/**
 * 支付记录详情界面
 */
public class RecordDetailActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout paymentDetailLinear;//燃气缴费详情页
    LinearLayout writeCardDetailLinear;//写卡详情页
    TextView servicePhoneTv;//服务热线

    TextView toolbarTitle;
    Toolbar mToolbar;

    //缴费记录详情
    TextView custCodeTv;//缴费号
    TextView orderDateTv;//缴费日期
    TextView orderAmountTv;//缴费金额
    TextView orderNumberTv;//订单号
    TextView orderQNTv;//流水号
    TextView payWayTv;//缴费方式
    TextView orderStateTv;//支付状态

    //购气记录详情
    TextView writeCardCodeTv;//缴费号
    TextView icCardNumberTv;//IC卡号
    TextView writeCardDateTv;//购气日期
    TextView writeCardAmountTv;//购气金额
    TextView bugGasStateTv;//购气状态
    TextView writeCardStateTv;//写卡状态
    TextView writeCardGasTv;//购气量
    TextView bugFailedReasonTv;//购气失败原因
    TextView writeFailedReasonTv;//写卡失败原因
    TextView readCardTypeTv;//读卡设备类型
    RelativeLayout bugFailedReasonRelative;
    RelativeLayout writeFailedReasonRelative;
    /**
     * Set once in setupView from the Intent and read again by loadData, so both methods take the
     * same branch. A value other than the three handled ones leaves every section at its layout
     * visibility and fills nothing.
     */
    private int pageType;

    //LPG
    LinearLayout lpgOrderDetailLinear;//LPG订单详情页
    TextView lpgShopNameTv;//商家名称
    TextView lpgSenderNameTv;//配送员姓名
    TextView lpgBottleItemTv;//订单本文
    TextView lpgTotalAmountTv;//总金额
    TextView lpgOrderDateTv;//订单日期
    TextView lpgOrderStateTv;//订单状态
    TextView lpgPayWayTv;//支付方式
    TextView lpgOrderNumberTv;//支付订单号
    TextView lpgQnTv;//流水号

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record_detail);
        setupView();
        // Must run after setupView, because loadData branches on pageType and writes into views
        // that setupView finds.
        loadData();
    }

    @Override
    protected void setupView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        servicePhoneTv = (TextView) findViewById(R.id.service_phone_tv);
        paymentDetailLinear = (LinearLayout) findViewById(R.id.include_payment_detail);
        custCodeTv = (TextView) findViewById(R.id.record_detail_code_tv);
        orderDateTv = (TextView) findViewById(R.id.record_detail_date_tv);
        orderAmountTv = (TextView) findViewById(R.id.record_detail_amount_tv);
        payWayTv = (TextView) findViewById(R.id.record_detail_payway_tv);
        orderStateTv = (TextView) findViewById(R.id.record_detail_state_tv);
        orderNumberTv = (TextView) findViewById(R.id.record_detail_number_tv);
        orderQNTv = (TextView) findViewById(R.id.record_detail_qn_tv);
        writeCardDetailLinear = (LinearLayout) findViewById(R.id.include_write_card_detail);
        writeCardCodeTv = (TextView) findViewById(R.id.write_card_code_tv);
        icCardNumberTv = (TextView) findViewById(R.id.ic_card_number_tv);
        writeCardDateTv = (TextView) findViewById(R.id.write_card_date_tv);
        writeCardAmountTv = (TextView) findViewById(R.id.write_card_amount_tv);
        bugGasStateTv = (TextView) findViewById(R.id.bug_gas_state_tv);
        writeCardGasTv = (TextView) findViewById(R.id.write_card_gas_tv);
        bugFailedReasonTv = (TextView) findViewById(R.id.buygas_failed_reason_tv);
        writeCardStateTv = (TextView) findViewById(R.id.write_card_state_tv);
        writeFailedReasonTv = (TextView) findViewById(R.id.write_failed_reason_tv);
        readCardTypeTv = (TextView) findViewById(R.id.read_card_type_tv);
        bugFailedReasonRelative = (RelativeLayout) findViewById(R.id.buygas_failed_reason_relative);
        writeFailedReasonRelative = (RelativeLayout) findViewById(R.id.write_failed_reason_relative);
        lpgOrderDetailLinear = (LinearLayout) findViewById(R.id.include_lpg_order_detail);
        lpgShopNameTv = (TextView) findViewById(R.id.lpg_shop_name_tv);
        lpgSenderNameTv = (TextView) findViewById(R.id.lpg_sender_name_tv);
        lpgBottleItemTv = (TextView) findViewById(R.id.lpg_bottle_item_tv);
        lpgTotalAmountTv = (TextView) findViewById(R.id.lpg_total_amount_tv);
        lpgOrderDateTv = (TextView) findViewById(R.id.lpg_order_date_tv);
        lpgOrderStateTv = (TextView) findViewById(R.id.lpg_order_state_tv);
        lpgPayWayTv = (TextView) findViewById(R.id.lpg_pay_way_tv);
        lpgOrderNumberTv = (TextView) findViewById(R.id.lpg_order_number_tv);
        lpgQnTv = (TextView) findViewById(R.id.lpg_qn_tv);

        // This is the only view registered with this listener, which is why onClick acts without
        // checking the view id.
        servicePhoneTv.setOnClickListener(this);

        // 缴费记录、写卡记录和LPG订单共用同一个activity，所以要先判断是哪个page
        pageType = getIntent().getIntExtra("pageType", 0x401);

        // Each branch sets the title, makes exactly one of the three included sections visible and
        // hides the other two.
        if (pageType == 0x401) {
            // 燃气缴费详情页
            toolbarTitle.setText("代缴记录详情");
            writeCardDetailLinear.setVisibility(View.GONE);
            paymentDetailLinear.setVisibility(View.VISIBLE);
            lpgOrderDetailLinear.setVisibility(View.GONE);
        } else if (pageType == 0x402) {
            // 写卡详情页
            toolbarTitle.setText("写卡记录详情");
            writeCardDetailLinear.setVisibility(View.VISIBLE);
            paymentDetailLinear.setVisibility(View.GONE);
            lpgOrderDetailLinear.setVisibility(View.GONE);
        } else if (pageType == 0x403) {
            // LPG订单详情页
            toolbarTitle.setText("订单详情");
            writeCardDetailLinear.setVisibility(View.GONE);
            paymentDetailLinear.setVisibility(View.GONE);
            lpgOrderDetailLinear.setVisibility(View.VISIBLE);
        }

        // Installs the toolbar as the action bar so its items, including home, are delivered to
        // onOptionsItemSelected.
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void  loadData() {

        if (pageType == 0x401) {
            //缴费记录详情
            PaymentLogBean recordBean = (PaymentLogBean) getIntent().getSerializableExtra("recordBean");
            // The stored fee is divided by 100 for display. BigDecimal keeps the result exact, and
            // division by 100 always terminates: 1250 gives "12.5" and 1200 gives "12".
            BigDecimal totalFeeNum = new BigDecimal(recordBean.getTotalFee());
            String totalFee = totalFeeNum.divide(new BigDecimal(100)).toString();
            // 支付状态
            String orderState = recordBean.getState();
            // States "02" and "01" get their own labels; null and any other code fall to the
            // failure label.
            if ("02".equals(orderState)) {
                orderState = "缴费完成通知客服成功";
            } else if ("01".equals(orderState)) {
                orderState = "缴费完成通知客服失败";
            } else {
                orderState = "缴费失败";
            }

            custCodeTv.setText(recordBean.getCustCode());
            orderDateTv.setText(recordBean.getCreateTimeStr());
            orderAmountTv.setText(String.format(getString(R.string.order_price), totalFee));
            orderNumberTv.setText(recordBean.getPayOrderNO());
            // getPayName returns an empty string for an unknown pay way, which leaves this field
            // blank.
            payWayTv.setText(getPayName(recordBean.getPayWay()));
            orderQNTv.setText(recordBean.getQn());
            orderStateTv.setText(orderState);

        } else if(pageType == 0x402) {
            //写卡记录详情
            WriteCardLogBean recordBean = (WriteCardLogBean) getIntent().getSerializableExtra("recordBean");

            writeCardCodeTv.setText(recordBean.getCustCode());
            icCardNumberTv.setText(recordBean.getCardNo());
            writeCardDateTv.setText(recordBean.getReqTimeStr());
            // The quantity is shown as is, with a cubic-metre suffix appended.
            writeCardGasTv.setText(recordBean.getQty() + "m³");

            // Scaled down by 100 the same way as the payment fee, so 500 shows as "5".
            BigDecimal totalFeeNum = new BigDecimal(recordBean.getAmount());
            String amount = totalFeeNum.divide(new BigDecimal(100)).toString();
            writeCardAmountTv.setText(String.format(getString(R.string.order_price), amount));
            //购气状态
            boolean gasSuccess = "true".equals(recordBean.getRetCode());
            if (gasSuccess) {
                bugGasStateTv.setText("购气成功");
                bugFailedReasonRelative.setVisibility(View.GONE);
            } else {
                bugGasStateTv.setText("购气失败");
                bugFailedReasonRelative.setVisibility(View.VISIBLE);
                bugFailedReasonTv.setText(recordBean.getRetMsg());
            }
            //写卡状态
            if ("1".equals(recordBean.getWriteResult())) {
                writeCardStateTv.setText("写卡成功");
                writeFailedReasonRelative.setVisibility(View.GONE);
            } else if ("2".equals(recordBean.getWriteResult())) {
                writeCardStateTv.setText("写卡失败");
                writeFailedReasonRelative.setVisibility(View.VISIBLE);
                writeFailedReasonTv.setText(recordBean.getFailureReason());
            } else if ("0".equals(recordBean.getWriteResult())) {
                writeCardStateTv.setText("未知");
                writeFailedReasonRelative.setVisibility(View.GONE);
                writeFailedReasonTv.setText(recordBean.getFailureReason());
            }
            //读卡器类型
            String writeName = getWriteCardName(recordBean.getSysType());
            readCardTypeTv.setText(writeName);
        } else if (pageType == 0x403){  // lpg

            // For this page type the extra must be an LpgPaymentBean.
            LpgPaymentBean lpgPaymentBean = (LpgPaymentBean) getIntent().getSerializableExtra("recordBean");

            lpgShopNameTv.setText(lpgPaymentBean.getShopName());
            lpgSenderNameTv.setText(lpgPaymentBean.getSqworkerName());
            lpgBottleItemTv.setText(lpgPaymentBean.getOrderInfo());
            // The total cost is scaled down by 100 like the other amounts, so 3600 shows as "36".
            BigDecimal totalFeeNum = new BigDecimal(lpgPaymentBean.getTotalCost());
            String amount = totalFeeNum.divide(new BigDecimal(100)).toString();
            lpgTotalAmountTv.setText(String.format(getString(R.string.order_price), amount));
            lpgOrderDateTv.setText(lpgPaymentBean.getOrderTime());
            // The trade status code becomes a label through getLpgPayState.
            lpgOrderStateTv.setText(getLpgPayState(lpgPaymentBean.getTradeStatus()));
            lpgPayWayTv.setText(getPayName(lpgPaymentBean.getPayWay()));
            lpgOrderNumberTv.setText(lpgPaymentBean.getPayOrderNo());
            lpgQnTv.setText(lpgPaymentBean.getQn());
        }
    }

    /**
     * Maps the pay-way code to a display name by exact, case-sensitive match on four codes; null
     * or any other code gives an empty string. Both the payment page and the LPG page use it.
     */
    private String getPayName(String payWay) {
        //支付方式：网银支付(WYMGR)、微信扫码(WXSMMGR)、支付宝扫码(ZFBSMMGR)、微信公众号(WXMGR)
        String payWayName = "";
        if ("WYMGR".equals(payWay)) {
            payWayName = "网银支付";
        } else if("WXMGR".equals(payWay)) {
            payWayName = "慧服务微信";
        } else if("WXSMMGR".equals(payWay)) {
            payWayName = "微信扫码";
        } else if("ZFBSMMGR".equals(payWay)) {
            payWayName = "支付宝扫码";
        }
        return payWayName;
    }

    /**
     * Maps the LPG trade status codes 00, 01, 02 and 99 to labels; anything else, null included,
     * yields an empty string.
     */
    private String getLpgPayState(String status) {
        //00：未支付   01:失败  02:成功 99:已退款
        String stateName = "";
        if ("00".equals(status)) {
            stateName = "订单未支付";
        } else if("01".equals(status)) {
            stateName = "支付失败";
        } else if("02".equals(status)) {
            stateName = "支付成功";
        } else if("99".equals(status)) {
            stateName = "已退款";
        }
        return stateName;
    }

    /**
     * Compares the device type as a string against "1" to "11". A padded form such as "01", null,
     * or any unlisted value yields an empty string.
     */
    private String getWriteCardName(String type) {
        //1 音频充值宝 2 喆行蓝牙充值宝 3 银联Pos终端(优博讯) 4 智能表 5 中燃POS自助终端 6明华充值终端 7 握奇充值终端 8 航天信息蓝牙充值 9 航天信息POS终端 10 NFC卡终端 11 握奇自助终端
        String writeName = "";
        if ("1".equals(type)) {
            writeName = "音频充值宝";
        } else if("2".equals(type)) {
            writeName = "喆行蓝牙充值宝";
        } else if("3".equals(type)) {
            writeName = "银联Pos终端(优博讯)";
        } else if("4".equals(type)) {
            writeName = "智能表";
        } else if("5".equals(type)) {
            writeName = "中燃POS自助终端";
        } else if("6".equals(type)) {
            writeName = "明华充值终端";
        } else if("7".equals(type)) {
            writeName = "握奇充值终端";
        } else if("8".equals(type)) {
            writeName = "航天信息蓝牙充值";
        } else if("9".equals(type)) {
            writeName = "航天信息POS终端";
        } else if("10".equals(type)) {
            writeName = "NFC卡终端";
        } else if("11".equals(type)) {
            writeName = "握奇自助终端";
        }
        return writeName;
    }

    @Override
    public void onClick(View view) {
        // Dials whatever number the service phone text shows, trimmed of surrounding whitespace;
        // this class never sets that text, so it comes from the layout.
        Utils.callPhoneNum(this, servicePhoneTv.getText().toString().trim());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled here, and it behaves like the back key; every
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
