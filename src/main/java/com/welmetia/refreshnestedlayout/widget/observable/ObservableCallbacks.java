/*
 * Receives scroll offsets and down and up-or-cancel touch events from an observable view.
 */
package com.welmetia.refreshnestedlayout.widget.observable;

public interface ObservableCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
