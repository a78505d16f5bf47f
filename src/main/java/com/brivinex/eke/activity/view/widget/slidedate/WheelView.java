/*
 * Draws the rows around mCurrentItem from a WheelAdapter, with the middle row in black between two
 * grey lines and with its label added, and turns vertical drags into one-row setCurrentItem steps.
 * mCurrentItem is the whole selection state. Each change made through setCurrentItem reaches the
 * changing listeners, while the scrolling listeners hear only when a touch starts and ends. A
 * cyclic wheel wraps indices past either end; a non-cyclic wheel ignores them.
 */
package com.brivinex.eke.activity.view.widget.slidedate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items (year, month, day, hour, minute or a list); the middle row is
 * the current item. Dragging moves it one row per row height.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private String mLabel;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * The row height, 36dp in pixels, sets the measured height, the spacing of the drawn rows and
     * the drag distance for one step.
     */
    private final int mItemHeight;
    private float mLastY;
    /**
     * Finger movement not yet turned into whole steps. The move loops keep it within half a row
     * either way.
     */
    private float mDragOffset;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Clamps the position without telling listeners. For example, position 30 with a new
        // 29-item adapter becomes 28, and an empty adapter gives 0.
        if (adapter != null && mCurrentItem >= adapter.getItemsCount()) {
            mCurrentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // The call does nothing without items, so setAdapter must come before it.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Non-negative modulo: with 12 items, -1 gives ((-1 % 12) + 12) % 12 = 11, and 12
            // gives 0.
            index = ((index % count) + count) % count;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Listeners run after mCurrentItem is updated, so getCurrentItem already returns the
            // new value inside them, as WheelMain's updateDays expects.
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    /** The wheel moves a row at a time, so the animated form lands on the item as the plain one does. */
    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    /**
     * Changes only the measured height; onDraw derives its row count from this value too.
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.remove(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits four digits plus the label, with one row height added as padding.
        int width = (int) mPaint.measureText("0000" + (mLabel == null ? "" : mLabel)) + mItemHeight;
        // resolveSize keeps to the parent's constraints. The height asked for is rows times row
        // height, for example 5 × 36dp.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // With 5 visible items, half is 3, so seven rows are drawn; the extra row at each edge
        // fills the gap while a drag shifts the rows.
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= count) {
                if (!mCyclic) continue;
                index = ((index % count) + count) % count;
            }
            String text = mAdapter.getItem(index);
            if (text == null) continue;
            if (i == 0 && mLabel != null) text = text + mLabel;
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent (ascent is negative) centres the text on its
            // row's midpoint, shifted by the current drag.
            float y = centerY + i * mItemHeight + mDragOffset - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(text, x, y, mPaint);
        }
        // The two lines sit half a row above and below the centre and frame the current item.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, so the touch is not consumed when the wheel is disabled or has no
        // adapter.
        if (mAdapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragOffset = 0;
                // Keeps a scrolling parent from taking over the gesture while the wheel is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Each half row of drag steps one item and takes back a full row. With 100px rows,
                // +130 becomes 30 after one step back, and +180 becomes 80 and then -20 after two.
                // At a non-cyclic end the step is ignored, but the offset is still reduced.
                while (mDragOffset > mItemHeight / 2f) {
                    mDragOffset -= mItemHeight;
                    setCurrentItem(mCurrentItem - 1);
                }
                while (mDragOffset < -mItemHeight / 2f) {
                    mDragOffset += mItemHeight;
                    setCurrentItem(mCurrentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The offset is dropped on release, with no fling or settling, so the wheel snaps
                // to the current row.
                mDragOffset = 0;
                invalidate();
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
