/*
 * Draws the grid lines of a calendar RecyclerView. For each day cell on screen it draws a line
 * along the cell's bottom edge and another along its right edge, in the app's line colour.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennefen.xls.R;

/**
 * The lines of the sign-in calendar: a thin line under each day cell and on its right.
 */
public class SignInCalendarItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public SignInCalendarItemDecoration(Context context) {
        mPaint.setColor(context.getResources().getColor(R.color.line));
        // A stroke width of 1 pixel, not scaled by screen density.
        mPaint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the attached child views are walked, so the lines follow the cells currently laid
        // out; because they are drawn in onDraw, they sit beneath the cells.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mPaint);
            c.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), mPaint);
        }
    }
}
