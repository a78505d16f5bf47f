/*
 * Modal dialog from the getorder_view layout, sized to 95% of screen width, where Button01 closes
 * it and Button02 runs the caller's oc2 listener; the back key and outside touches do not dismiss
 * it.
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

// 抢单对话框
public class GetOrderDialog extends Dialog {
	public static final int FINISH = 0x56;// finish/ok
	public static final int CANCEL = 0x57;// 取消

	Handler mHandler;
	
	View.OnClickListener onClick1;
	View.OnClickListener onClick2;
	
	public GetOrderDialog(Context context) {
		super(context);
	}

	public GetOrderDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public GetOrderDialog(Context context, int theme, View.OnClickListener oc2) {
		super(context, theme);
		onClick2 = oc2;
	}
	

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getorder_view);
		setOnKeyListener(onKeyListener);
		this.setCancelable(false);
		
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = getWindow().getContext().getResources().getDisplayMetrics().widthPixels;
		// Display width times 0.95, truncated; for example 720 pixels gives 684.
		layoutParams.width = (int)((double)layoutParams.width * 0.95);
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
		
		findViewById(R.id.Button01).setOnClickListener(onClick);
		// With either constructor that takes no listener, onClick2 is null and Button02 does
		// nothing; the caller's listener must dismiss the dialog itself if needed.
		findViewById(R.id.Button02).setOnClickListener(onClick2);
		
	}

	/**
	 * Declared below onCreate but initialized at construction, so it is set before onCreate reads
	 * it.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GetOrderDialog.this.dismiss();
		}
	};
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first back press is consumed here; setCancelable(false) keeps later ones
			// from cancelling as well.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		};
	};
}
