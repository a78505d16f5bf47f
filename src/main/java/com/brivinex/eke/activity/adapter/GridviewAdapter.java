/*
 * Fills a grid from ChatMoreGridItem entries using the share-item layout. Each entry's icon is
 * loaded from its url through Universal Image Loader, and its label name is shown as text.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.model.vo.ChatMoreGridItem;
import com.fennefen.xls.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The chat's "more" menu: an icon (loaded from its url) and a label per entry.
 */
public class GridviewAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<ChatMoreGridItem> mList;

    public GridviewAdapter(Context context, List<ChatMoreGridItem> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ChatMoreGridItem getItem(int position) {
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
            // The layout's unread badge is hidden once, when the cell is inflated, and stays
            // hidden on reuse.
            convertView.findViewById(R.id.unread_image_view).setVisibility(View.GONE);
        }
        ChatMoreGridItem item = mList.get(position);
        // Starts an asynchronous load of the icon url into this cell's image view through the
        // singleton ImageLoader, which must be initialised before the first bind.
        ImageLoader.getInstance().displayImage(item.getIconResUrl(), (ImageView) convertView.findViewById(R.id.image_view));
        ((TextView) convertView.findViewById(R.id.title_text_view)).setText(item.getLabelName());
        return convertView;
    }
}
