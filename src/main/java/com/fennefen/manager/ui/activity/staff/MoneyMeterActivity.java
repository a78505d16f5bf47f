/*
 * Screen where staff choose or type an amount to load onto a customer's gas meter card, work out
 * how much of it must still be paid after the card's existing balance, and then either open the
 * card-writing screen or take payment first. loadData reads the customer from the intent, fills
 * the header and asks the presenter for insurance and award data, and onResume refreshes the
 * supported payment methods. Each amount change runs clickRadioButton, which sets payTotalAmount,
 * chargeMoney and needScanPay, the state the pay button relies on. Paying goes through PayDialog
 * and startPay to presenter callbacks, which open a QR page or the POS app, and the POS result is
 * passed through a Handler to PayStatusActivity.
 */
package com.fennefen.manager.ui.activity.staff;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennefen.bean.Busi_Data;
import com.fennefen.kfapp.entity.InsuranceBean;
import com.fennefen.kfapp.utils.MD5Utils;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.AwardBean;
import com.fennefen.manager.model.AwardInfoBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.PaySupportBean;
import com.fennefen.manager.model.PosPayBean;
import com.fennefen.manager.ui.activity.BaseWebViewActivity;
import com.fennefen.manager.ui.activity.BillCheckActivity;
import com.fennefen.manager.ui.activity.ICGasActivity;
import com.fennefen.manager.ui.activity.PayStatusActivity;
import com.fennefen.manager.ui.activity.PurchaseGasActivity;
import com.fennefen.manager.ui.activity.card.CardTypeActivity;
import com.fennefen.manager.ui.activity.card.TRMLChargeActivity;
import com.fennefen.manager.utils.DeviceUtils;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.wigdet.PayDialog;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * 输入充表金额界面
 */
public class MoneyMeterActivity extends BaseActivity implements MoneyMeterActivityConstract.View,View.OnClickListener {
    /************气控基础信息*****************/
    TextView custCodeTv;
    TextView custNameTv;
    TextView custAddressTv;
    //选择充气金额按钮组
    RadioGroup mPriceRadioGroup;
    //气控卡上余额
    TextView custBalanceTv;
    //充气支付按钮
    Button mPayButton;
    //输入其他充气金额
    EditText otherPriceEdit;
    LinearLayout posCheckLinear;
    TextView awardMontyTv;
    TextView awardTips;
    FrameLayout awardFrame;

    @Inject
    MoneyMeterActivityPresenter mPresenter;

    /**
     * Upper limit for one charge, parsed from getMaxGas with null treated as 0; a value of 0 or
     * less blocks every amount choice with a toast.
     */
    private BigDecimal maxMoney;
    /**
     * Set only by clickRadioButton: true when the chosen amount exceeds the balance, which makes
     * the pay button open the payment dialog instead of the card-writing screen.
     */
    private boolean needScanPay;
    /**
     * Customer and card data taken from the launching intent, replaced when the user is changed in
     * onActivityResult.
     */
    private CustInfoBean cardData;
    /**
     * Amount still to pay in yuan, as text: the chosen amount minus balance, or "0.00" when the
     * balance already covers it.
     */
    private String chargeMoney;
    /**
     * Usable card balance, computed as countMoney plus awardMoney minus oweMoney, with an empty
     * oweMoney counted as 0.
     */
    private BigDecimal balance;
    /**
     * Order number filled by initPosPayOrder or initUnionPayTn and passed to the status screen, so
     * it is saved and restored across recreation.
     */
    private String unionPayOrderNO;
    private String orderDate;
    /**
     * Set by initAwardInfo; while false, clickRadioButton does not ask for the award amount.
     */
    private boolean hasAwardActive;

    private String payTotalAmount;//购气金额
    /**
     * Filled by initPaySupport and passed to PayDialog to decide which payment options it offers.
     */
    private boolean isSupportWx, isSupportAli,isTLSKPay;
    //选择的充值方式
    private int choosePayMethod=-1;

