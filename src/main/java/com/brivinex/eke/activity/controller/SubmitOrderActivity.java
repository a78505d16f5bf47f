package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SubmitOrderAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;
import com.fennonix.lib.manager.activity.BaseTitleActivity;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Desc确认下单
 */

public class SubmitOrderActivity extends BaseTitleActivity<GuideAppLike> implements View.OnClickListener {
    /**
     * Screen for confirming an order for the items passed in from the fitting room.
     */
    private TextView mRealityTotalPrice;// 客户付款金额
    private TextView mChangePrice;// 找零
    private TextView mTotalPrice;// 订单总价
    private TextView mCouponPrice;// 优惠总金额
    private TextView mCouponClauseText;// 优惠分条理
    private TextView mDateText;// 时间
    private TextView mGuideName;// 导购名称
    private TextView mCustomerName;// 客户名称
    private TextView mCustomerNumber;// 客户电话
    private ListView mGoodsListView;

    private RelativeLayout mCashPay;// 现金支付块
    private RelativeLayout mWechatPay;// 微信支付块
    private RelativeLayout mAliPay;// 支付宝支付块
    private ImageView mcashImageView;// 现金支付选择标识
    private ImageView mWechatImageview;
    private ImageView mAlipayImageview;
    private ClearableEditText mCustomerRemark;// 备注
    private SubmitOrderAdapter adapter;
    private List<FittingRoomDetail> mSelectedList;
    private List<CouponPaymentTypeInfo> mPaymentTypeList = new ArrayList<CouponPaymentTypeInfo>(4);// 支付方式
    private Set<String> mPrivilegeSet = new HashSet<String>();
    /**
     * Payment codes used here are 99 for cash, 2 for WeChat and 1 for Alipay. The value is -1
     * until updateView defaults it to cash.
     */
    private int mCurrentPayment = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_pay_layout: {
                // Tapping the option that is already selected returns early and leaves the icons
                // untouched.
                if (mCurrentPayment == 99) {
                    return;
                }
                mCurrentPayment = 99;
                // Each branch resets the other two icons before marking its own, so exactly one
                // option shows as selected.
                mAlipayImageview.setImageResource(R.drawable.icon_selected_1);
                mWechatImageview.setImageResource(R.drawable.icon_selected_1);
                mcashImageView.setImageResource(R.drawable.icon_selected);
                break;
            }
            case R.id.wechat_pay_layout: {
                if (mCurrentPayment == 2) {
                    return;
                }
                mCurrentPayment = 2;
                mAlipayImageview.setImageResource(R.drawable.icon_selected_1);
                mcashImageView.setImageResource(R.drawable.icon_selected_1);
                mWechatImageview.setImageResource(R.drawable.icon_selected);
                break;
            }
            case R.id.ali_pay_layout: {
                if (mCurrentPayment == 1) {
                    return;
                }
                mCurrentPayment = 1;
                mcashImageView.setImageResource(R.drawable.icon_selected_1);
                mWechatImageview.setImageResource(R.drawable.icon_selected_1);
                mAlipayImageview.setImageResource(R.drawable.icon_selected);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_confirm_billing_order;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        // Without this extra, mSelectedList stays null and is passed to the adapter as null.
        if (intent.hasExtra("fitting_room_detail")) {
            mSelectedList = (List<FittingRoomDetail>) intent.getSerializableExtra("fitting_room_detail");
        }
    }

    @Override
    protected void initializeView() {
        mTitleTextView.setText(R.string.confirm_order);
        mRealityTotalPrice = (TextView) findViewById(R.id.total_price_text_view);
        mChangePrice = (TextView) findViewById(R.id.change_price_text_view);
        mTotalPrice = (TextView) findViewById(R.id.order_total_price_text_view);
        mCouponPrice = (TextView) findViewById(R.id.coupon_price_text_view);
        mCouponClauseText = (TextView) findViewById(R.id.coupon_clause_text_view);
        mDateText = (TextView) findViewById(R.id.date_text_view);
        mGuideName = (TextView) findViewById(R.id.guide_text_view);
        mCustomerName = (TextView) findViewById(R.id.customer_name_text_view);
        mCustomerNumber = (TextView) findViewById(R.id.phone_text_view);
        mGoodsListView = (ListView) findViewById(R.id.goods_list_view);
        mCustomerRemark = (ClearableEditText) findViewById(R.id.mark_edit_text);
        mcashImageView = (ImageView) findViewById(R.id.cash_option);
        mWechatImageview = (ImageView) findViewById(R.id.wechat_option);
        mAlipayImageview = (ImageView) findViewById(R.id.alipay_option);
        mCashPay = (RelativeLayout) findViewById(R.id.cash_pay_layout);
        mWechatPay = (RelativeLayout) findViewById(R.id.wechat_pay_layout);
        mAliPay = (RelativeLayout) findViewById(R.id.ali_pay_layout);

    }

    @Override
    protected void updateView() {
        mChangePrice.setOnClickListener(this);
        mCashPay.setOnClickListener(this);
        mWechatPay.setOnClickListener(this);
        mAliPay.setOnClickListener(this);
        mTitleTextView.setText(getString(R.string.confirm_order));
        adapter = new SubmitOrderAdapter(this, mSelectedList);
        mGoodsListView.setAdapter(adapter);
        mGoodsListView.setVisibility(View.VISIBLE);

        // Cash is preselected. Only the cash icon is set here, so the other two keep the icon from
        // the layout.
        mCurrentPayment = 99;
        mcashImageView.setImageResource(R.drawable.icon_selected);
        // The order date shown is the current day in year-month-day form, not a stored order time.
        mDateText.setText(TimeUtil.formatYMD(System.currentTimeMillis()));
    }

}
