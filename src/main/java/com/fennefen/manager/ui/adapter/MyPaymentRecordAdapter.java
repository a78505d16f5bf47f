/*
 * Shows payment log rows with customer code, creation time, amount and a readable payment-way
 * label for each PaymentLogBean in the inherited data set. Click handling is wired in
 * onBindViewHolder instead of in the holder, using whatever listener is present at bind time.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.PaymentLogBean;

import java.math.BigDecimal;

public class MyPaymentRecordAdapter extends BaseAdapter<PaymentLogBean> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;


    public MyPaymentRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_record, parent, false);
        MyViewHolder vh = new MyViewHolder(itemView);

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((MyViewHolder) holder).bind(getDataSet().get(position));

        // The listener is checked when the row is bound, so rows bound before
        // setOnItemClickListener is called get no click handler until they are bound again; the
        // position handed to the listener is the one passed to this bind.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onItemClickListener.onItemClick(view, position);
                }
            });

        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView custCodeTv, payDateTv, payAmountTv, payWayTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            custCodeTv = itemView.findViewById(R.id.item_code);
            payDateTv = itemView.findViewById(R.id.item_time);
            payAmountTv = itemView.findViewById(R.id.item_amount);
            payWayTv = itemView.findViewById(R.id.item_payway);
        }

        public void bind(PaymentLogBean bean) {
            custCodeTv.setText(bean.getCustCode());
            payDateTv.setText(bean.getCreateTimeStr());

            String totalFee = bean.getTotalFee();
            // Exact division by 100 printed with BigDecimal.toString, so no zeros are padded:
            // "12345" gives "123.45", "150" gives "1.5" and "100" gives "1". A null fee throws
            // NullPointerException from the BigDecimal constructor.
            totalFee = new BigDecimal(totalFee).divide(new BigDecimal(100)).toString();

            payAmountTv.setText(totalFee);
            String payWay = bean.getPayWay();
            // Only these four codes are replaced by labels; any other payWay string is shown as
            // received.
            if ("WYMGR".equals(payWay)) {
                payWay = "网银支付";
            } else if ("WXMGR".equals(payWay)) {
                payWay = "慧服务微信";
            } else if ("WXSMMGR".equals(payWay)) {
                payWay = "微信扫码";
            } else if ("ZFBSMMGR".equals(payWay)) {
                payWay = "支付宝扫码";
            }
            payWayTv.setText(payWay);
        }
    }
}
