/*
 * Forwards each size change of the relative layout to an optional listener, after the layout has
 * handled the change itself, passing both the new and the old width and height.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells a listener when its size changes (the soft keyboard opens or closes).
 */
public class ResizeRelativeLayout extends RelativeLayout {

    public interface OnResizeListener {
        /**
         * Receives the new size first and the old size after; on the first sizing the old values
         * are 0.
         */
        void OnResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener mListener;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, size changes simply go unreported.
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
