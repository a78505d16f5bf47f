/*
 * Shows the paged follow-up records of one sale project and lets the user add new ones. The
 * project comes from the serializable "itemBean" extra. Its id and currentPage drive every list
 * request, and each response is appended to the adapter. Pull-to-refresh clears the list and
 * reloads page 1, and push-to-load-more asks for the next page. Adding a record opens
 * FollowAddActivity for a result; a successful add stores the returned remark and refreshes the
 * list. On leaving, any stored remark is written into the item, which is returned with RESULT_OK.
 */
package com.fennefen.manager.ui.activity.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseSaleBean;
import com.fennefen.manager.model.FollowItemBean;
import com.fennefen.manager.model.ProSaleItemBean;
import com.fennefen.manager.ui.adapter.FollowItemAdapter;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.wigdet.SuperSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * @描述 跟进记录显示
 */
public class FollowListActivity extends BaseActivity implements FollowListActivityContract.View, View.OnClickListener {

    @Inject FollowListActivityPresenter mPresenter;

    TextView topTitleTv;
    TextView topRightTv;
    RecyclerView followRecycler;
    SuperSwipeRefreshLayout refreshLayout;

    private FollowItemAdapter adapter;
    /**
     * 1-based page of the latest request; load more advances it before asking, and refresh resets
     * it to 1.
     */
    private int currentPage = 1;
    private String projectSalesId;
    /**
     * Set only from a successful add; when non-empty, the item is returned to the caller with this
     * remark.
     */
    private String newRemark;

    /**
     * Request code matched in onActivityResult to recognise the result from the add page.
     */
    private final int RequestCodeAdd = 0x11;

    private ProSaleItemBean itemBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        topTitleTv = (TextView) findViewById(R.id.top_title);
        topRightTv = (TextView) findViewById(R.id.top_right_tv);
        followRecycler = (RecyclerView) findViewById(R.id.follow_recycler);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.super_refresh_layout);
        findViewById(R.id.top_left_image).setOnClickListener(this);
        topRightTv.setOnClickListener(this);

        // Unchecked cast: the extra must be a ProSaleItemBean, and a missing extra makes the getId
        // call throw a NullPointerException.
        itemBean = (ProSaleItemBean) getIntent().getSerializableExtra("itemBean");
        projectSalesId = itemBean.getId();
        // Header and footer use the same layout but are inflated separately, because one view
        // cannot have two parents.
        View headView =  LayoutInflater.from(this).inflate(R.layout.load_more_foot, null);
        refreshLayout.setHeaderView(headView);
        View footView =  LayoutInflater.from(this).inflate(R.layout.load_more_foot, null);
        refreshLayout.setFooterView(footView);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {

                // Hides the refresh spinner after a fixed 500 ms, whether or not the reload has
                // answered by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 500);

                refreshData(projectSalesId);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Same pattern for the load-more indicator, with a 1000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setLoadMore(false);
                    }
                }, 1000);

                // Pre-increment: from page 1 this requests page 2 and leaves currentPage at 2.
                loadFollowData(projectSalesId,++currentPage);
            }

            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onPushEnable(boolean enable) {
            }
        });
    }

    @Override
    protected void loadData() {
        topTitleTv.setText("跟进记录");
        topRightTv.setText("新增");
        topRightTv.setVisibility(View.VISIBLE);

        followRecycler.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        followRecycler.setLayoutManager(layoutManager);
        adapter = new FollowItemAdapter(this);
        followRecycler.setAdapter(adapter);

        loadFollowData(projectSalesId,currentPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_left_image:

                clickBack();

                break;
            // The add page receives only the project id; its result comes back in onActivityResult
            // under RequestCodeAdd.
            case R.id.top_right_tv: {
                Intent intent = new Intent(FollowListActivity.this,FollowAddActivity.class);
                intent.putExtra("projectSalesId",projectSalesId);
                startActivityForResult(intent,RequestCodeAdd);
                break;
            }
        }
    }

    /**
     * 点击返回
     */
    private void clickBack(){
        // Without a new remark the page closes with no result set, so the caller sees the default
        // RESULT_CANCELED.
        if (!TextUtils.isEmpty(newRemark)){
            // Changes the item received from the intent and sends the whole object back, so the
            // caller receives the updated remark.
            itemBean.setProgressRemark(newRemark);
            Intent intent = new Intent();
            intent.putExtra("itemBean",itemBean);
            setResult(Activity.RESULT_OK,intent);
        }
        finish();
    }

    /**
     * 获取跟进记录信息
     * @param currentPage
     */
    private void loadFollowData(String projectSalesId,int currentPage){
        showProgress();
        final Map<String,String> paraMap = new HashMap<>();
        paraMap.put("projectSalesId",projectSalesId);
        // The page number is sent as a decimal string; for example, 3 becomes "3".
        paraMap.put("page", currentPage + "");
        mPresenter.getFollowList(paraMap);
    }

    private void refreshData(String projectSalesId){
        // Clearing the adapter first means the page 1 response replaces what was shown instead of
        // being appended after it.
        adapter.getDataSet().clear();
        currentPage = 1;

        showProgress();

        loadFollowData(projectSalesId,currentPage);
    }

    @Override
    public void initFollowList(BaseDataBean<BaseSaleBean<FollowItemBean>> response) {
        dismissProgress();
        // Rows are only ever appended; an empty or null page adds nothing, so paging past the end
        // leaves the list unchanged.
        final List<FollowItemBean> data = response.getData().getRows();
        if (data != null && data.size() > 0) {
            adapter.appendData(data);
        }
    }

    @Override
    public void initAddFollow(BaseDataBean response) {
        dismissProgress();
        ToastUtil.getInstance().showToast(response.getMsg());
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(FollowListActivityContract.Presenter presenter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes only on RESULT_OK from the add page; a cancelled add leaves both the list and
        // newRemark as they were.
        if (requestCode == RequestCodeAdd && resultCode == Activity.RESULT_OK){
            if (data != null){
                newRemark = data.getStringExtra("remark");
            }
            refreshData(projectSalesId);
        }
    }

    @Override
    public void onBackPressed() {
        // clickBack sets any result and finishes first, so the updated item is attached before the
        // base class handles back.
        clickBack();
        super.onBackPressed();
    }
}
