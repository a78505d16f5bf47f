/*
 * Lists card-type choices as toggleable titles and keeps each row's selected state in a map keyed
 * by position. init seeds the map from each bean's isSelected flag, binding reads from it, and
 * tapping a row flips its entry and asks RecyclerView to rebind that row. A tap on the title text
 * instead goes to the optional click listener, along with the holder's layout position.
 */
package com.fennefen.manager.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.CardTypeSelectBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SaleTypeSelectAdapter extends RecyclerView.Adapter {
    private WeakReference<Context> wr;
    public List<CardTypeSelectBean> list;
    /**
     * This field is static, so all instances share one map, and each constructor call replaces it
     * with freshly seeded entries.
     */
    public static HashMap<Integer, Boolean> isSelected;
    private OnItemClickListener onItemClickListener;

    public SaleTypeSelectAdapter(Context context,List<CardTypeSelectBean> list) {
        wr = new WeakReference<>(context);
        this.list = list;
        init();
    }

    /**
     * Rebuilds the map with one entry per list index, from 0 to size-1. Run it again after the
     * list changes: the row click handler unboxes the entry for its position, and a missing key
     * gives null.
     */
    public void init() {
        isSelected = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, list.get(i).isSelected());
        }

    }


    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public MyHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_select_title);

            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(wr.get()).inflate(R.layout.sale_type_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final MyHolder holder = (MyHolder) viewHolder;
        CardTypeSelectBean string = list.get(position);
        holder.tvTitle.setText(string.getCardName());
        // The bean's own flag is used only when the map has no entry for this position.
        holder.tvTitle.setSelected(isSelected.containsKey(position) ? isSelected.get(position) : string.isSelected());


        // Toggle the selection state of this item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map, not the view, holds the real state: notifyItemChanged rebinds the row,
                // and the rebind reads back the entry just stored.
                if (!isSelected.get(position)) {
                    holder.tvTitle.setSelected(true);
                    isSelected.put(position, true);
                    notifyItemChanged(position);
                } else {
                    holder.tvTitle.setSelected(false);
                    isSelected.put(position, false);
                    notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
