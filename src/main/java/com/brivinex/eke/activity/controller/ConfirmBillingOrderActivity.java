/*
 * Lets a user turn fitting-room goods, passed in through the launching intent, into an order for a
 * chosen customer, then opens WechatPaymentActivity once the order exists. The base activity's
 * hooks run in order: initializeData loads the saved sales bean and the goods list, initializeView
 * binds the views and the discount and coupon tabs, and updateView wires the click listeners.
 * Tapping submit runs submitOrder, which checks the preconditions and then calls createOrder to
 * post the request. The reply comes back through onReceiveHttpResponseEvent. The chosen customer
 * and salesperson reach this class only through onActivityResult, which fills mCustomerId and
 * mSelectSaleInfo for submitOrder to read.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.MemberFilterListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.view.fragment.CouponListFragment;
import com.brivinex.eke.activity.view.fragment.SaleDiscountFragment;
import com.brivinex.eke.activity.view.fragment.SalesCouponListFragment;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.widget.ClearableEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on the base class calling initializeData before initializeView and updateView, because
 * updateView reads mSalesBean and views set up by the earlier hooks.
 */
public class ConfirmBillingOrderActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    private ImageView mBackImageView;
    private ListView mMemberListView;
    private MemberFilterListViewAdapter mFilterAdapter;
    private ClearableEditText mPhoneEditText;
    private MaterialDialog mPaymentTypeDialog;
    /**
     * Filled from the saved sales bean in initializeData and stays null when no bean is stored;
     * supplies the salesId on the path without the privilege.
     */
    private StoreSales mMyStoreSales;

    /**
     * Comes from the "fitting_room_detail" intent extra; createOrder reads the store from its
     * first item, and the success handler iterates it, so it must be present and non-empty.
     */
    private List<FittingRoomDetail> mSelectedList;
    private SalesBean mSalesBean;// 导购信息
    private MaterialDialog mProgressDialog;
    private TabViewPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private String[] mTitleStr;
    private String mPayment;
    private String mShoppingListJson;
    /**
     * Zero means no customer has been chosen yet; submitOrder tests for zero before creating an
     * order.
     */
    private long mCustomerId;
    private long mSaleId;

    private SalesCouponVo mSaleCouponVo;//选中的降价促销
    private TextView mTotalPriceTextView;//总金额
    private TextView mAddMemberTextView;//添加会员
    private TextView mMemberListTextView;//查看会员列表
    private TextView mCommitOrderTextView;//提交订单
    private TextView mCouponTextView;
    private CustomerVo currentCustomer;
    private static final int REQUEST_CODE_SELECT_GUIDE = 100;
    private TextView mNameTextView;//导购姓名
    private TextView mSwitchTextView;//切换前台
    /**
     * Set only by the SalesListActivity result (request code 12248); the privileged path needs it
     * before a customer can be picked or an order created.
     */
    private Sales mSelectSaleInfo;
    /**
     * Holding "cashier_store_sales" switches the screen to the counter flow, which needs a picked
     * salesperson; without it the user's own store sales id is used.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();
    private MaterialDialog mSelectCustomerDialog;
    /**
     * The value -1 means no selection; createOrder leaves out the promotion or coupon parameter
     * while its field still holds -1.
     */
    private int mCouponType = -1;
    private long mSelectPromotionId = -1;      // 默认未选
    private long mSelectCouponId = -1;

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids with no case here are ignored.
        switch (v.getId()) {
            case R.id.back_image_view://返回
                finish();
                break;
            case R.id.switch_text_view://切换
                Intent intent = new Intent(mContext, SelectDefaultGuideActivity.class);
                // Hands the current salesperson to the chooser; the result returns under
                // REQUEST_CODE_SELECT_GUIDE.
                intent.putExtra("data", mSalesBean.getSales());
                startActivityForResult(intent, REQUEST_CODE_SELECT_GUIDE);
                break;
            case R.id.member_list_text_view://查看会员
                // On the privileged path the customer chooser gets status 1 and the picked
                // salesperson's id; otherwise it gets status 0 and the store sales id.
                if (mPrivilegeSet.contains("cashier_store_sales")) {
                    if (mSelectSaleInfo == null) {
                        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                                .content(R.string.tip_add_sale_for_order)
                                .cancelable(true)
                                .positiveColorRes(R.color.dominant_color)
                                .positiveText(R.string.confirm)
                                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                                .negativeText(com.tw.ixlaren.R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        Intent intent = new Intent(mContext , SalesListActivity.class);
                                        // The pick comes back in onActivityResult under 12248 and
                                        // is stored in mSelectSaleInfo.
                                        startActivityForResult(intent , 12248);
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        dialog.show();
                        // Stops here so the customer chooser is not opened before a salesperson
                        // exists.
                        break;
                    }

                    long id =mSelectSaleInfo.getId();
                    Intent it = new Intent(this,ConfirmOrderSelectCustomerActivity.class);
                    it.putExtra("salesId",id);
                    it.putExtra("status" , 1);
                    // Both branches use request code 1031, so onActivityResult handles the
                    // customer result the same way.
                    startActivityForResult(it, 1031);
                } else {
                    Intent it = new Intent(this,ConfirmOrderSelectCustomerActivity.class);
                    it.putExtra("salesId",mMyStoreSales.getSalesId());
                    it.putExtra("status" , 0);
                    startActivityForResult(it, 1031);
                }
                break;
            case R.id.commit_order_text_view://提交定单
                submitOrder();
                break;

        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_perfect_order_info;
    }

    @Override
    protected void initializeData() {
        mSalesBean = Util.getSalesBean(mContext);
        mTitleStr = getResources().getStringArray(R.array.coupon_list_tab_title);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {

            // The extra is cast unchecked; if it is absent, mSelectedList stays null.
            if (intent.hasExtra("fitting_room_detail")) {
                mSelectedList = ((List<FittingRoomDetail>) intent.getSerializableExtra("fitting_room_detail"));
            }
        }

        SalesBean bean = Util.getSalesBean(mContext);
        if (bean != null) {
            // Later code calls methods on mMyStoreSales without a null check, so this must be set
            // for the path without the privilege.
            mMyStoreSales = bean.getStoreSales();
        }

    }

    @Override
    protected void initializeView() {
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mNameTextView = (TextView) findViewById(R.id.name_text_view);
        mSwitchTextView = (TextView) findViewById(R.id.switch_text_view);

        mTotalPriceTextView = (TextView) findViewById(R.id.price_text_view);
        mPhoneEditText = (ClearableEditText) findViewById(R.id.phone_edit_text);
        mAddMemberTextView = (TextView) findViewById(R.id.add_member_text_view);
        mMemberListTextView = (TextView) findViewById(R.id.member_list_text_view);
        mCommitOrderTextView = (TextView) findViewById(R.id.commit_order_text_view);
        mCouponTextView = (TextView) findViewById(R.id.coupon_price);

        mMemberListView = (ListView) findViewById(R.id.member_list_view);
        mViewPager = (ViewPager) findViewById(R.id.content_view_pager);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Uses one fixed indicator color for every tab position.
                return 0xFFFF0000;
            }

            @Override
            public int getDividerColor(int position) {
                // An ARGB value of 0 is fully transparent, so no divider shows between tabs.
                return 0;
            }
        });
        // Each tab is inflated from coupon_list_tab_view, with its title placed in
        // coupon_tab_content.
        mSlidingTabLayout.setCustomTabView(R.layout.coupon_list_tab_view, R.id.coupon_tab_content);

        mTitleTextView.setText(R.string.use_coupon);
        // Has to run after mViewPager and mSlidingTabLayout are found above.
        attachViewPager();
    }

    private void attachViewPager() {
        mPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Set after the adapter so the tab strip can read page titles from getPageTitle.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void updateView() {
        // Shows the saved salesperson's name; mSalesBean must be non-null by now.
        updateDefaultGuideInfo(mSalesBean.getSales());

        mBackImageView.setOnClickListener(this);
        mSwitchTextView.setOnClickListener(this);
        mAddMemberTextView.setOnClickListener(this);
        mMemberListTextView.setOnClickListener(this);
        mCommitOrderTextView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch only refreshes the displayed name; it changes neither mSelectSaleInfo nor
        // mMyStoreSales.
        if (requestCode == REQUEST_CODE_SELECT_GUIDE) {
            if (resultCode == RESULT_OK) {
                Sales sales = (Sales) data.getSerializableExtra("data");
                if (sales != null) {
                    updateDefaultGuideInfo(sales);
                }
            }
        } else if (requestCode == 1031) {

            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null
                        && data.getExtras().containsKey("data")) {
                    currentCustomer = (CustomerVo) data.getExtras()
                            .getSerializable("data");

                    // The id is checked for null first because assigning it to the primitive
                    // mCustomerId unboxes it.
                    if (currentCustomer != null && currentCustomer.getId() != null) {
                        String customerName = Util.getDisplayName(currentCustomer);
                        mCommitOrderTextView.setText(customerName);

                        mCustomerId = currentCustomer.getId();

                        // Choosing a new customer clears the coupon type back to unselected.
                        mCouponType = -1;
                    }
                }
            }
        } else if (requestCode == 12248) {
            if (resultCode == RESULT_OK && data != null) {
                Sales sales = (Sales) data.getSerializableExtra("data");
                if (sales != null) {
                    // From here on, submitOrder can take the counter path for this salesperson.
                    mSelectSaleInfo = sales;
                }
            }
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Only unignored replies for the two create-order actions are handled; the method returns
        // true in every case.
        boolean ignored = super.onReceiveHttpResponseEvent(message);
        if (!ignored && (OrderHttpAction.CREATE_ORDER_SALES.equals(message.actionEnum)
                || OrderHttpAction.CREATE_ORDER_FROM_COUNTER.equals(message.actionEnum))) {
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && message.obj != null) {
                Intent intent = new Intent(mContext, WechatPaymentActivity.class);
                intent.putExtra("data_type", PaymentEnum.CONFIRM_ORDER);
                // The reply body is a JSON string, and its orderId field becomes the order id for
                // the payment screen.
                intent.putExtra("order_id_key", JSONObject.parseObject((String) message.obj).getLongValue("orderId"));
                double payment = 0.00;
                // The amount is worked out locally as market price times count for each item, e.g.
                // items at 99.5 ×2 and 30 ×1 give 229.0; the chosen promotion and coupon do not
                // change it.
                for (FittingRoomDetail productDetail : mSelectedList) {
                    payment += productDetail.getMarketPrice() * productDetail.getShoppingCount();
                }
                intent.putExtra("order_payment", payment);
                intent.putExtra("order_payment_type", 99);
                intent.putExtra("order_default_payment_method", SharedUtil.getInt(mContext, "default_payment_method"));
                startActivity(intent);
                // Finishing removes this screen, so going back from payment does not return to the
                // confirmed order.
                finish();
            } else {
                // Re-enables the button that submitOrder disabled, so the user can retry after a
                // failure.
                mCommitOrderTextView.setEnabled(true);
                ToastUtil.showToast(mContext, R.string.create_order_fail);
            }
        }

        return true;
    }

    //更新默认导购信息
    private void updateDefaultGuideInfo(Sales sales) {
        if (sales != null) {
            // A null sales leaves the old name in place; an empty name clears the view.
            mNameTextView.setText(TextUtils.isEmpty(sales.getName()) ? "" : sales.getName());
        }
    }

    /**
     * Produces one map per selected item, keyed shoppingCount, skuId and stockId; createOrder
     * serializes the list as the shoppingListJson parameter.
     */
    private List<Map<String, Object>> composeClothingListMap() {
        List<Map<String, Object>> mapList = new ArrayList<>();
        Map<String, Object> map;
        for (FittingRoomDetail fitting : mSelectedList) {
            map = new HashMap<>();
            map.put("shoppingCount", fitting.getShoppingCount());
            map.put("skuId", fitting.getSkuId());
            map.put("stockId", fitting.getStockId());
            mapList.add(map);
        }

        return mapList;
    }


    private void submitOrder() {

        // Without the privilege, a customer is the only requirement; the dialog offers the chooser
        // for the user's own store sales.
        if(mCustomerId==0&&!mPrivilegeSet.contains("cashier_store_sales")){
            mSelectCustomerDialog = new  MaterialDialog.Builder(mContext)
                    .content(R.string.tip_add_customer_for_order)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            Intent it = new Intent(mContext,ConfirmOrderSelectCustomerActivity.class);
                            it.putExtra("status" , 0);
                            it.putExtra("salesId", mMyStoreSales.getSalesId());
                            startActivityForResult(it,1031);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            mSelectCustomerDialog.show();
            return;
        }


        // The counter flow checks in a fixed order: salesperson first, then customer, and only
        // then sends the order.
        if (mPrivilegeSet.contains("cashier_store_sales")) {
                if (mSelectSaleInfo == null) {
                    MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                            .content(R.string.tip_add_sale_for_order)
                            .cancelable(true)
                            .positiveColorRes(R.color.dominant_color)
                            .positiveText(R.string.confirm)
                            .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                            .negativeText(com.tw.ixlaren.R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    Intent intent = new Intent(mContext , SalesListActivity.class);
                                    startActivityForResult(intent , 12248);
                                }
                            })
                            .build();
                    dialog.show();
                    return;
                }

                // Reached only when a salesperson is set, so mSelectSaleInfo.getId() in the
                // callback is safe to call.
                if (mCustomerId == 0) {
                    mSelectCustomerDialog = new  MaterialDialog.Builder(mContext)
                            .content(R.string.tip_add_customer_for_order)
                            .cancelable(true)
                            .positiveColorRes(R.color.dominant_color)
                            .positiveText(R.string.confirm)
                            .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                            .negativeText(com.tw.ixlaren.R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    Intent it = new Intent(mContext,ConfirmOrderSelectCustomerActivity.class);
                                    it.putExtra("salesId",mSelectSaleInfo.getId());
                                    it.putExtra("status" , 1);
                                    startActivityForResult(it,1031);
                                }
                            })
                            .build();
                    mSelectCustomerDialog.show();
                    return;
                }

            // Disabled until the reply arrives, which blocks a second submit while the request is
            // pending.
            mCommitOrderTextView.setEnabled(false);
            createOrder(mSelectSaleInfo.getId(), OrderHttpAction.CREATE_ORDER_FROM_COUNTER);

            } else {
                mCommitOrderTextView.setEnabled(false);
                // Posts under CREATE_ORDER_SALES, which the response handler matches along with
                // CREATE_ORDER_FROM_COUNTER.
                createOrder(mMyStoreSales.getSalesId(), OrderHttpAction.CREATE_ORDER_SALES);
            }
    }

    /**
     * Creates the order for the chosen customer from the selected fitting-room goods, as
     * ConfirmOrderFragment does; the answer opens the payment screen.
     */
    private void createOrder(long salesId, OrderHttpAction action) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // A customerId of "0" can reach this point on the counter flow only if the checks above
        // are bypassed, since both branches stop on zero.
        params.put("customerId", String.valueOf(mCustomerId));
        // The store is taken from the first selected item alone.
        params.put("storeId", String.valueOf(mSelectedList.get(0).getStoreId()));
        params.put("salesId", String.valueOf(salesId));
        // Payment is sent only when mPayment is set.
        if (mPayment != null) {
            params.put("payment", mPayment);
        }
        params.put("shoppingListJson", JSONObject.toJSONString(composeClothingListMap()));
        if (mSelectPromotionId != -1) {
            params.put("discountPromotionId", String.valueOf(mSelectPromotionId));
        }
        if (mSelectCouponId != -1) {
            params.put("customerCouponId", String.valueOf(mSelectCouponId));
        }
        // The reply is delivered to onReceiveHttpResponseEvent, tagged with the given action.
        addHttpRequest(params, action);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the customer prompt is tracked and closed here, so it does not stay shown after the
        // activity stops; the salesperson prompts are not held in fields.
        if(mSelectCustomerDialog!=null){
            mSelectCustomerDialog.dismiss();
            mSelectCustomerDialog = null;
        }
    }

    /**
     * Builds one page per title in mTitleStr.
     */
    public class TabViewPagerAdapter extends FragmentPagerAdapter {
        public TabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the sale discount list, 1 the customer coupons, and any other position
            // the sales coupons; each fragment gets the field values as they stand when it is
            // created.
            return position == 0
                    ? SaleDiscountFragment.newInstance(mShoppingListJson, mPayment, mSelectPromotionId) : 1 == position
                    ? CouponListFragment.newInstance(mShoppingListJson, mPayment, mCustomerId, mSelectCouponId) : SalesCouponListFragment.newInstance(mShoppingListJson, mPayment, mSaleId);
        }

        @Override
        public int getCount() {
            // The page count follows the length of the coupon_list_tab_title string array.
            return mTitleStr.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleStr[position];
        }
    }

    /**
     * Holds the activity through a weak reference, so messages waiting in the queue do not keep it
     * alive.
     */
    protected static class CustomerHandler extends Handler {

        private WeakReference<ConfirmBillingOrderActivity> activityWeakReference;


        public CustomerHandler(ConfirmBillingOrderActivity activity) {

            activityWeakReference = new WeakReference<ConfirmBillingOrderActivity>(activity);

        }


        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Messages are dropped once the activity has been garbage-collected.
            ConfirmBillingOrderActivity activity = activityWeakReference.get();

            if (activity == null) {

                return;

            }

            switch (msg.what) {

            }

        }

    }
}
