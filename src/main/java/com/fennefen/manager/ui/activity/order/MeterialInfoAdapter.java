/*
 * Shows a list of materials followed by exactly one footer row, so getItemCount is the list size
 * plus one. The footer holds the receivable and received amounts given to the constructor.
 * getItemViewType marks position == size as the footer. onCreateViewHolder and onBindViewHolder
 * branch on that same rule to pick the holder and what to bind. Item rows show "name X
 * quantityunit" and the bean's subtotal string as is.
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

public class MeterialInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private WeakReference<Context> wr;
    private List<MaterialInfoBean> mDatas;
    private OnItemClickListener mOnItemClickLinster;
    /**
     * These two ids are the only view types. Any viewType other than itemViewType builds a footer
     * holder.
     */
    private int itemViewType = 1;
    private int footViewType = 0;

    /**
     * Amount strings, fixed at construction, that are formatted into the footer through the
     * money_value string resource.
     */
    private String mReceiveble;
    private String mReceived;

    public MeterialInfoAdapter(Context context, List<MaterialInfoBean> datas, String receiveble, String received) {
        this.wr = new WeakReference<>(context);
        this.mDatas = datas;
        this.mReceiveble = receiveble;
        this.mReceived = received;
    }

    /**
     * Takes effect only for holders created after this call, because each holder keeps its own
     * copy of the listener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickLinster = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(wr.get()).inflate(R.layout.meterial_item_layout, parent, false);
            holder = new MeterialInfoAdapter.ItemViewHolder(view, mOnItemClickLinster);
        } else {
            View view = LayoutInflater.from(wr.get()).inflate(R.layout.material_footer_layout, parent, false);
            holder = new MeterialInfoAdapter.FooterViewHolder(view, mOnItemClickLinster);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 materials, positions 0 to 2 are items and 3 is the footer. An empty list shows
        // only the footer, at position 0.
        return position == mDatas.size() ? footViewType : itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer branch casts to FooterViewHolder and the item branch to ItemViewHolder. This
        // matches only because getItemViewType uses the same position == size test. Items show the
        // subtotal without any formatting.
        if (position == mDatas.size()) {

            ((MeterialInfoAdapter.FooterViewHolder) holder).receivebleMoneyTv.setText(
                    String.format(wr.get().getString(R.string.money_value), mReceiveble));
            ((FooterViewHolder) holder).receivedMoneyTv.setText(
                    String.format(wr.get().getString(R.string.money_value), mReceived));
        } else {
            ((MeterialInfoAdapter.ItemViewHolder) holder).materialName.setText(mDatas.get(position).getItemName() + " X " + mDatas.get(position).getItemQuantity() + mDatas.get
                    (position).getItemUnit());
            ((MeterialInfoAdapter.ItemViewHolder) holder).materialPrice.setText(mDatas.get(position).getSubtotal());
        }
    }

    @Override
    public int getItemCount() {
        // The +1 reserves the last position for the footer, even when the list is empty.
        return mDatas.size() + 1;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Clicking the footer reports position == list size to the listener, so listeners can tell it
     * apart from item rows.
     */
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

        @Override
        public void onClick(View v) {
            // With no listener set, the click is ignored.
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
            // Item clicks report the row's adapter position, which indexes straight into the
            // material list.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

    }
}
