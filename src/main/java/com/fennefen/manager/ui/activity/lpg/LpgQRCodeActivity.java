/*
 * Displays a QR code for one payment order, built from Intent extras, and polls the server in the
 * background to learn whether the order has been paid. startLoop runs a thread that waits
 * mLoopIntervals seconds and then asks the presenter for the result, for up to mLoopTimes rounds,
 * using the store endpoints when pageType is 1 and the market endpoints when it is 2. Replies
 * arrive in initPayLog or initLpgPayment: status 1 or 2 opens LpgDetailActivity through
 * jumpToPayDetail, and an unpaid reply after the last round opens a dialog whose confirm button
 * sends one explicit check and restarts polling. The polling thread and the UI thread share
 * cancelLoop, isJump and mCurrentTimes, and these flags stop polling and result handling once the
 * screen is left or destroyed.
 */
package com.fennefen.manager.ui.activity.lpg;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.fennefen.manager.model.LpgPaymentBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.zxing.encoding.EncodingHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class LpgQRCodeActivity extends BaseActivity implements LpgQRCodeActivityConstract.View{
    /**
     * With the defaults of 5 seconds and 7 rounds, one loop covers about 35 seconds before the
     * final-round prompt can appear.
     */
    private int mLoopIntervals = 5; // 轮询间隔时间，单位：秒

    private int mLoopTimes = 7; // 轮询次数

    /**
     * The polling thread increments this after issuing each request, and showErrorDialog resets it
     * to 0; the reply handlers compare it with the literal 7.
     */
    private int mCurrentTimes; // 当前执行次数

    /**
     * stopLoop sets this flag, and showErrorDialog clears it before a restart; the loop reads it
     * only before each round, so a round already sleeping still sends its request.
     */
    private boolean cancelLoop;

    @Inject
    LpgQRCodeActivityPresenter mPresenter;


    ImageView lpgQrImage;

    TextView totalPayPrice;

    Toolbar mToolbarTb;

    TextView toolbarTitle;

    TextView qrCompName;

    TextView scanSourceTv;

    TextView qrStoreName;

    TextView qrBottleInfo;

    TextView storeTitleTv;

    TextView itemTitleTv;

    private String orderDate;

    private String payOrderNO;

    private String totalFee;

    private String bottleInfo;

    /**
     * Always prints two decimals, e.g. "8" becomes "8.00" and "12.5" becomes "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Value 1 selects the WeChat title and 2 selects the Alipay title; any other value leaves the
     * scan-source text as laid out.
     */
    private int payWay;

    /**
     * Sent as the "payWay" parameter only by the manual check in showErrorDialog; it is separate
     * from the int payWay.
     */
    private String payMethodIndex;

    /**
     * Held so that showErrorDialog can dismiss a pending cancel confirmation before it shows its
     * own dialog.
     */
    private AlertDialog cancelDialog;

    // 已跳转或已销毁后不再处理轮询结果
    private boolean isJump = false;
    private String totalAmount;

    /**
     * Polling parameters, holding only payOrderNO; loadData fills this map before startLoop runs.
     */
    Map<String, String> paraMap = new HashMap<>();

    /**
     * Value 1 selects the shop label and the getPayLog/checkLpgPayment calls, and 2 selects the
     * payee labels and the ForMarket calls; any other value changes no labels and makes each round
     * send nothing.
     */
    private int pageType = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lpg_qrcode);
        // Injection has to come before startLoop, because the polling thread reads mPresenter.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();

        // 开始轮询支付结果
        startLoop();
    }

    @Override
    protected void setupView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarTb = (Toolbar) findViewById(R.id.toolbar_tb);
        scanSourceTv = (TextView) findViewById(R.id.scan_source_tv);
        totalPayPrice = (TextView) findViewById(R.id.total_pay_price);
        lpgQrImage = (ImageView) findViewById(R.id.lpg_qr_image);
        qrCompName = (TextView) findViewById(R.id.qr_comp_name);
        qrStoreName = (TextView) findViewById(R.id.qr_store_name);
        qrBottleInfo = (TextView) findViewById(R.id.qr_bottle_info);
        storeTitleTv = (TextView) findViewById(R.id.store_title);
        itemTitleTv = (TextView) findViewById(R.id.qr_item_title);
        toolbarTitle.setText("收款");
        setSupportActionBar(mToolbarTb);
    }

    @Override
    protected void loadData() {
        // Falls back to 1 when the caller passes no pageType.
        pageType = getIntent().getIntExtra("pageType", 1);
        if (pageType == 2) {
            storeTitleTv.setText("收款人");
            itemTitleTv.setText("款项");
            // The payee line joins the stored subOrgName and userName with "-".
            qrStoreName.setText(Prefs.with(this).get("subOrgName") + "-" + Prefs.with(this).get("userName"));
        } else if (pageType == 1){
            qrStoreName.setText(Prefs.with(this).get("shopName"));
        }
        payOrderNO = getIntent().getStringExtra("payOrderNO");
        orderDate = getIntent().getStringExtra("orderDate");
        totalFee = getIntent().getStringExtra("totalFee");
        bottleInfo = getIntent().getStringExtra("bottleInfo");
        String qrcodeUrl = getIntent().getStringExtra("qrcodeUrl");

        totalAmount = getIntent().getStringExtra("totalAmount");
        qrCompName.setText(Prefs.with(this).get("orgName"));
        qrBottleInfo.setText(bottleInfo);
        payMethodIndex = getIntent().getStringExtra("payMethodIndex");
        payWay = getIntent().getIntExtra("payWay", 0);
        if (payWay == 1) {
            scanSourceTv.setText(String.format(getString(R.string.qr_pay_title), "微信"));
        } else if (payWay == 2) {
            scanSourceTv.setText(String.format(getString(R.string.qr_pay_title), "支付宝"));
        }
        // new BigDecimal throws on a missing or non-numeric totalAmount extra, and that would
        // escape from onCreate.
        totalPayPrice.setText(String.format(getString(R.string.money_value), df.format(new BigDecimal(totalAmount))));
        try {
            // The 200dp size is converted to pixels; an encoding failure is only logged, and the
            // image stays empty.
            lpgQrImage.setImageBitmap(EncodingHandler.createQRCode(qrcodeUrl, Utils.dip2Px(this, 200)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        paraMap.put("payOrderNO", payOrderNO);
    }


    private void startLoop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stop flags are checked before each sleep, so the first request goes out only
                // after one full interval.
                for (int i = 0; i < mLoopTimes && !(cancelLoop || isJump); i++) {
                    try {
                        Thread.sleep(mLoopIntervals * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (pageType == 1) {
                        mPresenter.getPayLog(paraMap);
                    } else if (pageType == 2) {
                        mPresenter.getPayLogForMarket(paraMap);
                    }
                    // Counted after the request is sent and before its asynchronous reply arrives,
                    // so the count reaches 7 once the seventh request is out.
                    mCurrentTimes++;
                }
            }
        }).start();

    }

    /**
     * This only raises the flag; the thread notices it at its next loop check.
     */
    private void stopLoop() {
        cancelLoop = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home routes to the same cancel confirmation as the back key.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back action is replaced by a non-cancelable confirmation, and only the
        // positive button finishes the screen.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.drawable.dialog_warning);
        dialog.setTitle("取消订单");
        dialog.setMessage("是否确定取消订单");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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
        cancelDialog = dialog.show();
    }

    @Override
    public void showError(String msg) {
        // Errors that arrive after navigation or destruction are dropped, so a late reply raises
        // no toast.
        if (!isJump) {
            dismissProgress();
            ToastUtil.getInstance().showToast(msg);
        }
    }

    @Override
    public void setPresenter(LpgQRCodeActivityConstract.Presenter presenter) {

    }

    @Override
    public void initPayLog(BaseDataBean<PayLogBean> response) {
        int status = response.getStatus();
        // Statuses 0 and 3 keep waiting, 1 and 2 navigate to the detail screen, and all other
        // values are ignored.
        switch (status) {
            case 0:
            case 3:
                // 最后一次轮询仍无结果时提示
                if (mCurrentTimes == 7) {
                    showErrorDialog(status);
                }
                break;
            case 1:
            case 2:
                jumpToPayDetail(status);
                break;
            default:
                break;
        }
    }

    @Override
    public void initLpgPayment(BaseDataBean<LpgPaymentBean> response) {
        // A reply with null data is ignored.
        if (response.getData() != null) {
            String tradeStatus = response.getData().getTradeStatus();
            // Trade status "02" maps to 2 and "01" maps to 1, so the detail screen receives the
            // same codes that initPayLog passes.
            if ("02".equals(tradeStatus)) {
                jumpToPayDetail(2);
            } else if ("01".equals(tradeStatus)) {
                jumpToPayDetail(1);
            } else if ("00".equals(tradeStatus) && mCurrentTimes == 7 && pageType == 2) {
                showErrorDialog(3);
            }
        }
    }

    private void jumpToPayDetail(int status) {
        // Several polls may be in flight at once; this guard keeps a second success reply from
        // opening the detail screen again.
        if (!isJump) {
            Intent intent = new Intent(this, LpgDetailActivity.class);
            intent.putExtra("status", status);
            intent.putExtra("orderDate", orderDate);
            intent.putExtra("totalAmount", totalAmount);
            intent.putExtra("payWay", payWay);
            intent.putExtra("payOrderNO", payOrderNO);
            intent.putExtra("pageType", pageType);
            intent.putExtra("orderInfo", bottleInfo);
            startActivity(intent);
            // RESULT_OK tells the caller that the order reached a final status before the screen
            // closes.
            setResult(RESULT_OK);
            finish();
            // Setting isJump also ends the polling loop at its next check.
            isJump = true;
        }
    }

    /**
     * 未查询到交易结果时弹出提示，确认后重新查询并轮询
     */
    private void showErrorDialog(int status) {
        if (!isJump) {
            String message;
            if (status == 3) {
                message = "用户未支付，请确认！";
            } else {
                message = "请联系微信/支付宝客服人员";
            }
            // Dismissing the cancel confirmation keeps the two dialogs from stacking.
            if (cancelDialog != null) {
                cancelDialog.dismiss();
            }
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("未查询到交易结果");
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This local map shadows the field and adds compCode, payWay and totalFee for
                    // the explicit check; the field map used for polling stays unchanged.
                    Map<String, String> paraMap = new HashMap<>();
                    paraMap.put("payOrderNO", payOrderNO);
                    paraMap.put("compCode", Prefs.with(LpgQRCodeActivity.this).get("orgCode"));
                    paraMap.put("payWay", payMethodIndex);
                    paraMap.put("totalFee", totalFee);
                    if (pageType == 1) {
                        mPresenter.checkLpgPayment(paraMap);
                    } else if (pageType == 2) {
                        mPresenter.checkLpgPaymentForMarket(paraMap);
                    }
                    // Resetting both values lets the new thread run a full 7 rounds, so the
                    // last-round prompt can fire again.
                    cancelLoop = false;
                    mCurrentTimes = 0;
                    startLoop();
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the loop and setting isJump keep late replies from navigating or showing toasts
        // after destruction.
        stopLoop();
        isJump = true;
        super.onDestroy();
    }
}
