/*
 * Shows a list of ListItem rows, both section headers and ordinary rows, each as a one-line text
 * view holding the item's toString(). The item's type field selects the view type, so headers and
 * rows are recycled in separate pools.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivinex.eke.activity.model.vo.ListItem;

import java.util.List;

/**
 * 分组列表的适配器：数据里夹着分组标题行（ListItem.SECTION），mSection 是各分组标题，
 * 标题行与普通行用两种视图类型显示，文字取自 ListItem.toString()。
 */
public class PinnedSectionListViewAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<ListItem> mData;
    protected ListItem[] mSection;
    private LayoutInflater mInflater;

    public PinnedSectionListViewAdapter(Context context, List<ListItem> data, ListItem[] section) {
        mContext = context;
        mData = data;
        mSection = section;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list returns null instead of throwing.
        return (position < 0 || position >= getCount()) ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, so each item's type must be 0 or 1, because the adapter contract
        // requires view types below getViewTypeCount.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            // Uses the platform's one-line item layout, whose root is a TextView, so the casts
            // hold for both new and recycled rows.
            view = (TextView) mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ListItem item = mData.get(position);
        view.setText(item.toString());
        return view;
    }
}
