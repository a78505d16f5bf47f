/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling row and keeps the tabs in step
 * with the pager. setViewPager builds the tabs from the adapter, either as plain TextViews or
 * inflated from the layout given to setCustomTabView, which must be called before setViewPager to
 * take effect. An internal page listener moves the indicator drawn by the inner TabStrip during
 * scrolls, marks the selected tab, and forwards each event to the listener set by
 * setOnPageChangeListener. Titles and count tags can be changed later by tab position.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager: one tab per page, titled by the adapter's page titles, drawn
 * from a custom tab layout when one is set; an indicator under the selected tab and dividers
 * between tabs take their colours from the TabColorizer. A tab layout may carry an index tag
 * (a count shown beside the title).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The indicator colour is asked for with the selected position, and each divider colour with
     * the position of the tab on the divider's left.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    /**
     * 0 means the tabs have no count tag.
     */
    private int mTabViewIndexTagViewId;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    /**
     * A single listener instance, so setViewPager can remove it from a previous pager.
     */
    private final InternalViewPagerListener mInternalPageListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip across the full width, and the weighted tabs then
        // share that width.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.mColorizer = tabColorizer;
        // Redraws the strip so the new colours show at once.
        mTabStrip.invalidate();
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        // An index-tag id of 0 means the tabs carry no count tag.
        setCustomTabView(layoutResId, textViewId, 0);
    }

    /**
     * Only stores the ids; tabs that already exist are not rebuilt until setViewPager runs again.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int indexTagViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewIndexTagViewId = indexTagViewId;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped first, so passing a null pager leaves an empty strip.
        mTabStrip.removeAllViews();
        if (mViewPager != null) {
            // Detaches from the previous pager so that pager no longer moves this indicator.
            mViewPager.removeOnPageChangeListener(mInternalPageListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mInternalPageListener);
            // The pager's adapter must already be set, since populateTabStrip reads its page count
            // and titles.
            populateTabStrip();
        }
    }

    /**
     * Sets the title text of the tab at a position.
     */
    public void setTabViewTextTitle(int position, String title) {
        // getChildAt returns null for a position out of range, and tabTitleView turns that into no
        // change.
        TextView textView = tabTitleView(mTabStrip.getChildAt(position));
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * Shows a count in the index tag of the tab at a position; a count of 0 or less hides it.
     */
    public void setIndexTagViewText(int position, int count) {
        View tab = mTabStrip.getChildAt(position);
        // Does nothing for an out-of-range position or when no tag id was given.
        if (tab == null || mTabViewIndexTagViewId == 0) {
            return;
        }
        TextView tagView = (TextView) tab.findViewById(mTabViewIndexTagViewId);
        if (tagView != null) {
            tagView.setText(String.valueOf(count));
            // Example: a count of 3 shows 3, while a count of 0 still sets the text but hides the
            // tag.
            tagView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Finds a tab's title TextView: by id inside a custom tab layout, or the tab itself when it is
     * a plain TextView, and null otherwise.
     */
    private TextView tabTitleView(View tab) {
        if (tab == null) {
            return null;
        }
        if (mTabViewLayoutId != 0) {
            return (TextView) tab.findViewById(mTabViewTextViewId);
        }
        return tab instanceof TextView ? (TextView) tab : null;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // One tab per adapter page, in page order, so a tab's index in the strip equals its page
        // position.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            if (mTabViewLayoutId != 0) {
                // Inflated with the strip as parent but not attached to it; the params it gets are
                // replaced by the weighted params in addView below.
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                if (mTabViewIndexTagViewId != 0 && tabView.findViewById(mTabViewIndexTagViewId) != null) {
                    // Count tags start hidden until setIndexTagViewText gives a positive count.
                    tabView.findViewById(mTabViewIndexTagViewId).setVisibility(View.GONE);
                }
            } else {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                // 12 dp of padding on each side, converted to pixels.
                int padding = dip(12);
                textView.setPadding(padding, padding, padding, padding);
                tabView = textView;
            }
            TextView titleView = tabTitleView(tabView);
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            // A final copy of i for the click listener to capture.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Marks the pager's current page as selected from the start, before any page event
            // arrives.
            tabView.setSelected(i == mViewPager.getCurrentItem());
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private int dip(int dp) {
        // Converts dp to pixels with the display density and truncates the result; at density 2,
        // 12 dp gives 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the indicator along with the swipe; positionOffset runs from 0 toward 1 as the
            // next page comes in.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Snaps the indicator onto the selected tab and marks only that tab as selected.
            mTabStrip.onViewPagerPageChanged(position, 0f);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The tabs' row; draws the selected tab's indicator and the dividers.
     */
    private static class TabStrip extends LinearLayout {
        private static final int DEFAULT_INDICATOR_COLOR = 0xFFE8483B;
        private static final int DEFAULT_DIVIDER_COLOR = 0x20000000;
        private final Paint mPaint = new Paint();
        private final int mIndicatorThickness;
        private TabColorizer mColorizer;
        /**
         * The page the indicator sits on or is leaving; mSelectionOffset is the fraction of the
         * way to the next tab.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns drawing on so the indicator and
            // dividers appear.
            setWillNotDraw(false);
            // Indicator thickness of 3 dp, in pixels.
            mIndicatorThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    getResources().getDisplayMetrics());
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int childCount = getChildCount();
            if (childCount == 0) {
                return;
            }
            // Clamped to the last tab in case the position runs past the number of tabs.
            View selectedTitle = getChildAt(Math.min(mSelectedPosition, childCount - 1));
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                View nextTitle = getChildAt(mSelectedPosition + 1);
                // Interpolates between the two tabs: a left of 0, a next left of 200 and an offset
                // of 0.25 give 50.
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
            }
            mPaint.setColor(mColorizer != null ? mColorizer.getIndicatorColor(mSelectedPosition) : DEFAULT_INDICATOR_COLOR);
            // The indicator is a bar along the strip's bottom edge.
            canvas.drawRect(left, height - mIndicatorThickness, right, height, mPaint);
            // Dividers go only between tabs, so n tabs get n - 1 lines, each on a tab's right edge
            // across the middle half of the height.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                mPaint.setColor(mColorizer != null ? mColorizer.getDividerColor(i) : DEFAULT_DIVIDER_COLOR);
                canvas.drawLine(child.getRight(), height / 4f, child.getRight(), height * 3 / 4f, mPaint);
            }
        }
    }
}
