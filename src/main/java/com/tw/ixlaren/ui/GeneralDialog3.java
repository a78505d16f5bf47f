/*
 * A two-button confirmation dialog at 95% of screen width that the back key and outside touches
 * cannot close. Button01 only dismisses the dialog, while Button02 runs the listener passed in as
 * oc2. The six-argument constructor also supplies the message and both button labels, and any left
 * null keeps the text from the exit_view layout.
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

//重复的对话框
public class GeneralDialog3 extends Dialog {
	public static final int FINISH = 0x56;// finish/ok
	public static final int CANCEL = 0x57;// 取消
	private Context context;
	Handler mHandler;
	private Button BU_CAP;
	private Button BU_CANCEL;
	private Button BU_PO;
	private TextView tvContent;
	String strContent;
	View.OnClickListener onClick2;
	View.OnClickListener onClick3;
	String buName;
	String buName2;
	
	/**
	 * Field initializers run during construction, so this listener and onKeyListener exist before
	 * onCreate wires them.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			GeneralDialog3.this.dismiss();
		}
	};

	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true consumes the first back press; repeats fall through, but
			// setCancelable(false) below also blocks cancelling by back or outside touch.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		};
	};

	public GeneralDialog3(Context context) {
		super(context);
		this.context = context;
	}

	public GeneralDialog3(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public GeneralDialog3(Context context, int theme, View.OnClickListener oc2) {
		super(context, theme);
		this.context = context;
		this.onClick2 = oc2;
	}
	
	public GeneralDialog3(Context context, int theme, View.OnClickListener oc2, View.OnClickListener oc3) {
		super(context, theme);
		this.context = context;
		this.onClick2 = oc2;
		this.onClick3 = oc3;
	}
	
	public GeneralDialog3(Context context, int theme, View.OnClickListener oc2, String content, String buTtile, String buTtile2) {
		super(context, theme);
		this.context = context;
		this.onClick2 = oc2;
		this.buName = buTtile;
		this.buName2 = buTtile2;
		this.strContent = content;
	}


	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_view);
		setOnKeyListener(onKeyListener);
		this.setCancelable(false);
		
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = getWindow().getContext().getResources().getDisplayMetrics().widthPixels;
		// The width is the display width scaled by 0.95 and truncated; for example 1080 pixels
		// gives 1026.
		layoutParams.width = (int)((double)layoutParams.width * 0.95);
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
		
		
		tvContent = (TextView) findViewById(R.id.alert_content1);
		
		if(strContent != null) {
			tvContent.setText(strContent);
		}
		
		BU_CAP = (Button) findViewById(R.id.Button02);
		BU_CANCEL = (Button) findViewById(R.id.Button01);
		
		
		if(buName != null) {
			// buName labels Button01, the dismissing button, and buName2 labels Button02, the
			// caller's action.
			BU_CANCEL.setText(buName);
		}
		
		if(buName2 != null) {
			BU_CAP.setText(buName2);
		}
		
		BU_CANCEL.setOnClickListener(onClick);
		// Button02 does not dismiss on its own, so oc2 must close the dialog if it should go; with
		// a constructor that omits oc2 it gets a null listener.
		BU_CAP.setOnClickListener(onClick2);
		
	}
	
	void setDialogTitle(String conent, String btn1, String btn2) {
		
	}
}
