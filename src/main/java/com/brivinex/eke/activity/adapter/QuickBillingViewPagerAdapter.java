/*
 * Feeds a two-tab pager for quick billing. getItem builds a new QuickBillingWithGoods fragment for
 * position 0 and a QuickBillingNoGoods fragment for position 1, and the titles array gives both
 * the tab labels and the page count.
 */
package com.brivinex.eke.activity.adapter;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivinex.eke.activity.controller.orders.QuickBillingNoGoods;
import com.brivinex.eke.activity.controller.orders.QuickBillingWithGoods;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;

public class QuickBillingViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Title order must match the switch in getItem, since index 0 labels the with-goods page and
     * index 1 the no-goods page.
     */
    private String[] titles = {"选择商品", "不选商品，直接开单"};

    public QuickBillingViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // A position outside 0 and 1 returns null; getCount keeps the pager within that range.
        NpcBaseHttpEventDispatchFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new QuickBillingWithGoods();
                break;
            case 1:
                fragment = new QuickBillingNoGoods();
                break;
        }
        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped and not passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
