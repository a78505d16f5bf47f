/*
 * Modal dialog that can only be closed through its own buttons, since cancelling is turned off and
 * the back key is consumed. cancelImage and Button01 just dismiss it, while Button02 runs the
 * listener given to the three-argument constructor.
 */
package com.tw.ixlaren.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tw.ixlaren.R;

/**
 * 重写Dialog
 */
public class ExitDialog extends Dialog {
	public static final int FINISH = 86, CANCEL = 87;
	Handler mHandler;
	View.OnClickListener onClick2, onClick1;

	public ExitDialog(Context context) {
		super(context);
	}

	public ExitDialog(Context context, int theme) {
		super(context, theme);
	}

	public ExitDialog(Context context, int theme,
			View.OnClickListener finishCallBackListener) {
		super(context, theme);
		// Button02 uses onClick2; with the other constructors it stays null, so that button does
		// nothing when clicked.
		onClick2 = finishCallBackListener;
		this.onClick1 = finishCallBackListener;

	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exti_view);
		// With setCancelable(false) below, neither back nor a touch outside closes the dialog.
		setOnKeyListener(onKeyListener);
		setCancelable(false);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = getWindow().getContext().getResources()
				.getDisplayMetrics().widthPixels;
		// Width is 95% of the screen width; a 1080 px wide screen gives (int)(1080 * 0.95) = 1026
		// px.
		params.width = (int) (params.width * 0.95);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		findViewById(R.id.cancelImage).setOnClickListener(onClick);
		findViewById(R.id.Button01).setOnClickListener(onClick);
		findViewById(R.id.Button02).setOnClickListener(onClick2);
	}

	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first back event is consumed; repeats return false, but since the dialog is
			// not cancelable they do not close it.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Shared by the close image and Button01; both only dismiss.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
