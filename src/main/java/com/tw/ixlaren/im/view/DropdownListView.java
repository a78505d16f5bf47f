package com.tw.ixlaren.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The chat history list: pulled down at its top it asks its listener for older messages
 * (onRefresh), and the screen reports back with onRefreshCompleteHeader.
 */
public class DropdownListView extends ListView {

    public interface OnRefreshListenerHeader {
        void onRefresh();
    }

    /** How far, in pixels, a pull from the top must go to ask for older messages. */
    private static final int PULL_DISTANCE = 120;

    private OnRefreshListenerHeader mListener;
    private boolean mRefreshing;
    private float mDownY = -1;

    public DropdownListView(Context context) {
        super(context);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListenerHead(OnRefreshListenerHeader listener) {
        mListener = listener;
    }

    public void onRefreshCompleteHeader() {
        mRefreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mDownY >= 0 && ev.getY() - mDownY > PULL_DISTANCE && !mRefreshing && mListener != null) {
                mRefreshing = true;
                mListener.onRefresh();
            }
            mDownY = -1;
        }
        return super.onTouchEvent(ev);
    }
}
