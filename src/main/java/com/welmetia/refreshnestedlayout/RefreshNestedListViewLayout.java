/*
 * Binds a RefreshListView to the refresh layout base. setAdapter hooks a data observer that
 * re-checks the empty layout on each change. The constructor installs the list's only scroll
 * listener: it reports reaching the last row for load-more and forwards every scroll to a screen's
 * listener. The overrides answer the base's questions about pull readiness, data count and header.
 * They look inside a QuickAdapter or WrapAdapter for those answers.
 */
package com.welmetia.refreshnestedlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.welmetia.refreshnestedlayout.kernel.RefreshListView;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapAdapter;

/**
 * Pull-to-refresh and load-more around a ListView (RefreshListView).
 */
public class RefreshNestedListViewLayout extends RefreshNestedLayout<RefreshListView> {

    private ListAdapter mAdapter;
    private AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Only onChanged is followed, and it goes to the base's updateEmptyLayout.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyLayout();
        }
    };

    public RefreshNestedListViewLayout(Context context) {
        this(context, null);
    }

    public RefreshNestedListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list keeps a single OnScrollListener, so this one stays. A screen's listener is
        // stored and called from inside it, which keeps load-more working.
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With first 10, visible 5 and total 15, 10 + 5 >= 15, so the last row shows.
                // onScroll fires repeatedly, but onLastItemVisible starts a load only from the
                // reset state. An empty list (total 0) never triggers it.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onLastItemVisible();
                }
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    protected RefreshListView createRefreshableView(Context context, AttributeSet attrs) {
        return new RefreshListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered, so its changes stop updating this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        // A null adapter empties the list, and getDataCount then returns 0.
        mRefreshableView.setAdapter(adapter);
    }

    /** The list's scroll listener (the layout keeps its own for load-more). */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected boolean isReadyForPull() {
        // No children at all (empty, or not yet laid out) counts as ready, so a pull can still
        // refresh.
        if (mRefreshableView.getChildCount() == 0) {
            return true;
        }
        // With top padding 8, a first row at position 0 whose top is 8 is ready. If its top is 3,
        // the row has scrolled up and is not ready.
        return mRefreshableView.getFirstVisiblePosition() == 0
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected int getDataCount() {
        // QuickAdapter reports its own data count, and WrapAdapter is asked for its wrapped
        // adapter's count, so rows they add are not counted. Any other adapter's getCount is used
        // as it is.
        if (mAdapter instanceof QuickAdapter) {
            return ((QuickAdapter<?>) mAdapter).getDataCount();
        }
        if (mAdapter instanceof WrapAdapter) {
            return ((WrapAdapter<?>) mAdapter).getWrappedAdapter().getCount();
        }
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    protected boolean isAlwaysShowHeader() {
        // Only a QuickAdapter can keep its header. Otherwise the empty layout hides the list
        // entirely.
        return mAdapter instanceof QuickAdapter && ((QuickAdapter<?>) mAdapter).isAlwaysShowHeader();
    }

    @Override
    protected void onAutoLoadUsableChanged(boolean autoLoadUsable) {
        // Other adapters get no flag, though the base still keeps it.
        if (mAdapter instanceof QuickAdapter) {
            ((QuickAdapter<?>) mAdapter).setAutoLoadUsable(autoLoadUsable);
        } else if (mAdapter instanceof WrapAdapter) {
            ((WrapAdapter<?>) mAdapter).setAutoLoadUsable(autoLoadUsable);
        }
    }
}
