/*
 * Pages a fixed list of prebuilt views. Each page's key object is the view itself, added to the
 * pager's container when shown and removed when destroyed.
 */
package com.tw.ixlaren.uiadpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the first-run guide (StartActivity), one prepared view each.
 */
public class StartAdapter extends PagerAdapter {

    private final List<View> mViews;

    public StartAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the view as the key, an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so a page must be removed in destroyItem before it is
        // added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
