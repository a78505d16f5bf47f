/*
 * Shows strings as single-choice rows, and the selection lives in defSelect. A tap only reports
 * the row's position and text to OnItemListener and never changes the selection by itself. The
 * caller decides and calls setDefSelect, which rebinds every row so that exactly that row's title
 * is drawn selected.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;

import java.util.List;

/**
 * 类型单选列表（如采购类型）：点一行回调 OnItemListener，调用方用 setDefSelect 标记选中行。
 */
public class TypeSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<String> mList;
    /**
     * -1 means no row is selected; any index outside the list also highlights nothing.
     */
    private int defSelect = -1;
    private OnItemListener onItemListener;

    public interface OnItemListener {
        void onClick(View view, int position, String str);
    }

    public TypeSelectAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setDefSelect(int position) {
        defSelect = position;
        // A full rebind is needed so the previously selected row loses its state as well as the
        // new one gaining it.
        notifyDataSetChanged();
    }

    public int getDefSelect() {
        return defSelect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sale_type_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TextView title = (TextView) holder.itemView.findViewById(R.id.item_select_title);
        final String name = mList.get(position);
        title.setText(name);
        // The state is set on every bind, not only when true, so a recycled view never keeps an
        // old row's selection.
        title.setSelected(position == defSelect);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    // Passes the position and name captured at bind time; these stay current
                    // because setDefSelect rebinds all rows.
                    onItemListener.onClick(v, position, name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
