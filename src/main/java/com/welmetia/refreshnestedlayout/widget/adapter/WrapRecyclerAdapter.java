/*
 * Adds one footer row after a RecyclerView adapter's items, shown while the wrapped adapter has
 * items and auto-load is usable or the no-more-data row is wanted. An observer on the wrapped
 * adapter forwards each change at the same positions. It adds the footer to an insert or removal
 * when that change makes the footer appear or vanish. Footer holders are built and bound here; all
 * other view types go to the wrapped adapter.
 */
package com.welmetia.refreshnestedlayout.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps a RecyclerView adapter with the footer row of load-more ("loading more" while auto-load
 * is usable, else "no more data" when wanted). Data positions are the wrapped adapter's; its
 * changes show through, and the onNotify* calls announce changes of its rows.
 */
public class WrapRecyclerAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view type for the footer; the wrapped adapter must not use this value.
     * RefreshRecyclerView compares against it to ignore footer clicks.
     */
    public static final int TYPE_FOOTER = Integer.MAX_VALUE;

    private final T mAdapter;
    private boolean mAutoLoadUsable = true;
    private boolean mShowNoMoreDataItem;

    public WrapRecyclerAdapter(T adapter) {
        mAdapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // A count after the insert equal to the inserted count means the adapter was
                // empty, so the footer appears now too: inserting 5 into an empty list with
                // auto-load usable announces 6 rows at 0.
                boolean footerAdded = itemCount > 0 && mAdapter.getItemCount() == itemCount && hasFooter();
                notifyItemRangeInserted(positionStart, itemCount + (footerAdded ? 1 : 0));
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Mirrors the insert case: once the last items go, the footer that followed them
                // goes as well, so removing the last 3 announces 4.
                boolean footerRemoved = itemCount > 0 && mAdapter.getItemCount() == 0
                        && (mAutoLoadUsable || mShowNoMoreDataItem);
                notifyItemRangeRemoved(positionStart, itemCount + (footerRemoved ? 1 : 0));
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are passed on as a full refresh, not as item moves.
                notifyDataSetChanged();
            }
        });
    }

    public T getWrappedAdapter() {
        return mAdapter;
    }

    private boolean hasFooter() {
        return mAdapter.getItemCount() > 0 && (mAutoLoadUsable || mShowNoMoreDataItem);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mAdapter.getItemCount() ? mAdapter.getItemViewType(position) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Built with the loading text; onBindViewHolder then sets the text that matches the
            // current flag.
            TextView footer = WrapAdapter.footerView(parent.getContext(), null, true);
            // footerView gives ListView layout params; these are swapped for RecyclerView's own
            // type, keeping the 44dp height.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    footer.getLayoutParams().height));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            // The footer holder's view is a TextView, so footerView only rewrites its text from
            // the current auto-load flag.
            WrapAdapter.footerView(holder.itemView.getContext(), holder.itemView, mAutoLoadUsable);
        } else {
            // The raw type of mAdapter makes this call unchecked; the holder came from the wrapped
            // adapter's own onCreateViewHolder for this view type.
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    public void setAutoLoadUsable(boolean autoLoadUsable) {
        if (mAutoLoadUsable != autoLoadUsable) {
            mAutoLoadUsable = autoLoadUsable;
            notifyDataSetChanged();
        }
    }

    public void setShowNoMoreDataItem(boolean showNoMoreDataItem) {
        if (mShowNoMoreDataItem != showNoMoreDataItem) {
            mShowNoMoreDataItem = showNoMoreDataItem;
            notifyDataSetChanged();
        }
    }

    public void onNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    public void onNotifyItemChanged(int position) {
        // Data positions are the same in both adapters, so the position needs no shift.
        notifyItemChanged(position);
    }

    public void onNotifyItemInserted(int position) {
        // Goes through the wrapped adapter so the observer above can add the footer when the first
        // item arrives.
        mAdapter.notifyItemInserted(position);
    }

    public void onNotifyItemRemoved(int position) {
        // Likewise routed through the observer, which drops the footer when the last item is
        // removed.
        mAdapter.notifyItemRemoved(position);
    }

    public void onNotifyItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }
}
