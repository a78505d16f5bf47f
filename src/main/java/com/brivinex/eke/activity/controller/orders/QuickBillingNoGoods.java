/*
 * A single price entry for quick billing, with a currency-symbol label and a submit button. The
 * input starts at "0.00"; gaining focus clears that placeholder, and losing focus with empty text
 * restores it. A text watcher calls updateColor on every edit, coloring the symbol and the input
 * in black_a for the placeholder or empty text and in the dominant color otherwise. HTTP responses
 * are passed to the base class.
 */
package com.brivinex.eke.activity.controller.orders;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快速开单 (不含商品)
 */
public class QuickBillingNoGoods extends NpcBaseHttpEventDispatchFragment implements View.OnClickListener {
    //价格标识
    private TextView mPriceSymbol;
    //输入框
    private EditText mInputMoney;
    //提交
    private TextView mSubmit;
    //初始化内容
    private String mInitialPrice = "0.00";


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.price_submit_text:
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_quick_billing_no_goods;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mPriceSymbol = (TextView) findViewById(R.id.price_identify);
        mInputMoney = (EditText) findViewById(R.id.price_edit_text);
        mSubmit = (TextView) findViewById(R.id.price_submit_text);
    }

    @Override
    protected void updateView() {

        // Listeners are attached here, after initializeView has bound the views they use.
        mSubmit.setOnClickListener(this);
        mInputMoney.addTextChangedListener(new TheEditTextChangeListener());
        mInputMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Trimmed text is compared with the placeholder: focusing on "0.00" empties the
                // field, and leaving it empty puts "0.00" back.
                String price = mInputMoney.getText().toString().trim();
                if (hasFocus) {
                    if (mInitialPrice.equals(price)) {
                        mInputMoney.setText("");
                    }
                } else {
                    if (TextUtils.isEmpty(price)) {
                        mInputMoney.setText(mInitialPrice);
                    }
                }
            }
        });
        // Set after the watcher is attached, so the watcher also runs for the initial value.
        mInputMoney.setText(mInitialPrice);
        updateColor();
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base result is ignored and true is always returned.
        super.onReceiveHttpResponseEvent(message);
        return true;
    }

    /**
     * After trimming, "" or "0.00" shows black_a, while "12.50" shows the dominant color on both
     * views.
     */
    private void updateColor() {
        String price = mInputMoney.getText().toString().trim();
        if (TextUtils.isEmpty(price) || mInitialPrice.equals(price)) {
            mPriceSymbol.setTextColor(getResources().getColor(R.color.black_a));
            mInputMoney.setTextColor(getResources().getColor(R.color.black_a));
        } else {
            mPriceSymbol.setTextColor(getResources().getColor(R.color.dominant_color));
            mInputMoney.setTextColor(getResources().getColor(R.color.dominant_color));
        }
    }


    public class TheEditTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recolors on every edit, including the placeholder swaps made by the focus listener.
            updateColor();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
