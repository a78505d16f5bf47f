/*
 * Reports each touch gesture to ObservableCallbacks: the down, each move with its distance from
 * the down point, and the up or cancel with a direction. Every event still goes to ListView, so
 * scrolling and clicks work as usual. Without callbacks set, the list only scrolls.
 */
package com.welmetia.refreshnestedlayout.kernel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.welmetia.refreshnestedlayout.widget.observable.ObservableCallbacks;
import com.welmetia.refreshnestedlayout.widget.observable.ScrollState;

/**
 * The list inside a RefreshNestedListViewLayout; reports its touches to ObservableCallbacks.
 */
public class RefreshListView extends ListView {

    private ObservableCallbacks mCallbacks;
    /**
     * Y of the last down in view coordinates. mDragging tells whether a move has followed it.
     */
    private float mDownY;
    private boolean mDragging;

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObservableCallbacks(ObservableCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    mDragging = false;
                    mCallbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The distance is positive when the finger moves up: down at 500 and a move to
                    // 420 gives 80. The second argument is true only for the gesture's first move.
                    mCallbacks.onScrollChanged((int) (mDownY - ev.getY()), !mDragging, true);
                    mDragging = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float dy = mDownY - ev.getY();
                    // Down at 500 and up at 420 gives dy 80, so UP. A gesture with no move reports
                    // STOP whatever dy is.
                    mCallbacks.onUpOrCancelMotionEvent(!mDragging || dy == 0 ? ScrollState.STOP
                            : dy > 0 ? ScrollState.UP : ScrollState.DOWN);
                    mDragging = false;
                    break;
                default:
                    break;
            }
        }
        // Called for every event, so the list still scrolls, and its answer is returned.
        return super.onTouchEvent(ev);
    }
}
