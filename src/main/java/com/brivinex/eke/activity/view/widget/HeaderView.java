/*
 * Inflates the account-center header into this FrameLayout and turns taps on its back,
 * account-safety, verify, help and withdrawal views into calls on a HeaderListener. setSaleInfo
 * fills the avatar and name. setData chooses which verification labels show and fills the balance
 * and frozen amounts, keeping the data so the help icons can report its frozen days. Nothing is
 * forwarded until setListener supplies a listener.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.model.vo.AccountCenterInfo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HeaderView extends FrameLayout implements View.OnClickListener {

    private CircleImageView mSalePortrait; // 优斗客头像
    private ImageView mBackView; // 后退键
    private TextView mAccountSafe; // 帐户安全
    private TextView mSaleName; // 优斗客名称
    private TextView mHasVerified; // 已认证状态
    private TextView mNotVerify; // 未认证状态
    private TextView mGotoVerify; // 去认证
    private LinearLayout mHasVerifyLayout, mNotVerifyLayout;
    private TextView mTotalMoney, mNotUseMoney;
    private TextView mNotVerifyMoney, mNotVerifyFreezeMoney;
    private ImageView mHasVerifyHintView, mNotVerifyHintView;
    private TextView mApplyWithdraw;
    private TextView mWithdrawToCard;
    private TextView mWithdrawRecord;
    private TextView mBankCard;

    private LinearLayout mHintLayout; // 不可结算金额悬浮窗
    private AccountCenterInfo mData;
    private HeaderListener mListener;

    public HeaderView(Context context) {
        super(context);
        init();
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so views are looked up and listeners attached once, however
     * the view is created; inflating with this as root attaches the layout as the frame's child.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_my_acccount, this);
        // 标题栏
        mBackView = (ImageView) view.findViewById(R.id.back_image_view);
        mAccountSafe = (TextView) view.findViewById(R.id.account_safe_text_view);
        // 优斗客信息
        mSalePortrait = (CircleImageView) view.findViewById(R.id.ig_sale_Avatar);
        mSaleName = (TextView) view.findViewById(R.id.tv_sales_name);
        // 认证信息
        mHasVerified = (TextView) view.findViewById(R.id.tv_verified);
        mNotVerify = (TextView) view.findViewById(R.id.tv_not_verified);
        mGotoVerify = (TextView) view.findViewById(R.id.tv_goto_verify);
        mHasVerifyLayout = (LinearLayout) view.findViewById(R.id.ll_has_verify_layout);
        mTotalMoney = (TextView) view.findViewById(R.id.tv_total_money);
        mNotUseMoney = (TextView) view.findViewById(R.id.tv_cant_money);
        mHintLayout = (LinearLayout) view.findViewById(R.id.can_not_money_layout);
        mHasVerifyHintView = (ImageView) view.findViewById(R.id.ig_has_verify_help);
        mNotVerifyLayout = (LinearLayout) view.findViewById(R.id.ll_not_verify_layout);
        mNotVerifyMoney = (TextView) view.findViewById(R.id.tv_not_verified_total_money);
        mNotVerifyFreezeMoney = (TextView) view.findViewById(R.id.tv_not_verified_freeze_money);
        mNotVerifyHintView = (ImageView) view.findViewById(R.id.ig_not_verify_help);
        // 底部操作
        mApplyWithdraw = (TextView) view.findViewById(R.id.tv_apply_withdraw);
        mWithdrawToCard = (TextView) view.findViewById(R.id.tv_withdraw_to_bankcard);
        mWithdrawRecord = (TextView) view.findViewById(R.id.tv_withdraw_record);
        mBankCard = (TextView) view.findViewById(R.id.tv_my_bankcard);
        initListener();
    }

    /**
     * Only these nine views route to onClick; the status labels and amount views get no listener
     * here.
     */
    private void initListener() {
        mBackView.setOnClickListener(this);
        mAccountSafe.setOnClickListener(this);
        mGotoVerify.setOnClickListener(this);
        mHasVerifyHintView.setOnClickListener(this);
        mNotVerifyHintView.setOnClickListener(this);
        mApplyWithdraw.setOnClickListener(this);
        mWithdrawToCard.setOnClickListener(this);
        mWithdrawRecord.setOnClickListener(this);
        mBankCard.setOnClickListener(this);
    }

    /**
     * The avatar loads through the supplied ImageLoader with the AVATAR_M options; saleInfo and
     * imageLoader are dereferenced directly, so both must be non-null.
     */
    public void setSaleInfo(Sales saleInfo, ImageLoader imageLoader) {
        imageLoader.displayImage(saleInfo.getAvatar(), mSalePortrait, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
        mSaleName.setText(saleInfo.getName());
    }

    /**
     * A null argument is ignored and the previous mData is kept. Both branches show the not-verify
     * amount layout, hide the verified one and fill the same amounts. They differ only in the
     * status labels: hasAuth shows the verified label, otherwise the not-verified label and the
     * go-to-verify link show.
     */
    public void setData(AccountCenterInfo data) {
        if (data != null) {
            mData = data;
            if (data.getHasAuth()) {
                mHasVerified.setVisibility(VISIBLE);
                mGotoVerify.setVisibility(GONE);
                mNotVerify.setVisibility(GONE);
                mHasVerifyLayout.setVisibility(GONE);
                mNotVerifyLayout.setVisibility(VISIBLE);
                // String.valueOf prints the value as Java renders it, with no currency formatting.
                mNotVerifyMoney.setText(String.valueOf(data.getBalanceTotal()));
                mNotVerifyFreezeMoney.setText(String.valueOf(data.getFrozenAmount()));
            } else {
                mHasVerified.setVisibility(GONE);
                mGotoVerify.setVisibility(VISIBLE);
                mNotVerify.setVisibility(VISIBLE);
                mHasVerifyLayout.setVisibility(GONE);
                mNotVerifyLayout.setVisibility(VISIBLE);
                mNotVerifyMoney.setText(String.valueOf(data.getBalanceTotal()));
                mNotVerifyFreezeMoney.setText(String.valueOf(data.getFrozenAmount()));
            }
        }
    }

    public void setListener(HeaderListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps before setListener are dropped.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.back_image_view:
                    mListener.goBack();
                    break;
                case R.id.account_safe_text_view:
                    mListener.onAccountSafe();
                    break;
                case R.id.tv_goto_verify:
                    mListener.onGotoVerify();
                    break;
                case R.id.ig_has_verify_help:
                    // Both help icons report the same frozen-day count, and only after setData has
                    // stored data; before that the tap is ignored.
                    if (mData != null) {
                        mListener.onHint(mData.getFrozenDays());
                    }
                    break;
                case R.id.ig_not_verify_help:
                    if (mData != null) {
                        mListener.onHint(mData.getFrozenDays());
                    }
                    break;
                case R.id.tv_apply_withdraw:
                    mListener.onApplyWithdraw();
                    break;
                case R.id.tv_withdraw_to_bankcard:
                    mListener.onWithdrawToCard();
                    break;
                case R.id.tv_withdraw_record:
                    mListener.onWithdrawRecord();
                    break;
                case R.id.tv_my_bankcard:
                    mListener.onBankCard();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One callback per clickable view, except the two help icons, which share onHint with the day
     * count from the last setData.
     */
    public interface HeaderListener {
        void goBack();
        void onAccountSafe();
        void onGotoVerify();
        void onApplyWithdraw();
        void onWithdrawToCard();
        void onWithdrawRecord();
        void onBankCard();
        void onHint(int frozenDays);
    }
}