    /**********顶部状态栏*************/
    TextView toolbarTitle;
    Toolbar mToolbar;
    TextView toolbarRightTv;
    //POS交易返回
    private int REQUSETCODE_POSPAY = 0x211;
    /**
     * Passed as the mode argument of UPPayAssistEx.startPay in initUnionPayTn.
     */
    private final String mUnionPayMode = "00";

    TextView insuranceDateTv;
    /**
     * Request code for the card-writing screen; when it returns RESULT_OK, this screen also
     * finishes with RESULT_OK.
     */
    private int REQUSETCODE_CARD_CHANGE = 0x0191;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before setupView and loadData because loadData calls mPresenter right
        // away, and setupView must bind the views before loadData writes to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_meter);
        //注入完整的依赖树
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Order number, date, amounts and chosen method are kept across recreation. The POS result
        // returning later needs them for the status screen. The keys must match
        // onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        outState.putString("payOrderNO",unionPayOrderNO);
        outState.putString("chargeMoney",chargeMoney);
        outState.putString("payTotalAmount",payTotalAmount);
        outState.putString("orderDate",orderDate);
        outState.putInt("choosePayMethod",choosePayMethod);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // cardData is not restored here; onCreate reads it again from the intent in loadData,
        // while these fields keep the payment in progress.
        super.onRestoreInstanceState(savedInstanceState);
        unionPayOrderNO=savedInstanceState.getString("payOrderNO");
        chargeMoney=savedInstanceState.getString("chargeMoney");
        payTotalAmount=savedInstanceState.getString("payTotalAmount");
        orderDate=savedInstanceState.getString("orderDate");
        choosePayMethod=savedInstanceState.getInt("choosePayMethod");
    }

    @Override
    protected void setupView() {
        // Binds the views and registers this activity as the click listener for the pay button,
        // the record text, the three preset amounts, the change-user row and the insurance button.
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        toolbarRightTv = (TextView) findViewById(R.id.toolbar_right_tv);
        custCodeTv=(TextView) findViewById(R.id.cust_code_tv);
        custNameTv=(TextView) findViewById(R.id.cust_name_tv);
        custAddressTv=(TextView) findViewById(R.id.cust_address_tv);
        mPriceRadioGroup=(RadioGroup) findViewById(R.id.choose_price_rgroup);
        custBalanceTv=(TextView) findViewById(R.id.cust_balance_tv);
        mPayButton=(Button) findViewById(R.id.pay_commit_btn);
        otherPriceEdit=(EditText) findViewById(R.id.other_price_edit);
        posCheckLinear=(LinearLayout) findViewById(R.id.pos_check_linear);
        insuranceDateTv=(TextView) findViewById(R.id.insurance_date);
        mPayButton.setOnClickListener(this);
        toolbarRightTv.setOnClickListener(this);
        findViewById(R.id.rb_price_500).setOnClickListener(this);
        findViewById(R.id.rb_price_1000).setOnClickListener(this);
        findViewById(R.id.rb_price_2000).setOnClickListener(this);
        findViewById(R.id.linear_change_user).setOnClickListener(this);
        findViewById(R.id.buy_insurance_btn).setOnClickListener(this);
        awardMontyTv=(TextView) findViewById(R.id.award_money_tv);
        awardTips=(TextView) findViewById(R.id.award_tips);
        awardFrame=(FrameLayout) findViewById(R.id.award_frame);
        toolbarTitle.setText("输入充表金额");
        toolbarRightTv.setText("记录");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        // Requires the launching intent to carry a CustInfoBean under "cardData"; every later step
        // reads from it.
        cardData = (CustInfoBean) getIntent().getSerializableExtra("cardData");
        // An envir of "2" hides the insurance button here and also triggers the award-info request
        // below.
        boolean isCrmComp="2".equals(cardData.getEnvir());
        findViewById(R.id.buy_insurance_btn).setVisibility(isCrmComp?View.GONE:View.VISIBLE);
        // Example: countMoney "300", awardMoney "20", oweMoney "50" gives a balance of 270.
        // countMoney and awardMoney go into BigDecimal unchecked, so they must be numeric strings.
        balance = new BigDecimal(cardData.getCountMoney()).add(new BigDecimal(cardData.getAwardMoney())).subtract(new BigDecimal(TextUtils.isEmpty(cardData.getOweMoney()) ? "0" : cardData.getOweMoney()));
        custCodeTv.setText(cardData.getCustCode());
        custNameTv.setText(cardData.getCustName());
        custAddressTv.setText(cardData.getAddress());
        custBalanceTv.setText(String.format(getString(R.string.money_value),balance));
        /**
         * 隐藏欠费字段显示
         */
        if (TextUtils.isEmpty(cardData.getOweMoney()) || Double.parseDouble(cardData.getOweMoney()) == 0){
            awardTips.setText(String.format(getString(R.string.no_owe_pay_tips),cardData.getCountMoney(),cardData.getAwardMoney()));
        }else {
            awardTips.setText(String.format(getString(R.string.common_pay_count_tips),cardData.getCountMoney(),cardData.getAwardMoney(),cardData.getOweMoney()));
        }
        //获取气控卡金额上限
        maxMoney = new BigDecimal(cardData.getMaxGas() == null ? "0" : cardData.getMaxGas());
        //设置EditText的监听器
        otherPriceEdit.addTextChangedListener(mTextWatcher);
        // Both requests are asynchronous; their results come back through initInsuranceInfo and
        // initAwardInfo.
        mPresenter.getUserInsurance(cardData.getCustCode(),cardData.getEnvir());
        if ("2".equals(cardData.getEnvir())){
            mPresenter.getAwardInfo(cardData.getCompcode());
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, for example after the QR or change-user screens,
        // so the payment options are fetched again each time.
        super.onResume();
        getSupportPayMethod();
    }

    private void getSupportPayMethod() {
        // Sends fixed "100" values for received and totalFee, whatever amount is chosen; the reply
        // goes to initPaySupport, which hides this progress.
        showProgress();
        HashMap<String,String> map=new HashMap<>();
        map.put("custCode",cardData.getCustCode());
        map.put("compcode",cardData.getCompcode());
        map.put("envir",cardData.getEnvir());
        map.put("metertype",cardData.getMetertype());
        map.put("orderType", "JF");
        map.put("received", "100");
        map.put("totalFee", "100");
        mPresenter.getPayMethod(map);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each preset first clears the text box. That fires afterTextChanged with empty text,
        // which disables the pay button, and clickRadioButton then enables it again, so this order
        // matters.
        if (id == R.id.rb_price_500) {//500
            //选择radiobutton后清空输入框
            otherPriceEdit.setText("");
            clickRadioButton("500");
        } else if (id == R.id.rb_price_1000) {//1000
            //选择radiobutton后清空输入框
            otherPriceEdit.setText("");
            clickRadioButton("1000");
        } else if (id == R.id.rb_price_2000) {//2000
            //选择radiobutton后清空输入框
            otherPriceEdit.setText("");
            clickRadioButton("2000");
        } else if (id == R.id.other_price_edit) {
            mPriceRadioGroup.clearCheck();
        } else if (id == R.id.pay_commit_btn) {//支付
            goPayClick();
        } else if (id == R.id.linear_change_user) {
            //更换用户
            Intent changeIntent=new Intent(this,PurchaseGasActivity.class);
            changeIntent.putExtra("changeUser", 3);//气控卡切换
            startActivityForResult(changeIntent,3);
        } else if (id == R.id.toolbar_right_tv) {//跳转个人交易记录
            jumpCheckBill();
        } else if (id == R.id.buy_insurance_btn) {
            goBuyInsurance();
        }
    }

    private void goBuyInsurance() {
        // Opens a web page built from the zryx_url string resource plus a fixed insurance path.
        Intent intent = new Intent(this, BaseWebViewActivity.class);
        intent.putExtra("url", getString(R.string.zryx_url) + "controller/phone/ZRYX/index.html#/insurance");
        intent.putExtra("title", "保险业务");
        startActivity(intent);
    }

    private void jumpCheckBill() {
        Intent intent=new Intent(this,BillCheckActivity.class);
        intent.putExtra("custCode",cardData.getCustCode());
        startActivity(intent);
    }

    //支付按钮点击
    private void goPayClick() {
        // Relies on needScanPay from the last amount chosen: pay first when money is still owed on
        // the charge, otherwise go straight to writing the card.
        if (needScanPay){//需要支付时选择支付方式
            showPayDialog();
        }else{//走写卡流程
            goOperationCard();
        }
    }

   private void startPay(int payType) {
       // Amounts are sent in fen: chargeMoney "230.0" times 100 gives 23000 through intValue. The
       // payType values from PayDialog route the request: 0, 1 and 3 go to presenter calls whose
       // results arrive in the init callbacks, and 4 goes to the POS flow.
       showProgress();
       HashMap<String,String> map=new HashMap<>();
       map.put("custCode",cardData.getCustCode());
       map.put("compcode",cardData.getCompcode());
       map.put("metertype",cardData.getMetertype());
       map.put("received", "" + new BigDecimal(chargeMoney).multiply(new BigDecimal("100")).intValue());
       map.put("totalFee", "" + new BigDecimal(chargeMoney).multiply(new BigDecimal("100")).intValue());
       map.put("orderType", "JF");
       map.put("envir",cardData.getEnvir());
       map.put("userId", Prefs.with(this).get("userId"));
       map.put("deviceNo", DeviceUtils.getWoqiUUID());
       if(payType == 0){
           //微信支付
           mPresenter.getWXPayCode(map);
       }else if(payType == 1){
           //支付宝支付
           mPresenter.getAliPayCode(map);
       }else if(payType == 3){
           //小程序支付
           mPresenter.getPayONForApplet(map);
       }else if (payType == 4){
           startPosPay(chargeMoney);
       }
   }

    private void showPayDialog() {
        // The chosen type is stored before startPay so the QR and status screens opened later can
        // report it.
        new PayDialog(this).setPayItem(isSupportWx, isSupportAli, false,isTLSKPay)
                .setListener(new PayDialog.OnPayClickListener() {
                    @Override
                    public void onPayClick(int payType) {
                        choosePayMethod=payType;
                        startPay(payType);
                    }
                }).show();
    }

    private void startPosPay(String needPay){
        // The POS flow needs the com.allinpay.usdk app; without it the progress is dismissed and
        // only a toast is shown.
        if (!Utils.isAppInstalled(this, "com.allinpay.usdk")){
            dismissProgress();
            ToastUtil.getInstance().showToast("未安装POS刷卡插件");
        }else {
            showProgress();
            HashMap<String,String> paraMap = new HashMap<>();
            paraMap.put("custCode",cardData.getCustCode());
            // The POS order is requested for the given amount in fen, and the reply is handled by
            // initPosPayOrder.
            paraMap.put("totalFee", new BigDecimal(needPay).multiply(new BigDecimal(100)).intValue() + "");
            paraMap.put("userId", Prefs.with(this).get("userId"));
            paraMap.put("meterType",cardData.getMetertype());
            paraMap.put("envir",cardData.getEnvir());
            mPresenter.getPosPayOrder(paraMap);
        }
    }

    private void goOperationCard(){
        // ManagerApp.mCurrentType picks the card screen: CardTypeActivity when it is 4, otherwise
        // TRMLChargeActivity.
        Intent cardIntent = new Intent(this,
                ManagerApp.mCurrentType == 4 ? CardTypeActivity.class : TRMLChargeActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("custcode", cardData.getCustCode());
        bundle.putString("gascount", "0");
        bundle.putString("cardno", cardData.getCardNo());
        bundle.putString("compcode", cardData.getCompcode());
        bundle.putString("cardtype", cardData.getCardType());//大卡类型
        bundle.putString("subcardtype", TextUtils.isEmpty(cardData.getSubCardType()) ? "0":cardData.getSubCardType());
        // The price is payTotalAmount, the full amount to load, not chargeMoney; a missing sub
        // card type is sent as "0".
        bundle.putString("price",payTotalAmount);
        bundle.putString("custName",cardData.getCustName());
        bundle.putString("custAddr",cardData.getAddress());
        bundle.putString("envir",cardData.getEnvir());
        bundle.putString("cardId",cardData.getId());
        cardIntent.putExtra("bundle",bundle);
        // Returns under REQUSETCODE_CARD_CHANGE; RESULT_OK there closes this screen as well.
        startActivityForResult(cardIntent,REQUSETCODE_CARD_CHANGE);
    }

    /**
     * 单选按钮被选中的监听事件
     * @param money 选择或输入的充值金额
     */
    private void clickRadioButton(String money) {
        //气控卡支持充值的最大额度不大于0时不能线上充值
        if (maxMoney.compareTo(new BigDecimal(0)) <= 0){
            ToastUtil.getInstance().showToast("对不起，您暂时不能线上充值，请线下充值！");
            return;
        }
        //比较点击的充值JE与总限额的大小
        if (new BigDecimal(money).compareTo(maxMoney) > 0) {
            // Amounts above the limit are cut down to it: with maxMoney 800, choosing "1000" shows
            // a toast and continues with "800".
            ToastUtil.getInstance().showToast("您本次实际充值" + maxMoney.toPlainString() + "元");
            money = maxMoney.toPlainString();
        }
        // Holds the full amount to load, before the balance is subtracted, for the card-writing
        // and status screens.
        payTotalAmount = money;
        /* 计算出需要支付的金额 */
        float value=new BigDecimal(money).subtract(balance).floatValue();
        mPayButton.setClickable(true);
        mPayButton.setSelected(true);
        //如果要充入气量的金额大于0，则显示减法后的，小于0则显示0
        chargeMoney=value>0 ? String.valueOf(value):"0.00";
        //是否需要扫码支付
        needScanPay=value>0;
        //显示充值按钮
        mPayButton.setText(String.format(getString(R.string.pay_commit_with_price), chargeMoney));
        /**
         * 显示奖励优惠金额
         */
        if(needScanPay && hasAwardActive){
            // Asked only when payment is needed and an award activity was reported; totalFee here
            // is chargeMoney in yuan, unlike the fen values in startPay.
            HashMap<String,String> paraMap = new HashMap<>();
            paraMap.put("compcode",cardData.getCompcode());
            paraMap.put("totalFee",chargeMoney);
            mPresenter.getAwardAmount(paraMap);
        }
    }

    //自定义价格EditText监听器
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            //输入框内容
            String str = s.toString();
            //去掉开头的0
            if (str.startsWith("0")) {
                // Removes one leading zero. setText runs this watcher again on the shorter text,
                // and the outer call then goes on with the same str, so "00" is reduced step by
                // step to "".
                str = str.substring(1,str.length());
                otherPriceEdit.setText(str);
            }

            if (maxMoney.compareTo(new BigDecimal(0)) <= 0){
                ToastUtil.getInstance().showToast("对不起，您暂时不能线上充值，请线下充值！");
                return;
            }
            // Empty input disables the pay button, clears the award amount and resets the button
            // label.
            if (TextUtils.isEmpty(str)){
                mPayButton.setClickable(false);
                mPayButton.setSelected(false);
                awardMontyTv.setText("");
                mPayButton.setText(getString(R.string.confirm_pay));
            } else {
                //比较点击的充值JE与总限额的大小
                if (new BigDecimal(str).compareTo(maxMoney) > 0) {
                    ToastUtil.getInstance().showToast("您本次实际充值" + maxMoney.toPlainString() + "元");
                    str = maxMoney.toPlainString();
                    // setText runs the watcher again with the clamped value, which no longer
                    // exceeds the limit; setSelection keeps the cursor at the end.
                    otherPriceEdit.setText(str);
                    //设置光标的位置
                    otherPriceEdit.setSelection(otherPriceEdit.getText().length());
                }
                // Unchecks any preset so that only the typed amount counts.
                mPriceRadioGroup.clearCheck();
                clickRadioButton(str);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=false;
        switch (item.getItemId()) {
            // The toolbar home button acts as back.
            case android.R.id.home:
                onBackPressed();
                result=true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void showError(String msg) {
        // Hides the progress shown by the request that failed.
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(MoneyMeterActivityConstract.Presenter presenter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result closes this screen. Otherwise the new customer stays here only for card
        // types "3100" and "3200", or "8031" with sub type "0"; any other type opens ICGasActivity
        // and this screen finishes.
        if (requestCode==3 && resultCode==RESULT_OK){
            /**
             * 跟新用户信息
             */
            if (data == null){
                finish();
            }else{
                cardData = (CustInfoBean) data.getSerializableExtra("cardData");
                balance = new BigDecimal(cardData.getCountMoney()).add(new BigDecimal(cardData.getAwardMoney())).subtract(new BigDecimal(TextUtils.isEmpty(cardData.getOweMoney()) ? "0" : cardData.getOweMoney()));
                if ("3100".equals(cardData.getCardType()) ||
                        "3200".equals(cardData.getCardType()) ||
                        ("8031".equals(cardData.getCardType()) && "0".equals(cardData.getSubCardType()))){
                    custCodeTv.setText(cardData.getCustCode());
                    custNameTv.setText(cardData.getCustName());
                    custAddressTv.setText(cardData.getAddress());
                    custBalanceTv.setText(String.format(getString(R.string.money_value),balance));
                    /**
                     * 隐藏欠费字段显示
                     */
                    if (TextUtils.isEmpty(cardData.getOweMoney()) || Double.parseDouble(cardData.getOweMoney()) == 0){
                        awardTips.setText(String.format(getString(R.string.no_owe_pay_tips),cardData.getCountMoney(),cardData.getAwardMoney()));
                    }else {
                        awardTips.setText(String.format(getString(R.string.common_pay_count_tips),cardData.getCountMoney(),cardData.getAwardMoney(),cardData.getOweMoney()));
                    }
                }else{
                    /**
                     * 其他卡类型转到IC卡购气界面
                     */
                    Intent intent = new Intent(this, ICGasActivity.class);
                    intent.putExtra("cardData", cardData);
                    startActivity(intent);
                    finish();
                }
            }
        }else if ((requestCode == 0x1001 || requestCode == REQUSETCODE_CARD_CHANGE) && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }else{
            // Checked whatever the resultCode is. REJCODE "00" maps to status 0, "FFFE" returns
            // without a status screen, and any other code maps to 1.
            if (requestCode==REQUSETCODE_POSPAY && data!=null) {
                dismissProgress();
                Bundle resBundle = data.getExtras();
                if (null == resBundle) {
                    Toast.makeText(this, "交易结果异常-空", Toast.LENGTH_LONG).show();
                } else {
                    ResponseData respone = (ResponseData) resBundle.getSerializable("RESPONSE");
                    Toast.makeText(this, "交易结果：" + respone.getValue("REJCODE_CN"), Toast.LENGTH_LONG).show();
                    int status = 1;
                    if ("00".equals(respone.getValue("REJCODE"))) {
                        //成功
                        status = 0;
                    } else if ("FFFE".equals(respone.getValue("REJCODE"))) {
                        return;
                    }
                    Message message = new Message();
                    message.what = status;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Built during construction on the main thread, so showPayStatus runs there after the POS
     * result is posted.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            showPayStatus(msg.what);
        }
    };
    /**
     * Sends the order number and date saved by initPosPayOrder, the amounts from clickRadioButton
     * and the chosen method to the status screen.
     */
    private void showPayStatus(int status){
        dismissProgress();
        Intent intent = new Intent(MoneyMeterActivity.this, PayStatusActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("custcode", cardData.getCustCode());
        intent.putExtra("totalAmount", chargeMoney);
        intent.putExtra("payOrderNO", unionPayOrderNO);
        intent.putExtra("orderDate", orderDate);
        intent.putExtra("custName", cardData.getCustName());
        intent.putExtra("address", cardData.getAddress());
        intent.putExtra("totalGasAmount", payTotalAmount);
        intent.putExtra("fromType", 0x1001);
        intent.putExtra("payMethod", choosePayMethod);
        intent.putExtra("cardNo", cardData.getCardNo());
        intent.putExtra("cardType", cardData.getCardType());
        intent.putExtra("subCardType", TextUtils.isEmpty(cardData.getSubCardType()) ? "0":cardData.getSubCardType());
        intent.putExtra("envir",cardData.getEnvir());
        startActivity(intent);
    }

    @Override
    public void initPaySupport(BaseDataBean<PaySupportBean> response) {
        dismissProgress();
        if (response.getData()!=null){
            // POS card payment is offered only when the server allows it and Entrance.mCurFactory
            // is one of the three listed values; without data the flag keeps its old value.
            isTLSKPay=response.getData().isTLSKPay() && (Entrance.mCurFactory == EnumFactory.FTY_WOQI ||
                    Entrance.mCurFactory == EnumFactory.FTY_POS_SM ||
                    Entrance.mCurFactory == EnumFactory.FTY_HANGTIANPOS);
        }
        // Statuses 1 to 4 set the two flags; any other status leaves them unchanged.
        switch (response.getStatus()){
            case 1:
                isSupportWx=true;
                isSupportAli=true;
                break;
            case 2:
                isSupportWx=true;
                isSupportAli=false;
                break;
            case 3:
                isSupportWx=false;
                isSupportAli=true;
                break;
            case 4:
                isSupportWx=false;
                isSupportAli=false;
                break;
        }
    }

    @Override
    public void initWxQrCode(BaseDataBean<PayResultBean> response) {
        dismissProgress();
        if (response.getData()!=null){
            // The order number, fee and date all come from the server reply and are forwarded
            // unchanged to the QR page.
            String codeUrl=response.getData().getCodeUrl();
            //跳转显示二维码的界面
            startQrPage(codeUrl,response.getData().getPayOrderNO(),response.getData().getTotalFee(),response.getData().getOrderDate());
        }
    }

    private void startQrPage(String codeUrl, String payOrderNo, String totalFee, String orderDate) {
        // A null or empty code URL opens nothing, and the progress is already dismissed by the
        // caller.
        if (codeUrl!=null && codeUrl.length()>0){
            Intent intent=new Intent(this,QRCodeStaffActivity.class);
            intent.putExtra("custName", cardData.getCustName());
            intent.putExtra("custCode", cardData.getCustCode());
            intent.putExtra("address", cardData.getAddress());
            intent.putExtra("cardNo", cardData.getCardNo());
            intent.putExtra("cardType", cardData.getCardType());
            intent.putExtra("subCardType", TextUtils.isEmpty(cardData.getSubCardType()) ? "0":cardData.getSubCardType());
            intent.putExtra("envir",cardData.getEnvir());
            intent.putExtra("totalGasAmount", payTotalAmount);
            intent.putExtra("qrcodeUrl",codeUrl);
            intent.putExtra("payOrderNO",payOrderNo);
            intent.putExtra("payPrice",totalFee);
            intent.putExtra("orderDate",orderDate);
            intent.putExtra("fromType",0x1001);
            intent.putExtra("payWay", choosePayMethod);
            // Returns under 0x1001 for onActivityResult; setResult right after launching gives
            // this screen's caller RESULT_OK if it finishes later without another result being
            // set.
            startActivityForResult(intent, 0x1001);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void initPosPayOrder(BaseDataBean<PosPayBean> response) {
        if (response.getData()!=null){
            RequestData requestData = new RequestData();
            // The order number and date are stored for showPayStatus and kept by
            // onSaveInstanceState while the POS app runs.
            unionPayOrderNO = response.getData().getPayOrderNO();
            orderDate=response.getData().getOrderDate();
            /* 重要：业务类型为销售交易 */
            requestData.putValue("BUSINESS_ID", Busi_Data.BUSI_ORDER_SALE_BANK);
            /* 重要：填写订单号 */
            requestData.putValue("ORDER_NO", unionPayOrderNO);
            /* 操作号 */
            requestData.putValue("OPER_NO", "01");
            Intent intent = new Intent();
            // Launches the POS app by explicit component with the request bundle under "REQUEST";
            // the answer comes back under REQUSETCODE_POSPAY, and the progress stays shown until
            // then.
            intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
            Bundle rpBundle = new Bundle();
            rpBundle.putSerializable("REQUEST", requestData);
            intent.putExtras(rpBundle);
            startActivityForResult(intent, REQUSETCODE_POSPAY);
        }
    }

    @Override
    public void initInsuranceInfo(BaseDataBean<InsuranceBean> response) {
        if (response.isSucceed() && response.getData() != null){
            InsuranceBean data = response.getData();
            String dateEnd = data.getDateEnd();
            // The end date is shown in red when MD5Utils.noMoreThreeMonth returns true for it; a
            // failed or empty reply shows "未购买保险" in red.
            if (MD5Utils.noMoreThreeMonth(dateEnd)){
                insuranceDateTv.setTextColor(Color.RED);

            }
            insuranceDateTv.setText(dateEnd);
        }else{
            insuranceDateTv.setText("未购买保险");
            insuranceDateTv.setTextColor(Color.RED);
        }
    }

    @Override
    public void initAppletOrder(BaseDataBean<PayResultBean> response) {
        dismissProgress();
        if (response.getData()!=null){
            String payOrderNO=response.getData().getPayOrderNO();
            /* 跳转一个网页让用户扫码支付 */
            final String codeUrl = getString(R.string.zryx_url)+"controller/phone/wxapp?page=gasPay&pon="+payOrderNO;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            // The order date comes from the device clock at this moment, not from the server.
            String orderDate = formatter.format(curDate);
            //跳转显示二维码的界面
            startQrPage(codeUrl,payOrderNO,new BigDecimal(chargeMoney).multiply(new BigDecimal("100")).intValue()+"",orderDate);
        }
    }

    @Override
    public void initUnionPayTn(BaseDataBean<PayResultBean> response) {
        dismissProgress();
        if (response.getData()!=null){
            PayResultBean data = response.getData();
            String unionTn = data.getTn();
            // The order number and date are stored before the payment plugin starts, with the tn
            // from the server reply.
            unionPayOrderNO = data.getPayOrderNO();
            orderDate = data.getOrderDate();
            UPPayAssistEx.startPay(this, null, null, unionTn, mUnionPayMode);
        }
    }


    @Override
    public void initAwardAmount(BaseDataBean<AwardBean> response) {
        dismissProgress();
        if (response.getData()!=null) {
            // Shows presentContent through the price_unit format; a reply without data leaves the
            // previous text.
            awardMontyTv.setText(String.format(getString(R.string.price_unit), response.getData().getPresentContent()));
        }
    }

    @Override
    public void initAwardInfo(BaseDataBean<AwardInfoBean> response) {
        dismissProgress();
        // hasAwardActive is set from the same null test, so both visibility checks reduce to
        // whether data is present: the frame and tips are shown when it is and hidden when it is
        // not.
        hasAwardActive = response.getData() != null;
        awardFrame.setVisibility(response.getData() != null || hasAwardActive ? View.VISIBLE : View.GONE);
        awardTips.setVisibility(response.getData() == null && !hasAwardActive ? View.GONE:View.VISIBLE);
    }
}
