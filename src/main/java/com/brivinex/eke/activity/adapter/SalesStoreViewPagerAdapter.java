/*
 * Supplies the pages of a view pager whose fragments depend on whether the current user is a shop
 * manager, checked once in the constructor. getItem creates a new fragment for a position and
 * keeps a reference to it in the matching field. instantiateItem swaps whatever fragment the base
 * class returns for another fresh one from getItem. updateDateInfo then uses those references to
 * ask each created page to refresh its data.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.view.fragment.SalesMemberReturnFragment;
import com.brivinex.eke.activity.view.fragment.SalesTargetFragment;
import com.brivinex.eke.activity.view.fragment.StoreMemberFragment;
import com.brivinex.eke.activity.view.fragment.StoreMemberReturnFragment;
import com.brivinex.eke.activity.view.fragment.StoreTargetFragment;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;

public class SalesStoreViewPagerAdapter extends FragmentPagerAdapter {
    private SalesMemberReturnFragment mSalesMemberReturnFragment;
    private StoreMemberReturnFragment mStoreMemberReturnFragment;

    private SalesTargetFragment mSalesTargetFragment;
    private StoreTargetFragment mStoreTargetFragment;
    /**
     * Fixed for this adapter's lifetime, so the choice of store or sales fragments never changes
     * after construction.
     */
    private boolean isShopManager;
    /**
     * Used by instantiateItem to run its own transactions alongside those of the base class.
     */
    private FragmentManager mFm;

    public SalesStoreViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mFm = fm;
        isShopManager = Util.isShopManager(context);
    }

    /**
     * Page titles indexed by position; getPageTitle throws ArrayIndexOutOfBoundsException for any
     * position past the end of this array.
     */
    private static final String[] CONTENT = new String[]{"数据指标", "会员回访", "店铺群"};

    /**
     * Each call builds a new fragment and overwrites the stored reference for that position and
     * role, so updateDateInfo reaches only the latest instance. Position 2 returns a new
     * StoreMemberFragment that no field keeps.
     */
    @Override
    public Fragment getItem(int position) {
        BaseHttpEventDispatchMultiFragment fragment = null;
        switch (position) {
            case 0:
                if (isShopManager) {
                    fragment = mStoreTargetFragment = new StoreTargetFragment();
                } else {
                    fragment = mSalesTargetFragment = new SalesTargetFragment();
                }
                break;
            case 1:
                if (isShopManager) {
                    fragment = mStoreMemberReturnFragment = new StoreMemberReturnFragment();
                } else {
                    fragment = mSalesMemberReturnFragment = new SalesMemberReturnFragment();
                }
                break;
            case 2:
                fragment = StoreMemberFragment.newInstance();
                break;
            default:
                break;
        }
        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return CONTENT[position];
    }

    /**
     * For positions 0 and 1, the fragment the base class returns, restored or just built, is
     * removed, and a fresh one from getItem is added to the container and attached in the same
     * transaction. The base call may itself run getItem, so the field ends up pointing at the
     * second, added fragment. commitAllowingStateLoss lets this run after the host has saved its
     * state, but then the change is not in that saved state.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseHttpEventDispatchMultiFragment fragement = null;
        switch (position) {
            case 0:
                if (isShopManager) {
                    FragmentTransaction ft = mFm.beginTransaction();
                    ft.remove((Fragment) super.instantiateItem(container, position));
                    fragement = (StoreTargetFragment) getItem(position);
                    ft.add(container.getId(), fragement);
                    ft.attach(fragement);
                    ft.commitAllowingStateLoss();
                } else {
                    FragmentTransaction ft = mFm.beginTransaction();
                    ft.remove((Fragment) super.instantiateItem(container, position));
                    fragement = (SalesTargetFragment) getItem(position);
                    ft.add(container.getId(), fragement);
                    ft.attach(fragement);
                    ft.commitAllowingStateLoss();
                }
                break;
            case 1:
                if(isShopManager){
                    FragmentTransaction ft = mFm.beginTransaction();
                    ft.remove((Fragment) super.instantiateItem(container, position));
                    fragement = (StoreMemberReturnFragment) getItem(position);
                    ft.add(container.getId(),fragement);
                    ft.attach(fragement);
                    ft.commitAllowingStateLoss();
                }else{
                    FragmentTransaction ft = mFm.beginTransaction();
                    ft.remove((Fragment) super.instantiateItem(container, position));
                    fragement = (SalesMemberReturnFragment) getItem(position);
                    ft.add(container.getId(),fragement);
                    ft.attach(fragement);
                    ft.commitAllowingStateLoss();
                }
                break;
            case 2:
                // Position 2 returns a new fragment without any transaction.
                fragement = StoreMemberFragment.newInstance();
                break;
            default:
                break;
        }
        return fragement;
    }


    /**
     * The pager asks only for positions 0 and 1.
     */
    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Each field stays null until getItem has run for it, and only the pair matching the fixed
     * role is ever set, so at most two fragments are refreshed.
     */
    public void updateDateInfo() {
        if (mStoreTargetFragment != null) {
            mStoreTargetFragment.updatePageInfo();
        }
        if (mSalesTargetFragment != null) {
            mSalesTargetFragment.updatePageInfo();
        }
        if (mStoreMemberReturnFragment != null) {
            mStoreMemberReturnFragment.updatePageInfo();
        }
        if (mSalesMemberReturnFragment != null) {
            mSalesMemberReturnFragment.updatePageInfo();
        }
    }

    /**
     * Only non-null observers reach the base class; a null one is ignored.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
