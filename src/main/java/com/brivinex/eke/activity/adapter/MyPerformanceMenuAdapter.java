/*
 * Fills a grid with one cell per title from a string-array resource, showing the title and, when
 * the list given to the constructor has an entry at that position, the matching total text.
 * setMenuTitle swaps between two title arrays. The cell count follows the titles, not the data
 * list, so the list may be shorter or null and those cells then show an empty total.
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

public class MyPerformanceMenuAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private String[] mMenuTitle;

    private List<String> mGridData;

    public MyPerformanceMenuAdapter(Context context, List<String> data) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuTitle = mContext.getResources().getStringArray(R.array.my_performance_menu_title);
        mGridData = data;
    }

    /**
     * 设置title数据
     * @param type 0:我的业绩， 1:我的分成
     */
    public void setMenuTitle(int type) {
        // Any type other than 0 selects the royalty titles. Nothing here notifies the view, so the
        // grid keeps the old titles until it is refreshed.
        if (type == 0) {
            mMenuTitle = mContext.getResources().getStringArray(R.array.my_performance_menu_title);
        } else {
            mMenuTitle = mContext.getResources().getStringArray(R.array.my_royalty_menu_title);
        }
    }

    @Override
    public int getCount() {
        // Only the titles set the count, so data entries past the last title are never shown.
        return mMenuTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a tag is inflated again rather than cast, so the ViewHolder cast
        // below never meets a null tag.
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = mInflater.inflate(R.layout.item_my_performance_grid, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTv.setText(mMenuTitle[position]);

        // Out-of-range positions get an empty total. For example, with 3 titles and a 2-entry
        // list, position 2 shows "". Clearing the text also wipes any total left over from a
        // recycled cell.
        if (mGridData != null && mGridData.size() != 0 && (mGridData.size() > position)) {
            viewHolder.totalTv.setText(mGridData.get(position));//设置RMB总数
        } else {
            viewHolder.totalTv.setText("");
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView totalTv; // 货款总数
        TextView titleTv; // 货款title

        public ViewHolder(View v) {
            totalTv = (TextView) v.findViewById(R.id.menu_total_tv);
            titleTv = (TextView) v.findViewById(R.id.menu_title_tv);
        }
    }
}
