package com.welmetia.refreshnestedlayout.kernel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;

/**
 * A list (T) with pull-to-refresh above it, load-more at its end and an empty layout below it.
 * <ul>
 * <li>Pulling the list down from its top past the header's height and letting go refreshes:
 * isRefreshing() and OnRefreshListener.onRefresh(); the screen ends it with onRefreshComplete.</li>
 * <li>Reaching the last row of a non-empty list while auto-load is usable and nothing loads
 * starts auto-loading: isAutoLoading() and OnAutoLoadListener.onLoading(); the screen ends it with
 * onAutoLoadingComplete.</li>
 * <li>A load the screen starts itself (onLoadingStart) is neither; onLoadingComplete ends it.</li>
 * </ul>
 * Each completion says whether auto-load stays usable. While the adapter holds no rows and no
 * load runs, the empty layout shows in place of the list (under it, when the adapter always shows
 * its header).
 */
public abstract class RefreshNestedLayout<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnAutoLoadListener {
        void onLoading();
    }

    private enum State {
        RESET, REFRESHING, AUTO_LOADING, LOADING
    }

    protected final T mRefreshableView;
    private final HeaderView mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private final LinearLayout mEmptyContainer;
    private View mEmptyLayout;

    private State mState = State.RESET;
    private boolean mRefreshUsable = true;
    private boolean mAutoLoadUsable = true;
    private boolean mShowEmptyLayout = true;
    private OnRefreshListener mOnRefreshListener;
    private OnAutoLoadListener mOnAutoLoadListener;

    private float mDownY;
    private boolean mPulling;
    private int mPullHeight;

    public RefreshNestedLayout(Context context) {
        this(context, null);
    }

    public RefreshNestedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        mHeader = new HeaderView(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mEmptyContainer = new LinearLayout(context);
        mEmptyContainer.setGravity(Gravity.CENTER);
        mEmptyContainer.setVisibility(GONE);
        addView(mEmptyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        TextView emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setText(R.string.refresh_nested_empty);
        setEmptyLayout(emptyText);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the list shows its first row from its top, so that a pull down refreshes. */
    protected abstract boolean isReadyForPull();

    /** Rows of data the adapter holds (headers and the footer row left out). */
    protected abstract int getDataCount();

    /** Whether the adapter's header rows stay in sight with no data. */
    protected abstract boolean isAlwaysShowHeader();

    /** Hands the auto-load flag to the adapter (its footer row follows it). */
    protected abstract void onAutoLoadUsableChanged(boolean autoLoadUsable);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnAutoLoadListener(OnAutoLoadListener listener) {
        mOnAutoLoadListener = listener;
    }

    public void setRefreshUsable(boolean refreshUsable) {
        mRefreshUsable = refreshUsable;
    }

    public void setAutoLoadUsable(boolean autoLoadUsable) {
        mAutoLoadUsable = autoLoadUsable;
        onAutoLoadUsableChanged(autoLoadUsable);
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public boolean isAutoLoading() {
        return mState == State.AUTO_LOADING;
    }

    public boolean isLoading() {
        return mState == State.LOADING;
    }

    public void onLoadingStart() {
        mState = State.LOADING;
        updateEmptyLayout();
    }

    /** Ends a refresh; auto-load stays as it is. */
    public void onRefreshComplete() {
        onRefreshComplete(mAutoLoadUsable);
    }

    public void onRefreshComplete(boolean autoLoadUsable) {
        if (mState == State.REFRESHING) {
            mHeader.onRefreshFinish();
            mHeader.setHeight(0);
        }
        complete(autoLoadUsable);
    }

    public void onAutoLoadingComplete(boolean autoLoadUsable) {
        complete(autoLoadUsable);
    }

    /** Ends a load the screen started; auto-load stays as it is. */
    public void onLoadingComplete() {
        complete(mAutoLoadUsable);
    }

    public void onLoadingComplete(boolean autoLoadUsable) {
        complete(autoLoadUsable);
    }

    private void complete(boolean autoLoadUsable) {
        mState = State.RESET;
        setAutoLoadUsable(autoLoadUsable);
        updateEmptyLayout();
    }

    /**
     * Called by the subclass when the list shows its last row: starts auto-loading when it may.
     */
    protected void onLastItemVisible() {
        if (mAutoLoadUsable && mState == State.RESET && getDataCount() > 0 && mOnAutoLoadListener != null) {
            mState = State.AUTO_LOADING;
            mOnAutoLoadListener.onLoading();
        }
    }

    // ---- the empty layout

    public void setShowEmptyLayout(boolean showEmptyLayout) {
        mShowEmptyLayout = showEmptyLayout;
        if (!showEmptyLayout) {
            hiddenEmptyLayout();
        }
    }

    public void setEmptyLayoutResourceId(int layoutResId) {
        setEmptyLayout(LayoutInflater.from(getContext()).inflate(layoutResId, mEmptyContainer, false));
    }

    private void setEmptyLayout(View emptyLayout) {
        mEmptyContainer.removeAllViews();
        mEmptyLayout = emptyLayout;
        mEmptyContainer.addView(emptyLayout);
    }

    public View getEmptyLayout() {
        return mEmptyLayout;
    }

    /** The text of the default empty layout. */
    public void setEmptyLayoutTextContent(int resId) {
        setEmptyLayoutTextContent(getResources().getText(resId));
    }

    public void setEmptyLayoutTextContent(CharSequence text) {
        if (mEmptyLayout instanceof TextView) {
            ((TextView) mEmptyLayout).setText(text);
        }
    }

    public void showEmptyLayout() {
        mEmptyContainer.setVisibility(VISIBLE);
        LayoutParams params = (LayoutParams) mRefreshableView.getLayoutParams();
        if (isAlwaysShowHeader()) {
            params.height = LayoutParams.WRAP_CONTENT;
            params.weight = 0;
            mRefreshableView.setVisibility(VISIBLE);
        } else {
            mRefreshableView.setVisibility(GONE);
        }
        mRefreshableView.setLayoutParams(params);
    }

    public void hiddenEmptyLayout() {
        mEmptyContainer.setVisibility(GONE);
        LayoutParams params = (LayoutParams) mRefreshableView.getLayoutParams();
        params.height = 0;
        params.weight = 1;
        mRefreshableView.setLayoutParams(params);
        mRefreshableView.setVisibility(VISIBLE);
    }

    /** Follows the adapter's data; the subclass calls it when the data changes. */
    protected void updateEmptyLayout() {
        if (!mShowEmptyLayout) {
            return;
        }
        if (mState != State.LOADING && getDataCount() == 0) {
            showEmptyLayout();
        } else {
            hiddenEmptyLayout();
        }
    }

    // ---- pull to refresh

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPullStart(ev)) {
                    mPulling = true;
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    /** Whether the move, from the down point, starts a pull that may refresh. */
    private boolean isPullStart(MotionEvent ev) {
        return mRefreshUsable && mState == State.RESET && ev.getY() - mDownY > mTouchSlop
                && (mRefreshableView.getVisibility() != VISIBLE || isReadyForPull());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isPullStart(ev)) {
                    mPulling = true;
                }
                if (mPulling) {
                    mPullHeight = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                    mHeader.setHeight(mPullHeight);
                    mHeader.onPull(Math.min(1f, mPullHeight / (float) mHeaderHeight));
                    mHeader.alreadyToRefresh(mPullHeight >= mHeaderHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (mPullHeight >= mHeaderHeight && mState == State.RESET) {
                        mState = State.REFRESHING;
                        mHeader.setHeight(mHeaderHeight);
                        mHeader.onRefreshBegin();
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    } else {
                        mHeader.onRefreshCancel();
                        mHeader.setHeight(0);
                    }
                    mPullHeight = 0;
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * The refresh header: a line of text in a row that grows with the pull.
     */
    private static class HeaderView extends LinearLayout implements RefreshHeaderHelper {

        private final TextView mText;

        HeaderView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mText = new TextView(context);
            mText.setText(R.string.refresh_nested_pull);
            addView(mText);
        }

        @Override
        public void onPull(float percent) {
            mText.setAlpha(Math.max(0.3f, percent));
        }

        @Override
        public void alreadyToRefresh(boolean alreadyToRefresh) {
            mText.setText(alreadyToRefresh ? R.string.refresh_nested_release : R.string.refresh_nested_pull);
        }

        @Override
        public void onRefreshBegin() {
            mText.setAlpha(1f);
            mText.setText(R.string.refresh_nested_refreshing);
        }

        @Override
        public void onRefreshCancel() {
            mText.setText(R.string.refresh_nested_pull);
        }

        @Override
        public void onRefreshFinish() {
            mText.setText(R.string.refresh_nested_pull);
        }

        @Override
        public void setHeight(int height) {
            getLayoutParams().height = height;
            requestLayout();
        }

        @Override
        public void setMargins(int left, int top, int right, int bottom) {
            ((LinearLayout.LayoutParams) getLayoutParams()).setMargins(left, top, right, bottom);
            requestLayout();
        }
    }
}
