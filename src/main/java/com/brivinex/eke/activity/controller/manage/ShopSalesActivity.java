/*
 * Hosts the store's salesperson management screen as two swipeable tabs with a title bar.
 * initializeView looks up the views, and updateView then sets the title, attaches a pager adapter
 * that builds a list fragment and a schedule fragment, links the tab strip to the pager and wires
 * the header buttons to onClick. onClick closes the screen or opens the data filter or salesperson
 * management screens.
 */
package com.brivinex.eke.activity.controller.manage;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.salesManage.SalesListFragment;
import com.brivinex.eke.activity.view.fragment.salesManage.SalesScheduleFragment;
import com.fennonix.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：我的店铺销售员管理模块
 */

public class ShopSalesActivity extends BaseHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener{
    /**
     * These view fields stay null until initializeView runs, so updateView must come after it.
     */
    private ImageView mBackView;
    private TextView mTitleView;
    private ImageView mDataImageView;
    private ImageView mAddSales;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_shop_sales;
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeView() {
        mBackView= (ImageView) findViewById(R.id.back_image_view);
        mTitleView= (TextView) findViewById(R.id.title_text_view);
        mDataImageView= (ImageView) findViewById(R.id.right_first_image_view);
        mAddSales= (ImageView) findViewById(R.id.right_second_image_view);
        mTabLayout= (TabLayout) findViewById(R.id.tab_page_indicator);
        mViewPager= (ViewPager) findViewById(R.id.salesList_View_pager);
    }

    @Override
    protected void updateView() {
        // Tab titles come from the adapter's string array, not from this method.
        mTitleView.setText(R.string.store_sales_manage);

        FragmentPagerAdapter mFragmentPagerAdapter = new ShopSalesViewPagerAdapter(
                getSupportFragmentManager(),this);

        mViewPager.setAdapter(mFragmentPagerAdapter);
        // setupWithViewPager creates one tab per adapter page and labels it with getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        // Clicks reach onClick only once these listeners are set here.
        mBackView.setOnClickListener(this);
        mDataImageView.setOnClickListener(this);
        mAddSales.setOnClickListener(this);
    }

    /**
     * The EventBus annotation on this override subscribes it on the posting thread at default
     * priority; handling is left entirely to the base class.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage responseEventMessage) {
        return super.onReceiveHttpResponseEvent(responseEventMessage);
    }

    @Override
    public void onClick(View v) {
        // Any view id not matched below is ignored.
        switch (v.getId()){
            case R.id.back_image_view:
                finish();
                break;
            case R.id.right_first_image_view:
                Intent dataIntent=new Intent(ShopSalesActivity.this,SalesDataFilterActivity.class);
                startActivity(dataIntent);
                break;
            case R.id.right_second_image_view:
                Intent intent = new Intent(ShopSalesActivity.this, ManageSalesActivity.class);
                // Passes data_type 0 to ManageSalesActivity; this screen always sends that value.
                intent.putExtra("data_type", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * Supplies the pager's pages and their tab labels from one string array.
     */
    private class ShopSalesViewPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = null;

        public ShopSalesViewPagerAdapter(FragmentManager fm,Context context) {
            super(fm);
            // Loaded once per adapter, so page titles reflect resources at construction time.
            titles = context.getResources().getStringArray(R.array.shop_sales_content_title);
        }

        @Override
        public Fragment getItem(int position) {
            BaseHttpEventDispatchFragment<GuideAppLike> fragment = null;

            // Position 0 gives the sales list and position 1 the schedule; any other position
            // returns null.
            switch (position) {
                case 0:
                    fragment = new SalesListFragment();
                    break;
                case 1:
                    fragment = new SalesScheduleFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The page count equals the number of title strings, so the array length sets how many
            // tabs appear.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
