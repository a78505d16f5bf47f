/*
 * Base adapter for one-line text rows: getView builds a plain TextView in code and sets its text
 * from the subclass's getText for the item. Rows are recycled, so only the text changes on reuse.
 */
package com.brivinex.eke.activity.adapter.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of one-line text rows, one per item.
 */
public abstract class TextListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mList;

    protected TextListAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /**
     * The text a row shows for its item.
     */
    protected abstract CharSequence getText(T item);

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever returns TextViews, so any recycled view it
        // gets back is one.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // 12 dp becomes pixels for the screen density, truncated by the cast; at density 2.0
            // that is 24 px on each side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            // 15 sp follows the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        // Set on every call, since a recycled row still shows its previous item.
        textView.setText(getText(mList.get(position)));
        return textView;
    }
}
