/*
 * Lists saved gas codes and adds one extra row after them for clearing the history.
 * getItemViewType marks the position just past the last code as a separate type.
 * onCreateViewHolder then inflates a different layout for that row, and onBindViewHolder fills it
 * according to which holder class it gets. Both row kinds report clicks to the same listener with
 * their position.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class GasCodeHistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private WeakReference<Context> wr;
    private List<String> data;
    /**
     * View type for rows that show a code.
     */
    private int normalType = 0;
    /**
     * View type for the single trailing clear-history row.
     */
    private int lastType = 1; // type to check on getItemViewType

    private OnItemClickListener onItemClickListener; // 点击监听

    public GasCodeHistoryRecyclerAdapter(Context context, List<String> list) {
        wr = new WeakReference<Context>(context);
        data = list;
    }

    /**
     * The same listener serves both the code rows and the trailing row; it can tell them apart
     * because the trailing row reports position data.size().
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With three codes, positions 0 to 2 are code rows and position 3 is the trailing row.
        if (position == data.size()) {
            return lastType;
        }
        return normalType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (lastType == viewType) {
            holder = new LastItemViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_delete_text, parent, false),
                    onItemClickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gascode_history, parent, false);
            holder =  new ItemViewHolder(view, onItemClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder's class, not the position, decides how the row is filled.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).codeText.setText(data.get(position));
        } else if (holder instanceof LastItemViewHolder) {
            ((LastItemViewHolder) holder).deleteHistory.setText("清空历史记录");
        }
    }

    @Override
    public int getItemCount() {
        // The added 1 is the trailing row, so an empty list still shows one row.
        return data.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener onItemClickListener;
        TextView codeText;

        public ItemViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            codeText = (TextView) itemView.findViewById(R.id.gas_code_txt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public class LastItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener onItemClickListener;
        TextView deleteHistory;

        public LastItemViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            deleteHistory = (TextView) itemView.findViewById(R.id.delete_history);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
