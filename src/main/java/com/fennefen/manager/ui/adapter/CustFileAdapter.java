/*
 * Lists customer files as rows of name, code, address, company and status. Two-digit status codes
 * are swapped for fixed labels before display. setData swaps in a new list and redraws. A null
 * list is treated as empty. A click anywhere on a row goes to the listener, which each holder
 * keeps from when it is created.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.CustFileBean;

import java.util.List;

public class CustFileAdapter extends RecyclerView.Adapter<CustFileAdapter.ItemViewHolder> {

    private Context mContext;
    private List<CustFileBean> data;
    private OnItemClickListener onItemClickListener;

    public CustFileAdapter(Context context, List<CustFileBean> list) {
        mContext = context;
        data = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list reference rather than copying it and notifies the adapter at once; null is
     * allowed and shows no rows.
     */
    public void setData(List<CustFileBean> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cust_file, parent, false);
        return new ItemViewHolder(v, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.custNameTv.setText(data.get(position).getCustName());
        holder.custCodeTv.setText(data.get(position).getCustCode());
        holder.custAddrTv.setText(data.get(position).getCustAddr());
        holder.custCompTv.setText(data.get(position).getCompName());
        // Codes 01, 02, 03, 04 and 09 are replaced by their labels; any other code is shown
        // exactly as stored.
        String custStatus = data.get(position).getCustStatus();
        if ("01".equals(custStatus)) {
            custStatus = "正常";
        } else if ("02".equals(custStatus)) {
            custStatus = "停用";
        } else if ("03".equals(custStatus)) {
            custStatus = "已建址待开户";
        } else if ("04".equals(custStatus)) {
            custStatus = "已开户待点火";
        } else if ("09".equals(custStatus)) {
            custStatus = "销户";
        }
        holder.custStatusTv.setText(custStatus);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return data == null ? 0 : data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView custNameTv;
        private final TextView custCodeTv;
        private final TextView custAddrTv;
        private final TextView custCompTv;
        private final TextView custStatusTv;
        private OnItemClickListener onItemClickListener;

        public ItemViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            custNameTv = (TextView) itemView.findViewById(R.id.cust_name_tv);
            custStatusTv = (TextView) itemView.findViewById(R.id.cust_status_tv);
            custCodeTv = (TextView) itemView.findViewById(R.id.cust_code_tv);
            custAddrTv = (TextView) itemView.findViewById(R.id.cust_addr_tv);
            custCompTv = (TextView) itemView.findViewById(R.id.cust_comp_tv);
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
