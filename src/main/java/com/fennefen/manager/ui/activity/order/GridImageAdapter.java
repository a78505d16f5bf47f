/*
 * Backs a grid of image cells from a list of image paths, one cell per path. While the list holds
 * fewer than nine paths, one extra trailing cell shows an add-picture icon. Every getView call
 * inflates a fresh cell and overwrites the imageItem and imageDelete fields with that cell's
 * views.
 */
package com.fennefen.manager.ui.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennefen.manager.R;
import com.fennefen.manager.utils.GlideUtils;

import java.util.List;

public class GridImageAdapter extends BaseAdapter {
    private Context mContex;
    private List<String> mList;

    public GridImageAdapter(Context context, List<String> list) {
        this.mContex = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // With 3 paths the count is 4, and position 3 is the add cell; with 9 or more paths no add
        // cell is appended.
        return mList.size() < 9 ?  mList.size() + 1 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContex).inflate(R.layout.image_grid_item, null);
        imageItem = (ImageView) view.findViewById(R.id.image_item);
        imageDelete = (ImageView) view.findViewById(R.id.image_item_delete);

        // Positions inside the list load their path. The single position just past the list gets
        // the add icon, but only while there is room for more.
        if (position < mList.size()) {
            GlideUtils.loadImage(mContex, mList.get(position), imageItem);
        } else if(mList.size() < 9) {
            GlideUtils.loadImage(mContex, R.mipmap.add_pic_icon, imageItem);
        }
        return view;
    }

    class ViewHolder {
        ImageView imageItem;
        ImageView imageDelete;
    }
    ImageView imageItem;
    ImageView imageDelete;
}
