package com.tw.ixlaren.controls;

import android.view.View;

/** Click on a view inside a list row; position is the row. */
public interface OnChildItemClick {
	void Onclick(View v, int position);
}
