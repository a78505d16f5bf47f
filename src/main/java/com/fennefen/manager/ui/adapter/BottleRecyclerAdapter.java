/*
 * Builds editable rows from include_lpg_model, each with a checkbox, two text fields and a
 * NumberAddView counter. The row count is the size of the list given to the constructor. No
 * element of that list is read. A long press on a row reports the view and its position to a
 * listener that each holder keeps from when it is created.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fennefen.manager.R;
import com.fennefen.manager.wigdet.NumberAddView;

import java.lang.ref.WeakReference;
import java.util.List;

public class BottleRecyclerAdapter extends RecyclerView.Adapter<BottleRecyclerAdapter.ItemViewHolder> {

    private WeakReference<Context> wr;
    /**
     * A raw list of which only the size is used, to set the row count.
     */
    private List data;
    private OnItemLongClickListener onItemLongClickListener;
    public BottleRecyclerAdapter(Context context, List list) {
        wr = new WeakReference<Context>(context);
        data = list;
    }

    /**
     * Stores the long-click listener, which is copied into each holder created afterwards.
     */
    public void setOnItemClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.include_lpg_model, parent, false);
        return new ItemViewHolder(view, onItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemLongClickListener {
        void onLongClick(View view, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        private BottleRecyclerAdapter.OnItemLongClickListener onItemLongClickListener;
        CheckBox bottleCheckBox;
        EditText bottleTypeEdit, unitPriceEdit;
        NumberAddView amountView;
        public ItemViewHolder(View itemView, OnItemLongClickListener onItemLongClickListener) {
            super(itemView);
            this.onItemLongClickListener = onItemLongClickListener;
            bottleCheckBox = (CheckBox) itemView.findViewById(R.id.bottle_checkbox);
            bottleTypeEdit = (EditText) itemView.findViewById(R.id.bottle_type_edit);
            unitPriceEdit = (EditText) itemView.findViewById(R.id.unit_price_edit);
            amountView = (NumberAddView) itemView.findViewById(R.id.count_view);

            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if(onItemLongClickListener != null){
                onItemLongClickListener.onLongClick(v,getPosition());
            }
            // Returning true marks the long press as consumed even when no listener is set, so
            // Android does not also deliver a normal click for it.
            return true;
        }
    }
}
