/*
 * Customer-file search form in which four text fields (customer code, name, ID, mobile) feed one
 * query button. The button responds only when at least one field has text. Each field's watcher
 * updates its own flag and recomputes the button state. A click sends all four trimmed values,
 * empty ones included, to findCustFile. A status-1 reply with a non-empty list opens
 * CustInfoListActivity with that list as an extra, and any other status toasts the server message.
 */
package com.fennefen.manager.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustFileBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.presenter.CustFileActivityPresenter;
import com.fennefen.manager.presenter.constract.CustFileActivityConstract;
import com.fennefen.manager.utils.MyTextWatcher;
import com.fennefen.manager.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class CustFileActivity extends BaseActivity implements CustFileActivityConstract.View, View.OnClickListener {

    /**
     * Set by the inject call in onCreate, before any click can reach onClick.
     */
    @Inject
    CustFileActivityPresenter mPresenter;

    EditText custcodeEdit;
    EditText usernameEdit;
    EditText idEdit;
    EditText mobileEdit;
    Button queryBtn;

    // Toolbar部分
    Toolbar mToolbar;
    TextView mToolbarTitle;
    /**
     * One flag per field, kept current by its text watcher. checkInput first runs in setupView,
     * after the click listener is set, so the button starts off until a field is filled.
     */
    private boolean hasCustCode, hasUserName, hasId, hasMobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_file);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        custcodeEdit = (EditText) findViewById(R.id.custcode_edit);
        usernameEdit = (EditText) findViewById(R.id.username_edit);
        idEdit = (EditText) findViewById(R.id.id_edit);
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        queryBtn = (Button) findViewById(R.id.query_btn);
        mToolbarTitle.setText("用户档案查询");
        setSupportActionBar(mToolbar);
        queryBtn.setOnClickListener(this);
        checkInput();
    }

    @Override
    protected void loadData() {
        // TextUtils.isEmpty treats spaces as text, so a field holding only "  " enables the button
        // even though onClick trims it to "".
        custcodeEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                hasCustCode = !TextUtils.isEmpty(s);
                checkInput();
            }
        });

        usernameEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                hasUserName = !TextUtils.isEmpty(s);
                checkInput();
            }
        });

        idEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                hasId = !TextUtils.isEmpty(s);
                checkInput();
            }
        });

        mobileEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                hasMobile = !TextUtils.isEmpty(s);
                checkInput();
            }
        });
    }

    /**
     * Clickable and selected follow the same OR of the four flags, so the button's selected state
     * always matches whether it responds.
     */
    private void checkInput() {
        // Example: only the mobile field has text, so hasMobile is true and the button is on;
        // clearing that field makes all four flags false and turns it off.
        queryBtn.setClickable(hasCustCode || hasUserName || hasId || hasMobile);
        queryBtn.setSelected(hasCustCode || hasUserName || hasId || hasMobile);
    }

    @Override
    public void onClick(View view) {
        // All four keys are always sent, with "" for a blank field; the ID field goes under
        // "openId" and the mobile number under "mobil".
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("custCode", custcodeEdit.getText().toString().trim());
        paraMap.put("custName", usernameEdit.getText().toString().trim());
        paraMap.put("openId", idEdit.getText().toString().trim());
        paraMap.put("mobil", mobileEdit.getText().toString().trim());
        // The progress shown here is dismissed by searchResult or showError.
        showProgress();
        mPresenter.findCustFile(paraMap);
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * Left empty because mPresenter comes from field injection.
     */
    @Override
    public void setPresenter(CustFileActivityConstract.Presenter presenter) {

    }

    @Override
    public void searchResult(BaseDataBean<ArrayList<CustFileBean>> bean) {
        dismissProgress();
        // Status 1 with a null or empty list shows nothing beyond closing the progress.
        if(bean.getStatus() == 1) {
            if(bean.getData() != null && bean.getData().size() > 0) {
                Intent intent = new Intent(this, CustInfoListActivity.class);
                // ArrayList is Serializable, so the list goes in as a Serializable extra, which
                // also requires CustFileBean to be serializable at runtime.
                intent.putExtra("dataList", bean.getData());
                startActivity(intent);
            }
        } else {
            ToastUtil.getInstance().showToast(bean.getMessage());
        }
    }

    @Override
    public void initCustDetailInfo(BaseDataBean<CustInfoBean> response) {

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
