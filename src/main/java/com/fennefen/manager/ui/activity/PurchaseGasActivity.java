package com.fennefen.manager.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.presenter.PurchaseGasActivityPresenter;
import com.fennefen.manager.presenter.constract.PurchaseGasActivityConstract;
import com.fennefen.manager.utils.ToastUtil;

import javax.inject.Inject;

/**
 * 更换用户：输入用户编号查询用户，查到后把用户信息（"cardData"）返回给购气界面。
 */
public class PurchaseGasActivity extends BaseActivity implements PurchaseGasActivityConstract.View, View.OnClickListener {
    TextView toolbarTitle;
    Toolbar mToolbar;
    EditText custCodeEdit;

    @Inject
    PurchaseGasActivityPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_gas);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        custCodeEdit = (EditText) findViewById(R.id.cust_code_edit);
        findViewById(R.id.query_btn).setOnClickListener(this);
        toolbarTitle.setText("更换用户");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.query_btn) {
            String custCode = custCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(custCode)) {
                ToastUtil.getInstance().showToast("请输入用户编号");
                return;
            }
            showProgress();
            mPresenter.findCustBySerialNumber(custCode);
        }
    }

    @Override
    public void findReturn(BaseDataBean<CustInfoBean> bean) {
        dismissProgress();
        if (bean.getData() == null) {
            ToastUtil.getInstance().showToast(TextUtils.isEmpty(bean.getMessage()) ? "未查询到该用户" : bean.getMessage());
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("cardData", bean.getData());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(PurchaseGasActivityConstract.Presenter presenter) {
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
