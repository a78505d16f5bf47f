/*
 * Supplies order-list fragments to a ViewPager: page 0 is a new HistoryOrderFragment and page 1 a
 * new ExtOrderFragment. setType decides the page count, with type 1 giving both pages and any
 * other value only the history page.
 */
package com.brivinex.eke.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivinex.eke.activity.controller.orders.ExtOrderFragment;
import com.brivinex.eke.activity.controller.orders.HistoryOrderFragment;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchFragment;

public class OrderListViewPagerAdapter extends FragmentPagerAdapter{
    private int mType;
    public OrderListViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public Fragment getItem(int position) {
        BaseHttpEventDispatchFragment fragment;
        switch (position) {
            case 0:
                fragment = HistoryOrderFragment.newInstance();
                break;
            case 1:
                fragment = ExtOrderFragment.newInstance();
                break;
            default: fragment = null;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Read each time the pager asks for the count, so setType should come before the adapter
        // is attached, or the pager must be notified afterwards.
        return mType == 1 ? 2 : 1;
    }
}
