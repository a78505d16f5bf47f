package com.fennefen.manager.wigdet;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull down to refresh a list (the work-order tabs); finishRefreshing ends the spinner.
 */
public class RefreshView extends SwipeRefreshLayout {

    public interface PullToRefreshListener {
        void onRefresh();
    }

    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** id tells the lists of one screen apart; the refresh goes to the listener either way. */
    public void setOnRefreshListener(final PullToRefreshListener listener, int id) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void finishRefreshing() {
        setRefreshing(false);
    }
}
