/*
 * Binds a vertical RefreshRecyclerView to the refresh layout base. setAdapter hooks an observer
 * that re-checks the empty layout on changes, inserts and removals. A scroll listener posts the
 * last-row check once the list can scroll no further down. It can also add a line under each row
 * and answer the base's questions on pull readiness and data count. The answers come from a
 * WrapRecyclerAdapter's wrapped adapter when there is one.
 */
package com.welmetia.refreshnestedlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshRecyclerView;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

/**
 * Pull-to-refresh and load-more around a vertical RecyclerView (RefreshRecyclerView).
 */
public class RefreshNestedRecyclerViewLayout extends RefreshNestedLayout<RefreshRecyclerView> {

    private RecyclerView.Adapter<?> mAdapter;
    /**
     * Moves and in-place item changes keep the count, so they are not followed.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyLayout();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyLayout();
        }
    };

    /**
     * Made once and reused for each post. Each run goes through onLastItemVisible, which starts a
     * load only from the reset state.
     */
    private final Runnable mLastItemVisible = new Runnable() {
        @Override
        public void run() {
            onLastItemVisible();
        }
    };

    public RefreshNestedRecyclerViewLayout(Context context) {
        this(context, null);
    }

    public RefreshNestedRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the bottom is reached. It is also false for
                // a list shorter than its view, for which RecyclerView calls onScrolled with 0, 0
                // after a layout.
                if (!recyclerView.canScrollVertically(1)) {
                    // Out of the scroll or layout pass, where the screen may change the adapter.
                    post(mLastItemVisible);
                }
            }
        });
    }

    @Override
    protected RefreshRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RefreshRecyclerView(context);
    }

    /**
     * The old adapter is unregistered, so its changes stop updating this layout. A null adapter
     * makes getDataCount return 0.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        mRefreshableView.setAdapter(adapter);
    }

    /** A one-dp grey line under each row. */
    public void addItemDecoration() {
        // 1 dp becomes, for example, 3 px at density 3, and the cast truncates any fraction.
        addItemDecoration((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()), 0xFFE5E5E5);
    }

    /** A line of the given height (px) and colour under each row. */
    public void addItemDecoration(final int size, int color) {
        // Each call adds another decoration, so two calls leave two gaps under each row.
        final Paint paint = new Paint();
        paint.setColor(color);
        mRefreshableView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves size px below each row, so the line drawn in onDraw fills the gap
                // instead of covering the row.
                outRect.set(0, 0, 0, size);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Only attached children get a line. A row ending at 200 with size 3 gets a
                    // rectangle from 200 to 203.
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
                }
            }
        });
    }

    @Override
    protected boolean isReadyForPull() {
        // At the top, or with nothing to scroll, the list cannot scroll up, so a pull may start.
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    protected int getDataCount() {
        if (mAdapter instanceof WrapRecyclerAdapter) {
            // Rows the wrapper adds are left out of the count.
            return ((WrapRecyclerAdapter<?>) mAdapter).getWrappedAdapter().getItemCount();
        }
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    @Override
    protected boolean isAlwaysShowHeader() {
        // The list never keeps its header, so the empty layout hides it entirely.
        return false;
    }

    @Override
    protected void onAutoLoadUsableChanged(boolean autoLoadUsable) {
        // Other adapters get no flag, though the base still keeps it.
        if (mAdapter instanceof WrapRecyclerAdapter) {
            ((WrapRecyclerAdapter<?>) mAdapter).setAutoLoadUsable(autoLoadUsable);
        }
    }
}
