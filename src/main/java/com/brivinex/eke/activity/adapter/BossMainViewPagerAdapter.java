/*
 * Supplies the two pages of a fragment pager: page 0 is a new BossWorkSpaceFragment and page 1 a
 * new BossSettingsFragment.
 */
package com.brivinex.eke.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.view.fragment.BossSettingsFragment;
import com.brivinex.eke.activity.view.fragment.BossWorkSpaceFragment;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;

public class BossMainViewPagerAdapter extends FragmentPagerAdapter {

    public BossMainViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    
    @Override
	public int getCount() {
		// Two pages, so getItem is asked only for positions 0 and 1, the two cases it handles, and
		// each call builds a fresh fragment.
		return 2;
	}


    @Override
    public Fragment getItem(int position) {
    	NpcBaseHttpEventDispatchFragment<GuideAppLike> fragment = null;
    	switch (position) {
		case 0:
			fragment = new BossWorkSpaceFragment();
			break;
		case 1:
			fragment = new BossSettingsFragment();
			break;
		}
    	
        return fragment;
    }
}
