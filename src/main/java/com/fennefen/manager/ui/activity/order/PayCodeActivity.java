/*
 * An offline payment screen that shows a WeChat or Alipay QR code for an order's received amount
 * and waits for payment. loadData reads the order, photos, signature and finish data from the
 * intent, builds one request map and asks the presenter for a code. initWxTnInfo and initZfbTnInfo
 * draw the QR and start a background polling loop. Poll replies in queryOrderPayLog lead to a
 * failure screen, a single orderFinish call on the first success, or a retry dialog.
 * returnFinishOrder then clears or saves the pending order and uploads images. The isJump flag,
 * also set in onDestroy, keeps later replies from navigating or finishing the order again.
 */
package com.fennefen.manager.ui.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.FinishOrderBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.ui.activity.PayStatusActivity;
import com.fennefen.manager.utils.ImageUploadUtils;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * 线下收款之---用于扫码收款
 */
public class PayCodeActivity extends BaseActivity implements PayCodeActivityConstract.View, View.OnClickListener {

    ImageView qrCodeImage;
    @Inject
    PayCodeActivityPresenter mPresenter;
    /**
     * Changed to the method whose QR was last drawn, so the switch buttons in onClick only act
     * when the other method is requested.
     */
    private int payMethod;
    private OrderItemBean orderInfo;
    private ArrayList<String> photoList;
    private String signPath;
    private String codeUrl;
    private String payOrderNO;
    /**
     * Supplies the amounts and paper id for the request map, and is also sent whole to
     * orderFinish.
     */
    private FinishOrderBean finishInfo;
    /**
     * Built once in loadData and reused unchanged when the user switches payment method.
     */
    private HashMap<String, String> paraMap;
    TextView mToolbarTitle;
    Toolbar mToolbar;
    TextView scanMoney, scanTypeTipTv;

