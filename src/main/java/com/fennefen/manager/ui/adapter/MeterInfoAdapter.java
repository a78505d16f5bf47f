/*
 * Lists meter records in item_meter_info rows, each with a CheckBox, and keeps at most one row
 * checked through the selected index. The adapter never changes selected by itself. A CheckBox
 * click only reports the row to the registered listener. That row becomes the checked one when
 * setSelection is called, which rebinds every row so the old choice is cleared.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.MeterInfoBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class MeterInfoAdapter extends RecyclerView.Adapter<MeterInfoAdapter.ItemViewHolder> {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private List<MeterInfoBean> mData;
    private WeakReference<Context> wr;

    public MeterInfoAdapter(Context context, List<MeterInfoBean> data) {
        wr = new WeakReference<Context>(context);
        this.mData = data;
    }

    /**
     * -1 means no row is checked; any index outside the list also leaves every row unchecked.
     */
    private int selected = -1;  // 当前选中的CheckBox位置

    public void setSelection(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(wr.get()).inflate(R.layout.item_meter_info, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        MeterInfoBean meterInfoBean = mData.get(position);
        holder.meterNumberTv.setText(meterInfoBean.getMeterSeq());
        String meterType = meterInfoBean.getMeterType();
        // Meter type codes 01 and 02 get labels; any other code is shown as received.
        if ("01".equals(meterType)) {
            meterType = "普表";
        } else if ("02".equals(meterType)) {
            meterType = "IC卡表";
        }
        holder.meterTypeTv.setText(meterType);
        holder.meterCodeTv.setText(meterInfoBean.getCardNo());

        // Both checked and selected are set on every bind, so a recycled holder does not keep its
        // previous row's state.
        if (selected == position) {
            holder.meterCheckBox.setChecked(true);
            holder.meterCheckBox.setSelected(true);
        } else {
            holder.meterCheckBox.setChecked(false);
            holder.meterCheckBox.setSelected(false);
        }

        // A holder bound before a listener is registered gets no click handler until it is bound
        // again.
        if (onItemClickListener != null) {
            holder.meterCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so it reflects moves since
                    // binding; it is RecyclerView.NO_POSITION (-1) while the row has no current
                    // adapter position.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        CheckBox meterCheckBox;
        TextView meterNumberTv;
        TextView meterTypeTv;
        TextView meterCodeTv;
        public ItemViewHolder(View itemView) {
            super(itemView);
            meterCheckBox = (CheckBox) itemView.findViewById(R.id.meter_check);
            meterNumberTv = (TextView) itemView.findViewById(R.id.meter_number);
            meterTypeTv = (TextView) itemView.findViewById(R.id.meter_type);
            meterCodeTv = (TextView) itemView.findViewById(R.id.meter_code);
        }
    }

}
