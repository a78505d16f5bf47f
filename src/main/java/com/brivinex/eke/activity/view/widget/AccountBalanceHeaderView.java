/*
 * Shows a customer's account-balance header: a fixed title, the total balance, optional amount
 * rows and an optional refund block. init inflates the layout into this FrameLayout and caches the
 * child views, so setData, setRefundInfo and setRefundFailReason only update already-found views.
 * Back, refund and the three help icons all go through one onClick, which forwards back and refund
 * to the HeaderListener and shows help toasts. Nothing responds to clicks until setListener has
 * been called.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.CustomerBalanceSumVo;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import java.math.BigDecimal;

public class AccountBalanceHeaderView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout mPayForRl;
    private RelativeLayout mGiveRl;
    private RelativeLayout mConsumerRl;

    private TextView mPayForTv;
    private TextView mGiveTv;
    private TextView mConsumerTv;
    private TextView mAccountBalanceTv;

    private RelativeLayout mRefundInfoRl;
    private TextView mRefundMoneyTv;
    private TextView mRefundStatusTv;
    private TextView mRefundMoneyBtn;
    private TextView mRefundReasonTv;

    private ImageView mPayForImg;
    private ImageView mGiveImg;
    private ImageView mConsumerImg;

    private TextView mTitleText;
    private ImageView mBackView;
    private Context mContext;

    private LinearLayout mRefundReasonLl;

    private HeaderListener mListener;

    public AccountBalanceHeaderView(@NonNull Context context) {
        super(context);
        // The context is kept so onClick can show toasts and setRefundInfo can read colors later;
        // it is the same context that is passed to super.
        this.mContext = context;
        init();
    }

    public AccountBalanceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public AccountBalanceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout directly to the FrameLayout, so
        // every findViewById below searches that attached tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_account_balance, this);
        mBackView = view.findViewById(R.id.back_image_view);
        mTitleText = view.findViewById(R.id.title_text_view);
        mTitleText.setText("账户余额");

        mRefundMoneyBtn = view.findViewById(R.id.refund_money_btn);
        mPayForRl = view.findViewById(R.id.deposit_pay_for_rl);
        mGiveRl = view.findViewById(R.id.deposit_give_rl);
        mConsumerRl = view.findViewById(R.id.deposit_consumer_rl);

        mAccountBalanceTv = view.findViewById(R.id.customer_balance_tv);
        mPayForTv = view.findViewById(R.id.deposit_pay_for_tv);
        mGiveTv = view.findViewById(R.id.deposit_give_tv);
        mConsumerTv = view.findViewById(R.id.deposit_consumer_tv);

        mPayForImg = view.findViewById(R.id.ig_pay_for_help);
        mGiveImg = view.findViewById(R.id.ig_give_help);
        mConsumerImg = view.findViewById(R.id.ig_consumer_help);

        mRefundInfoRl = view.findViewById(R.id.refund_money_rl);
        mRefundMoneyTv = view.findViewById(R.id.refund_money_tv);
        mRefundStatusTv = view.findViewById(R.id.refund_hint);
        mRefundReasonTv = view.findViewById(R.id.refuse_reason_tv);
        mRefundReasonLl = view.findViewById(R.id.refuse_reason_ll);

        mBackView.setOnClickListener(this);
        mRefundMoneyBtn.setOnClickListener(this);

        mPayForImg.setOnClickListener(this);
        mGiveImg.setOnClickListener(this);
        mConsumerImg.setOnClickListener(this);
    }

    /**
     * A null data object leaves the whole view unchanged. Each amount row is only ever made
     * visible here, never hidden. A row whose amount is 0 or negative keeps its previous
     * visibility and text, so calling this twice with a smaller value can leave an old row
     * showing.
     */
    public void setData(CustomerBalanceSumVo data) {
        if (data != null) {
            mAccountBalanceTv.setText(Util.getMoneyStr(data.getBalance()));
            // The rows are expected to start hidden in the layout. A positive value, for example
            // 0.01, both reveals the row and fills its text.
            if (data.getRealPay() > 0) {
                mPayForRl.setVisibility(VISIBLE);
                mPayForTv.setText(Util.getMoneyStr(data.getRealPay()));
            }
            if (data.getReward() > 0) {
                mGiveRl.setVisibility(VISIBLE);
                mGiveTv.setText(Util.getMoneyStr(data.getReward()));
            }
            if (data.getOrderPay() > 0) {
                mConsumerRl.setVisibility(VISIBLE);
                mConsumerTv.setText(Util.getMoneyStr(data.getOrderPay()));
            }
        }
    }

    /**
     * The refund block is always made visible. Its color and reason row depend only on status: 3
     * gives yellow text and shows the reason row, and any other value gives green text and hides
     * it.
     */
    public void setRefundInfo(BigDecimal refundBigDecimal, int status) {
        mRefundInfoRl.setVisibility(VISIBLE);
        // The currency sign is added here, unlike the balance rows above, which are passed through
        // Util.getMoneyStr instead.
        mRefundMoneyTv.setText("￥"+Util.formatMoney(refundBigDecimal));
        mRefundStatusTv.setText(Util.getBalanceRefundStr(status));
        if (status == 3) {
            // Colors come from a resource class in another package, so this depends on that
            // library's R.color.yellow and R.color.green.
            mRefundStatusTv.setTextColor(mContext.getResources().getColor(com.tw.ixlaren.R.color.yellow));
            mRefundReasonLl.setVisibility(VISIBLE);
        } else {
            mRefundReasonLl.setVisibility(GONE);
            mRefundStatusTv.setTextColor(mContext.getResources().getColor(com.tw.ixlaren.R.color.green));
        }
    }

    /**
     * Call this after setRefundInfo. A later setRefundInfo with a status other than 3 hides the
     * reason row again, whatever this method set.
     */
    public void setRefundFailReason(String failReason) {
        mRefundReasonLl.setVisibility(VISIBLE);
        mRefundReasonTv.setText("拒绝理由：" + failReason);
    }

    public void setListener(HeaderListener listener){
        mListener = listener;
    }


    @Override
    public void onClick(View view) {
        // With no listener set, every click is ignored, including the three help icons, even
        // though those only show toasts and never use the listener.
        if(mListener != null){
            switch (view.getId()){
                case R.id.back_image_view:mListener.goBack();break;
                case R.id.refund_money_btn:mListener.refundMoney();break;
                case R.id.ig_pay_for_help:
                    ToastUtil.showToast(mContext,"储值实际支付金额为顾客实际通过现金、支付宝、微信支付的金额"); break;
                case R.id.ig_give_help:
                    ToastUtil.showToast(mContext,"储值赠送金额为根据活动赠送的金额"); break;
                case R.id.ig_consumer_help:
                    ToastUtil.showToast(mContext,"储值消费金额为使用账户余额支付的金额"); break;
            }
        }
    }

    /**
     * The host gets back presses and refund-button taps through this interface. The help icons are
     * handled inside the view.
     */
    public interface HeaderListener{
        void goBack();

        void refundMoney();
    }
}
