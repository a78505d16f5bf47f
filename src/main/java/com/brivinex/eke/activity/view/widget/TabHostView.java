/*
 * A tab item that inflates a single title view and reads its title from the first attribute of a
 * styled-attribute set. It recolors the title when its selected state changes. The index is stored
 * only for callers.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;

/**
 * Tab 按钮
 *
 */
public class TabHostView extends LinearLayout {

	private int mIndex;
	private TextView mTextView;

	public TabHostView(Context context) {
		// With null attributes the title read from the typed array is null, so the text starts
		// empty.
		this(context, null);
	}

	public TabHostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = View.inflate(context, R.layout.custom_tab_host_item, null);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				com.mitano.gas.activity.R.styleable.tab_host_view_attrs);
		String title = typedArray.getString(0);
		typedArray.recycle();

		mTextView = (TextView) view.findViewById(R.id.title);
		mTextView.setText(title);
		// Starts black, which differs from the gray used once setSelected(false) is called.
		mTextView.setTextColor(Color.rgb(0, 0, 0));

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;

		addView(view, params);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			// Selected is red and unselected is gray. The superclass call runs first, so the
			// view's own selected state updates too.
			mTextView.setTextColor(Color.rgb(255, 32, 21));
		} else {
			mTextView.setTextColor(Color.rgb(154, 150, 145));
		}
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}
}
