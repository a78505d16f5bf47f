/*
 * Shows a list of materials with a single trailing footer row holding the receivable and received
 * amounts. Footer detection is the same position == list size rule in getItemViewType,
 * onCreateViewHolder and onBindViewHolder. Each item row shows "name X quantityunit" and a price
 * that is the float sum of the material and service costs.
 */
package com.fennefen.manager.ui.activity.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.MaterialInfoBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class MeterialItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private WeakReference<Context> wr;
    private List<MaterialInfoBean> mDatas;
    private OnItemClickListener mOnItemClickLinster;
    /**
     * Any viewType other than itemViewType is built as a footer holder.
     */
    private int itemViewType = 1;
    private int footViewType = 0;

    /**
     * Constructor-supplied amount strings, each passed through the money_value format for the
     * footer.
     */
    private String mReceiveble;
    private String mReceived;

    public MeterialItemAdapter(Context context, List<MaterialInfoBean> datas, String receiveble, String received) {
        this.wr = new WeakReference<>(context);
        this.mDatas = datas;
        this.mReceiveble = receiveble;
        this.mReceived = received;
    }

    /**
     * Holders copy the listener when they are created, so it should be set before the list is
     * first laid out.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickLinster = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(wr.get()).inflate(R.layout.meterial_item_layout, parent, false);
            holder = new ItemViewHolder(view, mOnItemClickLinster);
        } else {
            View view = LayoutInflater.from(wr.get()).inflate(R.layout.material_footer_layout, parent, false);
            holder = new FooterViewHolder(view, mOnItemClickLinster);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 2 materials give items at positions 0 and 1 and the footer at position 2.
        return position == mDatas.size() ? footViewType : itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both cost strings must parse as floats here. An empty string makes parseFloat throw
        // NumberFormatException, and null makes it throw NullPointerException. The sum is printed
        // by String.valueOf without rounding, e.g. "12.5" plus "3" shows "15.5".
        if (position == mDatas.size()) {

            ((FooterViewHolder) holder).receivebleMoneyTv.setText(
                    String.format(wr.get().getString(R.string.money_value), mReceiveble));
            ((FooterViewHolder) holder).receivedMoneyTv.setText(
                    String.format(wr.get().getString(R.string.money_value), mReceived));
        } else {
            ((ItemViewHolder) holder).materialName.setText(mDatas.get(position).getItemName() + " X " + mDatas.get(position).getItemQuantity() + mDatas.get
                    (position).getItemUnit());
            ((ItemViewHolder) holder).materialPrice.setText(String.valueOf(Float.parseFloat(mDatas.get(position)
                    .getItemCost()) + Float.parseFloat(mDatas.get(position)
                    .getServiceCost())));
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows the amounts.
        return mDatas.size() + 1;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private OnItemClickListener onItemClickListener;
        private TextView receivebleMoneyTv;
        private TextView receivedMoneyTv;

        public FooterViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);

            this.onItemClickListener = onItemClickListener;
            receivebleMoneyTv = (TextView) itemView.findViewById(R.id.receiveble_money);
            receivedMoneyTv = (TextView) itemView.findViewById(R.id.received_money);

            itemView.setOnClickListener(this);
        }

        /**
         * The footer reports position == list size; with no listener set, the click does nothing.
         */
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private OnItemClickListener onItemClickListener;
        private TextView materialName;
        private TextView materialPrice;

        public ItemViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);

            this.onItemClickListener = onItemClickListener;
            materialName = (TextView) itemView.findViewById(R.id.item_name);
            materialPrice = (TextView) itemView.findViewById(R.id.pay_money);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Item clicks report the adapter position of the row; they are skipped while no
            // listener is set.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

    }
}
