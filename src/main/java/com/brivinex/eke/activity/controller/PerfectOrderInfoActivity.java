/*
 * Shows the salesperson guide picked for an order and a tabbed pager where the user picks a
 * discount or a coupon for that order. initializeData copies the shopping list JSON, payment,
 * sales, customer and preselected ids from the launching intent into fields. TabViewPagerAdapter
 * later passes those fields into each tab's fragment. updateView shows the guide from the saved
 * SalesBean. Choosing another guide goes through SelectDefaultGuideActivity and comes back in
 * onActivityResult, which refreshes the name. The tab titles must be loaded before the pager is
 * built, because the adapter takes its page count from them.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.graphics.Color;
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

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.MemberFilterListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.CouponListFragment;
import com.brivinex.eke.activity.view.fragment.SaleDiscountFragment;
import com.brivinex.eke.activity.view.fragment.SalesCouponListFragment;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.fennonix.lib.manager.activity.BaseTitleActivity;
import com.fennonix.lib.manager.view.widget.ClearableEditText;

import java.lang.ref.WeakReference;

@Deprecated
public class PerfectOrderInfoActivity extends BaseTitleActivity<GuideAppLike> implements View.OnClickListener {

    /**
     * Request code for SelectDefaultGuideActivity; onActivityResult matches on it to tell the
     * guide result apart from any other result.
     */
    private final static int REQUEST_CODE_SELECT_GUIDE = 100;

    private ImageView mBackImageView; // 返回按钮
    private TextView mNameTextView;
    private TextView mSwitchTextView; // 切换导购员

    private TextView mTotalPriceTextView;  // 订单总价

    private ClearableEditText mPhoneEditText; // 手机号

    private TextView mAddMemberTextView; // 加载会员

    private TextView mMemberListTextView; // 选择会员

    private TextView mCommitOrderTextView;

    private TextView mCouponTextView;

    private SalesBean mSalesBean;

    private ListView mMemberListView;

    private String[] mTitleStr;
    private ViewPager mViewPager;

    private SlidingTabLayout mSlidingTabLayout;

    private MemberFilterListViewAdapter mFilterAdapter;

    private String mPayment;

    private String mShoppingListJson;

    private TabViewPagerAdapter mPagerAdapter;

    private long mCustomerId;

    private long mSaleId;

    /**
     * Stays -1 when the intent has no "discountPromotionId" extra, and is passed unchanged to the
     * discount tab.
     */
    private long mSelectPromotionId = -1L;

    /**
     * Stays -1 when the intent has no "coupon_id" extra, and is passed unchanged to the coupon
     * tab.
     */
    private long mSelectCouponId = -1L;

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a finished
     * activity in memory.
     */
    protected static class CustomerHandler extends Handler {

        private WeakReference<PerfectOrderInfoActivity> activityWeakReference;

        public CustomerHandler(PerfectOrderInfoActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already have been collected, so messages are dropped when the
            // reference is empty.
            PerfectOrderInfoActivity activity = activityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back and switch-guide ids have cases; the add-member, member-list and commit
        // views also use this listener but fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.back_image_view:
                // 返回
                finish();
                break;
            case R.id.switch_text_view:
                // 选择导购员
                Intent i = new Intent(mContext, SelectDefaultGuideActivity.class);
                // Sends the current guide so the picker can show it; mSalesBean is set in
                // initializeData.
                i.putExtra("data", mSalesBean.getSales());
                startActivityForResult(i, REQUEST_CODE_SELECT_GUIDE);
                break;
            default:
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
        // The tab titles decide how many pages the pager has, through getCount.
        mTitleStr = getResources().getStringArray(R.array.coupon_list_tab_title);

        Intent i = getIntent();
        // Each value is read only if its key is present. Missing longs keep their defaults: 0 for
        // the sales and customer ids, -1 for the preselected promotion and coupon.
        if (null != i && null != i.getExtras()) {
            if (i.getExtras().containsKey("shoppingListJson")) {
                mShoppingListJson = i.getExtras().getString("shoppingListJson");
            }

            if (i.getExtras().containsKey("payment")) {
                mPayment = i.getExtras().getString("payment");
            }

            if (i.getExtras().containsKey("salesId")) {
                mSaleId = i.getExtras().getLong("salesId");
            }

            if (i.getExtras().containsKey("customerId")) {
                mCustomerId = i.getExtras().getLong("customerId");
            }

            if (i.getExtras().containsKey("discountPromotionId")) {
                mSelectPromotionId = i.getExtras().getLong("discountPromotionId");
            }

            if (i.getExtras().containsKey("coupon_id")) {
                mSelectCouponId = i.getExtras().getLong("coupon_id");
            }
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
        // Red indicator under the selected tab and no divider between tabs, whatever the position.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return Color.RED;
            }

            @Override
            public int getDividerColor(int position) {
                return Color.TRANSPARENT;
            }
        });

        // Each tab is built from the coupon_list_tab_view layout, and its title goes into the
        // coupon_tab_content view.
        mSlidingTabLayout.setCustomTabView(R.layout.coupon_list_tab_view, R.id.coupon_tab_content);

        mTitleTextView.setText(R.string.use_coupon);

        // Runs after the sliding tabs are set up, since setViewPager takes its tabs from the
        // adapter's titles.
        attachViewPager();

    }

    private void attachViewPager() {
        // The adapter reads the activity's fields each time it builds a fragment, so the intent
        // values must already be loaded.
        mPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void updateView() {
        // Shows the guide stored by Util.getSalesBean; a later pick in onActivityResult only
        // replaces the shown name.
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
        switch (requestCode) {
            case REQUEST_CODE_SELECT_GUIDE:
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen Sales object under the same "data" key used to
                    // send it.
                    Sales sales = (Sales) data.getSerializableExtra("data");
                    if (null != sales) {
                        updateDefaultGuideInfo(sales);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 刷新導購員信息
     *
     * @param sales 导购员
     */
    private void updateDefaultGuideInfo(Sales sales) {

        // A null guide leaves the current name unchanged. A guide with an empty name clears the
        // view.
        if (null != sales) {
            mNameTextView.setText(TextUtils.isEmpty(sales.getName()) ? "" : sales.getName());
        }
    }

    /**
     * Non-static inner class, so each page's arguments come from the enclosing activity's fields
     * when the page is built.
     */
    public class TabViewPagerAdapter extends FragmentPagerAdapter {

        public TabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the discount tab, position 1 the customer coupon tab, and any later
            // position the sales coupon tab. With a four-entry title array, positions 2 and 3
            // would both get a SalesCouponListFragment.
            if (0 == position) {
                return SaleDiscountFragment.newInstance(mShoppingListJson, mPayment, mSelectPromotionId);
            } else if (1 == position) {
                return CouponListFragment.newInstance(mShoppingListJson, mPayment, mCustomerId, mSelectCouponId);
            }
            return SalesCouponListFragment.newInstance(mShoppingListJson, mPayment, mSaleId);
        }

        @Override
        public int getCount() {
            // Page count follows the coupon_list_tab_title array, so getPageTitle's index always
            // stays in range.
            return mTitleStr.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleStr[position];
        }
    }
}
