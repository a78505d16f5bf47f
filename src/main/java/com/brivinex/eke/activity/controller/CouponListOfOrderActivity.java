/*
 * Shows the order's discount and coupon options as swipeable tabs, one fragment per tab.
 * initializeData copies the order context from the launching intent's extras, such as the shopping
 * list JSON, payment, sale and customer ids, preselected promotion and coupon ids, mate codes and
 * flags. It also picks a tab-title array from the anonymous-customer and multi-goods flags.
 * initializeView styles the tab strip and attaches TabViewPagerAdapter, which takes its page count
 * from that title array and builds each page from the same multi-goods flag. The title arrays and
 * the position layout in getItem must therefore stay in step.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.CouponListFragment;
import com.brivinex.eke.activity.view.fragment.LadingCouponFragment;
import com.brivinex.eke.activity.view.fragment.SaleDiscountFragment;
import com.brivinex.eke.activity.view.fragment.SalesCouponListFragment;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抵用活动列表
 */
public class CouponListOfOrderActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	private String[] mTitleStr;
	private TabViewPagerAdapter mPagerAdapter;
	private String mShoppingListJson, mPayment, mMateCodes;
	/**
	 * -1 stays when the caller passes no discountPromotionId or coupon_id, so the fragments
	 * receive -1 as "nothing preselected".
	 */
	private long mSaleId, mCustomerId, mSelectPromotionId = -1, mSelectCouponId = -1;
	private boolean mIsAnonymousCustomer = false;
	private boolean canUseCoupon = false;
	/**
	 * Defaults to true, so an intent without IS_MULT_GOOD gets the three-slot multi-goods tab
	 * layout.
	 */
	private boolean isMultGoods = true;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_coupon_list_of_order;
	}

	@Override
	protected void initializeData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("IS_MULT_GOOD")) {
				isMultGoods = intent.getExtras().getBoolean("IS_MULT_GOOD");
			}
			if (intent.getExtras().containsKey("shoppingListJson")) {
				mShoppingListJson = intent.getExtras().getString("shoppingListJson");
			}
			if (intent.getExtras().containsKey("payment")) {
				mPayment = intent.getExtras().getString("payment");
			}
			if (intent.getExtras().containsKey("salesId")) {
				mSaleId = intent.getExtras().getLong("salesId");
			}
			if (intent.getExtras().containsKey("customerId")) {
				mCustomerId = intent.getExtras().getLong("customerId");
			}
			if (intent.getExtras().containsKey("discountPromotionId")) {
				mSelectPromotionId = intent.getExtras().getLong("discountPromotionId");
			}
			if (intent.getExtras().containsKey("coupon_id")) {
				mSelectCouponId = intent.getExtras().getLong("coupon_id");
			}
			if (intent.getExtras().containsKey("isAnonymousCustomer")) {
				mIsAnonymousCustomer = intent.getExtras().getBoolean("isAnonymousCustomer");
			}

			if (intent.getExtras().containsKey("mateCode")) {
				mMateCodes = intent.getExtras().getString("mateCode");
			}

			if (intent.getExtras().containsKey("canUseCoupon")) {
				canUseCoupon = intent.getExtras().getBoolean("canUseCoupon");
			}

			// mTitleStr is assigned only inside this extras check, and its length becomes the tab
			// count. Example: an anonymous customer with isMultGoods false gets
			// anonymous_coupon_list_tab_title.
			if (mIsAnonymousCustomer) {
				if (isMultGoods) {
					mTitleStr = getResources().getStringArray(R.array.anonymous_coupon_lists_tab_title);
				} else {
					mTitleStr = getResources().getStringArray(R.array.anonymous_coupon_list_tab_title);
				}
			} else {
				if (isMultGoods) {
					mTitleStr = getResources().getStringArray(R.array.coupon_lists_tab_title);
				} else {
					mTitleStr = getResources().getStringArray(R.array.coupon_list_tab_title);
				}

			}
		}
	}

	@Override
	protected void initializeView() {
		mViewPager = (ViewPager) findViewById(R.id.content_view_pager);
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

		// Every tab gets a red indicator, and dividers are hidden by making them transparent.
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
		// Each tab is inflated from coupon_list_tab_view, with its title placed in
		// coupon_tab_content.
		mSlidingTabLayout.setCustomTabView(R.layout.coupon_list_tab_view, R.id.coupon_tab_content);

		mTitleTextView.setText(R.string.use_coupon);

		// Runs last because attachViewPager needs both views found above.
		attachViewPager();
	}

	@Override
	protected void updateView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image_view:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The pager receives its adapter before the tab strip is bound to the pager.
	 */
	private void attachViewPager() {
		mPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager());

		mViewPager.setAdapter(mPagerAdapter);

		mSlidingTabLayout.setViewPager(mViewPager);
	}

	/**
	 * As a FragmentPagerAdapter, it lets the fragment manager keep created pages, so getItem runs
	 * only for pages not yet created.
	 */
	public class TabViewPagerAdapter extends FragmentPagerAdapter {

		public TabViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Multi-goods layout: 0 is sale discount, 1 is coupon list, and any higher position is
			// the sales coupon list. Single-goods layout adds a lading coupon page at 0 and shifts
			// the others by one, so position 3 or above is the sales coupon list.
			if (isMultGoods) {
				if (position == 0) {
					return SaleDiscountFragment.newInstance(mShoppingListJson, mPayment, mSelectPromotionId);
				} else if (1 == position) {
					return CouponListFragment.newInstance(mShoppingListJson, mPayment, mCustomerId, mSelectCouponId);
				} else {
					return SalesCouponListFragment.newInstance(mShoppingListJson, mPayment, mSaleId);
				}
			} else {
				if (position == 0) {
					return LadingCouponFragment.newInstance(canUseCoupon, mMateCodes, mCustomerId, mSelectPromotionId);
				} else if (1 == position) {
					return SaleDiscountFragment.newInstance(mShoppingListJson, mPayment, mSelectPromotionId);
				} else if (2 == position) {
					return CouponListFragment.newInstance(mShoppingListJson, mPayment, mCustomerId, mSelectCouponId);
				} else {
					return SalesCouponListFragment.newInstance(mShoppingListJson, mPayment, mSaleId);
				}
			}

		}

		@Override
		public int getCount() {
			// The count comes only from the title array, so a branch in getItem is reached only if
			// the array has that many entries.
			return mTitleStr.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitleStr[position];
		}
	}

	/**
	 * Defers entirely to the base dispatcher. The annotation registers it with EventBus on the
	 * posting thread.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
		return super.onReceiveHttpResponseEvent(message);
	}
}
