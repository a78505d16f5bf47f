/*
 * Shows a payment QR code for an order collected by staff and polls the server until the payment
 * outcome is known. onCreate binds the views, injects the presenter, reads the order and meter
 * data from the launching intent, and then starts a background loop that sends payOrderNO to the
 * presenter every 5 seconds, up to 7 times. Replies come back through initQRPayResult and
 * initCardPayment. Statuses 1 and 2 open TradeInfoActivity with the order details. A status that
 * is still pending after the seventh poll shows a dialog, and its confirm button checks the card
 * payment and starts a new round. The isJump flag is set once the screen navigates or is
 * destroyed, and later replies then do nothing.
 */
package com.fennefen.manager.ui.activity.staff;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CheckJFBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.model.StepGasPriceBean;
import com.fennefen.manager.ui.activity.MainTabActivity;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.zxing.encoding.EncodingHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * 扫码付款 二维码显示
 */

public class QRCodeStaffActivity extends BaseActivity implements QRCodeStaffActivityConstract.View {

    /**
     * Filled by the injector in onCreate before startLoop runs. The polling thread calls this
     * field directly, so it must already be set when the loop starts.
     */
    @Inject
    QRCodeStaffActivityPresenter mPresenter;
    TextView toolbarTitle;
    Toolbar mToolbar;
    TextView chargeBalanceTv;
    TextView accountNameTv;
    TextView accountAddressTv;
    ImageView qrImage;
    TextView accountCode;
    TextView payMethodTv;
    TextView showPayTitle;

    /**
     * 支付方式：1 微信，4 支付宝，6 微信小程序
     */
    private int methodValue = 1;
    /**
     * Identifies the order on the server. It is put into paraMap for every poll and into a
     * separate map for each card-payment check.
     */
    private String payOrderNO;
    private String orderDate;
    private int fromType;

    /**
     * Seconds to sleep before each poll. With mLoopTimes at 7, one round waits about 7 × 5 = 35
     * seconds in total.
     */
    private int mLoopIntervals = 5;
    private int mLoopTimes = 7;
    /**
     * Polls sent in the current round. It is incremented after each request. initQRPayResult
     * compares it with 7, so only a pending reply that arrives once the last poll has gone out
     * opens the error dialog. The dialog's confirm button resets it to 0.
     */
    private int mCurrentTimes;
    /**
     * Checked before each loop iteration. stopLoop sets it, and the error dialog clears it before
     * a new round starts.
     */
    private boolean cancelLoop;
    /**
     * Guards jumpToPayDetail and showErrorDialog. Once it is true, late poll or card-check replies
     * open no other screen or dialog.
     */
    private boolean isJump = false;
    /**
     * Copied from the data of the latest poll reply that carries data, then forwarded to
     * TradeInfoActivity.
     */
    private int isGetgod;
    private boolean isIntime;
    private String metertype;
    private String payPrice;
    private String totalGasAmount;
    private String gasCount;
    /**
     * Stepped price list from the intent, or null if the extra is missing. jumpToPayDetail
     * forwards it only when it is non-empty.
     */
    private ArrayList<StepGasPriceBean> priceList;
    private String step1Unit;
    private String step1Gas;
    private String step1Price;
    private String custName;
    private String custCode;
    private String address;
    private String qrcodeUrl;
    private String totalPrice;
    private String cardNo;

    private String cardType;
    private String subCardType;
    private String envir;
    /**
     * The back-press confirmation dialog, kept so that showErrorDialog can dismiss it before
     * showing its own dialog.
     */
    private AlertDialog cancelDialog;

