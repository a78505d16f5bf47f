/*
 * Payment confirmation screen that shows the amount due and the balance, then sends the user
 * either straight to a card-charging screen or through one of several online payment routes.
 * loadData reads all order details from the launching Intent into fields that every later step
 * reuses. In the non-balance case it asks the presenter which methods are supported, and
 * showPayMethod stores the WeChat credentials and unlocks the WeChat and face-pay items. Each
 * payment click builds a request map for the presenter, whose reply arrives in initUnionPayTn,
 * initWXPayInfo or showQrCode. The UnionPay plugin's result comes back in onActivityResult, which
 * opens PayStatusActivity.
 */
package com.fennefen.manager.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.SupportWXBean;
import com.fennefen.manager.presenter.PaymentActivityPresenter;
import com.fennefen.manager.presenter.constract.PaymentActivityConstract;
import com.fennefen.manager.ui.activity.card.CardTypeActivity;
import com.fennefen.manager.ui.activity.card.TRMLChargeActivity;
import com.fennefen.manager.utils.DeviceUtils;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;
import java.util.HashMap;

import javax.inject.Inject;

public class PaymentActivity extends BaseActivity implements PaymentActivityConstract.View, View.OnClickListener {
    private static final int UNION_PAY = 1;
    private static final int FACE_PAY = 2;

    TextView totalPay;
    TextView balanceCharge;
    Button confirmButton;
    LinearLayout chooseMethodLayout;
    Toolbar mToolbar;
    TextView toolbarTitle;
    LinearLayout unionPayItem;
    LinearLayout wxPayItem;
    LinearLayout facePayItem;
    TextView unWXPay;
    TextView unFacePay;

    @Inject
    PaymentActivityPresenter mPresenter;

