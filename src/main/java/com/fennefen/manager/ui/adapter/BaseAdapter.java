package com.fennefen.manager.ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list that the screen replaces (updateData) or extends by a page
 * (appendData).
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> mDataSet = new ArrayList<>();

    public List<T> getDataSet() {
        return mDataSet;
    }

    public void updateData(List<T> data) {
        mDataSet.clear();
        appendData(data);
    }

    public void appendData(List<T> data) {
        if (data != null) {
            mDataSet.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
