/*
 * Shows the current user's commission records as a paged list, 20 rows per request, with a footer
 * row that fetches the next page when it is bound. getCommissionData asks the injected presenter
 * for a page, and the presenter answers through initCommissionList or showError.
 * initCommissionList appends the rows, works out the page count and updates the empty view.
 * LoadMoreWrapperAdapter appends the footer and, when the loading footer is bound, goes through
 * mOnLoad, which waits one second on mHandler before requesting the next page. The shared flags
 * hasMoreData and isLoadingMore decide which footer is shown and keep the footer from starting a
 * second request while one is pending.
 */
package com.fennefen.manager.ui.activity.mine;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CommissionBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.presenter.MyCommissionActivityPresenter;
import com.fennefen.manager.presenter.constract.MyCommissionActivityConstract;
import com.fennefen.manager.ui.adapter.BaseAdapter;
import com.fennefen.manager.ui.adapter.MyCommissionAdapter;
import com.fennefen.manager.utils.Prefs;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class MyCommissionActivity extends BaseActivity implements MyCommissionActivityConstract.View {

    @Inject
    MyCommissionActivityPresenter mPresenter;
    RecyclerView commissionRecycler;
    TextView toolbarTitle;
    Toolbar mToolbar;
    TextView mEmptyTv;
    private MyCommissionAdapter adapter;
    private List<CommissionBean> mData;
    /**
     * Counts pages received: initCommissionList compares it with pageCount and then increments it,
     * while mPagePosition counts pages requested by the footer.
     */
    int loadCount = 1;
    /**
     * The wrapper actually set on the RecyclerView; refreshes go through it so the footer row is
     * redrawn too.
     */
    private BaseAdapter mAdapter;
    private int pageSize = 20;
    /**
     * Number of pages, derived from the total in each response.
     */
    private int pageCount;
    private boolean hasMoreData = true;
    private int mPagePosition = 1;
    /**
     * Starts true so the footer, bound before the first response arrives, does not start a request
     * of its own; initCommissionList and showError clear it.
     */
    private boolean isLoadingMore = true;
    /**
     * Runs the delayed load posted by mOnLoad; its pending work is cleared in onDestroy.
     */
    private final Handler mHandler = new Handler();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_commission);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        commissionRecycler = (RecyclerView) findViewById(R.id.commission_recycler);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);
        toolbarTitle.setText("我的提成记录");
        setSupportActionBar(mToolbar);

    }

    @Override
    protected void loadData() {
        adapter = new MyCommissionAdapter(this);
        commissionRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Gives each row an 8 dp top inset.
        commissionRecycler.addItemDecoration(new ItemInsetDecoration(this, 8));
        // The wrapper must be created after adapter, since it delegates every non-footer row to
        // it.
        mAdapter = new LoadMoreWrapperAdapter(adapter, mOnLoad);
        commissionRecycler.setAdapter(mAdapter);
        adapter.setOnItemClickListener(new MyCommissionAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {

            }
        });
        // loadCount is still 1 here, so this fetches the first page.
        getCommissionData(loadCount);
    }

    @Override
    public void showError(String msg) {
        // Clearing the flag lets the next bind of the loading footer start another request.
        isLoadingMore = false;
        dismissProgress();
    }

    @Override
    public void setPresenter(MyCommissionActivityConstract.Presenter presenter) {

    }

    @Override
    public void initCommissionList(BaseDataBean<CustListBean<CommissionBean>> response) {
        mData = response.getData().getRows();
        // Ceiling division of the total by pageSize: total 45 gives 44 / 20 + 1 = 3 pages, total
        // 40 gives 2, and total 0 gives -1 / 20 + 1 = 1 because Java division truncates toward
        // zero.
        pageCount = (response.getData().getTotal() - 1) / pageSize + 1;
        isLoadingMore = false;
        // Both visibility checks run before appendData, so the empty text shows only when this
        // response has no rows and no earlier page added any.
        mEmptyTv.setVisibility((mData != null && mData.size() > 0) || adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        commissionRecycler.setVisibility((mData != null && mData.size() > 0) || adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        adapter.appendData(mData);
        // The post-increment compares the count before this page is added: with pageCount 1 the
        // first response gives 1 == 1 and the footer becomes the no-more row.
        if (loadCount++ == pageCount) {
            hasMoreData = false;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the request from the 1-based page number, the page size sent as rows, and the
     * appUserId stored in Prefs.
     */
    private void getCommissionData(int page) {

        String appUserId = Prefs.with(this).get("appUserId");
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("page", page + "");
        paraMap.put("rows", pageSize + "");
        paraMap.put("appUserId", appUserId);
        mPresenter.getCommissionList(paraMap);
    }

    /**
     * A field initializer, so it exists before onCreate passes it to the wrapper. After the
     * one-second delay it first lets the callback request the next page, then ends paging when
     * loadCount already equals pageCount.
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
     * Hook the wrapper calls to start a load; the implementation reports back through the
     * ILoadCallback it is given.
     */
    public interface OnLoad {
        public void load(ILoadCallback callback);
    }

    public interface ILoadCallback {
        public void onSuccess();

        public void onFailure();
    }

    // Wraps the list adapter and adds a footer row that either loads the next page or shows "no more".
    private class LoadMoreWrapperAdapter extends BaseAdapter<List<LoginInfoBean>> {

        /**
         * Shadows the activity's mAdapter: inside this class it is the wrapped
         * MyCommissionAdapter, not the wrapper itself.
         */
        private BaseAdapter mAdapter;
        private OnLoad mOnLoad;

        public LoadMoreWrapperAdapter(BaseAdapter adapter, OnLoad onLoad) {
            this.mAdapter = adapter;
            this.mOnLoad = onLoad;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // View types are layout resource ids, so the footer layouts are inflated straight from
            // viewType; any other type goes to the wrapped adapter, whose own types must not equal
            // these two ids.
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
            // Binding the loading footer is what triggers paging; while isLoadingMore is set,
            // further binds do nothing.
            if (holder instanceof LoadingItemVH) {
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    requestData();
                }
            } else if (!(holder instanceof NoMoreItemVH)) {
                // Positions pass through unchanged because the footer is the last row, after all
                // of the wrapped adapter's rows.
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        private void requestData() {
            if (mOnLoad != null) {
                mOnLoad.load(new ILoadCallback() {
                    @Override
                    public void onSuccess() {
                        if(hasMoreData){
                            // With pageCount 3, the first footer bind requests page 2, and the
                            // next requests page 3 and, since 3 >= 3, clears hasMoreData so the
                            // refresh below shows the no-more footer.
                            getCommissionData(++mPagePosition);
                            if (mPagePosition >= pageCount) {
                                hasMoreData = false;
                            }
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        hasMoreData = false;
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The extra last row is the footer, and hasMoreData picks which of the two footer
            // layouts it uses.
            if (position == getItemCount() - 1) {
                return (hasMoreData) ? R.layout.footer_load_more : R.layout.footer_no_more;
            } else {
                return mAdapter.getItemViewType(position);
            }
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + 1;
        }


        class NoMoreItemVH extends RecyclerView.ViewHolder {

            public NoMoreItemVH(View itemView) {
                super(itemView);
            }
        }

        class LoadingItemVH extends RecyclerView.ViewHolder {

            public LoadingItemVH(View itemView) {
                super(itemView);
            }
        }

    }

    private class ItemInsetDecoration extends RecyclerView.ItemDecoration {

        private int margin;

        private ItemInsetDecoration(Context context, int margin) {
            // Converts dp to pixels: margin 8 at density 2.0 gives 16 px.
            this.margin = (int) (margin * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets only a top offset, the footer row included.
            outRect.set(0, margin, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending one-second load so it cannot run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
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
