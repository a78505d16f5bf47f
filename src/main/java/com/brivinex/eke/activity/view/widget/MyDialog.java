/*
 * Dialog that places a caller-supplied view inside a shared frame, with either a confirm/cancel
 * button row or a close icon. The constructor only stores its arguments and picks the theme.
 * onCreate builds the frame, chooses which controls to show and wires them up.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennefen.xls.R;

public class MyDialog extends Dialog {

	Context           context;
	View              view;
	View.OnClickListener onClickListener;
	int               dialogHeight;
	LinearLayout      buttonLinear;
	boolean           showButton;

	public MyDialog(Context context, int dialogHeight, View view, View.OnClickListener onClickListener, boolean isShowButton) {
		// The button variant uses the my_dialog style; the other variant uses a transparent style.
		super(context, isShowButton ? R.style.my_dialog : R.style.my_transparent_dialog);
		this.context = context;
		this.view = view;
		this.onClickListener = onClickListener;
		this.dialogHeight = dialogHeight;
		this.showButton = isShowButton;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dialog);
		ImageView cancelButton = (ImageView) findViewById(R.id.cancel_dialog);
		LinearLayout buttonLinear = (LinearLayout) findViewById(R.id.btn_layout);
		ImageView baseLine = (ImageView) findViewById(R.id.dialog_base_line);
		Button btn_confir = (Button) findViewById(R.id.btn_confir);
		// This id comes from com.tw.ixlaren.R and must resolve to a button in my_dialog.
		Button btn_cancel = (Button) findViewById(com.tw.ixlaren.R.id.btn_cancel);

		// The button row and the close icon are never shown together. The base line is hidden in
		// both cases.
		if (showButton) {
			buttonLinear.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			buttonLinear.setVisibility(View.GONE);
		}
		baseLine.setVisibility(View.GONE);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.relayout_addview);
		// The supplied view must not already have a parent, or addView throws.
		mainLayout.addView(view);

		// Confirm only runs the caller's listener and does not dismiss the dialog. Both cancel
		// controls dismiss it.
		btn_confir.setOnClickListener(onClickListener);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
}