    //轮询得到的交易状态是否取消
    private boolean cancelLoop;
    //轮询周期
    private int mLoopIntervals = 7;
    //当前轮询的总次数
    private int mLoopTimes = 7;
    //当前轮询的次数
    private int mCurrentTimes;
    //当前轮询线程的编号
    private volatile int mLoopId;
    /**
     * Formats to two decimals, for example "12.5" becomes "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    //点击取消按钮弹出
    private AlertDialog cancelDialog;
    //支付成功次数 只需要多一次发起财务确认
    private int paySuccessCount = 0;
    /**
     * Once true, jumpToPayDetail, finishOrderNetwork and showErrorDialog all do nothing.
     */
    private boolean isJump = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code);
        // Injection must come before loadData, which calls mPresenter.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }


    @Override
    protected void setupView() {
        scanMoney = (TextView) findViewById(R.id.scan_money);
        qrCodeImage = (ImageView) findViewById(R.id.qr_code_image);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        scanTypeTipTv = (TextView) findViewById(R.id.scan_type_tips);
        findViewById(R.id.wx_scan_tv).setOnClickListener(this);
        findViewById(R.id.ali_scan_tv).setOnClickListener(this);
        findViewById(R.id.wx_payroll_tv).setOnClickListener(this);
        findViewById(R.id.ali_payroll_tv).setOnClickListener(this);

        mToolbarTitle.setText("收款");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        payMethod = getIntent().getIntExtra("payMethod", 0);  //1 微信, 4 支付宝
        orderInfo = (OrderItemBean) getIntent().getSerializableExtra("orderInfo");
        photoList = getIntent().getStringArrayListExtra("photoList");
        signPath = getIntent().getStringExtra("signPath");
        finishInfo = (FinishOrderBean) getIntent().getSerializableExtra("finishInfo");
        // A null or non-numeric received value makes the BigDecimal constructor throw here.
        scanMoney.setText(String.format(getString(R.string.money_value), df.format(new BigDecimal(finishInfo.getReceived()))));

        paraMap = new HashMap<>();
        paraMap.put("compCode", Prefs.with(this).get("orgCode"));
        paraMap.put("sqUserId", Prefs.with(this).get("userId"));
        paraMap.put("totalCost", finishInfo.getReceived());
        paraMap.put("receivable", finishInfo.getReceiveble());
        paraMap.put("paperId", finishInfo.getPaperId());
        // The material list is sent as one JSON string built by Gson.
        paraMap.put("jsonMeterials", new Gson().toJson(finishInfo.getMeterialList()));
        showProgress();
        // The reply comes to initWxTnInfo for WeChat or initZfbTnInfo for Alipay.
        if (payMethod == 1) {
            mPresenter.getWXPaymentForOrder(paraMap);
        } else if (payMethod == 4) {
            mPresenter.getZFBPaymentForOrder(paraMap);
        }

    }

    /**
     * 开启一个轮询的线程
     */
    private void startLoop() {
        // Polls up to mLoopTimes times, sleeping mLoopIntervals seconds before each query; 7 × 7 s
        // gives about 49 s per loop. cancelLoop is checked only before the sleep; a loop replaced
        // by a newer startLoop ends after its sleep without querying.
        final int loopId = ++mLoopId;
        // mCurrentTimes goes up after each query and is reset to 0 by the retry dialog and the
        // switch buttons; queryOrderPayLog compares it with 7.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mLoopTimes; i++) {
                    if (cancelLoop) {
                        break;
                    }
                    try {
                        Thread.sleep(mLoopIntervals * 1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (loopId != mLoopId) {
                        break;
                    }
                    mPresenter.queryPayResult(payOrderNO);
                    mCurrentTimes = mCurrentTimes + 1;
                }
            }
        }).start();


    }

    //成功之后确认 结单
    private void finishOrderNetwork() {
        // Only the first success sends orderFinish; later successful polls just raise the count.
        if (paySuccessCount == 1 && !isJump) {
            ToastUtil.getInstance().showToast("支付成功，正在结单");
            showProgress();
            // fastjson turns the bean into a JSONObject, which is a Map, so its fields become the
            // request body.
            Map<String, Object> itemMap = (Map<String, Object>) JSON.toJSON(finishInfo);
            mPresenter.orderFinish(itemMap);
        }
    }

    private void showErrorDialog(int resultCode) {
        // 尚未跳转时提示并重新发起查询
        if (!isJump) {
            // Stops the current loop before its next sleep while the dialog is open.
            cancelLoop = true;
            String dialogContent;
            // Code 3 gets the unpaid message; any other code gets the generic support message.
            if (resultCode == 3) {
                //用户未支付
                dialogContent = "用户未支付，请确认！";
            } else {
                dialogContent = "请联系微信/支付宝客服人员";
            }
            // Closes the back-press dialog if it was opened, so the two dialogs don't stack.
            if (cancelDialog != null) {
                cancelDialog.dismiss();
            }
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
            dialog.setTitle("未查询到交易结果");
            dialog.setMessage(dialogContent);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //重新发起查询
                    cancelLoop = false;
                    mCurrentTimes = 0;
                    startLoop();
                    dialog.dismiss();

                }
            });
            // The dialog can only be closed with OK, so polling always resumes.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void jumpToPayDetail(int resultCode) {
        //防止多次跳转
        if (!isJump) {
            Intent intent = new Intent(this, PayStatusActivity.class);
            intent.putExtra("status", resultCode);  //0:成功  1:失败
            intent.putExtra("fromPage", 273);  //区分线下收款
            startActivity(intent);
            // The caller gets RESULT_OK before this screen closes.
            setResult(RESULT_OK);
            finish();
            isJump = true;
        }
    }


    /**
     * 停止轮询的方法
     */
    private void stopLoop() {
        cancelLoop = true;
    }

    @Override
    protected void onDestroy() {
        // Late poll or finish replies after destruction then cause no navigation or order finish.
        stopLoop();
        isJump = true;
        super.onDestroy();
    }

    //左上角监听，返回
    @Override
    public void onBackPressed() {
        // Kept in cancelDialog so showErrorDialog can close it; confirming only closes this
        // screen.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.mipmap.dialog_warning);
        dialog.setTitle("取消订单");
        dialog.setMessage("是否确定取消订单");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        cancelDialog = dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wx_scan_tv:
                // Asks for a WeChat code only while an Alipay code is shown. cancelLoop is cleared
                // again at once, so the old loop keeps polling the old order number until the new
                // code's startLoop raises mLoopId.
                if (payMethod == 4) {
                    stopLoop();
                    mCurrentTimes = 0;
                    cancelLoop = false;
                    showProgress();
                    mPresenter.getWXPaymentForOrder(paraMap);
                }
                break;
            case R.id.ali_scan_tv:
                // The mirror case: asks for an Alipay code only while a WeChat code is shown.
                if (payMethod == 1) {
                    stopLoop();
                    mCurrentTimes = 0;
                    cancelLoop = false;
                    showProgress();
                    mPresenter.getZFBPaymentForOrder(paraMap);
                }
                break;
            case R.id.wx_payroll_tv:
                break;
            case R.id.ali_payroll_tv:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through the same cancel confirmation as the back key.
        boolean hasTask = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                hasTask = true;
                break;
            default:
                hasTask = super.onOptionsItemSelected(item);
                break;

        }

        return hasTask;
    }

    @Override
    public void setPresenter(PayCodeActivityConstract.Presenter presenter) {

    }

    @Override
    public void initWxTnInfo(BaseDataBean<PayResultBean> response) {
        dismissProgress();
        // On success the code and order number are kept for polling, and a 200 dp square QR is
        // drawn; on failure the message is toasted and the screen closes.
        if (response.isSucceed()) {
            //生成微信二维码
            codeUrl = response.getData().getCodeUrl();
            payOrderNO = response.getData().getPayOrderNO();

            scanTypeTipTv.setText(String.format(getString(R.string.qr_type), "微信"));
            // If QR encoding fails, the error is only printed and polling still starts.
            try {
                qrCodeImage.setImageBitmap(EncodingHandler.createQRCode(codeUrl, Utils.dip2Px(this, 200.0F)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            payMethod = 1;
            startLoop();
        } else {
            ToastUtil.getInstance().showToast(response.getMessage());
            finish();
        }
        dismissProgress();
    }

    @Override
    public void initZfbTnInfo(BaseDataBean<PayResultBean> response) {
        dismissProgress();
        if (response.isSucceed()) {
            //生成支付宝二维码
            codeUrl = response.getData().getCodeUrl();
            payOrderNO = response.getData().getPayOrderNO();
            scanTypeTipTv.setText(String.format(getString(R.string.qr_type), "支付宝"));
            try {
                qrCodeImage.setImageBitmap(EncodingHandler.createQRCode(codeUrl, Utils.dip2Px(this, 200.0F)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            payMethod = 4;
            startLoop();
        } else {
            ToastUtil.getInstance().showToast(response.getMessage());
            finish();
        }

    }

    @Override
    public void queryOrderPayLog(BaseDataBean<PayLogBean> response) {
        //微信/支付宝 轮询查询
        String result = response.getResult();
        // A switch on a null String throws, so a reply without a result would crash here.
        switch (result) {
            case "支付失败":
                jumpToPayDetail(1);
                break;
            case "支付成功":
                paySuccessCount++;
                finishOrderNetwork();
                break;
            case "用户还未支付":
                //第7次进行弹框提醒
                if (mCurrentTimes == 7) {
                    showErrorDialog(3);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void returnFinishOrder(BaseDataBean response) {
        dismissProgress();
        ToastUtil.getInstance().showToast(response.getMessage());
        // Status 2 is handled the same as success: the result screen opens and the saved pending
        // order is cleared.
        if (response.isSucceed() || response.getStatus() == 2) {
            jumpToPayDetail(0);
            Prefs.with(this).setOrderBean("OrderUpload", null);     //清空待提交的数据
        } else {
            //没有成功--存储到本地
            orderInfo.setPaperId(orderInfo.getPaperId());
            Prefs.with(this).setOrderBean("OrderUpload", orderInfo);
        }

        // Removes any pref saved under the paper id key, whatever the finish result was.
        if (!TextUtils.isEmpty(Prefs.with(this).get(orderInfo.getPaperId()))) {
            Prefs.with(this).remove(orderInfo.getPaperId());
        }

        //上传图片 无论是否成功
        ImageUploadUtils.updateImg(orderInfo.getPaperId(), photoList, signPath);
    }

    @Override
    public void showError(String msg) {
        // Hides the progress shown before a request so the screen doesn't stay blocked after an
        // error.
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }


}
