/*
 * A dialog that lists the rewards of a balance log entry (gift amount, gift points and each coupon
 * with its count) as text rows in a FlowLayout. The constructor taking y and height uses them to
 * pick a background and margins above or below the midpoint. The one-argument constructor leaves
 * the reward null, so only the empty frame is shown.
 */
package com.brivinex.eke.activity.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.ViewUtil;
import com.brivinex.eke.activity.model.vo.BalanceLogRewardVo;
import com.brivinex.eke.activity.model.vo.CouponRewardVoList;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;

public class AccountBalanceDialog extends Dialog {
    private Context mContext;
    private BalanceLogRewardVo mBalanceReward;
    private FlowLayout mDiscountInfoFl;
    private CouponRewardVoList mCounponReaward;
    /**
     * Vertical position compared with half of mWindowHeight to choose the layout variant.
     */
    private int mViewY;
    private int mWindowHeight;
    private LinearLayout mContentLl;

    public AccountBalanceDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public AccountBalanceDialog(@NonNull Context context, int themeResId, BalanceLogRewardVo balanceReward, int y, int height) {
        super(context, themeResId);
        mBalanceReward = balanceReward;
        mContext = context;
        mViewY = y;
        mWindowHeight = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_account_balance, null);
        setContentView(view);
        updateView(view);
    }

    private void updateView(View view) {
        mDiscountInfoFl = (FlowLayout) view.findViewById(R.id.label_flow_layout);
        mContentLl = (LinearLayout) view.findViewById(R.id.content_ll);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // For example, with height 1920 a y of 960 or more picks the down background with a 40dp
        // bottom margin, while y 500 picks the up background with a 30dp top margin.
        if (mViewY >= mWindowHeight / 2) {
            view.setBackgroundResource(R.drawable.bg_account_balance_dialog_down);
            layoutParams.setMargins(ViewUtil.dip2px(mContext, 20), ViewUtil.dip2px(mContext, 20), ViewUtil.dip2px(mContext, 10), ViewUtil.dip2px(mContext, 40));
            mContentLl.setLayoutParams(layoutParams);
        } else {
            view.setBackgroundResource(R.drawable.bg_account_balance_dialog_up);
            layoutParams.setMargins(ViewUtil.dip2px(mContext, 20), ViewUtil.dip2px(mContext, 30), ViewUtil.dip2px(mContext, 10), ViewUtil.dip2px(mContext, 20));
            mContentLl.setLayoutParams(layoutParams);
        }
        // The background and margins are set before this check, so a missing reward still gives a
        // styled but empty dialog.
        if (mBalanceReward == null) {
            return;
        }
        // Zero or negative amounts and points add no row.
        if (mBalanceReward.getBalanceValue() > 0) {
            View balanceView = LayoutInflater.from(mContext).inflate(R.layout.item_account_balance_text, null);
            TextView balanceTv = (TextView) balanceView.findViewById(R.id.discount_info_tv);
            balanceTv.setText("· 赠送金额" + mBalanceReward.getBalanceValue());
            mDiscountInfoFl.addView(balanceView);
        }
        if (mBalanceReward.getPointValue() > 0) {
            View pointView = LayoutInflater.from(mContext).inflate(R.layout.item_account_balance_text, null);
            TextView pointTv = (TextView) pointView.findViewById(R.id.discount_info_tv);
            pointTv.setText("· 赠送积分" + mBalanceReward.getPointValue());
            mDiscountInfoFl.addView(pointView);
        }
        if (mBalanceReward.getCouponRewardVoList() != null && mBalanceReward.getCouponRewardVoList().size() > 0) {
            for (int i = 0; i < mBalanceReward.getCouponRewardVoList().size(); i++) {
                // The field is overwritten on each pass and holds the last coupon after the loop.
                mCounponReaward = mBalanceReward.getCouponRewardVoList().get(i);
                View counponView = LayoutInflater.from(mContext).inflate(R.layout.item_account_balance_text, null);
                TextView counponText = (TextView) counponView.findViewById(R.id.discount_info_tv);
                // Each row shows the coupon name directly followed by its sent count and the unit
                // text.
                counponText.setText("· " + mCounponReaward.getCouponName() + mCounponReaward.getCouponSend() + "张");
                mDiscountInfoFl.addView(counponView);
            }
        }
    }
}
