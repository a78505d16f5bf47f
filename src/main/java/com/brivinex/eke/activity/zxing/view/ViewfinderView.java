/*
 * Dims everything outside a scanning rectangle and outlines that rectangle in green. The screen
 * supplies the rectangle, and nothing is drawn until it does.
 */
package com.brivinex.eke.activity.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the camera preview around the scanning frame and outlines the frame.
 */
public final class ViewfinderView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mFrame;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The frame, in this view's coordinates, that the user holds the code in. */
    public void setViewFinderRect(Rect frame) {
        // The rectangle is copied, so later changes to the caller's Rect do not move the frame.
        mFrame = new Rect(frame);
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFrame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x60000000);
        // Four translucent black bands cover the top, left, right and bottom. The frame's
        // interior, including its right and bottom edge lines, stays undimmed.
        canvas.drawRect(0, 0, width, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom + 1, mPaint);
        canvas.drawRect(mFrame.right + 1, mFrame.top, width, mFrame.bottom + 1, mPaint);
        canvas.drawRect(0, mFrame.bottom + 1, width, height, mPaint);
        // The 4 px green outline is drawn last, over the edges of the bands.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.GREEN);
        canvas.drawRect(mFrame, mPaint);
    }
}
