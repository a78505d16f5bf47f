package com.fennefen.manager.ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of rows: subclasses bind getDataSet().get(position);
 * appendData adds a page, updateData replaces all rows.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> mDataSet = new ArrayList<>();

    public List<T> getDataSet() {
        return mDataSet;
    }

    public void appendData(List<T> data) {
        if (data != null) {
            mDataSet.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void updateData(List<T> data) {
        mDataSet.clear();
        appendData(data);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
