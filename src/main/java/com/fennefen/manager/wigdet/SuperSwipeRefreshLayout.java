/*
 * Pull-to-refresh goes through the platform refresh callback to OnPullRefreshListener.onRefresh.
 * Load-more is found by watching every touch in dispatchTouchEvent. A gesture that ends higher
 * than it started, while no content child can scroll further down, fires onLoadMore and sets
 * mLoadingMore. That flag blocks further triggers until the screen calls setLoadMore(false). The
 * header and footer references only keep those children out of the scroll check.
 */
package com.fennefen.manager.wigdet;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pull down to refresh, push up at the end of the list to load more. The header and footer views
 * the screens hand in are kept but drawing stays with the platform's spinner.
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    private OnPushLoadMoreListener mPushListener;
    /**
     * Set here when load-more fires and cleared only through setLoadMore, so one upward push per
     * load gets through.
     */
    private boolean mLoadingMore;
    /**
     * Y of the last ACTION_DOWN in this view's coordinates; ACTION_UP compares against it, and any
     * positive difference counts as a push up.
     */
    private float mDownY;
    private View mHeaderView;
    private View mFooterView;

    public SuperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushListener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadingMore = loadMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPushListener != null && !mLoadingMore
                && mDownY - ev.getY() > 0 && getChildCount() > 0 && !canContentScrollDown()) {
            // Set before the callback, so a listener that calls setLoadMore(false) right away
            // re-arms the trigger.
            mLoadingMore = true;
            mPushListener.onLoadMore();
        }
        // The event still goes through the normal dispatch, so the refresh spinner and the
        // children see every gesture; load-more never consumes it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Direction 1 asks whether a child can scroll further down. If only the header and footer are
     * children, this returns false and a push up can trigger.
     */
    private boolean canContentScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView && child.canScrollVertically(1)) {
                return true;
            }
        }
        return false;
    }
}
