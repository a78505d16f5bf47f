/*
 * Shows one tab per page of a bound ViewPager in a horizontally scrolling row, selects the tab of
 * the current page and scrolls it to the middle. Binding registers the indicator as the pager's
 * listener and rebuilds the tabs from the adapter's titles, adding icons when the adapter is an
 * IconPagerAdapter. A tap on a tab moves the pager. The pager's onPageSelected then comes back
 * through setCurrentItem, which selects that tab. Scroll events are only passed on to an optional
 * client listener.
 */
package com.brivinex.eke.activity.view.widget.vpi;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs, one TabView per page of a ViewPager, titled by the adapter's page titles (and
 * icons when it is an IconPagerAdapter). A tap selects the page; the selected tab is selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * The scroll view's only child; it holds the TabView rows and is rebuilt on each
     * notifyDataSetChanged.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Selected index, kept across rebuilds and clamped to the new page count.
     */
    private int mSelectedTabIndex;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            // Uses the index stored on the tab when it was built, so the tabs' order in the layout
            // does not matter.
            mViewPager.setCurrentItem(tabView.getIndex());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the tab row to at least the view width, so the weight-1 tabs
        // share that width when they fit.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        // Tabs are built only after the pager is stored, because notifyDataSetChanged reads its
        // adapter.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Needs a bound pager. Every tab is dropped and rebuilt from the adapter's current count,
        // titles and icons.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TabView tabView = new TabView(getContext());
            tabView.mIndex = i;
            tabView.setGravity(Gravity.CENTER);
            tabView.setFocusable(true);
            tabView.setOnClickListener(mTabClickListener);
            // A null page title shows as an empty tab label.
            tabView.setTextString(title == null ? "" : title.toString());
            if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
                // An icon resource id of 0 means no icon. Otherwise the icon is drawn above the
                // text at its intrinsic size.
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, iconAdapter.getIconResId(i), 0, 0);
            }
            // Width 0 with weight 1 gives every tab an equal share of the row.
            mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // If the page count shrank, the selection moves to the last page. With no pages it becomes
        // -1, and no tab matches it.
        if (mSelectedTabIndex >= adapter.getCount()) {
            mSelectedTabIndex = adapter.getCount() - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View child = mTabLayout.getChildAt(i);
            child.setSelected(i == item);
            if (i == item) {
                // Scrolls so that the tab is centred. A 100 px tab at left 600 in a 400 px view
                // scrolls to 600 - 150 = 450, placing the tab at 150 to 250 on screen.
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Syncs the tab selection and scroll position before telling the client listener.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
