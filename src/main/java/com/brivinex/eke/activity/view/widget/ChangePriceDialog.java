package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;

/**
 * 修改商品价格弹出框
 */
public class ChangePriceDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mPriceTv;
    private EditText mDiscountEt;
    private EditText mNewPriceEt;
    private double mPrice;
    private SendClickListener mSendClickListener;
    private double mMinPrice;

    public ChangePriceDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * price must be a numeric string, because Double.valueOf throws on anything else. minPrice is
     * the lowest price that confirm will accept.
     */
    public ChangePriceDialog(Context context, int themeResId, String price, double minPrice) {
        super(context, themeResId);
        this.mContext = context;
        this.mPrice = Util.formatMoney(Double.valueOf(price));
        this.mMinPrice = minPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.pay_notify_change_price_views, null);
        setContentView(view);
        updateView(view);
        //设置显示宽高
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog takes 80% of the screen width. For example, a 1080 px screen gives 864 px.
        lp.width = (int) (PhoneUtil.getScreenWith(mContext) * 0.8);// 宽度
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    private void updateView(View view) {
        view.findViewById(R.id.change_price_enter).setOnClickListener(this);
        view.findViewById(R.id.change_price_cancel).setOnClickListener(this);
        mPriceTv = (TextView) view.findViewById(R.id.goods_priced);
        mDiscountEt = (EditText) view.findViewById(R.id.discount_edit);
        mNewPriceEt = (EditText) view.findViewById(R.id.new_price_edit);
        mNewPriceEt.setHintTextColor(mContext.getResources().getColor(R.color.gray_g));
        mPriceTv.setText(String.valueOf(mPrice));
        //根据折扣显示结果
        mDiscountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    double discount;
                    try {
                        discount = Double.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        mNewPriceEt.setText("");
                        return;
                    }
                    if (discount > 100) {
                        ToastUtil.showToast(mContext, "请输入正确折扣");
                        mNewPriceEt.setText("");
                    } else {
                        String newPrice = String.valueOf(Util.formatMoney(mPrice) * discount / 100);
                        mNewPriceEt.setText(newPrice);
                    }
                } else {
                    mNewPriceEt.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_price_cancel:
                dismiss();
                // The dialog is dismissed before the listener is notified of the cancel.
                if (mSendClickListener != null) {
                    mSendClickListener.sendCancel();
                }
                break;
            case R.id.change_price_enter:
                // Without a listener the confirm button does nothing. The dialog is not dismissed
                // here on success, so that is left to the listener.
                if (mSendClickListener != null) {
                    String price = mNewPriceEt.getText().toString();
                    if (price.equals("")) {
                        ToastUtil.showToast(mContext, "请输入正确金额");
                        return;
                    }
                    Double newPricel;
                    try {
                        newPricel = Double.valueOf(mNewPriceEt.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(mContext, "请输入正确金额");
                        return;
                    }
                    if (newPricel == null || newPricel <= 0) {
                        ToastUtil.showToast(mContext, "请输入正确金额");
                    } else if (newPricel >= mMinPrice) {
                        mSendClickListener.sendEnterClickListener(Double.valueOf(mNewPriceEt.getText().toString()));
                    } else {
                        // A price below the minimum clears both fields and shows the minimum as a
                        // hint in the dominant colour.
                        mDiscountEt.setText("");
                        mNewPriceEt.setText("");
                        mNewPriceEt.setHintTextColor(mContext.getResources().getColor(R.color.dominant_color));
                        mNewPriceEt.setHint("商品最低价格为" + mMinPrice + "元");
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Notify监听事件
     */
    public interface SendClickListener {
        void sendEnterClickListener(double newPrice);

        void sendCancel();
    }

    public void setSendClickListener(SendClickListener listener) {
        this.mSendClickListener = listener;
    }

}
