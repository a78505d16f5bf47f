/*
 * Badge that attaches itself beside a target view at construction: if the target's parent is a
 * FrameLayout it is added as a sibling, otherwise the target is swapped for a new FrameLayout
 * holding the target and then the badge. It starts gone; show() picks a FrameLayout gravity from
 * the chosen corner and makes it visible, hide() makes it gone again.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small label ("badge") laid over a corner of a target view. The target's parent must be a
 * FrameLayout (or the badge is placed in one that replaces the target in its parent).
 */
public class BadgeView extends TextView {

    /**
     * Corner codes for setBadgePosition; any other value falls to the top-right default in show().
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View mTarget;
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mBadgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        mBackground.setCornerRadius(dip(8));
        mBackground.setColor(Color.parseColor("#CCFF0000"));
        setBackgroundDrawable(mBackground);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setPadding(dip(5), 0, dip(5), 0);
        setVisibility(View.GONE);
        // With a null target, or a target that has no parent, the badge is never placed in a
        // layout, so show() changes only its own params and visibility.
        if (target != null) {
            attach(target);
        }
    }

    private void attach(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            // Added last, so it draws above the target and its other siblings.
            parent.addView(this);
        } else if (parent != null) {
            // The wrapper takes the target's index and layout params so the parent places it where
            // the target was; the target must be removed first, because a view can have only one
            // parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, lp);
            container.addView(target);
            container.addView(this);
        }
    }

    /**
     * Takes effect at the next show(), which reads this field.
     */
    public void setBadgePosition(int position) {
        mBadgePosition = position;
    }

    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        setBackgroundDrawable(mBackground);
    }

    public void show() {
        // Fresh FrameLayout params on each call replace any set earlier, margins included, and
        // they place the badge only while its parent is a FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public View getTarget() {
        return mTarget;
    }

    /**
     * Converts dp to pixels and truncates; for example, 8 dp at a density of 1.5 gives 12 px.
     */
    private int dip(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
