package com.welmetia.refreshnestedlayout.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over the caller's own list (changes to it show after notifyDataSetChanged):
 * each row is the layout, filled by convert. After the rows comes one footer row while the list is
 * not empty and auto-load is usable ("loading more") or the no-more-data row is wanted.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    protected final Context mContext;
    /** The same context, under the name the list screens' adapters read. */
    protected final Context context;
    private final int mLayoutResId;
    private final List<T> mData;
    private boolean mAutoLoadUsable = true;
    private boolean mShowNoMoreDataItem;
    private boolean mAlwaysShowHeader;

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        mContext = context;
        this.context = context;
        mLayoutResId = layoutResId;
        mData = data;
    }

    protected abstract void convert(int position, BaseAdapterHelper helper, T item);

    public int getDataCount() {
        return mData == null ? 0 : mData.size();
    }

    private boolean hasFooter() {
        return getDataCount() > 0 && (mAutoLoadUsable || mShowNoMoreDataItem);
    }

    @Override
    public int getCount() {
        return getDataCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        return position < getDataCount() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getDataCount() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < getDataCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= getDataCount()) {
            return WrapAdapter.footerView(mContext, convertView, mAutoLoadUsable);
        }
        BaseAdapterHelper helper = BaseAdapterHelper.get(mContext, convertView, parent, mLayoutResId, position);
        convert(position, helper, getItem(position));
        return helper.getView();
    }

    public boolean getAutoLoadUsable() {
        return mAutoLoadUsable;
    }

    public void setAutoLoadUsable(boolean autoLoadUsable) {
        if (mAutoLoadUsable != autoLoadUsable) {
            mAutoLoadUsable = autoLoadUsable;
            notifyDataSetChanged();
        }
    }

    /** The "no more data" row after the last one once auto-load has ended. */
    public void setShowNoMoreDataItem(boolean showNoMoreDataItem) {
        if (mShowNoMoreDataItem != showNoMoreDataItem) {
            mShowNoMoreDataItem = showNoMoreDataItem;
            notifyDataSetChanged();
        }
    }

    public boolean isAlwaysShowHeader() {
        return mAlwaysShowHeader;
    }

    /** Keeps the list (and so its header rows) in sight above the empty layout when there is no data. */
    public void setAlwaysShowHeader(boolean alwaysShowHeader) {
        mAlwaysShowHeader = alwaysShowHeader;
    }
}
