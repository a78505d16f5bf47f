package com.tw.ixlaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** Star rating shown on the order's evaluation. */
public class StarBar extends RatingBar {
	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStarMark(float mark) {
		setRating(mark);
	}
}