    private boolean isBalancePay = false;
    private String needPay;
    private String chargeBalance;
    private String status;
    private String custCode;
    private String compCode;
    private String orderType = "JF";
    private String metertype = "02";
    private String envir = "1";
    private String cardType;
    private String subCardType;
    private String cardNo;
    private String gasCount;
    private String totalAmount;
    /**
     * needPay converted to cents in loadData and sent as received and totalFee by every payment
     * request.
     */
    private int paraTotalPrice;
    /**
     * Set only by showPayMethod and read by initWXPayInfo, so a WeChat payment needs the method
     * query to have succeeded first.
     */
    private String wx_appID;
    private String partnerid;
    private String wxKey;
    /**
     * Stays false until showPayMethod gets data, and blocks WeChat and face pay until then;
     * UnionPay is not gated by it.
     */
    private boolean isClickable;
    private final String mUnionPayMode = "00";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Injection must happen before loadData, which calls mPresenter in the non-balance path.
        getBaseComponent(this).inject(PaymentActivity.this);
        // setupView has to run before loadData because loadData writes into the views it looks up.
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        totalPay = (TextView) findViewById(R.id.total_pay);
        balanceCharge = (TextView) findViewById(R.id.balance_charge);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        chooseMethodLayout = (LinearLayout) findViewById(R.id.pay_method_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        unionPayItem = (LinearLayout) findViewById(R.id.union_pay_item);
        wxPayItem = (LinearLayout) findViewById(R.id.wx_pay_item);
        facePayItem = (LinearLayout) findViewById(R.id.face_pay_item);
        unWXPay = (TextView) findViewById(R.id.unopen_wx_pay);
        unFacePay = (TextView) findViewById(R.id.unopen_face_pay);
        unionPayItem.setOnClickListener(this);
        wxPayItem.setOnClickListener(this);
        facePayItem.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        toolbarTitle.setText(getString(R.string.confirm_pay));
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        needPay = intent.getStringExtra("needPay");
        chargeBalance = intent.getStringExtra("chargeBalance");
        isBalancePay = intent.getBooleanExtra("isBalancePay", false);
        custCode = intent.getStringExtra("custCode");
        compCode = intent.getStringExtra("compcode");
        cardType = intent.getStringExtra("cardType");
        // An empty extra becomes "0"; a missing extra stays null because "".equals(null) is false.
        subCardType = "".equals(intent.getStringExtra("subCardType")) ? "0" : intent.getStringExtra("subCardType");
        cardNo = intent.getStringExtra("cardNo");
        gasCount = intent.getStringExtra("gasCount");
        totalAmount = intent.getStringExtra("totalAmount");

        DecimalFormat df = new DecimalFormat("0.00");
        // needPay and chargeBalance must be numeric strings, or parseDouble throws and onCreate
        // fails.
        totalPay.setText(df.format(Double.parseDouble(needPay)));
        // Rounding instead of casting keeps float error from losing a cent: "0.29" gives
        // 28.999999999999996, which Math.round turns into 29 where an int cast would give 28.
        paraTotalPrice = (int) Math.round(Double.parseDouble(needPay) * 100);

        balanceCharge.setText(df.format(Double.parseDouble(chargeBalance)));
        // A balance payment needs only the confirm button; otherwise the method list is shown and
        // the supported methods are fetched.
        if (isBalancePay) {
            confirmButton.setVisibility(View.VISIBLE);
            chooseMethodLayout.setVisibility(View.GONE);
        } else {
            showProgress();
            wxPayItem.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            chooseMethodLayout.setVisibility(View.VISIBLE);
            HashMap<String, String> map = new HashMap<>();
            map.put("custCode", custCode);
            map.put("compcode", compCode);
            map.put("envir", envir);
            map.put("metertype", metertype);
            map.put("orderType", orderType);
            // Unlike the payment requests, this query sends the amount as the original needPay
            // string, not in cents.
            map.put("received", needPay);
            map.put("totalFee", needPay);
            // The reply arrives in showPayMethod, or in showError, which also dismisses the
            // progress.
            mPresenter.getPayTotalMethod(map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.union_pay_item:
                // 调起银联插件
                doUnionPay();
                break;
            case R.id.wx_pay_item:
                if (isClickable) {
                    doWXPay();
                }
                break;
            case R.id.face_pay_item:
                if (isClickable) {
                    doFacePay();
                }
                break;
            case R.id.confirm_button:
                // Type 4 selects CardTypeActivity, any other type TRMLChargeActivity; the details
                // travel inside a Bundle under the key "bundle", priced with chargeBalance.
                Intent intent = new Intent(this, (ManagerApp.mCurrentType == 4) ? CardTypeActivity.class : TRMLChargeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("custcode", custCode);
                bundle.putString("gascount", gasCount);
                bundle.putString("cardno", cardNo);
                bundle.putString("compcode", compCode);
                bundle.putString("cardtype", cardType);
                bundle.putString("subcardtype", subCardType);
                bundle.putString("price", chargeBalance);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests a payment QR code; the reply is handled in showQrCode. The amount is sent in cents,
     * so 19.99 is sent as "1999".
     */
    private void doFacePay() {
        showProgress();
        HashMap<String,String> map = new HashMap<>();
        map.put("custCode",custCode);
        map.put("compcode",compCode);
        map.put("envir",envir);
        map.put("metertype",metertype);
        map.put("orderType",orderType);
        map.put("received",paraTotalPrice + "");
        map.put("totalFee",paraTotalPrice + "");
        map.put("deviceNo", DeviceUtils.getWoqiUUID());
        mPresenter.getWxQRCode(map);
    }

    /**
     * Requests WeChat prepay data; the reply is handled in initWXPayInfo.
     */
    private void doWXPay() {
        showProgress();
        HashMap<String,String> map = new HashMap<>();
        map.put("custCode",custCode);
        map.put("compcode",compCode);
        map.put("envir",envir);
        map.put("metertype",metertype);
        map.put("orderType",orderType);
        map.put("received",paraTotalPrice + "");
        map.put("totalFee",paraTotalPrice + "");
        map.put("deviceNo", DeviceUtils.getWoqiUUID());
        mPresenter.getWXPayInfo(map);
    }

    /**
     * Requests a UnionPay transaction number; the reply is handled in initUnionPayTn.
     */
    private void doUnionPay() {
        showProgress();
        HashMap<String,String> map = new HashMap<>();
        map.put("custCode",custCode);
        map.put("compcode",compCode);
        map.put("envir",envir);
        map.put("metertype",metertype);
        map.put("orderType",orderType);
        map.put("received",paraTotalPrice + "");
        map.put("totalFee",paraTotalPrice + "");
        map.put("deviceNo", DeviceUtils.getWoqiUUID());
        mPresenter.getUnionPayTn(map);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initUnionPayTn(BaseDataBean<PayResultBean> response) {
        dismissProgress();
        // With no data the progress is dismissed and nothing else happens.
        if (response.getData() != null) {
            PayResultBean data = response.getData();
            // Hands the transaction number to the UnionPay plugin; its outcome returns through
            // onActivityResult.
            UPPayAssistEx.startPay(this, null, null, data.getTn(), mUnionPayMode);
        }
    }

    @Override
    public void showPayMethod(BaseDataBean<SupportWXBean> response) {
        dismissProgress();
        if (response.getData() != null) {
            wx_appID = response.getData().getWx_appID();
            // The app ID is also stored in preferences under the key "wx_appID".
            Prefs.with(this).set("wx_appID", wx_appID);
            partnerid = response.getData().getPartnerid();
            wxKey = response.getData().getKey();

            // On null data the "not opened" labels stay visible and isClickable stays false.
            unWXPay.setVisibility(View.GONE);
            unFacePay.setVisibility(View.GONE);
            isClickable = true;
        }
    }

    @Override
    public void initWXPayInfo(BaseDataBean<PayResultBean> response) {
        dismissProgress();
        if (response.getData() == null) {
            ToastUtil.getInstance().showToast("支付失败");
        } else {
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
            msgApi.registerApp(wx_appID);
            // The installed WeChat's supported API level must reach this fixed minimum; below it
            // the user gets a toast and no request is sent.
            boolean sIsWXAppInstalledAndSupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
            if (!sIsWXAppInstalledAndSupported) {
                dismissProgress();
                ToastUtil.getInstance().showToast("请先安装微信");
            } else {
                PayReq req = new PayReq();
                req.appId = wx_appID;
                req.partnerId = partnerid;
                req.prepayId = response.getData().getTn();
                req.packageValue = "Sign=WXPay";
                // Math.random lies in [0,1), so the floored value runs from 1.0 to 10000.0 and the
                // string keeps its ".0", for example "4821.0".
                req.nonceStr = Math.floor(Math.random()*10000 + 1) + "";
                // Unix time in seconds.
                req.timeStamp = System.currentTimeMillis() / 1000 + "";
                // The signature is the MD5 of app ID, partner ID and prepay ID joined together.
                req.sign = Utils.encodeMD5(wx_appID + partnerid + response.getData().getTn());
                msgApi.sendReq(req);
                Log.i(">>>>>",req.partnerId);
            }

        }
    }

    @Override
    public void showQrCode(BaseDataBean<PayResultBean> response) {
        dismissProgress();
        if (response.getData() != null) {
            String codeUrl = response.getData().getCodeUrl();
            // A null or empty code URL ends the call without any message.
            if (codeUrl  == null || codeUrl.length() <=0) {
                return;
            }
            Intent intent = new Intent(this, QRCodePayActivity.class);
            intent.putExtra("custcode", custCode);
            intent.putExtra("gascount", gasCount);
            intent.putExtra("cardno", cardNo);
            intent.putExtra("compcode", compCode);
            intent.putExtra("cardtype", cardType);
            intent.putExtra("subcardtype", subCardType);
            intent.putExtra("totalAmount", totalAmount);
            intent.putExtra("qrcode", codeUrl);
            startActivity(intent);
        }
    }

    @Override
    public void findUserBanlance(BaseDataBean<CustInfoBean> response) {
        dismissProgress();
        if (response.getData() != null) {
            String countMoney = response.getData().getCountMoney();
            // The charge screen opens only when the balance covers the order, for example
            // countMoney "50" against totalAmount "30"; otherwise nothing happens.
            if (Double.parseDouble(countMoney) >= Double.parseDouble(totalAmount)) {
                goChargeGas();
            }
        }
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(PaymentActivityConstract.Presenter presenter) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning without data shows no message at all.
        if (data == null) {
            return;
        }
        String msg = "";
        String str = data.getExtras().getString("pay_result");
        // "success" sets status "0" and "fail" sets "1", and both open the status screen; "cancel"
        // only shows a toast, and any other value shows an empty toast.
        if (str.equalsIgnoreCase("success")) {
            status = "0";
            showPayStatus();
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            status = "1";
            showPayStatus();
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * Reads the status field, so it must be set before this is called.
     */
    private void showPayStatus() {
        Intent intent = new Intent(this, PayStatusActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("custcode", custCode);
        intent.putExtra("totalAmount", totalAmount);
        intent.putExtra("gascount", gasCount);
        intent.putExtra("cardno", cardNo);
        intent.putExtra("compcode", compCode);
        intent.putExtra("cardtype", cardType);
        intent.putExtra("subcardtype", subCardType);
        startActivity(intent);
    }

    /**
     * Same destination rule as the confirm button, but priced with totalAmount instead of
     * chargeBalance.
     */
    private void goChargeGas() {
        Intent intent = new Intent(this,
                (ManagerApp.mCurrentType == 4) ? CardTypeActivity.class : TRMLChargeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("custcode", custCode);
        bundle.putString("gascount", gasCount);
        bundle.putString("cardno", cardNo);
        bundle.putString("compcode", compCode);
        bundle.putString("cardtype", cardType);
        bundle.putString("subcardtype", subCardType);
        bundle.putString("price", totalAmount);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }
}
