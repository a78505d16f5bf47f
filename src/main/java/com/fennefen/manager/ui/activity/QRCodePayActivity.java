package com.fennefen.manager.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.presenter.QRCodePayActivityPresenter;
import com.fennefen.manager.presenter.constract.QRCodePayActivityCosntract;
import com.fennefen.manager.ui.activity.card.CardTypeActivity;
import com.fennefen.manager.ui.activity.card.TRMLChargeActivity;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.zxing.encoding.EncodingHandler;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * 微信扫码购气：显示收款二维码，用户付款后点“已支付”查询余额，余额够本次购气金额就去写卡。
 */
public class QRCodePayActivity extends BaseActivity implements QRCodePayActivityCosntract.View, View.OnClickListener {
    TextView toolbarTitle;
    Toolbar mToolbar;
    ImageView qrCodeImage;
    TextView payMoneyTv;

    @Inject
    QRCodePayActivityPresenter mPresenter;

    private String custCode, totalAmount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_pay);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        qrCodeImage = (ImageView) findViewById(R.id.qr_code_image);
        payMoneyTv = (TextView) findViewById(R.id.pay_money_tv);
        findViewById(R.id.pay_finish_btn).setOnClickListener(this);
        toolbarTitle.setText("扫码支付");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        custCode = getIntent().getStringExtra("custcode");
        totalAmount = getIntent().getStringExtra("totalAmount");
        payMoneyTv.setText(String.format(getString(R.string.money_value), totalAmount));
        try {
            qrCodeImage.setImageBitmap(EncodingHandler.createQRCode(getIntent().getStringExtra("qrcode"), Utils.dip2Px(this, 200f)));
        } catch (Exception e) {
            ToastUtil.getInstance().showToast("二维码生成失败");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_finish_btn) {
            showProgress();
            HashMap<String, String> map = new HashMap<>();
            map.put("custCode", custCode);
            map.put("envir", "1");
            mPresenter.findBalance(map);
        }
    }

    @Override
    public void findUserBanlance(BaseDataBean<CustInfoBean> bean) {
        dismissProgress();
        if (bean.getData() != null && new BigDecimal(bean.getData().getCountMoney()).compareTo(new BigDecimal(totalAmount)) >= 0) {
            Intent intent = new Intent(this, ManagerApp.mCurrentType == 4 ? CardTypeActivity.class : TRMLChargeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("custcode", custCode);
            bundle.putString("gascount", getIntent().getStringExtra("gascount"));
            bundle.putString("cardno", getIntent().getStringExtra("cardno"));
            bundle.putString("compcode", getIntent().getStringExtra("compcode"));
            bundle.putString("cardtype", getIntent().getStringExtra("cardtype"));
            bundle.putString("subcardtype", getIntent().getStringExtra("subcardtype"));
            bundle.putString("price", totalAmount);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
            finish();
        } else {
            ToastUtil.getInstance().showToast("暂未收到付款，请稍后再试");
        }
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(QRCodePayActivityCosntract.Presenter presenter) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
