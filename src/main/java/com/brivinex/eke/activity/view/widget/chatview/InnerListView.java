/*
 * A ListView that reports the phases of each touch gesture to an ObservableScrollViewCallbacks
 * before normal list handling. A down resets the drag state, and each move reports the distance
 * from the down point. An up or cancel reports the gesture's direction and whether the list's
 * first item is shown from its top. With no callbacks set, it behaves as a plain ListView.
 */
package com.brivinex.eke.activity.view.widget.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The chat's message list: reports touches to ObservableScrollViewCallbacks and tells whether
 * its top is reached (where older messages are loaded).
 */
public class InnerListView extends ListView {

    private ObservableScrollViewCallbacks mCallbacks;
    private float mDownY;
    private boolean mDragging;
    /**
     * True until the first move after a down, so the first onScrollChanged of a gesture can be
     * told apart.
     */
    private boolean mFirstScroll;

    public InnerListView(Context context) {
        super(context);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * True when the first item is shown with its top edge inside the list.
     */
    public boolean isFirstItemVisible() {
        // An empty list counts as being at its top.
        if (getCount() == 0) {
            return true;
        }
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        // At position 0, the top is reached when the first child's top is not above the top
        // padding; a missing child counts as reached.
        return first == null || first.getTop() >= getPaddingTop();
    }

    /**
     * Shows the item at a position with its top an offset below the list's top.
     */
    public void scrollList(int position, int offset) {
        setSelectionFromTop(position, offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    mFirstScroll = true;
                    mDragging = false;
                    mCallbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCallbacks.onMoveMotionEvent();
                    // The distance is measured from the down point, not the last move, and is
                    // positive when the finger moves up: a down at y 500 and a move to 450 give
                    // 50.
                    mCallbacks.onScrollChanged((int) (mDownY - ev.getY()), mFirstScroll, true);
                    mFirstScroll = false;
                    mDragging = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float dy = mDownY - ev.getY();
                    // A gesture without any move, or one that ends where it began, is STOP;
                    // otherwise a finger moving up gives UP and one moving down gives DOWN.
                    mCallbacks.onUpOrCancelMotionEvent(!mDragging || dy == 0 ? ScrollState.STOP
                            : dy > 0 ? ScrollState.UP : ScrollState.DOWN);
                    mCallbacks.isFirstItemVisible(isFirstItemVisible());
                    mDragging = false;
                    break;
                default:
                    break;
            }
        }
        // The list's own scrolling still runs for every event, after the callbacks.
        return super.onTouchEvent(ev);
    }
}
