/*
 * Drives a three-page pager of customer list, labels and chat records, with page titles taken from
 * CONTENT. getItem builds a new fragment through its newInstance factory, and the page count
 * follows the length of CONTENT.
 */
package com.brivinex.eke.activity.adapter;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivinex.eke.activity.view.fragment.MemberChatRecordFragment;
import com.brivinex.eke.activity.view.fragment.MemberLabelFragment;
import com.brivinex.eke.activity.view.fragment.MemberListFragment;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;

public class MemberViewPagerAdapter extends FragmentPagerAdapter {

    public MemberViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Indexed by page position; the order must match the cases in getItem.
     */
    private static final String[] CONTENT = new String[] { "客户", "标签", "聊天记录" };

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 falls through the switch and returns null, but getCount limits
        // positions to those three.
        BaseHttpEventDispatchMultiFragment fragment = null;
        switch (position) {
        case 0:
            fragment = MemberListFragment.newInstance();
            break;
        case 1:
            fragment = MemberLabelFragment.newInstance();
            break;
        case 2:
            fragment = MemberChatRecordFragment.newInstance();
            break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CONTENT[position];
    }


    /**
     * A null observer is ignored instead of being passed to the superclass.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
