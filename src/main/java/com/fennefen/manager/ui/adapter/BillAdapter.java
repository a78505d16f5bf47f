/*
 * Lists bill records as rows showing the amount, the creation date and a two-way completion label.
 * Each row's amount is stored in hundredths and divided by 100 for display. The creation time is
 * stored as a millisecond string and formatted with sdf. Only the "check" text in each row reports
 * clicks, through a listener the holder keeps from when it is created.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.GasLogger;
import com.fennefen.manager.model.BillCheckBean;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.ItemViewHolder>{

    private WeakReference<Context> wr;
    private List<BillCheckBean> mData;// 数据
    private BillAdapter.OnItemClickListener onItemClickListener; // 点击监听
    /**
     * Turns the epoch-millisecond creation time into a full date and time string in the device's
     * default time zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public BillAdapter(Context context) {
        wr = new WeakReference<Context>(context);
        mData = new ArrayList<BillCheckBean>();
    }

    public BillAdapter(Context context, List<BillCheckBean> list){
        wr = new WeakReference<Context>(context);
        mData = list;
    }

    // 跟新数据
    public void updateDatas(List<BillCheckBean> datas) {
        if (mData != null) {
            mData.clear();
        }
        mData.addAll(datas);
    }

    public void setOnItemClickListener(BillAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(wr.get())
                .inflate(R.layout.item_bill_check, parent, false);
        return new ItemViewHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // actualPay must be a numeric string; a null or non-numeric value makes the BigDecimal
        // constructor throw.
        String actualPay = mData.get(position).getActualPay();
        String state = mData.get(position).getState();
        BigDecimal payAmount = new BigDecimal(actualPay);
        BigDecimal hundred = new BigDecimal(100);
        // Dividing by 100 always gives an exact result, so divide never throws here: "1250"
        // becomes 12.5 and "1200" becomes 12. toPlainString keeps the output out of exponent
        // notation.
        payAmount = payAmount.divide(hundred);
        holder.billAmountTv.setText(payAmount.toPlainString());
        GasLogger.d("CreateTime-----------: " + mData.get(position).getCreateTime());
        // createTime must hold epoch milliseconds as a decimal string; any other value makes
        // Long.valueOf throw.
        holder.billDateTv.setText(sdf.format(new Date(Long.valueOf(mData.get(position).getCreateTime()))));
        // States "00" and "01" get the first label; every other state, including null, gets the
        // second.
        if ("00".equals(state) || "01".equals(state)) {
            holder.billStatusTv.setText("未完成");
        } else {
            holder.billStatusTv.setText("已完成");
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener{
        void onClick(View view, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener onItemClickListener;
        TextView billCheckTv, billDateTv, billAmountTv, billStatusTv;

        public ItemViewHolder(View itemView,OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            billCheckTv = (TextView) itemView.findViewById(R.id.bill_check);
            billDateTv = (TextView) itemView.findViewById(R.id.bill_date);
            billAmountTv = (TextView) itemView.findViewById(R.id.bill_amount);
            billStatusTv = (TextView) itemView.findViewById(R.id.bill_status);
            // Only this text view is clickable, not the whole row, but the position passed on is
            // still the row's position.
            billCheckTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v,getPosition());
            }
        }
    }
}
