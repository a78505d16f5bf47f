package com.brivinex.eke.activity.view.widget.vpi;

import android.support.v4.view.ViewPager;

/**
 * Interface for a PageIndicator.
 * <p>
 * A PageIndicator is responsible to show an visual indicator on the total
 * views number and the current visible view.
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * //关联viewPager
     *
     * @param view
     * @param initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * //关联viewPager
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * // 改变viewPager的item
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * //关联页面重新选中回调监听
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * //Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();
}
