/*
 * Supplies BaseDialog with the multi-line input layout, style id 0, and the ids of its OK and
 * cancel buttons; all other dialog behavior comes from BaseDialog.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;

import com.fennefen.xls.R;

public class MultiLineInputDialog extends BaseDialog {

	public MultiLineInputDialog(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_multi_line_input;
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
