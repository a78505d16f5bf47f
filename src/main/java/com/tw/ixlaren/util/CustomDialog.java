/*
 * Wraps an AlertDialog.Builder whose message is the test_submit string followed by a question
 * mark. Listeners must be set before show, because show builds the dialog from the builder at that
 * moment.
 */
package com.tw.ixlaren.util;

import android.app.AlertDialog;
import android.content.Context;

/** Confirm dialog with a yes and a no button and a close action (the exam's hand-in dialog). */
public class CustomDialog {
	public interface onYesOnclickListener {
		void onYesClick();
	}

	public interface onNoOnclickListener {
		void onNoClick();
	}

	public interface onCloseOnclickListener {
		void onCloseClick();
	}

	private final AlertDialog.Builder builder;
	private AlertDialog dialog;
	private onCloseOnclickListener closeListener;

	public CustomDialog(Context context) {
		builder = new AlertDialog.Builder(context).setMessage(context.getString(com.tw.ixlaren.R.string.test_submit) + "?");
	}

	public void setYesOnclickListener(String text, final onYesOnclickListener l) {
		builder.setPositiveButton(text, (d, w) -> l.onYesClick());
	}

	public void setNoOnclickListener(String text, final onNoOnclickListener l) {
		builder.setNegativeButton(text, (d, w) -> l.onNoClick());
	}

	public void setCloseOnclickListener(onCloseOnclickListener l) {
		closeListener = l;
		// Cancelling, by the back key or an outside tap, calls the close listener; the positive
		// and negative buttons call their own listeners instead.
		builder.setOnCancelListener(d -> closeListener.onCloseClick());
	}

	public void show() {
		dialog = builder.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
