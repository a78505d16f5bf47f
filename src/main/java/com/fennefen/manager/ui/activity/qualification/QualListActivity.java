package com.fennefen.manager.ui.activity.qualification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.DataListBean;
import com.fennefen.manager.model.QualItemBean;
import com.fennefen.manager.presenter.QualListActivityPresenter;
import com.fennefen.manager.presenter.constract.QualListActivityConstract;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * 查询到的燃气具安装记录，点一条进入核验；核验提交后回到列表时重新查询。
 */
public class QualListActivity extends BaseActivity implements QualListActivityConstract.View {
    TextView toolbarTitle;
    Toolbar mToolbar;
    ListView mListView;
    TextView mEmptyTv;

    @Inject
    QualListActivityPresenter mPresenter;

    private final List<QualItemBean> items = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qual_list);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        mListView = (ListView) findViewById(R.id.qual_list_view);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QualListActivity.this, QualCheckActivity.class);
                intent.putExtra("qualItem", items.get(position));
                startActivity(intent);
            }
        });
        toolbarTitle.setText("安装记录");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("custCode", getIntent().getStringExtra("custCode"));
        map.put("custName", getIntent().getStringExtra("custName"));
        map.put("compCode", Prefs.with(this).get("orgCode"));
        mPresenter.findQualInfo(map);
    }

    @Override
    public void initQualInfo(BaseDataBean<DataListBean<QualItemBean>> bean) {
        dismissProgress();
        items.clear();
        if (bean.getData() != null && bean.getData().getRows() != null) {
            items.addAll(bean.getData().getRows());
        }
        List<String> rows = new ArrayList<>();
        for (QualItemBean item : items) {
            rows.add(item.getCustCode() + " " + item.getCustName() + "\n" + item.getUtensilName()
                    + "（" + stateName(item.getState()) + "）");
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        mEmptyTv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static String stateName(String state) {
        return "1".equals(state) ? "合格" : "2".equals(state) ? "不合格" : "待核验";
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(QualListActivityConstract.Presenter presenter) {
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
