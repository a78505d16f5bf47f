/*
 * Declares the callbacks a listener implements to hear scroll offset changes, finger down, move,
 * up or cancel, and whether the first item shows.
 */
package com.brivinex.eke.activity.view.widget.chatview;

/**
 * Touch and scroll events of an InnerListView.
 */
public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);

    void onMoveMotionEvent();

    void isFirstItemVisible(boolean isFirstItemVisible);
}
