/*
 * Shows one customer's detail screen. On create it asks the server to confirm the customer id
 * (CHECK_CUSTOMER_EXIST), and a successful answer chains into loading the full record
 * (GET_CUSTOMER_INFO_MORE), which updateView then renders into the header, card, order, label and
 * coupon areas. Labels live in two lists, mLabelList and mLabelItemDetailList, drawn as chips by
 * updateCustomerLabel; chip taps send remove requests whose responses edit the lists and redraw.
 * Child screens report back through onActivityResult by request code, and preference flags checked
 * in onResume trigger a reload. Pressing back returns both label lists and a display title to the
 * caller.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.db.CustomerBeanTableHelper;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.AnimateUtil;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.ShareHttpUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.brivinex.eke.activity.model.vo.CustomerLabel;
import com.brivinex.eke.activity.model.vo.CustomerMore;
import com.brivinex.eke.activity.model.vo.CustomerPayInfo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.LabelItemDetailListVo;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.brivinex.eke.activity.model.vo.SerializableMap;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.Md5Encryptor;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for most rows, routing taps in onClick by view id; HTTP replies for
 * every request it sends arrive in onReceiveHttpResponseEvent.
 */
public class CustomerDetailActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    /**
     * Made visible only at the end of updateView, after a loaded record has been drawn.
     */
    private ScrollView mContainerScrollView;

    /**
     * Starts as the intent extra "customer_id" (0 if read without the extra). It is replaced by
     * the id in the existence-check reply and again by the id of the loaded record, and is sent
     * with the load, coupon and order requests.
     */
    private long mCustomerId;

    private ImageView mHeadImageView;

    private ImageView mVipImageView;

    private TextView mRemarkNameTextView;

    private TextView mWeChatNameTextView;

    private TextView mCustomerBirthdayTv;

    private Button mSendMessageButton;

    private Button mDialPhoneButton;

    /**
     * Only ever switched to VISIBLE here, for gender "1"; no code path in this class hides it.
     */
    private ImageView mSexMaleImageView;

    private ImageView mSexFemaleImageView;

    /**
     * Shown when the last active time is under 48 hours old (see updateView).
     */
    private ImageView mActiveFlagImageView;

    private ImageView mFollowFlagImageView;

    private ImageView mBindFlagImageView;

    /**
     * Gets its click listener only once a CustomerVo has been drawn, so taps before loading do
     * nothing.
     */
    private LinearLayout mEditCommentLinearLayout;

    private LinearLayout mCardFennonixLinearLayout;

    private LinearLayout mCardHaiyoumeiLinearLayout;

    /**
     * Opens the balance screen only when the "is_deposit_manage" preference is true; otherwise
     * tapping it shows a toast.
     */
    private LinearLayout mCardBalanceLinearLayout;

    private LinearLayout mCardInfoLinearLayout;

    private TextView mCardFennonixInfoTextView;

    private TextView mCardHaiyoumeiTextView;

    /**
     * Filled with String.valueOf(getBalance()) on every updateView, with no money formatting.
     */
    private TextView mCardBalanceInfoTv;

    private TextView mCardExperienceInfo;

    private TextView mCardLvInfo;

    private TextView mCardFlowerInfo;

    private TextView mCardCompany;

    private LinearLayout mOrderInfoLinearLayout;

    private TextView mOrderInfoTextView;

    private TextView mLatestOrderTextView;

    /**
     * The first child is the "add label" chip; every later child holds a CheckedTextView whose tag
     * is either a CustomerLabel or a LabelItemDetailListVo.
     */
    private FlowLayout mLabelFlowLayout;

    private TextView mMoreLabelTextView;

    private LinearLayout mCouponLinearLayout;

    private TextView mCouponCountTextView;

    private TextView mSendCouponTextView;

    private LinearLayout mHaiyoumeiCustomerInfoLayout;

    private LinearLayout mFennonixCustomerInfoLayout;

    /**
     * Hidden unless the app's base product id is 1, and its listener is attached only in that
     * case.
     */
    private LinearLayout mExtraLinearLayout;

    /**
     * VO
     */
    private List<CustomerLabel> mLabelList;

    /**
     * Second label list, rendered after mLabelList. The loaded record's tag list replaces it, with
     * an empty list standing in for null.
     */
    private List<LabelItemDetailListVo> mLabelItemDetailList;

    /**
     * Null until the first successful GET_CUSTOMER_INFO_MORE reply. updateView draws nothing but
     * the title while it is null, and most click cases check it first.
     */
    private CustomerMore mCustomerMore;

    /**
     * Filled only when the coupon reply reports a count above zero. The coupon row opens the list
     * only when this is non-empty.
     */
    private List<CouponModel> mCouponList;

    /**
     * Shared by both load requests. It is built lazily, then dismissed and set to null on a reply
     * or in onStop, so the next request builds a fresh dialog.
     */
    private MaterialDialog mProgressDialog;

    /**
     * Stays true until updateView has drawn a CustomerVo. onResume uses it to tell the first
     * resume from later returns to this screen.
     */
    private boolean mFirstTime = true;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_customer_detail;
    }

    @Override
    protected void initializeData() {
        // customer_id is required: without it the screen is finished. The two label extras are
        // optional and only give the lists an initial value until the server's tag lists arrive.
        Intent it = getIntent();
        if (it != null && it.hasExtra("customer_id")) {
            mCustomerId = it.getLongExtra("customer_id", 0);
        } else {
            finish();
        }
        if (it != null && it.hasExtra("customer_label")) {
            // Unchecked cast: the sender must have stored a serializable List of CustomerLabel
            // under this key.
            mLabelList = (List<CustomerLabel>) it.getSerializableExtra("customer_label");
        }
        if (it != null && it.hasExtra("new_customer_label")) {
            mLabelItemDetailList = (List<LabelItemDetailListVo>) it.getSerializableExtra("new_customer_label");
        }
    }

    @Override
    protected void initializeView() {
        // Looks up every view that updateView and the click handlers use, so it has to run before
        // either of them.
        mFennonixCustomerInfoLayout = (LinearLayout) findViewById(R.id.card_linear_fennonix);
        mHaiyoumeiCustomerInfoLayout = (LinearLayout) findViewById(R.id.card_linear_haiyoumei);
        mFennonixCustomerInfoLayout.setVisibility(View.VISIBLE);
        mContainerScrollView = (ScrollView) findViewById(R.id.container_scroll_view);
        mHeadImageView = (ImageView) findViewById(R.id.head_image_view);
        mVipImageView = (ImageView) findViewById(R.id.vip_image_view);
        mRemarkNameTextView = (TextView) findViewById(R.id.remark_name_text_view);
        mWeChatNameTextView = (TextView) findViewById(R.id.wechat_name_text_view);
        mCustomerBirthdayTv = (TextView) findViewById(R.id.customer_birthday);
        mSexMaleImageView = (ImageView) findViewById(R.id.sex_male_image_view);
        mSexFemaleImageView = (ImageView) findViewById(R.id.sex_female_image_view);
        mActiveFlagImageView = (ImageView) findViewById(R.id.active_flag_image_view);
        mFollowFlagImageView = (ImageView) findViewById(R.id.follow_flag_image_view);
        mBindFlagImageView = (ImageView) findViewById(R.id.bind_flag_image_view);

        mEditCommentLinearLayout = (LinearLayout) findViewById(R.id.edit_comment_linear_layout);

        mCardFennonixLinearLayout = (LinearLayout) findViewById(R.id.card_linear_layout_fennonix);
        mCardHaiyoumeiLinearLayout = (LinearLayout) findViewById(R.id.card_linear_layout_haiyoumei);
        mCardBalanceLinearLayout = (LinearLayout) findViewById(R.id.card_balance_linear_layout);
        mCardInfoLinearLayout = (LinearLayout) findViewById(R.id.card_info_linear_layout_haiyoumei);
        mCardFennonixInfoTextView = (TextView) findViewById(R.id.card_info_text_view_fennonix);
        mCardHaiyoumeiTextView = (TextView) findViewById(R.id.card_info_text_view_haiyoumei);
        mCardBalanceInfoTv = (TextView) findViewById(R.id.card_balance_info_tv);
        mCardExperienceInfo = (TextView) findViewById(R.id.card_info_experience_text_haiyoumei);
        mCardLvInfo = (TextView) findViewById(R.id.card_info_lv_text_haiyoumei);
        mCardFlowerInfo = (TextView) findViewById(R.id.card_info_flower_text_haiyoumei);
        mCardCompany = (TextView) findViewById(R.id.card_info_company_text_haiyoumei);
        mOrderInfoLinearLayout = (LinearLayout) findViewById(R.id.order_info_linear_layout);
        mOrderInfoTextView = (TextView) findViewById(R.id.order_info_text_view);
        mLatestOrderTextView = (TextView) findViewById(R.id.latest_order_text_view);
        mLabelFlowLayout = (FlowLayout) findViewById(R.id.label_flow_layout);
        mMoreLabelTextView = (TextView) findViewById(R.id.more_label_text_view);
        mCouponLinearLayout = (LinearLayout) findViewById(R.id.coupon_linear_layout);
        mCouponCountTextView = (TextView) findViewById(R.id.coupon_count_text_view);
        mSendCouponTextView = (TextView) findViewById(R.id.send_coupon_text_view);
        mExtraLinearLayout = (LinearLayout) findViewById(R.id.extra_linear_layout);

        mSendMessageButton = (Button) findViewById(R.id.send_message_button);
        mDialPhoneButton = (Button) findViewById(R.id.dial_phone_button);
    }

    @Override
    protected void updateView() {
        //顶栏标题
        mTitleTextView.setText("会员信息");

        // Everything below needs a loaded record. Note that customerBean is used later in this
        // block even when customerVo is null.
        if (mCustomerMore != null) {
            CustomerBean customerBean = mCustomerMore.getCustomerBean();
            CustomerVo customerVo = mCustomerMore.getCustomerBean().getCustomerVo();
            if (customerVo != null) {
                // Clearing this makes later onResume calls look at the coupon and label change
                // flags instead of resetting them.
                mFirstTime = false;
                // The avatar is requested at the pixel size of the avatar_xxl_width dimension, so
                // it loads at the size it is shown.
                String avatarUrl = Util.getAvatarUrl(customerVo.getAvatar(), Util.getPixel(mContext, R.dimen.avatar_xxl_width), false);
                mImageLoader.displayImage(avatarUrl, mHeadImageView, ImageDisplayOptionEnum.AVATAR_XXL.getImageOption());
                //备注名称
                if (!TextUtils.isEmpty(customerVo.getRealName()) && !customerVo.getRealName().equals("null")) {
                    // Name priority is real name, then name comment, then the plain name, and a
                    // literal "null" string counts as empty. For example, with no real name,
                    // comment "Amy" and name "amy_w", the title is "Amy" and the second line shows
                    // the plain name "amy_w".
                    mRemarkNameTextView.setText(customerVo.getRealName());
                    if (!TextUtils.isEmpty(customerVo.getNameComment()) && !customerVo.getNameComment().equals("null")) {
                        mWeChatNameTextView.setText("备注昵称：" + customerVo.getNameComment());
                    } else {
                        mWeChatNameTextView.setText("微信昵称：" + customerVo.getName());
                    }
                } else {
                    //备注名的判定
                    if (!TextUtils.isEmpty(customerVo.getNameComment()) && !customerVo.getNameComment().equals("null")) {
                        mRemarkNameTextView.setText(customerVo.getNameComment());
                        mWeChatNameTextView.setText("微信昵称：" + customerVo.getName());
                    } else {
                        mRemarkNameTextView.setText(customerVo.getName());
                        mWeChatNameTextView.setVisibility(View.GONE);
                    }
                }
                //会员生日
                if (customerVo.getBirthday() != null) {
                    // The birthday is formatted to check that the text is usable. When formatting
                    // gives empty or "null", only the label prefix is shown.
                    if (!TextUtils.isEmpty(TimeUtil.forMMddEn(customerVo.getBirthday())) && !TimeUtil.forMMddEn(customerVo.getBirthday()).equals("null")) {
                        mCustomerBirthdayTv.setText("会员生日：" + TimeUtil.forMMddEn(customerVo.getBirthday().longValue()));
                    } else
                        mCustomerBirthdayTv.setText("会员生日：");
                } else {
                    mCustomerBirthdayTv.setText("会员生日：");
                }

                mEditCommentLinearLayout.setOnClickListener(this);
                // This sets the dial button text from the phone alone. Further down in this
                // method, the block that checks card ownership sets the text, listener and
                // visibility again, and that later block decides the final state.
                if (!TextUtils.isEmpty(customerVo.getPhone()) && !customerVo.getPhone().equals("null")) {

                    String dialPhone = getString(R.string.dial_phone) + " " + customerVo.getPhone();
                    mDialPhoneButton.setText(dialPhone);
                } else {
                    mDialPhoneButton.setVisibility(View.GONE);
                }
                // "1" shows the male icon and "2" the female icon. Any other value leaves both
                // icons as the layout defined them.
                if (!TextUtils.isEmpty(customerVo.getGender()) && !customerVo.getGender().equals("null")) {
                    if (customerVo.getGender().equals("1")) {
                        mSexMaleImageView.setVisibility(View.VISIBLE);
                    } else if (customerVo.getGender().equals("2")) {
                        mSexFemaleImageView.setVisibility(View.VISIBLE);
                    }
                }
                //活跃标识
                if (customerBean.getLastActiveTime() != null && System.currentTimeMillis() - customerBean.getLastActiveTime() < 172800000) {
                    mActiveFlagImageView.setVisibility(View.VISIBLE);
                } else {
                    mActiveFlagImageView.setVisibility(View.GONE);
                }
                //关注标识
                if (customerBean.getSubscribe() != null && customerBean.getSubscribe() == 1) {
                    mFollowFlagImageView.setVisibility(View.VISIBLE);
                } else {
                    mFollowFlagImageView.setVisibility(View.GONE);
                }
                //绑定标识
                if (customerVo.getRelBind() != null && customerVo.getRelBind()) {
                    mBindFlagImageView.setVisibility(View.VISIBLE);
                } else {
                    mBindFlagImageView.setVisibility(View.GONE);
                }
            }
            //会员卡信息
            if (mApp.getBaseProductId() == 1) {
                if (customerBean.getHasCard() != null && customerBean.getHasCard()) {
                    // Builds the card summary as "level | points+unit". For example, level "Gold",
                    // point 120 and unit "pts" give "Gold | 120pts".
                    String cardInfoBalance = customerBean.getLevelName() + " | " + customerBean.getPoint() + customerBean.getUnit();
                    mCardFennonixInfoTextView.setText(cardInfoBalance);
                    mCardFennonixInfoTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.grey_text));
                    // VIP levels 1 to 4 each pick an icon. Any other level leaves the image as it
                    // was.
                    switch (customerBean.getVipLevel()) {
                        case 1:
                            mVipImageView.setImageResource(R.drawable.ic_vip_level_1);
                            break;
                        case 2:
                            mVipImageView.setImageResource(R.drawable.ic_vip_level_2);
                            break;
                        case 3:
                            mVipImageView.setImageResource(R.drawable.ic_vip_level_3);
                            break;
                        case 4:
                            mVipImageView.setImageResource(R.drawable.ic_vip_level_4);
                            break;
                    }
                } else {
                    // Without a card, the row is forced visible with a prompt to open one, drawn
                    // in the dominant colour. Tapping it opens the card web page in its no-card
                    // form.
                    mCardFennonixLinearLayout.setVisibility(View.VISIBLE);
                    mCardFennonixInfoTextView.setText("尚未开卡，点击立即开卡");
                    mCardFennonixInfoTextView.setTextColor(getResources().getColor(R.color.dominant_color));
                }
                mCardFennonixLinearLayout.setOnClickListener(this);
                mCardHaiyoumeiLinearLayout.setOnClickListener(this);
                mCardInfoLinearLayout.setOnClickListener(this);
                mExtraLinearLayout.setOnClickListener(this);
                mCardBalanceLinearLayout.setOnClickListener(this);
            } else {
                mCardFennonixLinearLayout.setVisibility(View.GONE);
                mExtraLinearLayout.setVisibility(View.GONE);
            }
            // Chooses visibility from the child count before the flow layout is rebuilt.
            // updateCustomerLabel, called later in this method, sets it again from the rebuilt
            // chips.
            if (mLabelFlowLayout.getChildCount() == 1) {
                mMoreLabelTextView.setVisibility(View.VISIBLE);
            } else {
                mMoreLabelTextView.setVisibility(View.GONE);
            }
            mMoreLabelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, CustomerLabelDetailActivity.class);
                    Bundle data = new Bundle();
                    data.putSerializable("data", (Serializable) mLabelList);
                    data.putSerializable("data_another", (Serializable) mLabelItemDetailList);
                    intent.putExtras(data);
                    startActivity(intent);
                }
            });

            // Clears old chips and puts the add-label chip at index 0, so a child count of 1 means
            // no label chips exist.
            mLabelFlowLayout.removeAllViews();
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_new, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(mContext, CustomerLabelActivity.class);
                    Bundle data = new Bundle();
                    data.putLong("customer_id", mCustomerId);
                    data.putSerializable("data", (Serializable) mLabelList);
                    data.putSerializable("data_another", (Serializable) mLabelItemDetailList);
                    data.putBoolean("show_soft_input", true);
                    it.putExtras(data);
                    // Request code 1037 comes back in onActivityResult, which replaces both label
                    // lists and redraws.
                    startActivityForResult(it, 1037);
                }
            });
            mLabelFlowLayout.addView(itemView, 0);

            // The server's tag lists replace any lists received through the intent. A null detail
            // list becomes empty because updateCustomerLabel iterates it.
            mLabelList = mCustomerMore.getTagInfo();
            mLabelItemDetailList = mCustomerMore.getTagVolist();
            if (mLabelItemDetailList == null) {
                mLabelItemDetailList = new ArrayList<>();
            }

            if (mLabelList != null && mLabelList.size() > 0) {
                // Sorts by count, highest first, and breaks ties by shorter tag name first. For
                // example, (5,"VIP"), (5,"Frequent"), (3,"A") sort as VIP, Frequent, A.
                Collections.sort(mLabelList, new Comparator<CustomerLabel>() {
                    @Override
                    public int compare(CustomerLabel lhs, CustomerLabel rhs) {
                        if (lhs.getCount() > rhs.getCount()) {
                            return -1;
                        } else if (lhs.getCount() < rhs.getCount()) {
                            return 1;
                        } else if (lhs.getTagName().length() < rhs.getTagName().length()) {
                            return -1;
                        } else if (lhs.getTagName().length() > rhs.getTagName().length()) {
                            return 1;
                        }
                        return 0;
                    }
                });

                // Both branches end in a redraw; the else branch first swaps in an empty list so
                // the loop in updateCustomerLabel has something to iterate.
                updateCustomerLabel();
            } else {
                mLabelList = new ArrayList<>();
                updateCustomerLabel();
            }
            // The pay info is read without a null check, so the record must carry it.
            CustomerPayInfo customerPayInfo = mCustomerMore.getPayInfo();
            int orderCount = customerPayInfo.getOrderCount();
            double orderMoney = customerPayInfo.getOrderMoney();
            long lastOrderPayTime = customerPayInfo.getLastOrderPaytime();
            // With no orders the arrow is hidden, and the row listener is attached only in the
            // other branch, so the row only leads to the order list when orders exist.
            if (orderCount == 0) {
                mOrderInfoTextView.setText("无购买记录");
                mLatestOrderTextView.setVisibility(View.GONE);
                mOrderInfoLinearLayout.findViewById(R.id.enter_image_view).setVisibility(View.INVISIBLE);
            } else {
                mOrderInfoTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.black));
                // For example, 3 orders give "共3笔订单，<amount>元", with the amount formatted by
                // Util.getMoneyStrNoSymbool and without a currency symbol.
                mOrderInfoTextView.setText("共" + String.valueOf(orderCount) + "笔订单" + "，" + Util.getMoneyStrNoSymbool(orderMoney) + "元");
                mLatestOrderTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.black));
                mLatestOrderTextView.setText("最近消费时间：" + TimeUtil.format(lastOrderPayTime));
                mOrderInfoLinearLayout.findViewById(R.id.enter_image_view).setVisibility(View.VISIBLE);
                mOrderInfoLinearLayout.setOnClickListener(this);
            }

            // May send GET_CUSTOMER_COUPON. The coupon row becomes clickable only when that reply
            // arrives with coupons.
            setCouponLayout();
            mSendMessageButton.setOnClickListener(this);
            AnimateUtil.showDelay(mSendMessageButton);
            // Final dial button state: it is visible and clickable only when the customer has a
            // card and a phone that is neither empty nor "null".
            if (customerBean.getHasCard() != null && customerBean.getHasCard() && customerVo != null && !TextUtils.isEmpty(customerVo.getPhone()) && !customerVo.getPhone().equals("null")) {
                mDialPhoneButton.setText("拨打电话 " + customerVo.getPhone());
                mDialPhoneButton.setOnClickListener(this);
                mDialPhoneButton.setVisibility(View.VISIBLE);
            } else {
                mDialPhoneButton.setVisibility(View.GONE);
            }

            mCardBalanceInfoTv.setText(String.valueOf(customerBean.getBalance()));

            //显示可以操作的控件
            mContainerScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Branches on the customer's own coupon count. If it is above zero, the count is shown and the
     * coupon list is fetched. If it is zero, "no coupons" is shown, and a send-coupon link appears
     * only when the salesperson still has coupons (getSalesCouponNum above zero).
     */
    private void setCouponLayout() {
        if (mCustomerMore.getCouponInfo().getCustomerCouponNum() > 0) {
            mCouponCountTextView.setText(mCustomerMore.getCouponInfo().getCustomerCouponNum() + "张");
            mCouponCountTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.black));
            mCouponLinearLayout.findViewById(R.id.enter_image_view).setVisibility(View.VISIBLE);
            mSendCouponTextView.setVisibility(View.GONE);
            getCustomerCoupon();
        } else {
            mCouponCountTextView.setText("无可用优惠券");
            mCouponLinearLayout.findViewById(R.id.enter_image_view).setVisibility(View.INVISIBLE);
            if (mCustomerMore.getCouponInfo().getSalesCouponNum() > 0) {
                mSendCouponTextView.setText("你还有" + mCustomerMore.getCouponInfo().getSalesCouponNum() + "张优惠券，点击送券");
                mSendCouponTextView.setOnClickListener(this);
                mSendCouponTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The existence check starts right after super.onCreate and sends whatever mCustomerId
        // holds at that point.
        super.onCreate(savedInstanceState);
        checkCustomerInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume, both change flags are reset so stale values from earlier screens
        // cannot trigger a reload. On later resumes, either flag being set triggers one reload,
        // and the flags are cleared before the request so the same change does not reload twice.
        if (mFirstTime) {
            SharedUtil.putBoolean(mContext, "send_coupon", false);
            SharedUtil.putBoolean(mContext, "customer_label_change", false);
        } else {
            boolean couponChanged = SharedUtil.getBoolean(mContext, "send_coupon", false);
            boolean labelChanged = SharedUtil.getBoolean(mContext, "customer_label_change", false);
            if (couponChanged || labelChanged) {
                SharedUtil.putBoolean(mContext, "send_coupon", false);
                SharedUtil.putBoolean(mContext, "customer_label_change", false);

                getCustomerInfoMore();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting the dialog to null forces the next load request to build a new one instead of
        // showing a dialog that was dismissed.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 获取更多用户信息
     */
    private void getCustomerInfoMore() {
        // The parameter is named customerIds, and the reply is parsed as a JSON array whose first
        // element is used.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerIds", String.valueOf(mCustomerId));

        // The reply is handled in the GET_CUSTOMER_INFO_MORE branch of onReceiveHttpResponseEvent,
        // which dismisses this dialog and calls updateView.
        addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_INFO_MORE);
    }

    /**
     * 匹配会员信息
     */
    private void checkCustomerInfo() {
        // The reply decides whether the screen continues (SUCCESS with a customerId), stays with a
        // network error toast (FAIL) or closes (NOT_ZERO).
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomerId));

        addHttpRequest(params, CustomerHttpAction.CHECK_CUSTOMER_EXIST);
    }

    /**
     * 添加自定义标签
     *
     * @param customerLabel
     */
    private void addCustomerLabel(CustomerLabel customerLabel) {
        // Uses the id of the loaded record, so mCustomerMore must be set. The label travels in the
        // request bundle so the reply handler gets the same object back.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomerMore.getCustomerBean().getId()));
        params.put("tagName", customerLabel.getTagName());

        Bundle data = new Bundle();
        data.putSerializable("data", customerLabel);

        addHttpRequest(params, LabelHttpAction.ADD_CUSTOMER_LABEL, data);
    }

    /**
     * 删除其他标签
     *
     * @param labelItemDetailListVo
     */
    private void removeCustomerLabel(LabelItemDetailListVo labelItemDetailListVo) {
        // Removes a detail label by its numeric id. The object is stored under "data_another" so
        // the reply handler can remove it from mLabelItemDetailList.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomerMore.getCustomerBean().getId()));
        params.put("tagId", String.valueOf(labelItemDetailListVo.getId()));

        Bundle data = new Bundle();
        data.putSerializable("data_another", labelItemDetailListVo);
        addHttpRequest(params, LabelHttpAction.REMOVE_CUSTOMER_LABEL, data);
    }

    /**
     * 删除自定义标签
     *
     * @param customerLabel
     */
    private void removeCustomerLabel(CustomerLabel customerLabel) {
        // Removes a CustomerLabel by tag name. The object is stored under "data", the key the
        // reply handler reads for this kind of label.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomerMore.getCustomerBean().getId()));
        params.put("tagName", customerLabel.getTagName());

        Bundle data = new Bundle();
        data.putSerializable("data", customerLabel);
        addHttpRequest(params, LabelHttpAction.REMOVE_CUSTOMER_LABEL, data);
    }

    @Override
    public void onClick(View view) {
        // Row taps that open other screens pass mCustomerId or the loaded record. Cases guarded by
        // a mCustomerMore check do nothing before the record loads.
        switch (view.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.edit_comment_linear_layout:
                if (mCustomerMore != null && mCustomerMore.getCustomerBean().getCustomerVo() != null) {
                    // The editor starts from the current name comment, or from the plain name when
                    // no usable comment exists.
                    String originalName = "";
                    if (!TextUtils.isEmpty(mCustomerMore.getCustomerBean().getCustomerVo().getNameComment()) && !mCustomerMore.getCustomerBean().getCustomerVo().getNameComment().equals("null")) {
                        originalName = mCustomerMore.getCustomerBean().getCustomerVo().getNameComment();
                    } else {
                        originalName = mCustomerMore.getCustomerBean().getCustomerVo().getName();
                    }

                    //info
                    SerializableMap tmpmap = new SerializableMap();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("customerId", String.valueOf(mCustomerId));
                    tmpmap.setMap(map);

                    Intent intent = new Intent(mContext, UpdateUserInfoActivity.class);
                    Bundle data = new Bundle();
                    // Type 5 and request code 1025 pair with the 1025 branch of onActivityResult,
                    // which applies the edited comment.
                    data.putInt("type", 5);
                    data.putString("data", originalName);
                    intent.putExtra("map", tmpmap);
                    intent.putExtras(data);
                    startActivityForResult(intent, 1025);
                }
                break;
            case R.id.card_linear_layout_fennonix:
                if (mCustomerMore != null && mCustomerMore.getCustomerBean() != null) {
                    // The page depends on whether the customer has a card. Token and customer id
                    // are appended as query parameters, and request code 1051 makes
                    // onActivityResult compare the card phone afterwards.
                    String url = "";
                    if (mCustomerMore.getCustomerBean().getHasCard())
                        url += "https://shop.example//sales/centerCard.htm";
                    else
                        url += "https://shop.example//mall5/appcard.html#/getcard";
                    url += "?token=" + mApp.getToken() + "&customerId=" + mCustomerId;
                    Intent intent = new Intent(mContext, WebViewUIActivity.class);
                    intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                    intent.putExtra("data", url);
                    startActivityForResult(intent, 1051);
                }

                break;
            case R.id.card_linear_layout_haiyoumei:
                if (mCustomerMore != null && mCustomerMore.getCustomerBean() != null) {
                    String url = "";
                    if (mCustomerMore.getCustomerBean().getHasCard())
                        url += "https://shop.example//sales/centerCard.htm";
                    else
                        url += "https://shop.example//mall5/appcard.html#/getcard";
                    url += "?token=" + mApp.getToken() + "&customerId=" + mCustomerId;
                    Intent intent = new Intent(mContext, WebViewUIActivity.class);
                    intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                    intent.putExtra("data", url);
                    startActivityForResult(intent, 1051);
                }
                break;
            case R.id.card_info_linear_layout_haiyoumei:
                if (mCustomerMore != null && mCustomerMore.getCustomerBean() != null) {
                    // Unlike the two card rows above, this row opens the card centre page whether
                    // or not the customer has a card.
                    String url = "https://shop.example//sales/centerCard.htm";
                    url += "?token=" + mApp.getToken() + "&customerId=" + mCustomerId;
                    Intent intent = new Intent(mContext, WebViewUIActivity.class);
                    intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                    intent.putExtra("data", url);
                    startActivityForResult(intent, 1051);
                }
                break;
            case R.id.card_balance_linear_layout:
                if (mCustomerMore != null && mCustomerMore.getCustomerBean() != null) {
                    if (!SharedUtil.getBoolean(mContext, "is_deposit_manage", false)) {
                        ToastUtil.showToast(mContext, "暂未开通会员储值");
                    } else {
                        Intent intent = new Intent(mContext, AccountBalanceActivity.class);
                        intent.putExtra("data", mCustomerId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.order_info_linear_layout:
                gotoCustomerOrderList();
                break;
            case R.id.coupon_linear_layout:
                // Opens only after the coupon reply has filled mCouponList. data_type 1 is passed
                // through to the list screen.
                if (mCouponList != null && mCouponList.size() > 0) {
                    Intent intent = new Intent(this, CustomerCouponListActivity.class);
                    Bundle data = new Bundle();
                    data.putSerializable("coupon_list", (Serializable) mCouponList);
                    data.putInt("data_type", 1);
                    intent.putExtras(data);
                    startActivity(intent);
                }
                break;
            case R.id.send_coupon_text_view: {
                // Type 2 and request code 1020 pair with the 1020 branch of onActivityResult,
                // which sends the chosen coupon to this customer.
                Intent it = new Intent(this, CouponListActivity.class);
                it.putExtra("type", 2);
                startActivityForResult(it, 1020);
                break;
            }
            case R.id.extra_linear_layout: {
                // Passes only the customer id; the extra screen's result is not read here.
                Intent it = new Intent(this,CustomerExtraActivity.class);
                it.putExtra("customer_id",mCustomerId);
                startActivity(it);
                break;
            }
            case R.id.send_message_button:
                // Hands the chat screen the customer object and both label lists under the same
                // keys initializeData reads.
                if (mCustomerMore != null && mCustomerMore.getCustomerBean().getCustomerVo() != null) {
                    Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                    Bundle data = new Bundle();
                    data.putSerializable("customer_info", mCustomerMore.getCustomerBean().getCustomerVo());
                    data.putSerializable("customer_label", (Serializable) mLabelList);
                    data.putSerializable("new_customer_label", (Serializable) mLabelItemDetailList);
                    intent.putExtras(data);
                    startActivity(intent);
                }
                break;
            case R.id.dial_phone_button:
                if (mCustomerMore != null && mCustomerMore.getCustomerBean().getCustomerVo() != null && !TextUtils.isEmpty(mCustomerMore.getCustomerBean().getCustomerVo().getPhone())) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call. Devices without telephony get a toast instead.
                    if (!PhoneUtil.isTelephonyEnabled(mContext)) {
                        //禁用拨打电话
                        ToastUtil.showToast(mContext, R.string.forbid_dial_hint);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mCustomerMore.getCustomerBean().getCustomerVo().getPhone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showToast(mContext, R.string.without_phone_number);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转客户订单列表
     */
    private void gotoCustomerOrderList() {
        // Type 2, position 1 and the customer id as a string configure the order list for this
        // customer's history.
        Intent intent = new Intent(mContext, OrderListActivity.class);
        Bundle data = new Bundle();
        data.putInt("type", 2);
        data.putInt("position", 1);
        data.putString("data", String.valueOf(mCustomerId));
        data.putString("title", getString(R.string.history_order));
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    @Subscribe(sticky = false, priority = 0, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Only non-error messages are handled here. After handling one, the method returns true,
        // including the early returns inside the label loops.
        boolean isError = super.onReceiveHttpResponseEvent(message);

        if (!isError) {
            if (CustomerHttpAction.CHECK_CUSTOMER_EXIST.equals(message.actionEnum)) {
                // FAIL keeps the screen open with a network error toast. NOT_ZERO closes it.
                // SUCCESS continues by parsing the customerId.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    ToastUtil.showToast(mContext, R.string.tip_network_error);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }

                    ToastUtil.showToast(mContext, R.string.customer_check_fail);
                    finish();
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String json = (String) message.obj;

                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if(null != jsonObject && !jsonObject.isEmpty() && jsonObject.containsKey("customerId")){
                        // For example, a reply of {"customerId":42} sets mCustomerId to 42 and
                        // sends the full load. The progress dialog is still shown and is reused by
                        // getCustomerInfoMore.
                        Long customerId = jsonObject.getLong("customerId");
                        if(null != customerId){
                            mCustomerId = customerId ;
                            getCustomerInfoMore();
                        } else {
                            ToastUtil.showToast(mContext, R.string.customer_check_fail);
                            finish();
                        }
                    } else {
                        ToastUtil.showToast(mContext, R.string.customer_check_fail);
                        finish();
                    }
                }
            } else if (CustomerHttpAction.GET_CUSTOMER_INFO_MORE.equals(message.actionEnum)) {
                // The dialog is dismissed for every result of the full load. FAIL and NOT_ZERO
                // then leave the screen unchanged.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {

                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String json = (String) message.obj;
                    // Only the first record is used, and its id replaces mCustomerId so later
                    // requests use the server's id.
                    List<CustomerMore> customerMoreList = JSONArray.parseArray(json, CustomerMore.class);
                    if (customerMoreList != null && customerMoreList.size() > 0) {
                        mCustomerMore = customerMoreList.get(0);

                        if (mCustomerMore != null) {
                            mCustomerId = mCustomerMore.getCustomerBean().getId();
                            updateView();
                        }
                    }
                }
            } else if (OrderHttpAction.GET_CUSTOMER_COUPON.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {

                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String json = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(json);

                    if (jsonObject != null && !jsonObject.isEmpty()) {
                        if (jsonObject.containsKey("count")) {
                            // couponList is read only when count is above zero. Only then does the
                            // coupon row get its listener.
                            int count = jsonObject.getIntValue("count");
                            if (count > 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("couponList");
                                mCouponList = JSONObject.parseArray(jsonArray.toString(), CouponModel.class);

                                mCouponLinearLayout.setOnClickListener(this);
                            }
                        }
                    }
                }

            } else if (LabelHttpAction.ADD_CUSTOMER_LABEL.equals(message.actionEnum)) {
                // The label is made tappable again whatever the outcome, which undoes the
                // setAble(false) set when the chip was tapped.
                CustomerLabel customerLabel = (CustomerLabel) message.getData().getSerializable("data");
                customerLabel.setAble(true);

                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.tip_network_error);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.add_label_fail);
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // The id is recomputed as the MD5 of the tag name, the same rule
                    // updateCustomerLabel uses, so a matching chip compares equal.
                    customerLabel.setId(Md5Encryptor.getMD5(customerLabel.getTagName()));
                    for (int i = 0; i < mLabelFlowLayout.getChildCount(); i++) {
                        View view = mLabelFlowLayout.getChildAt(i);
                        CheckedTextView tv = (CheckedTextView) view.findViewById(R.id.ctv_label);
                        CustomerLabel object = (CustomerLabel) tv.getTag();
                        if (object != null) {
                            // A matching chip is marked checked and its count increased, then the
                            // method returns at once. "new_label_index" is set only when no chip
                            // matched.
                            if (object.getId().equals(customerLabel.getId())) {
                                customerLabel.setCount(customerLabel.getCount() + 1);
                                customerLabel.setHasTag(1);
                                String suffixName = customerLabel.getTagName();
                                tv.setText(suffixName);
                                tv.setChecked(true);
                                return true;
                            }
                        }
                    }
                    SharedUtil.putBoolean(mContext, "new_label_index", true);
                }


            } else if (LabelHttpAction.REMOVE_CUSTOMER_LABEL.equals(message.actionEnum)) {
                // Only one of these is present, depending on which removeCustomerLabel overload
                // sent the request. The other one is null.
                CustomerLabel customerLabel = (CustomerLabel) message.getData().getSerializable("data");
                LabelItemDetailListVo labelItemDetailListVo = (LabelItemDetailListVo) message.getData().getSerializable("data_another");
                if(customerLabel != null) {
                    customerLabel.setAble(true);
                }


                // Both failure kinds show the same toast and leave the lists and chips as they
                // were.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.add_customer_tag_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.add_customer_tag_fail);
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {

                    for (int i = 0; i < mLabelFlowLayout.getChildCount(); i++) {
                        View view = mLabelFlowLayout.getChildAt(i);
                        CheckedTextView tv = (CheckedTextView) view.findViewById(R.id.ctv_label);
                        // CustomerLabel chips are matched by their MD5 string id. Every other
                        // tagged chip is treated as a LabelItemDetailListVo and matched by numeric
                        // id.
                        if (tv.getTag() instanceof CustomerLabel) {
                            CustomerLabel object = (CustomerLabel) tv.getTag();
                            if (object != null && customerLabel != null) {
                                if (object.getId().equals(customerLabel.getId())) {
                                    // Removes the label from its list and rebuilds every chip,
                                    // then returns, so "new_label_index" is set only when no chip
                                    // matched.
                                    mLabelList.remove(customerLabel);
                                    updateCustomerLabel();
                                    return true;
                                }
                            }
                        }else {
                            LabelItemDetailListVo object = (LabelItemDetailListVo) tv.getTag();
                            if (object != null) {
                                if (object.getId() ==  labelItemDetailListVo.getId()) {
                                    mLabelItemDetailList.remove(labelItemDetailListVo);
                                    updateCustomerLabel();
                                    return true;
                                }
                            }

                        }

                    }
                    SharedUtil.putBoolean(mContext, "new_label_index", true);
                }
            }
            return true;
        }
        return isError;
    }

    private void updateCustomerLabel() {
        // Rebuilds all chips from the two lists, so both must be non-null. For example, 2 labels
        // and 1 detail label give 4 children (add chip plus 3), and the "more" link is shown.
        mLabelFlowLayout.removeAllViews();
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_new, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, CustomerLabelActivity.class);
                Bundle data = new Bundle();
                // Reads the id from the loaded record, so this chip must only be tapped after
                // mCustomerMore is set.
                data.putLong("customer_id", mCustomerMore.getCustomerBean().getId());
                data.putSerializable("data", (Serializable) mLabelList);
                data.putSerializable("data_another", (Serializable) mLabelItemDetailList);
                data.putBoolean("show_soft_input", true);
                it.putExtras(data);
                startActivityForResult(it, 1037);
                hidenSoftInput();
            }
        });

        // Re-registered on every rebuild; the new listener reads the fields at click time, so it
        // always sends the current lists.
        mMoreLabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CustomerLabelDetailActivity.class);
                Bundle data = new Bundle();
                data.putSerializable("data", (Serializable) mLabelList);
                data.putSerializable("data_another", (Serializable) mLabelItemDetailList);
                intent.putExtras(data);
                startActivity(intent);
            }
        });

        mLabelFlowLayout.addView(itemView, 0);
        for (int i = 0; i < mLabelList.size(); i++) {
            // Ids are derived from tag names, so two labels with the same name get the same id and
            // match the same chip in the reply handlers.
            mLabelList.get(i).setId(Md5Encryptor.getMD5(mLabelList.get(i).getTagName()));
            addItem(mLabelList.get(i));
        }
        for (int i = 0; i < mLabelItemDetailList.size(); i++) {
            LabelItemDetailListVo mLabelItemList = mLabelItemDetailList.get(i);
            addLabelItem(mLabelItemList);
        }
        // One child means only the add chip is present, so the "more" link is hidden when there
        // are no labels.
        if (mLabelFlowLayout.getChildCount() == 1) {
            mMoreLabelTextView.setVisibility(View.GONE);
        } else {
            mMoreLabelTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Detail labels are always drawn checked, and a tap sends the remove request straight away
     * without a repeat-tap guard.
     */
    private void addLabelItem(LabelItemDetailListVo labelItemDetailListVo) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);

        CheckedTextView tv = (CheckedTextView) itemView.findViewById(R.id.ctv_label);
        tv.setTag(labelItemDetailListVo);
        tv.setText(labelItemDetailListVo.getName());
        tv.setChecked(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LabelItemDetailListVo itemDetailListVo = (LabelItemDetailListVo) view.getTag();
                removeCustomerLabel(itemDetailListVo);
            }
        });

        mLabelFlowLayout.addView(itemView);
    }

    /**
     * CustomerLabel chips are checked only when getHasTag() is 1. Tapping sets the label to
     * not-able, which blocks repeat taps until the reply handler sets it back; a remove request is
     * sent only for a tagged label.
     */
    private void addItem(final CustomerLabel customerLabel) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);

        CheckedTextView tv = (CheckedTextView) itemView.findViewById(R.id.ctv_label);
        tv.setTag(customerLabel);
        tv.setText(customerLabel.getTagName());
        tv.setChecked(customerLabel.getHasTag() == 1 ? true : false);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerLabel label = (CustomerLabel) view.getTag();
                if (label.isAble()) {
                    label.setAble(false);
                    if(label.getHasTag() == 1) {
                        removeCustomerLabel(label);
                    }
                }
            }
        });

        mLabelFlowLayout.addView(itemView);
    }

    /**
     * 判断会员是否拥有优惠券
     */
    private void getCustomerCoupon() {
        // Asks for status 0 coupons from index 0 with a page length of 100, so at most the first
        // 100 are fetched.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomerId));
        params.put("couponStatus", String.valueOf(0));
        params.put("index", String.valueOf(0));
        params.put("length", String.valueOf(100));

        addHttpRequest(params, OrderHttpAction.GET_CUSTOMER_COUPON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1037 returns the lists under "data"/"data_another", and code 1041 returns them
        // under "customer_label"/"new_customer_label". Chips are redrawn only when both lists came
        // back.
        if (requestCode == 1037) {
            if (resultCode == RESULT_OK) {
                mLabelList = (List<CustomerLabel>) data.getExtras().getSerializable("data");
                mLabelItemDetailList = (List<LabelItemDetailListVo>) data.getExtras().getSerializable("data_another");

                if (mLabelList != null&& mLabelItemDetailList != null) {
                    updateCustomerLabel();
                }
            }
        } else if (requestCode == 1041) {
            if (resultCode == RESULT_OK) {
                mLabelList = (List<CustomerLabel>) data.getExtras().getSerializable("customer_label");
                mLabelItemDetailList = (List<LabelItemDetailListVo>) data.getExtras().getSerializable("new_customer_label");

                if (mLabelList != null && mLabelItemDetailList !=null) {
                    updateCustomerLabel();
                }
            }
        } else if (requestCode == 1025) {
            if (resultCode == RESULT_OK) {
                // If a real name exists it stays as the title and the new comment goes on the
                // second line. Otherwise the comment becomes the title and the second line shows
                // the plain name.
                String commentName = data.getStringExtra("data");
                mRemarkNameTextView.setText(commentName);

                CustomerVo customerVo = mCustomerMore.getCustomerBean().getCustomerVo();
                mWeChatNameTextView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(customerVo.getRealName()) && !customerVo.getRealName().equals("null")) {
                    mRemarkNameTextView.setText(customerVo.getRealName());
                    mWeChatNameTextView.setText("备注昵称：" + commentName);
                } else {
                    mRemarkNameTextView.setText(commentName);
                    mWeChatNameTextView.setText("微信昵称：" + customerVo.getName());
                }
                // Setting the same layout params again requests a new layout, so the changed name
                // text is measured again.
                mRemarkNameTextView.setLayoutParams(mRemarkNameTextView.getLayoutParams());
                findViewById(R.id.flag_linear_layout).invalidate();

                //更新会员信息
                mCustomerMore.getCustomerBean().getCustomerVo().setNameComment(commentName);
                // Writes the comment to the local customer table and to chat records, and sets
                // "customer_info_changed_flag" so other screens can notice the change.
                CustomerBeanTableHelper.updateCustomerComment(mDaoSession, mCustomerMore.getCustomerBean().getId(), commentName);

                SharedUtil.putBoolean(mContext, "customer_info_changed_flag", true);

                // 修改客户备注名称，刷新会话列表备注名
                TalkMessageDbHelper.updateChatRecordNameComment(mDaoSession, Util.getMySalesId(mContext), mCustomerId, commentName);
            }
        } else if (requestCode == 1051) {
            // Runs for any result code. The card page's phone, read from preferences, is compared
            // with the loaded phone, and any difference triggers a reload; the changed-info flag
            // is set only when the customer had no phone before.
            String phone = SharedUtil.getString(mContext, "customer_card_phone_number");
            CustomerVo cardCustomerVo = mCustomerMore.getCustomerBean().getCustomerVo();
            String currentPhone = cardCustomerVo != null ? cardCustomerVo.getPhone() : null;
            if (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(currentPhone)) {
                getCustomerInfoMore();
                SharedUtil.putBoolean(mContext, "customer_info_changed_flag", true);
            } else if (!TextUtils.isEmpty(phone) && !phone.equals(currentPhone)) {
                getCustomerInfoMore();
            }
        } else if (requestCode == 1020) {
            // The chosen SalesCouponVo is turned into a coupon message and sent to this customer.
            // The response callback reloads the record so the coupon counts refresh.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                //发送卡券
                SalesCouponVo vo = (SalesCouponVo)data.getExtras().getSerializable("data");
                if(null != vo && null != vo.getCoupon()){
                    Map<String, Object> contentMap = SendMsgUtils.buildCouponMsgContentMap(vo);
                    ShareHttpUtil.share2Customer(mContext, mDaoSession, mApp.getToken(),
                            mCustomerMore.getCustomerBean().getCustomerVo(), contentMap, new ShareHttpUtil.OnHttpResponse() {
                                @Override
                                public void onResponse(HttpResponseEventMessage event) {
                                    //重新获取个人信息
                                    getCustomerInfoMore();
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with both label lists. A display title is added under
        // "new_name_comment" only when a CustomerVo is loaded.
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putSerializable("data", (Serializable) mLabelList);
        data.putSerializable("data_another", (Serializable) mLabelItemDetailList);
        if (mCustomerMore != null && mCustomerMore.getCustomerBean() != null && mCustomerMore.getCustomerBean().getCustomerVo() != null) {
            data.putString("new_name_comment", setBarTitle(mCustomerMore.getCustomerBean().getCustomerVo()));
        }
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    //生成标题名称
    private String setBarTitle(CustomerVo customerVo) {
        // Joins two names with " | ". For example, real name "Li" and comment "Amy" give "Li |
        // Amy"; no real name with comment "Amy" and name "amy_w" give "Amy | amy_w"; with neither,
        // only the plain name is used.
        String titleName = "";
        if (!TextUtils.isEmpty(customerVo.getRealName()) && !customerVo.getRealName().equals("null")) {
            titleName = customerVo.getRealName();
            if (!TextUtils.isEmpty(customerVo.getNameComment()) && !customerVo.getNameComment().equals("null")) {
                titleName += " | " + customerVo.getNameComment();
            } else {
                titleName += " | " + customerVo.getName();
            }
        } else {
            //备注名的判定
            if (!TextUtils.isEmpty(customerVo.getNameComment()) && !customerVo.getNameComment().equals("null")) {
                titleName = customerVo.getNameComment() + " | " + customerVo.getName();
            } else {
                titleName = customerVo.getName();
            }
        }
        return titleName;
    }
}
