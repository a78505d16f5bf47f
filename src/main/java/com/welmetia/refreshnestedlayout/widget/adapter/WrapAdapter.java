/*
 * Adds one footer row after a ListView adapter's rows while it has any rows and either auto-load
 * is usable or the no-more-data row is wanted. Positions below the wrapped count pass straight
 * through, so data positions stay unchanged. The footer lies past them, gets its own view type and
 * is disabled. A data-set observer relays the wrapped adapter's change and invalidate events, and
 * the two setters refresh the list only when a flag really changes.
 */
package com.welmetia.refreshnestedlayout.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.xls.R;

/**
 * Wraps a ListView adapter with the footer row of load-more: "loading more" while auto-load is
 * usable, else "no more data" when wanted; the wrapped adapter's changes show through.
 */
public class WrapAdapter<T extends BaseAdapter> extends BaseAdapter {

    private final T mAdapter;
    private boolean mAutoLoadUsable = true;
    private boolean mShowNoMoreDataItem;

    public WrapAdapter(T adapter) {
        mAdapter = adapter;
        // The ListView observes only this wrapper, so without this relay it would keep showing the
        // old count after the wrapped adapter reports a change.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public T getWrappedAdapter() {
        return mAdapter;
    }

    private boolean hasFooter() {
        return mAdapter.getCount() > 0 && (mAutoLoadUsable || mShowNoMoreDataItem);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // -1 marks the footer, which has no id in the wrapped data.
        return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        // The footer takes the first type number past the wrapped ones: with two wrapped types, 0
        // and 1, the footer is type 2 and the count is 3, so ListView never hands a data row's
        // view to the footer.
        return mAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        // The footer is never enabled, so it cannot be clicked or selected.
        return position < mAdapter.getCount() && mAdapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < mAdapter.getCount()) {
            return mAdapter.getView(position, convertView, parent);
        }
        return footerView(parent.getContext(), convertView, mAutoLoadUsable);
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

    /** The footer row: "loading more" or "no more data". */
    static TextView footerView(Context context, View convertView, boolean loading) {
        TextView footer;
        // A reused footer keeps its gravity and height; only its text is rewritten.
        if (convertView instanceof TextView) {
            footer = (TextView) convertView;
        } else {
            footer = new TextView(context);
            footer.setGravity(Gravity.CENTER);
            // The height is 44dp converted to pixels: at a density of 2.0 that is 88px.
            footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                            context.getResources().getDisplayMetrics())));
        }
        footer.setText(loading ? R.string.refresh_nested_loading_more : R.string.refresh_nested_no_more);
        return footer;
    }
}
