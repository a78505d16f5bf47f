/*
 * BaseDialog variant whose layout has a list view above the multi-line input, and which exposes
 * that list so callers can fill it.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.widget.ListView;

import com.fennefen.xls.R;

public class MultiLineWithListViewInputDialog extends BaseDialog {

	public MultiLineWithListViewInputDialog(Context context) {
		super(context);
	}

	/**
	 * Looks the list up in mDialogView on each call, so BaseDialog must have set that view first.
	 */
	public ListView getListView() {
		return (ListView) mDialogView.findViewById(R.id.content_list_view);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_multi_line_with_top_list_view_input;
	}

	@Override
	public int getStyleId() {
		return 0;
	}

	@Override
	public int getOkButtonId() {
		return R.id.ok_button;
	}

	@Override
	public int getCancelButtonId() {
		return R.id.cancel_button;
	}
}
