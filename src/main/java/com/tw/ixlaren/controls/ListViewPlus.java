package com.tw.ixlaren.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener for a fresh first page when pulled down at its top (onRefresh)
 * and for the next page when scrolled to its end (onLoadMore). The screen reports back with
 * onComplete (refresh done), onLoadComplete (page done) and setResultSize (rows the page held; an
 * empty page means there is nothing more to load).
 */
public class ListViewPlus extends ListView implements AbsListView.OnScrollListener {

    public interface ListViewPlusListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far, in pixels, a pull from the top must go to ask for a refresh. */
    private static final int PULL_DISTANCE = 120;

    private ListViewPlusListener mListener;
    private final TextView mHeader;
    private final TextView mFooter;
    private boolean mLoadEnable = true;
    private boolean mLoading;
    private boolean mRefreshing;
    private boolean mNoMore;
    private float mDownY = -1;

    public ListViewPlus(Context context) {
        this(context, null);
    }

    public ListViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = label(context, "下拉刷新");
        mHeader.setVisibility(View.GONE);
        mFooter = label(context, "上拉加载更多");
        // a list keeps a row for its header even while the header is gone: the header stands in a
        // frame of its own, which is as high as the header while it is shown and 0 px otherwise
        FrameLayout headerFrame = new FrameLayout(context);
        headerFrame.addView(mHeader);
        addHeaderView(headerFrame, null, false);
        addFooterView(mFooter, null, false);
        setOnScrollListener(this);
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        return view;
    }

    public void setListViewPlusListener(ListViewPlusListener listener) {
        mListener = listener;
    }

    public void setLoadEnable(boolean enable) {
        mLoadEnable = enable;
        mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setResultSize(int size) {
        mNoMore = size <= 0;
        mFooter.setText(mNoMore ? "没有更多了" : "上拉加载更多");
    }

    public void onComplete() {
        mRefreshing = false;
        mHeader.setVisibility(View.GONE);
    }

    public void onLoadComplete() {
        mLoading = false;
        if (!mNoMore) {
            mFooter.setText("上拉加载更多");
        }
    }

    /** Sees the whole gesture, also where a row's clickable group takes the finger's down. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0 && ev.getY() - mDownY > PULL_DISTANCE) {
                    refresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void refresh() {
        if (mRefreshing || mListener == null) {
            return;
        }
        mRefreshing = true;
        mNoMore = false;
        mHeader.setText("正在刷新...");
        mHeader.setVisibility(View.VISIBLE);
        mListener.onRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void loadMore() {
        if (!mLoadEnable || mLoading || mRefreshing || mNoMore || mListener == null) {
            return;
        }
        mLoading = true;
        mFooter.setText("正在加载...");
        mListener.onLoadMore();
    }
}
