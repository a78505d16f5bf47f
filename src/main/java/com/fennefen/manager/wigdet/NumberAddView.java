/*
 * Lays out three text cells in a row and sends taps on the two outer ones through one click
 * handler into setAmount. setAmount clamps at zero, writes the count into the middle cell and
 * notifies the listener. The count lives only in the amount field; the middle cell just mirrors
 * it.
 */
package com.fennefen.manager.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A count with "-" and "+" buttons (bottles, materials); never below 0. Each change is reported
 * to the OnAmountChangeListener.
 */
public class NumberAddView extends LinearLayout implements View.OnClickListener {

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    private int amount;
    private final TextView minusTv;
    private final TextView amountTv;
    private final TextView plusTv;
    private OnAmountChangeListener mListener;

    public NumberAddView(Context context) {
        this(context, null);
    }

    public NumberAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // cell adds each view as soon as it is made, so the order of these three calls sets the
        // on-screen order.
        minusTv = cell(context, "-");
        amountTv = cell(context, "0");
        plusTv = cell(context, "+");
        minusTv.setOnClickListener(this);
        plusTv.setOnClickListener(this);
    }

    private TextView cell(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // A 32dp minimum width in pixels; at density 2.0 that is 64px.
        tv.setMinWidth((int) (32 * context.getResources().getDisplayMetrics().density));
        addView(tv);
        return tv;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Negatives become 0, and the listener is told even when nothing changed, e.g. minus at 0
     * reports 0 again; calls from code notify it too.
     */
    public void setAmount(int amount) {
        this.amount = Math.max(0, amount);
        amountTv.setText(String.valueOf(this.amount));
        if (mListener != null) {
            mListener.onAmountChange(this, this.amount);
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any view other than plusTv counts as minus; only minusTv and plusTv get this click
        // listener.
        setAmount(v == plusTv ? amount + 1 : amount - 1);
    }
}
