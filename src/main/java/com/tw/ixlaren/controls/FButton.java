package com.tw.ixlaren.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A flat button (the verification-code button of the SMS screens). */
public class FButton extends Button {
	public FButton(Context context) {
		super(context);
	}

	public FButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
