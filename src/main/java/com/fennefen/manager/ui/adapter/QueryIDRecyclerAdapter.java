/*
 * Lists gas customer records, showing name, customer code and address, from a GasInfoBean list.
 * The adapter keeps a reference to that list and reads its size and entries directly, so changes
 * to it appear once the adapter is notified. Only the copy text in each row is clickable. Its taps
 * are forwarded with the holder's position to the listener that was set when the holder was
 * created.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.GasInfoBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class QueryIDRecyclerAdapter extends RecyclerView.Adapter<QueryIDRecyclerAdapter.UserItemViewHolder> {

    private WeakReference<Context> wr;
    private List<GasInfoBean> data;
    private OnItemClickListener onItemClickListener;

    public QueryIDRecyclerAdapter(Context context, List<GasInfoBean> list) {
        wr = new WeakReference<>(context);
        this.data = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public QueryIDRecyclerAdapter.UserItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_serial_query_item, parent, false);

        // The listener is copied into the holder now, so calling setOnItemClickListener later only
        // affects holders created afterwards.
        return new UserItemViewHolder(view, onItemClickListener);

    }

    @Override
    public void onBindViewHolder(UserItemViewHolder holder, int position) {
        // Each field is read from the list entry at this position on every bind, overwriting what
        // a recycled holder showed before.
        holder.userGasName.setText(data.get(position).getCustname());
        holder.userGasId.setText(data.get(position).getCustcode());
        holder.userGasAddress.setText(data.get(position).getAddr());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


    public class UserItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView copyText, userGasId, userGasName, userGasAddress;
        private OnItemClickListener onItemClickListener;

        public UserItemViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;

            copyText = itemView.findViewById(R.id.text_copy);
            userGasId = itemView.findViewById(R.id.user_gas_id);
            userGasName = itemView.findViewById(R.id.user_gas_name);
            userGasAddress = itemView.findViewById(R.id.user_gas_address);

            // Only the copy view gets this listener; taps elsewhere on the row are not handled
            // here.
            copyText.setOnClickListener(UserItemViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getPosition gives the holder's position at tap time; the view passed on is the
                // copy text view.
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

}
