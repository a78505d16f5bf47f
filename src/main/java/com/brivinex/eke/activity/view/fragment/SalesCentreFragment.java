/*
 * Builds the salesperson's personal centre page: profile header, two pairs of current and previous
 * month figures, and a menu of entries that each open another screen. updateView fixes the title,
 * attaches this fragment as click listener, fills the header from the cached sales record and
 * requests the figures. onResume repeats the header refresh and request, and a RESULT_OK from the
 * settings or profile screens (request code 1029) refreshes the header again. The response handler
 * writes each figure only when its key is present. webUrlFormat turns a relative or absolute page
 * address into one that carries the token.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.SalesCommentActivity;
import com.brivinex.eke.activity.controller.SalesInfoActivity;
import com.brivinex.eke.activity.controller.SettingActivity;
import com.brivinex.eke.activity.controller.SettingFragmentActivity;
import com.brivinex.eke.activity.controller.UploadFileWebViewActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.OneMultiControlActivity;
import com.brivinex.eke.activity.controller.business.TrialOrderControlActivity;
import com.brivinex.eke.activity.controller.userInformation.MyPerformanceActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.widget.SaleSettingMenuItemView;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesCentreFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike> implements View.OnClickListener {

    private TextView mTitleTextView;
    private ImageView mSettingsImageView;
    private RelativeLayout mSalesInfoLayout;
    private ImageView mAvatarImageView;
    private TextView mSalesNameTextView;
    private TextView mStoreNameTextView;
    private TextView mSalesRoleTv;
    private RelativeLayout mTodaySaleSumMoneyRl;
    private TextView mTodaySalesVolumeTv;
    private TextView mYestordaySalesVolumeTv;
    private RelativeLayout mTodayCustomerSumRl;
    private TextView mTodayJoinCustomerTv;
    private TextView mYesterdayJoinCustomerTv;
    private SaleSettingMenuItemView mPerformanceLayout;
    private SaleSettingMenuItemView mIncomeLayout;
    private SaleSettingMenuItemView mPrivilegesLayout;
    private SaleSettingMenuItemView mGiftsLayout;
    private SaleSettingMenuItemView mCommentLayout;
    private SaleSettingMenuItemView mFeedbackLayout;
    private SaleSettingMenuItemView mProfessionalLayout;

    /**
     * Filled at most once per fragment instance from the cached privilege list. Nothing else in
     * this class reads it.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();
    private SalesBean mSalesBean;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sale_settings;
    }

    @Override
    protected void initializeData() {
        // The emptiness check keeps repeated initializeData calls from reloading the cache into a
        // set that is already filled.
        if (mPrivilegeSet.isEmpty()) {
            List<PrivilegeMenuItem> privilegeMenuItemList = PrivilegeUtil.getCachePrivilegeList(mContext);
            PrivilegeUtil.getMyPrivilegesSet(privilegeMenuItemList, mPrivilegeSet);
        }
    }

    @Override
    protected void initializeView() {
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mSettingsImageView = (ImageView) findViewById(R.id.settings_image_view);
        mSalesInfoLayout = (RelativeLayout) findViewById(R.id.sales_info_layout);
        mAvatarImageView = (ImageView) findViewById(R.id.avatar_image_view);
        mSalesNameTextView = (TextView) findViewById(R.id.sales_name_text_view);
        mStoreNameTextView = (TextView) findViewById(R.id.store_name_text_view);
        mSalesRoleTv = (TextView) findViewById(R.id.role_icon_tv);
        mTodaySaleSumMoneyRl = (RelativeLayout) findViewById(R.id.today_sale_sum_money_rl);
        mTodaySalesVolumeTv = (TextView) findViewById(R.id.today_sales_volume_tv);
        mYestordaySalesVolumeTv = (TextView) findViewById(R.id.yesterday_sales_volume_tv);
        mTodayCustomerSumRl = (RelativeLayout) findViewById(R.id.today_customer_sum_rl);
        mTodayJoinCustomerTv = (TextView) findViewById(R.id.today_join_customer_tv);
        mYesterdayJoinCustomerTv = (TextView) findViewById(R.id.yesterday_join_customer_tv);
        mPerformanceLayout = (SaleSettingMenuItemView) findViewById(R.id.performance_layout);
        mIncomeLayout = (SaleSettingMenuItemView) findViewById(R.id.income_layout);
        mCommentLayout = (SaleSettingMenuItemView) findViewById(R.id.comment_layout);
        mPrivilegesLayout = (SaleSettingMenuItemView) findViewById(R.id.privileges_layout);
        mGiftsLayout = (SaleSettingMenuItemView) findViewById(R.id.gifts_layout);
        mFeedbackLayout = (SaleSettingMenuItemView) findViewById(R.id.feedback_layout);
        mProfessionalLayout = (SaleSettingMenuItemView) findViewById(R.id.professional_layout);
    }

    @Override
    protected void updateView() {
        // The title and the role label below are fixed literal strings, not resources.
        mTitleTextView.setText("我的");
        mSettingsImageView.setVisibility(View.VISIBLE);
        mSettingsImageView.setImageResource(R.drawable.ic_settings_white);
        mSettingsImageView.setOnClickListener(this);

        mSalesInfoLayout.setOnClickListener(this);
        updateSalesInfo();

        mTodaySaleSumMoneyRl.setOnClickListener(this);
        mTodayCustomerSumRl.setOnClickListener(this);
        mPerformanceLayout.setOnClickListener(this);
        mIncomeLayout.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mPrivilegesLayout.setOnClickListener(this);
        mGiftsLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        // The income entry is always hidden, although its click case and webUrlFormat remain.
        mIncomeLayout.setVisibility(View.GONE);
        // The professional entry is shown and made clickable only when the base product id is 7.
        // Otherwise the layout's own visibility applies.
        if (mApp.getBaseProductId() == 7) {
            mProfessionalLayout.setVisibility(View.VISIBLE);
            mProfessionalLayout.setOnClickListener(this);
        }

        // Chooses between two fixed role labels. updateSalesInfo makes the same choice again, but
        // only when a sales record is cached.
        if (Util.isShopManager(mContext)) {
            mSalesRoleTv.setText("网格长");
        } else {
            mSalesRoleTv.setText("客户经理");
        }

        getSalesPersonalInfo();
    }

    private void updateSalesInfo() {
        // Read fresh on every call, so edits made on the profile or settings screens appear after
        // a refresh.
        mSalesBean = Util.getSalesBean(mContext);
        if (mSalesBean != null) {
            if (!TextUtils.isEmpty(mSalesBean.getSales().getAvatar())) {
                String picUrl = Util.getAvatarUrl(mSalesBean.getSales().getAvatar(), Util.getPixel(mContext, R.dimen.avatar_m_width));
                // The URL is stored as the view's tag and a new load starts only when it differs.
                // For example, URL A set on the first call is skipped on the next onResume, while
                // a changed avatar giving URL B reloads.
                if (mAvatarImageView.getTag() == null || !mAvatarImageView.getTag().equals(picUrl)) {
                    mAvatarImageView.setTag(picUrl);
                    mImageLoader.displayImage(picUrl, mAvatarImageView, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
                }
            } else {
                // With no avatar stored, the loader gets a null address together with the same
                // avatar options.
                mImageLoader.displayImage(null, mAvatarImageView, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
            }
            mSalesNameTextView.setText(mSalesBean.getSales().getName());
            mStoreNameTextView.setText(mSalesBean.getStore().getName());
            if (Util.isShopManager(mContext)) {
                mSalesRoleTv.setText("网格长");
            } else {
                mSalesRoleTv.setText("客户经理");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1029 is the request code used both for the settings screen and for the profile screen.
        // Only a RESULT_OK reply refreshes the header.
        if (requestCode == 1029 && resultCode == Activity.RESULT_OK) {
            updateSalesInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh when no view exists yet, because updateSalesInfo and the response
        // handler write to views found in initializeView.
        if (getView() != null) {
            updateSalesInfo();
            getSalesPersonalInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_image_view:
                Intent settingsIntent = new Intent(mContext, SettingActivity.class);
                startActivityForResult(settingsIntent, 1029);
                break;
            case R.id.feedback_layout://我的意见
                // With no cached sales record the feedback tap does nothing.
                SalesBean sales = Util.getSalesBean(mContext);
                if (sales == null) {
                    break;
                }
                Sales saless = sales.getSales();
                // The query carries the sales id, the supplier id and the salesperson's name.
                // Uri.encode escapes the name, since it may contain spaces or non-ASCII
                // characters.
                String url = "http://mall.app.example//easekf/im.html?tenantId=YOUR_TENANT_ID&salesId=" + mApp.getSalesId() + "&supplierId=" + sales.getStoreSales().getSupplierId() + "&salesName=" + Uri.encode(saless.getName());
                Intent oldIntent = new Intent(mContext, UploadFileWebViewActivity.class);
                oldIntent.putExtra("data", url);
                startActivity(oldIntent);

                break;
            case R.id.sales_info_layout://个人信息
                Intent intent2 = new Intent(mContext, SalesInfoActivity.class);
                startActivityForResult(intent2, 1029);
                break;
            case R.id.today_sale_sum_money_rl:
                Intent intent3_1 = new Intent(mContext, MyPerformanceActivity.class);
                Bundle bundle3_1 = new Bundle();
                // The "data" extra chooses the tab MyPerformanceActivity opens on. The sales total
                // row and the performance entry send 0, and the customer row sends 1.
                bundle3_1.putSerializable("data", 0);
                intent3_1.putExtras(bundle3_1);
                startActivity(intent3_1);
                break;
            case R.id.today_customer_sum_rl:
                Intent intent3_2 = new Intent(mContext, MyPerformanceActivity.class);
                Bundle bundle3_2 = new Bundle();
                bundle3_2.putSerializable("data", 1);
                intent3_2.putExtras(bundle3_2);
                startActivity(intent3_2);
                break;
            case R.id.performance_layout://我的业绩
                Intent intent3 = new Intent(mContext, MyPerformanceActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("data", 0);
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            case R.id.income_layout://我的收入
                Intent acountIntent = new Intent(mContext, WebViewUIActivity.class);
                acountIntent.putExtra("name", "NormalWebViewFragment");
                String acountUrl = webUrlFormat("sales/account.htm", mSalesBean, mApp.getToken());
                acountIntent.putExtra("data", acountUrl);
                startActivity(acountIntent);
                break;
            case R.id.comment_layout://客户留言
                Intent intent4 = new Intent(mContext, SalesCommentActivity.class);
                startActivity(intent4);
                break;
            case R.id.privileges_layout://我的特权
                Intent intent5 = new Intent(mContext, SettingFragmentActivity.class);
                // This screen takes the fragment's simple name under "name", while the two cases
                // below pass the full class name under MULTI_FRAGMENT_CLASS_NAME.
                intent5.putExtra("name", MyPrivilegesContentFragment.class.getSimpleName());
                startActivity(intent5);
                break;
            case R.id.gifts_layout://分享有礼
                // Records a Umeng analytics event with the fixed key "sa41" before the invite
                // screen opens.
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa41");
                Intent intent7 = new Intent(getActivity(), OneMultiControlActivity.class);
                intent7.putExtra("MULTI_FRAGMENT_CLASS_NAME", InviteRegisterFragment.class.getName());
                getActivity().startActivity(intent7);
                break;
            case R.id.professional_layout://了解专业版
                Intent intent8 = new Intent(mContext, TrialOrderControlActivity.class);
                intent8.putExtra("MULTI_FRAGMENT_CLASS_NAME", FennonixProIntroduceFragment.class.getName());
                startActivity(intent8);
                break;
            default:
                break;
        }
    }

    /**
     * 生成加入授权标识的链接地址
     *
     * @param rawUrl 原始地址，可传入相对地址或绝对地址，相对地址无需包含域名、端口等，任何基于APP域名与端口都适用
     * @return 带授权标识参数的链接
     */
    public String webUrlFormat(String rawUrl, SalesBean saleBean, String token) {
        // A null or empty rawUrl skips every step and returns an empty string.
        StringBuilder urlBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(rawUrl)) {
            if (!(rawUrl.contains("http:") || rawUrl.contains("www.") || rawUrl.contains("https:"))) {
                urlBuilder.append("http://mall.app.example/").append("/");
            }
            boolean hasParam = false;
            // Replacing the placeholder assumes the address already has a query string. For
            // example, "list.htm?storeId=[storeId]" with store 12 becomes
            // "list.htm?storeId=12&token=…". This step needs a record with a store; it is not
            // reached when the placeholder is absent.
            if (rawUrl.contains("[storeId]")) {
                rawUrl = rawUrl.replace("[storeId]", String.valueOf(saleBean.getStore().getId()));
                hasParam = true;
            }
            urlBuilder.append(rawUrl);
            // The separator choice rests only on whether a placeholder was replaced, not on
            // whether rawUrl already holds a "?".
            if (hasParam) {
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }
            urlBuilder.append("token=").append(token);
        }
        return urlBuilder.toString();
    }

    public void getSalesPersonalInfo() {
        final Map<String, String> map = new HashMap<>();
        map.put("token", mApp.getToken());
        // The reply comes back as an event and is handled in onReceiveHttpResponseEvent.
        addHttpRequest(map, UserHttpAction.GET_SALES_PERSONAL_CENTER_DARA);
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(final HttpResponseEventMessage httpResponseEventMessage) {
        // Runs the base class handling first and acts only on messages it leaves unhandled.
        boolean isHandled = super.onReceiveHttpResponseEvent(httpResponseEventMessage);
        if (!isHandled) {
            if (httpResponseEventMessage.actionEnum.equals(UserHttpAction.GET_SALES_PERSONAL_CENTER_DARA)) {

                if (httpResponseEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String responseJson = (String) httpResponseEventMessage.obj;
                    com.alibaba.fastjson.JSONObject jsonResult = com.alibaba.fastjson.JSONObject.parseObject(responseJson);
                    // Each key is checked on its own, so a missing key leaves that view's previous
                    // text. The current-month and previous-month order payments fill the sales
                    // volume views, and the positive sums fill the customer views. All four are
                    // formatted as money without a symbol.
                    if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("nowMonthOrderPayment"))
                        mTodaySalesVolumeTv.setText(Util.getMoneyStrNoSymbool(jsonResult.getFloat("nowMonthOrderPayment")));

                    if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("oldMonthOrderPayment"))
                        mYestordaySalesVolumeTv.setText(Util.getMoneyStrNoSymbool(jsonResult.getFloat("oldMonthOrderPayment")));

                    if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("nowMonthPositiveSum"))
                        mTodayJoinCustomerTv.setText(Util.getMoneyStrNoSymbool(jsonResult.getFloat("nowMonthPositiveSum")));

                    if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("oldMonthPositiveSum"))
                        mYesterdayJoinCustomerTv.setText(Util.getMoneyStrNoSymbool(jsonResult.getFloat("oldMonthPositiveSum")));

                } else {
                    // Any result other than SUCCESS for this action is passed to the shared error
                    // toast helper.
                    Util.showHttpErrorToast(mContext, httpResponseEventMessage);
                }
            }
        }
        // Reports every message as handled, whatever its action or outcome.
        return true;
    }
}
