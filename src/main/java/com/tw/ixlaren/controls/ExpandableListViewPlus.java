/*
 * Behaves as a plain ExpandableListView; it declares the same two-callback listener as
 * ListViewPlus but keeps no listener and calls neither method.
 */
package com.tw.ixlaren.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** ExpandableListView with the refresh/load-more listener of ListViewPlus. */
public class ExpandableListViewPlus extends ExpandableListView {
	public interface ListViewPlusListener {
		void onRefresh();

		void onLoadMore();
	}

	public ExpandableListViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
