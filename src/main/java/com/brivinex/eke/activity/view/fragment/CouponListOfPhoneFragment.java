/*
 * Looks up a customer by phone number and shows their profile above a paged, pull-to-refresh list
 * of their coupons. Each load goes through getCustomerAndCouponListInfo, which sends one HTTP
 * request for a page of 18 coupons. The response arrives in onReceiveHttpResponseEvent, which
 * parses it and posts a message to UIHandler, whose handleMessage calls updateSuccessViews to fill
 * the header, extend the list and end the refresh or load-more state. mPageIndex, mCouponList and
 * mCustomerOfCouponInfo are the state shared along that path: a new search or a pull-to-refresh
 * resets the page to 0, and each successful page that carries a coupon list advances it. Tapping a
 * coupon opens CouponWriteByPhoneFragment with the customer and that coupon.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CouponPromotionVo;
import com.brivinex.eke.activity.model.vo.CustomerCouponVo;
import com.brivinex.eke.activity.model.vo.CustomerOfCouponInfo;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshListView;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponListOfPhoneFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {
    private TextView mCustomerInfoTextView;
    private TextView mCustomerLevelInfoTextView;
    private TextView mCustomerScoreInfoTextView;


    private QuickAdapter<CouponPromotionVo> mQuickAdapter;
    private UIHandler mUIHandler;
    private TextView mSearchTextView;
    private EditText mCustomerPhoneEditText;

    /**
     * Customer parsed from the latest successful response, and the source for the header views and
     * the coupon page; it is set to null when a first-page request fails, so the header is hidden.
     */
    private CustomerOfCouponInfo mCustomerOfCouponInfo;
    private RefreshNestedListViewLayout mRefreshNestedListViewLayout;
    private TextView mEmptyContentTextView;
    private View mCustomInfoHeadView;

    /**
     * Number of pages loaded so far, and so the next page to request; updateSuccessViews clears
     * mCouponList when it is 0 and increments it after each page that arrives with a coupon list.
     */
    private int mPageIndex = 0;
    private View mLineView;
    /**
     * Phone number sent with every request; it comes from the fragment arguments and is replaced
     * by each valid search.
     */
    private String mPhone;

    //待显示的优惠券列表
    private  List<CouponPromotionVo> mCouponList = new ArrayList<>();

    /**
     * The what-code for the message carrying a coupon query result; the message is sent on failure
     * too, with no obj.
     */
    private static final int GET_MESSAG_SUCCES = 1;

    @Override
    protected void initializeData() {
        // The handler is created here, before any request can be made, because the response path
        // posts to it.
        mUIHandler = new UIHandler(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("phone")) {
                mPhone = arguments.getString("phone");
            }
        }
    }

    @Override
    protected void initializeView() {
        mRefreshNestedListViewLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_list_view);

        // Added as a list header, so it scrolls with the coupons and shifts item positions by the
        // header count that onItemClick subtracts.
        View headView = View.inflate(mContext, R.layout.custom_info_of_coupon_layout, null);
        mRefreshNestedListViewLayout.getRefreshableView().addHeaderView(headView);

        mCustomerPhoneEditText = (EditText) findViewById(R.id.custom_phone_edit_text);
        mCustomerInfoTextView = (TextView) findViewById(R.id.custom_info_text_view);
        mCustomerLevelInfoTextView = (TextView) findViewById(R.id.custom_level_info_text_view);
        mCustomerScoreInfoTextView = (TextView) findViewById(R.id.custom_score_info_text_view);
        mSearchTextView = (TextView) findViewById(R.id.search_text_view);
        mEmptyContentTextView = (TextView) findViewById(R.id.empty_content_tv);

        mCustomInfoHeadView = findViewById(R.id.customer_info_linear_layout);
        mLineView= findViewById(R.id.line_view);




    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.verify_coupons);
        mCustomerPhoneEditText.setText(mPhone);
        mSearchTextView.setOnClickListener(this);

        mRefreshNestedListViewLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page, so updateSuccessViews clears the old
                // coupons before adding the new ones.
                mPageIndex = 0;
                getCustomerAndCouponListInfo();
            }
        });
        mRefreshNestedListViewLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Load-more keeps mPageIndex, which the previous successful page already advanced,
                // so the next 18 coupons are requested.
                getCustomerAndCouponListInfo();
            }
        });

        mQuickAdapter = new QuickAdapter<CouponPromotionVo>(mContext, R.layout.coupon_item_info_cart_layout, mCouponList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, CouponPromotionVo item) {
                // Each row is built from the coupon's name, validity dates and description, plus a
                // title and limit line chosen by coupon type.
                Coupon coupon = item.getCoupon();
                String startData = TimeUtil.formatYmdPoint(coupon.getStartTime());
                String endData = TimeUtil.formatYmdPoint(coupon.getEndTime());

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("优惠券名：").append(coupon.getCouponName());
                stringBuilder.append("\n有效期：").append(startData).append(" - ").append(endData);
                stringBuilder.append("\n使用限制：").append(coupon.getCouponDescription());
                helper.setText(R.id.card_detail_text_view, stringBuilder);


                String content;
                // Type 2 shows a fixed title and shows the limit line only when the order limit is
                // positive; e.g. a limit of 0 hides that view and sets its text to empty.
                if (coupon.getCouponType() == 2) {
                    helper.setText(R.id.card_title_text_view, getString(R.string.coupon_present));
                    if (coupon.getOrderLimitValue() <= 0) {
                        content = "";
                        helper.getView().findViewById(R.id.card_content_text_view).setVisibility(View.GONE);
                    } else {
                        content = String.format(mContext.getString(R.string.coupon_present_content), String.valueOf(coupon.getOrderLimitValue()));
                        helper.getView().findViewById(R.id.card_content_text_view).setVisibility(View.VISIBLE);
                    }
                } else {
                    String title ;
                    // Type 0 and every type other than 2 use different title formats, but both
                    // always show the order limit line, even when the limit is 0.
                    if (coupon.getCouponType() == 0) {
                        title = String.format(mContext.getString(R.string.coupon_title), String.valueOf(coupon.getCouponValue()));
                    } else {
                        title = String.format(mContext.getString(R.string.coupon_cash_content), String.valueOf(coupon.getCouponValue()));
                    }
                    helper.setText(R.id.card_title_text_view, title);

                    content = String.format(mContext.getString(R.string.coupon_content), String.valueOf(coupon.getOrderLimitValue()));
                    helper.getView().findViewById(R.id.card_content_text_view).setVisibility(View.VISIBLE);

                }

                helper.setText(R.id.card_content_text_view, content);
                CustomerCouponVo customer_coupon = item.getCustomerCoupon();
                String noStr = "NO：";
                // The number shown is the coupon code, falling back to the bar code when the
                // coupon code is null or empty.
                if (TextUtils.isEmpty(customer_coupon.getCouponCode())) {
                    noStr += customer_coupon.getBarCode();
                } else {
                    noStr += customer_coupon.getCouponCode();
                }
                helper.setText(R.id.card_no_text_view, noStr);
            }
        };
        mQuickAdapter.setAlwaysShowHeader(true);
        mRefreshNestedListViewLayout.setAdapter(mQuickAdapter);
        // The library's empty layout is turned off; mEmptyContentTextView shows the empty and
        // not-found hints instead.
        mRefreshNestedListViewLayout.setShowEmptyLayout(false);

        mRefreshNestedListViewLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the list headers, so with the one header added in
                // initializeView, position 1 maps to coupon 0; header taps and out-of-range
                // positions are ignored.
                int indexTemp = position - mRefreshNestedListViewLayout.getRefreshableView().getHeaderViewsCount();
                if (indexTemp >= 0 && indexTemp < mCouponList.size()) {
                    CouponPromotionVo data = mCouponList.get(indexTemp);
                    Intent intent = new Intent(getActivity(),CouponWriteByPhoneFragment.class);
                    intent.putExtra("customer_info",mCustomerOfCouponInfo);
                    intent.putExtra("data",data);
                    startFragmentForResult(intent,0);
                }
            }
        });


        // The first page is requested as soon as the view is set up, using the phone from the
        // arguments, which stays null if none was passed.
        getCustomerAndCouponListInfo();

        mCustomerPhoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String phone = mCustomerPhoneEditText.getText().toString().trim();
                    // Only length is checked: trimmed text of 11 or more characters is searched
                    // from page 0, while shorter text shows an error and leaves the action
                    // unhandled.
                    if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                        mPageIndex = 0;
                        mPhone = phone;
                        getCustomerAndCouponListInfo();
                        handled = true;
                    } else {
                        mCustomerPhoneEditText.setError("请输入手机号码");
                    }
                }
                return handled;
            }
        });


    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_coupon_list_of_phone ;
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class may consume the event first; only unhandled events for the phone coupon
        // query are processed here, and every event is reported as handled.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled && OrderHttpAction.QUERY_CUSTOMER_INFO_AND_COUPON_PHONE.equals(message.actionEnum)) {
            dismissProgressDialog();
            // A message is obtained for both outcomes, so the view update runs on the handler's
            // thread and the refresh state is closed either way.
            Message msg = mUIHandler.obtainMessage(GET_MESSAG_SUCCES);
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) message.obj;
                JSONObject jsonResult = JSONObject.parseObject(result);

                // When "all" is absent, arg1 keeps its default of 0, which updateSuccessViews
                // reads as more pages available; true sets 1 and turns load-more off.
                if (jsonResult.containsKey("all")) {
                    msg.arg1 = jsonResult.getBoolean("all") ? 1 : 0;
                }
                // The customer, including its coupon page, is parsed from the customerInfo string
                // field and also sent as msg.obj, which marks the message as a success.
                mCustomerOfCouponInfo = JSONObject.parseObject(jsonResult.getString("customerInfo"), CustomerOfCouponInfo.class);
                msg.obj = mCustomerOfCouponInfo;
            } else {
                Util.showHttpErrorToast(mContext, message);

                // A failed first page drops the customer so the not-found hint is shown; a failed
                // later page keeps the header and list on screen and only disables load-more.
                if (mPageIndex == 0) {
                    mCustomerOfCouponInfo = null;
                }
            }
            msg.sendToTarget();
        }

        return true;
    }

    private void getCustomerAndCouponListInfo() {
        showProgressDialog();
        // Pages are 18 coupons long and index is the offset, e.g. page 2 asks for index 36 with
        // length 18.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        params.put("phone", mPhone);
        addHttpRequest(params, OrderHttpAction.QUERY_CUSTOMER_INFO_AND_COUPON_PHONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending result messages are removed so none reach the views after destruction.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        mUIHandler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.search_text_view:
                hiddenSoftInput();
                String phone = mCustomerPhoneEditText.getText().toString().trim();
                // Same 11-character minimum as the keyboard search action; a valid entry restarts
                // from page 0.
                if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                    mCustomerPhoneEditText.setError("请输入手机号码");
                    return;
                }
                mPageIndex = 0;
                this.mPhone = phone;
                getCustomerAndCouponListInfo();
                break;

        }
    }

    /**
     * Applies a query result: a non-null msg.obj means success, and the customer field decides
     * between showing the profile and showing the not-found hint.
     */
    private void updateSuccessViews(Message msg) {
        boolean loadable = false;
        // A first page or refresh replaces the list instead of appending to it; this also runs on
        // failure, so a failed first page empties the list.
        if (mPageIndex == 0) {
            mCouponList.clear();
        }
        if (msg != null && mCustomerOfCouponInfo != null) {
            mCustomInfoHeadView.setVisibility(View.VISIBLE);
            // The search box is overwritten with the phone number from the response.
            mCustomerPhoneEditText.setText(mCustomerOfCouponInfo.getPhone());
            StringBuilder infoStr = new StringBuilder();
            infoStr.append("姓名：").append(mCustomerOfCouponInfo.getName()).append("\n");
            infoStr.append("手机号：").append(mCustomerOfCouponInfo.getPhone()).append("\n");
            infoStr.append("生日：");
            if (TextUtils.isEmpty(mCustomerOfCouponInfo.getBirthMonDay())) {
                infoStr.append("/");
            } else {
                infoStr.append(mCustomerOfCouponInfo.getBirthMonDay());
            }
            infoStr.append("\n");
            infoStr.append("年龄：").append(mCustomerOfCouponInfo.getAge()).append("\n");
            mCustomerInfoTextView.setText(infoStr.toString());

            Resources resources = mContext.getResources();
            if (mCustomerOfCouponInfo.isVipAvailable()) {
                mCustomerLevelInfoTextView.setVisibility(View.VISIBLE);
                StringBuilder levelStr = new StringBuilder();
                if (!TextUtils.isEmpty(mCustomerOfCouponInfo.getVipLevelName())) {
                    levelStr.append("等级：").append(mCustomerOfCouponInfo.getVipLevelName());
                    SpannableStringBuilder levelStyle = new SpannableStringBuilder(levelStr.toString());
                    // The span starts at 3, the length of the label prefix, so only the level name
                    // is colored.
                    levelStyle.setSpan(new ForegroundColorSpan(resources.getColor(R.color.dominant_color)),
                            3,
                            levelStr.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    mCustomerLevelInfoTextView.setText(levelStyle);
                } else {
                    mCustomerLevelInfoTextView.setText("等级：/");
                }
            } else {
                mCustomerLevelInfoTextView.setVisibility(View.GONE);
            }
            if (mCustomerOfCouponInfo.isPointAvailable()) {
                StringBuilder scoreStr = new StringBuilder();
                if (!TextUtils.isEmpty(mCustomerOfCouponInfo.getPointName())) {
                    // Points are labeled with the server's point name, or a default word when it
                    // is empty; the span again colors everything after the three-character label.
                    scoreStr.append("积分：").append(mCustomerOfCouponInfo.getPoint()).append(mCustomerOfCouponInfo.getPointName());
                } else {
                    scoreStr.append("积分：").append(mCustomerOfCouponInfo.getPoint()).append("积分");
                }
                SpannableStringBuilder scoreStyle = new SpannableStringBuilder(scoreStr.toString());
                scoreStyle.setSpan(new ForegroundColorSpan(resources.getColor(R.color.dominant_color)),
                        3,
                        scoreStr.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                mCustomerScoreInfoTextView.setText(scoreStyle);

                mCustomerScoreInfoTextView.setVisibility(View.VISIBLE);
            } else {
                mCustomerScoreInfoTextView.setVisibility(View.GONE);
            }

            // The divider is shown only when at least one of the level and points lines is shown.
            if (mCustomerOfCouponInfo.isVipAvailable() || mCustomerOfCouponInfo.isPointAvailable()) {
                mLineView.setVisibility(View.VISIBLE);
            } else {
                mLineView.setVisibility(View.GONE);
            }


            // Coupons are appended and the page advanced only on a success that carries a list;
            // otherwise loadable stays false and load-more is turned off.
            if (msg.obj != null && mCustomerOfCouponInfo.getCouponPromotionVoList() != null) {
                mCouponList.addAll(mCustomerOfCouponInfo.getCouponPromotionVoList());
                mPageIndex++;
                loadable = (msg.arg1 == 0);
            }
            if (mCouponList.isEmpty()) {
                mEmptyContentTextView.setText(R.string.empty_coupon_of_customer_hint);
                mEmptyContentTextView.setVisibility(View.VISIBLE);
            } else {
                mEmptyContentTextView.setVisibility(View.GONE);
            }
        } else {
            // No customer: the profile header is hidden, the not-found hint is shown, and loadable
            // stays false.
            mCustomInfoHeadView.setVisibility(View.GONE);

            mEmptyContentTextView.setText(R.string.customer_info_empty_hint);
            mEmptyContentTextView.setVisibility(View.VISIBLE);

        }

        mQuickAdapter.notifyDataSetChanged();

        // Exactly one completion call is made, chosen by which gesture started the load; loads
        // started by a search or on first show use onLoadingComplete.
        mRefreshNestedListViewLayout.setAutoLoadUsable(loadable);
        if (mRefreshNestedListViewLayout.isRefreshing()) {
            mRefreshNestedListViewLayout.onRefreshComplete(loadable);
        } else if (mRefreshNestedListViewLayout.isAutoLoading()) {
            mRefreshNestedListViewLayout.onAutoLoadingComplete(loadable);
        } else {
            mRefreshNestedListViewLayout.onLoadingComplete(loadable);
        }
    }

    /**
     * Holds the fragment weakly so a queued message does not keep a destroyed fragment alive;
     * messages for a collected fragment are dropped.
     */
    private static class UIHandler extends Handler {
        private WeakReference<CouponListOfPhoneFragment> wrFragment;

        public UIHandler(CouponListOfPhoneFragment fragment) {
            wrFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wrFragment == null || wrFragment.get() == null) {
                return;
            }
            switch (msg.what) {
                case GET_MESSAG_SUCCES:
                    wrFragment.get().updateSuccessViews(msg);
                    break;
            }
        }
    }
}
