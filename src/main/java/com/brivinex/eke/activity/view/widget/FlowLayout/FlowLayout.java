/*
 * Arranges children in rows from left to right, starting a new row when the next child, margins
 * included, would pass the available width. onMeasure walks the visible children to size the
 * layout. Once the rows exceed a bounded height, it sets every remaining child GONE and calls the
 * listener once. onLayout then repeats the same wrapping rule to place only the children still
 * visible. Children must carry MarginLayoutParams, which the generate and check overrides ensure.
 */
package com.brivinex.eke.activity.view.widget.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when a row is full (labels, tags).
 * When its height is bounded and rows don't fit, the children that fall below are set GONE and
 * the OnChildViewListener is told.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Called at most once per measure pass, after children were hidden because the rows did not
     * fit in the height.
     */
    public interface OnChildViewListener {
        void onChildViewHide();
    }

    private OnChildViewListener mOnChildViewListener;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChildViewListener(OnChildViewListener listener) {
        mOnChildViewListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width means rows never wrap; otherwise the usable width is the given size
        // minus the horizontal padding.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An unspecified height means no child is ever hidden.
        int maxHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        boolean hidden = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Zero used width and height are passed, so each child may take the whole parent size
            // less padding and margins, not just what is left on the row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the row already holds a child, so a child wider than maxWidth still
            // sits alone on a row of its own.
            if (lineWidth + cw > maxWidth && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Once one child falls outside maxHeight, hidden stays true and every later child is
            // set GONE too, even one that would fit. Example: with maxHeight 100 and two rows of
            // 40, a third-row child of height 40 gives 80 + 40 > 100, so it and all later children
            // are hidden. Children set GONE here are skipped on later passes.
            if (hidden || height + Math.max(lineHeight, ch) > maxHeight) {
                child.setVisibility(GONE);
                hidden = true;
                continue;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The listener is told once per pass, after every child has been handled.
        if (hidden && mOnChildViewListener != null) {
            mOnChildViewListener.onChildViewHide();
        }
        // Adds the last row, which the loop never closes, and then the padding; resolveSize fits
        // the result to the spec.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the usable area, in the layout's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // Same wrapping test as onMeasure, so the rows here match the measured ones; the x >
            // left padding check keeps an oversize child alone on its row.
            if (x + lp.leftMargin + cw + lp.rightMargin > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + cw, top + ch);
            x += lp.leftMargin + cw + lp.rightMargin;
            // Row height includes the vertical margins, matching ch in onMeasure.
            lineHeight = Math.max(lineHeight, ch + lp.topMargin + lp.bottomMargin);
        }
    }

    /**
     * Layout attributes from XML become MarginLayoutParams, so the margins are read.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Params that are not MarginLayoutParams get converted through
     * generateLayoutParams(LayoutParams), which keeps the casts in onMeasure and onLayout valid.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
