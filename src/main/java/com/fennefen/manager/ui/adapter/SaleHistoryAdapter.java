/*
 * Shows dealt sale records as rows with project name, deal value, organisation, centre, deal date
 * and record time. Row taps and taps on the delete view both go to the one OnItemClickListener
 * with the current adapter position, and the listener must be set before rows are created because
 * each holder captures it. The delete view is shown only on rows whose sqUserId matches the id
 * stored under "userId" in Prefs.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.ProSaleItemBean;
import com.fennefen.manager.utils.Prefs;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaleHistoryAdapter extends BaseAdapter<ProSaleItemBean> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The deal amount is divided by one million before display and labeled with "万元"; one million
     * has only 2 and 5 as prime factors, so BigDecimal.divide here always yields an exact result.
     */
    private BigDecimal divideValue = new BigDecimal(1000000);
    /**
     * Up to two decimals with trailing zeros dropped and DecimalFormat's default half-even
     * rounding: 12.345678 shows as "12.35" and 1 as "1".
     */
    private DecimalFormat df= new DecimalFormat("#.##");

    public SaleHistoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_history_sale_layout, parent, false);

        return new MyViewHolder(v, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((MyViewHolder) holder).bind(getDataSet().get(position));
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, int position);
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemNameTv, itemValueTv, itemCompNameTv, itemAreaTv, itemDealDateTv,
                itemRecordTimeTv, deleteTv;

        public MyViewHolder(View itemView, final OnItemClickListener onClickListener) {
            super(itemView);
            itemNameTv = itemView.findViewById(R.id.history_item_name);
            itemValueTv = itemView.findViewById(R.id.history_item_value);
            itemCompNameTv = itemView.findViewById(R.id.history_comp_name);
            itemAreaTv = itemView.findViewById(R.id.history_item_area);
            itemDealDateTv = itemView.findViewById(R.id.history_deal_date);
            itemRecordTimeTv = itemView.findViewById(R.id.history_record_time);
            deleteTv = itemView.findViewById(R.id.delete_history_btn);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positions are read at tap time; a holder reporting NO_POSITION, such as one
                    // whose item was just removed, is ignored.
                    if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onClickListener.onItemClicked(view, getAdapterPosition());
                    }
                }
            });

            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onClickListener.onItemClicked(view, getAdapterPosition());
                    }
                }
            });

        }

        public void bind(ProSaleItemBean bean) {

            // For example a dealAmount of 12345678 becomes 12.345678 and is displayed as
            // "12.35万元".
            BigDecimal amount = new BigDecimal(bean.getDealAmount()).divide(divideValue);

            itemNameTv.setText(bean.getProjectName());
            itemValueTv.setText(df.format(amount)+"万元");
            itemCompNameTv.setText(bean.getOrgName());
            itemAreaTv.setText(bean.getCenterName());
            itemDealDateTv.setText(bean.getDealDate());
            // createTime must parse as a long millisecond timestamp; null or non-numeric text
            // makes Long.parseLong throw during bind.
            itemRecordTimeTv.setText(sdf.format(new Date(Long.parseLong(bean.getCreateTime()))));
            // Visibility is set on every bind because holders are recycled between records of
            // different users; equals is called on the stored value, so a bean whose sqUserId is
            // null gets the button hidden.
            deleteTv.setVisibility(Prefs.with(mContext).get("userId").equals(bean.getSqUserId()) ?
                    View.VISIBLE : View.GONE);
        }
    }
}
