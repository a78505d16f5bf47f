/*
 * Lists write-card log entries, one row per WriteCardLogBean from the base adapter's data set,
 * showing customer code, request time, quantity and a result status. Each bind attaches a click
 * handler that reports the row's position to the listener, if one is set.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.WriteCardLogBean;

import java.lang.ref.WeakReference;

public class WriteCardRecordAdapter extends BaseAdapter<WriteCardLogBean> {
    private WeakReference<Context> wr;
    private OnItemClickListener onItemClickListener;

    public WriteCardRecordAdapter(Context context) {
        wr = new WeakReference<>(context);

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(wr.get()).inflate(R.layout.item_pay_record, parent, false);
        return new MyViewHolder(v);
    }


    /**
     * The handler is attached only when a listener exists at bind time, and it captures the
     * position passed here rather than a later adapter position. Rows bound before
     * setOnItemClickListener get no handler until they are bound again.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((MyViewHolder) holder).bind(getDataSet().get(position));

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }


    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView custCodeTv, payDateTv, stateTv, gasAmountTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            custCodeTv = (TextView) itemView.findViewById(R.id.item_code);
            payDateTv = (TextView) itemView.findViewById(R.id.item_time);
            gasAmountTv = (TextView) itemView.findViewById(R.id.item_amount);
            stateTv = (TextView) itemView.findViewById(R.id.item_payway);


        }

        public void bind(WriteCardLogBean bean) {
            custCodeTv.setText(bean.getCustCode());
            payDateTv.setText(bean.getReqTimeStr());
            gasAmountTv.setText(bean.getQty());
            // Only the exact strings "true" and "false" are replaced with fixed success and
            // failure texts. Any other value, such as "timeout", is shown unchanged.
            String retCode = bean.getRetCode();
            if ("true".equals(retCode)) {
                retCode = "购气成功";
            } else if ("false".equals(retCode)) {
                retCode = "购气失败";
            }
            stateTv.setText(retCode);

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
