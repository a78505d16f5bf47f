package com.fennefen.manager.ui.activity.qualification;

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
import com.fennefen.manager.utils.ToastUtil;

/**
 * 燃气具资质核验查询：按用户编号或户名查询待核验的燃气具安装记录。
 */
public class QualQueryActivity extends BaseActivity implements View.OnClickListener {
    TextView toolbarTitle;
    Toolbar mToolbar;
    EditText custCodeEdit;
    EditText custNameEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qual_query);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        custCodeEdit = (EditText) findViewById(R.id.cust_code_edit);
        custNameEdit = (EditText) findViewById(R.id.cust_name_edit);
        findViewById(R.id.query_btn).setOnClickListener(this);
        toolbarTitle.setText("燃气具资质核验");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.query_btn) {
            String custCode = custCodeEdit.getText().toString().trim();
            String custName = custNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(custCode) && TextUtils.isEmpty(custName)) {
                ToastUtil.getInstance().showToast("请输入用户编号或户名");
                return;
            }
            Intent intent = new Intent(this, QualListActivity.class);
            intent.putExtra("custCode", custCode);
            intent.putExtra("custName", custName);
            startActivity(intent);
        }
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
