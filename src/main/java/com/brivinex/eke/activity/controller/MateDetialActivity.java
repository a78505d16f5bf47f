/*
 * Shows the profile of one salesperson whose long id arrives in the "data" extra, and lets the
 * user open a chat with them or dial their phone. initializeData reads the id and sends the detail
 * request. onReceiveHttpResponseEvent parses a successful reply into mMateDetailBean and calls
 * updateView, which fills the views and only then attaches the click listeners, so the action rows
 * stay inert until a detail reply has arrived. onCreate also sends a separate praised-design
 * query, and the event handler here does not act on its reply. mSalesId and mMateDetailBean are
 * the state shared by the request, response and click paths.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.http.ShowDesginAction;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.MateDetailBean;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.Store;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 伴侣详情
 */

public class MateDetialActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {
    /**
     * 添加标签请求码
     */
    public static final int REQUEST_CODE_ADD_LABEL = 0x01;
    private ImageView mHeadImageView;
    private TextView mNameTextView;
    private TextView mStoreNameTextView;
    private TextView mDesignCountTextView;
    private TextView mSalesVolumeTextView;
    private TextView mPraisedCountTextView;
    private TextView mPhoneTextView;
    private TextView mSexTextView;
    private TextView mBirthdayTextView;
    private LinearLayout mDesignCountLinearLayout;
    private LinearLayout mPraisedCountLinearLayout;
    private LinearLayout mSendMessageLinearLayout;
    private LinearLayout mDialPhoneLinearLayout;
    /**
     * Salesperson id taken from the "data" extra; it stays 0 when the extra is absent, and it is
     * reused as the chat partner id in onClick.
     */
    private long mSalesId;
    /**
     * Parsed detail reply; it is null until GET_MATE_DETAIL succeeds, and updateView does nothing
     * while it is null.
     */
    private MateDetailBean mMateDetailBean;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_mate_detail;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without the "data" extra no detail request is sent, so the screen keeps whatever its
        // layout shows.
        if (bundle != null && bundle.containsKey("data")) {
            mSalesId = bundle.getLong("data");
            mateDetailRequest(mSalesId);
        }
    }

    @Override
    protected void initializeView() {
        mHeadImageView = (ImageView) findViewById(R.id.head_image_view);
        mNameTextView = (TextView) findViewById(R.id.mate_name);
        mDesignCountLinearLayout = (LinearLayout) findViewById(R.id.design_count_linear_layout);
        mDesignCountTextView = (TextView) findViewById(R.id.design_count_text_view);
        mSalesVolumeTextView = (TextView) findViewById(R.id.sales_volume_text_view);
        mPraisedCountLinearLayout = (LinearLayout) findViewById(R.id.praised_count_linear_layout);
        mPraisedCountTextView = (TextView) findViewById(R.id.praised_count_text_view);
        mStoreNameTextView = (TextView) findViewById(R.id.store_name_text_view);
        mPhoneTextView = (TextView) findViewById(R.id.phone_text_view);
        mSexTextView = (TextView) findViewById(R.id.sex_text_view);
        mBirthdayTextView = (TextView) findViewById(R.id.birthday_text_view);
        mSendMessageLinearLayout = (LinearLayout) findViewById(R.id.send_message_linear_layout);
        mDialPhoneLinearLayout = (LinearLayout) findViewById(R.id.dial_phone_linear_layout);
    }

    @Override
    protected void updateView() {
        if (mMateDetailBean != null) {
            Sales mSales = mMateDetailBean.getSales();
            if (mSales != null) {
                // The avatar URL is built from the avatar value and the pixel width of the
                // avatar_xxl_width dimension, so the requested image fits the XXL avatar view.
                String url = Util.getAvatarUrl(mSales.getAvatar(), Util.getPixel(mContext, R.dimen.avatar_xxl_width), false);
                mImageLoader.displayImage(url, mHeadImageView, ImageDisplayOptionEnum.AVATAR_XXL.getImageOption());
                mNameTextView.setText(mSales.getName());
                // Both an empty value and the literal text "null" from the server leave the phone
                // view unchanged; the same guard is repeated for gender, birthday and store name.
                if (!TextUtils.isEmpty(mSales.getPhone()) && !mSales.getPhone().equals("null")) {
                    mPhoneTextView.setText(String.valueOf(mSales.getPhone()));
                }
                if (!TextUtils.isEmpty(mSales.getGender()) && !mSales.getGender().equals("null")) {
                    /*1为男,其他为女*/
                    if (mSales.getGender().equals("1")) {
                        mSexTextView.setText(getResources().getString(R.string.male));
                    } else {
                        mSexTextView.setText(getResources().getString(R.string.female));
                    }
                }
                if (!TextUtils.isEmpty(mSales.getBirthday()) && !mSales.getBirthday().equals("null")) {
                    // The birthday string must hold a number, because Long.parseLong throws on
                    // anything else; the resulting long is formatted as year-month-day.
                    mBirthdayTextView.setText(TimeUtil.formatYMD(Long.parseLong(mSales.getBirthday())));
                }
            }
            Store mStore = mMateDetailBean.getStore();
            if (mStore != null && !TextUtils.isEmpty(mStore.getName()) && !mStore.getName().equals("null")) {
                mStoreNameTextView.setText(mStore.getName());
            }
            // The share-photo and praise counts are written as plain decimal text, while the order
            // volume goes through the money formatter without a currency symbol.
            mDesignCountTextView.setText(String.valueOf(mMateDetailBean.getSharePhotoCount()));
            //订单额
            mSalesVolumeTextView.setText(Util.getMoneyStrNoSymbool(mMateDetailBean.getOrderVolume()));
            mPraisedCountTextView.setText(String.valueOf(mMateDetailBean.getPraiseOtherCount()));
            //设置点击事件
            mDesignCountLinearLayout.setOnClickListener(this);
            mPraisedCountLinearLayout.setOnClickListener(this);
            mSendMessageLinearLayout.setOnClickListener(this);
            mDialPhoneLinearLayout.setOnClickListener(this);
            mBackImageView.setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPraiseCount();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; send-message opens the chat screen; dial opens the phone dialer
        // only when a real phone value exists.
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.send_message_linear_layout: //发送信息
                // Builds a minimal CustomerVo from the id, avatar and name so that
                // ChatCustomerActivity can show the chat partner; the type value 2 is passed
                // through as it is.
                CustomerVo customer = new CustomerVo();
                customer.setId(mSalesId);
                if (mMateDetailBean.getSales() != null) {
                    customer.setAvatar(mMateDetailBean.getSales().getAvatar());
                    customer.setName(mMateDetailBean.getSales().getName());
                }
                Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putSerializable("customer_info", customer);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.dial_phone_linear_layout:
                if (mMateDetailBean != null && mMateDetailBean.getSales() != null
                        && !TextUtils.isEmpty(mMateDetailBean.getSales().getPhone())
                        && !mMateDetailBean.getSales().getPhone().equals("null")) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMateDetailBean.getSales().getPhone()));
                    intentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentDial);
                }
                break;
        }
    }

    /**
     * 获取伴侣详情
     */
    private void mateDetailRequest(long salesId) {
        // The reply arrives later as an event, which onReceiveHttpResponseEvent matches by
        // MateHttpAction.GET_MATE_DETAIL.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("salesId", String.valueOf(salesId));
        addHttpRequest(params, MateHttpAction.GET_MATE_DETAIL);
    }

    /**
     * 获取点赞数和设计数
     */
    private void getPraiseCount() {
        Map<String, String> params_myDesign = new HashMap<>();
        params_myDesign.put("token", mApp.getToken());
        // Index 0 with length 0 asks for no list items, so only the counts that come with the
        // reply can matter.
        params_myDesign.put("index", String.valueOf(0));
        params_myDesign.put("length", String.valueOf(0));
        addHttpRequest(params_myDesign, ShowDesginAction.QUERY_CUSTOMER_PRAISED_DESIGN);
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // Only the detail action is handled; the outer check rules out FAIL and NOT_ZERO and the
        // inner one requires SUCCESS, so every other status is dropped silently, and true is
        // returned for every event without calling the base handler.
        if (MateHttpAction.GET_MATE_DETAIL.equals(eventMessage.actionEnum)) {
            if (eventMessage.eventType != EventStatusEnum.FAIL.ordinal()
                    && eventMessage.eventType != EventStatusEnum.NOT_ZERO.ordinal()) {
                if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) eventMessage.obj;
                    // fastjson maps the JSON text straight onto MateDetailBean before the views
                    // are redrawn.
                    mMateDetailBean = JSONObject.parseObject(result, MateDetailBean.class);
                    updateView();
                }
            }
        }
        return true;
    }
}
