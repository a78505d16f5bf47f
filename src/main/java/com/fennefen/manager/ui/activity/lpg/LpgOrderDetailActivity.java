/*
 * Shows a paged list of order records for the signed-in user, either LPG orders or market
 * expansion orders depending on the pageType extra. loadData reads the intent, wraps the row
 * adapter in a footer adapter and asks the presenter for page 1. Each reply arrives in
 * initLpgOrderDetail, which appends the rows and advances loadCount. When the footer row is bound,
 * the wrapper waits one second through mOnLoad and then requests the next page, unless a request
 * is in flight or paging has ended. loadCount, pageCount, isLoading and hasMoreData are shared by
 * these paths.
 */
package com.fennefen.manager.ui.activity.lpg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.LpgPaymentBean;
import com.fennefen.manager.ui.activity.mine.RecordDetailActivity;
import com.fennefen.manager.ui.activity.staff.MarketDetailActivity;
import com.fennefen.manager.ui.adapter.BaseAdapter;
import com.fennefen.manager.ui.adapter.LpgOrderAdapter;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class LpgOrderDetailActivity extends BaseActivity
        implements LpgOrderDetailActivityConstract.View {
    TextView toolbarTitle;
    Toolbar mToolbar;
    TextView mEmptyTv;
    RecyclerView mRecyclerView;
    TextView itemTitleTv;
    @Inject
    LpgOrderDetailActivityPresenter mPresenter;
    /**
     * Adapter attached to the RecyclerView: the LoadMoreWrapperAdapter around adapter, so
     * notifying it redraws both the rows and the footer.
     */
    BaseAdapter mAdapter;
    /**
     * Holds the order rows; appendData adds each page to its data set, which the click handler
     * indexes by position.
     */
    private LpgOrderAdapter adapter;
    private List<LpgPaymentBean> data;
    int loadCount = 0;//已加载的页数，用作获取下一页的接口参数。
    /**
     * Cleared once paging ends; decides whether the last row is the loading footer or the no-more
     * footer.
     */
    private boolean hasMoreData = true;
    private boolean isLoading = false;//是否有尚未返回的分页请求。
    /**
     * Rows per page, sent as "rows" and used to derive pageCount.
     */
    private int pageSize = 20;
    private int mPagePosition = 1;
    /**
     * Runs the delayed load callbacks; its queue is emptied in onDestroy.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set to the rounded-up total / pageSize, at least 1, in initLpgOrderDetail. Paging stops once
     * loadCount reaches it.
     */
    private int pageCount;

    /**
     * Formats the default endTime, the current moment, when the intent gives none.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int pageType;//1,代表液化气订单明细，2，代表市场拓展订单明细。
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lpg_order_detail);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    /**
     * Left empty because the presenter is supplied by injection into mPresenter.
     */
    @Override
    public void setPresenter(LpgOrderDetailActivityConstract.Presenter presenter) {
    }

    @Override
    public void initLpgOrderDetail(BaseDataBean<CustListBean<LpgPaymentBean>> response) {
        data = response.getData().getRows();
        // With pageSize 20, a total of 45 gives 3 pages and 40 gives 2. A total of 0 gives 1, so
        // the first reply ends paging.
        pageCount = (response.getData().getTotal() - 1) / pageSize + 1;
        adapter.appendData(data);
        // Visibility is judged on the whole accumulated data set, so an empty later page keeps the
        // list shown.
        mEmptyTv.setVisibility(adapter.getDataSet() != null && adapter.getDataSet().size() > 0 ? View.GONE : View.VISIBLE);
        mRecyclerView.setVisibility(adapter.getDataSet() != null && adapter.getDataSet().size() > 0 ? View.VISIBLE : View.GONE);
        loadCount++;
        isLoading = false;
        // After the last page, hasMoreData false makes the wrapper draw the no-more footer on the
        // next notify.
        if (loadCount == pageCount)
            hasMoreData = false;

        // Notifying the wrapper rather than the inner adapter is what also refreshes the footer
        // row.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setupView() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        mToolbar = findViewById(R.id.toolbar_tb);
        mEmptyTv = findViewById(R.id.empty_tv);
        mRecyclerView = findViewById(R.id.recycler);
        itemTitleTv=findViewById(R.id.item_title_tv);
        toolbarTitle.setText("订单明细");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        //pageType=1,代表液化气订单明细，2，代表市场拓展订单明细。
        pageType = getIntent().getIntExtra("pageType", 1);
        // For market orders the column header switches to the payer label.
        if (pageType == 2)
            itemTitleTv.setText("付款人");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        // A missing start time is sent as an empty string and a missing end time as the current
        // moment.
        startTime = TextUtils.isEmpty(startTime) ? "" : startTime;
        endTime = TextUtils.isEmpty(endTime) ? sf.format(System.currentTimeMillis()) : endTime;
        adapter = new LpgOrderAdapter(this, pageType);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The wrapper adds one footer row after the order rows and calls mOnLoad when the loading
        // footer is bound.
        mAdapter = new LoadMoreWrapperAdapter(adapter, mOnLoad);
        mRecyclerView.setAdapter(mAdapter);
        // loadCount is still 0 here, so the first request asks for page 1; a pageType other than 1
        // or 2 sends no request.
        if (pageType == 1)
            getLpgOrderDetail(loadCount);
        else if (pageType == 2)
            getMarketOrderDetail(loadCount);
        adapter.setOnItemClickListener(new LpgOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (pageType == 1) {
                    // The clicked row is passed as a Serializable extra, so the cast succeeds only
                    // if the row object implements Serializable.
                    Intent intent = new Intent(LpgOrderDetailActivity.this, RecordDetailActivity.class);
                    intent.putExtra("recordBean", (Serializable) adapter.getDataSet().get(position));
                    intent.putExtra("pageType", 0x403);
                    startActivity(intent);
                } else if (pageType == 2) {
                    Intent intent = new Intent(LpgOrderDetailActivity.this, MarketDetailActivity.class);
                    intent.putExtra("recordBean", (Serializable) adapter.getDataSet().get(position));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取液化气订单详情
     */
    private void getLpgOrderDetail(int page) {
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("page", String.valueOf(page + 1));
        paraMap.put("rows", pageSize + "");
        paraMap.put("startTime", startTime);
        paraMap.put("endTime", endTime);
        paraMap.put("sqworkerId", Prefs.with(this).get("userId"));
        // Set before calling the presenter so footer binds skip while this request is open;
        // initLpgOrderDetail or showError clears it.
        isLoading = true;
        mPresenter.getLpgOrderDetail(paraMap);
    }

    /**
     * 获取市场拓展订单详情
     */
    private void getMarketOrderDetail(int page) {
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("page", String.valueOf(page + 1));
        paraMap.put("rows", pageSize + "");
        paraMap.put("startTime", startTime);
        paraMap.put("endTime", endTime);
        paraMap.put("receiverId", Prefs.with(this).get("userId"));
        isLoading = true;
        mPresenter.getMarketOrderDetail(paraMap);
    }

    @Override
    public void showError(String msg) {
        isLoading = false;
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending load runnable so it does not run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The toolbar's home item behaves like the back key; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * After one second it runs onSuccess, then, if loadCount has reached pageCount, onFailure,
     * which clears hasMoreData and redraws the wrapper.
     */
    OnLoad mOnLoad = new OnLoad() {
        @Override
        public void load(final ILoadCallback callback) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                    if (loadCount == pageCount) {
                        callback.onFailure();
                        hasMoreData = false;
                    }
                }
            }, 1000);
        }
    };

    /**
     * Wraps the order adapter and appends one footer row whose layout depends on hasMoreData;
     * binding the loading footer triggers the next page request.
     */
    private class LoadMoreWrapperAdapter extends BaseAdapter<List<LpgPaymentBean>> {
        private BaseAdapter mAdapter;
        private OnLoad mOnLoad;

        public LoadMoreWrapperAdapter(BaseAdapter adapter, OnLoad onLoad) {
            this.mAdapter = adapter;
            this.mOnLoad = onLoad;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == R.layout.footer_no_more) {
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                holder = new NoMoreItemVH(view);
            } else if (viewType == R.layout.footer_load_more) {
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                holder = new LoadingItemVH(view);
            } else {
                holder = mAdapter.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding the loading footer means the list was scrolled to its end, which is what
            // starts the next page request.
            if (holder instanceof LoadingItemVH) {
                requestData();
            } else if (holder instanceof NoMoreItemVH) {
                // 无更多数据的底部视图无需绑定
            } else {
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        private void requestData() {
            // Skips while a page request is in flight.
            if (mOnLoad != null && !isLoading) {
                mOnLoad.load(new ILoadCallback() {
                    @Override
                    public void onSuccess() {
                        // Checked again because a reply or error may have changed the state during
                        // the one-second delay.
                        if (hasMoreData && !isLoading) {
                            if (pageType == 1) {
                                getLpgOrderDetail(loadCount);
                            } else if (pageType == 2) {
                                getMarketOrderDetail(loadCount);
                            }
                            if (loadCount == pageCount)
                                hasMoreData = false;
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Redraws so the last row becomes the no-more footer.
                        hasMoreData = false;
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return (position == getItemCount() - 1) ?
                    (hasMoreData ? R.layout.footer_load_more : R.layout.footer_no_more) :
                    mAdapter.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // One more than the inner count, so even an empty list has a footer row.
            return mAdapter.getItemCount() + 1;
        }

        class LoadingItemVH extends RecyclerView.ViewHolder {
            public LoadingItemVH(View itemView) {
                super(itemView);
            }
        }

        class NoMoreItemVH extends RecyclerView.ViewHolder {
            public NoMoreItemVH(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Hook that decides when the wrapper may go on to load the next page.
     */
    public interface OnLoad {
        void load(ILoadCallback callback);
    }

    /**
     * onSuccess asks for the next page; onFailure ends paging.
     */
    public interface ILoadCallback {
        void onSuccess();

        void onFailure();
    }
}
