/*
 * Binds today's settlement orders into RecyclerView rows, each showing an order number, status,
 * time, payment, discount hint and a nested goods list. Rows whose cash entry status is 0 show a
 * checkbox. A tap on the row or on the checkbox flips the model's select flag and reports the new
 * state and that row's model to the listener set through setOnClickListener. Selection lives in
 * each TodaySettlementVo, so every bind restores the checkbox from it.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.common.utils.ViewUtil;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.TodaySettlementVo;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

public class TodaySettlementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after each selection change, once the model's select flag already holds the status
     * being passed.
     */
    public interface TodaySettlementListener {

        void updateSelectTotal(boolean status, TodaySettlementVo todaySettlementVo);

    }

    private Context mContext;
    private List<TodaySettlementVo> mList;

    private LayoutInflater mLayoutInflater;
    /**
     * Rebuilt on every bind, so it holds only the goods adapter of the row bound most recently;
     * each nested ListView keeps its own instance.
     */
    private GoodsInfoAdapter mGoodsInfoAdapter;
    private TodaySettlementListener mListener;

    public TodaySettlementAdapter(Context context, List<TodaySettlementVo> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = data;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        OrderItemView holder;
        View v = mLayoutInflater.inflate(R.layout.item_today_settlement, parent, false);
        holder = new OrderItemView(v);
        // A tap anywhere on a selectable row flips the checkbox, stores the new state in the model
        // so a rebind restores it, then reports it. With no listener set, the tap changes nothing.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION
                        && holder.mRadioButton.getVisibility() == View.VISIBLE) {
                    if (holder.mRadioButton.isChecked()) {
                        holder.mRadioButton.setChecked(false);
                        mList.get(position).setSelectStatus(false);
                        mListener.updateSelectTotal(false, mList.get(position));
                    } else {
                        holder.mRadioButton.setChecked(true);
                        mList.get(position).setSelectStatus(true);
                        mListener.updateSelectTotal(true, mList.get(position));
                    }

                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final OrderItemView itemView = (OrderItemView) holder;
        final TodaySettlementVo todaySettlement = mList.get(position);
        // A row without a settlement, or without its order, returns before any view is set.
        if (todaySettlement == null) {
            return;
        }
        final CustomerOrder customerOrder = todaySettlement.getCustomerOrder();
        if (customerOrder == null) {
            return;
        }
        // Codes longer than 20 characters drop to 12sp, since setTextSize with one argument uses
        // sp: a 24-character code is shrunk, while a 20-character one keeps the layout size. The
        // layout size is restored in pixels because getTextSize reports pixels. It must be set
        // back explicitly because holders are reused.
        if (customerOrder.getCode().length() > 20) {
            itemView.mOrderNumberTv.setTextSize(12);
        } else {
            itemView.mOrderNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.mDefaultOrderNumberTextSize);
        }

        itemView.mOrderNumberTv.setText(String.format(mContext.getString(R.string.fennonix_order_number), Util.isJsonDateNull(customerOrder.getCode())));
        itemView.mOrderStatusTv.setText(Util.getTodaySettlementStatus(todaySettlement.getCustomerOrder().getCashEntryStatus()));

        // Status 0 is the only case that shows the checkbox and the payment time. Every other
        // status hides the checkbox and shows the cash entry time instead. Each branch falls back
        // to a fixed label without a value when its time is missing.
        if (todaySettlement.getCustomerOrder().getCashEntryStatus() == 0) {
            itemView.mRadioButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(customerOrder.getPayTime())) {
                // payTime is a string and goes through Long.parseLong before formatting, so it has
                // to hold a plain integer.
                itemView.mOrderTimeTv.setText(String.format(mContext.getString(R.string.fennonix_pay_time), TimeUtil.formatYMDHM_(Long.parseLong(customerOrder.getPayTime()))));
            }else{
                itemView.mOrderTimeTv.setText("支付时间：");
            }


        } else {
            itemView.mRadioButton.setVisibility(View.GONE);
            if (customerOrder.getCashEntryTime() != null) {
                itemView.mOrderTimeTv.setText(String.format(mContext.getString(R.string.fennonix_settlement_time), TimeUtil.formatYMDHM_(customerOrder.getCashEntryTime())));
            } else {
                itemView.mOrderTimeTv.setText("入账时间：");
            }
        }
        itemView.mOrderPaymentTv.setText(String.format(mContext.getString(R.string.fennonix_order_payment), Util.getMoneyStr(customerOrder.getPayment())));
        //计算金额
        if (customerOrder.getTotalPrice() - customerOrder.getPayment() > 0) {
            itemView.mOrderPaymentHintTv.setText(String.format(mContext.getString(R.string.fennonix_order_totla_price_reldiscount), Util.getMoneyStr(customerOrder.getTotalPrice()), Util.getMoneyStr((customerOrder.getTotalPrice() - customerOrder.getPayment()))));
        }else{
            itemView.mOrderPaymentHintTv.setText("");
        }

        // The divider shows only when there is exactly one goods item and is hidden for two or
        // more. A null or empty list hides both the divider and the goods list.
        if (todaySettlement.getOrderItemList() != null && todaySettlement.getOrderItemList().size() > 0) {
            if (todaySettlement.getOrderItemList().size() == 1) {
                itemView.mLineV.setVisibility(View.VISIBLE);
            } else {
                itemView.mLineV.setVisibility(View.GONE);
            }
            itemView.mOrderGoodsInfoLv.setVisibility(View.VISIBLE);
            mGoodsInfoAdapter = new GoodsInfoAdapter(mContext, todaySettlement.getOrderItemList());
            // Disabling the nested list keeps it from reacting to taps. The ViewUtil call comes
            // after setAdapter, so it works on this row's items.
            itemView.mOrderGoodsInfoLv.setEnabled(false);
            itemView.mOrderGoodsInfoLv.setAdapter(mGoodsInfoAdapter);
            ViewUtil.setListViewHeightBasedOnChildren(itemView.mOrderGoodsInfoLv);
        } else {
            itemView.mLineV.setVisibility(View.GONE);
            itemView.mOrderGoodsInfoLv.setVisibility(View.GONE);
        }
        // The checked state comes from the model, not from the recycled view, so a reused holder
        // shows this row's selection.
        itemView.mRadioButton.setChecked(todaySettlement.isSelectStatus());
        // A CheckBox has already toggled itself when onClick runs, so isChecked is the new state,
        // which is written to the model and then reported. The reported model is read from mList
        // at the position captured at bind time.
        itemView.mRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (itemView.mRadioButton.isChecked()) {
                        todaySettlement.setSelectStatus(true);
                        mListener.updateSelectTotal(true, mList.get(position));
                    } else {
                        todaySettlement.setSelectStatus(false);
                        mListener.updateSelectTotal(false, mList.get(position));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds one row's views, looked up once when the holder is created.
     */
    public static class OrderItemView extends RecyclerView.ViewHolder {

        private CheckBox mRadioButton;
        private TextView mOrderNumberTv;
        private TextView mOrderStatusTv;
        private ListView mOrderGoodsInfoLv;
        private TextView mOrderPaymentTv;
        private TextView mOrderPaymentHintTv;
        private TextView mOrderTimeTv;
        private View mLineV;
        private float mDefaultOrderNumberTextSize;

        public OrderItemView(View itemView) {
            super(itemView);
            mRadioButton = itemView.findViewById(R.id.order_radio_button);
            mOrderNumberTv = itemView.findViewById(R.id.order_number_tv);
            // Read right after lookup, before any bind can shrink it, so it keeps the layout's own
            // size in pixels for restoring rows with short codes.
            mDefaultOrderNumberTextSize = mOrderNumberTv.getTextSize();
            mOrderStatusTv = itemView.findViewById(R.id.order_status_tv);
            mOrderGoodsInfoLv = itemView.findViewById(R.id.order_goods_lv);
            mOrderPaymentTv = itemView.findViewById(R.id.order_payment_tv);
            mOrderPaymentHintTv = itemView.findViewById(R.id.order_payment_hint_tv);
            mOrderTimeTv = itemView.findViewById(R.id.order_time_tv);
            mLineV = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Stores the selection listener. While it is null, neither the row tap nor the checkbox tap
     * updates the model.
     */
    public void setOnClickListener(TodaySettlementListener listener) {
        mListener = listener;
    }
}
