/*
 * Shows two tabs, grab orders and grab consultations, in a ViewPager under a SlidingTabLayout. Tab
 * titles come from a string array, and each tab has a count badge read per sales id through Util.
 * Local broadcasts for a new order, a new consultation or a count clear trigger a badge refresh.
 * The receiver is registered in onCreate and unregistered in onDestroy. The starting tab can be
 * given with the "data" extra.
 */
package com.brivinex.eke.activity.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.fragment.grab.GrabConsultFragment;
import com.brivinex.eke.activity.view.fragment.grab.GrabOrderFragment;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抢单关注
 *
 */
public class GrabPerformanceActivity extends
        BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    private ViewPager mViewPager = null;
    private TabViewPagerAdapter mPagerAdapter = null;

    private String[] mTabTitleArray = null;
    private SlidingTabLayout mSlidingTabLayout = null;

    /**
     * Starting tab from the "data" extra. Only values above 0 move the pager off its first page.
     */
    private int mPosition = 0;
    private LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Refreshes both badges for any of the three actions that registerBroadcast also puts in its
     * filter.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.fennonix.guide.new_robed_order"
                    .equals(intent.getAction())
                    || "com.fennonix.guide.new_robed_consult"
                    .equals(intent.getAction())
                    || "com.fennonix.guide.clear_grab_count"
                    .equals(intent.getAction())) {
                updateRobedCount();
            }

        }
    };

    @Override
    protected void initializeView() {
        mTabTitleArray = getResources().getStringArray(
                R.array.grab_performance_tab_title);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.dominant_color);
            }

            @Override
            public int getDividerColor(int position) {
                // A colour int of 0 is fully transparent, so no divider is visible between tabs.
                return 0;
            }

        });
        // Each tab uses a layout with a label view and an index tag view. updateRobedCount writes
        // the counts into the index tag views.
        mSlidingTabLayout.setCustomTabView(R.layout.tab_view_with_index_tag,
                R.id.tab_label_text_view, R.id.index_tag_text_view);

        mViewPager = (ViewPager) findViewById(R.id.content_view_pager);

        // mViewPager and mSlidingTabLayout must both be assigned before this call, because
        // attachViewPager links them.
        attachViewPager();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The manager is obtained before registerBroadcast, which registers the receiver through
        // it.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);

        registerBroadcast();

        Util.updateNewIndex(mContext, mApp.getSalesId(), "new_grab_index", false, "com.fennonix.guide.minus_my_new_indicator");
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Matches the registration in onCreate. The null check covers the case where the manager
        // was never obtained.
        if (mLocalBroadcastManager != null && mMessageReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mMessageReceiver);
        }
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fennonix.guide.new_robed_order");
        intentFilter.addAction("com.fennonix.guide.new_robed_consult");
        intentFilter.addAction("com.fennonix.guide.clear_grab_count");
        mLocalBroadcastManager.registerReceiver(mMessageReceiver,
                intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void updateView() {

        mTitleTextView.setText(getText(R.string.grab_order_right_now_txt));
        mRightImageView
                .setImageResource(R.drawable.ic_workspace_interact_24dp);
        mRightImageView.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);

        // Loads the stored counts when the view is updated, so badges are correct before any
        // broadcast arrives.
        updateRobedCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    private void attachViewPager() {
        mPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        mSlidingTabLayout.setViewPager(mViewPager);

        // Position 0 is already the pager's default page, so only larger values are applied.
        if (mPosition > 0)
            mViewPager.setCurrentItem(mPosition);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_grab_performance;
    }

    @Override
    protected void initializeData() {
        // 获取界面启动参数
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("data")) {
            mPosition = intent.getIntExtra("data", 0);
        }
    }

    /**
     * The page count is the length of the title array. getItem builds GrabOrderFragment for
     * position 0 and GrabConsultFragment for position 1.
     */
    public class TabViewPagerAdapter extends FragmentPagerAdapter {

        public TabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
            // position, so newInstance is not called again for a page that already exists.
            NpcBaseHttpEventDispatchFragment mNpcBaseHttpEventDispatchFragment = null;
            switch (position) {
                case 0:
                    mNpcBaseHttpEventDispatchFragment = GrabOrderFragment
                            .newInstance();
                    break;
                case 1:
                    mNpcBaseHttpEventDispatchFragment = GrabConsultFragment
                            .newInstance();
                    break;

            }
            return mNpcBaseHttpEventDispatchFragment;
        }

        @Override
        public int getCount() {
            return mTabTitleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitleArray[position];
        }

    }

    /**
     * 更新订单和咨询 tab 上的最新数量
     */
    private void updateRobedCount() {
        // Tab 0 shows the "robed_order_count" value and tab 1 shows "robed_consult_count", both
        // looked up for the current sales id.
        mSlidingTabLayout.setIndexTagViewText(
                0,
                Util.getSharedKeyCount(mContext, mApp.getSalesId(),
                        "robed_order_count"));
        mSlidingTabLayout.setIndexTagViewText(
                1,
                Util.getSharedKeyCount(mContext, mApp.getSalesId(),
                        "robed_consult_count"));
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // 父类处理
        boolean isBaseDeal = super.onReceiveHttpResponseEvent(eventMessage);

        if (isBaseDeal) {

            return true;
        }

        // No response is handled here beyond the base class, so anything the base does not handle
        // returns false.
        return false;
    }

}
