/*
 * Adapts a list of ShareItem entries for an AdapterView, inflating one shared entry layout per row
 * and binding each item's icon resource and description. The grid and centring flags are fixed at
 * construction and are applied only when a row is first inflated, so every recycled row keeps the
 * same arrangement.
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

import com.brivinex.eke.activity.model.vo.ShareItem;
import com.fennefen.xls.R;

import java.util.List;

/**
 * The share menu's entries (WeChat friends, Moments, QQ, my customers, ...), each an icon and
 * a title, laid out for a grid or, with isGrid false, for a list; gravityCenter centres a list
 * entry's content.
 */
public class SocialShareAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<ShareItem> mList;
    private final boolean mIsGrid;
    private final boolean mGravityCenter;

    public SocialShareAdapter(Context context, List<ShareItem> list, boolean isGrid, boolean gravityCenter) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mIsGrid = isGrid;
        mGravityCenter = gravityCenter;
    }

    @Override
    public int getCount() {
        // A null list shows no entries instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ShareItem getItem(int position) {
        // Indexes the list directly, so callers pass positions below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is arranged; a recycled row already has this adapter's orientation and
        // gravity because the flags are final.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_share_centre, parent, false);
            // Orientation and gravity are changed only when the layout's root is a LinearLayout;
            // any other root is used as inflated.
            if (convertView instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) convertView;
                row.setOrientation(mIsGrid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                // A grid entry or a centred list entry gets CENTER; a plain list entry gets
                // CENTER_VERTICAL, so icon and title line up from the start edge.
                row.setGravity(mIsGrid || mGravityCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            }
            // The shared layout has an unread badge, and no share entry shows it.
            convertView.findViewById(R.id.unread_image_view).setVisibility(View.GONE);
        }
        // Icon and title are set on every call because a recycled row still shows another entry's.
        ShareItem item = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.image_view)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.title_text_view)).setText(item.getDesc());
        return convertView;
    }
}
