/*
 * Backs a menu grid: each cell shows a title from the performance_menu_title string array and,
 * where present, the total string at the same index of the list passed in. The title array sets
 * the cell count, so a shorter or null list leaves the extra cells with titles only.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.xls.R;

import java.util.List;

/**
 * <p/>
 * 业绩管理 菜单adapter
 */
public class PerformanceMenuAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mGridData;
    private String[] mMenuTitle;

    public PerformanceMenuAdapter(Context context, List<String> list) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The titles are loaded once here and fix getCount for the life of the adapter.
        mMenuTitle = mContext.getResources().getStringArray(R.array.performance_menu_title);
        this.mGridData = list;
    }

    @Override
    public int getCount() {
        return mMenuTitle.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view with no holder tag is inflated again, so the tag is what marks a view as
        // one built here.
        if (null == convertView || null == convertView.getTag()) {
            convertView = mInflater.inflate(R.layout.performance_grid_item, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleTv.setText(mMenuTitle[position]);
        // The total is set only when the list has an entry for this position; otherwise totalTv
        // keeps whatever text it already had.
        if (null != mGridData && 0 != mGridData.size()) {
            if (mGridData.size() > position) {
                viewHolder.totalTv.setText(mGridData.get(position));
            }
        }
        return convertView;
    }

    /**
     * Looks up the two TextViews once for each inflated cell, so getView can rebind without
     * searching again.
     */
    private static class ViewHolder {
        TextView totalTv;
        TextView titleTv;

        public ViewHolder(View view) {
            totalTv = (TextView) view.findViewById(R.id.menu_total_tv);
            titleTv = (TextView) view.findViewById(R.id.menu_title_tv);
        }
    }
}
