/*
 * Serves a pager with a fixed three pages, building the store, desk and centre fragments in
 * getItem. It keeps a reference to each instance it creates so that updatePageInfo can push
 * refreshed information into the store and desk pages. A reference stays null until getItem has
 * been called for that position, and updatePageInfo skips such pages.
 */
package com.brivinex.eke.activity.adapter;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivinex.eke.activity.view.fragment.SalesCentreFragment;
import com.brivinex.eke.activity.view.fragment.SalesDeskFragment;
import com.brivinex.eke.activity.view.fragment.SalesStoreFragment;

public class SaleMainViewPagerAdapter extends FragmentPagerAdapter {

    private SalesStoreFragment mSalesStoreFragment;

    private SalesDeskFragment mSalesDeskFragment;

    private SalesCentreFragment mSalesCentreFragment;

    public SaleMainViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The fixed count of three must match the three cases in getItem.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Each call stores the newly created instance, replacing any reference kept from
                // an earlier call.
                mSalesStoreFragment = SalesStoreFragment.newInstance();
                fragment = mSalesStoreFragment;
                break;
            case 1:
                mSalesDeskFragment = SalesDeskFragment.newInstance();
                fragment = mSalesDeskFragment;
                break;
            case 2:
                mSalesCentreFragment = new SalesCentreFragment();
                fragment = mSalesCentreFragment;
                break;
        }
        return fragment;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped and not passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public void refreshPage() {
    }

    /**
     * 更新销售看板和销售桌面的固定信息
     */
    public void updatePageInfo() {
        // Null checks skip pages whose fragment this adapter has not created yet.
        if (mSalesStoreFragment != null) {
            mSalesStoreFragment.updateDateInfo();
        }
        if (mSalesDeskFragment != null) {
            mSalesDeskFragment.updateDeskInfo();
        }
    }
}
