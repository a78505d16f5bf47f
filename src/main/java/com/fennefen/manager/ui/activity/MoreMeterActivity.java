/*
 * Lets the user pick one of a customer's several meters and hands it back to the caller. loadData
 * sends the custCode, envir and compcode extras to the injected presenter. The presenter answers
 * through initMeterInfo with the meter list, or through showError with a message. Tapping a row
 * records its position and highlights it. The confirm button then returns that MeterInfoBean as
 * the "meterInfo" extra with RESULT_OK, while the toolbar's home button goes through onBackPressed
 * instead.
 */
package com.fennefen.manager.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.MeterInfoBean;
import com.fennefen.manager.presenter.MoreMeterActivityPresenter;
import com.fennefen.manager.presenter.constract.MoreMeterActivityConstract;
import com.fennefen.manager.ui.adapter.MeterInfoAdapter;
import com.fennefen.manager.utils.ToastUtil;

import java.util.List;

import javax.inject.Inject;

/**
 * 一户多表有关的操作
 */

public class MoreMeterActivity extends BaseActivity implements MoreMeterActivityConstract.View,
        View.OnClickListener {

    @Inject
    MoreMeterActivityPresenter mPresenter;

    TextView toolbarTitle;
    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    /**
     * The index into meterList of the chosen row; -1 means nothing is chosen yet, so the confirm
     * button does nothing until a row is tapped.
     */
    private int selectPosition = -1;
    private List<MeterInfoBean> meterList;
    private MeterInfoAdapter meterInfoAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_meter);
        // Injection comes before loadData, which calls mPresenter straight away.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);

        findViewById(R.id.sure_btn).setOnClickListener(this);

        toolbarTitle.setText("一户多表");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {

        // The progress indicator stays up until initMeterInfo or showError dismisses it.
        showProgress();
        String custCode = getIntent().getStringExtra("custCode");
        String envir = getIntent().getStringExtra("envir");
        String compcode = getIntent().getStringExtra("compcode");
        mPresenter.getMeterInfo(custCode, envir, compcode);

    }

    @Override
    public void setPresenter(MoreMeterActivityConstract.Presenter presenter) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:
                // selectPosition is set only by row taps, and rows exist only once a list has been
                // loaded into meterList.
                if(selectPosition >= 0) {
                    MeterInfoBean meterInfoBean = meterList.get(selectPosition);
                    Intent intent = new Intent();
                    intent.putExtra("meterInfo", meterInfoBean);
                    // Only a caller that started this screen for a result receives the bean under
                    // "meterInfo".
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            /*返回按鈕*/
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initMeterInfo(BaseDataBean<List<MeterInfoBean>> response) {
        dismissProgress();
        meterList = response.getData();
        // meterList is assigned even when the request failed, but the list view is set up only for
        // a successful, non-empty answer; otherwise the screen stays blank.
        if(response.isSucceed() && meterList != null && meterList.size() > 0) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            meterInfoAdapter = new MeterInfoAdapter(this, meterList);
            mRecyclerView.setAdapter(meterInfoAdapter);
        }

        // The click listener is attached only when an adapter exists, so with no meters no row can
        // be chosen and the confirm button stays inert.
        if(meterInfoAdapter != null) {
            meterInfoAdapter.setOnItemClickListener(new MeterInfoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectPosition = position;
                    meterInfoAdapter.setSelection(position);
                }
            });
        }
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }
}
