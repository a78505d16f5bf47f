package com.brivinex.eke.activity.view.widget.slidedate;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when Wheel View is scrolled
 * The onScrollingFinished() method is called when Wheel View is stopped scrolling
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when Wheel View scroll started
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when Wheel View scroll stopped
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
