/*
 * Hosts a tab strip over a ViewPager of order list pages, with one tab per entry in the
 * main_tab_title string array. initializeView loads the titles first because the pager adapter's
 * getCount and getPageTitle read them, then attaches the adapter and links the tabs to the pager.
 * Each page is an OrderManagerContentFragment that makeFragment creates from a status and delivery
 * type chosen by position.
 */
package com.brivinex.eke.activity.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.fennonix.lib.manager.view.fragment.BaseFragment;

import java.util.HashSet;
import java.util.Set;

public class ShopOrderFragment extends BaseFragment<GuideAppLike> {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private TabViewPagerAdapter mPagerAdapter;
    private String[] mTabTitleArray = null;
    private Set<String> mPrivilegeSet = new HashSet<>();
    private int mOrderViewType;

    public static ShopOrderFragment newInstance() {
        ShopOrderFragment fragment = new ShopOrderFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_order_manager;
    }

    protected void initializeData() {
    }

    @Override
    protected void initializeView(LayoutInflater layoutInflater) {
        mTabTitleArray = getResources().getStringArray(R.array.main_tab_title);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // Both colorizer methods return 0 for every position, so the indicator and the divider use
        // the color value 0.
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

        mSlidingTabLayout.setCustomTabView(R.layout.order_type_tab_view, R.id.order_tab_content);

        mViewPager = (ViewPager) findViewById(R.id.content_view_pager);
        // The child fragment manager keeps the pages nested inside this fragment.
        mPagerAdapter = new TabViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void updateView() {
    }

    /**
     * Positions 0 to 2 get fixed status and delivery type values. Any other position gets status 0
     * and delivery type 0, which happens if the title array has more than three entries.
     */
    private Fragment makeFragment(int position) {
        int status = 0;
        int deliveryType = 0;
        switch (position) {
            case 0:
                status = 10;
                break;

            case 1:
                status = 2;
                deliveryType = 2;
                break;

            case 2:
                status = 3;
                break;
        }
        return OrderManagerContentFragment.newInstance(status, deliveryType);
    }

    public class TabViewPagerAdapter extends FragmentPagerAdapter {
        public TabViewPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return makeFragment(index);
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
}
