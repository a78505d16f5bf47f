/*
 * A View that draws a count over a filled rounded rectangle or oval. The chained setters only
 * store values: size, gravity and spacing are read once in bind, while colours, text size and
 * shape are read in every onDraw. bind replaces the target in its parent with a tagged FrameLayout
 * holding the target, then adds the badge on top at the chosen gravity. Only setBadgeCount
 * triggers a redraw.
 */
package com.fennefen.manager.wigdet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A count badge (unread work orders) pinned to a corner of another view.
 */
public class BadgeView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private int mTextColor;
    private float mTextSize;

    private int mWidth;
    private int mHeight;
    /**
     * Placement inside the wrapper frame; the default is the target's top-right corner.
     */
    private int mGravity = Gravity.RIGHT | Gravity.TOP;
    private int mSpaceX;
    private int mSpaceY;
    /**
     * 1 draws an oval; any other value draws a rounded rectangle.
     */
    private int mShape;
    private int mBackgroundColor;

    public BadgeView(Context context) {
        super(context);
    }

    /**
     * Truncates, unlike Utils.dip2Px which rounds: 3dp at density 1.5 gives 4, not 5.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public BadgeView setWidthAndHeight(int width, int height) {
        mWidth = dp(width);
        mHeight = dp(height);
        return this;
    }

    public BadgeView setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public BadgeView setBadgeBackground(int color) {
        mBackgroundColor = color;
        return this;
    }

    public BadgeView setTextSize(int sp) {
        mTextSize = sp * getResources().getDisplayMetrics().scaledDensity;
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public BadgeView setBadgeCount(int count) {
        // Counts above 99 show 99+. Zero and negative numbers are drawn as they are; the badge is
        // not hidden.
        mText = count > 99 ? "99+" : String.valueOf(count);
        invalidate();
        return this;
    }

    /** 0 rectangle with rounded corners, 1 oval. */
    public BadgeView setShape(int shape) {
        mShape = shape;
        return this;
    }

    public BadgeView setSpace(int x, int y) {
        mSpaceX = dp(x);
        mSpaceY = dp(y);
        return this;
    }

    /** Puts the badge over the target: the target goes into a frame together with the badge. */
    public void bind(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            // A detached target gets no badge and the call is silently skipped.
            return;
        }
        FrameLayout frame;
        // The class tag marks a frame made here, so a second bind on the same target reuses it
        // instead of nesting another frame.
        if (parent instanceof FrameLayout && parent.getTag() == BadgeView.class) {
            frame = (FrameLayout) parent;
        } else {
            // The index and layout params are taken before removal, so the frame takes the
            // target's exact slot and params in the parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            frame = new FrameLayout(getContext());
            frame.setTag(BadgeView.class);
            // Inside the frame, the target keeps only its width and height; margins and
            // parent-specific params move to the frame.
            frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
            parent.addView(frame, index, params);
        }
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                mWidth > 0 ? mWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                mHeight > 0 ? mHeight : ViewGroup.LayoutParams.WRAP_CONTENT, mGravity);
        // Equal margins on all sides push the badge inward by the spacing on whichever edges its
        // gravity touches.
        badgeParams.setMargins(mSpaceX, mSpaceY, mSpaceX, mSpaceY);
        frame.addView(this, badgeParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        mPaint.setColor(mBackgroundColor);
        if (mShape == 1) {
            canvas.drawOval(bounds, mPaint);
        } else {
            // The corner radius is a quarter of the height, for example 8px on a 32px badge.
            canvas.drawRoundRect(bounds, getHeight() / 4f, getHeight() / 4f, mPaint);
        }
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs are centred vertically.
        float baseline = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        canvas.drawText(mText, getWidth() / 2f, baseline, mPaint);
    }
}
