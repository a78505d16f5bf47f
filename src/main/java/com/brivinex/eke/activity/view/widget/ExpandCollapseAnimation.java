/*
 * Animates a view's layout height between zero and its natural measured height: type 0 expands the
 * view and any other type collapses it. The constructor measures the view and sets its starting
 * height. applyTransformation then rewrites the height on each frame and requests a layout, and on
 * the final frame it restores WRAP_CONTENT.
 */
package com.brivinex.eke.activity.view.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from no height to its full height (type 0, expand) or shrinks it away
 * (type 1, collapse); the view is GONE at the end of a collapse.
 */
public class ExpandCollapseAnimation extends Animation {

    private final View mAnimatedView;
    private final int mEndHeight;
    private final int mType;

    public ExpandCollapseAnimation(View view, int type) {
        mAnimatedView = view;
        mType = type;
        // Measures with the parent's width as an upper bound and no height limit, so mEndHeight is
        // the height the content wants; with no parent the width bound is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()) != null
                        ? ((View) view.getParent()).getWidth() : 0, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mEndHeight = view.getMeasuredHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // An expand starts at height 0 and is made visible before the first frame; a collapse
        // starts at the full measured height.
        if (mType == 0) {
            lp.height = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            lp.height = mEndHeight;
        }
        view.setLayoutParams(lp);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        ViewGroup.LayoutParams lp = mAnimatedView.getLayoutParams();
        if (interpolatedTime < 1.0f) {
            // Height is a linear share of mEndHeight: with mEndHeight 200 and time 0.25, an expand
            // gives 50 and a collapse gives 150.
            lp.height = mType == 0 ? (int) (mEndHeight * interpolatedTime)
                    : mEndHeight - (int) (mEndHeight * interpolatedTime);
            mAnimatedView.requestLayout();
        } else {
            if (mType == 0) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // A collapse ends by resetting the height to WRAP_CONTENT and hiding the view with
                // GONE, so it takes no space even though its layout height is no longer 0.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mAnimatedView.setVisibility(View.GONE);
            }
            mAnimatedView.requestLayout();
        }
    }
}
