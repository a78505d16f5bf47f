/*
 * Lists the customers handed over in the Intent and opens the detail screen for the one tapped.
 * loadData takes an ArrayList of CustFileBean from the "dataList" extra and binds it to a vertical
 * RecyclerView through CustFileAdapter. A tap shows a progress indicator and asks the injected
 * presenter for that customer's details by custCode. The presenter answers through
 * initCustDetailInfo or showError, and both hide the indicator. On success the returned
 * CustInfoBean goes to CustInfoDetailActivity under "custInfo".
 */
package com.fennefen.manager.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustFileBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.presenter.CustFileActivityPresenter;
import com.fennefen.manager.presenter.constract.CustFileActivityConstract;
import com.fennefen.manager.ui.adapter.CustFileAdapter;
import com.fennefen.manager.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * 用户列表
 */

public class CustInfoListActivity extends BaseActivity implements CustFileActivityConstract.View,
        View.OnClickListener {

    @Inject
    CustFileActivityPresenter mPresenter;

    TextView topTitleTv;
    RecyclerView custRecyclerView;

    private ArrayList<CustFileBean> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_info_list);
        // Injection must run before loadData so that mPresenter is set by the time the first item
        // click arrives.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        custRecyclerView = (RecyclerView) findViewById(R.id.cust_recycler);
        topTitleTv = (TextView) findViewById(R.id.top_title);
        topTitleTv.setText("用户列表");
        findViewById(R.id.top_left_image).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

        // The list is kept in a field because the click handler reads it by position; the cast
        // from Serializable is unchecked.
        dataList = (ArrayList<CustFileBean>) getIntent().getSerializableExtra("dataList");

        custRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        /*设置布局管理器*/
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        custRecyclerView.setLayoutManager(layoutManager);

        /*设置Adapter*/
        final CustFileAdapter custFileAdapter = new CustFileAdapter(this, dataList);
        custRecyclerView.setAdapter(custFileAdapter);
        // The position the adapter reports indexes the same dataList the adapter was built from.
        custFileAdapter.setOnItemClickListener(new CustFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Only initCustDetailInfo or showError dismisses this progress indicator, so the
                // presenter must call one of them.
                showProgress();
                HashMap<String, String> paraMap = new HashMap<>();
                paraMap.put("custCode", dataList.get(position).getCustCode());
                mPresenter.finCustDetailInfo(paraMap);

            }
        });
    }

    @Override
    public void setPresenter(CustFileActivityConstract.Presenter presenter) {
    }

    @Override
    public void onClick(View v) {
        this.finish();
    }

    @Override
    public void searchResult(BaseDataBean<ArrayList<CustFileBean>> bean) {

    }

    @Override
    public void initCustDetailInfo(BaseDataBean<CustInfoBean> response) {
        dismissProgress();
        CustInfoBean data = response.getData();
        // A null payload means no detail came back, so the server's message is toasted and the
        // list stays open.
        if(data != null) {
            Intent intent = new Intent(CustInfoListActivity.this, CustInfoDetailActivity.class);
            intent.putExtra("custInfo", data);
            startActivity(intent);
        } else {
            ToastUtil.getInstance().showToast(response.getMessage());
        }
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }
}
