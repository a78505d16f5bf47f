/*
 * Builds a modal two-button dialog whose button handlers come from the four-argument constructor.
 * With a second handler, it shows the built-in title and content strings and both buttons. Without
 * one, the content is replaced by string_2 and the second button is hidden, giving a one-button
 * notice. onCreate reads string_2 and the handlers only when the dialog is first shown, so
 * setContent and the listeners must be supplied before then.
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
import android.widget.Button;
import android.widget.TextView;

import com.tw.ixlaren.R;

public class ConnectDialog extends Dialog  {

	
	public static final int FINISH = 0x56;
	public static final int CANCEL = 0x57;
	private Context context;
	Handler mHandler;
	private TextView title;
	private Button bt1, bt2;
	private TextView content;
	/**
	 * Default message for one-button mode; setContent replaces it.
	 */
	private String string_2="亲，您的账号在其他设备登录了";
	View.OnClickListener onClick  = new View.OnClickListener() {
		
		public void onClick(View v) {   
			dismiss();
		}
	};
	/**
	 * Handlers for the two buttons; a null onClick2 switches the dialog to one-button mode.
	 */
	View.OnClickListener onClick1, onClick2;

	
	public ConnectDialog(Context context) {
		super(context);
		this.context = context;
	}
	public ConnectDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	public ConnectDialog(Context context, int theme, View.OnClickListener oc1,
			View.OnClickListener oc2) {
		super(context, theme);
		this.context = context;
		this.onClick1 = oc1;
		this.onClick2 = oc2;
	}
	public void setContent(String string){
		this.string_2=string;
	}
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Returns true for the first back press (repeat count 0), consuming it; every other key event
	 * falls through.
	 */
	DialogInterface.OnKeyListener onKeyListener = new Dialog.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exti_view);
		this.setOnKeyListener(onKeyListener);
		// Also blocks cancelling by back key or outside touch, so the dialog closes only when code
		// dismisses it.
		this.setCancelable(false);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Dialog width becomes 95% of the screen width, e.g. 1080 px gives 1026.
		lp.width = getWindow().getContext().getResources()
				.getDisplayMetrics().widthPixels;
		lp.width = (int) (lp.width * 0.95);
		lp.gravity = Gravity.CENTER;
		w.setAttributes(lp);
		title = (TextView) findViewById(R.id.alert_title);
		title.setText(R.string.content_break);
		content = (TextView) findViewById(R.id.alert_content);
		content.setText(R.string.afresh_content);
		content.setVisibility(View.VISIBLE);
		bt1 = (Button) findViewById(R.id.Button01);
		bt2 = (Button) findViewById(R.id.Button02);
		bt1.setText(R.string.finish);
		bt2.setText(R.string.afresh_connect);

		bt1.setOnClickListener(onClick1);
		bt2.setOnClickListener(onClick2);
		// One-button mode: the content text set just above is overwritten by string_2.
		if(onClick2==null){
			content.setText(string_2);
			bt2.setVisibility(View.GONE);
		}
	
	}
	


}
