/*
 * Shows commission records as rows of a RecyclerView list, reading each CommissionBean from the
 * data set inherited from BaseAdapter. onCreateViewHolder inflates a row and hands it the click
 * listener held at that moment, so setOnItemClickListener must be called before rows are created.
 * onBindViewHolder then passes the bean at the position to MyViewHolder.bind, which formats the
 * amount and picks the status text.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.CommissionBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MyCommissionAdapter extends BaseAdapter<CommissionBean> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Shared by every holder's bind; the pattern always prints exactly two decimals, so a value of
     * 1 becomes "1.00".
     */
    private DecimalFormat df= new DecimalFormat("0.00");

    public MyCommissionAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_commission_layout, parent, false);

        return new MyViewHolder(v, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommissionBean bean = getDataSet().get(position);

        ((MyViewHolder) holder).bind(bean);

    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLinear;
        TextView amountTv, dateTv, typeTv, statusTv;

        public MyViewHolder(View itemView, final OnItemClickListener onClickListener) {
            super(itemView);
            amountTv = itemView.findViewById(R.id.commission_amount);
            dateTv = itemView.findViewById(R.id.commission_date);
            typeTv = itemView.findViewById(R.id.commission_type);
            statusTv = itemView.findViewById(R.id.commission_status);
            itemLinear = itemView.findViewById(R.id.item_commission_ll);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // Read at click time rather than bind time, so it is the row's current
                        // position; NO_POSITION means the holder no longer maps to an item and the
                        // tap is dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onItemClicked(view, position);
                        }
                    }
                }
            });
        }

        public void bind(CommissionBean bean) {

            // The bonus is divided by 100 exactly and then formatted to two places, e.g. a bonus
            // of 12345 gives "123.45" and 5 gives "0.05".
            String bonus = df.format(new BigDecimal(bean.getBonus()).divide(new BigDecimal(100)));
            amountTv.setText(String.format(mContext.getString(R.string.money_value), bonus));

            dateTv.setText(bean.getSendTime());
            typeTv.setText(bean.getSendErrcodeDes());
            // Prefers the reStatus text; when it is null or empty the send result code is shown
            // instead.
            statusTv.setText(TextUtils.isEmpty(bean.getReStatus()) ? bean.getSendResultCode() :
                    bean.getReStatus());
        }
    }
}
