/*
 * Binds payment records from the inherited data set to item_pay_record rows in a RecyclerView.
 * pageType is fixed at construction and chooses whether the first column shows the order info (1)
 * or the payer (2). The amount string is divided by 100 before display, and the trade status code
 * is turned into a Chinese label. A listener registered before binding receives the clicked row
 * view and its bound position.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.LpgPaymentBean;

import java.math.BigDecimal;

public class LpgOrderAdapter extends BaseAdapter<LpgPaymentBean> {
    
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private int pageType;
    
    public LpgOrderAdapter(Context context, int pageType) {
        this.mContext = context;
        this.pageType = pageType;
    }
    
    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_pay_record, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MyViewHolder) holder).bind(getDataSet().get(position));

        // Rows bound while no listener is set get no click handler, so the listener has to be
        // registered before binding or the rows rebound afterwards.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, so it can differ from the row's
                    // current place if items move without a rebind.
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    
    class MyViewHolder extends RecyclerView.ViewHolder {
        
        TextView lpgItemName;
        TextView lpgItemTime;
        TextView lpgItemAmount;
        TextView lpgItemState;
        
        public MyViewHolder(View itemView) {
            super(itemView);
            lpgItemName = (TextView) itemView.findViewById(R.id.item_code);
            lpgItemTime = (TextView) itemView.findViewById(R.id.item_time);
            lpgItemAmount = (TextView) itemView.findViewById(R.id.item_amount);
            lpgItemState = (TextView) itemView.findViewById(R.id.item_payway);

        }

        public void bind(LpgPaymentBean bean) {
            // Any pageType other than 1 or 2 leaves the name text untouched, so a recycled holder
            // keeps the previous row's text.
            if (pageType == 1) lpgItemName.setText(bean.getOrderInfo());
            else if (pageType == 2) lpgItemName.setText(bean.getPayer());
            lpgItemTime.setText(bean.getOrderTime());

            String amountStr = bean.getTotalCost();
            // Division by 100 always terminates, so no rounding mode is needed: "1250" gives 12.5,
            // "1200" gives 12 and "5" gives 0.05; a null or non-numeric amount throws.
            amountStr = new BigDecimal(amountStr).divide(new BigDecimal(100)).toString();
            lpgItemAmount.setText(amountStr);// 接口返回的是分，在此处要转化为元

            // Codes other than 00, 01, 02 and 99 are shown as received.
            String status = bean.getTradeStatus();
            if ("00".equals(status)) {
                status = "订单未支付";
            } else if ("01".equals(status)) {
                status = "支付失败";
            } else if ("02".equals(status)) {
                status = "支付成功";
            } else if ("99".equals(status)) {
                status = "已退款";
            }
            lpgItemState.setText(status);
        }
    }
    
}
