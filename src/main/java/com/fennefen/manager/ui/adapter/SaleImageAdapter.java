/*
 * Feeds a grid of images from a list of strings. Every getView call inflates a new image_grid_item
 * view and looks up its two image views. It then loads the string at that position into the main
 * image through GlideUtils.loadImage.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennefen.manager.R;
import com.fennefen.manager.utils.GlideUtils;

import java.util.List;

public class SaleImageAdapter extends android.widget.BaseAdapter {
    private Context mContex;
    private List<String> mList;

    ImageView imageItem, imageDelete;

    public SaleImageAdapter(Context mContex, List<String> list) {
        this.mContex = mContex;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids change when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(mContex).inflate(R.layout.image_grid_item, null);

        imageItem = view.findViewById(R.id.image_item);
        imageDelete = view.findViewById(R.id.image_item_delete);

        GlideUtils.loadImage(mContex, mList.get(position), imageItem);

        return view;
    }

    class ViewHolder {
        ImageView imageItem, imageDelete;

    }


}
