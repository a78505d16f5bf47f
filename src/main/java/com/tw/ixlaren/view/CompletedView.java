package com.tw.ixlaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Progress ring of the home counters. */
public class CompletedView extends ProgressBar {
	public CompletedView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	/** progress in percent. */
	public void setProgress(float progress) {
		setProgress(Math.round(progress));
	}
}
