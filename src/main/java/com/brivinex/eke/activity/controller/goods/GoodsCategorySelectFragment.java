/*
 * Hosts a tabbed pager for viewing and choosing a goods category under a title bar. initializeView
 * reads the tab titles, styles the tab strip and attaches the pager; updateView sets the title
 * text. The first page is a StoreCategoryListFragment and every other page an
 * AllCategoryListFragment, with the page count taken from the title array. The back image finishes
 * this fragment.
 */
package com.brivinex.eke.activity.controller.goods;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:全部分类（该分类用于查看并选择分类）
 */

public class GoodsCategorySelectFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    private TabViewPagerAdapter mPagerAdapter;
    private String[] mTabTitleArray = null;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_goods_category_select;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        // Must run before attachViewPager, because the adapter's getCount and getPageTitle read
        // this array.
        mTabTitleArray = getResources().getStringArray(R.array.category_list_title);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        // The colorizer and tab view set here are replaced by the ones attachViewPager sets before
        // setViewPager is called.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return 0;
            }

            @Override
            public int getDividerColor(int position) {
                return 0;
            }
        });
        mSlidingTabLayout.setCustomTabView(R.layout.view_custom_tab_view, R.id.order_main_tab_content);
        mViewPager = (ViewPager) findViewById(R.id.content_view_pager);
        // 绑定ViewPager
        attachViewPager();

        hidenSoftInput();
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.goods_type_choice));
    }

    // 加载ViewPager事件
    private void attachViewPager() {
        // The child fragment manager keeps the pages as nested fragments of this one.
        mPagerAdapter = new TabViewPagerAdapter(getChildFragmentManager());
        // 设置ViewPager适配器
        mViewPager.setAdapter(mPagerAdapter);
        // 设置指示器的颜色
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.dominant_color);
            }

            @Override
            public int getDividerColor(int position) {
                return 0;
            }
        });
        // 设置TabView的样式
        mSlidingTabLayout.setCustomTabView(R.layout.normal_list_tab_view, R.id.order_tab_content);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        // Adds no handling of its own; every event goes to the base dispatcher and its result is
        // returned unchanged.
        return super.onReceiveHttpResponseEvent(msg);
    }

    public class TabViewPagerAdapter extends FragmentPagerAdapter {

        public TabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the store category page; any other position, for example 1, gives
            // the all-category page, so extra titles would add more all-category pages.
            if (position == 0) {
                return new StoreCategoryListFragment();
            }
            return new AllCategoryListFragment();
        }

        @Override
        public int getCount() {
            // Reads mTabTitleArray without a null check, so the adapter must not be queried before
            // initializeView has loaded it.
            return mTabTitleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitleArray[position];
        }
    }
}
