/*
 * Shows a vertical list whose rows report clicks to one listener, skipping the load-more footer
 * row. The constructor installs a linear layout manager and a child-attach hook that gives each
 * newly attached row the shared click handler once a listener is set. Setting the listener also
 * covers the rows already on screen. The handler maps the clicked view back to its adapter
 * position before calling out.
 */
package com.welmetia.refreshnestedlayout.kernel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

/**
 * The vertical list inside a RefreshNestedRecyclerViewLayout, with item clicks as a ListView has
 * them (the footer row of a WrapRecyclerAdapter is not an item).
 */
public class RefreshRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView parent, int position, View view);
    }

    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // NO_POSITION comes back when the row's adapter position is not known, for example
            // while an adapter change waits for layout; such clicks are dropped, as are footer
            // clicks.
            int position = getChildAdapterPosition(v);
            if (mOnItemClickListener == null || position == NO_POSITION
                    || getAdapter().getItemViewType(position) == WrapRecyclerAdapter.TYPE_FOOTER) {
                return;
            }
            mOnItemClickListener.onItemClicked(RefreshRecyclerView.this, position, v);
        }
    };

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Rows attach as they scroll into view, so rows created after the listener was set
                // get the handler here.
                if (mOnItemClickListener != null) {
                    view.setOnClickListener(mItemClick);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Only rows already attached are covered here; later rows get the handler from the attach
        // hook.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(mItemClick);
        }
    }
}
