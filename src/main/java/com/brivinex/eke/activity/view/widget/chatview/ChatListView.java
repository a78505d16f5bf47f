/*
 * A vertical LinearLayout that holds a hidden loading row of fixed height above an InnerListView
 * taking the remaining space. Outside code calls setRefreshing to show the row and call the
 * refresh listener, unless the view is disabled. It calls onRefreshComplete to hide the row again
 * and return the state to RESET.
 */
package com.brivinex.eke.activity.view.widget.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The chat list with a loading row on top: when the list rests at its top the screen sets it
 * REFRESHING, the row shows and the listener loads older messages; onRefreshComplete hides the
 * row. A disabled list (no older messages) never refreshes.
 */
public class ChatListView extends LinearLayout {

    /**
     * Inside this class only REFRESHING and RESET are set; the other values can come only through
     * setState, and isRefreshing is true for REFRESHING alone.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener {
        void onAlreadyToRefresh();
    }

    private final View mLoadingLayout;
    private final InnerListView mRefreshableView;
    private final int mLoadingLayoutMaxHeight;
    private State mState = State.RESET;
    private boolean mDisable;
    private OnRefreshListener mOnRefreshListener;

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The loading row is 40 dp high in pixels, and the progress bar is a square three quarters
        // of that; at density 3 the row is 120 px and the spinner 90 px.
        mLoadingLayoutMaxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        LinearLayout loading = new LinearLayout(context);
        loading.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        loading.addView(progressBar, new LayoutParams(mLoadingLayoutMaxHeight * 3 / 4, mLoadingLayoutMaxHeight * 3 / 4));
        loading.setVisibility(GONE);
        mLoadingLayout = loading;
        addView(mLoadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutMaxHeight));
        mRefreshableView = new InnerListView(context);
        mRefreshableView.setDivider(null);
        // Height 0 with weight 1 gives the list all the height left after the loading row.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public InnerListView getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public int getLoadingLayoutMaxHeight() {
        return mLoadingLayoutMaxHeight;
    }

    /**
     * Sets only the state, without showing or hiding the loading row.
     */
    public void setState(State state) {
        mState = state;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public boolean isDisable() {
        return mDisable;
    }

    public void setDisable(boolean disable) {
        mDisable = disable;
    }

    /**
     * Shows the loading row and asks the listener for older messages.
     */
    public void setRefreshing() {
        // A disabled view ignores the call: the state stays as it was and the listener is not
        // called.
        if (mDisable) {
            return;
        }
        mState = State.REFRESHING;
        mLoadingLayout.setVisibility(VISIBLE);
        // The state and the row change before the listener runs, so isRefreshing is already true
        // inside onAlreadyToRefresh.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onAlreadyToRefresh();
        }
    }

    public void onRefreshComplete() {
        // Resets whether or not the view is disabled.
        mState = State.RESET;
        mLoadingLayout.setVisibility(GONE);
    }
}