    /**
     * Request parameters for every poll. After loadData it holds only payOrderNO.
     */
    Map<String, String> paraMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_staff);
        getBaseComponent(this).inject(this);
        // The order matters: setupView binds the views that loadData writes to, and loadData fills
        // paraMap before startLoop sends its first request.
        setupView();
        loadData();
        startLoop();
    }


    @Override
    protected void setupView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        chargeBalanceTv = (TextView) findViewById(R.id.recharge_balance);
        accountNameTv = (TextView) findViewById(R.id.recharge_account_name);
        accountAddressTv = (TextView) findViewById(R.id.account_address_tv);
        qrImage = (ImageView) findViewById(R.id.qr_image);
        accountCode = (TextView) findViewById(R.id.account_code);
        payMethodTv = (TextView) findViewById(R.id.recharge_method);
        showPayTitle = (TextView) findViewById(R.id.show_pay_title);
    }


    @Override
    protected void loadData() {
        toolbarTitle.setText("收款");
        setSupportActionBar(mToolbar);

        Intent intent = getIntent();
        custName = intent.getStringExtra("custName");
        custCode = intent.getStringExtra("custCode");
        address = intent.getStringExtra("address");
        qrcodeUrl = intent.getStringExtra("qrcodeUrl");
        payOrderNO = intent.getStringExtra("payOrderNO");
        payPrice = intent.getStringExtra("payPrice");
        orderDate = intent.getStringExtra("orderDate");
        // Falls back to 4098 when the caller sends no fromType. The value is only passed on to
        // TradeInfoActivity.
        fromType = intent.getIntExtra("fromType", 4098);
        totalGasAmount = intent.getStringExtra("totalGasAmount");
        gasCount = intent.getStringExtra("gasCount");
        priceList = (ArrayList<StepGasPriceBean>) intent.getSerializableExtra("priceList");
        step1Gas = intent.getStringExtra("step1Gas");
        step1Unit = intent.getStringExtra("step1Unit");
        step1Price = intent.getStringExtra("step1Price");
        metertype = intent.getStringExtra("metertype");
        cardNo = intent.getStringExtra("cardNo");
        cardType = intent.getStringExtra("cardType");
        subCardType = intent.getStringExtra("subCardType");
        envir = intent.getStringExtra("envir");
        // payWay：0 微信，1 支付宝，3 微信小程序
        int payMethod = intent.getIntExtra("payWay", 0);
        // Maps payWay to the method code sent on: 0 → 1, 1 → 4, 3 → 6. Any other value keeps
        // methodValue at 1 and leaves the method and title views as the layout sets them.
        if (payMethod == 0) {
            payMethodTv.setText(String.format(getString(R.string.staff_user_method), getString(R.string.wx_pay_method)));
            methodValue = 1;
            showPayTitle.setText(String.format(getString(R.string.qr_pay_title), "微信"));
        } else if (payMethod == 1) {
            payMethodTv.setText(String.format(getString(R.string.staff_user_method), getString(R.string.ali_pay_method)));
            methodValue = 4;
            showPayTitle.setText(String.format(getString(R.string.qr_pay_title), "支付宝"));
        } else if (payMethod == 3) {
            payMethodTv.setText(String.format(getString(R.string.staff_user_method), getString(R.string.wx_applet_pay)));
            methodValue = 6;
            showPayTitle.setText(String.format(getString(R.string.qr_pay_title), "微信"));
        }
        accountCode.setText(String.format(getString(R.string.staff_gascode_info), custCode));
        // payPrice is in cents. For example, "1250" / 100 = 12.5, which is formatted as "12.50". A
        // missing or non-numeric extra makes Double.parseDouble throw here.
        totalPrice = new DecimalFormat("0.00").format(Double.parseDouble(payPrice) / 100d);

        chargeBalanceTv.setText(String.format(getString(R.string.money_value), totalPrice));
        accountNameTv.setText(String.format(getString(R.string.staff_user_account), custName));
        accountAddressTv.setText(address);

        try {
            // Encodes qrcodeUrl as a square of 200 dp converted to pixels. If encoding fails, the
            // image stays empty and the rest of the screen still shows.
            Bitmap qrCode = EncodingHandler.createQRCode(qrcodeUrl, Utils.dip2Px(this, 200f));
            qrImage.setImageBitmap(qrCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        paraMap.put("payOrderNO", payOrderNO);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The toolbar home button goes through onBackPressed, so it shows the same cancel-order
        // confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * 启动轮询 查询二维码支付
     */
    private void startLoop() {
        // Each call starts a new thread. Each iteration sleeps first, so the first query goes out
        // 5 seconds after the start. An interrupted sleep is printed and the query is still sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mLoopTimes && !cancelLoop; i++) {
                    try {
                        Thread.sleep(mLoopIntervals * 1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mPresenter.getQRPayResult(paraMap);
                    mCurrentTimes++;
                }
            }
        }).start();
    }

    /**
     * 停止轮询二维码支付接口
     */
    private void stopLoop() {
        cancelLoop = true;
    }


    /**
     * 轮询结束 查询不到。弹框提示
     *
     * @param status
     */
    private void showErrorDialog(int status) {
        // Does nothing once the screen has already moved to the detail page or been destroyed.
        if (isJump) return;
        String message;
        // Status 3 gets the "user has not paid" message. Every other status that reaches here,
        // which is 0 from initQRPayResult, gets the contact-support message.
        if (status == 3) {
            message = "用户未支付，请确认！";
        } else {
            message = "请联系微信/支付宝客服人员";
        }
        // Closes an open back-press dialog so that the two dialogs do not stack.
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("未查询到交易结果");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Confirm sends one card-payment check, whose reply goes to initCardPayment, and
                // starts a fresh round of 7 polls with the counter reset to 0.
                Map<String, String> paraMap = new HashMap<>();
                paraMap.put("payOrderNO", payOrderNO);
                mPresenter.checkCardPayment(paraMap);

                cancelLoop = false;
                mCurrentTimes = 0;
                startLoop();
                dialog.dismiss();
            }
        });
        // The dialog cannot be dismissed by tapping outside it, so the confirm button is the only
        // way out and it always restarts polling.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 跳转到缴费详情
     *
     * @param status 缴费状态
     */
    private void jumpToPayDetail(int status) {
        // A second call after navigation returns at once, so only one detail screen is opened.
        if (isJump) return;

        Intent intent = new Intent(this, TradeInfoActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("custCode", custCode);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("orderDate", orderDate);
        intent.putExtra("payOrderNO", payOrderNO);
        //支付方式
        intent.putExtra("payMethod", methodValue);
        intent.putExtra("isGetgod", isGetgod);
        intent.putExtra("isIntime", isIntime);
        //气表信息
        intent.putExtra("metertype", metertype);
        intent.putExtra("fromType", fromType);
        intent.putExtra("gasCount", gasCount);
        intent.putExtra("totalGasAmount", totalGasAmount);
        intent.putExtra("custName", custName);
        intent.putExtra("custAddr", address);

        intent.putExtra("cardNo", cardNo);
        intent.putExtra("cardType", cardType);
        intent.putExtra("subCardType", subCardType);

        intent.putExtra("envir", envir);

        // A non-empty priceList is forwarded as is. Otherwise the single-step extras are sent,
        // with step1Gas taking gasCount and not the step1Gas value read from the intent.
        if (priceList != null && priceList.size() > 0) {
            intent.putExtra("priceList", priceList);
        } else {
            intent.putExtra("step1Gas", gasCount);
            intent.putExtra("step1Unit", step1Unit);
            intent.putExtra("step1Price", step1Price);
        }
        startActivity(intent);
        // Reports RESULT_OK to the caller before finishing. isJump is then set, so replies still
        // in flight are ignored.
        setResult(RESULT_OK);
        finish();
        isJump = true;
    }

    /**
     * Left empty because the presenter arrives through field injection, not through this setter.
     */
    @Override
    public void setPresenter(QRCodeStaffActivityConstract.Presenter presenter) {

    }


    @Override
    public void initQRPayResult(BaseDataBean<PayLogBean> response) {
        // A reply without data keeps the previous isGetgod and isIntime values.
        if (response.getData() != null) {
            isGetgod = response.getData().getIsGetgod();
            isIntime = response.getData().isIntime();
        }

        int status = response.getStatus();
        // Statuses 1 and 2 open the detail screen. Statuses 0 and 3 show the dialog only when the
        // counter reads 7. Any other status is ignored while polling continues.
        switch (status) {
            case 1:
            case 2:
                jumpToPayDetail(status);
                //跳转缴费详情
                break;
            case 0:
            case 3:
                if (mCurrentTimes == 7) {
                    showErrorDialog(status);
                }
                break;
        }
    }

    @Override
    public void initUserInfo(BaseDataBean<CustInfoBean> response) {

    }

    @Override
    public void initCardPayment(BaseDataBean<CheckJFBean> response) {
        if (response.getData() != null) {
            String status = response.getData().getState();
            // Maps the card-check state to a detail status: "02" → 2, "01" → 1, "99" → 0. "00" and
            // any other state leave the screen as it is.
            if ("02".equals(status)) {
                jumpToPayDetail(2);
            } else if ("01".equals(status)) {
                jumpToPayDetail(1);
            } else if ("99".equals(status)) {
                jumpToPayDetail(0);
            } else if ("00".equals(status)) {
                // 00：不跳转详情
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Stops further polls and sets isJump, so a reply that arrives after destruction neither
        // navigates nor opens a dialog.
        stopLoop();
        isJump = true;
        super.onDestroy();
    }

    @Override
    public void showError(String msg) {
        // Presenter error messages for polls and card checks end up here as a toast. Polling
        // itself keeps going.
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }


    @Override
    public void onBackPressed() {

        // Replaces the default back action with a cancel-order confirmation. Confirm opens
        // MainTabActivity and finishes this screen, and polling then stops through onDestroy.
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setIcon(R.mipmap.dialog_warning);
        dialog.setTitle("取消订单");
        dialog.setMessage("是否确定取消订单");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(QRCodeStaffActivity.this, MainTabActivity.class));
                finish();
            }

        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        // Kept so that showErrorDialog can dismiss this dialog first.
        cancelDialog = dialog.show();
    }

}
