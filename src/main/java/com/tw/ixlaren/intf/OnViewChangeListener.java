package com.tw.ixlaren.intf;

/**
 * Called after the visible view changes; receives the new view's index.
 */
public interface OnViewChangeListener {
	/**
	 * 视图切换后回调
	 * @param view 切换到的视图序号
	 */
	public void OnViewChange(int view);
}
