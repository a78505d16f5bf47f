/*
 * Shows two task lists as swipeable tabs, with the tab count and titles taken from a string array
 * resource, and refreshes the first tab's title with a count received by local broadcast. A
 * receiver is registered in onCreate and removed in onDestroy; while registered, it appends the
 * count carried by each matching broadcast to the first title. The first tab's list fragment is
 * held in a field so that every fragment result this screen receives is passed on to it. The
 * add-task button opens an editor through startFragmentForResult, and the button is hidden when
 * the stored role value equals 5.
 */
package com.brivinex.eke.activity.controller.tasks;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务中心列表
 */
public class BossTaskCenterFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    /**
     * Request code for opening the add screen; onFragmentResult does not check it and forwards
     * every result to the first tab.
     */
    private static final int ADD_TASK = 2;
    private TabViewPagerAdapter mPagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    /**
     * Its length is the adapter's page count, so it must be loaded before the ViewPager asks the
     * adapter for pages.
     */
    private String mTabTitleArray[] = null;
    /**
     * Set by getItem or instantiateItem for position 0; stays null until the first page exists,
     * which onFragmentResult checks.
     */
    private BossTaskListFragment mDoingBossTaskListFragment;
    private LocalBroadcastManager mBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterBroadcast in onDestroy, so the receiver lives for the fragment's
        // whole lifetime rather than only while its view exists.
        registerBroadcast();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boss_task_center;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        // Loaded before attachViewPager because setting the adapter reads getCount, which uses
        // this array.
        mTabTitleArray = getResources().getStringArray(R.array.boss_task_center_title);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) findViewById(R.id.content_view_pager);
        attachViewPager();
        ((TextView) mView.findViewById(R.id.title_text_view)).setText(R.string.task_center);
        findViewById(R.id.push_task_tv).setOnClickListener(this);
        // The role value comes from shared preferences; only the value 5 hides the button, and any
        // other value shows it.
        if (SharedUtil.getInt(mContext, "current_login_role_detail") == 5) {
            findViewById(R.id.push_task_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.push_task_tv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.push_task_tv:
                // The extra goes onto the hosting activity's own intent object, which is then
                // handed to startFragmentForResult.
                Intent addIntent = mActivity.getIntent();
                BossAddOrEditTaskFragment bossAddOrEditTaskFragment = new BossAddOrEditTaskFragment();
                addIntent.putExtra("add_or_edit", true);
                startFragmentForResult(addIntent, BossTaskCenterFragment.ADD_TASK, bossAddOrEditTaskFragment);
                break;
        }
    }

    /**
     * 初始化ViewPager
     */
    private void attachViewPager() {
        // The child fragment manager keeps the tab fragments nested under this fragment and
        // restores them with it.
        mPagerAdapter = new TabViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {//配置指示器和游标的属性
            @Override
            public int getIndicatorColor(int position) {
                // Every tab gets the same red indicator, whatever its position.
                return BossTaskCenterFragment.this.getResources().getColor(R.color.red);
            }

            @Override
            public int getDividerColor(int position) {
                // Returns 0 as the divider colour, which in ARGB is fully transparent.
                return 0;
            }
        });
        mSlidingTabLayout.setCustomTabView(R.layout.normal_list_tab_view, R.id.order_tab_content);
        // Called after setAdapter so that the tab strip is bound to a pager that already has its
        // adapter.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for a
     * position, so after a restore the fragments come back without passing through getItem.
     */
    public class TabViewPagerAdapter extends FragmentPagerAdapter {
        public TabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Tab 0 is kept in a field so onFragmentResult can forward results to it. The
                    // field is also set in instantiateItem, which covers fragments restored without this method.
                    if (mDoingBossTaskListFragment == null) {
                        mDoingBossTaskListFragment = BossTaskListFragment.getInstance(1);
                    }
                    fragment = mDoingBossTaskListFragment;
                    break;
                case 1:
                    // Tab 1 is a list of type 2 and is not kept in a field, so results are never
                    // forwarded to it.
                    fragment = BossTaskListFragment.getInstance(2);
                    break;
            }
            // Only positions 0 and 1 create a fragment.
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                // Here item may be a fragment restored by the fragment manager rather than one
                // made in getItem.
                mDoingBossTaskListFragment = (BossTaskListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Page count equals the number of titles in the resource array.
            return mTabTitleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitleArray[position];
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    @Override
    public void onBackPressed() {
        // Pops every back-stack entry down to and including the one named after this class, then
        // closes the hosting activity.
        getActivity().getSupportFragmentManager().popBackStackImmediate(BossTaskCenterFragment.class.getSimpleName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getActivity().finish();
    }

    private void registerBroadcast() {
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.fennonix.guide.task_center_count_update");

        // LocalBroadcastManager delivers only broadcasts sent within this app's process, such as
        // the count sent by the list fragment.
        mBroadcastManager.registerReceiver(mBroadcastReceiver, mFilter);
    }

    private void unregisterBroadcast() {
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both the action and the data extra are required; a broadcast without data leaves the
            // title unchanged.
            if ("com.fennonix.guide.task_center_count_update".equals(action) && intent.hasExtra("data")) {
                int count = intent.getIntExtra("data", 0);
                // The title is always rebuilt from the original array entry, so repeated updates
                // replace the count instead of adding to it. For example, title T with count 3
                // becomes T, three spaces, then 3.
                mSlidingTabLayout.setTabViewTextTitle(0, mTabTitleArray[0] + "   " + count);
            }
        }
    };

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (mDoingBossTaskListFragment != null) {
            // Forwarded regardless of requestCode or resultCode; the first tab then reloads its
            // first page.
            mDoingBossTaskListFragment.onFragmentResult(requestCode, resultCode, data);
        }
    }

    /**
     * Overridden only to carry the EventBus subscription annotation; handling stays in the base
     * class.
     */
    @Override
    @Subscribe(sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        return super.onReceiveHttpResponseEvent(event);
    }
}
