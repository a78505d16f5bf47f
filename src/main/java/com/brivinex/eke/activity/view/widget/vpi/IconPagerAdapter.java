package com.brivinex.eke.activity.view.widget.vpi;

public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	/**
	 * Page count; getIconResId is expected to accept indexes from 0 up to one less than this.
	 */
	int getCount();
}
