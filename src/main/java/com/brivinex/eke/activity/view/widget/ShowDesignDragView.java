/*
 * RelativeLayout whose children can be dragged by a finger anywhere inside it, through a
 * ViewDragHelper. It intercepts every touch except UP and CANCEL, so children never see the start
 * of a gesture. onTouchEvent passes those events to the helper, which can grab any child under the
 * finger. The callback clamps each new position to the parent's bounds.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.fennonix.lib.manager.common.utils.Logger;

public class ShowDesignDragView extends RelativeLayout {

    private static final String TAG = ShowDesignDragView.class.getSimpleName();

    private ViewDragHelper mDragHelper;

    private int mSlop;
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * Reset on ACTION_DOWN and set true once the finger moves past the helper's touch slop;
     * onTouchEvent reads it.
     */
    private boolean mIsUnableToDrag;

    public ShowDesignDragView(Context context) {
        super(context);
        init(context);
    }

    public ShowDesignDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // Sensitivity 1f keeps the helper's standard touch slop.
        mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragCallback());
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        Logger.v(TAG, "onInterceptTouchEvent: " + action);
        // UP or CANCEL stops any drag in progress and lets the event reach the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mDragHelper.cancel();
            return false;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                mIsUnableToDrag = false;
                mInitialMotionX = x;
                mInitialMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at (100,100), move to (100,112) with a slop of 8 gives ady 12,
                // which exceeds it and sets the flag.
                final float adx = Math.abs(x - mInitialMotionX);
                final float ady = Math.abs(y - mInitialMotionY);
                final int slop = mDragHelper.getTouchSlop();


                Logger.v(TAG, "onInterceptTouchEvent: adx: " + adx + " ady: " + ady);
                Logger.v(TAG, "onInterceptTouchEvent: dragSlop " + slop);

                if (adx > slop || ady > slop) {
                    Logger.v(TAG, "onInterceptTouchEvent: move");
                    mIsUnableToDrag = true;
                }

                break;

        }

        // Returning true for DOWN and MOVE sends the rest of the gesture to onTouchEvent instead
        // of the children.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Falls back to RelativeLayout only when the view is disabled and the finger has not
        // passed the slop; otherwise the helper gets the event, even on a disabled view.
        if (!isEnabled() && !mIsUnableToDrag) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);

        return true;
    }


    private class ViewDragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {

            // Any child under the pointer can be captured.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            // Keeps the child inside the parent horizontally. Example: parent 1080 wide, child
            // 300, left padding 0; a requested left of 900 becomes 780, and -20 becomes 0. Right
            // padding is not counted.
            if (getPaddingLeft() > left) {
                left = getPaddingLeft();
            } else if (getWidth() - child.getWidth() < left) {
                left = getWidth() - child.getWidth();
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {

            // Same rule vertically: top padding is the minimum and the parent height minus the
            // child height is the maximum.
            if (getPaddingTop() > top) {
                top = getPaddingTop();
            } else if (getHeight() - child.getHeight() < top) {
                top = getHeight() - child.getHeight();
            }
            return top;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    }

}
