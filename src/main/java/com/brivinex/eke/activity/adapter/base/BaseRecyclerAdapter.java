/*
 * RecyclerView adapter over a List<T>: onCreateViewHolder inflates the layout a subclass returns
 * from getLayoutId for the view type, and onBindViewHolder hands the holder, the item and its
 * position to the subclass's fillingData. BaseViewHolder lets fillingData fetch a row's views by
 * id without repeating lookups.
 */
package com.brivinex.eke.activity.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: the subclass names the row layout for a view type and
 * fills a row from its item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    private List<T> mData = new ArrayList<>();

    public void setData(List<T> data) {
        // Keeps the given list object itself and redraws every row; later edits to that list show
        // only after another notify call.
        mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void fillingData(BaseViewHolder holder, T t, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The position indexes the stored list directly, so the item count and the list must
        // agree.
        fillingData(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list, as setData(null) leaves it, shows no rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * A row's views, looked up once by id.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> mViews = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int viewId) {
            // The first request for an id walks the row with findViewById and caches the result;
            // later requests return the cached view.
            View view = mViews.get(viewId);
            if (view == null) {
                // An id missing from the row yields null, and the cache holds null, so that id is
                // looked up again on every call.
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }
    }
}
