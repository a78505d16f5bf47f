/*
 * Builds the rows of a share menu from ShareItemInfo items by inflating one layout. The layout is
 * set vertical for a grid or horizontal for a list, and each row shows its item's icon and title
 * from resource ids.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivinex.eke.activity.model.vo.ShareItemInfo;
import com.fennefen.xls.R;

import java.util.List;

/**
 * The goods share menu's entries, each an icon and a title, for a grid or (isGrid false) a list.
 */
public class GoodsListShareAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * true stacks the icon above the title for a grid; false puts them side by side.
     */
    private final boolean mIsGrid;
    private final List<ShareItemInfo> mList;

    public GoodsListShareAdapter(Context context, boolean isGrid, List<ShareItemInfo> list) {
        mInflater = LayoutInflater.from(context);
        mIsGrid = isGrid;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ShareItemInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_share_centre, parent, false);
            // Orientation and gravity are applied only when the layout's root is a LinearLayout,
            // and only on inflation, since a recycled row already has them.
            if (convertView instanceof LinearLayout) {
                ((LinearLayout) convertView).setOrientation(mIsGrid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                ((LinearLayout) convertView).setGravity(Gravity.CENTER);
            }
            // The layout's unread badge is hidden once, at inflation; recycled rows keep it
            // hidden.
            convertView.findViewById(R.id.unread_image_view).setVisibility(View.GONE);
        }
        // Icon and title are set on every bind, so a recycled row shows the new item and not the
        // old one.
        ShareItemInfo item = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.image_view)).setImageResource(item.imgResId);
        ((TextView) convertView.findViewById(R.id.title_text_view)).setText(item.titleResId);
        return convertView;
    }
}
